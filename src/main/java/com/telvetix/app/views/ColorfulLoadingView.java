/*
 * Draws an animated loading indicator as either four bouncing filled dots or a ring of four
 * rotating colored arcs, and keeps the view hidden until startLoading is called. One looping
 * one-second animator writes its 0..1 value into progress and invalidates. onDraw turns that
 * progress into dot heights or arc angles. stopLoading, which also runs on detach, cancels the
 * animator and hides the view again.
 */
package com.telvetix.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Цветной индикатор загрузки в двух стилях.
 */
public class ColorfulLoadingView extends View {

    public enum Style {
        /** Четыре подпрыгивающие точки «скачет мяч по лестнице». */
        DOTS,
        /** Четыре дуги вращающегося кольца, каждая другого цвета. */
        RING
    }

    // Палитра: синий, красный, жёлтый, зелёный.
    private final int[] colors = new int[]{0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853};
    /**
     * Shared by both styles: the ring branch switches it to stroke and back, so the dot branch can
     * always draw with fill.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    /**
     * Position within the current one-second cycle, from 0 to 1, written only by the animator's
     * update listener.
     */
    private float progress = 0f;
    private Style style = Style.DOTS;

    public ColorfulLoadingView(Context c) { super(c); init(); }
    public ColorfulLoadingView(Context c, AttributeSet a) { super(c, a); init(); }
    public ColorfulLoadingView(Context c, AttributeSet a, int s) { super(c, a, s); init(); }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        // Hidden from construction, so nothing shows until startLoading makes the view visible.
        setVisibility(GONE);
    }

    public void setStyle(Style s) {
        style = s;
        invalidate();
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // A repeat call while running keeps the existing animator, so the cycle does not restart
        // or run twice.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) { animator.cancel(); animator = null; }
        setVisibility(GONE);
    }

    @Override
    public void onDetachedFromWindow() { stopLoading(); super.onDetachedFromWindow(); }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float base = Math.min(getWidth(), getHeight());

        if (style == Style.DOTS) {
            float r = base * 0.075f;
            float spacing = base * 0.25f;
            // Dots sit at -1.5, -0.5, 0.5 and 1.5 times spacing from the center, and each one's
            // phase lags the previous by a quarter cycle.
            for (int i = 0; i < 4; i++) {
                // Каждая точка со своей фазой, чтобы шла «мячиком по лестнице».
                float p = (progress - i * 0.25f) % 1f;
                // Java's % keeps the sign of the dividend, hence this correction: progress 0.1
                // with i = 1 gives -0.15, which becomes 0.85.
                if (p < 0) p += 1f;
                // Half a sine wave rises from 0 to 1 and back over one cycle. For example, p = 0.5
                // gives the full lift of base * 0.15 above center, because a negative dy moves up
                // on screen.
                float bounce = (float) Math.sin(p * Math.PI);
                float offsetX = (i - 1.5f) * spacing;
                float dy = -bounce * base * 0.15f;
                paint.setColor(colors[i]);
                canvas.drawCircle(cx + offsetX, cy + dy, r, paint);
            }
        } else {
            // Каждая дуга своего цвета, кольцо вращается.
            float r = base * 0.34f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(base * 0.09f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            for (int i = 0; i < 4; i++) {
                paint.setColor(colors[i]);
                // Arcs start a quarter turn apart and each spans 55 degrees, leaving 35-degree
                // gaps. A progress of 0.25 rotates the whole ring by 90 degrees.
                float start = i * 90f + progress * 360f;
                canvas.drawArc(oval, start, 55f, false, paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
