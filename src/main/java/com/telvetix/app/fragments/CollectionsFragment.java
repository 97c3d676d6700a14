/*
 * Shows the category browser: a rotating banner, a horizontal strip of category icons and a grid
 * of category cards, all fed by the shared WallpaperViewModel. onViewCreated builds both adapters,
 * starts the loading state, shows any categories already cached, and then observes the live list.
 * The observer switches between content, empty and error states. Both adapters open a category
 * through the hosting MainActivity. Per-category stats come once from WallpaperStatsRepository.
 * The banner controller starts in onResume and stops in onPause and onDestroyView.
 */
package com.telvetix.app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetix.app.R;
import com.telvetix.app.activities.MainActivity;
import com.telvetix.app.adapters.CategoryAdapter;
import com.telvetix.app.adapters.CategoryIconAdapter;
import com.telvetix.app.banners.BannerController;
import com.telvetix.app.data.WallpaperStatsRepository;
import com.telvetix.app.models.Category;
import com.telvetix.app.utils.IconAnimationUtils;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import java.util.ArrayList;
import java.util.List;


public class CollectionsFragment extends BaseFragment {
    private RecyclerView categoriesRecyclerView;
    private TextView noCategoriesText;
    private ProgressBar loadingProgressBar;
    private CategoryAdapter categoryAdapter;
    private WallpaperViewModel viewModel;
    private BannerController bannerController;
    private CategoryIconAdapter categoryIconAdapter;
    private TextView errorTextView;

    /**
     * Set true once categories have been observed, or once they are found still empty in onResume
     * or 1.5 s after view creation; it is read only by the onResume guard.
     */
    private boolean hasAttemptedDataLoad = false;

