/*
 * Draws sixteen small circles that rise up the view, drift sideways, and fade in near the bottom
 * and out near the top. Positions are stored as fractions of width and height, and onDraw scales
 * them to pixels. A looping animator only provides a tick: each tick measures wall-clock time
 * since the previous one and advances every position by that much. Particles move and draw only
 * while setAnimationEnabled allows it and a long press has not toggled them off. Otherwise the
 * animator is stopped and onDraw draws nothing, though the view stays visible.
 */
package com.telvetix.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleView extends View {

    private static final int PARTICLE_COUNT = 16;
    private final Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Fractions in 0..1 of the view's width and height; y = 0 is the top edge and particles move
     * toward it.
     */
    private final float[] particleX = new float[PARTICLE_COUNT];
    private final float[] particleY = new float[PARTICLE_COUNT];
    private final float[] particleSize = new float[PARTICLE_COUNT];
    private final float[] particleSpeed = new float[PARTICLE_COUNT];
    private final float[] particleDrift = new float[PARTICLE_COUNT];
    private ValueAnimator animator;
    private int particleColor = 0xFFE53935;
    /**
     * Wall-clock time of the previous tick, used to size each position step.
     */
    private long lastFrameMs = 0;
    private boolean animationEnabled = true;
    private boolean manuallyStopped = false;

    public ParticleView(Context context) {
        super(context);
        init();
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float dp(float value) {
        float density = getResources().getDisplayMetrics().density;
        return value * density;
    }

    private void init() {
        particlePaint.setStyle(Paint.Style.FILL);
        initParticles();
        setLongClickable(true);
        setOnLongClickListener(v -> {
            toggleParticles();
            return true;
        });
    }

    private void initParticles() {
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particleX[i] = random.nextFloat();
            particleY[i] = random.nextFloat();
            // Radius between 0.8 and 1.8 dp.
            particleSize[i] = dp(0.8f + random.nextFloat());
            // Upward speed as a fraction of height per second at 16 ms ticks. For example, 0.2
            // moves 0.0032 per tick and crosses the view in about five seconds.
            particleSpeed[i] = 0.12f + random.nextFloat() * 0.2f;
            // Sideways drift between -0.06 and 0.06, in the same units as speed.
            particleDrift[i] = (random.nextFloat() - 0.5f) * 0.12f;
        }
    }

    private void advanceParticles(ValueAnimator animation) {
        long now = System.currentTimeMillis();
        // Clamped at zero so a clock stepping backwards yields no movement rather than a reverse
        // step.
        long frameMs = Math.max(0L, now - lastFrameMs);
        lastFrameMs = now;
        // Шаг нормирован на кадр в 16 мс
        updateParticlePositions(frameMs / 16f);
        invalidate();
    }

    private void startAnimation() {
        if (!animationEnabled || manuallyStopped) return;
        if (animator != null && animator.isRunning()) return;
        // Reset here so the first tick after a restart measures from now, not from the last tick
        // before the pause.
        lastFrameMs = System.currentTimeMillis();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> advanceParticles(a));
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void toggleParticles() {
        manuallyStopped = !manuallyStopped;
        updateAnimationState();
    }

    private void updateAnimationState() {
        if (animationEnabled && !manuallyStopped) {
            setVisibility(View.VISIBLE);
            startAnimation();
        } else {
            stopAnimation();
            // View остаётся видимой, частицы просто не рисуются (onDraw пропускает отрисовку).
            setVisibility(View.VISIBLE);
            invalidate();
        }
    }

    private void updateParticlePositions(float dt) {
        // For example, a 16 ms frame gives 1, a 40 ms frame gives 2.5, and a 200 ms stall gives
        // 12.5, which is capped to 3.
        float scale = Math.min(dt, 3f); // не даём частицам прыгать при лагах
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particleY[i] -= particleSpeed[i] * 0.016f * scale;
            particleX[i] += particleDrift[i] * 0.016f * scale;
            // A particle leaving the top reappears at the bottom with a new random x, so paths do
            // not repeat.
            if (particleY[i] < 0f) {
                particleY[i] = 1f;
                particleX[i] = random.nextFloat();
            }
            // Horizontal drift wraps around the edges, keeping x within 0..1.
            if (particleX[i] < 0f) particleX[i] += 1f;
            else if (particleX[i] > 1f) particleX[i] -= 1f;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (manuallyStopped || !animationEnabled) return;
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) return;

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            float x = particleX[i] * w;
            float normalizedY = particleY[i];
            // Fade in at bottom (y near 1.0) and out at top (y near 0.0)
            float fadeIn = Math.min(1f, (1f - normalizedY) * 5f);  // Fade in from bottom
            float fadeOut = Math.min(1f, normalizedY * 2.5f);       // Fade out towards top
            // Full opacity only for y between 0.4 and 0.8. For example, y = 0.9 gives fadeIn 0.5 ×
            // fadeOut 1, so the alpha is 127.
            float alphaFactor = fadeIn * fadeOut;
            int alpha = (int) (alphaFactor * 0xFF);
            // Keeps the RGB of particleColor and replaces its alpha, so any alpha passed to
            // setParticleColor is ignored.
            particlePaint.setColor((particleColor & 0xFFFFFF) | (alpha << 24));
            canvas.drawCircle(x, normalizedY * h, particleSize[i], particlePaint);
        }
    }

    /**
     * Enabling does not clear a long-press stop; particles stay off until the next long press
     * toggles them back.
     */
    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        updateAnimationState();
    }

    public void setParticleColor(int color) {
        particleColor = color;
        invalidate();
    }
}
