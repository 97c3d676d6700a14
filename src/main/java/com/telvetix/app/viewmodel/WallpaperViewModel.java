/*
 * Holds the wallpaper catalog, banners, featured banners, derived categories, favorites and the
 * popular list as LiveData, and persists most of them through PreferencesManager or local
 * SharedPreferences. setWallpapers is the main entry point: it copies the incoming list with
 * favorite flags taken from stored favorite IDs, then derives categories and the ordered favorites
 * list from that same snapshot. Category order uses the ranks filled in by setCategoryIcons, so
 * icons should be set before wallpapers for the order to apply. The popular list is wired lazily
 * by getPopularWallpapers and is rebuilt whenever the wallpapers or the popular IDs change.
 * Favorite order and popular IDs are stored as JSON string arrays under the key "ids" in their own
 * preference files.
 */
package com.telvetix.app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import com.telvetix.app.featuredbanners.FeaturedWallpapersAdapter;
import com.telvetix.app.managers.DataManager;
import com.telvetix.app.managers.PreferencesManager;
import com.telvetix.app.models.Banner;
import com.telvetix.app.models.Category;
import com.telvetix.app.models.CategoryInfo;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.popularwalls.PopularItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

public class WallpaperViewModel extends AndroidViewModel {

    private final MutableLiveData<List<Wallpaper>> wallpapers = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<Banner>> banners = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<Category>> categories = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<List<Wallpaper>> favoriteWallpapers = new MutableLiveData<>(new ArrayList<>());
    /**
     * Category name to rank, filled by setCategoryIcons in list order; names missing here sort
     * after every ranked name.
     */
    private final Map<String, Integer> categoryOrder = new HashMap<>();
    private final Map<String, String> categoryIcons = new HashMap<>();
    private final MutableLiveData<List<FeaturedWallpapersAdapter.BannerItem>> featuredWallpaperBanners = new MutableLiveData<>(new ArrayList<>());
    private final PreferencesManager preferencesManager;
    /**
     * Only setFeaturedWallpaperBanners sets this; restoring cached featured banners in
     * restoreFromStorage leaves it false.
     */
    private boolean bannersLoaded = false;

    // Popular wallpapers: IDs ordered by priority
    private final MutableLiveData<List<String>> popularIds = new MutableLiveData<>();
    /**
     * Has no sources and no value until getPopularWallpapers wires it to wallpapers and
     * popularIds.
     */
    private final MediatorLiveData<List<Wallpaper>> popularWallpapers = new MediatorLiveData<>();
    /**
     * Ensures the two sources are added only once, however often getPopularWallpapers is called.
     */
    private boolean popularWired = false;

    public WallpaperViewModel(Application application) {
        super(application);
        preferencesManager = PreferencesManager.getInstance(application);
    }

    /**
     * IDs absent from the map rank as Integer.MAX_VALUE, so unordered favorites go last; List.sort
     * is stable, so they keep their list order. Example: map {b:0, a:1} and list [a, b, c] sort to
     * [b, a, c].
     */
    public static int compareByFavoriteOrder(Map<String, Integer> map, Wallpaper wallpaper, Wallpaper other) {
        Integer orderA = map.get(wallpaper.getId());
        Integer orderB = map.get(other.getId());
        return Integer.compare(orderA != null ? orderA.intValue() : Integer.MAX_VALUE, orderB != null ? orderB.intValue() : Integer.MAX_VALUE);
    }

    /**
     * Delegates to the rank comparison; the case-insensitive name fallback applies only when that
     * returns zero.
     */
    public static int compareCategories(WallpaperViewModel wallpaperViewModel, Category category, Category category2) {
        int compareCategoryOrder = wallpaperViewModel.compareCategoryOrder(category, category2);
        return compareCategoryOrder != 0 ? compareCategoryOrder : category.name().compareToIgnoreCase(category2.name());
    }

    /**
     * Arguments are swapped so higher priority sorts first, e.g. priorities 2 and 5 give the 5
     * item before the 2 item.
     */
    public static int comparePopularItems(PopularItem popularItem, PopularItem other) {
        return Integer.compare(other.getPriority(), popularItem.getPriority());
    }

