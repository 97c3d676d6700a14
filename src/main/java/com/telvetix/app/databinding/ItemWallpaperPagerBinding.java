/*
 * Binds the item_wallpaper_pager layout by inflating it, finding its pager image view and its
 * loading view by ID, and holding both with the FrameLayout root. Both inflate overloads end in
 * bind, which throws NullPointerException naming the first required view it cannot find.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetix.app.R;
import com.telvetix.app.views.ColorfulLoadingView;

import androidx.viewbinding.ViewBindings;

public final class ItemWallpaperPagerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView pagerImageView;

  @NonNull
  public final ColorfulLoadingView wallpaperLoader;

  private ItemWallpaperPagerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView pagerImageView, @NonNull ColorfulLoadingView wallpaperLoader) {
    this.rootView = rootView;
    this.pagerImageView = pagerImageView;
    this.wallpaperLoader = wallpaperLoader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallpaperPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallpaperPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand if asked, so when
    // attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.item_wallpaper_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallpaperPagerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID being
    // sought. For example, if pagerImageView is found but wallpaperLoader is not, id is
    // R.id.wallpaperLoader at the break, and the message names it.
    missingId: {
      id = R.id.pagerImageView;
      ImageView pagerImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pagerImageView == null) {
        break missingId;
      }

      id = R.id.wallpaperLoader;
      ColorfulLoadingView wallpaperLoader = (ColorfulLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (wallpaperLoader == null) {
        break missingId;
      }

      // The root of the layout must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemWallpaperPagerBinding((FrameLayout) rootView, pagerImageView, wallpaperLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
