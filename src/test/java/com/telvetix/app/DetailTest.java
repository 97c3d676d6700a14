/*
 * Robolectric tests of WallpaperDetailActivity: the pager over a context list, the view and
 * download counts kept in the Firebase database at Harness.STATS_URL, colour swatches, favourites,
 * downloads through DownloadManager, applying a wallpaper, the bottom sheet and immersive mode.
 * setUp loads the three-wallpaper catalogue through DataManager before every test. open starts the
 * screen through WallpaperDetailActivity.start, capturing its intent with a ContextWrapper and
 * building the activity from it. WallpaperManager is replaced by RecordingWallpaperManager, whose
 * static map collects each applied bitmap by its flags, and seed and stat write and read the stats
 * directly.
 */
package com.telvetix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.telvetix.app.activities.WallpaperDetailActivity;
import com.telvetix.app.managers.DataManager;
import com.telvetix.app.models.Wallpaper;
import com.telvetix.app.viewmodel.WallpaperViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.RecordingWallpaperManager.class)
public class DetailTest {
    /** Robolectric's own WallpaperManager shadow names a class the SDK 35 jar lacks; this one records setBitmap by flags. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static so it outlives each activity; setUp clears it between tests, and a later set with
         * the same flags overwrites the earlier bitmap.
         */
        static final Map<Integer, Bitmap> SET = new ConcurrentHashMap<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            // Keyed by the which flags: FLAG_SYSTEM, FLAG_LOCK, or both ORed together.
            SET.put(which, bitmap);
            return 1;
        }
    }

    private Application app;
    private WallpaperViewModel vm;
    private WallpaperDetailActivity act;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // Cleared before the catalogue loads so no bitmap from an earlier test counts.
        RecordingWallpaperManager.SET.clear();
        app = RuntimeEnvironment.getApplication();
        vm = WallpaperViewModel.getInstance(app);
        DataManager.getInstance().refreshData(app, null);
        // All three wallpapers must be present so byId can find w1, w2 and w3.
        assertTrue(Harness.waitFor(() -> vm.getWallpapers().getValue().size() == 3));
    }

    @After
    public void tearDown() {
        Harness.tearDown();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Wallpaper byId(String id) {
        // Throws AssertionError with the id when the loaded catalogue lacks it.
        for (Wallpaper w : vm.getWallpapers().getValue()) if (w.getId().equals(id)) return w;
        throw new AssertionError(id);
    }

    /** Opens the detail screen the way the app does, through WallpaperDetailActivity.start. */
    private void open(String id, String... context) {
        // Context list in the order the ids are given; with no ids it is empty, which start treats
        // as the whole catalogue (see favouriteToggleIsDebounced).
        List<Wallpaper> list = new ArrayList<>();
        for (String c : context) list.add(byId(c));
        Intent[] started = new Intent[1];
        // The wrapper captures the intent instead of launching it, so the activity is built from
        // exactly what start put into it.
        WallpaperDetailActivity.start(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                started[0] = intent;
            }
        }, byId(id), list);
        act = Robolectric.buildActivity(WallpaperDetailActivity.class, started[0]).setup().get();
        // Runs the work the new screen posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private ViewPager2 pager() {
        return view(R.id.wallpaperViewPager);
    }

    private ImageView pageImage(int position) {
        // ViewPager2's first child is its internal RecyclerView; a page's view holder is found
        // only while that position is laid out.
        RecyclerView rv = (RecyclerView) pager().getChildAt(0);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pagerImageView);
    }

    private boolean loaded() {
        // The tests take the rotate button's enabled state as the sign that the image has loaded.
        return view(R.id.rotateButton).isEnabled();
    }

    private static void seed(String id, long views, long downloads) {
        // Overwrites the whole wallpaperStats/id node with views, downloads and a fixed Nature
        // category.
        FirebaseDatabase.getInstance(Harness.STATS_URL).getReference("wallpaperStats/" + id)
                .setValue(Map.of("views", views, "downloads", downloads, "category", "Nature"));
    }

    private static Long stat(String path) {
        Long[] out = new Long[1];
        // A single-value read whose callback fills out[0]; idling the main looper delivers it, and
        // out[0] stays null if the node holds no value.
        FirebaseDatabase.getInstance(Harness.STATS_URL).getReference("wallpaperStats/" + path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot s) {
                        out[0] = s.getValue(Long.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError e) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    private RecyclerView colors() {
        return view(R.id.colorRecyclerView);
    }

    private TextView swatch(String hex) {
        RecyclerView rv = colors();
        // Scans only laid-out swatch rows for the hex label; null when absent, which the waits use
        // to detect that the swatches have changed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.hexText);
            if (t.getText().toString().equals(hex)) return t;
        }
        return null;
    }

    private void swipeTo(int position) {
        // Smooth scroll; a second of virtual time lets the scroll and the page-change handling
        // finish.
        pager().setCurrentItem(position);
        idle(1000);
    }

    private void applyItem(int which) {
        view(R.id.applyButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Simulates a click on the which-th option of the apply dialog: 0 home, 1 lock, 2 both, as
        // the tests below use them.
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void pagerFollowsContextAndSwipeCountsAView() {
        // Context w2, w1 gives two pages, and w1 opens at position 1.
        seed("w1", 12, 3);
        seed("w2", 1500, 2);
        open("w1", "w2", "w1");
        assertEquals(2, pager().getAdapter().getItemCount());
        assertEquals(1, pager().getCurrentItem());
        assertEquals("Red Dunes", text(R.id.detailTitle));
        assertEquals("Nature", text(R.id.detailCategory));
        assertEquals("1080x2400", text(R.id.detailResolution));
        // The seeded counts show as is, so opening on w1 did not add a view.
        assertEquals("12 views", text(R.id.totalViews));
        assertEquals("3 downloads", text(R.id.totalDownloads));

        swipeTo(0);
        assertEquals("Blue Lake", text(R.id.detailTitle));
        assertEquals("1440x3200", text(R.id.detailResolution));
        // Swiping to w2 counts one view there (1500 → 1501), while w1 stays at 12.
        assertEquals(Long.valueOf(1501), stat("w2/views"));
        assertEquals(Long.valueOf(12), stat("w1/views"));
        assertEquals("1501 views", text(R.id.totalViews));
        assertEquals("2 downloads", text(R.id.totalDownloads));
    }

    @Test
    public void swatchesCopyHexAndContrastText() {
        open("w1", "w1", "w3");
        // Swatches are taken from the loaded image after the screen opens, hence the wait for the
        // red one.
        assertTrue(Harness.waitFor(() -> swatch("#E03830") != null));
        TextView red = swatch("#E03830");
        // White text on the red swatch for contrast.
        assertEquals(Color.WHITE, red.getCurrentTextColor());
        ((View) red.getParent()).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#E03830", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("#E03830 copied", ShadowToast.getTextOfLatestToast());

        swipeTo(1);
        // Waits until w1's red swatch is gone and w3's swatches are bound; w3's image gives two
        // colours.
        assertTrue(Harness.waitFor(() -> swatch("#E03830") == null && colors().getChildCount() > 0));
        assertEquals(2, colors().getChildCount());
        // The text colour follows the background: white on black, black on the near-white #F8F8F8.
        assertEquals(Color.WHITE, swatch("#000000").getCurrentTextColor());
        assertEquals(Color.BLACK, swatch("#F8F8F8").getCurrentTextColor());
    }

    @Test
    public void favouriteToggleIsDebounced() {
        open("w2");
        assertEquals(3, pager().getAdapter().getItemCount()); // no context list: the whole catalogue
        // w2 is second in the catalogue, so it opens at position 1.
        assertEquals(1, pager().getCurrentItem());
        ImageView heart = view(R.id.favoriteButton);
        // Two quick taps: the second falls inside the debounce, so w2 ends up favourited rather
        // than toggled back.
        heart.performClick();
        heart.performClick();
        assertTrue(byId("w2").isFavorite());
        assertEquals("w2", vm.getFavoriteWallpapers().getValue().get(0).getId());
        // A favourited heart is tinted red; it returns to white once unfavourited.
        assertEquals(Color.RED, heart.getImageTintList().getDefaultColor());
        Harness.settle(600); // the debounces read the wall clock
        heart.performClick();
        assertTrue(vm.getFavoriteWallpapers().getValue().isEmpty());
        assertEquals(Color.WHITE, heart.getImageTintList().getDefaultColor());
    }

    @Test
    public void completedDownloadCountsOnce() {
        seed("w1", 12, 3);
        open("w1");
        // The tap queues one request and records its id in the PendingDownloads preferences.
        view(R.id.downloadButton).performClick();
        assertEquals(string(R.string.toast_download_started), ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The pending id is the only key in those preferences, so the test can match the
        // completion broadcast to it.
        long id = Long.parseLong(app.getSharedPreferences("PendingDownloads", 0).getAll().keySet().iterator().next());
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals("http://127.0.0.1:8765/red.png", shadowOf(request).getUri().toString());
        assertEquals("Red Dunes", shadowOf(request).getTitle());

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // This broadcast arrives while the request is not yet successful, so the download count
        // stays at 3.
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(3), stat("w1/downloads"));
        // After success, two identical broadcasts raise downloads only once, from 3 to 4.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(done);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(4), stat("w1/downloads"));
    }

    @Test
    public void applySetsHomeThenLock() {
        open("w1");
        assertTrue(Harness.waitFor(this::loaded));
        view(R.id.applyButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three options, index 1 being the lock screen.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals(string(R.string.apply_lock_screen), dialog.getListView().getAdapter().getItem(1).toString());
        // Option 0 applies to the home screen only, with FLAG_SYSTEM.
        dialog.getListView().performItemClick(null, 0, 0);
        assertTrue(Harness.waitFor(() -> string(R.string.toast_wallpaper_applied).equals(ShadowToast.getTextOfLatestToast())));
        Map<Integer, Bitmap> set = RecordingWallpaperManager.SET;
        assertEquals(Set.of(WallpaperManager.FLAG_SYSTEM), set.keySet());
        // Unrotated, so the applied width matches the 64-pixel source, which
        // rotatedPreviewIsApplied turns into 128 × 64.
        assertEquals(64, set.get(WallpaperManager.FLAG_SYSTEM).getWidth());
        // Real time passes the apply debounce, so the next apply is not refused as too fast.
        Harness.settle(2000);
        applyItem(1);
        assertTrue(Harness.waitFor(() -> set.containsKey(WallpaperManager.FLAG_LOCK)));
    }

    @Test
    public void rotatedPreviewIsApplied() {
        open("w1");
        assertTrue(Harness.waitFor(this::loaded));
        // One rotate turns the button 90° and the preview bitmap, so the 64-wide image becomes 128
        // wide.
        view(R.id.rotateButton).performClick();
        assertEquals(90f, view(R.id.rotateButton).getRotation(), 0f);
        assertTrue(Harness.waitFor(() -> ((BitmapDrawable) pageImage(0).getDrawable()).getBitmap().getWidth() == 128));
        applyItem(2);
        // Option 2 applies to both screens with the flags ORed, and the applied bitmap is the
        // rotated 128 × 64 one.
        int both = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
        assertTrue(Harness.waitFor(() -> RecordingWallpaperManager.SET.containsKey(both)));
        Bitmap applied = RecordingWallpaperManager.SET.get(both);
        assertEquals(128, applied.getWidth());
        assertEquals(64, applied.getHeight());
    }

    @Test
    public void unusableImageIsRefusedAndRepeatsAreTooFast() {
        List<Wallpaper> list = new ArrayList<>(vm.getWallpapers().getValue());
        // A wallpaper whose image URLs can't be used, added to a copy of the catalogue.
        list.add(new Wallpaper("bad", "Bad", "no-url", "no-url", "Nature", 0, "1x1"));
        vm.setWallpapers(list);
        open("bad");
        // The first tap is refused as an invalid URL; the immediate second one hits the download
        // debounce instead.
        view(R.id.downloadButton).performClick();
        assertEquals(string(R.string.error_invalid_url), ShadowToast.getTextOfLatestToast());
        view(R.id.downloadButton).performClick();
        assertEquals(string(R.string.download_too_fast), ShadowToast.getTextOfLatestToast());
        // Applying before the image has loaded reports that it is still loading; the repeat within
        // the window is too fast.
        applyItem(0);
        assertEquals(string(R.string.wallpaper_loading), ShadowToast.getTextOfLatestToast());
        applyItem(0);
        assertEquals(string(R.string.apply_too_fast), ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing was downloaded and no wallpaper was set.
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertTrue(RecordingWallpaperManager.SET.isEmpty());
    }

    @Test
    public void sheetImmersiveAndBack() {
        open("w1");
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(view(R.id.detailSheet));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        // The expand button opens the sheet fully, and its extras show.
        view(R.id.sheetExpandButton).performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(View.VISIBLE, view(R.id.sheetExtras).getVisibility());
        // Tapping the peek area collapses it again.
        view(R.id.sheetPeek).performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // Tapping the image enters immersive mode, hiding the top bar and the sheet; a second tap
        // restores both, with the sheet collapsed.
        pageImage(0).performClick();
        idle(1000);
        assertEquals(View.GONE, view(R.id.topBar).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        pageImage(0).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.topBar).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        view(R.id.sheetExpandButton).performClick();
        idle(1000);
        // Back first collapses an expanded sheet without finishing the screen; only the next back
        // finishes it.
        act.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertFalse(act.isFinishing());
        act.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(act.isFinishing());
    }
}
