/*
 * Loads the wallpaper catalog from a remote JSON document on a background thread and publishes it
 * to the shared WallpaperViewModel on the main thread. refreshData starts a new single-thread
 * executor whose one task is refreshInBackground. That task fetches and parses the JSON. If the
 * parsed wallpaper list is non-empty, it saves wallpapers and featured banners through
 * PreferencesManager and posts populateFetched. On any failure, empty body or empty wallpaper
 * list, it posts populatePersisted with the lists saved by an earlier successful fetch; either way
 * onComplete runs on the main thread after the view model is filled.
 */
package com.telvetix.app.managers;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvetix.app.featuredbanners.FeaturedWallpapersAdapter;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.models.WallpaperData;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataManager {
    // Singleton instance
    private static DataManager instance;
    
    // Private constructor
    private DataManager() {}

    /**
     * Fills the view model from saved data. Banners are reset to an empty list, and category icons
     * and popular items are not touched, so they keep whatever the view model already held.
     */
    private static void populatePersisted(Application app, List<Wallpaper> persistedWallpapers, List<FeaturedWallpapersAdapter.BannerItem> persistedFeaturedBanners, Runnable onComplete) {
        WallpaperViewModel viewModel = WallpaperViewModel.getInstance(app);
        
        if (!persistedWallpapers.isEmpty()) {
            viewModel.setWallpapers(persistedWallpapers);
        } else {
            viewModel.setWallpapers(new ArrayList<>());
        }
        
        viewModel.setBanners(new ArrayList<>());
        viewModel.setFeaturedWallpaperBanners(persistedFeaturedBanners);

        if (onComplete != null) {
            onComplete.run();
        }
    }

    private String loadJSONFromUrl() {
        StringBuilder json = new StringBuilder();
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // A system property value replaces the default URL. Appending "?t=" plus the current
            // milliseconds makes each request URL distinct, so no cache along the way can answer
            // with an older copy.
            String urlString = System.getProperty("telvetix.catalog.url", "https://res.cloudinary.com/YOUR_CLOUD_NAME/raw/upload/telvetix.json") + "?t=" + System.currentTimeMillis();
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(20000); // 20 seconds
            connection.setReadTimeout(20000);
            connection.setUseCaches(false); // Disable caching
            
            connection.connect();
            
            // A non-success HTTP status makes getInputStream throw, which reaches the catch and
            // yields null.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped when joining; whitespace between JSON tokens is not
                // significant, so the text still parses.
                json.append(line);
            }
            return json.toString();
        } catch (Exception e) {
            Log.e("DataManager", "Failed to load JSON", e);
            // Any exception, including a connect or read timeout after 20 seconds, is reported as
            // null, which the caller treats like an empty body.
            return null;
        } finally {
            try {
                if (reader != null) reader.close();
                if (connection != null) connection.disconnect();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    private void refreshInBackground(Application app, Runnable onComplete, ExecutorService executorService) {
        try {
            String jsonString = loadJSONFromUrl();
            
            if (jsonString != null && !jsonString.isEmpty()) {
                Gson gson = new Gson();
                WallpaperData data = gson.fromJson(jsonString, TypeToken.get(WallpaperData.class));

                // Only a non-empty wallpaper list counts as a usable catalog; a response that
                // parses but has no wallpapers falls through to the persisted data instead of
                // blanking the screen.
                if (data != null && data.wallpapers() != null && !data.wallpapers().isEmpty()) {
                    // A null featured list becomes an empty one so storage and the view model get
                    // a non-null value; persisting it then removes the saved key.
                    List<FeaturedWallpapersAdapter.BannerItem> finalFeaturedBanners = data.featuredWallpaperBanners() != null ?
                            data.featuredWallpaperBanners() : new ArrayList<>();

                    // Persist fetched data
                    PreferencesManager.getInstance(app).persistWallpapers(data.wallpapers());
                    // Saving happens on this background thread before the post, so a later offline
                    // start can fall back to this catalog. Categories, banners and popular items
                    // are not saved.
                    PreferencesManager.getInstance(app).persistFeaturedWallpapers(finalFeaturedBanners);

                    // Fresh data found online
                    new Handler(Looper.getMainLooper()).post(() -> {
                        populateFetched(app, data, finalFeaturedBanners, onComplete);
                    });
                    // Shutting down lets the executor's thread end once this task returns. The
                    // early return skips the fallback below.
                    executorService.shutdown();
                    return;
                }
            }
        } catch (Exception e) {
            // Gson parse errors also land here and fall back to persisted data.
            Log.e("DataManager", "Network failed", e);
        }

        // Fallback to persisted data if online fetch failed
        List<Wallpaper> persistedWallpapers = PreferencesManager.getInstance(app).getPersistedWallpapers();
        List<FeaturedWallpapersAdapter.BannerItem> persistedFeaturedBanners = PreferencesManager.getInstance(app).getPersistedFeaturedWallpapers();

        new Handler(Looper.getMainLooper()).post(() -> {
            populatePersisted(app, persistedWallpapers, persistedFeaturedBanners, onComplete);
        });
        executorService.shutdown();
    }

    /**
     * Replaces all five view-model values with the parsed ones; categories, banners and popular
     * items are passed on without null checks.
     */
    private static void populateFetched(Application app, WallpaperData data, List<FeaturedWallpapersAdapter.BannerItem> finalFeaturedBanners, Runnable onComplete) {
        WallpaperViewModel viewModel = WallpaperViewModel.getInstance(app);
        viewModel.setCategoryIcons(data.categories());
        viewModel.setWallpapers(data.wallpapers());
        viewModel.setBanners(data.banners());
        viewModel.setFeaturedWallpaperBanners(finalFeaturedBanners);
        viewModel.setPopularItems(data.popularWallpapers());

        if (onComplete != null) {
            onComplete.run();
        }
    }

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }
    
    /**
     * Each call creates its own executor, so overlapping calls fetch in parallel and the later
     * main-thread post overwrites the earlier one in the view model.
     */
    public void refreshData(Application app, Runnable onComplete) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            refreshInBackground(app, onComplete, executorService);
        });
    }

}
