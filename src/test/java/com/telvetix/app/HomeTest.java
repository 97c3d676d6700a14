/*
 * Drives MainActivity and WallpaperViewModel against the catalogue served by Harness. Launched
 * screens are checked for grid tiles, tabs, category chips, the featured carousel, the popular row
 * and favourites, and the view model's derived lists are fed hand-built wallpapers. Each test
 * starts from Harness.setUp plus a null ViewModel singleton, so UI tests must call launch first;
 * launch also sets activity and vm for the helpers. Tiles are found through the fragments
 * ViewPager2 creates, and timed behaviour is stepped on Robolectric's fake looper clock with
 * idleFor and msUntil.
 */
package com.telvetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetix.app.activities.MainActivity;
import com.telvetix.app.activities.SearchActivity;
import com.telvetix.app.activities.SettingsActivity;
import com.telvetix.app.activities.WallpaperDetailActivity;
import com.telvetix.app.adapters.WallpaperAdapter;
import com.telvetix.app.managers.DataManager;
import com.telvetix.app.models.Banner;
import com.telvetix.app.models.Category;
import com.telvetix.app.models.CategoryInfo;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.popularwalls.PopularItem;
import com.telvetix.app.viewmodel.WallpaperViewModel;
import com.telvetix.app.views.ColorfulLoadingView;
import com.telvetix.app.views.PillTabBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The fixed screen size keeps layouts, page widths and the fake drag distance the same on every
 * run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {
    private MainActivity activity;
    private WallpaperViewModel vm;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // Dropping the cached view model makes getInstance build a new one, so no wallpapers,
        // favourites or banners survive from an earlier test.
        Harness.setStatic(WallpaperViewModel.class, "instance", null);
    }

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    private MainActivity launch(int tiles) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        vm = WallpaperViewModel.getInstance(activity.getApplication());
        // Waits until banners are loaded and no thread is running DataManager code. Checking
        // banners alone could return while a fetch is still posting its results.
        assertTrue(Harness.waitFor(() -> vm.isBannersLoaded() && !fetching()));
        idleFor(50);
        assertEquals(tiles, grid().getAdapter().getItemCount());
        return activity;
    }

    private static boolean fetching() {
        // Scans the stack of every live thread for a frame whose class name starts with
        // DataManager's name, which also covers its nested and anonymous classes such as
        // DataManager$1.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(DataManager.class.getName())));
    }

    private <T extends View> T page(int tab, int id) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // with default ids is the tab position, so "f0" is the home page. requireView throws if
        // that page has not been created yet.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView().findViewById(id);
    }

    private RecyclerView grid() {
        return page(0, R.id.wallpaperRecyclerView);
    }

    private static View item(RecyclerView rv, int pos) {
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String title(RecyclerView rv, int pos) {
        return ((TextView) item(rv, pos).findViewById(R.id.wallpaperTitle)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Takes id and category in pairs. For example, walls("c", "Nature") gives one wallpaper with
     * id c, c again as the second argument, image img-c and category Nature. An odd count of
     * arguments throws ArrayIndexOutOfBoundsException.
     */
    private static List<Wallpaper> walls(String... idCategory) {
        List<Wallpaper> list = new ArrayList<>();
        for (int i = 0; i < idCategory.length; i += 2) {
            list.add(new Wallpaper(idCategory[i], idCategory[i], "img-" + idCategory[i], "t", idCategory[i + 1], 0, "1x1"));
        }
        return list;
    }

    private static List<String> ids(List<Wallpaper> list) {
        List<String> ids = new ArrayList<>();
        for (Wallpaper w : list) ids.add(w.getId());
        return ids;
    }

    @Test
    public void launchShowsCatalogueAndClearsFavouritesOnlyOnFirstRun() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stale favourite is on disk before the first launch
        // reads preferences.
        app.getSharedPreferences("WallpaperAppPrefs", 0).edit().putStringSet("favorite_wallpapers", Set.of("w1")).commit();
        launch(3);
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Red Dunes", title(grid(), 0));
        assertTrue(vm.getFavoriteWallpapers().getValue().isEmpty());
        assertFalse(app.getSharedPreferences("WallpaperAppPrefs", 0).getBoolean("first_run", true));

        // The second launch reuses the same view-model singleton and preferences, so a favourite
        // added after the first run must survive it.
        vm.toggleFavoriteById("w2");
        launch(3);
        assertEquals(List.of("w2"), ids(vm.getFavoriteWallpapers().getValue()));
    }

    @Test
    public void pillBarAndSwipeSwitchTabsAndBackReturnsHomeThenCloses() {
        launch(3);
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        PillTabBar bar = activity.findViewById(R.id.pillTabBar);
        assertEquals(0, bar.getSelected());
        bar.getChildAt(2).performClick();
        assertTrue(Harness.waitFor(() -> pager.getCurrentItem() == 2));
        assertEquals(2, bar.getSelected());

        activity.getOnBackPressedDispatcher().onBackPressed();
        // One second of looper time lets the page-change animation finish before the position is
        // read.
        idleFor(1000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, bar.getSelected());
        pager.beginFakeDrag();
        // A drag of minus 70% of the width pulls the next page in past the halfway point, so the
        // pager settles on tab 1.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        idleFor(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getSelected());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idleFor(1000);
        assertEquals(0, pager.getCurrentItem());
        // Back from the home tab finishes the activity; from any other tab it only returns home.
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCatalogueShowsNoWallpapersMessage() {
        Harness.pointAt("missing.json");
        launch(0);
        idleFor(2000);
        TextView empty = page(0, R.id.emptyTextView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No wallpapers in Home", empty.getText().toString());
        assertEquals(View.GONE, grid().getVisibility());
    }

    @Test
    public void categoryChipFiltersGridAndTileOpensDetailWithFilteredList() {
        launch(3);
        RecyclerView chips = page(0, R.id.categoryChipsRecyclerView);
        assertEquals(3, chips.getAdapter().getItemCount());
        // Chip 2 is the third chip. With the served catalogue it narrows the grid from 3 tiles to
        // 2: Red Dunes and Blue Lake.
        item(chips, 2).findViewById(R.id.categoryChip).performClick();
        assertTrue(Harness.waitFor(() -> grid().getAdapter().getItemCount() == 2));
        assertEquals("Red Dunes", title(grid(), 0));
        assertEquals("Blue Lake", title(grid(), 1));
        // An empty search filter must keep the chip's category filter, so the count stays 2.
        // Filtering runs on a worker thread and the listener fires once results are published,
        // hence the wait.
        AtomicBoolean filtered = new AtomicBoolean();
        ((WallpaperAdapter) grid().getAdapter()).getFilter().filter("", count -> filtered.set(true));
        assertTrue(Harness.waitFor(filtered::get));
        assertEquals(2, grid().getAdapter().getItemCount());

        item(grid(), 1).performClick();
        Intent detail = nextStarted();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w2", ((Wallpaper) detail.getSerializableExtra("wallpaper")).getId());
        // The detail screen gets the ids of the filtered grid, w1 and w2, as its context list
        // rather than all three.
        assertEquals(List.of("w1", "w2"), detail.getStringArrayListExtra("wallpaper_context_ids"));

        item(chips, 0).findViewById(R.id.categoryChip).performClick();
        assertTrue(Harness.waitFor(() -> grid().getAdapter().getItemCount() == 3));
        assertEquals("Night Grid", title(grid(), 2));
    }

    @Test
    public void pullToRefreshFetchesCatalogueAgain() throws Exception {
        launch(3);
        vm.setWallpapers(new ArrayList<>());
        vm.setPopularItems(null);
        Harness.waitFor(() -> grid().getAdapter().getItemCount() == 0);
        SwipeRefreshLayout swipe = page(0, R.id.swipeRefresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling it
        // directly imitates a pull without a touch gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Set before the callback so the wait below can see the refresh turn the spinner off when
        // it finishes.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        assertTrue(Harness.waitFor(() -> !swipe.isRefreshing()));
        assertEquals(3, grid().getAdapter().getItemCount());
        assertEquals(List.of("w2", "w1"), ids(vm.getPopularWallpapers().getValue()));
    }

    @Test
    public void featuredCarouselOrdersAutoAdvancesAndOpensTargets() {
        launch(3);
        ViewPager2 carousel = page(0, R.id.featuredBannerPager);
        RecyclerView inner = (RecyclerView) carousel.getChildAt(0);
        // Animations run the looper's clock on while the launch's images load, at times past the
        // first slide, so the checks start once page 0 is shown again.
        msUntil(() -> carousel.getCurrentItem() == 0 && carousel.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                && inner.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(2, carousel.getAdapter().getItemCount());
        assertEquals(2, ((android.view.ViewGroup) page(0, R.id.featuredBannerIndicators)).getChildCount());
        assertEquals("Pick", ((TextView) item(inner, 0).findViewById(R.id.featuredTitle)).getText().toString());

        item(inner, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w1", ((Wallpaper) detail.getSerializableExtra("wallpaper")).getId());
        // A carousel banner opens detail with no context list, unlike grid and popular tiles.
        assertNull(detail.getStringArrayListExtra("wallpaper_context_ids"));

        carousel.setCurrentItem(1, false);
        idleFor(100);
        item(inner, 1).performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/", web.getDataString());

        // Syncs to the moment slide 0 reappears. The next wait then measures time spent on slide
        // 0, and the one after it time spent on slide 1.
        msUntil(() -> carousel.getCurrentItem() == 0);
        long toSecond = msUntil(() -> carousel.getCurrentItem() == 1);
        long toFirst = msUntil(() -> carousel.getCurrentItem() == 0);
        // The test expects about 3 s on the first slide and about 5 s on the second. msUntil steps
        // in 10 ms, so the bounds allow 20 ms early and 300 ms late.
        assertTrue(toSecond + " ms", toSecond >= 2980 && toSecond < 3300);
        assertTrue(toFirst + " ms", toFirst >= 4980 && toFirst < 5300);
    }

    @Test
    public void tileLoaderDotsBounceInTurn() {
        ColorfulLoadingView loader = new ColorfulLoadingView(RuntimeEnvironment.getApplication());
        loader.layout(0, 0, 100, 100);
        loader.startLoading();
        idleFor(100);
        Set<Float> heights = new HashSet<>();
        // The Canvas subclass only records each dot's centre y. More than one distinct value shows
        // the dots sit at different heights at that moment.
        loader.onDraw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                heights.add(cy);
            }
        });
        assertTrue(heights.size() > 1);
    }

    private static long msUntil(BooleanSupplier condition) {
        // Under Robolectric, SystemClock follows the fake looper clock, so the result is looper
        // time, not wall time.
        long start = SystemClock.uptimeMillis();
        // Takes at most 1000 steps of 10 ms. If the condition never holds, this returns about
        // 10000 without failing, and the caller gets that number rather than an error.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) idleFor(10);
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void popularRowShowsEnabledByPriorityAndOpensDetail() {
        launch(3);
        RecyclerView popular = page(0, R.id.popularRecyclerView);
        assertEquals(View.VISIBLE, page(0, R.id.popularSection).getVisibility());
        // Two of the served popular entries are shown, with w2 first. A tap opens detail with the
        // row's ids as its context list.
        assertEquals(2, popular.getAdapter().getItemCount());
        item(popular, 0).performClick();
        Intent detail = nextStarted();
        assertEquals("w2", ((Wallpaper) detail.getSerializableExtra("wallpaper")).getId());
        assertEquals(List.of("w2", "w1"), detail.getStringArrayListExtra("wallpaper_context_ids"));
    }

    @Test
    public void heartFavouritesTileAndFavoritesTabShowsIt() {
        launch(3);
        item(grid(), 2).findViewById(R.id.favoriteIcon).performClick();
        Harness.waitFor(() -> vm.getFavoriteWallpapers().getValue().size() == 1);
        assertTrue(vm.getWallpapers().getValue().get(2).isFavorite());
        ((PillTabBar) activity.findViewById(R.id.pillTabBar)).getChildAt(2).performClick();
        // The favourites page is created only after its tab is selected, so the wait also covers
        // fragment f2 appearing.
        assertTrue(Harness.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f2") != null
                && ((RecyclerView) page(2, R.id.favoriteRecyclerView)).getChildCount() == 1));
        assertEquals("Night Grid", title(page(2, R.id.favoriteRecyclerView), 0));
    }

    @Test
    public void searchAndSettingsIconsOpenTheirScreens() {
        launch(3);
        page(0, R.id.searchIcon).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        page(0, R.id.settingsIcon).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineRestartShowsSavedCatalogue() throws Exception {
        launch(3);
        // Clearing both singletons imitates a process restart, while the preferences written by
        // the first launch stay in place.
        Harness.setStatic(WallpaperViewModel.class, "instance", null);
        Harness.setStatic(com.telvetix.app.managers.PreferencesManager.class, "instance", null);
        Harness.pointAt("missing.json");
        WallpaperViewModel.getInstance(RuntimeEnvironment.getApplication()).setBanners(List.of(new Banner()));
        launch(3);
        assertEquals("Night Grid", title(grid(), 2));
        assertTrue(vm.getBanners().getValue().isEmpty());
        // The carousel still has two pages even though the banner list is empty.
        assertEquals(2, ((ViewPager2) page(0, R.id.featuredBannerPager)).getAdapter().getItemCount());
    }

    @Test
    public void categoriesCountOrderAndIcons() {
        vm = WallpaperViewModel.getInstance(RuntimeEnvironment.getApplication());
        // The entry with a null name must be ignored, and Minimal is listed with a null icon.
        vm.setCategoryIcons(Arrays.asList(new CategoryInfo("Nature", "forest"), new CategoryInfo(null, "x"),
                new CategoryInfo("Minimal", null)));
        // Pairs of id and category. g and h have an empty and a null category and must not form
        // categories.
        vm.setWallpapers(walls("a", "Cars", "b", "Minimal", "c", "Nature", "d", "Alpha", "e", "Nature",
                "f", "beta", "g", "", "h", null));
        List<Category> cats = vm.getCategories().getValue();
        List<String> names = new ArrayList<>();
        for (Category c : cats) names.add(c.name());
        // The expected order puts the names from the icon list first, in that list's order, then
        // the rest A to Z ignoring case, so beta comes before Cars.
        assertEquals(List.of("Nature", "Minimal", "Alpha", "beta", "Cars"), names);
        assertEquals(2, cats.get(0).wallpaperCount());
        assertEquals("img-c", cats.get(0).thumbnailUrl());
        assertEquals("forest", cats.get(0).icon());
        assertNull(cats.get(1).icon());
        assertEquals(1, cats.get(4).wallpaperCount());
    }

    @Test
    public void favouritesNewestFirst() {
        vm = WallpaperViewModel.getInstance(RuntimeEnvironment.getApplication());
        vm.setWallpapers(walls("w1", "N", "w2", "N", "w3", "M"));
        vm.toggleFavoriteById("w3");
        vm.toggleFavoriteById("w1");
        vm.toggleFavoriteById("w2");
        vm.toggleFavoriteById("w2");
        assertEquals(List.of("w1", "w3"), ids(vm.getFavoriteWallpapers().getValue()));
        vm.toggleFavoriteById("w3");
        // Removing and re-adding w3 makes it the newest favourite. Setting the same wallpapers
        // again must keep that order.
        vm.toggleFavoriteById("w3");
        vm.setWallpapers(walls("w1", "N", "w2", "N", "w3", "M"));
        assertEquals(List.of("w3", "w1"), ids(vm.getFavoriteWallpapers().getValue()));
    }

    @Test
    public void popularDropsDisabledMissingAndUnknownByPriority() {
        vm = WallpaperViewModel.getInstance(RuntimeEnvironment.getApplication());
        // Entries: w2 with priority 1 and no enabled flag, w1 with priority 9 and enabled, w3
        // disabled, ghost not in the catalogue, one entry without an id, and w4 with priority 3.
        List<PopularItem> items = new Gson().fromJson("[{\"wallpaperId\":\"w2\",\"priority\":1},"
                + "{\"wallpaperId\":\"w1\",\"priority\":9,\"enabled\":true},{\"wallpaperId\":\"w3\",\"priority\":5,\"enabled\":false},"
                + "{\"wallpaperId\":\"ghost\",\"priority\":7},{\"priority\":8},{\"wallpaperId\":\"w4\",\"priority\":3}]",
                new TypeToken<List<PopularItem>>() {}.getType());
        // An observer keeps this LiveData active while the inputs below change.
        vm.getPopularWallpapers().observeForever(list -> {});
        vm.setWallpapers(walls("w1", "N", "w2", "N", "w3", "M", "w4", "M"));
        vm.setPopularItems(items);
        // Highest priority first. A missing enabled flag counts as enabled, and the disabled,
        // unknown and id-less entries are dropped.
        assertEquals(List.of("w1", "w4", "w2"), ids(vm.getPopularWallpapers().getValue()));
    }

    @Test
    public void dataManagerFallsBackToSavedCatalogueOnBadOrEmptyFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Harness.pointAt("telvetix.json");
        // The first refresh loads the good catalogue, which the later failed refreshes fall back
        // to.
        refresh(app);
        for (String file : new String[]{"red.png", "empty.json"}) {
            Harness.setStatic(WallpaperViewModel.class, "instance", null);
            Harness.pointAt(file);
            // A banner planted first shows that each failed refresh still clears banners, while
            // three featured entries remain.
            WallpaperViewModel.getInstance(app).setBanners(List.of(new Banner()));
            refresh(app);
            vm = WallpaperViewModel.getInstance(app);
            assertEquals(file, List.of("w1", "w2", "w3"), ids(vm.getWallpapers().getValue()));
            assertTrue(file, vm.getBanners().getValue().isEmpty());
            assertEquals(file, 3, vm.getFeaturedWallpaperBanners().getValue().size());
        }
    }

    private static void refresh(Application app) {
        AtomicBoolean done = new AtomicBoolean();
        DataManager.getInstance().refreshData(app, () -> done.set(true));
        assertTrue(Harness.waitFor(done::get));
    }
}
