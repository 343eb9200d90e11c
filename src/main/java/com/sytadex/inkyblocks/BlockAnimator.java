package com.sytadex.inkyblocks;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.Random;
import java.util.Timer;

/**
 * Holds the animated float state for the intro, board, spin and music effects. Each ValueAnimator
 * writes one public field from its update listener, and other classes read those fields directly,
 * so a field only changes while its animator runs.
 */
public class BlockAnimator {
    public float baseX;
    public float baseY;
    public float alpha2;
    public float alpha;
    public Random random = new Random();
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();

    public final float baseOffset = 0.0f;
    public final float baseScale = 0.0004f;
    public final float baseRotation = 1.0f;
    public final float baseAlpha2 = 0.65f;
    public final float baseAngle = 0.55f;
    public final float marginY = -0.55f;

    public final float baseScale2 = 0.4f;
    public final float arcRadius = -0.13f;
    public final float arcRadius2 = -0.16f;
    /**
     * Mutable fields start from the final constants beside them, for example currentScaleX from
     * baseScale2 and rotation from arcRadius. Their animators later move them away from those
     * starting values.
     */
    public float currentScaleX = baseScale2;
    public float rotation = arcRadius;
    public float speed = arcRadius2;

    public float timeScale = 1.0f;
    public float bounceScale = 1.6f;
    public float velocity = 0.0f;
    public float alphaB = 0.0f;

    public float posX = 0.0f;
    public float posY = 2.0f;
    public float lastX = 2.0f;
    public float lastY = 0.0f;
    public float bPhase = 2.0f;
    public float alphaLevel = 2.0f;

    public boolean paused = true;
    public boolean fading = false;
    public boolean paused2 = true;
    public boolean ready = false;
    public boolean active = true;
    public float cleared = 0.33f;
    public float spinAngle = 0.0f;
    public float activeCount = 0.0f;
    public float spinTurns = 0.0f;
    public float spinDrift = 0.0f;

    public final float bounceLimit = 1.07f;
    public final float bounceBase = 1.0f;
    public final float amplitudeBase = 0.031f;
    public final float endX = 0.005f;
    public final float secondBounceLimit = bounceLimit;
    public final float startOffset = 1.0f;
    public final float endOffset = 0.12f;
    public final float maxRadius = 0.01f;
    public float baseAlpha = 1.0f;
    public float fadeAlpha = 1.0f;
    public float pivotY = 1.0f;
    public float alphaMain = 1.0f;
    public int focusIndex = 0;
    public float dropDistance = 0.42f;
    public float musicFade = 0.0f;
    public float musicVolume = 1.0f;
    public float bottomTileScale = 1.0f;
    public float secondaryScale = 1.0f;
    public final float fadeLimit = 0.32f;
    public final float maxBound = 1.0f;

    public DecelerateInterpolator decelerateStrong = new DecelerateInterpolator(5.0f);
    public DecelerateInterpolator scrollInterpolator = new DecelerateInterpolator(4.0f);
    public DecelerateInterpolator decelerateHeavy = new DecelerateInterpolator(5.0f);
    public DecelerateInterpolator decelerateLinear = new DecelerateInterpolator(1.0f);

    public int countA = 0;
    public int countB = 0;
    public ValueAnimator alphaAnimator3;
    public ValueAnimator flashAnimator;
    public ValueAnimator fadeAnimator2;
    public ValueAnimator offsetXAnimator;
    public ValueAnimator bounceAnimator4;
    public ValueAnimator bounceAnimator3;
    public ValueAnimator blinkAnimator;
    public ValueAnimator pulseAnimator;
    public ValueAnimator alphaAnimA;
    public ValueAnimator alphaAnimB;
    public ValueAnimator dimAnimator;
    public ValueAnimator fadeAnimator3;
    public ValueAnimator flipAAltAnimator;
    public ValueAnimator flipBAnimator;
    public ValueAnimator flipBAltAnimator;
    public ValueAnimator rotationAnimator;
    public ValueAnimator scrollAnimator;
    public ValueAnimator fadeAnimator4;
    public ValueAnimator bounceAnimator5;
    public ValueAnimator alphaAnimator;
    public ValueAnimator delayAnimator;
    public ValueAnimator glowAnimator;
    public ValueAnimator bounceAnimator2;
    public ValueAnimator boardHandler;
    public ValueAnimator mainAnimator;
    public ValueAnimator dropAnimator;
    public ValueAnimator bottomTileAnimator;
    public ValueAnimator musicFadeAnimator;

