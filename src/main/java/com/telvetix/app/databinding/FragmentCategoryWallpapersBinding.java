/*
 * Binds the category wallpapers layout: a LinearLayout root holding two header texts, two sort
 * icons, an empty-state text and the wallpaper list. inflate produces the view tree and bind
 * resolves the six children by id in a fixed order, returning a binding only when all are present.
 * Otherwise bind throws a NullPointerException naming the first absent id.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetix.app.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentCategoryWallpapersBinding {

  private final LinearLayout rootView;

  public final TextView headerCategoryCount;

  public final TextView headerCategoryTitle;

  public final TextView noWallpapersText;

  public final ImageView sortLatestIcon;

  public final ImageView sortRandomIcon;

  public final RecyclerView wallpapersRecyclerView;

  private FragmentCategoryWallpapersBinding(LinearLayout rootView,
      TextView headerCategoryCount, TextView headerCategoryTitle,
      TextView noWallpapersText, ImageView sortLatestIcon,
      ImageView sortRandomIcon, RecyclerView wallpapersRecyclerView) {
    this.rootView = rootView;
    this.headerCategoryCount = headerCategoryCount;
    this.headerCategoryTitle = headerCategoryTitle;
    this.noWallpapersText = noWallpapersText;
    this.sortLatestIcon = sortLatestIcon;
    this.sortRandomIcon = sortRandomIcon;
    this.wallpapersRecyclerView = wallpapersRecyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentCategoryWallpapersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout parameters during inflation and must be non-null when
   * attachToParent is true.
   */
  public static FragmentCategoryWallpapersBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_category_wallpapers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, so when several views are absent the exception names the
   * first one checked, with headerCategoryCount checked before the others.
   */
  public static FragmentCategoryWallpapersBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.headerCategoryCount;
      TextView headerCategoryCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerCategoryCount == null) {
        break missingId;
      }

      id = R.id.headerCategoryTitle;
      TextView headerCategoryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerCategoryTitle == null) {
        break missingId;
      }

      id = R.id.noWallpapersText;
      TextView noWallpapersText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noWallpapersText == null) {
        break missingId;
      }

      id = R.id.sortLatestIcon;
      ImageView sortLatestIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sortLatestIcon == null) {
        break missingId;
      }

      id = R.id.sortRandomIcon;
      ImageView sortRandomIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sortRandomIcon == null) {
        break missingId;
      }

      id = R.id.wallpapersRecyclerView;
      RecyclerView wallpapersRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (wallpapersRecyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a view that is not a
      // LinearLayout, even after every child was found.
      return new FragmentCategoryWallpapersBinding((LinearLayout) rootView, headerCategoryCount,
          headerCategoryTitle, noWallpapersText, sortLatestIcon, sortRandomIcon,
          wallpapersRecyclerView);
    }
    // id still holds the value of the failed lookup, which getResourceName turns into a readable
    // package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
