/*
 * Drives SettingsActivity under Robolectric by clicking its views and checking what follows. Theme
 * chips save a mode in the theme_prefs preferences, set AppCompat's night mode and recreate the
 * activity. Link rows start ACTION_VIEW intents, and the changelog opens a dialog that can be
 * closed. The rate and feedback rows pick a target only when the package manager reports a handler
 * for it. Each test starts from a freshly set-up activity built in setUp. tearDown resets the
 * night mode because AppCompatDelegate keeps it in static state, which would otherwise carry into
 * the next test.
 */
package com.telvetix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.telvetix.app.activities.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // every view is inflated before findViewById is used.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        Harness.tearDown();
    }

    /**
     * Clicks and then idles the main looper, so work the click posted, such as a recreate or a
     * dialog show, is done before the caller asserts.
     */
    private void click(int id) {
        controller.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int savedMode() {
        // -9 matches none of the modes in the cases, so an unsaved preference fails the equality
        // check instead of passing by chance.
        return RuntimeEnvironment.getApplication().getSharedPreferences("theme_prefs", Context.MODE_PRIVATE).getInt("theme_mode", -9);
    }

    @Test
    public void themeChipsSwitchPersistAndRecreate() {
        // Each row is {chip view, mode saved in preferences, expected AppCompat night mode}. The
        // saved mode also indexes the icons array. The color theme (3) still expects
        // MODE_NIGHT_NO.
        int[][] cases = {
                {R.id.themeDark, 1, AppCompatDelegate.MODE_NIGHT_YES},
                {R.id.themeLight, 0, AppCompatDelegate.MODE_NIGHT_NO},
                {R.id.themeSystem, 2, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM},
                {R.id.themeColor, 3, AppCompatDelegate.MODE_NIGHT_NO}};
        // Ordered by saved mode (light 0, dark 1, system 2, color 3), so icons[i] is the chip that
        // should be selected exactly when i equals the saved mode.
        int[] icons = {R.id.themeLightIcon, R.id.themeDarkIcon, R.id.themeSystemIcon, R.id.themeColorIcon};
        for (int[] c : cases) {
            Activity before = controller.get();
            click(c[0]);
            // The test counts on controller.get() returning the new instance after recreation, so
            // a different object proves the chip recreated the activity.
            assertNotSame("recreated after chip " + c[1], before, controller.get());
            assertEquals(c[1], savedMode());
            assertEquals(c[2], AppCompatDelegate.getDefaultNightMode());
            for (int i = 0; i < 4; i++) {
                // An icon counts as selected when it has a color filter. For example, after
                // themeDark (mode 1), only themeDarkIcon at i = 1 may be tinted.
                boolean selected = ((ImageView) controller.get().findViewById(icons[i])).getColorFilter() != null;
                assertEquals("chip " + i + " after mode " + c[1], i == c[1], selected);
            }
        }
        // The loop ends on the color theme, so clicking it again repeats the current mode, and the
        // same instance shows that no recreate happens.
        Activity before = controller.get();
        click(R.id.themeColor);
        assertSame(before, controller.get());
    }

    @Test
    public void savedDarkThemeAppliesOnColdStart() {
        click(R.id.themeDark);
        // The mode is forced back to NO so that only App.onCreate, reading the saved value 1, can
        // turn it to YES again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void linksOpenUrlsAndChangelogCloses() {
        // Each row pairs a clickable view with the exact URL that its ACTION_VIEW intent must
        // carry.
        Object[][] links = {
                {R.id.privacyRow, "https://raw.githack.com/sampledev/policies/main/telvetix/Privacy_Policy.html"},
                {R.id.termsRow, "https://raw.githack.com/sampledev/policies/main/telvetix/Terms_Conditions.html"},
                {R.id.xIcon, "https://www.x.com/samplegallery"},
                {R.id.instagramIcon, "https://www.instagram.com/samplegallery"},
                {R.id.moreAppsRow, "https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en-US"}};
        for (Object[] l : links) {
            click((Integer) l[0]);
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass sees
            // only the intent from its own click.
            Intent i = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(l[1], i.getDataString());
        }
        click(R.id.changelogRow);
        // The close button must dismiss the most recently shown dialog once the looper has run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateAndFeedbackFallBackWhenNothingHandlesThem() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException, which exercises the app's fallbacks.
        shadowOf(app).checkActivities(true);
        // At first only an https viewer exists, so the rate row must fall back from the market URI
        // to the web store URL.
        handle("browser", Intent.ACTION_VIEW, "https");
        String pkg = app.getPackageName();

        click(R.id.rateRow);
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg,
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // Once a market handler is registered, the same row must start the market: URI instead.
        handle("store", Intent.ACTION_VIEW, "market");
        click(R.id.rateRow);
        assertEquals("market://details?id=" + pkg, shadowOf(controller.get()).getNextStartedActivity().getDataString());

        // With no mailto handler yet, nothing is started and a toast is shown instead.
        click(R.id.feedbackRow);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("No email app found.", ShadowToast.getTextOfLatestToast());
        handle("mail", Intent.ACTION_SENDTO, "mailto");
        click(R.id.feedbackRow);
        Intent mail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:sampledev@mail.example", mail.getDataString());
        assertEquals("Wallpaper Store Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi,\n\nI would like to share the following feedback:\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Registers a placeholder activity whose filter matches the action, the DEFAULT category and
     * the scheme. DEFAULT is needed because implicit startActivity intents only match filters that
     * declare that category.
     */
    private static void handle(String name, String action, String scheme) {
        ComponentName cn = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
        // addIntentFilterForActivity declares a checked exception for an unknown component. It is
        // rethrown unchecked so the test methods need not declare it.
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
