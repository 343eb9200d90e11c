/*
 * Draws a horizontal bar filled from its left edge in proportion to value over maxValue.
 * valueAnimator drives value and offsetYAnimator drives y. initialOffsetY keeps the starting
 * height.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A horizontal bar filled to value out of maxValue, at height initialOffsetY plus whatever
 * offsetYAnimator moves it by.
 */
public class ProgressBar extends Sprite {
    public float value, maxValue, initialOffsetY;
    public ValueAnimator valueAnimator, offsetYAnimator;

    public ProgressBar(float initialOffsetY, float width, float maxValue) {
        super(0f, initialOffsetY, width, 0.02f);
        this.initialOffsetY = initialOffsetY;
        this.maxValue = maxValue;
        valueAnimator = animator();
        offsetYAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == valueAnimator) {
            value = (float) animation.getAnimatedValue();
        } else {
            // y takes the animated value itself, not initialOffsetY plus it.
            y = (float) animation.getAnimatedValue();
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        float filled = width * value / maxValue;
        // The centre shifts so the left edge stays at x - width/2. With width 1, value 30 and
        // maxValue 60, filled is 0.5 and the centre sits at x - 0.25.
        GameRenderer.drawRect(mvpMatrix, x - width / 2f + filled / 2f, y, filled, height, color.rgba, alpha, enabled);
    }
}
