package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A panel that slides up from below: its top edge is at top, moved by slideAnimator, between
 * minY and maxY; startY is where a slide starts from. tint is its colour; its alpha (tint[3]) says whether it shows. completed marks
 * the tutorial it belongs to as done.
 */
public class SlidePanel extends Sprite {
    public float top, minY, maxY, startY;
    public float[] tint = new float[]{0f, 0f, 0f, 0f};
    public boolean completed;
    public ValueAnimator slideAnimator;

    public SlidePanel(float minY, float maxY) {
        super(0f, 0f, 2f, 0f);
        this.minY = minY;
        this.maxY = maxY;
        // Starts with top at minY, so the panel has no height.
        top = minY;
        startY = maxY;
        slideAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        top = (float) animation.getAnimatedValue();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Nothing is drawn while the alpha in tint is 0 or below.
        if (tint[3] > 0f) {
            // The panel spans from minY up to top. With minY -1 and top -0.4, it is centred at
            // -0.7 and 0.6 tall.
            GameRenderer.drawRect(mvpMatrix, 0f, (top + minY) / 2f, width, top - minY, tint, 1f, enabled);
        }
    }
}
