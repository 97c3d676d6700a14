/*
 * Binds the category card layout. inflate builds the tree from item_category and passes its root
 * to bind. bind finds five child views by ID (one image and four text views) and then casts the
 * root to MaterialCardView. The holder keeps final references to these views, and a missing child
 * aborts binding with an exception that names it.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.telvetix.app.R;

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView categoryCount;

  @NonNull
  public final TextView categoryDownloads;

  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView categoryViews;

  /**
   * Private, so bind is the only way to create a holder. Four parameters are TextViews, so their
   * order must follow the field list, or text would land in the wrong view.
   */
  private ItemCategoryBinding(@NonNull MaterialCardView rootView, @NonNull TextView categoryCount,
      @NonNull TextView categoryDownloads, @NonNull ImageView categoryImage,
      @NonNull TextView categoryName, @NonNull TextView categoryViews) {
    this.rootView = rootView;
    this.categoryCount = categoryCount;
    this.categoryDownloads = categoryDownloads;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
    this.categoryViews = categoryViews;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater creates no layout params for the card root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated card as the return value. A parent, if given, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its ID for the error below.
    int id;
    // The first null stops the block. With categoryName and categoryViews both absent, id holds
    // the categoryName value at the break, so that is the one reported.
    missingId: {
      id = R.id.categoryCount;
      TextView categoryCount = ViewBindings.findChildViewById(rootView, id);
      if (categoryCount == null) {
        break missingId;
      }

      id = R.id.categoryDownloads;
      TextView categoryDownloads = ViewBindings.findChildViewById(rootView, id);
      if (categoryDownloads == null) {
        break missingId;
      }

      id = R.id.categoryImage;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.categoryViews;
      TextView categoryViews = ViewBindings.findChildViewById(rootView, id);
      if (categoryViews == null) {
        break missingId;
      }

      // The MaterialCardView cast runs only after all five children were found. A wrong root type
      // therefore shows up as ClassCastException, not as the missing-view error.
      return new ItemCategoryBinding((MaterialCardView) rootView, categoryCount, categoryDownloads,
          categoryImage, categoryName, categoryViews);
    }
    // Resolves the int ID to a name such as "com.telvetix.app:id/categoryCount", so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
