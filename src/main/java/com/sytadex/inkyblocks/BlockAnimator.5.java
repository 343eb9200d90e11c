package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.Piece;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {

    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public Random rand = new Random();
    /**
     * Runs the delayed group-animation checks off the UI thread. Anything touching views from
     * these tasks is posted back to Game.uiHandler.
     */
    public Timer timer = new Timer();
    public Timer timer3 = new Timer();
    public final float baseWidth;
    public final float baseHeight;
    public final float centerX;
    public final float centerY;
    public final float unitSize;
    public final float margin;
    public float offsetX;
    public float offsetY;
    public float scrollX;
    public float scrollY;
    public float rotation;
    public float scale;
    public float progress;
    public float cleared;
    public float scale6;
    public float fadeLevel;
    public final float minAlpha;
    public final float maxAlpha;
    public final float minScale;
    public final float maxScale;
    public final float spinSpeed;
    public final float driftSpeed;
    public final float textSize;
    public float alpha;
    public float alpha2;
    public float baseOffset;
    public float alphaB;
    /**
     * Shared by the scroll in startCircleSpin() and startRotation().
     */
    public DecelerateInterpolator interpolator;
    /**
     * Used by startDimIntro(). The field must be assigned before that runs.
     */
    public DecelerateInterpolator decelerateHeavy;
    // number of pieces still running the drift-out started by startDrift()
    public int groupInAnimationIsRunned;
    // number of pieces still running the spin-in started by startCircleSpin()
    public int groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned;
    public ValueAnimator dimAnimator;
    public ValueAnimator fadeAnimator3;
    public ValueAnimator flipAAltAnimator;
    public ValueAnimator flipBAnimator;
    public ValueAnimator flipBAltAnimator;
    public ValueAnimator rotationAnimator;
    public ValueAnimator scrollAnimator;
    public ValueAnimator boardHandler;
    public ValueAnimator mainAnimator;

    /**
     * Both posts go to the same handler, so the dim starts before startCircleSpin() does its work.
     */
    public void startDimIntro() {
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
                if (alpha >= 0.87f) {
                    toAlpha = alpha - 0.031f;
                }
                fadeAnimator3.setFloatValues(alpha, toAlpha);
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
                if (alpha2 >= 0.2f) {
                    toScale = alpha2 - 0.17999999f;
                }
                flipBAnimator.setFloatValues(alpha2, toScale);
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
                fadeAnimator3.setFloatValues(alpha, alpha - 0.124f);
                fadeAnimator3.setDuration(1800);
                fadeAnimator3.setStartDelay(0);
                fadeAnimator3.start();

                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                flipBAnimator.setFloatValues(alpha2, alpha2 - 0.65999997f);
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
                fadeAnimator3.setFloatValues(alpha, alpha - alpha * 0.1f);
                fadeAnimator3.setDuration(2000);
                fadeAnimator3.setStartDelay(0);
                fadeAnimator3.start();

                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                flipBAnimator.setFloatValues(alpha2, alpha2 + alpha2 * 4);
                flipBAnimator.setDuration(2000);
                flipBAnimator.setStartDelay(0);
                flipBAnimator.start();

                // scrollAnimator has no cancel before restarting. Calling start() on it again
                // restarts it from scale6.
                scrollAnimator.setFloatValues(scale6, scale6 - 580);
                scrollAnimator.setDuration(4450);
                scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scrollAnimator.start();

                // Each piece's own spiral() is called on the UI thread, after the shared animators
                // have started.
                for (int c = 0; c < Scene.pieces.size(); c++) {
                    Scene.pieces.get(c).spiral();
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

                fadeAnimator3.setFloatValues(alpha, alpha - 0.092999995f);
                fadeAnimator3.setDuration(300);
                fadeAnimator3.setStartDelay(0);
                fadeAnimator3.start();

                if (flipBAltAnimator.isRunning()) {
                    flipBAltAnimator.cancel();
                }
                if (flipBAnimator.isRunning()) {
                    flipBAnimator.cancel();
                }

                flipBAnimator.setFloatValues(alpha2, alpha2 - 0.35999998f);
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
                fadeAnimator3.setFloatValues(alpha, alpha + 0.031f * ((float) (rand.nextInt(3) + 1)));
                fadeAnimator3.setDuration(rand.nextInt(400) + 200);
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
                flipAAltAnimator.setFloatValues(alpha, 1f);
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

                // coof is one of 0.75, 0.85, 0.95, 1.05, 1.15 or 1.25. With coof 1, alpha2 goes up
                // 0.24, back to +0.12, up to +0.18 and settles at +0.072.
                float coof = 0.75f + ((float) (rand.nextInt(6)) / 10);
                flipBAnimator.setFloatValues(alpha2, alpha2 + 0.24f * coof, alpha2 + 0.12f * coof,
                        alpha2 + 0.17999999f * coof, alpha2 + 0.072000004f * coof);
                // The duration is 2700 to 3399 ms.
                flipBAnimator.setDuration(rand.nextInt(700) + 2700);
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

                flipBAltAnimator.setFloatValues(alpha2, 1.f);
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
    public void fadeTextOut(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (boardHandler.isRunning()) {
                    boardHandler.cancel();
                }
                boardHandler.setFloatValues(baseOffset, 0.f);
                boardHandler.setDuration(700);
                boardHandler.setStartDelay(delay);
                boardHandler.start();
            }
        });
    }

    public void fadeTextOutShort(final long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (boardHandler.isRunning()) {
                    boardHandler.cancel();
                }
                boardHandler.setFloatValues(baseOffset, 0.f);
                boardHandler.setDuration(500);
                boardHandler.setStartDelay(delay);
                boardHandler.start();
            }
        });
    }

    public void fadeTextIn(final long delay) {
        // The block is checked when this method is called, not when the posted runnable runs.
        if (!Game.textInBlocked) {
            Game.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (boardHandler.isRunning()) {
                        boardHandler.cancel();
                    }
                    boardHandler.setFloatValues(baseOffset, 1.f);
                    boardHandler.setDuration(400);
                    boardHandler.setStartDelay(delay);
                    boardHandler.start();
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

                mainAnimator.setFloatValues(alphaB, 0.f);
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

                mainAnimator.setFloatValues(alphaB, 1.f);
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

                if (Game.scrollOnSpin) {
                    scrollAnimator.setFloatValues(scale6, scale6 - 330);
                    scrollAnimator.setDuration(5450);
                    scrollAnimator.setInterpolator(interpolator);
                    scrollAnimator.start();
                }

                for (int c = 0; c < Scene.pieces.size(); c++) {
                    // There is one increment per piece. Each piece's TimerTask below takes one off
                    // after 1150 ms, so the count returns to its earlier value when all have
                    // fired. startDrift() reads this count.
                    groupOutAndStartInfiniteRotateForBGCirclesAnimationIsRunned++;
                    if (Scene.pieces.get(c).scaleAnimator.isRunning()) {
                        Scene.pieces.get(c).scaleAnimator.cancel();
                    }
                    if (Scene.pieces.get(c).distanceAnimator.isRunning()) {
                        Scene.pieces.get(c).distanceAnimator.cancel();
                    }

                    // The drifts are stopped before the new scale and distance run, so two
                    // animators do not drive the same piece. The cancelled flag is set first so it
                    // is already true when cancel's callbacks run.
                    if (Scene.pieces.get(c).angleDriftAnimator.isRunning()) {
                        Scene.pieces.get(c).angleDriftCancelled = true;
                        Scene.pieces.get(c).angleDriftAnimator.cancel();
                    }
                    if (Scene.pieces.get(c).scaleDriftAnimator.isRunning()) {
                        Scene.pieces.get(c).scaleDriftCancelled = true;
                        Scene.pieces.get(c).scaleDriftAnimator.cancel();
                    }
                    if (Scene.pieces.get(c).distanceDriftAnimator.isRunning()) {
                        Scene.pieces.get(c).distanceDriftCancelled = true;
                        Scene.pieces.get(c).distanceDriftAnimator.cancel();
                    }

                    // The random scale is 0.45 plus a whole number of hundredths below (int)((1.1f
                    // - 0.45f) * 100). The result lands between 0.45 and just under 1.1.
                    float hTo = 0.45f + Game.animator.rand.nextInt((int) ((1.1f - 0.45f) * 100)) / 100f;
                    Scene.pieces.get(c).scaleAnimator.setFloatValues(Scene.pieces.get(c).scale, hTo);
                    Scene.pieces.get(c).scaleAnimator.setDuration(1150);
                    Scene.pieces.get(c).scaleAnimator.setInterpolator(Scene.pieces.get(c).scaleInterpolator);
                    Scene.pieces.get(c).scaleAnimator.start();

                    // The random distance works the same way, from 0.25 to just under 1.7.
                    float d = 0.25f + Game.animator.rand.nextInt((int) ((1.7f - 0.25f) * 100)) / 100f;
                    Scene.pieces.get(c).distanceAnimator.setFloatValues(Scene.pieces.get(c).distance, d);
                    Scene.pieces.get(c).distanceAnimator.setDuration(1150);
                    Scene.pieces.get(c).distanceAnimator.setInterpolator(Scene.pieces.get(c).distanceInterpolator);
                    Scene.pieces.get(c).distanceAnimator.start();

                    final int finalI = c;
                    // The delay matches the 1150 ms duration above, so drifting restarts as the
                    // spin-in ends. This runs on the Timer thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // start drifting only when no drift-out is in progress
                            if (groupInAnimationIsRunned == 0) {
                                Scene.pieces.get(finalI).drifting = false;

                                Scene.pieces.get(finalI).driftAngle(0);
                                Scene.pieces.get(finalI).driftScale(0);
                                Scene.pieces.get(finalI).driftDistance(0);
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
                scrollAnimator.setFloatValues(scale6, scale6 - 1250);
                scrollAnimator.setDuration(3000);
                scrollAnimator.setInterpolator(new AccelerateInterpolator(0.9f));
                scrollAnimator.start();

                int opa = 0;
                for (int c = 0; c < Scene.pieces.size(); c++) {
                    // This goes up once per piece. The timer task below takes it down only once
                    // per call.
                    groupInAnimationIsRunned++;
                    if (Scene.pieces.get(c).angleDriftAnimator.isRunning()) {
                        Scene.pieces.get(c).angleDriftCancelled = true;
                        Scene.pieces.get(c).angleDriftAnimator.cancel();
                    }
                    if (Scene.pieces.get(c).scaleDriftAnimator.isRunning()) {
                        Scene.pieces.get(c).scaleDriftCancelled = true;
                        Scene.pieces.get(c).scaleDriftAnimator.cancel();
                    }
                    if (Scene.pieces.get(c).distanceDriftAnimator.isRunning()) {
                        Scene.pieces.get(c).distanceDriftCancelled = true;
                        Scene.pieces.get(c).distanceDriftAnimator.cancel();
                    }

                    // Each piece grows to 1.7 * 1.1 = 1.87 or shrinks to 0, with even odds.
                    float hTo = (rand.nextInt(2) == 0) ? 1.7f : 0f;
                    Scene.pieces.get(c).scaleAnimator.setFloatValues(Scene.pieces.get(c).scale, hTo * 1.1f);
                    Scene.pieces.get(c).scaleAnimator.setDuration(600);
                    Scene.pieces.get(c).scaleAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
                    Scene.pieces.get(c).scaleAnimator.setStartDelay(opa * 150);
                    Scene.pieces.get(c).scaleAnimator.start();

                    float d = 5.5f;
                    Scene.pieces.get(c).distanceAnimator.setFloatValues(Scene.pieces.get(c).distance, d);
                    Scene.pieces.get(c).distanceAnimator.setDuration(700 + opa * 70);
                    Scene.pieces.get(c).distanceAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
                    Scene.pieces.get(c).distanceAnimator.setStartDelay(opa * 200);
                    Scene.pieces.get(c).distanceAnimator.start();

                    opa++;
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
                                    for (int c = 0; c < Scene.pieces.size(); c++) {
                                        if (Scene.pieces.get(c).distanceAnimator.isRunning()) {
                                            Scene.pieces.get(c).distanceAnimator.cancel();
                                        }
                                        if (Scene.pieces.get(c).scaleAnimator.isRunning()) {
                                            Scene.pieces.get(c).scaleAnimator.cancel();
                                        }
                                        if (Scene.pieces.get(c).angleDriftAnimator.isRunning()) {
                                            Scene.pieces.get(c).angleDriftCancelled = true;
                                            Scene.pieces.get(c).angleDriftAnimator.cancel();
                                        }
                                        if (Scene.pieces.get(c).scaleDriftAnimator.isRunning()) {
                                            Scene.pieces.get(c).scaleDriftCancelled = true;
                                            Scene.pieces.get(c).scaleDriftAnimator.cancel();
                                        }
                                        if (Scene.pieces.get(c).distanceDriftAnimator.isRunning()) {
                                            Scene.pieces.get(c).distanceDriftCancelled = true;
                                            Scene.pieces.get(c).distanceDriftAnimator.cancel();
                                        }

                                        // Every piece is reset to scale 0.5 * 0.38 = 0.19, its
                                        // base distance and angle 0. The drifts started by
                                        // startRotation(0) begin from these values.
                                        Scene.pieces.get(c).scale = 0.5f * 0.38f;
                                        Scene.pieces.get(c).distance = Scene.pieces.get(c).baseDistance;

                                        Scene.pieces.get(c).angle = 0f;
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
     * de delays every piece. Each piece then starts 300 ms after the one before it, so piece 2
     * begins at de + 600 ms.
     */
    public void startRotation(final long de) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                rotationAnimator.setFloatValues(0, -360f);
                // One turn takes 50 s here, against 150 s in startCircleSpin().
                rotationAnimator.setDuration(50000);
                rotationAnimator.start();

                scrollAnimator.setFloatValues(scale6, scale6 - 450);
                scrollAnimator.setDuration(5400);
                scrollAnimator.setInterpolator(interpolator);
                scrollAnimator.start();

                long r = 0;
                for (int c = 0; c < Scene.pieces.size(); c++) {
                    Scene.pieces.get(c).drifting = true;

                    float fromAngle = Scene.pieces.get(c).angle;
                    // The angle is a random value from -45 to just under 45, in steps of 0.01.
                    float endAngle = -45 + Game.animator.rand.nextInt(((int) ((45f - -45f) * 100f))) / 100f;

                    Scene.pieces.get(c).angleDriftAnimator.setFloatValues(fromAngle, endAngle);
                    Scene.pieces.get(c).angleDriftAnimator.setDuration(1000);
                    // The cancelled flag is cleared before start(), so a flag left true by an
                    // earlier cancel does not apply to this run.
                    Scene.pieces.get(c).angleDriftCancelled = false;
                    Scene.pieces.get(c).angleDriftAnimator.setStartDelay(de + 300 * r);
                    Scene.pieces.get(c).angleDriftAnimator.start();

                    float fromScale = Scene.pieces.get(c).scale;
                    // The scale is 0.37 plus a few hundredths. The count of hundredths comes from
                    // truncating (0.42f - 0.37f) * 100f, so the top is about 0.41.
                    float endScale = 0.37f + Game.animator.rand.nextInt(((int) ((0.42f - 0.37f) * 100f))) / 100f;

                    Scene.pieces.get(c).scaleDriftAnimator.setFloatValues(fromScale, endScale);
                    Scene.pieces.get(c).scaleDriftAnimator.setDuration(1000);
                    Scene.pieces.get(c).scaleDriftCancelled = false;
                    Scene.pieces.get(c).scaleDriftAnimator.setStartDelay(de + 300 * r);
                    Scene.pieces.get(c).scaleDriftAnimator.start();

                    float fromDistance = Scene.pieces.get(c).distance;
                    // The distance is from 0.03 to about 0.09, in steps of 0.01.
                    float endDistance = 0.03f + Game.animator.rand.nextInt(((int) ((0.1f - 0.03f) * 100f))) / 100f;

                    Scene.pieces.get(c).distanceDriftAnimator.setFloatValues(fromDistance, endDistance);
                    Scene.pieces.get(c).distanceDriftAnimator.setDuration(1000);
                    Scene.pieces.get(c).distanceDriftCancelled = false;
                    Scene.pieces.get(c).distanceDriftAnimator.setStartDelay(de + 300 * r);
                    Scene.pieces.get(c).distanceDriftAnimator.start();

                    r++;
                }
            }
        });
    }
}
