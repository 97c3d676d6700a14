package com.telvetix.app.utils;

import android.graphics.Paint;
import android.widget.TextView;

import com.telvetix.app.models.Category;

import java.util.Locale;


/**
 * Picks a Material Symbols icon for a category that the bundled font can actually
 * render. Every candidate is checked against {@link Paint#hasGlyph(String)} and only
 * a glyph the font contains is used.
 */
public final class CategoryIconResolver {

    /** Fallback icon used when no other candidate can be drawn. */
    private static final String DEFAULT_ICON = "auto_awesome";

    private CategoryIconResolver() {
    }

    /**
     * Draws the best icon this category can support: the category's own icon if the
     * font contains it, otherwise its name as a ligature, otherwise the default.
     */
    public static void bind(TextView view, Category category) {
        // Tried in order. A category named "Wild Life" offers "wild_life" as the second candidate,
        // used only if the font has that glyph.
        String icon = firstValid(view.getPaint(),
                category.icon(),
                toLigature(category.name()),
                DEFAULT_ICON);
        view.setText(icon);
    }

    /** First candidate the font can draw, so the text is never an empty box. */
    private static String firstValid(Paint paint, String... candidates) {
        for (String candidate : candidates) {
            if (candidate != null && !candidate.isEmpty() && paint.hasGlyph(candidate)) {
                return candidate;
            }
        }
        // Returned even though it was never checked with hasGlyph, so the view always gets some
        // text.
        return DEFAULT_ICON;
    }

    /**
     * Turns a category name into a Material symbol ligature, e.g.
     * "Nature & Outdoor" -> "nature_outdoor".
     */
    private static String toLigature(String name) {
        if (name == null) {
            return null;
        }
        // Each run of other characters becomes one underscore. Only whitespace is trimmed, so
        // "(Art)" gives "_art_".
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }
}
