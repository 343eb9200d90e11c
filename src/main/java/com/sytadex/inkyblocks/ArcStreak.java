package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A thin arc that sweeps along a ring of the board: it runs from the angle pulseAnimator moves to
 * the angle spinAnimator moves, at radius degrees, as thick as alphaAnimator makes it (0 hides
 * it). baseAngle and targetAngle hold where the sweep starts.
 */
public class ArcStreak extends Sprite {
    public float[] color = new float[]{1f, 1f, 1f, 1f};
    public float baseAngle, targetAngle, degrees;
    public ValueAnimator alphaAnimator, spinAnimator, pulseAnimator;
    private float startAngle, endAngle, thickness;

    public ArcStreak() {
        super(0f, 0f, 0f, 0f);
        alphaAnimator = animator();
        spinAnimator = animator();
        pulseAnimator = animator();
    }

    /**
     * Dispatch is by identity: any animation other than alphaAnimator and spinAnimator lands in
     * the last branch and sets startAngle, pulseAnimator included.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == alphaAnimator) {
            thickness = value;
        } else if (animation == spinAnimator) {
            endAngle = value;
        } else {
            startAngle = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Zero or negative thickness skips the draw, so bringing alphaAnimator to 0 hides the
        // streak. degrees is passed where drawArc takes a radius.
        if (thickness > 0f) {
            GameRenderer.drawArc(mvpMatrix, Constants.BoardGeometry.originX, Constants.BoardGeometry.originY, degrees, startAngle, endAngle, thickness, color, 1f, enabled);
        }
    }
}
