/*
 * Gives typed handles to the item_wallpaper layout: a ConstraintLayout root that holds two images,
 * a ColorfulLoadingView and a title. inflate creates the tree detached, adds it to parent if
 * asked, and passes the root to bind. bind resolves the four children in a fixed order, casts the
 * root and builds the holder, or throws naming the first ID it could not find. The fields are
 * final, so a holder always refers to the same inflated tree.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvetix.app.R;
import com.telvetix.app.views.ColorfulLoadingView;

public final class ItemWallpaperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final ImageView wallpaperImage;

  @NonNull
  public final ColorfulLoadingView wallpaperLoader;

  @NonNull
  public final TextView wallpaperTitle;

  /**
   * favoriteIcon and wallpaperImage are both ImageViews, so swapping these arguments would still
   * compile but would put the images in the wrong place.
   */
  private ItemWallpaperBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView favoriteIcon, @NonNull ImageView wallpaperImage,
      @NonNull ColorfulLoadingView wallpaperLoader, @NonNull TextView wallpaperTitle) {
    this.rootView = rootView;
    this.favoriteIcon = favoriteIcon;
    this.wallpaperImage = wallpaperImage;
    this.wallpaperLoader = wallpaperLoader;
    this.wallpaperTitle = wallpaperTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root. A parent, when given, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.item_wallpaper, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWallpaperBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its ID for the error below.
    int id;
    // The order is favoriteIcon, wallpaperImage, wallpaperLoader, wallpaperTitle. If
    // wallpaperImage and wallpaperTitle are both missing, id holds the wallpaperImage value at the
    // break, and that is the one reported.
    missingId: {
      id = R.id.favoriteIcon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.wallpaperImage;
      ImageView wallpaperImage = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperImage == null) {
        break missingId;
      }

      id = R.id.wallpaperLoader;
      // findChildViewById returns a generic type, so if a view with this ID is of another class,
      // the assignment throws ClassCastException rather than breaking out to the missing-view
      // error.
      ColorfulLoadingView wallpaperLoader = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperLoader == null) {
        break missingId;
      }

      id = R.id.wallpaperTitle;
      TextView wallpaperTitle = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperTitle == null) {
        break missingId;
      }

      // Reached only once all four children are found. The ConstraintLayout cast then fails only
      // for a root of another type.
      return new ItemWallpaperBinding((ConstraintLayout) rootView, favoriteIcon, wallpaperImage,
          wallpaperLoader, wallpaperTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
