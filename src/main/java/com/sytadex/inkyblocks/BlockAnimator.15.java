package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the scripted block-and-circle sequences for the wave (stage 2), burst (stage 3) and
 * finale. Every scene change is posted to GameView.uiHandler, because the Timer fires on its own
 * background thread and ValueAnimators must be started on a looper thread.
 */
public class BlockAnimator {

    public float timeScale;
    public float velocity;
    public float rotation;
    public float currentScaleX;
    public Random random = new Random();
    /**
     * One Timer backs every repeatWave and repeatBurst step, so their tasks run one after another
     * on a single background thread. A slow task delays every task queued behind it.
     */
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();
    public final float bounceLimit;
    public final float endX;
    public final float baseScale;
    public final float baseRotation;
    public float amplitude;
    public float posX;
    public float posY;
    public float alpha;
    public float alphaB;
    public float alphaLevel;
    public float alpha2;
    public float baseX;
    public float baseY;
    public float startY;
    public float endY;
    public boolean paused;
    public float bPhase;
    public final float baseOffset;
    public final float arcRadius2;
    public final float amplitudeBase;
    public ValueAnimator mainAnimator;

    /**
     * Resets the circle and block, then drops the block in from above while waiting out delay. The
     * wave loop starts 500 ms after that delay, so it begins while the 1800 ms fall is still
     * easing in.
     */
    public void startWave(long delay) {

        GameView.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // cancel animators if they are still running
                if (Scene.block.posYAnimator.isRunning()) Scene.block.posYAnimator.cancel();

                // reset the circle and the block
                Scene.circle.radius1 = 0;
                Scene.circle.radius2 = 0;
                Scene.circle.posX1 = 0.55f;
                Scene.circle.posY1 = -1.1f;
                Scene.circle.restoreRotation();
                Scene.block.posX1 = 0.55f;
                // Starts the block above the board by a distance scaled to the board geometry. It
                // must equal the first value passed to posYAnimator below, or the first frame
                // jumps.
                Scene.block.posY1 = Constants.boardGeometry.x * -1.2f;
                Scene.block.rotation1 = 4.3f;
                Scene.block.restoreRotation();

                // move the block in from above
                Scene.block.posYAnimator.setFloatValues(Constants.boardGeometry.x * -1.2f, -1.1f);
                Scene.block.posYAnimator.setDuration(1800);
                Scene.block.posYAnimator.setStartDelay(delay);
                // A factor of 8 gives a very steep ease-out, so the block covers most of the
                // distance early and then creeps into -1.1.
                Scene.block.posYAnimator.setInterpolator(new DecelerateInterpolator(8));
                Scene.block.posYAnimator.start();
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
                if (GameView.stage == 2) {

                    GameView.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // cancel animators if they are still running
                            if (Scene.block.rotationAnimator.isRunning()) Scene.block.rotationAnimator.cancel();

                            Scene.circle.radius2 = 0;
                            Scene.circle.radius1 = 0;
                            Scene.circle.restoreRotation();

                            // 4.3 to 4 and back to 4.3 makes a rock that ends where it started, so
                            // repeated passes never drift the rotation.
                            Scene.block.rotationAnimator.setFloatValues(4.3f, 4, 4.3f);
                            Scene.block.rotationAnimator.setDuration(1000);
                            Scene.block.rotationAnimator.setStartDelay(0);
                            Scene.block.rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            Scene.block.rotationAnimator.start();

                            playTone(500);

                            // Checked again because stage may have changed between scheduling and
                            // running on the UI thread. Skipping here still leaves the rotation
                            // and tone of this pass running.
                            if (GameView.stage == 2) {

                                // grow both radii of the circle
                                if (Scene.circle.radius2Animator.isRunning()) Scene.circle.radius2Animator.cancel();
                                if (Scene.circle.radius1Animator.isRunning()) Scene.circle.radius1Animator.cancel();
                                Scene.circle.radius2Animator.setFloatValues(0, 0.25f);
                                Scene.circle.radius2Animator.setDuration(3000);
                                // radius2 starts 170 ms before radius1 and runs 300 ms longer. The
                                // two rings therefore separate visibly, then both meet at 0.25.
                                Scene.circle.radius2Animator.setStartDelay(400);
                                Scene.circle.radius2Animator.setInterpolator(new DecelerateInterpolator(8));
                                Scene.circle.radius2Animator.start();
                                Scene.circle.radius1Animator.setFloatValues(0, 0.25f);
                                Scene.circle.radius1Animator.setDuration(2700);
                                Scene.circle.radius1Animator.setStartDelay(570);
                                Scene.circle.radius1Animator.setInterpolator(new DecelerateInterpolator(8));
                                Scene.circle.radius1Animator.start();
                            }
                        }
                    });

                    // These stop calls run on the timer thread rather than through uiHandler, so
                    // whatever the emitters do in stop must tolerate that thread.
                    Scene.introEmitter1.stop(500);
                    Scene.introEmitter2.stop(500);
                    Scene.windEmitter1.stop(500);
                    Scene.windEmitter2.stop(500);

                    // 1500 ms per pass is shorter than the 3000 ms radius2 grow. Each pass cancels
                    // the unfinished ring and restarts it from 0, so the rings pulse instead of
                    // settling.
                    if (GameView.stage == 2) repeatWave(1500);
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

        GameView.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // cancel animators if they are still running
                if (Scene.block.posYAnimator.isRunning()) Scene.block.posYAnimator.cancel();
                if (Scene.block.posXAnimator.isRunning()) Scene.block.posXAnimator.cancel();
                if (Scene.block.rotationAnimator.isRunning()) Scene.block.rotationAnimator.cancel();
                if (Scene.circle.radius2Animator.isRunning()) Scene.circle.radius2Animator.cancel();
                if (Scene.circle.radius1Animator.isRunning()) Scene.circle.radius1Animator.cancel();

                // reset the circle and the block
                Scene.circle.radius1 = 0;
                Scene.circle.radius2 = 0;
                Scene.circle.posX1 = 0.55f;
                Scene.circle.posY1 = -1.1f;
                Scene.circle.restoreRotation();
                Scene.block.posX1 = 0.55f;
                Scene.block.posY1 = Constants.boardGeometry.x * -1.2f;
                Scene.block.rotation1 = 4.5f;
                Scene.block.restoreRotation();

                // move the block in from above
                Scene.block.posYAnimator.setFloatValues(Constants.boardGeometry.x * -1.2f, -1.1f);
                Scene.block.posYAnimator.setDuration(1800);
                Scene.block.posYAnimator.setStartDelay(delay);
                Scene.block.posYAnimator.setInterpolator(new DecelerateInterpolator(8));
                Scene.block.posYAnimator.start();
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

                GameView.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (GameView.stage == 3) {

                            // cancel animators if they are still running
                            if (Scene.block.rotationAnimator.isRunning()) Scene.block.rotationAnimator.cancel();
                            if (Scene.block.posXAnimator.isRunning()) Scene.block.posXAnimator.cancel();
                            if (Scene.block.posYAnimator.isRunning()) Scene.block.posYAnimator.cancel();
                            if (Scene.circle.radius2Animator.isRunning()) Scene.circle.radius2Animator.cancel();
                            if (Scene.circle.radius1Animator.isRunning()) Scene.circle.radius1Animator.cancel();
                            if (Scene.circle.posYAnimator.isRunning()) Scene.circle.posYAnimator.cancel();

                            // The circle and block are forced back to their rest pose each cycle,
                            // so the lift below always starts from -1.1 and not from wherever the
                            // last cycle was cut off.
                            Scene.circle.radius2 = 0;
                            Scene.circle.radius1 = 0;
                            Scene.circle.posX1 = 0.55f;
                            Scene.circle.posY1 = -1.1f;
                            Scene.circle.restoreRotation();

                            Scene.block.rotation1 = 4.5f;
                            Scene.block.posX1 = 0.55f;
                            Scene.block.posY1 = -1.1f;
                            Scene.block.restoreRotation();

                            Scene.block.rotationAnimator.setFloatValues(4.5f, 4f);
                            Scene.block.rotationAnimator.setDuration(2000);
                            // Here the delay is applied on the animators, not the Timer, so the
                            // initial call's delay is spent twice. Example: runBurst(d) queues
                            // this task at d + 500 ms, and then the animation waits another d +
                            // 500 ms.
                            Scene.block.rotationAnimator.setStartDelay(delay);
                            Scene.block.rotationAnimator.setInterpolator(new DecelerateInterpolator(8));
                            Scene.block.rotationAnimator.start();

                            playTone(1000);

                            Scene.circle.radius2Animator.setFloatValues(0, 0.21f);
                            Scene.circle.radius2Animator.setDuration(2600);
                            // radius2 leads radius1 by 150 ms. With a delay below 100 this value
                            // goes negative, which the platform's ValueAnimator rejects.
                            Scene.circle.radius2Animator.setStartDelay(delay-100);
                            Scene.circle.radius2Animator.setInterpolator(new DecelerateInterpolator(8));
                            Scene.circle.radius2Animator.start();
                            Scene.circle.radius1Animator.setFloatValues(0, 0.185f);
                            Scene.circle.radius1Animator.setDuration(2600);
                            Scene.circle.radius1Animator.setStartDelay(delay + 50);
                            Scene.circle.radius1Animator.setInterpolator(new DecelerateInterpolator(8));
                            Scene.circle.radius1Animator.start();

                            // The lift is queued delay + 500 ms after the settle was scheduled.
                            // Its timing therefore depends on the same delay as the settle
                            // animators' start delays.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    GameView.uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (GameView.stage == 3) {

                                                // cancel animators if they are still running
                                                if (Scene.block.posYAnimator.isRunning()) Scene.block.posYAnimator.cancel();
                                                if (Scene.circle.posYAnimator.isRunning()) Scene.circle.posYAnimator.cancel();
                                                if (Scene.block.rotationAnimator.isRunning()) Scene.block.rotationAnimator.cancel();

                                                // Starting from the current posY1 rather than a
                                                // constant keeps the lift continuous if the settle
                                                // was cut short.
                                                Scene.block.posYAnimator.setFloatValues(Scene.block.posY1, Scene.block.posY1 - 0.5f);
                                                Scene.block.posYAnimator.setDuration(2000);
                                                Scene.block.posYAnimator.setStartDelay(0);
                                                Scene.block.posYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.block.posYAnimator.start();
                                                Scene.circle.posYAnimator.setFloatValues(Scene.circle.posY1, Scene.circle.posY1 - 0.5f);
                                                Scene.circle.posYAnimator.setDuration(2000);
                                                Scene.circle.posYAnimator.setStartDelay(0);
                                                Scene.circle.posYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.circle.posYAnimator.start();
                                                // play one of three sounds at random
                                                int wind = GameView.engine.random.nextInt(3) + 17;
                                                MainActivity.playSound(MainActivity.soundIds[wind], 0, 0.2f, 0.2f);
                                                Scene.block.rotationAnimator.setFloatValues(4, 4.5f);
                                                Scene.block.rotationAnimator.setDuration(1000);
                                                Scene.block.rotationAnimator.setStartDelay(200);
                                                Scene.block.rotationAnimator.setInterpolator(new DecelerateInterpolator(1));
                                                Scene.block.rotationAnimator.start();
                                                // start emitters
                                                Scene.sparkEmitter.emit(30, 3500, 0.2f, true);
                                                Scene.dustEmitter.emit(0, 3000, 0.25f, true);
                                                Scene.windEmitter1.emit(0, 3500, 0.2f, true);
                                                Scene.windEmitter2.emit(0, 3500, 0.2f, true);

                                                // The drop is queued only 500 ms into the 2000 ms
                                                // lift, so the lift is cancelled early. With the
                                                // steep ease-out, most of its 0.5 rise has already
                                                // happened by then.
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {

                                                        GameView.uiHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                if (GameView.stage == 3) {

                                                                    // cancel animators if they are still running
                                                                    if (Scene.block.posYAnimator.isRunning()) Scene.block.posYAnimator.cancel();
                                                                    if (Scene.circle.radius1Animator.isRunning()) Scene.circle.radius1Animator.cancel();

                                                                    // Returns the block to the -1.1 rest height in 900
                                                                    // ms, which matches the 900 ms delay before the next
                                                                    // cycle begins.
                                                                    Scene.block.posYAnimator.setFloatValues(Scene.block.posY1, -1.1f);
                                                                    Scene.block.posYAnimator.setDuration(900);
                                                                    Scene.block.posYAnimator.setStartDelay(0);
                                                                    Scene.block.posYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                                    Scene.block.posYAnimator.start();
                                                                    // Grows radius1 from its current value up to
                                                                    // radius2's 0.21, so both rings end equal and the
                                                                    // particle circle below lines up with them.
                                                                    Scene.circle.radius1Animator.setFloatValues(Scene.circle.radius1, 0.21f);
                                                                    Scene.circle.radius1Animator.setDuration(800);
                                                                    Scene.circle.radius1Animator.setStartDelay(0);
                                                                    Scene.circle.radius1Animator.setInterpolator(new DecelerateInterpolator(8));
                                                                    Scene.circle.radius1Animator.start();

                                                                    // new cycle
                                                                    if (GameView.stage == 3) repeatBurst(900);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, 500);

                                                // place the four particles on a circle of radius 0.21 around (0.55, -1.1) and move them up
                                                if (Scene.particles.get(0).yAnimator.isRunning()) Scene.particles.get(0).yAnimator.cancel();
                                                if (Scene.particles.get(0).endYAnimator.isRunning()) Scene.particles.get(0).endYAnimator.cancel();
                                                Scene.particles.get(0).startAlpha = 0;
                                                Scene.particles.get(0).centerX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(122)));
                                                Scene.particles.get(0).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(122)));
                                                Scene.particles.get(0).prevX = Scene.particles.get(0).centerX;
                                                // endY is taken one degree further around the ring
                                                // than startY. The two ends differ only slightly,
                                                // and the endYAnimator start delay makes the
                                                // particle stretch as it rises.
                                                Scene.particles.get(0).endY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(121)));
                                                Scene.particles.get(0).yAnimator.setFloatValues(Scene.particles.get(0).startY, Scene.particles.get(0).startY - 0.5f);
                                                Scene.particles.get(0).yAnimator.setDuration(2000);
                                                Scene.particles.get(0).yAnimator.setStartDelay(0);
                                                Scene.particles.get(0).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(0).yAnimator.start();
                                                Scene.particles.get(0).endYAnimator.setFloatValues(Scene.particles.get(0).endY, Scene.particles.get(0).endY - 0.5f);
                                                Scene.particles.get(0).endYAnimator.setDuration(2000);
                                                // Each particle's tail lags by a different amount
                                                // (300, 150, 230 and 200 ms), so the four streaks do
                                                // not move in lockstep.
                                                Scene.particles.get(0).endYAnimator.setStartDelay(300);
                                                Scene.particles.get(0).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(0).endYAnimator.start();
                                                // Alpha only peaks at 0.01 before returning to 0, so
                                                // the flash is almost invisible.
                                                Scene.particles.get(0).alphaAnimator.setFloatValues(Scene.particles.get(0).startAlpha, 0.01f, 0);
                                                Scene.particles.get(0).alphaAnimator.setDuration(600);
                                                Scene.particles.get(0).alphaAnimator.setStartDelay(0);
                                                Scene.particles.get(0).alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                Scene.particles.get(0).alphaAnimator.start();
                                                //two
                                                if (Scene.particles.get(1).yAnimator.isRunning()) Scene.particles.get(1).yAnimator.cancel();
                                                if (Scene.particles.get(1).endYAnimator.isRunning()) Scene.particles.get(1).endYAnimator.cancel();
                                                Scene.particles.get(1).startAlpha = 0;
                                                Scene.particles.get(1).centerX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(108)));
                                                Scene.particles.get(1).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(108)));
                                                Scene.particles.get(1).prevX = Scene.particles.get(1).centerX;
                                                Scene.particles.get(1).endY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(107)));
                                                Scene.particles.get(1).yAnimator.setFloatValues(Scene.particles.get(1).startY, Scene.particles.get(1).startY - 0.5f);
                                                Scene.particles.get(1).yAnimator.setDuration(2000);
                                                Scene.particles.get(1).yAnimator.setStartDelay(0);
                                                Scene.particles.get(1).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(1).yAnimator.start();
                                                Scene.particles.get(1).endYAnimator.setFloatValues(Scene.particles.get(1).endY, Scene.particles.get(1).endY - 0.5f);
                                                Scene.particles.get(1).endYAnimator.setDuration(2000);
                                                Scene.particles.get(1).endYAnimator.setStartDelay(150);
                                                Scene.particles.get(1).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(1).endYAnimator.start();
                                                Scene.particles.get(1).alphaAnimator.setFloatValues(Scene.particles.get(1).startAlpha, 0.01f, 0);
                                                Scene.particles.get(1).alphaAnimator.setDuration(600);
                                                Scene.particles.get(1).alphaAnimator.setStartDelay(0);
                                                Scene.particles.get(1).alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                Scene.particles.get(1).alphaAnimator.start();
                                                //three
                                                if (Scene.particles.get(2).yAnimator.isRunning()) Scene.particles.get(2).yAnimator.cancel();
                                                if (Scene.particles.get(2).endYAnimator.isRunning()) Scene.particles.get(2).endYAnimator.cancel();
                                                Scene.particles.get(2).startAlpha = 0;
                                                Scene.particles.get(2).centerX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(63)));
                                                Scene.particles.get(2).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(63)));
                                                Scene.particles.get(2).prevX = Scene.particles.get(2).centerX;
                                                Scene.particles.get(2).endY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(64)));
                                                Scene.particles.get(2).yAnimator.setFloatValues(Scene.particles.get(2).startY, Scene.particles.get(2).startY - 0.5f);
                                                Scene.particles.get(2).yAnimator.setDuration(2000);
                                                Scene.particles.get(2).yAnimator.setStartDelay(0);
                                                Scene.particles.get(2).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(2).yAnimator.start();
                                                Scene.particles.get(2).endYAnimator.setFloatValues(Scene.particles.get(2).endY, Scene.particles.get(2).endY - 0.5f);
                                                Scene.particles.get(2).endYAnimator.setDuration(2000);
                                                Scene.particles.get(2).endYAnimator.setStartDelay(230);
                                                Scene.particles.get(2).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(2).endYAnimator.start();
                                                Scene.particles.get(2).alphaAnimator.setFloatValues(Scene.particles.get(2).startAlpha, 0.01f, 0);
                                                Scene.particles.get(2).alphaAnimator.setDuration(600);
                                                Scene.particles.get(2).alphaAnimator.setStartDelay(0);
                                                Scene.particles.get(2).alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                Scene.particles.get(2).alphaAnimator.start();
                                                // four
                                                if (Scene.particles.get(3).yAnimator.isRunning()) Scene.particles.get(3).yAnimator.cancel();
                                                if (Scene.particles.get(3).endYAnimator.isRunning()) Scene.particles.get(3).endYAnimator.cancel();
                                                Scene.particles.get(3).startAlpha = 0;
                                                Scene.particles.get(3).centerX = (float)(0.55f + 0.21f * Math.cos(Math.toRadians(35)));
                                                Scene.particles.get(3).startY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(35)));
                                                Scene.particles.get(3).prevX = Scene.particles.get(3).centerX;
                                                Scene.particles.get(3).endY = (float)(-1.1f + 0.21f * Math.sin(Math.toRadians(36)));
                                                Scene.particles.get(3).yAnimator.setFloatValues(Scene.particles.get(3).startY, Scene.particles.get(3).startY - 0.5f);
                                                Scene.particles.get(3).yAnimator.setDuration(2000);
                                                Scene.particles.get(3).yAnimator.setStartDelay(0);
                                                Scene.particles.get(3).yAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(3).yAnimator.start();
                                                Scene.particles.get(3).endYAnimator.setFloatValues(Scene.particles.get(3).endY, Scene.particles.get(3).endY - 0.5f);
                                                Scene.particles.get(3).endYAnimator.setDuration(2000);
                                                Scene.particles.get(3).endYAnimator.setStartDelay(200);
                                                Scene.particles.get(3).endYAnimator.setInterpolator(new DecelerateInterpolator(8));
                                                Scene.particles.get(3).endYAnimator.start();
                                                Scene.particles.get(3).alphaAnimator.setFloatValues(Scene.particles.get(3).startAlpha, 0.01f, 0);
                                                Scene.particles.get(3).alphaAnimator.setDuration(600);
                                                Scene.particles.get(3).alphaAnimator.setStartDelay(0);
                                                Scene.particles.get(3).alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                Scene.particles.get(3).alphaAnimator.start();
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

        GameView.uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // cancel animators if they are still running
                if (Scene.block.posYAnimator.isRunning()) Scene.block.posYAnimator.cancel();
                if (Scene.block.posXAnimator.isRunning()) Scene.block.posXAnimator.cancel();
                if (Scene.block.rotationAnimator.isRunning()) Scene.block.rotationAnimator.cancel();
                if (Scene.circle.radius2Animator.isRunning()) Scene.circle.radius2Animator.cancel();
                if (Scene.circle.radius1Animator.isRunning()) Scene.circle.radius1Animator.cancel();

                // reset the circle and the block
                Scene.circle.radius1 = 0;
                Scene.circle.radius2 = 0;
                Scene.circle.posX1 = 0.55f;
                Scene.circle.posY1 = -1.6f;
                Scene.circle.restoreRotation();
                Scene.block.posX1 = 0.55f;
                Scene.block.posY1 = Constants.boardGeometry.x * -1.2f;
                Scene.block.rotation1 = 4.5f;
                Scene.block.restoreRotation();

                // move the block in from above
                Scene.block.posYAnimator.setFloatValues(Constants.boardGeometry.x * -1.2f, -1.6f);
                Scene.block.posYAnimator.setDuration(1800);
                Scene.block.posYAnimator.setStartDelay(delay);
                Scene.block.posYAnimator.setInterpolator(new DecelerateInterpolator(8));
                Scene.block.posYAnimator.start();
                // The follow-on sequence is queued 500 ms after the fall's start delay, as in the
                // other stages.
                scheduleIntro(delay + 500);
            }
        });
    }
}
