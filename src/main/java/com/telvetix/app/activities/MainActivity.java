/*
 * Hosts the main three-page screen: a ViewPager2 holding the home, collections and favorites
 * fragments, kept in step with a PillTabBar. A tab tap goes through selectPageAndTab to move the
 * pager, each page change calls back into bar.select, and the tabsActive flag decides whether that
 * selection animates. Data comes through the shared WallpaperViewModel and is refreshed by
 * DataManager on first load and at most once a minute on resume. Back moves to the first page
 * before finishing, and the selected tab survives recreation through the instance state.
 */
package com.telvetix.app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.telvetix.app.R;
import com.telvetix.app.adapters.ViewPagerAdapter;
import com.telvetix.app.fragments.CollectionsFragment;
import com.telvetix.app.fragments.FavoriteFragment;
import com.telvetix.app.fragments.HomeFragment;
import com.telvetix.app.managers.DataManager;
import com.telvetix.app.managers.PreferencesManager;
import com.telvetix.app.managers.ThemeColors;
import com.telvetix.app.models.Category;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.utils.EdgeToEdgeUtils;
import com.telvetix.app.viewmodel.WallpaperViewModel;
import com.telvetix.app.views.PillTabBar;

import java.util.List;

import com.google.android.material.color.MaterialColors;
import androidx.activity.OnBackPressedCallback;
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback;
import androidx.core.splashscreen.SplashScreen;

public class MainActivity extends BaseActivity {
    private static final String KEY_TAB = "selected_tab";
    /**
     * Minimum gap in milliseconds between refreshes started from onResume: 60 000 ms, one minute.
     */
    private static final long REFRESH_INTERVAL = 60_000L;
    /**
     * Extra dp added under the bottom bar beyond the system inset.
     */
    private static final int EXTRA_SAFE_DP = 8;

    protected WallpaperViewModel viewModel;
    private ViewPager2 viewPager;
    /**
     * Starting at zero makes the first onResume always refresh, because now minus zero exceeds the
     * interval.
     */
    private long lastRefreshTime = 0;
    /**
     * Page callbacks animate the bar only after the user has dragged, tapped a tab or a tab was
     * restored, so the initial page selection doesn't animate it.
     */
    private boolean tabsActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate, as the AndroidX splash screen
        // library requires.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("WallpaperAppPrefs", MODE_PRIVATE);
        // A missing flag counts as the first launch, so favorites are cleared once and the flag is
        // then stored as false.
        if (prefs.getBoolean("first_run", true)) {
            PreferencesManager.getInstance(this).clearAllFavorites();
            prefs.edit().putBoolean("first_run", false).apply();
        }

        setContentView(R.layout.activity_main);
        EdgeToEdgeUtils.applyBottomInset(findViewById(R.id.bottomBarContainer), EXTRA_SAFE_DP);
        applyThemeUi();
        viewModel = WallpaperViewModel.getInstance(getApplication());

        viewPager = findViewById(R.id.viewPager);
        setupViewPager(savedInstanceState);
        checkAndLoadInitialData();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back from any page other than the first scrolls to page 0; only from page 0 does
                // it finish the activity.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0, true);
                } else {
                    MainActivity.this.finish();
                }
            }
        });
    }

    private void applyThemeUi() {
        int surface = ThemeColors.surface(this);
        View content = findViewById(android.R.id.content);
        if (content != null) content.setBackgroundColor(surface);
    }

    @Override
    public void onResume() {
        super.onResume();
        long now = System.currentTimeMillis();
        // Example: a resume 30 s after the last refresh is skipped, while one 61 s after it
        // refreshes and records the new time.
        if (now - lastRefreshTime > REFRESH_INTERVAL) {
            lastRefreshTime = now;
            DataManager.getInstance().refreshData(getApplication(), () -> {});
        }
    }

    private void checkAndLoadInitialData() {
        List<Wallpaper> wallpapers = viewModel.getWallpapers().getValue();
        // A fetch starts only when the view model holds no list yet, either null or empty.
        if (wallpapers == null || wallpapers.isEmpty()) {
            DataManager.getInstance().refreshData(getApplication(), () -> {});
        }
    }

    private void selectPageAndTab(PillTabBar bar, int index) {
        // The flag is set before the pager moves, so the onPageSelected callback this triggers
        // animates the bar.
        tabsActive = true;
        viewPager.setCurrentItem(index);
        bar.select(index, true);
    }

    private void setupViewPager(Bundle savedInstanceState) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), getLifecycle());
        adapter.addFragment(new HomeFragment());
        adapter.addFragment(new CollectionsFragment());
        adapter.addFragment(new FavoriteFragment());
        viewPager.setAdapter(adapter);

        PillTabBar bar = findViewById(R.id.pillTabBar);
        // 0xFF888888 is the fallback when the theme does not define the inactive tab attribute.
        int inactive = MaterialColors.getColor(this, R.attr.tabInactiveColor, 0xFF888888);
        bar.setup(
                new int[]{R.drawable.ic_home, R.drawable.ic_collections, R.drawable.ic_favorites},
                new String[]{"Home", "Collections", "Favorites"},
                new int[]{getColor(R.color.tab_home), getColor(R.color.tab_collections), getColor(R.color.tab_favorites)},
                inactive,
                index -> selectPageAndTab(bar, index)
        );
        viewPager.registerOnPageChangeCallback(new OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Page selections before any drag, tap or restore leave the bar unanimated.
                bar.select(position, tabsActive);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) tabsActive = true;
            }
        });

        // -1 marks that no tab was saved, so a fresh start leaves the bar's selection alone.
        int initialTab = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB, -1) : -1;
        if (initialTab >= 0) {
            tabsActive = true;
            // A restored tab is applied without animation.
            bar.select(initialTab, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PillTabBar bar = findViewById(R.id.pillTabBar);
        // The bar's current index is what setupViewPager reads back on recreation.
        if (bar != null) outState.putInt(KEY_TAB, bar.getSelected());
    }

    public void openCategoryWallpapers(Category category) {
        Intent intent = new Intent(this, CategoryWallpapersActivity.class);
        intent.putExtra("category_name", category.name());
        intent.putExtra("category_count", category.wallpaperCount());
        // Custom slide animations are set only on API 34 and later; older versions open the screen
        // with the default transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
        }
        startActivity(intent);
    }
}
