/*
 * Builds a horizontal bar of tabs, each a rounded row holding an icon and a label that expands
 * only on the selected tab. setup must run first: it rebuilds every row from the given arrays,
 * picks a pill fill strength from the theme surface luminance, and leaves all tabs collapsed with
 * none selected. select moves the selection, animating the old tab toward 0 and the new one toward
 * 1 with separate animators. apply maps a tab's progress to label width and opacity, pill fill,
 * icon tint and icon scale. A click only reports its index to the listener; the caller decides
 * whether to call select.
 */
package com.telvetix.app.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;

public class PillTabBar extends LinearLayout {

    public interface OnTabClickListener { void onTabClick(int index); }

    private static final long DURATION_MS = 320L;

    /**
     * Alpha values out of 255, reached only at full progress.
     */
    private static final int PILL_ALPHA_LIGHT = 36;  // ~0.14f, заливка пилюли в светлой теме
    private static final int PILL_ALPHA_DARK = 72;   // ~0.28f, в тёмной
    private static final float SELECTED_ICON_SCALE = 0.7f;  // selected icons shrink to 70%

    private final List<Item> items = new ArrayList<>();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    /**
     * -1 means no tab is selected; setup resets to it.
     */
    private int selected = -1;
    /**
     * Icon tint at progress 0, blended toward the tab's label color as progress rises.
     */
    private int inactiveColor;
    private int pillAlpha = PILL_ALPHA_LIGHT;

    public PillTabBar(Context c) { this(c, null); }

    /**
     * Per-tab state, where progress 0 is collapsed and 1 is fully selected.
     */
    private static class Item {
        int color;
        int labelColor;
        int labelWidth;  // Measured natural width of label
        GradientDrawable pill;
        ImageView icon;
        TextView label;
        float progress = 0f;
        ValueAnimator animator;  // Per-tab animator for independent animation
    }

    public PillTabBar(Context c, AttributeSet a) {
        super(c, a);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setup(int[] iconRes, String[] labels, int[] colors, int inactive,
                      OnTabClickListener listener) {
        int surface = MaterialColors.getColor(getContext(), com.google.android.material.R.attr.colorSurface, Color.WHITE);
        // A surface luminance below 0.5 counts as dark; the white fallback makes a missing
        // attribute count as light.
        boolean dark = ColorUtils.calculateLuminance(surface) < 0.5;
        pillAlpha = dark ? PILL_ALPHA_DARK : PILL_ALPHA_LIGHT;
        removeAllViews();
        items.clear();
        selected = -1;
        inactiveColor = inactive;
        // labels and colors are indexed alongside iconRes, so each needs at least as many entries.
        for (int i = 0; i < iconRes.length; i++) {
            final int index = i;
            Item it = new Item();
            it.color = colors[i];
            // In the dark theme the label color is blended halfway toward white
            it.labelColor = dark ? ColorUtils.blendARGB(colors[i], Color.WHITE, 0.5f) : colors[i];
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            row.setPadding(dp(14), dp(10), dp(14), dp(10));
            row.setContentDescription(labels[i]);
            // Tapping does not select the tab by itself, and it does nothing if the listener is
            // null.
            row.setOnClickListener(v -> { if (listener != null) listener.onTabClick(index); });

            it.pill = new GradientDrawable();
            // A radius far larger than the row's height rounds both ends into a pill.
            it.pill.setCornerRadius(dp(100));
            it.pill.setColor(Color.TRANSPARENT);
            row.setBackground(it.pill);

            it.icon = new ImageView(getContext());
            it.icon.setImageResource(iconRes[i]);
            LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
            row.addView(it.icon, iconLp);

            // Start label with width=0 (hidden via layout dimension)
            it.label = new TextView(getContext());
            it.label.setText(labels[i]);
            it.label.setTextSize(14f);
            it.label.setTextColor(it.labelColor);
            it.label.setMaxLines(1);
            it.label.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            it.label.setPadding(dp(8), 0, 0, 0);
            // Measure natural width before hiding
            it.label.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            it.labelWidth = it.label.getMeasuredWidth();
            // Added collapsed (width 0)
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            row.addView(it.label, lp);

            // Gap between tabs via MarginLayoutParams on each tab view
            LayoutParams tabLp = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only tabs after the first get a leading margin, so the bar has no gap before its
            // first tab.
            if (i > 0) tabLp.setMarginStart(dp(4));

            addView(row, tabLp);
            items.add(it);
            // Progress 0 gives a transparent pill, a zero-width invisible label, the inactive tint
            // and a full-size icon.
            apply(it, 0f);  // Initialize to collapsed state
        }
    }

    /**
     * Выбрать вкладку. При animate=false вкладки переключаются мгновенно, иначе сворачивание
     * прежней и разворачивание выбранной анимируются независимо друг от друга.
     *
     * @param index вкладка
     * @param animate false - мгновенное переключение без анимации
     */
    public void select(int index, boolean animate) {
        // An out-of-range index or the already selected tab is ignored, so a repeat call never
        // restarts an animation.
        if (index < 0 || index >= items.size() || index == selected) return;
        int prev = selected;
        selected = index;
        // On the first selection prev is -1, so only the new tab animates.
        if (prev >= 0) animateTo(items.get(prev), 0f, animate);
        animateTo(items.get(index), 1f, animate);
    }

    public int getSelected() { return selected; }

    private void animateTo(Item it, float target, boolean animate) {
        // Cancelling leaves progress where it stopped, and the new animator starts from there. For
        // example, a tab reversed at 0.4 runs from 0.4 to 0 over the full 320 ms.
        if (it.animator != null) it.animator.cancel();
        if (!animate) {
            // Snap to target instantly
            apply(it, target);
            return;
        }
        // Animate from current progress to target independently
        it.animator = ValueAnimator.ofFloat(it.progress, target);
        it.animator.setDuration(DURATION_MS);
        it.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        it.animator.addUpdateListener(a -> apply(it, (float) a.getAnimatedValue()));
        it.animator.start();
    }

    private void apply(Item it, float p) {
        it.progress = p;
        // Update label width via LayoutParams (triggers layout)
        ViewGroup.LayoutParams lp = it.label.getLayoutParams();
        // For example, a label 80 px wide at p = 0.5 gets 40 px, and in the light theme its pill
        // alpha is round(36 × 0.5) = 18.
        lp.width = Math.round(it.labelWidth * p);
        it.label.setLayoutParams(lp);
        it.label.setAlpha(p);
        int pillAlpha = Math.round(this.pillAlpha * p);
        it.pill.setColor(ColorUtils.setAlphaComponent(it.color, pillAlpha));
        // Icon color + scale
        int iconColor = (int) evaluator.evaluate(p, inactiveColor, it.labelColor);
        it.icon.setColorFilter(iconColor);
        // Shrink icon as we become selected (1.0 -> 0.7)
        float iconScale = 1f - (p * 0.3f);
        it.icon.setScaleX(iconScale);
        it.icon.setScaleY(iconScale);
    }

    /**
     * Rounds to whole pixels. For example, 14 dp at a density of 2.625 gives 37 px.
     */
    private int dp(int v) {
        float d = getResources().getDisplayMetrics().density;
        return Math.round(v * d);
    }
}
