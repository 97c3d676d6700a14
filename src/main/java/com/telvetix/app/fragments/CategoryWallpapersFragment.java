/*
 * Shows the wallpapers of one category in a grid, with a header giving the name and count. The
 * category name and an initial count come from the fragment arguments. After that, the shared
 * WallpaperViewModel's list is filtered by name on each emission, and the result drives the count,
 * the grid or the empty message. The last filtered list is kept so the shuffle icon can reorder it
 * locally. The latest icon asks the view model to refresh, and the new data comes back through the
 * same observer.
 */
package com.telvetix.app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetix.app.R;
import com.telvetix.app.activities.WallpaperDetailActivity;
import com.telvetix.app.adapters.WallpaperAdapter;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryWallpapersFragment extends BaseFragment {

    private RecyclerView wallpapersRecyclerView;
    private TextView noWallpapersText;
    private TextView headerCategoryTitle;
    private TextView headerCategoryCount;
    private WallpaperAdapter wallpaperAdapter;
    private WallpaperViewModel viewModel;
    private String categoryName;
    /**
     * Count from the arguments, shown only until the first live-data emission replaces it.
     */
    private int categoryCount;

    /**
     * Snapshot of the last filtered list; shuffle works from it, and an empty live list clears it.
     */
    private List<Wallpaper> currentCategoryWallpapers = new ArrayList<>();

    public CategoryWallpapersFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_wallpapers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeViews(view);


        // Must run before setupHeader and the observer, since both read categoryName.
        getCategoryData();

        setupHeader();
        setupRecyclerView();
        observeCategoryWallpapers();

        applyListInsets(wallpapersRecyclerView, 16);
    }

    private void initializeViews(View view) {
        headerCategoryTitle = view.findViewById(R.id.headerCategoryTitle);
        headerCategoryCount = view.findViewById(R.id.headerCategoryCount);
        noWallpapersText = view.findViewById(R.id.noWallpapersText);
        wallpapersRecyclerView = view.findViewById(R.id.wallpapersRecyclerView);

        ImageView sortRandomIcon = view.findViewById(R.id.sortRandomIcon);
        ImageView sortLatestIcon = view.findViewById(R.id.sortLatestIcon);

        sortRandomIcon.setOnClickListener(v -> {
            shuffleCategoryWallpapers();
        });

        sortLatestIcon.setOnClickListener(v -> {
            fetchLatestCategoryWallpapers();
        });
    }

    private void getCategoryData() {
        if (getArguments() != null) {

            // Missing keys fall back to "Category" and 0, and a 0 count hides the count label.
            categoryName = getArguments().getString("category_name", "Category");
            categoryCount = getArguments().getInt("category_count", 0);
        } else {

            categoryName = "Category";
            categoryCount = 0;
        }
    }

    private void setupHeader() {
        headerCategoryTitle.setText(categoryName);

        updateCount(categoryCount);

    }

    private void setupRecyclerView() {





        // Landscape gives 4 columns, otherwise 2.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        int columnCount = isLandscape ? 4 : 2;

        wallpapersRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), columnCount));

        // With no item animator, swapping in a reordered list redraws at once, without change
        // animations.
        wallpapersRecyclerView.setItemAnimator(null);

        wallpaperAdapter = new WallpaperAdapter(
                new ArrayList<Wallpaper>(),
                requireContext(),
                true,
                new WallpaperAdapter.OnWallpaperClickListener() {
                    @Override
                    public void onWallpaperClick(Wallpaper wallpaper) {
                        // The detail screen gets the category list built at click time from the
                        // view model's current value, not the shuffled order on screen.
                        WallpaperDetailActivity.start(requireContext(), wallpaper, wallpapersOfThisCategory());
                    }

                    @Override
                    public void onFavoriteClick(Wallpaper wallpaper, int position) {


                        // viewModel is only set in observeCategoryWallpapers, which onViewCreated
                        // runs right after this setup.
                        if (viewModel != null) {
                            viewModel.toggleFavoriteById(wallpaper.getId());
                        }
                    }
                }
        );


        wallpapersRecyclerView.setAdapter(wallpaperAdapter);
    }

    private void observeCategoryWallpapers() {


        viewModel = WallpaperViewModel.getInstance(requireActivity().getApplication());
        // Tied to the view lifecycle, so emissions stop once the view is destroyed and start again
        // for a recreated view.
        viewModel.getWallpapers().observe(getViewLifecycleOwner(), wallpapers -> {
            if (wallpapers != null && !wallpapers.isEmpty()) {

                List<Wallpaper> categoryWallpapers = filterWallpapersByCategory(wallpapers);

                // Copied so that later shuffles and clears never touch the list the filter
                // returned.
                currentCategoryWallpapers = new ArrayList<>(categoryWallpapers);

                // The count shown always follows the filtered size. For example, 12 matches out of
                // 300 wallpapers shows the plural for 12, replacing the argument count.
                updateCount(categoryWallpapers.size());


                if (categoryWallpapers.isEmpty()) {

                    showNoWallpapers();
                } else {

                    updateUI(new ArrayList<>(categoryWallpapers));
                }

            } else {

                // An empty or null live list is treated like a category with no matches.
                currentCategoryWallpapers.clear();
                updateCount(0);

                showNoWallpapers();
            }


        });
    }

    private List<Wallpaper> filterWallpapersByCategory(List<Wallpaper> allWallpapers) {
        List<Wallpaper> categoryWallpapers = new ArrayList<>();

        if (allWallpapers != null) {
            for (Wallpaper wallpaper : allWallpapers) {

                // Matching ignores case but not surrounding spaces; wallpapersOfThisCategory also
                // trims both sides before comparing.
                if (wallpaper.getCategory() != null &&
                        wallpaper.getCategory().equalsIgnoreCase(categoryName)) {
                    categoryWallpapers.add(wallpaper);
                }
            }
        }

        return categoryWallpapers;
    }

    private void updateUI(List<Wallpaper> wallpapers) {

        if (wallpapers == null || wallpapers.isEmpty()) {
            showNoWallpapers();
            return;
        }

        wallpaperAdapter.updateWallpapers(wallpapers);
        wallpapersRecyclerView.setVisibility(View.VISIBLE);
        noWallpapersText.setVisibility(View.GONE);
    }

    private void showNoWallpapers() {

        wallpapersRecyclerView.setVisibility(View.GONE);
        noWallpapersText.setVisibility(View.VISIBLE);
        noWallpapersText.setText(getString(R.string.no_wallpapers, categoryName));
    }

    /**
     * Only the display order changes. The next live-data emission restores the filtered order.
     */
    private void shuffleCategoryWallpapers() {

        if (currentCategoryWallpapers.isEmpty()) {

            return;
        }

        List<Wallpaper> shuffledWallpapers = new ArrayList<>(currentCategoryWallpapers);
        Collections.shuffle(shuffledWallpapers);

        updateUI(shuffledWallpapers);

        wallpapersRecyclerView.scrollToPosition(0);

    }

    private void fetchLatestCategoryWallpapers() {

        if (viewModel == null) {

            return;
        }

        // The refreshed list reaches the screen through the observer. This callback only scrolls
        // back to the top, and it returns early if the fragment has been detached.
        viewModel.refreshFromNetwork(() -> {

            if (!isAdded()) {

                return;
            }

            if (wallpapersRecyclerView != null) {
                // Posting defers the scroll to a later main-thread pass instead of running it
                // inside the callback.
                wallpapersRecyclerView.post(() -> wallpapersRecyclerView.scrollToPosition(0));
            }
        });
    }

    private void updateCount(int count) {


        // A count of 0 or less hides the label rather than showing a zero plural.
        if (count > 0) {
            String countText = getResources().getQuantityString(
                    R.plurals.walls_count,
                    count,
                    count
            );
            headerCategoryCount.setText(countText);
            headerCategoryCount.setVisibility(View.VISIBLE);

        } else {
            headerCategoryCount.setVisibility(View.GONE);

        }
    }
    private List<Wallpaper> wallpapersOfThisCategory() {
        // Reads the argument with no default, so missing arguments give an empty list rather than
        // matching "Category".
        String category = (getArguments() != null) ? getArguments().getString("category_name") : null;
        List<Wallpaper> all = WallpaperViewModel
                .getInstance(requireActivity().getApplication())
                .getWallpapers()
                .getValue();

        List<Wallpaper> out = new ArrayList<>();
        if (all != null && category != null) {
            for (Wallpaper w : all) {

                if (w == null || w.getCategory() == null) continue;

                if (w.getCategory().trim().equalsIgnoreCase(category.trim())) {
                    out.add(w);
                }
            }
        }
        return out;
    }

}
