package com.telvetix.app.data;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

import unnamed.Checks;
import unnamed.ClassMapper;
import unnamed.CompletionAdapter;
import unnamed.CompletionSource;
import unnamed.DataSnapshot;
import unnamed.DatabaseComponent;
import unnamed.DatabaseError;
import unnamed.DatabaseException;
import unnamed.DatabaseReference;
import unnamed.EmptyNode;
import unnamed.FirebaseApp;
import unnamed.FirebaseDatabase;
import unnamed.IndexedNode;
import unnamed.ListenerWrapper;
import unnamed.MutableData;
import unnamed.NamedNode;
import unnamed.Node;
import unnamed.Nodes;
import unnamed.Pair;
import unnamed.ParsedUrl;
import unnamed.Path;
import unnamed.PriorityParser;
import unnamed.QueryParams;
import unnamed.QuerySpec;
import unnamed.ReferenceTask;
import unnamed.RepoManager;
import unnamed.RepoRunnable;
import unnamed.TaggedHolder;
import unnamed.TransactionHandler;
import unnamed.TransactionResult;
import unnamed.UrlParser;
import unnamed.Validation;
import unnamed.ValidationPath;
import unnamed.ValueEventRegistration;
import unnamed.ValueListener;

/**
 * Keeps view and download counters plus a category for each wallpaper under
 * "wallpaperStats/<documentId>".
 */
public class WallpaperStatsRepository {

    private static final String TAG = "WallpaperStats";
    private final DatabaseReference statsRef;

    public record CategoryStats(long views, long downloads) {
    }

    public interface CategoryStatsCallback {
        void onResult(Map<String, CategoryStats> statsByCategory);
    }

    public WallpaperStatsRepository() {
        // Resolve the database for the configured URL and create its repo on first use
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseDatabase database;
        // The instance lookup runs under the class lock and the repo is created under the instance
        // lock, so concurrent constructors share one repo.
        synchronized (FirebaseDatabase.class) {
            app.checkNotDeleted();
            DatabaseComponent component = (DatabaseComponent) app.components.get(DatabaseComponent.class);
            Checks.checkNotNull("Firebase Database component is not present.", component);
            ParsedUrl parsedUrl = UrlParser.parseDatabaseUrl();
            // The URL must point at the database root; any path in it throws DatabaseException.
            if (!parsedUrl.path.isEmpty()) {
                throw new DatabaseException("Specified Database URL 'https://demo-db.firebasedatabase.example/' is invalid. It should point to the root of a Firebase Database but it includes a path: "
                        .concat(parsedUrl.path.toString()));
            }
            database = component.get(parsedUrl.repoInfo);
        }
        synchronized (database) {
            if (database.repo == null) {
                database.repo = RepoManager.createRepo(database.config, database.repoInfo);
            }
        }
        Validation.validatePathString("wallpaperStats");
        Path path = new Path("wallpaperStats");
        statsRef = new DatabaseReference(database.repo, path);
    }

    public void incrementViewCount(String documentId, String category) {
        incrementCount(documentId, "views", category);
    }

    public void incrementDownloadCount(String documentId, String category) {
        incrementCount(documentId, "downloads", category);
    }

    private void incrementCount(String documentId, String field, String category) {
        // Null or blank ids are ignored. The category write below is a plain set that overwrites
        // the stored value on every call. It is separate from the counter transaction and not
        // atomic with it.
        if (documentId == null || documentId.trim().isEmpty()) return;

        DatabaseReference wallpaperRef = statsRef.child(documentId);

        if (category != null && !category.trim().isEmpty()) {
            // Write the category value under the wallpaper's node
            DatabaseReference categoryRef = wallpaperRef.child("category");
            Path categoryPath = categoryRef.path;
            Node priority = PriorityParser.parse(categoryPath, null);
            Validation.validateWritablePath(categoryPath);
            new ValidationPath(categoryPath).validate(category);
            Object plainValue = ClassMapper.toPlainJavaTypes(category);
            Validation.validateWritableObject(plainValue);
            Node node = Nodes.fromJson(plainValue, priority);
            CompletionSource source = new CompletionSource();
            CompletionAdapter adapter = new CompletionAdapter(source);
            Pair completion = new Pair(source.task, adapter);
            categoryRef.repo.scheduleNow(new ReferenceTask(categoryRef, node, completion, (byte) 0));
        }

        DatabaseReference counterRef = wallpaperRef.child(field);
        // Increment the counter inside a transaction, starting from 1 when absent
        TransactionHandler handler = new TransactionHandler() {
            @Override
            public TransactionResult doTransaction(MutableData mutableData) {
                TaggedHolder holder = mutableData.holder;
                Path prefixPath = mutableData.prefixPath;
                // Transactions can run more than once, first against cached data and again when
                // the server value differs. So the result must depend only on the value read here:
                // 41 becomes 42, and absent becomes 1.
                Long current = (Long) ClassMapper.toCustomClass(
                        ((Node) holder.value).getChild(prefixPath).getValue(), Long.class);
                Long next = current != null ? 1L + current : 1L;
                new ValidationPath(prefixPath).validate(next);
                Object plainValue = ClassMapper.toPlainJavaTypes(next);
                Validation.validateWritableObject(plainValue);
                Node node = Nodes.fromJson(plainValue, EmptyNode.INSTANCE);
                holder.value = ((Node) holder.value).updateChild(prefixPath, node);
                return new TransactionResult(true, ((Node) holder.value).getChild(prefixPath));
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                // Only errors are logged. A result that didn't commit but carries no error passes
                // silently.
                if (error != null) {
                    Log.e(TAG, "Failed to increment " + field, error.toException());
                }
            }
        };
        Validation.validateWritablePath(counterRef.path);
        counterRef.repo.scheduleNow(new RepoRunnable(counterRef, handler, (byte) 6));
    }

