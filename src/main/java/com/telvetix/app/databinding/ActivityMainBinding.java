/*
 * Gives typed, non-null access to the activity_main layout: a FrameLayout root plus a FrameLayout
 * container, a PillTabBar and a ViewPager2 found by id. inflate creates the tree without attaching
 * it, optionally adds it to a parent, then calls bind. bind looks up each view in a fixed order
 * and either builds the binding or throws, naming the first view that was not found.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetix.app.R;
import com.telvetix.app.views.PillTabBar;

import androidx.viewbinding.ViewBindings;

public final class ActivityMainBinding {
    private final FrameLayout rootView;

    public final FrameLayout bottomBarContainer;

    public final PillTabBar pillTabBar;

    public final ViewPager2 viewPager;

    private ActivityMainBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout bottomBarContainer, @NonNull PillTabBar pillTabBar,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomBarContainer = bottomBarContainer;
        this.pillTabBar = pillTabBar;
        this.viewPager = viewPager;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and attaching afterwards keeps layout params resolved against
        // parent while bind still receives this layout's own root. Setting attachToParent to true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this block past the return, so the throw below runs
        // only when a view is missing. For example, if pillTabBar and viewPager are both absent,
        // id still holds R.id.pillTabBar and only that name is reported.
        missingId: {
            id = R.id.bottomBarContainer;
            FrameLayout bottomBarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomBarContainer == null) {
                break missingId;
            }

            id = R.id.pillTabBar;
            PillTabBar pillTabBar = (PillTabBar) ViewBindings.findChildViewById(rootView, id);
            if (pillTabBar == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new ActivityMainBinding((FrameLayout) rootView, bottomBarContainer, pillTabBar,
                    viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
