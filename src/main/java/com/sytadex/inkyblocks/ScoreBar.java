package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * The score bar, filled in proportion to the score it shows (full at FULL_SCORE).
 */
public class ScoreBar extends Sprite {
    private static final float FULL_SCORE = 7000f;
    private float shown, scale = 1f;
    private final ValueAnimator valueAnimator, scaleAnimator;

    public ScoreBar(float y, float width) {
        super(0f, y, width, 0.015f);
        valueAnimator = animator();
        scaleAnimator = animator();
    }

    /**
     * Fills the bar to score, over 1000 ms when animated, else at once; reopen brings a collapsed
     * bar back.
     */
    public void animateTo(int score, boolean animated, boolean reopen) {
        // Starts from the value shown, so a fill that is still running goes on from where it is. A
        // duration of 0 jumps at once.
        run(valueAnimator, shown, score, 0L, animated ? 1000L : 0L);
        if (reopen) {
            run(scaleAnimator, scale, 1f, 0L, 300L);
        }
    }

    public void collapse(long delay) {
        // Shrinks the bar's height to 0 over 300 ms after delay ms; reopen in animateTo grows it
        // back to 1.
        run(scaleAnimator, scale, 0f, delay, 300L);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == valueAnimator) {
            shown = (float) animation.getAnimatedValue();
        } else {
            scale = (float) animation.getAnimatedValue();
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Capped at full width, so any score of 7000 or more fills it; 3500 fills half.
        float filled = width * Math.min(1f, shown / FULL_SCORE);
        GameRenderer.drawRect(mvpMatrix, x - width / 2f + filled / 2f, y, filled, height * scale, color.rgba, alpha, enabled);
    }
}
