/*
 * Draws a label made of shapes that sway in rotation, scale and vertical offset. The constructor
 * builds six ValueAnimators, which write the shared fields rotation, scale, offsetX and offsetY.
 * draw reads those fields each frame and combines them with the engine's spin angle and spacing
 * into one matrix per shape. animateRotation, animateScale and animateOffsetY each pick a random
 * target and duration; their animators call them again on end until the matching done flag is
 * true. playSequence and playSequenceAlt chain timed alpha fades with an in or out animation
 * through Game.Engine.timer and Game.uiHandler.
 */
package com.sytadex.inkyblocks.animation;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.opengl.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.Game;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Sprite made of shapes that drift in rotation, scale and vertical offset
 */
public class Label extends BaseSprite {

    // Shape grouping for rotation, translation, and scaling
    public ArrayList<ShapeParams> shapes = new ArrayList<>(3);

    // Opaque black
    float[] color = {0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Idle tilt in degrees, written by rotationAnimator. draw adds it to the engine spin,
     * baseAngle and each shape's own rotation.
     */
    public float rotation;

    /**
     * draw adds this to each shape's own scale. Both scaleAnimator and scaleOvershootAnimator
     * write it. It is 0 until one of them runs, so the first animateScale grows from 0.
     */
    public float scale;
    public float padX = 0f;
    public float padY = 0f;
    public float padScale = 1f;

    // Ranges for the idle animations
    public final float scaleLow = 0.38f;
    /**
     * Each animate method reads a bound pair as low + nextInt(width) / 100, where width is the
     * range times 100 (times 1000 for the tiny offset), cast to int. If nextInt(n) yields 0 to
     * n-1, ends fall on 0.01 (or 0.001) steps from low up to below high. Durations, in
     * milliseconds, likewise run from min up to below max.
     */
    public final float scaleHigh = 0.45f;
    public final float scaleOvershoot = 1.1f;
    public final int scaleMinDuration = 80000;
    public final int scaleMaxDuration = 150000;

    public final float rotationLow = -20f;
    public final float rotationHigh = 20f;
    public final int rotationMinDuration = 30000;
    public final int rotationMaxDuration = 100000;

    public final float offsetYLow = 0.25f;
    public final float offsetYOvershoot = 1.7f;
    public final int offsetYMinDuration = 80000;
    public final int offsetYMaxDuration = 150000;

    /**
     * These wide and tiny ranges replace the ones above when large is true. A run already started
     * keeps its range until it ends.
     */
    public final float wideScaleLow = 0.37f;
    public final float wideScaleHigh = 0.42f;
    public final int wideScaleMinDuration = 7000;
    public final int wideScaleMaxDuration = 13000;

    public final float wideRotationLow = -45f;
    public final float wideRotationHigh = 45f;
    public final int wideRotationMinDuration = 7000;
    public final int wideRotationMaxDuration = 13000;

    public final float tinyOffsetLow = 0.03f;
    public final float tinyOffsetHigh = 0.1f;
    public final int tinyMinDuration = 7000;
    public final int tinyMaxDuration = 13000;

    // Matrices used in drawing
    private final float[] tempMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    private final float[] spareMatrixA = new float[16];
    private final float[] scaleMatrix = new float[16];
    private final float[] translateMatrix = new float[16];
    private final float[] spareMatrixB = new float[16];
    private final float[] spareMatrixC = new float[16];
    /**
     * scaleOvershootAnimator uses this same instance, so changing it changes that animator too.
     * offsetXAnimator gets its own DecelerateInterpolator, while offsetYDecelAnimator shares
     * decelerateInterpolator.
     */
    public OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1);

