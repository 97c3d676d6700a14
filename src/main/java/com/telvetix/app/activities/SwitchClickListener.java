package com.telvetix.app.activities;

import android.view.View;

/**
 * Click listener for the wallpaper detail screen.
 * kind: 0 = color chip tap, otherwise = detail pager image tap.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    /**
     * target must match kind: a String hex value for 0, a WallpaperPagerAdapter otherwise. A
     * mismatch throws ClassCastException on click.
     */
    public SwitchClickListener(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                WallpaperDetailActivity.ColorAdapter.copyHexToClipboard(view, (String) target);
                return;
            // Every kind other than 0 goes to the pager image handler.
            default:
                WallpaperDetailActivity.WallpaperPagerAdapter.onImageClick((WallpaperDetailActivity.WallpaperPagerAdapter) target, view);
                return;
        }
    }
}
