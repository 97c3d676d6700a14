/*
 * Keeps the chosen theme mode as an int in its own SharedPreferences file and turns it into
 * AppCompat night mode, a cream style overlay and system bar styling. THEME_COLOR is the default
 * when nothing is saved and counts as a light appearance, with applyColorTheme adding its overlay.
 * THEME_SYSTEM and unrecognised values follow the night configuration. setTheme saves a mode and
 * switches night mode at once, and applySavedTheme re-applies the saved one. isDarkMode drives the
 * colors chosen in ThemeColors and the bar styling in setupEdgeToEdge.
 */
package com.telvetix.app.managers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.activity.ComponentActivity;

import com.telvetix.app.R;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import android.graphics.Color;

public final class ThemeManager {

    // Theme modes.
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public static final int THEME_SYSTEM = 2;
    public static final int THEME_COLOR = 3;

    private static final String PREFS_NAME = "theme_prefs";
    private static final String KEY_THEME_MODE = "theme_mode";

    private ThemeManager() {
    }

    public static Boolean isLightTheme(ComponentActivity activity, Resources resources) {
        return lightThemeFor(activity, resources);
    }

    public static void applyColorTheme(Activity activity) {
        // The overlay is applied only in color mode, and force true lets its attributes override
        // those of the activity's theme.
        if (activity != null && isColorTheme(activity)) {
            activity.getTheme().applyStyle(R.style.ThemeOverlay_App_Cream, true);
        }
    }

    public static void applySavedTheme(Context context) {
        int mode = getThemeMode(context);
        // An unknown stored value reaches the default branch and follows the system, matching how
        // isDarkMode treats it.
        switch (mode) {
            case THEME_LIGHT:
            case THEME_COLOR:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case THEME_DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case THEME_SYSTEM:
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    public static int getThemeMode(Context context) {
        // Returns THEME_COLOR when no mode has been saved yet.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_THEME_MODE, THEME_COLOR);
    }

    public static boolean isColorTheme(Context context) {
        return getThemeMode(context) == THEME_COLOR;
    }

    /**
     * Returns true when the app renders with a dark appearance.
     */
    public static boolean isDarkMode(Context context) {
        int mode = getThemeMode(context);
        if (mode == THEME_DARK) {
            return true;
        }
        if (mode == THEME_LIGHT || mode == THEME_COLOR) {
            return false;
        }
        // Any other mode follows the context's night configuration.
        Configuration configuration = context.getResources().getConfiguration();
        // Masks out the night bits of uiMode; an undefined night mode counts as light.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Returns whether switching to the given theme mode changes between light and dark.
     */
    public static boolean willNightModeChange(Context context, int targetThemeMode) {
        boolean currentlyDark = isDarkMode(context);
        // For system mode the target is read from Resources.getSystem(), the device-wide
        // configuration, while the current state uses the context's configuration. Example: with
        // THEME_LIGHT saved, the device in dark mode and target THEME_SYSTEM, currentlyDark is
        // false and targetDark is true, so the result is true.
        boolean targetDark = targetThemeMode == THEME_DARK
                || (targetThemeMode != THEME_LIGHT && targetThemeMode != THEME_COLOR
                && (Resources.getSystem().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        return currentlyDark != targetDark;
    }

    private static Boolean lightThemeFor(ComponentActivity activity, Resources resources) {
        // The Resources argument is not consulted; the answer comes from the saved mode, or from
        // the activity's configuration in system mode.
        return !isDarkMode(activity);
    }

    public static void setTheme(Activity activity, int mode) {
        if (activity == null) {
            return;
        }
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_THEME_MODE, mode)
                .apply();

        // Unlike applySavedTheme, an unknown mode is still saved here but leaves the night mode
        // unchanged.
        switch (mode) {
            case THEME_LIGHT:
            case THEME_COLOR:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case THEME_DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case THEME_SYSTEM:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            default:
                break;
        }
    }

    /**
     * Configures edge-to-edge insets and system bar styling based on resolved light/dark theme.
     */
    public static void setupEdgeToEdge(ComponentActivity activity) {
        if (activity == null) {
            return;
        }

        // Status and navigation bars share one fully transparent style. The callback's answer
        // comes from isLightTheme, which reads the saved theme instead of the Resources it is
        // passed.
        SystemBarStyle transparentScrim = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT, res -> isLightTheme(activity, res));
        EdgeToEdge.enable(activity, transparentScrim, transparentScrim);
    }
}
