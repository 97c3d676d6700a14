package com.telvetix.app.managers;

import android.content.Context;

import com.telvetix.app.R;

/**
 * Resolves colors that depend on the selected theme mode.
 */
public final class ThemeColors {

    private ThemeColors() {}

    /**
     * Surface color for the current theme.
     */
    public static int surface(Context context) {
        // This check must come first. In color mode isDarkMode is false, so otherwise the plain
        // light color would be returned.
        if (ThemeManager.isColorTheme(context)) {
            return context.getColor(R.color.theme_cream);
        }
        if (ThemeManager.isDarkMode(context)) {
            return context.getColor(R.color.black);
        }
        return context.getColor(R.color.white);
    }

    /**
     * Icon tint for tabs.
     */
    public static int tabIcon(Context context) {
        // Color mode is checked before dark mode for the same reason as in surface.
        if (ThemeManager.isColorTheme(context)) {
            return context.getColor(R.color.theme_cream_accent);
        }
        if (ThemeManager.isDarkMode(context)) {
            return context.getColor(R.color.tab_icon_dark);
        }
        return context.getColor(R.color.tab_icon_light);
    }
}
