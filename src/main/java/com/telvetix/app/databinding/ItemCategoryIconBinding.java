/*
 * Gives typed access to the item_category_icon layout: a LinearLayout root that holds two
 * TextViews. inflate builds the tree without attaching it, adds it to parent if asked, and passes
 * the root to bind. bind finds both children by ID before it casts the root. Both references are
 * final, so the holder stays tied to one inflated tree.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvetix.app.R;

public final class ItemCategoryIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryIcon;

  @NonNull
  public final TextView categoryName;

  /**
   * Both children are TextViews, so swapping these arguments would still compile but would show
   * text in the wrong view.
   */
  private ItemCategoryIconBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryIcon, @NonNull TextView categoryName) {
    this.rootView = rootView;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that the call returns this layout's root and not parent.
    View root = inflater.inflate(R.layout.item_category_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryIconBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its ID for the error below.
    int id;
    // If categoryIcon is absent the block exits at once, so categoryName is never searched and the
    // error names categoryIcon even when both are gone.
    missingId: {
      id = R.id.categoryIcon;
      TextView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      // The cast comes last, so a root that is not a LinearLayout fails with ClassCastException
      // only after both lookups pass.
      return new ItemCategoryIconBinding((LinearLayout) rootView, categoryIcon, categoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive either a full holder or this exception, never a holder with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
