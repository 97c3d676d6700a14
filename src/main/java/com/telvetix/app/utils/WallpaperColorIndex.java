package com.telvetix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.telvetix.app.models.Wallpaper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.palette.graphics.Palette;
import com.bumptech.glide.request.FutureTarget;

/**
 * Estimates how much of each wallpaper falls into each colour family, as a
 * percentage of the image, so the colour filter can match wallpapers by coverage.
 */
public final class WallpaperColorIndex {

    /** Bucket indices, one per colour family in the picker. */
    private static final int RED = 0, ORANGE = 1, GREEN = 2, BLUE = 3, PURPLE = 4,
            YELLOW = 5, PINK = 6, CYAN = 7, BLACK = 8, WHITE = 9;
    private static final int BUCKETS = 10;

    /** The share of a wallpaper, in percent, a family must reach to match. */
    public static final int MIN_COVERAGE = 25;

    /**
     * Keyed by wallpaper id, each entry holds BUCKETS percentages. Worker threads write it while
     * the main thread reads it.
     */
    private static final Map<String, int[]> COVERAGE = new ConcurrentHashMap<>();
    /**
     * At most three wallpapers are processed at once; the remaining tasks wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Called on the main thread once indexing has finished. */
    public interface Listener { void onUpdate(boolean done); }

    private WallpaperColorIndex() {
    }

    public static boolean isIndexed(List<Wallpaper> wallpapers) {
        for (Wallpaper w : wallpapers) {
            if (w != null && w.getId() != null && !COVERAGE.containsKey(w.getId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * What share of the wallpaper a family covers, 0-100 — zero if not yet indexed.
     */
    public static int coverage(String id, int bucket) {
        int[] counts = id == null ? null : COVERAGE.get(id);
        // bucket must be 0 to BUCKETS - 1, or the array access throws.
        return counts == null ? 0 : counts[bucket];
    }

    /** Whether a wallpaper matches a family strongly enough to be shown under it. */
    public static boolean matches(String id, int bucket) {
        return coverage(id, bucket) >= MIN_COVERAGE;
    }

    /**
     * Starts indexing in the background; wallpapers already indexed are skipped.
     * {@code listener} is notified on the main thread once every wallpaper has been
     * processed, or right away when there is nothing to index.
     */
    public static void index(Context context, List<Wallpaper> wallpapers, Listener listener) {
        // Keep the application context, not the caller's screen.
        Context ctx = context.getApplicationContext();
        List<Wallpaper> todo = new ArrayList<>();
        for (Wallpaper w : wallpapers) {
            if (w != null && w.getId() != null && !COVERAGE.containsKey(w.getId())) {
                todo.add(w);
            }
        }
        // Posted instead of called directly, so the listener always runs later on the main thread,
        // just as in the background case.
        if (todo.isEmpty()) {
            MAIN.post(() -> notifyIndexComplete(listener));
            return;
        }
        int total = todo.size();
        // Counts finished tasks, failed ones included. The listener therefore fires exactly once,
        // after the last task, whatever each result was.
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < total; i++) {
            Wallpaper wall = todo.get(i);
            EXECUTOR.execute(() -> {
                int[] counts = computeCoverage(ctx, wall);
                // A failed image leaves no entry. The next index call picks the wallpaper up
                // again, and until then isIndexed reports false for lists containing it.
                if (counts != null) {
                    COVERAGE.put(wall.getId(), counts);
                }
                if (done.incrementAndGet() == total) {
                    MAIN.post(() -> notifyIndexComplete(listener));
                }
            });
        }
    }

    private static void notifyIndexComplete(Listener listener) {
        listener.onUpdate(true);
    }

    private static int[] computeCoverage(Context context, Wallpaper wallpaper) {
        String url = !TextUtils.isEmpty(wallpaper.getThumbnailUrl())
                ? wallpaper.getThumbnailUrl() : wallpaper.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            // No image means no colour to guess — counted as matching nothing, rather
            // than vanishing silently.
            return new int[BUCKETS];
        }

        // Only the proportions matter, so a 64×64 bitmap keeps the palette step small.
        FutureTarget<Bitmap> target = Glide.with(context).asBitmap().load(url)
                .override(64, 64).submit();
        try {
            Bitmap image = target.get();
            Palette.Builder builder = new Palette.Builder(image);
            builder.maximumColorCount(24);
            // With no filters left, every swatch counts toward the total.
            builder.clearFilters();
            Palette palette = builder.generate();

            int[] counts = new int[BUCKETS];
            int total = 0;
            List<Palette.Swatch> swatches = palette.getSwatches();
            int swatchCount = swatches.size(); for (int s = 0; s < swatchCount; s = s + 1) { Palette.Swatch swatch = swatches.get(s);
                // population is how much of the image the colour covers
                total += swatch.getPopulation();
                int bucket = classify(swatch.getRgb());
                if (bucket >= 0) {
                    counts[bucket] += swatch.getPopulation();
                }
            }
            int[] result = new int[BUCKETS];
            // A palette with no population leaves every share at zero and avoids dividing by zero.
            if (total != 0) {
                // Integer division rounds down. A family with 1300 of 4096 gives 31 percent, so
                // the shares can sum to less than 100.
                int b = 0; while (b < BUCKETS) { result[b] = (counts[b] * 100) / total; b = b + 1; }
            }
            return result;
        } catch (Exception e) {
            return null; // never indexed — retried on the next pass
        } finally {
            // Releases the request on success and on failure alike.
            Glide.with(context).clear(target);
        }
    }

    /**
     * Maps a colour to a family by its hue. A low-saturation colour has no hue worth
     * reading, so bright means white and dark means black.
     *
     * @return a bucket, or -1 for colour that forms no family of its own,
     *         such as a muddy brown.
     */
    private static int classify(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float hue = hsv[0];
        float saturation = hsv[1];
        float value = hsv[2];

        // Order matters: darkness is tested before saturation, and brown before red and orange. A
        // dark, saturated red therefore counts as BLACK.
        if (value < 0.18f) {
            return BLACK;
        }
        if (saturation < 0.22f) {
            return value > 0.88f ? WHITE : -1;
        }
        // orange → yellow with a low value or saturation is brown, which is not any of the ten
        if (hue >= 8f && hue < 50f && (value < 0.6f || saturation < 0.45f)) {
            return -1;
        }
        // a pale, bright red is pink; a greyish or dark red matches nothing
        if (hue < 12f || hue >= 348f) {
            // Examples: saturation 0.3 with value 0.9 is PINK, and with value 0.6 is -1.
            // Saturation 0.8 with value 0.3 is -1, and with value 0.7 is RED.
            return saturation < 0.5f && value > 0.8f ? PINK
                    : saturation < 0.5f || value < 0.4f ? -1 : RED;
        }
        // Hues below 12 went to red above, so ORANGE covers 12 to 42.
        if (hue < 42f) return ORANGE;
        if (hue < 70f) return YELLOW;
        if (hue < 165f) return GREEN;
        if (hue < 200f) return CYAN;
        if (hue < 260f) return BLUE;
        if (hue < 310f) return PURPLE;
        // Covers hue 310 up to 348; hues from 348 on were already treated as red.
        return PINK;
    }
}
