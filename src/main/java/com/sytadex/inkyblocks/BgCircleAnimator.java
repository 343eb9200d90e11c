/*
 * Plays the game's staged screen animations by setting up and starting animators that live on
 * shared static Scene objects. Every animator change is posted through Game.uiHandler, so it runs
 * on that handler's thread whatever thread calls in. The intro sequence also blocks its caller on
 * Game.gameLock and then uses Game.engine.timer to stagger the work for each ring and each tile,
 * with each timer task handing off to the handler again. Animators are reused, so each block sets
 * values, duration, start delay and interpolator again before calling start, and no setting from
 * an earlier run carries over.
 */
package com.sytadex.inkyblocks;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.board.BoardGeometry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every animator it drives belongs to objects reached through Scene, and the intro sequence also
 * uses Game.uiHandler, Game.gameLock and Game.engine.timer.
 */
public class BgCircleAnimator
{
    public float baseX;
    public boolean ready;
    public boolean fading;
    public boolean paused2;
    /**
     * Each java.util.Timer starts its own background thread when it is constructed, so every
     * instance of this class holds two such threads from creation on.
     */
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();

    /**
     * Starts the scale, bounce and fade animators of the level, steps, badge and subtitle elements
     * in one posted batch, so they all begin on the same handler pass. The level label and value
     * finish at 600 ms and the rest at 700 ms. OvershootInterpolator with tension 1 carries each
     * value slightly past its target before it settles.
     */
    public void playPopOutAnimation()
    {
        // Posting keeps every animator call on the handler's thread, so this method can be called
        // from any thread.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Scene.levelLabel.scaleAnimator.setFloatValues(Scene.levelLabel.fromScale, Scene.levelLabel.toScale);
                Scene.levelLabel.scaleAnimator.setDuration(600);
                // The start delay is set to zero on purpose because these animators are shared and
                // reused; a delay left over from an earlier setup would otherwise hold this one
                // back.
                Scene.levelLabel.scaleAnimator.setStartDelay(0);
                Scene.levelLabel.scaleAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.levelLabel.scaleAnimator.start();

                Scene.levelValue.scaleAnimator.setFloatValues(Scene.levelValue.fromScale, Scene.levelValue.toScale);
                Scene.levelValue.scaleAnimator.setDuration(600);
                Scene.levelValue.scaleAnimator.setStartDelay(0);
                Scene.levelValue.scaleAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.levelValue.scaleAnimator.start();

                Scene.leftBadge.bounceAnimator.setFloatValues(Scene.leftBadge.bounceFrom, Scene.leftBadge.bounceTo);
                Scene.leftBadge.bounceAnimator.setDuration(700);
                Scene.leftBadge.bounceAnimator.setStartDelay(0);
                Scene.leftBadge.bounceAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftBadge.bounceAnimator.start();

                Scene.rightBadge.bounceAnimator.setFloatValues(Scene.rightBadge.bounceFrom, Scene.rightBadge.bounceTo);
                Scene.rightBadge.bounceAnimator.setDuration(700);
                Scene.rightBadge.bounceAnimator.setStartDelay(0);
                Scene.rightBadge.bounceAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.rightBadge.bounceAnimator.start();

                Scene.stepsValue.scaleAnimator.setFloatValues(Scene.stepsValue.fromScale, Scene.stepsValue.toScale);
                Scene.stepsValue.scaleAnimator.setDuration(700);
                Scene.stepsValue.scaleAnimator.setStartDelay(0);
                Scene.stepsValue.scaleAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.stepsValue.scaleAnimator.start();

                Scene.leftLabel.scaleAnimator.setFloatValues(Scene.leftLabel.fromScale, Scene.leftLabel.toScale);
                Scene.leftLabel.scaleAnimator.setDuration(700);
                Scene.leftLabel.scaleAnimator.setStartDelay(0);
                Scene.leftLabel.scaleAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftLabel.scaleAnimator.start();

                Scene.stepsLabel.scaleAnimator.setFloatValues(Scene.stepsLabel.fromScale, Scene.stepsLabel.toScale);
                Scene.stepsLabel.scaleAnimator.setDuration(700);
                Scene.stepsLabel.scaleAnimator.setStartDelay(0);
                Scene.stepsLabel.scaleAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.stepsLabel.scaleAnimator.start();

                // The subtitle fades from its stored start value to the fixed 0.056f rather than
                // to a per-element target field. With the overshoot interpolator the value goes
                // briefly past 0.056f before it settles.
                Scene.subtitle.fadeAnimator.setFloatValues(Scene.subtitle.fadeFrom, 0.056f);
                Scene.subtitle.fadeAnimator.setDuration(700);
                Scene.subtitle.fadeAnimator.setStartDelay(0);
                Scene.subtitle.fadeAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.subtitle.fadeAnimator.start();
            }
        });
    }

    /**
     * Runs the HUD entrance in two waves. The level texts and badges start at once. The steps
     * texts, subtitle, and the sweep and shift animators of both panels start 250 ms later, so
     * with 700 ms durations the second wave ends at 950 ms.
     */
    public void playBounceAnimation()
    {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Scene.levelLabel.slideAnimator.setFloatValues(Scene.levelLabel.slideFrom, Scene.levelLabel.slideTo);
                Scene.levelLabel.slideAnimator.setDuration(700);
                Scene.levelLabel.slideAnimator.setStartDelay(0);
                Scene.levelLabel.slideAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.levelLabel.slideAnimator.start();

                Scene.levelValue.slideAnimator.setFloatValues(Scene.levelValue.slideFrom, Scene.levelValue.slideTo);
                Scene.levelValue.slideAnimator.setDuration(700);
                Scene.levelValue.slideAnimator.setStartDelay(0);
                Scene.levelValue.slideAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.levelValue.slideAnimator.start();

                // Runs alongside the level label's slide. AnticipateInterpolator with tension 1
                // first pulls the value slightly away from 0 and then heads to it, and it ends 100
                // ms before the 700 ms slide.
                Scene.levelLabel.anticipateAnimator.setFloatValues(Scene.levelLabel.anticipateFrom, 0);
                Scene.levelLabel.anticipateAnimator.setDuration(600);
                Scene.levelLabel.anticipateAnimator.setStartDelay(0);
                Scene.levelLabel.anticipateAnimator.setInterpolator(new AnticipateInterpolator(1f));
                Scene.levelLabel.anticipateAnimator.start();

                Scene.levelValue.anticipateAnimator.setFloatValues(Scene.levelValue.anticipateFrom, 0);
                Scene.levelValue.anticipateAnimator.setDuration(600);
                Scene.levelValue.anticipateAnimator.setStartDelay(0);
                Scene.levelValue.anticipateAnimator.setInterpolator(new AnticipateInterpolator(1f));
                Scene.levelValue.anticipateAnimator.start();

                Scene.leftBadge.moveAnimator.setFloatValues(Scene.leftBadge.moveFrom, Scene.leftBadge.moveTo);
                Scene.leftBadge.moveAnimator.setDuration(700);
                Scene.leftBadge.moveAnimator.setStartDelay(0);
                Scene.leftBadge.moveAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftBadge.moveAnimator.start();

                Scene.rightBadge.moveAnimator.setFloatValues(Scene.rightBadge.moveFrom, Scene.rightBadge.moveTo);
                Scene.rightBadge.moveAnimator.setDuration(700);
                Scene.rightBadge.moveAnimator.setStartDelay(0);
                Scene.rightBadge.moveAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.rightBadge.moveAnimator.start();

                Scene.stepsValue.slideAnimator.setFloatValues(Scene.stepsValue.slideFrom, Scene.stepsValue.slideTo);
                Scene.stepsValue.slideAnimator.setDuration(700);
                // This 250 ms delay opens the second wave, and every animator from here to the end
                // of the method uses it.
                Scene.stepsValue.slideAnimator.setStartDelay(250);
                Scene.stepsValue.slideAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.stepsValue.slideAnimator.start();

                Scene.leftLabel.slideAnimator.setFloatValues(Scene.leftLabel.slideFrom, Scene.leftLabel.slideTo);
                Scene.leftLabel.slideAnimator.setDuration(700);
                Scene.leftLabel.slideAnimator.setStartDelay(250);
                Scene.leftLabel.slideAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftLabel.slideAnimator.start();

                Scene.stepsLabel.slideAnimator.setFloatValues(Scene.stepsLabel.slideFrom, Scene.stepsLabel.slideTo);
                Scene.stepsLabel.slideAnimator.setDuration(700);
                Scene.stepsLabel.slideAnimator.setStartDelay(250);
                Scene.stepsLabel.slideAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.stepsLabel.slideAnimator.start();

                Scene.subtitle.slideAnimator.setFloatValues(Scene.subtitle.slideFrom, Scene.subtitle.slideTo);
                Scene.subtitle.slideAnimator.setDuration(700);
                Scene.subtitle.slideAnimator.setStartDelay(250);
                Scene.subtitle.slideAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.subtitle.slideAnimator.start();

                // Each panel has two sweep and two shift animators. The B animators use their own
                // From/To fields, and all four per panel start together.
                Scene.leftPanel.sweepAnimator.setFloatValues(Scene.leftPanel.sweepFrom, Scene.leftPanel.sweepTo);
                Scene.leftPanel.sweepAnimator.setDuration(700);
                Scene.leftPanel.sweepAnimator.setStartDelay(250);
                Scene.leftPanel.sweepAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftPanel.sweepAnimator.start();

                Scene.leftPanel.sweepAnimatorB.setFloatValues(Scene.leftPanel.sweepFromB, Scene.leftPanel.sweepToB);
                Scene.leftPanel.sweepAnimatorB.setDuration(700);
                Scene.leftPanel.sweepAnimatorB.setStartDelay(250);
                Scene.leftPanel.sweepAnimatorB.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftPanel.sweepAnimatorB.start();

                Scene.rightPanel.sweepAnimator.setFloatValues(Scene.rightPanel.sweepFrom, Scene.rightPanel.sweepTo);
                Scene.rightPanel.sweepAnimator.setDuration(700);
                Scene.rightPanel.sweepAnimator.setStartDelay(250);
                Scene.rightPanel.sweepAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.rightPanel.sweepAnimator.start();

                Scene.rightPanel.sweepAnimatorB.setFloatValues(Scene.rightPanel.sweepFromB, Scene.rightPanel.sweepToB);
                Scene.rightPanel.sweepAnimatorB.setDuration(700);
                Scene.rightPanel.sweepAnimatorB.setStartDelay(250);
                Scene.rightPanel.sweepAnimatorB.setInterpolator(new OvershootInterpolator(1f));
                Scene.rightPanel.sweepAnimatorB.start();

                Scene.leftPanel.shiftAnimator.setFloatValues(Scene.leftPanel.shiftFrom, Scene.leftPanel.shiftTo);
                Scene.leftPanel.shiftAnimator.setDuration(700);
                Scene.leftPanel.shiftAnimator.setStartDelay(250);
                Scene.leftPanel.shiftAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftPanel.shiftAnimator.start();

                Scene.leftPanel.shiftAnimatorB.setFloatValues(Scene.leftPanel.shiftFromB, Scene.leftPanel.shiftToB);
                Scene.leftPanel.shiftAnimatorB.setDuration(700);
                Scene.leftPanel.shiftAnimatorB.setStartDelay(250);
                Scene.leftPanel.shiftAnimatorB.setInterpolator(new OvershootInterpolator(1f));
                Scene.leftPanel.shiftAnimatorB.start();

                Scene.rightPanel.shiftAnimator.setFloatValues(Scene.rightPanel.shiftFrom, Scene.rightPanel.shiftTo);
                Scene.rightPanel.shiftAnimator.setDuration(700);
                Scene.rightPanel.shiftAnimator.setStartDelay(250);
                Scene.rightPanel.shiftAnimator.setInterpolator(new OvershootInterpolator(1f));
                Scene.rightPanel.shiftAnimator.start();

                Scene.rightPanel.shiftAnimatorB.setFloatValues(Scene.rightPanel.shiftFromB, Scene.rightPanel.shiftToB);
                Scene.rightPanel.shiftAnimatorB.setDuration(700);
                Scene.rightPanel.shiftAnimatorB.setStartDelay(250);
                Scene.rightPanel.shiftAnimatorB.setInterpolator(new OvershootInterpolator(1f));
                Scene.rightPanel.shiftAnimatorB.start();
            }
        });
    }

    /**
     * Plays the level intro in this order: spinner wind-down and ring wobble are posted at once,
     * then comes a blocking pause of up to 600 ms, then ring fold, ring reset and tile fly-in are
     * scheduled on Game.engine.timer. All scheduled delays count from the moment the pause ends.
     * If the caller is the thread Game.uiHandler runs on, the runnables posted before the pause
     * cannot run until the wait returns.
     */
    public void playIntroSequence()
    {
        // Runs on the calling thread before any of the runnables below are posted or scheduled.
        resetState();

        // MOVE TUBE
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every spinner is handled the same way: its running animation is stopped if
                // active, and then its spin animator is restarted.
                for (int s = 0; s < Scene.spinners.size(); s++) {
                    if (Scene.spinners.get(s).runningAnimator.isRunning()) {
                        // The flag is raised before cancel() so it already reads true while
                        // cancel() notifies the listeners of runningAnimator, which happens within
                        // that call.
                        Scene.spinners.get(s).cancelled = true;
                        Scene.spinners.get(s).runningAnimator.cancel();
                    }

                    // Spins from baseSpin to 4.02 times it, for example 1.0 to 4.02, over 3 s.
                    // DecelerateInterpolator with factor 4 covers most of the distance early and
                    // eases out over a long tail.
                    Scene.spinners.get(s).spinAnimator.setFloatValues(Scene.spinners.get(s).baseSpin, Scene.spinners.get(s).baseSpin * 4.02f);
                    Scene.spinners.get(s).spinAnimator.setDuration(3000);
                    Scene.spinners.get(s).spinAnimator.setInterpolator(new DecelerateInterpolator(4.0f));
                    Scene.spinners.get(s).spinAnimator.start();
                }
            }
        });

        // This is the shared arc origin for every ring: -93.75 degrees is about -1.636 radians,
        // and half of BoardGeometry.tileSize is added to it as is. It is final so the anonymous
        // runnables and timer tasks below can capture it.
        final float baseAngle = (float)Math.toRadians(-93.75) + (BoardGeometry.tileSize / 2.0f);

        // MOVE RINGS
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int r = 0; r < Scene.rings.size(); r++) {

                    // angle is set to restAngle first because angleAnimator below reads angle as
                    // the base of its peak.
                    Scene.rings.get(r).angle = Scene.rings.get(r).restAngle;
                    // Before the fold, the arc spans from baseAngle - π to baseAngle + π, a full
                    // 2π circle.
                    Scene.rings.get(r).startAngle = (float)(-1.0f * Math.PI + baseAngle);
                    Scene.rings.get(r).endAngle = (float)(1.0f * Math.PI + baseAngle);
                    Scene.rings.get(r).progress = 0.0f;

                    for (int c = 0; c < 3; c++) {
                        // For each of the three noise values v, sign is -1 when v > 0.5 and +1
                        // otherwise, including v = 0.5.
                        float sign = Game.palette.noise.values[c] > 1.0f - Game.palette.noise.values[c] ? -1.0f : 1.0f;
                        // This works out to 0.5 + 0.2 × (v - 0.5), which pulls v four fifths of
                        // the way toward 0.5. For v = 0.8: sign -1, |0.8 - 0.2| × 0.4 = 0.24, so
                        // the offset is 0.56. For v = 0.2 the offset is 0.44.
                        Scene.rings.get(r).offsets[c] = Game.palette.noise.values[c] + (float) (sign * Math.abs(Game.palette.noise.values[c] - (1.0f - Game.palette.noise.values[c]))) * 0.4f;
                    }

                    // Lift rises to liftHeight plus 0.0006 per ring index and falls back to 0.
                    // Later rings rise slightly higher, run longer (110 ms plus 100 ms per index)
                    // and start 20 ms later each; for example ring 3 waits 60 ms and then runs for
                    // 410 ms.
                    Scene.rings.get(r).liftAnimator.setFloatValues(0.0f, Scene.rings.get(r).liftHeight + r * 0.0006f, 0.0f);
                    Scene.rings.get(r).liftAnimator.setDuration(110 + (r * 100));
                    Scene.rings.get(r).liftAnimator.setStartDelay(r * 20);
                    Scene.rings.get(r).liftAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                    Scene.rings.get(r).liftAnimator.start();

                    // Since angle equals restAngle here, the swing peaks at restAngle + 0.018 ×
                    // index and then returns, so ring 0 does not move. Its timing matches
                    // liftAnimator, so the two stay in step.
                    Scene.rings.get(r).angleAnimator.setFloatValues(Scene.rings.get(r).restAngle, Scene.rings.get(r).angle + 0.018f * r, Scene.rings.get(r).restAngle);
                    Scene.rings.get(r).angleAnimator.setDuration(110 + (r * 100));
                    Scene.rings.get(r).angleAnimator.setStartDelay(r * 20);
                    Scene.rings.get(r).angleAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                    Scene.rings.get(r).angleAnimator.start();
                }
            }
        });

        // wait() needs the monitor of gameLock, hence the synchronized block. It returns after 600
        // ms, or earlier if another thread notifies gameLock.
        synchronized (Game.gameLock) {
            try {
                Game.gameLock.wait(600);
            } catch (InterruptedException e) {
                // On interrupt the stack trace is printed and the sequence carries on at once,
                // with the thread's interrupt flag left cleared.
                e.printStackTrace();
            }
        }

        // FOLD RINGS
        for (int r = 0; r < Scene.rings.size(); r++) {
            // Fold length grows by 50 ms per ring (600, 650, 700 ms and so on). index and
            // spinDuration are final copies so the anonymous classes can capture them.
            final long spinDuration = 600 + (r * 50);
            final int index = r;
            // Each task fires on the engine timer's thread after 90 ms per ring index and only
            // posts back to the handler, so the animators are still changed on the handler's
            // thread.
            Game.engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Lift goes from 0 up to 60 percent of liftHeight plus 0.0004 per
                            // index and is not brought back down here; the reset pass below does
                            // that.
                            Scene.rings.get(index).liftAnimator.setFloatValues(0f, (Scene.rings.get(index).liftHeight * 0.6f) + 0.0004f * index);
                            Scene.rings.get(index).liftAnimator.setDuration(600);
                            Scene.rings.get(index).liftAnimator.setStartDelay(0);
                            Scene.rings.get(index).liftAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
                            Scene.rings.get(index).liftAnimator.start();

                            // Both ends are collapsed onto baseAngle, so the arc starts with zero
                            // length before the two animators open it in opposite directions.
                            Scene.rings.get(index).startAngle = 0.0f + baseAngle;
                            Scene.rings.get(index).endAngle = 0.0f + baseAngle;

                            // Start moves to turnAngle - π and end to turnAngle + π, each offset
                            // by baseAngle, so the arc ends as a full 2π circle centred on
                            // turnAngle + baseAngle.
                            Scene.rings.get(index).arcStartAnimator.setFloatValues(0.0f + baseAngle, (float)(Scene.rings.get(index).turnAngle - 1.0f * Math.PI) + baseAngle);
                            Scene.rings.get(index).arcStartAnimator.setDuration(spinDuration);
                            Scene.rings.get(index).arcStartAnimator.setStartDelay(0);
                            Scene.rings.get(index).arcStartAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
                            Scene.rings.get(index).arcStartAnimator.start();

                            Scene.rings.get(index).arcEndAnimator.setFloatValues(0.0f + baseAngle, (float)(Scene.rings.get(index).turnAngle + 1.0f * Math.PI) + baseAngle);
                            Scene.rings.get(index).arcEndAnimator.setDuration(spinDuration);
                            Scene.rings.get(index).arcEndAnimator.setStartDelay(0);
                            Scene.rings.get(index).arcEndAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
                            Scene.rings.get(index).arcEndAnimator.start();
                        }
                    });
                }
            }, r * 90);
        }

        // RESET RINGS
        for (int r = 0; r < Scene.rings.size(); r++) {
            // These are the same per-ring durations as in the fold pass, computed again because
            // each loop needs its own final copies.
            final long spinDuration = 600 + (r * 50);
            final int index = r;
            // The delay is 680 ms plus 140 ms per index. The fold of ring r starts at 90r and
            // lasts 600 + 50r, so it nominally ends at 600 + 140r, and the reset starts 80 ms
            // after that. For example, ring 2 folds from 180 to 880 ms and resets at 960 ms.
            Game.engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any fold animator still running is cancelled first, because timer
                            // and handler latency can leave it unfinished when this runs, and the
                            // reset should start from stopped animators.
                            if (Scene.rings.get(index).liftAnimator.isRunning()) {
                                Scene.rings.get(index).liftAnimator.cancel();
                            }

                            if (Scene.rings.get(index).arcStartAnimator.isRunning()) {
                                Scene.rings.get(index).arcStartAnimator.cancel();
                            }

                            if (Scene.rings.get(index).arcEndAnimator.isRunning()) {
                                Scene.rings.get(index).arcEndAnimator.cancel();
                            }

                            // Lift eases from the ring's current progress value back to 0 over 600
                            // ms.
                            Scene.rings.get(index).liftAnimator.setFloatValues(Scene.rings.get(index).progress, 0f);
                            Scene.rings.get(index).liftAnimator.setDuration(600);
                            Scene.rings.get(index).liftAnimator.setStartDelay(0);
                            Scene.rings.get(index).liftAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
                            Scene.rings.get(index).liftAnimator.start();

                            // The arc is set to a full circle, from baseAngle to baseAngle + 2π.
                            // Both ends then move π toward each other and meet at baseAngle + π,
                            // which closes the ring to zero length.
                            Scene.rings.get(index).startAngle = 0.0f + baseAngle;
                            Scene.rings.get(index).endAngle = (float)(2.0f * Math.PI) + baseAngle;

                            Scene.rings.get(index).arcStartAnimator.setFloatValues(Scene.rings.get(index).startAngle, (float)(Scene.rings.get(index).startAngle + 1.0f * Math.PI));
                            Scene.rings.get(index).arcStartAnimator.setDuration(spinDuration);
                            Scene.rings.get(index).arcStartAnimator.setStartDelay(0);
                            Scene.rings.get(index).arcStartAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
                            Scene.rings.get(index).arcStartAnimator.start();

                            Scene.rings.get(index).arcEndAnimator.setFloatValues(Scene.rings.get(index).endAngle, (float)(Scene.rings.get(index).endAngle - 1.0f * Math.PI));
                            Scene.rings.get(index).arcEndAnimator.setDuration(spinDuration);
                            Scene.rings.get(index).arcEndAnimator.setStartDelay(0);
                            Scene.rings.get(index).arcEndAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
                            Scene.rings.get(index).arcEndAnimator.start();
                        }
                    });
                }
            }, spinDuration + (r * 90) + 80);
        }

        // MOVE TILES
        MainActivity.playSound(MainActivity.soundIds[51], 500, 0.3f, 0.3f);
        // col counts the slots already taken from the front. Starting it at -1 makes the first
        // front slot 0.
        int col = -1;
        boolean riseLeft = false;

        for (int t = 0; t < Scene.tiles.size(); t++) {
            // riseLeft flips on every pass and is true on the first one, so even passes pick from
            // the front and odd passes pick from the back.
            if (!riseLeft) {
                riseLeft = true;
            } else {
                riseLeft = false;
            }

            // alternate between the next slot from the front and the matching slot from the back
            int tileSlot = riseLeft ? col + 1 : Scene.tiles.size() - 1 - col;
            // col advances only after a front pick, so the back pick that follows uses the same
            // col. With 5 tiles the order is 0, 4, 1, 3, 2, and with 4 tiles it is 0, 3, 1, 2, so
            // each slot is used exactly once.
            if (riseLeft) {
                col++;
            }

            // Both durations shrink by 13 ms per pass, for example to 2620 and 2520 ms at t = 10.
            // lateMoveDuration stays positive only for t up to 203.
            int earlyMoveDuration = 2750 - (t * 13);
            int lateMoveDuration = 2650 - (t * 13);
            // The bounce lasts 40 percent of early plus late plus the 750 ms late delay. For t = 0
            // that is (2750 + 2650 + 750) × 0.4 = 2460 ms.
            final long bounceDuration = (long)((earlyMoveDuration + lateMoveDuration + 750L) * 0.4f);

            // The delay reads col after this pass's increment, so each front/back pair shares one
            // start time. For five tiles, tiles 0 and 4 start at 0 ms, tiles 1 and 3 at 40 ms, and
            // tile 2 at 80 ms.
            Game.engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Game.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Uses the same colour-offset rule as the rings, 0.5 + 0.2 × (v - 0.5)
                            // per channel, so every tile and ring gets the same three offsets from
                            // the current palette noise.
                            for (int c = 0; c < 3; c++) {
                                float sign = Game.palette.noise.values[c] > 1.0f - Game.palette.noise.values[c] ? -1.0f : 1.0f;
                                Scene.tiles.get(tileSlot).offsets[c] = Game.palette.noise.values[c] + (float)(sign * Math.abs(Game.palette.noise.values[c] - (1.0f - Game.palette.noise.values[c]))) * 0.4f;
                            }

                            // Progress, position and base are all reset to the from point, so the
                            // tile starts there no matter where an earlier run left it.
                            Scene.tiles.get(tileSlot).progress = 0.0f;

                            Scene.tiles.get(tileSlot).posX = Scene.tiles.get(tileSlot).fromX;
                            Scene.tiles.get(tileSlot).posY = Scene.tiles.get(tileSlot).fromY;

                            Scene.tiles.get(tileSlot).baseX = Scene.tiles.get(tileSlot).fromX;
                            Scene.tiles.get(tileSlot).baseY = Scene.tiles.get(tileSlot).fromY;

                            // The bounce path is 0, 0.3A, 0.15A, 0.3A, 0 of the tile's amplitude:
                            // two equal humps with a dip between them. ValueAnimator spaces these
                            // keyframes evenly across the duration.
                            Scene.tiles.get(tileSlot).bounceAnimator.setFloatValues(0f, Scene.tiles.get(tileSlot).amplitude * 0.3f, Scene.tiles.get(tileSlot).amplitude * 0.15f, Scene.tiles.get(tileSlot).amplitude * 0.3f, 0f);
                            Scene.tiles.get(tileSlot).bounceAnimator.setDuration(bounceDuration);
                            Scene.tiles.get(tileSlot).bounceAnimator.setStartDelay(0);
                            Scene.tiles.get(tileSlot).bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            Scene.tiles.get(tileSlot).bounceAnimator.start();

                            // The late and early pairs cover the same path from the from point to
                            // the to point on different schedules. For tile 0 the late pair runs
                            // from 750 to 3400 ms after the task fires.
                            Scene.tiles.get(tileSlot).xMoveLate.setFloatValues(Scene.tiles.get(tileSlot).fromX, Scene.tiles.get(tileSlot).toX);
                            Scene.tiles.get(tileSlot).xMoveLate.setDuration(lateMoveDuration);
                            Scene.tiles.get(tileSlot).xMoveLate.setStartDelay(750);
                            Scene.tiles.get(tileSlot).xMoveLate.setInterpolator(new AccelerateDecelerateInterpolator());
                            Scene.tiles.get(tileSlot).xMoveLate.start();

                            Scene.tiles.get(tileSlot).yMoveLate.setFloatValues(Scene.tiles.get(tileSlot).fromY, Scene.tiles.get(tileSlot).toY);
                            Scene.tiles.get(tileSlot).yMoveLate.setDuration(lateMoveDuration);
                            Scene.tiles.get(tileSlot).yMoveLate.setStartDelay(750);
                            Scene.tiles.get(tileSlot).yMoveLate.setInterpolator(new AccelerateDecelerateInterpolator());
                            Scene.tiles.get(tileSlot).yMoveLate.start();

                            // The early pair starts as soon as the task fires and, for tile 0,
                            // ends at 2750 ms, so for a time it overlaps the late pair moving
                            // along the same path.
                            Scene.tiles.get(tileSlot).xMoveEarly.setFloatValues(Scene.tiles.get(tileSlot).fromX, Scene.tiles.get(tileSlot).toX);
                            Scene.tiles.get(tileSlot).xMoveEarly.setDuration(earlyMoveDuration);
                            Scene.tiles.get(tileSlot).xMoveEarly.setStartDelay(0);
                            Scene.tiles.get(tileSlot).xMoveEarly.setInterpolator(new AccelerateDecelerateInterpolator());
                            Scene.tiles.get(tileSlot).xMoveEarly.start();

                            Scene.tiles.get(tileSlot).yMoveEarly.setFloatValues(Scene.tiles.get(tileSlot).fromY, Scene.tiles.get(tileSlot).toY);
                            Scene.tiles.get(tileSlot).yMoveEarly.setDuration(earlyMoveDuration);
                            Scene.tiles.get(tileSlot).yMoveEarly.setStartDelay(0);
                            Scene.tiles.get(tileSlot).yMoveEarly.setInterpolator(new AccelerateDecelerateInterpolator());
                            Scene.tiles.get(tileSlot).yMoveEarly.start();
                        }
                    });
                }
            }, col * 40);
        }
    }
}
