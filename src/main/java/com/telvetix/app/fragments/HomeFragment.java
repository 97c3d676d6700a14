/*
 * Drives the home screen: a wallpaper grid filtered by a selected category, a horizontal row of
 * category chips, a horizontal popular list, a paged featured banner with dot indicators, and a
 * collapsing header. Data comes from a shared WallpaperViewModel through LiveData observers tied
 * to the view lifecycle. Each wallpapers update is copied into cachedWallpapers, and the grid, the
 * category filter and grid detail launches all read from that copy. The view starts in a loading
 * state, shows any data the ViewModel already holds, and switches to the empty state only through
 * delayed rechecks. Header title position and slogan fade are recomputed on app bar offset and
 * layout changes, and view references, pending posts and the banner controller are released in
 * onDestroyView.
 */
package com.telvetix.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.telvetix.app.R;
import com.telvetix.app.activities.SearchActivity;
import com.telvetix.app.activities.SettingsActivity;
import com.telvetix.app.activities.WallpaperDetailActivity;
import com.telvetix.app.adapters.CategoryChipAdapter;
import com.telvetix.app.adapters.WallpaperAdapter;
import com.telvetix.app.featuredbanners.FeaturedBannerController;
import com.telvetix.app.featuredbanners.FeaturedWallpapersAdapter;
import com.telvetix.app.managers.ThemeColors;
import com.telvetix.app.models.Category;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.popularwalls.PopularWallpaperAdapter;
import com.telvetix.app.utils.IconAnimationUtils;
import com.telvetix.app.viewmodel.WallpaperViewModel;
import com.telvetix.app.views.ParticleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;


public class HomeFragment extends BaseFragment
{
    /**
     * Milliseconds after onViewCreated before showEmptyIfNoWallpapers checks whether any
     * wallpapers have arrived.
     */
    private static final int DATA_REFRESH_DELAY = 1500;
    /**
     * Milliseconds an empty wallpapers update waits before showEmptyStateIfEmpty rechecks the
     * cache; a non-empty update inside that window keeps the content state.
     */
    private static final int EMPTY_STATE_DELAY = 2000;
    /**
     * Bundle key for the banner page index, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_FEATURED_BANNER_PAGE = "featured_banner_page";
    private static final float TITLE_DOCKED_SP = 26f;
    /**
     * Text size in sp given to each TextView in the title layout, and the divisor for the title
     * scale in updateHeaderTitle.
     */
    private static final float TITLE_EXPANDED_SP = 26f;
    private AppBarLayout appBarLayout;
    private ViewPager2.OnPageChangeCallback bannerPageCallback;
    private ViewPager2 bannerPager;
    private CategoryChipAdapter categoryChipAdapter;
    /**
     * Cleared and refilled on each wallpapers update; the field is final, so adapters and delayed
     * checks always see the same list object.
     */
    private final List<Wallpaper> cachedWallpapers = new ArrayList<>();
    private TextView emptyTextView;
    private TextView errorTextView;
    private View headerFrame;
    private View headerRowView;
    private View headerSlogan;
    private View headerSpacer;
    private View headerTitle;
    private ProgressBar loadingProgressBar;
    private ParticleView particles;
    private ImageView searchIcon;
    private SwipeRefreshLayout swipeRefresh;
    private WallpaperAdapter wallpaperAdapter;
    private RecyclerView wallpaperRecyclerView;
    private WallpaperViewModel viewModel;
    private FeaturedBannerController featuredBannerController;
    /**
     * Main-thread handler for the delayed empty-state checks; onDestroyView removes all of its
     * pending posts.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Makes the settings icon pulse only once per view; onDestroyView resets it so a new view
     * pulses again.
     */
    private boolean settingsPulsed = false;
    /**
     * "All" means no filter, and every check against it ignores case.
     */
    private String selectedCategory = "All";
    /**
     * True only while the app bar offset is 0; particles animate only in that state.
     */
    private boolean headerExpanded = true;
    /**
     * Last selected banner page, restored from saved state and clamped to the banner count when
     * banners load.
     */
    private int featuredBannerPage = 0;