    public BlockAnimator() {
        alphaAnimator3 = new ValueAnimator();
        alphaAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                baseX = (float) alphaAnimator3.getAnimatedValue();
            }
        });
        alphaAnimator3.setEvaluator(new FloatEvaluator());
        alphaAnimator3.setInterpolator(new DecelerateInterpolator(1.0f));

        flashAnimator = new ValueAnimator();
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (float) flashAnimator.getAnimatedValue();
            }
        });
        flashAnimator.setEvaluator(new FloatEvaluator());
        flashAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

        fadeAnimator2 = new ValueAnimator();
        fadeAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScaleX = (float) fadeAnimator2.getAnimatedValue();
            }
        });
        fadeAnimator2.setEvaluator(new FloatEvaluator());
        fadeAnimator2.setInterpolator(new DecelerateInterpolator(1.0f));

        offsetXAnimator = new ValueAnimator();
        offsetXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) offsetXAnimator.getAnimatedValue();
            }
        });
        offsetXAnimator.setEvaluator(new FloatEvaluator());
        offsetXAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

        bounceAnimator4 = new ValueAnimator();
        bounceAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                speed = (float) bounceAnimator4.getAnimatedValue();
            }
        });
        bounceAnimator4.setEvaluator(new FloatEvaluator());
        bounceAnimator4.setInterpolator(new DecelerateInterpolator(1.0f));

        bounceAnimator3 = new ValueAnimator();
        bounceAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                baseY = (float) bounceAnimator3.getAnimatedValue();
            }
        });
        bounceAnimator3.setEvaluator(new FloatEvaluator());
        bounceAnimator3.setInterpolator(new DecelerateInterpolator(1.0f));

        blinkAnimator = new ValueAnimator();
        blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha2 = (float) blinkAnimator.getAnimatedValue();
            }
        });
        blinkAnimator.setEvaluator(new FloatEvaluator());
        blinkAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

        pulseAnimator = new ValueAnimator();
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bounceScale = (float) pulseAnimator.getAnimatedValue();
            }
        });
        pulseAnimator.setEvaluator(new FloatEvaluator());
        // pulseAnimator shares decelerateStrong with fadeAnimator4 and delayAnimator. Android
        // interpolators hold no per-run state, so sharing one is fine, but changing its factor
        // changes all three.
        pulseAnimator.setInterpolator(decelerateStrong);

        alphaAnimA = new ValueAnimator();
        alphaAnimA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                velocity = (float) alphaAnimA.getAnimatedValue();
            }
        });
        alphaAnimA.setEvaluator(new FloatEvaluator());
        alphaAnimA.setInterpolator(new DecelerateInterpolator(2.5f));

        alphaAnimB = new ValueAnimator();
        alphaAnimB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaB = (float) alphaAnimB.getAnimatedValue();
            }
        });
        alphaAnimB.setEvaluator(new FloatEvaluator());
        alphaAnimB.setInterpolator(new DecelerateInterpolator(5.0f));

        dimAnimator = new ValueAnimator();
        dimAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cleared = (float) dimAnimator.getAnimatedValue();
                // The board layer takes Game.Engine.cleared, not the local cleared that this
                // animator just set. The overlay layer takes the local value. Each layer applies
                // its dim right after its field is assigned.
                GameRenderer.boardLayer.dimLevel = Game.Engine.cleared;
                GameRenderer.boardLayer.refreshDim();
                GameRenderer.overlayLayer.dimAmount = cleared;
                GameRenderer.overlayLayer.applyDim();
            }
        });
        dimAnimator.setEvaluator(new FloatEvaluator());
        dimAnimator.setInterpolator(decelerateHeavy);

        fadeAnimator3 = new ValueAnimator();
        fadeAnimator3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // fadeAnimator3 and flipAAltAnimator both write baseAlpha. Cancelling the other
                // one on start leaves a single writer, so the two never fight over the value frame
                // by frame.
                if (flipAAltAnimator.isRunning()) flipAAltAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after a cancel as well, because Animator calls onAnimationEnd after
                // onAnimationCancel. Code in onBaseAlphaAnimationEnd should not assume the fade
                // reached its end value.
                onBaseAlphaAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeAnimator3.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        baseAlpha = (float) fadeAnimator3.getAnimatedValue();
                    }
                });
        fadeAnimator3.setEvaluator(new FloatEvaluator());
        fadeAnimator3.setInterpolator(new DecelerateInterpolator(1.0f));

        flipAAltAnimator = new ValueAnimator();
        flipAAltAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        baseAlpha = (float) flipAAltAnimator.getAnimatedValue();
                    }
                });
        flipAAltAnimator.setEvaluator(new FloatEvaluator());
        flipAAltAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

        flipBAnimator = new ValueAnimator();
        flipBAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // flipBAnimator and flipBAltAnimator share fadeAlpha. Starting this one stops the
                // other so only one drives the value.
                if (flipBAltAnimator.isRunning()) flipBAltAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Like the base alpha end above, this also fires after a cancel.
                onFadeAlphaAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        flipBAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fadeAlpha = (float) flipBAnimator.getAnimatedValue();
                    }
                });
        flipBAnimator.setEvaluator(new FloatEvaluator());
        flipBAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

        flipBAltAnimator = new ValueAnimator();
        flipBAltAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fadeAlpha = (float) flipBAltAnimator.getAnimatedValue();
                    }
                });
        flipBAltAnimator.setEvaluator(new FloatEvaluator());
        flipBAltAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

        rotationAnimator = new ValueAnimator();
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Runs once per loop of the endless rotation. It has to stay paired with the 360 *
                // spinTurns term in the update listener, or the angle jumps at each repeat.
                spinTurns -= 1.0f;
            }
        });
        rotationAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Total angle: current sweep, whole turns, slow drift and eased offset
                        spinDrift = (float) (GameRenderer.elapsedTime * 0.10000000149011612);
                        // spinTurns is lowered by one on every repeat, so 360 * spinTurns cancels
                        // the whole turns the sweep values add up to. Example: a sweep of 0 to 360
                        // at its third pass with spinTurns at -2 gives 180 + (-720) for a halfway
                        // value. The drift from elapsedTime and the eased activeCount offset are
                        // added on top.
                        spinAngle = (float) rotationAnimator.getAnimatedValue() + 360.0f * spinTurns + spinDrift + activeCount;
                    }
                });
        rotationAnimator.setEvaluator(new FloatEvaluator());
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 (ValueAnimator.INFINITE) makes the spin loop until it is cancelled.
        // onAnimationEnd is then never reached through normal completion.
        rotationAnimator.setRepeatCount(-1);

        scrollAnimator = new ValueAnimator();
        scrollAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        activeCount = (float) scrollAnimator.getAnimatedValue();
                    }
                });
        scrollAnimator.setEvaluator(new FloatEvaluator());
        scrollAnimator.setInterpolator(scrollInterpolator);

        fadeAnimator4 = new ValueAnimator();
        fadeAnimator4.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        posX = (float) fadeAnimator4.getAnimatedValue();
                    }
                });
        fadeAnimator4.setEvaluator(new FloatEvaluator());
        fadeAnimator4.setInterpolator(decelerateStrong);

        bounceAnimator5 = new ValueAnimator();
        bounceAnimator5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                posY = (float) bounceAnimator5.getAnimatedValue();
            }
        });
        bounceAnimator5.setEvaluator(new FloatEvaluator());
        bounceAnimator5.setInterpolator(decelerateLinear);

        alphaAnimator = new ValueAnimator();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lastX = (float) alphaAnimator.getAnimatedValue();
            }
        });
        alphaAnimator.setEvaluator(new FloatEvaluator());
        alphaAnimator.setInterpolator(decelerateLinear);

        delayAnimator = new ValueAnimator();
        delayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lastY = (float) delayAnimator.getAnimatedValue();
            }
        });
        delayAnimator.setEvaluator(new FloatEvaluator());
        delayAnimator.setInterpolator(decelerateStrong);

        glowAnimator = new ValueAnimator();
        glowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bPhase = (float) glowAnimator.getAnimatedValue();
            }
        });
        glowAnimator.setEvaluator(new FloatEvaluator());
        glowAnimator.setInterpolator(decelerateLinear);

        bounceAnimator2 = new ValueAnimator();
        bounceAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaLevel = (float) bounceAnimator2.getAnimatedValue();
            }
        });
        bounceAnimator2.setEvaluator(new FloatEvaluator());
        bounceAnimator2.setInterpolator(decelerateLinear);

        boardHandler = new ValueAnimator();
        boardHandler.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pivotY = (float) boardHandler.getAnimatedValue();
            }
        });
        boardHandler.setEvaluator(new FloatEvaluator());
        boardHandler.setInterpolator(new DecelerateInterpolator(1.0f));

        mainAnimator = new ValueAnimator();
        mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaMain = (float) mainAnimator.getAnimatedValue();
            }
        });
        mainAnimator.setEvaluator(new FloatEvaluator());
        mainAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

        dropAnimator = new ValueAnimator();
        dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dropDistance = (float) dropAnimator.getAnimatedValue();
            }
        });
        dropAnimator.setEvaluator(new FloatEvaluator());
        dropAnimator.setInterpolator(new AccelerateInterpolator(2f));

        bottomTileAnimator = new ValueAnimator();
        bottomTileAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bottomTileScale = (float) bottomTileAnimator.getAnimatedValue();
            }
        });
        bottomTileAnimator.setEvaluator(new FloatEvaluator());
        bottomTileAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        musicFadeAnimator = new ValueAnimator();
        musicFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                musicFade = (float) musicFadeAnimator.getAnimatedValue();
                // The fade factor scales the music volume on both channels, so musicVolume sets
                // the ceiling. Example: musicFade 0.5 with musicVolume 0.8 gives 0.4 per channel.
                // This call runs on the animator's thread for every frame.
                MainActivity.musicPlayer.setVolume(musicFade * musicVolume, musicFade * musicVolume);
            }
        });
        musicFadeAnimator.setEvaluator(new FloatEvaluator());
        musicFadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Starts the intro motion. The first block runs on Game.UiHandler and the board squash and
     * stretch run on Game.boardHandler. Each set of animators is configured and started on the
     * looper of the handler that owns it.
     */
    public void playIntro2() {
        Game.UiHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // In the full intro, flashAnimator and alphaAnimator3 wait 320 ms, so they
                        // begin after most of the 640 ms baseY move. In the quick intro everything
                        // starts at once except a 30 ms delay on baseY, and the flash runs longer
                        // at 850 ms.
                        if (!Game.quickIntro) {
                            // Each animator starts from its field's current value. If the intro is
                            // replayed while a previous run is still going, it continues from
                            // where that run left off instead of jumping.
                            bounceAnimator3.setFloatValues(BlockAnimator.this.baseY, 0.1F);
                            bounceAnimator3.setDuration(640);
                            bounceAnimator3.setStartDelay(0);
                            // This replaces the DecelerateInterpolator set in the constructor. It
                            // stays in effect for any later start of this animator unless it is
                            // set again.
                            bounceAnimator3.setInterpolator(new AccelerateInterpolator());
                            bounceAnimator3.start();
                            blinkAnimator.setFloatValues(BlockAnimator.this.alpha2, -0.55F);
                            blinkAnimator.setDuration(700);
                            blinkAnimator.setStartDelay(0);
                            blinkAnimator.setInterpolator(new AccelerateInterpolator());
                            blinkAnimator.start();
                            flashAnimator.setFloatValues(alpha, Constants.BoardGeometry.targetScale);
                            flashAnimator.setDuration(700);
                            flashAnimator.setStartDelay(320);
                            // OvershootInterpolator goes past targetScale before settling, so
                            // alpha briefly exceeds its end value. Readers of alpha must tolerate
                            // that.
                            flashAnimator.setInterpolator(new OvershootInterpolator(1.0F));
                            // The repeat count is reset to 0 here because these animators are
                            // shared. A count left over from earlier use would otherwise repeat
                            // the intro.
                            flashAnimator.setRepeatCount(0);
                            flashAnimator.start();
                            alphaAnimator3.setFloatValues(baseX, 1.0f);
                            alphaAnimator3.setDuration(300);
                            alphaAnimator3.setStartDelay(320);
                            alphaAnimator3.setInterpolator(new DecelerateInterpolator());
                            alphaAnimator3.setRepeatCount(0);
                            alphaAnimator3.start();
                        } else {
                            bounceAnimator3.setFloatValues(BlockAnimator.this.baseY, 0.1F);
                            bounceAnimator3.setDuration(320);
                            bounceAnimator3.setStartDelay(30);
                            bounceAnimator3.setInterpolator(new AccelerateInterpolator());
                            bounceAnimator3.start();
                            blinkAnimator.setFloatValues(BlockAnimator.this.alpha2, -0.55F);
                            blinkAnimator.setDuration(400);
                            blinkAnimator.setStartDelay(0);
                            blinkAnimator.setInterpolator(new AccelerateInterpolator());
                            blinkAnimator.start();
                            flashAnimator.setFloatValues(alpha, Constants.BoardGeometry.targetScale);
                            flashAnimator.setDuration(850);
                            flashAnimator.setStartDelay(0);
                            flashAnimator.setInterpolator(new OvershootInterpolator(1.0F));
                            flashAnimator.setRepeatCount(0);
                            flashAnimator.start();
                            alphaAnimator3.setFloatValues(baseX, 1.0f);
                            alphaAnimator3.setDuration(400);
                            alphaAnimator3.setStartDelay(0);
                            alphaAnimator3.setInterpolator(new DecelerateInterpolator());
                            alphaAnimator3.setRepeatCount(0);
                            alphaAnimator3.start();
                        }
                    }
                });
        Game.boardHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        GameRenderer.boardSprite.squashAnimator.setFloatValues(1.0f, 0.9850000143051147f);
                        // nextInt(400) + 800 gives a duration from 800 to 1199 ms. The squash and
                        // stretch draw their durations separately, so they usually drift out of
                        // step.
                        GameRenderer.boardSprite.squashAnimator.setDuration((long) (Game.Engine.random.nextInt(400) + 800));
                        GameRenderer.boardSprite.squashAnimator.setStartDelay(0);
                        // CycleInterpolator(2) swings the value through two full sine cycles and
                        // back to the start. Example: the squash goes 1.0 → 0.985 → 1.0, then dips
                        // below 1.0 toward 1.015, twice over, and ends at 1.0. The board's scale
                        // is unchanged once the animation finishes.
                        GameRenderer.boardSprite.squashAnimator.setInterpolator(new CycleInterpolator(2.0f));
                        GameRenderer.boardSprite.squashAnimator.start();
                        // The stretch mirrors the squash at 1.015 against 0.985, an offset of
                        // about 1.5% either way from 1.0.
                        GameRenderer.boardSprite.stretchAnimator.setFloatValues(1.0f, 1.0149999856948853f);
                        GameRenderer.boardSprite.stretchAnimator.setDuration((long) (Game.Engine.random.nextInt(400) + 800));
                        GameRenderer.boardSprite.stretchAnimator.setStartDelay(0);
                        GameRenderer.boardSprite.stretchAnimator.setInterpolator(new CycleInterpolator(2.0f));
                        GameRenderer.boardSprite.stretchAnimator.start();
                    }
                });
    }

}
