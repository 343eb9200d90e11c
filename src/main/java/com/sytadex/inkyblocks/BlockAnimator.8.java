/*
 * Plays two effects on shared game state held in GameView and Scene. animateClearedTiles takes
 * every piece still on the board in a group that is not fully destroyed and removes it at once. It
 * then staggers a burst of scale, arc, tint and fade animations for each piece by 30 ms, with
 * animator setup and starts posted to GameView.animHandler and GameView.tileHandler. When the
 * whole burst has finished, a timer task calls notify on GameView.lock. animateCountdown pulses
 * the title, spins the steps counter out, and 200 ms later writes the new count and either spins
 * it back in or calls animateOpen.
 */
package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.animation.Piece;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {

    public float progress;
    public float targetProgress;
    public Random random = new Random();
    /**
     * Each java.util.Timer created with the no-argument constructor starts its own non-daemon
     * background thread, so every BlockAnimator instance carries two such threads from
     * construction.
     */
    public Timer timer = new Timer();
    public Timer secondaryTimer = new Timer();
    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;
    public final float stepX;
    public final float stepY;
    public final float marginX;
    public final float marginY;
    public float scale;
    public float rotation;
    public float offsetX;
    public float offsetY;
    public float alpha;
    public float posX;
    public float posY;
    public float posZ;
    public boolean active;
    public boolean done;
    public boolean locked;
    public boolean visible;
    public float fadeIn;
    public float fadeOut;
    public float shake;
    public float bounce;
    public float glow;
    public float waveOffset;
    public int stepCount;
    public ValueAnimator scaleAnimator;
    public ValueAnimator rotationAnimator;
    public ValueAnimator offsetXAnimator;
    public ValueAnimator offsetYAnimator;
    public ValueAnimator alphaAnimator;
    public ValueAnimator pulseAnimator;

    // removes every remaining ball above row 8 with a burst animation, then wakes the thread waiting on the lock
    public void animateClearedTiles(int startDelay, int baseElevation) {

        // Counts the pieces picked so far; after both loops it also sets the delay of the final
        // notify task.
        int tileIndex = 0;

        // Collects the picked pieces in visiting order, so the second loop's index i matches each
        // piece's order minus one.
        final ArrayList<Piece> clearedPieces = new ArrayList<Piece>();

        for (int i = 0; i < GameView.sound.groups.size(); i++) {

            // allDestroyed is read once per group before its inner loop, so a group that becomes
            // fully destroyed part way through still finishes its loop.
            if (!GameView.sound.groups.get(i).allDestroyed) {

                for (int j = 0; j < GameView.sound.groups.get(i).balls.size(); j++) {

                    // Already removed pieces and pieces with row 8 or more are skipped and get no
                    // animation.
                    if (!GameView.sound.groups.get(i).balls.get(j).removed && GameView.sound.groups.get(i).balls.get(j).row < 8) {

                        tileIndex++;

                        // A final copy is needed because the anonymous Runnables and TimerTasks
                        // below capture it; tileIndex itself keeps changing.
                        final int order = tileIndex;

                        GameView.sound.groups.get(i).balls.get(j).animating = true;

                        // The ball is removed before checkAllDestroyed() so the group's check sees it as
                        // gone.
                        GameView.sound.groups.get(i).balls.get(j).remove();
                        GameView.sound.groups.get(i).checkAllDestroyed();

                        // The tint delay uses the same stagger as the scale animators: with
                        // startDelay 100, the third piece (order 3) starts at 100 + 2 * 30 = 160
                        // ms.
                        GameView.sound.groups.get(i).balls.get(j).tint.prepareColors(

                            GameView.palette.primary[0],
                            GameView.palette.primary[1],
                            GameView.palette.primary[2],

                            GameView.palette.secondary[0],
                            GameView.palette.secondary[1],
                            GameView.palette.secondary[2],

                            startDelay + (order - 1) * 30,
                            400
                        );

                        final Piece piece = GameView.sound.groups.get(i).balls.get(j);

                        // This only configures the animators; starting them is posted later, in
                        // the second loop, to the same handler. Handler messages run in posting
                        // order, so each piece is configured before it starts.
                        GameView.animHandler.post(new Runnable() {

                            public void run() {

                                // cancel any running scale and pulse animations
                                if (piece.scaleStartAnimator.isRunning()) {
                                    piece.scaleStartAnimator.cancel();
                                }

                                if (piece.scaleEndAnimator.isRunning()) {
                                    piece.scaleEndAnimator.cancel();
                                }

                                if (piece.shrinkAnimator.isRunning()) {
                                    piece.shrinkAnimator.cancel();
                                }

                                if (piece.startPulseAnimator.isRunning()) {
                                    piece.startPulseAnimator.cancel();
                                }

                                if (piece.endPulseAnimator.isRunning()) {
                                    piece.endPulseAnimator.cancel();
                                }

                                // The scale animators run 500 ms from the staggered delay.
                                // OvershootInterpolator(1.2f) briefly goes past the target scale
                                // before settling on it.
                                piece.scaleStartAnimator.setFloatValues(1, piece.scaleStart);
                                piece.scaleStartAnimator.setDuration(500);
                                piece.scaleStartAnimator.setStartDelay(startDelay + (order - 1) * 30);
                                piece.scaleStartAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                                piece.scaleEndAnimator.setFloatValues(1, piece.scaleEnd);
                                piece.scaleEndAnimator.setDuration(500);
                                piece.scaleEndAnimator.setStartDelay(startDelay + (order - 1) * 30);
                                piece.scaleEndAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                                piece.shrinkAnimator.setFloatValues(1, piece.scaleOne);
                                piece.shrinkAnimator.setDuration(500);
                                piece.shrinkAnimator.setStartDelay(startDelay + (order - 1) * 30);
                                piece.shrinkAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                                // The arc animators start 500 ms after the scale ones, which is
                                // the moment the scale animators end. They move toward
                                // positions[1] and positions[2] and accelerate, so the end of the
                                // move is the fastest part.
                                piece.startPulseAnimator.setFloatValues(piece.arcStart, Constants.boardGeometry.positions[1]);
                                piece.startPulseAnimator.setDuration(500);
                                piece.startPulseAnimator.setStartDelay(startDelay + 500 + (order - 1) * 30);
                                piece.startPulseAnimator.setInterpolator(new AccelerateInterpolator());

                                piece.endPulseAnimator.setFloatValues(piece.arcEnd, Constants.boardGeometry.positions[2]);
                                piece.endPulseAnimator.setDuration(500);
                                piece.endPulseAnimator.setStartDelay(startDelay + 500 + (order - 1) * 30);
                                piece.endPulseAnimator.setInterpolator(new AccelerateInterpolator());
                            }
                        });

                        GameView.tileHandler.post(new Runnable() {

                            public void run() {

                                // The fade starts 300 ms into the 500 ms arc and lasts 200 ms, so
                                // it ends exactly with the arc. For startDelay 100 and order 3,
                                // the fade runs from 960 to 1160 ms.
                                piece.tint.fadeAnimator.setFloatValues(piece.tint.colorArray[3], 0);
                                piece.tint.fadeAnimator.setDuration(200);
                                piece.tint.fadeAnimator.setStartDelay(startDelay + 500 + (order - 1) * 30 + 300);
                            }
                        });

                        // The piece's animating flag clears when its fade ends, at startDelay +
                        // 1000 + (order - 1) * 30. That is 1160 ms in the example above.
                        GameView.engine.timer.schedule(new TimerTask() {

                            public void run() {

                                piece.animating = false;
                            }

                        }, startDelay + 500 + (order - 1) * 30 + 300 + 200);

                        clearedPieces.add(GameView.sound.groups.get(i).balls.get(j));
                    }
                }
            }
        }

        // The second loop only starts what the first loop configured. Index i gives the same 30 ms
        // stagger as order - 1 did above.
        for (int i = 0; i < clearedPieces.size(); i++) {

            clearedPieces.get(i).tint.start();

            final Piece piece = clearedPieces.get(i);

            // pendingHide clears at the same moment the piece's scale animators leave their start
            // delay.
            GameView.sound.scheduler.schedule(new TimerTask() {

                @Override
                public void run() {

                    piece.pendingHide = false;
                }
            }, startDelay + i * 30);

            GameView.animHandler.post(new Runnable() {

                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();
                    piece.startPulseAnimator.start();
                    piece.endPulseAnimator.start();
                }
            });

            GameView.tileHandler.post(new Runnable() {

                public void run() {

                    piece.tint.fadeAnimator.start();
                }
            });
        }

        // Fires 30 ms after the last piece's animating flag clears. With 3 pieces and startDelay
        // 100 that is 3 * 30 + 100 + 1000 = 1190 ms. If no piece was picked, tileIndex is 0 and
        // the notify still comes at startDelay + 1000.
        GameView.engine.timer.schedule(new TimerTask() {

            public void run() {

                synchronized (GameView.lock) {

                    try {
                        // notify wakes one thread waiting on GameView.lock. The synchronized block
                        // makes this thread the lock's monitor owner, which notify requires.
                        GameView.lock.notify();
                    } catch (IllegalMonitorStateException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, tileIndex * 30 + startDelay + 500 + 200 + 300);
    }

    // bumps the title and flips the remaining-steps counter over to its new value
    public void animateCountdown() {

        // The new count is read now and captured, so the delayed task below shows this value even
        // if the step fields change within the 200 ms.
        final int remaining = GameView.sound.totalSteps - GameView.sound.doneSteps;

        GameView.uiHandler.post(new Runnable() {

            @Override
            public void run() {

                // CycleInterpolator(2f) swings the value along two sine cycles and returns it to
                // the start. X therefore moves between 0.92 and 1.08 and ends at 1, while Y moves
                // the opposite way by the same amount.
                Scene.titleSprite.pulseX.setFloatValues(1, 0.92f);
                Scene.titleSprite.pulseX.setDuration(600);
                Scene.titleSprite.pulseX.setStartDelay(0);
                Scene.titleSprite.pulseX.setInterpolator(new CycleInterpolator(2f));
                Scene.titleSprite.pulseX.start();

                Scene.titleSprite.pulseY.setFloatValues(1, 1.08f);
                Scene.titleSprite.pulseY.setDuration(600);
                Scene.titleSprite.pulseY.setStartDelay(0);
                Scene.titleSprite.pulseY.setInterpolator(new CycleInterpolator(2f));
                Scene.titleSprite.pulseY.start();
            }

        });

        // This reads the number still on screen, before the update below. Integer.valueOf throws
        // NumberFormatException if the text is not an integer.
        if (Integer.valueOf(Scene.stepsValue.text) == 0) {

            animateClose();

        } else {

            Scene.stepsValue.halo.prepareColor(GameView.palette.highlight.color[0], GameView.palette.highlight.color[1], GameView.palette.highlight.color[2], 50, 150);
            // Resetting the angle to 0 makes the spin-out below always run from 0 to -90.
            Scene.stepsValue.angle = 0;

            GameView.uiHandler.post(new Runnable() {

                @Override
                public void run() {

                    // The spin-out shrinks the counter slightly, by 0.027 in X and 0.014 in Y,
                    // while turning it a quarter turn over 200 ms. Its 200 ms length matches the
                    // timer delay of the update below.
                    Scene.stepsValue.xAnimator.setFloatValues(Scene.stepsValue.scaleX, Scene.stepsValue.scaleX - 0.027f);
                    Scene.stepsValue.xAnimator.setDuration(200);
                    Scene.stepsValue.xAnimator.setStartDelay(0);
                    Scene.stepsValue.xAnimator.setInterpolator(new AccelerateInterpolator());

                    Scene.stepsValue.yAnimator.setFloatValues(Scene.stepsValue.scaleY, Scene.stepsValue.scaleY - 0.014f);
                    Scene.stepsValue.yAnimator.setDuration(200);
                    Scene.stepsValue.yAnimator.setStartDelay(0);
                    Scene.stepsValue.yAnimator.setInterpolator(new AccelerateInterpolator());

                    Scene.stepsValue.angleAnimator.setFloatValues(Scene.stepsValue.angle, Scene.stepsValue.angle - 90);
                    Scene.stepsValue.angleAnimator.setDuration(200);
                    Scene.stepsValue.angleAnimator.setStartDelay(0);
                    Scene.stepsValue.angleAnimator.setInterpolator(new AccelerateInterpolator());

                    Scene.stepsValue.xAnimator.start();
                    Scene.stepsValue.yAnimator.start();
                    Scene.stepsValue.angleAnimator.start();
                }
            });

            Scene.stepsValue.halo.start();
        }

        // This runs on the engine timer's thread, not the UI thread. The text is written there,
        // and animator work is posted back to uiHandler.
        GameView.engine.timer.schedule(new TimerTask() {

            public void run() {

                Scene.stepsValue.text = String.valueOf(remaining);

                if (remaining == 0) {

                    // At zero no spin-in is played; animateOpen takes over.
                    animateOpen();

                } else {

                    GameView.uiHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // The counter starts slightly enlarged, by 0.011 in X and 0.044 in Y,
                            // and settles on its target scale with a strong overshoot.
                            Scene.stepsValue.xAnimator.setFloatValues(Scene.stepsValue.scaleX + 0.011f, Scene.stepsValue.targetScaleX);
                            Scene.stepsValue.xAnimator.setDuration(400);
                            Scene.stepsValue.xAnimator.setStartDelay(0);
                            Scene.stepsValue.xAnimator.setInterpolator(new OvershootInterpolator(2));

                            Scene.stepsValue.yAnimator.setFloatValues(Scene.stepsValue.scaleY + 0.044f, Scene.stepsValue.targetScaleY);
                            Scene.stepsValue.yAnimator.setDuration(400);
                            Scene.stepsValue.yAnimator.setStartDelay(0);
                            Scene.stepsValue.yAnimator.setInterpolator(new OvershootInterpolator(2));

                            // Jumping to -270 and turning to -360 continues the same direction as
                            // the spin-out. Since -360 is a full turn, the number ends upright as
                            // it began at 0.
                            Scene.stepsValue.angle = -270;

                            Scene.stepsValue.angleAnimator.setFloatValues(Scene.stepsValue.angle, Scene.stepsValue.angle - 90);
                            Scene.stepsValue.angleAnimator.setDuration(400);
                            Scene.stepsValue.angleAnimator.setStartDelay(0);
                            Scene.stepsValue.angleAnimator.setInterpolator(new OvershootInterpolator(2));

                            Scene.stepsValue.xAnimator.start();
                            Scene.stepsValue.yAnimator.start();
                            Scene.stepsValue.angleAnimator.start();
                        }
                    });

                    // After the spin-in starts, the halo is reloaded with the intro colour.
                    Scene.stepsValue.halo.prepareColor(GameView.palette.intro.color[0], GameView.palette.intro.color[1], GameView.palette.intro.color[2], 0, 150);
                    Scene.stepsValue.halo.start();
                }
            }

        }, 200);
    }

}
