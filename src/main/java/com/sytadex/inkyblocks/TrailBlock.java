package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * A square block at (x, y) of side size that leaves a trail: a line from it back to (trailX,
 * trailY), which follows it a little later. interpolator is the one its moves use.
 */
public class TrailBlock extends Sprite {
    /**
     * This array shadows the inherited color within TrailBlock; draw uses it for both the trail
     * and the block.
     */
    public float[] color = new float[]{1f, 1f, 1f, 1f};
    public float trailX, trailY, size;
    /**
     * Not attached to the animators by this class.
     */
    public DecelerateInterpolator interpolator = new DecelerateInterpolator(2f);
    public ValueAnimator xAnimator, yAnimator, trailXAnimator, trailYAnimator, sizeAnimator;

    public TrailBlock() {
        // Everything starts at zero, so nothing draws until sizeAnimator makes size positive.
        super(0f, 0f, 0f, 0f);
        xAnimator = animator();
        yAnimator = animator();
        trailXAnimator = animator();
        trailYAnimator = animator();
        sizeAnimator = animator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == xAnimator) {
            x = value;
        } else if (animation == yAnimator) {
            y = value;
        } else if (animation == trailXAnimator) {
            trailX = value;
        } else if (animation == trailYAnimator) {
            trailY = value;
        } else {
            size = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        if (size > 0f) {
            // The trail is half the block's side thick and drawn first, so the block covers its
            // end.
            GameRenderer.drawLine(mvpMatrix, trailX, trailY, x, y, size / 2f, color, 1f, enabled);
            GameRenderer.drawRect(mvpMatrix, x, y, size, size, color, 1f, enabled);
        }
    }
}
