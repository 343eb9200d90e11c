package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A HUD button resting at restingY; slideAnimator moves it, fadeOutAnimator fades it, hidden
 * keeps it from being drawn. Moved or faded values show once update() is called; the animators
 * update on every frame.
 */
public class HudButton extends Sprite {
    public float restingY;
    public boolean hidden;
    public ValueAnimator slideAnimator, fadeOutAnimator;
    private float shownY, shownAlpha;

    public HudButton(float x, float restingY, float size) {
        super(x, restingY, size, size);
        this.restingY = restingY;
        slideAnimator = animator();
        fadeOutAnimator = animator();
        // Fills the shown values so the first frame draws at restingY with the starting alpha.
        update();
    }

    /**
     * Copies y and alpha into the values draw reads, so direct writes to y or alpha stay unseen
     * until this runs.
     */
    public void update() {
        shownY = y;
        shownAlpha = alpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == slideAnimator) {
            y = (float) animation.getAnimatedValue();
        } else {
            alpha = (float) animation.getAnimatedValue();
        }
        update();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        if (!hidden) {
            GameRenderer.drawRect(mvpMatrix, x, shownY, width, height, color.rgba, shownAlpha, enabled);
        }
    }
}
