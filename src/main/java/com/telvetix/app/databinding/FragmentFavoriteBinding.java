/*
 * Binds the favorites layout: a categories section with a chip list, the favorites list, a header
 * icon and two empty-state texts inside a LinearLayout root. bind looks up six children by id,
 * reuses the root as favoriteRoot, and either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not find.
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

public final class FragmentFavoriteBinding {

  private final LinearLayout rootView;

  public final LinearLayout categoriesSection;

  public final RecyclerView categoryChipsRecyclerView;

  public final RecyclerView favoriteRecyclerView;

  public final LinearLayout favoriteRoot;

  public final ImageView favoritesIcon;

  /**
   * bind casts the view under this id to TextView, so the layout must place a TextView or a
   * subclass there.
   */
  public final TextView noFavoritesIcon;

  public final TextView noFavoritesText;

  private FragmentFavoriteBinding(LinearLayout rootView,
      LinearLayout categoriesSection, RecyclerView categoryChipsRecyclerView,
      RecyclerView favoriteRecyclerView, LinearLayout favoriteRoot,
      ImageView favoritesIcon, TextView noFavoritesIcon,
      TextView noFavoritesText) {
    this.rootView = rootView;
    this.categoriesSection = categoriesSection;
    this.categoryChipsRecyclerView = categoryChipsRecyclerView;
    this.favoriteRecyclerView = favoriteRecyclerView;
    this.favoriteRoot = favoriteRoot;
    this.favoritesIcon = favoritesIcon;
    this.noFavoritesIcon = noFavoritesIcon;
    this.noFavoritesText = noFavoritesText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the inflated root gets no layout parameters from a container and is not
   * attached.
   */
  public static FragmentFavoriteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentFavoriteBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first null lookup; for example, if favoritesIcon is absent, the three views
   * before it were found, id holds R.id.favoritesIcon and the two after it are never searched.
   */
  public static FragmentFavoriteBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.categoriesSection;
      LinearLayout categoriesSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoriesSection == null) {
        break missingId;
      }

      id = R.id.categoryChipsRecyclerView;
      RecyclerView categoryChipsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (categoryChipsRecyclerView == null) {
        break missingId;
      }

      id = R.id.favoriteRecyclerView;
      RecyclerView favoriteRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteRecyclerView == null) {
        break missingId;
      }

      // The root is reused as favoriteRoot without a lookup; it must be a LinearLayout or the cast
      // throws.
      LinearLayout favoriteRoot = (LinearLayout) rootView;

      id = R.id.favoritesIcon;
      ImageView favoritesIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favoritesIcon == null) {
        break missingId;
      }

      id = R.id.noFavoritesIcon;
      TextView noFavoritesIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noFavoritesIcon == null) {
        break missingId;
      }

      id = R.id.noFavoritesText;
      TextView noFavoritesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noFavoritesText == null) {
        break missingId;
      }

      return new FragmentFavoriteBinding((LinearLayout) rootView, categoriesSection,
          categoryChipsRecyclerView, favoriteRecyclerView, favoriteRoot, favoritesIcon,
          noFavoritesIcon, noFavoritesText);
    }
    // Resolved through the root's resources, so the message carries the full name of the absent id
    // rather than its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
