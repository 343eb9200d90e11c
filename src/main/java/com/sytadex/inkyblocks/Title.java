/*
 * Draws the title plate as a rectangle whose width and height are multiplied by two animated
 * factors. Sprite's animator() feeds onAnimationUpdate, which stores the factor that draw reads on
 * the next frame.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * The title plate, squeezed and stretched by titleScaleX and titleScaleY.
 */
public class Title extends Sprite {
    public ValueAnimator titleScaleX, titleScaleY;
    private float scaleX = 1f, scaleY = 1f;

    public Title(float x, float y, float width, float height) {
        super(x, y, width, height);
        titleScaleX = animator();
        titleScaleY = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == titleScaleX) {
            scaleX = (float) animation.getAnimatedValue();
        } else {
            // Any animator other than titleScaleX lands here and writes scaleY.
            scaleY = (float) animation.getAnimatedValue();
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Both factors start at 1, so until an animator runs the plate is drawn at its built size.
        GameRenderer.drawRect(mvpMatrix, x, y, width * scaleX, height * scaleY, color.rgba, alpha, enabled);
    }
}
