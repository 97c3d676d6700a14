package com.telvetix.app.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class EdgeToEdgeUtils {

    private EdgeToEdgeUtils() {
    }

    /**
     * Pads a view by the left, right and bottom insets, plus extraDp at the bottom,
     * on top of its original padding.
     */
    public static void applyBottomInset(View view, int extraDp) {
        if (view == null) {
            return;
        }
        // Captured once, before any listener runs. Each inset pass then adds to the original
        // padding instead of stacking on padding that an earlier pass already grew.
        int left   = view.getPaddingLeft();
        int top    = view.getPaddingTop();
        int right  = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, windowInsets) -> applyBottomInsetPadding(extraDp, left, top, right, bottom, v, windowInsets));
        requestWhenAttached(view);
    }

    /**
     * Adds a view's original top margin to the last non-zero top inset.
     */
    public static void applyStableTopMargin(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        // Read here, before the listener ever runs, because later passes overwrite topMargin.
        // Re-reading it there would add the inset again each time.
        int extraTopPx = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        // A one-element array lets the lambda keep the last non-zero top inset between passes. It
        // starts at zero, so until a non-zero inset arrives only the original margin is used.
        int[] previousTop = {0};
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, windowInsets) -> applyStableTopMarginInsets(previousTop, extraTopPx, v, windowInsets));
        requestWhenAttached(view);
    }

    /**
     * Pads a view by the system-bar insets on top of its original padding.
     */
    public static void applySystemBarInsets(View view) {
        applySystemBarInsets(view, false);
    }

    public static void applySystemBarInsets(View view, boolean preferStableOnConsumedBars) {
        if (view == null) {
            return;
        }
        int left   = view.getPaddingLeft();
        int top    = view.getPaddingTop();
        int right  = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        // Cache last non-zero top inset to resist transient zeros.
        final int[] lastKnownTop = {0};

        OnApplyWindowInsetsListener l = (v, windowInsets) -> {
            Insets barInsets = windowInsets.getInsets(647);
            // Navigation bars even while hidden; the keyboard is not a bar.
            Insets stable = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars());
            // Cache non-zero top.
            if (barInsets.top > 0) {
                lastKnownTop[0] = barInsets.top;
            }
            // When the flag is set, take the larger of the two bottom insets.
            int bottomPx = barInsets.bottom;
            // For example, if the bars report a bottom of 0 and the stable value is 48 px, the
            // flag still grows the padding by 48.
            if (preferStableOnConsumedBars) {
                bottomPx = Math.max(bottomPx, stable.bottom);
            }
            v.setPadding(
                    left + barInsets.left,
                    top + lastKnownTop[0],
                    right + barInsets.right,
                    bottom + bottomPx);
            return windowInsets;
        };
        ViewCompat.setOnApplyWindowInsetsListener(view, l);
        requestWhenAttached(view);
    }

    /**
     * Adds the last non-zero top inset to a view's original top padding.
     */
    public static void applyStableTopInset(View view) {
        if (view == null) {
            return;
        }
        int top = view.getPaddingTop();
        final int[] lastKnownTop = {0};
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, windowInsets) -> applyStableTopInsetPadding(lastKnownTop, top, v, windowInsets));
        requestWhenAttached(view);
    }

    /** Requests insets now if the view is attached, otherwise once it gets attached. */
    public static void requestWhenAttached(View view) {
        // Attached views are asked at once. Otherwise the request waits for the first attach.
        if (view.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(view);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attachedView) {
                // Removed before requesting, so this fires on the first attach only, not on every
                // later re-attach.
                attachedView.removeOnAttachStateChangeListener(this);
                ViewCompat.requestApplyInsets(attachedView);
            }

            @Override
            public void onViewDetachedFromWindow(View detachedView) { }
        });
    }

    /**
     * Listener body of {@link #applyBottomInset}: applies the side and bottom insets
     * plus the extra bottom space converted from dp to px.
     */
    private static WindowInsetsCompat applyBottomInsetPadding(int extraDp, int basePaddingLeft,
            int basePaddingTop, int basePaddingRight, int basePaddingBottom,
            View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout());
        float density = view.getResources().getDisplayMetrics().density;
        // For example, extraDp 16 at density 2.625 gives 42 px.
        int extraPx = Math.round(extraDp * density);
        view.setPadding(
                basePaddingLeft + insets.left,
                basePaddingTop,
                basePaddingRight + insets.right,
                basePaddingBottom + insets.bottom + extraPx);
        return windowInsets;
    }

    /**
     * Listener body of {@link #applyStableTopInset}. Updates {@code cache} only with a
     * non-zero inset, so a transient zero keeps the previous value.
     */
    private static WindowInsetsCompat applyStableTopInsetPadding(int[] cache, int baseTop,
            View view, WindowInsetsCompat windowInsets) {
        int currentTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        if (currentTop > 0) {
            cache[0] = currentTop;
        }
        // Left, right and bottom are read live rather than cached, so padding set elsewhere on
        // those sides is kept.
        view.setPadding(view.getPaddingLeft(), baseTop + cache[0],
                view.getPaddingRight(), view.getPaddingBottom());
        return windowInsets;
    }

    /**
     * Listener body of {@link #applyStableTopMargin}. Updates {@code cache} only with a
     * non-zero inset and re-applies the layout params only when the margin changes.
     */
    private static WindowInsetsCompat applyStableTopMarginInsets(int[] cache, int baseTop,
            View view, WindowInsetsCompat windowInsets) {
        int currentTop = windowInsets.getInsets(
                WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout()).top;
        if (currentTop > 0) {
            cache[0] = currentTop;
        }
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int targetTop = baseTop + cache[0];
        // Setting layout params requests a new layout, so it is skipped when the margin is already
        // right. Repeated inset passes with the same value then cost nothing.
        if (params.topMargin != targetTop) {
            params.topMargin = targetTop;
            view.setLayoutParams(params);
        }
        return windowInsets;
    }
}
