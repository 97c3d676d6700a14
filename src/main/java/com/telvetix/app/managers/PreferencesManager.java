/*
 * Stores user favorites and cached catalog data in one private SharedPreferences file. Favorites
 * are kept as a string set of wallpaper ids. Wallpapers, banners and featured banners are each
 * saved as a Gson JSON string under their own key. The persist methods remove the key when given a
 * null or empty list. The getters return an empty list when the key is missing, empty or fails to
 * parse, so callers never get null. DataManager writes wallpapers and featured banners here after
 * a successful fetch and reads them back as its offline fallback.
 */
package com.telvetix.app.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetix.app.featuredbanners.FeaturedWallpapersAdapter;
import com.telvetix.app.models.Banner;
import com.telvetix.app.models.Wallpaper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferencesManager {
    private static final String TAG = "PreferencesManager";
    private static final String PREF_NAME = "WallpaperAppPrefs";
    private static final String FAVORITES_KEY = "favorite_wallpapers";
    private static final String BANNERS_JSON_KEY = "persisted_banners";
    private static final String WALLPAPERS_JSON_KEY = "persisted_wallpapers";
    private static final String FEATURED_WALLPAPERS_KEY = "persisted_featured_wallpaper_banners";
    
    private final SharedPreferences preferences;
    private final Gson gson;
    private static PreferencesManager instance;
    
    private PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }
    
    /**
     * Synchronized so that first calls from the fetch thread and the main thread create only one
     * instance. Keeping the application context stops the singleton from holding an Activity.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context.getApplicationContext());
        }
        return instance;
    }

    public void clearAllFavorites() {
        preferences.edit().remove(FAVORITES_KEY).apply();
    }
    
    public Set<String> getFavorites() {
        // The set returned by SharedPreferences must not be modified, so callers get a copy they
        // can change freely.
        return new HashSet<>(preferences.getStringSet(FAVORITES_KEY, new HashSet<>()));
    }
    
    public List<Banner> getPersistedBanners() {
        String json = preferences.getString(BANNERS_JSON_KEY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            // The anonymous TypeToken subclass keeps the List element type that erasure would
            // lose, so Gson builds Banner objects rather than maps.
            Type type = new TypeToken<List<Banner>>(){}.getType();
            List<Banner> result = gson.fromJson(json, type);
            // A stored JSON null parses to null and is mapped to an empty list.
            return result == null ? new ArrayList<>() : result;
        } catch (Exception e) {
            // Unparseable data is deleted so the next read starts clean. The wallpapers getter
            // does the same, while the featured-banners getter only logs and keeps the entry.
            preferences.edit().remove(BANNERS_JSON_KEY).apply();
            return new ArrayList<>();
        }
    }
    
    public List<FeaturedWallpapersAdapter.BannerItem> getPersistedFeaturedWallpapers() {
        String json = preferences.getString(FEATURED_WALLPAPERS_KEY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            Type type = new TypeToken<List<FeaturedWallpapersAdapter.BannerItem>>(){}.getType();
            List<FeaturedWallpapersAdapter.BannerItem> result = gson.fromJson(json, type);
            return result != null ? result : new ArrayList<>();
        } catch (Exception e) {
            Log.e(TAG, "Error loading featured wallpapers", e);
            return new ArrayList<>();
        }
    }

    public List<Wallpaper> getPersistedWallpapers() {
        String json = preferences.getString(WALLPAPERS_JSON_KEY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            Type type = new TypeToken<List<Wallpaper>>(){}.getType();
            List<Wallpaper> result = gson.fromJson(json, type);
            return result == null ? new ArrayList<>() : result;
        } catch (Exception e) {
            Log.e(TAG, "Error loading persisted wallpapers", e);
            preferences.edit().remove(WALLPAPERS_JSON_KEY).apply();
            return new ArrayList<>();
        }
    }

    public boolean isFavorite(String wallpaperId) {
        // Reads the stored set without copying, since it is only queried.
        return preferences.getStringSet(FAVORITES_KEY, new HashSet<>()).contains(wallpaperId);
    }
    
    public void persistBanners(List<Banner> banners) {
        // An empty list deletes the key instead of writing "[]"; later reads return an empty list
        // either way.
        if (banners == null || banners.isEmpty()) {
            preferences.edit().remove(BANNERS_JSON_KEY).apply();
            return;
        }
        
        try {
            String json = gson.toJson(banners);
            // apply() writes asynchronously. A toJson failure is only logged and leaves the
            // previous value in place.
            preferences.edit().putString(BANNERS_JSON_KEY, json).apply();
        } catch (Exception e) {
            Log.e(TAG, "Error persisting banners", e);
        }
    }
    
    public void persistFeaturedWallpapers(List<FeaturedWallpapersAdapter.BannerItem> featuredBanners) {
        if (featuredBanners == null || featuredBanners.isEmpty()) {
            preferences.edit().remove(FEATURED_WALLPAPERS_KEY).apply();
            return;
        }
        
        try {
            String json = gson.toJson(featuredBanners);
            preferences.edit().putString(FEATURED_WALLPAPERS_KEY, json).apply();
        } catch (Exception e) {
            Log.e(TAG, "Error persisting featured wallpapers", e);
        }
    }

    public void persistWallpapers(List<Wallpaper> wallpapers) {
        if (wallpapers == null || wallpapers.isEmpty()) {
            preferences.edit().remove(WALLPAPERS_JSON_KEY).apply();
            return;
        }
        
        try {
            String json = gson.toJson(wallpapers);
            preferences.edit().putString(WALLPAPERS_JSON_KEY, json).apply();
        } catch (Exception e) {
            Log.e(TAG, "Error persisting wallpapers", e);
        }
    }

    public void toggleFavorite(String wallpaperId) {
        if (wallpaperId == null) return;
        
        // Works on a fresh copy, since the stored set must not be changed in place.
        Set<String> favorites = new HashSet<>(getFavorites());
        // A true result from remove means the id was present, so one call both tests and removes;
        // otherwise the id is added. Example: {a,b} toggled with b gives {a}, and toggled with c
        // gives {a,b,c}.
        if (favorites.remove(wallpaperId)) {
            // Removed from favorites
        } else {
            // Added to favorites
            favorites.add(wallpaperId);
        }
        
        preferences.edit().putStringSet(FAVORITES_KEY, favorites).apply();
    }
}
