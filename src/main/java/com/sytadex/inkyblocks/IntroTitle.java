package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * The tutorial's title disc: it stands at (restX, startX) with size startRotation. New values
 * show once applyLayout() is called; slideAnimator moves startX, spinAnimator startRotation and
 * bumpAnimator restX, each laying it out again.
 */
public class IntroTitle extends Sprite {
    public float restX, startX, startRotation;
    public ValueAnimator slideAnimator, spinAnimator, bumpAnimator;
    private float shownX, shownY, shownSize;

    public IntroTitle() {
        super(0f, 0f, 0.05f, 0.05f);
        slideAnimator = animator();
        spinAnimator = animator();
        bumpAnimator = animator();
    }

    /**
     * Until this runs, shownSize stays 0 and the disc draws with no size.
     */
    public void applyLayout() {
        shownX = restX;
        // The y position comes from startX and the x position from restX.
        shownY = startX;
        // The size scales the base width. With width 0.05 and startRotation 2, the side is 0.1.
        shownSize = width * startRotation;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == slideAnimator) {
            startX = value;
        } else if (animation == spinAnimator) {
            startRotation = value;
        } else {
            restX = value;
        }
        applyLayout();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawRect(mvpMatrix, shownX, shownY, shownSize, shownSize, color.rgba, alpha, enabled);
    }
}
