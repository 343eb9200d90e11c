package com.sytadex.inkyblocks;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * An animatable RGBA colour. rgba holds red, green, blue and alpha; rgb, values, ownMask and
 * colorArray are the same array under the names its users read, so a write through any of them
 * changes the colour.
 * The channel animators write into that array, and every method that animates posts its work to
 * Game.uiHandler, so callers may be on any thread. Delays and durations are in milliseconds.
 */
public class ColorHolder {
    public float[] rgba = new float[]{1f, 1f, 1f, 1f};
    /**
     * The aliases share one array only while nobody reassigns them. Assigning a new array to one
     * name splits it from the rest, so write into the array instead.
     */
    public float[] rgb = rgba;
    public float[] values = rgba;
    public float[] ownMask = rgba;
    public float[] colorArray = rgba;

    /**
     * The colour that mix blends rgba toward when the holder is drawn; 0 keeps rgba, 1 gives target.
     */
    public float[] target = rgba;
    public float mix = 0f;
    public float alphaValue = 0f;
    public float glowLevel = 0f;

    /**
     * pulseAnimator and fadeAnimator move mix (alphaValue follows it); glowAnimator moves
     * glowLevel, which the drawn colour follows as its mix.
     */
    public ValueAnimator redAnimator, greenAnimator, blueAnimator, alphaAnimator, pulseAnimator, fadeAnimator, glowAnimator;

    // The move that tintTo or the eight-argument animateTo prepares and start runs.
    private final float[] tint = new float[3];
    /**
     * null means the move starts from the channels as they are when it runs.
     */
    private float[] tintFrom;
    private long tintDelay, tintDuration;

    public ColorHolder(float[] color) {
        copy(color, 4);
        redAnimator = channelAnimator(0);
        greenAnimator = channelAnimator(1);
        blueAnimator = channelAnimator(2);
        alphaAnimator = channelAnimator(3);
        // These drive mix and glowLevel, not a channel.
        pulseAnimator = channelAnimator(-1);
        fadeAnimator = channelAnimator(-1);
        glowAnimator = channelAnimator(-2);
    }

