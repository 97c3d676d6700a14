/*
 * Binds the collections layout: an app bar, a banner card with its container and image, two
 * recycler lists for categories and category chips, loading, error and empty-state views, and a
 * header row. bind resolves eleven children by id and takes the LinearLayout root as both rootView
 * and collectionsRoot; the first absent id ends binding with a NullPointerException that names it.
 * inflate only builds the tree and delegates to bind, so both entry points give the same guarantee
 * that every field is non-null.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.telvetix.app.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentCollectionsBinding {

  /**
   * Same object as collectionsRoot; kept private and exposed through getRoot.
   */
  private final LinearLayout rootView;

  public final AppBarLayout appBar;

  public final MaterialCardView bannerCardView;

  public final LinearLayout bannerContainer;

  public final ImageView bannerImageView;

  public final RecyclerView categoriesRecyclerView;

  public final RecyclerView categoryChipsRecyclerView;

  public final ImageView collectionsIcon;

  /**
   * Filled from the root itself rather than by id, so it duplicates getRoot() under a public name.
   */
  public final LinearLayout collectionsRoot;

  public final TextView errorTextView;

  public final ProgressBar loadingProgressBar;

  public final TextView noCategoriesText;

  public final LinearLayout wallpapersHeader;

  private FragmentCollectionsBinding(LinearLayout rootView, AppBarLayout appBar,
      MaterialCardView bannerCardView, LinearLayout bannerContainer,
      ImageView bannerImageView, RecyclerView categoriesRecyclerView,
      RecyclerView categoryChipsRecyclerView, ImageView collectionsIcon,
      LinearLayout collectionsRoot, TextView errorTextView,
      ProgressBar loadingProgressBar, TextView noCategoriesText,
      LinearLayout wallpapersHeader) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bannerCardView = bannerCardView;
    this.bannerContainer = bannerContainer;
    this.bannerImageView = bannerImageView;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.categoryChipsRecyclerView = categoryChipsRecyclerView;
    this.collectionsIcon = collectionsIcon;
    this.collectionsRoot = collectionsRoot;
    this.errorTextView = errorTextView;
    this.loadingProgressBar = loadingProgressBar;
    this.noCategoriesText = noCategoriesText;
    this.wallpapersHeader = wallpapersHeader;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentCollectionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent after inflation, and a null parent
   * then fails at addView.
   */
  public static FragmentCollectionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before its lookup so the failure message below reports the view that broke
   * the chain; swapping assignment and lookup would report the previous id instead.
   */
  public static FragmentCollectionsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appBar;
      // Casting to the declared widget type means a layout change that swaps a view's class
      // surfaces here as ClassCastException rather than at first use.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bannerCardView;
      MaterialCardView bannerCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (bannerCardView == null) {
        break missingId;
      }

      id = R.id.bannerContainer;
      LinearLayout bannerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bannerImageView;
      ImageView bannerImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.categoriesRecyclerView;
      RecyclerView categoriesRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (categoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.categoryChipsRecyclerView;
      RecyclerView categoryChipsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (categoryChipsRecyclerView == null) {
        break missingId;
      }

      id = R.id.collectionsIcon;
      ImageView collectionsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (collectionsIcon == null) {
        break missingId;
      }

      // No id is checked here; the cast fails with ClassCastException if the root is not a
      // LinearLayout, and id keeps its previous value.
      LinearLayout collectionsRoot = (LinearLayout) rootView;

      id = R.id.errorTextView;
      TextView errorTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.noCategoriesText;
      TextView noCategoriesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noCategoriesText == null) {
        break missingId;
      }

      id = R.id.wallpapersHeader;
      LinearLayout wallpapersHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (wallpapersHeader == null) {
        break missingId;
      }

      // rootView and collectionsRoot receive the same LinearLayout, cast once here and once above.
      return new FragmentCollectionsBinding((LinearLayout) rootView, appBar, bannerCardView,
          bannerContainer, bannerImageView, categoriesRecyclerView, categoryChipsRecyclerView,
          collectionsIcon, collectionsRoot, errorTextView, loadingProgressBar, noCategoriesText,
          wallpapersHeader);
    }
    // Builds the message from the resource name of the failed id, so a missing error text yields a
    // name ending in :id/errorTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
