package com.sytadex.inkyblocks;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.google.android.gms.analytics.HitBuilders;
import com.sytadex.inkyblocks.Constants.BoardGeometry;
import com.sytadex.inkyblocks.animation.AnimatedLabel;
import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.MenuItem;
import com.sytadex.inkyblocks.animation.Particle;
import com.sytadex.inkyblocks.animation.Piece;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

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
    public Random random;
    /**
     * java.util.Timer runs its tasks on its own background thread. The delayed tasks in playEnter
     * therefore post to uiHandler instead of touching animators directly.
     *
     * Runs the delayed group-animation checks off the UI thread. Anything touching views from
     * these tasks is posted back to Game.uiHandler.
     *
     * One Timer backs every repeatWave and repeatBurst step, so their tasks run one after another
     * on a single background thread. A slow task delays every task queued behind it.
     */
    public Timer timer;
    public Timer delayTimer;

    public final float baseOffset = 0.0f;
    public float baseScale;
    public final float baseRotation;
    public final float baseAlpha2 = 0.65f;
    public final float baseAngle;
    public final float marginY;

    public final float baseScale2;
    public final float arcRadius;
    public final float arcRadius2;
    /**
     * Mutable fields start from the final constants beside them, for example currentScaleX from
     * baseScale2 and rotation from arcRadius. Their animators later move them away from those
     * starting values.
     */
    public float currentScaleX;
    public float rotation;
    public float speed;

    public float timeScale;
    public float bounceScale;
    public float dragX;
    public float dragY;

    public float posX;
    public float posY;
    public float lastX;
    public float lastY;
    public float bPhase;
    public float alphaLevel;

    public boolean paused = true;
    public boolean fading;
    public boolean paused2 = true;
    public boolean ready;
    public boolean active = true;
    public float cleared = 0.33f;
    public float spinAngle = 0.0f;
    public float activeCount;
    public float spinTurns = 0.0f;
    public float spinDrift = 0.0f;

    public final float bounceLimit;
    public final float bounceBase;
    public final float amplitudeBase;
    public final float endX;
    public final float secondBounceLimit;
    public final float startOffset = 1.0f;
    public final float endOffset = 0.12f;
    public final float maxRadius;
    public float baseAlpha;
    public float fadeAlpha;
    public float pivotY;
    public float alphaMain = 1.0f;
    public int focusIndex = 0;
    public float dropDistance;
    public float musicFade = 0.0f;
    public float musicVolume = 1.0f;
    public float musicPlayerVolume = 0.0f;
    public float soundVolume = 1.0f;
    public float masterVolume = 1.0f;
    // Draw settings the labels read: colour saturation, opacity, line spacing and the badge scale.
    public float saturation = 1.0f;
    public float opacity = 1.0f;
    public float spacing = 1.0f;
    public float uiScale = 1.0f;
    public float bottomTileScale = 1.0f;
    public float secondaryScale = 1.0f;
    public final float fadeLimit = 0.32f;
    public final float maxBound = 1.0f;

    public DecelerateInterpolator decelerateStrong;
    public DecelerateInterpolator scrollInterpolator;
    public DecelerateInterpolator decelerateHeavy = new DecelerateInterpolator(5.0f);
    public DecelerateInterpolator decelerateLinear = new DecelerateInterpolator(1.0f);

    public int countA;
    public int countB = 0;
    public ValueAnimator alphaAnimator3;
    public ValueAnimator flashAnimator;
    public ValueAnimator currentScaleXAnimator;
    public ValueAnimator offsetXAnimator;
    public ValueAnimator bounceAnimator4;
    public ValueAnimator baseYAnimator;
    public ValueAnimator blinkAnimator;
    public ValueAnimator pulseAnimator;
    public ValueAnimator dragXAnimator;
    public ValueAnimator dragYAnimator;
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
    public ValueAnimator pivotYAnimator;
    public ValueAnimator mainAnimator;
    public ValueAnimator dropAnimator;
    public ValueAnimator bottomTileAnimator;
    public ValueAnimator musicFadeAnimator;

    public boolean hidden;
    public boolean locked;
    public float animX;
    public ValueAnimator slideAnimator;
    public ValueAnimator hueAnimator;

    public float level;

    public float chainLength;

    public float sizeFull;
    public boolean pivot;
    public float spaceY;
    public float scaleLevel;
    public float lastH;
    public float mainHeight;
    public ValueAnimator boardAnimator;
    public ValueAnimator bounceAnimator;
    public ValueAnimator filterAnimator;
    public ValueAnimator offsetAnimator;

    public float startX;
    public float startY;
    public float endY;
    public Timer timer3 = new Timer();
    public float offsetX;
    public float offsetY;
    public float scrollX;
    public float scrollY;
    public float scale;
    public float progress;
    public float fadeLevel;
    // number of pieces still running the drift-out started by startDrift()
    public int groupInAnimationIsRunned;
    // number of pieces still running the spin-in started by startCircleSpin()
    public int groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned;

    public float chained;

    public float alphaA;
    public float animY;
    public ValueAnimator fadeAnimator;
    public ValueAnimator secondFadeAnimator;

    public float targetProgress;
    public Timer secondaryTimer = new Timer();
    public float posZ;
    public boolean done;
    public boolean visible;
    public float fadeIn;
    public float fadeOut;
    public float shake;
    public float bounce;
    public float glow;
    public float waveOffset;
    public int stepCount;
    public ValueAnimator scaleAnimator;
    public ValueAnimator offsetYAnimator;

    public float amplitude;
    public float overlayAlpha;
    public boolean stopped;
    public float phase;
    public float pulseLevel;
    public ValueAnimator pauseAnimator;
    public ValueAnimator unpauseAnimator;
    public ValueAnimator propertyAnimator;
    public ValueAnimator overlayAnimator;

    public Timer secondTimer = new Timer();
    public float fadeProgress;
    public float slideProgress;
    public float introProgress;
    public float pulse;
    public boolean outroPlaying;
    public float tiltX;
    public float tiltY;
    public float shakeX;
    public float shakeY;
    public float bannerAlpha;
    public float bannerOffset;
    public float titleAlpha;
    public float titleOffset;
    public DecelerateInterpolator introInterpolator;
    public DecelerateInterpolator outroInterpolator;
    public ValueAnimator introAnimator;

    public ValueAnimator animator;

    public float bounceOffset;

    public float last;

    public float currentScaleY;
    public float wavePhase;
    public float phaseOffset;

    public int stepIndex;

    public BlockAnimator() {
        random = new Random();
        timer = new Timer();
        delayTimer = new Timer();
        baseScale = 0.0004f;
        baseRotation = 1.0f;
        baseAngle = 0.55f;
        marginY = -0.55f;
        baseScale2 = 0.4f;
        arcRadius = -0.13f;
        arcRadius2 = -0.16f;
        currentScaleX = baseScale2;
        rotation = arcRadius;
        speed = arcRadius2;
        timeScale = 1.0f;
        bounceScale = 1.6f;
        posY = 2.0f;
        lastX = 2.0f;
        bPhase = 2.0f;
        alphaLevel = 2.0f;
        bounceLimit = 1.07f;
        secondBounceLimit = bounceLimit;
        bounceBase = 1.0f;
        amplitudeBase = 0.031f;
        endX = 0.005f;
        maxRadius = 0.01f;
        baseAlpha = 1.0f;
        fadeAlpha = 1.0f;
        pivotY = 1.0f;
        dropDistance = 0.42f;
        decelerateStrong = new DecelerateInterpolator(5.0f);
        scrollInterpolator = new DecelerateInterpolator(4.0f);
        introInterpolator = new DecelerateInterpolator(1.0f);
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

        currentScaleXAnimator = new ValueAnimator();
        currentScaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentScaleX = (float) currentScaleXAnimator.getAnimatedValue();
            }
        });
        currentScaleXAnimator.setEvaluator(new FloatEvaluator());
        currentScaleXAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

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

        baseYAnimator = new ValueAnimator();
        baseYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                baseY = (float) baseYAnimator.getAnimatedValue();
            }
        });
        baseYAnimator.setEvaluator(new FloatEvaluator());
        baseYAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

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

        dragXAnimator = new ValueAnimator();
        dragXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dragX = (float) dragXAnimator.getAnimatedValue();
            }
        });
        dragXAnimator.setEvaluator(new FloatEvaluator());
        dragXAnimator.setInterpolator(new DecelerateInterpolator(2.5f));

        dragYAnimator = new ValueAnimator();
        dragYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dragY = (float) dragYAnimator.getAnimatedValue();
            }
        });
        dragYAnimator.setEvaluator(new FloatEvaluator());
        dragYAnimator.setInterpolator(new DecelerateInterpolator(5.0f));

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
                        // spinTurns is lowered by one on every repeat, so 360 * spinTurns carries
                        // the whole turns the sweep has run. Example: a sweep of 0 to -360 at its
                        // third pass with spinTurns at -2 gives -180 + (-720) for a halfway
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

        pivotYAnimator = new ValueAnimator();
        pivotYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pivotY = (float) pivotYAnimator.getAnimatedValue();
            }
        });
        pivotYAnimator.setEvaluator(new FloatEvaluator());
        pivotYAnimator.setInterpolator(new DecelerateInterpolator(1.0f));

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
                musicPlayerVolume = musicFade * musicVolume;
                // The fade factor scales the music volume on both channels, so musicVolume sets
                // the ceiling. Example: musicFade 0.5 with musicVolume 0.8 gives 0.4 per channel.
                // This call runs on the animator's thread for every frame.
                MainActivity.musicPlayer.setVolume(musicFade * musicVolume, musicFade * musicVolume);
            }
        });
        musicFadeAnimator.setEvaluator(new FloatEvaluator());
        musicFadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        introAnimator = new ValueAnimator();
        introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                introProgress = (float) introAnimator.getAnimatedValue();
            }
        });
        introAnimator.setEvaluator(new FloatEvaluator());
    }

    /**
     * Starts the intro motion. The first block runs on Game.UiHandler and the board squash and
     * stretch run on Game.boardHandler. Each set of animators is configured and started on the
     * looper of the handler that owns it.
     */
    public void playIntroMotion() {
        Game.uiHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // In the full intro, flashAnimator and alphaAnimator3 wait 320 ms, so they
                        // begin after most of the 640 ms baseY move. In the quick intro everything
                        // starts at once except a 30 ms delay on baseY, and the flash runs longer
                        // at 850 ms.
                        if (!Game.introSkipped) {
                            // Each animator starts from its field's current value. If the intro is
                            // replayed while a previous run is still going, it continues from
                            // where that run left off instead of jumping.
                            baseYAnimator.setFloatValues(BlockAnimator.this.baseY, 0.1F);
                            baseYAnimator.setDuration(640);
                            baseYAnimator.setStartDelay(0);
                            // This replaces the DecelerateInterpolator set in the constructor. It
                            // stays in effect for any later start of this animator unless it is
                            // set again.
                            baseYAnimator.setInterpolator(new AccelerateInterpolator());
                            baseYAnimator.start();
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
                            baseYAnimator.setFloatValues(BlockAnimator.this.baseY, 0.1F);
                            baseYAnimator.setDuration(320);
                            baseYAnimator.setStartDelay(30);
                            baseYAnimator.setInterpolator(new AccelerateInterpolator());
                            baseYAnimator.start();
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
                        GameRenderer.boardSprite.squashAnimator.setFloatValues(1.0f, 0.985f);
                        // nextInt(400) + 800 gives a duration from 800 to 1199 ms. The squash and
                        // stretch draw their durations separately, so they usually drift out of
                        // step.
                        GameRenderer.boardSprite.squashAnimator.setDuration(Game.Engine.random.nextInt(400) + 800);
                        GameRenderer.boardSprite.squashAnimator.setStartDelay(0);
                        // CycleInterpolator(2) swings the value through two full sine cycles and
                        // back to the start. Example: the squash goes 1.0 → 0.985 → 1.0, then dips
                        // below 1.0 toward 1.015, twice over, and ends at 1.0. The board's scale
                        // is unchanged once the animation finishes.
                        GameRenderer.boardSprite.squashAnimator.setInterpolator(new CycleInterpolator(2.0f));
                        GameRenderer.boardSprite.squashAnimator.start();
                        // The stretch mirrors the squash at 1.015 against 0.985, an offset of
                        // about 1.5% either way from 1.0.
                        GameRenderer.boardSprite.stretchAnimator.setFloatValues(1.0f, 1.015f);
                        GameRenderer.boardSprite.stretchAnimator.setDuration(Game.Engine.random.nextInt(400) + 800);
                        GameRenderer.boardSprite.stretchAnimator.setStartDelay(0);
                        GameRenderer.boardSprite.stretchAnimator.setInterpolator(new CycleInterpolator(2.0f));
                        GameRenderer.boardSprite.stretchAnimator.start();
                    }
                });
    }

    /*
     * Drives the per-block animations for enter, fade-out, move and hit, plus scale pulses and a frame
     * blink. The work is posted to three handlers (board, bottom and ui), so the order between blocks
     * on different handlers is not fixed. Only blocks on the same handler run in the order they were
     * posted.
     */

    /**
     * Plays a 1200 ms flash and tint swing that comes back to where it started. Then, after 1200
     * ms, it nudges fadeAnimator3 again and plays a second sound.
     */
    public void playEnter(final BallGroup group) {
        Game.boardHandler.post(new Runnable() {
            @Override
            public void run() {
                // With repeat count 1 the three-value path plays twice, so the flash runs from
                // alpha down to -0.2805 and back, two times. That is 2400 ms in all, and it ends
                // at the starting alpha.
                flashAnimator.setFloatValues(alpha, -0.2805f, alpha);
                flashAnimator.setDuration(1200);
                flashAnimator.setStartDelay(0);
                flashAnimator.setInterpolator(new DecelerateInterpolator(2));
                flashAnimator.setRepeatCount(1);
                flashAnimator.start();

                alphaAnimator3.setFloatValues(baseX, 0.33333334f, baseX);
                alphaAnimator3.setDuration(1200);
                alphaAnimator3.setStartDelay(0);
                alphaAnimator3.setInterpolator(new DecelerateInterpolator(2));
                alphaAnimator3.setRepeatCount(1);
                alphaAnimator3.start();
            }
        });
        // The loop stops at the first ball whose tint or animators are null. Balls after it keep
        // whatever animation they already had.
        Game.blockHandler.post(new Runnable() {
            @Override
            public void run() {
                int i;
                try {
                    for (i = 0; i < group.balls.size(); i++) {
                        // Each channel is cancelled before it is reassigned so the new values
                        // start from the current rgb value.
                        group.balls.get(i).tint.redAnimator.cancel();
                        group.balls.get(i).tint.greenAnimator.cancel();
                        group.balls.get(i).tint.blueAnimator.cancel();

                        // Each channel goes from its own value out to the palette target and back.
                        // With repeat count 1 it does this twice and ends unchanged.
                        group.balls.get(i).tint.redAnimator.setFloatValues(group.balls.get(i).tint.rgb[0], Game.palette.targets[0], group.balls.get(i).tint.rgb[0]);
                        group.balls.get(i).tint.redAnimator.setDuration(1200);
                        group.balls.get(i).tint.redAnimator.setStartDelay(0);
                        group.balls.get(i).tint.redAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.redAnimator.setRepeatCount(1);
                        group.balls.get(i).tint.redAnimator.start();

                        group.balls.get(i).tint.greenAnimator.setFloatValues(group.balls.get(i).tint.rgb[1], Game.palette.targets[1], group.balls.get(i).tint.rgb[1]);
                        group.balls.get(i).tint.greenAnimator.setDuration(1200);
                        group.balls.get(i).tint.greenAnimator.setStartDelay(0);
                        group.balls.get(i).tint.greenAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.greenAnimator.setRepeatCount(1);
                        group.balls.get(i).tint.greenAnimator.start();

                        group.balls.get(i).tint.blueAnimator.setFloatValues(group.balls.get(i).tint.rgb[2], Game.palette.targets[2], group.balls.get(i).tint.rgb[2]);
                        group.balls.get(i).tint.blueAnimator.setDuration(1200);
                        group.balls.get(i).tint.blueAnimator.setStartDelay(0);
                        group.balls.get(i).tint.blueAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.blueAnimator.setRepeatCount(1);
                        group.balls.get(i).tint.blueAnimator.start();
                    }
                } catch (NullPointerException npe) {

                }
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // CycleInterpolator(8) over 2400 ms gives 8 sine cycles of 300 ms each. The X
                // scale swings between 0.975 and 1.025 around 1, and the Y scale swings the other
                // way, so the title wobbles.
                GameRenderer.title.titleScaleX.setFloatValues(1, 0.975f);
                GameRenderer.title.titleScaleX.setDuration(1200 * 2);
                GameRenderer.title.titleScaleX.setStartDelay(0);
                GameRenderer.title.titleScaleX.setInterpolator(new CycleInterpolator(8));
                GameRenderer.title.titleScaleX.start();

                GameRenderer.title.titleScaleY.setFloatValues(1, 1.025f);
                GameRenderer.title.titleScaleY.setDuration(1200 * 2);
                GameRenderer.title.titleScaleY.setStartDelay(0);
                GameRenderer.title.titleScaleY.setInterpolator(new CycleInterpolator(8));
                GameRenderer.title.titleScaleY.start();
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mainAnimator.isRunning()) {
                    mainAnimator.cancel();
                }

                // Starts from the current alphaMain, dips to 0.75 and ends at 1. With repeat count
                // 1 the second pass starts again from alphaMain.
                mainAnimator.setFloatValues(alphaMain, 0.75f, 1);
                mainAnimator.setDuration(1200);
                mainAnimator.setStartDelay(0);
                mainAnimator.setInterpolator(new DecelerateInterpolator(2));
                mainAnimator.setRepeatCount(1);
                mainAnimator.start();
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // flipAAltAnimator is stopped so it does not drive the same value while
                // fadeAnimator3 runs.
                if (flipAAltAnimator.isRunning()) {
                    flipAAltAnimator.cancel();
                }

                if (fadeAnimator3.isRunning()) {
                    fadeAnimator3.cancel();
                }

                // random.nextInt(1) always returns 0, so the target is baseAlpha + 0.031 * 2 =
                // baseAlpha + 0.062. The change runs for 400 ms after a 100 ms delay.
                fadeAnimator3.setFloatValues(baseAlpha, baseAlpha + amplitudeBase * (2.0f + random.nextInt(1)));
                fadeAnimator3.setDuration(400);
                fadeAnimator3.setStartDelay(100);
                fadeAnimator3.start();
            }
        });
        // Fires once the 1200 ms enter effect has passed and repeats the same alpha nudge on the
        // ui thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flipAAltAnimator.isRunning()) {
                            flipAAltAnimator.cancel();
                        }

                        if (fadeAnimator3.isRunning()) {
                            fadeAnimator3.cancel();
                        }

                        fadeAnimator3.setFloatValues(baseAlpha, baseAlpha + amplitudeBase * (2.0f + random.nextInt(1)));
                        fadeAnimator3.setDuration(400);
                        fadeAnimator3.setStartDelay(100);
                        fadeAnimator3.start();
                    }
                });
            }
        }, 1200);

        // Game.gamePaused is read when playEnter is called. The delayed sound below reads it again
        // when the timer fires, so pausing in between silences only the second sound.
        if (!Game.gamePaused) {
            MainActivity.playSound(MainActivity.soundIds[30], 200, 0.5f, 0.5f);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!Game.gamePaused) {
                    MainActivity.playSound(MainActivity.soundIds[31], 200, 0.5f, 0.5f);
                }
            }
        }, 1200);
    }

    /**
     * A single 900 ms pass. The tints move through the palette target and end on the group's own
     * colour. Repeat count 0 clears any repeat left on these animators by playEnter.
     */
    public void playFadeOut(final BallGroup group) {
        MainActivity.playSound(MainActivity.soundIds[27], 0, 0.3f, 0.3f);

        Game.boardHandler.post(new Runnable() {
            @Override
            public void run() {
                // Goes from speed, rises by 0.05, then ends at -0.16.
                bounceAnimator4.setFloatValues(speed, speed + 5.0f / 100.0f, arcRadius2);
                bounceAnimator4.setDuration(900);
                bounceAnimator4.setStartDelay(0);
                bounceAnimator4.setInterpolator(new DecelerateInterpolator(2));
                bounceAnimator4.start();
            }
        });
        Game.blockHandler.post(new Runnable() {
            @Override
            public void run() {
                int i;
                try {
                    for (i = 0; i < group.balls.size(); i++) {
                        group.balls.get(i).tint.redAnimator.cancel();
                        group.balls.get(i).tint.greenAnimator.cancel();
                        group.balls.get(i).tint.blueAnimator.cancel();

                        // Unlike playEnter, this ends on group.color rather than coming back to
                        // the ball's starting rgb.
                        group.balls.get(i).tint.redAnimator.setFloatValues(group.balls.get(i).tint.rgb[0], Game.palette.targets[0], group.color[0]);
                        group.balls.get(i).tint.redAnimator.setDuration(900);
                        group.balls.get(i).tint.redAnimator.setStartDelay(0);
                        group.balls.get(i).tint.redAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.redAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.redAnimator.start();

                        group.balls.get(i).tint.greenAnimator.setFloatValues(group.balls.get(i).tint.rgb[1], Game.palette.targets[1], group.color[1]);
                        group.balls.get(i).tint.greenAnimator.setDuration(900);
                        group.balls.get(i).tint.greenAnimator.setStartDelay(0);
                        group.balls.get(i).tint.greenAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.greenAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.greenAnimator.start();

                        group.balls.get(i).tint.blueAnimator.setFloatValues(group.balls.get(i).tint.rgb[2], Game.palette.targets[2], group.color[2]);
                        group.balls.get(i).tint.blueAnimator.setDuration(900);
                        group.balls.get(i).tint.blueAnimator.setStartDelay(0);
                        group.balls.get(i).tint.blueAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.blueAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.blueAnimator.start();
                    }
                } catch (NullPointerException npe) {

                }
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // CycleInterpolator(2) over 1200 ms gives two 600 ms wobbles, with the same ±0.025
                // range as in playEnter.
                GameRenderer.title.titleScaleX.setFloatValues(1, 0.975f);
                GameRenderer.title.titleScaleX.setDuration(1200);
                GameRenderer.title.titleScaleX.setStartDelay(0);
                GameRenderer.title.titleScaleX.setInterpolator(new CycleInterpolator(2));
                GameRenderer.title.titleScaleX.start();

                GameRenderer.title.titleScaleY.setFloatValues(1, 1.025f);
                GameRenderer.title.titleScaleY.setDuration(1200);
                GameRenderer.title.titleScaleY.setStartDelay(0);
                GameRenderer.title.titleScaleY.setInterpolator(new CycleInterpolator(2));
                GameRenderer.title.titleScaleY.start();
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mainAnimator.isRunning()) {
                    mainAnimator.cancel();
                }

                // Repeat count is set to 0 here to undo the repeat count of 1 that playEnter may
                // have left on mainAnimator.
                mainAnimator.setFloatValues(alphaMain, 0.9f, 1);
                mainAnimator.setDuration(900);
                mainAnimator.setStartDelay(0);
                mainAnimator.setInterpolator(new DecelerateInterpolator(2));
                mainAnimator.setRepeatCount(0);
                mainAnimator.start();
            }
        });
    }

    /**
     * Moves each ball's arc ends to the next row offsets. Each end first overshoots by half the
     * row gap and then settles.
     */
    public void playMove(final BallGroup group) {
        MainActivity.playSound(MainActivity.soundIds[27], 0, 0.3f, 0.3f);
        Game.boardHandler.post(new Runnable() {
            @Override
            public void run() {
                // This loop has no NullPointerException guard, unlike the tint loops.
                for (int i = 0; i < group.balls.size(); i++) {
                    if (group.balls.get(i).startPulseAnimator.isRunning()) {
                        group.balls.get(i).startPulseAnimator.cancel();
                    }

                    if (group.balls.get(i).endPulseAnimator.isRunning()) {
                        group.balls.get(i).endPulseAnimator.cancel();
                    }

                    // Indexing offsets[row + 2] below requires row + 2 to be a valid index for
                    // every ball. Example: with offsets[row] = 10 and offsets[row + 1] = 20, the
                    // start goes from arcStart to arcStart + 5, then to 10.
                    group.balls.get(i).startPulseAnimator.setFloatValues(group.balls.get(i).arcStart, group.balls.get(i).arcStart + (Constants.BoardGeometry.offsets[group.balls.get(i).row + 1] - Constants.BoardGeometry.offsets[group.balls.get(i).row]) * 0.5f, Constants.BoardGeometry.offsets[group.balls.get(i).row]);
                    group.balls.get(i).startPulseAnimator.setDuration(900);
                    group.balls.get(i).startPulseAnimator.setStartDelay(0);
                    group.balls.get(i).startPulseAnimator.setInterpolator(new DecelerateInterpolator(2));
                    group.balls.get(i).startPulseAnimator.start();

                    // The same pattern one row further: from arcEnd, overshoot by half the gap
                    // between row + 1 and row + 2, then end on offsets[row + 1].
                    group.balls.get(i).endPulseAnimator.setFloatValues(group.balls.get(i).arcEnd, group.balls.get(i).arcEnd + (Constants.BoardGeometry.offsets[group.balls.get(i).row + 2] - Constants.BoardGeometry.offsets[group.balls.get(i).row + 1]) * 0.5f, Constants.BoardGeometry.offsets[group.balls.get(i).row + 1]);
                    group.balls.get(i).endPulseAnimator.setDuration(900);
                    group.balls.get(i).endPulseAnimator.setStartDelay(0);
                    group.balls.get(i).endPulseAnimator.setInterpolator(new DecelerateInterpolator(2));
                    group.balls.get(i).endPulseAnimator.start();
                }
            }
        });
        Game.blockHandler.post(new Runnable() {
            @Override
            public void run() {
                int i;
                try {
                    for (i = 0; i < group.balls.size(); i++) {
                        group.balls.get(i).tint.redAnimator.cancel();
                        group.balls.get(i).tint.greenAnimator.cancel();
                        group.balls.get(i).tint.blueAnimator.cancel();

                        group.balls.get(i).tint.redAnimator.setFloatValues(group.balls.get(i).tint.rgb[0], Game.palette.targets[0], group.color[0]);
                        group.balls.get(i).tint.redAnimator.setDuration(900);
                        group.balls.get(i).tint.redAnimator.setStartDelay(0);
                        group.balls.get(i).tint.redAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.redAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.redAnimator.start();

                        group.balls.get(i).tint.greenAnimator.setFloatValues(group.balls.get(i).tint.rgb[1], Game.palette.targets[1], group.color[1]);
                        group.balls.get(i).tint.greenAnimator.setDuration(900);
                        group.balls.get(i).tint.greenAnimator.setStartDelay(0);
                        group.balls.get(i).tint.greenAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.greenAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.greenAnimator.start();

                        group.balls.get(i).tint.blueAnimator.setFloatValues(group.balls.get(i).tint.rgb[2], Game.palette.targets[2], group.color[2]);
                        group.balls.get(i).tint.blueAnimator.setDuration(900);
                        group.balls.get(i).tint.blueAnimator.setStartDelay(0);
                        group.balls.get(i).tint.blueAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.blueAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.blueAnimator.start();
                    }
                } catch (NullPointerException npe) {

                }
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                GameRenderer.title.titleScaleX.setFloatValues(1, 0.975f);
                GameRenderer.title.titleScaleX.setDuration(1200);
                GameRenderer.title.titleScaleX.setStartDelay(0);
                GameRenderer.title.titleScaleX.setInterpolator(new CycleInterpolator(2));
                GameRenderer.title.titleScaleX.start();

                GameRenderer.title.titleScaleY.setFloatValues(1, 1.025f);
                GameRenderer.title.titleScaleY.setDuration(1200);
                GameRenderer.title.titleScaleY.setStartDelay(0);
                GameRenderer.title.titleScaleY.setInterpolator(new CycleInterpolator(2));
                GameRenderer.title.titleScaleY.start();
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mainAnimator.isRunning()) {
                    mainAnimator.cancel();
                }

                mainAnimator.setFloatValues(alphaMain, 0.9f, 1);
                mainAnimator.setDuration(900);
                mainAnimator.setStartDelay(0);
                mainAnimator.setInterpolator(new DecelerateInterpolator(2));
                mainAnimator.setRepeatCount(0);
                mainAnimator.start();
            }
        });
    }

    /**
     * A short one-way hit effect. Nothing returns to its starting value, so the block stays at the
     * reached values until another call animates it.
     */
    public void bouncePiece(final BallGroup group) {
        Game.boardHandler.post(new Runnable() {
            @Override
            public void run() {
                // DecelerateInterpolator(0.5) eases out more gently than the factor of 2 used
                // elsewhere, over 700 ms. Repeat count 0 clears any repeat left by playEnter.
                flashAnimator.setFloatValues(alpha, -0.55f);
                flashAnimator.setDuration(700);
                flashAnimator.setStartDelay(0);
                flashAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                flashAnimator.setRepeatCount(0);
                flashAnimator.start();

                alphaAnimator3.setFloatValues(baseX, 0.1f);
                alphaAnimator3.setDuration(700);
                alphaAnimator3.setStartDelay(0);
                alphaAnimator3.setInterpolator(new DecelerateInterpolator(0.5f));
                alphaAnimator3.setRepeatCount(0);
                alphaAnimator3.start();
            }
        });
        Game.blockHandler.post(new Runnable() {
            @Override
            public void run() {
                int i;
                try {
                    for (i = 0; i < group.balls.size(); i++) {
                        group.balls.get(i).tint.redAnimator.cancel();
                        group.balls.get(i).tint.greenAnimator.cancel();
                        group.balls.get(i).tint.blueAnimator.cancel();

                        // The tints move to the palette target in 300 ms and stay there, with no
                        // return value.
                        group.balls.get(i).tint.redAnimator.setFloatValues(group.balls.get(i).tint.rgb[0], Game.palette.targets[0]);
                        group.balls.get(i).tint.redAnimator.setDuration(300);
                        group.balls.get(i).tint.redAnimator.setStartDelay(0);
                        group.balls.get(i).tint.redAnimator.setInterpolator(new DecelerateInterpolator(1));
                        group.balls.get(i).tint.redAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.redAnimator.start();

                        group.balls.get(i).tint.greenAnimator.setFloatValues(group.balls.get(i).tint.rgb[1], Game.palette.targets[1]);
                        group.balls.get(i).tint.greenAnimator.setDuration(300);
                        group.balls.get(i).tint.greenAnimator.setStartDelay(0);
                        group.balls.get(i).tint.greenAnimator.setInterpolator(new DecelerateInterpolator(1));
                        group.balls.get(i).tint.greenAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.greenAnimator.start();

                        group.balls.get(i).tint.blueAnimator.setFloatValues(group.balls.get(i).tint.rgb[2], Game.palette.targets[2]);
                        group.balls.get(i).tint.blueAnimator.setDuration(300);
                        group.balls.get(i).tint.blueAnimator.setStartDelay(0);
                        group.balls.get(i).tint.blueAnimator.setInterpolator(new DecelerateInterpolator(1));
                        group.balls.get(i).tint.blueAnimator.setRepeatCount(0);
                        group.balls.get(i).tint.blueAnimator.start();
                    }
                } catch (NullPointerException npe) {

                }
            }
        });
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                GameRenderer.title.titleScaleX.setFloatValues(1, 0.975f);
                // 1200 / 2 = 600 ms with 2 cycles gives a quicker 300 ms wobble.
                GameRenderer.title.titleScaleX.setDuration(1200 / 2);
                GameRenderer.title.titleScaleX.setStartDelay(0);
                GameRenderer.title.titleScaleX.setInterpolator(new CycleInterpolator(2));
                GameRenderer.title.titleScaleX.start();

                GameRenderer.title.titleScaleY.setFloatValues(1, 1.025f);
                GameRenderer.title.titleScaleY.setDuration(1200 / 2);
                GameRenderer.title.titleScaleY.setStartDelay(0);
                GameRenderer.title.titleScaleY.setInterpolator(new CycleInterpolator(2));
                GameRenderer.title.titleScaleY.start();
            }
        });
        // This sound plays even when Game.gamePaused is set, unlike the sounds in playEnter.
        MainActivity.playSound(MainActivity.soundIds[32], 200, 0.5f, 0.5f);
    }

    public void fadeOutDrag() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both values fade to 0 over one second, starting from dragX and dragY
                // respectively.
                dragXAnimator.setFloatValues(dragX, 0);
                dragXAnimator.setDuration(1000);
                dragXAnimator.start();
                dragYAnimator.setFloatValues(dragY, 0);
                dragYAnimator.setDuration(1000);
                dragYAnimator.start();
            }
        });
    }

    /**
     * All the pulse methods start from bounceScale and share pulseAnimator. A later call replaces
     * the earlier one's values and interpolator.
     */
    public void shrink() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shrinks to 0.8 over 900 ms.
                pulseAnimator.setFloatValues(bounceScale, 0.8f);
                pulseAnimator.setDuration(900);
                pulseAnimator.setInterpolator(decelerateStrong);
                pulseAnimator.start();
            }
        });
    }

    public void bounceBig() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // OvershootInterpolator(3) passes 1.3 and then comes back to it. This is unlike
                // overshootScale, which reaches the same 1.3 with the shared deceleration.
                pulseAnimator.setFloatValues(bounceScale, 1.3f);
                pulseAnimator.setDuration(1000);
                pulseAnimator.setInterpolator(new OvershootInterpolator(3));
                pulseAnimator.start();
            }
        });
    }

    public void settle() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returns to scale 1.0 over 1000 ms.
                pulseAnimator.setFloatValues(bounceScale, 1.0f);
                pulseAnimator.setDuration(1000);
                pulseAnimator.setInterpolator(decelerateStrong);
                pulseAnimator.start();
            }
        });
    }

    public void bump() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Grows to 1.1 over 1000 ms.
                pulseAnimator.setFloatValues(bounceScale, 1.1f);
                pulseAnimator.setDuration(1000);
                pulseAnimator.setInterpolator(decelerateStrong);
                pulseAnimator.start();
            }
        });
    }

    public void resetScale() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same target and timing as settle.
                pulseAnimator.setFloatValues(bounceScale, 1);
                pulseAnimator.setDuration(1000);
                pulseAnimator.setInterpolator(decelerateStrong);
                pulseAnimator.start();
            }
        });
    }

    public void overshootScale() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same end value as bounceBig, but with decelerateStrong, so it does not pass the
                // target.
                pulseAnimator.setFloatValues(bounceScale, 1.3f);
                pulseAnimator.setDuration(1000);
                pulseAnimator.setInterpolator(decelerateStrong);
                pulseAnimator.start();
            }
        });
    }

    public void flashBlink() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelled first so the new path starts from the frame's current alpha in
                // color[3].
                if (GameRenderer.shapeFrame.frameState.colorAnimator.isRunning()) {
                    GameRenderer.shapeFrame.frameState.colorAnimator.cancel();
                }

                // raise the frame alpha toward 1 by the palette intensity, kept within [0, 1]
                float blinkTarget = GameRenderer.shapeFrame.frameState.color[3] + Game.palette.intensity * (1 - GameRenderer.shapeFrame.frameState.color[3]);
                // Clamping keeps the target in [0, 1] even when intensity is negative or above 1.
                if (blinkTarget > 1f) {
                    blinkTarget = 1f;
                }

                if (blinkTarget < 0f) {
                    blinkTarget = 0f;
                }

                // Rises to the target, holds there across the two middle keyframes, then drops to
                // 0. Example: color[3] = 0.2 and intensity = 0.5 give a target of 0.2 + 0.5 * 0.8
                // = 0.6.
                GameRenderer.shapeFrame.frameState.colorAnimator.setFloatValues(GameRenderer.shapeFrame.frameState.color[3], blinkTarget, blinkTarget, blinkTarget, 0);
                // 2000 * 2 * 2 = 8000 ms. DecelerateInterpolator(7) puts most of the change near
                // the start, so the rise is quick and the fall to 0 is slow.
                GameRenderer.shapeFrame.frameState.colorAnimator.setDuration(2000 * 2 * 2);
                GameRenderer.shapeFrame.frameState.colorAnimator.setStartDelay(0);
                GameRenderer.shapeFrame.frameState.colorAnimator.setInterpolator(new DecelerateInterpolator(3.5f * 2));
                GameRenderer.shapeFrame.frameState.colorAnimator.start();
            }
        });
    }


    /**
     * Runs the same first stage as playTransition, but the second stage always starts at 400 ms
     * and runs 1300 ms. The final state is committed at 1800 ms, 100 ms after the 1700 ms the
     * animations need.
     */
    public void playIntroTransition() {
        // Animators are configured and started inside a Runnable posted to the UI handler, because
        // ValueAnimator expects a thread with a Looper and this method may be called from
        // elsewhere.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                paused2 = true;
                fadeAnimator4.setFloatValues(0f, 1f);
                fadeAnimator4.setDuration(800);
                fadeAnimator4.setStartDelay(0);
                fadeAnimator4.setInterpolator(new DecelerateInterpolator(3f));
                fadeAnimator4.start();
                bounceAnimator5.setFloatValues(GameRenderer.levelBanner.height, 0f);
                bounceAnimator5.setDuration(800);
                bounceAnimator5.setStartDelay(0);
                bounceAnimator5.setInterpolator(new DecelerateInterpolator(3f));
                bounceAnimator5.start();
                alphaAnimator.setFloatValues(GameRenderer.levelBanner.angle, 0f);
                alphaAnimator.setDuration(800);
                alphaAnimator.setStartDelay(0);
                alphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                alphaAnimator.start();
                // Timer tasks run on the engine's timer thread, not the UI thread. Fields written
                // there, such as paused, are plain non-volatile fields.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        paused = false;
                    }
                }, 400);
                // A 1 ms animator from 1 to 1 does no visible change. It only gives an update or
                // end callback at the moment the delay expires.
                delayAnimator.setFloatValues(1f, 1f);
                delayAnimator.setDuration(1);
                delayAnimator.setStartDelay(400);
                delayAnimator.setInterpolator(new DecelerateInterpolator(3f));
                delayAnimator.start();
                // The glow starts at the negated menu offset. With offset 0.3 it goes from -0.3 to
                // 0.
                float bannerStart = -GameRenderer.levelBanner.height;
                glowAnimator.setFloatValues(bannerStart, 0f);
                glowAnimator.setDuration(1300);
                glowAnimator.setStartDelay(400);
                glowAnimator.setInterpolator(new DecelerateInterpolator(1f));
                glowAnimator.start();
                bounceAnimator2.setFloatValues(-0.59f, 0f);
                bounceAnimator2.setDuration(1300);
                bounceAnimator2.setStartDelay(400);
                bounceAnimator2.setInterpolator(new DecelerateInterpolator(4f));
                bounceAnimator2.start();
                // Commits the final values after the staged animators finish. It must run after
                // 1700 ms (400 + 1300), or it would land before the second stage ends.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        posX = 0;
                        posY = 2;
                        lastX = 2;
                        lastY = 0;
                        bPhase = 2;
                        alphaLevel = 2;
                        GameRenderer.levelBanner.active = false;
                        GameRenderer.introFinished = true;
                    }
                }, 1800);
            }
        });
    }

    /**
     * Starts the two-stage transition on the UI thread. Stage one fades and eases the menu back
     * over 800 ms, and stage two starts after a delay chosen by id. The sound and music calls run
     * on the calling thread, so they may fire before the posted animations begin.
     */
    public void playTransition(final int id) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                fadeAnimator4.setFloatValues(0f, 1f);
                fadeAnimator4.setDuration(800);
                fadeAnimator4.setStartDelay(0);
                fadeAnimator4.setInterpolator(new DecelerateInterpolator(3f));
                fadeAnimator4.start();
                bounceAnimator5.setFloatValues(GameRenderer.levelBanner.height, 0f);
                bounceAnimator5.setDuration(800);
                bounceAnimator5.setStartDelay(0);
                bounceAnimator5.setInterpolator(new DecelerateInterpolator(3f));
                bounceAnimator5.start();
                alphaAnimator.setFloatValues(GameRenderer.levelBanner.angle, 0f);
                alphaAnimator.setDuration(800);
                alphaAnimator.setStartDelay(0);
                alphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                alphaAnimator.start();
                // The second stage starts after a delay that depends on the transition kind.
                long delay = 800;
                if (id == 1) {
                    delay = 6500;
                } else if (id == 2) {
                    delay = 450;
                } else if (id == 3) {
                    delay = 1700;
                }
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        paused = false;
                    }
                }, delay);
                delayAnimator.setFloatValues(1f, 1f);
                delayAnimator.setDuration(1);
                delayAnimator.setStartDelay(delay);
                delayAnimator.setInterpolator(new DecelerateInterpolator(3f));
                delayAnimator.start();
                float bannerStart = -GameRenderer.levelBanner.height;
                glowAnimator.setFloatValues(bannerStart, 0f);
                glowAnimator.setDuration(1200);
                glowAnimator.setStartDelay(delay);
                glowAnimator.setInterpolator(new DecelerateInterpolator(1f));
                glowAnimator.start();
                bounceAnimator2.setFloatValues(-0.59f, 0f);
                bounceAnimator2.setDuration(1200);
                bounceAnimator2.setStartDelay(delay);
                bounceAnimator2.setInterpolator(new DecelerateInterpolator(3f));
                bounceAnimator2.start();
                // Fires at delay + 1300, which is 100 ms after the 1200 ms second stage ends. With
                // id 1 that is 7800 ms.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        posX = 0;
                        posY = 2;
                        lastX = 2;
                        lastY = 0;
                        bPhase = 2;
                        alphaLevel = 2;
                        paused2 = false;
                        GameRenderer.levelBanner.active = false;
                        // The label is only replaced when it differs, so an equal string is left
                        // as it is.
                        if (!GameRenderer.stateLabel.text.equals("Pause")){
                            GameRenderer.stateLabel.text = "Pause";
                        }
                    }
                }, delay + 1300);
            }
        });
        MainActivity.playSound(MainActivity.soundIds[33], 0L, 1f, 1f);
        MainActivity.resumeMusic();
    }

    /*
     * Runs the level intro sequence: it hides the HUD, pulses the remaining pieces, plays particle
     * streams and title text, then brings the HUD back. Almost every step is an animator or a delayed
     * task posted to another thread, so the order and timings below carry the sequence.
     */

    /**
     * Blocks its calling thread twice: on introLock and then on transitionLock. The work it posts
     * to uiHandler and cameraHandler runs only after those threads pick it up. Calling this from
     * one of those handler threads would stall the tasks it posts.
     */
    public void runLevelIntro()
    {
        // The board is unlocked and the intro/reset state is prepared before the state is saved,
        // so the save sees the reset board.
        Game.board.swapRequested = false;
        beginIntroOrReset();
        // Level 0 is never saved here; only later levels set saveLevel and write state.
        if(Game.player.level > 0)
        {
            Game.saveLevel = true;
            Game.saveLevelState();
        }
        // Input stays blocked from here until the 10000 ms task below clears it. transitionActive
        // stays set until the 20000 ms task clears it.
        GameRenderer.inputLocked = true;
        GameRenderer.transitionActive = true;
        // Running animators are cancelled before startIntro, so they do not keep writing values
        // while the intro sets things up.
        cancelAnimators(0L);
        startIntro();
        // Waits only when the intro is still loading. If introVisible is already false, playIntro
        // follows at once. The check is repeated under introLock, and playIntro clears
        // introVisible before it notifies. An interrupt is only logged, and the sequence continues.
        if(GameRenderer.introVisible)
        {
            try //wait until the intro has finished loading
            {
                synchronized (Game.introLock)
                {
                    while (GameRenderer.introVisible) Game.introLock.wait();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        playIntro();


        Game.uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The scroll is started only if it is idle, so a scroll already in flight is not
                // restarted. Each run moves the value 17 units down from activeCount, for example from
                // 40 to 23 over 5450 ms.
                if (!scrollAnimator.isRunning())
                {
                    scrollAnimator.setFloatValues(BlockAnimator.this.activeCount, BlockAnimator.this.activeCount - 17);
                    scrollAnimator.setDuration(5450L);
                    scrollAnimator.setInterpolator(scrollInterpolator);
                    scrollAnimator.start();
                }
            }
        });
        // Every powerup is activated before the transition effect starts, in list order.
        for(int i = 0; i < GameRenderer.powerups.size(); i++)
        {
            GameRenderer.powerups.get(i).activate();
        }
        startTransitionEffect(100, 0);
        MainActivity.playSound(MainActivity.soundIds[36], 100, 0.8f, 0.8f);
        // The zoom always starts from the current cameraZ. A running zoom is cancelled first, so
        // the two do not fight over the camera. The move is 1620 units closer, for example from
        // 3000 to 1380.
        Game.uiHandler.post(new Runnable() //zoom in
        {
           @Override
           public void run()
           {
               if(Game.zoomAnimator.isRunning())
               {
                   Game.zoomAnimator.cancel();
               }
               Game.zoomAnimator.setFloatValues((float)GameRenderer.cameraZ, (float)(GameRenderer.cameraZ - 1620.0));
               Game.zoomAnimator.setDuration(4000L);
               Game.zoomAnimator.setInterpolator(new AccelerateInterpolator(1.3f));
               Game.zoomAnimator.start();
           }
        });

        // Waits at most 3000 ms. If nothing notifies transitionLock, the sequence still goes on
        // after the timeout. An interrupt is only logged, and the sequence goes on as well.
        synchronized (Game.transitionLock)
        {
            try
            {
                Game.transitionLock.wait(3000);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
        }


        // Everything below runs on the UI thread. All Timer delays that follow count from the
        // moment this runnable runs, not from the start of the method. All tasks share one Timer
        // thread, so a slow task delays the tasks after it.
        Game.uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ready = true;
                GameRenderer.levelTitle.text = "Level" + (Game.player.level + 1) + "";
                GameRenderer.levelNumber.text = "" + (Game.player.level + 1);
                //collect the pieces still on the board
                final ArrayList<Piece> pieceList = new ArrayList<>();
                // Only pieces that are not removed, in groups that are not inactive, are
                // collected. pieceList is captured by the 100 ms and 8600 ms tasks, so both of
                // those act on this same set. An empty board gives an empty list, and those loops
                // then do nothing.
                for(int i = 0; i < Game.board.pieces.size(); i++)
                {
                    if(!Game.board.pieces.get(i).allDestroyed)
                    {
                        for(int i2 = 0; i2 < Game.board.pieces.get(i).balls.size(); i2++)
                        {
                            if(!Game.board.pieces.get(i).balls.get(i2).removed)
                            {
                                pieceList.add(Game.board.pieces.get(i).balls.get(i2));
                                final Piece piece = Game.board.pieces.get(i).balls.get(i2);
                                Game.uiHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Running pulses are cancelled before their values are
                                        // replaced. Both arcs are set to shrink to 0 with an
                                        // anticipate curve. They are only configured here; the 100
                                        // ms task starts them.
                                        if(piece.startPulseAnimator.isRunning())
                                        {
                                            piece.startPulseAnimator.cancel();
                                        }
                                        if(piece.endPulseAnimator.isRunning())
                                        {
                                            piece.endPulseAnimator.cancel();
                                        }
                                        piece.startPulseAnimator.setFloatValues(piece.arcStart, 0.0f);
                                        piece.startPulseAnimator.setDuration(1000L);
                                        piece.startPulseAnimator.setStartDelay(0L);
                                        piece.startPulseAnimator.setInterpolator(new AnticipateInterpolator());
                                        piece.endPulseAnimator.setFloatValues(piece.arcEnd, 0.0f);
                                        piece.endPulseAnimator.setDuration(1000L);
                                        piece.endPulseAnimator.setStartDelay(0L);
                                        piece.endPulseAnimator.setInterpolator(new AnticipateInterpolator());
                                    }
                                });
                            }
                        }
                    }
                }
                // Text positions are reset before the exit animations read their current offsets
                // as start values.
                resetTextPositions();
                //animate texts out
                GameRenderer.levelLabel.offsetAnimator.setFloatValues(GameRenderer.levelLabel.offset, 0.0f);
                GameRenderer.levelLabel.offsetAnimator.setDuration(700);
                GameRenderer.levelLabel.offsetAnimator.setStartDelay(0);
                GameRenderer.levelLabel.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.levelLabel.offsetAnimator.start();
                GameRenderer.levelValue.offsetAnimator.setFloatValues(GameRenderer.levelValue.offset, 0.0f);
                GameRenderer.levelValue.offsetAnimator.setDuration(700);
                GameRenderer.levelValue.offsetAnimator.setStartDelay(0);
                GameRenderer.levelValue.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.levelValue.offsetAnimator.start();
                GameRenderer.leftMeter.offsetAnimator.setFloatValues(GameRenderer.leftMeter.offset, 0.0f);
                GameRenderer.leftMeter.offsetAnimator.setDuration(700);
                GameRenderer.leftMeter.offsetAnimator.setStartDelay(0);
                GameRenderer.leftMeter.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.leftMeter.offsetAnimator.start();
                GameRenderer.rightMeter.offsetAnimator.setFloatValues(GameRenderer.rightMeter.offset, 0.0f);
                GameRenderer.rightMeter.offsetAnimator.setDuration(700);
                GameRenderer.rightMeter.offsetAnimator.setStartDelay(0);
                GameRenderer.rightMeter.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.rightMeter.offsetAnimator.start();
                GameRenderer.stepsValue.offsetAnimator.setFloatValues(GameRenderer.stepsValue.offset, 0.0f);
                GameRenderer.stepsValue.offsetAnimator.setDuration(700);
                GameRenderer.stepsValue.offsetAnimator.setStartDelay(150);
                GameRenderer.stepsValue.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.stepsValue.offsetAnimator.start();
                GameRenderer.leftLabel.offsetAnimator.setFloatValues(GameRenderer.leftLabel.offset, 0.0f);
                GameRenderer.leftLabel.offsetAnimator.setDuration(700);
                GameRenderer.leftLabel.offsetAnimator.setStartDelay(150);
                GameRenderer.leftLabel.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.leftLabel.offsetAnimator.start();
                GameRenderer.stepsLabel.offsetAnimator.setFloatValues(GameRenderer.stepsLabel.offset, 0.0f);
                GameRenderer.stepsLabel.offsetAnimator.setDuration(700);
                GameRenderer.stepsLabel.offsetAnimator.setStartDelay(150);
                GameRenderer.stepsLabel.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.stepsLabel.offsetAnimator.start();
                GameRenderer.movesPanel.offsetAnimator.setFloatValues(GameRenderer.movesPanel.offset, 0.0f);
                GameRenderer.movesPanel.offsetAnimator.setDuration(700);
                GameRenderer.movesPanel.offsetAnimator.setStartDelay(150);
                GameRenderer.movesPanel.offsetAnimator.setInterpolator(new AnticipateInterpolator());
                GameRenderer.movesPanel.offsetAnimator.start();
                //start offsets
                GameRenderer.leftIndicator.startAnimatorA.setFloatValues(GameRenderer.leftIndicator.startOffsetA, 0.0f);
                GameRenderer.leftIndicator.startAnimatorA.setDuration(700);
                GameRenderer.leftIndicator.startAnimatorA.setStartDelay(150);
                GameRenderer.leftIndicator.startAnimatorA.setInterpolator(new AnticipateInterpolator());
                GameRenderer.leftIndicator.startAnimatorA.start();
                GameRenderer.leftIndicator.startAnimatorB.setFloatValues(GameRenderer.leftIndicator.startOffsetB, 0.0f);
                GameRenderer.leftIndicator.startAnimatorB.setDuration(700);
                GameRenderer.leftIndicator.startAnimatorB.setStartDelay(150);
                GameRenderer.leftIndicator.startAnimatorB.setInterpolator(new AnticipateInterpolator());
                GameRenderer.leftIndicator.startAnimatorB.start();
                GameRenderer.rightIndicator.startAnimatorA.setFloatValues(GameRenderer.rightIndicator.startOffsetA, 0.0f);
                GameRenderer.rightIndicator.startAnimatorA.setDuration(700);
                GameRenderer.rightIndicator.startAnimatorA.setStartDelay(150);
                GameRenderer.rightIndicator.startAnimatorA.setInterpolator(new AnticipateInterpolator());
                GameRenderer.rightIndicator.startAnimatorA.start();
                GameRenderer.rightIndicator.startAnimatorB.setFloatValues(GameRenderer.rightIndicator.startOffsetB, 0.0f);
                GameRenderer.rightIndicator.startAnimatorB.setDuration(700);
                GameRenderer.rightIndicator.startAnimatorB.setStartDelay(150);
                GameRenderer.rightIndicator.startAnimatorB.setInterpolator(new AnticipateInterpolator());
                GameRenderer.rightIndicator.startAnimatorB.start();
                //end offsets
                GameRenderer.leftIndicator.endAnimatorA.setFloatValues(GameRenderer.leftIndicator.endOffsetA, 0.0f);
                GameRenderer.leftIndicator.endAnimatorA.setDuration(700);
                GameRenderer.leftIndicator.endAnimatorA.setStartDelay(150);
                GameRenderer.leftIndicator.endAnimatorA.setInterpolator(new AnticipateInterpolator());
                GameRenderer.leftIndicator.endAnimatorA.start();
                GameRenderer.leftIndicator.endAnimatorB.setFloatValues(GameRenderer.leftIndicator.endOffsetB, 0.0f);
                GameRenderer.leftIndicator.endAnimatorB.setDuration(700);
                GameRenderer.leftIndicator.endAnimatorB.setStartDelay(150);
                GameRenderer.leftIndicator.endAnimatorB.setInterpolator(new AnticipateInterpolator());
                GameRenderer.leftIndicator.endAnimatorB.start();
                GameRenderer.rightIndicator.endAnimatorA.setFloatValues(GameRenderer.rightIndicator.endOffsetA, 0.0f);
                GameRenderer.rightIndicator.endAnimatorA.setDuration(700);
                GameRenderer.rightIndicator.endAnimatorA.setStartDelay(150);
                GameRenderer.rightIndicator.endAnimatorA.setInterpolator(new AnticipateInterpolator());
                GameRenderer.rightIndicator.endAnimatorA.start();
                GameRenderer.rightIndicator.endAnimatorB.setFloatValues(GameRenderer.rightIndicator.endOffsetB, 0.0f);
                GameRenderer.rightIndicator.endAnimatorB.setDuration(700);
                GameRenderer.rightIndicator.endAnimatorB.setStartDelay(150);
                GameRenderer.rightIndicator.endAnimatorB.setInterpolator(new AnticipateInterpolator());
                GameRenderer.rightIndicator.endAnimatorB.start();

                // Posted rather than run inline, so the text scale shrink starts on a later UI
                // pass, after the exit animations above have started.
                Game.uiHandler.post(new Runnable() //text scale animation
                {
                    @Override
                    public void run()
                    {
                        pulseAnimator.setFloatValues(bounceScale, 0.0f);
                        pulseAnimator.setDuration(900);
                        pulseAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                        pulseAnimator.start();
                    }
                });

                // At 100 ms, the pulses configured above start on the engine thread. The dim value
                // falls from cleared to 0 over 1000 ms.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        for(int i = 0; i < pieceList.size(); i++)
                        {
                            final Piece b1 = pieceList.get(i);
                            Game.uiHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    b1.startPulseAnimator.start();
                                    b1.endPulseAnimator.start();
                                }
                            });
                        }
                        Game.uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                dimAnimator.setFloatValues(cleared, 0.0f);
                                dimAnimator.setDuration(1000L);
                                dimAnimator.setInterpolator(new AnticipateInterpolator());
                                dimAnimator.start();
                            }
                        });
                    }
                }, 100L);
                // At 800 ms, the dim animator is cancelled partway through its fall to 0. It then
                // rises toward filterLevel over 7000 ms. The 2100 ms task cancels it again, so
                // only about 1300 ms of this run plays.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        Game.uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if(dimAnimator.isRunning())
                                {
                                    dimAnimator.cancel();
                                }
                                dimAnimator.setFloatValues(cleared, BoardGeometry.filterLevel);
                                dimAnimator.setDuration(7000L);
                                dimAnimator.setInterpolator(decelerateHeavy);
                                dimAnimator.start();
                            }
                        });
                        MainActivity.playSound(MainActivity.soundIds[38], 100, 0.8f, 0.8f);
                    }
                }, 800L);

                // At 1200 ms, the darkness filter takes the current level's color. levelColors
                // must have an entry for Game.levels.current. Its 3000 ms fade toward filterLevel
                // is also cut off by the 2100 ms reset, after about 900 ms.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        Game.uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GameRenderer.darknessFilter.setColor(Game.palette.levelColors[Game.player.level]);
                                GameRenderer.darknessFilter.alphaAnimator.setFloatValues(GameRenderer.darknessFilter.alpha, BoardGeometry.filterLevel);
                                GameRenderer.darknessFilter.alphaAnimator.setDuration(3000);
                                GameRenderer.darknessFilter.alphaAnimator.setInterpolator(decelerateHeavy);
                                GameRenderer.darknessFilter.alphaAnimator.start();
                            }
                        });
                        startFadeEffect(80L);
                    }
                }, 1200L);

                // At 1700 ms, this runs on the Timer thread rather than on uiHandler. The level
                // data is loaded and linked sprites refreshed before the streams start, so the
                // particles appear over the new level.
                Game.Engine.timer.schedule(new TimerTask() //load the level and start the particle streams
                {
                    @Override
                    public void run()
                    {
                        loadLevelData();
                        refreshLinkedSprites();
                        GameRenderer.streamsActive = true;
                        // The particle ranges 0–23, 23–34, 34–41, 41–51, 51–58, 58–88 and 88–100
                        // do not overlap, so each particle belongs to exactly one stream.
                        // GameRenderer.particles must hold at least 100 entries.
                        ArrayList<Particle> pList = new ArrayList<>();
                        for(int i = 0; i < 23; i++)
                        {
                            pList.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList.size(); i++)
                        {
                            // Each particle in this stream gets its own random palette color. Only
                            // the first three channels are copied, so each particle keeps its own
                            // alpha.
                            int index = Game.Engine.random.nextInt(Game.palette.colors.length);
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList.get(i).color[i2] = Game.palette.colors[index].rgba[i2];
                            }
                        }
                        // The later timing arguments work out to 450, 2250, 0 and 1050 ms.
                        Game.particleEmitter.animateRadial(pList, 0.0f, 0.0f, 0.0f, 0.0f, 0.11f, 0.4f, 0.9f, 0.5f, 0.01f, 0.02f, 12, 6, 450L, 750L * 3L, 0L, 350L * 3L);
                        ArrayList<Particle> pList2 = new ArrayList<>();
                        // 11 particles, all in the highlight color.
                        for(int i = 23; i < 34; i++)
                        {
                            pList2.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList2.size(); i++)
                        {
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList2.get(i).color[i2] = Game.palette.highlight.rgba[i2];
                            }
                        }
                        // The timing arguments work out to 250, 2250, 150 and 1750 ms.
                        Game.particleEmitter.animateRadial(pList2, 0.0f, 0.0f, 0.0f, 0.1f, 0.21f, 0.4f, 0.86f, 0.5f, 0.02f, 0.037f, 12, 6, 250L, 750L * 3L, 50L * 3L, 1750L);
                        ArrayList<Particle> pList3 = new ArrayList<>();
                        // 7 particles in the accent color. Their spread values are much larger
                        // than the other streams, and their timings run longer: 2500 and 2800 ms.
                        for(int i = 34; i < 41; i++)
                        {
                            pList3.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList3.size(); i++)
                        {
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList3.get(i).color[i2] = Game.palette.accent.rgba[i2];
                            }
                        }
                        Game.particleEmitter.animateRadial(pList3, 0.0f, 0.0f, 0.0f, 0.0f, 0.03f, 0.06f, 0.12f, 0.5f, 0.3f, 0.7f, 12, 7, 2500L, 2800L, 350L, 850L);
                        ArrayList<Particle> pList4 = new ArrayList<>();
                        // 10 particles with random palette colors, emitted through the timed
                        // variant.
                        for(int i = 41; i < 51; i++)
                        {
                            pList4.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList4.size(); i++)
                        {
                            int index = Game.Engine.random.nextInt(Game.palette.colors.length);
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList4.get(i).color[i2] = Game.palette.colors[index].rgba[i2];
                            }
                        }
                        // The first two timing arguments work out to 4150 and 6150 ms.
                        Game.particleEmitter.animateRadialTimed(pList4, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 0.89f, 0.5f, 0.01f, 0.045f, 12, 6, 3000L + 1150L, 3000L + 3150L, 1000L, 1000L, 250L, 600L);
                        ArrayList<Particle> pList5 = new ArrayList<>();
                        for(int i = 51; i < 58; i++)
                        {
                            pList5.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList5.size(); i++)
                        {
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList5.get(i).color[i2] = Game.palette.highlight.rgba[i2];
                            }
                        }
                        // Same timing as the previous stream except the seventh timing value, 550
                        // instead of 250.
                        Game.particleEmitter.animateRadialTimed(pList5, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 0.7f, 0.5f, 0.03f, 0.058f, 12, 6, 3000L + 1150L, 3000L + 3150L, 1000L, 1000L, 550L, 600L);
                        ArrayList<Particle> pList6 = new ArrayList<>();
                        // The largest stream, with 30 particles in the shade color. Its first
                        // timing value is 5150 ms, 1000 ms later than the other timed streams.
                        for(int i = 58; i < 88; i++)
                        {
                            pList6.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList6.size(); i++)
                        {
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList6.get(i).color[i2] = Game.palette.shade.rgba[i2];
                            }
                        }
                        Game.particleEmitter.animateRadialTimed(pList6, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 1.08f, 0.5f, 0.01f, 0.024f, 12, 6, 4000L + 1150L, 3000L + 3150L, 1000L, 1000L, 450L, 500L);
                        ArrayList<Particle> pList7 = new ArrayList<>();
                        // 12 particles in the shade color. The second timing value is 5150 ms,
                        // shorter than the 6150 ms of the other timed streams.
                        for(int i = 88; i < 100; i++)
                        {
                            pList7.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList7.size(); i++)
                        {
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList7.get(i).color[i2] = Game.palette.shade.rgba[i2];
                            }
                        }
                        Game.particleEmitter.animateRadialTimed(pList7, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 0.85f, 0.5f, 0.03f, 0.055f, 12, 6, 3000L + 1150L, 3000L + 2150L, 1000L, 1000L, 350L, 500L);
                        // nextInt(6) + 5 picks a sound id between 5 and 10. Eight picks are made,
                        // with delays from 0 to 900 ms, so repeats are possible.
                        int r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 600);
                        r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 475);
                        r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 700);
                        r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 350);
                        r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 250);
                        r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 200);
                        r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 0);
                        r = Game.Engine.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 900);
                    }
                }, 1700L);


                // At 2100 ms, the filters are cancelled and zeroed before the title is shown. This
                // ends the dim and darkness fades started at 800 and 1200 ms.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        Game.uiHandler.post(new Runnable() //animate level title and number
                        {
                            @Override
                            public void run()
                            {
                                //reset the filters
                                if(GameRenderer.darknessFilter.alphaAnimator.isRunning())
                                {
                                    GameRenderer.darknessFilter.alphaAnimator.cancel();
                                }
                                if(dimAnimator.isRunning())
                                {
                                    dimAnimator.cancel();
                                }
                                // The alpha is set directly and then applied; setting the field
                                // alone would not take effect.
                                GameRenderer.dimFilter.alpha = 0.0f;
                                GameRenderer.dimFilter.apply();
                                GameRenderer.darknessFilter.alpha = 0.0f;
                                GameRenderer.darknessFilter.apply();
                                // fading stays true until the 8600 ms task sets it back to false.
                                fading = true;
                                // Text scale overshoots on its way from 0 to 1 over 3000 ms.
                                pulseAnimator.setFloatValues(0.0f, 1.0f);
                                pulseAnimator.setDuration(3000L);
                                pulseAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                                pulseAnimator.start();
                                GameRenderer.levelTitle.text = "Level " + (Game.player.level + 1) + "";
                                GameRenderer.levelNumber.text = "Level " + (Game.player.level + 1) + "";
                                GameRenderer.levelTitle.size = 0.4f;
                                GameRenderer.levelTitle.offset = -0.015f;
                                GameRenderer.levelNumber.size = 0.65f;
                                GameRenderer.levelNumber.offset = -0.02f;
                                lastX = 0.0f;
                                // Title sway spans ±0.2 of the board width over 4000 ms. The
                                // number sways from −0.5 to +0.2 width over 8000 ms, so the two
                                // drift apart.
                                GameRenderer.levelTitle.swayAnimator.setFloatValues(-BoardGeometry.width * 0.2f, BoardGeometry.width * 0.2f);
                                GameRenderer.levelTitle.swayAnimator.setDuration(4000);
                                GameRenderer.levelTitle.swayAnimator.setStartDelay(0);
                                GameRenderer.levelTitle.swayAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                GameRenderer.levelTitle.swayAnimator.start();
                                GameRenderer.levelNumber.swayAnimator.setFloatValues(-BoardGeometry.width * 0.5f, BoardGeometry.width * 0.2f);
                                GameRenderer.levelNumber.swayAnimator.setDuration(8000);
                                GameRenderer.levelNumber.swayAnimator.setStartDelay(0);
                                GameRenderer.levelNumber.swayAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                GameRenderer.levelNumber.swayAnimator.start();
                                // Both start 1800 ms after this runnable, at about 3900 ms in the
                                // timeline.
                                fadeAnimator4.setFloatValues(0.8f, 2.0f);
                                fadeAnimator4.setDuration(2800L);
                                fadeAnimator4.setStartDelay(1800L);
                                fadeAnimator4.setInterpolator(new AccelerateDecelerateInterpolator());
                                fadeAnimator4.start();
                                // Slides in from 2.2 board widths to 0 over 3100 ms, finishing at
                                // about 7000 ms.
                                bounceAnimator5.setFloatValues(-BoardGeometry.width * 2.2f, 0.0f);
                                bounceAnimator5.setDuration(3100L);
                                bounceAnimator5.setStartDelay(1800L);
                                bounceAnimator5.setInterpolator(new AccelerateInterpolator());
                                bounceAnimator5.start();
                                // The text shrinks away 5000 ms after this runnable, at about 7100
                                // ms. That is before the 8600 ms task scales it back up.
                                Game.Engine.timer.schedule(new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Game.uiHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                pulseAnimator.setFloatValues(bounceScale, 0.0f);
                                                pulseAnimator.setDuration(1000L);
                                                pulseAnimator.setInterpolator(new AnticipateInterpolator(2.0f));
                                                pulseAnimator.start();
                                            }
                                        });
                                    }
                                }, 5000L);
                            }
                        });
                        // nextInt(6) + 11 picks a sound id between 11 and 16. This sound comes
                        // from the other range of sound ids than the stream sounds above.
                        int r = Game.Engine.random.nextInt(6) + 11;
                        MainActivity.playSound(MainActivity.soundIds[r], 0, 0.8f, 0.8f);
                    }
                }, 2100L);

                // At 8600 ms, the particle streams stop and the camera eases back out by 1080
                // units over 19000 ms. A strong deceleration makes most of that movement happen
                // early. This lands 540 units short of where the intro zoom began.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.streamsActive = false;
                        Game.uiHandler.post(new Runnable() //zoom out
                        {
                            @Override
                            public void run()
                            {
                                if(Game.zoomAnimator.isRunning())
                                {
                                    Game.zoomAnimator.cancel();
                                }
                                Game.zoomAnimator.setFloatValues((float)GameRenderer.cameraZ, (float)(GameRenderer.cameraZ + 1080.0));
                                Game.zoomAnimator.setDuration(19000L);
                                Game.zoomAnimator.setInterpolator(new DecelerateInterpolator(10.0f));
                                Game.zoomAnimator.start();
                            }
                        });
                        //give both side groups a random palette color
                        int index = random.nextInt(Game.palette.colors.length);
                        for(int i = 0; i < 4; i++)
                        {
                            Game.board.nextGroup.color[i] = Game.palette.colors[index].rgba[i];
                        }
                        for(int i = 0; i < Game.board.nextGroup.balls.size(); i++)
                        {
                            Game.board.nextGroup.balls.get(i).tint.setColor(Game.palette.colors[index].rgba);
                        }
                        index = random.nextInt(Game.palette.colors.length);
                        for(int i = 0; i < 4; i++)
                        {
                            Game.board.heldGroup.color[i] = Game.palette.colors[index].rgba[i];
                        }
                        for(int i = 0; i < Game.board.heldGroup.balls.size(); i++)
                        {
                            Game.board.heldGroup.balls.get(i).tint.setColor(Game.palette.colors[index].rgba);
                        }
                        // Each collected piece takes its group's color again. Its arcs grow back
                        // to the row bounds: rowOffsets[row] for the start and rowOffsets[row + 1]
                        // for the end. rowOffsets therefore needs an entry past each piece's row.
                        for(int i = 0; i < pieceList.size(); i++)
                        {
                            final Piece b1 = pieceList.get(i);
                            b1.tint.setColor(b1.group.color);
                            Game.uiHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(b1.startPulseAnimator.isRunning())
                                    {
                                        b1.startPulseAnimator.cancel();
                                    }
                                    if(b1.endPulseAnimator.isRunning())
                                    {
                                        b1.endPulseAnimator.cancel();
                                    }
                                    b1.startPulseAnimator.setFloatValues(b1.arcStart, BoardGeometry.rowOffsets[b1.row]);
                                    b1.startPulseAnimator.setDuration(1300L);
                                    b1.startPulseAnimator.setStartDelay(0L);
                                    b1.startPulseAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                                    b1.startPulseAnimator.start();
                                    b1.endPulseAnimator.setFloatValues(b1.arcEnd, BoardGeometry.rowOffsets[b1.row + 1]);
                                    b1.endPulseAnimator.setDuration(1300L);
                                    b1.endPulseAnimator.setStartDelay(0L);
                                    b1.endPulseAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                                    b1.endPulseAnimator.start();
                                }
                            });
                        }
                        // These fields are reset off the UI thread, before the UI runnable below
                        // restores the HUD.
                        fading = false;
                        posX = 0.0f;
                        posY = 2.0f;
                        lastX = 2.0f;
                        lastY = 0.0f;
                        bPhase = 2.0f;
                        alphaLevel = 2.0f;
                        ready = false;
                        Game.uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The UI is restored before the rest offsets are read as animation
                                // targets.
                                restoreLevelUi();
                                pulseAnimator.setFloatValues(bounceScale, 1.0f);
                                pulseAnimator.setDuration(2500L);
                                pulseAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                                pulseAnimator.start();
                                // The leading spaces are part of the displayed value text.
                                GameRenderer.levelValue.text = "          " + (Game.player.level + 1);
                                // The HUD comes back with an overshoot over 550 ms. The level
                                // label, level value and meters start after 750 ms; the other
                                // parts start after 600 ms. This reverses the stagger order used
                                // on the way out.
                                GameRenderer.levelLabel.offsetAnimator.setFloatValues(GameRenderer.levelLabel.offset, GameRenderer.levelLabel.restOffset);
                                GameRenderer.levelLabel.offsetAnimator.setDuration(550L);
                                GameRenderer.levelLabel.offsetAnimator.setStartDelay(750L);
                                GameRenderer.levelLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.levelLabel.offsetAnimator.start();
                                GameRenderer.levelValue.offsetAnimator.setFloatValues(GameRenderer.levelValue.offset, GameRenderer.levelValue.restOffset);
                                GameRenderer.levelValue.offsetAnimator.setDuration(550L);
                                GameRenderer.levelValue.offsetAnimator.setStartDelay(750L);
                                GameRenderer.levelValue.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.levelValue.offsetAnimator.start();
                                GameRenderer.leftMeter.offsetAnimator.setFloatValues(GameRenderer.leftMeter.offset, GameRenderer.leftMeter.restOffset);
                                GameRenderer.leftMeter.offsetAnimator.setDuration(550L);
                                GameRenderer.leftMeter.offsetAnimator.setStartDelay(750L);
                                GameRenderer.leftMeter.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.leftMeter.offsetAnimator.start();
                                GameRenderer.rightMeter.offsetAnimator.setFloatValues(GameRenderer.rightMeter.offset, GameRenderer.rightMeter.restOffset);
                                GameRenderer.rightMeter.offsetAnimator.setDuration(550L);
                                GameRenderer.rightMeter.offsetAnimator.setStartDelay(750L);
                                GameRenderer.rightMeter.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.rightMeter.offsetAnimator.start();
                                GameRenderer.stepsValue.offsetAnimator.setFloatValues(GameRenderer.stepsValue.offset, GameRenderer.stepsValue.restOffset);
                                GameRenderer.stepsValue.offsetAnimator.setDuration(550L);
                                GameRenderer.stepsValue.offsetAnimator.setStartDelay(600L);
                                GameRenderer.stepsValue.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.stepsValue.offsetAnimator.start();
                                GameRenderer.leftLabel.offsetAnimator.setFloatValues(GameRenderer.leftLabel.offset, GameRenderer.leftLabel.restOffset);
                                GameRenderer.leftLabel.offsetAnimator.setDuration(550L);
                                GameRenderer.leftLabel.offsetAnimator.setStartDelay(600L);
                                GameRenderer.leftLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.leftLabel.offsetAnimator.start();
                                GameRenderer.stepsLabel.offsetAnimator.setFloatValues(GameRenderer.stepsLabel.offset, GameRenderer.stepsLabel.restOffset);
                                GameRenderer.stepsLabel.offsetAnimator.setDuration(550L);
                                GameRenderer.stepsLabel.offsetAnimator.setStartDelay(600L);
                                GameRenderer.stepsLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.stepsLabel.offsetAnimator.start();
                                GameRenderer.movesPanel.offsetAnimator.setFloatValues(GameRenderer.movesPanel.offset, GameRenderer.movesPanel.restOffset);
                                GameRenderer.movesPanel.offsetAnimator.setDuration(550L);
                                GameRenderer.movesPanel.offsetAnimator.setStartDelay(600L);
                                GameRenderer.movesPanel.offsetAnimator.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.movesPanel.offsetAnimator.start();
                                GameRenderer.leftIndicator.startAnimatorA.setFloatValues(GameRenderer.leftIndicator.startOffsetA, GameRenderer.leftIndicator.startRestA);
                                GameRenderer.leftIndicator.startAnimatorA.setDuration(550L);
                                GameRenderer.leftIndicator.startAnimatorA.setStartDelay(600L);
                                GameRenderer.leftIndicator.startAnimatorA.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.leftIndicator.startAnimatorA.start();
                                GameRenderer.leftIndicator.startAnimatorB.setFloatValues(GameRenderer.leftIndicator.startOffsetB, GameRenderer.leftIndicator.startRestB);
                                GameRenderer.leftIndicator.startAnimatorB.setDuration(550L);
                                GameRenderer.leftIndicator.startAnimatorB.setStartDelay(600L);
                                GameRenderer.leftIndicator.startAnimatorB.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.leftIndicator.startAnimatorB.start();
                                GameRenderer.rightIndicator.startAnimatorA.setFloatValues(GameRenderer.rightIndicator.startOffsetA, GameRenderer.rightIndicator.startRestA);
                                GameRenderer.rightIndicator.startAnimatorA.setDuration(550L);
                                GameRenderer.rightIndicator.startAnimatorA.setStartDelay(600L);
                                GameRenderer.rightIndicator.startAnimatorA.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.rightIndicator.startAnimatorA.start();
                                GameRenderer.rightIndicator.startAnimatorB.setFloatValues(GameRenderer.rightIndicator.startOffsetB, GameRenderer.rightIndicator.startRestB);
                                GameRenderer.rightIndicator.startAnimatorB.setDuration(550L);
                                GameRenderer.rightIndicator.startAnimatorB.setStartDelay(600L);
                                GameRenderer.rightIndicator.startAnimatorB.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.rightIndicator.startAnimatorB.start();
                                GameRenderer.leftIndicator.endAnimatorA.setFloatValues(GameRenderer.leftIndicator.endOffsetA, GameRenderer.leftIndicator.endRestA);
                                GameRenderer.leftIndicator.endAnimatorA.setDuration(550L);
                                GameRenderer.leftIndicator.endAnimatorA.setStartDelay(600L);
                                GameRenderer.leftIndicator.endAnimatorA.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.leftIndicator.endAnimatorA.start();
                                GameRenderer.leftIndicator.endAnimatorB.setFloatValues(GameRenderer.leftIndicator.endOffsetB, GameRenderer.leftIndicator.endRestB);
                                GameRenderer.leftIndicator.endAnimatorB.setDuration(550L);
                                GameRenderer.leftIndicator.endAnimatorB.setStartDelay(600L);
                                GameRenderer.leftIndicator.endAnimatorB.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.leftIndicator.endAnimatorB.start();
                                GameRenderer.rightIndicator.endAnimatorA.setFloatValues(GameRenderer.rightIndicator.endOffsetA, GameRenderer.rightIndicator.endRestA);
                                GameRenderer.rightIndicator.endAnimatorA.setDuration(550L);
                                GameRenderer.rightIndicator.endAnimatorA.setStartDelay(600L);
                                GameRenderer.rightIndicator.endAnimatorA.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.rightIndicator.endAnimatorA.start();
                                GameRenderer.rightIndicator.endAnimatorB.setFloatValues(GameRenderer.rightIndicator.endOffsetB, GameRenderer.rightIndicator.endRestB);
                                GameRenderer.rightIndicator.endAnimatorB.setDuration(550L);
                                GameRenderer.rightIndicator.endAnimatorB.setStartDelay(600L);
                                GameRenderer.rightIndicator.endAnimatorB.setInterpolator(new OvershootInterpolator(1.0f));
                                GameRenderer.rightIndicator.endAnimatorB.start();
                            }
                        });
                    }
                }, 8600L);

                // At 9900 ms, the overlay is hidden and the background is reset. Then one thread
                // waiting on levelLock is released. notify wakes only one waiter.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.introOverlay.visible = false;
                        GameRenderer.background.setColor(Game.palette.defaultColor.rgba);
                        synchronized (Game.levelLock)
                        {
                            Game.levelLock.notify();
                        }
                    }
                }, 9900L);

                // Input comes back 100 ms after levelLock is released.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.inputLocked = false;
                    }
                }, 10000L);
                // At 16000 ms, the zones pulse in; the right zone starts 350 ms later. They pulse
                // out 4000 ms after that, at about 20000 ms.
                Game.Engine.timer.schedule(new TimerTask() //pulse zones after delay
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.leftZone.show(0L, 2);
                        GameRenderer.rightZone.show(350L, 2);
                        Game.Engine.timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                GameRenderer.leftZone.hide(100L, 2);
                                GameRenderer.rightZone.hide(0L, 2);
                            }
                        }, 4000L);
                    }
                }, 16000L);
                // At 20000 ms, the transition ends. This lines up with the zone pulse-out
                // scheduled above.
                Game.Engine.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.transitionActive = false;
                    }
                }, 20000L);
            }
        });
    }


    /**
     * Both posts go to the same handler, so the dim starts before startCircleSpin() does its work.
     */
    public void onSplashFinished() {
        // The splash is over: from now on the activity takes touches, and pausing keeps the game.
        MainActivity.gameActive = true;
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dim runs from the current cleared value to introLevel.
                dimAnimator.setFloatValues(cleared, Constants.BoardGeometry.introLevel);
                dimAnimator.setDuration(3100);
                dimAnimator.setStartDelay(0);
                dimAnimator.setInterpolator(decelerateHeavy);
                dimAnimator.start();
            }
        });
        startCircleSpin();
    }

    public void dimOut() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // While Game.dimLocked is set, the request is dropped, not deferred.
                if (!Game.dimLocked) {
                    // The target is the last entry of levels. An empty levels array would throw
                    // here.
                    dimAnimator.setFloatValues(cleared, Constants.BoardGeometry.levels[Constants.BoardGeometry.levels.length - 1]);
                    dimAnimator.setDuration(3000);
                    dimAnimator.setStartDelay(0);
                    dimAnimator.setInterpolator(new DecelerateInterpolator(4));
                    dimAnimator.start();
                }
            }
        });
    }

    /**
     * Moves alpha and alpha2 down by a step. For alpha, 0.95 goes to 0.919, while 0.5 is raised to
     * 0.87. For alpha2, 0.5 goes to 0.32, while 0.1 is raised to 0.2.
     */
    public void nudgeAlpha() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // fadeAnimator3 and flipAAltAnimator both animate from alpha. Both are stopped
                // before a new run starts, so only one drives it at a time.
                if (flipAAltAnimator.isRunning()) {
                    flipAAltAnimator.cancel();
                }
                if (fadeAnimator3.isRunning()) {
                    fadeAnimator3.cancel();
                }

                float toAlpha = 0.87f;
                if (baseAlpha >= 0.87f) {
                    toAlpha = baseAlpha - amplitudeBase;
                }
                fadeAnimator3.setFloatValues(baseAlpha, toAlpha);
                fadeAnimator3.setDuration(200);
                fadeAnimator3.setStartDelay(0);
                fadeAnimator3.start();

                // The same rule applies to flipBAnimator and flipBAltAnimator, which animate from
                // alpha2.
                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                float toScale = 0.2f;
                if (fadeAlpha >= 0.2f) {
                    toScale = fadeAlpha - 0.17999999f;
                }
                flipBAnimator.setFloatValues(fadeAlpha, toScale);
                flipBAnimator.setDuration(420);
                flipBAnimator.setStartDelay(20);
                flipBAnimator.start();
            }
        });
    }

    public void fadeDownSlow() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flipAAltAnimator.isRunning()) {
                    flipAAltAnimator.cancel();
                }
                if (fadeAnimator3.isRunning()) {
                    fadeAnimator3.cancel();
                }

                // Unlike nudgeAlpha(), there is no floor here. Repeated calls keep lowering alpha
                // and alpha2.
                fadeAnimator3.setFloatValues(baseAlpha, baseAlpha - 0.124f);
                fadeAnimator3.setDuration(1800);
                fadeAnimator3.setStartDelay(0);
                fadeAnimator3.start();

                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                flipBAnimator.setFloatValues(fadeAlpha, fadeAlpha - 0.65999997f);
                flipBAnimator.setDuration(1800);
                flipBAnimator.setStartDelay(100);
                flipBAnimator.start();
            }
        });
    }

    public void startSpiral() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flipAAltAnimator.isRunning()) {
                    flipAAltAnimator.cancel();
                }
                if (fadeAnimator3.isRunning()) {
                    fadeAnimator3.cancel();
                }

                // alpha drops by 10 percent, so 0.8 goes to 0.72. alpha2 grows fivefold, so 0.2
                // goes to 1.0.
                fadeAnimator3.setFloatValues(baseAlpha, baseAlpha - baseAlpha * 0.1f);
                fadeAnimator3.setDuration(2000);
                fadeAnimator3.setStartDelay(0);
                fadeAnimator3.start();

                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                flipBAnimator.setFloatValues(fadeAlpha, fadeAlpha + fadeAlpha * 4);
                flipBAnimator.setDuration(2000);
                flipBAnimator.setStartDelay(0);
                flipBAnimator.start();

                // scrollAnimator has no cancel before restarting. Calling start() on it again
                // restarts it from scale6.
                scrollAnimator.setFloatValues(activeCount, activeCount - 580);
                scrollAnimator.setDuration(4450);
                scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scrollAnimator.start();

                // Each piece's own spiral() is called on the UI thread, after the shared animators
                // have started.
                for (int c = 0; c < GameRenderer.driftPieces.size(); c++) {
                    GameRenderer.driftPieces.get(c).spiral();
                }
            }
        });
    }

    public void fadeDownFast() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flipAAltAnimator.isRunning()) {
                    flipAAltAnimator.cancel();
                }
                if (fadeAnimator3.isRunning()) {
                    fadeAnimator3.cancel();
                }

                fadeAnimator3.setFloatValues(baseAlpha, baseAlpha - 0.092999995f);
                fadeAnimator3.setDuration(300);
                fadeAnimator3.setStartDelay(0);
                fadeAnimator3.start();

                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                flipBAnimator.setFloatValues(fadeAlpha, fadeAlpha - 0.35999998f);
                flipBAnimator.setDuration(560);
                flipBAnimator.setStartDelay(150);
                flipBAnimator.start();
            }
        });
    }

    public void pulseAlpha() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flipAAltAnimator.isRunning()) {
                    flipAAltAnimator.cancel();
                }
                if (fadeAnimator3.isRunning()) {
                    fadeAnimator3.cancel();
                }

                // alpha rises by 0.031, 0.062 or 0.093. The duration is 200 to 599 ms.
                fadeAnimator3.setFloatValues(baseAlpha, baseAlpha + amplitudeBase * (random.nextInt(3) + 1));
                fadeAnimator3.setDuration(random.nextInt(400) + 200);
                fadeAnimator3.setStartDelay(120);
                fadeAnimator3.start();
            }
        });
    }

    public void fadeInAlpha() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flipAAltAnimator.isRunning()) {
                    flipAAltAnimator.cancel();
                }
                if (fadeAnimator3.isRunning()) {
                    fadeAnimator3.cancel();
                }

                // This fades toward 1 on flipAAltAnimator, so the shorter fadeAnimator3 moves do
                // not take over while it runs.
                flipAAltAnimator.setFloatValues(baseAlpha, 1f);
                flipAAltAnimator.setDuration(2750);
                flipAAltAnimator.start();
            }
        });
    }

    public void wobbleWidth() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                // factor is one of 0.75, 0.85, 0.95, 1.05, 1.15 or 1.25. With factor 1, alpha2 goes up
                // 0.24, back to +0.12, up to +0.18 and settles at +0.072.
                float factor = 0.75f + ((float) (random.nextInt(6)) / 10);
                flipBAnimator.setFloatValues(fadeAlpha, fadeAlpha + 0.24f * factor, fadeAlpha + 0.12f * factor,
                        fadeAlpha + 0.17999999f * factor, fadeAlpha + 0.072000004f * factor);
                // The duration is 2700 to 3399 ms.
                flipBAnimator.setDuration(random.nextInt(700) + 2700);
                flipBAnimator.setStartDelay(190);
                flipBAnimator.start();
            }
        });
    }

    public void fadeAlphaFull() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                flipBAltAnimator.setFloatValues(fadeAlpha, 1.f);
                flipBAltAnimator.setDuration(5000);
                flipBAltAnimator.setStartDelay(0);
                flipBAltAnimator.start();
            }
        });
    }

    /**
     * The fade always starts from the current baseOffset, so a cancelled fade-in reverses from
     * where it stopped.
     */
    public void fadeOutAt(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pivotYAnimator.isRunning()) {
                    pivotYAnimator.cancel();
                }
                pivotYAnimator.setFloatValues(pivotY, 0.f);
                pivotYAnimator.setDuration(700);
                pivotYAnimator.setStartDelay(delay);
                pivotYAnimator.start();
            }
        });
    }

    public void fadeTextOutShort(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pivotYAnimator.isRunning()) {
                    pivotYAnimator.cancel();
                }
                pivotYAnimator.setFloatValues(pivotY, 0.f);
                pivotYAnimator.setDuration(500);
                pivotYAnimator.setStartDelay(delay);
                pivotYAnimator.start();
            }
        });
    }

    public void fadeInAt(final long delay) {
        // The block is checked when this method is called, not when the posted runnable runs.
        if (!Game.textInBlocked) {
            Game.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pivotYAnimator.isRunning()) {
                        pivotYAnimator.cancel();
                    }
                    pivotYAnimator.setFloatValues(pivotY, 1.f);
                    pivotYAnimator.setDuration(400);
                    pivotYAnimator.setStartDelay(delay);
                    pivotYAnimator.start();
                }
            });
        }
    }

    public void pulseOut(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // mainAnimator is shared by pulseOut and pulseIn. The interpolator and repeat
                // count are set on every call, so settings from other users of this animator do
                // not carry over.
                if (mainAnimator.isRunning()) {
                    mainAnimator.cancel();
                }

                mainAnimator.setFloatValues(alphaMain, 0.f);
                mainAnimator.setDuration(500);
                mainAnimator.setStartDelay(delay);
                mainAnimator.setInterpolator(new DecelerateInterpolator(1));
                mainAnimator.setRepeatCount(0);
                mainAnimator.start();
            }
        });
    }

    public void pulseIn(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mainAnimator.isRunning()) {
                    mainAnimator.cancel();
                }

                mainAnimator.setFloatValues(alphaMain, 1.f);
                mainAnimator.setDuration(3000);
                mainAnimator.setStartDelay(delay);
                mainAnimator.setInterpolator(new DecelerateInterpolator(1));
                mainAnimator.setRepeatCount(0);
                mainAnimator.start();
            }
        });
    }

    /**
     * Starts a slow full turn of -360 over 150 s. Each piece is sent to a random scale and
     * distance over 1150 ms, and drifting resumes once that ends.
     */
    public void startCircleSpin() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                rotationAnimator.setFloatValues(0, -360f);
                rotationAnimator.setDuration(150000);
                rotationAnimator.start();

                if (Game.scrollEnabled) {
                    scrollAnimator.setFloatValues(activeCount, activeCount - 330);
                    scrollAnimator.setDuration(5450);
                    scrollAnimator.setInterpolator(scrollInterpolator);
                    scrollAnimator.start();
                }

                for (int c = 0; c < GameRenderer.driftPieces.size(); c++) {
                    // There is one increment per piece. Each piece's TimerTask below takes one off
                    // after 1150 ms, so the count returns to its earlier value when all have
                    // fired. startDrift() reads this count.
                    groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned++;
                    if (GameRenderer.driftPieces.get(c).scaleAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).scaleAnimator.cancel();
                    }
                    if (GameRenderer.driftPieces.get(c).distanceAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).distanceAnimator.cancel();
                    }

                    // The drifts are stopped before the new scale and distance run, so two
                    // animators do not drive the same piece. The cancelled flag is set first so it
                    // is already true when cancel's callbacks run.
                    if (GameRenderer.driftPieces.get(c).angleDriftAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).angleDriftCancelled = true;
                        GameRenderer.driftPieces.get(c).angleDriftAnimator.cancel();
                    }
                    if (GameRenderer.driftPieces.get(c).scaleDriftAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).scaleDriftCancelled = true;
                        GameRenderer.driftPieces.get(c).scaleDriftAnimator.cancel();
                    }
                    if (GameRenderer.driftPieces.get(c).distanceDriftAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).distanceDriftCancelled = true;
                        GameRenderer.driftPieces.get(c).distanceDriftAnimator.cancel();
                    }

                    // The random scale is 0.45 plus a whole number of hundredths below (int)((1.1f
                    // - 0.45f) * 100). The result lands between 0.45 and just under 1.1.
                    float toScale = 0.45f + Game.Engine.random.nextInt((int) ((1.1f - 0.45f) * 100)) / 100f;
                    GameRenderer.driftPieces.get(c).scaleAnimator.setFloatValues(GameRenderer.driftPieces.get(c).scale, toScale);
                    GameRenderer.driftPieces.get(c).scaleAnimator.setDuration(1150);
                    GameRenderer.driftPieces.get(c).scaleAnimator.setInterpolator(GameRenderer.driftPieces.get(c).scaleInterpolator);
                    GameRenderer.driftPieces.get(c).scaleAnimator.start();

                    // The random distance works the same way, from 0.25 to just under 1.7.
                    float toDistance = 0.25f + Game.Engine.random.nextInt((int) ((1.7f - 0.25f) * 100)) / 100f;
                    GameRenderer.driftPieces.get(c).distanceAnimator.setFloatValues(GameRenderer.driftPieces.get(c).distance, toDistance);
                    GameRenderer.driftPieces.get(c).distanceAnimator.setDuration(1150);
                    GameRenderer.driftPieces.get(c).distanceAnimator.setInterpolator(GameRenderer.driftPieces.get(c).distanceInterpolator);
                    GameRenderer.driftPieces.get(c).distanceAnimator.start();

                    final int finalI = c;
                    // The delay matches the 1150 ms duration above, so drifting restarts as the
                    // spin-in ends. This runs on the Timer thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // start drifting only when no drift-out is in progress
                            if (groupInAnimationIsRunned == 0) {
                                GameRenderer.driftPieces.get(finalI).drifting = false;

                                GameRenderer.driftPieces.get(finalI).driftAngle(0);
                                GameRenderer.driftPieces.get(finalI).driftScale(0);
                                GameRenderer.driftPieces.get(finalI).driftDistance(0);
                            }
                            groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned--;
                        }
                    }, 1150);
                }
            }
        });

    }

    /**
     * Starts the drift-out for every piece. Each piece's scale animator starts 150 ms after the
     * one before it, and its distance animator starts 200 ms after the one before it. A piece
     * therefore reaches distance 5.5 at n*200 + 700 + n*70 ms. For piece 3 that is 600 + 700 + 210
     * = 1510 ms. The single 1320 ms check below fires before the later pieces finish.
     */
    public void startDrift() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollAnimator.setFloatValues(activeCount, activeCount - 1250);
                scrollAnimator.setDuration(3000);
                scrollAnimator.setInterpolator(new AccelerateInterpolator(0.9f));
                scrollAnimator.start();

                int order = 0;
                for (int c = 0; c < GameRenderer.driftPieces.size(); c++) {
                    // This goes up once per piece. The timer task below takes it down only once
                    // per call.
                    groupInAnimationIsRunned++;
                    if (GameRenderer.driftPieces.get(c).angleDriftAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).angleDriftCancelled = true;
                        GameRenderer.driftPieces.get(c).angleDriftAnimator.cancel();
                    }
                    if (GameRenderer.driftPieces.get(c).scaleDriftAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).scaleDriftCancelled = true;
                        GameRenderer.driftPieces.get(c).scaleDriftAnimator.cancel();
                    }
                    if (GameRenderer.driftPieces.get(c).distanceDriftAnimator.isRunning()) {
                        GameRenderer.driftPieces.get(c).distanceDriftCancelled = true;
                        GameRenderer.driftPieces.get(c).distanceDriftAnimator.cancel();
                    }

                    // Each piece grows to 1.7 * 1.1 = 1.87 or shrinks to 0, with even odds.
                    float toScale = (random.nextInt(2) == 0) ? 1.7f : 0f;
                    GameRenderer.driftPieces.get(c).scaleAnimator.setFloatValues(GameRenderer.driftPieces.get(c).scale, toScale * 1.1f);
                    GameRenderer.driftPieces.get(c).scaleAnimator.setDuration(600);
                    GameRenderer.driftPieces.get(c).scaleAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
                    GameRenderer.driftPieces.get(c).scaleAnimator.setStartDelay(order * 150);
                    GameRenderer.driftPieces.get(c).scaleAnimator.start();

                    float toDistance = 5.5f;
                    GameRenderer.driftPieces.get(c).distanceAnimator.setFloatValues(GameRenderer.driftPieces.get(c).distance, toDistance);
                    GameRenderer.driftPieces.get(c).distanceAnimator.setDuration(700 + order * 70);
                    GameRenderer.driftPieces.get(c).distanceAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
                    GameRenderer.driftPieces.get(c).distanceAnimator.setStartDelay(order * 200);
                    GameRenderer.driftPieces.get(c).distanceAnimator.start();

                    order++;
                }

                // This TimerTask runs on the Timer thread, not the UI thread. Piece resets are
                // posted back through Game.uiHandler for that reason.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        System.out.println("groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned=" + groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned);
                        // Rotation restarts only when no spin-in from startCircleSpin() is still
                        // counting down. Otherwise the pieces are left as the drift-out put them.
                        if (groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned == 0) {
                            Game.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (rotationAnimator.isRunning()) {
                                        rotationAnimator.cancel();
                                    }

                                    // Each drift animator gets its cancelled flag set before
                                    // cancel(). The flag is already true when cancel's callbacks
                                    // run.
                                    for (int c = 0; c < GameRenderer.driftPieces.size(); c++) {
                                        if (GameRenderer.driftPieces.get(c).distanceAnimator.isRunning()) {
                                            GameRenderer.driftPieces.get(c).distanceAnimator.cancel();
                                        }
                                        if (GameRenderer.driftPieces.get(c).scaleAnimator.isRunning()) {
                                            GameRenderer.driftPieces.get(c).scaleAnimator.cancel();
                                        }
                                        if (GameRenderer.driftPieces.get(c).angleDriftAnimator.isRunning()) {
                                            GameRenderer.driftPieces.get(c).angleDriftCancelled = true;
                                            GameRenderer.driftPieces.get(c).angleDriftAnimator.cancel();
                                        }
                                        if (GameRenderer.driftPieces.get(c).scaleDriftAnimator.isRunning()) {
                                            GameRenderer.driftPieces.get(c).scaleDriftCancelled = true;
                                            GameRenderer.driftPieces.get(c).scaleDriftAnimator.cancel();
                                        }
                                        if (GameRenderer.driftPieces.get(c).distanceDriftAnimator.isRunning()) {
                                            GameRenderer.driftPieces.get(c).distanceDriftCancelled = true;
                                            GameRenderer.driftPieces.get(c).distanceDriftAnimator.cancel();
                                        }

                                        // Every piece is reset to scale 0.5 * 0.38 = 0.19, its
                                        // base distance and angle 0. The drifts started by
                                        // startRotation(0) begin from these values.
                                        GameRenderer.driftPieces.get(c).scale = 0.5f * 0.38f;
                                        GameRenderer.driftPieces.get(c).distance = GameRenderer.driftPieces.get(c).baseDistance;

                                        GameRenderer.driftPieces.get(c).angle = 0f;
                                    }
                                }
                            });

                            // This is called from the Timer thread. startRotation posts to the UI
                            // handler itself, so its post is queued after the reset posted just
                            // above.
                            startRotation(0);
                        }

                        groupInAnimationIsRunned--;
                    }
                }, 1320);
            }
        });

    }

    /**
     * The delay comes before every piece. Each piece then starts 300 ms after the one before it,
     * so piece 2 begins at delay + 600 ms.
     */
    public void startRotation(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                rotationAnimator.setFloatValues(0, -360f);
                // One turn takes 50 s here, against 150 s in startCircleSpin().
                rotationAnimator.setDuration(50000);
                rotationAnimator.start();

                scrollAnimator.setFloatValues(activeCount, activeCount - 450);
                scrollAnimator.setDuration(5400);
                scrollAnimator.setInterpolator(scrollInterpolator);
                scrollAnimator.start();

                long order = 0;
                for (int c = 0; c < GameRenderer.driftPieces.size(); c++) {
                    GameRenderer.driftPieces.get(c).drifting = true;

                    float fromAngle = GameRenderer.driftPieces.get(c).angle;
                    // The angle is a random value from -45 to just under 45, in steps of 0.01.
                    float endAngle = -45 + Game.Engine.random.nextInt(((int) ((45f - -45f) * 100f))) / 100f;

                    GameRenderer.driftPieces.get(c).angleDriftAnimator.setFloatValues(fromAngle, endAngle);
                    GameRenderer.driftPieces.get(c).angleDriftAnimator.setDuration(1000);
                    // The cancelled flag is cleared before start(), so a flag left true by an
                    // earlier cancel does not apply to this run.
                    GameRenderer.driftPieces.get(c).angleDriftCancelled = false;
                    GameRenderer.driftPieces.get(c).angleDriftAnimator.setStartDelay(delay + 300 * order);
                    GameRenderer.driftPieces.get(c).angleDriftAnimator.start();

                    float fromScale = GameRenderer.driftPieces.get(c).scale;
                    // The scale is 0.37 plus a few hundredths. The count of hundredths comes from
                    // truncating (0.42f - 0.37f) * 100f, so the top is about 0.41.
                    float endScale = 0.37f + Game.Engine.random.nextInt(((int) ((0.42f - 0.37f) * 100f))) / 100f;

                    GameRenderer.driftPieces.get(c).scaleDriftAnimator.setFloatValues(fromScale, endScale);
                    GameRenderer.driftPieces.get(c).scaleDriftAnimator.setDuration(1000);
                    GameRenderer.driftPieces.get(c).scaleDriftCancelled = false;
                    GameRenderer.driftPieces.get(c).scaleDriftAnimator.setStartDelay(delay + 300 * order);
                    GameRenderer.driftPieces.get(c).scaleDriftAnimator.start();

                    float fromDistance = GameRenderer.driftPieces.get(c).distance;
                    // The distance is from 0.03 to about 0.09, in steps of 0.01.
                    float endDistance = 0.03f + Game.Engine.random.nextInt(((int) ((0.1f - 0.03f) * 100f))) / 100f;

                    GameRenderer.driftPieces.get(c).distanceDriftAnimator.setFloatValues(fromDistance, endDistance);
                    GameRenderer.driftPieces.get(c).distanceDriftAnimator.setDuration(1000);
                    GameRenderer.driftPieces.get(c).distanceDriftCancelled = false;
                    GameRenderer.driftPieces.get(c).distanceDriftAnimator.setStartDelay(delay + 300 * order);
                    GameRenderer.driftPieces.get(c).distanceDriftAnimator.start();

                    order++;
                }
            }
        });
    }

    /*
     * Drives the ripple and spread effects on board pieces. Work is split across Game.uiHandler,
     * Game.effectsHandler and Game.animHandler, plus java.util.Timer tasks, so each step below notes
     * which thread or queue it runs on.
     */

    /**
     * Runs entirely inside a Runnable posted to Game.uiHandler, so none of the tints or animations
     * exist when this method returns. Each pass of the loop takes the next ring of neighbours
     * around the previous ring, giving up to ringCount rings.
     */
    public void animateRipple(final ArrayList<Piece> pieces, final int delay, final int durationMin, final int ringCount, final int minRow, final int maxRow, final float[] fadeColor) {
        Game.uiHandler.post(new Runnable() {
            public void run() {
                ArrayList<Piece> tinted = new ArrayList<Piece>();
                ArrayList<Piece> result = new ArrayList<Piece>();
                ArrayList<Piece> current = pieces;
                ArrayList<Piece> last = pieces;

                // The per-ring stagger for the end and start arc animators is drawn once per call,
                // in 30..99 ms. This keeps a ring's timing consistent while the two edges drift
                // apart.
                int timeFraction1 = Game.Engine.random.nextInt(70) + 30;
                int timeFraction2 = Game.Engine.random.nextInt(70) + 30;

                // i is 1-based because the falloff terms below divide by ringCount and use (i -
                // 1). Ring 1 gets the full strength and a zero extra delay.
                for(int i = 1; i <= ringCount; i++) {
                    ArrayList<Piece> block = findAdjacentTiles(current, last, fadeColor, false);
                    for (int k = 0; k < block.size(); k++) {
                        final Piece nextPiece = Game.board.grid[block.get(k).column][block.get(k).row];
                        // Pieces of the same group type as the source are skipped. The row must be
                        // in 2..11 because rowPositions[row + 1] is read below.
                        if (nextPiece != null && nextPiece.group.type != pieces.get(0).group.type && nextPiece.row < 12 && nextPiece.row > 1) {
                            float[] tintColor = new float[3];
                            for (int j = 0; j < tintColor.length; j++) {
                                float direction = nextPiece.tint.rgb[j] > Game.board.pieces.get(Game.board.pieces.size() - 1).color[j] ? -1 : 1;
                                // Moves each channel from the current tint toward the colour of
                                // the last entry in Game.Sound.pieces, scaled by 1 -
                                // (i-1)/ringCount. With ringCount = 4, the factor is 1, 0.75,
                                // 0.5 and 0.25 for rings 1 to 4.
                                tintColor[j] = nextPiece.tint.rgb[j] + Math.abs(nextPiece.tint.rgb[j] - Game.board.pieces.get(Game.board.pieces.size() - 1).color[j]) * direction * ((1f - ((i - 1) * 1f / ringCount)));
                            }
                            // Strength of fade depends on proximity to fade point
                            nextPiece.tint.tintTo(tintColor[0], tintColor[1], tintColor[2], delay + 50 + (i-1) * 50, (int) (300 * (i * 1f / ringCount)));
                            tinted.add(nextPiece);

                            // amount is 3.2 plus 0..3 plus 0..0.3, then scaled by i^0.1 /
                            // ringCount. With ringCount = 4 and i = 1 that gives 0.8..1.625,
                            // so outer rings bounce only slightly more than inner ones.
                            float amount = 3.2f + random.nextInt(4) + random.nextInt(4) / 10f;

                            amount *= ((float) Math.pow(i, 0.1) / ringCount);

                            // The keyframes overshoot the row edge by alternating +30%, -22%,
                            // +17%, -11%, +7% and -3% of the row height times amount. They end
                            // exactly on the edge, which gives a damped wobble that settles back
                            // to the resting position.
                            final float endFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                            final float endFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                            final float endFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                            final float endFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                            final float endFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                            final float endFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                            final float endFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1];

                            final float startFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                            final float startFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                            final float startFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                            final float startFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                            final float startFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                            final float startFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                            final float startFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row];

                            // One duration in 1700..3499 ms is shared by both arc animators, so
                            // the two edges of a tile finish in step.
                            final long tileRandom = Game.Engine.random.nextInt(1800) + 1700;
                            final long tileA = delay + 10 + (i-1) * timeFraction1;
                            final long tileB = delay + 10 + (i-1) * timeFraction2;

                            // Only configures the animators here. They are started by a later post
                            // to the same handler, and because a Handler runs posts in order, this
                            // setup always comes before the start.
                            Game.effectHandler.post(new Runnable() {
                                public void run() {

                                    // Any running arc animation is cancelled before new values are
                                    // set, so an overlapping ripple replaces the motion instead of
                                    // stacking on it.
                                    if (nextPiece.arcStartAnimator.isRunning()) {
                                        nextPiece.arcStartAnimator.cancel();
                                    }
                                    if (nextPiece.arcEndAnimator.isRunning()) {
                                        nextPiece.arcEndAnimator.cancel();
                                    }
                                    nextPiece.arcEndAnimator.setFloatValues(nextPiece.arcEnd, endFrame1, endFrame2, endFrame3, endFrame4, endFrame5, endFrame6, endFrame7);
                                    nextPiece.arcEndAnimator.setDuration(tileRandom);
                                    nextPiece.arcEndAnimator.setStartDelay(tileA);
                                    nextPiece.arcEndAnimator.setInterpolator(new DecelerateInterpolator());

                                    nextPiece.arcStartAnimator.setFloatValues(nextPiece.arcStart, startFrame1, startFrame2, startFrame3, startFrame4, startFrame5, startFrame6, startFrame7);
                                    nextPiece.arcStartAnimator.setDuration(tileRandom);
                                    nextPiece.arcStartAnimator.setStartDelay(tileB);
                                    nextPiece.arcStartAnimator.setInterpolator(new DecelerateInterpolator());

                                    Game.stepDelay = 1000;
                                }
                            });

                            final Piece tile = nextPiece;

                            Game.animationHandler.post(new Runnable() {
                                public void run() {

                                    // The glow is set up only for tiles whose tint target is still
                                    // the ink colour. Its start delay is the midpoint of the two
                                    // arc delays plus 40 ms, and it runs for half the arc
                                    // duration.
                                    if (tile.tint.target[0] == Game.palette.ink.rgb[0] && tile.tint.target[1] == Game.palette.ink.rgb[1] && tile.tint.target[2] == Game.palette.ink.rgb[2]) {
                                        if (tile.tint.glowAnimator.isRunning()) {
                                            tile.tint.glowAnimator.cancel();
                                        }

                                        tile.tint.glowAnimator.setFloatValues(tile.tint.glowLevel, tile.tint.glowLevel, 0.35f, 0.35f, 0f, 0f, 0.087f, 0.35f/2, 0.35f/2, 0.087f, 0f);
                                        tile.tint.glowAnimator.setDuration((long) (tileRandom * 0.5));
                                        tile.tint.glowAnimator.setStartDelay((tileA + tileB) / 2 + 40);
                                        tile.tint.glowAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                                    }
                                }
                            });
                        }
                    }

                    result.addAll(block);

                    for (int k = 0; k < block.size(); k++) {
                        // The fade peaks between 0 and 0, and the peak shrinks with distance from
                        // the middle row and by 1/i. With minRow 0, maxRow 10, ringCount 4, row
                        // 3 and i = 2, the peak is (1 - 2/4*1.7)/2 = 0.075. Far rows can give a
                        // negative peak.
                        block.get(k).tint.fadeAnimator.setFloatValues(0f, (1f - Math.abs(minRow + (maxRow - minRow) / 2 - block.get(k).row)* 1f / ringCount * 1.7f)/i, 0f);
                        // Fade length grows with ring index as 350 * i^1.4 / ringCount ms.
                        block.get(k).tint.fadeAnimator.setDuration((int) (350 * ((float) Math.pow(i, 1.4) / ringCount)));
                        block.get(k).tint.fadeAnimator.setStartDelay(delay + 50 + (i-1) * 2);
                    }

                    // Passing the previous ring as last lets findAdjacentTiles step outward
                    // instead of revisiting the ring just processed.
                    last = current;
                    current = block;
                }
                GameRenderer.animatingPieces.addAll(result);
                for (int k = 0; k < result.size(); k++) {
                    result.get(k).tint.fadeAnimator.start();
                }

                int number = Game.Engine.random.nextInt(11);
                // shouldStartEnd is true for 0..7 out of 0..10. shouldStartStart is false only
                // when the second draw is 10 and shouldStartEnd is true, so at least one arc
                // animator always starts.
                final boolean shouldStartEnd = number > 7 ? false : true;
                number = Game.Engine.random.nextInt(11);
                final boolean shouldStartStart = number > 9 ? !shouldStartEnd : true;

                for (int k = 0; k < tinted.size(); k++) {
                    if (!tinted.get(k).removed) {
                        tinted.get(k).tint.startTint();

                        final Piece tile = tinted.get(k);

                        Game.effectHandler.post(new Runnable() {
                            public void run() {
                                if (shouldStartEnd) tile.arcEndAnimator.start();
                                if (shouldStartStart) tile.arcStartAnimator.start();
                            }
                        });

                        final Piece tile2 = tinted.get(k);
                        Game.animationHandler.post(new Runnable() {
                            public void run() {
                            // Fires when the glow would begin. If the glow is not running by then,
                            // the target is reset to ink, so later glow checks still match.
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    Game.animationHandler.post(new Runnable() {
                                        public void run() {
                                            if (!tile2.tint.glowAnimator.isRunning()) {
                                                tile2.tint.target = Game.palette.ink.rgb;
                                            }
                                        }
                                    });


                                }
                            }, tile2.tint.glowAnimator.getStartDelay());
                        }
                    });

                        Game.animationHandler.post(new Runnable() {
                            public void run() {
                                if (tile2.tint.target[0] == Game.palette.ink.rgb[0] && tile2.tint.target[1] == Game.palette.ink.rgb[1] && tile2.tint.target[2] == Game.palette.ink.rgb[2]) {
                                    tile2.tint.glowAnimator.start();
                                }
                            }
                        });

                    }

                    // This block runs even for removed pieces. pendingRestores counts pending restore tasks
                    // on the tile, and only the task that brings it back to 0 restores the group
                    // colour, so the latest overlapping ripple decides when the restore happens.
                    final Piece tile = tinted.get(k);

                    if (tile.spareB != 0) tile.flipped = true;
                    synchronized (tile) { tile.pendingRestores++; }
                    // The hold before restoring is longer on the first session: 10000 ms rather
                    // than 6000 ms. With delay 0 and ringCount 4, the restore runs after 0 + 90
                    // + 300 + 6000 = 6390 ms.
                    int holdTime = Game.sessionCount < 1 ? 10000 : 6000;

                    Game.Engine.timer.schedule(new TimerTask() {
                        public void run() {

                            synchronized (tile) { tile.pendingRestores--; }
                            // The restore is skipped if the tint is still busy, the tile is gone
                            // or the game is paused. In that case nothing reschedules it.
                            if (!tile.tint.isBusy() && !tile.removed && tile.pendingRestores == 0 && !Game.gamePaused) {
                                tile.tint.tintTo(tile.group.color[0], tile.group.color[1], tile.group.color[2], 0, 600);
                                tile.tint.startTint();
                            }
                        }

                    }, delay + (ringCount-1) * 30 + 300 + holdTime);

                }
            }
        });

    }

    /**
     * Unlike animateRipple, this runs on the caller's thread. Every affected piece and every piece
     * in pieces is faded and removed at the end.
     */
    public void animateSpread(final ArrayList<Piece> pieces, final int delay, final int durationMin, final int ringCount, final int minRow, final int maxRow, final float[] fadeColor) {
        ArrayList<Piece> tinted = new ArrayList<Piece>();
        ArrayList<Piece> result = new ArrayList<Piece>();
        ArrayList<Piece> current = pieces;
        ArrayList<Piece> last = pieces;

        // The stagger is 30..69 ms here, narrower than in the ripple.
        int timeFraction1 = Game.Engine.random.nextInt(40) + 30;
        int timeFraction2 = Game.Engine.random.nextInt(40) + 30;

        for(int i = 1; i <= ringCount; i++) {
            final ArrayList<Piece> originals = current;
            ArrayList<Piece> block = findAdjacentTiles(originals, last, fadeColor, false);

            for (int k = 0; k < block.size(); k++) {
                final Piece nextPiece = Game.board.grid[block.get(k).column][block.get(k).row];
                // Any row from 0 to 11 is accepted. rowPositions must therefore have at least 13
                // entries.
                if (nextPiece != null && nextPiece.row < 12 && nextPiece.row >= 0) {
                    float[] tintColor = new float[3];
                    for (int j = 0; j < tintColor.length; j++) {
                        float direction = (nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3 > fadeColor[j] ? -1 : 1;
                        // The target colour starts from the tile's average brightness rather than
                        // its own channels. For each channel it moves toward fadeColor by the same
                        // 1 - (i-1)/ringCount falloff.
                        tintColor[j] = (nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3 + Math.abs((nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3 - fadeColor[j]) * direction * ((1f - ((i - 1) * 1f / ringCount)));
                    }

                    // Set all channels but the last to the average brightness
                    float average = (nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3;
                    for (int j = 0; j < nextPiece.tint.rgb.length - 1; j++) {
                        nextPiece.tint.rgb[j] = average;
                    }
                    // The piece is unpinned before being tinted and removed below.
                    nextPiece.pinned = false;

                    nextPiece.tint.animateTint(Game.palette.colors[0].rgba[0], Game.palette.colors[0].rgba[1], Game.palette.colors[0].rgba[2], tintColor[0], tintColor[1], tintColor[2], (i - 1) * 30 + delay, (int) (300 * (i * 1f / ringCount)));
                    tinted.add(nextPiece);

                    // The bounce is smaller than in the ripple, with a base of 2.5 to 2.8 before
                    // the i^0.1 / ringCount scaling.
                    float amount = 2.5f + Game.Engine.random.nextInt(4) / 10f;

                    amount *= ((float) Math.pow(i, 0.1) / ringCount);

                    final float endFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                    final float endFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                    final float endFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                    final float endFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                    final float endFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                    final float endFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                    final float endFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1];

                    final float startFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                    final float startFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                    final float startFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                    final float startFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                    final float startFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                    final float startFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                    final float startFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row];

                    // A final copy of i, because the loop variable cannot be captured by the
                    // Runnable.
                    final int stepIndex = i;

                    Game.effectHandler.post(new Runnable() {
                        public void run() {
                            if (nextPiece.arcStartAnimator.isRunning()) {
                                nextPiece.arcStartAnimator.cancel();
                            }
                            if (nextPiece.arcEndAnimator.isRunning()) {
                                nextPiece.arcEndAnimator.cancel();
                            }

                            // The duration is drawn on the effects thread, in 1800..2199 ms, and
                            // shared by both edges of the tile.
                            long tileRandom = Game.Engine.random.nextInt(400) + 1800;

                            long tileA = delay + (stepIndex-1) * timeFraction1;
                            long tileB = delay + (stepIndex-1) * timeFraction2;

                            nextPiece.arcEndAnimator.setFloatValues(nextPiece.arcEnd, endFrame1, endFrame2, endFrame3, endFrame4, endFrame5, endFrame6, endFrame7);
                            nextPiece.arcEndAnimator.setDuration(tileRandom);

                            nextPiece.arcEndAnimator.setStartDelay(tileA);
                            nextPiece.arcEndAnimator.setInterpolator(new DecelerateInterpolator());
                            nextPiece.arcStartAnimator.setFloatValues(nextPiece.arcStart, startFrame1, startFrame2, startFrame3, startFrame4, startFrame5, startFrame6, startFrame7);
                            nextPiece.arcStartAnimator.setDuration(tileRandom);
                            nextPiece.arcStartAnimator.setStartDelay(tileB);
                            nextPiece.arcStartAnimator.setInterpolator(new DecelerateInterpolator());

                            Game.stepDelay = 500;
                        }
                    });
                }
            }

            result.addAll(block);
            for (int k = 0; k < block.size(); k++) {
                // Same peak shape as the ripple, but with a 0.9 ceiling. The fade is about three
                // times longer and the per-ring delay is only 1 ms.
                block.get(k).tint.fadeAnimator.setFloatValues(0f, (0.9f - Math.abs(minRow + (maxRow - minRow)/2 - block.get(k).row)* 0.9f / ringCount * 1.7f)/i, 0f);
                block.get(k).tint.fadeAnimator.setDuration((int) (1000 * ((float) Math.pow(i, 1.4) / ringCount)));
                block.get(k).tint.fadeAnimator.setStartDelay((i-1) * 1 + delay);
            }


            last = originals;
            current = block;
        }
        GameRenderer.animatingPieces.addAll(result);

        for (int k = 0; k < result.size(); k++) {
            result.get(k).tint.fadeAnimator.start();
        }

        // The two flags are drawn independently, each true 8 times in 11. Unlike the ripple, both
        // can be false, and then neither arc animator runs.
        boolean shouldStartEnd = Game.Engine.random.nextInt(11) <= 7;
        boolean shouldStartStart = Game.Engine.random.nextInt(11) <= 7;

        for (int k = 0; k < tinted.size(); k++) {
            if (!tinted.get(k).removed) {
                tinted.get(k).tint.startTint();

                final Piece tile = tinted.get(k);
                final boolean finalShouldStartEnd = shouldStartEnd;
                final boolean finalShouldStartStart = shouldStartStart;

                Game.effectHandler.post(new Runnable() {
                    public void run() {
                        if (finalShouldStartEnd) tile.arcEndAnimator.start();
                        if (finalShouldStartStart) tile.arcStartAnimator.start();
                    }
                });
            }

            final Piece tile = tinted.get(k);
            // Tiles fade out in sequence 30 ms apart, after delay + 800 ms, over 200 ms. The
            // animating flag is cleared by a timer set to the moment that fade ends.
            tile.tint.fadeTo(0f,  k * 30 + delay + 300 + 500, 200);
            tile.animating = true;
            Game.Engine.timer.schedule(new TimerTask() {
                public void run() {
                    tile.animating = false;
                }
            }, k * 30 + delay + 300 + 500 + 200);
            // Removal happens right after the fade is scheduled, not when it ends. checkAllDestroyed is
            // then run on the group that lost the piece.
            tinted.get(k).remove();
            tinted.get(k).group.checkAllDestroyed();
        }

        // The source pieces get the same staggered fade and removal. Their k index restarts at 0,
        // so their timing overlaps the tinted pieces.
        for (int k = 0; k < pieces.size(); k++) {
            final Piece tile = pieces.get(k);
            tile.tint.fadeTo(0f, k * 30 + delay + 300 + 500, 200);
            tile.animating = true;
            Game.Engine.timer.schedule(new TimerTask() {
                public void run() {
                    tile.animating = false;
                }
            }, k * 30 + delay + 300 + 500 + 200);
            pieces.get(k).remove();
            pieces.get(k).group.checkAllDestroyed();
        }

    }

    /*
     * Drives the three board animations (matched tiles, cascade, refill); each arms per-piece
     * animators on UiHandler and tintHandler and clears piece.animating through Game.Engine.timer once
     * every stage has had time to finish.
     */

    // Animate the tiles matched
    public void animateMatchedTiles(final ArrayList<Piece> pieces, int startDelay, int shiftDelay, final int shifts, float[] sampleTint) {
        final ArrayList<Piece> balls = new ArrayList<>();
        // Each pass h checks the matched pieces at their current column, then moves them one
        // column along, so shifts passes cover shifts successive columns per piece.
        for(int h = 0; h < shifts; h++) {
            for (int col = 0; col < pieces.size(); col++) {
                for (int i = 0; i < Game.board.pieces.size(); i++) {
                    if (!Game.board.pieces.get(i).allDestroyed) {
                        for (int j = 0; j < Game.board.pieces.get(i).balls.size(); j++) {
                            // A ball takes part only if it is not removed and sits on the same
                            // column and row as a matched piece in this pass.
                            if (!Game.board.pieces.get(i).balls.get(j).removed && Game.board.pieces.get(i).balls.get(j).column == pieces.get(col).column && Game.board.pieces.get(i).balls.get(j).row == pieces.get(col).row) {
                                Game.board.pieces.get(i).balls.get(j).animating = true;
                                // remove() runs before checkAllDestroyed() so the group sees this ball as
                                // gone when it checks itself.
                                Game.board.pieces.get(i).balls.get(j).remove();
                                Game.board.pieces.get(i).checkAllDestroyed();

                                float[] tintValues = new float[3];

                                // The first four entries of pieces keep their own tint and only
                                // animate toward it; every other hit ball is grayed and re-tinted.
                                // pieces must hold at least four entries or this throws.
                                if (Game.board.pieces.get(i).balls.get(j) != pieces.get(0) && Game.board.pieces.get(i).balls.get(j) != pieces.get(1) && Game.board.pieces.get(i).balls.get(j) != pieces.get(2) && Game.board.pieces.get(i).balls.get(j) != pieces.get(3)) {
                                    // Move each channel from the tile's gray level by its distance to the sample channel
                                    for(int v = 0; v < tintValues.length; v++) {
                                        int direction;
                                        // The ball's gray level is the mean of its first three
                                        // channels; rgba[3] is left out as alpha.
                                        if((Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f > sampleTint[v]) {
                                            direction = -1;
                                        } else {
                                            direction = 1;
                                        }
                                        // Stepping from the gray level by the distance to the
                                        // sample in the sample's direction always lands on the
                                        // sample channel. With gray 0.6 and sample 0.2: 0.6 +
                                        // (-1)*0.4 = 0.2.
                                        tintValues[v] = (Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f + direction*Math.abs((Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f - sampleTint[v]);
                                    }

                                    float average = (Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f;
                                    // Only the color channels are flattened to gray; length-1
                                    // stops before the alpha entry.
                                    for (int c = 0; c < Game.board.pieces.get(i).balls.get(j).tint.rgba.length-1; c++) {
                                        Game.board.pieces.get(i).balls.get(j).tint.rgba[c] = average;
                                    }
                                    Game.board.pieces.get(i).balls.get(j).colorLocked = false;
                                    // The delay uses h-1, so the first pass starts 25 ms before
                                    // startDelay. With startDelay 100: h=0 gives 75, h=2 gives
                                    // 125.
                                    Game.board.pieces.get(i).balls.get(j).tint.animateColor(Game.palette.baseColor.rgba[0], Game.palette.baseColor.rgba[1], Game.palette.baseColor.rgba[2], tintValues[0], tintValues[1], tintValues[2], startDelay + (h-1)*25, 400);
                                } else {
                                    Game.board.pieces.get(i).balls.get(j).tint.animateTo(Game.board.pieces.get(i).balls.get(j).tint.rgba[0], Game.board.pieces.get(i).balls.get(j).tint.rgba[1], Game.board.pieces.get(i).balls.get(j).tint.rgba[2], startDelay + (h-1)*25, 400);
                                }

                                final Piece piece = Game.board.pieces.get(i).balls.get(j);
                                // h is copied into a final local so the posted Runnable can read
                                // the pass it belongs to.
                                final int v = h;

                                Game.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Running scale animators are cancelled before they are
                                        // reconfigured, so new values and delays never land on an
                                        // animation in flight.
                                        if(piece.scaleStartAnimator.isRunning()) {
                                            piece.scaleStartAnimator.cancel();
                                        }
                                        if(piece.scaleEndAnimator.isRunning()) {
                                            piece.scaleEndAnimator.cancel();
                                        }
                                        if(piece.shrinkAnimator.isRunning()) {
                                            piece.shrinkAnimator.cancel();
                                        }

                                        // These animators are only configured here; they are
                                        // started in the later loop so that every ball is set up
                                        // before any ball starts.
                                        piece.scaleStartAnimator.setFloatValues(piece.scaleStart, 1);
                                        piece.scaleStartAnimator.setDuration(500);
                                        piece.scaleStartAnimator.setStartDelay(startDelay + (v-1)*25);

                                        piece.scaleEndAnimator.setFloatValues(piece.scaleEnd, 1);
                                        piece.scaleEndAnimator.setDuration(500);
                                        piece.scaleEndAnimator.setStartDelay(startDelay + (v-1)*25);

                                        piece.shrinkAnimator.setFloatValues(piece.scaleOne, 1);
                                        piece.shrinkAnimator.setDuration(500);
                                        piece.shrinkAnimator.setStartDelay(startDelay + (v-1)*25);
                                    }
                                });

                                balls.add(Game.board.pieces.get(i).balls.get(j));
                            }
                        }
                    }
                }

                // No shift after the last pass, so each piece ends on the column of its final
                // pass.
                if(h != shifts - 1) {
                    pieces.get(col).column = Constants.BoardGeometry.nextColumn(pieces.get(col).column);
                }
            }
        }

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread after startDelay, apart from the UI posts.
                pieces.get(0).group.animateSpread(0, 2000, 15f);
            }
        }, startDelay);

        for (int i = 0; i < balls.size(); i++) {
            // The tint is reset only after all balls have been collected and configured.
            balls.get(i).tint.reset();
            // The fade begins after every pass and the scale-back; with shifts 3 and startDelay
            // 100: 90 + 100 + 300 + 700 = 1190 ms, lasting 200 ms.
            balls.get(i).tint.animateAlpha(0f, shifts*30 + startDelay + 300 + 700, 200);
            final Piece piece = balls.get(i);
            Game.uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();

                }
            });
        }

        for(int i = 0; i < balls.size(); i++) {
            final Piece piece = balls.get(i);
            Game.Engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    piece.animating = false;
                }
            }, shifts*30 + startDelay + 300 + 700 + 200);
        }
    }

    // Animate cascading of tiles
    public void animateCascade(int startDelay, int shiftDelay) {
        int n = 0;
        final ArrayList<Piece> balls = new ArrayList<>();

        for (int i = 0; i < Game.board.pieces.size(); i ++) {
            if(!Game.board.pieces.get(i).allDestroyed) {
                for (int j = 0; j < Game.board.pieces.get(i).balls.size(); j++) {
                    // nextInt(2) != 0 skips about half the eligible balls at random, so repeated
                    // calls pick different sets.
                    if(Game.board.pieces.get(i).balls.get(j).removed || Game.board.pieces.get(i).balls.get(j).row >= 12 || Game.Engine.random.nextInt(2) != 0) {
                        continue;
                    }

                    n++;
                    // v is the 1-based order of the chosen ball and sets its stagger: the third
                    // ball starts 300 ms after the first.
                    final int v = n;

                    Game.board.pieces.get(i).balls.get(j).animating = true;
                    Game.board.pieces.get(i).balls.get(j).remove();
                    Game.board.pieces.get(i).checkAllDestroyed();

                    float[] tintValues = new float[3];

                    for(int c = 0; c < tintValues.length; c++) {
                        int direction;
                        if((Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f > Game.palette.cascadeTint.rgba[c]) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        tintValues[c] = (Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f + direction*Math.abs((Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f - Game.palette.cascadeTint.rgba[c]);
                    }

                    float average = (Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f;
                    for (int c = 0; c < Game.board.pieces.get(i).balls.get(j).tint.rgba.length-1; c++) {
                        Game.board.pieces.get(i).balls.get(j).tint.rgba[c] = average;
                    }

                    Game.board.pieces.get(i).balls.get(j).colorLocked = false;
                    Game.board.pieces.get(i).balls.get(j).tint.animateColor(Game.palette.baseColor.rgba[0], Game.palette.baseColor.rgba[1], Game.palette.baseColor.rgba[2], tintValues[0], tintValues[1], tintValues[2], startDelay + (v-1)*150, 400);

                    final Piece piece = Game.board.pieces.get(i).balls.get(j);
                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if(piece.scaleStartAnimator.isRunning()) {
                                piece.scaleStartAnimator.cancel();
                            }
                            if(piece.scaleEndAnimator.isRunning()) {
                                piece.scaleEndAnimator.cancel();
                            }
                            if(piece.shrinkAnimator.isRunning()) {
                                piece.shrinkAnimator.cancel();
                            }

                            piece.scaleStartAnimator.setFloatValues(1, piece.scaleStart);
                            piece.scaleStartAnimator.setDuration(500);
                            piece.scaleStartAnimator.setStartDelay(startDelay + (v-1)*150);
                            // The grow runs 500 ms with overshoot; the arc pulse starts after that
                            // 500 ms so the two never overlap.
                            piece.scaleStartAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.scaleEndAnimator.setFloatValues(1, piece.scaleEnd);
                            piece.scaleEndAnimator.setDuration(500);
                            piece.scaleEndAnimator.setStartDelay(startDelay + (v-1)*150);
                            piece.scaleEndAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.shrinkAnimator.setFloatValues(1, piece.scaleOne);
                            piece.shrinkAnimator.setDuration(500);
                            piece.shrinkAnimator.setStartDelay(startDelay + (v-1)*150);
                            piece.shrinkAnimator.setInterpolator(new OvershootInterpolator(1.2f));


                            piece.startPulseAnimator.setFloatValues(piece.arcStart, Constants.BoardGeometry.arcTargets[1]);
                            piece.startPulseAnimator.setDuration(500);
                            piece.startPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*150);
                            piece.startPulseAnimator.setInterpolator(new AccelerateInterpolator());

                            piece.endPulseAnimator.setFloatValues(piece.arcEnd, Constants.BoardGeometry.arcTargets[2]);
                            piece.endPulseAnimator.setDuration(500);
                            piece.endPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*150);
                            piece.endPulseAnimator.setInterpolator(new AccelerateInterpolator());

                            // nextInt(1) always returns 0, so a sound plays for every chosen ball;
                            // nextInt(4) + 3 picks one of soundIds[3] to soundIds[6].
                            if(Game.Engine.random.nextInt(1) == 0) {
                                int sound = Game.Engine.random.nextInt(4) + 3;
                                MainActivity.playSound(MainActivity.soundIds[sound], startDelay + 500 + (v-1)*150, 0.6f, 0.6f);
                            }

                        }
                    });

                    Game.blockHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The fade starts from the current alpha, 300 ms after the pulse
                            // begins, and runs 200 ms.
                            piece.tint.alphaAnimator.setFloatValues(piece.tint.rgba[3], 0);
                            piece.tint.alphaAnimator.setDuration(200);
                            piece.tint.alphaAnimator.setStartDelay(startDelay + 500 + (v-1)*150 + 300);

                        }
                    });

                    Game.Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            piece.animating = false;
                        }
                    }, startDelay + 500 + (v-1)*150 + 300 + 200);

                    balls.add(Game.board.pieces.get(i).balls.get(j));
                }
            }
        }

        for (int i = 0; i < balls.size(); i++) {
            balls.get(i).tint.reset();
            final Piece piece = balls.get(i);
            Game.uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();

                    piece.startPulseAnimator.start();
                    piece.endPulseAnimator.start();

                }
            });


            Game.blockHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.tint.alphaAnimator.start();

                }
            });
        }

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // notify() needs the monitor held; the synchronized block provides it and the
                // catch only logs if it does not.
                synchronized(Game.cascadeLock) {
                    try {
                        Game.cascadeLock.notify();
                    } catch (IllegalMonitorStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, startDelay + 500 + 200 + 300 + n*150);
    }

    // Animate the regeneration of tiles
    public void animateRefill(int startDelay, int shiftDelay) {
        // Game.Sound.groups must not be empty or this index is -1 and throws.
        Game.board.pieces.get(Game.board.pieces.size()-1).animateDim();
        Game.board.refilling = true;

        int n = 0;
        final ArrayList<Piece> balls = new ArrayList<>();

        for (int i = 0; i < Game.board.pieces.size(); i ++) {
            if (!Game.board.pieces.get(i).allDestroyed) {
                for (int j = 0; j < Game.board.pieces.get(i).balls.size(); j++) {
                    // Unlike the cascade there is no random skip, so every eligible ball is
                    // refilled.
                    if(Game.board.pieces.get(i).balls.get(j).removed || Game.board.pieces.get(i).balls.get(j).row >= 12) {
                        continue;
                    }

                    n++;
                    final int v = n;

                    Game.board.pieces.get(i).balls.get(j).animating = true;
                    Game.board.pieces.get(i).balls.get(j).remove();
                    Game.board.pieces.get(i).checkAllDestroyed();

                    float[] tintValues = new float[3];

                    for(int c = 0; c < tintValues.length; c++) {
                        int direction;
                        if((Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f > Game.palette.refillTint.rgba[c]) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        tintValues[c] = (Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f + direction*Math.abs((Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f - Game.palette.refillTint.rgba[c]);
                    }

                    float average = (Game.board.pieces.get(i).balls.get(j).tint.rgba[0] + Game.board.pieces.get(i).balls.get(j).tint.rgba[1] + Game.board.pieces.get(i).balls.get(j).tint.rgba[2])/3f;
                    for (int c = 0; c < Game.board.pieces.get(i).balls.get(j).tint.rgba.length-1; c++) {
                        Game.board.pieces.get(i).balls.get(j).tint.rgba[c] = average;
                    }

                    Game.board.pieces.get(i).balls.get(j).colorLocked = false;
                    Game.board.pieces.get(i).balls.get(j).tint.animateColor(Game.palette.baseColor.rgba[0], Game.palette.baseColor.rgba[1], Game.palette.baseColor.rgba[2], tintValues[0], tintValues[1], tintValues[2], startDelay + (v-1)*15, 400);

                    final Piece piece = Game.board.pieces.get(i).balls.get(j);
                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if(piece.scaleStartAnimator.isRunning()) {
                                piece.scaleStartAnimator.cancel();
                            }
                            if(piece.scaleEndAnimator.isRunning()) {
                                piece.scaleEndAnimator.cancel();
                            }
                            if(piece.shrinkAnimator.isRunning()) {
                                piece.shrinkAnimator.cancel();
                            }

                            piece.scaleStartAnimator.setFloatValues(1, piece.scaleStart);
                            piece.scaleStartAnimator.setDuration(500);
                            piece.scaleStartAnimator.setStartDelay(startDelay + (v-1)*15);
                            piece.scaleStartAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.scaleEndAnimator.setFloatValues(1, piece.scaleEnd);
                            piece.scaleEndAnimator.setDuration(500);
                            piece.scaleEndAnimator.setStartDelay(startDelay + (v-1)*15);
                            piece.scaleEndAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.shrinkAnimator.setFloatValues(1, piece.scaleOne);
                            piece.shrinkAnimator.setDuration(500);
                            piece.shrinkAnimator.setStartDelay(startDelay + (v-1)*15);
                            piece.shrinkAnimator.setInterpolator(new OvershootInterpolator(1.2f));


                            piece.startPulseAnimator.setFloatValues(piece.arcStart, Constants.BoardGeometry.arcTargets[1]);
                            piece.startPulseAnimator.setDuration(500);
                            piece.startPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*15);
                            piece.startPulseAnimator.setInterpolator(new AccelerateInterpolator());

                            piece.endPulseAnimator.setFloatValues(piece.arcEnd, Constants.BoardGeometry.arcTargets[2]);
                            piece.endPulseAnimator.setDuration(500);
                            piece.endPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*15);
                            piece.endPulseAnimator.setInterpolator(new AccelerateInterpolator());

                        }
                    });

                    Game.blockHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            piece.tint.alphaAnimator.setFloatValues(piece.tint.rgba[3], 0);
                            piece.tint.alphaAnimator.setDuration(200);
                            piece.tint.alphaAnimator.setStartDelay(startDelay + 500 + (v-1)*15 + 300);

                        }
                    });

                    Game.Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            piece.animating = false;
                        }
                    }, startDelay + 500 + (v-1)*15 + 300 + 200);

                    balls.add(Game.board.pieces.get(i).balls.get(j));
                }
            }
        }

        for (int i = 0; i < balls.size(); i++) {
            balls.get(i).tint.reset();

            final Piece piece = balls.get(i);
            Game.uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();

                    piece.startPulseAnimator.start();
                    piece.endPulseAnimator.start();

                }
            });


            Game.blockHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.tint.alphaAnimator.start();

                }
            });
        }

        MainActivity.playSound(MainActivity.soundIds[56], 0, 0.8f, 0.8f);

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized(Game.refillLock) {
                    try {
                        Game.refillLock.notify();
                    } catch (IllegalMonitorStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, startDelay + 500 + 200 + 300 + n * 15);

        Game.scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                // A scroll already in progress is left alone instead of restarted, so overlapping
                // refills do not jump the scroll position.
                if(!scrollAnimator.isRunning()) {
                    // Scrolls 17 units down from activeCount over 5450 ms.
                    scrollAnimator.setFloatValues(activeCount, activeCount - 17f);
                    scrollAnimator.setDuration(5450);
                    scrollAnimator.setInterpolator(scrollInterpolator);
                    scrollAnimator.start();
                }
            }
        });

        for(int i = 0; i < GameRenderer.effects.size(); i ++) {
            GameRenderer.effects.get(i).trigger();
        }


        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // The spin is cancelled and restarted from the current angle, so a second refill
                // continues smoothly instead of snapping.
                if(Game.rotationAnimator.isRunning()) {
                    Game.rotationAnimator.cancel();
                }

                // Two full turns backward (720 degrees) from the current rotation over 4000 ms.
                Game.rotationAnimator.setFloatValues((float) GameRenderer.rotationAngle, (float) (GameRenderer.rotationAngle - 720.0));
                Game.rotationAnimator.setDuration(4000);
                Game.rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                Game.rotationAnimator.start();

            }
        });

    }


    // spreads a ripple outward from the moved tiles, dimming and pushing aside the board tiles it reaches
    public void spawnBurst(final ArrayList<Piece> movedTiles, int startDelay, int bounce, final int affectedSteps, float[] alpha, final int boardCol, int boardColR) {

        // snapshot of the board grid taken before the ripple starts
        final Piece[][] newGrid = new Piece[48][16];

        // initialized with values from original grid
        for (int i = 0; i < newGrid.length; i++) {

            for (int j = 0; j < newGrid[i].length; j++) {

                newGrid[i][j] = Game.board.grid[i][j];
            }
        }

        // the ripple steps and their animations are computed on the line handler
        Game.uiHandler.post(new Runnable() {

            public void run() {

                try {

                    flashBlink();

                    // board pieces reached by the ripple
                    final ArrayList<Piece> dimmedPieces = new ArrayList<Piece>();

                    // all pieces generated for the ripple steps
                    final ArrayList<Piece> movingPieces = new ArrayList<Piece>();

                    ArrayList<Piece> steps = movedTiles;
                    ArrayList<Piece> previousSteps = movedTiles;

                    int offsetX = Game.Engine.random.nextInt(40) + 30;
                    int offsetY = Game.Engine.random.nextInt(40) + 30;

                    int bounceStep = affectedSteps;

                    // affectedSteps must be at least 1; with 0 this index throws and the ripple is
                    // dropped. Each list holds the start column followed by the columns walking
                    // further left or right, one per step.
                    final int[] accentLeft = new int[affectedSteps];
                    accentLeft[0] = boardCol;

                    final int[] accentRight = new int[affectedSteps];
                    accentRight[0] = boardColR;

                    for (int i = 1; i < accentLeft.length; i++) {

                        accentLeft[i] = Constants.BoardGeometry.columnLeftOf(accentLeft[i - 1]);
                    }

                    for (int i = 1; i < accentRight.length; i++) {

                        accentRight[i] = Constants.BoardGeometry.columnRightOf(accentRight[i - 1]);
                    }

                    // Each pass grows the ripple by one ring. Passing the previous ring to
                    // findAdjacentTiles keeps the ripple from stepping back inward.
                    for (int i = 1; i <= bounceStep; i++) {

                        ArrayList<Piece> nextSteps = findAdjacentTiles(steps, previousSteps, alpha, false);

                        for (int j = 0; j < nextSteps.size(); j++) {

                            // Ripple cells are freshly built pieces, so the real board piece at
                            // that cell is looked up in the snapshot. Empty cells are skipped.
                            final Piece target = newGrid[nextSteps.get(j).column][nextSteps.get(j).row];

                            if (target != null) {

                                // Only board rows 2 to 11 are dimmed and pushed.
                                if (nextSteps.get(j).row < 12 && nextSteps.get(j).row > 1) {

                                    float[] currentColor = new float[3];

                                    for (int k = 0; k < currentColor.length; k++) {

                                        // The sign makes each channel move toward the dim colour
                                        // whether it starts above or below it.
                                        float direction = target.tint.colorArray[k] > Game.palette.dim.rgba[k] ? -1 : 1;
                                        // The blend factor falls from 1 at the first ring to
                                        // 1/bounceStep at the last. With bounceStep 4, ring 1
                                        // moves fully onto the dim colour and ring 3 moves
                                        // halfway.
                                        currentColor[k] = target.tint.colorArray[k] + direction * Math.abs(target.tint.colorArray[k] - Game.palette.dim.rgba[k]) * (1 - (float) (i - 1) / bounceStep);
                                    }

                                    // The colour change waits 30 ms per ring and lasts
                                    // 300*i/bounceStep ms. With bounceStep 4, ring 2 lasts 150 ms.
                                    target.tint.prepareColor(currentColor[0], currentColor[1], currentColor[2], (i - 1) * 30 + startDelay, (int) (300 * ((float) i / bounceStep)));

                                    dimmedPieces.add(target);

                                    // The push distance is a random 0.20 to 0.40 plus up to 0.6
                                    // that shrinks with distance. With bounceStep 4, ring 1 gets
                                    // 0.65 to 0.85, and the last ring gets no extra.
                                    float deviation = 0.2f + random.nextInt(21) / 100f + (float) (bounceStep - i) / bounceStep * 0.6f;

                                    float destinationX = 0;

                                    boolean found = false;

                                    for (int k = 0; k < accentLeft.length; k++) {

                                        if (target.column == accentLeft[k]) {

                                            found = true;
                                            break;
                                        }
                                    }

                                    // Columns on the left path are pushed left and columns on the
                                    // right path are pushed right. Any other column gets no
                                    // horizontal push.
                                    if (!found) {

                                        boolean foundRight = false;

                                        for (int k = 0; k < accentRight.length; k++) {

                                            if (target.column == accentRight[k]) {

                                                foundRight = true;
                                                break;
                                            }
                                        }

                                        if (foundRight) {

                                            destinationX = Constants.BoardGeometry.spacing * deviation;
                                        }

                                    } else {

                                        destinationX = -Constants.BoardGeometry.spacing * deviation;
                                    }

                                    float destinationY = 0;

                                    // Pieces are pushed vertically away from the row of the first
                                    // moved tile. Pieces in that same row stay put. movedTiles
                                    // must not be empty.
                                    if (target.row < movedTiles.get(0).row) {

                                        destinationY = -(target.arcEnd - target.arcStart) * deviation;

                                    } else if (target.row > movedTiles.get(0).row) {

                                        destinationY = (target.arcEnd - target.arcStart) * deviation;
                                    }

                                    // Each push takes a random 130 to 160 ms, plus 90 ms per ring
                                    // beyond the first.
                                    final int animationTime = random.nextInt(31) + 130 + (i - 1) * 90;

                                    // Outer rings start their push 60 ms later per ring.
                                    final int delay = (i - 1) * 60;

                                    final float finalDestinationX = destinationX;
                                    final float finalDestinationY = destinationY;

                                    Game.animationHandler.post(new Runnable() {

                                        public void run() {

                                            if (target.rotationAnimator.isRunning()) {
                                                target.rotationAnimator.cancel();
                                            }

                                            if (target.radialOffsetAnimator.isRunning()) {
                                                target.radialOffsetAnimator.cancel();
                                            }

                                            target.rotationAnimator.setFloatValues(target.rotation, finalDestinationX);
                                            target.rotationAnimator.setDuration(animationTime);
                                            target.rotationAnimator.setStartDelay(startDelay + delay);
                                            target.rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                                            target.radialOffsetAnimator.setFloatValues(target.radialOffset, finalDestinationY);
                                            target.radialOffsetAnimator.setDuration(animationTime);
                                            target.radialOffsetAnimator.setStartDelay(startDelay + delay);
                                            target.radialOffsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                        }
                                    });

                                    Game.blockHandler.post(new Runnable() {

                                        public void run() {

                                            if (target.tint.pulseAnimator.isRunning()) {

                                                target.tint.pulseAnimator.cancel();
                                            }

                                            // Keyframes: hold the current alpha, drop to 0.45 and
                                            // then to 0, give a short flicker peaking at 0.25, and
                                            // end at 0.
                                            target.tint.pulseAnimator.setFloatValues(target.tint.alphaValue, target.tint.alphaValue,
                                                    0.45f, 0.45f,
                                                    0,
                                                    0,
                                                    0.125f, 0.25f, 0.25f, 0.125f,
                                                    0);
                                            // The pulse outlasts the push. For example, a 130 ms
                                            // push gives (130+450)*1.8 = 1044 ms.
                                            target.tint.pulseAnimator.setDuration((long) ((animationTime + 450) * 1.8));
                                            target.tint.pulseAnimator.setStartDelay(startDelay + delay + 40);
                                            target.tint.pulseAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                                        }
                                    });
                                }
                            }
                        }

                        movingPieces.addAll(nextSteps);

                        for (int j = 0; j < nextSteps.size(); j++) {

                            final Piece piece = nextSteps.get(j);

                            final int delayStep = i;

                            Game.blockHandler.post(new Runnable() {

                                public void run() {

                                    // Ripple cells flash from 0 up to a peak and back to 0. The
                                    // peak is (1 - 1.9/bounceStep)/ring, so bounceStep 4 at ring 2
                                    // gives 0.2625. Each ring starts 25 ms after the one before.
                                    piece.tint.fadeAnimator.setFloatValues(0, (1f - 1f / bounceStep * 1.9f) / delayStep, 0);
                                    piece.tint.fadeAnimator.setDuration(350);
                                    piece.tint.fadeAnimator.setStartDelay(startDelay + (delayStep - 1) * 25);
                                }
                            });
                        }

                        previousSteps = steps;
                        steps = nextSteps;
                    }

                    // The generated ripple pieces are handed to the scene so their fades are
                    // drawn.
                    GameRenderer.animatingPieces.addAll(movingPieces);

                    for (int i = 0; i < movingPieces.size(); i++) {

                        final int moveIndex = i;

                        Game.blockHandler.post(new Runnable() {

                            public void run() {

                                movingPieces.get(moveIndex).tint.fadeAnimator.start();
                            }
                        });
                    }

                    // The push animations are skipped on the first call and run only once
                    // sound.introPlayed is already set. The first call sets that flag.
                    boolean introPlayed = true;

                    if (Game.board.introPlayed) {

                        introPlayed = false;

                    } else {

                        Game.board.introPlayed = true;
                    }

                    for (int i = 0; i < dimmedPieces.size(); i++) {

                        if (!dimmedPieces.get(i).removed) {
                            dimmedPieces.get(i).tint.start();
                        }

                        final Piece target = dimmedPieces.get(i);

                        if (!introPlayed) {

                            Game.animationHandler.post(new Runnable() {

                                public void run() {

                                    target.rotationAnimator.start();
                                    target.radialOffsetAnimator.start();
                                }
                            });
                        }

                        Game.blockHandler.post(new Runnable() {

                            public void run() {

                                // At the moment the pulse is due to begin, a pulse that is no
                                // longer running leaves the piece tinted with the accent colour.
                                timer.schedule(new TimerTask() {

                                    public void run() {

                                        if (!target.tint.pulseAnimator.isRunning())
                                            target.tint.target = Game.palette.accent.rgba;
                                    }

                                }, target.tint.pulseAnimator.getStartDelay());

                                target.tint.pulseAnimator.start();
                            }
                        });

                        // chainLength counts overlapping ripples on this piece. The restore below
                        // runs only when the last of them expires.
                        target.chained = false;
                        target.chainLength++;

                        // About 3.3 s after the ripple, the piece fades back to its group colour
                        // over 1200 ms. This happens only if it is not highlighted, not removed,
                        // not chained again meanwhile, and the game is not paused.
                        Game.Engine.timer.schedule(new TimerTask() {

                            public void run() {

                                target.chainLength--;

                                if (!target.tint.isHighlighted()) {

                                    if (!target.removed) {

                                        if (target.chainLength == 0) {

                                            if (!target.chained) {

                                                if (!Game.gamePaused) {

                                                    target.tint.prepareColor(target.group.color[0], target.group.color[1], target.group.color[2], 0, 1200);
                                                    target.tint.start();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }, startDelay + (bounceStep - 1) * 30 + 300 + 3000);
                    }

                } catch (IndexOutOfBoundsException e) {

                }
            }
        });
    }

    // builds new pieces for the free neighbour cells of the given tiles, skipping cells taken by either set or already added
    public ArrayList<Piece> findAdjacentTiles(ArrayList<Piece> indexes, ArrayList<Piece> previousTileSet, float[] alpha, boolean includeDestroyed) {

        ArrayList<Piece> targets = new ArrayList<Piece>();

        // Only tiles above row 12 spread further, or above row 14 when includeDestroyed is set.
        int limit = includeDestroyed ? 2 : 0;

        for (int i = 0; i < indexes.size(); i++) {

            if (indexes.get(i).row < limit + 12) {

                boolean up = true;
                boolean down = true;
                boolean left = true;
                boolean right = true;

                // A neighbour is skipped if the previous ring holds it, if the current set holds
                // it, or if it was already emitted from another tile in this call. Each cell is
                // therefore produced at most once per call.
                for (int j = 0; j < previousTileSet.size(); j++) {

                    if (previousTileSet.get(j).column == indexes.get(i).column && previousTileSet.get(j).row == indexes.get(i).row - 1) {
                        up = false;
                    }

                    if (previousTileSet.get(j).column == indexes.get(i).column && previousTileSet.get(j).row == indexes.get(i).row + 1) {
                        down = false;
                    }

                    if (previousTileSet.get(j).row == indexes.get(i).row && previousTileSet.get(j).column == Constants.BoardGeometry.columnLeftOf(indexes.get(i).column)) {
                        left = false;
                    }

                    if (previousTileSet.get(j).row == indexes.get(i).row && previousTileSet.get(j).column == Constants.BoardGeometry.columnRightOf(indexes.get(i).column)) {
                        right = false;
                    }
                }

                for (int j = 0; j < indexes.size(); j++) {

                    if (up && indexes.get(j).column == indexes.get(i).column && indexes.get(j).row == indexes.get(i).row - 1) {
                        up = false;
                    }

                    if (down && indexes.get(j).column == indexes.get(i).column && indexes.get(j).row == indexes.get(i).row + 1) {
                        down = false;
                    }

                    if (left && indexes.get(j).row == indexes.get(i).row && indexes.get(j).column == Constants.BoardGeometry.columnLeftOf(indexes.get(i).column)) {
                        left = false;
                    }

                    if (right && indexes.get(j).row == indexes.get(i).row && indexes.get(j).column == Constants.BoardGeometry.columnRightOf(indexes.get(i).column)) {
                        right = false;
                    }
                }

                for (int j = 0; j < targets.size(); j++) {

                    if (up && targets.get(j).column == indexes.get(i).column && targets.get(j).row == indexes.get(i).row - 1) {
                        up = false;
                    }

                    if (down && targets.get(j).column == indexes.get(i).column && targets.get(j).row == indexes.get(i).row + 1) {
                        down = false;
                    }

                    if (left && targets.get(j).row == indexes.get(i).row && targets.get(j).column == Constants.BoardGeometry.columnLeftOf(indexes.get(i).column)) {
                        left = false;
                    }

                    if (right && targets.get(j).row == indexes.get(i).row && targets.get(j).column == Constants.BoardGeometry.columnRightOf(indexes.get(i).column)) {
                        right = false;
                    }
                }

                // One colour array with alpha 0 is shared by all pieces created for this tile.
                // alpha needs at least 3 entries.
                float[] clear = new float[]{

                        alpha[0],
                        alpha[1],
                        alpha[2],
                        0

                };

                if (up) {

                    targets.add(new Piece(clear, indexes.get(i).column, indexes.get(i).row - 1, null, 0));
                }

                if (down) {

                    targets.add(new Piece(clear, indexes.get(i).column, indexes.get(i).row + 1, null, 0));
                }

                if (left) {

                    targets.add(new Piece(clear, Constants.BoardGeometry.columnLeftOf(indexes.get(i).column), indexes.get(i).row, null, 0));
                }

                if (right) {

                    targets.add(new Piece(clear, Constants.BoardGeometry.columnRightOf(indexes.get(i).column), indexes.get(i).row, null, 0));
                }
            }
        }

        return targets;
    }

    /*
     * Drives the scene's open, close, hide, expand, collapse and reset transitions by reconfiguring
     * and restarting the shared animators held on the Scene elements. Each animator is reused across
     * transitions, so every call resets values, duration, start delay and interpolator before
     * starting, or settings left by the previous transition would carry over.
     */

	/**
	 * Drives every HUD element's position and every line coordinate to zero, then schedules the
	 * follow-on sequences. The posted block only runs later on the UI thread, while the three
	 * calls at the end are made immediately on the caller's thread.
	 */
	public void hideHud() {
		
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {

				GameRenderer.levelLabel.offsetAnimator.setFloatValues(GameRenderer.levelLabel.offset, 0);
				GameRenderer.levelLabel.offsetAnimator.setDuration(600);
				GameRenderer.levelLabel.offsetAnimator.setStartDelay(100);
				GameRenderer.levelLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.levelLabel.offsetAnimator.start();
				GameRenderer.levelValue.offsetAnimator.setFloatValues(GameRenderer.levelValue.offset, 0);
				GameRenderer.levelValue.offsetAnimator.setDuration(600);
				GameRenderer.levelValue.offsetAnimator.setStartDelay(100);
				GameRenderer.levelValue.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.levelValue.offsetAnimator.start();
				
				// The tilt to -0.7 waits 700 ms, until the 600 ms slide started at 100 ms is
				// finished, so the labels tilt only once they are in place.
				GameRenderer.levelLabel.rotationAnimator.setFloatValues(GameRenderer.levelLabel.rotation, -.7f);
				GameRenderer.levelLabel.rotationAnimator.setDuration(700);
				GameRenderer.levelLabel.rotationAnimator.setStartDelay(700);
				GameRenderer.levelLabel.rotationAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.levelLabel.rotationAnimator.start();
				GameRenderer.levelValue.rotationAnimator.setFloatValues(GameRenderer.levelValue.rotation, -.7f);
				GameRenderer.levelValue.rotationAnimator.setDuration(700);
				GameRenderer.levelValue.rotationAnimator.setStartDelay(700);
				GameRenderer.levelValue.rotationAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.levelValue.rotationAnimator.start();
				
				GameRenderer.leftMeter.offsetAnimator.setFloatValues(GameRenderer.leftMeter.offset, 0);
				GameRenderer.leftMeter.offsetAnimator.setDuration(700);
				GameRenderer.leftMeter.offsetAnimator.setStartDelay(100);
				GameRenderer.leftMeter.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.leftMeter.offsetAnimator.start();
				GameRenderer.rightMeter.offsetAnimator.setFloatValues(GameRenderer.rightMeter.offset, 0);
				GameRenderer.rightMeter.offsetAnimator.setDuration(700);
				GameRenderer.rightMeter.offsetAnimator.setStartDelay(100);
				GameRenderer.rightMeter.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.rightMeter.offsetAnimator.start();
				
				// The steps and left elements and the anchor start at once with no delay while the
				// level elements wait 100 ms, so the bottom group leads the hide.
				GameRenderer.stepsValue.offsetAnimator.setFloatValues(GameRenderer.stepsValue.offset, 0);
				GameRenderer.stepsValue.offsetAnimator.setDuration(700);
				GameRenderer.stepsValue.offsetAnimator.setStartDelay(0);
				GameRenderer.stepsValue.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.stepsValue.offsetAnimator.start();
				GameRenderer.leftLabel.offsetAnimator.setFloatValues(GameRenderer.leftLabel.offset, 0);
				GameRenderer.leftLabel.offsetAnimator.setDuration(700);
				GameRenderer.leftLabel.offsetAnimator.setStartDelay(0);
				GameRenderer.leftLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.leftLabel.offsetAnimator.start();
				GameRenderer.stepsLabel.offsetAnimator.setFloatValues(GameRenderer.stepsLabel.offset, 0);
				GameRenderer.stepsLabel.offsetAnimator.setDuration(700);
				GameRenderer.stepsLabel.offsetAnimator.setStartDelay(0);
				GameRenderer.stepsLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.stepsLabel.offsetAnimator.start();
				GameRenderer.movesPanel.offsetAnimator.setFloatValues(GameRenderer.movesPanel.offset, 0);
				GameRenderer.movesPanel.offsetAnimator.setDuration(700);
				GameRenderer.movesPanel.offsetAnimator.setStartDelay(0);
				GameRenderer.movesPanel.offsetAnimator.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.movesPanel.offsetAnimator.start();
				
				// Line endpoints are driven to zero on both axes here rather than to the anchor as
				// in animateClose, so after a hide the lines sit at the origin and a later open or
				// expand must set them from there.
				GameRenderer.leftIndicator.startAnimatorA.setFloatValues(GameRenderer.leftIndicator.startOffsetA, 0);
				GameRenderer.leftIndicator.startAnimatorA.setDuration(700);
				GameRenderer.leftIndicator.startAnimatorA.setStartDelay(0);
				GameRenderer.leftIndicator.startAnimatorA.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.leftIndicator.startAnimatorA.start();
				GameRenderer.leftIndicator.startAnimatorB.setFloatValues(GameRenderer.leftIndicator.startOffsetB, 0);
				GameRenderer.leftIndicator.startAnimatorB.setDuration(700);
				GameRenderer.leftIndicator.startAnimatorB.setStartDelay(0);
				GameRenderer.leftIndicator.startAnimatorB.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.leftIndicator.startAnimatorB.start();
				GameRenderer.rightIndicator.startAnimatorA.setFloatValues(GameRenderer.rightIndicator.startOffsetA, 0);
				GameRenderer.rightIndicator.startAnimatorA.setDuration(700);
				GameRenderer.rightIndicator.startAnimatorA.setStartDelay(0);
				GameRenderer.rightIndicator.startAnimatorA.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.rightIndicator.startAnimatorA.start();
				GameRenderer.rightIndicator.startAnimatorB.setFloatValues(GameRenderer.rightIndicator.startOffsetB, 0);
				GameRenderer.rightIndicator.startAnimatorB.setDuration(700);
				GameRenderer.rightIndicator.startAnimatorB.setStartDelay(0);
				GameRenderer.rightIndicator.startAnimatorB.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.rightIndicator.startAnimatorB.start();
				
				GameRenderer.leftIndicator.endAnimatorA.setFloatValues(GameRenderer.leftIndicator.endOffsetA, 0);
				GameRenderer.leftIndicator.endAnimatorA.setDuration(700);
				GameRenderer.leftIndicator.endAnimatorA.setStartDelay(0);
				GameRenderer.leftIndicator.endAnimatorA.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.leftIndicator.endAnimatorA.start();
				GameRenderer.leftIndicator.endAnimatorB.setFloatValues(GameRenderer.leftIndicator.endOffsetB, 0);
				GameRenderer.leftIndicator.endAnimatorB.setDuration(700);
				GameRenderer.leftIndicator.endAnimatorB.setStartDelay(0);
				GameRenderer.leftIndicator.endAnimatorB.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.leftIndicator.endAnimatorB.start();
				GameRenderer.rightIndicator.endAnimatorA.setFloatValues(GameRenderer.rightIndicator.endOffsetA, 0);
				GameRenderer.rightIndicator.endAnimatorA.setDuration(700);
				GameRenderer.rightIndicator.endAnimatorA.setStartDelay(0);
				GameRenderer.rightIndicator.endAnimatorA.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.rightIndicator.endAnimatorA.start();
				GameRenderer.rightIndicator.endAnimatorB.setFloatValues(GameRenderer.rightIndicator.endOffsetB, 0);
				GameRenderer.rightIndicator.endAnimatorB.setDuration(700);
				GameRenderer.rightIndicator.endAnimatorB.setStartDelay(0);
				GameRenderer.rightIndicator.endAnimatorB.setInterpolator(new OvershootInterpolator(1));
				GameRenderer.rightIndicator.endAnimatorB.start();
			}
		});
		
		// These follow-up sequences are requested with increasing delay arguments (1500, 2000,
		// 6000), which orders them after the hide motion that runs for at most 1400 ms.
		playLevelEntrance(1500L, true);

		showLevelInfo(2000);
		
		animateStatsIn(6000);
		
	}

	/**
	 * The reverse of animateHide: every element returns from its current value to its target value
	 * over 1600 ms. The overshoot tension of 3, higher than hide's 1, gives a stronger bounce when
	 * things spring back out.
	 */
	public void animateExpand() {
		
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				
				GameRenderer.levelLabel.offsetAnimator.setFloatValues(GameRenderer.levelLabel.offset, GameRenderer.levelLabel.restOffset);
				GameRenderer.levelLabel.offsetAnimator.setDuration(1600);
				GameRenderer.levelLabel.offsetAnimator.setStartDelay(100);
				GameRenderer.levelLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.levelLabel.offsetAnimator.start();
				GameRenderer.levelValue.offsetAnimator.setFloatValues(GameRenderer.levelValue.offset, GameRenderer.levelValue.restOffset);
				GameRenderer.levelValue.offsetAnimator.setDuration(1600);
				GameRenderer.levelValue.offsetAnimator.setStartDelay(100);
				GameRenderer.levelValue.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.levelValue.offsetAnimator.start();

				// Tilt is cleared in 100 ms with no delay so the labels are upright before their
				// slower 1600 ms slide brings them back into view.
				GameRenderer.levelLabel.rotationAnimator.setFloatValues(GameRenderer.levelLabel.rotation, 0);
				GameRenderer.levelLabel.rotationAnimator.setDuration(100);
				GameRenderer.levelLabel.rotationAnimator.setStartDelay(0);
				GameRenderer.levelLabel.rotationAnimator.setInterpolator(new AccelerateInterpolator(1));
				GameRenderer.levelLabel.rotationAnimator.start();
				GameRenderer.levelValue.rotationAnimator.setFloatValues(GameRenderer.levelValue.rotation, 0);
				GameRenderer.levelValue.rotationAnimator.setDuration(100);
				GameRenderer.levelValue.rotationAnimator.setStartDelay(0);
				GameRenderer.levelValue.rotationAnimator.setInterpolator(new AccelerateInterpolator(1));
				GameRenderer.levelValue.rotationAnimator.start();
				
				GameRenderer.leftMeter.offsetAnimator.setFloatValues(GameRenderer.leftMeter.offset, GameRenderer.leftMeter.restOffset);
				GameRenderer.leftMeter.offsetAnimator.setDuration(1600);
				GameRenderer.leftMeter.offsetAnimator.setStartDelay(0);
				GameRenderer.leftMeter.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.leftMeter.offsetAnimator.start();
				GameRenderer.rightMeter.offsetAnimator.setFloatValues(GameRenderer.rightMeter.offset, GameRenderer.rightMeter.restOffset);
				GameRenderer.rightMeter.offsetAnimator.setDuration(1600);
				GameRenderer.rightMeter.offsetAnimator.setStartDelay(0);
				GameRenderer.rightMeter.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.rightMeter.offsetAnimator.start();
				
				GameRenderer.stepsValue.offsetAnimator.setFloatValues(GameRenderer.stepsValue.offset, GameRenderer.stepsValue.restOffset);
				GameRenderer.stepsValue.offsetAnimator.setDuration(1600);
				GameRenderer.stepsValue.offsetAnimator.setStartDelay(0);
				GameRenderer.stepsValue.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.stepsValue.offsetAnimator.start();
				GameRenderer.leftLabel.offsetAnimator.setFloatValues(GameRenderer.leftLabel.offset, GameRenderer.leftLabel.restOffset);
				GameRenderer.leftLabel.offsetAnimator.setDuration(1600);
				GameRenderer.leftLabel.offsetAnimator.setStartDelay(0);
				GameRenderer.leftLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.leftLabel.offsetAnimator.start();
				GameRenderer.stepsLabel.offsetAnimator.setFloatValues(GameRenderer.stepsLabel.offset, GameRenderer.stepsLabel.restOffset);
				GameRenderer.stepsLabel.offsetAnimator.setDuration(1600);
				GameRenderer.stepsLabel.offsetAnimator.setStartDelay(0);
				GameRenderer.stepsLabel.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.stepsLabel.offsetAnimator.start();
				GameRenderer.movesPanel.offsetAnimator.setFloatValues(GameRenderer.movesPanel.offset, GameRenderer.movesPanel.restOffset);
				GameRenderer.movesPanel.offsetAnimator.setDuration(1600);
				GameRenderer.movesPanel.offsetAnimator.setStartDelay(0);
				GameRenderer.movesPanel.offsetAnimator.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.movesPanel.offsetAnimator.start();
				
				GameRenderer.leftIndicator.startAnimatorA.setFloatValues(GameRenderer.leftIndicator.startOffsetA, GameRenderer.leftIndicator.startRestA);
				GameRenderer.leftIndicator.startAnimatorA.setDuration(1600);
				GameRenderer.leftIndicator.startAnimatorA.setStartDelay(0);
				GameRenderer.leftIndicator.startAnimatorA.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.leftIndicator.startAnimatorA.start();
				GameRenderer.leftIndicator.startAnimatorB.setFloatValues(GameRenderer.leftIndicator.startOffsetB, GameRenderer.leftIndicator.startRestB);
				GameRenderer.leftIndicator.startAnimatorB.setDuration(1600);
				GameRenderer.leftIndicator.startAnimatorB.setStartDelay(0);
				GameRenderer.leftIndicator.startAnimatorB.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.leftIndicator.startAnimatorB.start();
				GameRenderer.rightIndicator.startAnimatorA.setFloatValues(GameRenderer.rightIndicator.startOffsetA, GameRenderer.rightIndicator.startRestA);
				GameRenderer.rightIndicator.startAnimatorA.setDuration(1600);
				GameRenderer.rightIndicator.startAnimatorA.setStartDelay(0);
				GameRenderer.rightIndicator.startAnimatorA.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.rightIndicator.startAnimatorA.start();
				GameRenderer.rightIndicator.startAnimatorB.setFloatValues(GameRenderer.rightIndicator.startOffsetB, GameRenderer.rightIndicator.startRestB);
				GameRenderer.rightIndicator.startAnimatorB.setDuration(1600);
				GameRenderer.rightIndicator.startAnimatorB.setStartDelay(0);
				GameRenderer.rightIndicator.startAnimatorB.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.rightIndicator.startAnimatorB.start();
				
				GameRenderer.leftIndicator.endAnimatorA.setFloatValues(GameRenderer.leftIndicator.endOffsetA, GameRenderer.leftIndicator.endRestA);
				GameRenderer.leftIndicator.endAnimatorA.setDuration(1600);
				GameRenderer.leftIndicator.endAnimatorA.setStartDelay(0);
				GameRenderer.leftIndicator.endAnimatorA.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.leftIndicator.endAnimatorA.start();
				GameRenderer.leftIndicator.endAnimatorB.setFloatValues(GameRenderer.leftIndicator.endOffsetB, GameRenderer.leftIndicator.endRestB);
				GameRenderer.leftIndicator.endAnimatorB.setDuration(1600);
				GameRenderer.leftIndicator.endAnimatorB.setStartDelay(0);
				GameRenderer.leftIndicator.endAnimatorB.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.leftIndicator.endAnimatorB.start();
				GameRenderer.rightIndicator.endAnimatorA.setFloatValues(GameRenderer.rightIndicator.endOffsetA, GameRenderer.rightIndicator.endRestA);
				GameRenderer.rightIndicator.endAnimatorA.setDuration(1600);
				GameRenderer.rightIndicator.endAnimatorA.setStartDelay(0);
				GameRenderer.rightIndicator.endAnimatorA.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.rightIndicator.endAnimatorA.start();
				GameRenderer.rightIndicator.endAnimatorB.setFloatValues(GameRenderer.rightIndicator.endOffsetB, GameRenderer.rightIndicator.endRestB);
				GameRenderer.rightIndicator.endAnimatorB.setDuration(1600);
				GameRenderer.rightIndicator.endAnimatorB.setStartDelay(0);
				GameRenderer.rightIndicator.endAnimatorB.setInterpolator(new OvershootInterpolator(3));
				GameRenderer.rightIndicator.endAnimatorB.start();
			}
		});
		
		// These run with zero delay so the special effect, intro pulse and stats leave at the same
		// moment the expand begins.
		fadeOutSpecial(0);
		
		playIntroPulse(0);

		animateStatsOut(0);
		
	}

	/**
	 * Only untilts the level labels and runs the same exit calls as animateExpand; positions and
	 * lines are left where they are, so it is only a partial counterpart of animateHide.
	 */
	public void lowerHud() {
		
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				
				GameRenderer.levelLabel.rotationAnimator.setFloatValues(GameRenderer.levelLabel.rotation, 0);
				GameRenderer.levelLabel.rotationAnimator.setDuration(600);
				GameRenderer.levelLabel.rotationAnimator.setStartDelay(0);
				// Anticipate here makes the tilt swing slightly further before returning to 0,
				// unlike the quick accelerate used in animateExpand.
				GameRenderer.levelLabel.rotationAnimator.setInterpolator(new AnticipateInterpolator(1));
				GameRenderer.levelLabel.rotationAnimator.start();
				GameRenderer.levelValue.rotationAnimator.setFloatValues(GameRenderer.levelValue.rotation, 0);
				GameRenderer.levelValue.rotationAnimator.setDuration(600);
				GameRenderer.levelValue.rotationAnimator.setStartDelay(0);
				GameRenderer.levelValue.rotationAnimator.setInterpolator(new AnticipateInterpolator(1));
				GameRenderer.levelValue.rotationAnimator.start();
			}
		});
		
		fadeOutSpecial(0);
		
		playIntroPulse(0);

		animateStatsOut(0);
		
	}


    /**
     * Runs the intro on the calling thread and blocks it with waits on Game.lock, so it must not
     * be called from the UI thread that the posted animations run on. With skip set, the
     * background fade-in and fade-out are left out and only the 500 ms wait and the bounce remain.
     */
    public void playIntro(boolean skip)
    {
        // The first wait is as long as the fade-in. For example, a full intro holds for 4000 ms
        // while the tiles fade up, and a skipped one holds for only 500 ms.
        final long duration = skip ? 500 : 4000;

        if (!skip)
        {
            // Animator calls go through uiHandler because ValueAnimator has to be started on a
            // thread with a Looper. The Game.stopped check runs when the posted task executes, not
            // when it was posted.
            Game.uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!Game.exitRequested)
                    {
                        for (int i = 0; i < GameRenderer.backgroundTiles.size(); i++)
                        {
                            // A running alpha animator is cancelled first so that the new start
                            // value is read from the tile's current alpha and the fade does not
                            // jump.
                            if (GameRenderer.backgroundTiles.get(i).alphaAnimator.isRunning())
                            {
                                GameRenderer.backgroundTiles.get(i).alphaAnimator.cancel();
                            }

                            GameRenderer.backgroundTiles.get(i).alphaAnimator.setFloatValues(GameRenderer.backgroundTiles.get(i).alpha, 1.0f);
                            GameRenderer.backgroundTiles.get(i).alphaAnimator.setDuration(duration);
                            GameRenderer.backgroundTiles.get(i).alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            GameRenderer.backgroundTiles.get(i).alphaAnimator.start();
                        }
                    }
                }
            });
        }

        // A timed wait on the shared lock works as an interruptible sleep. Any notify on Game.lock
        // ends it early, and an interrupt is only printed, so the sequence always carries on to
        // the next step.
        synchronized (Game.lock)
        {
            try
            {
                Game.lock.wait(duration);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        if (!skip)
        {
            Game.uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!Game.exitRequested)
                    {
                        for (int i = 0; i < GameRenderer.backgroundTiles.size(); i++)
                        {
                            if (GameRenderer.backgroundTiles.get(i).alphaAnimator.isRunning())
                            {
                                GameRenderer.backgroundTiles.get(i).alphaAnimator.cancel();
                            }

                            // The tiles settle back from full alpha to 0.5 over 400 ms, and the
                            // wait that follows is 200 ms. The bounce therefore begins while this
                            // fade is still running.
                            GameRenderer.backgroundTiles.get(i).alphaAnimator.setFloatValues(GameRenderer.backgroundTiles.get(i).alpha, 0.5f);
                            GameRenderer.backgroundTiles.get(i).alphaAnimator.setDuration(400);
                            GameRenderer.backgroundTiles.get(i).alphaAnimator.setInterpolator(new AccelerateInterpolator());
                            GameRenderer.backgroundTiles.get(i).alphaAnimator.start();
                        }
                    }
                }
            });
        }

        synchronized (Game.lock)
        {
            try
            {
                Game.lock.wait(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Game.stopped is checked again after each wait, because the game can stop while this
        // thread is blocked.
        if (!Game.exitRequested)
        {
            hideHud();
        }


        synchronized (Game.lock)
        {
            try
            {
                Game.lock.wait(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // finishIntro is only reached on the full path. A skipped intro ends after the bounce and
        // its 200 ms wait.
        if (!skip && !Game.exitRequested)
        {
            finishIntro(0L);
        }
    }

    /**
     * Plays the whole level-clear sequence on a chain of Timer tasks. The nested delays add up as
     * follows: 1100 ms to the board sweep, 3800 ms more to the result screen, and then separate
     * offsets for each label and button. The sector value must leave sector + 1 as a valid index
     * into BoardGeometry.angles.
     */
    public void animateLevelClear(final int sector)
    {
        MainActivity.pauseMusic();
        beginIntroOrReset();
        // The level is saved before any animation is scheduled, so progress is kept even if the
        // delayed tasks never run.
        Game.saveLevel();
        fadeOutAt(0L);
        fadeInAt(0L);

        this.timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // All input flags are cleared first, so a touch that is still in progress cannot
                // move pieces while they are being recoloured.
                Game.board.touching = false;
                Game.board.dragging = false;
                Game.board.rotating = false;
                Game.board.dropping = false;
                GameRenderer.pauseButton.hide(0L);
                GameRenderer.undoButton.hide(0L);
                GameRenderer.hintButton.hide(0L);
                GameRenderer.scoreBar.collapse(0L);
                final ArrayList<Piece> balls = new ArrayList<>();
                // This covers 25 steps outward from the sector. On step k, nextSector and previousSector are k
                // sectors away on each side, so on step 0 both equal the sector itself. If the
                // geometry wraps around, a piece whose sector is reached more than once is
                // recoloured and added to balls more than once.
                for (int step = 0; step < 25; step++)
                {
                    int nextSector = sector;
                    int previousSector = sector;

                    // Walk outwards from the cleared sector in both directions
                    for (int walked = 0; walked < step; walked++)
                    {
                        nextSector = Constants.BoardGeometry.next(nextSector);
                        previousSector = Constants.BoardGeometry.previous(previousSector);
                    }

                    // Only rows that are not finished and pieces that are not removed take part,
                    // so cleared rows stay as they are.
                    for (int g = 0; g < Game.board.pieces.size(); g++)
                    {
                        if (!Game.board.pieces.get(g).finished)
                        {
                            for (int b = 0; b < Game.board.pieces.get(g).balls.size(); b++)
                            {
                                if (!Game.board.pieces.get(g).balls.get(b).removed && (Game.board.pieces.get(g).balls.get(b).column == nextSector || Game.board.pieces.get(g).balls.get(b).column == previousSector))
                                {
                                    // The grey level is the plain mean of the first three colour
                                    // channels. For example, (0.9, 0.3, 0.0) gives 0.4.
                                    float sum = Game.board.pieces.get(g).balls.get(b).tint.values[0] + Game.board.pieces.get(g).balls.get(b).tint.values[1];
                                    float avg = (sum + Game.board.pieces.get(g).balls.get(b).tint.values[2]) / 3;

                                    // The loop stops one short of the array length, so the last
                                    // channel, presumably alpha, keeps its value while the others
                                    // are set to the grey mean.
                                    for (int channel = 0; channel < Game.board.pieces.get(g).balls.get(b).tint.values.length - 1; channel++)
                                    {
                                        Game.board.pieces.get(g).balls.get(b).tint.values[channel] = avg;
                                    }

                                    Game.board.pieces.get(g).balls.get(b).idle = false;
                                    Game.board.pieces.get(g).balls.get(b).tint.glowLevel = 0;
                                    Game.board.pieces.get(g).balls.get(b).glowing = true;
                                    // The start delay grows with sweep distance and ring: k*100 +
                                    // (12 - ring)*10 + ring*100 + 500, which simplifies to k*100 +
                                    // ring*90 + 620. For example, k = 2 and ring = 3 gives 200 +
                                    // 90 + 300 + 500 = 1090 ms. Each piece then fades from grey to
                                    // the primary colour over 600 ms.
                                    Game.board.pieces.get(g).balls.get(b).tint.animateColor(Game.board.pieces.get(g).balls.get(b).tint.values[0], Game.board.pieces.get(g).balls.get(b).tint.values[1], Game.board.pieces.get(g).balls.get(b).tint.values[2], Game.palette.primary[0], Game.palette.primary[1], Game.palette.primary[2], step * 100 + (12 - Game.board.pieces.get(g).balls.get(b).row) * 10 + Game.board.pieces.get(g).balls.get(b).row * 100 + 500, 600L);
                                    balls.add(Game.board.pieces.get(g).balls.get(b));
                                }
                            }
                        }
                    }
                }

                // The colour animators are all started together here, after the whole sweep has
                // set them up, so the delays from that line alone control the staggered order.
                for (int i = 0; i < balls.size(); i++)
                {
                    balls.get(i).tint.start();
                    final Piece ball = balls.get(i);

                    Game.blockHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ball.tint.glowAnimator.setFloatValues(ball.tint.glowLevel, 1.0f);
                            ball.tint.glowAnimator.setDuration(400);
                            ball.tint.glowAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                            // The glow uses the colour animator's start delay, so each piece
                            // lights up at the same moment its colour begins to change.
                            ball.tint.glowAnimator.setStartDelay(ball.tint.redAnimator.getStartDelay());
                            ball.tint.glowAnimator.start();
                        }
                    });
                }

                GameRenderer.titleSprite.distance = Constants.BoardGeometry.radius * 0.85f;
                GameRenderer.titleSprite.reset();
                GameRenderer.titleSprite.scale = 1f;
                GameRenderer.titleSprite.visible = true;
                GameRenderer.titleSprite.frontColor.animateTo(Game.palette.primary[0], Game.palette.primary[1], Game.palette.primary[2], 0L, 700L);
                GameRenderer.titleSprite.frontColor.animateAlpha(1f, 0L, 700L);

                MainActivity.playSound(MainActivity.soundIds[29], 0L);


                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.titleSprite.backColor.animateAlpha(1f, 400L, 1000L);
                        GameRenderer.titleSprite.frontColor.animateTo(1f, 1f, 1f, 0L, 700L);

                        Game.uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (GameRenderer.titleSprite.distanceAnimator.isRunning())
                                {
                                    GameRenderer.titleSprite.distanceAnimator.cancel();
                                }

                                GameRenderer.titleSprite.distanceAnimator.setFloatValues(Constants.BoardGeometry.radius * 0.85f, Constants.BoardGeometry.radius);
                                GameRenderer.titleSprite.distanceAnimator.setDuration(3000);
                                GameRenderer.titleSprite.distanceAnimator.setInterpolator(new DecelerateInterpolator(5));
                                GameRenderer.titleSprite.distanceAnimator.setStartDelay(400);
                                GameRenderer.titleSprite.distanceAnimator.start();
                            }
                        });

                        revealButtons(800L, MainActivity.areAdsEnabled());
                    }
                }, 1800);

                int n = 0;
                int index = 0;
                ArrayList<Particle> nextBurstParticles = new ArrayList<>();

                // Up to 10 particles that are not active are taken for the first burst, and up to
                // 4 for the second. When the pool has fewer free particles, a smaller list is
                // emitted, and it can be empty.
                while (n < 10 && index < GameRenderer.particles.size())
                {
                    if (!GameRenderer.particles.get(index).active)
                    {
                        GameRenderer.particles.get(index).idle = false;
                        GameRenderer.particles.get(index).bursting = true;
                        nextBurstParticles.add(GameRenderer.particles.get(index));
                        n++;
                    }

                    index++;
                }

                for (int i = 0; i < nextBurstParticles.size(); i++)
                {
                    // Four channels are copied, so Game.colors.primary must hold at least four
                    // values even though the animate calls above read only three.
                    for (int rgb = 0; rgb < 4; rgb++)
                    {
                        nextBurstParticles.get(i).color[rgb] = Game.palette.primary[rgb];
                    }
                }

                // Middle of the cleared sector
                float pieceAngle = Constants.BoardGeometry.angles[sector] + (Constants.BoardGeometry.angles[sector + 1] - Constants.BoardGeometry.angles[sector]) / 2f;

                // The first burst starts on ring radius 4. Its sizes and speeds are multiples of
                // the gap between rings 3 and 4, so the effect scales with the board.
                Game.particleEmitter.animateRadialTimed(nextBurstParticles, (float) (Constants.BoardGeometry.radii[4] * Math.cos(pieceAngle)), (float) (Constants.BoardGeometry.radii[4] * Math.sin(pieceAngle)), Constants.BoardGeometry.angles[sector] + Constants.BoardGeometry.sectorAngle / 2f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 1.3f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 2.6f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 3.3f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 8.9f, 0.5f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) / 5f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) / 3f, 12, 7, 3150L, 5150L, 3000L, 1000L, 700L, 950L);

                n = 0;
                index = 0;
                nextBurstParticles = new ArrayList<>();

                while (n < 4 && index < GameRenderer.particles.size())
                {
                    if (!GameRenderer.particles.get(index).active)
                    {
                        GameRenderer.particles.get(index).idle = false;
                        GameRenderer.particles.get(index).bursting = true;
                        nextBurstParticles.add(GameRenderer.particles.get(index));
                        n++;
                    }

                    index++;
                }


                for (int i = 0; i < nextBurstParticles.size(); i++)
                {
                    for (int rgb = 0; rgb < 4; rgb++)
                    {
                        nextBurstParticles.get(i).color[rgb] = Game.palette.primary[rgb];
                    }
                }

                // The second burst starts on the outer ring, radius 9, and is scaled by the gap
                // between rings 8 and 9 in the same way.
                Game.particleEmitter.animateRadialTimed(nextBurstParticles, (float) (Constants.BoardGeometry.radii[9] * Math.cos(pieceAngle)), (float) (Constants.BoardGeometry.radii[9] * Math.sin(pieceAngle)), Constants.BoardGeometry.angles[sector] + Constants.BoardGeometry.sectorAngle / 2f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 2.3f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 3.6f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 3.3f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 8.9f, 0.5f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) / 5f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) / 4f, 12, 7, 3150L, 5150L, 5000L, 1000L, 1200L, 1450L);

                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        Game.uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (GameRenderer.titleSprite.distanceAnimator.isRunning())
                                {
                                    GameRenderer.titleSprite.distanceAnimator.cancel();
                                }

                                // The title's target distance is the hypotenuse of the board
                                // sprite's distance and its shift plus 0.77. This matches the 0 to
                                // 0.77 shift started just below, so the title and board stay in
                                // line.
                                GameRenderer.titleSprite.distanceAnimator.setFloatValues(GameRenderer.titleSprite.distance, (float) Math.pow(Math.pow(GameRenderer.boardSprite.distance, 2) + Math.pow(GameRenderer.boardSprite.shift + 0.77f, 2), 0.5));
                                GameRenderer.titleSprite.distanceAnimator.setDuration(8000);
                                GameRenderer.titleSprite.distanceAnimator.setInterpolator(new DecelerateInterpolator(8));
                                GameRenderer.titleSprite.distanceAnimator.setStartDelay(0);
                                GameRenderer.titleSprite.distanceAnimator.start();

                                GameRenderer.titleSprite.shiftAnimator.setFloatValues(0, 0.77f);
                                GameRenderer.titleSprite.shiftAnimator.setDuration(8000);
                                GameRenderer.titleSprite.shiftAnimator.setInterpolator(new DecelerateInterpolator(8));
                                GameRenderer.titleSprite.shiftAnimator.setStartDelay(0);
                                GameRenderer.titleSprite.shiftAnimator.start();

                                GameRenderer.titleSprite.fadeAnimator.setFloatValues(1, 0.22f);
                                GameRenderer.titleSprite.fadeAnimator.setDuration(3000);
                                GameRenderer.titleSprite.fadeAnimator.setInterpolator(new DecelerateInterpolator(8));
                                GameRenderer.titleSprite.fadeAnimator.setStartDelay(0);
                                GameRenderer.titleSprite.fadeAnimator.start();

                                // Both side buttons slide by the same -0.2 offset, 550 ms after
                                // the title starts, so they follow it in.
                                GameRenderer.leftButton.shiftAnimator.setFloatValues(-0.6318457f, -0.8318457f);
                                GameRenderer.leftButton.shiftAnimator.setDuration(8000);
                                GameRenderer.leftButton.shiftAnimator.setInterpolator(new DecelerateInterpolator(8));
                                GameRenderer.leftButton.shiftAnimator.setStartDelay(550);
                                GameRenderer.leftButton.shiftAnimator.start();

                                GameRenderer.rightButton.shiftAnimator.setFloatValues(-0.6318457f, -0.8318457f);
                                GameRenderer.rightButton.shiftAnimator.setDuration(8000);
                                GameRenderer.rightButton.shiftAnimator.setInterpolator(new DecelerateInterpolator(8));
                                GameRenderer.rightButton.shiftAnimator.setStartDelay(550);
                                GameRenderer.rightButton.shiftAnimator.start();

                                GameRenderer.centerButton.distanceAnimator.setFloatValues(Constants.BoardGeometry.radius * 1.23f, Constants.BoardGeometry.radius);
                                GameRenderer.centerButton.distanceAnimator.setDuration(2000);
                                GameRenderer.centerButton.distanceAnimator.setInterpolator(new OvershootInterpolator(3));
                                GameRenderer.centerButton.distanceAnimator.setStartDelay(1500);
                                GameRenderer.centerButton.distanceAnimator.start();
                            }
                        });

                        // The game is saved again once the result screen begins, after the
                        // level-clear state has been set.
                        Game.saveLevelState();

                        if (Game.tutorialComplete && Game.skillTutorialCompleted)
                        {
                            // The reward timer is counted from lastRewardTime over a two-day
                            // window. A value of 0 or less counts as never rewarded and skips
                            // straight to the ready state.
                            if (Game.lastShareDate > 0 && System.currentTimeMillis() - (long) Game.lastShareDate < TimeUnit.DAYS.toMillis(2))
                            {
                                GameRenderer.leftButton.setTexture(GameRenderer.textures[22]);

                                timer.schedule(new TimerTask()
                                {

                                    @Override
                                    public void run()
                                    {
                                        // The time left is the two-day window minus the time
                                        // elapsed. For example, 10 hours after the last reward it
                                        // shows 38 hours.
                                        GameRenderer.timerLabel.text = Game.formatDuration(TimeUnit.DAYS.toMillis(2) - (System.currentTimeMillis() - (long) Game.lastShareDate));

                                        GameRenderer.timerLabel.color.animateTo(Game.palette.accent.rgba[0], Game.palette.accent.rgba[1], Game.palette.accent.rgba[2], 0L, 700L);
                                        GameRenderer.timerLabel.alpha = GameRenderer.timerLabel.fullAlpha;
                                    }
                                }, 550);

                            }
                            else
                            {
                                GameRenderer.leftButton.setTexture(GameRenderer.textures[5]);
                                Game.shareStage = 1;
                            }
                        }
                        else
                        {
                            GameRenderer.leftButton.setTexture(GameRenderer.textures[22]);
                        }

                        // The left button's back colour snaps over 1 ms after the 550 ms delay,
                        // while its alpha fades over 700 ms. The colour is therefore set before
                        // the button becomes visible.
                        GameRenderer.leftButton.backColor.animateTo(Game.palette.secondary[0], Game.palette.secondary[1], Game.palette.secondary[2], 550L, 1L);
                        GameRenderer.leftButton.backColor.animateAlpha(1f, 550L, 700L);
                        GameRenderer.leftButton.frontColor.animateTo(1f, 1f, 1f, 550L, 700L);
                        GameRenderer.leftButton.frontColor.animateAlpha(1f, 550L, 700L);

                        if (!MainActivity.areAdsEnabled())
                        {
                            GameRenderer.rightButton.backColor.animateTo(Game.palette.accent.rgba[0], Game.palette.accent.rgba[1], Game.palette.accent.rgba[2], 550L, 700L);
                        }

                        GameRenderer.rightButton.backColor.animateAlpha(1f, 550L, 700L);
                        GameRenderer.rightButton.frontColor.animateTo(1f, 1f, 1f, 550L, 700L);
                        GameRenderer.rightButton.frontColor.animateAlpha(1f, 550L, 700L);

                        GameRenderer.centerButton.backColor.animateAlpha(1f, 1500L, 700L);
                        GameRenderer.centerButton.frontColor.animateTo(1f, 1f, 1f, 1500L, 700L);
                        GameRenderer.centerButton.frontColor.animateAlpha(1f, 1500L, 700L);


                        // With ads enabled, the interstitial is offered at 2400 ms, and all three
                        // buttons, including next, are enabled at 2900 ms, after the ad has had
                        // its chance. Without ads, next stays disabled here and is shown by
                        // showNextButton at 1500 ms.
                        if (MainActivity.areAdsEnabled())
                        {
                            timer.schedule(new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    Game.mainHandler.post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            MainActivity.showInterstitialIfReady();
                                        }
                                    });
                                }
                            }, 2400);

                            timer.schedule(new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    Log.d("mLogs restartB", "restartButton.disabled = false");
                                    GameRenderer.restartButton.disabled = false;
                                    GameRenderer.homeButton.disabled = false;
                                    GameRenderer.nextButton.disabled = false;
                                }
                            }, 2900);
                        }
                        else
                        {
                            timer.schedule(new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    Log.d("mLogs restartB", "restartButton.disabled = false");
                                    GameRenderer.restartButton.disabled = false;
                                    GameRenderer.homeButton.disabled = false;
                                    GameRenderer.nextButton.disabled = true;
                                }
                            }, 2200);


                            timer.schedule(new TimerTask()
                            {
                                @Override
                                public void run()
                                {
                                    Game.Engine.showNextButton();
                                }
                            }, 1500);
                        }

                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                // Levels are shown one-based: an internal level of 0 reads as
                                // "from level 1".
                                GameRenderer.fromLevelLabel.text = "from level " + (Game.player.level + 1);
                                GameRenderer.fromLevelLabel.color.set(Game.palette.primary);
                                GameRenderer.fromLevelLabel.alpha = GameRenderer.fromLevelLabel.fullAlpha;

                                GameRenderer.fromLevelLabel.color.animateTo(Game.palette.accent.rgba[0], Game.palette.accent.rgba[1], Game.palette.accent.rgba[2], 0L, 500L);

                                Game.uiHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The label starts 0.15 larger and shrinks back to its own
                                        // size over 8 s.
                                        GameRenderer.fromLevelLabel.sizeAnimator.setFloatValues(GameRenderer.fromLevelLabel.size + 0.15f, GameRenderer.fromLevelLabel.size);
                                        GameRenderer.fromLevelLabel.sizeAnimator.setDuration(8000);
                                        GameRenderer.fromLevelLabel.sizeAnimator.setInterpolator(new DecelerateInterpolator(8));
                                        GameRenderer.fromLevelLabel.sizeAnimator.setStartDelay(0);
                                        GameRenderer.fromLevelLabel.sizeAnimator.start();
                                    }
                                });
                            }
                        }, 1260);

                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                // The leading spaces in the level value are part of the text and
                                // its layout depends on them.
                                GameRenderer.levelValue.text = "          " + (Game.player.level + 1);
                                GameRenderer.scoreLabel.text = "Score " + Game.player.score;
                                GameRenderer.scoreLabel.color.set(Game.palette.primary);
                                GameRenderer.scoreLabel.alpha = GameRenderer.scoreLabel.fullAlpha;

                                GameRenderer.scoreLabel.color.animateTo(Game.palette.accent.rgba[0], Game.palette.accent.rgba[1], Game.palette.accent.rgba[2], 0L, 500L);

                                Game.uiHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        GameRenderer.scoreLabel.sizeAnimator.setFloatValues(GameRenderer.scoreLabel.size + 0.15f, GameRenderer.scoreLabel.size);
                                        GameRenderer.scoreLabel.sizeAnimator.setDuration(8000);
                                        GameRenderer.scoreLabel.sizeAnimator.setInterpolator(new DecelerateInterpolator(8));
                                        GameRenderer.scoreLabel.sizeAnimator.setStartDelay(0);
                                        GameRenderer.scoreLabel.sizeAnimator.start();

                                    }
                                });
                            }
                        }, 980);

                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                Game.uiHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The dim level rises from the current cleared value to
                                        // 0.75 in 600 ms.
                                        dimAnimator.setFloatValues(cleared, 0.75f);
                                        dimAnimator.setDuration(600);
                                        dimAnimator.setStartDelay(0);
                                        dimAnimator.setInterpolator(new AccelerateInterpolator(1));
                                        dimAnimator.start();
                                    }
                                });
                            }
                        }, 1060);

                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                Game.uiHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The scroll is only started if it is not already running.
                                        // A scroll in progress is never restarted, and the next
                                        // one begins 17 units lower than the current activeCount.
                                        if (!scrollAnimator.isRunning())
                                        {
                                            scrollAnimator.setFloatValues(activeCount, activeCount - 17);
                                            scrollAnimator.setDuration(7450);
                                            scrollAnimator.setInterpolator(scrollInterpolator);
                                            scrollAnimator.start();
                                        }
                                    }
                                });
                            }
                        }, 1400);
                    }
                }, 3800);
            }
        }, 1100);
    }


	/**
	 * Restarts the current level: plays the exit fades and slides, builds a new board after 650
	 * ms, then replays the intro. Animator setup is posted to Game.UiHandler; state changes run on
	 * the timer thread.
	 */
	public void restart(Context context)
	{
		// Sends the restart click to analytics before any state changes.
		MainActivity.tracker.send(new HitBuilders.EventBuilder().setCategory("Buttons").setAction("Click").setLabel("Restart").setValue(1L).build());
		MainActivity.playSound( MainActivity.soundIds[58], 0L, 0.8f, 0.8f);
		// introProgress is set to 0 so that the intro animator started later runs from 0 to 1.
		introProgress = 0f;
		Game.uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				BlockAnimator.this.clearEffects();
				
				// Overlay takes the current level colour, starting fully transparent
				GameRenderer.levelOverlay.fillColor.rgba = new float[4];
				// Only indices 0 to 2 are copied from the level colour; index 3 is left for the
				// alpha set below.
				for (int i = 0; i < GameRenderer.levelOverlay.fillColor.rgba.length - 1; i++)
				{
					GameRenderer.levelOverlay.fillColor.rgba[i] = Game.palette.levelColors[Game.player.level][i];
				}
				// Alpha starts at 0 so the fadeAlpha call below brings the overlay in from fully
				// transparent over 300 ms.
				GameRenderer.levelOverlay.fillColor.rgba[3] = 0f;
				GameRenderer.levelOverlay.size = Constants.BoardGeometry.overlaySize;
				GameRenderer.levelOverlay.update();
				GameRenderer.levelOverlay.fillColor.fadeAlpha(1f, 0L, 300L);
				BlockAnimator.this.playFadeOut(Game.board.pieces.get(Game.board.pieces.size() - 1));
				
				// Each running animator is cancelled before it is given new values, so the new
				// start value is the current size, offset or spread.
				if (GameRenderer.mainShape.sizeAnimator.isRunning())
				{
					GameRenderer.mainShape.sizeAnimator.cancel();
				}
				if (GameRenderer.mainShape.offsetAnimator.isRunning())
				{
					GameRenderer.mainShape.offsetAnimator.cancel();
				}
				if (GameRenderer.mainShape.spreadAnimator.isRunning())
				{
					GameRenderer.mainShape.spreadAnimator.cancel();
				}
				if (GameRenderer.leftShape.offsetAnimator.isRunning())
				{
					GameRenderer.leftShape.offsetAnimator.cancel();
				}
				if (GameRenderer.rightShape.offsetAnimator.isRunning())
				{
					GameRenderer.rightShape.offsetAnimator.cancel();
				}
				if (GameRenderer.outerShape.sizeAnimator.isRunning())
				{
					GameRenderer.outerShape.sizeAnimator.cancel();
				}
				
				GameRenderer.mainShape.sizeAnimator.setFloatValues( GameRenderer.mainShape.size, Constants.BoardGeometry.shapeSize * 0.7f );
				GameRenderer.mainShape.sizeAnimator.setDuration(2000L);
				GameRenderer.mainShape.sizeAnimator.setInterpolator(new DecelerateInterpolator(5f));
				GameRenderer.mainShape.sizeAnimator.setStartDelay(0L);
				GameRenderer.mainShape.sizeAnimator.start();
				
				GameRenderer.mainShape.offsetAnimator.setFloatValues( GameRenderer.mainShape.offset, 0f );
				GameRenderer.mainShape.offsetAnimator.setDuration(2000L);
				GameRenderer.mainShape.offsetAnimator.setInterpolator(new DecelerateInterpolator(5f));
				GameRenderer.mainShape.offsetAnimator.setStartDelay(0L);
				GameRenderer.mainShape.offsetAnimator.start();
				
				GameRenderer.mainShape.spreadAnimator.setFloatValues( GameRenderer.mainShape.spread, 1f );
				GameRenderer.mainShape.spreadAnimator.setDuration(2500L);
				GameRenderer.mainShape.spreadAnimator.setInterpolator(new DecelerateInterpolator(5f));
				GameRenderer.mainShape.spreadAnimator.setStartDelay(0L);
				GameRenderer.mainShape.spreadAnimator.start();
				
				GameRenderer.leftShape.offsetAnimator.setFloatValues( GameRenderer.leftShape.offset, GameRenderer.leftShape.offset + 0.4f );
				GameRenderer.leftShape.offsetAnimator.setDuration(1000L);
				GameRenderer.leftShape.offsetAnimator.setInterpolator(new DecelerateInterpolator(1f));
				GameRenderer.leftShape.offsetAnimator.setStartDelay(0L);
				GameRenderer.leftShape.offsetAnimator.start();
				
				// The end value is taken from leftShape.offset, not rightShape.offset, so the
				// right shape slides to where the left shape ends.
				GameRenderer.rightShape.offsetAnimator.setFloatValues( GameRenderer.rightShape.offset, GameRenderer.leftShape.offset + 0.4f );
				GameRenderer.rightShape.offsetAnimator.setDuration(1000L);
				GameRenderer.rightShape.offsetAnimator.setInterpolator(new DecelerateInterpolator(1f));
				GameRenderer.rightShape.offsetAnimator.setStartDelay(0L);
				GameRenderer.rightShape.offsetAnimator.start();
				
				// The outer shape grows to 1.15 times its size, then shrinks to 0.6 times, over
				// 3000 ms.
				GameRenderer.outerShape.sizeAnimator.setFloatValues( Constants.BoardGeometry.shapeSize, Constants.BoardGeometry.shapeSize * 1.15f, Constants.BoardGeometry.shapeSize * 0.6f );
				GameRenderer.outerShape.sizeAnimator.setDuration(3000L);
				GameRenderer.outerShape.sizeAnimator.setInterpolator(new DecelerateInterpolator(8f));
				GameRenderer.outerShape.sizeAnimator.setStartDelay(0L);
				GameRenderer.outerShape.sizeAnimator.start();
			}
		});
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.restartButton.alpha = 0f;
				Game.activeMenu = 0;
			}
		}, 100L);
		
		GameRenderer.restartButton.color.fadeRgb( Game.palette.backgroundColor.rgba[0], Game.palette.backgroundColor.rgba[1], Game.palette.backgroundColor.rgba[2], 0L, 100L);
		GameRenderer.leftShape.fillColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.leftShape.strokeColor.fadeRgb(0f, 0f, 0f, 0L, 100L);
		GameRenderer.leftShape.strokeColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.rightShape.fillColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.rightShape.strokeColor.fadeRgb(0f, 0f, 0f, 0L, 100L);
		GameRenderer.rightShape.strokeColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.outerShape.fillColor.fadeAlpha(0f, 150L, 200L);
		GameRenderer.outerShape.strokeColor.fadeRgb(0f, 0f, 0f, 150L, 200L);
		GameRenderer.outerShape.strokeColor.fadeAlpha(0f, 150L, 200L);
		GameRenderer.mainShape.fillColor.fadeAlpha(0f, 450L, 200L);
		GameRenderer.mainShape.strokeColor.fadeRgb(0f, 0f, 0f, 450L, 200L);
		GameRenderer.mainShape.strokeColor.fadeAlpha(0f, 450L, 200L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.firstMenuButton.color.fadeRgb( Game.palette.backgroundColor.rgba[0], Game.palette.backgroundColor.rgba[1], Game.palette.backgroundColor.rgba[2], 0L, 100L);
				BlockAnimator.this.timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						GameRenderer.firstMenuButton.alpha = 0f;
					}
				}, 100L);
				Game.uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						GameRenderer.firstMenuButton.slideAnimator.setFloatValues( GameRenderer.firstMenuButton.slide, GameRenderer.firstMenuButton.slide + 0.3f );
						GameRenderer.firstMenuButton.slideAnimator.setDuration(1000L);
						GameRenderer.firstMenuButton.slideAnimator.setInterpolator(new DecelerateInterpolator(8f));
						GameRenderer.firstMenuButton.slideAnimator.setStartDelay(0L);
						GameRenderer.firstMenuButton.slideAnimator.start();
					}
				});
			}
		}, 150L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.secondMenuButton.color.fadeRgb( Game.palette.backgroundColor.rgba[0], Game.palette.backgroundColor.rgba[1], Game.palette.backgroundColor.rgba[2], 0L, 100L);
				BlockAnimator.this.timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						GameRenderer.secondMenuButton.alpha = 0f;
					}
				}, 100L);
				Game.uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						GameRenderer.secondMenuButton.slideAnimator.setFloatValues( GameRenderer.secondMenuButton.slide, GameRenderer.secondMenuButton.slide + 0.3f );
						GameRenderer.secondMenuButton.slideAnimator.setDuration(1000L);
						GameRenderer.secondMenuButton.slideAnimator.setInterpolator(new DecelerateInterpolator(8f));
						GameRenderer.secondMenuButton.slideAnimator.setStartDelay(0L);
						GameRenderer.secondMenuButton.slideAnimator.start();
					}
				});
			}
		}, 100L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.overlayVisible = false;
				Game.gameOverFlag = false;
				Game.waitingForInput = false;
				Game.levelCleared = false;
				Game.awaitingStart = false;
				Game.inRestart = false;
				
				Game.uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The zoom jumps in 1 ms to the last entry of zoomSteps, so that array
						// must not be empty.
						Game.zoomAnimator.setFloatValues( (float) GameRenderer.cameraZ, Constants.BoardGeometry.zoomSteps[Constants.BoardGeometry.zoomSteps.length - 1] );
						Game.zoomAnimator.setDuration(1L);
						Game.zoomAnimator.setStartDelay(0L);
						Game.zoomAnimator.setInterpolator(new DecelerateInterpolator(4f));
						Game.zoomAnimator.start();
					}
				});
				
				BlockAnimator.this.resetView();
				
				// Mark the old blocks as removed and swap in a fresh board
				synchronized (Game.boardLock)
				{
					for (int i = 0; i < Game.board.pieces.size(); i++)
					{
						Game.board.pieces.get(i).allDestroyed = true;
					}
					Game.board.release();
					Game.board = new GameBoard(context);
				}
				Game.board.startGameThread();
				
				Game.uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						BlockAnimator.this.paused2 = true;
						GameRenderer.stateLabel.text = "Restart";
						
						BlockAnimator.this.fadeAnimator4.setFloatValues( 0f, 1f );
						BlockAnimator.this.fadeAnimator4.setDuration(1L);
						BlockAnimator.this.fadeAnimator4.setStartDelay(0L);
						BlockAnimator.this.fadeAnimator4.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.fadeAnimator4.start();
						
						// Start and end values of 0 make these 1 ms runs set the value straight to
						// 0.
						BlockAnimator.this.bounceAnimator5.setFloatValues( 0f, 0f );
						BlockAnimator.this.bounceAnimator5.setDuration(1L);
						BlockAnimator.this.bounceAnimator5.setStartDelay(0L);
						BlockAnimator.this.bounceAnimator5.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.bounceAnimator5.start();
						
						BlockAnimator.this.alphaAnimator.setFloatValues( 0f, 0f );
						BlockAnimator.this.alphaAnimator.setDuration(1L);
						BlockAnimator.this.alphaAnimator.setStartDelay(0L);
						BlockAnimator.this.alphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
						BlockAnimator.this.alphaAnimator.start();
						
						BlockAnimator.this.introAnimator.setFloatValues( BlockAnimator.this.introProgress, 1f );
						BlockAnimator.this.introAnimator.setDuration(1000L);
						BlockAnimator.this.introAnimator.setInterpolator(BlockAnimator.this.introInterpolator);
						BlockAnimator.this.introAnimator.start();
						
						Game.Engine.timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								BlockAnimator.this.paused = false;
							}
						}, 6500L);
						
						BlockAnimator.this.delayAnimator.setFloatValues( 1f, 1f );
						BlockAnimator.this.delayAnimator.setDuration(1L);
						BlockAnimator.this.delayAnimator.setStartDelay(6500L);
						BlockAnimator.this.delayAnimator.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.delayAnimator.start();
						
						// The banner starts one banner height above its place and slides down to
						// offset 0.
						float bannerStart = -GameRenderer.levelBanner.height;
						BlockAnimator.this.glowAnimator.setFloatValues( bannerStart, 0f );
						BlockAnimator.this.glowAnimator.setDuration(1200L);
						BlockAnimator.this.glowAnimator.setStartDelay(6500L);
						BlockAnimator.this.glowAnimator.setInterpolator(new DecelerateInterpolator(1f));
						BlockAnimator.this.glowAnimator.start();
						
						BlockAnimator.this.bounceAnimator2.setFloatValues( -0.59f, 0f );
						BlockAnimator.this.bounceAnimator2.setDuration(1200L);
						BlockAnimator.this.bounceAnimator2.setStartDelay(6500L);
						BlockAnimator.this.bounceAnimator2.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.bounceAnimator2.start();
						
						// Once the intro has played out, reset the shapes and hand control back
						Game.Engine.timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								BlockAnimator.this.posX = 0f;
								// The stretch values go back to 2 and the shifts to 0 before
								// restartAnimating is cleared.
								BlockAnimator.this.posY = 2f;
								BlockAnimator.this.lastX = 2f;
								BlockAnimator.this.lastY = 0f;
								BlockAnimator.this.bPhase = 2f;
								BlockAnimator.this.alphaLevel = 2f;
								BlockAnimator.this.paused2 = false;
								GameRenderer.levelBanner.active = false;
								// The label is written only when it does not already read "Pause".
								if (!GameRenderer.stateLabel.text.equals("Pause"))
								{
									GameRenderer.stateLabel.text = "Pause";
								}
								GameRenderer.firstControl.enabled = true;
								GameRenderer.secondControl.enabled = true;
							}
						}, 6500L + 1300L);
					}
				});
				
				MainActivity.onGameRestarted();
			}
		}, 650L);
	}

	// direction: 1 = next level, 0 = previous level, 2 = back to the first level
	public void switchLevel(int direction)
	{
		// A null Game.board here is skipped, so this method can run before any board exists.
		try
		{
			Game.board.active = false;
		}
		catch (NullPointerException ignored) {}
		
		if (direction == 1)
		{
			// Levels run 0 to 19 and wrap: 19 goes to 0 going forward, 0 goes to 19 going back.
			if (Game.player.level < 19)
			{
				Game.player.level++;
			}
			else
			{
				Game.player.level = 0;
			}
		}
		else if (direction == 0)
		{
			if (Game.player.level > 0)
			{
				Game.player.level--;
			}
			else
			{
				Game.player.level = 19;
			}
		}
		else if (direction == 2)
		{
			Game.player.level = 0;
		}
		
		Game.comboPending = false;
		Game.clearPending = false;
		Game.clearBoard();
		
		// A normal switch resets progress and loads the level; going back to the first level
		// instead resets score, hints, bonuses, combos, records and stats.
		if (direction != 2)
		{
			Game.resetProgress();
			Game.loadLevelProgress(Game.player.level);
		}
		else
		{
			Game.player.speed = 0.19f;
			Game.player.score = 0;
			Game.saveLevelScore();
			GameRenderer.levelCountdown.value = 99999999;
			Game.resetHints();
			Game.hintShown = false;
			Game.resetBonuses();
			Game.bonusShown = false;
			Game.resetCombos();
			Game.comboShown = false;
			Game.resetRecords();
			Game.resetStats();
			Game.recordShown = false;
		}
		
		// Labels show levels counted from 1, so internal level 0 shows as 1.
		GameRenderer.levelLabel.text = "          " + (Game.player.level + 1);
		GameRenderer.startLevelLabel.text = "from level " + (Game.player.level + 1);
		GameRenderer.scoreLabel.text = "score " + Game.player.score;
		
		// If the game thread is not waiting, only flags are set so the next start waits for input.
		// Otherwise it is set running and woken below.
		if (!Game.waitingForInput)
		{
			Game.awaitingStart = true;
			Game.waitingForInput = false;
			Game.levelFailed = false;
			GameRenderer.overlayVisible = false;
			Game.levelCleared = false;
		}
		else
		{
			GameRenderer.overlayVisible = false;
			Game.gameOverFlag = false;
			Game.waitingForInput = false;
			Game.levelCleared = false;
			Game.awaitingStart = false;
			Game.gameRunning = true;
			GameRenderer.levelBanner.active = true;
			Game.levelFailed = false;
			
			// Wake the waiting game thread
			synchronized (Game.boardWaitLock)
			{
				// notify() wakes one thread waiting on gameLock; it must be called while holding
				// the lock.
				Game.boardWaitLock.notify();
			}
		}
		
		if (direction != 2)
		{
			GameRenderer.stateLabel.text = "Load";
		}
		else
		{
			GameRenderer.stateLabel.text = "Start";
		}
		
		updateHud();
	}

	/**
	 * Shows the menu: background, header, then each item after delay plus 30 ms per index; for
	 * example item 3 with a delay of 100 appears at 190 ms.
	 */
	public void showMenu(ArrayList<MenuItem> list, long delay)
	{
		// Outside the full version the menu countdown is set to 999999.
		if (MainActivity.areAdsEnabled())
		{
			GameRenderer.menuCountdown.value = 999999;
		}
		
		// Only RGB is copied from the accent colour; alpha is faded in to 1 over 200 ms after the
		// delay.
		GameRenderer.menuBackground.color.rgba[0] = Game.palette.accentColor.rgba[0];
		GameRenderer.menuBackground.color.rgba[1] = Game.palette.accentColor.rgba[1];
		GameRenderer.menuBackground.color.rgba[2] = Game.palette.accentColor.rgba[2];
		GameRenderer.menuBackground.color.fadeAlpha(1f, delay, 200L);
		
		// The button label names the mode a tap switches to, not the current mode. Values outside
		// 0 to 2 keep the old label.
		switch (Game.gfxLevel)
		{
			case 0:
				GameRenderer.graphicsButton.label.text = "Low Graphics";
				break;
			case 1:
				GameRenderer.graphicsButton.label.text = "Very Low";
				break;
			case 2:
				GameRenderer.graphicsButton.label.text = "High Graphics";
				break;
			default:
				break;
		}
		
		switch (Game.soundLevel)
		{
			case 0:
				GameRenderer.soundButton.label.text = "Music Off";
				break;
			case 1:
				GameRenderer.soundButton.label.text = "Sound Off";
				break;
			case 2:
				GameRenderer.soundButton.label.text = "Music On";
				break;
			default:
				break;
		}
		
		GameRenderer.menuHeader.show(delay);
		
		// Items appear one after another, 30 ms apart
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).show(i * 30 + delay);
		}
	}

	/**
	 * Hides the menu right away, resets each item so showMenu can run again, and clears
	 * activeMenu.
	 */
	public void hideMenu(ArrayList<MenuItem> list)
	{
		GameRenderer.menuBackground.color.fadeAlpha(0f, 0L, 150L);
		GameRenderer.menuHeader.hide();
		GameRenderer.menuHeader.reset();
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).hide(0L);
			list.get(i).reset();
		}
		Game.activeMenu = 0;
	}

	/**
	 * Sets dialogOpen at once. The panel and options appear 150 ms later, after the background
	 * fade-in has finished.
	 */
	public void showRatePrompt()
	{
		Game.shareShown = true;
		GameRenderer.dialogBackground.color.rgba[0] = Game.palette.accentColor.rgba[0];
		GameRenderer.dialogBackground.color.rgba[1] = Game.palette.accentColor.rgba[1];
		GameRenderer.dialogBackground.color.rgba[2] = Game.palette.accentColor.rgba[2];
		GameRenderer.dialogBackground.color.fadeAlpha(1f, 0L, 150L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.dialogPanel.color.setRgb(Game.palette.accentColor.rgba);
				GameRenderer.dialogPanel.alpha = GameRenderer.dialogPanel.maxAlpha;
				GameRenderer.dialogPanel.color.fadeTo(0L, 300L, Game.palette.highlightColor.rgba);
				
				GameRenderer.dialogFirstOption.fillColor.setRgb(Game.palette.accentColor.rgba);
				GameRenderer.dialogFirstOption.strokeColor.setRgb(Game.palette.accentColor.rgba);
				GameRenderer.dialogFirstOption.size = 0.11f;
				GameRenderer.dialogFirstOption.update();
				// The option fades start 40 ms and 20 ms after the panel fade, which staggers the
				// two buttons.
				GameRenderer.dialogFirstOption.fillColor.fadeTo(40L, 300L, Game.palette.highlightColor.rgba);
				
				GameRenderer.dialogSecondOption.fillColor.setRgb(Game.palette.accentColor.rgba);
				GameRenderer.dialogSecondOption.strokeColor.setRgb(Game.palette.accentColor.rgba);
				GameRenderer.dialogSecondOption.size = 0.11f;
				GameRenderer.dialogSecondOption.update();
				GameRenderer.dialogSecondOption.fillColor.fadeTo(20L, 300L, Game.palette.highlightColor.rgba);
				
				// The third and fourth controls are disabled while the dialog is open; closeDialog
				// enables them again.
				GameRenderer.thirdControl.enabled = false;
				GameRenderer.fourthControl.enabled = false;
			}
		}, 150L);
	}

	/**
	 * Fades the panel and options back to the accent colour over 150 ms, then hides them and fades
	 * out the background. dialogOpen stays true until then.
	 */
	public void closeDialog()
	{
		GameRenderer.thirdControl.enabled = true;
		GameRenderer.fourthControl.enabled = true;
		GameRenderer.dialogPanel.color.fadeTo(0L, 150L, Game.palette.accentColor.rgba);
		GameRenderer.dialogFirstOption.fillColor.fadeTo(0L, 150L, Game.palette.accentColor.rgba);
		GameRenderer.dialogSecondOption.fillColor.fadeTo(0L, 150L, Game.palette.accentColor.rgba);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.dialogPanel.alpha = 0f;
				GameRenderer.dialogFirstOption.size = 0f;
				GameRenderer.dialogFirstOption.update();
				GameRenderer.dialogSecondOption.size = 0f;
				GameRenderer.dialogSecondOption.update();
				GameRenderer.dialogBackground.color.fadeAlpha(0f, 0L, 150L);
				Game.shareShown = false;
			}
		}, 150L);
	}

    /*
     * Drives the intro sequence: sounds, the wheel panel settling with a bounce, the intro blocks, the
     * backdrop colour pulse, the progress bar and the labels, then hands over to an interstitial or to
     * playIntro().
     */

    /**
     * Marks the intro as started and arms the ad flag at once. All other work runs on this
     * object's timer 600 ms later. Every delay scheduled inside that task counts from that point,
     * so the fallback check at 6000 ms fires 6600 ms after this call.
     */
    public void startIntro() {

        Game.introStarted = true;

        // The fallback at the end only plays the intro while this flag is still true.
        Game.adsFlag = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                MainActivity.playSound(MainActivity.soundIds[2], 302L);
                MainActivity.playSound(MainActivity.soundIds[35], 302L, 0.05f, 0.05f);
                // nextInt(4) + 3 picks one of sound slots 3 to 6.
                int i; i = Game.Engine.random.nextInt(4) + 3;
                MainActivity.playSound(MainActivity.soundIds[i], 305L);

                // nextInt(3) + 17 picks one of slots 17 to 19.
                int i2; i2 = Game.Engine.random.nextInt(3) + 17;
                MainActivity.playSound(MainActivity.soundIds[i2], 180L, 0.2f, 0.2f);
                // nextInt(3) + 20 picks one of slots 20 to 22.
                int i3; i3 = Game.Engine.random.nextInt(3) + 20;
                MainActivity.playSound(MainActivity.soundIds[i3], 180L, 0.5f, 0.5f);

                // Everything that starts a ValueAnimator is posted to the UI handler. Animators
                // must start on a Looper thread, and Timer threads have no Looper.
                Game.uiHandler.post(new TimerTask() {
                    @Override
                    public void run() {
                        // Keyframes for the bouncing settle of the wheel corners
                        final float _outer = GameRenderer.wheelPanel.topRight.restY - ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.315f),
                                _t0 = GameRenderer.wheelPanel.topRight.restY + ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.28f),
                                _inner = GameRenderer.wheelPanel.topRight.restY - ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.17f),
                                _t1 = GameRenderer.wheelPanel.topRight.restY + ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.11f),
                                _core = GameRenderer.wheelPanel.topRight.restY - ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.07f),
                                _t2 = GameRenderer.wheelPanel.topRight.restY + ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.03f),
                                _peak = GameRenderer.wheelPanel.topRight.restY,
                                t10 = (float) (GameRenderer.wheelPanel.topLeft.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.23)),
                                t20 = (float) (GameRenderer.wheelPanel.topLeft.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.2)),
                                t5 = (float) (GameRenderer.wheelPanel.topLeft.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.1)),
                                t21 = (float) (GameRenderer.wheelPanel.topLeft.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.12)),
                                t3 = (float) (GameRenderer.wheelPanel.topLeft.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.025)),
                                t22 = (float) (GameRenderer.wheelPanel.topLeft.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.03)),
                                t11 = GameRenderer.wheelPanel.topLeft.restX,
                                t6 = (float) (GameRenderer.wheelPanel.topRight.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.23)),
                                t23 = (float) (GameRenderer.wheelPanel.topRight.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.2)),
                                t7 = (float) (GameRenderer.wheelPanel.topRight.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.1)),
                                t24 = (float) (GameRenderer.wheelPanel.topRight.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.12)),
                                t8 = (float) (GameRenderer.wheelPanel.topRight.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.025)),
                                t25 = (float) (GameRenderer.wheelPanel.topRight.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.03)),
                                t12 = GameRenderer.wheelPanel.topRight.restX;

                        // The panel is snapped to a fixed rectangle 1.66 wide and 0.86 tall,
                        // lifted by 1.2 * BoardGeometry.halfHeight. The animators below pull it back from
                        // here to its rest corners.
                        GameRenderer.wheelPanel.topLeft.x = -0.83f;
                        GameRenderer.wheelPanel.topLeft.y = 0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        GameRenderer.wheelPanel.topRight.x = 0.83f;
                        GameRenderer.wheelPanel.topRight.y = 0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        GameRenderer.wheelPanel.bottomLeft.x = -0.83f;
                        GameRenderer.wheelPanel.bottomLeft.y = -0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        GameRenderer.wheelPanel.bottomRight.x = 0.83f;
                        GameRenderer.wheelPanel.bottomRight.y = -0.43f + (1.2f * Constants.BoardGeometry.halfHeight);

                        GameRenderer.progressBar.value = 0f;
                        GameRenderer.topIndicator.offset = 0f;
                        GameRenderer.bottomIndicator.offset = 0f;

                        GameRenderer.levelBackdrop.color.set(Game.palette.baseColor.rgba);
                        // Alpha is zeroed after copying the base colour so that fadeTo raises it
                        // from 0 to 1 over 200 ms.
                        GameRenderer.levelBackdrop.color.rgba[3] = 0f;
                        GameRenderer.levelBackdrop.color.fadeTo(1f, 0L, 200L);
                        GameRenderer.wheelPanel.reset();
                        GameRenderer.levelBackdrop.offset = 0f;
                        GameRenderer.levelBackdrop.restart();

                        // The bottom corners reach their rest Y in 150 ms. The top corners wait
                        // 180 ms, then spend 125 ms dropping to _outer, below rest. The 300 ms
                        // task below then takes over from _outer with the bounce.
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setFloatValues(GameRenderer.wheelPanel.bottomLeft.y,
                                GameRenderer.wheelPanel.bottomLeft.restY);
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setDuration(150L);
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setStartDelay(0L);
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setInterpolator(new LinearInterpolator());
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.start();

                        GameRenderer.wheelPanel.bottomRight.yAnimator.setFloatValues(GameRenderer.wheelPanel.bottomRight.y,
                                GameRenderer.wheelPanel.bottomRight.restY);
                        GameRenderer.wheelPanel.bottomRight.yAnimator.setDuration(150L);
                        GameRenderer.wheelPanel.bottomRight.yAnimator.setStartDelay(0L);
                        GameRenderer.wheelPanel.bottomRight.yAnimator.setInterpolator(new LinearInterpolator());
                        GameRenderer.wheelPanel.bottomRight.yAnimator.start();

                        // This run would end at 305 ms, just after the 300 ms handover, which is
                        // why the handover cancels it if it is still running.
                        GameRenderer.wheelPanel.topLeft.yAnimator.setFloatValues(GameRenderer.wheelPanel.topLeft.y, _outer);
                        GameRenderer.wheelPanel.topLeft.yAnimator.setDuration(125L);
                        GameRenderer.wheelPanel.topLeft.yAnimator.setStartDelay(180L);
                        GameRenderer.wheelPanel.topLeft.yAnimator.setInterpolator(new DecelerateInterpolator(1f));
                        GameRenderer.wheelPanel.topLeft.yAnimator.start();

                        GameRenderer.wheelPanel.topRight.yAnimator.setFloatValues(GameRenderer.wheelPanel.topRight.y, _outer);
                        GameRenderer.wheelPanel.topRight.yAnimator.setDuration(125L);
                        GameRenderer.wheelPanel.topRight.yAnimator.setStartDelay(180L);
                        GameRenderer.wheelPanel.topRight.yAnimator.setInterpolator(new DecelerateInterpolator(1f));
                        GameRenderer.wheelPanel.topRight.yAnimator.start();

                        // Start positions and targets of the intro blocks
                        float[] blockStartX = new float[5],
                                blockStartY = new float[5],
                                blockTargetX = new float[5],
                                blockTargetY = new float[5];

                        blockStartX[0] = t10;
                        blockStartY[0] = 0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        blockTargetX[0] = t10;
                        blockTargetY[0] = _outer;
                        blockStartX[1] = t6;
                        blockStartY[1] = 0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        blockTargetX[1] = t6;
                        blockTargetY[1] = _outer;
                        // Picks a random X between t10 and t6 in steps of 0.001. nextInt throws if
                        // its bound is not positive, so topRight.restX must lie right of
                        // topLeft.restX. For example, a 1.6 wide panel gives a span of 0.864, a
                        // bound of 864, and an offset of 0 to 0.863.
                        blockStartX[2] = t10 + (Game.Engine.random.nextInt((int) ((t6 - t10) * 1000))
                                / 1000f);
                        blockStartY[2] = 0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        blockTargetX[2] = blockStartX[2];
                        blockTargetY[2] = _outer;
                        // Blocks 3 and 4 start and end on the fixed panel edges at -0.83 and 0.83,
                        // so they move only vertically.
                        blockStartX[3] = -0.83f;
                        blockStartY[3] = 0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        blockTargetX[3] = -0.83f;
                        blockTargetY[3] = _outer;
                        blockStartX[4] = 0.83f;
                        blockStartY[4] = 0.43f + (1.2f * Constants.BoardGeometry.halfHeight);
                        blockTargetX[4] = 0.83f;
                        blockTargetY[4] = _outer;

                        // The keyframe arrays hold five entries, so blocks must have no more than
                        // five elements, or blockStartX[i] goes out of bounds.
                        for (int i = 0; i < GameRenderer.blocks.size(); i++) {
                            // Blocks 0 to 3 take the base colour, then blocks 2 and 4 are
                            // overwritten with the highlight colour. Alpha is forced to 0.5 for
                            // every block afterwards.
                            if (i < 4) {
                                for (int j = 0; j < 4; j++) {
                                    GameRenderer.blocks.get(i).color[j] = Game.palette.baseColor.rgba[j];
                                }
                            }
                            if (i == 2) {
                                for (int j = 0; j < 4; j++) {
                                    GameRenderer.blocks.get(i).color[j] = Game.palette.highlightColor.rgba[j];
                                }
                            }
                            if (i == 4) {
                                for (int j = 0; j < 4; j++) {
                                    GameRenderer.blocks.get(i).color[j] = Game.palette.highlightColor.rgba[j];
                                }
                            }
                            GameRenderer.blocks.get(i).color[3] = 0.5f;
                            // The head delay falls between 211 and 246 ms. nextInt(29) gives 0 to
                            // 28, so the factor runs from 0.25 to 0.53. 125 times that is 31.25 to
                            // 66.25, added to 180 and truncated to int.
                            int headDelay = (int) (180.0 + (125.0 * (0.25 + Game.Engine.random.nextInt(29) /
                                    100.0f)));
                            GameRenderer.blocks.get(i).x = blockStartX[i];
                            GameRenderer.blocks.get(i).trailX = blockStartX[i];
                            GameRenderer.blocks.get(i).y = blockStartY[i];
                            GameRenderer.blocks.get(i).trailY = blockStartY[i];
                            // Size ranges from 0.020 to 0.029.
                            GameRenderer.blocks.get(i).size = 0.02f + (Game.Engine.random.nextInt(10)
                                    / 1000f);
                            // Heads and trails both move for 125 ms. The trail starts at a fixed
                            // 180 ms, before any head (at least 211 ms), so the head lags behind
                            // its trail.
                            GameRenderer.blocks.get(i).xAnimator.setFloatValues(GameRenderer.blocks.get(i).x,
                                    blockTargetX[i]);
                            GameRenderer.blocks.get(i).xAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).xAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).xAnimator.setStartDelay(headDelay);
                            GameRenderer.blocks.get(i).xAnimator.start();
                            GameRenderer.blocks.get(i).yAnimator.setFloatValues(GameRenderer.blocks.get(i).y,
                                    blockTargetY[i]);
                            GameRenderer.blocks.get(i).yAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).yAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).yAnimator.setStartDelay(headDelay);
                            GameRenderer.blocks.get(i).yAnimator.start();
                            GameRenderer.blocks.get(i).trailXAnimator.setFloatValues(GameRenderer.blocks.get(i).trailX,
                                    blockTargetX[i]);
                            GameRenderer.blocks.get(i).trailXAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).trailXAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).trailXAnimator.setStartDelay(180L);
                            GameRenderer.blocks.get(i).trailXAnimator.start();
                            GameRenderer.blocks.get(i).trailYAnimator.setFloatValues(GameRenderer.blocks.get(i).trailY,
                                    blockTargetY[i]);
                            GameRenderer.blocks.get(i).trailYAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).trailYAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).trailYAnimator.setStartDelay(180L);
                            GameRenderer.blocks.get(i).trailYAnimator.start();
                            // The size shrinks to 0 between 280 and 330 ms. That is before the
                            // latest head finishes at 371 ms, so the end of the move is not
                            // visible.
                            GameRenderer.blocks.get(i).sizeAnimator.setFloatValues(GameRenderer.blocks.get(i).size, 0f);
                            GameRenderer.blocks.get(i).sizeAnimator.setDuration(50L);
                            GameRenderer.blocks.get(i).sizeAnimator.setInterpolator(new DecelerateInterpolator());
                            GameRenderer.blocks.get(i).sizeAnimator.setStartDelay(280L);
                            GameRenderer.blocks.get(i).sizeAnimator.start();
                        }

                        // The handover 300 ms after posting starts the vertical bounce. Keyframes:
                        // _outer below rest, then _t0 above, _inner below, _t1 above, _core below,
                        // _t2 above, and finally rest. Each swing is smaller than the last. With
                        // topRight.restY 0.5 and bottomRight.restY -0.5 the values are 0.185,
                        // 0.78, 0.33, 0.61, 0.43, 0.53 and 0.5. ValueAnimator spaces the seven
                        // values evenly, about 442 ms per segment over 2650 ms.
                        Game.Engine.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Game.uiHandler.post(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (GameRenderer.wheelPanel.topLeft.yAnimator.isRunning()) {
                                            GameRenderer.wheelPanel.topLeft.yAnimator.cancel();
                                        }
                                        if (GameRenderer.wheelPanel.topRight.yAnimator.isRunning()) {
                                            GameRenderer.wheelPanel.topRight.yAnimator.cancel();
                                        }
                                        // Both top corners get the same keyframes, so the top edge
                                        // stays level during the bounce.
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setFloatValues(_outer, _t0, _inner, _t1, _core, _t2, _peak);
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setDuration(2650L);
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setStartDelay(0L);
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setInterpolator(new DecelerateInterpolator());
                                        GameRenderer.wheelPanel.topLeft.yAnimator.start();

                                        GameRenderer.wheelPanel.topRight.yAnimator.setFloatValues(_outer, _t0, _inner, _t1, _core, _t2, _peak);
                                        GameRenderer.wheelPanel.topRight.yAnimator.setDuration(2650L);
                                        GameRenderer.wheelPanel.topRight.yAnimator.setStartDelay(0L);
                                        GameRenderer.wheelPanel.topRight.yAnimator.setInterpolator(new DecelerateInterpolator());
                                        GameRenderer.wheelPanel.topRight.yAnimator.start();
                                    }
                                });
                            }
                        }, 300L);

                        Game.uiHandler.post(new TimerTask() {
                            @Override
                            public void run() {
                                // Any running X animation is cancelled first so the restarted one
                                // begins from the corner's current x.
                                if (GameRenderer.wheelPanel.topLeft.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.topLeft.xAnimator.cancel();
                                }
                                if (GameRenderer.wheelPanel.bottomLeft.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.bottomLeft.xAnimator.cancel();
                                }
                                if (GameRenderer.wheelPanel.topRight.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.topRight.xAnimator.cancel();
                                }
                                if (GameRenderer.wheelPanel.bottomRight.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.bottomRight.xAnimator.cancel();
                                }

                                // The left corners swing inward to t10, outward to t20, and so on
                                // with shrinking swings, ending at topLeft.restX. With
                                // topLeft.restX -0.8 and topRight.restX 0.8 (width 1.6), t10 =
                                // -0.432, t20 = -1.12, t5 = -0.64, t21 = -0.992, t3 = -0.76, t22 =
                                // -0.848 and t11 = -0.8.
                                GameRenderer.wheelPanel.topLeft.xAnimator.setFloatValues(GameRenderer.wheelPanel.topLeft.x,
                                        t10, t20, t5, t21, t3, t22, t11);
                                GameRenderer.wheelPanel.topLeft.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.topLeft.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.topLeft.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.topLeft.xAnimator.start();

                                // The bottom-left corner reuses the top-left keyframes, so the
                                // left edge stays vertical and ends at topLeft.restX, not at its
                                // own rest X.
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setFloatValues(GameRenderer.wheelPanel.bottomLeft.x,
                                        t10, t20, t5, t21, t3, t22, t11);
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.start();

                                // The right corners mirror the left keyframes around
                                // topRight.restX.
                                GameRenderer.wheelPanel.topRight.xAnimator.setFloatValues(GameRenderer.wheelPanel.topRight.x,
                                        t6, t23, t7, t24, t8, t25, t12);
                                GameRenderer.wheelPanel.topRight.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.topRight.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.topRight.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.topRight.xAnimator.start();

                                GameRenderer.wheelPanel.bottomRight.xAnimator.setFloatValues(GameRenderer.wheelPanel.bottomRight.x,
                                        t6, t23, t7, t24, t8, t25, t12);
                                GameRenderer.wheelPanel.bottomRight.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.bottomRight.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.bottomRight.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.bottomRight.xAnimator.start();

                                // Colour pulse of the backdrop towards the highlight colour and back
                                float[] strongTint = new float[3], weakTint = new float[3];
                                // For each of the R, G and B channels, strongTint lies 30% and
                                // weakTint 15% of the way from the backdrop colour to the
                                // highlight colour, and direction is its sign. For example, a
                                // backdrop of 0.2 and a highlight of 0.8 give strongTint 0.38 and
                                // weakTint 0.29. Alpha is not touched. The channels are read when
                                // this posted task runs.
                                for (int i = 0; i < strongTint.length; i++) {
                                    float direction;
                                    if (GameRenderer.levelBackdrop.color.rgba[i] > Game.palette.highlightColor.rgba[i]) {
                                        direction = -1f;
                                    } else {
                                        direction = 1f;
                                    }
                                    strongTint[i] = GameRenderer.levelBackdrop.color.rgba[i] + (Math.abs(
                                            GameRenderer.levelBackdrop.color.rgba[i] -
                                                    Game.palette.highlightColor.rgba[i]) * direction * 0.3f);
                                    weakTint[i] = GameRenderer.levelBackdrop.color.rgba[i] + (Math.abs(
                                            GameRenderer.levelBackdrop.color.rgba[i] -
                                                    Game.palette.highlightColor.rgba[i]) * direction * 0.15f);
                                }
                                // The pulse goes to strongTint, holds, returns, holds, goes to the
                                // smaller weakTint, holds, and returns. That is eight values, about 164
                                // ms per segment over 1150 ms, and each channel ends on its
                                // starting value.
                                GameRenderer.levelBackdrop.color.redAnimator.setFloatValues(
                                        GameRenderer.levelBackdrop.color.rgba[0],
                                        strongTint[0], strongTint[0], GameRenderer.levelBackdrop.color.rgba[0],
                                        GameRenderer.levelBackdrop.color.rgba[0], weakTint[0], weakTint[0],
                                        GameRenderer.levelBackdrop.color.rgba[0]
                                );
                                GameRenderer.levelBackdrop.color.redAnimator.setDuration(1150L);
                                GameRenderer.levelBackdrop.color.redAnimator.setStartDelay(30L);
                                GameRenderer.levelBackdrop.color.redAnimator.setInterpolator(
                                        new AccelerateDecelerateInterpolator());
                                GameRenderer.levelBackdrop.color.redAnimator.start();
                                GameRenderer.levelBackdrop.color.greenAnimator.setFloatValues(
                                        GameRenderer.levelBackdrop.color.rgba[1],
                                        strongTint[1], strongTint[1], GameRenderer.levelBackdrop.color.rgba[1],
                                        GameRenderer.levelBackdrop.color.rgba[1], weakTint[1], weakTint[1],
                                        GameRenderer.levelBackdrop.color.rgba[1]
                                );
                                GameRenderer.levelBackdrop.color.greenAnimator.setDuration(1150L);
                                GameRenderer.levelBackdrop.color.greenAnimator.setStartDelay(30L);
                                GameRenderer.levelBackdrop.color.greenAnimator.setInterpolator(
                                        new AccelerateDecelerateInterpolator());
                                GameRenderer.levelBackdrop.color.greenAnimator.start();
                                GameRenderer.levelBackdrop.color.blueAnimator.setFloatValues(
                                        GameRenderer.levelBackdrop.color.rgba[2],
                                        strongTint[2], strongTint[2], GameRenderer.levelBackdrop.color.rgba[2],
                                        GameRenderer.levelBackdrop.color.rgba[2], weakTint[2], weakTint[2],
                                        GameRenderer.levelBackdrop.color.rgba[2]
                                );
                                GameRenderer.levelBackdrop.color.blueAnimator.setDuration(1150L);
                                GameRenderer.levelBackdrop.color.blueAnimator.setStartDelay(30L);
                                GameRenderer.levelBackdrop.color.blueAnimator.setInterpolator(
                                        new AccelerateDecelerateInterpolator());
                                GameRenderer.levelBackdrop.color.blueAnimator.start();
                            }
                        });

                        // The colour is set on the timer thread. The animators are posted to the
                        // UI thread because they need a Looper.
                        Game.Engine.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The progress bar starts from the backdrop's current colour and
                                // blends to the highlight colour over 600 ms.
                                GameRenderer.progressBar.color.set(GameRenderer.levelBackdrop.color.rgba);
                                GameRenderer.progressBar.color.animateTo(0L, 600L,
                                        Game.palette.highlightColor.rgba);
                                Game.uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling first keeps a repeated intro from leaving an
                                        // older run that fights the new one.
                                        if (GameRenderer.progressBar.offsetYAnimator.isRunning()) {
                                            GameRenderer.progressBar.offsetYAnimator.cancel();
                                        }
                                        if (GameRenderer.progressBar.valueAnimator.isRunning()) {
                                            GameRenderer.progressBar.valueAnimator.cancel();
                                        }
                                        // The bar slides down 0.11 to its initial offset over 8000
                                        // ms. A factor of 8 makes almost all of that movement
                                        // happen at the start.
                                        GameRenderer.progressBar.offsetYAnimator.setFloatValues(
                                                GameRenderer.progressBar.initialOffsetY + 0.11f,
                                                GameRenderer.progressBar.initialOffsetY);
                                        GameRenderer.progressBar.offsetYAnimator.setDuration(8000L);
                                        GameRenderer.progressBar.offsetYAnimator.setStartDelay(0L);
                                        GameRenderer.progressBar.offsetYAnimator.setInterpolator(
                                                new DecelerateInterpolator(8.0f));
                                        GameRenderer.progressBar.offsetYAnimator.start();
                                        // The bar fills linearly to 75% of maxValue over 4000 ms,
                                        // finishing about 4150 ms into this task. The fallback
                                        // check at 6000 ms compares against this same product.
                                        GameRenderer.progressBar.valueAnimator.setFloatValues(
                                                GameRenderer.progressBar.value,
                                                (GameRenderer.progressBar.maxValue * 0.75f));
                                        GameRenderer.progressBar.valueAnimator.setDuration(4000L);
                                        GameRenderer.progressBar.valueAnimator.setStartDelay(0L);
                                        GameRenderer.progressBar.valueAnimator.setInterpolator(
                                                new LinearInterpolator());
                                        GameRenderer.progressBar.valueAnimator.start();

                                    }
                                });
                            }
                        }, 150L);

                        // Labels run in reverse order: the last one starts first. Delay = 150 +
                        // (size - i) * 190. For three labels, i = 2 starts at 340 ms, i = 1 at 530
                        // ms and i = 0 at 720 ms.
                        for (int i = 0; i < GameRenderer.labels.size(); i++) {
                            AnimatedLabel label = GameRenderer.labels.get(i);
                            Game.Engine.timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    // Each label starts in the backdrop colour with its X offset
                                    // restored, then blends to the highlight colour over 400 ms.
                                    label.color.set(GameRenderer.levelBackdrop.color.rgba);
                                    label.alpha = label.fullAlpha;
                                    label.color
                                            .animateTo(0L, 400L, Game.palette.highlightColor.rgba);

                                    Game.uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (label.offsetYAnimator.isRunning()) {
                                                label.offsetYAnimator.cancel();
                                            }
                                            label.offsetYAnimator.setFloatValues(
                                                    label.initialOffsetY + 0.11f,
                                                    label.initialOffsetY);
                                            label.offsetYAnimator.setDuration(8000L);
                                            label.offsetYAnimator.setStartDelay(0L);
                                            label.offsetYAnimator.setInterpolator(
                                                    new DecelerateInterpolator(8.0f));
                                            label.offsetYAnimator.start();
                                        }
                                    });
                                }
                            }, 150 + (GameRenderer.labels.size() - i) * 190);
                        }

                    }
                });

                // Music pauses at 2400 ms only when ads are enabled, leaving 1000 ms before the
                // interstitial attempt at 3400 ms.
                if (MainActivity.areAdsEnabled()) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainActivity.pauseMusic();
                        }
                    }, 2400L);
                }

                // At 3400 ms on the main thread: with ads enabled, try the interstitial and play
                // the intro only if none was shown. Without ads, play it directly.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.areAdsEnabled()) {
                                    if (!MainActivity.showInterstitialIfReady()) {
                                        playIntro();
                                    }
                                } else {
                                    playIntro();
                                }
                            }
                        });
                    }
                }, 3400L);

                // Fallback when the ad was not shown
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        Game.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Exact float equality holds because the fill animator's last
                                // value is this same product. It fails if anything else has
                                // changed progressBar.value since.
                                if (Game.adsFlag
                                        && MainActivity.isActivityResumed()
                                        && GameRenderer.progressBar.value == GameRenderer.progressBar.maxValue * 0.75f) {
                                    playIntro();
                                    Log.d("Ads1", "Ads dont shown and skip to next level");
                                }
                            }
                        });
                    }
                }, 3400L + 2600L);
            }
        }, 600L);
    }


	public void startCountdown()
	{
		// Ticks stop first so the game does not advance while retries are changed and the
		// countdown is set up.
		Game.stopTicks();
		
		// Each countdown spends one retry. Below zero the count is clamped back to 0 and no
		// animation runs, but Game.resume() below still runs on both paths.
		Game.lifeCount -= 1;
		
		if (Game.lifeCount < 0)
		{
			Game.lifeCount = 0;
		}
		else
		{
			// Pause the game
			Game.gamePaused = true;
			
			// Play animation now
			this.fadeInAt(0L);
			Game.animating = true;
			
			// All timer delays below are measured from when their enclosing task runs, not from
			// this call. The backdrop and labels start at 700 ms and the wheels at 700 + 550 =
			// 1250 ms. Each countdown digit then follows 1000 ms after the last.
			timer.schedule(new TimerTask() { public void run() {
				
				// Backdrop fading
				GameRenderer.supportBackdrop.tint.values[3] = 1.0f;
				
				// Timer tasks run on the Timer's own thread. Animator setup and start are posted
				// to uiHandler so every ValueAnimator is driven from that handler's looper thread.
				Game.uiHandler.post(new Runnable() { public void run() {
					// A running animator is cancelled before it is reconfigured, so the new values
					// and duration replace the old run instead of mixing with it.
					if (GameRenderer.supportBackdrop.fadeAnimator.isRunning()) GameRenderer.supportBackdrop.fadeAnimator.cancel();
					GameRenderer.supportBackdrop.fadeAnimator.setFloatValues(
							GameRenderer.supportBackdrop.peakAlpha, GameRenderer.supportBackdrop.centerY - 0.82f);
					GameRenderer.supportBackdrop.fadeAnimator.setDuration(6000);
					GameRenderer.supportBackdrop.fadeAnimator.setStartDelay(0);
					GameRenderer.supportBackdrop.fadeAnimator.setInterpolator(new DecelerateInterpolator(8));
					GameRenderer.supportBackdrop.fadeAnimator.start();	
				}});
				
				// Labels drifting
				for (int ll = 0; ll < GameRenderer.labels.size(); ll++)
				{
					final AnimatedLabel label = GameRenderer.labels.get(ll);
					// Labels enter in reverse order, last one first, 190 ms apart with a 980 ms
					// base. With 4 labels, index 3 starts at 980 ms and index 0 at 3 * 190 + 980 =
					// 1550 ms.
					timer.schedule(new TimerTask() { public void run() {
						label.color.setValues(Game.palette.fadeColor);
						label.color.fadeTo(0, 550, Game.palette.fadeLevel);					
						// The label is restored to its initial X before it drifts, because
						// playOutro sets offsetX to 0 when the label leaves.
						label.alpha = label.fullAlpha;
						
						Game.uiHandler.post(new Runnable() { public void run() {
							if (label.offsetYAnimator.isRunning()) label.offsetYAnimator.cancel();						
							label.offsetYAnimator.setFloatValues(
									label.initialOffsetY + 0.21f,
									label.initialOffsetY);
							label.offsetYAnimator.setDuration(8000);
							label.offsetYAnimator.setStartDelay(0);
							label.offsetYAnimator.setInterpolator(new DecelerateInterpolator(8));
							label.offsetYAnimator.start();
						}});
					}}, ((GameRenderer.labels.size() - 1) - ll) * 190 + 980);			
				}

				// Starting wheel set
				timer.schedule(new TimerTask() { public void run() {
					Game.uiHandler.post(new Runnable() { public void run() {
						if (GameRenderer.leftWheel.rotateAnimator.isRunning()) GameRenderer.leftWheel.rotateAnimator.cancel();
						if (GameRenderer.rightWheel.rotateAnimator.isRunning()) GameRenderer.rightWheel.rotateAnimator.cancel();
						GameRenderer.leftWheel.paint.setValues(Game.palette.fadeColor);
						GameRenderer.leftWheel.paint.fadeTo(0, 1000, Game.palette.fadeLevel);					
						GameRenderer.leftWheel.offsetX = 0;
						GameRenderer.leftWheel.rotation = GameRenderer.leftWheel.baseAngle + 0.4f;
						GameRenderer.leftWheel.rebuild();					
						GameRenderer.rightWheel.paint.setValues(Game.palette.fadeColor);
						GameRenderer.rightWheel.paint.fadeTo(0, 1000, Game.palette.fadeLevel);					
						GameRenderer.rightWheel.offsetX = 0.11f;
						// Both wheels start from leftWheel.baseAngle + 0.4f here. The right
						// wheel's animator below then runs from its own baseAngle + 0.4f.
						GameRenderer.rightWheel.rotation = GameRenderer.leftWheel.baseAngle + 0.4f;
						GameRenderer.rightWheel.rebuild();										
						GameRenderer.leftWheel.rotateAnimator.setFloatValues(
								GameRenderer.leftWheel.baseAngle + 0.4f,
								GameRenderer.leftWheel.baseAngle);
						GameRenderer.leftWheel.rotateAnimator.setDuration(6000);
						GameRenderer.leftWheel.rotateAnimator.setInterpolator(new DecelerateInterpolator(8));
						GameRenderer.leftWheel.rotateAnimator.setStartDelay(0);
						GameRenderer.leftWheel.rotateAnimator.start();
						GameRenderer.rightWheel.rotateAnimator.setFloatValues(
								GameRenderer.rightWheel.baseAngle + 0.4f,
								GameRenderer.rightWheel.baseAngle);
						GameRenderer.rightWheel.rotateAnimator.setDuration(6000);
						GameRenderer.rightWheel.rotateAnimator.setInterpolator(new DecelerateInterpolator(8));
						GameRenderer.rightWheel.rotateAnimator.setStartDelay(0);
						GameRenderer.rightWheel.rotateAnimator.start();
						
						// Clear the skip flag
						timer.schedule(new TimerTask() { public void run() {
							GameRenderer.skipFlags.skipped = false;
						}}, 700);
						
						// Countdown start
						GameRenderer.countdownLabel.color.setValues(Game.palette.fadeColor);
						GameRenderer.countdownLabel.color.fadeTo(0, 1000, Game.palette.highlightColor.rgba);
						GameRenderer.countdownLabel.alpha = GameRenderer.countdownLabel.fullAlpha;
						// The countdown shows "6" and then steps down once per second. "1" appears
						// 5000 ms after "6", and the finishing task runs at 6000 ms.
						GameRenderer.countdownLabel.text = "6";
						
						// Schedule the rest of the countdown
						timer.schedule(new TimerTask() { public void run() {
							GameRenderer.countdownLabel.text = "5";
							timer.schedule(new TimerTask() { public void run() {
								GameRenderer.countdownLabel.text = "4";
								timer.schedule(new TimerTask() { public void run() {
									GameRenderer.countdownLabel.text = "3";
									timer.schedule(new TimerTask() { public void run() {
										GameRenderer.countdownLabel.text = "2";
										timer.schedule(new TimerTask() { public void run() {
											GameRenderer.countdownLabel.text = "1";
											timer.schedule(new TimerTask() { public void run() {
												// This runs only if no outro happened during the
												// countdown. blocked is cleared only on this path,
												// so input stays blocked after a skipped countdown.
												if (!GameRenderer.skipFlags.skipped)
												{
													GameRenderer.blockFlags.blocked = false;
													
													Game.uiHandler.post(new Runnable() { public void run() {
														
														// Countdown fade-out, wheel slide-out
														if (GameRenderer.countdownLabel.alphaAnimator.isRunning()) GameRenderer.countdownLabel.alphaAnimator.cancel();
														
														if (GameRenderer.rightWheel.offsetAnimator.isRunning()) GameRenderer.rightWheel.offsetAnimator.cancel();
														// The fade animator is seeded from the label's
														// current offsetX and runs down to 0.
														GameRenderer.countdownLabel.alphaAnimator.setFloatValues(GameRenderer.countdownLabel.alpha, 0.0f);
														GameRenderer.countdownLabel.alphaAnimator.setDuration(200);
														GameRenderer.countdownLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(1));
														GameRenderer.countdownLabel.alphaAnimator.setStartDelay(0);
														GameRenderer.countdownLabel.alphaAnimator.start();
														
														GameRenderer.leftWheel.offsetAnimator.setFloatValues(GameRenderer.leftWheel.offsetX, 0.11f);
														GameRenderer.leftWheel.offsetAnimator.setDuration(200);
														GameRenderer.leftWheel.offsetAnimator.setInterpolator(new DecelerateInterpolator(1));
														GameRenderer.leftWheel.offsetAnimator.setStartDelay(0);
														GameRenderer.leftWheel.offsetAnimator.start();
														
													}});
												}
												else GameRenderer.countdownLabel.alpha = 0;
											}}, 1000);										
										}}, 1000);	
									}}, 1000);	
								}}, 1000);	
							}}, 1000);
						}}, 1000);
						
						// Right wheel bounce
						timer.schedule(new TimerTask() { public void run() {
							
							// The bounce fires 2500 ms after the wheels are set, which falls in
							// the middle of the countdown. It is also suppressed once an outro has
							// set the skip flag.
							if (!GameRenderer.skipFlags.skipped)
							{
								Game.uiHandler.post(new Runnable() { public void run() {
									// The keyframes overshoot the current offset and then
									// undershoot it (x1.3, x0.8, x1.12, x0.9) before settling at
									// 0.11f. With offsetX 0.11f this gives 0.143, 0.088, 0.123,
									// 0.099, 0.11.
									GameRenderer.rightWheel.offsetAnimator.setFloatValues(
											GameRenderer.rightWheel.offsetX,
											GameRenderer.rightWheel.offsetX * 1.3f,
											GameRenderer.rightWheel.offsetX * 0.8f,
											GameRenderer.rightWheel.offsetX * 1.12f,
											GameRenderer.rightWheel.offsetX * 0.9f,
											0.11f);
									GameRenderer.rightWheel.offsetAnimator.setDuration(2500);
									GameRenderer.rightWheel.offsetAnimator.setInterpolator(new DecelerateInterpolator(1));
									GameRenderer.rightWheel.offsetAnimator.setStartDelay(0);
									GameRenderer.rightWheel.offsetAnimator.start();
								
								}});
							}
							
						}}, 2500);
						
					}});
				}}, 550);
			}}, 700);	
		}

		// This runs whether or not the countdown started. While the countdown is animating,
		// Game.paused is still true, so resuming relies on playOutro clearing paused and notifying
		// Game.lock.
		Game.resume();
	}

	/**
	 * Ends the countdown or the game screen. Labels leave one after another, the wheels retract
	 * once every label has begun leaving, and the game is unpaused after 700 ms.
	 */
	public void playOutro()
	{	
		// Both flags are raised first so that countdown tasks still pending from startCountdown
		// skip their final steps.
		GameRenderer.blockFlags.blocked = true;
		GameRenderer.skipFlags.skipped = true;
		
		// Delay until every label has started leaving
		int rawIndex = 0;
		final int delayStep = 70;
		// This is the moment the last label has started leaving. With 5 labels that is 5 * 70 =
		// 350 ms, and the wheels retract then.
		int timerDelay = GameRenderer.labels.size() * delayStep + 0;
		
		// Labels leaving
		for (int ll = 0; ll < GameRenderer.labels.size(); ll++)
		{
			final AnimatedLabel label = GameRenderer.labels.get(ll);
			// Labels leave in list order, 70 ms apart. This is the opposite order to their
			// entrance in startCountdown.
			timer.schedule(new TimerTask() { public void run() {
				label.color.fadeTo(0, 400, Game.palette.fadeColor);
				
				Game.uiHandler.post(new Runnable() { public void run() {
					if (label.offsetYAnimator.isRunning()) label.offsetYAnimator.cancel();
					label.offsetYAnimator.setFloatValues(label.baseOffset, label.initialOffsetY + 0.21f);
					label.offsetYAnimator.setDuration(400);
					label.offsetYAnimator.setStartDelay(0);
					label.offsetYAnimator.setInterpolator(new AccelerateInterpolator(1));
					label.offsetYAnimator.start();
				}});
				
				// The label's X is zeroed only after the 400 ms fade and slide finish, which hides
				// it until startCountdown restores initialOffsetX.
				timer.schedule(new TimerTask() { public void run() {
					label.alpha = 0;
				}}, 400);
			}}, rawIndex * delayStep + 0);		
			
			rawIndex += 1;
		}

		// Wheels retracting
		timer.schedule(new TimerTask() { public void run() {
			Game.uiHandler.post(new Runnable() { public void run() {
				if (GameRenderer.leftWheel.rotateAnimator.isRunning()) GameRenderer.leftWheel.rotateAnimator.cancel();
				if (GameRenderer.rightWheel.rotateAnimator.isRunning()) GameRenderer.rightWheel.rotateAnimator.cancel();

				GameRenderer.leftWheel.paint.fadeTo(0, 400, Game.palette.fadeColor);
				GameRenderer.rightWheel.paint.fadeTo(0, 400, Game.palette.fadeColor);		
								
				GameRenderer.leftWheel.rotateAnimator.setFloatValues(
						GameRenderer.leftWheel.rotation,
						GameRenderer.leftWheel.baseAngle + 0.4f);
				GameRenderer.leftWheel.rotateAnimator.setDuration(400);
				GameRenderer.leftWheel.rotateAnimator.setInterpolator(new AccelerateInterpolator(1));
				GameRenderer.leftWheel.rotateAnimator.setStartDelay(0);
				GameRenderer.leftWheel.rotateAnimator.start();								
				GameRenderer.rightWheel.rotateAnimator.setFloatValues(
						GameRenderer.rightWheel.rotation, GameRenderer.rightWheel.baseAngle + 0.4f);
				GameRenderer.rightWheel.rotateAnimator.setDuration(400);
				GameRenderer.rightWheel.rotateAnimator.setInterpolator(new AccelerateInterpolator(1));
				GameRenderer.rightWheel.rotateAnimator.setStartDelay(0);
				GameRenderer.rightWheel.rotateAnimator.start();
				
				// Offset reset
				timer.schedule(new TimerTask() { public void run() {
					
					Game.uiHandler.post(new Runnable() { public void run() {
						if (GameRenderer.rightWheel.offsetAnimator.isRunning()) GameRenderer.rightWheel.offsetAnimator.cancel();

						GameRenderer.leftWheel.offsetX = 0;
						GameRenderer.leftWheel.rebuild();						
						GameRenderer.rightWheel.offsetX = 0;
						GameRenderer.rightWheel.rebuild();
						
					}}); 
										
				}}, 400);
				
			}}); 
			
		}}, timerDelay);
		
		// Fade-out of radial background		
		Game.uiHandler.post(new Runnable() { public void run() {
			if (GameRenderer.supportBackdrop.fadeAnimator.isRunning()) GameRenderer.supportBackdrop.fadeAnimator.cancel();
			GameRenderer.supportBackdrop.fadeAnimator.setFloatValues(
					GameRenderer.supportBackdrop.dimAlpha, GameRenderer.supportBackdrop.centerY + 0.82f);
			GameRenderer.supportBackdrop.fadeAnimator.setDuration(1100);
			GameRenderer.supportBackdrop.fadeAnimator.setStartDelay(0);
			GameRenderer.supportBackdrop.fadeAnimator.setInterpolator(new AccelerateInterpolator(3));
			GameRenderer.supportBackdrop.fadeAnimator.start();	
		}});
		
		// Settles remaining state 900 ms after the outro starts. This overlaps the 700 ms unpause
		// and the 1100 ms tint reset.
		this.holdFor(900);
		
		// Reset back to idle state
		timer.schedule(new TimerTask() { public void run() {
			
			// paused is cleared before the notify, so a thread waiting on Game.lock sees the new
			// value when it wakes.
			Game.gamePaused = false;	
			synchronized (Game.lock) { Game.lock.notify(); }
		
			Game.animating = false;
			
		}}, 700);		
		
		// The tint alpha is cleared only at 1100 ms, when the 1100 ms backdrop fade has finished.
		timer.schedule(new TimerTask() { public void run() {
			GameRenderer.supportBackdrop.tint.values[3] = 0.0f;
		}}, 1100);	
	}

	/**
	 * Brings both rings in from a zoomed, shifted pose to their rest positions. Everything is
	 * delayed by extraDelay, and the ring colors move to the bonus accent or the current level's
	 * accent.
	 */
	public void playLevelEntrance(final long extraDelay, final boolean bonusMode)
	{	
		Game.uiHandler.post(new Runnable() { public void run() {
			if (GameRenderer.ringLeft.fadeAnim.isRunning()) GameRenderer.ringLeft.fadeAnim.cancel();
			if (GameRenderer.ringLeft.zoomAnim.isRunning()) GameRenderer.ringLeft.zoomAnim.cancel();
			if (GameRenderer.ringLeft.spinAnim.isRunning()) GameRenderer.ringLeft.spinAnim.cancel();
			if (GameRenderer.ringLeft.shiftAnim.isRunning()) GameRenderer.ringLeft.shiftAnim.cancel();
			if (GameRenderer.ringLeft.flashAnim.isRunning()) GameRenderer.ringLeft.flashAnim.cancel();
			if (GameRenderer.ringRight.fadeAnim.isRunning()) GameRenderer.ringRight.fadeAnim.cancel();
			if (GameRenderer.ringRight.zoomAnim.isRunning()) GameRenderer.ringRight.zoomAnim.cancel();
			if (GameRenderer.ringRight.spinAnim.isRunning()) GameRenderer.ringRight.spinAnim.cancel();
			if (GameRenderer.ringRight.shiftAnim.isRunning()) GameRenderer.ringRight.shiftAnim.cancel();
			if (GameRenderer.ringRight.flashAnim.isRunning()) GameRenderer.ringRight.flashAnim.cancel();
			
			int maxSteps = Game.board.levelSteps[20] - Game.board.bonusSteps.length;
			int stepCount = bonusMode ? Game.board.pieceCount : (!Game.bonus ? Game.board.levelSteps[Game.player.level] : Game.board.blockCount);
			// The fraction of progress sets how far ringLeft fades toward its target, and it is
			// clamped to [0, 1]. For example, stepCount 11 with maxSteps 40 gives 10 / 40 = 0.25.
			float alpha = (float)(stepCount - 1) / maxSteps;
			if (alpha < 0) alpha = 0;			
			if (alpha > 1) alpha = 1;
			
			// In level mode the ring always shows full progress, whatever the step count.
			if (Game.levelMode) alpha = 1;
			
			GameRenderer.ringLeft.fadeAnim.setFloatValues(
					0.57119864f,
					GameRenderer.ringLeft.baseLevel - alpha * (GameRenderer.ringLeft.maxY - GameRenderer.ringLeft.minY));
			GameRenderer.ringLeft.fadeAnim.setDuration(6000);
			GameRenderer.ringLeft.fadeAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.fadeAnim.setInterpolator(new DecelerateInterpolator(3f));
			GameRenderer.ringLeft.fadeAnim.start();
			
			GameRenderer.ringLeft.zoomAnim.setFloatValues(5.5f, 1);
			GameRenderer.ringLeft.zoomAnim.setDuration(8000);
			GameRenderer.ringLeft.zoomAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.zoomAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringLeft.zoomAnim.start();		
				
			GameRenderer.ringLeft.spinAnim.setFloatValues(4.5f, GameRenderer.ringLeft.restY);
			GameRenderer.ringLeft.spinAnim.setDuration(8000);
			GameRenderer.ringLeft.spinAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.spinAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringLeft.spinAnim.start();	
			
			GameRenderer.ringLeft.shiftAnim.setFloatValues(-3.87f, GameRenderer.ringLeft.restX);
			GameRenderer.ringLeft.shiftAnim.setDuration(8000);
			GameRenderer.ringLeft.shiftAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.shiftAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringLeft.shiftAnim.start();	
			
			// The left ring flashes to full alpha, while the right ring reaches only 0.25.
			GameRenderer.ringLeft.flashAnim.setFloatValues(0, 1);
			GameRenderer.ringLeft.flashAnim.setDuration(600);
			GameRenderer.ringLeft.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringLeft.flashAnim.start();
			
			GameRenderer.ringRight.zoomAnim.setFloatValues(5.5f, 1);
			GameRenderer.ringRight.zoomAnim.setDuration(8000);
			GameRenderer.ringRight.zoomAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.zoomAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringRight.zoomAnim.start();		
				
			GameRenderer.ringRight.spinAnim.setFloatValues(4.5f, GameRenderer.ringRight.restY);
			GameRenderer.ringRight.spinAnim.setDuration(8000);
			GameRenderer.ringRight.spinAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.spinAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringRight.spinAnim.start();	
			
			GameRenderer.ringRight.shiftAnim.setFloatValues(-3.87f, GameRenderer.ringRight.restX);
			GameRenderer.ringRight.shiftAnim.setDuration(8000);
			GameRenderer.ringRight.shiftAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.shiftAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringRight.shiftAnim.start();	
			
			GameRenderer.ringRight.flashAnim.setFloatValues(0, 0.25f);
			GameRenderer.ringRight.flashAnim.setDuration(600);
			GameRenderer.ringRight.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringRight.flashAnim.start();
			
			if (bonusMode)
			{
				GameRenderer.percentLabel.color.transitionTo(Game.palette.accentColor.values[0],
						Game.palette.accentColor.values[1],
						Game.palette.accentColor.values[2],
						extraDelay, 1300);
				GameRenderer.completeLabel.color.transitionTo(Game.palette.accentColor.values[0],
						Game.palette.accentColor.values[1],
						Game.palette.accentColor.values[2],
						extraDelay, 1300);
			}
			else
			{
				GameRenderer.percentLabel.color.transitionTo(Game.palette.levelAccentColors[Game.player.level][0],
						Game.palette.levelAccentColors[Game.player.level][1],
						Game.palette.levelAccentColors[Game.player.level][2],
						extraDelay, 1300);
				GameRenderer.completeLabel.color.transitionTo(Game.palette.levelAccentColors[Game.player.level][0],
						Game.palette.levelAccentColors[Game.player.level][1],
						Game.palette.levelAccentColors[Game.player.level][2],
						extraDelay, 1300);
			}
		}});
	}	

	/**
	 * Fades both rings' alpha from its current value to 0 over 200 ms and returns the progress
	 * labels to the text color. The labels change at once, while the rings wait for extraDelay.
	 */
	public void fadeOutSpecial(final long extraDelay)
	{
		Game.uiHandler.post(new Runnable() { public void run() {
			if (GameRenderer.ringLeft.fadeAnim.isRunning()) GameRenderer.ringLeft.fadeAnim.cancel();
			if (GameRenderer.ringLeft.zoomAnim.isRunning()) GameRenderer.ringLeft.zoomAnim.cancel();
			if (GameRenderer.ringLeft.spinAnim.isRunning()) GameRenderer.ringLeft.spinAnim.cancel();
			if (GameRenderer.ringLeft.shiftAnim.isRunning()) GameRenderer.ringLeft.shiftAnim.cancel();
			if (GameRenderer.ringLeft.flashAnim.isRunning()) GameRenderer.ringLeft.flashAnim.cancel();
			if (GameRenderer.ringRight.fadeAnim.isRunning()) GameRenderer.ringRight.fadeAnim.cancel();
			if (GameRenderer.ringRight.zoomAnim.isRunning()) GameRenderer.ringRight.zoomAnim.cancel();
			if (GameRenderer.ringRight.spinAnim.isRunning()) GameRenderer.ringRight.spinAnim.cancel();
			if (GameRenderer.ringRight.shiftAnim.isRunning()) GameRenderer.ringRight.shiftAnim.cancel();
			if (GameRenderer.ringRight.flashAnim.isRunning()) GameRenderer.ringRight.flashAnim.cancel();
			
			// colors[3] is the ring's current alpha, so the fade starts from wherever the flash
			// left it rather than jumping.
			GameRenderer.ringLeft.flashAnim.setFloatValues(GameRenderer.ringLeft.colors[3], 0);
			GameRenderer.ringLeft.flashAnim.setDuration(200);
			GameRenderer.ringLeft.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringLeft.flashAnim.start();
			
			GameRenderer.ringRight.flashAnim.setFloatValues(GameRenderer.ringRight.colors[3], 0);
			GameRenderer.ringRight.flashAnim.setDuration(200);
			GameRenderer.ringRight.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringRight.flashAnim.start();
			
			GameRenderer.percentLabel.color.transitionTo(Game.palette.textColor.values[0],
					Game.palette.textColor.values[1],
					Game.palette.textColor.values[2],
					0, 150);
			GameRenderer.completeLabel.color.transitionTo(Game.palette.textColor.values[0],
					Game.palette.textColor.values[1],
					Game.palette.textColor.values[2],
					0, 150);
		}});
	}

	public void showLevelInfo(final long extraDelay)
	{
		// Level info is shown only in level mode. The labels start from the text color and shift
		// to the accent color after extraDelay.
		if (Game.levelMode)
		{
			// Game.levels.index is zero-based, so it is shown as index + 1.
			GameRenderer.levelLabel.text = "from " + "level " + (Game.player.level + 1);
			GameRenderer.scoreLabel.text = "score " + (Game.player.score);
			
			GameRenderer.headerLabel.color.setValues(Game.palette.textColor.values);
			GameRenderer.levelLabel.color.setValues(Game.palette.textColor.values);
			GameRenderer.scoreLabel.color.setValues(Game.palette.textColor.values);
			GameRenderer.ringLeftOuter.ring.setValues(Game.palette.textColor.values);
			GameRenderer.ringRightOuter.ring.setValues(Game.palette.textColor.values);
			
			GameRenderer.headerLabel.color.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.levelLabel.color.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.scoreLabel.color.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.ringLeftOuter.ring.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.ringRightOuter.ring.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
		}
	}

	public void playIntroPulse(long extraDelay)
	{
		// This pulses only in level mode, and always in the solid style.
		if (Game.levelMode) this.playTextPulse(extraDelay, true);
	}

	public void playTextPulse(long extraDelay, boolean solid)
	{
		if (solid)
		{
			GameRenderer.headerLabel.color.transitionTo(Game.palette.levelTextColors[Game.player.level][0],
					Game.palette.levelTextColors[Game.player.level][1],
					Game.palette.levelTextColors[Game.player.level][2],
					extraDelay, 150);
			GameRenderer.levelLabel.color.transitionTo(Game.palette.levelTextColors[Game.player.level][0],
					Game.palette.levelTextColors[Game.player.level][1],
					Game.palette.levelTextColors[Game.player.level][2],
					extraDelay, 150);
			GameRenderer.scoreLabel.color.transitionTo(Game.palette.levelTextColors[Game.player.level][0],
					Game.palette.levelTextColors[Game.player.level][1],
					Game.palette.levelTextColors[Game.player.level][2],
					extraDelay, 150);
			GameRenderer.ringLeftOuter.ring.transitionTo(Game.palette.levelTextColors[Game.player.level][0],
					Game.palette.levelTextColors[Game.player.level][1],
					Game.palette.levelTextColors[Game.player.level][2],
					extraDelay, 150);
			GameRenderer.ringRightOuter.ring.transitionTo(Game.palette.levelTextColors[Game.player.level][0],
					Game.palette.levelTextColors[Game.player.level][1],
					Game.palette.levelTextColors[Game.player.level][2],
					extraDelay, 150);
		}
	}

	/**
	 * Copies every palette color for the current Game.levels.index and recolors pieces and UI
	 * elements to match. The index must be valid for every level* array in the palette.
	 */
	public void loadLevelData()
	{
		// Load palette
		Game.palette.backgroundColor.setValues(Game.palette.levelBackgroundColors[Game.player.level]);
		Game.palette.textColor.setValues(Game.palette.levelTextColors[Game.player.level]);
		Game.palette.accentColor.setValues(Game.palette.levelAccentColors[Game.player.level]);
		Game.palette.lightColor.setValues(Game.palette.levelLightColors[Game.player.level]);
		Game.palette.darkColor.setValues(Game.palette.levelDarkColors[Game.player.level]);
		Game.palette.shadowColor.setValues(Game.palette.levelShadowColors[Game.player.level]);
		Game.palette.fillColor.setValues(Game.palette.levelFillColors[Game.player.level]);
		Game.palette.lineColor.setValues(Game.palette.levelLineColors[Game.player.level]);
		Game.palette.glowColor.setValues(Game.palette.levelGlowColors[Game.player.level]);
		// stagePaints is rebuilt for each level, with a fresh ColorHolder for every entry, so its
		// length follows the level's own paint list.
		Game.palette.stagePaints = new ColorHolder[Game.palette.levelStagePaints[Game.player.level].length];
		Game.palette.stageWeight = Game.palette.levelStageWeights[Game.player.level];
		for (int p = 0; p < Game.palette.levelStagePaints[Game.player.level].length; p++)
		{
			Game.palette.stagePaints[p] = new ColorHolder(Game.palette.levelStagePaints[Game.player.level][p]);
		}
		
		// Update colors of all sound pieces not previously destroyed
		try
		{
			for (int c = 0; c < Game.board.pieces.size(); c++)
			{
				if (!Game.board.pieces.get(c).allDestroyed)
				{
					// Each piece that is not destroyed gets a randomly chosen stage paint.
					// Destroyed pieces keep their old colors.
					int pickedIndex = Game.Engine.random.nextInt(Game.palette.stagePaints.length);
					for (int c2 = 0; c2 < Game.palette.stagePaints[pickedIndex].values.length; c2++)
					{
						Game.board.pieces.get(c).color[c2] = Game.palette.stagePaints[pickedIndex].values[c2];
					}
				}
			}
		}
		catch (NullPointerException e)
		{
			// Colors stay unchanged when the pieces are missing
		}
		
		// Stats color				
		GameRenderer.stepsValue.color.setValues(Game.palette.accentColor.values);
		
		// Level progress
		GameRenderer.completeLabel.color.setValues(Game.palette.textColor.values);
		GameRenderer.percentLabel.color.setValues(Game.palette.textColor.values);
		
		// Logo
		for (int i = 0; i < GameRenderer.logoIndicator.items.size(); i++)
			GameRenderer.logoIndicator.items.get(i).color.setValues(Game.palette.accentColor.values);
		
		// Menu and ring colors
		for (int i = 0; i < 4; i++)
		{
			GameRenderer.menuA.colors[i] = Game.palette.accentColor.values[i];
			GameRenderer.menuB.colors[i] = Game.palette.accentColor.values[i];
			GameRenderer.ringLeft.colors[i] = Game.palette.accentColor.values[i];
			GameRenderer.ringRight.colors[i] = Game.palette.accentColor.values[i];
		}
		// The rings start fully transparent, and their alpha comes only from flashAnim in
		// playLevelEntrance. menuB is kept at a quarter of the alpha.
		GameRenderer.ringLeft.colors[3] = 0;
		GameRenderer.ringRight.colors[3] = 0;
		GameRenderer.menuB.colors[3] = 0.25f;

		// Level mode uses the accent color for the title and info labels, and the plain text color
		// otherwise. This matches the starting color that showLevelInfo expects.
		float[] targetColor = Game.levelMode ? Game.palette.accentColor.values : Game.palette.textColor.values;
		GameRenderer.titleLabel.color.setValues(targetColor);
		
		// Level info labels
		GameRenderer.levelLabel.color.setValues(targetColor);
		GameRenderer.scoreLabel.color.setValues(targetColor);		
		GameRenderer.headerLabel.color.setValues(targetColor);
		GameRenderer.ringLeftOuter.ring.setValues(targetColor);
		GameRenderer.ringRightOuter.ring.setValues(targetColor);
	}


    public void startSequence(long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GameRenderer.titleLabel.slideAnimator.isRunning()) {
                    GameRenderer.titleLabel.slideAnimator.cancel();
                }

                if (GameRenderer.titleLabel.spinAnimator.isRunning()) {
                    GameRenderer.titleLabel.spinAnimator.cancel();
                }

                if (GameRenderer.subtitleLabel.suffixAnimator.isRunning()) {
                    GameRenderer.subtitleLabel.suffixAnimator.cancel();
                }

                if (GameRenderer.subtitleLabel.prefixAnimator.isRunning()) {
                    GameRenderer.subtitleLabel.prefixAnimator.cancel();
                }

                GameRenderer.subtitleLabel.startAlpha = 0f;
                GameRenderer.subtitleLabel.targetAlpha = 0f;
                GameRenderer.subtitleLabel.offsetX = -0.1f;
                GameRenderer.subtitleLabel.offsetY = -1.35f;
                GameRenderer.subtitleLabel.resetOffsets();
                GameRenderer.titleLabel.restX = -0.1f;
                GameRenderer.titleLabel.startX = BoardGeometry.screenSize.x * -1.2f;
                GameRenderer.titleLabel.startRotation = 4.5f;
                GameRenderer.titleLabel.applyLayout();

                GameRenderer.titleLabel.slideAnimator.setFloatValues(BoardGeometry.screenSize.x * -1.2f, -1.35f);
                GameRenderer.titleLabel.slideAnimator.setDuration(1800);
                GameRenderer.titleLabel.slideAnimator.setStartDelay(delay);
                GameRenderer.titleLabel.slideAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.titleLabel.slideAnimator.start();

                GameRenderer.titleLabel.spinAnimator.setFloatValues(4.5f, 4f);
                GameRenderer.titleLabel.spinAnimator.setDuration(2000);
                GameRenderer.titleLabel.spinAnimator.setStartDelay(delay + 500);
                GameRenderer.titleLabel.spinAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.titleLabel.spinAnimator.start();

                playTone(delay + 500 + 100);

                GameRenderer.subtitleLabel.suffixAnimator.setFloatValues(0f, 0.21f);
                GameRenderer.subtitleLabel.suffixAnimator.setDuration(2600);
                GameRenderer.subtitleLabel.suffixAnimator.setStartDelay(delay + 400);
                GameRenderer.subtitleLabel.suffixAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.subtitleLabel.suffixAnimator.start();

                GameRenderer.subtitleLabel.prefixAnimator.setFloatValues(0f, 0.185f);
                GameRenderer.subtitleLabel.prefixAnimator.setDuration(2600);
                GameRenderer.subtitleLabel.prefixAnimator.setStartDelay(delay + 400 + 150);
                GameRenderer.subtitleLabel.prefixAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.subtitleLabel.prefixAnimator.start();
            }
        });

        long sequenceStart = delay + 400 + 150 + 500;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Game.rotationAnimator.isRunning()) {
                            Game.rotationAnimator.cancel();
                        }

                        Game.rotationAnimator.setFloatValues((float) GameRenderer.rotationAngle, (float) GameRenderer.rotationAngle + 45f);
                        Game.rotationAnimator.setDuration(400);
                        Game.rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        Game.rotationAnimator.start();
                    }
                });

                int r = Game.Engine.random.nextInt(3);

                MainActivity.playSound(MainActivity.soundIds[17 + r], 100, 0.2f, 0.2f);

                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.titleLabel.bumpAnimator.isRunning()) {
                            GameRenderer.titleLabel.bumpAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.nudgeAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.nudgeAnimator.cancel();
                        }

                        GameRenderer.titleLabel.bumpAnimator.setFloatValues(GameRenderer.titleLabel.restX, GameRenderer.titleLabel.restX + 0.3f);
                        GameRenderer.titleLabel.bumpAnimator.setDuration(400);
                        GameRenderer.titleLabel.bumpAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.bumpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.titleLabel.bumpAnimator.start();

                        GameRenderer.subtitleLabel.nudgeAnimator.setFloatValues(GameRenderer.subtitleLabel.offsetX, GameRenderer.subtitleLabel.offsetX + 0.3f);
                        GameRenderer.subtitleLabel.nudgeAnimator.setDuration(400);
                        GameRenderer.subtitleLabel.nudgeAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.nudgeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.subtitleLabel.nudgeAnimator.start();

                        GameRenderer.pieces.get(0).alpha = 0f;
                        GameRenderer.pieces.get(0).arcX = (float) (-0.1f + Math.cos(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).arcY = (float) (-1.35f + Math.sin(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                        GameRenderer.pieces.get(0).startY = (float) (-1.35f + Math.sin(Math.toRadians(147f)) * 0.21f);

                        GameRenderer.pieces.get(0).moveAnimator.setFloatValues(GameRenderer.pieces.get(0).arcX, GameRenderer.pieces.get(0).arcX + 0.3f);
                        GameRenderer.pieces.get(0).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(0).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).moveAnimator.start();

                        GameRenderer.pieces.get(0).slideAnimator.setFloatValues(GameRenderer.pieces.get(0).startX, GameRenderer.pieces.get(0).startX + 0.3f);
                        GameRenderer.pieces.get(0).slideAnimator.setDuration(300);
                        GameRenderer.pieces.get(0).slideAnimator.setStartDelay(100);
                        GameRenderer.pieces.get(0).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).slideAnimator.start();

                        GameRenderer.pieces.get(0).fadeAnimator.setFloatValues(GameRenderer.pieces.get(0).alpha, 0.01f);
                        GameRenderer.pieces.get(0).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(0).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(0).fadeAnimator.start();

                        GameRenderer.pieces.get(1).alpha = 0f;
                        GameRenderer.pieces.get(1).arcX = (float) (-0.1f + Math.cos(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).arcY = (float) (-1.35f + Math.sin(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                        GameRenderer.pieces.get(1).startY = (float) (-1.35f + Math.sin(Math.toRadians(161f)) * 0.21f);

                        GameRenderer.pieces.get(1).moveAnimator.setFloatValues(GameRenderer.pieces.get(1).arcX, GameRenderer.pieces.get(1).arcX + 0.3f);
                        GameRenderer.pieces.get(1).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(1).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).moveAnimator.start();

                        GameRenderer.pieces.get(1).slideAnimator.setFloatValues(GameRenderer.pieces.get(1).startX, GameRenderer.pieces.get(1).startX + 0.3f);
                        GameRenderer.pieces.get(1).slideAnimator.setDuration(100);
                        GameRenderer.pieces.get(1).slideAnimator.setStartDelay(300);
                        GameRenderer.pieces.get(1).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).slideAnimator.start();

                        GameRenderer.pieces.get(1).fadeAnimator.setFloatValues(GameRenderer.pieces.get(1).alpha, 0.01f);
                        GameRenderer.pieces.get(1).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(1).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(1).fadeAnimator.start();

                        GameRenderer.pieces.get(2).alpha = 0f;
                        GameRenderer.pieces.get(2).arcX = (float) (-0.1f + Math.cos(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).arcY = (float) (-1.35f + Math.sin(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                        GameRenderer.pieces.get(2).startY = (float) (-1.35f + Math.sin(Math.toRadians(207f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(2).moveAnimator.setFloatValues(GameRenderer.pieces.get(2).arcX, GameRenderer.pieces.get(2).arcX + 0.3f);
                        GameRenderer.pieces.get(2).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(2).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).moveAnimator.start();

                        GameRenderer.pieces.get(2).slideAnimator.setFloatValues(GameRenderer.pieces.get(2).startX, GameRenderer.pieces.get(2).startX + 0.3f);
                        GameRenderer.pieces.get(2).slideAnimator.setDuration(200);
                        GameRenderer.pieces.get(2).slideAnimator.setStartDelay(200);
                        GameRenderer.pieces.get(2).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).slideAnimator.start();

                        GameRenderer.pieces.get(2).fadeAnimator.setFloatValues(GameRenderer.pieces.get(2).alpha, 0.01f);
                        GameRenderer.pieces.get(2).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(2).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(2).fadeAnimator.start();

                        GameRenderer.pieces.get(3).alpha = 0f;
                        GameRenderer.pieces.get(3).arcX = (float) (-0.1f + Math.cos(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).arcY = (float) (-1.35f + Math.sin(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                        GameRenderer.pieces.get(3).startY = (float) (-1.35f + Math.sin(Math.toRadians(235f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(3).moveAnimator.setFloatValues(GameRenderer.pieces.get(3).arcX, GameRenderer.pieces.get(3).arcX + 0.3f);
                        GameRenderer.pieces.get(3).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(3).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).moveAnimator.start();

                        GameRenderer.pieces.get(3).slideAnimator.setFloatValues(GameRenderer.pieces.get(3).startX, GameRenderer.pieces.get(3).startX + 0.3f);
                        GameRenderer.pieces.get(3).slideAnimator.setDuration(50);
                        GameRenderer.pieces.get(3).slideAnimator.setStartDelay(350);
                        GameRenderer.pieces.get(3).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).slideAnimator.start();

                        GameRenderer.pieces.get(3).fadeAnimator.setFloatValues(GameRenderer.pieces.get(3).alpha, 0.01f);
                        GameRenderer.pieces.get(3).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(3).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(3).fadeAnimator.start();
                    }
                });
            }
        }, sequenceStart);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Game.rotationAnimator.isRunning()) {
                            Game.rotationAnimator.cancel();
                        }

                        Game.rotationAnimator.setFloatValues((float) GameRenderer.rotationAngle, (float) GameRenderer.rotationAngle - 65f);
                        Game.rotationAnimator.setDuration(600);
                        Game.rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        Game.rotationAnimator.start();
                    }
                });

                int r = Game.Engine.random.nextInt(3);

                MainActivity.playSound(MainActivity.soundIds[17 + r], 200, 0.2f, 0.2f);

                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.titleLabel.bumpAnimator.isRunning()) {
                            GameRenderer.titleLabel.bumpAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.nudgeAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.nudgeAnimator.cancel();
                        }

                        GameRenderer.titleLabel.bumpAnimator.setFloatValues(GameRenderer.titleLabel.restX, GameRenderer.titleLabel.restX - 0.8f);
                        GameRenderer.titleLabel.bumpAnimator.setDuration(600);
                        GameRenderer.titleLabel.bumpAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.bumpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.titleLabel.bumpAnimator.start();

                        GameRenderer.subtitleLabel.nudgeAnimator.setFloatValues(GameRenderer.subtitleLabel.offsetX, GameRenderer.subtitleLabel.offsetX - 0.8f);
                        GameRenderer.subtitleLabel.nudgeAnimator.setDuration(600);
                        GameRenderer.subtitleLabel.nudgeAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.nudgeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.subtitleLabel.nudgeAnimator.start();

                        float x = GameRenderer.titleLabel.restX;

                        if (GameRenderer.pieces.get(0).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(0).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(0).arcX = (float) (x + Math.cos(Math.toRadians(33f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).arcY = (float) (-1.35f + Math.sin(Math.toRadians(33f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                        GameRenderer.pieces.get(0).startY = (float) (-1.35f + Math.sin(Math.toRadians(33f)) * 0.21f);

                        GameRenderer.pieces.get(0).moveAnimator.setFloatValues(GameRenderer.pieces.get(0).arcX, GameRenderer.pieces.get(0).arcX - 0.8f);
                        GameRenderer.pieces.get(0).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(0).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).moveAnimator.start();

                        GameRenderer.pieces.get(0).slideAnimator.setFloatValues(GameRenderer.pieces.get(0).startX, GameRenderer.pieces.get(0).startX - 0.8f);
                        GameRenderer.pieces.get(0).slideAnimator.setDuration(350);
                        GameRenderer.pieces.get(0).slideAnimator.setStartDelay(200);
                        GameRenderer.pieces.get(0).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).slideAnimator.start();

                        if (GameRenderer.pieces.get(1).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(1).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(1).arcX = (float) (x + Math.cos(Math.toRadians(19f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).arcY = (float) (-1.35f + Math.sin(Math.toRadians(19f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                        GameRenderer.pieces.get(1).startY = (float) (-1.35f + Math.sin(Math.toRadians(19f)) * 0.21f);

                        GameRenderer.pieces.get(1).moveAnimator.setFloatValues(GameRenderer.pieces.get(1).arcX, GameRenderer.pieces.get(1).arcX - 0.8f);
                        GameRenderer.pieces.get(1).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(1).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).moveAnimator.start();

                        GameRenderer.pieces.get(1).slideAnimator.setFloatValues(GameRenderer.pieces.get(1).startX, GameRenderer.pieces.get(1).startX - 0.8f);
                        GameRenderer.pieces.get(1).slideAnimator.setDuration(50);
                        GameRenderer.pieces.get(1).slideAnimator.setStartDelay(500);
                        GameRenderer.pieces.get(1).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).slideAnimator.start();

                        if (GameRenderer.pieces.get(2).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(2).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(2).arcX = (float) (x + Math.cos(Math.toRadians(-27f)) * 0.21f);
                        GameRenderer.pieces.get(2).arcY = (float) (-1.35f + Math.sin(Math.toRadians(-27f)) * 0.21f);
                        GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                        GameRenderer.pieces.get(2).startY = (float) (-1.35f + Math.sin(Math.toRadians(-27f - 1f)) * 0.21f);

                        GameRenderer.pieces.get(2).moveAnimator.setFloatValues(GameRenderer.pieces.get(2).arcX, GameRenderer.pieces.get(2).arcX - 0.8f);
                        GameRenderer.pieces.get(2).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(2).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).moveAnimator.start();

                        GameRenderer.pieces.get(2).slideAnimator.setFloatValues(GameRenderer.pieces.get(2).startX, GameRenderer.pieces.get(2).startX - 0.8f);
                        GameRenderer.pieces.get(2).slideAnimator.setDuration(100);
                        GameRenderer.pieces.get(2).slideAnimator.setStartDelay(450);
                        GameRenderer.pieces.get(2).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).slideAnimator.start();

                        if (GameRenderer.pieces.get(3).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(3).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(3).arcX = (float) (x + Math.cos(Math.toRadians(-55f)) * 0.21f);
                        GameRenderer.pieces.get(3).arcY = (float) (-1.35f + Math.sin(Math.toRadians(-55f)) * 0.21f);
                        GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                        GameRenderer.pieces.get(3).startY = (float) (-1.35f + Math.sin(Math.toRadians(-55f - 1f)) * 0.21f);

                        GameRenderer.pieces.get(3).moveAnimator.setFloatValues(GameRenderer.pieces.get(3).arcX, GameRenderer.pieces.get(3).arcX - 0.8f);
                        GameRenderer.pieces.get(3).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(3).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).moveAnimator.start();

                        GameRenderer.pieces.get(3).slideAnimator.setFloatValues(GameRenderer.pieces.get(3).startX, GameRenderer.pieces.get(3).startX - 0.8f);
                        GameRenderer.pieces.get(3).slideAnimator.setDuration(500);
                        GameRenderer.pieces.get(3).slideAnimator.setStartDelay(100);
                        GameRenderer.pieces.get(3).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).slideAnimator.start();
                    }
                });
            }
        }, sequenceStart + 400);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Game.rotationAnimator.isRunning()) {
                            Game.rotationAnimator.cancel();
                        }

                        Game.rotationAnimator.setFloatValues((float) GameRenderer.rotationAngle, (float) GameRenderer.rotationAngle + 520f);
                        Game.rotationAnimator.setDuration(15000);
                        Game.rotationAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        Game.rotationAnimator.start();
                    }
                });

                int r = Game.Engine.random.nextInt(3);

                MainActivity.playSound(MainActivity.soundIds[17 + r], 200, 0.2f, 0.2f);

                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.titleLabel.bumpAnimator.isRunning()) {
                            GameRenderer.titleLabel.bumpAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.nudgeAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.nudgeAnimator.cancel();
                        }

                        if (GameRenderer.titleLabel.spinAnimator.isRunning()) {
                            GameRenderer.titleLabel.spinAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.prefixAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.prefixAnimator.cancel();
                        }

                        GameRenderer.titleLabel.bumpAnimator.setFloatValues(GameRenderer.titleLabel.restX, 1.3f);
                        GameRenderer.titleLabel.bumpAnimator.setDuration(2500);
                        GameRenderer.titleLabel.bumpAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.bumpAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.titleLabel.bumpAnimator.start();

                        GameRenderer.subtitleLabel.nudgeAnimator.setFloatValues(GameRenderer.subtitleLabel.offsetX, 1.3f);
                        GameRenderer.subtitleLabel.nudgeAnimator.setDuration(2500);
                        GameRenderer.subtitleLabel.nudgeAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.nudgeAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.subtitleLabel.nudgeAnimator.start();

                        GameRenderer.titleLabel.spinAnimator.setFloatValues(4f, 4.7f);
                        GameRenderer.titleLabel.spinAnimator.setDuration(500);
                        GameRenderer.titleLabel.spinAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.spinAnimator.setInterpolator(new DecelerateInterpolator(8f));
                        GameRenderer.titleLabel.spinAnimator.start();

                        GameRenderer.subtitleLabel.prefixAnimator.setFloatValues(GameRenderer.subtitleLabel.startAlpha, 0.21f);
                        GameRenderer.subtitleLabel.prefixAnimator.setDuration(500);
                        GameRenderer.subtitleLabel.prefixAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.prefixAnimator.setInterpolator(new DecelerateInterpolator(8f));
                        GameRenderer.subtitleLabel.prefixAnimator.start();

                        float x = GameRenderer.titleLabel.restX;

                        if (GameRenderer.pieces.get(0).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(0).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(0).arcX = (float) (x + Math.cos(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).arcY = (float) (-1.35f + Math.sin(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                        GameRenderer.pieces.get(0).startY = (float) (-1.35f + Math.sin(Math.toRadians(147f)) * 0.21f);

                        GameRenderer.pieces.get(0).moveAnimator.setFloatValues(GameRenderer.pieces.get(0).arcX, 1.3f);
                        GameRenderer.pieces.get(0).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(0).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(0).moveAnimator.start();

                        GameRenderer.pieces.get(0).slideAnimator.setFloatValues(GameRenderer.pieces.get(0).startX, 1.3f);
                        GameRenderer.pieces.get(0).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(0).slideAnimator.setStartDelay(80);
                        GameRenderer.pieces.get(0).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(0).slideAnimator.start();

                        GameRenderer.pieces.get(0).fadeAnimator.setFloatValues(GameRenderer.pieces.get(0).alpha, 0.01f);
                        GameRenderer.pieces.get(0).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(0).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(0).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(0).fadeAnimator.start();

                        if (GameRenderer.pieces.get(1).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(1).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(1).arcX = (float) (x + Math.cos(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).arcY = (float) (-1.35f + Math.sin(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                        GameRenderer.pieces.get(1).startY = (float) (-1.35f + Math.sin(Math.toRadians(161f)) * 0.21f);

                        GameRenderer.pieces.get(1).moveAnimator.setFloatValues(GameRenderer.pieces.get(1).arcX, 1.3f);
                        GameRenderer.pieces.get(1).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(1).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(1).moveAnimator.start();

                        GameRenderer.pieces.get(1).slideAnimator.setFloatValues(GameRenderer.pieces.get(1).startX, 1.3f);
                        GameRenderer.pieces.get(1).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(1).slideAnimator.setStartDelay(30);
                        GameRenderer.pieces.get(1).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(1).slideAnimator.start();

                        GameRenderer.pieces.get(1).fadeAnimator.setFloatValues(GameRenderer.pieces.get(1).alpha, 0.01f);
                        GameRenderer.pieces.get(1).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(1).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(1).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(1).fadeAnimator.start();

                        if (GameRenderer.pieces.get(2).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(2).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(2).arcX = (float) (x + Math.cos(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).arcY = (float) (-1.35f + Math.sin(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                        GameRenderer.pieces.get(2).startY = (float) (-1.35f + Math.sin(Math.toRadians(207f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(2).moveAnimator.setFloatValues(GameRenderer.pieces.get(2).arcX, 1.3f);
                        GameRenderer.pieces.get(2).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(2).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(2).moveAnimator.start();

                        GameRenderer.pieces.get(2).slideAnimator.setFloatValues(GameRenderer.pieces.get(2).startX, 1.3f);
                        GameRenderer.pieces.get(2).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(2).slideAnimator.setStartDelay(60);
                        GameRenderer.pieces.get(2).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(2).slideAnimator.start();

                        GameRenderer.pieces.get(2).fadeAnimator.setFloatValues(GameRenderer.pieces.get(2).alpha, 0.01f);
                        GameRenderer.pieces.get(2).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(2).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(2).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(2).fadeAnimator.start();

                        if (GameRenderer.pieces.get(3).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(3).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(3).arcX = (float) (x + Math.cos(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).arcY = (float) (-1.35f + Math.sin(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                        GameRenderer.pieces.get(3).startY = (float) (-1.35f + Math.sin(Math.toRadians(235f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(3).moveAnimator.setFloatValues(GameRenderer.pieces.get(3).arcX, 1.3f);
                        GameRenderer.pieces.get(3).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(3).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(3).moveAnimator.start();

                        GameRenderer.pieces.get(3).slideAnimator.setFloatValues(GameRenderer.pieces.get(3).startX, 1.3f);
                        GameRenderer.pieces.get(3).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(3).slideAnimator.setStartDelay(50);
                        GameRenderer.pieces.get(3).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(3).slideAnimator.start();

                        GameRenderer.pieces.get(3).fadeAnimator.setFloatValues(GameRenderer.pieces.get(3).alpha, 0.01f);
                        GameRenderer.pieces.get(3).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(3).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(3).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(3).fadeAnimator.start();
                    }
                });
            }
        }, sequenceStart + 400 + 500);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.screenState = 10;
            }
        }, sequenceStart + 400 + 500 + 1500);
    }

    /*
     * Drives the scripted block-and-circle sequences for the wave (stage 2), burst (stage 3) and
     * finale. Every scene change is posted to GameView.uiHandler, because the Timer fires on its own
     * background thread and ValueAnimators must be started on a looper thread.
     */

    /**
     * Resets the circle and block, then drops the block in from above while waiting out delay. The
     * wave loop starts 500 ms after that delay, so it begins while the 1800 ms fall is still
     * easing in.
     */
    public void startWave(long delay) {

        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // cancel animators if they are still running
                if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();

                // reset the circle and the block
                GameRenderer.ring.innerRadius = 0;
                GameRenderer.ring.outerRadius = 0;
                GameRenderer.ring.centerX = 0.55f;
                GameRenderer.ring.centerY = -1.1f;
                GameRenderer.ring.refresh();
                GameRenderer.cursor.centerX = 0.55f;
                // Starts the block above the board by a distance scaled to the board geometry. It
                // must equal the first value passed to posYAnimator below, or the first frame
                // jumps.
                GameRenderer.cursor.centerY = Constants.BoardGeometry.halfHeight * -1.2f;
                GameRenderer.cursor.scale = 4.3f;
                GameRenderer.cursor.refresh();

                // move the block in from above
                GameRenderer.cursor.yAnimator.setFloatValues(Constants.BoardGeometry.halfHeight * -1.2f, -1.1f);
                GameRenderer.cursor.yAnimator.setDuration(1800);
                GameRenderer.cursor.yAnimator.setStartDelay(delay);
                // A factor of 8 gives a very steep ease-out, so the block covers most of the
                // distance early and then creeps into -1.1.
                GameRenderer.cursor.yAnimator.setInterpolator(new DecelerateInterpolator(8));
                GameRenderer.cursor.yAnimator.start();
                // repeatWave takes its delay on the Timer, not the animator. Its 500 ms offset is
                // measured from now, not from when the fall starts.
                repeatWave(delay + 500);
            }
        });
    }

    /**
     * Self-rescheduling loop that runs only while GameView.stage is 2. Each pass is queued delay
     * ms ahead, and later passes are queued 1500 ms apart. Leaving stage 2 ends the loop at its
     * next check without any explicit cancel.
     */
    public void repeatWave(long delay) {

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Checked on the timer thread, so a stage change that happens before the posted
                // Runnable runs is caught by the second check inside it.
                if (Game.screenState == 2) {

                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // cancel animators if they are still running
                            if (GameRenderer.cursor.scaleAnimator.isRunning()) GameRenderer.cursor.scaleAnimator.cancel();

                            GameRenderer.ring.outerRadius = 0;
                            GameRenderer.ring.innerRadius = 0;
                            GameRenderer.ring.refresh();

                            // 4.3 to 4 and back to 4.3 makes a rock that ends where it started, so
                            // repeated passes never drift the rotation.
                            GameRenderer.cursor.scaleAnimator.setFloatValues(4.3f, 4, 4.3f);
                            GameRenderer.cursor.scaleAnimator.setDuration(1000);
                            GameRenderer.cursor.scaleAnimator.setStartDelay(0);
                            GameRenderer.cursor.scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            GameRenderer.cursor.scaleAnimator.start();

                            playTone(500);

                            // Checked again because stage may have changed between scheduling and
                            // running on the UI thread. Skipping here still leaves the rotation
                            // and tone of this pass running.
                            if (Game.screenState == 2) {

                                // grow both radii of the circle
                                if (GameRenderer.ring.outerRadiusAnimator.isRunning()) GameRenderer.ring.outerRadiusAnimator.cancel();
                                if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();
                                GameRenderer.ring.outerRadiusAnimator.setFloatValues(0, 0.25f);
                                GameRenderer.ring.outerRadiusAnimator.setDuration(3000);
                                // radius2 starts 170 ms before radius1 and runs 300 ms longer. The
                                // two rings therefore separate visibly, then both meet at 0.25.
                                GameRenderer.ring.outerRadiusAnimator.setStartDelay(400);
                                GameRenderer.ring.outerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                                GameRenderer.ring.outerRadiusAnimator.start();
                                GameRenderer.ring.innerRadiusAnimator.setFloatValues(0, 0.25f);
                                GameRenderer.ring.innerRadiusAnimator.setDuration(2700);
                                GameRenderer.ring.innerRadiusAnimator.setStartDelay(570);
                                GameRenderer.ring.innerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                                GameRenderer.ring.innerRadiusAnimator.start();
                            }
                        }
                    });

                    // These stop calls run on the timer thread rather than through uiHandler, so
                    // whatever the emitters do in stop must tolerate that thread.
                    GameRenderer.introEmitter1.hide(500);
                    GameRenderer.introEmitter2.hide(500);
                    GameRenderer.windEmitter1.hide(500);
                    GameRenderer.windEmitter2.hide(500);

                    // 1500 ms per pass is shorter than the 3000 ms radius2 grow. Each pass cancels
                    // the unfinished ring and restarts it from 0, so the rings pulse instead of
                    // settling.
                    if (Game.screenState == 2) repeatWave(1500);
                }
            }
        }, delay);
    }

    /**
     * Burst-stage counterpart of startWave. It cancels every block and circle animator first,
     * because the previous stage may have left any of them running. The block rests tilted at 4.5
     * instead of 4.3.
     */
    public void runBurst(long delay) {

        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // cancel animators if they are still running
                if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                if (GameRenderer.cursor.fadeAnimator.isRunning()) GameRenderer.cursor.fadeAnimator.cancel();
                if (GameRenderer.cursor.scaleAnimator.isRunning()) GameRenderer.cursor.scaleAnimator.cancel();
                if (GameRenderer.ring.outerRadiusAnimator.isRunning()) GameRenderer.ring.outerRadiusAnimator.cancel();
                if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();

                // reset the circle and the block
                GameRenderer.ring.innerRadius = 0;
                GameRenderer.ring.outerRadius = 0;
                GameRenderer.ring.centerX = 0.55f;
                GameRenderer.ring.centerY = -1.1f;
                GameRenderer.ring.refresh();
                GameRenderer.cursor.centerX = 0.55f;
                GameRenderer.cursor.centerY = Constants.BoardGeometry.halfHeight * -1.2f;
                GameRenderer.cursor.scale = 4.5f;
                GameRenderer.cursor.refresh();

                // move the block in from above
                GameRenderer.cursor.yAnimator.setFloatValues(Constants.BoardGeometry.halfHeight * -1.2f, -1.1f);
                GameRenderer.cursor.yAnimator.setDuration(1800);
                GameRenderer.cursor.yAnimator.setStartDelay(delay);
                GameRenderer.cursor.yAnimator.setInterpolator(new DecelerateInterpolator(8));
                GameRenderer.cursor.yAnimator.start();
                repeatBurst(delay + 500);
            }
        });
    }

    /**
     * One burst cycle: a settle, then lift-off after delay + 500 ms, then a drop back 500 ms
     * later, after which the cycle re-queues itself with 900 ms. The stage is checked on the UI
     * thread before each phase, so leaving stage 3 stops the chain at the next phase.
     */
    public void repeatBurst(long delay) {

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (Game.screenState == 3) {

                            // cancel animators if they are still running
                            if (GameRenderer.cursor.scaleAnimator.isRunning()) GameRenderer.cursor.scaleAnimator.cancel();
                            if (GameRenderer.cursor.fadeAnimator.isRunning()) GameRenderer.cursor.fadeAnimator.cancel();
                            if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                            if (GameRenderer.ring.outerRadiusAnimator.isRunning()) GameRenderer.ring.outerRadiusAnimator.cancel();
                            if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();
                            if (GameRenderer.ring.yAnimator.isRunning()) GameRenderer.ring.yAnimator.cancel();

                            // The circle and block are forced back to their rest pose each cycle,
                            // so the lift below always starts from -1.1 and not from wherever the
                            // last cycle was cut off.
                            GameRenderer.ring.outerRadius = 0;
                            GameRenderer.ring.innerRadius = 0;
                            GameRenderer.ring.centerX = 0.55f;
                            GameRenderer.ring.centerY = -1.1f;
                            GameRenderer.ring.refresh();

                            GameRenderer.cursor.scale = 4.5f;
                            GameRenderer.cursor.centerX = 0.55f;
                            GameRenderer.cursor.centerY = -1.1f;
                            GameRenderer.cursor.refresh();

                            GameRenderer.cursor.scaleAnimator.setFloatValues(4.5f, 4f);
                            GameRenderer.cursor.scaleAnimator.setDuration(2000);
                            // Here the delay is applied on the animators, not the Timer, so the
                            // initial call's delay is spent twice. Example: runBurst(d) queues
                            // this task at d + 500 ms, and then the animation waits another d +
                            // 500 ms.
                            GameRenderer.cursor.scaleAnimator.setStartDelay(delay);
                            GameRenderer.cursor.scaleAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.cursor.scaleAnimator.start();

                            playTone(1000);

                            GameRenderer.ring.outerRadiusAnimator.setFloatValues(0, 0.21f);
                            GameRenderer.ring.outerRadiusAnimator.setDuration(2600);
                            // radius2 leads radius1 by 150 ms. With a delay below 100 this value
                            // goes negative, which the platform's ValueAnimator rejects.
                            GameRenderer.ring.outerRadiusAnimator.setStartDelay(delay-100);
                            GameRenderer.ring.outerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.ring.outerRadiusAnimator.start();
                            GameRenderer.ring.innerRadiusAnimator.setFloatValues(0, 0.185f);
                            GameRenderer.ring.innerRadiusAnimator.setDuration(2600);
                            GameRenderer.ring.innerRadiusAnimator.setStartDelay(delay + 50);
                            GameRenderer.ring.innerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.ring.innerRadiusAnimator.start();

                            // The lift is queued delay + 500 ms after the settle was scheduled.
                            // Its timing therefore depends on the same delay as the settle
                            // animators' start delays.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    Game.uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (Game.screenState == 3) {

                                                // cancel animators if they are still running
                                                if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                                                if (GameRenderer.ring.yAnimator.isRunning()) GameRenderer.ring.yAnimator.cancel();
                                                if (GameRenderer.cursor.scaleAnimator.isRunning()) GameRenderer.cursor.scaleAnimator.cancel();

                                                // Starting from the current posY1 rather than a
                                                // constant keeps the lift continuous if the settle
                                                // was cut short.
                                                GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, GameRenderer.cursor.centerY - 0.5f);
                                                GameRenderer.cursor.yAnimator.setDuration(2000);
                                                GameRenderer.cursor.yAnimator.setStartDelay(0);
                                                GameRenderer.cursor.yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.cursor.yAnimator.start();
                                                GameRenderer.ring.yAnimator.setFloatValues(GameRenderer.ring.centerY, GameRenderer.ring.centerY - 0.5f);
                                                GameRenderer.ring.yAnimator.setDuration(2000);
                                                GameRenderer.ring.yAnimator.setStartDelay(0);
                                                GameRenderer.ring.yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.ring.yAnimator.start();
                                                // play one of three sounds at random
                                                int wind = Game.Engine.random.nextInt(3) + 17;
                                                MainActivity.playSound(MainActivity.soundIds[wind], 0, 0.2f, 0.2f);
                                                GameRenderer.cursor.scaleAnimator.setFloatValues(4, 4.5f);
                                                GameRenderer.cursor.scaleAnimator.setDuration(1000);
                                                GameRenderer.cursor.scaleAnimator.setStartDelay(200);
                                                GameRenderer.cursor.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
                                                GameRenderer.cursor.scaleAnimator.start();
                                                // start emitters
                                                GameRenderer.sparkEmitter.bumpUp(30, 3500, 0.2f, true);
                                                GameRenderer.dustEmitter.bumpUp(0, 3000, 0.25f, true);
                                                GameRenderer.windEmitter1.bumpUp(0, 3500, 0.2f, true);
                                                GameRenderer.windEmitter2.bumpUp(0, 3500, 0.2f, true);

                                                // The drop is queued only 500 ms into the 2000 ms
                                                // lift, so the lift is cancelled early. With the
                                                // steep ease-out, most of its 0.5 rise has already
                                                // happened by then.
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {

                                                        Game.uiHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                if (Game.screenState == 3) {

                                                                    // cancel animators if they are still running
                                                                    if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                                                                    if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();

                                                                    // Returns the block to the -1.1 rest height in 900
                                                                    // ms, which matches the 900 ms delay before the next
                                                                    // cycle begins.
                                                                    GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.1f);
                                                                    GameRenderer.cursor.yAnimator.setDuration(900);
                                                                    GameRenderer.cursor.yAnimator.setStartDelay(0);
                                                                    GameRenderer.cursor.yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                                    GameRenderer.cursor.yAnimator.start();
                                                                    // Grows radius1 from its current value up to
                                                                    // radius2's 0.21, so both rings end equal and the
                                                                    // particle circle below lines up with them.
                                                                    GameRenderer.ring.innerRadiusAnimator.setFloatValues(GameRenderer.ring.innerRadius, 0.21f);
                                                                    GameRenderer.ring.innerRadiusAnimator.setDuration(800);
                                                                    GameRenderer.ring.innerRadiusAnimator.setStartDelay(0);
                                                                    GameRenderer.ring.innerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                                    GameRenderer.ring.innerRadiusAnimator.start();

                                                                    // new cycle
                                                                    if (Game.screenState == 3) repeatBurst(900);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, 500);

                                                // place the four particles on a circle of radius 0.21 around (0.55, -1.1) and move them up
                                                if (GameRenderer.pieces.get(0).yAnimator.isRunning()) GameRenderer.pieces.get(0).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(0).endYAnimator.isRunning()) GameRenderer.pieces.get(0).endYAnimator.cancel();
                                                GameRenderer.pieces.get(0).alpha = 0;
                                                GameRenderer.pieces.get(0).arcX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(122)));
                                                GameRenderer.pieces.get(0).arcY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(122)));
                                                GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                                                // endY is taken one degree further around the ring
                                                // than startY. The two ends differ only slightly,
                                                // and the endYAnimator start delay makes the
                                                // particle stretch as it rises.
                                                GameRenderer.pieces.get(0).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(121)));
                                                GameRenderer.pieces.get(0).yAnimator.setFloatValues(GameRenderer.pieces.get(0).arcY, GameRenderer.pieces.get(0).arcY - 0.5f);
                                                GameRenderer.pieces.get(0).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(0).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(0).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(0).yAnimator.start();
                                                GameRenderer.pieces.get(0).endYAnimator.setFloatValues(GameRenderer.pieces.get(0).startY, GameRenderer.pieces.get(0).startY - 0.5f);
                                                GameRenderer.pieces.get(0).endYAnimator.setDuration(2000);
                                                // Each particle's tail lags by a different amount
                                                // (300, 150, 230 and 200 ms), so the four streaks do
                                                // not move in lockstep.
                                                GameRenderer.pieces.get(0).endYAnimator.setStartDelay(300);
                                                GameRenderer.pieces.get(0).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(0).endYAnimator.start();
                                                // Alpha only peaks at 0.01 before returning to 0, so
                                                // the flash is almost invisible.
                                                GameRenderer.pieces.get(0).fadeAnimator.setFloatValues(GameRenderer.pieces.get(0).alpha, 0.01f, 0);
                                                GameRenderer.pieces.get(0).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(0).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(0).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(0).fadeAnimator.start();
                                                //two
                                                if (GameRenderer.pieces.get(1).yAnimator.isRunning()) GameRenderer.pieces.get(1).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(1).endYAnimator.isRunning()) GameRenderer.pieces.get(1).endYAnimator.cancel();
                                                GameRenderer.pieces.get(1).alpha = 0;
                                                GameRenderer.pieces.get(1).arcX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(108)));
                                                GameRenderer.pieces.get(1).arcY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(108)));
                                                GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                                                GameRenderer.pieces.get(1).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(107)));
                                                GameRenderer.pieces.get(1).yAnimator.setFloatValues(GameRenderer.pieces.get(1).arcY, GameRenderer.pieces.get(1).arcY - 0.5f);
                                                GameRenderer.pieces.get(1).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(1).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(1).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(1).yAnimator.start();
                                                GameRenderer.pieces.get(1).endYAnimator.setFloatValues(GameRenderer.pieces.get(1).startY, GameRenderer.pieces.get(1).startY - 0.5f);
                                                GameRenderer.pieces.get(1).endYAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(1).endYAnimator.setStartDelay(150);
                                                GameRenderer.pieces.get(1).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(1).endYAnimator.start();
                                                GameRenderer.pieces.get(1).fadeAnimator.setFloatValues(GameRenderer.pieces.get(1).alpha, 0.01f, 0);
                                                GameRenderer.pieces.get(1).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(1).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(1).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(1).fadeAnimator.start();
                                                //three
                                                if (GameRenderer.pieces.get(2).yAnimator.isRunning()) GameRenderer.pieces.get(2).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(2).endYAnimator.isRunning()) GameRenderer.pieces.get(2).endYAnimator.cancel();
                                                GameRenderer.pieces.get(2).alpha = 0;
                                                GameRenderer.pieces.get(2).arcX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(63)));
                                                GameRenderer.pieces.get(2).arcY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(63)));
                                                GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                                                GameRenderer.pieces.get(2).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(64)));
                                                GameRenderer.pieces.get(2).yAnimator.setFloatValues(GameRenderer.pieces.get(2).arcY, GameRenderer.pieces.get(2).arcY - 0.5f);
                                                GameRenderer.pieces.get(2).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(2).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(2).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(2).yAnimator.start();
                                                GameRenderer.pieces.get(2).endYAnimator.setFloatValues(GameRenderer.pieces.get(2).startY, GameRenderer.pieces.get(2).startY - 0.5f);
                                                GameRenderer.pieces.get(2).endYAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(2).endYAnimator.setStartDelay(230);
                                                GameRenderer.pieces.get(2).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(2).endYAnimator.start();
                                                GameRenderer.pieces.get(2).fadeAnimator.setFloatValues(GameRenderer.pieces.get(2).alpha, 0.01f, 0);
                                                GameRenderer.pieces.get(2).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(2).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(2).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(2).fadeAnimator.start();
                                                // four
                                                if (GameRenderer.pieces.get(3).yAnimator.isRunning()) GameRenderer.pieces.get(3).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(3).endYAnimator.isRunning()) GameRenderer.pieces.get(3).endYAnimator.cancel();
                                                GameRenderer.pieces.get(3).alpha = 0;
                                                GameRenderer.pieces.get(3).arcX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(35)));
                                                GameRenderer.pieces.get(3).arcY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(35)));
                                                GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                                                GameRenderer.pieces.get(3).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(36)));
                                                GameRenderer.pieces.get(3).yAnimator.setFloatValues(GameRenderer.pieces.get(3).arcY, GameRenderer.pieces.get(3).arcY - 0.5f);
                                                GameRenderer.pieces.get(3).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(3).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(3).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(3).yAnimator.start();
                                                GameRenderer.pieces.get(3).endYAnimator.setFloatValues(GameRenderer.pieces.get(3).startY, GameRenderer.pieces.get(3).startY - 0.5f);
                                                GameRenderer.pieces.get(3).endYAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(3).endYAnimator.setStartDelay(200);
                                                GameRenderer.pieces.get(3).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(3).endYAnimator.start();
                                                GameRenderer.pieces.get(3).fadeAnimator.setFloatValues(GameRenderer.pieces.get(3).alpha, 0.01f, 0);
                                                GameRenderer.pieces.get(3).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(3).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(3).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(3).fadeAnimator.start();
                                            }
                                        }
                                    });
                                }
                            }, delay + 500);
                        }
                    }
                });

            }
        }, delay);
    }

    /**
     * Same entry as runBurst, but the circle and block rest 0.5 higher at -1.6. The fall target
     * must stay equal to circle.posY1 so the block lands centred on the circle.
     */
    public void startFinale(long delay) {

        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // cancel animators if they are still running
                if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                if (GameRenderer.cursor.fadeAnimator.isRunning()) GameRenderer.cursor.fadeAnimator.cancel();
                if (GameRenderer.cursor.scaleAnimator.isRunning()) GameRenderer.cursor.scaleAnimator.cancel();
                if (GameRenderer.ring.outerRadiusAnimator.isRunning()) GameRenderer.ring.outerRadiusAnimator.cancel();
                if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();

                // reset the circle and the block
                GameRenderer.ring.innerRadius = 0;
                GameRenderer.ring.outerRadius = 0;
                GameRenderer.ring.centerX = 0.55f;
                GameRenderer.ring.centerY = -1.6f;
                GameRenderer.ring.refresh();
                GameRenderer.cursor.centerX = 0.55f;
                GameRenderer.cursor.centerY = Constants.BoardGeometry.halfHeight * -1.2f;
                GameRenderer.cursor.scale = 4.5f;
                GameRenderer.cursor.refresh();

                // move the block in from above
                GameRenderer.cursor.yAnimator.setFloatValues(Constants.BoardGeometry.halfHeight * -1.2f, -1.6f);
                GameRenderer.cursor.yAnimator.setDuration(1800);
                GameRenderer.cursor.yAnimator.setStartDelay(delay);
                GameRenderer.cursor.yAnimator.setInterpolator(new DecelerateInterpolator(8));
                GameRenderer.cursor.yAnimator.start();
                // The follow-on sequence is queued 500 ms after the fall's start delay, as in the
                // other stages.
                scheduleIntro(delay + 500);
            }
        });
    }


    public void toggleMode() {
        Game.stopEffects();
        Game.alternateMode = !Game.alternateMode;
        Game.savePreferences();
        if (Game.alternateMode) {
            GameRenderer.modeOnBackground.show(0L);
            GameRenderer.modeOnLabel.show(350L);
        } else {
            GameRenderer.modeOffBackground.show(0L);
            GameRenderer.modeOffLabel.show(350L);
        }
        // Every timer task runs on the timer's single background thread, so tasks scheduled here
        // run in order of their due time and never overlap.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The mode is read again when the task runs, not captured, so a flip during the
                // 3000 ms wait hides the other pair of views.
                if (Game.alternateMode) {
                    GameRenderer.modeOnLabel.hide(100L);
                    GameRenderer.modeOnBackground.hide(0L);
                } else {
                    GameRenderer.modeOffLabel.hide(100L);
                    GameRenderer.modeOffBackground.hide(0L);
                }
                // The hint label is shown 350 ms after its background, matching the 0 ms / 350 ms
                // stagger used for the mode labels.
                GameRenderer.hintLabel.show(1550L);
                GameRenderer.hintBackground.show(1200L);
                // The nested delay is counted from when this task runs, so the hint disappears
                // about 8200 ms after toggleMode is called.
                BlockAnimator.this.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.hintLabel.hide(100L);
                        GameRenderer.hintBackground.hide(0L);
                        // Unlock toggling again once the hint is gone
                        BlockAnimator.this.timer.schedule(new TimerTask() {
                            // Runs 2000 ms after the hint hides, so toggling stays locked for
                            // about 3000 + 5200 + 2000 = 10200 ms after toggleMode is called.
                            @Override
                            public void run() {
                                Game.toggleLocked = false;
                            }
                        }, 2000L);
                    }
                }, 5200L);
            }
        }, 3000L);
    }

    public void animateStatsIn(final long delay) {
        Game.effectHandler.post(new TimerTask() {
            @Override
            public void run() {
                // This holds a reference to the palette's text colour array. The label colour is
                // snapped to it before any tween begins, so the tween always starts from the text
                // colour and not from wherever an earlier tween stopped.
                final float[] startColor = Game.palette.textColor.rgb;
                // All four animators are cancelled first so a tween that is still running cannot
                // overwrite the colour that is set next.
                GameRenderer.statsLabel.alphaAnimator.cancel();
                GameRenderer.statsLabel.color.redAnimator.cancel();
                GameRenderer.statsLabel.color.greenAnimator.cancel();
                GameRenderer.statsLabel.color.blueAnimator.cancel();
                GameRenderer.statsLabel.color.set(startColor);
                GameRenderer.statsLabel.alphaAnimator.setFloatValues(GameRenderer.statsLabel.alpha, GameRenderer.statsLabel.targetAlpha);
                // A 1 ms duration makes the alpha jump to targetAlpha once the delay has passed,
                // while the colour keeps easing toward the accent over 2001 ms.
                GameRenderer.statsLabel.alphaAnimator.setDuration(1L);
                GameRenderer.statsLabel.alphaAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.alphaAnimator.start();
                GameRenderer.statsLabel.color.redAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[0], Game.palette.accentColor.rgb[0]);
                GameRenderer.statsLabel.color.redAnimator.setDuration(2001L);
                GameRenderer.statsLabel.color.redAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.color.redAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.redAnimator.start();
                GameRenderer.statsLabel.color.greenAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[1], Game.palette.accentColor.rgb[1]);
                GameRenderer.statsLabel.color.greenAnimator.setDuration(2001L);
                GameRenderer.statsLabel.color.greenAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.color.greenAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.greenAnimator.start();
                GameRenderer.statsLabel.color.blueAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[2], Game.palette.accentColor.rgb[2]);
                GameRenderer.statsLabel.color.blueAnimator.setDuration(2001L);
                GameRenderer.statsLabel.color.blueAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.color.blueAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.blueAnimator.start();
            }
        });
    }

    public void animateStatsOut(final long delay) {
        Game.effectHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike animateStatsIn, the colour is not reset here, so each channel eases from
                // its current value toward the text colour.
                final float[] toColor = Game.palette.textColor.rgb;

                GameRenderer.statsLabel.color.redAnimator.cancel();
                GameRenderer.statsLabel.color.greenAnimator.cancel();
                GameRenderer.statsLabel.color.blueAnimator.cancel();

                // fade color out
                GameRenderer.statsLabel.color.redAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[0], toColor[0]);
                GameRenderer.statsLabel.color.redAnimator.setDuration(200L);
                GameRenderer.statsLabel.color.redAnimator.setStartDelay(0L);
                GameRenderer.statsLabel.color.redAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.redAnimator.start();

                GameRenderer.statsLabel.color.greenAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[1], toColor[1]);
                GameRenderer.statsLabel.color.greenAnimator.setDuration(200L);
                GameRenderer.statsLabel.color.greenAnimator.setStartDelay(0L);
                GameRenderer.statsLabel.color.greenAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.greenAnimator.start();

                GameRenderer.statsLabel.color.blueAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[2], toColor[2]);
                GameRenderer.statsLabel.color.blueAnimator.setDuration(200L);
                GameRenderer.statsLabel.color.blueAnimator.setStartDelay(0L);
                GameRenderer.statsLabel.color.blueAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.blueAnimator.start();

                // fade out the label itself
                GameRenderer.statsLabel.alphaAnimator.cancel();
                GameRenderer.statsLabel.alphaAnimator.setFloatValues(GameRenderer.statsLabel.alpha, 0.0F);
                GameRenderer.statsLabel.alphaAnimator.setDuration(100L);
                // The 200 ms delay equals the colour fade's duration, so the label finishes
                // turning back to the text colour before it fades out.
                GameRenderer.statsLabel.alphaAnimator.setStartDelay(200L);
                GameRenderer.statsLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.alphaAnimator.start();
            }
        });
    }

    public void animateLevelBadges() {
        // flip animation
        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The hidden flags are read on the engine timer thread, while the animation itself
                // is posted to the UI handler.
                if (!GameRenderer.boomSlot.hidden) {
                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This keyframe list wobbles the icon to 117%, 87%, 112% and 90% and
                            // then back to its own scale. For a scale of 1.0 that gives 1.0, 1.17,
                            // 0.87, 1.12, 0.90, 1.0.
                            GameRenderer.boomIcon.scaleAnimator.setFloatValues(GameRenderer.boomIcon.scale, GameRenderer.boomIcon.scale * 1.17f, GameRenderer.boomIcon.scale * 0.87f, GameRenderer.boomIcon.scale * 1.12f, GameRenderer.boomIcon.scale * 0.90f, GameRenderer.boomIcon.scale);
                            GameRenderer.boomIcon.scaleAnimator.setDuration(2500);
                            GameRenderer.boomIcon.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
                            GameRenderer.boomIcon.scaleAnimator.setStartDelay(0L);
                            GameRenderer.boomIcon.scaleAnimator.start();
                            MainActivity.playSound(MainActivity.soundIds[59], 100L, 0.5f, 0.5f);
                        }
                    });
                }

                if (!GameRenderer.laserSlot.hidden) {
                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GameRenderer.laserIcon.scaleAnimator.setFloatValues(GameRenderer.laserIcon.scale, GameRenderer.laserIcon.scale * 1.17f, GameRenderer.laserIcon.scale * 0.87f, GameRenderer.laserIcon.scale * 1.12f, GameRenderer.laserIcon.scale * 0.90f, GameRenderer.laserIcon.scale);
                            GameRenderer.laserIcon.scaleAnimator.setDuration(2500);
                            GameRenderer.laserIcon.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
                            // When both icons are shown, the laser wobble starts 1100 ms after the
                            // boom wobble, and its sound is delayed by the same amount (100 ms
                            // becomes 1200 ms).
                            if (!GameRenderer.boomSlot.hidden) {
                                GameRenderer.laserIcon.scaleAnimator.setStartDelay(1100L);
                                MainActivity.playSound(MainActivity.soundIds[59], 1200L, 0.5f, 0.5f);
                            } else {
                                GameRenderer.laserIcon.scaleAnimator.setStartDelay(0L);
                                MainActivity.playSound(MainActivity.soundIds[59], 100L, 0.5f, 0.5f);
                            }
                            GameRenderer.laserIcon.scaleAnimator.start();
                        }
                    });
                }
            }
        }, 500);
    }

    // Recolours every sprite to the palette's sprite colour at once.
    public void refreshLinkedSprites() {
        // The lock is held for the whole loop, so other code that uses the same lock cannot change
        // the sprite list while it is being walked.
        synchronized (Game.spriteLock) {
            if (!Game.board.sprites.isEmpty()) {
                for (int i = 0; i < Game.board.sprites.size(); i++) {
                    // A 0 ms delay and 1 ms duration make this an almost instant recolour, not a
                    // visible fade.
                    Game.board.sprites.get(i).tint.animateTo(Game.palette.spriteColor.rgb[0], Game.palette.spriteColor.rgb[1], Game.palette.spriteColor.rgb[2], 0L, 1L);
                }
            }
        }
    }

    public void fadeOverlayIn() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first stops a running fade from fighting the new one. The overlay
                // always starts again from 0, not from its current value.
                if (bottomTileAnimator.isRunning()) {
                    bottomTileAnimator.cancel();
                }
                bottomTileAnimator.setFloatValues(0.0f, 0.42F);
                bottomTileAnimator.setDuration(1000);
                bottomTileAnimator.start();
            }
        });
    }

    public void fadeOutMusic() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (musicFadeAnimator.isRunning()) {
                    musicFadeAnimator.cancel();
                }
                musicFadeAnimator.setFloatValues(musicFade, 0.0f);
                musicFadeAnimator.setDuration(250);
                musicFadeAnimator.start();
            }
        });
    }

    public void fadeInMusic() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (musicFadeAnimator.isRunning()) {
                    musicFadeAnimator.cancel();
                }
                musicFadeAnimator.setFloatValues(musicFade, 1.0f);
                musicFadeAnimator.setDuration(250);
                musicFadeAnimator.start();
            }
        });
    }

    public void fadeDimOut() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dimAnimator.isRunning()) {
                    dimAnimator.cancel();
                }
                // The dim fades out from cleared in 300 ms. Fading in takes 2200 ms to reach
                // 0.32.
                dimAnimator.setFloatValues(cleared, 0.0f);
                dimAnimator.setDuration(300);
                dimAnimator.start();
            }
        });
    }

    public void fadeDimIn() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dimAnimator.isRunning()) {
                    dimAnimator.cancel();
                }
                dimAnimator.setFloatValues(cleared, 0.32f);
                dimAnimator.setDuration(2200);
                dimAnimator.start();
            }
        });
    }

    public void playTone(long delay) {
        MainActivity.playSound(MainActivity.soundIds[57], delay, 0.2F, 0.2F);
    }

    public void animateEndScreen() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GameRenderer.endTitle.xAnimator.isRunning()) {
                    GameRenderer.endTitle.xAnimator.cancel();
                }
                if (GameRenderer.endTitle.yAnimator.isRunning()) {
                    GameRenderer.endTitle.yAnimator.cancel();
                }
                if (GameRenderer.endTitle.extraAnimator.isRunning()) {
                    GameRenderer.endTitle.extraAnimator.cancel();
                }
                GameRenderer.endTitle.xAnimator.setFloatValues(GameRenderer.endTitle.x, GameRenderer.endTitle.targetX);
                GameRenderer.endTitle.xAnimator.setDuration(3700L);
                GameRenderer.endTitle.xAnimator.setStartDelay(0L);
                GameRenderer.endTitle.xAnimator.setInterpolator(new DecelerateInterpolator(3.5F));
                GameRenderer.endTitle.xAnimator.start();
                GameRenderer.endTitle.yAnimator.setFloatValues(GameRenderer.endTitle.y, GameRenderer.endTitle.targetY);
                GameRenderer.endTitle.yAnimator.setDuration(3800L);
                GameRenderer.endTitle.yAnimator.setStartDelay(0L);
                GameRenderer.endTitle.yAnimator.setInterpolator(new DecelerateInterpolator(3.5F));
                GameRenderer.endTitle.yAnimator.start();
                GameRenderer.endTitle.alphaAnimator.setFloatValues(GameRenderer.endTitle.alpha, 0.0F);
                GameRenderer.endTitle.alphaAnimator.setDuration(2400L);
                GameRenderer.endTitle.alphaAnimator.setStartDelay(0L);
                GameRenderer.endTitle.alphaAnimator.setInterpolator(new AccelerateInterpolator(3.0F));
                GameRenderer.endTitle.alphaAnimator.start();
            }
        });
    }

    public void showGameOver() {
        // animateEndScreen posts its own work to UiHandler, so the title movement begins at the
        // same time as the steps below and does not hold them up.
        Game.Engine.animateEndScreen();
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Game.Engine.pulseAnimator.setFloatValues(Game.Engine.bounceScale, 1.3F);
                Game.Engine.pulseAnimator.setDuration(3000L);
                Game.Engine.pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                Game.Engine.pulseAnimator.start();
            }
        });
        // Game.Levels.level is used as an index into every per-level palette array here, so it
        // must be a valid index for each of them.
        Game.palette.backgroundColor.animateTo(1400L, 700L, Game.palette.backgroundColors[Game.player.level]);
        // The accent colour begins changing at 1400 ms, which is when the background colour's 1400
        // ms delay ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.palette.accentColor.animateTo(0L, 700L, Game.palette.accentColors[Game.player.level]);
            }
        }, 1400L);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.Engine.playOutro();
            }
        }, 1700L);
        // The block colours change one after another at 1500, 2100 and 2700 ms, 600 ms apart, each
        // over 600 ms. The sound plays with the background change at 1400 ms.
        MainActivity.playSound(MainActivity.soundIds[34], 1400L, 1.0F, 1.0F);
        Game.palette.blockColor1.animateTo(1500L, 600L, Game.palette.blockColors1[Game.player.level]);
        Game.palette.blockColor2.animateTo(2100L, 600L, Game.palette.blockColors2[Game.player.level]);
        Game.palette.blockColor3.animateTo(2700L, 600L, Game.palette.blockColors3[Game.player.level]);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GameRenderer.leftPanel.yAnimator.setFloatValues(GameRenderer.leftPanel.y, -0.7F);
                        GameRenderer.leftPanel.yAnimator.setDuration(700L);
                        GameRenderer.leftPanel.yAnimator.setStartDelay(700L);
                        GameRenderer.leftPanel.yAnimator.setInterpolator(new OvershootInterpolator(1.0F));
                        GameRenderer.leftPanel.yAnimator.start();
                        GameRenderer.rightPanel.yAnimator.setFloatValues(GameRenderer.rightPanel.y, -0.7F);
                        GameRenderer.rightPanel.yAnimator.setDuration(700L);
                        GameRenderer.rightPanel.yAnimator.setStartDelay(700L);
                        GameRenderer.rightPanel.yAnimator.setInterpolator(new OvershootInterpolator(1.0F));
                        GameRenderer.rightPanel.yAnimator.start();
                    }
                });
                for (int i = 0; i < 4; i++) {
                    // Only the first four accent values are copied, so each accentColors entry
                    // must hold at least four components.
                    GameRenderer.restartButton.color.rgba[i] = Game.palette.accentColors[Game.player.level][i];
                    GameRenderer.menuButton.color.rgba[i] = Game.palette.accentColors[Game.player.level][i];
                }
                Game.Engine.revealButtons(0L, false);
            }
        }, 2000L);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.palette.textColor.animateTo(0L, 1000L, Game.palette.textColors[Game.player.level]);
                GameRenderer.statsLabel.color.animateTo(0L, 1000L, Game.palette.textColors[Game.player.level]);
                // Input is unlocked 100 ms after the colour change begins, unless the stats are
                // shown first. In that case input is unlocked in the nested task at about 3250 ms.
                if (!Game.showStatsFirst) {
                    BlockAnimator.this.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainActivity.gameActive = true;
                        }
                    }, 100L);
                }
                GameRenderer.gameOverTitle.color.animateTo(Game.palette.textColors[Game.player.level][0], Game.palette.textColors[Game.player.level][1], Game.palette.textColors[Game.player.level][2], 0L, 1000L);
                GameRenderer.levelLabel.color.animateTo(Game.palette.textColors[Game.player.level][0], Game.palette.textColors[Game.player.level][1], Game.palette.textColors[Game.player.level][2], 0L, 1000L);
                GameRenderer.scoreLabel.color.animateTo(Game.palette.textColors[Game.player.level][0], Game.palette.textColors[Game.player.level][1], Game.palette.textColors[Game.player.level][2], 0L, 1000L);
                GameRenderer.restartIcon.iconColor.animateTo(Game.palette.textColors[Game.player.level][0], Game.palette.textColors[Game.player.level][1], Game.palette.textColors[Game.player.level][2], 0L, 1000L);
                GameRenderer.menuIcon.iconColor.animateTo(Game.palette.textColors[Game.player.level][0], Game.palette.textColors[Game.player.level][1], Game.palette.textColors[Game.player.level][2], 0L, 1000L);
                // Fill in the results, then fade the labels to the accent colour
                BlockAnimator.this.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The level is stored counting from 0 and shown counting from 1.
                        GameRenderer.levelLabel.text = "from level " + (Game.player.level + 1);
                        GameRenderer.scoreLabel.text = "score " + Game.player.score;
                        // The 2000 ms delay lets the 1000 ms fade to the text colour finish before
                        // the fade to the accent colour starts. The accent colour is read at this
                        // moment, after it has been changing since 1400 ms.
                        GameRenderer.gameOverTitle.color.animateTo(Game.palette.accentColor.rgb[0], Game.palette.accentColor.rgb[1], Game.palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.levelLabel.color.animateTo(Game.palette.accentColor.rgb[0], Game.palette.accentColor.rgb[1], Game.palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.scoreLabel.color.animateTo(Game.palette.accentColor.rgb[0], Game.palette.accentColor.rgb[1], Game.palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.restartIcon.iconColor.animateTo(Game.palette.accentColor.rgb[0], Game.palette.accentColor.rgb[1], Game.palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.menuIcon.iconColor.animateTo(Game.palette.accentColor.rgb[0], Game.palette.accentColor.rgb[1], Game.palette.accentColor.rgb[2], 2000L, 1300L);
                        if (Game.showStatsFirst) {
                            MainActivity.gameActive = true;
                        }
                    }
                }, 1050L);
            }
        }, 2200L);
    }

    public void prepareStatusLabel() {
        GameRenderer.finaleLabel.show(350L);
        GameRenderer.finaleBackground.show(0L);
        GameRenderer.multiplierLabel.show(700L, 2);
        GameRenderer.multiplierCaption.show(700L, 2);
        startFinale(700L);
        // The multiplier is reset to 1 before its label text is set, so the label shows the reset
        // value.
        Game.board.multiplier = 1;
        GameRenderer.multiplierLabel.text = String.valueOf(Game.board.multiplier);
    }

    public void slideInBanner() {
        // Hide the finale labels and slide the banner off screen
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GameRenderer.finaleLabel.hide(100L);
                GameRenderer.finaleBackground.hide(0L);
                GameRenderer.multiplierLabel.hide(200L);
                GameRenderer.multiplierCaption.hide(200L);
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.banner.slideAnimator.isRunning()) {
                            GameRenderer.banner.slideAnimator.cancel();
                        }

                        if (GameRenderer.shade.moveAnimator.isRunning()) {
                            GameRenderer.shade.moveAnimator.cancel();
                        }

                        // The banner moves to 1.2 screen widths to the left, which puts it fully
                        // off screen whatever its width.
                        GameRenderer.banner.slideAnimator.setFloatValues(GameRenderer.banner.position, -1.2f * (float) BoardGeometry.screenSize.x);
                        GameRenderer.banner.slideAnimator.setDuration(1300);
                        GameRenderer.banner.slideAnimator.setStartDelay(0L);
                        GameRenderer.banner.slideAnimator.setInterpolator(new AccelerateInterpolator(8));
                        GameRenderer.banner.slideAnimator.start();

                        GameRenderer.shade.moveAnimator.setFloatValues(GameRenderer.shade.position, 0.21f);
                        GameRenderer.shade.moveAnimator.setDuration(800);
                        GameRenderer.shade.moveAnimator.setStartDelay(0L);
                        GameRenderer.shade.moveAnimator.setInterpolator(new DecelerateInterpolator(8));
                        GameRenderer.shade.moveAnimator.start();
                    }
                });
            }
        }, 1000);
        // The tutorial step is reset at 4000 ms, after the 1000 ms delay plus the 1300 ms slide
        // have both ended.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.screenState = 0;
            }
        }, 4000);
    }

    public void beginIntroOrReset() {
        if (Game.tutorialComplete) {
            // Outside tutorial mode the step is reset right away. Inside tutorial mode, only step
            // 5 does anything, and every other step does nothing.
            Game.screenState = 0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (int i = 0; i < GameRenderer.scoreItems.size(); i++) {
                        GameRenderer.scoreItems.get(i).offsetY = -1.3f; // Move Score
                        GameRenderer.scoreItems.get(i).offsetX = 0.0f;
                        GameRenderer.scoreItems.get(i).intensity = 0.0f;
                    }

                    GameRenderer.actionLabel.offsetY = -2.0f;
                    GameRenderer.actionLabel.offsetX = -1.36f;
                    GameRenderer.actionLabel.intensity = 0.33f;

                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (GameRenderer.banner.slideAnimator.isRunning()) {
                                GameRenderer.banner.slideAnimator.cancel();
                            }

                            if (GameRenderer.shade.moveAnimator.isRunning()) {
                                GameRenderer.shade.moveAnimator.cancel();
                            }

                            GameRenderer.banner.slideAnimator.setFloatValues(GameRenderer.banner.position, -1.2f * (float) BoardGeometry.screenSize.x);
                            GameRenderer.banner.slideAnimator.setDuration(1300);
                            GameRenderer.banner.slideAnimator.setStartDelay(0L);
                            GameRenderer.banner.slideAnimator.setInterpolator(new AccelerateInterpolator(8));
                            GameRenderer.banner.slideAnimator.start();

                            GameRenderer.shade.moveAnimator.setFloatValues(GameRenderer.shade.position, 0.21f);
                            GameRenderer.shade.moveAnimator.setDuration(800);
                            GameRenderer.shade.moveAnimator.setStartDelay(0L);
                            GameRenderer.shade.moveAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.shade.moveAnimator.start();
                        }
                    });
                }
            }, 2000);
        } else if (Game.screenState == 5) {
            // The multiplier is set to 0 here. slideInBanner does not change it, but
            // prepareStatusLabel sets it back to 1.
            Game.board.multiplier = 0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Game.Engine.slideInBanner();
                }
            }, 2000);
        }
    }

    public void triggerLevelEvent(int i) { // Announces the first power-up unlock score reached within the next i points
        while (i > 0) {
            // The loop checks score + i, then score + i - 1, and so on down to score + 1. The
            // first match is announced and the loop stops, so only one unlock is announced per
            // call. When i is 0 or less, nothing happens. The random checks come before the laser
            // and boom checks, so a shared score is announced as random.
            if (Game.player.score + i == GameRenderer.randomPowerup.unlockScore || Game.player.score + i == 1600 || Game.player.score + i == 2000 || Game.player.score + i == 2400 || Game.player.score + i == 2800 || Game.player.score + i == 3200 || Game.player.score + i == 3600 || Game.player.score + i == 4000 || Game.player.score + i == 5000 || Game.player.score + i == 6000 || Game.player.score + i == 7000) {
                GameRenderer.powerupTitle.text = "Random";
                GameRenderer.powerupTitle.show(1500L, 1);
                GameRenderer.powerupSubtitle.show(1850L, 1);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.powerupTitle.hide(100L, 1);
                        GameRenderer.powerupSubtitle.hide(0L, 1);
                    }
                }, 5500L);
                // Reaching 7000 counts as the final unlock. It passes alt = true, which always
                // leads to the next level instead of hiding the banner.
                if (Game.player.score + i == 7000) {
                    playLevelTransition(800L, true);
                } else {
                    playLevelTransition(800L, false);
                }
                break;
            } else if (Game.player.score + i == GameRenderer.laserPowerup.unlockScore) {
                GameRenderer.powerupTitle.text = "Laser";
                GameRenderer.powerupTitle.show(1500L, 1);
                GameRenderer.powerupSubtitle.show(1850L, 1);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.powerupTitle.hide(100L, 1);
                        GameRenderer.powerupSubtitle.hide(0L, 1);
                    }
                }, 5500L);
                playLevelTransition(800L, false);
                break;
            } else if (Game.player.score + i == GameRenderer.boomPowerup.unlockScore) {
                GameRenderer.powerupTitle.text = "Boom";
                GameRenderer.powerupTitle.show(1500L, 1);
                GameRenderer.powerupSubtitle.show(1850L, 1);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.powerupTitle.hide(100L, 1);
                        GameRenderer.powerupSubtitle.hide(0L, 1);
                    }
                }, 5500L);
                playLevelTransition(800L, false);
                break;
            }

            // Try a smaller score gain
            i -= 1;
        }
    }

    public void playLevelTransition(long startTime, boolean alt) {
        MainActivity.playSound(MainActivity.soundIds[55], 950 + startTime, 0.5F, 0.5F);
        GameRenderer.unlockTitle.show(750L + startTime, 3);
        GameRenderer.unlockCaption.show(1100L + startTime, 3);
        GameRenderer.unlockFrame.show(0L + startTime, 4);
        GameRenderer.unlockGlow.show(350L + startTime, 4);
        // The hide task below only runs while this flag stays true, so clearing it stops the
        // delayed hide.
        active = true;

        // With keepPlaying and not alt, the unlock views hide 4000 ms after startTime. Otherwise
        // touches are turned off and the next level is scheduled.
        if (Game.keepPlaying && !alt) {
            Game.Engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (active) {
                        GameRenderer.unlockTitle.hide(200L, 3);
                        GameRenderer.unlockCaption.hide(300L, 3);
                        GameRenderer.unlockFrame.hide(0L, 4);
                        GameRenderer.unlockGlow.hide(100L, 4);
                    }
                }
            }, 4000L + startTime);
        } else {
            Game.levelChanging = true;
            GameRenderer.board.acceptsTouches = false;
            Game.Engine.scheduleNextLevel(500L);
        }

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Starting the keyframes at bounceScale makes the pulse begin at the
                        // current value. After a dip and rebound it settles on 1, so it ends at 1
                        // and not at bounceScale.
                        pulseAnimator.setFloatValues(bounceScale, 0.9f, 1.05f, 0.925f, bounceScale, 0.95f, 1, 0.97f, 1);
                        pulseAnimator.setDuration(13000);
                        pulseAnimator.setInterpolator(decelerateStrong);
                        pulseAnimator.start();
                    }
                });
            }
        }, startTime + 1900L);
    }

    // Starts, restarts and drops the board animations, and schedules the timed steps that follow them.

	public void startSequence() {
		// Fades the badges of the last column in from fully transparent: alpha (index 3) is zeroed
		// first so the 2000 ms fade always starts from 0, even if a previous run left them
		// visible.
		for (int i = 0; i < Game.board.pieces.get(Game.board.pieces.size()-1).balls.size(); i++) {
			Game.board.pieces.get(Game.board.pieces.size()-1).balls.get(i).tint.values[3] = 0.0F;
			Game.board.pieces.get(Game.board.pieces.size()-1).balls.get(i).tint.animate(1.0F, 0L, 2000L);
		}
		GameRenderer.introOverlay.visible = true;
		GameRenderer.showBoard = false;
		// First pass only reconfigures animators; starting happens in a second pass below, so
		// every piece has been reset and given its values before any of them starts moving.
		for(int i=0;i<Game.board.pieces.size();i++) {for(int j=0;j<Game.board.pieces.get(i).balls.size();j++){
			if (!Game.board.pieces.get(i).balls.get(j).removed){
				final Piece piece = Game.board.pieces.get(i).balls.get(j);
				// Animator work is posted to the handler that owns these animators rather than
				// done on this thread; cancel, set and start for one piece therefore run in
				// posting order on that handler.
				Game.boardHandler.post(new Runnable() { @Override public void run() {
					if (piece.startPulseAnimator.isRunning()) {
						piece.startPulseAnimator.cancel();
					}
					if (piece.endPulseAnimator.isRunning()) {
						piece.endPulseAnimator.cancel();
					}
					if (piece.shrinkAnimator.isRunning()) {
						piece.shrinkAnimator.cancel();
					}
					piece.scaleOne = 1.0F;
					// Collapses the arc to zero length so the end pulse grows it back out from the
					// start position.
					piece.arcEnd = piece.arcStart;
					piece.needsRedraw = true;
					// Overshoot grows with the row: row 4 peaks 0.15 above arcStart before
					// settling back on it.
					piece.startPulseAnimator.setFloatValues(piece.arcStart, piece.arcStart + 0.0375F * piece.row, piece.arcStart);
					// Lower rows pulse longer and start later: row 3 runs 900 ms after a 60 ms
					// delay, so the board ripples row by row.
					piece.startPulseAnimator.setDuration((piece.row*100)+600);
					piece.startPulseAnimator.setStartDelay(piece.row*20);
					piece.startPulseAnimator.setInterpolator(new DecelerateInterpolator(2));
					// Reads levelY[row + 1], so levelY must hold at least one more entry than the
					// highest row in use, or this throws.
					piece.endPulseAnimator.setFloatValues(piece.arcEnd, BoardGeometry.levelY[piece.row+1]
							+ 0.0475F * piece.row, BoardGeometry.levelY[piece.row+1]);
					piece.endPulseAnimator.setDuration((piece.row*100)+600);
					piece.endPulseAnimator.setStartDelay(piece.row*20);
					piece.endPulseAnimator.setInterpolator(new DecelerateInterpolator(2));
					piece.shrinkAnimator.setFloatValues(piece.scaleOne, BoardGeometry.fadeTarget);
					piece.shrinkAnimator.setDuration(700);
					// Shrink waits until the row's pulse is nearly done: delay = row*20 + row*100
					// + 300, e.g. row 3 gives 660 ms against a pulse that ends at 960 ms.
					piece.shrinkAnimator.setStartDelay((piece.row*20)+(piece.row*100)+300);
					piece.shrinkAnimator.setInterpolator(new DecelerateInterpolator(1));
				}});
				Game.blockHandler.post(new Runnable() { @Override public void run() {
					if (piece.tint.redAnimator.isRunning()) {
						piece.tint.redAnimator.cancel();
					}
					if (piece.tint.greenAnimator.isRunning()) {
						piece.tint.greenAnimator.cancel();
					}
					if (piece.tint.blueAnimator.isRunning()) {
						piece.tint.blueAnimator.cancel();
					}
					// Copies every channel except the last (alpha), so the tint restarts from the
					// theme base colour while keeping its current opacity.
					for (int k = 0; k < piece.tint.values.length-1; k++) {
						piece.tint.values[k] = Game.palette.baseColor.values[k];
					}
					piece.tint.redAnimator.setFloatValues(piece.tint.values[0], piece.tint.target[0]);
					piece.tint.redAnimator.setDuration(2500);
					piece.tint.redAnimator.setStartDelay(piece.row*20);
					piece.tint.redAnimator.setInterpolator(new DecelerateInterpolator(1));
					piece.tint.greenAnimator.setFloatValues(piece.tint.values[1], piece.tint.target[1]);
					piece.tint.greenAnimator.setDuration(2500);
					piece.tint.greenAnimator.setStartDelay(piece.row*20);
					piece.tint.greenAnimator.setInterpolator(new DecelerateInterpolator(1));
					piece.tint.blueAnimator.setFloatValues(piece.tint.values[2], piece.tint.target[2]);
					piece.tint.blueAnimator.setDuration(2500);
					piece.tint.blueAnimator.setStartDelay(piece.row*20);
					piece.tint.blueAnimator.setInterpolator(new DecelerateInterpolator(1));
				}});
			}
		}}
		// Set between the configure pass and the start pass; both passes post to handlers, so this
		// runs before any of the posted animator work.
		GameRenderer.phase = 4;
		GameRenderer.hudVisible = true;
		for(int i=0;i<Game.board.pieces.size();i++) {for(int j=0;j<Game.board.pieces.get(i).balls.size();j++){
			if (!Game.board.pieces.get(i).balls.get(j).removed){
				final Piece piece = Game.board.pieces.get(i).balls.get(j);
				Game.boardHandler.post(new Runnable() { @Override public void run() {
					piece.startPulseAnimator.start();
					piece.endPulseAnimator.start();
					piece.shrinkAnimator.start();
				}});
				Game.blockHandler.post(new Runnable() { @Override public void run() {
					piece.tint.redAnimator.start();
					piece.tint.greenAnimator.start();
					piece.tint.blueAnimator.start();
				}});
			}
		}}
		resetScale();
		playTransition(2);
		refreshLinkedSprites();
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				BlockAnimator.this.dimAnimator.setFloatValues(BlockAnimator.this.cleared,
						BoardGeometry.levelY[BoardGeometry.levelY.length-2]);
				BlockAnimator.this.dimAnimator.setDuration(3000);
				BlockAnimator.this.dimAnimator.setStartDelay(0);
				BlockAnimator.this.dimAnimator.setInterpolator(new DecelerateInterpolator(4));
				BlockAnimator.this.dimAnimator.start();
			}
		});
		// Angle shared by all labels: -93.75 degrees shifted by half the board's arc span. Each
		// label then spans one full turn, from startAngle - PI to startAngle + PI.
		final float startAngle = (float) Math.toRadians(-93.75) + BoardGeometry.arcSpan / 2.0F;
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < GameRenderer.colorArcs.size(); i++) {
					GameRenderer.colorArcs.get(i).radius = GameRenderer.colorArcs.get(i).restRadius;
					GameRenderer.colorArcs.get(i).angleStart = (float) (-Math.PI + startAngle);
					GameRenderer.colorArcs.get(i).angleEnd = (float) (Math.PI + startAngle);
					GameRenderer.colorArcs.get(i).thickness = 0;
					for (int j = 0; j < 3; j++) {
						float sign = 1;
						// Pushes each channel away from whichever end (0 or 1) it is nearer to.
						// For a channel of 0.8, |0.8 - 0.2| * -1 * 0.4 = -0.24, giving 0.56.
						if (Game.palette.randomColor.values[j] > (1 - Game.palette.randomColor.values[j])) {
							sign = -1;
						}
						GameRenderer.colorArcs.get(i).colorShift[j] = Game.palette.randomColor.values[j]
								+ ((Math.abs(Game.palette.randomColor.values[j] - (1 - Game.palette.randomColor.values[j]))) * sign * 0.4f);
					}
					// Scale rises to spread plus a little per index and returns to 0; label 2
					// lasts 310 ms and starts after 40 ms.
					GameRenderer.colorArcs.get(i).thicknessAnimator.setFloatValues(0, GameRenderer.colorArcs.get(i).spread + (0.0006f * i), 0);
					GameRenderer.colorArcs.get(i).thicknessAnimator.setDuration(((i * 100) + 110));
					GameRenderer.colorArcs.get(i).thicknessAnimator.setStartDelay((i * 20));
					GameRenderer.colorArcs.get(i).thicknessAnimator.setInterpolator(new DecelerateInterpolator(2));
					GameRenderer.colorArcs.get(i).thicknessAnimator.start();
					GameRenderer.colorArcs.get(i).pulseAnimator.setFloatValues(GameRenderer.colorArcs.get(i).radius,
							(GameRenderer.colorArcs.get(i).radius + (0.018f * i)), GameRenderer.colorArcs.get(i).restRadius);
					GameRenderer.colorArcs.get(i).pulseAnimator.setDuration(((i * 100) + 110));
					GameRenderer.colorArcs.get(i).pulseAnimator.setStartDelay((i * 20));
					GameRenderer.colorArcs.get(i).pulseAnimator.setInterpolator(new DecelerateInterpolator(2));
					GameRenderer.colorArcs.get(i).pulseAnimator.start();
				}
			}
		});
		animateExpand();
		Game.introSkipped = false;
		// The pause ends here: the pause menu's (gameOverFlag) and the activity's (gamePaused),
		// with the overlay that the activity's pause shows.
		Game.gameOverFlag = false;
		Game.gamePaused = false;
		GameRenderer.pauseOverlay.visible = false;
		// Wakes one thread waiting on Game.lock after the intro state has been reset.
		synchronized (Game.lock) {
			Game.lock.notify();
		}
		// After 700 ms idle stops and dim moves to topTarget over 1000 ms; 900 ms after that the
		// HUD phase resets and the next stage is requested.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				BlockAnimator.this.startDrift();
				Game.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Game.Engine.dimAnimator.cancel();
						Game.Engine.dimAnimator.setFloatValues(Game.Engine.cleared, BoardGeometry.topTarget);
						Game.Engine.dimAnimator.setDuration(1000);
						Game.Engine.dimAnimator.setStartDelay(0);
						Game.Engine.dimAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
						Game.Engine.dimAnimator.start();
					}
				});
				BlockAnimator.this.timer.schedule(new TimerTask() {
					@Override
					public void run() {
						GameRenderer.phase = 0;
						Game.nextStage = 1L;
					}
				}, 900);
			}
		}, 700);
	}

    // Runs the timed screen animations on timers and posts the animator work to the UI thread

    public void playIntro() {
        // Scale the logo up
        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.logo.scaleAnimator.isRunning()) GameRenderer.logo.scaleAnimator.cancel();
                        GameRenderer.logo.scaleAnimator.setFloatValues(GameRenderer.logo.scale, GameRenderer.logo.baseScale * 1.3f);
                        GameRenderer.logo.scaleAnimator.setDuration(600);
                        GameRenderer.logo.scaleAnimator.setStartDelay(0);
                        GameRenderer.logo.scaleAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.logo.scaleAnimator.start();
                    }
                });
            }
        }, 400);

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Move the intro labels out, one every 70 ms
                for(int i = 0; i < GameRenderer.introLabels.size(); i++) {
                    final AnimatedLabel label = GameRenderer.introLabels.get(i);
                    Game.Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            label.color.animateTo(0, 400, Game.palette.clear.rgba);

                            Game.uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (label.offsetYAnimator.isRunning()) label.offsetYAnimator.cancel();
                                    label.offsetYAnimator.setFloatValues(label.baseOffset, label.initialOffsetY + 0.21f);
                                    label.offsetYAnimator.setDuration(400);
                                    label.offsetYAnimator.setStartDelay(0);
                                    label.offsetYAnimator.setInterpolator(new AccelerateInterpolator(1));
                                    label.offsetYAnimator.start();
                                }
                            });

                            // Hide the label once its animation is over
                            Game.Engine.timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    label.alpha = 0.0f;
                                }
                            }, 400);
                        }
                    }, i * 70);
                }

                // Move the logo out
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.logo.color.animateTo(0, 400, Game.palette.clear.rgba);

                        Game.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (GameRenderer.logo.positionAnimator.isRunning()) GameRenderer.logo.positionAnimator.cancel();
                                GameRenderer.logo.positionAnimator.setFloatValues(GameRenderer.logo.y, GameRenderer.logo.startY + 0.21f);
                                GameRenderer.logo.positionAnimator.setDuration(400);
                                GameRenderer.logo.positionAnimator.setStartDelay(0);
                                GameRenderer.logo.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                                GameRenderer.logo.positionAnimator.start();

                                // Reset the logo scale once it is gone
                                Game.Engine.timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Game.uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (GameRenderer.logo.scaleAnimator.isRunning()) GameRenderer.logo.scaleAnimator.cancel();
                                                GameRenderer.logo.scale = 0.0f;
                                                GameRenderer.logo.update();
                                            }
                                        });
                                    }
                                }, 400);
                            }
                        });
                    }
                }, 140);


                // Move the pattern across the screen
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.pattern.positionAnimator.isRunning()) GameRenderer.pattern.positionAnimator.cancel();
                        GameRenderer.pattern.y = GameRenderer.pattern.centerY - 0.43f;
                        GameRenderer.pattern.positionAnimator.setFloatValues(GameRenderer.pattern.y, GameRenderer.pattern.centerY + 0.43f);
                        GameRenderer.pattern.positionAnimator.setDuration(950);
                        GameRenderer.pattern.positionAnimator.setStartDelay(0);
                        GameRenderer.pattern.positionAnimator.setInterpolator(new AccelerateInterpolator(3));
                        GameRenderer.pattern.positionAnimator.start();
                    }
                });

                // Release the lock
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.busy = false;

                        GameRenderer.introVisible = false;
                        // Wake the thread waiting on the intro lock
                        synchronized (Game.introLock) {
                            Game.introLock.notify();
                        }

                    }
                }, 800);

                // Make the pattern transparent
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.pattern.color.rgba[3] = 0.0f;
                    }
                }, 950);

            }
        }, 600);

        MainActivity.resumeMusic();
    }

    /*
     * Drives the tutorial's scripted animations: the looping intro pulse and the per-stage hint, label
     * and timer sequences. Work starts on Timer threads, and animator changes are posted to
     * Game.UiHandler so they run where the animators live.
     */

    /**
     * Plays one cycle of the intro pulse after delay milliseconds, and re-arms itself at the end
     * of each cycle while Game.Sound.countStep5 stays positive. Setting that counter to zero or
     * below stops the loop at the next check.
     */
    public void scheduleIntro(final long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The counter is read again inside each posted runnable, not only when scheduling.
                // A stage change between the timer firing and the post running therefore halts the
                // cycle before it touches any animator.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        // This is the first of three checks on countStep5. Each nested step
                        // re-reads it, so the loop can end part way through a cycle.
                        if (Game.board.pushesLeft > 0) {

                            // Any running animator is cancelled before its fields are assigned
                            // directly. Otherwise its next frame would overwrite the reset values
                            // below.
                            if (GameRenderer.cursor.scaleAnimator.isRunning()) GameRenderer.cursor.scaleAnimator.cancel();
                            if (GameRenderer.cursor.fadeAnimator.isRunning()) GameRenderer.cursor.fadeAnimator.cancel();
                            if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();

                            if (GameRenderer.ring.outerRadiusAnimator.isRunning()) GameRenderer.ring.outerRadiusAnimator.cancel();
                            if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();
                            if (GameRenderer.ring.yAnimator.isRunning()) GameRenderer.ring.yAnimator.cancel();

                            // Both radii are collapsed to zero so that the ring grows from nothing
                            // each cycle.
                            GameRenderer.ring.outerRadius = 0f;
                            GameRenderer.ring.innerRadius = 0f;

                            // The ring and the cursor share this centre (0.55, -1.6). The particle
                            // positions further down are computed on a circle of radius 0.21
                            // around the same point, so these numbers must change together.
                            GameRenderer.ring.centerX = 0.55f;
                            GameRenderer.ring.centerY = -1.6f;

                            // refresh is called after the direct field writes, so the reset state
                            // takes effect before the animators start from it.
                            GameRenderer.ring.refresh();

                            GameRenderer.cursor.scale = 4.5f;
                            GameRenderer.cursor.centerX = 0.55f;
                            GameRenderer.cursor.centerY = -1.6f;

                            GameRenderer.cursor.refresh();

                            GameRenderer.cursor.scaleAnimator.setFloatValues(4.5f, 4.0f);
                            GameRenderer.cursor.scaleAnimator.setDuration(2000);
                            // The start delay repeats the outer delay. The first visible motion
                            // therefore begins about 2 x delay after the call: once through the
                            // TimerTask and once through the animator.
                            GameRenderer.cursor.scaleAnimator.setStartDelay(delay);

                            GameRenderer.cursor.scaleAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.cursor.scaleAnimator.start();

                            playTone(1000);

                            GameRenderer.ring.outerRadiusAnimator.setFloatValues(0.00f, 0.21f);
                            GameRenderer.ring.outerRadiusAnimator.setDuration(2600);
                            // The outer radius starts 100 ms before the cursor and the inner
                            // radius 50 ms after it. The ring therefore opens as a band before it
                            // thins. A delay under 100 makes delay - 100 negative.
                            GameRenderer.ring.outerRadiusAnimator.setStartDelay(delay - 100);

                            GameRenderer.ring.outerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.ring.outerRadiusAnimator.start();

                            // The inner target 0.185 stays below the outer 0.21, which leaves a
                            // band of 0.025 visible once both animations settle.
                            GameRenderer.ring.innerRadiusAnimator.setFloatValues(0.00f, 0.185f);
                            GameRenderer.ring.innerRadiusAnimator.setDuration(2600);
                            GameRenderer.ring.innerRadiusAnimator.setStartDelay(delay + 50);

                            GameRenderer.ring.innerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.ring.innerRadiusAnimator.start();

                            // This step fires at 500 + delay on the same Timer. It is measured
                            // from when the outer task ran, not from when the first animators
                            // started.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Game.uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The counter is checked again because this post can
                                            // run after the tutorial has moved on.
                                            if (Game.board.pushesLeft > 0) {

                                                if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                                                if (GameRenderer.ring.yAnimator.isRunning()) GameRenderer.ring.yAnimator.cancel();
                                                // The cursor scale is cancelled here because it is
                                                // restarted below with new values. Its 2000 ms
                                                // shrink from the previous step may still be
                                                // running.
                                                if (GameRenderer.cursor.scaleAnimator.isRunning()) GameRenderer.cursor.scaleAnimator.cancel();

                                                // The cursor and the ring slide down together by 0.5
                                                // from wherever they currently are, so the offset is
                                                // relative and not an absolute target.
                                                GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, GameRenderer.cursor.centerY + 0.5f);
                                                GameRenderer.cursor.yAnimator.setDuration(2000);
                                                GameRenderer.cursor.yAnimator.setStartDelay(0);
                                                GameRenderer.cursor.yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.cursor.yAnimator.start();

                                                GameRenderer.ring.yAnimator.setFloatValues(GameRenderer.ring.centerY, GameRenderer.ring.centerY + 0.5f);
                                                GameRenderer.ring.yAnimator.setDuration(2000);
                                                GameRenderer.ring.yAnimator.setStartDelay(0);
                                                GameRenderer.ring.yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.ring.yAnimator.start();

                                                // This picks one of three sound slots, 17, 18 or 19,
                                                // from nextInt(3) + 17. soundIds must have at least
                                                // 20 entries.
                                                int i = Game.Engine.random.nextInt(3) + 17;
                                                MainActivity.playSound(MainActivity.soundIds[i], 0, 0.2f, 0.2f);

                                                // The scale reverses the earlier 4.5 to 4.0 shrink,
                                                // growing back to 4.5 after 200 ms.
                                                GameRenderer.cursor.scaleAnimator.setFloatValues(4.0f, 4.5f);
                                                GameRenderer.cursor.scaleAnimator.setDuration(1000);
                                                GameRenderer.cursor.scaleAnimator.setStartDelay(200);

                                                GameRenderer.cursor.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
                                                GameRenderer.cursor.scaleAnimator.start();

                                                // The hint and count labels pulse in step with the
                                                // cursor. The final true argument is passed the same
                                                // way to all four labels.
                                                GameRenderer.hint8Line2.bumpUp(30, 3000, 0.1f, true);
                                                GameRenderer.hint8Line1.bumpUp(0, 3500, 0.13f, true);
                                                GameRenderer.countLabel.bumpUp(0, 3500, 0.1f, true);
                                                GameRenderer.countLabelShadow.bumpUp(0, 3500, 0.1f, true);

                                                // The closing step runs 500 ms after the drop
                                                // started. The cursor heads back to y = -1.6 and the
                                                // ring's inner radius closes to 0.21.
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Game.uiHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (Game.board.pushesLeft > 0) {

                                                                    if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                                                                    if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();

                                                                    // The cursor returns to the absolute reset y of
                                                                    // -1.6, undoing the +0.5 slide from whatever point
                                                                    // it reached.
                                                                    GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.6f);
                                                                    GameRenderer.cursor.yAnimator.setDuration(900);
                                                                    GameRenderer.cursor.yAnimator.setStartDelay(0);
                                                                    GameRenderer.cursor.yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                                    GameRenderer.cursor.yAnimator.start();

                                                                    // With the inner radius animated up to the outer
                                                                    // value of 0.21, the ring's band closes to nothing.
                                                                    GameRenderer.ring.innerRadiusAnimator.setFloatValues(GameRenderer.ring.innerRadius, 0.21f);
                                                                    GameRenderer.ring.innerRadiusAnimator.setDuration(800);
                                                                    GameRenderer.ring.innerRadiusAnimator.setStartDelay(0);
                                                                    GameRenderer.ring.innerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                                    GameRenderer.ring.innerRadiusAnimator.start();

                                                                    // Repeats the whole sequence while the counter stays positive
                                                                    if (Game.board.pushesLeft > 0) scheduleIntro(900);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, 500);

                                                // Four particles, indices 0 to 3, are placed on the
                                                // ring's edge. GameRenderer.particles must hold at
                                                // least four entries, or get throws.
                                                if (GameRenderer.pieces.get(0).yAnimator.isRunning()) GameRenderer.pieces.get(0).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(0).endYAnimator.isRunning()) GameRenderer.pieces.get(0).endYAnimator.cancel();

                                                GameRenderer.pieces.get(0).alpha = 0.0f;
                                                // widthOne and widthTwo hold an x and y on the
                                                // circle of radius 0.21 around (0.55, -1.6) at 302
                                                // degrees. For example, x = 0.55 + 0.21 * cos(302°)
                                                // ≈ 0.55 + 0.21 * 0.530 ≈ 0.661.
                                                GameRenderer.pieces.get(0).arcX = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(302.0)));
                                                GameRenderer.pieces.get(0).arcY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(302.0)));

                                                GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                                                // scaleEnd uses the sine of an angle one degree off
                                                // (301 degrees), so it is a y value close to
                                                // widthTwo.
                                                GameRenderer.pieces.get(0).startY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(301.0)));

                                                // The alpha animator is fed the particle's y and
                                                // drops it by 0.5, matching the cursor and ring
                                                // slide above.
                                                GameRenderer.pieces.get(0).yAnimator.setFloatValues(GameRenderer.pieces.get(0).arcY, GameRenderer.pieces.get(0).arcY + 0.5f);
                                                GameRenderer.pieces.get(0).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(0).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(0).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(0).yAnimator.start();

                                                // The staggered start delays (300, 150, 230 and 200
                                                // ms across the four particles) keep the particles
                                                // from moving in lockstep.
                                                GameRenderer.pieces.get(0).endYAnimator.setFloatValues(GameRenderer.pieces.get(0).startY, GameRenderer.pieces.get(0).startY + 0.5f);
                                                GameRenderer.pieces.get(0).endYAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(0).endYAnimator.setStartDelay(300);
                                                GameRenderer.pieces.get(0).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(0).endYAnimator.start();

                                                // spawnCount runs 0 → 0.01 → 0 over 600 ms as a
                                                // brief blip that starts from fadeTwo, which was
                                                // just reset to 0.
                                                GameRenderer.pieces.get(0).fadeAnimator.setFloatValues(GameRenderer.pieces.get(0).alpha, 0.01f, 0.0f);
                                                GameRenderer.pieces.get(0).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(0).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(0).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(0).fadeAnimator.start();

                                                if (GameRenderer.pieces.get(1).yAnimator.isRunning()) GameRenderer.pieces.get(1).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(1).endYAnimator.isRunning()) GameRenderer.pieces.get(1).endYAnimator.cancel();

                                                GameRenderer.pieces.get(1).alpha = 0.0f;
                                                // This is the second particle, at 288 degrees, with
                                                // its partner y taken at 287.
                                                GameRenderer.pieces.get(1).arcX = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(288.0)));
                                                GameRenderer.pieces.get(1).arcY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(288.0)));

                                                GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                                                GameRenderer.pieces.get(1).startY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(287.0)));

                                                GameRenderer.pieces.get(1).yAnimator.setFloatValues(GameRenderer.pieces.get(1).arcY, GameRenderer.pieces.get(1).arcY + 0.5f);
                                                GameRenderer.pieces.get(1).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(1).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(1).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(1).yAnimator.start();

                                                GameRenderer.pieces.get(1).endYAnimator.setFloatValues(GameRenderer.pieces.get(1).startY, GameRenderer.pieces.get(1).startY + 0.5f);
                                                GameRenderer.pieces.get(1).endYAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(1).endYAnimator.setStartDelay(150);
                                                GameRenderer.pieces.get(1).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(1).endYAnimator.start();

                                                GameRenderer.pieces.get(1).fadeAnimator.setFloatValues(GameRenderer.pieces.get(1).alpha, 0.01f, 0.0f);
                                                GameRenderer.pieces.get(1).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(1).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(1).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(1).fadeAnimator.start();

                                                if (GameRenderer.pieces.get(2).yAnimator.isRunning()) GameRenderer.pieces.get(2).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(2).endYAnimator.isRunning()) GameRenderer.pieces.get(2).endYAnimator.cancel();

                                                GameRenderer.pieces.get(2).alpha = 0.0f;
                                                // This is the third particle, at 243 degrees, with
                                                // its partner y taken at 244.
                                                GameRenderer.pieces.get(2).arcX = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(243.0)));
                                                GameRenderer.pieces.get(2).arcY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(243.0)));

                                                GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                                                GameRenderer.pieces.get(2).startY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(244.0)));

                                                GameRenderer.pieces.get(2).yAnimator.setFloatValues(GameRenderer.pieces.get(2).arcY, GameRenderer.pieces.get(2).arcY + 0.5f);
                                                GameRenderer.pieces.get(2).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(2).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(2).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(2).yAnimator.start();

                                                GameRenderer.pieces.get(2).endYAnimator.setFloatValues(GameRenderer.pieces.get(2).startY, GameRenderer.pieces.get(2).startY + 0.5f);
                                                GameRenderer.pieces.get(2).endYAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(2).endYAnimator.setStartDelay(230);
                                                GameRenderer.pieces.get(2).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(2).endYAnimator.start();

                                                GameRenderer.pieces.get(2).fadeAnimator.setFloatValues(GameRenderer.pieces.get(2).alpha, 0.01f, 0.0f);
                                                GameRenderer.pieces.get(2).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(2).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(2).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(2).fadeAnimator.start();

                                                if (GameRenderer.pieces.get(3).yAnimator.isRunning()) GameRenderer.pieces.get(3).yAnimator.cancel();
                                                if (GameRenderer.pieces.get(3).endYAnimator.isRunning()) GameRenderer.pieces.get(3).endYAnimator.cancel();

                                                GameRenderer.pieces.get(3).alpha = 0.0f;
                                                // This is the fourth particle, at 215 degrees, with
                                                // its partner y taken at 216.
                                                GameRenderer.pieces.get(3).arcX = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(215.0)));
                                                GameRenderer.pieces.get(3).arcY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(215.0)));

                                                GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                                                GameRenderer.pieces.get(3).startY = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(216.0)));

                                                GameRenderer.pieces.get(3).yAnimator.setFloatValues(GameRenderer.pieces.get(3).arcY, GameRenderer.pieces.get(3).arcY + 0.5f);
                                                GameRenderer.pieces.get(3).yAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(3).yAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(3).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(3).yAnimator.start();

                                                GameRenderer.pieces.get(3).endYAnimator.setFloatValues(GameRenderer.pieces.get(3).startY, GameRenderer.pieces.get(3).startY + 0.5f);
                                                GameRenderer.pieces.get(3).endYAnimator.setDuration(2000);
                                                GameRenderer.pieces.get(3).endYAnimator.setStartDelay(200);
                                                GameRenderer.pieces.get(3).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.pieces.get(3).endYAnimator.start();

                                                GameRenderer.pieces.get(3).fadeAnimator.setFloatValues(GameRenderer.pieces.get(3).alpha, 0.01f, 0.0f);
                                                GameRenderer.pieces.get(3).fadeAnimator.setDuration(600);
                                                GameRenderer.pieces.get(3).fadeAnimator.setStartDelay(0);
                                                GameRenderer.pieces.get(3).fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.pieces.get(3).fadeAnimator.start();
                                            }

                                        }
                                    });
                                }
                            }, 500 + delay);
                        }
                    }
                };
                // The TimerTask body only posts, so all animator work happens on the UiHandler
                // thread.
                Game.uiHandler.post(runnable);
            }
        } , delay);
    }

    /**
     * Starts the scripted hints, counters and animations for one tutorial stage. Stage 2 and
     * stages outside 1 and 3 to 6 do nothing here.
     */
    public void playStage(int stage) {
        switch (stage) {
            case 1:

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Stage 1 clears the ring left over from any earlier intro loop.
                        if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();
                        if (GameRenderer.ring.outerRadiusAnimator.isRunning()) GameRenderer.ring.outerRadiusAnimator.cancel();

                        GameRenderer.ring.innerRadius = 0f;
                        GameRenderer.ring.outerRadius = 0f;

                        GameRenderer.ring.refresh();
                    }
                };
                Game.uiHandler.post(runnable);

                // Within each hint, the second line shows after the first, here 350 ms later.
                GameRenderer.hint1Line1.show(0);
                GameRenderer.hint1Line2.show(350);

                // This chain uses Game.Engine.timer, while later stages use this class's own
                // timer.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.hint1Line1.hide(0);
                        GameRenderer.hint1Line2.hide(100);

                        GameRenderer.hint2Line1.show(1200);
                        GameRenderer.hint2Line2.show( 1550);

                        startSequence(0);

                        Game.Engine.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                GameRenderer.hint2Line1.hide(0);
                                GameRenderer.hint2Line2.hide(100);

                                GameRenderer.hint3Line1.show(1200);
                                GameRenderer.hint3Line2.show(1550);

                                // The tutorial is moved to step 2 eight seconds into the stage 1
                                // chain, about ten seconds after playStage(1).
                                Game.screenState = 2;

                                startWave(1800);

                                // The count labels appear at 1900 ms and the counter is set by a
                                // task at the same 1900 ms. The visible label and its text are
                                // meant to line up.
                                GameRenderer.countLabel.show(1900, 2);
                                GameRenderer.countLabelShadow.show(1900, 2);

                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Game.board.turnsLeft = 3;
                                        // countLabel.text is assigned from a Timer thread and not
                                        // posted to UiHandler.
                                        GameRenderer.countLabel.text = String.valueOf(Game.board.turnsLeft);
                                    }
                                }, 1900);

                            }
                        }, 8000);
                    }
                }, 2000);

                break;
            case 3:

                final Runnable runnable1 = new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();

                        // The cursor's target y scales with Constants.BoardGeometry.halfHeight. The
                        // accelerate interpolator makes it leave slowly and then drop fast.
                        GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.2f  * Constants.BoardGeometry.halfHeight);
                        GameRenderer.cursor.yAnimator.setDuration( 1300);
                        GameRenderer.cursor.yAnimator.setStartDelay( 0);

                        GameRenderer.cursor.yAnimator.setInterpolator(new AccelerateInterpolator(8));
                        GameRenderer.cursor.yAnimator.start();
                    }
                };
                Game.uiHandler.post(runnable1);

                GameRenderer.hint3Line1.hide(200);
                GameRenderer.hint3Line2.hide(300);

                GameRenderer.countLabel.hide(100);
                GameRenderer.countLabelShadow.hide(100);

                GameRenderer.hint4Line2.show( 1750);
                GameRenderer.hint4Line1.show( 1400);

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.countLabel.show(0, 2);
                        GameRenderer.countLabelShadow.show(0, 2);

                        // Each stage sets its own counter: turnsLeft = 3, dropsLeft = 2 and
                        // rowsLeft = 1.
                        Game.board.dropsLeft = 2;

                        GameRenderer.countLabel.text = String.valueOf(Game.board.dropsLeft);
                    }
                }, 2100);

                // startBurst fires at 2000 ms, 100 ms before the counter text update at 2100.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runBurst(0);
                    }
                }, 2000);

                break;
            case 4:

                final Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                        if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();

                        GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.2f * Constants.BoardGeometry.halfHeight);
                        GameRenderer.cursor.yAnimator.setDuration(1300);
                        GameRenderer.cursor.yAnimator.setStartDelay(0);
                        GameRenderer.cursor.yAnimator.setInterpolator(new AccelerateInterpolator(8));
                        GameRenderer.cursor.yAnimator.start();

                        // The ring's inner radius animates up to match the outer value of 0.21,
                        // closing any band left from earlier.
                        GameRenderer.ring.innerRadiusAnimator.setFloatValues(GameRenderer.ring.innerRadius, 0.21f);
                        GameRenderer.ring.innerRadiusAnimator.setDuration(800);
                        GameRenderer.ring.innerRadiusAnimator.setStartDelay(0);
                        GameRenderer.ring.innerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                        GameRenderer.ring.innerRadiusAnimator.start();
                    }
                };
                Game.uiHandler.post(runnable2);

                GameRenderer.countLabel.hide(100);
                GameRenderer.countLabelShadow.hide(100);

                GameRenderer.hint4Line1.hide(200);
                GameRenderer.hint4Line2.hide(300);

                // Hint lines reveal bottom-first in delay order: line 1 at 1400, line 2 at 1750
                // and line 3 at 2100.
                GameRenderer.hint5Line3.show(2100);
                GameRenderer.hint5Line2.show(1750);
                GameRenderer.hint5Line1.show(1400);

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.countLabel.show(0, 2);
                        GameRenderer.countLabelShadow.show(0, 2);

                        Game.board.rowsLeft = 1;

                        GameRenderer.countLabel.text = String.valueOf(Game.board.rowsLeft);
                    }
                }, 2450);

                break;
            case 5:

                GameRenderer.hint5Line3.hide( 200);
                GameRenderer.hint5Line2.hide( 100);
                GameRenderer.hint5Line1.hide( 0);

                GameRenderer.countLabel.hide( 300);
                GameRenderer.countLabelShadow.hide( 300);

                // Each hint page is shown for 7700 ms before the next replaces it, three pages in
                // all.
                GameRenderer.hint6Line3.show( 1900);
                GameRenderer.hint6Line2.show(1550);
                GameRenderer.hint6Line1.show(1200);

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        GameRenderer.hint6Line3.hide( 200);
                        GameRenderer.hint6Line2.hide( 100);
                        GameRenderer.hint6Line1.hide( 0);

                        GameRenderer.hint7Line3.show( 1900);
                        GameRenderer.hint7Line2.show( 1550);
                        GameRenderer.hint7Line1.show(1200);

                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                GameRenderer.hint7Line3.hide(200);
                                GameRenderer.hint7Line2.hide(100);
                                GameRenderer.hint7Line1.hide(0);

                                GameRenderer.hint8Line2.show(1550);
                                GameRenderer.hint8Line1.show(1200);

                                GameRenderer.countLabel.show(1900, 2);
                                GameRenderer.countLabelShadow.show(1900, 2);

                                startFinale(1900);

                                // Setting countStep5 positive is what lets the scheduleIntro loop
                                // keep running. Its checks stop the loop once this value drops to
                                // zero or below.
                                Game.board.pushesLeft = 2;

                                GameRenderer.countLabel.text = String.valueOf(Game.board.pushesLeft);

                            }
                        }, 7700);

                    }
                }, 7700);


                break;
            case 6:

                // Stage 6 ends the tutorial. It has the same cursor lift and ring close as stage
                // 4.
                final Runnable runnable3 = new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                        if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();

                        GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.2f * Constants.BoardGeometry.halfHeight);
                        GameRenderer.cursor.yAnimator.setDuration(1300);
                        GameRenderer.cursor.yAnimator.setStartDelay(0);
                        GameRenderer.cursor.yAnimator.setInterpolator(new AccelerateInterpolator(8));
                        GameRenderer.cursor.yAnimator.start();

                        GameRenderer.ring.innerRadiusAnimator.setFloatValues(GameRenderer.ring.innerRadius, 0.21f);
                        GameRenderer.ring.innerRadiusAnimator.setDuration(800);
                        GameRenderer.ring.innerRadiusAnimator.setStartDelay(0);
                        GameRenderer.ring.innerRadiusAnimator.setInterpolator(new DecelerateInterpolator(8));
                        GameRenderer.ring.innerRadiusAnimator.start();

                    }
                };
                Game.uiHandler.post(runnable3);

                GameRenderer.hint8Line2.hide(100);
                GameRenderer.hint8Line1.hide(0);

                GameRenderer.countLabel.hide(200);
                GameRenderer.countLabelShadow.hide(200);

                GameRenderer.hint9Line2.show(1550);
                GameRenderer.hint9Line1.show(1200);

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        GameRenderer.hint9Line2.hide(100);
                        GameRenderer.hint9Line1.hide(0);

                        GameRenderer.hint10Line2.show(1550);
                        GameRenderer.hint10Line1.show(1200);

                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                GameRenderer.hint10Line2.hide(100);
                                GameRenderer.hint10Line1.hide(0);

                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The completed flag is set before the callback is called.
                                        // The analytics event is sent last, about 11.4 s after
                                        // playStage(6).
                                        Game.tutorialComplete = true;
                                        Game.saveTutorialComplete();

                                        MainActivity.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Levels progress").setAction("Completed").setLabel("Tutorial").setValue(1).build());
                                    }
                                }, 2000);
                            }
                        }, 5200);

                    }
                }, 4200);

                break;
        }
    }

    /**
     * Animates the label's alphaAnimator from 1.7 times initialOffsetX down to initialOffsetX over
     * 2500 ms. For example, an offset of 1.0 runs from 1.7 to 1.0.
     */
    public void animateDrop(long delay, final AnimatedLabel label) {

        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The running animation is cancelled first so that setFloatValues and the start
                // delay apply to a fresh run.
                if (label.alphaAnimator.isRunning()) label.alphaAnimator.cancel();

                label.alphaAnimator.setFloatValues(label.fullAlpha * 1.7f, label.fullAlpha);
                label.alphaAnimator.setDuration(2500);
                label.alphaAnimator.setStartDelay(delay);

                label.alphaAnimator.setInterpolator(new DecelerateInterpolator(6));
                label.alphaAnimator.start();
            }
        });

    }

    /*
     * Entry points that Game, MainActivity and the animation classes call, and the helpers the
     * sequences above call. They reuse the engine's animators and the sequences above.
     */

    /**
     * Runs when a fadeAnimator3 move of baseAlpha ends or is cancelled: flipAAltAnimator eases
     * baseAlpha back to 1 over 2750 ms, as fadeInAlpha does. Starting fadeAnimator3 again cancels
     * this recovery.
     */
    public void onBaseAlphaAnimationEnd() {
        flipAAltAnimator.setFloatValues(baseAlpha, 1f);
        flipAAltAnimator.setDuration(2750);
        flipAAltAnimator.setStartDelay(0);
        flipAAltAnimator.start();
    }

    /**
     * The fadeAlpha counterpart: flipBAltAnimator eases fadeAlpha back to 1 over 5000 ms, as
     * fadeAlphaFull does.
     */
    public void onFadeAlphaAnimationEnd() {
        flipBAltAnimator.setFloatValues(fadeAlpha, 1f);
        flipBAltAnimator.setDuration(5000);
        flipBAltAnimator.setStartDelay(0);
        flipBAltAnimator.start();
    }

    // The engine's animators that a new sequence stops or the activity pauses. The background
    // spin and the music fade are left out: they run across screens.
    private ValueAnimator[] sequenceAnimators() {
        return new ValueAnimator[]{alphaAnimator3, flashAnimator, currentScaleXAnimator, offsetXAnimator, bounceAnimator4,
                baseYAnimator, blinkAnimator, pulseAnimator, dragXAnimator, dragYAnimator, dimAnimator, fadeAnimator3,
                flipAAltAnimator, flipBAnimator, flipBAltAnimator, scrollAnimator, fadeAnimator4, bounceAnimator5,
                alphaAnimator, delayAnimator, glowAnimator, bounceAnimator2, pivotYAnimator, mainAnimator, dropAnimator,
                bottomTileAnimator, introAnimator};
    }

    /**
     * Cancels every running sequence animator delay ms from now, on the UI handler, so none keeps
     * writing its field while the next sequence sets things up.
     */
    public void cancelAnimators(long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ValueAnimator animator : sequenceAnimators()) {
                            if (animator.isRunning()) {
                                animator.cancel();
                            }
                        }
                    }
                });
            }
        }, delay);
    }

    // Plays transition id (see playTransition) delay ms from now.
    public void startTransitionEffect(int delay, final int id) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                playTransition(id);
            }
        }, delay);
    }

    // Puts every HUD element at its rest offset, where the exit animations then start from.
    public void resetTextPositions() {
        GameRenderer.levelLabel.offset = GameRenderer.levelLabel.restOffset;
        GameRenderer.levelValue.offset = GameRenderer.levelValue.restOffset;
        GameRenderer.leftMeter.offset = GameRenderer.leftMeter.restOffset;
        GameRenderer.rightMeter.offset = GameRenderer.rightMeter.restOffset;
        GameRenderer.stepsValue.offset = GameRenderer.stepsValue.restOffset;
        GameRenderer.leftLabel.offset = GameRenderer.leftLabel.restOffset;
        GameRenderer.stepsLabel.offset = GameRenderer.stepsLabel.restOffset;
        GameRenderer.movesPanel.offset = GameRenderer.movesPanel.restOffset;
        GameRenderer.leftIndicator.startOffsetA = GameRenderer.leftIndicator.startRestA;
        GameRenderer.leftIndicator.startOffsetB = GameRenderer.leftIndicator.startRestB;
        GameRenderer.leftIndicator.endOffsetA = GameRenderer.leftIndicator.endRestA;
        GameRenderer.leftIndicator.endOffsetB = GameRenderer.leftIndicator.endRestB;
        GameRenderer.rightIndicator.startOffsetA = GameRenderer.rightIndicator.startRestA;
        GameRenderer.rightIndicator.startOffsetB = GameRenderer.rightIndicator.startRestB;
        GameRenderer.rightIndicator.endOffsetA = GameRenderer.rightIndicator.endRestA;
        GameRenderer.rightIndicator.endOffsetB = GameRenderer.rightIndicator.endRestB;
    }

    /**
     * Fades the dim filter in to filterLevel over 3000 ms after delay, the way the darkness filter
     * fades in at the level intro.
     */
    public void startFadeEffect(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                GameRenderer.dimFilter.alphaAnimator.setFloatValues(GameRenderer.dimFilter.alpha, BoardGeometry.filterLevel);
                GameRenderer.dimFilter.alphaAnimator.setDuration(3000);
                GameRenderer.dimFilter.alphaAnimator.setStartDelay(delay);
                GameRenderer.dimFilter.alphaAnimator.setInterpolator(decelerateHeavy);
                GameRenderer.dimFilter.alphaAnimator.start();
            }
        });
    }

    // Brings back the level buttons that animateLevelClear hid.
    public void restoreLevelUi() {
        GameRenderer.pauseButton.show(0L);
        GameRenderer.undoButton.show(0L);
        GameRenderer.hintButton.show(0L);
    }

    // Dismisses the intro screen through playIntro() delay ms from now, unless it is gone already.
    public void finishIntro(long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (GameRenderer.introVisible) {
                    playIntro();
                }
            }
        }, delay);
    }

    // Shows the result buttons after delay; the next button only when withNext is set.
    public void revealButtons(long delay, boolean withNext) {
        GameRenderer.restartButton.show(delay);
        GameRenderer.homeButton.show(delay);
        if (withNext) {
            GameRenderer.nextButton.show(delay);
        }
    }

    public void showNextButton() {
        GameRenderer.nextButton.show(0L);
    }

    // Stops the particle streams and drops the effect work still queued on the effect thread.
    public void clearEffects() {
        GameRenderer.streamsActive = false;
        Game.stopEffects();
    }

    // Stops a board rotation that is still running and turns the board back to angle 0.
    public void resetView() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Game.rotationAnimator.isRunning()) {
                    Game.rotationAnimator.cancel();
                }
                GameRenderer.rotationAngle = 0;
            }
        });
    }

    // Shows the current level and score on the HUD.
    public void updateHud() {
        GameRenderer.levelValue.text = "          " + (Game.player.level + 1);
        GameRenderer.scoreValue.text = String.valueOf(Game.player.score);
    }

    // Keeps touches locked for delay ms while an outro settles.
    public void holdFor(long delay) {
        GameRenderer.inputLocked = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GameRenderer.inputLocked = false;
            }
        }, delay);
    }

    // Switches to the next level delay ms from now, then lets the board take touches again.
    public void scheduleNextLevel(long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                switchLevel(1);
                Game.levelChanging = false;
                GameRenderer.board.acceptsTouches = true;
            }
        }, delay);
    }

    // Plays the tutorial from its first stage. Mode 1 is the prompt's "no", which plays nothing.
    public void startTutorial(int mode) {
        if (mode != 1) {
            Game.screenState = 1;
            playStage(1);
        }
    }

    // The touch code takes the tutorial prompt as closed once its tint is clear.
    public void closeTutorialPrompt() {
        GameRenderer.tutorialPanel.tint[3] = 0f;
    }

    // Shows or hides the tutorial panel after delay.
    public void showTutorial(long delay, final boolean shown) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GameRenderer.tutorialPanel.tint[3] = shown ? 1f : 0f;
            }
        }, delay);
    }

    // Blinks the frame (flashBlink) delay ms from now.
    public void flashScreen(long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                flashBlink();
            }
        }, delay);
    }

    public void dimBoard() {
        startFadeEffect(0L);
    }

    // Leaves the menu screen: the more button folds up and the touch code leaves menu mode.
    public void closeMenu() {
        GameRenderer.moreButton.collapse();
        Game.menuMode = false;
    }

    // While the skills are open the glass is cleared; restoreGlass brings it back.
    public void showSkills() {
        GameRenderer.glassFrame.alpha = 0f;
        GameRenderer.glassFrame.refresh();
    }

    public void restoreGlass() {
        GameRenderer.glassFrame.alpha = BoardGeometry.baseAlpha;
        GameRenderer.glassFrame.refresh();
    }

    // The board grows while a skill charges (bump); collapseSkills lets it settle again.
    public void startCharge() {
        bump();
    }

    public void collapseSkills() {
        for (int i = 0; i < GameRenderer.floatingLabels.size(); i++) {
            GameRenderer.floatingLabels.get(i).deactivate();
        }
        settle();
    }

    public void hideSkillHints() {
        GameRenderer.skillTutorial.tint[3] = 0f;
    }

    // The game-over menu's play button starts the run again.
    public void onPlayPressed() {
        restart(Game.appContext);
    }

    // Recolours the linked sprites delay ms from now.
    public void refresh(long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshLinkedSprites();
            }
        }, delay);
    }

    // The pause menu: its items come in 30 ms apart, as in showMenu.
    public void showMenuItems() {
        for (int i = 0; i < GameRenderer.menuButtons.size(); i++) {
            GameRenderer.menuButtons.get(i).show(i * 30);
        }
    }

    public void showMenuTitle() {
        GameRenderer.menuBackground.color.fadeAlpha(1f, 0L, 200L);
        GameRenderer.menuHeader.show(0L);
    }

    // The swipe stage outside the tutorial ends as it does when an intro finds the tutorial at it.
    public void finishSwipeStage() {
        slideInBanner();
    }

    // Switching the music off fades it out like a pause does.
    public void switchMusicOff() {
        fadeOutMusic();
    }

    /*
     * MainActivity's pause runs the same steps as a tap on a running game: the pause menu state,
     * the dim, the HUD out and the menu in.
     */
    public void pauseGameplay() {
        Game.gameOverFlag = true;
        GameRenderer.glassArea.pressed = true;
        dimBoard();
    }

    public void pauseEffects() {
        clearEffects();
    }

    public void showPauseScreen() {
        hideHud();
        showMenuItems();
        showMenuTitle();
    }

    public void stopTimers() {
        Game.stopTicks();
    }

    // The running sequence animators hold while the activity is in the background.
    public void onActivityPause() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ValueAnimator animator : sequenceAnimators()) {
                    if (animator.isRunning()) {
                        animator.pause();
                    }
                }
                rotationAnimator.pause();
            }
        });
    }

    public void onActivityResume() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ValueAnimator animator : sequenceAnimators()) {
                    animator.resume();
                }
                rotationAnimator.resume();
            }
        });
    }

    // Slides the ad banner back in.
    public void resumeBanner() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                GameRenderer.adBanner.slideAnimator.setFloatValues(GameRenderer.adBanner.position, 0f);
                GameRenderer.adBanner.slideAnimator.setDuration(600);
                GameRenderer.adBanner.slideAnimator.setStartDelay(0L);
                GameRenderer.adBanner.slideAnimator.setInterpolator(new DecelerateInterpolator(2));
                GameRenderer.adBanner.slideAnimator.start();
            }
        });
    }

    // Restarts the level (restart) delay ms from now.
    public void restartGame(long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                restart(Game.appContext);
            }
        }, delay);
    }

    // The menu background spins again.
    public void resumeMenu() {
        startCircleSpin();
    }

    /**
     * Blocks the calling thread for up to ms milliseconds. An interrupt is only printed, so the
     * caller always carries on.
     */
    public void waitFor(long ms) {
        synchronized (this) {
            try {
                wait(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Drops the cancelled tasks queued on the engine timer and on the sound timer.
    public void flushEvents() {
        timer.purge();
    }

    public void flushTones() {
        MainActivity.timer.purge();
    }
}
