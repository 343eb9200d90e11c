/*
 * Holds one text label's animated drawing state and draws it with a GLTextRenderer. Public fields
 * such as alpha, rotation, offsetY, size and offset are written by ValueAnimator update listeners
 * set up in the constructor. The caller reads them when placing the label and passing x, y and
 * scale to drawLabel or drawText. The show, hide, pulse, bump, restoreRotation and tilt methods
 * post to Game.uiHandler, cancel the animators they reuse, then give each new values, duration,
 * delay and interpolator. Several start from the field's current value, so a new motion picks up
 * where the last one stopped. Both draw methods adjust the color for saturation and fade, and
 * switch to a premultiplied blend only while drawing.
 */
package com.sytadex.inkyblocks.animation;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.ColorHolder;
import com.sytadex.inkyblocks.Constants;
import com.sytadex.inkyblocks.Game;
import com.sytadex.inkyblocks.MainActivity;
import com.sytadex.inkyblocks.texample2.GLTextRenderer;

import java.util.TimerTask;

/**
 * Each instance owns its own animators, so labels never share motion, and every animator change is
 * made inside a runnable posted to Game.uiHandler.
 */
public class AnimatedLabel {
    public String text = "";
    /**
     * Current opacity, written by alphaAnimator; it starts at the constructor's alpha and is
     * changed by show, hide and pulse.
     */
    public float alpha = 0f;
    public float rotation = 0f;
    public float offsetY = 0f;
    public float scale = 0f;
    public float weight = 0f;
    public float tint = 0f;

    /**
     * Alpha that show fades up to and pulse dips from; set once in the constructor to the starting
     * alpha.
     */
    public float fullAlpha = 0f;
    /**
     * Resting rotation and vertical offset, taken from the constructor, that show, the bump
     * returns and restoreRotation animate back to.
     */
    public float initialRotation = 0f;
    public float initialOffsetY = 0f;

    /**
     * When true, drawing scales the color's saturation by Game.Engine.saturation.
     */
    public boolean useSaturation = true;
    /**
     * Fade ratio used instead of Game.Engine.opacity when useCustomAlpha is set; a value of 1 or
     * more leaves the color unfaded.
     */
    public float customAlpha = 1f;
    public boolean useCustomAlpha = false;

    /**
     * Drawn around text by drawLabel only; drawText ignores both.
     */
    public String prefix = "";
    public String suffix = "";

    /**
     * Lit color; its ownMask is what both draw methods read when lit is true.
     */
    public ColorHolder color = new ColorHolder(Game.palette.defaultLabelColor);

    /**
     * Each one writes its animated value into the matching field; show and hide retarget these
     * same objects rather than making new ones, so restarting one replaces any motion in progress.
     */
    public ValueAnimator alphaAnimator, rotationAnimator, offsetYAnimator, scaleAnimator;

    /**
     * Also carried for the scene's labels: a size (sizeAnimator), an offset from the resting place
     * (offsetAnimator; restOffset is where it rests, baseOffset the resting offsetY of a label in a
     * list), the shown width of the text and its full width, and the alpha a fade ends on.
     */
    public float size = 1f, offset, restOffset, baseOffset, width, fullWidth, targetAlpha;
    public ValueAnimator sizeAnimator, offsetAnimator, swayAnimator;

