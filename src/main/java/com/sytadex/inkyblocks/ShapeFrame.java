/*
 * Draws an outline square at the board origin. The only value its animator moves is the alpha in
 * frameState.color[3]. That alpha starts at 0, so the frame stays invisible until it is animated.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * The frame that blinks around the falling shape; frameState holds its colour, whose alpha
 * colorAnimator moves.
 */
public class ShapeFrame extends Sprite {
    public static class FrameState {
        public float[] color = new float[]{1f, 1f, 1f, 0f};
        public ValueAnimator colorAnimator;
    }

    public FrameState frameState = new FrameState();

    public ShapeFrame(float size) {
        super(Constants.BoardGeometry.originX, Constants.BoardGeometry.originY, size, size);
        frameState.colorAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Every update lands in the alpha slot, because colorAnimator is the only animator made
        // here.
        frameState.color[3] = (float) animation.getAnimatedValue();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // The stroke is 0.008 board units wide. The separate alpha argument is fixed at 1, so only
        // color[3] changes the opacity.
        GameRenderer.drawOutline(mvpMatrix, x, y, width, height, 0.008f, frameState.color, 1f, enabled);
    }
}
