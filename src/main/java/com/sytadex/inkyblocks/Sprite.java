package com.sytadex.inkyblocks;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.BaseSprite;

/**
 * Base of the scene elements that no animation class covers: a rectangle centred on (x, y), of
 * the given width and height in board units, drawn in its colour through GameRenderer's program.
 * Every animator made by animator() reports to onAnimationUpdate, where the element writes the
 * animated value into the field its users read.
 */
public class Sprite extends BaseSprite implements ValueAnimator.AnimatorUpdateListener {
    public float x, y, width, height;
    public float alpha = 1f;
    public boolean visible = true;
    /**
     * Every sprite starts in the default label colour unless a subclass replaces it.
     */
    public ColorHolder color = new ColorHolder(Game.palette.defaultLabelColor);

    public Sprite(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Each animator reports only to this sprite; onAnimationUpdate tells them apart by identity.
     */
    protected ValueAnimator animator() {
        ValueAnimator animator = new ValueAnimator();
        animator.addUpdateListener(this);
        // The float evaluator matches the float values set in run(), which onAnimationUpdate casts
        // back to float.
        animator.setEvaluator(new FloatEvaluator());
        // Eases out: fast at first, slowing towards the target.
        animator.setInterpolator(new DecelerateInterpolator(1f));
        return animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }

    /**
     * Runs the animator from the value given to the target after delay ms, cancelling it first.
     * The work is posted to Game.uiHandler, because animators start only on a Looper thread.
     */
    protected void run(final ValueAnimator animator, final float from, final float to, final long delay, final long duration) {
        // from, to, delay and duration are taken when run() is called, not when the post executes.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first stops the earlier run from writing any more values once the new
                // one starts.
                if (animator.isRunning()) {
                    animator.cancel();
                }
                animator.setFloatValues(from, to);
                animator.setStartDelay(delay);
                animator.setDuration(duration);
                animator.start();
            }
        });
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Only this default draw reads visible; the overrides in the subclasses do not check it.
        if (visible) {
            GameRenderer.drawRect(mvpMatrix, x, y, width, height, color.rgba, alpha, enabled);
        }
    }
}
