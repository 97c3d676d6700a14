/*
 * Holds the MaterialCardView root of item_popular_wallpaper and the ImageView inside it. bind
 * looks up the image by ID and casts the root. inflate is the usual entry point and passes the
 * freshly inflated card to bind.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.telvetix.app.R;

public final class ItemPopularWallpaperBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView popularImage;

  private ItemPopularWallpaperBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView popularImage) {
    this.rootView = rootView;
    this.popularImage = popularImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopularWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopularWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so this returns the card and not parent; a parent that is
    // passed still sets matching layout params.
    View root = inflater.inflate(R.layout.item_popular_wallpaper, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopularWallpaperBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, breaks out with its ID for the error below.
    int id;
    // There is only one required child, so the block either builds the holder or breaks with the
    // popularImage ID.
    missingId: {
      id = R.id.popularImage;
      ImageView popularImage = ViewBindings.findChildViewById(rootView, id);
      if (popularImage == null) {
        break missingId;
      }

      // The cast runs after the lookup, so a root of another type throws ClassCastException here.
      return new ItemPopularWallpaperBinding((MaterialCardView) rootView, popularImage);
    }
    // getResourceName turns the int ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
