/*
 * Wraps the item_category_chip layout, whose root is itself the Chip, so there is no child to
 * search for. bind casts the root and stores it twice, as rootView and as categoryChip, which
 * makes both fields always the same object.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.telvetix.app.R;

public final class ItemCategoryChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  @NonNull
  public final Chip categoryChip;

  private ItemCategoryChipBinding(@NonNull Chip rootView, @NonNull Chip categoryChip) {
    this.rootView = rootView;
    this.categoryChip = categoryChip;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_category_chip, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryChipBinding bind(@NonNull View rootView) {
    // The only check here is for a null root, reported with the argument name. No ID lookup can
    // fail, because the chip has no required children.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout root is not a Chip.
    Chip categoryChip = (Chip) rootView;

    return new ItemCategoryChipBinding((Chip) rootView, categoryChip);
  }
}
