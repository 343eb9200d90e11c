package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * The tutorial's ring around (offsetX, offsetY), a band from radius startAlpha out to radius
 * targetAlpha. New values show once resetOffsets() is called; prefixAnimator moves the inner
 * radius, suffixAnimator the outer one and nudgeAnimator offsetX, each applying it again.
 */
public class IntroRing extends Sprite {
    public float offsetX, offsetY, startAlpha, targetAlpha;
    public ValueAnimator prefixAnimator, suffixAnimator, nudgeAnimator;
    private float shownX, shownY, shownInner, shownOuter;

    public IntroRing() {
        super(0f, 0f, 0f, 0f);
        prefixAnimator = animator();
        suffixAnimator = animator();
        nudgeAnimator = animator();
    }

    public void resetOffsets() {
        shownX = offsetX;
        shownY = offsetY;
        shownInner = startAlpha;
        shownOuter = targetAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == prefixAnimator) {
            startAlpha = value;
        } else if (animation == suffixAnimator) {
            targetAlpha = value;
        } else {
            offsetX = value;
        }
        resetOffsets();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Nothing is drawn unless the outer radius is larger than the inner one, which includes a
        // new ring with both at 0.
        if (shownOuter > shownInner) {
            // The stroke runs along the mean radius, as wide as the band. Inner 0.1 and outer 0.3
            // give radius 0.2 and width 0.2.
            GameRenderer.drawArc(mvpMatrix, shownX, shownY, (shownInner + shownOuter) / 2f, 0f, (float) (2 * Math.PI),
                    shownOuter - shownInner, color.rgba, alpha, enabled);
        }
    }
}
