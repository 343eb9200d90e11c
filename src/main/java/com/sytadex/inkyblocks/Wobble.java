/*
 * Draws a rectangle outline whose width and height are multiplied by two animated factors. The
 * animators made in the constructor report to onAnimationUpdate, which stores scaleX or scaleY for
 * draw to read.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A panel that wobbles: its width and height are scaled by scaleX and scaleY.
 */
public class Wobble extends Sprite {
    public float scaleX = 1f, scaleY = 1f;
    public ValueAnimator scaleXAnimator, scaleYAnimator;

    public Wobble(float x, float y, float width, float height) {
        super(x, y, width, height);
        scaleXAnimator = animator();
        scaleYAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == scaleXAnimator) {
            scaleX = (float) animation.getAnimatedValue();
        } else {
            // Every animator that is not scaleXAnimator, scaleYAnimator included, writes scaleY
            // here.
            scaleY = (float) animation.getAnimatedValue();
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // A scaleX of 1.2 draws the outline 20% wider than width, and 1 draws it at its built
        // size.
        GameRenderer.drawOutline(mvpMatrix, x, y, width * scaleX, height * scaleY, 0.01f, color.rgba, alpha, enabled);
    }
}
