/*
 * Shows a rotating, swipeable image banner inside a fragment and opens a banner's link when it is
 * tapped. The constructor wires the touch handling and then observes the view model's banner list.
 * Each new list replaces the shared banners list, resets to the first page and restarts rotation.
 * The rotation runnable, swipes and taps all move through showRelative and showBanner on the
 * main-thread handler. start and stop let the host pause or resume rotation, and a touch-down
 * pauses it until the gesture ends.
 */
package com.telvetix.app.banners;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.telvetix.app.models.Banner;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class BannerController {

    private static final String TAG = "BannerController";

    /**
     * Used for Glide requests, starting activities and the isAdded checks that stop work after the
     * fragment is detached.
     */
    private final Fragment fragment;
    private final ImageView imageView;

    /**
     * Holds the latest list from the view model; it is cleared and refilled on each update rather
     * than replaced, so the runnable and touch handler always read the current contents.
     */
    private final List<Banner> banners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index into banners of the banner being shown; showRelative wraps it so it stays in range for
     * a non-empty list.
     */
    private int currentPage = 0;

    /**
     * Advances one page and reschedules itself using the new page's duration, so each banner stays
     * for its own time. For example, going to a banner whose duration is 8000 ms posts the next
     * step 8 seconds later.
     */
    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            if (!fragment.isAdded()) return;
            if (banners.size() < 2) return;

            showRelative(1);

            long durationMs = banners.get(currentPage).getDurationMs();
            handler.postDelayed(this, durationMs);
        }
    };

    public BannerController(
            Fragment fragment,
            View bannerView,
            ImageView bannerImageView,
            WallpaperViewModel vm
    ) {
        this.fragment = fragment;
        this.imageView = bannerImageView;

        setupSwipe();

        // Uses the view lifecycle owner, so the controller must be built after the fragment's view
        // exists; updates stop when that view is destroyed.
        vm.getBanners().observe(fragment.getViewLifecycleOwner(), list ->
        {
            if (!fragment.isAdded()) return;

            banners.clear();
            if (list != null) banners.addAll(list);

            if (banners.isEmpty()) {
                stop();
                if (bannerView != null) bannerView.setVisibility(View.GONE);
            } else {
                if (bannerView != null) bannerView.setVisibility(View.VISIBLE);
                // A new list always restarts at the first banner, because the old index may be
                // past the end of a shorter list.
                currentPage = 0;
                showBanner(currentPage);
                start();
            }
        });
    }

    public void start() {
        // Removing first ensures only one rotation is ever pending, even when start is called
        // repeatedly, for example by the observer and then by a gesture end.
        handler.removeCallbacks(rotation);
        // A single banner never rotates; the runnable also checks this in case the list shrinks
        // while a post is pending.
        if (banners.size() > 1) {
            long durationMs = banners.get(currentPage).getDurationMs();
            handler.postDelayed(rotation, durationMs);
        }
    }

    public void stop() {
        handler.removeCallbacks(rotation);
    }

    private void setupSwipe() {
        if (imageView == null) return;

        ViewConfiguration vc = ViewConfiguration.get(imageView.getContext());
        int touchSlop = vc.getScaledTouchSlop();
        // A swipe must travel 48 dp to change the page; at a density of 2.0 that is 96 px.
        float swipeThresholdPx = 48f * imageView.getContext().getResources().getDisplayMetrics().density;

        imageView.setOnClickListener(v -> onBannerClick());

        // The listener returns true for each handled event, so the view's own click handling never
        // sees them, and taps are passed on through performClick on ACTION_UP.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private boolean swiping;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        swiping = false;

                        // Touching pauses rotation so the page does not change under the finger;
                        // ACTION_UP or ACTION_CANCEL restarts it.
                        handler.removeCallbacks(rotation);

                        // Claims the gesture at once so a scrolling parent cannot take it before
                        // the direction is known.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;

                        boolean horizontal = Math.abs(dx) > Math.abs(dy);
                        // A swipe starts only once horizontal movement passes the system touch
                        // slop; after that it stays a swipe for the rest of the gesture.
                        if (!swiping && horizontal && Math.abs(dx) > touchSlop) {
                            swiping = true;
                        }

                        // Mostly vertical movement, before a swipe has started, lets the parent
                        // intercept so it can scroll.
                        v.getParent().requestDisallowInterceptTouchEvent(swiping || horizontal);
                        return true;
                    }

                    case MotionEvent.ACTION_UP: {
                        float dx = event.getX() - downX;

                        v.getParent().requestDisallowInterceptTouchEvent(false);

                        // Dragging left (negative dx) shows the next banner and dragging right
                        // shows the previous one. A swipe that passes the slop but not the 48 dp
                        // threshold neither changes the page nor counts as a click.
                        if (swiping && Math.abs(dx) > swipeThresholdPx) {
                            // swipe
                            showRelative(dx < 0 ? 1 : -1);
                        } else if (!swiping) {
                            // tap treated as click
                            v.performClick();
                        }

                        start();
                        return true;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        start();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Out-of-range indexes and banners without an image URL are ignored, leaving the previous
     * image on screen.
     */
    private void showBanner(int index) {
        if (index < 0 || index >= banners.size()) return;

        if (imageView == null) return;
        if (!fragment.isAdded()) return;

        Banner b = banners.get(index);
        if (b == null || b.getImageUrl() == null || b.getImageUrl().isEmpty()) return;

        // Each load skips both the memory and disk caches, so the image is fetched again every
        // time it is shown, and cross-fades over the previous one.
        Glide.with(fragment)
                .load(b.getImageUrl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * Moves by dir and wraps around both ends. With three banners, going back from page 0 gives
     * (-1 + 3) % 3 = 2, and going forward from page 2 gives (3 + 3) % 3 = 0.
     */
    private void showRelative(int dir) {
        if (banners.size() < 2) return;

        currentPage += dir;
        int n = banners.size();
        currentPage = (currentPage + n) % n;

        showBanner(currentPage);
    }

    /**
     * A banner opens only when it is enabled, clickable, has the open_url action (in any letter
     * case) and has a non-empty url; Boolean.TRUE.equals treats a null flag as false.
     */
    private void onBannerClick() {
        if (banners.isEmpty() || currentPage < 0 || currentPage >= banners.size()) return;

        Banner b = banners.get(currentPage);

        if (!Boolean.TRUE.equals(b.getEnabled())) return;
        if (!Boolean.TRUE.equals(b.getClickable())) return;

        String action = b.getAction();
        if (action == null || !action.equalsIgnoreCase("open_url")) return;

        String url = b.getUrl();
        if (url == null || url.isEmpty()) return;

        openExternalUrl(url);
    }

    private void openExternalUrl(String url) {
        if (!fragment.isAdded()) return;

        try {
            // Play Store web links carrying an id query parameter are sent straight to the Play
            // Store app when it is installed; any other link, or a missing id, falls through to a
            // browsable view intent.
            if (url.contains("play.google.com")) {
                String appPackageName = Uri.parse(url).getQueryParameter("id");
                if (appPackageName != null && isPlayStoreAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                    return;
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            fragment.startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Failed to open URL: " + url, e);
        }
    }

    private boolean isPlayStoreAvailable() {
        try {
            // getPackageInfo throws when the package is not installed, which this turns into
            // false.
            fragment.requireContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
