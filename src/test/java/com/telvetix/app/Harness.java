/*
 * Gives each Robolectric test the same start: CatalogServer is started once per JVM and serves the
 * catalogue over loopback, the catalogue URL goes into a system property, and the singletons,
 * static activity lists and Firebase wallpaperStats node left by earlier tests are wiped. Tests
 * call setUp before launching anything and tearDown after it. waitFor and settle pump the main
 * looper so that results posted from background threads are delivered.
 */
package com.telvetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.google.firebase.database.FirebaseDatabase;
import com.telvetix.app.activities.BaseActivity;
import com.telvetix.app.managers.PreferencesManager;
import com.telvetix.stubs.CatalogServer;

import java.net.BindException;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the catalogue stand-in on loopback, per-test reset of process singletons, and waiting. */
public final class Harness {
    public static final String CATALOG = "telvetix.catalog.url";
    public static final String STATS_URL = "https://demo-db.firebasedatabase.example/";
    /**
     * Kept for the JVM's whole life. It stays null when the port was already taken, and requests
     * then go to whichever process holds that port.
     */
    private static CatalogServer server;

    private Harness() {}

    /** Serves stubs/catalog on 127.0.0.1:8765 (the port telvetix.json names) and points the app at telvetix.json. */
    public static void setUp() throws Exception {
        // Only the first call binds; later tests in the same JVM reuse the running server.
        if (server == null) {
            try {
                server = CatalogServer.start();
            } catch (BindException alreadyServed) {
                // Another test JVM on this machine serves the same folder on that port.
            }
        }
        pointAt("telvetix.json");
        setStatic(PreferencesManager.class, "instance", null);
        // Screens of earlier tests are never destroyed: a theme switch must not recreate them.
        ((Collection<?>) getStatic(BaseActivity.class, "LIVE")).clear();
        ((Collection<?>) getStatic(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Writing null deletes the node, so statistics recorded by an earlier test do not leak
        // into the next one.
        FirebaseDatabase.getInstance(STATS_URL).getReference("wallpaperStats").setValue(null);
    }

    /** Points the app's catalogue setting at a file of the stand-in (a missing one answers 404). */
    public static void pointAt(String file) {
        System.setProperty(CATALOG, "http://127.0.0.1:" + CatalogServer.DEFAULT_PORT + "/" + file);
    }

    public static void tearDown() {
        Glide.tearDown();
    }

    /** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The condition gets one last check after the final idle before this returns false.
            // Callers turn false into a failure with assertTrue.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for the given time, letting background work (fetch, Glide) post back. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Because waitFor gives up after ten seconds, settle never pumps for longer than that,
        // whatever millis says.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, and it throws
     * NoSuchFieldException if the name changes.
     */
    private static Object getStatic(Class<?> type, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static void setStatic(Class<?> type, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
