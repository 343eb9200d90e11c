/*
 * Animates one level badge made of a ring shape, a halo target and two text labels: a name and a
 * number. The constructor builds all of them from one color array and wires levelAnimator so each
 * animated value is written into ring.level and then ring.refresh() runs. The show, intro,
 * dismiss, transition and activation methods post work to Game.uiHandler. That work cancels the
 * shared animators it reuses, gives them new start and end values and starts them again, so a
 * later call interrupts an earlier one. Comparing value with Game.player.level decides whether the
 * halo shows. draw and drawAt only read the resulting ring and label state.
 */
package com.sytadex.inkyblocks.animation;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.ColorHolder;
import com.sytadex.inkyblocks.Constants;
import com.sytadex.inkyblocks.Game;
import com.sytadex.inkyblocks.GameRenderer;
import com.sytadex.inkyblocks.texample2.GLTextRenderer;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * The same ValueAnimator objects are reconfigured by every animation method, so only one
 * ring-level animation and one alpha animation per label can run at a time.
 */
public class LevelBadge {
    /**
     * Ring level that showValue resets to before animating, and the level the ring is built with.
     */
    public final float initialLevel;
    /**
     * Level that the show and intro animations grow the ring to; it also sizes the halo and pushes
     * the value label further out.
     */
    public final float peakLevel;
    /**
     * Number shown by valueLabel and compared against Game.player.level, or against zero in
     * animateToCurrent, to decide halo visibility.
     */
    public int value;
    /**
     * After the constructor its values array is the same glColor array held by tint and
     * valueLabel.color, so a write through any of them is seen by all three.
     */
    public ColorHolder colorState;
    /**
     * Built from Game.palette.base.values; no shown method reads it after construction.
     */
    public ColorHolder baseColor;
    public ColorHolder edgeColor;
    /**
     * Final scale and offset that showValue and startIntro restore on the ring; the transition
     * methods animate away from the ring's own baseScale and baseOffset instead.
     */
    public final float baseScale;
    public final float baseOffset;
    /**
     * Its level is driven by levelAnimator, and its scaleAnimator and offsetAnimator are driven by
     * the transition methods.
     */
    public ShapeParams ring;                 // the ring - always present
    /**
     * Its visible flag switches the value label between outlined and filled text in draw and
     * drawAt.
     */
    public CircleTarget halo;
    public AnimatedLabel nameLabel;          // animated name label
    public AnimatedLabel valueLabel;         // animated value label
    public ValueAnimator levelAnimator;      // animates ring level
    /**
     * Replaced in the constructor by the caller's glColor array; activate and activateDelayed read
     * its first three entries as the RGB target for the ring color.
     */
    public float[] tint = new float[4];      // colored tint glColor[]
    /**
     * Writes its animated float into index 3 of ring.color.values; no shown method starts it.
     */
    public ValueAnimator tintAnimator;       // animates tint alpha
    /**
     * Off by default, so the name label is drawn only after a caller turns it on, even while its
     * alpha animates.
     */
    public boolean showLabel = false;
    public boolean showCount = true;
    /**
     * Set and cleared by the activation and celebration methods; none of them reads it back.
     */
    public boolean active = false;
    // The two labels, recoloured together with the badge's palette.
    public ArrayList<AnimatedLabel> items = new ArrayList<AnimatedLabel>();

