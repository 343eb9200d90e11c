package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A line whose two ends slide on their own: the start end at (endOffsetA, startOffsetA), the far
 * end at (endOffsetB, startOffsetB). The rest values are where each end settles. scale widens
 * the line, scaleAnimator moves it, targetScale is the width it opens to.
 */
public class Indicator extends Sprite {
    public float startOffsetA, startOffsetB, endOffsetA, endOffsetB;
    public final float startRestA, startRestB, endRestA, endRestB;
    public float scale = 1f, targetScale = 1f;
    public ValueAnimator startAnimatorA, startAnimatorB, endAnimatorA, endAnimatorB, scaleAnimator;

    public Indicator(float x1, float y1, float x2, float y2) {
        // The box stays zero; draw uses only the end offsets.
        super(0f, 0f, 0f, 0f);
        // The A end takes (x1, y1) and the B end takes (x2, y2), each starting at rest.
        endOffsetA = endRestA = x1;
        startOffsetA = startRestA = y1;
        endOffsetB = endRestB = x2;
        startOffsetB = startRestB = y2;
        startAnimatorA = animator();
        startAnimatorB = animator();
        endAnimatorA = animator();
        endAnimatorB = animator();
        scaleAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == startAnimatorA) {
            startOffsetA = value;
        } else if (animation == startAnimatorB) {
            startOffsetB = value;
        } else if (animation == endAnimatorA) {
            endOffsetA = value;
        } else if (animation == endAnimatorB) {
            endOffsetB = value;
        } else {
            scale = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // The line is 0.01 wide times scale, so scale 2 gives 0.02. targetScale is not read here.
        GameRenderer.drawLine(mvpMatrix, endOffsetA, startOffsetA, endOffsetB, startOffsetB, 0.01f * scale, color.rgba, alpha, enabled);
    }
}