    public DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1);

    /**
     * While a flag is false, the matching idle animator restarts itself when it ends. The animate
     * methods set it false before every start, so only setting it true stops the loop after the
     * current run.
     */
    public boolean rotationDone = false;
    public boolean scaleDone = false;
    public boolean offsetYDone = false;

    // Animations
    public ValueAnimator rotationAnimator;
    public ValueAnimator scaleAnimator;
    public ValueAnimator offsetYAnimator;
    /**
     * scaleOvershootAnimator, offsetXAnimator and offsetYDecelAnimator have no end listener, so
     * each runs once per start and does not loop. scaleOvershootAnimator and offsetYDecelAnimator
     * write the same scale and offsetY fields as the idle loops.
     */
    public ValueAnimator scaleOvershootAnimator;
    public ValueAnimator offsetXAnimator;
    public ValueAnimator offsetYDecelAnimator;

    // Offsets captured before the constructor sets the position
    public float restOffsetX;
    public float restOffsetY;

    // Switches the idle animations to their alternate ranges
    public boolean large = false;

    public float angle;
    public float offsetX;
    /**
     * In draw, offsetY is multiplied by Game.Engine.spacing but offsetX is used as given.
     */
    public float offsetY;

    public float baseAngle;

    // Constructor
    public Label(float xOffset, float yOffset, float baseAngle) {

        // Setup animations
        rotationAnimator = new ValueAnimator();
        // Each update listener copies the animated value into its field, and draw uses it on the
        // next frame.
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = ((Number) rotationAnimator.getAnimatedValue()).floatValue();
            }
        });
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after a cancel as well, so cancelling without
                // setting rotationDone restarts the loop with no delay.
                if (!rotationDone) {
                    animateRotation(0L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotationAnimator.setEvaluator(new FloatEvaluator());
        // animateRotation swaps in a random interpolator on every run, while the scale and offsetY
        // loops keep their overshoot interpolators.
        rotationAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator = new ValueAnimator();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = ((Number) scaleAnimator.getAnimatedValue()).floatValue();
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!scaleDone) {
                    animateScale(0L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleAnimator.setEvaluator(new FloatEvaluator());
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        offsetYAnimator = new ValueAnimator();
        offsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetY = ((Number) offsetYAnimator.getAnimatedValue()).floatValue();
            }
        });
        offsetYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!offsetYDone) {
                    animateOffsetY(0L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        offsetYAnimator.setEvaluator(new FloatEvaluator());
        offsetYAnimator.setInterpolator(new OvershootInterpolator());
        scaleOvershootAnimator = new ValueAnimator();
        scaleOvershootAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = ((Number) scaleOvershootAnimator.getAnimatedValue()).floatValue();
            }
        });
        scaleOvershootAnimator.setEvaluator(new FloatEvaluator());
        scaleOvershootAnimator.setInterpolator(overshootInterpolator);
        offsetXAnimator = new ValueAnimator();
        offsetXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetX = ((Number) offsetXAnimator.getAnimatedValue()).floatValue();
            }
        });
        offsetXAnimator.setEvaluator(new FloatEvaluator());
        offsetXAnimator.setInterpolator(new DecelerateInterpolator(1));
        offsetYDecelAnimator = new ValueAnimator();
        offsetYDecelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetY = ((Number) offsetYDecelAnimator.getAnimatedValue()).floatValue();
            }
        });
        offsetYDecelAnimator.setEvaluator(new FloatEvaluator());
        offsetYDecelAnimator.setInterpolator(decelerateInterpolator);

        // Add label geometry
        shapes.add(new ShapeParams((int) (1.0f * 180f), 1.0f, color));
        shapes.add(new ShapeParams((int) (1.0f * 180f), 1.0f, color));
        shapes.add(new ShapeParams((int) (1.0f * 180f), 1.0f, color));

        // Set rest x and y offset
        restOffsetX = offsetX;
        restOffsetY = offsetY;

        // Set original angle and offset position
        angle = baseAngle;
        offsetX = xOffset;
        offsetY = yOffset;
        this.angle = baseAngle;

        this.baseAngle = angle;
    }

    @Override
    public void draw(float[] matrix) {
        // Draw every part except the last
        for (int x = 0; x < shapes.size() - 1; x++) {
            // For each shape the final matrix is matrix times rotation times translation times
            // scale. A vertex is therefore scaled, then shifted by the offset, then rotated about
            // the origin together with that offset. For example, spin 10, baseAngle 20, rotation 5
            // and shape rotation 0 give a 35-degree turn about z.
            Matrix.setIdentityM(tempMatrix, 0);
            Matrix.setRotateM(rotationMatrix, 0, Game.Engine.spinAngle + baseAngle + rotation + shapes.get(x).rotation, 0, 0, 1.0f);
            Matrix.setIdentityM(translateMatrix, 0);
            // Only the y offsets are multiplied by spacing. With offsetY 0.5, shape offsetY 0.1
            // and spacing 2, y moves by 1.2, while x is offsetX plus the shape's offsetX unscaled.
            Matrix.translateM(translateMatrix, 0, offsetX + shapes.get(x).offsetX, (offsetY * Game.Engine.spacing) + (shapes.get(x).offsetY * Game.Engine.spacing), 0.0f);
            Matrix.setIdentityM(scaleMatrix, 0);
            // The label and shape scales add rather than multiply; a scale of 0.4 plus a shape
            // scale of 1.0 gives 1.4 on x and y, and z stays 1.
            Matrix.scaleM(scaleMatrix, 0, scale + shapes.get(x).scale, scale + shapes.get(x).scale, 1.0f);
            Matrix.multiplyMM(tempMatrix, 0, matrix, 0, rotationMatrix, 0);
            Matrix.multiplyMM(tempMatrix, 0, tempMatrix, 0, translateMatrix, 0);
            Matrix.multiplyMM(tempMatrix, 0, tempMatrix, 0, scaleMatrix, 0);
            shapes.get(x).draw(tempMatrix);
        }
    }

    public void setVertexBuffer(float[] vertexBuffer) {
        // Shapes 0 and 1 get the same array, and the last shape's mesh is left unchanged.
        for (int x = 0; x < shapes.size() - 1; x++) {
            shapes.get(x).mesh.vertexBuffer = vertexBuffer;
        }
    }

    public void animateRotation(long startDelay) {
        // The body is posted to Game.uiHandler rather than run inline, so the animator is set up
        // later, on the thread that handler serves.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each run picks one of four easings; cases 0 to 3 cover every value of
                // nextInt(4).
                switch (Game.Engine.random.nextInt(4)) {
                    case 0:
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        break;
                    case 1:
                        rotationAnimator.setInterpolator(new DecelerateInterpolator());
                        break;
                    case 2:
                        rotationAnimator.setInterpolator(new AccelerateInterpolator());
                        break;
                    case 3:
                        rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                float rotationEnd = 0f;
                long duration = 0L;
                if (large) {
                    // The cast applies before the multiply by 100: (int)(45 - -45) * 100 gives
                    // 9000, so the end runs from -45 to 44.99. The normal branch gives -20 to
                    // 19.99, and durations are 7000 to 12999 ms or 30000 to 99999 ms.
                    rotationEnd = wideRotationLow + (Game.Engine.random.nextInt((int)(wideRotationHigh - wideRotationLow) * 100)) / 100f;
                    duration = wideRotationMinDuration + Game.Engine.random.nextInt(wideRotationMaxDuration - wideRotationMinDuration);
                } else {
                    rotationEnd = rotationLow + (Game.Engine.random.nextInt((int)(rotationHigh - rotationLow) * 100)) / 100f;
                    duration = rotationMinDuration + Game.Engine.random.nextInt(rotationMaxDuration - rotationMinDuration);
                }
                // Starting from the current rotation makes each new run continue from where the
                // last stopped, with no jump.
                rotationAnimator.setFloatValues(rotation, rotationEnd);
                rotationAnimator.setDuration(duration);
                rotationDone = false;
                rotationAnimator.setStartDelay(startDelay);
                rotationAnimator.start();
            }
        });
    }

    public void animateScale(long startDelay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                float scaleEnd = 0f;
                long duration = 0L;
                if (large) {
                    // Here the width is multiplied by 100 before the cast. Large draws from 0.37
                    // up to below 0.42. The normal branch draws from scaleHigh, 0.45, up to below
                    // scaleOvershoot, 1.1, in steps of 0.01.
                    scaleEnd = wideScaleLow + (Game.Engine.random.nextInt((int)((wideScaleHigh - wideScaleLow) * 100))) / 100f;
                    duration = wideScaleMinDuration + Game.Engine.random.nextInt(wideScaleMaxDuration - wideScaleMinDuration);
                } else {
                    scaleEnd = scaleHigh + (Game.Engine.random.nextInt((int)((scaleOvershoot - scaleHigh) * 100))) / 100f;
                    duration = scaleMinDuration + Game.Engine.random.nextInt(scaleMaxDuration - scaleMinDuration);
                }
                scaleAnimator.setFloatValues(scale, scaleEnd);
                scaleAnimator.setDuration(duration);
                scaleDone = false;
                scaleAnimator.setStartDelay(startDelay);
                scaleAnimator.start();
            }
        });
    }

    public void animateOffsetY(long startDelay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                float offsetEnd = 0f;
                long duration = 0L;
                if (large) {
                    // Large mode picks a random sign, giving plus or minus 0.03 up to below 0.1 in
                    // steps of 0.001. The normal range is always positive: 0.25 up to below 1.7 in
                    // steps of 0.01.
                    float negative = (Game.Engine.random.nextInt(2) == 1) ? -1.0f : 1.0f;
                    offsetEnd = (tinyOffsetLow + (Game.Engine.random.nextInt((int)((tinyOffsetHigh - tinyOffsetLow) * 1000))) / 1000f) * negative;
                    duration = tinyMinDuration + Game.Engine.random.nextInt(tinyMaxDuration - tinyMinDuration);
                } else {
                    offsetEnd = offsetYLow + (Game.Engine.random.nextInt((int)((offsetYOvershoot - offsetYLow) * 100))) / 100f;
                    duration = offsetYMinDuration + Game.Engine.random.nextInt(offsetYMaxDuration - offsetYMinDuration);
                }
                offsetYAnimator.setFloatValues(offsetY, offsetEnd);
                offsetYAnimator.setDuration(duration);
                offsetYDone = false;
                offsetYAnimator.setStartDelay(startDelay);
                offsetYAnimator.start();
            }
        });
    }

    public void playSequence() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stage 1 fades shapes 0 and 1 to alpha 0 over 290 ms. Each fade in this method
                // starts from the shape's current alpha, so stages hand over without a jump.
                for (int x = 0; x < shapes.size() - 1; x++) {
                    shapes.get(x).alphaAnimator.setFloatValues(shapes.get(x).alpha, 0.0f);
                    shapes.get(x).alphaAnimator.setDuration(190L + 100L);
                    shapes.get(x).alphaAnimator.start();
                }
                // Each TimerTask runs on the timer's own thread, so every stage posts back to
                // Game.uiHandler before touching the animators. Delays count from when this
                // runnable runs.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int x = 0; x < shapes.size() - 1; x++) {
                                    // Stage 2, at 290 ms, raises alpha to 2.0 over 600 ms and
                                    // finishes near 890 ms.
                                    shapes.get(x).alphaAnimator.setFloatValues(shapes.get(x).alpha, 2.0f);
                                    shapes.get(x).alphaAnimator.setDuration(600L);
                                    shapes.get(x).alphaAnimator.start();
                                }
                            }
                        });
                    }
                }, 190L + 100L);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int x = 0; x < shapes.size() - 1; x++) {
                                    // Stage 3, at 300 ms, clears active and calls animateIn(0,
                                    // 1800, 2) while stage 2's fade is still running.
                                    shapes.get(x).active = false;
                                    shapes.get(x).animateIn(0L, 1800L, 2);
                                }
                            }
                        });
                    }
                }, 300L);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int x = 0; x < shapes.size() - 1; x++) {
                                    // Stage 4, at 1100 ms, restarts the same alphaAnimator to fade
                                    // from the held peak to 0 over 1800 ms, ending near 2900 ms.
                                    // Moving it before about 890 ms would cut stage 2's rise
                                    // short.
                                    shapes.get(x).alphaAnimator.setFloatValues(shapes.get(x).alpha, 0.0f);
                                    shapes.get(x).alphaAnimator.setDuration(1800L);
                                    shapes.get(x).alphaAnimator.start();
                                }
                            }
                        });
                    }
                }, 1100L);
            }
        });
    }

    public void playSequenceAlt() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same four-stage timing as playSequence, but the alpha peak is 1.5 and
                // stage 3 calls animateOut instead of animateIn.
                for (int x = 0; x < shapes.size() - 1; x++) {
                    shapes.get(x).alphaAnimator.setFloatValues(shapes.get(x).alpha, 0.0f);
                    shapes.get(x).alphaAnimator.setDuration(190L + 100L);
                    shapes.get(x).alphaAnimator.start();
                }
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int x = 0; x < shapes.size() - 1; x++) {
                                    shapes.get(x).alphaAnimator.setFloatValues(shapes.get(x).alpha, 1.5f);
                                    shapes.get(x).alphaAnimator.setDuration(600L);
                                    shapes.get(x).alphaAnimator.start();
                                }
                            }
                        });
                    }
                }, 190L + 100L);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int x = 0; x < shapes.size() - 1; x++) {
                                    shapes.get(x).active = false;
                                    shapes.get(x).animateOut(0L, 1800L, 2);
                                }
                            }
                        });
                    }
                }, 300L);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int x = 0; x < shapes.size() - 1; x++) {
                                    shapes.get(x).alphaAnimator.setFloatValues(shapes.get(x).alpha, 0.0f);
                                    shapes.get(x).alphaAnimator.setDuration(1800L);
                                    shapes.get(x).alphaAnimator.start();
                                }
                            }
                        });
                    }
                }, 1100L);
            }
        });
    }

}