    private ValueAnimator channelAnimator(final int channel) {
        final ValueAnimator animator = new ValueAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animator.getAnimatedValue();
                // -2 moves glowLevel and mix together; any other negative channel moves mix and
                // alphaValue together.
                if (channel == -2) {
                    glowLevel = mix = value;
                } else if (channel < 0) {
                    mix = alphaValue = value;
                } else {
                    rgba[channel] = value;
                }
            }
        });
        // FloatEvaluator matches the setFloatValues calls; DecelerateInterpolator(1f) eases out.
        animator.setEvaluator(new FloatEvaluator());
        animator.setInterpolator(new DecelerateInterpolator(1f));
        return animator;
    }

    /**
     * Copies the first count channels of color (fewer if it is shorter) into rgba in place.
     */
    private void copy(float[] color, int count) {
        // Both bounds are checked, so a short array leaves the channels past its end unchanged.
        for (int i = 0; i < count && i < color.length; i++) {
            rgba[i] = color[i];
        }
    }

    /**
     * Moves the channel from its value when the animation starts to the given value. A running
     * animation of the same channel is cancelled first.
     */
    private void animate(final ValueAnimator animator, final int channel, final float to, final long delay, final long duration) {
        // ValueAnimator must start on a Looper thread; posting to uiHandler lets callers on other
        // threads use it.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling leaves the channel where the old run stopped, so the new run begins
                // there without a jump.
                if (animator.isRunning()) {
                    animator.cancel();
                }
                // The start value is read when the post runs, not when animate is called. Negative
                // channels start from mix.
                animator.setFloatValues(channel < 0 ? mix : rgba[channel], to);
                animator.setStartDelay(delay);
                animator.setDuration(duration);
                animator.start();
            }
        });
    }

    public void setValues(float[] color) {
        copy(color, 4);
    }

    public void set(float[] color) {
        setValues(color);
    }

    public void setColor(float[] color) {
        setValues(color);
    }

    public void copyFrom(float[] color) {
        setValues(color);
    }

    /**
     * Copies red, green and blue and keeps alpha.
     */
    public void setRgb(float[] color) {
        copy(color, 3);
    }

    /**
     * Alpha is left alone. Each channel is posted separately, so the three starts run in order as
     * three messages.
     */
    public void animateTo(float r, float g, float b, long delay, long duration) {
        animate(redAnimator, 0, r, delay, duration);
        animate(greenAnimator, 1, g, delay, duration);
        animate(blueAnimator, 2, b, delay, duration);
    }

    public void transitionTo(float r, float g, float b, long delay, long duration) {
        animateTo(r, g, b, delay, duration);
    }

    public void fadeRgb(float r, float g, float b, long delay, long duration) {
        animateTo(r, g, b, delay, duration);
    }

    public void fadeTo(float r, float g, float b, long delay, long duration) {
        animateTo(r, g, b, delay, duration);
    }

    /**
     * Prepares a move of red, green and blue from where they are when it starts; start (or
     * startTint) runs it.
     */
    public void tintTo(float r, float g, float b, long delay, long duration) {
        // Nothing runs until start(). A second tintTo replaces the pending move and clears any
        // from colour.
        tint[0] = r;
        tint[1] = g;
        tint[2] = b;
        tintFrom = null;
        tintDelay = delay;
        tintDuration = duration;
    }

    /**
     * Prepares a move of red, green and blue from the second colour to the first; start runs it.
     */
    public void animateTo(float r, float g, float b, float fromR, float fromG, float fromB, long delay, long duration) {
        tintTo(r, g, b, delay, duration);
        // Set after tintTo, because tintTo clears tintFrom.
        tintFrom = new float[]{fromR, fromG, fromB};
    }

    public void start() {
        // The from colour is written at once on the caller's thread, before the posted animations
        // read it as their start.
        if (tintFrom != null) {
            copy(tintFrom, 3);
        }
        // tintFrom is kept, so calling start again replays the same move from the same colour.
        animateTo(tint[0], tint[1], tint[2], tintDelay, tintDuration);
    }

    public void startTint() {
        start();
    }

    public void prepareColor(float r, float g, float b, long delay, long duration) {
        tintTo(r, g, b, delay, duration);
    }

    /**
     * Sets red, green and blue to the first colour and moves them to the second.
     */
    public void animateColor(float r1, float g1, float b1, float r2, float g2, float b2, long delay, long duration) {
        // Written at once, before the posted animations read their start values, so the move
        // begins at the first colour.
        rgba[0] = r1;
        rgba[1] = g1;
        rgba[2] = b1;
        animateTo(r2, g2, b2, delay, duration);
    }

    public void animateTint(float r1, float g1, float b1, float r2, float g2, float b2, long delay, long duration) {
        animateColor(r1, g1, b1, r2, g2, b2, delay, duration);
    }

    /**
     * Stops every animation and drops the blend toward target.
     */
    public void reset() {
        // Posted to the same handler as the starts, so it runs after any start posted earlier and
        // stops it. rgba keeps the values the animations reached.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator[] animators = {redAnimator, greenAnimator, blueAnimator, alphaAnimator, pulseAnimator, fadeAnimator, glowAnimator};
                for (int i = 0; i < animators.length; i++) {
                    animators[i].cancel();
                }
                // alphaValue is not reset.
                mix = 0f;
                glowLevel = 0f;
            }
        });
    }

    /**
     * Animates every channel toward target; a three-channel target leaves alpha alone.
     */
    public void animateTo(long delay, long duration, float[] target) {
        // target needs at least three entries.
        animateTo(target[0], target[1], target[2], delay, duration);
        if (target.length > 3) {
            fadeAlpha(target[3], delay, duration);
        }
    }

    public void fadeTo(long delay, long duration, float[] target) {
        animateTo(delay, duration, target);
    }

    public void fadeAlpha(float alpha, long delay, long duration) {
        animate(alphaAnimator, 3, alpha, delay, duration);
    }

    public void animateAlpha(float alpha, long delay, long duration) {
        fadeAlpha(alpha, delay, duration);
    }

    public void fadeAlphaTo(float alpha, long delay, long duration) {
        fadeAlpha(alpha, delay, duration);
    }

    public void fadeTo(float alpha, long delay, long duration) {
        fadeAlpha(alpha, delay, duration);
    }

    public void animate(float alpha, long delay, long duration) {
        fadeAlpha(alpha, delay, duration);
    }

    /**
     * Moves mix, the share of target in the drawn colour.
     */
    public void animateMix(float to, long delay, long duration) {
        // Uses pulseAnimator, so it cancels a running pulse; fadeAnimator is not touched.
        animate(pulseAnimator, -1, to, delay, duration);
    }

    /**
     * Swings red, green and blue back and forth between the two colours, one way per period,
     * until stopBlend.
     */
    public void blend(final float r1, final float g1, final float b1, final float r2, final float g2, final float b2, final long delay, final long period) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator[] animators = {redAnimator, greenAnimator, blueAnimator};
                float[] from = {r1, g1, b1};
                float[] to = {r2, g2, b2};
                for (int i = 0; i < animators.length; i++) {
                    if (animators[i].isRunning()) {
                        animators[i].cancel();
                    }
                    animators[i].setFloatValues(from[i], to[i]);
                    // The start delay applies only before the first pass, not between repeats.
                    animators[i].setStartDelay(delay);
                    animators[i].setDuration(period);
                    // REVERSE makes each period one direction, so a full round trip takes two
                    // periods.
                    animators[i].setRepeatMode(ValueAnimator.REVERSE);
                    animators[i].setRepeatCount(ValueAnimator.INFINITE);
                    animators[i].start();
                }
            }
        });
    }

    public void stopBlend() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator[] animators = {redAnimator, greenAnimator, blueAnimator};
                for (int i = 0; i < animators.length; i++) {
                    animators[i].cancel();
                    // Repeat count goes back to 0 so that later animateTo runs on these animators
                    // play once instead of repeating forever.
                    animators[i].setRepeatCount(0);
                }
            }
        });
    }

    /**
     * The mix, pulse, fade and glow animators are not counted.
     */
    public boolean isBusy() {
        return redAnimator.isRunning() || greenAnimator.isRunning() || blueAnimator.isRunning() || alphaAnimator.isRunning();
    }

    public boolean isHighlighted() {
        return isBusy();
    }
}
