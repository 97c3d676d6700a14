/*
 * Drives SearchActivity over the catalogue served by Harness and checks live title search, the
 * recent-searches list stored by RecentSearches, keyboard insets, popular category chips and
 * colour filtering through WallpaperColorIndex. UI tests call launch first, which waits for the
 * three served wallpapers, and then read results from the adapter's item list. type and tapColour
 * pump the main looper so the screen's responses land before the asserts. The last tests call
 * RecentSearches and the private classify method directly.
 */
package com.telvetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetix.app.activities.CategoryWallpapersActivity;
import com.telvetix.app.activities.SearchActivity;
import com.telvetix.app.adapters.WallpaperAdapter;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.utils.RecentSearches;
import com.telvetix.app.utils.WallpaperColorIndex;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
    }

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    private SearchActivity launch() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LiveData<List<Wallpaper>> data = WallpaperViewModel.getInstance(activity.getApplication()).getWallpapers();
        // The view model is shared, so the wait stops once its wallpaper list holds all three
        // served entries.
        assertTrue(Harness.waitFor(() -> data.getValue() != null && data.getValue().size() == 3));
        return activity;
    }

    private List<String> results() {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's item list, so results are known even when the list view is hidden.
        for (Wallpaper w : ((WallpaperAdapter) ((RecyclerView) activity.findViewById(R.id.searchRecyclerView))
                .getAdapter()).getItems()) ids.add(w.getId());
        return ids;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.searchEditText)).setText(text);
        // setText fires the field's text watchers at once, and idling the looper then runs
        // whatever they post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingSearchesTitlesAndSearchActionSavesRecent() {
        launch();
        // Upper case and a trailing space still match only Blue Lake, w2.
        type("LAKE ");
        assertEquals(Arrays.asList("w2"), results());
        assertEquals(View.VISIBLE, visibility(R.id.searchRecyclerView));
        assertEquals(View.GONE, visibility(R.id.searchEmptyText));
        type("zzz");
        assertEquals(Arrays.asList(), results());
        assertEquals(View.VISIBLE, visibility(R.id.searchEmptyText));
        ((EditText) activity.findViewById(R.id.searchEditText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action stores the query typed last, even though it found nothing.
        assertEquals(Arrays.asList("zzz"), new RecentSearches(activity).get());
        // Clearing the text brings back the header and recent block and hides the no-results
        // message.
        type("");
        assertEquals(View.GONE, visibility(R.id.searchEmptyText));
        assertEquals(View.VISIBLE, visibility(R.id.searchHeader));
        assertEquals(View.VISIBLE, visibility(R.id.recentBlock));
    }

    @Test
    public void keyboardLeavesBottomPaddingAtTheNavigationBar() {
        launch();
        View root = activity.findViewById(R.id.searchRoot);
        Insets nav = Insets.of(0, 0, 0, 48);
        WindowInsetsCompat.Builder insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.navigationBars(), nav)
                .setInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars(), nav);
        // Only the 48 px navigation bar inset is applied here, giving the padding to compare
        // against.
        ViewCompat.dispatchApplyWindowInsets(root, insets.build());
        int withoutKeyboard = root.getPaddingBottom();
        insets.setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 600));
        ViewCompat.dispatchApplyWindowInsets(root, insets.build());
        // Adding a 600 px keyboard inset must leave the bottom padding unchanged.
        assertEquals(withoutKeyboard, root.getPaddingBottom());
    }

    @Test
    public void recentRowsRunRemoveAndClear() {
        RecentSearches stored = new RecentSearches(RuntimeEnvironment.getApplication());
        // Added in this order, they are shown newest first: lake, dunes, night.
        for (String q : new String[] {"night", "dunes", "lake"}) stored.add(q);
        launch();
        ViewGroup list = activity.findViewById(R.id.recentList);
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick(); // "dunes"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dunes", ((EditText) activity.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(Arrays.asList("w1"), results());
        // Running a recent query moves it to the front of the stored list.
        assertEquals(Arrays.asList("dunes", "lake", "night"), stored.get());
        // Clearing the text rebuilds the rows in the new order, so child 1 is now lake.
        type("");
        assertEquals("dunes", ((TextView) list.getChildAt(0).findViewById(R.id.recentText)).getText().toString());
        list.getChildAt(1).findViewById(R.id.recentRemove).performClick(); // "lake"
        assertEquals(Arrays.asList("dunes", "night"), stored.get());
        assertEquals(2, list.getChildCount());
        activity.findViewById(R.id.clearRecent).performClick();
        assertEquals(Arrays.asList(), stored.get());
        assertEquals(View.GONE, visibility(R.id.recentBlock));
    }

    private View swatch(String name) {
        ArrayList<View> found = new ArrayList<>();
        // Swatches are found by content description. found.get(0) throws if no swatch carries that
        // name.
        activity.findViewById(R.id.colorGrid).findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private void tapColour(String name) {
        swatch(name).performClick();
        // Each tap is followed by a wait until indexing finishes and the spinner hides.
        assertTrue(Harness.waitFor(() -> visibility(R.id.indexProgress) != View.VISIBLE));
    }

    @Test
    public void colourSwatchesFilterByIndexedShare() throws Exception {
        // Emptying the COVERAGE map forces the first tap to build the index, which is why the
        // spinner shows.
        Field coverage = WallpaperColorIndex.class.getDeclaredField("COVERAGE");
        coverage.setAccessible(true);
        ((Map<?, ?>) coverage.get(null)).clear();
        launch();
        swatch("Green").performClick();
        assertEquals(View.VISIBLE, visibility(R.id.indexProgress));
        // The no-results message stays hidden while indexing runs.
        assertEquals(View.GONE, visibility(R.id.searchEmptyText));
        assertTrue(Harness.waitFor(() -> visibility(R.id.indexProgress) != View.VISIBLE));
        assertEquals(View.VISIBLE, visibility(R.id.searchEmptyText));
        assertEquals(Arrays.asList(), results());
        // Each pair is a colour name and the one wallpaper expected for it; Green matched none
        // above.
        String[][] expected = {{"Red", "w1"}, {"Blue", "w2"}, {"Black", "w3"}, {"White", "w3"}};
        for (String[] e : expected) {
            tapColour(e[0]);
            assertEquals(e[0], Arrays.asList(e[1]), results());
            assertEquals(View.GONE, visibility(R.id.searchEmptyText));
        }
        // A second tap on the selected White swatch clears the colour filter, hiding results and
        // showing the header again.
        tapColour("White");
        assertEquals(View.GONE, visibility(R.id.searchRecyclerView));
        assertEquals(View.VISIBLE, visibility(R.id.searchHeader));
    }

    @Test
    public void popularChipOpensCategoryScreen() {
        launch();
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.popularChips).findViewsWithText(found, "Nature", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryWallpapersActivity.class.getName(), started.getComponent().getClassName());
        // The chip's text travels as the category_name extra.
        assertEquals("Nature", started.getStringExtra("category_name"));
    }

    @Test
    public void recentSearchesDedupCapAndBlank() {
        RecentSearches recent = new RecentSearches(RuntimeEnvironment.getApplication());
        recent.add("Cats");
        recent.add("dogs");
        // Matches Cats ignoring case and surrounding spaces. It replaces that entry, trimmed and
        // lower-cased, at the front.
        recent.add(" cats ");
        // Blank and null entries are ignored.
        recent.add("   ");
        recent.add(null);
        assertEquals(Arrays.asList("cats", "dogs"), recent.get());
        // Nine more queries push the list past its cap of eight, so q9 down to q2 remain and cats,
        // dogs and q1 fall off.
        for (int i = 1; i <= 9; i++) recent.add("q" + i);
        List<String> list = recent.get();
        assertEquals(8, list.size());
        assertEquals("q9", list.get(0));
        assertEquals("q2", list.get(7));
    }

    @Test
    public void colourFamiliesByHsv() throws Exception {
        // classify is private and static and takes a colour int. Reflection reaches it, and invoke
        // boxes the result, which is compared as an Integer.
        Method classify = WallpaperColorIndex.class.getDeclaredMethod("classify", int.class);
        classify.setAccessible(true);
        // Each picker swatch lands in its own family; the swatch's index is the family bucket.
        int[] swatches = {0xFFE53935, 0xFFF57C00, 0xFF7CB342, 0xFF1E88E5, 0xFF8E24AA,
                0xFFFDD835, 0xFFEC407A, 0xFF26C6DA, 0xFF18181B, 0xFFE0E6ED};
        for (int i = 0; i < swatches.length; i++) {
            // The hex string labels a failure with the colour tried.
            assertEquals(Integer.toHexString(swatches[i]), i, classify.invoke(null, swatches[i]));
        }
        // colour -> bucket: dark red is Black, light grey White, mid grey / brown / grey red none,
        // pale red Pink, and the hue edges between families.
        int[][] cases = {
                {0xFF2A0000, 8}, {0xFFEEEEEE, 9}, {0xFF808080, -1}, {0xFF8B4513, -1}, {0xFF996666, -1},
                {0xFFFFAAAA, 6}, {hue(11), 0}, {hue(13), 1}, {hue(41), 1}, {hue(43), 5}, {hue(69), 5},
                {hue(71), 2}, {hue(164), 2}, {hue(166), 7}, {hue(199), 7}, {hue(201), 3}, {hue(259), 3},
                {hue(261), 4}, {hue(309), 4}, {hue(311), 6}, {hue(347), 6}, {hue(349), 0}};
        for (int[] c : cases) {
            assertEquals(Integer.toHexString(c[0]), c[1], classify.invoke(null, c[0]));
        }
    }

    /**
     * Full saturation and value leave hue as the only variable, so pairs such as hue(11) and
     * hue(13) sit on either side of a family edge.
     */
    private static int hue(float h) {
        return Color.HSVToColor(new float[] {h, 1f, 1f});
    }
}
