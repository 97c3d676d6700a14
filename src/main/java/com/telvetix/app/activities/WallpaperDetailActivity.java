/*
 * Shows a swipeable full-screen pager of wallpapers with a bottom sheet of details, and lets the
 * user rotate, apply, download and favorite the shown one. The list comes from a shared view model
 * and is narrowed to the ids passed in by start. A page change updates the current position and
 * wallpaper, the view and download stats, the palette swatches and the rotation state. Pages hand
 * their decoded full-size bitmaps back through a listener into a per-id cache, which rotate and
 * apply read; the cache is trimmed to the shown page and its neighbours. Palette, rotation and
 * apply work runs on single-thread executors and posts back to the main thread, where
 * isActivityAlive and id checks drop stale results.
 */
package com.telvetix.app.activities;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.telvetix.app.R;
import com.telvetix.app.data.WallpaperStatsRepository;
import com.telvetix.app.managers.ThemeColors;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.utils.EdgeToEdgeUtils;
import com.telvetix.app.viewmodel.WallpaperViewModel;
import com.telvetix.app.views.ColorfulLoadingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.FirebaseApp;

public class WallpaperDetailActivity extends BaseActivity {

    /**
     * Bundle keys written in onSaveInstanceState and read in restoreInstanceState; the saved
     * position and ids let findTargetPosition find the page again after recreation.
     */
    private static final String KEY_CURRENT_WALLPAPER_ID = "current_wallpaper_id";
    private static final String KEY_CURRENT_POSITION = "current_position";
    private static final String KEY_WALLPAPER_LIST_IDS = "wallpaper_list_ids";

    private static final String TAG = "ContentValues";

    /**
     * Cap on swatches shown per wallpaper, applied after near-duplicates are removed, so at most
     * six of the up to seven Palette targets survive.
     */
    private static final int MAX_COLORS = 6;
    /**
     * Euclidean RGB distance below which two swatch colors count as the same; e.g. 0x102030 and
     * 0x182838 differ by 8 per channel, a distance of about 13.9, so the later one is dropped.
     */
    private static final int COLOR_SIMILARITY_THRESHOLD = 28;
    /**
     * Debounce windows in milliseconds, compared with System.currentTimeMillis() differences; a
     * second favorite tap within 600 ms is ignored silently, while a download or apply within 2 s
     * shows a "too fast" toast.
     */
    private static final long FAVORITE_CLICK_DELAY_MS = 600L;
    private static final long DOWNLOAD_CLICK_DELAY_MS = 2000L;
    private static final long APPLY_CLICK_DELAY_MS = 2000L;
    /**
     * Static, so it lives for the whole process and is reused when the same wallpaper is shown
     * again; maps a wallpaper id to its extracted swatch colors and is written on the main thread
     * after extraction.
     */
    private static final java.util.concurrent.ConcurrentHashMap<String, List<Integer>> COLOR_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private ViewPager2 wallpaperViewPager;
    private WallpaperPagerAdapter pagerAdapter;
    /**
     * Wallpapers in pager order; adapter positions and currentPosition index into this list, and
     * applyWallpaperList replaces it together with the adapter's contents.
     */
    private List<Wallpaper> wallpaperList = new ArrayList<>();
    /**
     * Ids restored from saved state, used only as a fallback in findTargetPosition; it can be null
     * after a restore, which is why readers check for null.
     */
    private List<String> wallpaperIdList = new ArrayList<>();
    /**
     * Index of the shown page in wallpaperList, -1 until a page is chosen; onResume skips
     * re-selecting the pager while it is negative.
     */
    private int currentPosition = -1;

    private TextView title, category, resolution;
    private ImageView favoriteButton;
    private View downloadButton;
    private TextView downloadLabel;
    private TextView totalViews, totalDownloads;

    /**
     * Rotation chosen for a wallpaper, 0 for an id never rotated; rotateCurrentWallpaper stores 0,
     * 90, 180 or 270.
     */
    private int degreesFor(String id) {
        Integer degrees = rotationDegrees.get(id);
        if (degrees == null) return 0;
        return degrees;
    }

    /**
     * Linear search returning the first index with this id, or -1; async callbacks use it because
     * the list may have changed since their work started. The id must not be null.
     */
    private int positionOf(String id) {
        for (int i = 0; i < wallpaperList.size(); i++) {
            Wallpaper w = wallpaperList.get(i);
            if (w != null && id.equals(w.getId())) return i;
        }
        return -1;
    }

    /**
     * Sets the collapsed height so the whole peek row stays above the navigation bar: the peek's
     * bottom edge plus the bottom inset plus 16 dp, e.g. 120 + 48 + 42 = 210 px at density 2.625.
     * A bottom of 0 means the peek is not laid out yet, so nothing is set.
     */
    private void updatePeekHeight() {
        if (sheetBehavior == null) return;
        if (sheetPeek == null || sheetPeek.getBottom() == 0) return;
        int peekHeight = sheetPeek.getBottom() + bottomInset + dpToPx(16);
        // Only update when the peek height actually changed
        if (sheetBehavior.getPeekHeight() != peekHeight) {
            sheetBehavior.setPeekHeight(peekHeight);
        }
    }

    private View topBar;

    private WallpaperViewModel viewModel;
    /**
     * Main-thread handler that background tasks post their results to; onDestroy removes whatever
     * is still queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cleared first thing in onDestroy; executor tasks, Glide callbacks and posted runnables check
     * it before touching views, since they can finish after destroy.
     */
    private boolean isActivityAlive = true;
    private BroadcastReceiver downloadReceiver;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Time of the last accepted tap, for the debounce checks against the delays above.
     */
    private long lastFavoriteClickTime = 0;
    private long lastDownloadClickTime = 0;

    private WallpaperStatsRepository statsRepository;

    /**
     * A single thread, so apply requests run one after another and never overlap.
     */
    private final ExecutorService applyExecutor = Executors.newSingleThreadExecutor();

    private long lastApplyClickTime = 0;

    /**
     * Launches the detail screen. The wallpaper itself travels as a Serializable extra and is the
     * page shown first. The ids of the surrounding list, minus null entries and null ids, go into
     * EXTRA_CONTEXT_IDS so the pager can show just that list in the same order. With a null or
     * empty list no ids are sent, and the pager shows the whole view-model list.
     */
    public static void start(Context context, Wallpaper wallpaper, List<Wallpaper> context_list) {
        Intent intent = new Intent(context, WallpaperDetailActivity.class);
        intent.putExtra("wallpaper", wallpaper);
        if (context_list != null && !context_list.isEmpty()) {
            ArrayList<String> ids = new ArrayList<>(context_list.size());
            for (Wallpaper w : context_list) {
                if (w != null && w.getId() != null) ids.add(w.getId());
            }
            intent.putStringArrayListExtra(EXTRA_CONTEXT_IDS, ids);
        }
        context.startActivity(intent);
    }

