/*
 * Pads views for system window insets so content clears the system bars. applyListInsets and
 * applyTopInset each read the view's padding once, when called, and install an insets listener
 * that recomputes padding from those saved values, so repeated inset dispatches never add up.
 * applyListInsets routes every dispatch through listInsetsListener. applyTopInset also pads once
 * at call time from the decor view's current insets, then asks EdgeToEdgeUtils to request insets
 * once the view is attached.
 */
package com.telvetix.app.fragments;

import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetix.app.utils.EdgeToEdgeUtils;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class BaseFragment extends Fragment {

    /**
     * Extra bottom gap in dp; CollectionsFragment passes it to applyListInsets for its category
     * list.
     */
    protected static final int BOTTOM_EXTRA_DP = 80;

    public static WindowInsetsCompat listInsetsListener(
            int basePaddingLeft,
            int basePaddingTop,
            int basePaddingRight,
            int basePaddingBottom,
            int extraBottom,
            View v,
            WindowInsetsCompat insets
    ) {
        // The fixed type mask picks which inset types are read; only the left, right and bottom
        // values are used below.
        Insets bars = insets.getInsets(647);

        // Top keeps only the base padding. Example: base bottom 8, bar bottom 48 and extraBottom
        // 210 give a bottom padding of 266 px.
        v.setPadding(
                basePaddingLeft + bars.left,
                basePaddingTop,
                basePaddingRight + bars.right,
                basePaddingBottom + bars.bottom + extraBottom
        );

        return insets;
    }
    public void applyListInsets(View v, int bottomExtraDp) {
        if (v == null) return;

        int paddingLeft   = v.getPaddingLeft();
        int paddingTop    = v.getPaddingTop();
        int paddingRight  = v.getPaddingRight();
        int paddingBottom = v.getPaddingBottom();

        // dp to pixels, for example 80 dp at density 2.625 gives 210 px.
        int extraBottom = Math.round(bottomExtraDp * getResources().getDisplayMetrics().density);

        ViewCompat.setOnApplyWindowInsetsListener(v, (view, insets) ->
                listInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom, extraBottom, view, insets));
    }
    public void applyTopInset(View v) {
        if (v == null) return;

        final int left, top, right, bottom;
        left   = v.getPaddingLeft();
        top    = v.getPaddingTop();
        right  = v.getPaddingRight();
        bottom = v.getPaddingBottom();



        Window window = requireActivity().getWindow();
        View decor = window.getDecorView();


        // Root insets are null until the decor view is attached, so the padding here is skipped
        // then and left to the listener.
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(decor);
        if (rootInsets != null) {
            // Ignoring visibility keeps the status bar space reserved even while the bar is
            // hidden.
            int statusHeight = rootInsets.getInsetsIgnoringVisibility(
                    WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(left, top + statusHeight, right, bottom);
        }

        ViewCompat.setOnApplyWindowInsetsListener(v, (view, insets) -> {

            int statusHeight =
                    insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars()).top;
            view.setPadding(left, top + statusHeight, right, bottom);
            return insets;
        });

        EdgeToEdgeUtils.requestWhenAttached(v);
    }

}
