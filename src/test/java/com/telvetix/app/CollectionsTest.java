/*
 * Robolectric tests that drive MainActivity's Collections and Favorites tabs, the
 * CategoryWallpapersActivity screen and WallpaperStatsRepository. Each test starts from
 * Harness.setUp and the WallpaperViewModel singleton fetched for the application, and tearDown
 * ends any activity the test built before Harness.tearDown runs. Helpers build a screen (tab,
 * show, categoryScreen), advance the main looper's virtual clock (idle), send synthetic touches,
 * push banner JSON straight into the view model and read back the labels of laid-out RecyclerView
 * rows. Started intents are taken from Robolectric's shadow of the activity, one per call to next.
 */
package com.telvetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetix.app.activities.CategoryWallpapersActivity;
import com.telvetix.app.activities.MainActivity;
import com.telvetix.app.adapters.CategoryAdapter;
import com.telvetix.app.data.WallpaperStatsRepository;
import com.telvetix.app.fragments.CollectionsFragment;
import com.telvetix.app.fragments.FavoriteFragment;
import com.telvetix.app.managers.DataManager;
import com.telvetix.app.models.Banner;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Collections tab (banner card, icon strip, category cards), Favorites tab, category screen, Firebase stats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CollectionsTest {
    /**
     * Whichever activity the current test built, kept so tearDown can run it through pause, stop
     * and destroy; it stays null in the tests that only use the repository or the adapter.
     */
    private ActivityController<?> controller;
    /**
     * Tests change what the screens show through this instance (setBanners, toggleFavoriteById),
     * so they rely on getInstance returning the object the screens observe.
     */
    private WallpaperViewModel vm;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        vm = WallpaperViewModel.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle before Harness.tearDown resets shared state, so nothing
        // from the screen runs into the next test.
        if (controller != null) controller.pause().stop().destroy();
        Harness.tearDown();
    }

    // ---- helpers ----

    /** Starts MainActivity, waits for both start-up fetches (onCreate and onResume), shows the tab. */
    private View tab(int index, Class<? extends Fragment> type) {
        // A one-element array lets the lambda increment a counter that it captures as effectively
        // final.
        int[] emissions = {0};
        // Attached before the activity exists so no emission from its start-up fetches is missed;
        // observeForever needs no lifecycle owner.
        vm.getBanners().observeForever(b -> emissions[0]++);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Counts emissions rather than testing the value, because a value check would already pass
        // after the first fetch. Asserting waitFor's result makes a timeout fail here rather than
        // at a later, less clear assertion.
        assertTrue(Harness.waitFor(() -> emissions[0] >= 3));
        return show(index, type);
    }

    private View show(int index, Class<? extends Fragment> type) {
        ((ViewPager2) controller.get().findViewById(R.id.viewPager)).setCurrentItem(index, false);
        // 50 ms of virtual time lets the page change and the fragment's first layout run before
        // its view is looked up.
        idle(50);
        // Matches by class among all attached fragments, not by pager position; the first match
        // wins, so this relies on one instance of each type being attached.
        for (Fragment f : ((MainActivity) controller.get()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs everything due in that span;
        // idle(0) runs only what is already due. Banner rotation in these tests is timed on this
        // virtual clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent next() {
        // Removes and returns the oldest queued started intent, or null when none is queued, so
        // each call consumes one start.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** Taps the banner image and returns the URI of the started intent, or null. */
    private String tapBanner(View root) {
        Intent i = tapIntent(root);
        return i == null ? null : i.getDataString();
    }

    private Intent tapIntent(View root) {
        root.findViewById(R.id.bannerImageView).performClick();
        // Runs click work posted to the main looper before the started intent is read.
        idle(0);
        return next();
    }

    private static void touch(View v, int action, float x) {
        // Down time 0, y fixed at 50 and no meta state; only x differs between down, move and up,
        // so every gesture built from this is purely horizontal.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 50, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void swipe(View v, float dx) {
        // A drag of dx pixels from x = 200: negative dx moves left (next banner), positive moves
        // right (previous).
        touch(v, MotionEvent.ACTION_DOWN, 200);
        touch(v, MotionEvent.ACTION_MOVE, 200 + dx);
        touch(v, MotionEvent.ACTION_UP, 200 + dx);
        idle(0);
    }

    private void setBanners(String json) {
        // The anonymous TypeToken subclass keeps the List<Banner> element type for Gson, which
        // also accepts the single-quoted JSON used throughout these tests. The parsed list
        // bypasses the network fetch entirely.
        vm.setBanners(new Gson().fromJson(json, new TypeToken<List<Banner>>() {}.getType()));
        // Lets observers posted to the main looper update the banner card before the caller taps
        // it.
        idle(0);
    }

    /** Texts of the given child id (0: the row itself) in the laid-out rows of a RecyclerView. */
    private static List<String> texts(View list, int id) {
        // Reads the RecyclerView's currently laid-out children in layout order; the 50 ms idle
        // first lets pending list updates bind.
        idle(50);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) out.add(label(((ViewGroup) list).getChildAt(i), id));
        return out;
    }

    private static String label(View row, int id) {
        // id 0 means the row view is itself a TextView, as the favourites chips are; otherwise the
        // child with that id is read. A view that is not a TextView throws ClassCastException.
        return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
    }

    private static View rowWithText(View list, int id, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (text.equals(label(row, id))) return row;
        }
        // Failing with the missing text makes a wrong list obvious in the test report.
        throw new AssertionError("no row " + text);
    }

    /**
     * Values are typed Object so a test can pass null, which Firebase stores as no value for that
     * key.
     */
    private static Map<String, Object> stat(Object views, Object downloads, String category) {
        Map<String, Object> m = new HashMap<>();
        m.put("views", views);
        m.put("downloads", downloads);
        m.put("category", category);
        return m;
    }

    private void loadCatalogue() {
        // Fetches the catalogue with no activity involved, for tests that open a screen directly.
        DataManager.getInstance().refreshData(RuntimeEnvironment.getApplication(), null);
        assertTrue(Harness.waitFor(() -> !vm.getWallpapers().getValue().isEmpty()));
    }

    private View categoryScreen(String name) {
        // Built the same way the icon strip's taps build it (checked in iconStripOpensCategory),
        // with the category under the category_name extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryWallpapersActivity.class)
                .putExtra("category_name", name);
        controller = Robolectric.buildActivity(CategoryWallpapersActivity.class, intent).setup();
        idle(50);
        // The category screen's views are looked up beneath this container.
        return controller.get().findViewById(R.id.fragment_container);
    }

    // ---- jobs ----

    /** Job 10: banner card rotates b1⇄b2 every 4 s, swipes step pages, tap opens the URL, Play links open the store. */
    @Test
    public void bannerCardRotatesSwipesAndOpensLinks() {
        // Page index 1 of the main pager is the Collections tab.
        View root = tab(1, CollectionsFragment.class);
        View image = root.findViewById(R.id.bannerImageView);
        assertEquals(View.VISIBLE, root.findViewById(R.id.bannerCardView).getVisibility());
        // The first fetched banner, b1, is clickable and opens example.org.
        assertEquals("https://example.org/", tapBanner(root));
        // Four seconds of virtual time is b1's display time, so the card moves on to b2.
        idle(4000);
        assertNull(tapBanner(root)); // b2 is not clickable
        // Another four seconds brings the rotation back round to b1.
        idle(4000);
        assertEquals("https://example.org/", tapBanner(root));
        swipe(image, -100); // left → next
        assertNull(tapBanner(root));
        swipe(image, 100); // right → previous
        assertEquals("https://example.org/", tapBanner(root));
        swipe(image, 100); // wraps back to the last
        assertNull(tapBanner(root));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registering the store package on the shadow package manager makes the Play link go to
        // the store app rather than the browser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // A single banner replaces the list, with a Play web link as its url.
        setBanners("[{'imageUrl':'http://127.0.0.1:8765/b1.png','durationMs':4000,'enabled':true,'clickable':true,"
                + "'action':'open_url','url':'https://play.google.com/store/apps/details?id=com.example.game'}]");
        Intent market = tapIntent(root);
        // The https Play link is rewritten to a market URI with the same id, and the intent is
        // limited to the store package.
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    /** Job 11: the icon strip lists the categories in catalogue order and a tap opens that category. */
    @Test
    public void iconStripOpensCategory() {
        View strip = tab(1, CollectionsFragment.class).findViewById(R.id.categoryChipsRecyclerView);
        // The strip's order is the catalogue's; Minimal holds one wallpaper and Nature two.
        assertEquals(Arrays.asList("Minimal", "Nature"), texts(strip, R.id.categoryName));
        rowWithText(strip, R.id.categoryName, "Nature").performClick();
        Intent i = next();
        // The tap starts CategoryWallpapersActivity with the tapped name as its extra.
        assertEquals(CategoryWallpapersActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Nature", i.getStringExtra("category_name"));
    }

    /** Job 12: category cards show count, summed Firebase views/downloads with K/M formatting; tap opens. */
    @Test
    public void categoryCardsShowCountsAndStatsAndOpen() {
        // Seeded before the tab starts so the cards' first stats load sees these values.
        Map<String, Object> stats = new HashMap<>();
        stats.put("w1", stat(12, 3, "Nature"));
        stats.put("w2", stat(1488, 996, "Nature"));
        stats.put("w3", stat(2_300_000, 0, "Minimal"));
        FirebaseDatabase.getInstance(Harness.STATS_URL).getReference("wallpaperStats").setValue(stats);
        // Worked sums: Nature views 12 + 1488 = 1500, shown as "1.5K", and downloads 3 + 996 =
        // 999, shown as is; Minimal has 2,300,000 views ("2.3M") and 0 downloads.
        View cards = tab(1, CollectionsFragment.class).findViewById(R.id.categoriesRecyclerView);
        assertEquals(Arrays.asList("Minimal", "Nature"), texts(cards, R.id.categoryName));
        // Counts come from the catalogue and are pluralised: one Minimal wallpaper, two Nature.
        assertEquals(Arrays.asList("1 wallpaper", "2 wallpapers"), texts(cards, R.id.categoryCount));
        assertEquals(Arrays.asList("2.3M", "1.5K"), texts(cards, R.id.categoryViews));
        assertEquals(Arrays.asList("0", "999"), texts(cards, R.id.categoryDownloads));
        rowWithText(cards, R.id.categoryName, "Minimal").performClick();
        assertEquals("Minimal", next().getStringExtra("category_name"));
    }

    /** Job 13: favourites newest first, chips of favourited categories only, unfavourite removes, empty state. */
    @Test
    public void favoritesTabListsChipsUnfavouritesAndEmptyState() {
        // Page index 2 is the Favorites tab.
        View root = tab(2, FavoriteFragment.class);
        View grid = root.findViewById(R.id.favoriteRecyclerView);
        // The empty-state text shows before anything is favourited.
        assertEquals(View.VISIBLE, root.findViewById(R.id.noFavoritesText).getVisibility());
        vm.toggleFavoriteById("w1");
        vm.toggleFavoriteById("w2");
        // Newest first: w2 (Blue Lake) was favourited after w1 (Red Dunes), so it leads.
        assertEquals(Arrays.asList("Blue Lake", "Red Dunes"), texts(grid, R.id.wallpaperTitle));
        // Chips are "All" plus the categories of favourited wallpapers only; Minimal is absent
        // because w3 is not favourited. The chip rows are TextViews, hence id 0.
        assertEquals(Arrays.asList("All", "Nature"), texts(root.findViewById(R.id.categoryChipsRecyclerView), 0));
        assertEquals(View.GONE, root.findViewById(R.id.noFavoritesText).getVisibility());

        // Tapping a row's heart unfavourites that wallpaper, and the grid drops it.
        rowWithText(grid, R.id.wallpaperTitle, "Blue Lake").findViewById(R.id.favoriteIcon).performClick();
        assertEquals(Arrays.asList("Red Dunes"), texts(grid, R.id.wallpaperTitle));
        rowWithText(grid, R.id.wallpaperTitle, "Red Dunes").findViewById(R.id.favoriteIcon).performClick();
        // Lets the visibility changes for the now empty list run before they are checked.
        idle(50);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.noFavoritesText).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.noFavoritesIcon).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.categoriesSection).getVisibility());
    }

    /** Job 14: category screen: "Latest" fetches the catalogue, count header, shuffle reorders the same tiles. */
    @Test
    public void categoryScreenLatestCountAndShuffle() {
        // No catalogue has been loaded yet, so the screen opens empty and shows its no-wallpapers
        // message.
        View root = categoryScreen("Nature");
        TextView empty = root.findViewById(R.id.noWallpapersText);
        assertEquals("No wallpapers in Nature", empty.getText().toString());
        // "Latest" triggers a fetch; the empty message hiding is the sign that tiles arrived.
        root.findViewById(R.id.sortLatestIcon).performClick();
        assertTrue(Harness.waitFor(() -> empty.getVisibility() == View.GONE));
        View grid = root.findViewById(R.id.wallpapersRecyclerView);
        List<String> first = texts(grid, R.id.wallpaperTitle);
        assertEquals(Arrays.asList("Red Dunes", "Blue Lake"), first);
        assertEquals("Nature", ((TextView) root.findViewById(R.id.headerCategoryTitle)).getText().toString());
        assertEquals("2 wallpapers", ((TextView) root.findViewById(R.id.headerCategoryCount)).getText().toString());

        // Shuffling is random, so it is repeated up to 30 times until the order changes, and each
        // shuffle must keep the same set of titles. With two tiles, any change is the reversed
        // order, which the final check expects.
        List<String> shuffled = first;
        for (int i = 0; i < 30 && shuffled.equals(first); i++) {
            root.findViewById(R.id.sortRandomIcon).performClick();
            shuffled = texts(grid, R.id.wallpaperTitle);
            assertEquals(new HashSet<>(first), new HashSet<>(shuffled));
        }
        assertEquals(Arrays.asList("Blue Lake", "Red Dunes"), shuffled);
    }

    // ---- rules ----

    /** Unknown category → no-wallpapers message, no count, no grid; names match ignoring case. */
    @Test
    public void categoryScreenUnknownAndCaseInsensitive() {
        // Loading the catalogue first means "Floral" is empty because no wallpaper has that
        // category, not because nothing was loaded.
        loadCatalogue();
        View root = categoryScreen("Floral");
        assertEquals("No wallpapers in Floral", ((TextView) root.findViewById(R.id.noWallpapersText)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.headerCategoryCount).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.wallpapersRecyclerView).getVisibility());
        // The first screen is ended before the second is built, because controller tracks only one
        // activity for tearDown.
        controller.pause().stop().destroy();
        // Lower-case "nature" still finds the two Nature wallpapers.
        root = categoryScreen("nature");
        assertEquals(Arrays.asList("Red Dunes", "Blue Lake"), texts(root.findViewById(R.id.wallpapersRecyclerView), R.id.wallpaperTitle));
    }

    /** A favourites chip filters the grid; when its last favourite goes, the selection falls back to "All". */
    @Test
    public void favoriteChipFilterFallsBackToAll() {
        View root = tab(2, FavoriteFragment.class);
        View grid = root.findViewById(R.id.favoriteRecyclerView);
        View chips = root.findViewById(R.id.categoryChipsRecyclerView);
        vm.toggleFavoriteById("w1");
        vm.toggleFavoriteById("w3");
        // w1 (Nature) and w3 (Minimal) give one chip per category after "All".
        assertEquals(Arrays.asList("All", "Minimal", "Nature"), texts(chips, 0));
        // Selecting Minimal narrows the grid to w3, Night Grid.
        rowWithText(chips, 0, "Minimal").performClick();
        assertEquals(Arrays.asList("Night Grid"), texts(grid, R.id.wallpaperTitle));
        // Unfavouriting w3 removes the Minimal chip; the selection falls back to "All", which
        // shows the remaining favourite, w1 (Red Dunes).
        vm.toggleFavoriteById("w3");
        assertEquals(Arrays.asList("All", "Nature"), texts(chips, 0));
        assertEquals(Arrays.asList("Red Dunes"), texts(grid, R.id.wallpaperTitle));
    }

    /** Each banner stays its own durationMs; touch pauses rotation; a hidden tab stops it; empty list hides the card. */
    @Test
    public void bannerRotationTimingPausesAndHides() {
        View root = tab(1, CollectionsFragment.class);
        View image = root.findViewById(R.id.bannerImageView);
        // Two banners of 1000 ms and 3000 ms replace the fetched ones, and banner a shows first.
        setBanners("[{'durationMs':1000,'enabled':true,'clickable':true,'action':'open_url','url':'https://a.example/','imageUrl':'http://127.0.0.1:8765/b1.png'},"
                + "{'durationMs':3000,'enabled':true,'clickable':true,'action':'open_url','url':'https://b.example/','imageUrl':'http://127.0.0.1:8765/b2.png'}]");
        // Timeline: a from 0 ms and b from 1000 ms; b keeps its 3000 ms, so it still shows at 3000
        // ms, and a returns at 4000 ms.
        idle(1000);
        assertEquals("https://b.example/", tapBanner(root));
        idle(2000);
        assertEquals("https://b.example/", tapBanner(root));
        idle(1000);
        assertEquals("https://a.example/", tapBanner(root));

        // A finger held down with no up pauses rotation: 5 s, longer than either duration, still
        // leaves a showing.
        touch(image, MotionEvent.ACTION_DOWN, 200);
        idle(5000);
        assertEquals("https://a.example/", tapBanner(root));
        touch(image, MotionEvent.ACTION_MOVE, 230); // past the touch slop, short of 48 dp
        touch(image, MotionEvent.ACTION_UP, 230);
        assertNull(next()); // a short drag neither steps nor taps
        assertEquals("https://a.example/", tapBanner(root));

        // Moving to page 0 hides the Collections page; 1.5 s there is longer than a's 1000 ms, yet
        // a still shows on return, so rotation does not advance while the tab is hidden.
        show(0, CollectionsFragment.class);
        idle(1500);
        show(1, CollectionsFragment.class);
        assertEquals("https://a.example/", tapBanner(root));

        // An empty list hides the whole banner card.
        setBanners("[]");
        assertEquals(View.GONE, root.findViewById(R.id.bannerCardView).getVisibility());
    }

    /** Only enabled + clickable + open_url (any case) + non-empty url opens; Play links fall back to the browser. */
    @Test
    public void bannerTapRules() {
        View root = tab(1, CollectionsFragment.class);
        // Image and duration shared by every case, so each case differs only in the tap
        // conditions.
        String base = "'imageUrl':'http://127.0.0.1:8765/b1.png','durationMs':4000,";
        // Each case breaks exactly one condition: disabled, clickable key absent (null), another
        // action, empty url.
        String[] ignored = {
                "'enabled':false,'clickable':true,'action':'open_url','url':'https://a.example/'",
                "'enabled':true,'action':'open_url','url':'https://a.example/'",
                "'enabled':true,'clickable':true,'action':'share','url':'https://a.example/'",
                "'enabled':true,'clickable':true,'action':'open_url','url':''"};
        for (String b : ignored) {
            setBanners("[{" + base + b + "}]");
            // The case string is the assertion message, naming which case failed.
            assertNull(b, tapBanner(root));
        }
        // The action matches regardless of case.
        setBanners("[{" + base + "'enabled':true,'clickable':true,'action':'OPEN_URL','url':'https://a.example/'}]");
        assertEquals("https://a.example/", tapBanner(root));
        String play = "https://play.google.com/store/apps/details?id=com.example.game";
        setBanners("[{" + base + "'enabled':true,'clickable':true,'action':'open_url','url':'" + play + "'}]");
        Intent browser = tapIntent(root); // no Play Store installed
        assertEquals(play, browser.getDataString());
        // The browser fallback keeps the https link and adds CATEGORY_BROWSABLE.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** Per-category sums of views/downloads; blank or missing categories skipped; names kept exact; live updates. */
    @Test
    public void categoryStatsSumsAndSkipsBlank() {
        // Worked sums: Nature is a (3, 1) plus b (5, downloads absent so 0) = (8, 1). The
        // lower-case "nature" stays a separate key at (7, 2), and d's blank and e's missing
        // category are left out.
        Map<String, Object> stats = new HashMap<>();
        stats.put("a", stat(3, 1, "Nature"));
        stats.put("b", stat(5, null, "Nature"));
        stats.put("c", stat(7, 2, "nature"));
        stats.put("d", stat(100, 100, " "));
        stats.put("e", stat(100, 100, null));
        FirebaseDatabase.getInstance(Harness.STATS_URL).getReference("wallpaperStats").setValue(stats);
        // Every delivery is recorded because the listener fires again on live changes; the
        // assertions read the latest one.
        List<Map<String, WallpaperStatsRepository.CategoryStats>> seen = new ArrayList<>();
        WallpaperStatsRepository repo = new WallpaperStatsRepository();
        repo.getCategoryStats(seen::add);
        idle(0);
        Map<String, WallpaperStatsRepository.CategoryStats> expected = new HashMap<>();
        expected.put("Nature", new WallpaperStatsRepository.CategoryStats(8, 1));
        expected.put("nature", new WallpaperStatsRepository.CategoryStats(7, 2));
        assertEquals(expected, seen.get(seen.size() - 1));
        // Incrementing d's views with category Minimal also writes that category onto d, so d's
        // 101 views and 100 downloads now count under Minimal.
        repo.incrementViewCount("d", "Minimal");
        idle(0);
        assertEquals(new WallpaperStatsRepository.CategoryStats(101, 100), seen.get(seen.size() - 1).get("Minimal"));
    }

    /** Counts: below 1000 as is, from 1000 "x.yK", from a million "x.yM". */
    @Test
    public void categoryCountFormatting() throws Exception {
        // formatCount is private, so it is reached by reflection.
        Method format = CategoryAdapter.class.getDeclaredMethod("formatCount", long.class);
        format.setAccessible(true);
        // Built with nulls; only formatCount is exercised.
        CategoryAdapter adapter = new CategoryAdapter(null, null);
        // Worked cases: 1500 / 1000 = 1.5, giving "1.5K"; 999,949 / 1000 = 999.949, giving
        // "999.9K"; 1,000,000 moves up to the M suffix.
        long[] in = {999, 1000, 1500, 999_949, 1_000_000, 2_300_000};
        String[] out = {"999", "1.0K", "1.5K", "999.9K", "1.0M", "2.3M"};
        for (int i = 0; i < in.length; i++) assertEquals(out[i], format.invoke(adapter, in[i]));
    }

    /** Increments: absent → 1, n → n+1, category written when non-blank; blank ids ignored. */
    @Test
    public void statsIncrements() {
        // w1 starts with 41 views, no downloads and the category Old.
        FirebaseDatabase.getInstance(Harness.STATS_URL).getReference("wallpaperStats")
                .setValue(Map.of("w1", stat(41, null, "Old")));
        WallpaperStatsRepository repo = new WallpaperStatsRepository();
        // w1 views go 41 → 42 and its category is overwritten with Nature.
        repo.incrementViewCount("w1", "Nature");
        // Two download increments with blank and null categories: downloads go absent → 1 → 2 and
        // the category stays Nature.
        repo.incrementDownloadCount("w1", " ");
        repo.incrementDownloadCount("w1", null);
        // w2 has no node yet: views go 0 → 1 and its category becomes Minimal.
        repo.incrementViewCount("w2", "Minimal");
        // A blank id writes nothing.
        repo.incrementViewCount(" ", "Minimal");
        idle(0);
        List<String> seen = new ArrayList<>();
        for (String id : new String[]{"w1", "w2"}) {
            // The callback receives views, downloads and category for one wallpaper.
            repo.getStats(id, (v, d, c) -> seen.add(v + "/" + d + "/" + c));
        }
        repo.getCategoryStats(stats -> seen.add("Minimal " + stats.get("Minimal")));
        idle(0);
        // Minimal now totals only w2 at (1, 0), since w1's category moved from Old to Nature.
        assertEquals(Arrays.asList("42/2/Nature", "1/0/Minimal",
                "Minimal " + new WallpaperStatsRepository.CategoryStats(1, 0)), seen);
    }
}
