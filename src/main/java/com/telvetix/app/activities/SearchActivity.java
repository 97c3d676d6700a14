/*
 * Runs the wallpaper search screen, which filters the view model's loaded wallpapers either by a
 * title substring typed by the user or by a tapped color swatch, never both at once. Text edits,
 * swatch taps, recent-search rows and the back action all change either the query or
 * selectedColorIndex, then route through applyResults or showTextResults and finally updateMode.
 * When neither filter is active, updateMode hides the results grid and shows the header, popular
 * categories and recent searches instead. Color filtering depends on WallpaperColorIndex having
 * indexed the current wallpaper list, which is started lazily and tracked by colorIndexing.
 */
package com.telvetix.app.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.telvetix.app.R;
import com.telvetix.app.adapters.WallpaperAdapter;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.utils.EdgeToEdgeUtils;
import com.telvetix.app.utils.RecentSearches;
import com.telvetix.app.utils.WallpaperColorIndex;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import java.util.ArrayList;
import java.util.List;

import androidx.activity.OnBackPressedCallback;
import com.google.android.material.color.MaterialColors;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.shape.ShapeAppearanceModel;

public class SearchActivity extends BaseActivity {

    /**
     * Swatch fill colors; each position is also the color index passed to WallpaperColorIndex, and
     * COLOR_NAMES gives the spoken label for the same position, so both arrays must stay the same
     * length and order.
     */
    private static final int[] COLOR_VALUES = {
            0xFFE53935, 0xFFF57C00, 0xFF7CB342, 0xFF1E88E5, 0xFF8E24AA,
            0xFFFDD835, 0xFFEC407A, 0xFF26C6DA, 0xFF18181B, 0xFFE0E6ED
    };
    private static final String[] COLOR_NAMES =
            {"Red", "Orange", "Green", "Blue", "Purple", "Yellow", "Pink", "Cyan", "Black", "White"};

    private static final String[] POPULAR_CATEGORIES =
            {"Illustrations", "Scenic", "Nature", "Minimal", "Floral"};

    private WallpaperViewModel viewModel;
    private WallpaperAdapter adapter;
    private RecentSearches recent;

    private EditText searchEditText;
    private TextView emptyText;
    private RecyclerView recycler;
    private OnBackPressedCallback backCallback;

    private View searchHeader;
    private View recentSection;
    private View recentBlock;

    private LinearLayout recentList;

    private View indexProgress;

    private final List<View> colorChips = new ArrayList<>();

    /**
     * Position of the active swatch in COLOR_VALUES, or -1 when no color filter is applied; a
     * value of 0 or more counts as an active search in updateMode.
     */
    private int selectedColorIndex = -1;

    /**
     * Set only around programmatic setText("") calls so the text watcher does not treat them as
     * typing, which would reset selectedColorIndex and rerun the text search.
     */
    private boolean ignoreTextChange = false;

    /**
     * True from the start of an indexing run until it reports completion; it blocks a second run
     * and keeps the empty-results message hidden while matches may still be missing.
     */
    private boolean colorIndexing = false;