    /**
     * The wallpaper whose details, favorite state and actions are shown; after a restore it can be
     * a bare object holding only an id until the list arrives.
     */
    private Wallpaper currentWallpaper;
    private ColorAdapter currentColorAdapter;
    /**
     * Observer target for the view-model list. Null or empty emissions are ignored, so the pager
     * is never emptied. The display list goes to the adapter and a page is chosen by
     * findTargetPosition. currentWallpaper is then replaced by the full object from the list,
     * which also swaps out an id-only placeholder, before the pager is re-selected on the UI
     * thread.
     */
    private void applyWallpaperList(List<Wallpaper> newWallpapers) {
        if (!isActivityAlive || newWallpapers == null || newWallpapers.isEmpty()) return;
        wallpaperList = buildDisplayList(newWallpapers);
        pagerAdapter.setWallpapers(wallpaperList);
        int targetPosition = findTargetPosition();
        if (targetPosition < 0 || targetPosition >= wallpaperList.size()) return;
        currentPosition = targetPosition;
        currentWallpaper = wallpaperList.get(currentPosition);
        runOnUiThread(this::refreshCurrentPage);
    }

    /**
     * Chooses a page in priority order: a still-valid currentPosition (a restored 3 with ten items
     * gives 3), then the index of currentWallpaper's id, then the first wallpaper whose id is in
     * the saved id list, then page 0; -1 only for an empty list.
     */
    private int findTargetPosition() {
        if (currentPosition >= 0 && currentPosition < wallpaperList.size()) return currentPosition;
        if (currentWallpaper != null && currentWallpaper.getId() != null) {
            String id = currentWallpaper.getId();
            for (int i = 0; i < wallpaperList.size(); i++) {
                Wallpaper w = wallpaperList.get(i);
                if (w != null && id.equals(w.getId())) return i;
            }
        }
        if (wallpaperIdList != null && !wallpaperIdList.isEmpty()) {
            for (int i = 0; i < wallpaperList.size(); i++) {
                Wallpaper w = wallpaperList.get(i);
                if (w != null && w.getId() != null && wallpaperIdList.contains(w.getId())) return i;
            }
        }
        if (!wallpaperList.isEmpty()) return 0;
        return -1;
    }

    /**
     * Jumps without animation, then refreshes the details directly rather than relying on
     * onPageSelected to do it.
     */
    private void refreshCurrentPage() {
        if (!isActivityAlive) return;
        wallpaperViewPager.setCurrentItem(currentPosition, false);
        updateDetailsForWallpaper(currentWallpaper);
    }

    /**
     * The first page selection that carries an id clears this flag without counting a view, so the
     * page opened from start is not counted; every later selection increments the view count.
     */
    private boolean isFirstPageSelection = true;

    /**
     * Makes the wallpaper current, fills the sheet text, refreshes the favorite icon and loads its
     * swatches from the cache or by extraction; null text views are skipped.
     */
    private void updateDetailsForWallpaper(Wallpaper wallpaper) {
        if (!isActivityAlive || wallpaper == null) return;
        currentWallpaper = wallpaper;
        if (title != null) {
            title.setText(wallpaper.getTitle());
        }
        if (category != null) category.setText(wallpaper.getCategory());
        if (resolution != null) {
            resolution.setText(wallpaper.getResolution());
        }
        updateUI();

        extractColorsForWallpaper(wallpaper);
    }

    /**
     * Asks the repository for the view and download counts of one id; the captured id lets the
     * callback drop replies for pages no longer shown.
     */
    private void loadWallpaperStats(String wallpaperId) {
        statsRepository.getStats(wallpaperId, (views, downloads, statsCategory) -> {
            // A late reply for a page already swiped away from is dropped.
            if (currentWallpaper != null && wallpaperId.equals(currentWallpaper.getId())) updateStatsText(views, downloads, statsCategory);
        });
    }

    /**
     * The long counts are cast to int only to choose the plural form; the full long values are the
     * format arguments.
     */
    private void updateStatsText(long views, long downloads, String statsCategory) {
        totalViews.setText(getResources().getQuantityString(R.plurals.wallpaper_views, (int) views, views));
        totalDownloads.setText(getResources().getQuantityString(R.plurals.wallpaper_downloads, (int) downloads, downloads));
    }

    /**
     * Shows swatches for a wallpaper: a non-empty cached list is shown at once. Otherwise Glide
     * decodes a 64x64 ARGB bitmap, small enough for quick quantizing, and Palette runs on
     * paletteExecutor off the main thread. Up to seven target swatches are gathered in order,
     * dominant first, with exact repeats dropped and order kept by the LinkedHashSet. Near repeats
     * are then removed and the result cut to MAX_COLORS.
     */
    private void extractColorsForWallpaper(Wallpaper wallpaper) {
        if (wallpaper == null || wallpaper.getImageUrl() == null) return;
        if (wallpaper.getId() == null) return;
        String wid = wallpaper.getId();

        // An empty cached list falls through to a fresh extraction.
        if (COLOR_CACHE.containsKey(wid)) {
            List<Integer> cachedColors = COLOR_CACHE.get(wid);
            if (cachedColors != null && !cachedColors.isEmpty()) {
                if (currentColorAdapter != null) currentColorAdapter.setColors(cachedColors);
                return;
            }
        }
        Glide.with(this)
                .asBitmap()
                .load(wallpaper.getImageUrl())
                .override(64, 64)
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!isActivityAlive) return;
                        // The builder is set up on the main thread and generate() runs on the
                        // executor; 24 is the number of quantized colors Palette picks its
                        // swatches from.
                        Palette.Builder paletteBuilder = new Palette.Builder(resource);
                        paletteBuilder.maximumColorCount(24);
                        // Removes Palette's default filter, so near-black and near-white colors
                        // can become swatches too.
                        paletteBuilder.clearFilters();
                        paletteExecutor.execute(() -> {
                            Palette palette = paletteBuilder.generate();
                            if (!isActivityAlive) return;
                            LinkedHashSet<Integer> swatchSet = new LinkedHashSet<>();
                            addSwatch(swatchSet, palette.getDominantSwatch());
                            addSwatch(swatchSet, palette.getVibrantSwatch());
                            addSwatch(swatchSet, palette.getMutedSwatch());
                            addSwatch(swatchSet, palette.getDarkVibrantSwatch());
                            addSwatch(swatchSet, palette.getLightVibrantSwatch());
                            addSwatch(swatchSet, palette.getDarkMutedSwatch());
                            addSwatch(swatchSet, palette.getLightMutedSwatch());

                            List<Integer> uniqueColors = removeSimilarColors(new ArrayList<>(swatchSet));
                            if (uniqueColors.size() > MAX_COLORS) {
                                uniqueColors = new ArrayList<>(uniqueColors.subList(0, MAX_COLORS));
                            }
                            // With no swatches nothing is cached, so the next visit tries the
                            // extraction again.
                            if (uniqueColors.isEmpty() || !isActivityAlive) return;
                            final ArrayList<Integer> finalUniqueColors = new ArrayList<>(uniqueColors);
                            // Caching and the adapter update happen on the main thread; a result
                            // for a page already swiped past is still cached but does not replace
                            // the swatches shown now.
                            mainHandler.post(() -> {
                                if (!isActivityAlive || currentColorAdapter == null) return;
                                COLOR_CACHE.put(wid, finalUniqueColors);
                                if (currentWallpaper != null && wid.equals(currentWallpaper.getId())) {
                                    currentColorAdapter.setColors(finalUniqueColors);
                                }
                            });
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Greedy filter: each color is kept only if it is at least the threshold away from every color
     * already kept, so earlier colors win, e.g. the dominant swatch over a close vibrant one. The
     * input holds at most seven colors, so the nested loop stays small.
     */
    private List<Integer> removeSimilarColors(List<Integer> colors) {
        List<Integer> result = new ArrayList<>();
        for (int currentColor : colors) {
            boolean isDuplicate = false;
            for (int existingColor : result) {
                if (colorDistance(currentColor, existingColor) < COLOR_SIMILARITY_THRESHOLD) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                result.add(currentColor);
            }
        }
        return result;
    }

    /**
     * Distance in RGB space with alpha ignored; it runs from 0 up to about 441.7 for black against
     * white.
     */
    private double colorDistance(int color1, int color2) {
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        return Math.sqrt(Math.pow(r1 - r2, 2) + Math.pow(g1 - g2, 2) + Math.pow(b1 - b2, 2));
    }

    private final ExecutorService paletteExecutor = Executors.newSingleThreadExecutor();

    /**
     * Builds the request for currentWallpaper: its title, a completion notification, and a PNG
     * saved in Pictures under the wallpaper id, inside a subfolder on Android 10 and later. With
     * no current wallpaper, a bare request without title or destination is returned.
     */
    @NonNull
    private DownloadManager.Request buildDownloadRequest(Uri uri) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        if (currentWallpaper == null) {
            return request;
        }

        request.setTitle(currentWallpaper.getTitle());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        String fileName = currentWallpaper.getId() + ".png";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "telvetix/" + fileName);
            request.setRequiresCharging(false);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        }

