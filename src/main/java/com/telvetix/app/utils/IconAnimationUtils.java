/*
 * Plays a brief pulse on a view, scaling it up to 1.25 and back to 1 over 250 ms with both axes in
 * step, easing out.
 */
package com.telvetix.app.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class IconAnimationUtils {

    private IconAnimationUtils() {
    }

    public static void animatePulse(View v) {
        if (v == null) {
            return;
        }
        // Stops any animation started through animate(), so it cannot fight these scale animators.
        v.animate().cancel();
        // Makes a hidden view visible so the pulse can be seen.
        v.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator sx = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.25f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.25f, 1f);
        sx.setDuration(250);
        sy.setDuration(250);
        set.playTogether(sx, sy);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }
}
