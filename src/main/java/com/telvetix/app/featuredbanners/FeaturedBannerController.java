/*
 * Auto-advances a ViewPager2 through the banner adapter's pages, waiting on each page for the
 * duration the adapter gives. start resets through stop, then, when there are at least two pages,
 * registers a page-change callback and posts the first delayed slide. Each page selection, whether
 * from a slide or a user swipe, schedules the next one, so the slides chain until stop. All work
 * runs on the main-thread Handler, and stop removes the pending slide and the callback.
 */
package com.telvetix.app.featuredbanners;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;



public class FeaturedBannerController {

    private final ViewPager2 viewPager;
    private final FeaturedWallpapersAdapter adapter;
    /**
     * Posting to the main looper keeps every slide on the UI thread, where the pager's views live.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Gates both rescheduling and sliding, so a runnable that fires after stop does nothing.
     */
    private boolean running = false;
    private Runnable slideRunnable;

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // A user swipe also lands here, restarting the full delay for the newly shown page.
            if (running) {
                scheduleNextSlide(getDurationForCurrentPage());
            }
        }
    };

    public FeaturedBannerController(ViewPager2 viewPager, FeaturedWallpapersAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
    }

    private long getDurationForCurrentPage() {
        return adapter.getDurationMs(viewPager.getCurrentItem());
    }

    private void slideToNextPage() {
        if (!running) return;
        RecyclerView.Adapter<?> current = viewPager.getAdapter();
        // Does nothing once the pager has been given a different adapter.
        if (current != adapter) return;

        int count = adapter.getItemCount();
        if (count <= 1) return;

        // Wraps around: with 3 pages, from index 2 the next is (2 + 1) % 3 = 0.
        int next = (viewPager.getCurrentItem() + 1) % count;
        viewPager.setCurrentItem(next, true);
    }

    private void scheduleNextSlide(long delay) {
        // Cancelling first keeps at most one pending slide.
        if (slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
        }
        slideRunnable = this::slideToNextPage;
        handler.postDelayed(slideRunnable, delay);
    }

    public void start() {
        // Stopping first avoids a second callback registration or a second pending slide when
        // start is called twice.
        stop(); // reset
        int count = adapter.getItemCount();
        if (count <= 1) return;

        running = true;
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        scheduleNextSlide(getDurationForCurrentPage());
    }

    public void stop() {
        running = false;
        if (slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
            slideRunnable = null;
        }
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }
}
