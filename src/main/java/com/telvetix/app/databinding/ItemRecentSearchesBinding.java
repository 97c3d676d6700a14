/*
 * Binds one row of the item_recent_searches layout: a LinearLayout that holds an image view and a
 * text view. bind finds the two children in order, image first, then casts the root and builds the
 * holder. If either child is missing, it throws with the name of the first absent ID. inflate
 * builds the row detached and only then, if asked, adds it to parent.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvetix.app.R;

public final class ItemRecentSearchesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView recentRemove;

  @NonNull
  public final TextView recentText;

  /**
   * Private, so holders exist only after bind has found both children, and the fields never change
   * afterwards.
   */
  private ItemRecentSearchesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView recentRemove, @NonNull TextView recentText) {
    this.rootView = rootView;
    this.recentRemove = recentRemove;
    this.recentText = recentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentSearchesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout params are derived from the row's XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentSearchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recent_searches, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentSearchesBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its ID for the error below.
    int id;
    // recentRemove is checked first, so if both children are absent the error names recentRemove
    // and not recentText.
    missingId: {
      id = R.id.recentRemove;
      ImageView recentRemove = ViewBindings.findChildViewById(rootView, id);
      if (recentRemove == null) {
        break missingId;
      }

      id = R.id.recentText;
      TextView recentText = ViewBindings.findChildViewById(rootView, id);
      if (recentText == null) {
        break missingId;
      }

      // The LinearLayout cast runs after both lookups; a root of a different type throws
      // ClassCastException here.
      return new ItemRecentSearchesBinding((LinearLayout) rootView, recentRemove, recentText);
    }
    // The name has the form "com.telvetix.app:id/recentText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
