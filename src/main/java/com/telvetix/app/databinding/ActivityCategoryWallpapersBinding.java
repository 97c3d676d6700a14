/*
 * Gives typed access to the activity_category_wallpapers layout, whose root is a FrameLayout.
 * inflate builds the view tree and passes it to bind. bind only casts the root and looks up no
 * children, so the root also serves as fragmentContainer.
 */
package com.telvetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvetix.app.R;


public final class ActivityCategoryWallpapersBinding {
    private final FrameLayout rootView;

    public final FrameLayout fragmentContainer;

    private ActivityCategoryWallpapersBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCategoryWallpapersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCategoryWallpapersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater size the root's layout params against it, and false
        // keeps the root unattached. Attaching happens in the next step, which needs a non-null
        // parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_category_wallpapers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCategoryWallpapersBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so null is checked here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout fragmentContainer = (FrameLayout) rootView;

        return new ActivityCategoryWallpapersBinding((FrameLayout) rootView, fragmentContainer);
    }
}
