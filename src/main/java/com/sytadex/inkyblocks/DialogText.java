package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.OvershootInterpolator;

/**
 * A line of a dialog, or its backdrop: drawn in colorizer's colour at fader's alpha, scaled by
 * scale. A new scale shows once refresh() is called; pop() swells it and lets it settle.
 */
public class DialogText extends Sprite {
    public float scale = 1f;
    /**
     * fader starts at alpha 0, so the text is invisible until it fades in.
     */
    public ColorHolder fader = new ColorHolder(new float[]{1f, 1f, 1f, 0f});
    public ColorHolder colorizer = new ColorHolder(Game.palette.textColor.rgba);
    private final ValueAnimator scaleAnimator;
    private float shownScale = 1f;

    public DialogText(float x, float y, float width, float height) {
        super(x, y, width, height);
        scaleAnimator = animator();
        // Tension 3 makes a pop overshoot past scale before settling back on it.
        scaleAnimator.setInterpolator(new OvershootInterpolator(3f));
    }

    public void refresh() {
        shownScale = scale;
    }

    public void pop(long delay) {
        // Example: scale 1 pops from 0.8, past 1 and back to 1 over 300 ms.
        run(scaleAnimator, scale * 0.8f, scale, delay, 300L);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Animation updates set shownScale directly, so a pop shows without refresh().
        shownScale = (float) animation.getAnimatedValue();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawRect(mvpMatrix, x, y, width * shownScale, height * shownScale, colorizer.rgba, fader.rgba[3], enabled);
    }
}
