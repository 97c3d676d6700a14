/*
 * Binds the item_featured_banner layout: a FrameLayout root with an image and two text views.
 * inflate creates the tree detached, adds it to parent if asked, and then calls bind. bind finds
 * the three children in a fixed order and casts the root; the first absent child ends binding with
 * an exception that names it. The holder's fields are final and are set once by the private
 * constructor.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.telvetix.app.R;

public final class ItemFeaturedBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView featuredImage;

  @NonNull
  public final TextView featuredSubtitle;

  @NonNull
  public final TextView featuredTitle;

  /**
   * Title and subtitle are both TextViews, so their argument order must match the fields.
   */
  private ItemFeaturedBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView featuredImage, @NonNull TextView featuredSubtitle,
      @NonNull TextView featuredTitle) {
    this.rootView = rootView;
    this.featuredImage = featuredImage;
    this.featuredSubtitle = featuredSubtitle;
    this.featuredTitle = featuredTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeaturedBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeaturedBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the return value is the banner root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.item_featured_banner, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedBannerBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its ID for the error below.
    int id;
    // The order is image, subtitle, title. With subtitle and title both absent, the error names
    // subtitle.
    missingId: {
      id = R.id.featuredImage;
      ShapeableImageView featuredImage = ViewBindings.findChildViewById(rootView, id);
      if (featuredImage == null) {
        break missingId;
      }

      id = R.id.featuredSubtitle;
      TextView featuredSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredSubtitle == null) {
        break missingId;
      }

      id = R.id.featuredTitle;
      TextView featuredTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The FrameLayout cast then fails only if the
      // root is of another type.
      return new ItemFeaturedBannerBinding((FrameLayout) rootView, featuredImage, featuredSubtitle,
          featuredTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resolved resource name goes into the message, so a layout that lacks a child fails here,
    // naming the child, rather than later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
