package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * The board as a whole: squash and stretch scale it across and along (GameRenderer applies them
 * to the board's matrix), distance and shift place the sprites that fly to it, and
 * acceptsTouches is cleared while the board must not react.
 */
public class BoardSprite extends Sprite {
    /**
     * squash and stretch start at 1, so the board is unscaled until an animator moves them.
     */
    public float distance, shift, squash = 1f, stretch = 1f;
    public boolean acceptsTouches = true;
    public ValueAnimator squashAnimator, stretchAnimator;

    public BoardSprite(float distance, float shift) {
        super(0f, 0f, 0f, 0f);
        this.distance = distance;
        this.shift = shift;
        squashAnimator = animator();
        stretchAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Any animation other than squashAnimator sets stretch.
        if (animation == squashAnimator) {
            squash = (float) animation.getAnimatedValue();
        } else {
            stretch = (float) animation.getAnimatedValue();
        }
    }

    /**
     * Draws nothing itself; the sprite only carries values and animators for others to read.
     */
    @Override
    public void draw(float[] mvpMatrix) {
    }
}