    public AnimatedLabel(String text, float alpha, float rotation, float offsetY) {
        this.text = text;
        this.alpha = alpha;
        fullAlpha = alpha;
        this.rotation = rotation;
        this.offsetY = offsetY;
        initialRotation = rotation;
        initialOffsetY = offsetY;

        // Every animator gets the same setup: an update listener copying the animated float into
        // its field, a FloatEvaluator, and a mild deceleration that later calls usually replace.
        alphaAnimator = new ValueAnimator();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimatedLabel.this.alpha = (float)alphaAnimator.getAnimatedValue();
            }
        });
        alphaAnimator.setEvaluator(new FloatEvaluator());
        alphaAnimator.setInterpolator(new DecelerateInterpolator(1f));

        rotationAnimator = new ValueAnimator();
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimatedLabel.this.rotation = (float)rotationAnimator.getAnimatedValue();
            }
        });
        rotationAnimator.setEvaluator(new FloatEvaluator());
        rotationAnimator.setInterpolator(new DecelerateInterpolator(1f));

        offsetYAnimator = new ValueAnimator();
        offsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AnimatedLabel.this.offsetY = (float)offsetYAnimator.getAnimatedValue();
            }
        });
        offsetYAnimator.setEvaluator(new FloatEvaluator());
        offsetYAnimator.setInterpolator(new DecelerateInterpolator(1f));

        scaleAnimator = new ValueAnimator();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                AnimatedLabel.this.scale = (float)scaleAnimator.getAnimatedValue();
            }
        });
        scaleAnimator.setEvaluator(new FloatEvaluator());
        scaleAnimator.setInterpolator(new DecelerateInterpolator(1f));

        sizeAnimator = new ValueAnimator();
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                size = (float) sizeAnimator.getAnimatedValue();
            }
        });
        sizeAnimator.setEvaluator(new FloatEvaluator());
        sizeAnimator.setInterpolator(new DecelerateInterpolator(1f));

        offsetAnimator = new ValueAnimator();
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                offset = (float) offsetAnimator.getAnimatedValue();
            }
        });
        offsetAnimator.setEvaluator(new FloatEvaluator());
        offsetAnimator.setInterpolator(new DecelerateInterpolator(1f));

        // The title sway moves the same offset from side to side.
        swayAnimator = new ValueAnimator();
        // offsetAnimator writes the same field, so if both run at once the field holds whichever
        // updated last in that frame.
        swayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                offset = (float) swayAnimator.getAnimatedValue();
            }
        });
        // No interpolator is set here, so ValueAnimator's default accelerate-decelerate curve
        // applies unless a caller sets one.
        swayAnimator.setEvaluator(new FloatEvaluator());
    }

    /**
     * Draws prefix, text and suffix at (x, y) with separate horizontal and vertical scales. Colors
     * are worked on fresh arrays, so the ColorHolder masks they read are never altered.
     */
    public void drawLabel(GLTextRenderer renderer, float[] projection, boolean lit, float scaleX, float scaleY, float x, float y) {
        // Premultiplied-alpha blending for this draw only; the last line switches back to the
        // standard source-alpha blend, so callers find the usual mode afterwards.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //Use the label's own color when lit, otherwise the shared unlit color
        float[] color;
        if (lit) {
            color = this.color.ownMask;
        } else {
            color = Game.palette.unlitColor.ownMask;
        }

        //Optionally scale the saturation around the gray average
        if (useSaturation) {
            // A new array is needed because color still points at a ColorHolder's ownMask, and
            // writing into it would change that stored color for every later draw. Example: (0.9,
            // 0.3, 0.3) has gray 0.5; at saturation 0.5 it becomes (0.7, 0.4, 0.4), at 0 plain
            // gray, at 1 unchanged.
            float[] color2 = new float[4];
            float grayscale = (color[0] + color[1] + color[2]) / 3;
            for (int i = 0; i < color2.length - 1; i++) {
                color2[i] = grayscale + ((color[i] - grayscale) * Game.Engine.saturation);
            }
            color2[3] = color[3];
            color = color2;
        }

        //Fade by either the label's custom alpha or the global opacity
        float ratio;
        if (useCustomAlpha) {
            ratio = customAlpha;
        } else {
            ratio = Game.Engine.opacity;
        }

        // Color channels are scaled by the ratio while alpha is pulled toward 1 by the share 1 -
        // ratio. Example: ratio 0.5 and alpha 0.8 give alpha 0.8 + 0.5 * 0.2 = 0.9 and
        // half-strength color.
        if (ratio < 1) {
            float[] color2 = new float[4];
            for (int i = 0; i < color2.length - 1; i++) {
                color2[i] = color[i] * ratio;
            }
            color2[3] = color[3] + ((1f - ratio) * (1f - color[3]));

            //Keep the alpha just below 1
            if (color2[3] == 1) {
                // An input alpha of 1 always lands here, since 1 + (1 - ratio) * 0 is exactly 1,
                // so any fully opaque color drawn faded ends with alpha 0.999.
                color2[3] = 0.999f;
            }

            color = color2;
        }

        renderer.begin(color[0], color[1], color[2], color[3], projection);

        // Final scale per axis is the caller's value times MainActivity.scaleBase times
        // MainActivity.scale; for example 0.5 with factors 2 and 1.5 gives 1.5.
        renderer.setScale((float) (scaleX * MainActivity.scaleBase * MainActivity.scale), (float) (scaleY * MainActivity.scaleBase * MainActivity.scale));
        renderer.draw(this.prefix + this.text + this.suffix, x, y);

        renderer.end();
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Uniform-scale shortcut that passes the same value for both axes.
     */
    public void drawLabel(GLTextRenderer renderer, float[] projection, boolean lit, float scale, float x, float y) {
        drawLabel(renderer, projection, lit, scale, scale, x, y);
    }

    /**
     * Same color handling and blend switching as drawLabel, but draws only text, without prefix or
     * suffix, at the given rotation.
     */
    public void drawText(GLTextRenderer renderer, float[] projection, boolean lit, float scale, float x, float y, float rotation) {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //Use the label's own color when lit, otherwise the shared unlit color
        float[] color;
        if (lit) {
            color = this.color.ownMask;
        } else {
            color = Game.palette.unlitColor.ownMask;
        }

        //Optionally scale the saturation around the gray average
        if (useSaturation) {
            // Fresh array for the same reason as in drawLabel: the ownMask arrays hold stored
            // color state.
            float[] color2 = new float[4];
            float grayscale = (color[0] + color[1] + color[2]) / 3;
            for (int i = 0; i < color2.length - 1; i++) {
                color2[i] = grayscale + ((color[i] - grayscale) * Game.Engine.saturation);
            }
            color2[3] = color[3];
            color = color2;
        }

        //Fade by either the label's custom alpha or the global opacity
        float ratio;
        if (useCustomAlpha) {
            ratio = customAlpha;
        } else {
            ratio = Game.Engine.opacity;
        }

        if (ratio < 1) {
            float[] color2 = new float[4];
            for (int i = 0; i < color2.length - 1; i++) {
                color2[i] = color[i] * ratio;
            }
            color2[3] = color[3] + ((1f - ratio) * (1f - color[3]));

            //Keep the alpha just below 1
            if (color2[3] == 1) {
                color2[3] = 0.999f;
            }

            color = color2;
        }

        renderer.begin(color[0], color[1], color[2], color[3], projection);

        // One scale value covers both axes here, unlike drawLabel's separate x and y factors.
        renderer.setScale((float) (scale * MainActivity.scaleBase * MainActivity.scale));
        renderer.draw(text, x, y, rotation);

        renderer.end();
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Plays the default entrance, direction 1.
     */
    public void show(long delay) {
        show(delay, 1);
    }

    /**
     * Animates the label in: rotation and offsetY run from a start pose back to their resting
     * values over 4000 ms while alpha rises from 0 to fullAlpha in 700 ms, all after the same
     * delay. Direction 1 starts tilted at -1.3, 2 at +1.3, 3 at offsetY 0.325 and 4 at -0.37, both
     * untilted; any other value behaves like 1 but plays no sound.
     */
    public void show(final long delay, final int direction) {
        // Work is posted so the animators are only touched on the handler's thread, whichever
        // thread calls show.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                float rotation = -1.3f;
                float offsetY = 0f;
                float rotationPower = 3f;
                float offsetPower = 6f;

                // Running animators are stopped before getting new values, so an unfinished hide
                // or bump does not carry on toward its old target.
                if (rotationAnimator.isRunning()) {
                    rotationAnimator.cancel();
                }
                if (offsetYAnimator.isRunning()) {
                    offsetYAnimator.cancel();
                }
                if (alphaAnimator.isRunning()) {
                    alphaAnimator.cancel();
                }

                // Directions 3 and 4 swap the easing powers to rotation 6 and offset 3; a higher
                // DecelerateInterpolator factor moves more of the change into the early part of
                // the 4000 ms.
                if (direction == 2) {
                    rotation = 1.3f;
                } else if (direction == 3) {
                    offsetY = 0.325f;
                    rotation = 0f;
                    rotationPower = 6f;
                    offsetPower = 3f;
                } else if (direction == 4) {
                    offsetY = -0.37f;
                    rotation = 0f;
                    rotationPower = 6f;
                    offsetPower = 3f;
                }

                rotationAnimator.setFloatValues(rotation, initialRotation);
                rotationAnimator.setDuration(4000);
                rotationAnimator.setStartDelay(delay);
                rotationAnimator.setInterpolator(new DecelerateInterpolator(rotationPower));
                rotationAnimator.start();

                offsetYAnimator.setFloatValues(offsetY, initialOffsetY);
                offsetYAnimator.setDuration(4000);
                offsetYAnimator.setStartDelay(delay);
                offsetYAnimator.setInterpolator(new DecelerateInterpolator(offsetPower));
                offsetYAnimator.start();

                // Alpha starts from 0 here, not from the current alpha, so showing an already
                // visible label fades it in again from 0.
                alphaAnimator.setFloatValues(0f, AnimatedLabel.this.fullAlpha);
                alphaAnimator.setDuration(700);
                alphaAnimator.setStartDelay(delay);
                alphaAnimator.setInterpolator(new DecelerateInterpolator(1));
                alphaAnimator.start();

                // Only the two tilted entrances play a sound: one of entries 42 to 44 of
                // MainActivity.soundIds chosen at random, 200 ms after the delay, passing 0.6 for
                // both of the last two arguments.
                if (direction == 1 || direction == 2) {
                    int index = 42 + Game.Engine.random.nextInt(3);
                    MainActivity.playSound(MainActivity.soundIds[index], delay + 200, 0.6f, 0.6f);
                }
            }
        });
    }

    /**
     * Animates the label out from wherever it is: rotation and offsetY accelerate toward an exit
     * pose over 1300 ms and alpha fades from its current value to 0. Direction 1 tilts to -1.3, 2
     * to +1.3, 3 and 5 move offsetY to -0.41 and 4 to 0.47 without rotation.
     */
    public void hide(final long delay, final int direction) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                float rotation = -1.3f;
                float offsetY = 0f;
                float rotationPower = 4f;
                float offsetPower = 8f;
                // Milliseconds taken off the 1300 ms motion; only direction 5 sets it, giving a
                // 400 ms exit.
                long duration = 0;

                if (rotationAnimator.isRunning()) {
                    rotationAnimator.cancel();
                }

                if (offsetYAnimator.isRunning()) {
                    offsetYAnimator.cancel();
                }

                if (alphaAnimator.isRunning()) {
                    alphaAnimator.cancel();
                }

                // Set up before the direction switch so branches 3, 4 and 5 can overwrite duration
                // and delay; it starts only after the switch. By default the fade runs from delay
                // + 700 to delay + 1200 ms, and AccelerateInterpolator(8) follows t to the 16th,
                // so at 90 % of the time alpha is still about 81 % of its start.
                alphaAnimator.setFloatValues(alpha, 0f);
                alphaAnimator.setDuration(500);
                alphaAnimator.setStartDelay(delay + 700);
                alphaAnimator.setInterpolator(new AccelerateInterpolator(8));

                if (direction == 2) {
                    rotation = 1.3f;
                } else if (direction == 3) {
                    rotation = 0f;
                    offsetY = -0.41f;
                    rotationPower = 8f;
                    offsetPower = 4f;
                    // Vertical exits start the fade earlier and stretch it to 1000 ms, from delay
                    // + 200 to delay + 1200.
                    alphaAnimator.setDuration(1000);
                    alphaAnimator.setStartDelay(delay + 200);
                } else if (direction == 4) {
                    rotation = 0f;
                    offsetY = 0.47f;
                    rotationPower = 8f;
                    offsetPower = 4f;
                    alphaAnimator.setDuration(1000);
                    alphaAnimator.setStartDelay(delay + 200);
                } else if (direction == 5) {
                    rotation = 0f;
                    offsetY = -0.41f;
                    rotationPower = 8f;
                    offsetPower = 4f;
                    duration = 900;
                    // Here the 400 ms fade starts and ends with the shortened 400 ms motion.
                    alphaAnimator.setDuration(400);
                    alphaAnimator.setStartDelay(delay);
                }

                alphaAnimator.start();

                // Both motions start from the current field values, so a label interrupted
                // mid-show leaves from where it was.
                rotationAnimator.setFloatValues(AnimatedLabel.this.rotation, rotation);
                rotationAnimator.setDuration(1300 - duration);
                rotationAnimator.setStartDelay(delay);
                rotationAnimator.setInterpolator(new AccelerateInterpolator(rotationPower));
                rotationAnimator.start();

                offsetYAnimator.setFloatValues(AnimatedLabel.this.offsetY, offsetY);
                offsetYAnimator.setDuration(1300 - duration);
                offsetYAnimator.setStartDelay(delay);
                offsetYAnimator.setInterpolator(new AccelerateInterpolator(offsetPower));
                offsetYAnimator.start();

                // Tilted exits use entries 45 to 47, 1000 ms after the delay, near the end of the
                // 1300 ms motion.
                if (direction == 1 || direction == 2) {
                    int index = 45 + Game.Engine.random.nextInt(3);
                    MainActivity.playSound(MainActivity.soundIds[index], delay + 1000, 0.6f, 0.6f);
                }
            }
        });
    }

    /**
     * Moves offsetY to -1.2 times Constants.BoardGeometry.height over 1300 ms, leaving rotation
     * alone; alpha is held until delay + 4000 ms and then cut to 0 in 150 ms.
     */
    public void hide(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (offsetYAnimator.isRunning()) {
                    offsetYAnimator.cancel();
                }

                if (alphaAnimator.isRunning()) {
                    alphaAnimator.cancel();
                }

                // The target comes from the board height rather than from initialOffsetY, so it
                // does not depend on where the label rests.
                offsetYAnimator.setFloatValues(offsetY, -1.2f * Constants.BoardGeometry.height);
                offsetYAnimator.setDuration(1300);
                offsetYAnimator.setStartDelay(delay);
                offsetYAnimator.setInterpolator(new AccelerateInterpolator(8));
                offsetYAnimator.start();

                alphaAnimator.setFloatValues(alpha, 0f);
                alphaAnimator.setDuration(150);
                alphaAnimator.setStartDelay(delay + 4000);
                alphaAnimator.setInterpolator(new DecelerateInterpolator(1f));
                alphaAnimator.start();

            }
        });

        // Unlike the other methods, the sound is scheduled directly on the calling thread, outside
        // the posted runnable, on every call: one of entries 45 to 47 at 1000 ms after the delay.
        int index = 45 + Game.Engine.random.nextInt(3);
        MainActivity.playSound(MainActivity.soundIds[index], 1000 + delay, 0.6f, 0.6f);
    }

    /**
     * Briefly dims the label to 90 % of fullAlpha and back over 2500 ms.
     */
    public void pulse(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (alphaAnimator.isRunning()) {
                    alphaAnimator.cancel();
                }

                // The three keyframes share one interpolated fraction, and
                // DecelerateInterpolator(6) reaches the middle keyframe at about 6 % of the time,
                // roughly 140 ms, so the dip is quick and the return takes most of the 2500 ms.
                // With fullAlpha 1 the values run 1, 0.9, 1.
                alphaAnimator.setFloatValues(fullAlpha, fullAlpha * 0.9f, fullAlpha);
                alphaAnimator.setDuration(2500);
                alphaAnimator.setStartDelay(delay);
                alphaAnimator.setInterpolator(new DecelerateInterpolator(6f));
                alphaAnimator.start();
            }
        });
    }

    /**
     * Pushes offsetY to initialOffsetY - strength over duration ms, then schedules a return to
     * initialOffsetY over 1800 ms; with panic false the return always runs.
     */
    public void bumpDown(final long delay, final long duration, final float strength, final boolean panic) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (offsetYAnimator.isRunning()) {
                    offsetYAnimator.cancel();
                }

                offsetYAnimator.setFloatValues(offsetY, initialOffsetY - strength);
                offsetYAnimator.setDuration(duration);
                offsetYAnimator.setStartDelay(delay);
                offsetYAnimator.setInterpolator(new DecelerateInterpolator(8f));
                offsetYAnimator.start();

                // The 800 ms wait counts from when this runnable runs, not from the end of the
                // bump, and the return reuses delay as its start delay. If delay + duration
                // exceeds 800, the bump is cancelled at 800 ms, held for the delay, and the return
                // starts from wherever offsetY had reached.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // The TimerTask runs on the timer's thread, so the return is posted back
                        // to Game.uiHandler before touching the animator.
                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // With panic set, the label returns only while Game.screenState is still
                                // 3. Otherwise it stays where the bump left it.
                                boolean bounce = panic ? Game.screenState == 3 : true;

                                //Return to the resting offset unless the game state has moved on
                                if (bounce) {
                                    if (offsetYAnimator.isRunning()) {
                                        offsetYAnimator.cancel();
                                    }

                                    // Starts from the live offsetY rather than the bump target, so
                                    // an unfinished bump still returns without a jump.
                                    offsetYAnimator.setFloatValues(offsetY, initialOffsetY);
                                    offsetYAnimator.setDuration(1800);
                                    offsetYAnimator.setStartDelay(delay);
                                    offsetYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    offsetYAnimator.start();
                                }
                            }
                        });

                    }
                }, 800);
            }
        });
    }

    /**
     * Same timing as bumpDown: the bump runs after delay for duration ms, and the return is
     * scheduled 800 ms after this runnable runs and takes 1800 ms.
     */
    public void bumpUp(final long delay, final long duration, final float strength, final boolean panic) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (offsetYAnimator.isRunning()) {
                    offsetYAnimator.cancel();
                }

                // Mirror of bumpDown: offsets by +strength, and with panic set it returns only
                // while Game.screenState is 5.
                offsetYAnimator.setFloatValues(offsetY, initialOffsetY + strength);
                offsetYAnimator.setDuration(duration);
                offsetYAnimator.setStartDelay(delay);
                offsetYAnimator.setInterpolator(new DecelerateInterpolator(8f));
                offsetYAnimator.start();

                // Hops back to Game.uiHandler for the same reason as in bumpDown, since the timer
                // task runs off that handler's thread.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean bounce = panic ? Game.screenState == 5 : true;

                                //Return to the resting offset unless the game state has moved on
                                if (bounce) {
                                    if (offsetYAnimator.isRunning()) {
                                        offsetYAnimator.cancel();
                                    }

                                    offsetYAnimator.setFloatValues(offsetY, initialOffsetY);
                                    offsetYAnimator.setDuration(1800);
                                    offsetYAnimator.setStartDelay(delay);
                                    offsetYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    offsetYAnimator.start();
                                }
                            }
                        });

                    }
                }, 800);
            }
        });
    }

    /**
     * Eases rotation from its current value back to initialRotation over 2000 ms with no delay;
     * offsetY and alpha are left as they are.
     */
    public void restoreRotation() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rotationAnimator.isRunning()) {
                    rotationAnimator.cancel();
                }

                rotationAnimator.setFloatValues(AnimatedLabel.this.rotation, initialRotation);
                rotationAnimator.setDuration(2000);
                rotationAnimator.setStartDelay(0);
                // DecelerateInterpolator(8) follows 1 - (1 - t) to the 16th, so the turn is
                // already about 81 % done at t = 0.1.
                rotationAnimator.setInterpolator(new DecelerateInterpolator(8f));
                rotationAnimator.start();
            }
        });
    }

    /**
     * Eases rotation to -3 over 2000 ms with the same curve as restoreRotation, which brings it
     * back.
     */
    public void tilt() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rotationAnimator.isRunning()) {
                    rotationAnimator.cancel();
                }

                rotationAnimator.setFloatValues(AnimatedLabel.this.rotation, -3f);
                rotationAnimator.setDuration(2000);
                rotationAnimator.setStartDelay(0);
                rotationAnimator.setInterpolator(new DecelerateInterpolator(8f));
                rotationAnimator.start();
            }
        });
    }
}
