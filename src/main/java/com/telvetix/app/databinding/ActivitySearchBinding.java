/*
 * Gives typed access to the activity_search layout: a LinearLayout root plus views found by id,
 * among them an EditText, a ChipGroup, a GridLayout, a LinearProgressIndicator and a RecyclerView.
 * inflate builds the tree and passes it to bind. bind looks up each view in field order and stops
 * at the first one not found, so only a complete set reaches the private constructor. Once built,
 * the fields hold fixed references and are never looked up again.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.telvetix.app.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySearchBinding {
    /**
     * This is the same object as searchRoot, since bind fills both from the one root view.
     */
    private final LinearLayout rootView;

    public final ImageView backIcon;

    public final TextView clearRecent;

    public final GridLayout colorGrid;

    public final LinearProgressIndicator indexProgress;

    public final ChipGroup popularChips;

    public final LinearLayout recentBlock;

    public final LinearLayout recentList;

    public final ScrollView recentSection;

    /**
     * Like every public field here, it is final and non-null once bind returns.
     */
    public final EditText searchEditText;

    public final TextView searchEmptyText;

    public final LinearLayout searchHeader;

    public final RecyclerView searchRecyclerView;

    public final LinearLayout searchRoot;

    /**
     * Arguments are positional and several share a type, such as the four LinearLayouts. Swapping
     * two same-typed arguments here or in bind still compiles but wires the wrong views to the
     * fields.
     */
    private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
            @NonNull TextView clearRecent, @NonNull GridLayout colorGrid,
            @NonNull LinearProgressIndicator indexProgress, @NonNull ChipGroup popularChips,
            @NonNull LinearLayout recentBlock, @NonNull LinearLayout recentList,
            @NonNull ScrollView recentSection, @NonNull EditText searchEditText,
            @NonNull TextView searchEmptyText, @NonNull LinearLayout searchHeader,
            @NonNull RecyclerView searchRecyclerView, @NonNull LinearLayout searchRoot) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.clearRecent = clearRecent;
        this.colorGrid = colorGrid;
        this.indexProgress = indexProgress;
        this.popularChips = popularChips;
        this.recentBlock = recentBlock;
        this.recentList = recentList;
        this.recentSection = recentSection;
        this.searchEditText = searchEditText;
        this.searchEmptyText = searchEmptyText;
        this.searchHeader = searchHeader;
        this.searchRecyclerView = searchRecyclerView;
        this.searchRoot = searchRoot;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is created unattached even when parent is given, so bind always receives this
        // layout's own root. Attaching afterwards requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // A lookup that returns null jumps past the return to the throw, with id still naming the
        // view that failed. For example, a layout lacking both colorGrid and recentList reports
        // colorGrid, because colorGrid is checked first.
        missingId: {
            id = R.id.backIcon;
            ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.clearRecent;
            TextView clearRecent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (clearRecent == null) {
                break missingId;
            }

            id = R.id.colorGrid;
            GridLayout colorGrid = (GridLayout) ViewBindings.findChildViewById(rootView, id);
            if (colorGrid == null) {
                break missingId;
            }

            id = R.id.indexProgress;
            // The cast checks the class, not the id. If the view under indexProgress has some
            // other type, a ClassCastException escapes instead of the missing-view message.
            LinearProgressIndicator indexProgress = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (indexProgress == null) {
                break missingId;
            }

            id = R.id.popularChips;
            ChipGroup popularChips = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
            if (popularChips == null) {
                break missingId;
            }

            id = R.id.recentBlock;
            LinearLayout recentBlock = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (recentBlock == null) {
                break missingId;
            }

            id = R.id.recentList;
            LinearLayout recentList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (recentList == null) {
                break missingId;
            }

            id = R.id.recentSection;
            ScrollView recentSection = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (recentSection == null) {
                break missingId;
            }

            id = R.id.searchEditText;
            EditText searchEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            id = R.id.searchEmptyText;
            TextView searchEmptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (searchEmptyText == null) {
                break missingId;
            }

            id = R.id.searchHeader;
            LinearLayout searchHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchHeader == null) {
                break missingId;
            }

            id = R.id.searchRecyclerView;
            RecyclerView searchRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (searchRecyclerView == null) {
                break missingId;
            }

            // No lookup is needed because the root itself fills this field. searchRoot and
            // rootView are therefore the same LinearLayout, and this step cannot reach the
            // missing-view path.
            LinearLayout searchRoot = (LinearLayout) rootView;

            return new ActivitySearchBinding((LinearLayout) rootView, backIcon, clearRecent,
                    colorGrid, indexProgress, popularChips, recentBlock, recentList, recentSection,
                    searchEditText, searchEmptyText, searchHeader, searchRecyclerView, searchRoot);
        }
        // getResourceName turns the int id into a readable package:type/entry name, so the message
        // ends in a form like id/colorGrid.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