        // Both Wi-Fi and mobile data may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setMimeType("image/png");

        return request;
    }

    /**
     * Id to full-size decoded page bitmap; the source for display rotation and for apply. It is
     * read and written on the main thread only, and background tasks get bitmaps passed to them.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Kept for the life of the activity even when bitmaps are trimmed, so a page swiped back to
     * keeps its angle.
     */
    final HashMap<String, Integer> rotationDegrees = new HashMap<>();
    /**
     * Id to a copy rotated by the current angle; removed whenever the original bitmap or the angle
     * changes, so it never shows a stale angle.
     */
    final HashMap<String, Bitmap> rotatedBitmapCache = new HashMap<>();

    private final ExecutorService rotateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns the source itself for multiples of 360, otherwise a new filtered bitmap; for 90 or
     * 270 the sides swap, e.g. 1080x2400 becomes 2400x1080.
     */
    private Bitmap rotateBitmap(Bitmap source, int degrees) {
        if (degrees % 360 == 0) return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Safe to call from any thread because it posts to the UI thread; showToastIfAlive checks
     * again when it runs, since the activity may be destroyed by then.
     */
    private void showToast(String message) {
        if (!isActivityAlive) return;
        try {
            runOnUiThread(() -> showToastIfAlive(message));
        } catch (Exception e) {
            Log.e(TAG, "Toast failed", e);
        }
    }

    /**
     * The bottom sheet with the details; its extras fade in as it expands, while the peek row
     * stays.
     */
    private BottomSheetBehavior<View> sheetBehavior;
    private View sheetExtras;
    private View sheetPeek;
    private ImageView rotateButton;
    private View detailSheet;

    /**
     * Mutated copies whose alpha setSheetReveal cross-fades between the sheet and the peek row.
     */
    private Drawable sheetBackground;
    private Drawable peekBackground;
    /**
     * Last system bottom inset in pixels from the insets listener; feeds updatePeekHeight.
     */
    private int bottomInset = 0;
    /**
     * Whether the top bar, the sheet and the system bars are shown; image taps toggle it.
     */
    private boolean controlsVisible = true;
    /**
     * Counts downloads that finish. A broadcast counts only when it carries an id, DownloadManager
     * reports that id as successful, and savePendingDownload stored a wallpaper id under it. The
     * entry is then removed, so a repeated broadcast for the same id finds nothing and does not
     * count twice.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // -1 is the default returned when the extra is missing.
                    if (downloadId == -1) return;

                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    if (dm == null) return;

                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                    // The cursor is closed by try-with-resources; query or read errors are only
                    // logged.
                    try (Cursor c = dm.query(query)) {
                        if (c != null && c.moveToFirst()) {
                            int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (statusIdx >= 0 && c.getInt(statusIdx) == DownloadManager.STATUS_SUCCESSFUL) {
                                String trackKey = String.valueOf(downloadId);
                                SharedPreferences prefs = getSharedPreferences("PendingDownloads", MODE_PRIVATE);
                                String pendingId = prefs.getString(trackKey, null);

                                // The pending entry is consumed only while a wallpaper is current;
                                // otherwise it stays in preferences.
                                if (pendingId != null && !pendingId.trim().isEmpty() && currentWallpaper != null) {
                                    // The category is the downloaded wallpaper's, not the one now shown.
                                    int downloaded = positionOf(pendingId);
                                    String downloadedCategory = downloaded >= 0
                                            ? wallpaperList.get(downloaded).getCategory() : currentWallpaper.getCategory();
                                    statsRepository.incrementDownloadCount(pendingId, downloadedCategory);
                                    prefs.edit().remove(trackKey).apply();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Could not check download status", e);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        ContextCompat.registerReceiver(this, downloadReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Rounds to whole pixels, e.g. 12 dp is 24 px at density 2.0 and 31.5, rounded to 32, at
     * 2.625.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Order matters here. Views are found before setupSheetAndInsets and setupViewPager use them,
     * and contextIds is read before any list arrives. restoreInstanceState sets currentWallpaper
     * and currentPosition before observeWallpaperChanges, so the first list delivered lands on the
     * right page.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivityAlive = true;
        setContentView(R.layout.activity_wallpaper_detail);

        // Light status bar icons, for the image shown full screen behind them.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);

        EdgeToEdgeUtils.applyStableTopMargin(findViewById(R.id.topBar));
        registerDownloadReceiver();
        contextIds = getIntent().getStringArrayListExtra(EXTRA_CONTEXT_IDS);

        topBar = findViewById(R.id.topBar);
        detailSheet = findViewById(R.id.detailSheet);
        sheetPeek = findViewById(R.id.sheetPeek);
        sheetExtras = findViewById(R.id.sheetExtras);

        setupSheetAndInsets();
        findViewById(R.id.backButton).setOnClickListener(v -> finish());

        viewModel = WallpaperViewModel.getInstance(getApplication());
        List<Wallpaper> cached = viewModel.getWallpapers().getValue();
        // An empty shared list is first restored from storage and fetched from the network only if
        // still empty; either result reaches the screen through the observer, so the network
        // callback is empty.
        if (cached == null || cached.isEmpty()) {
            viewModel.restoreFromStorage();
            List<Wallpaper> restored = viewModel.getWallpapers().getValue();
            if (restored == null || restored.isEmpty()) {
                viewModel.refreshFromNetwork(() -> {
                });
            }
        }

        wallpaperViewPager = findViewById(R.id.wallpaperViewPager);
        title = findViewById(R.id.detailTitle);
        category = findViewById(R.id.detailCategory);
        resolution = findViewById(R.id.detailResolution);
        favoriteButton = findViewById(R.id.favoriteButton);
        rotateButton = findViewById(R.id.rotateButton);

        // A null result is only logged; the stats repository is created either way.
        if (FirebaseApp.initializeApp(this) == null) {
            Log.e("FirebaseSetup", "Firebase initialization failed.");
        }
        statsRepository = new WallpaperStatsRepository();

        downloadButton = findViewById(R.id.downloadButton);
        downloadLabel = findViewById(R.id.downloadLabel);
        totalViews = findViewById(R.id.totalViews);
        totalDownloads = findViewById(R.id.totalDownloads);

        RecyclerView colorRecyclerView = findViewById(R.id.colorRecyclerView);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        currentColorAdapter = new ColorAdapter(new ArrayList<>());
        colorRecyclerView.setAdapter(currentColorAdapter);
        // No item animator, so swapping a whole swatch list does not animate.
        colorRecyclerView.setItemAnimator(null);

        setupViewPager();
        setupButtons();
        restoreInstanceState(savedInstanceState);
        rotateButton.setOnClickListener(v -> rotateCurrentWallpaper());
        observeWallpaperChanges();
        applyTheme();
        updateUI();

    }

    /**
     * Uses the type-checked extra overload on Android 13 and later and a cast below it.
     */
    private Wallpaper getWallpaperFromIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? getIntent().getSerializableExtra("wallpaper", Wallpaper.class)
                : (Wallpaper) getIntent().getSerializableExtra("wallpaper");
    }

    /**
     * Extra holding the ordered ids of the list the screen was opened from.
     */
    public static final String EXTRA_CONTEXT_IDS = "wallpaper_context_ids";
    private ArrayList<String> contextIds;

    /**
     * Limits the pager to the launching list: wallpapers are looked up by id and emitted in
     * contextIds order, skipping ids not found; for a repeated id the last candidate wins. E.g.
     * ids [b, x, a] over [a, b, c] give [b, a]. Without context ids, or if none match, the full
     * candidate list is returned, so the pager never ends up empty.
     */
    private List<Wallpaper> buildDisplayList(List<Wallpaper> candidates) {
        if (contextIds == null || contextIds.isEmpty()) {
            return candidates;
        }

        HashMap<String, Wallpaper> byId = new HashMap<>();
        for (Wallpaper w : candidates) {
            if (w != null && w.getId() != null) {
                byId.put(w.getId(), w);
            }
        }
        ArrayList<Wallpaper> filtered = new ArrayList<>(contextIds.size());
        for (String id : contextIds) {
            Wallpaper w = byId.get(id);
            if (w != null) filtered.add(w);
        }
        return filtered.isEmpty() ? candidates : filtered;
    }

    /**
     * Bound to this activity's lifecycle; each delivered list goes through applyWallpaperList.
     */
    private void observeWallpaperChanges() {
        viewModel.getWallpapers().observe(this, wallpapers -> applyWallpaperList(wallpapers));

    }

    /**
     * After recreation, restores the position, the saved ids and an id-only placeholder, which
     * applyWallpaperList later swaps for the full object. On a fresh launch, the wallpaper from
     * the intent becomes current.
     */
    private void restoreInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION, -1);
            String wallpaperId = savedInstanceState.getString(KEY_CURRENT_WALLPAPER_ID);
            wallpaperIdList = savedInstanceState.getStringArrayList(KEY_WALLPAPER_LIST_IDS);
            if (wallpaperId != null) {
                currentWallpaper = new Wallpaper();
                currentWallpaper.setId(wallpaperId);
            }
        } else {
            Wallpaper passed = getWallpaperFromIntent();
            if (passed != null) {
                currentWallpaper = passed;
            }
        }
    }

    /**
     * Adapter, bitmap listener and page callback. When a page finishes decoding, its bitmap is
     * cached under its id and a stale rotated copy is dropped. If that page is the one shown,
     * rotate is enabled and its saved angle applied. An offscreen limit of 1 keeps one neighbour
     * bound on each side, matching the three-page window of trimBitmapCaches.
     */
    private void setupViewPager() {
        pagerAdapter = new WallpaperPagerAdapter();
        pagerAdapter.setImageClickListener(this::onImageTap);
        pagerAdapter.setBitmapListener((bitmap, adapterPosition) -> {
            // Ignores a position outside the current list.
            if (adapterPosition < 0 || adapterPosition >= wallpaperList.size()) return;
            Wallpaper wp = wallpaperList.get(adapterPosition);
            if (wp == null || wp.getId() == null) return;
            String id = wp.getId();
            bitmapCache.put(id, bitmap);
            rotatedBitmapCache.remove(id);
            if (adapterPosition == wallpaperViewPager.getCurrentItem()) {
                setRotateEnabled(true);
                updateRotateIndicator(degreesFor(id));
                showDisplayBitmap(id, adapterPosition);
            }
        });
        wallpaperViewPager.setAdapter(pagerAdapter);
        wallpaperViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        wallpaperViewPager.setOffscreenPageLimit(1);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // When a drag starts, re-shows the cached swatches of the current wallpaper if
                // there are any.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && currentColorAdapter != null &&
                        currentWallpaper != null && currentWallpaper.getId() != null) {
                    List<Integer> cachedColors = COLOR_CACHE.get(currentWallpaper.getId());
                    if (cachedColors != null && !cachedColors.isEmpty()) {
                        currentColorAdapter.setColors(cachedColors);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position < 0 || position >= wallpaperList.size()) return;
                currentPosition = position;
                currentWallpaper = wallpaperList.get(currentPosition);

                if (currentWallpaper != null) {
                    String wallpaperId = currentWallpaper.getId();

                    if (wallpaperId != null) {
                        if (isFirstPageSelection) {
                            isFirstPageSelection = false;
                        } else {
                            statsRepository.incrementViewCount(wallpaperId, currentWallpaper.getCategory());
                        }
                        loadWallpaperStats(wallpaperId);
                    }

                    String id = currentWallpaper.getId();
                    ensureBitmapCached(id, currentPosition);
                    setRotateEnabled(bitmapCache.get(id) != null);
                    updateRotateIndicator(degreesFor(id));
                    showDisplayBitmap(id, currentPosition);
                    trimBitmapCaches(currentPosition);
                    updateDetailsForWallpaper(currentWallpaper);
                }
            }
        };
        wallpaperViewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * ViewPager2's first child is its internal RecyclerView. If the page's holder is bound and
     * already decoded, its bitmap goes back into the cache. This recovers a bitmap that
     * trimBitmapCaches dropped while its holder stayed bound.
     */
    private void ensureBitmapCached(String wallpaperId, int position) {
        if (bitmapCache.get(wallpaperId) != null) return;
        RecyclerView rv = (RecyclerView) wallpaperViewPager.getChildAt(0);
        if (rv == null) return;
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        if (vh instanceof WallpaperPagerAdapter.ViewHolder) {
            Bitmap original = ((WallpaperPagerAdapter.ViewHolder) vh).original;
            if (original != null) {
                bitmapCache.put(wallpaperId, original);
                rotatedBitmapCache.remove(wallpaperId);
            }
        }
    }

    /**
     * Keeps bitmaps only for the ids at center-1 to center+1, e.g. 4, 5 and 6 around 5, or just 0
     * and 1 around 0; rotationDegrees is not trimmed.
     */
    private void trimBitmapCaches(int center) {
        java.util.HashSet<String> wanted = new java.util.HashSet<>();
        for (int i = center - 1; i <= center + 1; i++) {
            if (i < 0 || i >= wallpaperList.size()) continue;
            if (wallpaperList.get(i) != null) wanted.add(wallpaperList.get(i).getId());
        }
        bitmapCache.keySet().retainAll(wanted);
        rotatedBitmapCache.keySet().retainAll(wanted);
    }

    /**
     * Rotates the shown page a further 90 degrees and needs its decoded bitmap. 270 wraps to 0,
     * which shows the original again. The rotated copy for the old angle is dropped before
     * redisplaying.
     */
    private void rotateCurrentWallpaper() {
        int position = wallpaperViewPager.getCurrentItem();
        if (position < 0 || position >= wallpaperList.size()) return;
        Wallpaper wp = wallpaperList.get(position);
        if (wp == null || wp.getId() == null) return;
        String id = wp.getId();
        Bitmap original = bitmapCache.get(id);
        if (original == null) return;

        int newDegrees = (degreesFor(id) + 90) % 360;
        rotationDegrees.put(id, newDegrees);
        rotatedBitmapCache.remove(id);
        updateRotateIndicator(newDegrees);
        showDisplayBitmap(id, position);
    }

    private void updateRotateIndicator(int degrees) {
        rotateButton.setRotation(degrees);
    }

    /**
     * Shows the original at 0 degrees and a cached rotated copy if there is one. Otherwise the
     * rotation is queued on rotateExecutor, since rotating a full-size bitmap is heavy, and the
     * result comes back through onRotatedPageReady.
     */
    private void showDisplayBitmap(String id, int position) {
        Bitmap original = bitmapCache.get(id);
        if (original == null) return;
        int degrees = degreesFor(id);
        if (degrees == 0) {
            setPageBitmap(position, original);
            return;
        }
        Bitmap cached = rotatedBitmapCache.get(id);
        if (cached != null) {
            setPageBitmap(position, cached);
            return;
        }
        rotateExecutor.execute(() -> rotateInBackgroundTask(original, degrees, id));
    }

    /**
     * Changes only a bound holder; a page bound later gets its image through the bitmap listener.
     */
    private void setPageBitmap(int adapterPosition, Bitmap bitmap) {
        RecyclerView rv = (RecyclerView) wallpaperViewPager.getChildAt(0);
        if (rv == null) return;
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(adapterPosition);
        if (vh instanceof WallpaperPagerAdapter.ViewHolder) {
            ((WallpaperPagerAdapter.ViewHolder) vh).setBitmap(bitmap);
        }
    }

    /**
     * A disabled button is drawn at 40% opacity.
     */
    private void setRotateEnabled(boolean enabled) {
        rotateButton.setEnabled(enabled);
        rotateButton.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Backgrounds are mutated so their alpha changes do not reach other users of the same
     * drawable; the sheet background starts transparent. The callback turns the slide offset into
     * a reveal value. Negative offsets, between collapsed and hidden, clamp to 0, and settled
     * states force exact values.
     */
    private void setupSheetAndInsets() {
        sheetBehavior = BottomSheetBehavior.from(detailSheet);
        sheetBackground = detailSheet.getBackground();
        if (sheetBackground != null) {
            sheetBackground = sheetBackground.mutate();
            sheetBackground.setAlpha(0);
        }
        peekBackground = sheetPeek.getBackground().mutate();
        BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {
                // Settled states force an exact reveal value.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    setSheetReveal(0f);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setSheetReveal(1f);
                }
            }

            @Override
            public void onSlide(@NonNull View sheet, float slideOffset) {
                setSheetReveal(Math.max(0f, slideOffset));
            }
        };
        sheetBehavior.addBottomSheetCallback(sheetCallback);

        sheetPeek.setOnClickListener(v -> toggleSheet());
        findViewById(R.id.sheetExpandButton).setOnClickListener(v -> toggleSheet());

        View root = findViewById(R.id.detailRoot);
        // Pads the top bar by the side insets plus 12 dp, and the sheet by the side insets plus 20
        // dp and the bottom inset plus 16 dp. The bottom inset is recorded for the peek height.
        // The insets are returned unconsumed, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets sys = insets.getInsets(647);
            int side = dpToPx(12);
            topBar.setPadding(sys.left + side, dpToPx(8), sys.right + side, dpToPx(8));
            int sidePad = dpToPx(20);
            detailSheet.setPadding(sys.left + sidePad, dpToPx(8),
                    sys.right + sidePad, dpToPx(16) + sys.bottom);
            bottomInset = sys.bottom;
            updatePeekHeight();
            return insets;
        });

        // The peek height is recomputed on every layout change of the peek row, e.g. when a longer
        // title wraps.
        sheetPeek.addOnLayoutChangeListener((v, left, top, right, bottom, oldL, oldT, oldR, oldB) -> updatePeekHeight());

        // Back first collapses an expanded sheet. Otherwise the callback disables itself and
        // dispatches again, so the default handling closes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });

        // Posted so it runs once the sheet is attached, matching backgrounds and extras to the
        // sheet's starting state.
        detailSheet.post(this::syncSheetReveal);
    }

    private void toggleSheet() {
        sheetBehavior.setState(sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }

    private void syncSheetReveal() {
        if (sheetBehavior == null) return;
        boolean expanded = sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
        setSheetReveal(expanded ? 1f : 0f);
    }

    /**
     * r runs from 0 when collapsed to 1 when expanded. The extras become invisible below 0.01, so
     * they cannot be tapped once faded out. The two backgrounds cross-fade, e.g. r = 0.4 gives the
     * sheet 102 and the peek 153 out of 255.
     */
    private void setSheetReveal(float r) {
        sheetExtras.setAlpha(r);
        sheetExtras.setVisibility(r > 0.01f ? View.VISIBLE : View.INVISIBLE);
        if (sheetBackground != null) {
            sheetBackground.setAlpha(Math.round(255 * r));
        }
        if (peekBackground != null) {
            peekBackground.setAlpha(Math.round(255 * (1f - r)));
        }
    }

    /**
     * If the sheet was swiped away while controls count as visible, a tap brings back the
     * collapsed sheet instead of toggling; otherwise all controls are toggled.
     */
    private void onImageTap() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN && controlsVisible) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        setControlsVisible(!controlsVisible);
    }

    /**
     * Any running fade of the top bar is cancelled first, so quick toggles cannot leave it
     * half-faded. Hiding fades it out over 180 ms and then removes it from layout. The system bars
     * are hidden as well and come back briefly on a swipe.
     */
    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        topBar.animate().cancel();
        if (visible) {
            topBar.setVisibility(View.VISIBLE);
            topBar.animate().alpha(1f).setDuration(180).start();
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            topBar.animate().alpha(0f).setDuration(180).withEndAction(this::hideTopBarNow).start();
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (visible) {
            controller.show(519);
        } else {
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(519);
        }
    }

    /**
     * Skips hiding if the controls were shown again before the fade ended.
     */
    private void hideTopBarNow() {
        if (!controlsVisible) topBar.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread. A result is dropped if the angle changed since the task started,
     * e.g. a 90-degree result arriving after a second tap set 180. It is also dropped if the page
     * is gone or more than one page away from the current one. Otherwise it is cached and shown.
     */
    private void onRotatedPageReady(String wallpaperId, int degrees, Bitmap rotated) {
        if (!isActivityAlive) return;
        if (degreesFor(wallpaperId) != degrees) return;
        int position = positionOf(wallpaperId);
        if (position < 0 || Math.abs(position - currentPosition) > 1) return;
        rotatedBitmapCache.put(wallpaperId, rotated);
        setPageBitmap(position, rotated);
    }

    /**
     * Running out of memory abandons the rotation, and the page keeps its current image.
     */
    private void rotateInBackgroundTask(Bitmap original, int degrees, String wallpaperId) {
        Bitmap rotated;
        try {
            rotated = rotateBitmap(original, degrees);
        } catch (OutOfMemoryError ignored) {
            return;
        }
        mainHandler.post(() -> onRotatedPageReady(wallpaperId, degrees, rotated));
    }

    private void showToastIfAlive(String message) {
        if (!isActivityAlive || isFinishing() || isDestroyed()) return;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void applyTheme() {
        if (!isActivityAlive) return;
        View root = findViewById(android.R.id.content);
        if (root != null) root.setBackgroundColor(ThemeColors.surface(this));

    }

    /**
     * Targets Palette did not find are null and are skipped.
     */
    private void addSwatch(Set<Integer> out, Palette.Swatch swatch) {
        if (swatch != null) out.add(swatch.getRgb());
    }

    /**
     * Re-enables the button and restores the tint that setButtonLoading saved in its tag.
     */
    private void resetButton(MaterialButton button) {
        if (button == null) return;
        button.setEnabled(true);
        Object saved = button.getTag();
        if (saved instanceof ColorStateList) {
            button.setBackgroundTintList((ColorStateList) saved);
        }
    }

    private void setupButtons() {
        findViewById(R.id.applyButton).setOnClickListener(v -> showApplyOptionsDialog());

        downloadButton.setOnClickListener(v -> safeDownloadWallpaper());

        favoriteButton.setOnClickListener(v -> safeToggleFavorite());
    }

    /**
     * The list index picks the target: 0 the home screen, 1 the lock screen, 2 both by OR-ing the
     * two flags.
     */
    private void showApplyOptionsDialog() {
        if (!isActivityAlive || currentWallpaper == null) {
            return;
        }

        String[] options = {
                getString(R.string.apply_home_screen),
                getString(R.string.apply_lock_screen),
                getString(R.string.apply_both)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Dialog title and item list
        builder.setTitle(R.string.apply_wallpaper);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case 0:
                    safeApplyWallpaper(WallpaperManager.FLAG_SYSTEM);
                    break;
                case 1:
                    safeApplyWallpaper(WallpaperManager.FLAG_LOCK);
                    break;
                case 2:
                    safeApplyWallpaper(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                    break;
            }
        };
        builder.setItems(options, listener);

        builder.create().show();
    }

    /**
     * Saves the original tint in the tag only when the tag is empty. A later call therefore cannot
     * store the loading color as the one to restore, and the tag keeps the first tint after a
     * reset.
     */
    private void setButtonLoading(MaterialButton button, int loadingColor) {
        if (button == null) return;
        if (button.getTag() == null) {
            button.setTag(button.getBackgroundTintList());
        }
        button.setEnabled(false);
        button.setBackgroundTintList(ColorStateList.valueOf(loadingColor));
    }

    /**
     * Maps the download id, as a string, to the wallpaper id in the same preferences file the
     * download receiver reads.
     */
    private void savePendingDownload(long downloadId, String wallpaperId) {
        SharedPreferences prefs = getSharedPreferences("PendingDownloads", MODE_PRIVATE);
        prefs.edit().putString(String.valueOf(downloadId), wallpaperId).apply();
    }

    /**
     * Runs on the UI thread: restores swiping and the button, then shows the result toast.
     */
    private void onApplyFinished(MaterialButton button, CharSequence originalText, String message) {
        if (!isActivityAlive) return;
        wallpaperViewPager.setUserInputEnabled(true);
        resetButton(button);
        button.setText(originalText);
        showToast(message);
    }

    /**
     * The timestamp is taken as soon as the debounce passes, so a tap refused later for a bad URL
     * still starts a new 2 s window. The wallpaper id is recorded only when enqueue returns a real
     * id. Parse and enqueue errors are logged and shown as a failure toast.
     */
    private void safeDownloadWallpaper() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastDownloadClickTime < DOWNLOAD_CLICK_DELAY_MS) {
            if (isActivityAlive) showToast(getString(R.string.download_too_fast));
            return;
        }
        lastDownloadClickTime = currentTime;

        if (!isActivityAlive || currentWallpaper == null) {
            showToast(getString(R.string.error_no_wallpaper));
            return;
        }
        String imageUrl = currentWallpaper.getImageUrl();
        if (!URLUtil.isValidUrl(imageUrl)) {
            showToast(getString(R.string.error_invalid_url));
            return;
        }
        try {
            Uri uri = Uri.parse(imageUrl);
            DownloadManager.Request request = buildDownloadRequest(uri);

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                String wallpaperId = currentWallpaper.getId();
                long downloadId = manager.enqueue(request);
                if (downloadId != -1L) {
                    savePendingDownload(downloadId, wallpaperId);
                }
                resetDownloadButton();
                showToast(getString(R.string.toast_download_started));
            } else {
                resetDownloadButton();
                showToast(getString(R.string.error_download_service));
            }
        } catch (Exception e) {
            resetDownloadButton();
            Log.e(TAG, "Download failed", e);
            showToast(getString(R.string.error_download_failed));
        }
    }

    /**
     * Re-enables the download control and restores its label.
     */
    private void resetDownloadButton() {
        downloadButton.setEnabled(true);
        downloadLabel.setText(getString(R.string.download));
    }

    /**
     * Toggles the favorite in the view model by id, then updateUI reads the flag again from
     * currentWallpaper.
     */
    private void safeToggleFavorite() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFavoriteClickTime < FAVORITE_CLICK_DELAY_MS) return;
        lastFavoriteClickTime = currentTime;

        if (!isActivityAlive || currentWallpaper == null || currentWallpaper.getId() == null) return;
        viewModel.toggleFavoriteById(currentWallpaper.getId());
        updateUI();
    }

    /**
     * A favorite shows a filled red heart, anything else a white outline.
     */
    private void updateUI() {
        if (!isActivityAlive || favoriteButton == null || currentWallpaper == null) return;
        boolean isFav = currentWallpaper.isFavorite();
        favoriteButton.setImageResource(isFav ? R.drawable.ic_favorite_filled : R.drawable.ic_favorite_border);
        favoriteButton.setImageTintList(ColorStateList.valueOf(isFav ? Color.RED : Color.WHITE));

    }

    /**
     * Refreshes the favorite state, and when a page is known, refreshes the details and re-selects
     * it; nothing past updateUI runs until a list has set a position.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isActivityAlive) return;

        updateUI();

        if (currentWallpaper == null || currentPosition < 0) return;

        updateDetailsForWallpaper(currentWallpaper);

        if (wallpaperViewPager != null) {
            wallpaperViewPager.setCurrentItem(currentPosition, false);
        }
    }

    /**
     * Needs the decoded bitmap of the current page, otherwise a "loading" toast is shown. The
     * angle and any rotated copy are captured on the main thread. The executor uses the copy or
     * rotates again, so the applied image matches what is shown. Swiping is disabled until
     * onApplyFinished, and I/O or memory failures give the failure message.
     */
    private void safeApplyWallpaper(int flags) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastApplyClickTime < APPLY_CLICK_DELAY_MS) {
            showToast(getString(R.string.apply_too_fast));
            return;
        }
        lastApplyClickTime = currentTime;

        if (!isActivityAlive || currentWallpaper == null || currentWallpaper.getId() == null) {
            showToast(getString(R.string.error_no_wallpaper));
            return;
        }

        final String applyingId = currentWallpaper.getId();
        final Bitmap bitmap = bitmapCache.get(applyingId);
        if (bitmap == null) {
            showToast(getString(R.string.wallpaper_loading));
            return;
        }
        final int applyDegrees = degreesFor(applyingId);
        final Bitmap rotatedBitmap = rotatedBitmapCache.get(applyingId);

        MaterialButton applyButton = findViewById(R.id.applyButton);
        CharSequence originalButtonText = applyButton.getText();

        applyButton.setText(getString(R.string.applying));
        setButtonLoading(applyButton, getColor(R.color.apply_loading_green));
        wallpaperViewPager.setUserInputEnabled(false);

        applyExecutor.execute(() -> {
            String resultMessage;
            try {
                Bitmap wallpaper = bitmap;
                if (applyDegrees != 0) {
                    wallpaper = rotatedBitmap != null ? rotatedBitmap : rotateBitmap(bitmap, applyDegrees);
                }
                // No crop hint, no backup, and the flags chosen in the dialog.
                WallpaperManager.getInstance(getApplicationContext())
                        .setBitmap(wallpaper, null, false, flags);
                resultMessage = getString(R.string.toast_wallpaper_applied);
            } catch (IOException | OutOfMemoryError e) {
                Log.e(TAG, "Wallpaper apply failed", e);
                resultMessage = getString(R.string.error_apply_failed);
            }
            final String finalMessage = resultMessage;
            runOnUiThread(() -> onApplyFinished(applyButton, originalButtonText, finalMessage));
        });
    }

    /**
     * Saved only with a current wallpaper: its id, its position and the ids of the whole list in
     * pager order.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentWallpaper != null) {
            outState.putString(KEY_CURRENT_WALLPAPER_ID, currentWallpaper.getId());
            outState.putInt(KEY_CURRENT_POSITION, currentPosition);
            ArrayList<String> ids = new ArrayList<>();
            for (Wallpaper w : wallpaperList) {
                if (w.getId() != null) ids.add(w.getId());
            }
            outState.putStringArrayList(KEY_WALLPAPER_LIST_IDS, ids);
        }
    }

    /**
     * isActivityAlive is cleared first, so callbacks still in flight see it. The executors accept
     * no new tasks, and queued main-thread callbacks are removed. The pager, observers and
     * receiver are detached, and a receiver already gone is tolerated.
     */
    @Override
    public void onDestroy() {
        isActivityAlive = false;

        bitmapCache.clear();
        rotatedBitmapCache.clear();
        paletteExecutor.shutdown();
        applyExecutor.shutdown();
        rotateExecutor.shutdown();

        mainHandler.removeCallbacksAndMessages(null);

        if (wallpaperViewPager != null && pageChangeCallback != null) {
            wallpaperViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        if (wallpaperViewPager != null) {
            wallpaperViewPager.setAdapter(null);
        }

        if (viewModel != null) {
            // Detach every observer bound to this activity
            viewModel.getWallpapers().removeObservers(this);
        }

        if (downloadReceiver != null) {
            try {
                unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Download receiver was already unregistered");
            }
            downloadReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Lets the adapter report a decoded full-size page bitmap to the activity, with the holder's
     * binding position at that moment.
     */
    interface OnWallpaperBitmapLoaded {

        void onBitmapLoaded(Bitmap bitmap, int adapterPosition);
    }

    /**
     * One page per wallpaper, each loading the full image into a per-holder target. Taps and
     * decoded bitmaps are reported through the two listeners.
     */
    static class WallpaperPagerAdapter extends RecyclerView.Adapter<WallpaperPagerAdapter.ViewHolder> {
        private final List<Wallpaper> wallpapers = new ArrayList<>();
        private Runnable imageClickListener;
        private OnWallpaperBitmapLoaded bitmapListener;

        public void setImageClickListener(Runnable listener) {
            this.imageClickListener = listener;
        }

        public void setBitmapListener(OnWallpaperBitmapLoaded listener) {
            this.bitmapListener = listener;
        }

        /**
         * The first fill is a plain range insert. Later lists are diffed by id and image URL
         * against the current contents, so unchanged pages keep their holders and loaded images.
         * The items are copied into the adapter's own list.
         */
        public void setWallpapers(List<Wallpaper> newWallpapers) {
            if (wallpapers.isEmpty()) {

                wallpapers.addAll(newWallpapers);
                notifyItemRangeInserted(0, newWallpapers.size());
            } else {
                DiffUtil.DiffResult diff = DiffUtil.calculateDiff(
                        new WallpaperDiffCallback(wallpapers, newWallpapers));
                wallpapers.clear();
                wallpapers.addAll(newWallpapers);
                diff.dispatchUpdatesTo(this);
            }
        }

        /**
         * original is the bitmap decoded for the current binding, null while loading or after a
         * cancel. target is the live request, used to ignore callbacks from earlier bindings.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;
            Bitmap original;
            CustomTarget<Bitmap> target;
            final ColorfulLoadingView loader;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.pagerImageView);
                loader = itemView.findViewById(R.id.wallpaperLoader);
                loader.setStyle(ColorfulLoadingView.Style.RING);
            }

            public void setBitmap(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < 0 || position >= wallpapers.size()) return;
            Wallpaper wallpaper = wallpapers.get(position);

            cancelLoad(holder);
            holder.loader.stopLoading();
            holder.imageView.setImageDrawable(null);

            if (wallpaper == null || wallpaper.getImageUrl() == null || wallpaper.getImageUrl().isEmpty()) {
                holder.imageView.setImageResource(R.drawable.placeholder_wallpaper);
                return;
            }

            holder.imageView.setOnClickListener(v -> onImageClick());
            holder.loader.startLoading();

            holder.target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (holder.target != this) return;
                    holder.loader.stopLoading();
                    holder.original = bitmap;
                    holder.imageView.setImageBitmap(bitmap);
                    if (bitmapListener != null) {
                        // The position is NO_POSITION if the item left the list, and then the
                        // activity is not told.
                        int adapterPosition = holder.getBindingAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            bitmapListener.onBitmapLoaded(bitmap, adapterPosition);
                        }
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (holder.target != this) return;
                    holder.loader.stopLoading();
                    if (errorDrawable != null) {
                        holder.imageView.setImageDrawable(errorDrawable);
                    } else {
                        holder.imageView.setImageResource(R.drawable.error_wallpaper);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (holder.target != this) return;
                    holder.loader.stopLoading();
                    holder.imageView.setImageResource(R.drawable.placeholder_wallpaper);
                }
            };

            // SIZE_ORIGINAL decodes the full image.
            // That full bitmap is what gets cached for rotation and applied as the wallpaper.
            Glide.with(holder.imageView)
                    .asBitmap()
                    .load(wallpaper.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .dontTransform()
                    .override(Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .error(R.drawable.error_wallpaper)
                    .into(holder.target);
        }

        /**
         * Glide.with throws IllegalArgumentException for a destroyed activity; that is ignored,
         * because the holder fields are reset either way.
         */
        private void cancelLoad(ViewHolder holder) {
            try {
                if (holder.target != null) {
                    Glide.with(holder.imageView.getContext()).clear(holder.target);
                }
            } catch (IllegalArgumentException ignored) {
            }
            holder.target = null;
            holder.original = null;
        }

        private void onImageClick() {
            if (imageClickListener != null) imageClickListener.run();
        }

        /**
         * Stops the loader and cancels the load, so a recycled holder holds no request or bitmap.
         */
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            super.onViewRecycled(holder);
            holder.loader.stopLoading();
            cancelLoad(holder);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_wallpaper_pager, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return wallpapers.size();
        }
    }

    /**
     * Identity is the id. Content counts as equal when the id and image URL match, so a change in
     * title or favorite state alone does not rebind a page. A null list has size 0.
     */
    public static class WallpaperDiffCallback extends DiffUtil.Callback {
        private final List<Wallpaper> oldList;
        private final List<Wallpaper> newList;

        public WallpaperDiffCallback(List<Wallpaper> oldList, List<Wallpaper> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return Objects.equals(oldList.get(oldItemPosition).getId(), newList.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Wallpaper oldItem = oldList.get(oldItemPosition);
            Wallpaper newItem = newList.get(newItemPosition);
            return Objects.equals(oldItem.getId(), newItem.getId()) && Objects.equals(oldItem.getImageUrl(), newItem.getImageUrl());
        }
    }

    /**
     * Swatch chips showing each color's hex code; tapping a chip copies the code to the clipboard.
     */
    static class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private static final String TAG = "ColorAdapter";

        private final List<Integer> colors;
        /**
         * Guard against a reentrant setColors call, which returns with no effect while another
         * update runs; the finally block clears it.
         */
        private boolean isUpdating = false;

        public ColorAdapter(List<Integer> colors) {
            this.colors = new ArrayList<>(colors != null ? colors : Collections.emptyList());
        }

        /**
         * Uses the color value as the item id, or the position when it is out of range.
         */
        @Override
        public long getItemId(int position) {
            if (position >= 0 && position < colors.size()) {
                return colors.get(position);
            }
            return position;
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_color_swatch, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            // An out-of-range position is logged and shown in the error state.
            if (position < 0 || position >= colors.size()) {
                Log.w(TAG, "Invalid position: " + position + ", size: " + colors.size());
                setErrorState(holder);
                return;
            }

            try {

                int color = colors.get(position);
                // Alpha is masked off, so 0xFF3A7BD5 becomes "#3A7BD5".
                String hex = String.format("#%06X", (0xffffff & color));

                holder.hexText.setText(hex);
                holder.cardView.setCardBackgroundColor(color);
                holder.hexText.setTextColor(isColorLight(color) ? Color.BLACK : Color.WHITE);

                holder.itemView.setOnClickListener(v -> copyHexToClipboard(v, hex));

            } catch (Exception e) {
                Log.e(TAG, "Error binding color", e);
                setErrorState(holder);
            }
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        /**
         * Gray card with the default hex text from resources, and no click action.
         */
        private void setErrorState(@NonNull ColorViewHolder holder) {
            try {
                holder.cardView.setCardBackgroundColor(Color.GRAY);

                String defaultHex = holder.itemView.getContext()
                        .getString(R.string.hex_black);
                holder.hexText.setText(defaultHex);
                holder.hexText.setTextColor(Color.BLACK);

                holder.itemView.setOnClickListener(null);
            } catch (Exception e) {
                Log.e(TAG, "Failed to set error state", e);
            }
        }

        static class ColorViewHolder extends RecyclerView.ViewHolder {
            final MaterialCardView cardView;
            final TextView hexText;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                hexText = itemView.findViewById(R.id.hexText);
                cardView = (MaterialCardView) itemView;
            }
        }

        /**
         * Weighted luminance from 0 to 1, light when above 0.6: yellow (255, 255, 0) gives about
         * 0.886 and gets black text, while pure red gives 0.299 and gets white text.
         */
        private static boolean isColorLight(int color) {
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            double luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255;
            return 1 - luminance < 0.4;
        }

        /**
         * Copies the hex code and confirms with a toast; clipboard errors are only logged.
         */
        private static void copyHexToClipboard(View v, String hex) {
            try {
                Context context = v.getContext();
                ClipboardManager clipboard = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("Color Hex", hex));
                    Toast.makeText(context, hex + " copied", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e(TAG, "Clipboard failed", e);
            }
        }

        /**
         * The input is copied. Both lists empty does nothing, an empty input clears with a range
         * removal, and a first fill is a range insert. An identical sequence does nothing, and any
         * other change replaces everything.
         */
        public void setColors(List<Integer> newColors) {

            if (isUpdating) {
                return;
            }

            isUpdating = true;

            try {
                List<Integer> safeColors = (newColors != null) ? new ArrayList<>(newColors) : new ArrayList<>();

                if (colors.isEmpty() && safeColors.isEmpty()) {
                    return;
                }

                if (safeColors.isEmpty()) {
                    int oldSize = colors.size();
                    colors.clear();
                    notifyItemRangeRemoved(0, oldSize);
                    return;
                }

                if (colors.isEmpty()) {
                    colors.addAll(safeColors);
                    notifyItemRangeInserted(0, safeColors.size());
                    return;
                }

                boolean isSame = (colors.size() == safeColors.size());
                if (isSame) {
                    for (int i = 0; i < colors.size(); i++) {
                        if (!colors.get(i).equals(safeColors.get(i))) {
                            isSame = false;
                            break;
                        }
                    }

                    if (isSame) {
                        return;
                    }
                }

                colors.clear();
                colors.addAll(safeColors);
                notifyDataSetChanged();

            } finally {
                isUpdating = false;
            }
        }
    }
}
