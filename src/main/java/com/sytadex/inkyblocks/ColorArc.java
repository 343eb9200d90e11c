package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A coloured arc around the board centre at radius scale (resting at restScale), from angleStart
 * to angleEnd (radians), offset thick. arcBase is the angle its arc opens around and spread how
 * thick it swells.
 */
public class ColorArc extends Sprite {
    public float scale, restScale, angleStart, angleEnd, offset, arcBase, spread;
    public float[] colorShift = new float[]{1f, 1f, 1f, 1f};
    public ValueAnimator scaleAnimator, pulseAnimator, arcStartAnimator, arcEndAnimator;

    public ColorArc(float restScale, float arcBase, float spread) {
        super(0f, 0f, 0f, 0f);
        this.scale = this.restScale = restScale;
        this.arcBase = arcBase;
        this.spread = spread;
        scaleAnimator = animator();
        pulseAnimator = animator();
        arcStartAnimator = animator();
        arcEndAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == scaleAnimator) {
            offset = value;
        } else if (animation == pulseAnimator) {
            scale = value;
        } else if (animation == arcStartAnimator) {
            angleStart = value;
        } else {
            angleEnd = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        if (offset > 0f) {
            GameRenderer.drawArc(mvpMatrix, Constants.BoardGeometry.originX, Constants.BoardGeometry.originY, scale,
                    angleStart, angleEnd, offset, colorShift, 1f, enabled);
        }
    }
}