    /**
     * Copy of the recent queries currently drawn, compared in renderRecent to skip rebuilding
     * identical rows.
     */
    private List<String> shownRecent = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Use the theme attribute's color as the window background.
        TypedValue surfaceValue = new TypedValue();
        // resolveAttribute with resolveRefs true follows references, so surfaceValue.data holds
        // the final color when the attribute is found; otherwise the window background is left as
        // the theme set it.
        if (getTheme().resolveAttribute(com.google.android.material.R.attr.colorSurface, surfaceValue, true)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(surfaceValue.data));
        }

        setContentView(R.layout.activity_search);

        View searchRoot = findViewById(R.id.searchRoot);
        EdgeToEdgeUtils.applySystemBarInsets(searchRoot, true);

        viewModel = WallpaperViewModel.getInstance(getApplication());
        // If nothing is loaded yet, restore from storage and fall back to the network.
        List<Wallpaper> localWallpapers = viewModel.getWallpapers().getValue();
        // The list is read again right after restoreFromStorage, so the network refresh only
        // starts when restoring still leaves it null or empty; the empty callback means nothing
        // waits for the refresh here.
        if (localWallpapers == null || localWallpapers.isEmpty()) {
            viewModel.restoreFromStorage();
            List<Wallpaper> restored = viewModel.getWallpapers().getValue();
            if (restored == null || restored.isEmpty()) {
                viewModel.refreshFromNetwork(() -> {
                });
            }
        }
        recent = new RecentSearches(this);

        searchEditText = findViewById(R.id.searchEditText);
        emptyText = findViewById(R.id.searchEmptyText);
        recycler = findViewById(R.id.searchRecyclerView);

        recentSection = findViewById(R.id.recentSection);
        recentList = findViewById(R.id.recentList);
        recentBlock = findViewById(R.id.recentBlock);
        searchHeader = findViewById(R.id.searchHeader);
        indexProgress = findViewById(R.id.indexProgress);

        setupColorChips();
        setupPopularChips();

        findViewById(R.id.clearRecent).setOnClickListener(v -> {
            recent.clear();
            renderRecent();
        });

        // Two columns in portrait and four in landscape; the count is fixed at creation, so a
        // rotation that recreates the activity picks the new value.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int columns = isLandscape ? 4 : 2;
        recycler.setLayoutManager(new GridLayoutManager(this, columns));
        // Disable item change animations for search results.
        recycler.setItemAnimator(null);
        adapter = new WallpaperAdapter(new ArrayList<>(), this, true, new WallpaperAdapter.OnWallpaperClickListener() {
            @Override
            public void onFavoriteClick(Wallpaper wallpaper, int position) {
                viewModel.toggleFavoriteById(wallpaper.getId());
            }

            @Override
            public void onWallpaperClick(Wallpaper wallpaper) {
                // Records whatever is in the search box, which is empty when the result came from
                // a color filter.
                recent.add(searchEditText.getText().toString());
                // Passes the adapter's current result list so the detail screen works on the same
                // filtered set the user tapped from.
                WallpaperDetailActivity.start(SearchActivity.this, wallpaper, adapter.getItems());
            }
        });
        recycler.setAdapter(adapter);

        // New data only refreshes results while a filter is active; in browse mode the grid is
        // hidden and left empty.
        viewModel.getWallpapers().observe(this, list -> {
            if (selectedColorIndex >= 0 || !TextUtils.isEmpty(searchEditText.getText())) {
                applyResults();
            }
        });

        // Search as the user types.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ignoreTextChange) {
                    return;
                }
                // Typing drops any color filter, so a swatch and a text query are never applied
                // together.
                if (selectedColorIndex >= 0) {
                    selectedColorIndex = -1;
                    updateColorChipStyles();
                }
                showTextResults();
                // Jumps back to the first result because the list contents were just replaced.
                recycler.scrollToPosition(0);
                updateMode();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Keyboard "Search" action records the query as a recent search.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                recent.add(searchEditText.getText().toString());
                hideKeyboard(searchEditText);
                return true;
            }
            return false;
        });

        // While a search is active, system back clears it instead of leaving the screen.
        backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                clearSearch();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Routes the on-screen back arrow through the dispatcher so it behaves exactly like system
        // back, including clearing an active search.
        findViewById(R.id.backIcon).setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        updateMode();
    }

    /**
     * Toggles the color filter for the tapped swatch; tapping the selected swatch again clears it.
     * The color index is built on first use.
     */
    private void onColorSelected(int index) {
        // Example: with swatch 3 selected, tapping 3 gives -1 (off) and tapping 5 gives 5.
        selectedColorIndex = (selectedColorIndex == index) ? -1 : index;
        // The guard must wrap setText, otherwise the watcher would reset the index just chosen
        // above back to -1.
        ignoreTextChange = true;
        searchEditText.setText("");
        ignoreTextChange = false;
        hideKeyboard(searchEditText);
        updateColorChipStyles();

        // Indexing is only started when a color was turned on, not when it was toggled off.
        if (selectedColorIndex >= 0) {
            ensureColorIndex();
        }
        // Renders immediately even while indexing runs; onColorIndexDone renders again once the
        // index is ready.
        applyResults();
    }

    /**
     * Starts building the color index for the loaded wallpapers unless it is already built or
     * being built.
     */
    private void ensureColorIndex() {
        if (colorIndexing) {
            return;
        }
        List<Wallpaper> pool = allWallpapers();
        // Skips work when the current pool is already indexed, so reselecting a color after the
        // first run renders straight from the existing index.
        if (WallpaperColorIndex.isIndexed(pool)) {
            return;
        }
        colorIndexing = true;
        indexProgress.setVisibility(View.VISIBLE);
        WallpaperColorIndex.index(getApplicationContext(), pool,
                completed -> onColorIndexDone(completed));
    }

    /**
     * Hides the progress indicator and re-renders color results once indexing has completed.
     */
    private void onColorIndexDone(boolean completed) {
        // Avoids touching views of a destroyed activity, and leaves the progress indicator and
        // flag as they are when the run did not complete.
        if (isDestroyed() || !completed) {
            return;
        }
        colorIndexing = false;
        indexProgress.setVisibility(View.INVISIBLE);
        // Re-renders only if a color is still selected, since the user may have cleared or
        // switched to text while indexing ran.
        if (selectedColorIndex >= 0) {
            applyResults();
        }
    }

    /**
     * Shows the results list while a search is active, otherwise the search header and recent
     * searches.
     */
    private void updateMode() {
        boolean searching = selectedColorIndex >= 0 || !TextUtils.isEmpty(searchEditText.getText());
        // Keeps the back callback in step with the visible mode on every state change.
        backCallback.setEnabled(searching);
        searchHeader.setVisibility(searching ? View.GONE : View.VISIBLE);
        recycler.setVisibility(searching ? View.VISIBLE : View.GONE);
        recentSection.setVisibility(searching ? View.GONE : View.VISIBLE);
        if (!searching) {
            emptyText.setVisibility(View.GONE);
        }
        // Called on every mode change; renderRecent skips the rebuild itself when the list has not
        // changed.
        renderRecent();
    }

    /**
     * Returns an empty list rather than null when nothing has loaded, so callers can iterate
     * without checks.
     */
    private List<Wallpaper> allWallpapers() {
        List<Wallpaper> list = viewModel.getWallpapers().getValue();
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Shows matching results for the active filter (color or text), ordered so the highest color
     * coverage comes first, and toggles the empty state.
     */
    private void applyResults() {
        if (selectedColorIndex >= 0) {
            List<Wallpaper> results = new ArrayList<>();
            for (Wallpaper wallpaper : allWallpapers()) {
                if (wallpaper != null
                        && WallpaperColorIndex.matches(wallpaper.getId(), selectedColorIndex)) {
                    results.add(wallpaper);
                }
            }
            // Sorted after filtering, so only matching wallpapers are compared.
            results.sort(this::compareByCoverage);
            adapter.replaceWallpapers(results);
            // While indexing is still running an empty list is expected, so the empty message
            // waits until colorIndexing is cleared.
            emptyText.setVisibility(results.isEmpty() && !colorIndexing
                    ? View.VISIBLE : View.GONE);
        } else {
            // With no color selected the text query decides the results, including an empty query
            // that clears the grid.
            showTextResults();
        }
        // Runs after every results update so visibility, back handling and recent rows match the
        // new filter state.
        updateMode();
    }

    /** Sorts color matches so a higher proportion of the selected color ranks first. */
    private int compareByCoverage(Wallpaper a, Wallpaper b) {
        int coverageA = WallpaperColorIndex.coverage(a.getId(), selectedColorIndex);
        int coverageB = WallpaperColorIndex.coverage(b.getId(), selectedColorIndex);
        // Arguments are swapped to sort descending: with coverage 40 for a and 70 for b,
        // Integer.compare(70, 40) is positive, so b is placed before a.
        return Integer.compare(coverageB, coverageA);
    }

    /** Adds one color swatch per palette entry to the color grid. */
    private void setupColorChips() {
        GridLayout colorGrid = findViewById(R.id.colorGrid);
        for (int i = 0; i < COLOR_VALUES.length; i++) {
            final int index = i;
            View chip = new View(this);
            // A zero width with column weight 1 makes the grid split each row's width evenly
            // across the swatches.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = dpToPx(32);
            params.setMargins(0, 0, dpToPx(8), dpToPx(10));
            chip.setLayoutParams(params);
            chip.setContentDescription(COLOR_NAMES[index]);
            // The loop variable is copied into the final index so each listener keeps its own
            // swatch position.
            chip.setOnClickListener(v -> onColorSelected(index));
            colorGrid.addView(chip);
            colorChips.add(chip);
        }
        // Draws the initial fills, with no ring since selectedColorIndex starts at -1.
        updateColorChipStyles();
    }

    // Popular categories ----------------------------------------------

    /** Builds the chip-styled shortcuts to suggested categories shown when no search is active. */
    private void setupPopularChips() {
        ChipGroup popularChips = findViewById(R.id.popularChips);
        ColorStateList bgList = ColorStateList.valueOf(getColor(R.color.search_bar_bg));
        ColorStateList strokeList = ColorStateList.valueOf(getColor(R.color.search_bar_stroke));
        for (String category : POPULAR_CATEGORIES) {
            Chip chip = new Chip(this);
            chip.setText(category);
            chip.setTextSize(14f);
            // The text color is resolved from the chip's own theme attribute so it follows light
            // and dark surfaces.
            chip.setTextColor(MaterialColors.getColor(chip, com.google.android.material.R.attr.colorOnSurface));
            chip.setChipBackgroundColor(bgList);
            chip.setChipStrokeColor(strokeList);
            chip.setChipStrokeWidth(dpToPx(0.7f));
            ShapeAppearanceModel.Builder shape = chip.getShapeAppearanceModel().toBuilder();
            shape.setAllCornerSizes(dpToPx(20));
            chip.setShapeAppearanceModel(shape.build());
            chip.setChipMinHeight(dpToPx(34));
            // Not checkable and without ripple, so each chip acts as a plain link that opens the
            // category screen with the category name in the "category_name" extra.
            chip.setCheckable(false);
            chip.setRippleColor(null);
            chip.setOnClickListener(v -> {
                Intent intent = new Intent(this, CategoryWallpapersActivity.class);
                intent.putExtra("category_name", category);
                startActivity(intent);
            });
            popularChips.addView(chip);
        }
    }

    /** Resets the search query and color filter, then returns to the normal browse mode. */
    private void clearSearch() {
        selectedColorIndex = -1;
        // Same guard as in onColorSelected so clearing the box does not rerun the text search
        // mid-reset.
        ignoreTextChange = true;
        searchEditText.setText("");
        ignoreTextChange = false;
        searchEditText.clearFocus();
        hideKeyboard(searchEditText);
        updateColorChipStyles();
        // With the color cleared this falls through to showTextResults with an empty query,
        // emptying the grid, and updateMode then returns to browse mode and disables the back
        // callback.
        applyResults();
    }

    // Text search -----------------------------------------------------

    /**
     * Filters client-side by title: a wallpaper matches when its title contains the whole query
     * (matching is case-insensitive). Blank queries show nothing.
     */
    private void showTextResults() {
        // The query is trimmed and lowercased once; example: " Sun " becomes "sun" and matches the
        // title "Sunset Hills".
        String query = searchEditText.getText().toString().trim().toLowerCase();
        List<Wallpaper> filtered = new ArrayList<>();

        if (!query.isEmpty()) {
            for (Wallpaper wallpaper : allWallpapers()) {
                if (wallpaper != null && wallpaper.getTitle() != null) {
                    String title = wallpaper.getTitle().toLowerCase();
                    if (title.contains(query)) {
                        filtered.add(wallpaper);
                    }
                }
            }
        }

        adapter.replaceWallpapers(filtered);
        // The empty message appears only for a non-blank query with no matches, never for a blank
        // box.
        emptyText.setVisibility(query.isEmpty() || !filtered.isEmpty()
                ? View.GONE : View.VISIBLE);
    }

    /** Rings the active color swatch and keeps the rest as plain solid swatches. */
    private void updateColorChipStyles() {
        for (int i = 0; i < colorChips.size(); i++) {
            View chip = colorChips.get(i);
            // A fresh drawable per swatch on every call, so a previously selected swatch loses its
            // ring without extra bookkeeping.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(COLOR_VALUES[i]);
            drawable.setCornerRadius(dpToPx(16));
            if (i == selectedColorIndex) {
                drawable.setStroke(dpToPx(3), MaterialColors.getColor(chip, com.google.android.material.R.attr.colorOnSurface));
            }
            chip.setBackground(drawable);
        }
    }

    // Recent searches -------------------------------------------------

    /** Rebuilds the recent-search rows (at most five) unless the shown list is unchanged. */
    private void renderRecent() {
        List<String> all = recent.get();
        // Copies at most the first five entries into a new list so shownRecent does not share
        // storage with the list returned by recent.get().
        List<String> items = new ArrayList<>(all.subList(0, Math.min(all.size(), 5)));

        recentBlock.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);

        // The child-count check forces a rebuild if the drawn rows no longer match the stored
        // list, even when the strings are equal.
        if (items.equals(shownRecent) && recentList.getChildCount() == items.size()) {
            return;
        }

        shownRecent = items;
        recentList.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (String query : items) {
            View row = inflater.inflate(R.layout.item_recent_searches, recentList, false);
            ((TextView) row.findViewById(R.id.recentText)).setText(query);

            row.setOnClickListener(v -> {
                // Setting the text fires the watcher, since ignoreTextChange is false, which runs
                // the text search and switches to results mode.
                searchEditText.setText(query);
                searchEditText.setSelection(query.length());
                recent.add(query);
            });

            row.findViewById(R.id.recentRemove).setOnClickListener(v -> {
                recent.remove(query);
                // Rebuilds immediately because the removed query changes the list the
                // short-circuit check compares against.
                renderRecent();
            });

            recentList.addView(row);
        }
    }

    // Helpers ---------------------------------------------------------

    /** Hides the soft keyboard through the insets controller matching the running API level. */
    private void hideKeyboard(EditText editText) {
        WindowCompat.getInsetsController(getWindow(), editText).hide(WindowInsetsCompat.Type.ime());
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel; example: at density 2.75, 0.7 dp gives 1.925 and becomes 2
        // px, and 32 dp becomes 88 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

}
