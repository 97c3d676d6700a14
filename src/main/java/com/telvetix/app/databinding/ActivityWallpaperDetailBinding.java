/*
 * Wraps the inflated wallpaper detail layout and keeps one typed reference per widget it needs, so
 * callers reach views through fields instead of repeated lookups. Both inflate overloads inflate
 * R.layout.activity_wallpaper_detail and pass the result to bind, which finds each required child
 * by id, checks that it is present and then calls the private constructor. The first absent view
 * aborts binding with a NullPointerException naming its id, so a built instance has every field
 * set. The root must be a CoordinatorLayout, and it is stored twice, as rootView and as
 * detailRoot.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.telvetix.app.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, directly or through inflate; all fields are final, so the
 * references never change after binding and stay tied to the one view tree that was passed in.
 */
public final class ActivityWallpaperDetailBinding {

  /**
   * The top view of the bound tree; getRoot returns it, and it is the same object as detailRoot.
   */
  private final CoordinatorLayout rootView;

  public final MaterialButton applyButton;

  public final ImageView backButton;

  public final FrameLayout backButtonTouch;

  public final RecyclerView colorRecyclerView;

  public final TextView detailCategory;

  public final TextView detailResolution;

  /**
   * Not found by id: bind takes it from the root view itself, so it and getRoot() refer to one
   * view.
   */
  public final CoordinatorLayout detailRoot;

  public final LinearLayout detailSheet;

  public final TextView detailTitle;

  public final MaterialCardView downloadButton;

  public final TextView downloadLabel;

  public final ImageView favoriteButton;

  public final FrameLayout favoriteButtonTouch;

  public final MaterialCardView resolutionButton;

  public final ImageView rotateButton;

  public final FrameLayout rotateButtonTouch;

  public final FrameLayout sheetExpandButton;

  public final ImageView sheetExpandTouch;

  public final LinearLayout sheetExtras;

  public final LinearLayout sheetPeek;

  public final LinearLayout topBar;

  public final TextView totalDownloads;

  public final TextView totalViews;

  public final ViewPager2 wallpaperViewPager;

  /**
   * Private so that only bind can build an instance; it just stores the views bind has already
   * checked, with no checks of its own.
   */
  private ActivityWallpaperDetailBinding(CoordinatorLayout rootView,
      MaterialButton applyButton, ImageView backButton,
      FrameLayout backButtonTouch, RecyclerView colorRecyclerView,
      TextView detailCategory, TextView detailResolution,
      CoordinatorLayout detailRoot, LinearLayout detailSheet,
      TextView detailTitle, MaterialCardView downloadButton,
      TextView downloadLabel, ImageView favoriteButton,
      FrameLayout favoriteButtonTouch, MaterialCardView resolutionButton,
      ImageView rotateButton, FrameLayout rotateButtonTouch,
      FrameLayout sheetExpandButton, ImageView sheetExpandTouch,
      LinearLayout sheetExtras, LinearLayout sheetPeek, LinearLayout topBar,
      TextView totalDownloads, TextView totalViews,
      ViewPager2 wallpaperViewPager) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.backButton = backButton;
    this.backButtonTouch = backButtonTouch;
    this.colorRecyclerView = colorRecyclerView;
    this.detailCategory = detailCategory;
    this.detailResolution = detailResolution;
    this.detailRoot = detailRoot;
    this.detailSheet = detailSheet;
    this.detailTitle = detailTitle;
    this.downloadButton = downloadButton;
    this.downloadLabel = downloadLabel;
    this.favoriteButton = favoriteButton;
    this.favoriteButtonTouch = favoriteButtonTouch;
    this.resolutionButton = resolutionButton;
    this.rotateButton = rotateButton;
    this.rotateButtonTouch = rotateButtonTouch;
    this.sheetExpandButton = sheetExpandButton;
    this.sheetExpandTouch = sheetExpandTouch;
    this.sheetExtras = sheetExtras;
    this.sheetPeek = sheetPeek;
    this.topBar = topBar;
    this.totalDownloads = totalDownloads;
    this.totalViews = totalViews;
    this.wallpaperViewPager = wallpaperViewPager;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout parameters from a
   * container.
   */
  public static ActivityWallpaperDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the detail layout, optionally adds it to parent, then binds it; parent may be null
   * only when attachToParent is false, because the attach step calls parent.addView.
   */
  public static ActivityWallpaperDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater uses parent only to build layout parameters; with true,
    // LayoutInflater would return parent instead of the inflated root, and bind would then search
    // from the wrong view.
    View root = inflater.inflate(R.layout.activity_wallpaper_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks every required child in a fixed order and returns a new binding when all are found.
   * Each found view is cast to its expected widget type, and rootView to CoordinatorLayout, so a
   * layout with a different class under one of these ids fails with ClassCastException.
   */
  public static ActivityWallpaperDetailBinding bind(View rootView) {
    // Holds the id of the most recent lookup; when a lookup fails the block is left with this
    // still set, so the error names exactly the view that was absent.
    int id;
    // Any break leaves this labeled block and falls through to the exception below; only a
    // complete run reaches the return inside it.
    missingId: {
      id = R.id.applyButton;
      // findChildViewById searches the root's descendants and returns null, rather than throwing,
      // when no view carries the id.
      MaterialButton applyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backButtonTouch;
      FrameLayout backButtonTouch = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (backButtonTouch == null) {
        break missingId;
      }

      id = R.id.colorRecyclerView;
      RecyclerView colorRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (colorRecyclerView == null) {
        break missingId;
      }

      id = R.id.detailCategory;
      TextView detailCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailCategory == null) {
        break missingId;
      }

      id = R.id.detailResolution;
      TextView detailResolution = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailResolution == null) {
        break missingId;
      }

      // No lookup here: the root doubles as detailRoot, and id is left unchanged because this step
      // cannot report a missing view.
      CoordinatorLayout detailRoot = (CoordinatorLayout) rootView;

      id = R.id.detailSheet;
      LinearLayout detailSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailSheet == null) {
        break missingId;
      }