    /**
     * Listener bridge: the passed IDs are ignored because rebuildPopular reads the current value
     * of both LiveData sources.
     */
    public static void onPopularIdsChanged(WallpaperViewModel wallpaperViewModel, List<String> ids) {
        wallpaperViewModel.rebuildPopular();
    }

    /**
     * Same as above for the wallpapers source.
     */
    public static void onWallpapersChanged(WallpaperViewModel wallpaperViewModel, List<Wallpaper> wallpapers) {
        wallpaperViewModel.rebuildPopular();
    }

    /**
     * Counts wallpapers per non-empty category name, skipping null wallpapers and null or empty
     * names; a null list publishes an empty category list. Example: categories [Nature, City,
     * Nature] give Nature with count 2 and City with count 1, each with its first wallpaper's
     * image URL and any icon from categoryIcons.
     */
    private void extractCategoriesFromWallpapers(List<Wallpaper> wallpapers) {
        if (wallpapers == null) {
            categories.setValue(new ArrayList<>());
            return;
        }
        Map<String, Integer> categoryCounts = new HashMap<>();
        for (Wallpaper w : wallpapers) {
            String category = w != null ? w.getCategory() : null;
            if (category != null && !category.isEmpty()) {
                categoryCounts.merge(category, 1, Integer::sum);
            }
        }
        List<Category> categoryList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : categoryCounts.entrySet()) {
            String categoryName = entry.getKey();
            int count = entry.getValue();
            // getCategoryImageUrl rescans the whole list for each category, so the cost grows with
            // categories times wallpapers.
            categoryList.add(new Category(categoryName, getCategoryImageUrl(wallpapers, categoryName), count, categoryIcons.get(categoryName)));
        }
        categoryList.sort((a, b) -> compareCategories(this, a, b));
        categories.setValue(categoryList);
    }

    /**
     * Returns the image URL of the first wallpaper in the given category, or an empty string when
     * none matches.
     */
    private String getCategoryImageUrl(List<Wallpaper> wallpapers, String categoryName) {
        for (Wallpaper wallpaper : wallpapers) {
            if (wallpaper != null && categoryName.equals(wallpaper.getCategory())) {
                return wallpaper.getImageUrl();
            }
        }
        return "";
    }

    private static WallpaperViewModel instance;
    private static Application lastApplication;

    /**
     * Retrieves the existing singleton ViewModel instance tied to the given application.
     *
     * If a prior instance exists and was created for the same application, that instance is returned.
     * Otherwise a new instance is created, cached as the singleton for that application, and returned.
     *
     * @param application the application context used to create or validate the ViewModel instance
     * @return the singleton WallpaperViewModel associated with the provided application
     */
    public static WallpaperViewModel getInstance(Application application) {
        // Compares Application by reference; a different Application object replaces the cached
        // instance and its state.
        if (instance == null || lastApplication != application) {
            instance = new WallpaperViewModel(application);
            lastApplication = application;
        }
        return instance;
    }

    /**
     * Builds new Wallpaper objects so setting the favorite flag never changes the caller's
     * objects; null entries are dropped and the flag comes from membership in favoriteIds.
     */
    private static List<Wallpaper> copyWithFavorites(List<Wallpaper> wallpapers, Set<String> favoriteIds) {
        List<Wallpaper> wallpaperCopies = new ArrayList<>(wallpapers.size());
        for (Wallpaper wallpaper : wallpapers) {
            if (wallpaper != null) {
                Wallpaper wallpaperCopy = new Wallpaper(wallpaper.getId(), wallpaper.getTitle(), wallpaper.getImageUrl(), wallpaper.getThumbnailUrl(), wallpaper.getCategory(), wallpaper.getDownloads(), wallpaper.getResolution());
                wallpaperCopy.setFavorite(favoriteIds.contains(wallpaperCopy.getId()));
                wallpaperCopies.add(wallpaperCopy);
            }
        }
        return wallpaperCopies;
    }

    // Bind local lifecycle data to activity/fragment consumers.

    public LiveData<List<Wallpaper>> getWallpapers() {
        return wallpapers;
    }

    public LiveData<List<Banner>> getBanners() {
        return banners;
    }

    public LiveData<List<Category>> getCategories() {
        return categories;
    }

    public LiveData<List<Wallpaper>> getFavoriteWallpapers() {
        return favoriteWallpapers;
    }

    public LiveData<List<FeaturedWallpapersAdapter.BannerItem>> getFeaturedWallpaperBanners() {
        return featuredWallpaperBanners;
    }

    // Popular = intersection of popular_walls (priority-sorted) and the active wallpaper list.
    // Wired lazily on first request.
    public LiveData<List<Wallpaper>> getPopularWallpapers() {
        // The first call loads persisted popular IDs before adding sources, so the first rebuild
        // can already use them.
        if (!popularWired) {
            popularWired = true;
            popularIds.setValue(readPopularIds());
            // MediatorLiveData observes its sources only while it has active observers, so
            // rebuilds run once something observes the popular list.
            popularWallpapers.addSource(wallpapers, list -> onWallpapersChanged(this, list));
            popularWallpapers.addSource(popularIds, ids -> onPopularIdsChanged(this, ids));
        }
        return popularWallpapers;
    }

    /**
     * Reads preferences on every call rather than the in-memory popularIds.
     */
    public boolean hasPopularIds() {
        return !readPopularIds().isEmpty();
    }

    public boolean isBannersLoaded() {
        return bannersLoaded;
    }

    /**
     * Asks DataManager to refresh data; the callback is handed on to run when it is done.
     */
    public void refreshFromNetwork(Runnable callback) {
        DataManager.getInstance().refreshData(getApplication(), callback);
    }

    // Restores the cached state from preferences.

    public void restoreFromStorage() {
        // Restores featured banners, then wallpapers, then banners; a null or empty cached list
        // leaves the current value as it is. setWallpapers recomputes favorite flags from the
        // current favorite IDs and writes the wallpapers back to storage.
        List<Wallpaper> cachedWallpapers = preferencesManager.getPersistedWallpapers();
        List<Banner> cachedBanners = preferencesManager.getPersistedBanners();
        List<FeaturedWallpapersAdapter.BannerItem> cachedFeatured = preferencesManager.getPersistedFeaturedWallpapers();
        if (cachedFeatured != null && !cachedFeatured.isEmpty()) {
            featuredWallpaperBanners.setValue(cachedFeatured);
        }
        if (cachedWallpapers != null && !cachedWallpapers.isEmpty()) {
            setWallpapers(cachedWallpapers);
        }
        if (cachedBanners != null && !cachedBanners.isEmpty()) {
            setBanners(cachedBanners);
        }
    }

    /**
     * Returns whether the persisted PreferencesManager has any cached featured wallpaper banners.
     */
    public boolean hasCachedFeaturedBanners() {
        List<FeaturedWallpapersAdapter.BannerItem> cached = preferencesManager.getPersistedFeaturedWallpapers();
        return cached != null && !cached.isEmpty();
    }

    /**
     * Store banner data and persist it.
     */
    public void setBanners(List<Banner> bannerList) {
        // Copies the list so later changes to the caller's list don't alter the published value;
        // null becomes an empty list.
        List<Banner> bannerSnapshot = bannerList != null ? new ArrayList<>(bannerList) : new ArrayList<>();
        banners.setValue(bannerSnapshot);
        preferencesManager.persistBanners(bannerSnapshot);
    }

    /**
     * Store category icons and the order in which the categories are listed.
     */
    public void setCategoryIcons(List<CategoryInfo> icons) {
        // Both maps are cleared first, so names left out lose their rank and icon; existing
        // categories are not re-sorted here, only at the next setWallpapers.
        categoryIcons.clear();
        categoryOrder.clear();
        if (icons == null) {
            return;
        }
        int nextRank = 0;
        for (CategoryInfo info : icons) {
            if (info != null && info.name() != null) {
                // Ranks count only named entries, e.g. [X, null, Y] gives X rank 0 and Y rank 1; a
                // repeated name keeps the rank of its last occurrence.
                categoryOrder.put(info.name(), nextRank++);
                if (info.icon() != null) {
                    categoryIcons.put(info.name(), info.icon());
                }
            }
        }
    }

    private int compareCategoryOrder(Category first, Category second) {
        Integer firstRank = categoryOrder.get(first.name());
        Integer secondRank = categoryOrder.get(second.name());
        // Unranked names get Integer.MAX_VALUE, placing them after ranked ones; equal ranks fall
        // back to a case-insensitive name compare.
        int rankA = firstRank != null ? firstRank : Integer.MAX_VALUE;
        int rankB = secondRank != null ? secondRank : Integer.MAX_VALUE;
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        return first.name().compareToIgnoreCase(second.name());
    }

    /**
     * Store featured wallpaper banners and persist them.
     */
    public void setFeaturedWallpaperBanners(List<FeaturedWallpapersAdapter.BannerItem> bannerItems) {
        // The flag is set even for a null list, which is published and persisted as empty.
        bannersLoaded = true;
        List<FeaturedWallpapersAdapter.BannerItem> snapshot = bannerItems != null ? new ArrayList<>(bannerItems) : new ArrayList<>();
        featuredWallpaperBanners.setValue(snapshot);
        preferencesManager.persistFeaturedWallpapers(snapshot);
    }

    // Store a wallpapers list.

    public void setWallpapers(List<Wallpaper> wallpaperList) {
        // A null list is treated as empty, which clears wallpapers, categories and favorites and
        // persists the empty list.
        List<Wallpaper> incomingWallpapers = wallpaperList == null ? new ArrayList<>() : wallpaperList;
        Set<String> favoriteIds = preferencesManager.getFavorites();
        if (favoriteIds == null) {
            favoriteIds = new HashSet<>();
        }
        List<Wallpaper> snapshot = copyWithFavorites(incomingWallpapers, favoriteIds);
        // Publishes the wallpapers first, which rebuilds the popular list if it is wired and
        // observed, then derives categories and favorites from the same snapshot before
        // persisting.
        wallpapers.setValue(snapshot);
        extractCategoriesFromWallpapers(snapshot);
        updateFavoritesList(snapshot);
        preferencesManager.persistWallpapers(snapshot);
    }

    /**
     * Keeps only wallpapers flagged favorite and orders them by the stored favorite order.
     */
    private void updateFavoritesList(List<Wallpaper> allWallpapers) {
        if (allWallpapers == null) {
            favoriteWallpapers.setValue(new ArrayList<>());
            return;
        }
        List<Wallpaper> favorites = new ArrayList<>();
        for (Wallpaper w : allWallpapers) {
            if (w != null && w.isFavorite()) {
                favorites.add(w);
            }
        }
        // Sort by stored order
        List<String> order = readFavoriteOrder();
        // Maps each ID to its position; toggleFavoriteById inserts new favorites at index 0, so
        // the most recently added favorite comes first.
        Map<String, Integer> orderIndex = new HashMap<>();
        for (int i = 0; i < order.size(); i++) {
            orderIndex.put(order.get(i), i);
        }
        favorites.sort((a, b) -> compareByFavoriteOrder(orderIndex, a, b));
        favoriteWallpapers.setValue(favorites);
    }

    /**
     * Toggle a wallpaper's favorite state by its ID.
     */
    public void toggleFavoriteById(String wallpaperId) {
        // A null ID returns before any preference or LiveData change.
        if (wallpaperId == null) return;
        boolean didUpdate = false;

        // Update PreferencesManager
        preferencesManager.toggleFavorite(wallpaperId);
        // Reads the state back after toggling instead of assuming it was inverted.
        boolean nowFavorite = preferencesManager.isFavorite(wallpaperId);

        // Update favorite order
        List<String> order = readFavoriteOrder();
        // Removes the ID, then puts it at the front only if it is now a favorite. Example: order
        // [a, b]; toggling c on gives [c, a, b], toggling a off gives [b].
        order.remove(wallpaperId);
        if (nowFavorite) {
            order.add(0, wallpaperId);
        }
        writeFavoriteOrder(order);

        // Update the live wallpapers list
        List<Wallpaper> current = wallpapers.getValue();
        // The favorite order is written even when no wallpaper has this ID; the list is
        // republished only when a match is found.
        if (current != null) {
            ArrayList<Wallpaper> updatedList = new ArrayList<>(current.size());
            for (Wallpaper w : current) {

                if (w == null) {
                    continue;
                }

                if (Objects.equals(w.getId(), wallpaperId)) {

                    // A new object replaces the matched one so observers receive a changed
                    // instance; other elements are reused as they are.
                    Wallpaper updated =
                            new Wallpaper(
                                    w.getId(),
                                    w.getTitle(),
                                    w.getImageUrl(),
                                    w.getThumbnailUrl(),
                                    w.getCategory(),
                                    w.getDownloads(),
                                    w.getResolution()
                            );

                    updated.setFavorite(nowFavorite);
                    updatedList.add(updated);

                    didUpdate = true;

                } else {
                    updatedList.add(w);
                }
            }
            if (didUpdate) {

                // Persists before publishing; null entries were skipped while building
                // updatedList, so they are dropped from both.
                preferencesManager.persistWallpapers(updatedList);

                wallpapers.setValue(updatedList);

                updateFavoritesList(updatedList);
            }
        }
    }

    // ── Private Methods ──

    // --- Popular wallpapers helpers ---

    private List<String> readPopularIds() {
        List<String> ids = new ArrayList<>();
        // A missing key defaults to an empty JSON array, and a JSONException is swallowed, so
        // malformed data yields an empty or partial list instead of an exception.
        SharedPreferences prefs = getApplication().getSharedPreferences("popular_walls", Context.MODE_PRIVATE);
        String json = prefs.getString("ids", "[]");
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) ids.add(arr.getString(i));
        } catch (JSONException ignored) {}
        return ids;
    }

    /**
     * Intersects the popular IDs with the current wallpapers, keeping popular order. Example: IDs
     * [w3, w9, w1] with wallpapers w1 and w3 give [w3, w1]; w9 is skipped. A null source value
     * publishes an empty list.
     */
    private void rebuildPopular() {
        List<String> ids = popularIds.getValue();
        List<Wallpaper> allWallpapers = wallpapers.getValue();
        List<Wallpaper> result = new ArrayList<>();
        if (ids == null || allWallpapers == null) {
            popularWallpapers.setValue(result);
            return;
        }
        Map<String, Wallpaper> map = new HashMap<>();
        for (Wallpaper w : allWallpapers) {
            // If two wallpapers share an ID, the later one wins.
            if (w != null && w.getId() != null) map.put(w.getId(), w);
        }
        for (String id : ids) {
            Wallpaper w = map.get(id);
            if (w != null) result.add(w);
        }
        popularWallpapers.setValue(result);
    }

    // ── Favorite order storage (local SharedPreferences) ──

    private List<String> readFavoriteOrder() {
        List<String> order = new ArrayList<>();
        // Uses a preference file separate from the popular IDs but the same key name.
        SharedPreferences prefs = getApplication().getSharedPreferences("favorite_order", Context.MODE_PRIVATE);
        String json = prefs.getString("ids", "[]");
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) order.add(arr.getString(i));
        } catch (JSONException ignored) {}
        return order;
    }

    private void writeFavoriteOrder(List<String> order) {
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // the next readFavoriteOrder sees the new order.
        getApplication().getSharedPreferences("favorite_order", Context.MODE_PRIVATE).edit()
                .putString("ids", new JSONArray(order).toString()).apply();
    }

    // ── Public Methods (setters) ──

    public void setPopularItems(List<PopularItem> items) {
        // Drops null items, disabled items and items without a wallpaper ID, then sorts by
        // descending priority; the stable sort keeps input order among equal priorities.
        ArrayList<PopularItem> sorted = new ArrayList<>();
        if (items != null) {
            for (PopularItem it : items) {
                if (it == null || !it.isEnabled() || it.getWallpaperId() == null) continue;
                sorted.add(it);
            }
        }
        sorted.sort(WallpaperViewModel::comparePopularItems);
        ArrayList<String> ids = new ArrayList<>();
        for (PopularItem it : sorted) ids.add(it.getWallpaperId());
        // Triggers rebuildPopular if the list is wired; the IDs are also saved so the next lazy
        // wiring starts from them.
        popularIds.setValue(ids);
        // Persist IDs for the next start
        SharedPreferences prefs = getApplication().getSharedPreferences("popular_walls", Context.MODE_PRIVATE);
        prefs.edit().putString("ids", new JSONArray(ids).toString()).apply();
    }
}
