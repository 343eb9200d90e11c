package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A side gauge: a bar filled from minY up to its level, which slides in (shiftAnim moves x,
 * spinAnim moves y), zooms (zoomAnim) and flashes (flashAnim drives the alpha in colors[3]).
 * fadeAnim moves the level. restX, restY and baseLevel are where it settles.
 */
public class RingPair extends Sprite {
    public float[] colors = new float[]{1f, 1f, 1f, 0f};
    public final float restX, restY, baseLevel, minY, maxY;
    private float level, zoom = 1f;
    public ValueAnimator fadeAnim, flashAnim, shiftAnim, spinAnim, zoomAnim;

    public RingPair(float x, float y, float minY, float maxY) {
        // The height here is 0; draw works out its own height from level.
        super(x, y, 0.04f, 0f);
        restX = x;
        restY = y;
        this.minY = minY;
        this.maxY = maxY;
        // Starts full, at maxY.
        baseLevel = level = maxY;
        fadeAnim = animator();
        flashAnim = animator();
        shiftAnim = animator();
        spinAnim = animator();
        zoomAnim = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == fadeAnim) {
            level = value;
        } else if (animation == flashAnim) {
            // colors starts with alpha 0, so the gauge only shows once flashAnim raises it.
            colors[3] = value;
        } else if (animation == shiftAnim) {
            x = value;
        } else if (animation == spinAnim) {
            y = value;
        } else {
            zoom = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        float height = (level - minY) * zoom;
        // The bottom stays at y - (maxY - minY) * zoom / 2. With minY 0, maxY 1, level 0.5, zoom 1
        // and y 0, the bar is 0.5 tall, centred at -0.25, with its bottom at -0.5.
        GameRenderer.drawRect(mvpMatrix, x, y - (maxY - minY) * zoom / 2f + height / 2f, width * zoom, height, colors, 1f, enabled);
    }
}
