package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

/**
 * A round sprite in two colours, a back disc with a front disc inside it, placed distance away
 * from the board centre at angle shift (radians). fadeAnimator moves its alpha. reset() returns
 * the angle and alpha to their start and hides both colours.
 */
public class TwoTone extends Sprite {
    public ColorHolder frontColor, backColor;
    public float distance, shift, scale = 1f;
    public ValueAnimator distanceAnimator, shiftAnimator, fadeAnimator;
    private final float startShift;
    private int texture;

    public TwoTone(float distance, float shift, float size) {
        super(0f, 0f, size, size);
        this.distance = distance;
        // startShift keeps the first angle for reset.
        this.shift = startShift = shift;
        // The front disc starts fully transparent.
        frontColor = new ColorHolder(new float[]{1f, 1f, 1f, 0f});
        backColor = new ColorHolder(Game.palette.accentColor.rgba);
        distanceAnimator = animator();
        shiftAnimator = animator();
        fadeAnimator = animator();
    }

    /**
     * distance is left as it is, and running animators are not cancelled, so one still running
     * writes over these values on its next update.
     */
    public void reset() {
        shift = startShift;
        alpha = 1f;
        frontColor.rgba[3] = 0f;
        backColor.rgba[3] = 0f;
    }

    /**
     * The texture the sprite is bound with when it is drawn.
     */
    public void setTexture(int texture) {
        this.texture = texture;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == distanceAnimator) {
            distance = value;
        } else if (animation == shiftAnimator) {
            shift = value;
        } else {
            alpha = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        if (visible) {
            // Polar placement about the board origin: distance 0.5 at shift π/2 lands at (originX,
            // originY + 0.5).
            float cx = Constants.BoardGeometry.originX + distance * (float) Math.cos(shift);
            float cy = Constants.BoardGeometry.originY + distance * (float) Math.sin(shift);
            // Bound once, before both discs, so both are drawn with it.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GameRenderer.drawRect(mvpMatrix, cx, cy, width * scale, height * scale, backColor.rgba, alpha, enabled);
            // Drawn second so it lies on the back disc; at width 0.2 and scale 1 it is 0.12
            // across.
            GameRenderer.drawRect(mvpMatrix, cx, cy, width * scale * 0.6f, height * scale * 0.6f, frontColor.rgba, alpha, enabled);
        }
    }
}
