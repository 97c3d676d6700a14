package com.telvetix.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the few most recent searches, newest first, as a JSON array in shared
 * preferences. {@link #add} removes an existing query ignoring case and re-inserts
 * it at the front.
 */
public class RecentSearches {
    private static final String KEY = "list";
    private static final int MAX = 8;
    private final SharedPreferences prefs;

    public RecentSearches(Context ctx) {
        prefs = ctx.getSharedPreferences("recent_searches", Context.MODE_PRIVATE);
    }

    /** Whether two search queries are the same, ignoring case. */
    private static boolean sameSearchIgnoreCase(String first, String second) {
        return second.equalsIgnoreCase(first);
    }

    public void add(String query) {
        if (query == null || query.trim().isEmpty()) return;
        String trimmed = query.trim();
        List<String> list = get();
        // Removal ignores case, leaving a single entry. Adding "Cats" after "cats" keeps only
        // "Cats", at the front.
        list.removeIf(s -> sameSearchIgnoreCase(trimmed, s));
        list.add(0, trimmed);
        // Keeps only the newest MAX (8). The subList is copied into its own list before it is
        // serialised.
        save(list.size() > MAX ? new ArrayList<>(list.subList(0, MAX)) : list);
    }

    public void clear() {
        prefs.edit().remove(KEY).apply();
    }

    public List<String> get() {
        List<String> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < arr.length(); i++) list.add(arr.getString(i));
        } catch (JSONException ignored) {}
        return list;
    }

    public void remove(String query) {
        List<String> list = get();
        // Removes the first entry equal to query exactly, with case counted.
        list.remove(query);
        save(list);
    }

    private void save(List<String> list) {
        prefs.edit().putString(KEY, new JSONArray(list).toString()).apply();
    }
}
