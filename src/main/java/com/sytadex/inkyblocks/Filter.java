package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;

/**
 * A coloured layer over the whole view. Setting alpha takes effect once apply() is called; the
 * alpha animator applies every frame itself.
 */
public class Filter extends Sprite {
    public ValueAnimator alphaAnimator;
    private float applied;

    /**
     * The layer is 2 wide and 2 × aspect high at the origin: the whole view, which spans x from -1
     * to 1 and y from -aspect to aspect.
     */
    public Filter(float alpha) {
        super(0f, 0f, 2f, 2f * Constants.BoardGeometry.aspect);
        this.alpha = alpha;
        color = new ColorHolder(Game.palette.defaultColor.rgba);
        alphaAnimator = animator();
        apply();
    }

    public void apply() {
        applied = alpha;
    }

    public void setColor(float[] color) {
        this.color.setValues(color);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        alpha = (float) animation.getAnimatedValue();
        apply();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // A layer applied at alpha 0 makes no draw call.
        if (visible && applied > 0f) {
            GameRenderer.drawRect(mvpMatrix, 0f, 0f, 2f, 2f * Constants.BoardGeometry.aspect, color.rgba, applied, enabled);
        }
    }
}
