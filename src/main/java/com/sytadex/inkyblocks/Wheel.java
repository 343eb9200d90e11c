package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A timer bar: it stands at height rotation (resting at baseAngle) and is filled to offsetX. New
 * values show once rebuild() is called; its animators rebuild on every frame.
 */
public class Wheel extends Sprite {
    public float baseAngle, offsetX, rotation;
    public ColorHolder paint;
    public ValueAnimator offsetAnimator, rotateAnimator;
    /**
     * draw reads only these copies, so direct writes to offsetX or rotation show only after
     * rebuild().
     */
    private float shownLevel, shownY;

    public Wheel(float x, float baseAngle, float width) {
        // The bar's height is fixed at 0.03; its filled level starts at 1.
        super(x, baseAngle, width, 0.03f);
        this.baseAngle = rotation = baseAngle;
        offsetX = 1f;
        paint = new ColorHolder(Game.palette.fadeColor);
        offsetAnimator = animator();
        rotateAnimator = animator();
        rebuild();
    }

    public void rebuild() {
        shownLevel = offsetX;
        shownY = rotation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == offsetAnimator) {
            offsetX = (float) animation.getAnimatedValue();
        } else {
            rotation = (float) animation.getAnimatedValue();
        }
        rebuild();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        float filled = width * shownLevel;
        // The left edge stays at x - width / 2: width 1 and level 0.25 give a bar from x - 0.5 to
        // x - 0.25.
        GameRenderer.drawRect(mvpMatrix, x - width / 2f + filled / 2f, shownY, filled, height, paint.rgba, 1f, enabled);
    }
}
