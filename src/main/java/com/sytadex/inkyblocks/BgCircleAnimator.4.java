package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.AnimatedLabel;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the tutorial's scripted animations: the looping intro pulse and the per-stage hint, label
 * and timer sequences. Work starts on Timer threads, and animator changes are posted to
 * Game.UiHandler so they run where the animators live.
 */
public class BgCircleAnimator {
    public float baseX;
    public float baseY;
    public float posX;
    public float posY;
    public Random random = new Random();
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();
    public final float baseOffset;
    public final float baseScale;
    public final float baseRotation;
    public final float bounceLimit;
    public final float arcRadius;
    public float lastX;
    public float lastY;
    public float velocity;
    public float rotation;
    public float timeScale;
    public float bPhase;
    public float alpha;
    public float alpha2;
    public float alphaB;
    public float alphaLevel;
    public float currentScaleX;
    public boolean ready;
    public boolean fading;
    public boolean paused;
    public boolean paused2;
    public float currentScaleY;
    public final float arcRadius2;
    public final float amplitudeBase;
    public final float endX;
    public int stepIndex;
    public int stepCount;
    public ValueAnimator mainAnimator;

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
                        if (Game.Sound.countStep5 > 0) {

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

                            // playTone(1000) is not defined in this class.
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
                                    Game.UiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The counter is checked again because this post can
                                            // run after the tutorial has moved on.
                                            if (Game.Sound.countStep5 > 0) {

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
                                                GameRenderer.hint8Line2.pulse(30, 3000, 0.1f, true);
                                                GameRenderer.hint8Line1.pulse(0, 3500, 0.13f, true);
                                                GameRenderer.countLabel.pulse(0, 3500, 0.1f, true);
                                                GameRenderer.countLabelShadow.pulse(0, 3500, 0.1f, true);

                                                // The closing step runs 500 ms after the drop
                                                // started. The cursor heads back to y = -1.6 and the
                                                // ring's inner radius closes to 0.21.
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Game.UiHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (Game.Sound.countStep5 > 0) {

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
                                                                    if (Game.Sound.countStep5 > 0) scheduleIntro(900);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }, 500);

                                                // Four particles, indices 0 to 3, are placed on the
                                                // ring's edge. GameRenderer.particles must hold at
                                                // least four entries, or get throws.
                                                if (GameRenderer.particles.get(0).alpha.isRunning()) GameRenderer.particles.get(0).alpha.cancel();
                                                if (GameRenderer.particles.get(0).needsRedraw.isRunning()) GameRenderer.particles.get(0).needsRedraw.cancel();

                                                GameRenderer.particles.get(0).fadeTwo = 0.0f;
                                                // widthOne and widthTwo hold an x and y on the
                                                // circle of radius 0.21 around (0.55, -1.6) at 302
                                                // degrees. For example, x = 0.55 + 0.21 * cos(302°)
                                                // ≈ 0.55 + 0.21 * 0.530 ≈ 0.661.
                                                GameRenderer.particles.get(0).widthOne = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(302.0)));
                                                GameRenderer.particles.get(0).widthTwo = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(302.0)));

                                                GameRenderer.particles.get(0).scaleStart = GameRenderer.particles.get(0).widthOne;
                                                // scaleEnd uses the sine of an angle one degree off
                                                // (301 degrees), so it is a y value close to
                                                // widthTwo.
                                                GameRenderer.particles.get(0).scaleEnd = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(301.0)));

                                                // The alpha animator is fed the particle's y and
                                                // drops it by 0.5, matching the cursor and ring
                                                // slide above.
                                                GameRenderer.particles.get(0).alpha.setFloatValues(GameRenderer.particles.get(0).widthTwo, GameRenderer.particles.get(0).widthTwo + 0.5f);
                                                GameRenderer.particles.get(0).alpha.setDuration(2000);
                                                GameRenderer.particles.get(0).alpha.setStartDelay(0);
                                                GameRenderer.particles.get(0).alpha.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(0).alpha.start();

                                                // The staggered start delays (300, 150, 230 and 200
                                                // ms across the four particles) keep the particles
                                                // from moving in lockstep.
                                                GameRenderer.particles.get(0).needsRedraw.setFloatValues(GameRenderer.particles.get(0).scaleEnd, GameRenderer.particles.get(0).scaleEnd + 0.5f);
                                                GameRenderer.particles.get(0).needsRedraw.setDuration(2000);
                                                GameRenderer.particles.get(0).needsRedraw.setStartDelay(300);
                                                GameRenderer.particles.get(0).needsRedraw.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(0).needsRedraw.start();

                                                // spawnCount runs 0 → 0.01 → 0 over 600 ms as a
                                                // brief blip that starts from fadeTwo, which was
                                                // just reset to 0.
                                                GameRenderer.particles.get(0).spawnCount.setFloatValues(GameRenderer.particles.get(0).fadeTwo, 0.01f, 0.0f);
                                                GameRenderer.particles.get(0).spawnCount.setDuration(600);
                                                GameRenderer.particles.get(0).spawnCount.setStartDelay(0);
                                                GameRenderer.particles.get(0).spawnCount.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.particles.get(0).spawnCount.start();

                                                if (GameRenderer.particles.get(1).alpha.isRunning()) GameRenderer.particles.get(1).alpha.cancel();
                                                if (GameRenderer.particles.get(1).needsRedraw.isRunning()) GameRenderer.particles.get(1).needsRedraw.cancel();

                                                GameRenderer.particles.get(1).fadeTwo = 0.0f;
                                                // This is the second particle, at 288 degrees, with
                                                // its partner y taken at 287.
                                                GameRenderer.particles.get(1).widthOne = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(288.0)));
                                                GameRenderer.particles.get(1).widthTwo = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(288.0)));

                                                GameRenderer.particles.get(1).scaleStart = GameRenderer.particles.get(1).widthOne;
                                                GameRenderer.particles.get(1).scaleEnd = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(287.0)));

                                                GameRenderer.particles.get(1).alpha.setFloatValues(GameRenderer.particles.get(1).widthTwo, GameRenderer.particles.get(1).widthTwo + 0.5f);
                                                GameRenderer.particles.get(1).alpha.setDuration(2000);
                                                GameRenderer.particles.get(1).alpha.setStartDelay(0);
                                                GameRenderer.particles.get(1).alpha.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(1).alpha.start();

                                                GameRenderer.particles.get(1).needsRedraw.setFloatValues(GameRenderer.particles.get(1).scaleEnd, GameRenderer.particles.get(1).scaleEnd + 0.5f);
                                                GameRenderer.particles.get(1).needsRedraw.setDuration(2000);
                                                GameRenderer.particles.get(1).needsRedraw.setStartDelay(150);
                                                GameRenderer.particles.get(1).needsRedraw.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(1).needsRedraw.start();

                                                GameRenderer.particles.get(1).spawnCount.setFloatValues(GameRenderer.particles.get(1).fadeTwo, 0.01f, 0.0f);
                                                GameRenderer.particles.get(1).spawnCount.setDuration(600);
                                                GameRenderer.particles.get(1).spawnCount.setStartDelay(0);
                                                GameRenderer.particles.get(1).spawnCount.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.particles.get(1).spawnCount.start();

                                                if (GameRenderer.particles.get(2).alpha.isRunning()) GameRenderer.particles.get(2).alpha.cancel();
                                                if (GameRenderer.particles.get(2).needsRedraw.isRunning()) GameRenderer.particles.get(2).needsRedraw.cancel();

                                                GameRenderer.particles.get(2).fadeTwo = 0.0f;
                                                // This is the third particle, at 243 degrees, with
                                                // its partner y taken at 244.
                                                GameRenderer.particles.get(2).widthOne = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(243.0)));
                                                GameRenderer.particles.get(2).widthTwo = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(243.0)));

                                                GameRenderer.particles.get(2).scaleStart = GameRenderer.particles.get(2).widthOne;
                                                GameRenderer.particles.get(2).scaleEnd = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(244.0)));

                                                GameRenderer.particles.get(2).alpha.setFloatValues(GameRenderer.particles.get(2).widthTwo, GameRenderer.particles.get(2).widthTwo + 0.5f);
                                                GameRenderer.particles.get(2).alpha.setDuration(2000);
                                                GameRenderer.particles.get(2).alpha.setStartDelay(0);
                                                GameRenderer.particles.get(2).alpha.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(2).alpha.start();

                                                GameRenderer.particles.get(2).needsRedraw.setFloatValues(GameRenderer.particles.get(2).scaleEnd, GameRenderer.particles.get(2).scaleEnd + 0.5f);
                                                GameRenderer.particles.get(2).needsRedraw.setDuration(2000);
                                                GameRenderer.particles.get(2).needsRedraw.setStartDelay(230);
                                                GameRenderer.particles.get(2).needsRedraw.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(2).needsRedraw.start();

                                                GameRenderer.particles.get(2).spawnCount.setFloatValues(GameRenderer.particles.get(2).fadeTwo, 0.01f, 0.0f);
                                                GameRenderer.particles.get(2).spawnCount.setDuration(600);
                                                GameRenderer.particles.get(2).spawnCount.setStartDelay(0);
                                                GameRenderer.particles.get(2).spawnCount.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.particles.get(2).spawnCount.start();

                                                if (GameRenderer.particles.get(3).alpha.isRunning()) GameRenderer.particles.get(3).alpha.cancel();
                                                if (GameRenderer.particles.get(3).needsRedraw.isRunning()) GameRenderer.particles.get(3).needsRedraw.cancel();

                                                GameRenderer.particles.get(3).fadeTwo = 0.0f;
                                                // This is the fourth particle, at 215 degrees, with
                                                // its partner y taken at 216.
                                                GameRenderer.particles.get(3).widthOne = (float) (0.55f + 0.21f * Math.cos(Math.toRadians(215.0)));
                                                GameRenderer.particles.get(3).widthTwo = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(215.0)));

                                                GameRenderer.particles.get(3).scaleStart = GameRenderer.particles.get(3).widthOne;
                                                GameRenderer.particles.get(3).scaleEnd = (float) (-1.6f + 0.21f * Math.sin(Math.toRadians(216.0)));

                                                GameRenderer.particles.get(3).alpha.setFloatValues(GameRenderer.particles.get(3).widthTwo, GameRenderer.particles.get(3).widthTwo + 0.5f);
                                                GameRenderer.particles.get(3).alpha.setDuration(2000);
                                                GameRenderer.particles.get(3).alpha.setStartDelay(0);
                                                GameRenderer.particles.get(3).alpha.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(3).alpha.start();

                                                GameRenderer.particles.get(3).needsRedraw.setFloatValues(GameRenderer.particles.get(3).scaleEnd, GameRenderer.particles.get(3).scaleEnd + 0.5f);
                                                GameRenderer.particles.get(3).needsRedraw.setDuration(2000);
                                                GameRenderer.particles.get(3).needsRedraw.setStartDelay(200);
                                                GameRenderer.particles.get(3).needsRedraw.setInterpolator(new DecelerateInterpolator(8));
                                                GameRenderer.particles.get(3).needsRedraw.start();

                                                GameRenderer.particles.get(3).spawnCount.setFloatValues(GameRenderer.particles.get(3).fadeTwo, 0.01f, 0.0f);
                                                GameRenderer.particles.get(3).spawnCount.setDuration(600);
                                                GameRenderer.particles.get(3).spawnCount.setStartDelay(0);
                                                GameRenderer.particles.get(3).spawnCount.setInterpolator(new AccelerateDecelerateInterpolator());
                                                GameRenderer.particles.get(3).spawnCount.start();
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
                Game.UiHandler.post(runnable);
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
                Game.UiHandler.post(runnable);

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
                                Game.tutorialStep = 2;

                                startWave(1800);

                                // The count labels appear at 1900 ms and the counter is set by a
                                // task at the same 1900 ms. The visible label and its text are
                                // meant to line up.
                                GameRenderer.countLabel.show(1900, 2);
                                GameRenderer.countLabelShadow.show(1900, 2);

                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Game.Sound.countStep1 = 3;
                                        // countLabel.text is assigned from a Timer thread and not
                                        // posted to UiHandler.
                                        GameRenderer.countLabel.text = String.valueOf(Game.Sound.countStep1);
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

                        // The cursor's target y scales with Constants.BoardGeometry.x. The
                        // accelerate interpolator makes it leave slowly and then drop fast.
                        GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.2f  * Constants.BoardGeometry.x);
                        GameRenderer.cursor.yAnimator.setDuration( 1300);
                        GameRenderer.cursor.yAnimator.setStartDelay( 0);

                        GameRenderer.cursor.yAnimator.setInterpolator(new AccelerateInterpolator(8));
                        GameRenderer.cursor.yAnimator.start();
                    }
                };
                Game.UiHandler.post(runnable1);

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

                        // Each stage sets its own counter: countStep1 = 3, countStep3 = 2 and
                        // countStep4 = 1.
                        Game.Sound.countStep3 = 2;

                        GameRenderer.countLabel.text = String.valueOf(Game.Sound.countStep3);
                    }
                }, 2100);

                // startBurst fires at 2000 ms, 100 ms before the counter text update at 2100.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startBurst(0);
                    }
                }, 2000);

                break;
            case 4:

                final Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.cursor.yAnimator.isRunning()) GameRenderer.cursor.yAnimator.cancel();
                        if (GameRenderer.ring.innerRadiusAnimator.isRunning()) GameRenderer.ring.innerRadiusAnimator.cancel();

                        GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.2f * Constants.BoardGeometry.x);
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
                Game.UiHandler.post(runnable2);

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

                        Game.Sound.countStep4 = 1;

                        GameRenderer.countLabel.text = String.valueOf(Game.Sound.countStep4);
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
                                Game.Sound.countStep5 = 2;

                                GameRenderer.countLabel.text = String.valueOf(Game.Sound.countStep5);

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

                        GameRenderer.cursor.yAnimator.setFloatValues(GameRenderer.cursor.centerY, -1.2f * Constants.BoardGeometry.x);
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
                Game.UiHandler.post(runnable3);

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
                                        Game.tutorialCompleted = true;
                                        Game.onTutorialCompleted();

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

        Game.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The running animation is cancelled first so that setFloatValues and the start
                // delay apply to a fresh run.
                if (label.alphaAnimator.isRunning()) label.alphaAnimator.cancel();

                label.alphaAnimator.setFloatValues(label.initialOffsetX * 1.7f, label.initialOffsetX);
                label.alphaAnimator.setDuration(2500);
                label.alphaAnimator.setStartDelay(delay);

                label.alphaAnimator.setInterpolator(new DecelerateInterpolator(6));
                label.alphaAnimator.start();
            }
        });

    }

}
