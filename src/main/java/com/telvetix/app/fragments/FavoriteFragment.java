/*
 * Shows favourite wallpapers in a grid that a horizontal row of category chips filters.
 * onCreateView builds the grid, the chip row and both adapters, then starts observing favourites.
 * onViewCreated applies insets and starts observing categories. Both observers refill the shared
 * lists allFavoriteWallpapers and allCategories. refreshFavoriteCategoryChips then keeps only
 * categories matching some favourite and resets selectedCategory to "All" when its chip
 * disappears, and applyFavoriteCategoryFilter rebuilds the grid. A chip tap stores its name and
 * refilters; a heart tap asks the view model to toggle that wallpaper.
 */
package com.telvetix.app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetix.app.R;
import com.telvetix.app.activities.WallpaperDetailActivity;
import com.telvetix.app.adapters.CategoryChipAdapter;
import com.telvetix.app.adapters.WallpaperAdapter;
import com.telvetix.app.models.Category;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.utils.IconAnimationUtils;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment {

    private RecyclerView favoriteRecyclerView;
    private WallpaperAdapter favoriteAdapter;
    private TextView noFavoritesText;
    private TextView noFavoritesIcon;
    private WallpaperViewModel viewModel;

    // ── Category chip state ────────────────────────────────────────────────
    private CategoryChipAdapter categoryChipAdapter;
    /**
     * Hidden whenever there are no favourites at all, so an empty favourites list shows no chip
     * row.
     */
    private View categoriesSection;

    /** All favourited wallpapers; the shown list is filtered from this copy */
    private final List<Wallpaper> allFavoriteWallpapers = new ArrayList<>();

    /** Currently selected category name; "All" means no filter */
    private String selectedCategory = "All";

    /** All categories from the view model */
    private final List<Category> allCategories = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        // Obtained through the view model's own static getInstance with the Application rather
        // than a ViewModelProvider; the same object feeds both observers.
        viewModel = WallpaperViewModel.getInstance(requireActivity().getApplication());

        // ── Wallpaper list views ───────────────────────────────────────────
        favoriteRecyclerView = rootView.findViewById(R.id.favoriteRecyclerView);
        noFavoritesText = rootView.findViewById(R.id.noFavoritesText);
        noFavoritesIcon = rootView.findViewById(R.id.noFavoritesIcon);

        int orientation = getResources().getConfiguration().orientation;
        // Landscape gets four columns and every other orientation two, so a landscape screen shows
        // 4 favourites per row and portrait 2.
        int spanCount = orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount);
        favoriteRecyclerView.setLayoutManager(layoutManager);

        // ── Category chips ─────────────────────────────────────────────────
        categoriesSection = rootView.findViewById(R.id.categoriesSection);
        RecyclerView chipsRecyclerView = rootView.findViewById(R.id.categoryChipsRecyclerView);
        chipsRecyclerView.setLayoutManager(
                new LinearLayoutManager(
                        requireContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false
                )
        );
        // Starts empty; refreshFavoriteCategoryChips fills it once categories or favourites
        // arrive, and each chip tap goes to filterFavoritesByCategory.
        categoryChipAdapter = new CategoryChipAdapter(
                new ArrayList<>(),
                category -> filterFavoritesByCategory(category)
        );
        chipsRecyclerView.setAdapter(categoryChipAdapter);
        // Keeps sideways drags on the chip row from being taken over by a scrolling parent.
        setupHorizontalRecyclerTouch(chipsRecyclerView);

        // ── Favourites wallpaper adapter ───────────────────────────────────
        favoriteAdapter = new WallpaperAdapter(
                new ArrayList<>(),
                requireActivity(),
                true,
                new WallpaperAdapter.OnWallpaperClickListener() {

                    @Override
                    public void onWallpaperClick(Wallpaper wallpaper) {
                        // Hands the detail screen the adapter's current items with the tapped
                        // wallpaper; the adapter only receives lists built by
                        // applyFavoriteCategoryFilter, so these are the favourites of the selected
                        // category.
                        WallpaperDetailActivity.start(requireActivity(), wallpaper, favoriteAdapter.getItems());
                    }

                    @Override
                    public void onFavoriteClick(Wallpaper wallpaper, int position) {
                        if (viewModel != null) {
                            // Toggles by id; the adapter position passed in is not used.
                            viewModel.toggleFavoriteById(wallpaper.getId());
                        }
                    }
                }
        );
        favoriteRecyclerView.setAdapter(favoriteAdapter);

        // Registered only after the grid, the empty-state views, the chip section and both
        // adapters are assigned, because the observer callback touches all of them.
        observeFavorites();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        View hostView = getView();
        // The view may already be gone when onResume runs, and then no pulse is scheduled.
        if (hostView == null) return;
        ImageView icon = hostView.findViewById(R.id.favoritesIcon);
        // The pulse starts 300 ms later; posting on the root view runs it on the main thread.
        hostView.postDelayed(() -> pulseIcon(icon), 300);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root takes the top inset and the grid the list insets, both through helpers
        // inherited from BaseFragment.
        applyTopInset(view.findViewById(R.id.favoriteRoot));
        applyListInsets(favoriteRecyclerView, BOTTOM_EXTRA_DP);

        // Wire up category chips observers
        observeCategories();
    }

    // ── Category helpers ───────────────────────────────────────────────────

    /**
     * Load all categories so Fav chips show the complete list with correct order,
     * then filter down to only those present in favourites.
     */
    private void observeCategories() {
        // Each emission replaces the category list in place, because the field is final. A null
        // emission leaves the list empty. The chips are then recomputed against the current
        // favourites.
        viewModel.getCategories().observe(getViewLifecycleOwner(), categories -> {
            allCategories.clear();
            if (categories != null) {
                allCategories.addAll(categories);
            }
            // Refresh chips: only show categories that have favourited wallpapers
            refreshFavoriteCategoryChips();
        });
    }

    private void observeFavorites() {
        // Same replace-in-place pattern for favourites; a null emission counts as no favourites.
        viewModel.getFavoriteWallpapers().observe(getViewLifecycleOwner(), wallpapers -> {
            allFavoriteWallpapers.clear();
            if (wallpapers != null) {
                allFavoriteWallpapers.addAll(wallpapers);
            }

            boolean isEmpty = allFavoriteWallpapers.isEmpty();
            // The chip row depends only on whether any favourite exists; the empty-state views are
            // set by the filter below.
            categoriesSection.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            // Chips are refreshed before filtering so a stale selection is reset first. For
            // example, if "Nature" was selected and its last favourite is removed, the Nature chip
            // drops out and selectedCategory becomes "All". The filter then shows every remaining
            // favourite instead of an empty grid.
            refreshFavoriteCategoryChips();
            applyFavoriteCategoryFilter();
        });
    }

    /**
     * Update chip list to show only categories that actually have at least one favourite.
     */
    private void refreshFavoriteCategoryChips() {
        // Returns quietly if the chip adapter has not been created yet.
        if (categoryChipAdapter == null) return;

        List<Category> visible = getFavoriteCategories();

        // Ensure selectedCategory is still valid; if not reset to All
        boolean stillVisible = "All".equalsIgnoreCase(selectedCategory);
        // "All" always stays valid. Any other selection stays only if a visible chip has the same
        // name ignoring case, so "nature" is kept by a chip "Nature".
        for (Category c : visible) {
            if (c.name().equalsIgnoreCase(selectedCategory)) {
                stillVisible = true;
                break;
            }
        }
        if (!stillVisible) {
            selectedCategory = "All";
        }

        // The adapter receives only matching categories, in allCategories order.
        categoryChipAdapter.updateCategories(visible);
    }

    /**
     * Return categories that have at least one favourited wallpaper.
     */
    private List<Category> getFavoriteCategories() {
        // Keeps allCategories order, and the inner break adds each category at most once however
        // many favourites match it. The cost is categories times favourites: 20 categories and 50
        // favourites take at most 1000 comparisons.
        List<Category> result = new ArrayList<>();
        for (Category category : allCategories) {
            for (Wallpaper wallpaper : allFavoriteWallpapers) {
                String wallpaperCategory = wallpaper.getCategory();
                // Wallpapers with no category never match. Both sides are trimmed and compared
                // ignoring case, so a wallpaper category " nature " matches a category named
                // "Nature".
                if (wallpaperCategory != null
                        && wallpaperCategory.trim().equalsIgnoreCase(category.name().trim())) {
                    result.add(category);
                    break;
                }
            }
        }
        return result;
    }

    private void filterFavoritesByCategory(Category category) {
        // A null category is ignored and the current filter stays in place.
        if (category == null) return;
        // Only the filter is rerun; a tap does not rebuild the chip list.
        selectedCategory = category.name();
        applyFavoriteCategoryFilter();
    }

    private void applyFavoriteCategoryFilter() {
        // A fresh list on every call, so the adapter never holds allFavoriteWallpapers itself.
        List<Wallpaper> filtered = new ArrayList<>();
        // "All" in any case passes every favourite, including ones whose category is null.
        boolean all = "All".equalsIgnoreCase(selectedCategory);
        for (Wallpaper wallpaper : allFavoriteWallpapers) {
            if (all) {
                filtered.add(wallpaper);
            } else {
                String wallpaperCategory = wallpaper.getCategory();
                // Same trimmed, case-insensitive test as getFavoriteCategories, so tapping a chip
                // built from the current favourites yields at least one wallpaper.
                if (wallpaperCategory != null
                        && wallpaperCategory.trim().equalsIgnoreCase(selectedCategory.trim())) {
                    filtered.add(wallpaper);
                }
            }
        }
        favoriteAdapter.updateWallpapers(filtered);

        // An empty result swaps the grid for the empty-state text and icon; this also covers
        // having no favourites at all.
        if (filtered.isEmpty()) {
            favoriteRecyclerView.setVisibility(View.GONE);
            noFavoritesText.setVisibility(View.VISIBLE);
            noFavoritesIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteRecyclerView.setVisibility(View.VISIBLE);
            noFavoritesText.setVisibility(View.GONE);
            noFavoritesIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Keep horizontal swipes on the category row from being intercepted by the parent.
     */
    private void setupHorizontalRecyclerTouch(@NonNull RecyclerView recyclerView) {
        // Interception returns false in every case, so the RecyclerView still scrolls itself; the
        // listener only tells the parent whether it may intercept.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            // Touch-down coordinates that later moves are measured from.
            private float downX;
            private float downY;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getX();
                        downY = e.getY();
                        // Claims the gesture at once so the parent cannot take it before the
                        // direction is known.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // Direction comes from total displacement since touch-down. With dx 30 and
                        // dy 10 the parent stays out; dx 10 and dy 30, or an exact tie, lets the
                        // parent intercept and scroll.
                        boolean horizontalIntent = Math.abs(dx) > Math.abs(dy);
                        rv.getParent().requestDisallowInterceptTouchEvent(horizontalIntent);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releases the claim when the gesture ends so the parent's next gestures
                        // are unaffected.
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    // ── Animation helpers ──────────────────────────────────────────────────

    private static void pulseIcon(ImageView icon) {
        // Static wrapper around the shared pulse animation.
        IconAnimationUtils.animatePulse(icon);
    }
}
