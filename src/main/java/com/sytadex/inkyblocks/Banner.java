package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A strip that slides across at height y; position is its horizontal offset, moved by
 * slideAnimator or moveAnimator. active shows it, closed marks a banner the player dismissed.
 * angle is the opacity the engine fades it from.
 */
public class Banner extends Sprite {
    public float position, angle = 1f;
    public boolean active = true, closed;
    public ValueAnimator slideAnimator, moveAnimator;

    public Banner(float y, float position, float height) {
        // Width 2 is the world width of the surface, x from -1 to 1.
        super(0f, y, 2f, height);
        this.position = position;
        slideAnimator = animator();
        moveAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // slideAnimator and moveAnimator both write position, so if both run, the later update of
        // each frame wins.
        position = (float) animation.getAnimatedValue();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // closed hides the banner even while active is true.
        if (active && !closed) {
            GameRenderer.drawRect(mvpMatrix, x + position, y, width, height, color.rgba, alpha, enabled);
        }
    }
}