    // Constructor
    public LevelBadge(final String name, final int value, final float peakLevel, final float initialLevel, final float[] glColor, final float baseScale, float baseOffset, boolean active, int shape) {
        // Every field is set here, the ring and halo are sized and scaled, and the labels start
        // fully transparent, so nothing text-based shows until a show or intro animation raises
        // their alpha.
        this.initialLevel = initialLevel;
        this.peakLevel = peakLevel;
        this.value = value;
        this.colorState = new ColorHolder(glColor);
        // Assigns the caller's array itself, not a copy, so later edits to glColor by the caller
        // change this badge's color too.
        this.colorState.values = glColor;
        this.baseColor = new ColorHolder(Game.palette.base.values);
        this.edgeColor = new ColorHolder(Game.palette.base.values);
        this.tint = glColor;
        this.baseScale = baseScale;
        this.baseOffset = baseOffset;

        // Create rings parameters; set lit state, scale, offset
        if (active) {
            // The size is Constants.BoardGeometry.unit * 180 truncated to int, for example 0.5 *
            // 180 = 90. Only an active badge passes the shape argument on.
            this.ring = new ShapeParams((int) (Constants.BoardGeometry.unit * 180.0f), initialLevel, this.colorState.values, shape);
        } else {
            // An inactive badge uses the constructor without the shape argument, so the shape
            // value is dropped.
            this.ring = new ShapeParams((int) (Constants.BoardGeometry.unit * 180.0f), initialLevel, this.colorState.values);
        }
        // Scale and offset are set before refresh() so the refreshed shape uses them; lit is
        // cleared afterwards, leaving the ring unlit until showValue sets it.
        this.ring.baseScale = baseScale;
        this.ring.baseOffset = baseOffset;
        ring.refresh();
        this.ring.lit = false;

        // Create halo parameters; set lit state, scale, offset
        ShapeParams haloParams = new ShapeParams((int) (180.0f * peakLevel), peakLevel, this.colorState.values);
        // The halo is sized from peakLevel rather than from the unit, for example a peakLevel of
        // 0.4 gives (int)(180 * 0.4) = 72, and it starts at that peak level.
        haloParams.baseScale = baseScale;
        haloParams.baseOffset = baseOffset;
        haloParams.refresh();
        haloParams.lit = false;

        // Create halo
        this.halo = new CircleTarget(haloParams);
        // Visible at first, so the value label draws filled, not outlined, until an animation
        // method decides otherwise.
        this.halo.visible = true;

        // Get the label text
        String label = name;
        String valueString = String.valueOf(value);

        // Create name label
        nameLabel = new AnimatedLabel(label, 0.3f, baseScale, baseOffset);
        // Alpha 0 hides the name label until an alpha animation runs, even when showLabel is true.
        nameLabel.alpha = 0.0f;

        // Create value label
        valueLabel = new AnimatedLabel(valueString, 0.3f, baseScale, baseOffset + peakLevel * 1.2f);
        // The value label's color shares the glColor array, so it follows any later change made
        // through colorState or tint.
        valueLabel.color.values = glColor;
        valueLabel.alpha = 0.0f;
        // Both labels are collected here in name-then-value order.
        items.add(nameLabel);
        items.add(valueLabel);
        // Saturation starts off; showValue turns it on only when the halo is visible.
        valueLabel.useSaturation = false;

        // Configure ring level animator
        this.levelAnimator = new ValueAnimator();
        this.levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame copies the animated float into the ring and refreshes it,
                // so every method that runs levelAnimator only has to set its start and end
                // values.
                ring.level = ((Number) levelAnimator.getAnimatedValue()).floatValue();
                ring.refresh();
            }
        });
        // This interpolator is only the default; every method that starts levelAnimator sets its
        // own interpolator first.
        this.levelAnimator.setEvaluator(new FloatEvaluator());
        this.levelAnimator.setInterpolator(new DecelerateInterpolator(2.0f));

        // Configure tint animator
        this.tintAnimator = new ValueAnimator();
        this.tintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            // Set alpha to the animated level
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the alpha channel changes; the RGB channels of ring.color are left as they
                // are.
                ring.color.values[3] = ((Number) tintAnimator.getAnimatedValue()).floatValue();
            }
        });
        this.tintAnimator.setEvaluator(new FloatEvaluator());
        this.tintAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
    }


    // Draw labels only
    public void draw(float[] mvpMatrix, GLTextRenderer fontRenderer) {
        // Draw name label
        if (this.showLabel) this.nameLabel.drawLabel(fontRenderer, mvpMatrix, true, nameLabel.alpha, (float) (Constants.BoardGeometry.screenWidth / 2.0 * this.nameLabel.rotation * Game.Engine.uiScale), (float) (Constants.BoardGeometry.screenHeight / 2.0 * this.nameLabel.offsetY * Game.Engine.uiScale / Constants.BoardGeometry.aspectRatio));

        // Value text style follows halo visibility
        boolean outline = !this.halo.visible;

        // Label positions come from their rotation and offsetY values: x = screenWidth / 2 *
        // rotation * uiScale and y = screenHeight / 2 * offsetY * uiScale / aspectRatio. For
        // example, a width of 1080, rotation 0.5 and uiScale 1 give x = 270. The value label is
        // outlined only while the halo is hidden.
        if (this.showCount) {
            this.valueLabel.drawLabel(fontRenderer, mvpMatrix, outline, this.valueLabel.alpha, (float) (Constants.BoardGeometry.screenWidth / 2.0 * this.valueLabel.rotation * Game.Engine.uiScale), (float) (Constants.BoardGeometry.screenHeight / 2.0 * this.valueLabel.offsetY * Game.Engine.uiScale / Constants.BoardGeometry.aspectRatio));
        }
    }


    // Draw ring and labels
    public void drawAt(float[] objectTransform, float[] mvpMatrix, GLTextRenderer fontRenderer) {
        // Draw ring
        this.ring.draw(objectTransform);

        // Draw name label
        if (this.showLabel) this.nameLabel.drawLabel(fontRenderer, mvpMatrix, true, nameLabel.alpha, (float) (Constants.BoardGeometry.screenWidth / 2.0 * this.nameLabel.rotation * Game.Engine.uiScale), (float) (Constants.BoardGeometry.screenHeight / 2.0 * this.nameLabel.offsetY * Game.Engine.uiScale / Constants.BoardGeometry.aspectRatio));

        // Value text style follows halo visibility
        boolean outline = !this.halo.visible;

        // Same label logic as draw, but the ring is drawn first with the given transform, so the
        // labels end up over it.
        if (this.showCount) {
            this.valueLabel.drawLabel(fontRenderer, mvpMatrix, outline, this.valueLabel.alpha, (float) (Constants.BoardGeometry.screenWidth / 2.0 * this.valueLabel.rotation * Game.Engine.uiScale), (float) (Constants.BoardGeometry.screenHeight / 2.0 * this.valueLabel.offsetY * Game.Engine.uiScale / Constants.BoardGeometry.aspectRatio));
        }
    }



    // Start show animation for the value
    public void showValue(final long delay, final boolean linear, final boolean ignoreCount) {
        // The halo is hidden for values already reached (value <= Game.player.level) unless
        // ignoreCount forces it on. That choice also sets ring.lit and label saturation.
        Game.uiHandler.post(new Runnable() {
            // Runs on Game.uiHandler's thread so all animator changes and starts happen there,
            // whatever thread called showValue.
            @Override
            public void run() {
                // Set halo
                if ((value <= Game.player.level) && (!ignoreCount)) {
                    // For example, with Game.player.level at 5, a badge of value 3 hides its halo
                    // unless ignoreCount is true, while a badge of value 7 always shows it.
                    halo.visible = false;
                } else {
                    halo.visible = true;
                }

                // Set value label text and scale
                valueLabel.text = String.valueOf(value);
                // The ring's lit state and the value label's saturation both follow the halo
                // choice made just above.
                if (halo.visible) {
                    ring.lit = true;
                    valueLabel.useSaturation = true;
                } else {
                    ring.lit = false;
                    valueLabel.useSaturation = false;
                }

                // Set animated state
                ring.baseScale = baseScale;
                ring.baseOffset = baseOffset;
                // Restarting from the constructor's scale, offset and initialLevel makes repeated
                // calls look the same no matter where an earlier animation stopped.
                ring.level = initialLevel;
                ring.refresh();

                // Set normal position
                valueLabel.rotation = valueLabel.initialRotation;
                // Labels snap back to their initial positions, undoing any movement left by
                // animateFullReveal.
                valueLabel.offsetY = valueLabel.initialOffsetY;

                nameLabel.rotation = nameLabel.initialRotation;
                nameLabel.offsetY = nameLabel.initialOffsetY;

                // Set state color
                valueLabel.color.copyFrom(ring.color.values);

                // Running animators are cancelled before their values are replaced, so the new
                // animation starts from its first frame and not from the middle of the old one.
                if (levelAnimator.isRunning()) levelAnimator.cancel();
                if (nameLabel.alphaAnimator.isRunning()) nameLabel.alphaAnimator.cancel();
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                // Animate level
                if (!halo.visible) {
                    // Both branches set up the same level and alpha animations; only the halo, lit
                    // and saturation choices made earlier differ between them.
                    levelAnimator.setFloatValues(0.0f, peakLevel);
                    // A linear show takes 1000 + 500 = 1500 ms with a strong ease-out; otherwise
                    // it takes 500 ms and overshoots past peakLevel before settling back.
                    if (linear) {
                        levelAnimator.setDuration(1000 + 500);
                        levelAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
                    } else {
                        levelAnimator.setDuration(500);
                        levelAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    }
                    // The three animations are staggered from the caller's delay: the name label
                    // starts at delay, the ring at delay + 100 and the value label at delay + 200
                    // milliseconds.
                    levelAnimator.setStartDelay(delay + 100);
                    levelAnimator.start();

                    // Animate alphas
                    nameLabel.alphaAnimator.setFloatValues(0.0f, nameLabel.customAlpha);
                    nameLabel.alphaAnimator.setDuration(500);
                    nameLabel.alphaAnimator.setStartDelay(delay);
                    nameLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    nameLabel.alphaAnimator.start();

                    valueLabel.alphaAnimator.setFloatValues(0.0f, valueLabel.customAlpha);
                    valueLabel.alphaAnimator.setDuration(500);
                    valueLabel.alphaAnimator.setStartDelay(delay + 200);
                    valueLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    valueLabel.alphaAnimator.start();
                } else {
                    levelAnimator.setFloatValues(0.0f, peakLevel);
                    if (linear) {
                        levelAnimator.setDuration(1000 + 500);
                        levelAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
                    } else {
                        levelAnimator.setDuration(500);
                        levelAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    }

                    levelAnimator.setStartDelay(delay + 100);
                    levelAnimator.start();

                    // Animate alphas
                    nameLabel.alphaAnimator.setFloatValues(0.0f, nameLabel.customAlpha);
                    nameLabel.alphaAnimator.setDuration(500);
                    nameLabel.alphaAnimator.setStartDelay(delay);
                    nameLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    nameLabel.alphaAnimator.start();

                    valueLabel.alphaAnimator.setFloatValues(0.0f, valueLabel.customAlpha);
                    valueLabel.alphaAnimator.setDuration(500);
                    valueLabel.alphaAnimator.setStartDelay(delay + 200);
                    valueLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    valueLabel.alphaAnimator.start();
                }
            }
        });
    }



    //Start intro animation
    public void startIntro(long delay) {
        // The intro shows the halo only for values above Game.player.level. Reached values grow
        // the ring in two phases; others only fade in their labels.
        Game.uiHandler.post(new Runnable() {
            // Posted to Game.uiHandler like the other methods, so the animators are set up and
            // started on that handler's thread.
            @Override
            public void run() {
                // Set halo
                if (value > Game.player.level) {
                    // The intro shows the halo only for values above the player's level; showValue
                    // also hides it for equal values unless ignoreCount forces it on.
                    halo.visible = true;
                } else {
                    halo.visible = false;
                }

                // Set value label text and scale
                valueLabel.text = String.valueOf(value);

                // Set animated state
                ring.baseScale = baseScale;
                // The ring starts at zero level and zero offset; the second phase later moves the
                // offset out to the constructor's baseOffset.
                ring.baseOffset = 0.0f;
                ring.level = 0.0f;
                ring.refresh();

                // Set normal position
                valueLabel.rotation = valueLabel.initialRotation;
                valueLabel.offsetY = valueLabel.initialOffsetY;
                nameLabel.rotation = nameLabel.initialRotation;
                nameLabel.offsetY = nameLabel.initialOffsetY;

                // Set state color
                valueLabel.color.copyFrom(ring.color.values);

                // Anything still running from an earlier call is cancelled, so the intro begins
                // from the state just set.
                if (levelAnimator.isRunning()) levelAnimator.cancel();
                if (nameLabel.alphaAnimator.isRunning()) nameLabel.alphaAnimator.cancel();
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                // Animate level
                if (!halo.visible) {
                    // Phase one grows the ring to 1.2 slot heights over 1500 ms, starting delay +
                    // 100 ms from now.
                    levelAnimator.setFloatValues(0.0f, Constants.BoardGeometry.slotHeight * 1.2f);
                    levelAnimator.setDuration(1500);
                    levelAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
                    levelAnimator.setStartDelay(delay + 100);
                    levelAnimator.start();

                    // The timer counts 1500 ms from this call, not from the start of phase one.
                    // With a delay of 400 the growth starts at 500 ms and is cut off at 1500 ms,
                    // after about 1000 of its 1500 ms.
                    Game.Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's thread, so phase two is posted
                            // back to Game.uiHandler before any animator is touched.
                            Game.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (levelAnimator.isRunning()) levelAnimator.cancel();
                                    if (nameLabel.alphaAnimator.isRunning()) nameLabel.alphaAnimator.cancel();
                                    if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                                    // Phase two continues from whatever level phase one reached,
                                    // so there is no jump when one replaces the other.
                                    levelAnimator.setFloatValues(ring.level, peakLevel);
                                    levelAnimator.setDuration(1500);
                                    levelAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
                                    levelAnimator.setStartDelay(0);
                                    levelAnimator.start();

                                    // Moves the ring from its current offset, which the intro set
                                    // to zero, out to the constructor's baseOffset at the same
                                    // speed as the level change.
                                    ring.offsetAnimator.setFloatValues(ring.baseOffset, baseOffset);
                                    ring.offsetAnimator.setDuration(1500);
                                    ring.offsetAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
                                    ring.offsetAnimator.setStartDelay(0);
                                    ring.offsetAnimator.start();

                                    // Animate alphas
                                    nameLabel.alphaAnimator.setFloatValues(0.0f, nameLabel.customAlpha);
                                    nameLabel.alphaAnimator.setDuration(500);
                                    // The label fades reuse the original delay, measured from the
                                    // start of phase two and not from the startIntro call.
                                    nameLabel.alphaAnimator.setStartDelay(delay);
                                    nameLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                                    nameLabel.alphaAnimator.start();

                                    valueLabel.alphaAnimator.setFloatValues(0.0f, valueLabel.customAlpha);
                                    valueLabel.alphaAnimator.setDuration(500);
                                    valueLabel.alphaAnimator.setStartDelay(delay + 200);
                                    valueLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                                    valueLabel.alphaAnimator.start();
                                }
                            });
                        }
                    }, 1500);
                } else {  // only fade in the labels
                    // Animate alphas
                    nameLabel.alphaAnimator.setFloatValues(0.0f, nameLabel.customAlpha);
                    // Above-level badges only fade in their labels: the name at delay and the
                    // value 100 ms later. The ring stays at the zero level set above.
                    nameLabel.alphaAnimator.setDuration(500);
                    nameLabel.alphaAnimator.setStartDelay(delay);
                    nameLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    nameLabel.alphaAnimator.start();

                    valueLabel.alphaAnimator.setFloatValues(0.0f, valueLabel.customAlpha);
                    valueLabel.alphaAnimator.setDuration(500);
                    // This branch staggers the value label by 100 ms, where the other animation
                    // methods use 200.
                    valueLabel.alphaAnimator.setStartDelay(delay + 100);
                    valueLabel.alphaAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                    valueLabel.alphaAnimator.start();
                }
            }
        });

        // Dismiss automatically after a while
        Game.Engine.timer.schedule(new TimerTask() {
            // 6000 ms after the startIntro call, whatever its delay, the badge starts a slow
            // dismiss. This happens even if another animation has started in the meantime.
            @Override
            public void run() {
                // animateDismissSlow posts its own work to Game.uiHandler, so calling it from the
                // timer thread still starts the animators on that handler's thread.
                animateDismissSlow(0);
            }
        }, 6000);
    }



    // Start dismiss animation
    public void animateDismiss(long delay) {
        // Each animation starts from the current ring level or label alpha, so dismissing in
        // mid-show fades out from where things are instead of jumping.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (levelAnimator.isRunning()) levelAnimator.cancel();
                if (nameLabel.alphaAnimator.isRunning()) nameLabel.alphaAnimator.cancel();
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                // The anticipate interpolator first pulls the level slightly the wrong way before
                // it collapses to zero over 300 ms.
                levelAnimator.setFloatValues(ring.level, 0.0f);
                levelAnimator.setDuration(300);
                // The parts leave in a fixed order: the value label at delay, the name label 100
                // ms later and the ring 200 ms later.
                levelAnimator.setStartDelay(delay + 200);
                levelAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                levelAnimator.start();

                // Animate alphas
                nameLabel.alphaAnimator.setFloatValues(nameLabel.alpha, 0.0f);
                nameLabel.alphaAnimator.setDuration(300);
                nameLabel.alphaAnimator.setStartDelay(delay + 100);
                nameLabel.alphaAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                nameLabel.alphaAnimator.start();

                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.0f);
                valueLabel.alphaAnimator.setDuration(300);
                valueLabel.alphaAnimator.setStartDelay(delay + 0);
                valueLabel.alphaAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                valueLabel.alphaAnimator.start();
            }
        });
    }


    // Start slow dismiss animation
    public void animateDismissSlow(long delay) {
        // Same ordering as animateDismiss, but the ring collapses over 1000 + 300 = 1300 ms with
        // an ease-out, so the labels are gone well before the ring.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (levelAnimator.isRunning()) levelAnimator.cancel();
                if (nameLabel.alphaAnimator.isRunning()) nameLabel.alphaAnimator.cancel();
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                // Starting from ring.level lets this dismiss take over smoothly from an intro
                // phase that is still running.
                levelAnimator.setFloatValues(ring.level, 0.0f);
                levelAnimator.setDuration(1000 + 300);
                levelAnimator.setStartDelay(delay + 200);
                levelAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                levelAnimator.start();

                // Animate alphas
                nameLabel.alphaAnimator.setFloatValues(nameLabel.alpha, 0.0f);
                nameLabel.alphaAnimator.setDuration(300);
                nameLabel.alphaAnimator.setStartDelay(delay + 100);
                nameLabel.alphaAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                nameLabel.alphaAnimator.start();

                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.0f);
                valueLabel.alphaAnimator.setDuration(300);
                valueLabel.alphaAnimator.setStartDelay(delay + 0);
                valueLabel.alphaAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                valueLabel.alphaAnimator.start();
            }
        });
    }


    // Start quick hide animation
    public void animateQuickHide(long delay) {
        // Only the ring level and the name label are hidden. The value label's alpha animator is
        // neither cancelled nor restarted, so a value-label fade that is running keeps going.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (levelAnimator.isRunning()) levelAnimator.cancel();
                if (nameLabel.alphaAnimator.isRunning()) nameLabel.alphaAnimator.cancel();

                // Both parts start delay + 100 ms from now and finish together after 500 ms.
                levelAnimator.setFloatValues(ring.level, 0.0f);
                levelAnimator.setDuration(500);
                levelAnimator.setStartDelay(delay + 100);
                levelAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                levelAnimator.start();

                // Animate alphas
                nameLabel.alphaAnimator.setFloatValues(nameLabel.alpha, 0.0f);
                nameLabel.alphaAnimator.setDuration(500);
                nameLabel.alphaAnimator.setStartDelay(delay + 100);
                nameLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                nameLabel.alphaAnimator.start();
            }
        });
    }


    // Collapse the ring, fade out the value label and raise the level
    public void animateFullReveal(long delay) {
        // Cancels every animator it is about to reuse, including the ring's scale and offset
        // animators and the name label's position animators, before starting all of them at delay.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (levelAnimator.isRunning()) levelAnimator.cancel();
                if (nameLabel.alphaAnimator.isRunning()) nameLabel.alphaAnimator.cancel();
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                // Scale and offset animators can still be running from animateToCurrent or
                // animateToZero, so they are stopped here as well.
                if (ring.scaleAnimator.isRunning()) ring.scaleAnimator.cancel();
                if (nameLabel.rotationAnimator.isRunning()) nameLabel.rotationAnimator.cancel();
                if (nameLabel.offsetYAnimator.isRunning()) nameLabel.offsetYAnimator.cancel();
                if (ring.offsetAnimator.isRunning()) ring.offsetAnimator.cancel();
                // The value label fades out over 600 ms while the name label slides to rotation 0
                // and offsetY 0, which places it at the centre, since draw multiplies both
                // position terms by these values.
                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.0f);
                valueLabel.alphaAnimator.setDuration(600);
                valueLabel.alphaAnimator.setStartDelay(delay + 0);
                valueLabel.alphaAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                valueLabel.alphaAnimator.start();

                nameLabel.rotationAnimator.setFloatValues(nameLabel.rotation, 0.0f);
                nameLabel.rotationAnimator.setDuration(1000);
                nameLabel.rotationAnimator.setStartDelay(delay + 0);
                nameLabel.rotationAnimator.setInterpolator(new DecelerateInterpolator(2.5f));
                nameLabel.rotationAnimator.start();

                nameLabel.offsetYAnimator.setFloatValues(nameLabel.offsetY, 0.0f);
                nameLabel.offsetYAnimator.setDuration(1000);
                nameLabel.offsetYAnimator.setStartDelay(delay + 0);
                nameLabel.offsetYAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
                nameLabel.offsetYAnimator.start();

                // The ring shrinks to zero scale and zero offset over 1000 ms. At the same time
                // its level moves toward one slot height over 500 ms.
                ring.scaleAnimator.setFloatValues(ring.baseScale, 0.0f);
                ring.scaleAnimator.setDuration(1000);
                ring.scaleAnimator.setStartDelay(delay + 0);
                ring.scaleAnimator.setInterpolator(new DecelerateInterpolator(2.5f));
                ring.scaleAnimator.start();

                ring.offsetAnimator.setFloatValues(ring.baseOffset, 0.0f);
                ring.offsetAnimator.setDuration(1000);
                ring.offsetAnimator.setStartDelay(delay + 0);
                ring.offsetAnimator.setInterpolator(new DecelerateInterpolator(5.0f));
                ring.offsetAnimator.start();

                // The end level here is Constants.BoardGeometry.slotHeight, unlike the show
                // animations, which end at peakLevel.
                levelAnimator.setFloatValues(ring.level, Constants.BoardGeometry.slotHeight);
                levelAnimator.setDuration(500);
                levelAnimator.setStartDelay(delay + 0);
                levelAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                levelAnimator.start();

                nameLabel.alphaAnimator.setFloatValues(nameLabel.alpha, Constants.BoardGeometry.slotHeight);
                nameLabel.alphaAnimator.setDuration(500);
                nameLabel.alphaAnimator.setStartDelay(delay + 0);
                nameLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                nameLabel.alphaAnimator.start();
            }
        });
    }



    // Start transition animation to the ring's target scale and offset
    public void animateToCurrent(final long delay) {
        // Show or hide halo
        Game.uiHandler.post(new Runnable() {
            // A value of exactly zero hides the halo, and any other value, negative ones included,
            // shows it.
            @Override
            public void run() {
                if (value == 0) {
                    halo.visible = false;
                } else {
                    halo.visible = true;
                }

                // The value label's alpha animator is cancelled but not restarted, so a
                // value-label fade that is running freezes at its current alpha.
                if (ring.scaleAnimator.isRunning()) ring.scaleAnimator.cancel();
                if (ring.offsetAnimator.isRunning()) ring.offsetAnimator.cancel();
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                // Animate scale and offset
                ring.scaleAnimator.setFloatValues(ring.baseScale, ring.targetScale);
                // Scale and offset run from the ring's base values to its target values over 600
                // ms after the given delay. They start from the base values even if an earlier
                // transition left the ring somewhere else.
                ring.scaleAnimator.setDuration(600);
                ring.scaleAnimator.setInterpolator(new DecelerateInterpolator(3.0f));
                ring.scaleAnimator.setStartDelay(delay);
                ring.scaleAnimator.start();

                ring.offsetAnimator.setFloatValues(ring.baseOffset, ring.targetOffset);
                ring.offsetAnimator.setDuration(600);
                ring.offsetAnimator.setInterpolator(new DecelerateInterpolator(3.0f));
                ring.offsetAnimator.setStartDelay(delay);
                ring.offsetAnimator.start();
            }
        });
    }



    // Start transition animation to zero scale and offset
    public void animateToZero(final long delay) {
        // Mirrors animateToCurrent with zero as the end point for both scale and offset, over 800
        // ms with a steeper ease-out. The halo is left as it is.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Here too a running value-label fade is cancelled and left at its current alpha.
                if (ring.scaleAnimator.isRunning()) ring.scaleAnimator.cancel();
                if (ring.offsetAnimator.isRunning()) ring.offsetAnimator.cancel();
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();

                // Animate scale and offset
                ring.scaleAnimator.setFloatValues(ring.baseScale, 0.0f);
                ring.scaleAnimator.setDuration(800);
                ring.scaleAnimator.setInterpolator(new DecelerateInterpolator(6.0f));
                ring.scaleAnimator.setStartDelay(delay);
                ring.scaleAnimator.start();

                ring.offsetAnimator.setFloatValues(ring.baseOffset, 0.0f);
                ring.offsetAnimator.setDuration(800);
                ring.offsetAnimator.setInterpolator(new DecelerateInterpolator(6.0f));
                ring.offsetAnimator.setStartDelay(delay);
                ring.offsetAnimator.start();
            }
        });
    }


    /**
     * The color fade is started directly on the caller's thread, and only the label animation is
     * posted to Game.uiHandler.
     */
    public void activate() {
        // Change target's color
        active = true;

        // The RGB target comes from tint, which is the constructor's glColor array. The same 0 and
        // 150 positions carry the delay and 150 in activateDelayed.
        ring.color.fadeTo(tint[0], tint[1], tint[2], 0, 150);

        // Trigger label visibility animator
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();
                // The value label rises from its current alpha to 0.3 over 500 ms, a partial
                // brightness rather than full opacity.
                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.3f);
                valueLabel.alphaAnimator.setDuration(500);
                valueLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(3.0f));
                valueLabel.alphaAnimator.setStartDelay(0);
                valueLabel.alphaAnimator.start();
            }
        });

    }



    /**
     * Undoes activate: the ring color moves toward the palette's accent RGB over a longer 1000
     * while the value label fades out.
     */
    public void deactivate() {
        // Change target's color
        active = false;
        ring.color.fadeTo(Game.palette.accent.rgba[0], Game.palette.accent.rgba[1], Game.palette.accent.rgba[2], 0, 1000);

        // Trigger label visibility animator
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();
                // The value label fades from its current alpha to 0 over 300 ms.
                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.0f);
                valueLabel.alphaAnimator.setDuration(300);
                valueLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(3.0f));
                valueLabel.alphaAnimator.setStartDelay(0);
                valueLabel.alphaAnimator.start();
            }
        });
    }


    // Do a special celebration animation
    public void celebrate() {
        // Mark active
        active = true;

        // Trigger sound
        Game.sound.playTone(1000, 3, 6, 3, 7);
        // Five tone calls are made in a row, and their literal arguments are passed unchanged to
        // Game.sound.playTone.
        Game.sound.playTone(300, 5, 8, 12, 10);
        Game.sound.playTone(800, 8, 2, 29, 9);
        Game.sound.playTone(0, 4, 5, 36, 5);
        Game.sound.playTone(600, 2, 4, 44, 8);

        // The glow change is posted so that the shared GameRenderer.ultimateGlow animator is
        // restarted on Game.uiHandler's thread.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GameRenderer.ultimateGlow.animator.isRunning()) GameRenderer.ultimateGlow.animator.cancel();
                // The glow rises from its current level to 0.33 and overshoots slightly. It starts
                // 1300 ms after posting and lasts 700 ms.
                GameRenderer.ultimateGlow.animator.setFloatValues(GameRenderer.ultimateGlow.level, 0.33f);
                GameRenderer.ultimateGlow.animator.setDuration(700);
                GameRenderer.ultimateGlow.animator.setStartDelay(1300);
                GameRenderer.ultimateGlow.animator.setInterpolator(new OvershootInterpolator(2.0f));
                GameRenderer.ultimateGlow.animator.start();
            }
        });
    }


    // Stop the celebration animation
    public void stopCelebrate() {
        // Mark inactive
        active = false;

        // Stop sound
        Game.sound.stop();

        // Trigger alpha animator
        Game.uiHandler.post(new Runnable() {
            // Game.sound.stop() is called directly, while the glow fade is posted like the other
            // animator work.
            @Override
            public void run() {
                if (GameRenderer.ultimateGlow.animator.isRunning()) GameRenderer.ultimateGlow.animator.cancel();
                // The glow falls from its current level to 0 over 300 ms with no start delay,
                // after a short anticipating rise.
                GameRenderer.ultimateGlow.animator.setFloatValues(GameRenderer.ultimateGlow.level, 0.0f);
                GameRenderer.ultimateGlow.animator.setDuration(300);
                GameRenderer.ultimateGlow.animator.setStartDelay(0);
                GameRenderer.ultimateGlow.animator.setInterpolator(new AnticipateInterpolator(2.0f));
                GameRenderer.ultimateGlow.animator.start();
            }
        });
    }


    /**
     * Like activate, but the caller's delay is passed to both color fades and the label animation,
     * and the ring alpha is also brought to 1.0.
     */
    public void activateDelayed(final long delay) {
        // Change target's color
        active = true;
        ring.color.fadeTo(tint[0], tint[1], tint[2], delay, 150);
        ring.color.fadeAlphaTo(1.0f, delay, 150);

        // Trigger label visibility animator
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();
                // The value label reaches 0.4 alpha over 100 ms. It starts 50 + delay ms after
                // posting, shortly after the color fade begins.
                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.4f);
                valueLabel.alphaAnimator.setDuration(100);
                valueLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
                valueLabel.alphaAnimator.setStartDelay(50 + delay);
                valueLabel.alphaAnimator.start();
            }
        });
    }


    /**
     * Only the ring alpha fades, to 0 with 0 and 150, and the RGB channels are left unchanged.
     */
    public void deactivateImmediate() {
        // Change target's color
        active = false;
        ring.color.fadeAlphaTo(0.0f, 0, 150);

        // Trigger label visibility animator
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();
                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.0f);
                // A duration of 0 with a 150 ms start delay drops the value label straight to 0
                // alpha just as the ring's 150 fade completes.
                valueLabel.alphaAnimator.setDuration(0);
                valueLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
                valueLabel.alphaAnimator.setStartDelay(150);
                valueLabel.alphaAnimator.start();
            }
        });
    }


    /**
     * Moves the ring color toward the palette accent with 70, much shorter than deactivate's 1000.
     */
    public void deactivateDelayed() {
        // Change target's color
        active = false;
        ring.color.fadeTo(Game.palette.accent.rgba[0], Game.palette.accent.rgba[1], Game.palette.accent.rgba[2], 0, 70);

        // Trigger label visibility animator
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valueLabel.alphaAnimator.isRunning()) valueLabel.alphaAnimator.cancel();
                valueLabel.alphaAnimator.setFloatValues(valueLabel.alpha, 0.0f);
                // The value label snaps to 0 alpha after 70 ms, matching the 70 used for the ring
                // color fade.
                valueLabel.alphaAnimator.setDuration(0);
                valueLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
                valueLabel.alphaAnimator.setStartDelay(70);
                valueLabel.alphaAnimator.start();
            }
        });
    }
}
