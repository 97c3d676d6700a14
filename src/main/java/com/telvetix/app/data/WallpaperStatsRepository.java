/*
 * Records and reads per-wallpaper view and download counts in a Firebase Realtime Database. Each
 * wallpaper has a node under wallpaperStats keyed by its document id, holding views, downloads and
 * category children. Increments write the category and then bump one counter in a transaction.
 * getStats reads one wallpaper's node once, and getCategoryStats sums the counters of every
 * wallpaper by category. Results are reported only through callbacks, with zeros and "Unknown"
 * standing in for missing values.
 */
package com.telvetix.app.data;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

public class WallpaperStatsRepository {

    private static final String TAG = "WallpaperStats";
    private final DatabaseReference statsRef;

    /**
     * Summed totals for one category, built by getCategoryStats.
     */
    public record CategoryStats(long views, long downloads) {
    }

    public interface CategoryStatsCallback {
        void onResult(Map<String, CategoryStats> statsByCategory);
    }

    public WallpaperStatsRepository() {
        // Resolve the database for the configured URL and create its repo on first use
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://demo-db.firebasedatabase.example/");
        statsRef = database.getReference("wallpaperStats");
    }

    public void incrementViewCount(String documentId, String category) {
        incrementCount(documentId, "views", category);
    }

    public void incrementDownloadCount(String documentId, String category) {
        incrementCount(documentId, "downloads", category);
    }

    /**
     * Blank or null document ids are ignored, so no node is created under an empty key.
     */
    private void incrementCount(String documentId, String field, String category) {
        if (documentId == null || documentId.trim().isEmpty()) return;

        DatabaseReference wallpaperRef = statsRef.child(documentId);

        if (category != null && !category.trim().isEmpty()) {
            // Write the category value under the wallpaper's node
            DatabaseReference categoryRef = wallpaperRef.child("category");
            // This plain write is separate from the transaction below, and each call overwrites
            // the category with the latest value passed.
            categoryRef.setValue(category);
        }

        DatabaseReference counterRef = wallpaperRef.child(field);
        // Increment the counter inside a transaction, starting from 1 when absent
        Transaction.Handler handler = new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // Firebase may run this more than once when other clients write concurrently, so
                // the new value is derived only from mutableData. For example, a stored 41 becomes
                // 42.
                Long current = mutableData.getValue(Long.class);
                Long next = current != null ? 1L + current : 1L;
                mutableData.setValue(next);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                // Only errors are logged; an aborted or failed increment is dropped without
                // retrying.
                if (error != null) {
                    Log.e(TAG, "Failed to increment " + field, error.toException());
                }
            }
        };
        counterRef.runTransaction(handler);
    }

    public void getStats(String documentId, StatsCallback callback) {
        // A null callback or blank id returns without calling back. The value listener stays
        // registered only until its first value arrives; later changes do not call back.
        if (callback == null) return;
        if (documentId == null || documentId.trim().isEmpty()) return;

        DatabaseReference wallpaperRef = statsRef.child(documentId);

        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Long views = snapshot.child("views").getValue(Long.class);
                Long downloads = snapshot.child("downloads").getValue(Long.class);
                String category = snapshot.child("category").getValue(String.class);

                // Missing children fall back to 0 and "Unknown", so callers always get non-null
                // values.
                callback.onResult(
                        views != null ? views : 0L,
                        downloads != null ? downloads : 0L,
                        category != null ? category : "Unknown"
                );
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "Failed to load stats", error.toException());
                // On failure the callback still runs, with the same defaults as an empty node, so
                // callers cannot tell an error from an unseen wallpaper.
                callback.onResult(0L, 0L, "Unknown");
            }
        };
        wallpaperRef.addListenerForSingleValueEvent(listener);
    }

    /**
     * The listener is attached to the whole wallpaperStats node and is never removed, so the
     * callback runs again on every later change.
     */
    public void getCategoryStats(CategoryStatsCallback callback) {
        if (callback == null) return;

        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "Failed to load category stats", error.toException());
                callback.onResult(Collections.emptyMap());
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Index 0 holds views and index 1 holds downloads. For example, two Nature
                // wallpapers with views 3 and 5 and downloads missing and 2 give Nature as (8, 2).
                java.util.HashMap<String, long[]> aggregate = new java.util.HashMap<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    String category = child.child("category").getValue(String.class);
                    Long views = child.child("views").getValue(Long.class);
                    Long downloads = child.child("downloads").getValue(Long.class);
                    // Wallpapers with no category are skipped entirely, so their counts appear in
                    // no total.
                    if (category == null || category.trim().isEmpty()) continue;

                    long[] counters = aggregate.computeIfAbsent(category, k -> new long[2]);
                    counters[0] += views != null ? views : 0L;
                    counters[1] += downloads != null ? downloads : 0L;
                }

                java.util.HashMap<String, CategoryStats> result = new java.util.HashMap<>();
                for (Map.Entry<String, long[]> entry : aggregate.entrySet()) {
                    long[] counters = entry.getValue();
                    result.put(entry.getKey(), new CategoryStats(counters[0], counters[1]));
                }
                callback.onResult(result);
            }
        };
        statsRef.addValueEventListener(listener);
    }

    public interface StatsCallback {
        void onResult(long views, long downloads, String category);
    }
}
