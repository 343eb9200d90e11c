package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A coloured arc around the board centre at radius (resting at restRadius), from angleStart to
 * angleEnd (radians), thickness thick. arcBase is the angle its arc opens around and spread how
 * thick it swells.
 */
public class ColorArc extends Sprite {
    public float radius, restRadius, angleStart, angleEnd, thickness, arcBase, spread;
    public float[] colorShift = new float[]{1f, 1f, 1f, 1f};
    public ValueAnimator thicknessAnimator, pulseAnimator, arcStartAnimator, arcEndAnimator;

    public ColorArc(float restRadius, float arcBase, float spread) {
        super(0f, 0f, 0f, 0f);
        // Only radius moves under pulseAnimator; restRadius keeps the value it was built with.
        this.radius = this.restRadius = restRadius;
        this.arcBase = arcBase;
        this.spread = spread;
        thicknessAnimator = animator();
        pulseAnimator = animator();
        arcStartAnimator = animator();
        arcEndAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Dispatch is by identity: anything that is not one of the first three animators sets
        // angleEnd.
        float value = (float) animation.getAnimatedValue();
        if (animation == thicknessAnimator) {
            thickness = value;
        } else if (animation == pulseAnimator) {
            radius = value;
        } else if (animation == arcStartAnimator) {
            angleStart = value;
        } else {
            angleEnd = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // thickness starts at 0, so the arc stays hidden until thicknessAnimator moves it above 0.
        if (thickness > 0f) {
            // colorShift is the drawn colour; it starts as opaque white.
            GameRenderer.drawArc(mvpMatrix, Constants.BoardGeometry.originX, Constants.BoardGeometry.originY, radius,
                    angleStart, angleEnd, thickness, colorShift, 1f, enabled);
        }
    }
}