    public void getStats(String documentId, StatsCallback callback) {
        // A null callback or blank id returns without calling back. The value listener stays
        // registered and nothing here removes it, so the callback fires again on every later
        // change.
        if (callback == null) return;
        if (documentId == null || documentId.trim().isEmpty()) return;

        DatabaseReference wallpaperRef = statsRef.child(documentId);

        ValueListener listener = new ValueListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Long v = (Long) snapshot.child("views").getValue(Long.class);
                Long d = (Long) snapshot.child("downloads").getValue(Long.class);
                String c = (String) snapshot.child("category").getValue(String.class);

                // Missing fields read as 0, 0 and "Unknown".
                callback.onResult(
                        v != null ? v : 0L,
                        d != null ? d : 0L,
                        c != null ? c : "Unknown"
                );
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "Failed to load stats", error.toException());
                // On cancel the callback gets the same defaults as for an empty node.
                callback.onResult(0L, 0L, "Unknown");
            }
        };
        wallpaperRef.addEventRegistration(new ValueEventRegistration(wallpaperRef.repo,
                new ListenerWrapper(wallpaperRef, listener, (byte) 11),
                new QuerySpec(wallpaperRef.path, QueryParams.DEFAULT)));
    }

    public void getCategoryStats(CategoryStatsCallback callback) {
        // Sums views and downloads per category across all wallpapers. Two "Nature" entries with 3
        // and 5 views give Nature 8 views. The listener persists, so the whole map is recomputed
        // on any change under wallpaperStats.
        if (callback == null) return;

        ValueListener listener = new ValueListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "Failed to load category stats", error.toException());
                // An empty map here looks the same to the caller as having no data.
                callback.onResult(Collections.emptyMap());
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each long[2] holds [views, downloads] for a category until all children are
                // summed.
                java.util.HashMap<String, long[]> aggregate = new java.util.HashMap<>();
                for (NamedNode child : (Iterable<NamedNode>) snapshot.node) {
                    DatabaseReference wallpaperRef = snapshot.reference.child(child.key.name);
                    Node wallpaperNode = IndexedNode.from(child.node).node;
                    DatabaseReference categoryRef = wallpaperRef.child("category");
                    Node categoryNode = wallpaperNode.getChild(new Path("category"));
                    String category = (String) new DataSnapshot(categoryRef, IndexedNode.from(categoryNode))
                            .getValue(String.class);
                    DatabaseReference viewsRef = wallpaperRef.child("views");
                    Node viewsNode = wallpaperNode.getChild(new Path("views"));
                    Long views = (Long) new DataSnapshot(viewsRef, IndexedNode.from(viewsNode))
                            .getValue(Long.class);
                    DatabaseReference downloadsRef = wallpaperRef.child("downloads");
                    Node downloadsNode = wallpaperNode.getChild(new Path("downloads"));
                    Long downloads = (Long) new DataSnapshot(downloadsRef, IndexedNode.from(downloadsNode))
                            .getValue(Long.class);
                    // Entries without a usable category are skipped entirely, counters included.
                    // Keys are neither trimmed nor case-folded, so "Nature" and "nature" stay
                    // separate.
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
        statsRef.addEventRegistration(new ValueEventRegistration(statsRef.repo, listener,
                new QuerySpec(statsRef.path, QueryParams.DEFAULT)));
    }

    public interface StatsCallback {
        void onResult(long views, long downloads, String category);
    }
}
