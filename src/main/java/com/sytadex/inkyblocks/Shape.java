package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A filled square with a stroke around it: size is its side, offset moves it up, spread widens
 * the stroke. New values show once update() is called; its animators update on every frame.
 */
public class Shape extends Sprite {
    public ColorHolder fillColor, strokeColor;
    public float offset, size, spread;
    public ValueAnimator offsetAnimator, sizeAnimator, spreadAnimator;
    private float shownY, shownSize, shownStroke;

    public Shape(float x, float y, float size) {
        super(x, y, size, size);
        this.size = size;
        fillColor = new ColorHolder(Game.palette.accentColor.rgba);
        strokeColor = new ColorHolder(Game.palette.textColor.rgba);
        offsetAnimator = animator();
        sizeAnimator = animator();
        spreadAnimator = animator();
        update();
    }

    /**
     * draw reads only the shown values, so offset, size or spread written directly stay unseen
     * until this runs.
     */
    public void update() {
        shownY = y + offset;
        shownSize = size;
        // The stroke is never thinner than 0.01 while spread is 0 or more.
        shownStroke = 0.01f + spread;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == offsetAnimator) {
            offset = value;
        } else if (animation == sizeAnimator) {
            size = value;
        } else {
            spread = value;
        }
        update();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // The stroke square is drawn first so the fill covers its middle. Size 0.1 with spread 0
        // gives a 0.12 outer square.
        GameRenderer.drawRect(mvpMatrix, x, shownY, shownSize + 2f * shownStroke, shownSize + 2f * shownStroke, strokeColor.rgba, 1f, enabled);
        GameRenderer.drawRect(mvpMatrix, x, shownY, shownSize, shownSize, fillColor.rgba, 1f, enabled);
    }
}
