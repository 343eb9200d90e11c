/*
 * Draws a square in the highlight colour with level as its opacity. Its single animator writes
 * each animated value into level, and draw reads level on the next frame.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * The glow behind the ultimate button, as strong as level.
 */
public class Glow extends Sprite {
    public float level;
    public ValueAnimator animator;

    public Glow(float x, float y, float size) {
        super(x, y, size, size);
        color = new ColorHolder(Game.palette.highlightColor.rgba);
        animator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        level = (float) animation.getAnimatedValue();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // level starts at 0, so nothing is drawn until the animator lifts it above zero. Negative
        // values are skipped as well.
        if (level > 0f) {
            GameRenderer.drawRect(mvpMatrix, x, y, width, height, color.rgba, level, enabled);
        }
    }
}
