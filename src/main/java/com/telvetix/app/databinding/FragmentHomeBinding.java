/*
 * Holds typed references to the views of the fragment_home layout, so code can reach each one
 * without searching the tree again. inflate builds the tree from the XML and passes its root to
 * bind. bind looks up twenty-one child IDs in a fixed order and builds the holder only if every
 * one is found; otherwise it throws an exception that names the first absent ID. The root must be
 * a FrameLayout, and it is exposed twice: through getRoot and through the homeFrame field. Every
 * field is final and is set only by the private constructor, so a holder always points at the same
 * inflated tree.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.telvetix.app.R;
import com.telvetix.app.views.ParticleView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns; bind stores the same object again in homeFrame.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout categoriesSection;

  @NonNull
  public final RecyclerView categoryChipsRecyclerView;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final LinearLayout featuredBannerIndicators;

  @NonNull
  public final ViewPager2 featuredBannerPager;

  @NonNull
  public final LinearLayout headerRow;

  /**
   * Not found by an ID lookup: bind takes it from the root itself, so it is always the same object
   * as rootView.
   */
  @NonNull
  public final FrameLayout homeFrame;

  @NonNull
  public final LinearLayout homeRoot;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final ParticleView particles;

  @NonNull
  public final RecyclerView popularRecyclerView;

  @NonNull
  public final LinearLayout popularSection;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView sloganText;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final View titleSpacer;

  @NonNull
  public final RecyclerView wallpaperRecyclerView;

  @NonNull
  public final LinearLayout wallpapersHeader;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so each final field holds
   * a real view. Many parameters share a type (five LinearLayouts, three RecyclerViews), so the
   * argument order must follow the field list exactly; a swap would still compile but would wire
   * the wrong view to a field.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout categoriesSection, @NonNull RecyclerView categoryChipsRecyclerView,
      @NonNull TextView emptyTextView, @NonNull TextView errorTextView,
      @NonNull LinearLayout featuredBannerIndicators, @NonNull ViewPager2 featuredBannerPager,
      @NonNull LinearLayout headerRow, @NonNull FrameLayout homeFrame,
      @NonNull LinearLayout homeRoot, @NonNull ProgressBar loadingProgressBar,
      @NonNull LinearLayout nameLayout, @NonNull ParticleView particles,
      @NonNull RecyclerView popularRecyclerView, @NonNull LinearLayout popularSection,
      @NonNull ImageView searchIcon, @NonNull ImageView settingsIcon, @NonNull TextView sloganText,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull View titleSpacer,
      @NonNull RecyclerView wallpaperRecyclerView, @NonNull LinearLayout wallpapersHeader) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.categoriesSection = categoriesSection;
    this.categoryChipsRecyclerView = categoryChipsRecyclerView;
    this.emptyTextView = emptyTextView;
    this.errorTextView = errorTextView;
    this.featuredBannerIndicators = featuredBannerIndicators;
    this.featuredBannerPager = featuredBannerPager;
    this.headerRow = headerRow;
    this.homeFrame = homeFrame;
    this.homeRoot = homeRoot;
    this.loadingProgressBar = loadingProgressBar;
    this.nameLayout = nameLayout;
    this.particles = particles;
    this.popularRecyclerView = popularRecyclerView;
    this.popularSection = popularSection;
    this.searchIcon = searchIcon;
    this.settingsIcon = settingsIcon;
    this.sloganText = sloganText;
    this.swipeRefresh = swipeRefresh;
    this.titleSpacer = titleSpacer;
    this.wallpaperRecyclerView = wallpaperRecyclerView;
    this.wallpapersHeader = wallpapersHeader;
  }

  /**
   * Returns the root with its concrete FrameLayout type, which narrows the View return type of the
   * ViewBinding interface, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent, LayoutInflater has nothing to
   * build layout params from, so the root's own layout attributes in the XML do not become layout
   * params.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because LayoutInflater.inflate returns the parent
    // rather than the new root when it attaches. Passing parent still lets it build layout params
    // that suit that parent's type.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly. Adding
    // after inflation means bind receives the layout root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its ID for the error below.
    int id;
    // A labeled block: each break jumps past the return to the error code after the block, and
    // reaching the return means success. Lookups run in the written order, so if appBar and
    // headerRow are both absent, id still holds the appBar value at the break and the message
    // names appBar.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.categoriesSection;
      LinearLayout categoriesSection = ViewBindings.findChildViewById(rootView, id);
      if (categoriesSection == null) {
        break missingId;
      }

      id = R.id.categoryChipsRecyclerView;
      RecyclerView categoryChipsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryChipsRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.featuredBannerIndicators;
      LinearLayout featuredBannerIndicators = ViewBindings.findChildViewById(rootView, id);
      if (featuredBannerIndicators == null) {
        break missingId;
      }

      id = R.id.featuredBannerPager;
      ViewPager2 featuredBannerPager = ViewBindings.findChildViewById(rootView, id);
      if (featuredBannerPager == null) {
        break missingId;
      }

      id = R.id.headerRow;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      // Taken straight from the root instead of looked up. If the root is not a FrameLayout, this
      // cast throws ClassCastException here, before any of the later lookups run.
      FrameLayout homeFrame = (FrameLayout) rootView;

      id = R.id.homeRoot;
      LinearLayout homeRoot = ViewBindings.findChildViewById(rootView, id);
      if (homeRoot == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.particles;
      ParticleView particles = ViewBindings.findChildViewById(rootView, id);
      if (particles == null) {
        break missingId;
      }

      id = R.id.popularRecyclerView;
      RecyclerView popularRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (popularRecyclerView == null) {
        break missingId;
      }

      id = R.id.popularSection;
      LinearLayout popularSection = ViewBindings.findChildViewById(rootView, id);
      if (popularSection == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.settingsIcon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.sloganText;
      TextView sloganText = ViewBindings.findChildViewById(rootView, id);
      if (sloganText == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.titleSpacer;
      View titleSpacer = ViewBindings.findChildViewById(rootView, id);
      if (titleSpacer == null) {
        break missingId;
      }

      id = R.id.wallpaperRecyclerView;
      RecyclerView wallpaperRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperRecyclerView == null) {
        break missingId;
      }

      id = R.id.wallpapersHeader;
      LinearLayout wallpapersHeader = ViewBindings.findChildViewById(rootView, id);
      if (wallpapersHeader == null) {
        break missingId;
      }

      // The repeated FrameLayout cast cannot fail at this point, because the same cast already
      // succeeded for homeFrame. This line is reached only when all twenty-one lookups found their
      // view.
      return new FragmentHomeBinding((FrameLayout) rootView, appBar, categoriesSection,
          categoryChipsRecyclerView, emptyTextView, errorTextView, featuredBannerIndicators,
          featuredBannerPager, headerRow, homeFrame, homeRoot, loadingProgressBar, nameLayout,
          particles, popularRecyclerView, popularSection, searchIcon, settingsIcon, sloganText,
          swipeRefresh, titleSpacer, wallpaperRecyclerView, wallpapersHeader);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "com.telvetix.app:id/appBar". This keeps the message readable instead of a bare int.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete holder or this exception, never a holder with null fields, so
    // a layout that lacks a child fails at bind time rather than later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