    public CollectionsFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collections, container, false);
    }

    @Override
    public void onDestroyView() {
        if (bannerController != null) {
            bannerController.stop();
        }
        // Dropping the reference stops onResume from restarting a controller bound to a destroyed
        // view; the next onViewCreated builds a new one.
        bannerController = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerController != null) {
            bannerController.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerController != null) {
            bannerController.start();
        }

        // With no categories yet, this only marks the attempt; the observer handles what is shown.
        if (viewModel != null && !hasAttemptedDataLoad) {
            if (viewModel.getCategories().getValue() == null || viewModel.getCategories().getValue().isEmpty()) {


                hasAttemptedDataLoad = true;
            }
        }
        View root = getView();
        if (root == null) return;

        ImageView icon = root.findViewById(R.id.collectionsIcon);
        // The 300 ms delay lets the screen settle before the header icon pulses; the pulse repeats
        // on every resume.
        root.postDelayed(() -> animateIconPulse(icon), 300L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoriesRecyclerView = view.findViewById(R.id.categoriesRecyclerView);
        noCategoriesText = view.findViewById(R.id.noCategoriesText);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);
        errorTextView = view.findViewById(R.id.errorTextView);

        View root = view.findViewById(R.id.collectionsRoot);
        applyTopInset(root);

        // Bottom padding gets nav-bar insets plus BOTTOM_EXTRA_DP converted to pixels.
        applyListInsets(categoriesRecyclerView, BOTTOM_EXTRA_DP);

        // One card per row in portrait, two in landscape.
        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        categoriesRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), spanCount));

        viewModel = WallpaperViewModel.getInstance(requireActivity().getApplication());

        View bannerCardView = view.findViewById(R.id.bannerCardView);
        ImageView bannerImageView = view.findViewById(R.id.bannerImageView);

        // The controller receives the fragment and view model along with the banner views; its
        // lifecycle is driven only from onResume, onPause and onDestroyView.
        bannerController = new BannerController(this, bannerCardView, bannerImageView, viewModel);

        RecyclerView categoryChipsRecyclerView = view.findViewById(R.id.categoryChipsRecyclerView);

        // horizontal orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryChipsRecyclerView.setLayoutManager(layoutManager);

        WallpaperStatsRepository statsRepo = new WallpaperStatsRepository();

        categoryIconAdapter = new CategoryIconAdapter(new ArrayList<>(),
                category -> {
                    if (isAdded()) {
                        // The cast requires the host activity to be MainActivity, and the isAdded
                        // check keeps requireActivity from throwing after detach.
                        MainActivity mainActivity = (MainActivity) requireActivity();
                        mainActivity.openCategoryWallpapers(category);
                    }
                });
        categoryChipsRecyclerView.setAdapter(categoryIconAdapter);
        categoryChipsRecyclerView.setNestedScrollingEnabled(false);

        categoryAdapter = new CategoryAdapter(new ArrayList<>(),
                position -> {
                    // The grid adapter reports a position, which is turned back into a Category; a
                    // null result is ignored.
                    Category category = categoryAdapter.getCategoryAt(position);
                    if (category != null) {
                        MainActivity mainActivity = (MainActivity) requireActivity();
                        mainActivity.openCategoryWallpapers(category);
                    }
                });
        categoriesRecyclerView.setAdapter(categoryAdapter);

        setupHorizontalCategoryScrolling(categoryChipsRecyclerView);

        // Stats are fetched once per view creation and may arrive before or after the categories;
        // the isAdded check drops results that come after detach.
        statsRepo.getCategoryStats(stats -> {
            if (!isAdded()) return;

            if (categoryAdapter != null) {
                categoryAdapter.setCategoryStats(stats);
            }
        });

        // Order matters: loading is shown first, cached data then switches straight to content,
        // and the observer covers later updates.
        showLoadingState();

        displayExistingData();

        observeCategories();

        // If the list is still null or empty after 1500 ms, this only marks the load as attempted;
        // it changes no visible state.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            if (viewModel != null
                    && (viewModel.getCategories().getValue() == null || viewModel.getCategories().getValue().isEmpty())) {

                hasAttemptedDataLoad = true;
            }
        }, 1500);
    }

    private void setupHorizontalCategoryScrolling(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);

        // Settles horizontal and vertical gesture conflicts with the scrolling parent. On down,
        // the parent is blocked. On each move, the larger axis decides, so a move of dx 30 and dy
        // 10 keeps the parent out, while dx 5 and dy 20 hands the gesture back. Up or cancel
        // always releases the parent.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float startX;
            private float startY;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        startX = e.getX();
                        startY = e.getY();

                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_MOVE:

                        float deltaX = Math.abs(e.getX() - startX);
                        float deltaY = Math.abs(e.getY() - startY);

                        if (deltaX > deltaY) {

                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                        } else {

                            rv.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false never takes the gesture, so the strip still scrolls and its
                // items still get clicks.
                return false;
            }
        });
    }

    private void observeCategories() {
        viewModel.getCategories().observe(getViewLifecycleOwner(), categories -> {
            if (!isAdded()) return;

            // A null list means loading failed and shows the error text, while an empty list shows
            // the empty message.
            if (categories == null) {

                showErrorState();
                return;
            }

            if (!categories.isEmpty()) {


                // One copy is shared by both adapters, so the grid and the icon strip always show
                // the same categories.
                List<Category> displayCategories = new ArrayList<>(categories);

                categoryAdapter.updateCategories(displayCategories);

                categoryIconAdapter.updateCategories(displayCategories);

                showContentState();

                hasAttemptedDataLoad = true;

            } else {
                hasAttemptedDataLoad = true;
                showEmptyState();
            }
        });
    }

    /**
     * Fills both adapters from the view model's current value without waiting for the observer;
     * with no cached data, the loading state stays.
     */
    private void displayExistingData() {
        List<Category> existingCategories = viewModel.getCategories().getValue();
        if (existingCategories != null && !existingCategories.isEmpty()) {


            List<Category> displayCategories = new ArrayList<>(existingCategories);

            categoryAdapter.updateCategories(displayCategories);

            categoryIconAdapter.updateCategories(displayCategories);

            showContentState();
        }
    }

    private void showLoadingState() {
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.VISIBLE);
        if (noCategoriesText != null) noCategoriesText.setVisibility(View.GONE);
        if (errorTextView != null) errorTextView.setVisibility(View.GONE);
        if (categoriesRecyclerView != null) categoriesRecyclerView.setVisibility(View.GONE);
    }

    private void showContentState() {
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.GONE);
        if (noCategoriesText != null) noCategoriesText.setVisibility(View.GONE);
        if (errorTextView != null) errorTextView.setVisibility(View.GONE);
        if (categoriesRecyclerView != null) categoriesRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.GONE);
        if (noCategoriesText != null) {
            noCategoriesText.setVisibility(View.VISIBLE);
            noCategoriesText.setText(R.string.no_categories_found);
        }
        if (errorTextView != null) errorTextView.setVisibility(View.GONE);
        if (categoriesRecyclerView != null) categoriesRecyclerView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        if (loadingProgressBar != null) loadingProgressBar.setVisibility(View.GONE);
        if (categoriesRecyclerView != null) categoriesRecyclerView.setVisibility(View.GONE);
        if (noCategoriesText != null) noCategoriesText.setVisibility(View.GONE);
        if (errorTextView != null) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(R.string.error_loading_categories);
        }
    }

    /**
     * Static so it can be called from the delayed runnable without holding extra state; the pulse
     * itself comes from IconAnimationUtils.
     */
    public static void animateIconPulse(ImageView icon) {
        IconAnimationUtils.animatePulse(icon);
    }
}
