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
    private final Map<String, Integer> categoryOrder = new HashMap<>();
    private final Map<String, String> categoryIcons = new HashMap<>();
    private final MutableLiveData<List<FeaturedWallpapersAdapter.BannerItem>> featuredWallpaperBanners = new MutableLiveData<>(new ArrayList<>());
    private final PreferencesManager preferencesManager;
    private boolean bannersLoaded = false;

    // Popular wallpapers: IDs ordered by priority
    private final MutableLiveData<List<String>> popularIds = new MutableLiveData<>();
    private final MediatorLiveData<List<Wallpaper>> popularWallpapers = new MediatorLiveData<>();
    private boolean popularWired = false;

    public WallpaperViewModel(Application application) {
        super(application);
        preferencesManager = PreferencesManager.getInstance(application);
    }

    public static int compareByFavoriteOrder(HashMap map, Wallpaper wallpaper, Wallpaper other) {
        Integer orderA = (Integer) map.get(wallpaper.getId());
        Integer orderB = (Integer) map.get(other.getId());
        // Ids missing from the map rank as Integer.MAX_VALUE, so they sort after every ranked id.
        // With {a:0, b:1}, a and b come first and all other ids follow. A List sort is stable, so
        // unranked wallpapers keep their input order.
        return Integer.compare(orderA != null ? orderA.intValue() : Integer.MAX_VALUE, orderB != null ? orderB.intValue() : Integer.MAX_VALUE);
    }

    public static int compareCategories(WallpaperViewModel wallpaperViewModel, Category category, Category category2) {
        int compareCategoryOrder = wallpaperViewModel.compareCategoryOrder(category, category2);
        return compareCategoryOrder != 0 ? compareCategoryOrder : category.name().compareToIgnoreCase(category2.name());
    }

    public static int comparePopularItems(PopularItem popularItem, PopularItem other) {
        // The arguments are reversed so that higher priority sorts first. Priorities 5, 9, 1 come
        // out as 9, 5, 1.
        return Integer.compare(other.getPriority(), popularItem.getPriority());
    }

    public static void onPopularIdsChanged(WallpaperViewModel wallpaperViewModel, List wallpapers) {
        wallpaperViewModel.rebuildPopular();
    }

    public static void onWallpapersChanged(WallpaperViewModel wallpaperViewModel, List wallpapers) {
        wallpaperViewModel.rebuildPopular();
    }

    private void extractCategoriesFromWallpapers(List<Wallpaper> wallpapers) {
        if (wallpapers == null) {
            categories.setValue(new ArrayList());
            return;
        }
        HashMap category_counts = new HashMap();
        for (Wallpaper w : wallpapers) {
            String category = w != null ? w.getCategory() : null;
            // Null wallpapers and null or empty categories are not counted.
            if (category != null && !category.isEmpty()) {
                category_counts.merge(category, 1, (a, b) -> (Integer) a + (Integer) b);
            }
        }
        ArrayList category_list = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) category_counts.entrySet()) {
            String category2 = (String) entry.getKey();
            int i = (Integer) entry.getValue();
            // The count is the number of wallpapers in that category. The image is the first
            // matching wallpaper in list order, and the icon is null when none was set.
            category_list.add(new Category(category2, getCategoryImageUrl(wallpapers, category2), i, categoryIcons.get(category2)));
        }
        category_list.sort((a, b) -> compareCategories(this, (Category) a, (Category) b));
        categories.setValue(category_list);
    }

    private String getCategoryImageUrl(List<Wallpaper> wallpapers, String categoryName) {
        for (Wallpaper wallpaper : wallpapers) {
            if (wallpaper != null && categoryName.equals(wallpaper.getCategory())) {
                return wallpaper.getImageUrl();
            }
        }
        // In extractCategoriesFromWallpapers the name came from this same list, so a match is
        // found there.
        return "";
    }

    private static WallpaperViewModel instance;
    private static android.app.Application lastApplication;

    /**
     * Retrieves the existing singleton ViewModel instance tied to the given application.
     *
     * If a prior instance exists and was created for the same application, that instance is returned.
     * Otherwise a new instance is created, cached as the singleton for that application, and returned.
     *
     * @param application the application context used to create or validate the ViewModel instance
     * @return the singleton WallpaperViewModel associated with the provided application
     */
    public static WallpaperViewModel getInstance(android.app.Application application) {
        // A different Application object replaces the cached instance, and all state held by the
        // previous instance is discarded with it.
        if (instance == null || lastApplication != application) {
            instance = new WallpaperViewModel(application);
            lastApplication = application;
        }
        return instance;
    }

    private static List<Wallpaper> getWallpapers(List<Wallpaper> list, Set<String> set) {
        ArrayList wallpaper_copies = new ArrayList(list.size());
        for (Wallpaper wallpaper : list) {
            if (wallpaper != null) {
                // Each copy carries the seven constructor fields, and its favorite flag comes from
                // the id set, so the caller's objects are left untouched. Null entries are
                // dropped.
                Wallpaper wallpaper_copy = new Wallpaper(wallpaper.getId(), wallpaper.getTitle(), wallpaper.getImageUrl(), wallpaper.getThumbnailUrl(), wallpaper.getCategory(), wallpaper.getDownloads(), wallpaper.getResolution());
                wallpaper_copy.setFavorite(set.contains(wallpaper_copy.getId()));
                wallpaper_copies.add(wallpaper_copy);
            }
        }
        return wallpaper_copies;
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
        // The flag is set first, so the ids are loaded and the sources registered only on the
        // first call.
        if (!popularWired) {
            popularWired = true;
            popularIds.setValue(readPopularIds());
            popularWallpapers.addSource(wallpapers, list -> onWallpapersChanged(this, list));
            popularWallpapers.addSource(popularIds, ids -> onPopularIdsChanged(this, ids));
        }
        return popularWallpapers;
    }

    public boolean hasPopularIds() {
        // This reads preferences on every call and ignores the in-memory ids.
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
        List<Wallpaper> cachedWallpapers = preferencesManager.getPersistedWallpapers();
        List<Banner> cachedBanners = preferencesManager.getPersistedBanners();
        List<FeaturedWallpapersAdapter.BannerItem> cachedFeatured = preferencesManager.getPersistedFeaturedWallpapers();
        // Empty or missing caches are skipped so that current data is not replaced with nothing.
        // Restored wallpapers and banners pass through the setters and are persisted again.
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
        // A copy is stored so that later changes to the caller's list do not reach the stored
        // value. Null becomes an empty list.
        ArrayList banner_snapshot = bannerList != null ? new ArrayList(bannerList) : new ArrayList();
        banners.setValue(banner_snapshot);
        preferencesManager.persistBanners(banner_snapshot);
    }

    /**
     * Store category icons and the order in which the categories are listed.
     */
    public void setCategoryIcons(List<CategoryInfo> icons) {
        // Both maps are cleared before the null check, so passing null also erases the previous
        // icons and order.
        categoryIcons.clear();
        categoryOrder.clear();
        if (icons == null) {
            return;
        }
        int max_items_count = 0;
        for (CategoryInfo info : icons) {
            if (info != null && info.name() != null) {
                // The rank counts only entries that have a name, so skipped entries leave no gap.
                // A repeated name keeps its later index.
                categoryOrder.put(info.name(), max_items_count++);
                if (info.icon() != null) {
                    categoryIcons.put(info.name(), info.icon());
                }
            }
        }
    }

    private int compareCategoryOrder(Category first, Category second) {
        Integer first_rank = categoryOrder.get(first.name());
        Integer second_rank = categoryOrder.get(second.name());
        // Categories absent from categoryOrder rank last. Equal ranks fall back to a
        // case-insensitive name comparison, so with {Nature:0}, the categories Cars and Abstract
        // order as Nature, Abstract, Cars.
        int rank_a = first_rank != null ? first_rank : Integer.MAX_VALUE;
        int rank_b = second_rank != null ? second_rank : Integer.MAX_VALUE;
        if (rank_a != rank_b) {
            return Integer.compare(rank_a, rank_b);
        }
        return first.name().compareToIgnoreCase(second.name());
    }

    /**
     * Store featured wallpaper banners and persist them.
     */
    public void setFeaturedWallpaperBanners(List<FeaturedWallpapersAdapter.BannerItem> bannerItems) {
        // The flag is set even for null input. restoreFromStorage does not set it.
        bannersLoaded = true;
        ArrayList snapshot = bannerItems != null ? new ArrayList(bannerItems) : new ArrayList();
        featuredWallpaperBanners.setValue(snapshot);
        preferencesManager.persistFeaturedWallpapers(snapshot);
    }

    // Store a wallpapers list.

    public void setWallpapers(List<Wallpaper> wallpaperList) {
        List incoming_wallpapers = wallpaperList == null ? new ArrayList() : wallpaperList;
        Set<String> favorite_ids = preferencesManager.getFavorites();
        if (favorite_ids == null) {
            favorite_ids = new HashSet();
        }
        // The categories, the favorites and the persisted copy are all derived from this one
        // snapshot. A null input acts as an empty list.
        List<Wallpaper> snapshot = getWallpapers(incoming_wallpapers, favorite_ids);
        wallpapers.setValue(snapshot);
        extractCategoriesFromWallpapers(snapshot);
        updateFavoritesList(snapshot);
        preferencesManager.persistWallpapers(snapshot);
    }

    private void updateFavoritesList(List<Wallpaper> allWallpapers) {
        if (allWallpapers == null) {
            favoriteWallpapers.setValue(new ArrayList());
            return;
        }
        ArrayList favorites = new ArrayList();
        for (Wallpaper w : allWallpapers) {
            if (w != null && w.isFavorite()) {
                favorites.add(w);
            }
        }
        // Sort by stored order
        List<String> order = readFavoriteOrder();
        // If an id repeats in the stored order, its later index wins.
        HashMap order_index = new HashMap();
        for (int i = 0; i < order.size(); i++) {
            order_index.put(order.get(i), i);
        }
        favorites.sort((a, b) -> compareByFavoriteOrder(order_index, (Wallpaper) a, (Wallpaper) b));
        favoriteWallpapers.setValue(favorites);
    }

    /**
     * Toggle a wallpaper's favorite state by its ID.
     */
    public void toggleFavoriteById(String wallpaperId) {
        if (wallpaperId == null) return;
        boolean did_update = false;

        // 1. Update PreferencesManager
        preferencesManager.toggleFavorite(wallpaperId);
        // The state is read back after the toggle rather than assumed to have flipped.
        boolean now_fav = preferencesManager.isFavorite(wallpaperId);

        // 2. Update favorite order
        List<String> order = readFavoriteOrder();
        // Removing before adding puts the newest favorite first and stores each id once. An
        // unfavorited id is only removed.
        order.remove(wallpaperId);
        if (now_fav) {
            order.add(0, wallpaperId);
        }
        writeFavoriteOrder(order);

        // 3. Update the live wallpapers list
        List current = (List) wallpapers.getValue();
        if (current != null) {
            ArrayList<Wallpaper> updated_list = new ArrayList<>(current.size());
            for (Wallpaper w : (List<Wallpaper>) current) {

                if (w == null) {
                    continue;
                }

                // Only the matching entry is replaced with a fresh copy carrying the new flag. The
                // other entries are reused and null entries are dropped.
                if (Objects.equals(w.getId(), wallpaperId)) {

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

                    updated.setFavorite(now_fav);
                    updated_list.add(updated);

                    did_update = true;

                } else {
                    updated_list.add(w);
                }
            }
            // If the id is not in the current list, nothing is republished or persisted, although
            // the favorite state and order were already saved above.
            if (did_update) {

                preferencesManager.persistWallpapers(updated_list);

                wallpapers.setValue(updated_list);

                updateFavoritesList(updated_list);
            }
        }
    }

    // ── Private Methods ──

    // --- Popular wallpapers helpers ---

    private List<String> readPopularIds() {
        ArrayList ids = new ArrayList();
        SharedPreferences prefs = getApplication().getSharedPreferences("popular_walls", Context.MODE_PRIVATE);
        // A missing key defaults to an empty array. JSON that cannot be parsed also yields an
        // empty list.
        String json = prefs.getString("ids", "[]");
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) ids.add(arr.getString(i));
        } catch (JSONException ignored) {}
        return ids;
    }

    private void rebuildPopular() {
        List ids = (List) popularIds.getValue();
        List allWallpapers = (List) wallpapers.getValue();
        ArrayList result = new ArrayList();
        // If either input is missing, the result is an empty list.
        if (ids == null || allWallpapers == null) {
            popularWallpapers.setValue(result);
            return;
        }
        // If two wallpapers share an id, the later one wins.
        HashMap map = new HashMap();
        for (Wallpaper w : (List<Wallpaper>) allWallpapers) {
            if (w != null && w.getId() != null) map.put(w.getId(), w);
        }
        // The result follows the order of the ids. Ids with no matching wallpaper are skipped, and
        // a repeated id yields a repeated entry.
        for (String id : (List<String>) ids) {
            Wallpaper w = (Wallpaper) map.get(id);
            if (w != null) result.add(w);
        }
        popularWallpapers.setValue(result);
    }

    // ── Favorite order storage (local SharedPreferences) ──

    private List<String> readFavoriteOrder() {
        ArrayList order = new ArrayList();
        SharedPreferences prefs = getApplication().getSharedPreferences("favorite_order", Context.MODE_PRIVATE);
        String json = prefs.getString("ids", "[]");
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) order.add(arr.getString(i));
        } catch (JSONException ignored) {}
        return order;
    }

    private void writeFavoriteOrder(List<String> order) {
        // apply() writes asynchronously, but readFavoriteOrder sees the new order immediately.
        getApplication().getSharedPreferences("favorite_order", Context.MODE_PRIVATE).edit()
                .putString("ids", new JSONArray(order).toString()).apply();
    }

    // ── Public Methods (setters) ──

    public void setPopularItems(List<PopularItem> items) {
        ArrayList<PopularItem> sorted = new ArrayList<>();
        if (items != null) {
            for (PopularItem it : items) {
                // Null, disabled and id-less items are dropped before sorting.
                if (it == null || !it.isEnabled() || it.getWallpaperId() == null) continue;
                sorted.add(it);
            }
        }
        sorted.sort(WallpaperViewModel::comparePopularItems);
        ArrayList<String> ids = new ArrayList<>();
        for (PopularItem it : sorted) ids.add(it.getWallpaperId());
        popularIds.setValue(ids);
        // Persist IDs for the next start
        SharedPreferences prefs = getApplication().getSharedPreferences("popular_walls", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so readPopularIds in this process sees the new ids.
        prefs.edit().putString("ids", new JSONArray(ids).toString()).apply();
    }
}
