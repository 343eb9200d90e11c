package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A spark line from its tail (startX, startY) to its head (arcX, arcY), alpha wide (0 hides it).
 * moveAnimator and yAnimator move the head, slideAnimator and endYAnimator the tail, fadeAnimator
 * the width.
 */
public class LineSpark extends Sprite {
    public float arcX, arcY, startX, startY;
    public ValueAnimator moveAnimator, slideAnimator, fadeAnimator, yAnimator, endYAnimator;

    public LineSpark() {
        super(0f, 0f, 0f, 0f);
        // Starts at width 0, so the spark stays hidden until fadeAnimator raises alpha.
        alpha = 0f;
        moveAnimator = animator();
        slideAnimator = animator();
        fadeAnimator = animator();
        yAnimator = animator();
        endYAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == moveAnimator) {
            arcX = value;
        } else if (animation == slideAnimator) {
            startX = value;
        } else if (animation == yAnimator) {
            arcY = value;
        } else if (animation == endYAnimator) {
            startY = value;
        } else {
            alpha = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        if (alpha > 0f) {
            // Opacity is passed as 1; alpha here only sets the stroke width.
            GameRenderer.drawLine(mvpMatrix, startX, startY, arcX, arcY, alpha, color.rgba, 1f, enabled);
        }
    }
}
