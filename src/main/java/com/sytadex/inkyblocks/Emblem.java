package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * An intro emblem (the logo, the pattern behind it) at height y, resting at startY, centred on
 * centerY, scaled by scale from baseScale. A new scale shows once update() is called; the
 * animators update on every frame.
 */
public class Emblem extends Sprite {
    public float startY, centerY, scale, baseScale;
    public ValueAnimator positionAnimator, scaleAnimator;
    private float shownScale;

    public Emblem(float y, float size, float baseScale) {
        super(0f, y, size, size);
        startY = centerY = y;
        this.scale = this.baseScale = baseScale;
        positionAnimator = animator();
        scaleAnimator = animator();
        // Called here so that shownScale starts at baseScale instead of 0.
        update();
    }

    public void update() {
        shownScale = scale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == positionAnimator) {
            // positionAnimator moves y; startY keeps the resting height.
            y = (float) animation.getAnimatedValue();
        } else {
            scale = (float) animation.getAnimatedValue();
        }
        // Animated values show at once; a direct write to scale waits for update().
        update();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawRect(mvpMatrix, x, y, width * shownScale, height * shownScale, color.rgba, alpha, enabled);
    }
}