      id = R.id.detailTitle;
      TextView detailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      MaterialCardView downloadButton = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.downloadLabel;
      TextView downloadLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadLabel == null) {
        break missingId;
      }

      id = R.id.favoriteButton;
      ImageView favoriteButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.favoriteButtonTouch;
      FrameLayout favoriteButtonTouch = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoriteButtonTouch == null) {
        break missingId;
      }

      id = R.id.resolutionButton;
      MaterialCardView resolutionButton = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (resolutionButton == null) {
        break missingId;
      }

      id = R.id.rotateButton;
      ImageView rotateButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = R.id.rotateButtonTouch;
      FrameLayout rotateButtonTouch = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rotateButtonTouch == null) {
        break missingId;
      }

      id = R.id.sheetExpandButton;
      FrameLayout sheetExpandButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (sheetExpandButton == null) {
        break missingId;
      }

      id = R.id.sheetExpandTouch;
      ImageView sheetExpandTouch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sheetExpandTouch == null) {
        break missingId;
      }

      id = R.id.sheetExtras;
      LinearLayout sheetExtras = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sheetExtras == null) {
        break missingId;
      }

      id = R.id.sheetPeek;
      LinearLayout sheetPeek = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sheetPeek == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.totalDownloads;
      TextView totalDownloads = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalDownloads == null) {
        break missingId;
      }

      id = R.id.totalViews;
      TextView totalViews = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalViews == null) {
        break missingId;
      }

      id = R.id.wallpaperViewPager;
      ViewPager2 wallpaperViewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (wallpaperViewPager == null) {
        break missingId;
      }

      // Reached only after all 23 id lookups returned a view; the argument order must match the
      // constructor's parameter list, since several neighbours share a type and a swap would still
      // compile.
      return new ActivityWallpaperDetailBinding((CoordinatorLayout) rootView, applyButton,
          backButton, backButtonTouch, colorRecyclerView, detailCategory, detailResolution,
          detailRoot, detailSheet, detailTitle, downloadButton, downloadLabel, favoriteButton,
          favoriteButtonTouch, resolutionButton, rotateButton, rotateButtonTouch,
          sheetExpandButton, sheetExpandTouch, sheetExtras, sheetPeek, topBar, totalDownloads,
          totalViews, wallpaperViewPager);
    }
    // Turns the failing id into its full resource name of the form package:id/entry, for example
    // one ending in :id/topBar when the top bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