    /**
     * Sends the whole cache through updateWallpapers when "All" is selected, otherwise a filtered
     * copy through replaceWallpapers. Does nothing before initViews has created the adapter.
     */
    private void applyCurrentList()
    {
        if(wallpaperAdapter == null) return;

        if("All".equalsIgnoreCase(selectedCategory))
        {
            wallpaperAdapter.updateWallpapers(cachedWallpapers);
        }
        else
        {
            wallpaperAdapter.replaceWallpapers(getCategoryWallpapers());
        }
    }

    /**
     * Uses Objects.equals, so the match is exact and case-sensitive, and a null name matches only
     * a null categoryName.
     */
    private boolean containsCategory(List<Category> categories, String categoryName)
    {
        for(Category category : categories)
        {
            if(Objects.equals(category.name(),categoryName)) return true;
        }

        return false;
    }

    /**
     * A new drawable is built per call, blue for the active dot and grey otherwise, so dots never
     * share one drawable.
     */
    private GradientDrawable createIndicatorDrawable(boolean active)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(active ? 0xFF0096FF : 0xFF808080);
        return drawable;
    }

    /**
     * Lets a recreated view show content before the observer delivers. A null or empty value
     * returns early and leaves the loading state in place.
     */
    private void displayExistingData()
    {
        List<Wallpaper> wallpapers = viewModel.getWallpapers().getValue();

        if(wallpapers == null || wallpapers.isEmpty()) return;

        cachedWallpapers.clear();
        cachedWallpapers.addAll(wallpapers);

        if(wallpaperAdapter != null)
        {
            applyCurrentList();
            showContentState();
        }
    }

    /**
     * Example: 6dp at density 2.75 gives 16.5, which rounds to 17px.
     */
    private int dpToPx(float dp)
    {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Chip click handler. A null category, or a call before the adapter exists, is ignored.
     */
    private void filterByCategory(Category category)
    {
        if(category == null || wallpaperAdapter == null) return;

        // Stores the untrimmed name as given. The comparison in getCategoryWallpapers trims and
        // ignores case.
        selectedCategory = category.name();
        wallpaperAdapter.replaceWallpapers(getCategoryWallpapers());
        // Jumps to the first item so the newly filtered list is shown from the top.
        wallpaperRecyclerView.scrollToPosition(0);
    }

    /**
     * Always returns a new list, so callers can keep it without touching the cache. Example: a
     * selection of " Nature" matches a wallpaper category "nature " because both sides are trimmed
     * and compared ignoring case. Wallpapers with a null category are left out unless "All" is
     * selected.
     */
    private List<Wallpaper> getCategoryWallpapers()
    {
        if("All".equalsIgnoreCase(selectedCategory))
            return new ArrayList<>(cachedWallpapers);

        List<Wallpaper> filtered = new ArrayList<>();
        for(Wallpaper wallpaper : cachedWallpapers)
        {
            if(wallpaper.getCategory() != null &&
                    wallpaper.getCategory().trim().equalsIgnoreCase(selectedCategory.trim())) {
                filtered.add(wallpaper);
            }
        }
        return filtered;
    }

    /**
     * Only two actions are acted on. Any other action, or open_url with a null or blank URL, does
     * nothing.
     */
    private void handleBannerAction(FeaturedWallpapersAdapter.BannerItem banner)
    {
        if("open_wallpaper".equals(banner.getAction()))
        {
            openFeaturedWallpaper(banner.getWallpaperId());
            return;
        }

        if("open_url".equals(banner.getAction()))
        {
            String url = banner.getUrl();
            if(url != null && !url.trim().isEmpty())
            {
                try
                {
                    // If no app can handle ACTION_VIEW for the URL, the exception is logged
                    // instead of crashing the fragment.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                catch(ActivityNotFoundException e)
                {
                    Log.e("FeaturedWallpapers","Unable to open banner URL",e);
                }
            }
        }
    }

    private void hideLoadingState()
    {
        if(loadingProgressBar != null) loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreateView, so every view bound here is ready by the time onViewCreated uses it.
     */
    private void initViews(View view)
    {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        wallpaperRecyclerView = view.findViewById(R.id.wallpaperRecyclerView);
        loadingProgressBar = view.findViewById(R.id.loadingProgressBar);
        emptyTextView = view.findViewById(R.id.emptyTextView);
        errorTextView = view.findViewById(R.id.errorTextView);
        searchIcon = view.findViewById(R.id.searchIcon);

        // Four columns in landscape and two in portrait; onConfigurationChanged applies the same
        // rule when orientation changes without recreating the view.
        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;

        wallpaperRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        wallpaperAdapter = new WallpaperAdapter(new ArrayList<>(),requireActivity(),true,new WallpaperAdapter.OnWallpaperClickListener()
        {
            @Override
            public void onFavoriteClick(Wallpaper wallpaper, int position)
            {
                if(viewModel != null) viewModel.toggleFavoriteById(wallpaper.getId());
            }

            @Override
            public void onWallpaperClick(Wallpaper wallpaper)
            {
                // Passes the currently filtered list, so the detail screen receives the same set
                // the grid shows.
                WallpaperDetailActivity.start(requireContext(), wallpaper, getCategoryWallpapers());
            }
        });

        wallpaperRecyclerView.setAdapter(wallpaperAdapter);
        wallpaperRecyclerView.setItemAnimator(null);
    }

    /**
     * Updates the chips, and if the selected category is missing from the new list, falls back to
     * "All" and re-renders the grid. This keeps the grid from staying filtered by a category that
     * no longer exists.
     */
    private void onCategoriesChanged(List<Category> categories)
    {
        if(categories == null) return;

        categoryChipAdapter.updateCategories(new ArrayList<>(categories));

        if(!"All".equalsIgnoreCase(selectedCategory) && !containsCategory(categories,selectedCategory))
        {
            selectedCategory = "All";
            applyCurrentList();
        }
    }

    /**
     * Each non-empty list stops the old controller, attaches a new adapter, restores the saved
     * page, rebuilds the dots and starts a new controller.
     */
    private void onFeaturedBannersChanged(View indicators, List<FeaturedWallpapersAdapter.BannerItem> items)
    {
        if(items == null) return;

        // An empty list hides the pager only once isBannersLoaded is true; before that, the
        // visibility set in setupFeaturedWallpapers stays.
        if(items.isEmpty())
        {
            if(viewModel.isBannersLoaded())
            {
                if(featuredBannerController != null)
                {
                    featuredBannerController.stop();
                    featuredBannerController = null;
                }

                bannerPager.setVisibility(View.GONE);
                indicators.setVisibility(View.GONE);
            }
            return;
        }

        if(featuredBannerController != null)
        {
            featuredBannerController.stop();
            featuredBannerController = null;
        }

        FeaturedWallpapersAdapter adapter = new FeaturedWallpapersAdapter(items,this::handleBannerAction);

        bannerPager.setVisibility(View.VISIBLE);
        indicators.setVisibility(View.VISIBLE);

        // Captured before setAdapter, so the restore below uses the page saved before the new
        // adapter was attached.
        final int savedPage = featuredBannerPage;

        bannerPager.setAdapter(adapter);

        int count = adapter.getItemCount();

        if(count > 0)
        {
            // Example: saved page 4 with 3 banners restores page 2, without animation.
            featuredBannerPage = Math.min(savedPage,count - 1);
            bannerPager.setCurrentItem(featuredBannerPage,false);
        }

        // setupBannerIndicators reads featuredBannerPage, so it must run after the clamp above.
        setupBannerIndicators(count);
        featuredBannerController = new FeaturedBannerController(bannerPager,adapter);
        featuredBannerController.start();
    }

    /**
     * App bar layout changes can move header pieces without any offset change, so the title is
     * repositioned here as well.
     */
    private void onHeaderLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        updateHeaderTitle();
    }

    private void onPopularWallpapersChanged(PopularWallpaperAdapter popularAdapter, View section, List<Wallpaper> wallpapers)
    {
        popularAdapter.submit(wallpapers);
        // The section stays visible while popular items are pending: the list is empty, the
        // ViewModel has popular ids, and the main list is null or empty. Example: empty popular
        // list, ids present and 20 wallpapers loaded, so the section is hidden.
        boolean hasPopular = wallpapers != null && !wallpapers.isEmpty();
        List<Wallpaper> allWallpapers = viewModel.getWallpapers().getValue();
        boolean keepWhilePending = !hasPopular
                && viewModel.hasPopularIds()
                && (allWallpapers == null || allWallpapers.isEmpty());
        section.setVisibility(hasPopular || keepWhilePending ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback from the ViewModel's network refresh. It is skipped once the fragment is detached.
     */
    private void onRefreshComplete()
    {
        if(!isAdded()) return;

        if(wallpaperRecyclerView != null)
            wallpaperRecyclerView.post(this::scrollToTop);

        swipeRefresh.setRefreshing(false);
    }

    private void onRefreshRequested()
    {
        viewModel.refreshFromNetwork(this::onRefreshComplete);
    }

    private void onTitleLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        updateHeaderTitle();
    }

    private void onWallpapersChanged(List<Wallpaper> wallpapers)
    {
        // A null value is treated as empty, which clears the cache.
        if(wallpapers == null) wallpapers = Collections.emptyList();

        if(!isAdded()) return;

        cachedWallpapers.clear();
        cachedWallpapers.addAll(wallpapers);

        if(wallpaperAdapter != null)
        {
            applyCurrentList();

            if(cachedWallpapers.isEmpty())
            {
                // An empty update does not show the empty state at once. It waits
                // EMPTY_STATE_DELAY ms and rechecks, so a short empty emission before data arrives
                // doesn't flash the message.
                uiHandler.postDelayed(this::showEmptyStateIfEmpty,EMPTY_STATE_DELAY);
            }
            else
            {
                showContentState();
            }
        }
    }

    /**
     * Searches the ViewModel's full list, not the filtered cache. The first match by id opens with
     * no accompanying list; an unknown id or an unloaded list does nothing.
     */
    private void openFeaturedWallpaper(String wallpaperId)
    {
        if(wallpaperId == null || wallpaperId.isEmpty()) return;

        List<Wallpaper> wallpapers = viewModel.getWallpapers().getValue();
        if(wallpapers == null) return;

        for(Wallpaper wallpaper : wallpapers)
        {
            if(wallpaper == null || !wallpaperId.equals(wallpaper.getId())) continue;

            WallpaperDetailActivity.start(requireContext(), wallpaper, null);
            return;
        }
    }

    /**
     * Popular items open with the popular list as context, while grid taps pass the filtered grid
     * list.
     */
    private void openWallpaperDetail(Wallpaper wallpaper)
    {
        WallpaperDetailActivity.start(
                requireContext(),
                wallpaper,
                viewModel.getPopularWallpapers().getValue());
    }

    private void observeCategories()
    {
        // Observed with the view lifecycle owner, so each recreated view registers its own
        // observer and it stops when that view is destroyed.
        viewModel.getCategories().observe(getViewLifecycleOwner(), this::onCategoriesChanged);
    }

    private void observeViewModel()
    {
        viewModel.getWallpapers().observe(getViewLifecycleOwner(), this::onWallpapersChanged);
    }

    private void openSearch(View view)
    {
        startActivity(new Intent(requireContext(), SearchActivity.class));
    }

    private void openSettings(View view)
    {
        startActivity(new Intent(requireContext(), SettingsActivity.class));
    }

    private void protectBannerSwipe()
    {
        // ViewPager2's first child is its internal RecyclerView, which is the view that receives
        // the touches.
        RecyclerView recyclerView = (RecyclerView) bannerPager.getChildAt(0);

        // Keeps the parent from stealing drags while a banner is being swiped
        RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
            {
                switch(motionEvent.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false lets the events reach the pager; only the parent's interception
                // is switched.
                return false;
            }
        };

        recyclerView.addOnItemTouchListener(touchListener);
    }

    private void scrollToTop()
    {
        wallpaperRecyclerView.scrollToPosition(0);
    }

    /**
     * Builds one dot per banner. With zero or one banner the row is hidden and no page callback is
     * registered.
     */
    private void setupBannerIndicators(int count)
    {
        LinearLayout indicators = requireView().findViewById(R.id.featuredBannerIndicators);
        // Read before the callback is registered, because that callback overwrites
        // featuredBannerPage on each page selection.
        final int savedPage = featuredBannerPage;

        // Removes the previous callback so repeated banner updates don't stack callbacks that
        // drive stale dots.
        if(bannerPageCallback != null)
        {
            bannerPager.unregisterOnPageChangeCallback(bannerPageCallback);
            bannerPageCallback = null;
        }

        indicators.removeAllViews();

        if(count <= 1)
        {
            indicators.setVisibility(View.GONE);
            return;
        }

        indicators.setVisibility(View.VISIBLE);

        for(int i = 0; i < count; i++)
        {
            View dot = new View(requireContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dpToPx(6f),
                    dpToPx(6f));

            params.setMargins(dpToPx(3f),0,dpToPx(3f),0);
            dot.setLayoutParams(params);
            dot.setBackground(createIndicatorDrawable(false));
            indicators.addView(dot);
        }

        bannerPageCallback = new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected(int position)
            {
                featuredBannerPage = position;
                updateIndicators(indicators,position);
            }
        };

        bannerPager.registerOnPageChangeCallback(bannerPageCallback);
        // Example: saved page 5 with 3 dots highlights index 2; Math.max keeps a negative value at
        // 0.
        updateIndicators(indicators,Math.max(0,Math.min(savedPage,count - 1)));
    }

    /**
     * Initial visibility follows whether cached banners exist, so the pager is not shown empty
     * before the first emission.
     */
    private void setupFeaturedWallpapers()
    {
        bannerPager = requireView().findViewById(R.id.featuredBannerPager);
        View indicators = requireView().findViewById(R.id.featuredBannerIndicators);
        bannerPager.setUserInputEnabled(true);
        protectBannerSwipe();

        int bannerVisibility = viewModel.hasCachedFeaturedBanners()
                ? View.VISIBLE : View.GONE;

        bannerPager.setVisibility(bannerVisibility);
        indicators.setVisibility(bannerVisibility);

        viewModel.getFeaturedWallpaperBanners().observe(getViewLifecycleOwner(),
                items -> onFeaturedBannersChanged(indicators,items));
    }

    private void setupHorizontalRecyclerTouch(RecyclerView recyclerView)
    {
        // Claims mostly horizontal drags for this list and leaves vertical ones to the parent
        RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener()
        {
            private float downX;
            private float downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
            {
                switch(motionEvent.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Records the touch start; every move is measured from this point.
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = motionEvent.getX() - downX;
                        float deltaY = motionEvent.getY() - downY;

                        // Example: a move of dx 30, dy 10 keeps the parent out, while dx 5, dy 20
                        // hands the gesture back so the page can scroll vertically.
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(
                                Math.abs(deltaX) > Math.abs(deltaY));

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                return false;
            }
        };

        recyclerView.addOnItemTouchListener(touchListener);
    }

    /**
     * The grid is looked up from the current view again, so this does nothing to it once the view
     * is gone.
     */
    private void showContentState()
    {
        hideLoadingState();

        if(emptyTextView != null) emptyTextView.setVisibility(View.GONE);
        if(errorTextView != null) errorTextView.setVisibility(View.GONE);

        RecyclerView recyclerView =
                getView() != null
                        ? getView().findViewById(R.id.wallpaperRecyclerView)
                        : null;

        if(recyclerView != null) recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmptyState()
    {
        hideLoadingState();

        if(emptyTextView != null)
        {
            // Fills the no_wallpapers string with "Home".
            emptyTextView.setText(getString(R.string.no_wallpapers,"Home"));
            emptyTextView.setVisibility(View.VISIBLE);
        }

        if(errorTextView != null) errorTextView.setVisibility(View.GONE);

        RecyclerView recyclerView = getView() != null ? getView().findViewById(R.id.wallpaperRecyclerView) : null;

        if(recyclerView != null) recyclerView.setVisibility(View.GONE);
    }

    /**
     * Runs from the delayed post and rechecks, because wallpapers may have arrived during the
     * delay.
     */
    private void showEmptyStateIfEmpty()
    {
        if(!isAdded() || !cachedWallpapers.isEmpty()) return;

        showEmptyState();
    }

    private void showLoadingState()
    {
        if(loadingProgressBar != null) loadingProgressBar.setVisibility(View.VISIBLE);
        if(emptyTextView != null) emptyTextView.setVisibility(View.GONE);
        if(errorTextView != null) errorTextView.setVisibility(View.GONE);

        RecyclerView recyclerView = getView() != null ? getView().findViewById(R.id.wallpaperRecyclerView) : null;
        if(recyclerView != null) recyclerView.setVisibility(View.GONE);
    }

    /**
     * Unlike showEmptyStateIfEmpty, this checks the ViewModel's value rather than the local cache.
     */
    private void showEmptyIfNoWallpapers()
    {
        if(!isAdded()) return;

        List<Wallpaper> wallpapers = viewModel.getWallpapers().getValue();
        if(wallpapers == null || wallpapers.isEmpty())
            showEmptyState();
    }

    private void updateHeaderTitle()
    {
        // Returns until all header views are bound and the title and spacer have been measured,
        // since positions before layout are not usable.
        if(headerFrame == null || headerTitle == null ||
                headerSpacer == null || headerRowView == null ||
                headerSlogan == null || appBarLayout == null ||
                headerTitle.getVisibility() != View.VISIBLE ||
                headerTitle.getHeight() == 0 ||
                headerSpacer.getHeight() == 0)
        {
            return;
        }

        int[] frameLocation = new int[2];
        int[] spacerLocation = new int[2];
        int[] rowLocation = new int[2];

        headerFrame.getLocationOnScreen(frameLocation);
        headerSpacer.getLocationOnScreen(spacerLocation);
        headerRowView.getLocationOnScreen(rowLocation);

        // Both centers are measured relative to the header frame's on-screen position, so they
        // share one origin.
        float expandedCenterY =
                spacerLocation[1] - frameLocation[1] + headerSpacer.getHeight() / 2f;

        float dockedCenterY =
                rowLocation[1] - frameLocation[1] + headerRowView.getHeight() / 2f;

        // As the app bar's top goes from 0 to -30, currentCenterY rises by 30.
        float currentCenterY = expandedCenterY - appBarLayout.getTop();
        float topGuard = Math.max(dockedCenterY, expandedCenterY);
        float distance = currentCenterY - dockedCenterY;

        // Example: expanded 100, docked 40 and top -30 give current 130, topGuard 100 and distance
        // 90, so progress is 30/90 ≈ 0.33. At top 0, progress is 0.
        float progress = distance > 0f
                ? Math.min(
                1f,
                Math.max
                        (
                                0f,
                                (currentCenterY - topGuard) / distance
                        )
        )
                : 0f;

        // With fontSize equal to TITLE_EXPANDED_SP, the scale below works out to 1.
        float fontSize = TITLE_EXPANDED_SP;

        // Pivot at the left edge and vertical middle, so any scaling keeps the title's left edge
        // in place.
        headerTitle.setPivotX(0f);
        headerTitle.setPivotY(headerTitle.getHeight() / 2f);
        // Shifts the title so its vertical center sits at topGuard, measured as an offset from its
        // laid-out top.
        headerTitle.setTranslationY(
                topGuard -
                        headerTitle.getHeight() / 2f -
                        headerTitle.getTop()
        );

        float scale = fontSize / TITLE_EXPANDED_SP;

        headerTitle.setScaleX(scale);
        headerTitle.setScaleY(scale);
        // The slogan fades 1.5 times as fast as progress: progress 0.4 gives alpha 0.4, and it is
        // fully transparent from progress 2/3.
        headerSlogan.setAlpha(1f - Math.min(1f, progress * 1.5f));
        headerTitle.setAlpha(1f);
    }

    /**
     * The active dot grows to 8dp and the others stay 6dp. An index outside the range leaves every
     * dot inactive.
     */
    private void updateIndicators(LinearLayout indicators, int selectedIndex)
    {
        for(int i = 0; i < indicators.getChildCount(); i++)
        {
            View dot = indicators.getChildAt(i);
            boolean active = i == selectedIndex;
            int size = dpToPx(active ? 8f : 6f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
            params.width = size;
            params.height = size;
            dot.setLayoutParams(params);
            dot.setBackground(createIndicatorDrawable(active));
        }
    }

    private void updateParticleVisibility()
    {
        if(particles == null) return;
        particles.setAnimationEnabled(headerExpanded);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(wallpaperRecyclerView != null)
        {
            // Updates the span count in place for configuration changes that don't recreate the
            // view.
            int spanCount = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? 4 : 2;

            RecyclerView.LayoutManager lm = wallpaperRecyclerView.getLayoutManager();
            if(lm instanceof GridLayoutManager)
                ((GridLayoutManager) lm).setSpanCount(spanCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads any saved banner page before a view exists, so the first banner update can restore
        // it.
        viewModel = WallpaperViewModel.getInstance(requireActivity().getApplication());

        if(savedInstanceState != null)
        {
            featuredBannerPage = savedInstanceState.getInt(KEY_FEATURED_BANNER_PAGE,0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_home,container,false);
        initViews(v);

        ImageView settingsIcon = v.findViewById(R.id.settingsIcon);
        // The settings icon is looked up here, while the search icon was bound in initViews.
        settingsIcon.setOnClickListener(this::openSettings);
        searchIcon.setOnClickListener(this::openSearch);
        return v;
    }

    @Override
    public void onDestroyView()
    {
        // Removes the delayed empty checks first so none runs against a destroyed view. The
        // controller is stopped and the page callback unregistered before the pager reference is
        // dropped.
        uiHandler.removeCallbacksAndMessages(null);
        headerFrame = null;
        headerTitle = null;
        headerSpacer = null;
        headerRowView = null;
        headerSlogan = null;
        settingsPulsed = false;

        if(featuredBannerController != null)
        {
            featuredBannerController.stop();
            featuredBannerController = null;
        }

        if(bannerPager != null && bannerPageCallback != null)
        {
            bannerPager.unregisterOnPageChangeCallback(bannerPageCallback);
            bannerPageCallback = null;
        }

        bannerPager = null;
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        View v = getView();
        // Pulses the settings icon 300 ms after the first resume of each view. The runnable is
        // posted on the view, not on uiHandler.
        if(v == null || settingsPulsed) return;

        settingsPulsed = true;
        ImageView settingsIcon = v.findViewById(R.id.settingsIcon);
        v.postDelayed(() -> IconAnimationUtils.animatePulse(settingsIcon),300);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Uses the pager's live page while it exists; after onDestroyView, the last stored value
        // is saved instead.
        if(bannerPager != null)
            featuredBannerPage = bannerPager.getCurrentItem();

        outState.putInt(KEY_FEATURED_BANNER_PAGE,featuredBannerPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Each new view starts unfiltered, and the chips are refilled by the categories observer.
        selectedCategory = "All";

        applyTopInset(view.findViewById(R.id.homeRoot));
        applyListInsets(view.findViewById(R.id.wallpaperRecyclerView),BOTTOM_EXTRA_DP);

        swipeRefresh.setColorSchemeColors(ThemeColors.tabIcon(requireContext()));
        swipeRefresh.setOnRefreshListener(this::onRefreshRequested);

        LinearLayout nameLayout = view.findViewById(R.id.nameLayout);
        View sloganText = view.findViewById(R.id.sloganText);
        View titleSpacer = view.findViewById(R.id.titleSpacer);

        RecyclerView categoryRecyclerView = view.findViewById(R.id.categoryChipsRecyclerView);

        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryChipAdapter = new CategoryChipAdapter(new ArrayList<>(), this::filterByCategory);
        categoryRecyclerView.setAdapter(categoryChipAdapter);

        setupHorizontalRecyclerTouch(categoryRecyclerView);
        observeCategories();

        // Sets each TextView in the title layout to the expanded size, in sp so it follows the
        // user's font scale.
        for(int i = 0; i < nameLayout.getChildCount(); i++)
        {
            View child = nameLayout.getChildAt(i);
            if(child instanceof TextView)
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP,TITLE_EXPANDED_SP);
        }

        RecyclerView popularRecyclerView = view.findViewById(R.id.popularRecyclerView);
        View popularSection = view.findViewById(R.id.popularSection);

        popularRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false));
        popularRecyclerView.setItemAnimator(null);

        PopularWallpaperAdapter popularAdapter = new PopularWallpaperAdapter(this::openWallpaperDetail);
        popularRecyclerView.setAdapter(popularAdapter);
        setupHorizontalRecyclerTouch(popularRecyclerView);

        // Initial visibility before the first popular emission, based only on whether popular ids
        // exist.
        popularSection.setVisibility(
                viewModel.hasPopularIds() ? View.VISIBLE : View.GONE);

        viewModel.getPopularWallpapers().observe(getViewLifecycleOwner(),
                wallpapers ->
                        onPopularWallpapersChanged(
                                popularAdapter,
                                popularSection,
                                wallpapers));

        appBarLayout = view.findViewById(R.id.appBar);
        headerFrame = view.findViewById(R.id.homeFrame);
        headerTitle = nameLayout;
        headerSpacer = titleSpacer;
        headerRowView = view.findViewById(R.id.headerRow);
        headerSlogan = sloganText;
        particles = view.findViewById(R.id.particles);
        particles.setParticleColor(
                requireContext().getColor(R.color.colorPrimary));

        AppBarLayout.OnOffsetChangedListener offsetListener = (appBar, verticalOffset) ->
        {
            updateHeaderTitle();
            // Offset 0 means the header is fully expanded.
            headerExpanded = verticalOffset == 0;
            updateParticleVisibility();
        };

        // Registers the offset listener once, creating the listener list on first use
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        appBarLayout.addOnLayoutChangeListener(this::onHeaderLayoutChange);
        nameLayout.addOnLayoutChangeListener(this::onTitleLayoutChange);
        // Posted so the first computation runs after layout has given the header views their
        // heights.
        headerFrame.post(this::updateHeaderTitle);

        // Loading state first, then any data the ViewModel already holds may replace it before the
        // observers attach.
        showLoadingState();

        displayExistingData();

        observeViewModel();

        setupFeaturedWallpapers();
        // Fallback check: shows the empty state if the ViewModel still has no wallpapers after
        // DATA_REFRESH_DELAY ms.
        uiHandler.postDelayed(this::showEmptyIfNoWallpapers,DATA_REFRESH_DELAY);
    }
}
