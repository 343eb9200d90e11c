/*
 * Draws a rectangle that four animators move, fade and scale. Each animator writes one field in
 * onAnimationUpdate: x, y, alpha or extra. draw reads all four fields every frame. targetX and
 * targetY are only stored, for whoever sets up the animators' end values.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A plate that moves to (targetX, targetY) and fades; extraAnimator swells it.
 */
public class Mover extends Sprite {
    public float targetX, targetY;
    public ValueAnimator xAnimator, yAnimator, alphaAnimator, extraAnimator;
    /**
     * This is the scale factor on both sides. It starts at 1, so the plate keeps its given size
     * until extraAnimator runs.
     */
    private float extra = 1f;

    public Mover(float x, float y, float targetX, float targetY, float width, float height) {
        super(x, y, width, height);
        this.targetX = targetX;
        this.targetY = targetY;
        xAnimator = animator();
        yAnimator = animator();
        alphaAnimator = animator();
        extraAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == xAnimator) {
            x = value;
        } else if (animation == yAnimator) {
            y = value;
        } else if (animation == alphaAnimator) {
            alpha = value;
        } else {
            // Every animator not matched above, in practice extraAnimator, ends up here.
            extra = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawRect(mvpMatrix, x, y, width * extra, height * extra, color.rgba, alpha, enabled);
    }
}
