package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.animation.BallGroup;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the per-block animations for enter, fade-out, move and hit, plus scale pulses and a frame
 * blink. The work is posted to three handlers (board, bottom and ui), so the order between blocks
 * on different handlers is not fixed. Only blocks on the same handler run in the order they were
 * posted.
 */
public class BlockAnimator {

    public float baseX;
    public float baseY;
    public float alpha;

    public Random random = new Random();
    /**
     * java.util.Timer runs its tasks on its own background thread. The delayed tasks in playEnter
     * therefore post to uiHandler instead of touching animators directly.
     */
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();

    public final float unitSize;
    public final float unitWidth;
    public final float unitHeight;

    public float baseScale;
    public float speed;
    public float baseAlpha2;
    public float bounceScale;
    public float velocity;
    public float alphaB;

    public boolean paused2;
    public boolean hidden;
    public boolean locked;

    public float baseAlpha;
    public float alphaMain;
    public float baseAngle;
    public float animX;

    public DecelerateInterpolator decelerateStrong;

    public ValueAnimator alphaAnimator3;
    public ValueAnimator flashAnimator;
    public ValueAnimator bounceAnimator4;
    public ValueAnimator pulseAnimator;
    public ValueAnimator alphaAnimA;
    public ValueAnimator alphaAnimB;
    public ValueAnimator fadeAnimator3;
    public ValueAnimator flipAAltAnimator;
    public ValueAnimator slideAnimator;
    public ValueAnimator mainAnimator;
    public ValueAnimator hueAnimator;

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
        Game.bottomHandler.post(new Runnable() {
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
                fadeAnimator3.setFloatValues(baseAlpha, baseAlpha + 0.031f * (2.0f + random.nextInt(1)));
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

                        fadeAnimator3.setFloatValues(baseAlpha, baseAlpha + 0.031f * (2.0f + random.nextInt(1)));
                        fadeAnimator3.setDuration(400);
                        fadeAnimator3.setStartDelay(100);
                        fadeAnimator3.start();
                    }
                });
            }
        }, 1200);

        // Game.paused is read when playEnter is called. The delayed sound below reads it again
        // when the timer fires, so pausing in between silences only the second sound.
        if (!Game.paused) {
            MainActivity.playSound(MainActivity.soundIds[30], 200, 0.5f, 0.5f);
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!Game.paused) {
                    MainActivity.playSound(MainActivity.soundIds[31], 200, 0.5f, 0.5f);
                }
            }
        }, 1200);
    }

    /**
     * A single 900 ms pass. The tints move through the palette target and end on the group's own
     * colour. The repeat count is not set here, so any value left on these animators by an earlier
     * call still applies.
     */
    public void playFadeOut(final BallGroup group) {
        MainActivity.playSound(MainActivity.soundIds[27], 0, 0.3f, 0.3f);

        Game.boardHandler.post(new Runnable() {
            @Override
            public void run() {
                // Goes from speed, rises by 0.05, then ends at -0.16.
                bounceAnimator4.setFloatValues(speed, speed + 5.0f / 100.0f, -0.16f);
                bounceAnimator4.setDuration(900);
                bounceAnimator4.setStartDelay(0);
                bounceAnimator4.setInterpolator(new DecelerateInterpolator(2));
                bounceAnimator4.start();
            }
        });
        Game.bottomHandler.post(new Runnable() {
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
                        group.balls.get(i).tint.redAnimator.start();

                        group.balls.get(i).tint.greenAnimator.setFloatValues(group.balls.get(i).tint.rgb[1], Game.palette.targets[1], group.color[1]);
                        group.balls.get(i).tint.greenAnimator.setDuration(900);
                        group.balls.get(i).tint.greenAnimator.setStartDelay(0);
                        group.balls.get(i).tint.greenAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.greenAnimator.start();

                        group.balls.get(i).tint.blueAnimator.setFloatValues(group.balls.get(i).tint.rgb[2], Game.palette.targets[2], group.color[2]);
                        group.balls.get(i).tint.blueAnimator.setDuration(900);
                        group.balls.get(i).tint.blueAnimator.setStartDelay(0);
                        group.balls.get(i).tint.blueAnimator.setInterpolator(new DecelerateInterpolator(2));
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
        Game.bottomHandler.post(new Runnable() {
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
                        group.balls.get(i).tint.redAnimator.start();

                        group.balls.get(i).tint.greenAnimator.setFloatValues(group.balls.get(i).tint.rgb[1], Game.palette.targets[1], group.color[1]);
                        group.balls.get(i).tint.greenAnimator.setDuration(900);
                        group.balls.get(i).tint.greenAnimator.setStartDelay(0);
                        group.balls.get(i).tint.greenAnimator.setInterpolator(new DecelerateInterpolator(2));
                        group.balls.get(i).tint.greenAnimator.start();

                        group.balls.get(i).tint.blueAnimator.setFloatValues(group.balls.get(i).tint.rgb[2], Game.palette.targets[2], group.color[2]);
                        group.balls.get(i).tint.blueAnimator.setDuration(900);
                        group.balls.get(i).tint.blueAnimator.setStartDelay(0);
                        group.balls.get(i).tint.blueAnimator.setInterpolator(new DecelerateInterpolator(2));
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
    public void playHit(final BallGroup group) {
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
        Game.bottomHandler.post(new Runnable() {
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
        // This sound plays even when Game.paused is set, unlike the sounds in playEnter.
        MainActivity.playSound(MainActivity.soundIds[32], 200, 0.5f, 0.5f);
    }

    public void fadeOutAlpha() {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both values fade to 0 over one second, starting from velocity and alphaB
                // respectively.
                alphaAnimA.setFloatValues(velocity, 0);
                alphaAnimA.setDuration(1000);
                alphaAnimA.start();
                alphaAnimB.setFloatValues(alphaB, 0);
                alphaAnimB.setDuration(1000);
                alphaAnimB.start();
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
}
