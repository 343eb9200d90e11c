/*
 * Drives timed enter and exit sequences for a shared overlay, the labels in Scene.unitLabels, a
 * time bar with its shadow and a countdown label, all held as static state in Scene and Game.
 * Every step is a TimerTask on the one timer field. Colour, alpha and text values are changed
 * straight from those tasks, while every positionAnimator, levelAnimator and alphaAnimator call
 * runs inside a Runnable posted to Game.handler. runCountdown spends one of Game.continuesLeft
 * and, if one was left, sets Game.busy and schedules the entry. hideBoard and playDelayedOutro
 * clear Game.busy and Game.continueRunning and notify Game.continueLock; finishSequence keeps the
 * last label on screen and releases nothing, and playDelayedOutro then moves that label out. The
 * buttons' locked flags link the sequences: the exit methods lock both buttons at once, and the
 * countdown's late tasks check Scene.continueButton.locked.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.AnimatedLabel;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

// Runs the timed screen animations on timers and posts the animator work to the UI thread
public class BgCircleAnimator {
    public float baseOffset;
    public float baseScale2;
    public float velocity;
    public Random random = new Random();
    /**
     * One java.util.Timer shared by every sequence, so all scheduled tasks run one after another
     * on its single background thread. Each delay counts from the moment schedule is called, so
     * nested schedules add up. If any task throws, the Timer stops and later schedule calls throw
     * IllegalStateException. Its thread is not the handler's thread, which is why animator calls
     * are wrapped in posted Runnables.
     */
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();
    public final float bounceBase;
    public final float amplitudeBase;
    public final float endX;
    public final float sweepSpeed;
    public final float maxRadius;
    public final float minRadius;
    public float lastX;
    public float arcRadius;
    public float arcRadius2;
    public float speed;
    public float currentScaleX;
    public boolean paused;
    public boolean paused2;
    public final float startX;
    public final float startY;
    public final float endY;
    public final float sweepOffset;
    public final float radiusStep;
    public float baseRotation;
    public float baseAngle;
    public int stepCount;
    public float baseAlpha;
    public ValueAnimator mainAnimator;
    public ValueAnimator alphaAnimator;
    public ValueAnimator flashAnimator;

    /**
     * Timeline from the call: overlay at 700 ms, time bars and the "6" at 1250, continue button
     * unlocked near 1950, one digit per second down to "1" near 6250, and the end check near 7250.
     * With three labels, they arrive at 1680, 1870 and 2060 ms.
     */
    public void runCountdown() {
        Game.prepareContinue();

        Game.continuesLeft--;
        // The decrement comes before the check. A call with 0 continues left goes to -1, is set
        // back to 0 and skips the whole sequence. With 1 left it becomes 0 and the sequence runs.
        if(Game.continuesLeft < 0) Game.continuesLeft = 0;
        else {

            // hideBoard and playDelayedOutro clear this flag and continueRunning again from a
            // timer task.
            Game.busy = true;

            fadeInAt(0L);

            Game.continueRunning = true;

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The overlay is made opaque on the timer thread before the posted slide
                    // starts, so it is visible for the whole 6000 ms move from startY to 0.82
                    // before centerY.
                    Scene.overlay.color.rgba[3] = 1.0f;

                    // Slide the overlay in
                    Game.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (Scene.overlay.positionAnimator.isRunning()) Scene.overlay.positionAnimator.cancel();
                            Scene.overlay.positionAnimator.setFloatValues(Scene.overlay.startY, Scene.overlay.centerY - 0.82f);
                            Scene.overlay.positionAnimator.setDuration(6000);
                            Scene.overlay.positionAnimator.setStartDelay(0);
                            Scene.overlay.positionAnimator.setInterpolator(new DecelerateInterpolator(8));
                            Scene.overlay.positionAnimator.start();
                        }
                    });

                    // Bring the labels in, last one first, 190 ms apart
                    for(int i = 0; i < Scene.unitLabels.size(); i++) {
                        final AnimatedLabel label = Scene.unitLabels.get(i);
                        // The delay counts from this outer task. With three labels, index 2 waits
                        // 980 ms, index 1 1170 ms and index 0 1360 ms. That is 1680 to 2060 ms
                        // after runCountdown was called.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Each label restarts from the faded colour and reaches the shown
                                // one over 550 ms. Its alpha is raised here, before the posted
                                // slide from baseY + 0.21 back to baseY over 8000 ms begins.
                                label.color.set(Game.colors.faded[0]);

                                label.color.animateTo(0, 550, Game.colors.shown[0]);

                                label.alpha = label.maxAlpha;

                                Game.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A running position animation, such as a label still
                                        // leaving, is cancelled first, so the new values and
                                        // duration apply to a fresh run.
                                        if (label.positionAnimator.isRunning()) label.positionAnimator.cancel();
                                        label.positionAnimator.setFloatValues(label.baseY + 0.21f, label.baseY);
                                        label.positionAnimator.setDuration(8000);
                                        label.positionAnimator.setStartDelay(0);
                                        label.positionAnimator.setInterpolator(new DecelerateInterpolator(8));
                                        label.positionAnimator.start();
                                    }
                                });

                            }
                        }, 980 + ((Scene.unitLabels.size()-1-i)*190));
                    }

                    // Runs 550 ms after the overlay task, about 1250 ms after runCountdown was
                    // called.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Bring in the time bars
                            Game.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (Scene.timeBar.positionAnimator.isRunning()) Scene.timeBar.positionAnimator.cancel();
                                    if (Scene.timeBarShadow.positionAnimator.isRunning()) Scene.timeBarShadow.positionAnimator.cancel();
                                    // Both bars are reset before they move: the main bar starts at
                                    // level 0 and the shadow at 0.11, both offset 0.4 from restY.
                                    // Both then slide to restY over 6000 ms while their colours go
                                    // from faded to shown over 1000 ms.
                                    Scene.timeBar.color.set(Game.colors.faded[0]);
                                    Scene.timeBar.color.animateTo(0, 1000, Game.colors.shown[0]);
                                    Scene.timeBar.level = 0.0f;
                                    Scene.timeBar.y = Scene.timeBar.restY + 0.4f;
                                    Scene.timeBar.update();

                                    Scene.timeBarShadow.color.set(Game.colors.faded[0]);
                                    Scene.timeBarShadow.color.animateTo(0, 1000, Game.colors.shown[0]);
                                    Scene.timeBarShadow.level = 0.11f;
                                    Scene.timeBarShadow.y = Scene.timeBar.restY + 0.4f;
                                    Scene.timeBarShadow.update();

                                    Scene.timeBar.positionAnimator.setFloatValues(Scene.timeBar.restY + 0.4f, Scene.timeBar.restY);
                                    Scene.timeBar.positionAnimator.setDuration(6000);
                                    Scene.timeBar.positionAnimator.setInterpolator(new DecelerateInterpolator(8));
                                    Scene.timeBar.positionAnimator.setStartDelay(0);
                                    Scene.timeBar.positionAnimator.start();

                                    Scene.timeBarShadow.positionAnimator.setFloatValues(Scene.timeBarShadow.restY + 0.4f, Scene.timeBarShadow.restY);
                                    Scene.timeBarShadow.positionAnimator.setDuration(6000);
                                    Scene.timeBarShadow.positionAnimator.setInterpolator(new DecelerateInterpolator(8));
                                    Scene.timeBarShadow.positionAnimator.setStartDelay(0);
                                    Scene.timeBarShadow.positionAnimator.start();

                                    // Unlock the continue button
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Scene.continueButton.locked = false;
                                        }
                                    }, 700);

                                    // Show the countdown at 6
                                    Scene.countdownLabel.color.set(Game.colors.faded[0]);
                                    // Each countdown task below is scheduled only when the one
                                    // before it runs. The digits therefore change about 1000 ms
                                    // apart, and "1" appears about 5000 ms after "6".
                                    Scene.countdownLabel.color.animateTo(0, 1000, Game.colors.shown[0]);
                                    Scene.countdownLabel.alpha = Scene.countdownLabel.maxAlpha;
                                    Scene.countdownLabel.text = "6";

                                    // Count down once a second
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The text is written straight from the timer thread,
                                            // with nothing posted to the handler.
                                            Scene.countdownLabel.text = "5";
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    Scene.countdownLabel.text = "4";
                                                    timer.schedule(new TimerTask() {
                                                        @Override
                                                        public void run() {
                                                            Scene.countdownLabel.text = "3";
                                                            timer.schedule(new TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    Scene.countdownLabel.text = "2";
                                                                    timer.schedule(new TimerTask() {
                                                                        @Override
                                                                        public void run() {
                                                                            Scene.countdownLabel.text = "1";
                                                                            timer.schedule(new TimerTask() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // Time is up: fade the countdown out unless the continue button is locked again
                                                                                    if(!Scene.continueButton.locked) {
                                                                                        // Reached about 6000 ms after "6" is shown. The
                                                                                        // branch depends only on continueButton.locked,
                                                                                        // which hideBoard and finishSequence set to true.
                                                                                        // After either of them has run, the label is just
                                                                                        // hidden. Otherwise the end button is unlocked and
                                                                                        // the countdown fades out.
                                                                                        Scene.endButton.locked = false;
                                                                                        Game.handler.post(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                // The shadow's level animation is stopped. Then the
                                                                                                // countdown alpha fades to 0 and the main bar's
                                                                                                // level moves from its current value to 0.11, both
                                                                                                // over 200 ms.
                                                                                                if (Scene.countdownLabel.alphaAnimator.isRunning()) Scene.countdownLabel.alphaAnimator.cancel();
                                                                                                if (Scene.timeBarShadow.levelAnimator.isRunning()) Scene.timeBarShadow.levelAnimator.cancel();
                                                                                                Scene.countdownLabel.alphaAnimator.setFloatValues(Scene.countdownLabel.alpha, 0.0f);
                                                                                                Scene.countdownLabel.alphaAnimator.setDuration(200);
                                                                                                Scene.countdownLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(1));
                                                                                                Scene.countdownLabel.alphaAnimator.setStartDelay(0);
                                                                                                Scene.countdownLabel.alphaAnimator.start();

                                                                                                Scene.timeBar.levelAnimator.setFloatValues(Scene.timeBar.level, 0.11f);
                                                                                                Scene.timeBar.levelAnimator.setDuration(200);
                                                                                                Scene.timeBar.levelAnimator.setInterpolator(new DecelerateInterpolator(1));
                                                                                                Scene.timeBar.levelAnimator.setStartDelay(0);
                                                                                                Scene.timeBar.levelAnimator.start();
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                    else {
                                                                                        // Locked case: the label becomes invisible at once,
                                                                                        // without any animation.
                                                                                        Scene.countdownLabel.alpha = 0.0f;
                                                                                    }
                                                                                }
                                                                            }, 1000);
                                                                        }
                                                                    }, 1000);
                                                                }
                                                            }, 1000);
                                                        }
                                                    }, 1000);
                                                }
                                            }, 1000);
                                        }
                                    }, 1000);

                                    // Pulse the shadow bar
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Fires 2500 ms after the bars start entering, about
                                            // 3750 ms after the call. It is skipped if an exit
                                            // sequence has locked the continue button by then.
                                            if(!Scene.continueButton.locked) {
                                                Game.handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The keyframes are relative to the shadow's current
                                                        // level. From the 0.11 set at entry they are 0.143,
                                                        // 0.088, 0.1232, 0.099 and back to 0.11. They are
                                                        // spaced evenly in the animator's fraction and eased
                                                        // by the decelerate interpolator over 2500 ms.
                                                        Scene.timeBarShadow.levelAnimator.setFloatValues(Scene.timeBarShadow.level, Scene.timeBarShadow.level * 1.3f, Scene.timeBarShadow.level * 0.8f, Scene.timeBarShadow.level * 1.12f, Scene.timeBarShadow.level * 0.9f, 0.11f);
                                                        Scene.timeBarShadow.levelAnimator.setDuration(2500);
                                                        Scene.timeBarShadow.levelAnimator.setInterpolator(new DecelerateInterpolator(1));
                                                        Scene.timeBarShadow.levelAnimator.setStartDelay(0);
                                                        Scene.timeBarShadow.levelAnimator.start();
                                                    }
                                                });
                                            }
                                        }
                                    }, 2500);

                                }
                            });
                        }
                    }, 550);
                }
            }, 700);
        }
        // Called whether or not a continue was spent, and before any of the scheduled tasks has
        // run.
        Game.refreshState();
    }

    /**
     * Labels leave first to last, 70 ms apart; the bars leave once the last label has started; the
     * overlay slides away at once. With three labels, the labels start at 0, 70 and 140 ms and the
     * bars at 210 ms. The lock is released at 700 ms, and the overlay becomes transparent at 1100
     * ms, when its 1100 ms slide ends.
     */
    public void hideBoard() {
        // Lock both buttons
        Scene.endButton.locked = true;
        // Locking first makes any countdown tasks still pending from runCountdown take their
        // locked branch and skip the pulse.
        Scene.continueButton.locked = true;

        // Move the labels out, one every 70 ms
        int delayAcc = 0 + Scene.unitLabels.size() * 70;
        for(int i = 0; i < Scene.unitLabels.size(); i++) {
            final AnimatedLabel label = Scene.unitLabels.get(i);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    label.color.animateTo(0, 400, Game.colors.faded[0]);

                    Game.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (label.positionAnimator.isRunning()) label.positionAnimator.cancel();
                            // Each label slides from its current y to the baseY + 0.21 it entered
                            // from. An exit during the 8000 ms entry therefore starts where the
                            // label is, not at baseY.
                            label.positionAnimator.setFloatValues(label.y, label.baseY + 0.21f);
                            label.positionAnimator.setDuration(400);
                            label.positionAnimator.setStartDelay(0);
                            label.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                            label.positionAnimator.start();
                        }
                    });

                    // Hide the label once its animation is over
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The alpha is cut 400 ms after this task starts, when the 400 ms
                            // slide and colour fade are over.
                            label.alpha = 0.0f;
                        }
                    }, 400);
                }
            }, 0 + (i * 70));

        }

        // Move the time bars out after the last label
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Scene.timeBar.positionAnimator.isRunning()) Scene.timeBar.positionAnimator.cancel();
                        if (Scene.timeBarShadow.positionAnimator.isRunning()) Scene.timeBarShadow.positionAnimator.cancel();

                        Scene.timeBar.color.animateTo(0, 400, Game.colors.faded[0]);
                        Scene.timeBarShadow.color.animateTo(0, 400, Game.colors.faded[0]);

                        Scene.timeBar.positionAnimator.setFloatValues(Scene.timeBar.y, Scene.timeBar.restY + 0.4f);
                        Scene.timeBar.positionAnimator.setDuration(400);
                        Scene.timeBar.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                        Scene.timeBar.positionAnimator.setStartDelay(0);
                        Scene.timeBar.positionAnimator.start();

                        Scene.timeBarShadow.positionAnimator.setFloatValues(Scene.timeBarShadow.y, Scene.timeBarShadow.restY + 0.4f);
                        Scene.timeBarShadow.positionAnimator.setDuration(400);
                        Scene.timeBarShadow.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                        Scene.timeBarShadow.positionAnimator.setStartDelay(0);
                        Scene.timeBarShadow.positionAnimator.start();

                        // Reset the bar levels once they are gone
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Game.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs about 400 ms after the bars start leaving, when
                                        // their slide is over. The shadow's level animator is
                                        // stopped first, so it is idle when both levels are set to
                                        // 0.
                                        if (Scene.timeBarShadow.levelAnimator.isRunning()) Scene.timeBarShadow.levelAnimator.cancel();
                                        Scene.timeBar.level = 0.0f;
                                        Scene.timeBar.update();

                                        Scene.timeBarShadow.level = 0.0f;
                                        Scene.timeBarShadow.update();
                                    }
                                });
                            }
                        }, 400);

                    }
                });
            }
        }, delayAcc);

        // Slide the overlay out
        Game.handler.post(new Runnable() {
            @Override
            public void run() {
                if (Scene.overlay.positionAnimator.isRunning()) Scene.overlay.positionAnimator.cancel();
                // Posted without a timer, so the overlay starts leaving right away. It moves from
                // its current y to centerY + 0.82, the mirror of the entry target centerY - 0.82.
                Scene.overlay.positionAnimator.setFloatValues(Scene.overlay.y, Scene.overlay.centerY + 0.82f);
                Scene.overlay.positionAnimator.setDuration(1100);
                Scene.overlay.positionAnimator.setStartDelay(0);
                Scene.overlay.positionAnimator.setInterpolator(new AccelerateInterpolator(3));
                Scene.overlay.positionAnimator.start();
            }
        });

        holdFor(900L);

        // Release the lock
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // busy is cleared before the notify, in the same task. Object.notify wakes at most
                // one thread waiting on continueLock and must be called while holding that
                // monitor, which the synchronized block provides.
                Game.busy = false;

                // Wake the thread waiting on the continue lock
                synchronized(Game.continueLock) {
                    Game.continueLock.notify();
                }

                Game.continueRunning = false;
            }
        }, 700);

        // Make the overlay transparent
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 1100 ms matches the overlay slide's duration, so the overlay turns transparent
                // as that slide ends.
                Scene.overlay.color.rgba[3] = 0.0f;
            }
        }, 1100);
    }

    /**
     * Sets Game.gameOver, spends one of Game.roundsLeft and clears everything except the last
     * label, which moves to y 0.63 over 1050 ms. Unlike hideBoard, it does not clear Game.busy,
     * notify continueLock or zero the overlay alpha, and the overlay stops at centerY + 0.48.
     * Needs a non-empty unitLabels, because the last entry is read by index size - 1.
     */
    public void finishSequence() {
        Game.gameOver = true;

        // Lock both buttons
        Scene.endButton.locked = true;
        Scene.continueButton.locked = true;

        // Move all labels but the last out, one every 70 ms
        int delayAcc = 0 + Scene.unitLabels.size() * 70;
        // The loop stops one short of the end, leaving the last label to the separate task below.
        // With three labels, indices 0 and 1 leave at 0 and 70 ms.
        for(int i = 0; i < Scene.unitLabels.size() - 1; i++) {
            final AnimatedLabel label = Scene.unitLabels.get(i);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    label.color.animateTo(0, 400, Game.colors.faded[0]);

                    Game.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (label.positionAnimator.isRunning()) label.positionAnimator.cancel();
                            label.positionAnimator.setFloatValues(label.y, label.baseY + 0.21f);
                            label.positionAnimator.setDuration(400);
                            label.positionAnimator.setStartDelay(0);
                            label.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                            label.positionAnimator.start();
                        }
                    });

                    // Hide the label once its animation is over
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            label.alpha = 0.0f;
                        }
                    }, 400);
                }
            }, 0 + (i * 70));

        }

        // The last label moves to a fixed position instead
        final AnimatedLabel label = Scene.unitLabels.get(Scene.unitLabels.size() - 1);
        // Scheduled at (n - 1) * 70 ms, the slot the loop would have given it (140 ms for three
        // labels). The label keeps its colour and alpha and goes to the fixed y 0.63 instead of
        // the 0.21 exit offset.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (label.positionAnimator.isRunning()) label.positionAnimator.cancel();
                        label.positionAnimator.setFloatValues(label.y, 0.63f);
                        label.positionAnimator.setDuration(1050);
                        label.positionAnimator.setStartDelay(0);
                        label.positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        label.positionAnimator.start();
                    }
                });
            }
        }, ((Scene.unitLabels.size() - 1) * 70) + 0);

        // Move the countdown and time bars out after the labels
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs at n * 70 ms, 210 ms for three labels. The round count is decremented and
                // clamped at 0 on the timer thread, and Game.refreshRounds is called before the
                // bars are animated on the handler.
                Game.roundsLeft--;
                if(Game.roundsLeft < 0) Game.roundsLeft = 0;

                Game.refreshRounds();

                Game.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Scene.timeBar.positionAnimator.isRunning()) Scene.timeBar.positionAnimator.cancel();
                        if (Scene.timeBarShadow.positionAnimator.isRunning()) Scene.timeBarShadow.positionAnimator.cancel();

                        // This exit is faster than hideBoard's: 150 ms for colours and slides
                        // instead of 400, and the countdown label's colour fades too.
                        Scene.countdownLabel.color.animateTo(0, 150, Game.colors.faded[0]);

                        Scene.timeBar.color.animateTo(0, 150, Game.colors.faded[0]);
                        Scene.timeBarShadow.color.animateTo(0, 150, Game.colors.faded[0]);

                        Scene.timeBar.positionAnimator.setFloatValues(Scene.timeBar.y, Scene.timeBar.restY + 0.4f);
                        Scene.timeBar.positionAnimator.setDuration(150);
                        Scene.timeBar.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                        Scene.timeBar.positionAnimator.setStartDelay(0);
                        Scene.timeBar.positionAnimator.start();

                        Scene.timeBarShadow.positionAnimator.setFloatValues(Scene.timeBarShadow.y, Scene.timeBarShadow.restY + 0.4f);
                        Scene.timeBarShadow.positionAnimator.setDuration(150);
                        Scene.timeBarShadow.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                        Scene.timeBarShadow.positionAnimator.setStartDelay(0);
                        Scene.timeBarShadow.positionAnimator.start();

                        // Hide the countdown and reset the bar levels once they are gone
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Game.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Scene.timeBarShadow.levelAnimator.isRunning()) Scene.timeBarShadow.levelAnimator.cancel();
                                        // Unlike hideBoard's reset, this one also hides the
                                        // countdown label, about 150 ms after the bars start
                                        // leaving.
                                        Scene.countdownLabel.alpha = 0.0f;
                                        Scene.timeBar.level = 0.0f;
                                        Scene.timeBar.update();

                                        Scene.timeBarShadow.level = 0.0f;
                                        Scene.timeBarShadow.update();
                                    }
                                });
                            }
                        }, 150);

                    }
                });
            }
        }, delayAcc);

        // Slide the overlay partly out
        Game.handler.post(new Runnable() {
            @Override
            public void run() {
                if (Scene.overlay.positionAnimator.isRunning()) Scene.overlay.positionAnimator.cancel();
                // The overlay moves only to centerY + 0.48, over 1400 ms with ease in and out,
                // rather than the full 0.82 of the other exits. playDelayedOutro later takes it
                // from its y to centerY + 0.82.
                Scene.overlay.positionAnimator.setFloatValues(Scene.overlay.y, Scene.overlay.centerY + 0.48f);
                Scene.overlay.positionAnimator.setDuration(1400);
                Scene.overlay.positionAnimator.setStartDelay(0);
                Scene.overlay.positionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                Scene.overlay.positionAnimator.start();
            }
        });
    }

    /**
     * After delay ms, the last label slides 0.21 further from its current y and is hidden 400 ms
     * later. The overlay leaves over 400 ms after the same delay, and the lock is released at
     * delay + 300 ms. For delay 1000: the slide runs from 1000 to 1400 ms, the release comes at
     * 1300 and the overlay turns transparent at 1400. delay must not be negative, since
     * Timer.schedule throws IllegalArgumentException for a negative delay, and unitLabels must not
     * be empty.
     */
    public void playDelayedOutro(final long delay) {

        // Move the last label out
        final AnimatedLabel label = Scene.unitLabels.get(Scene.unitLabels.size() - 1);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                label.color.animateTo(0, 400, Game.colors.faded[0]);

                Game.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (label.positionAnimator.isRunning()) label.positionAnimator.cancel();
                        // The target is relative to the label's current y, not baseY, so the label
                        // continues from wherever finishSequence's move to 0.63 left it.
                        label.positionAnimator.setFloatValues(label.y, label.y + 0.21f);
                        label.positionAnimator.setDuration(400);
                        label.positionAnimator.setStartDelay(0);
                        label.positionAnimator.setInterpolator(new AccelerateInterpolator(1));
                        label.positionAnimator.start();
                    }
                });

                // Hide the label once its animation is over
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        label.alpha = 0.0f;
                    }
                }, 400);
            }
        }, 0 + delay);

        // Slide the overlay out
        Game.handler.post(new Runnable() {
            @Override
            public void run() {
                if (Scene.overlay.positionAnimator.isRunning()) Scene.overlay.positionAnimator.cancel();

                Scene.overlay.positionAnimator.setFloatValues(Scene.overlay.y, Scene.overlay.centerY + 0.82f);
                Scene.overlay.positionAnimator.setDuration(400);
                // The animator starts now but waits delay ms by itself, so its slide begins about
                // when the label's timer task runs.
                Scene.overlay.positionAnimator.setStartDelay(delay + 0);
                Scene.overlay.positionAnimator.setInterpolator(new AccelerateInterpolator(2.0f));
                Scene.overlay.positionAnimator.start();
            }
        });

        holdFor(delay + 300);

        // Release the lock
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Released at delay + 300 ms, 100 ms before the overlay slide ends, with the same
                // busy, notify and continueRunning steps as hideBoard.
                Game.busy = false;

                // Wake the thread waiting on the continue lock
                synchronized(Game.continueLock) {
                    Game.continueLock.notify();
                }

                Game.continueRunning = false;
            }
        }, delay + 300);

        // Make the overlay transparent
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // delay + 400 ms is when the 400 ms overlay slide, which starts after delay, ends.
                Scene.overlay.color.rgba[3] = 0.0f;
            }
        }, 400 + delay);
    }
}
