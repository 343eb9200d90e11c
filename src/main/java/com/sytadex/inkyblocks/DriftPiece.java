/*
 * Moves a background piece around the board centre in polar form: angle in degrees, distance and
 * scale each have a one-off animator and a drift animator, and onAnimationUpdate routes each
 * animator's value into its field, which draw turns into a position. Each drift animator, when it
 * ends, chains the next random drift from the field's current value, so the values wander rather
 * than return to their start. The matching cancelled flag stops that chain, and calling a drift
 * method clears the flag again.
 */
package com.sytadex.inkyblocks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * A background piece that floats around the board centre: it sits distance away at angle
 * (degrees), as big as scale. While drifting it keeps wandering: each drift animator, when it
 * ends without being cancelled, starts the next drift toward a new random value.
 */
public class DriftPiece extends Sprite {
    public float angle, distance, baseDistance, scale;
    public boolean drifting, angleDriftCancelled, scaleDriftCancelled, distanceDriftCancelled;
    public DecelerateInterpolator scaleInterpolator = new DecelerateInterpolator(3f);
    public DecelerateInterpolator distanceInterpolator = new DecelerateInterpolator(3f);
    public ValueAnimator scaleAnimator, distanceAnimator, angleDriftAnimator, scaleDriftAnimator, distanceDriftAnimator;
    private final ValueAnimator spiralAnimator;
    private final Random random = new Random();

    public DriftPiece(float angle, float baseDistance, float scale) {
        super(0f, 0f, 0.1f, 0.1f);
        this.angle = angle;
        this.distance = this.baseDistance = baseDistance;
        this.scale = scale;
        scaleAnimator = animator();
        distanceAnimator = animator();
        spiralAnimator = animator();
        spiralAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        angleDriftAnimator = driftAnimator(0);
        scaleDriftAnimator = driftAnimator(1);
        distanceDriftAnimator = driftAnimator(2);
    }

    private ValueAnimator driftAnimator(final int which) {
        ValueAnimator animator = animator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Android calls onAnimationEnd after a cancel as well, so the flags, not the end itself,
        // decide whether the chain goes on.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (which == 0 && !angleDriftCancelled) {
                    driftAngle(0);
                } else if (which == 1 && !scaleDriftCancelled) {
                    driftScale(0);
                } else if (which == 2 && !distanceDriftCancelled) {
                    driftDistance(0);
                }
            }
        });
        return animator;
    }

    /**
     * The next drift moves the value by up to spread either way over three seconds.
     */
    private void drift(ValueAnimator animator, float from, float spread, long delay) {
        // The offset is uniform in spread times [-1, 1): with spread 10 and nextFloat 0.75, the
        // angle moves 5 degrees from where it is.
        run(animator, from, from + (random.nextFloat() * 2f - 1f) * spread, delay, 3000L);
    }

    public void driftAngle(long delay) {
        angleDriftCancelled = false;
        drift(angleDriftAnimator, angle, 10f, delay);
    }

    public void driftScale(long delay) {
        scaleDriftCancelled = false;
        drift(scaleDriftAnimator, scale, 0.02f, delay);
    }

    public void driftDistance(long delay) {
        distanceDriftCancelled = false;
        drift(distanceDriftAnimator, distance, 0.02f, delay);
    }

    /**
     * One full turn around the centre.
     */
    public void spiral() {
        // Adds 360 to angle rather than wrapping it, so angle keeps growing with each turn; the
        // angle drift animator writes the same field.
        run(spiralAnimator, angle, angle + 360f, 0L, 4450L);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (animation == scaleAnimator || animation == scaleDriftAnimator) {
            scale = value;
        } else if (animation == distanceAnimator || animation == distanceDriftAnimator) {
            distance = value;
        } else {
            angle = value;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Polar to world position: at angle 90 and distance 0.5 the piece sits 0.5 above the
        // centre, and its 0.1 side is multiplied by scale.
        double radians = Math.toRadians(angle);
        GameRenderer.drawRect(mvpMatrix, Constants.BoardGeometry.originX + distance * (float) Math.cos(radians),
                Constants.BoardGeometry.originY + distance * (float) Math.sin(radians), width * scale, height * scale,
                color.rgba, alpha, enabled);
    }
}
