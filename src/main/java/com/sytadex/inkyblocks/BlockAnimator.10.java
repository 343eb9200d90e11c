package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.animation.Piece;
import com.sytadex.inkyblocks.animation.Particle;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class BlockAnimator
{
    public float                  chainLength;
    public float                  chained;
    public float                  alphaMain;
    public float                  animX;
    public Random                 random         = new Random();
    public Timer                  timer          = new Timer();
    public Timer                  delayTimer     = new Timer();
    public final float            bounceBase;
    public final float            bounceLimit;
    public final float            amplitudeBase;
    public final float            baseScale;
    public final float            baseRotation;
    public final float            baseAngle;
    public final float            minScale;
    public float                  alpha;
    public float                  amplitude;
    public float                  velocity;
    public float                  speed;
    public float                  bounceScale;
    public float                  overlayAlpha;
    public float                  alphaB;
    public float                  alphaLevel;
    public boolean                paused;
    public boolean                stopped;
    public boolean                ready;
    public float                  cleared;
    public float                  phase;
    public float                  activeCount;
    public float                  posX;
    public float                  lastY;
    public final float            baseAlpha;
    public final float            baseOffset;
    public final float            dropDistance;
    public final float            arcRadius;
    public final float            endX;
    public float                  baseX;
    public float                  baseY;
    public float                  fadeLevel;
    public float                  pulseLevel;
    public DecelerateInterpolator scrollInterpolator;
    public ValueAnimator          pauseAnimator;
    public ValueAnimator          unpauseAnimator;
    public ValueAnimator          mainAnimator;
    public ValueAnimator          bottomTileAnimator;
    public ValueAnimator          dimAnimator;
    public ValueAnimator          scrollAnimator;
    public ValueAnimator          pulseAnimator;
    public ValueAnimator          offsetXAnimator;
    public ValueAnimator          propertyAnimator;
    public ValueAnimator          overlayAnimator;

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
                    if (!Game.stopped)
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
                    if (!Game.stopped)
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
        if (!Game.stopped)
        {
            playBounceAnimation();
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
        if (!skip && !Game.stopped)
        {
            finishIntro();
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
        Game.saveLevel(Game.progress.level);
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
                // This covers 25 steps outward from the sector. On step k, mcc and mnc are k
                // sectors away on each side, so on step 0 both equal the sector itself. If the
                // geometry wraps around, a piece whose sector is reached more than once is
                // recoloured and added to balls more than once.
                for (int backgroundOffset = 0; backgroundOffset < 25; backgroundOffset++)
                {
                    int mcc = sector;
                    int mnc = sector;

                    // Walk outwards from the cleared sector in both directions
                    for (int translateX = 0; translateX < backgroundOffset; translateX++)
                    {
                        mcc = Constants.BoardGeometry.next(mcc);
                        mnc = Constants.BoardGeometry.previous(mnc);
                    }

                    // Only rows that are not finished and pieces that are not removed take part,
                    // so cleared rows stay as they are.
                    for (int g = 0; g < Game.board.rows.size(); g++)
                    {
                        if (!Game.board.rows.get(g).finished)
                        {
                            for (int b = 0; b < Game.board.rows.get(g).pieces.size(); b++)
                            {
                                if (!Game.board.rows.get(g).pieces.get(b).removed && (Game.board.rows.get(g).pieces.get(b).sector == mcc || Game.board.rows.get(g).pieces.get(b).sector == mnc))
                                {
                                    // The grey level is the plain mean of the first three colour
                                    // channels. For example, (0.9, 0.3, 0.0) gives 0.4.
                                    float sum = Game.board.rows.get(g).pieces.get(b).colorAnim.values[0] + Game.board.rows.get(g).pieces.get(b).colorAnim.values[1];
                                    float avg = (sum + Game.board.rows.get(g).pieces.get(b).colorAnim.values[2]) / 3;

                                    // The loop stops one short of the array length, so the last
                                    // channel, presumably alpha, keeps its value while the others
                                    // are set to the grey mean.
                                    for (int currentChar = 0; currentChar < Game.board.rows.get(g).pieces.get(b).colorAnim.values.length - 1; currentChar++)
                                    {
                                        Game.board.rows.get(g).pieces.get(b).colorAnim.values[currentChar] = avg;
                                    }

                                    Game.board.rows.get(g).pieces.get(b).idle = false;
                                    Game.board.rows.get(g).pieces.get(b).glow = 0;
                                    Game.board.rows.get(g).pieces.get(b).glowing = true;
                                    // The start delay grows with sweep distance and ring: k*100 +
                                    // (12 - ring)*10 + ring*100 + 500, which simplifies to k*100 +
                                    // ring*90 + 620. For example, k = 2 and ring = 3 gives 200 +
                                    // 90 + 300 + 500 = 1090 ms. Each piece then fades from grey to
                                    // the primary colour over 600 ms.
                                    Game.board.rows.get(g).pieces.get(b).colorAnim.animate(Game.board.rows.get(g).pieces.get(b).colorAnim.values[0], Game.board.rows.get(g).pieces.get(b).colorAnim.values[1], Game.board.rows.get(g).pieces.get(b).colorAnim.values[2], Game.colors.primary[0], Game.colors.primary[1], Game.colors.primary[2], backgroundOffset * 100 + (12 - Game.board.rows.get(g).pieces.get(b).ring) * 10 + Game.board.rows.get(g).pieces.get(b).ring * 100 + 500, 600L);
                                    balls.add(Game.board.rows.get(g).pieces.get(b));
                                }
                            }
                        }
                    }
                }

                // The colour animators are all started together here, after the whole sweep has
                // set them up, so the delays from that line alone control the staggered order.
                for (int i = 0; i < balls.size(); i++)
                {
                    balls.get(i).colorAnim.start();
                    final Piece ball = balls.get(i);

                    Game.pieceHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ball.glowAnimator.setFloatValues(ball.glow, 1.0f);
                            ball.glowAnimator.setDuration(400);
                            ball.glowAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                            // The glow uses the colour animator's start delay, so each piece
                            // lights up at the same moment its colour begins to change.
                            ball.glowAnimator.setStartDelay(ball.colorAnim.animator.getStartDelay());
                            ball.glowAnimator.start();
                        }
                    });
                }

                GameRenderer.titleSprite.distance = Constants.BoardGeometry.radius * 0.85f;
                GameRenderer.titleSprite.reset();
                GameRenderer.titleSprite.scale = 1f;
                GameRenderer.titleSprite.visible = true;
                GameRenderer.titleSprite.frontColor.animateTo(Game.colors.primary[0], Game.colors.primary[1], Game.colors.primary[2], 0L, 700L);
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

                        revealAt(800L);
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
                        nextBurstParticles.get(i).color[rgb] = Game.colors.primary[rgb];
                    }
                }

                // Middle of the cleared sector
                float pieceAngle = Constants.BoardGeometry.angles[sector] + (Constants.BoardGeometry.angles[sector + 1] - Constants.BoardGeometry.angles[sector]) / 2f;

                // The first burst starts on ring radius 4. Its sizes and speeds are multiples of
                // the gap between rings 3 and 4, so the effect scales with the board.
                Game.particleSystem.emit(nextBurstParticles, (float) (Constants.BoardGeometry.radii[4] * Math.cos(pieceAngle)), (float) (Constants.BoardGeometry.radii[4] * Math.sin(pieceAngle)), Constants.BoardGeometry.angles[sector] + Constants.BoardGeometry.sectorAngle / 2f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 1.3f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 2.6f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 3.3f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) * 8.9f, 0.5f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) / 5f, (Constants.BoardGeometry.radii[4] - Constants.BoardGeometry.radii[3]) / 3f, 12, 7, 3150L, 5150L, 3000L, 1000L, 700L, 950L);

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
                        nextBurstParticles.get(i).color[rgb] = Game.colors.primary[rgb];
                    }
                }

                // The second burst starts on the outer ring, radius 9, and is scaled by the gap
                // between rings 8 and 9 in the same way.
                Game.particleSystem.emit(nextBurstParticles, (float) (Constants.BoardGeometry.radii[9] * Math.cos(pieceAngle)), (float) (Constants.BoardGeometry.radii[9] * Math.sin(pieceAngle)), Constants.BoardGeometry.angles[sector] + Constants.BoardGeometry.sectorAngle / 2f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 2.3f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 3.6f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 3.3f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) * 8.9f, 0.5f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) / 5f, (Constants.BoardGeometry.radii[9] - Constants.BoardGeometry.radii[8]) / 4f, 12, 7, 3150L, 5150L, 5000L, 1000L, 1200L, 1450L);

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
                        Game.saveGame();

                        if (Game.rewardEnabled && Game.rewardReady)
                        {
                            // The reward timer is counted from lastRewardTime over a two-day
                            // window. A value of 0 or less counts as never rewarded and skips
                            // straight to the ready state.
                            if (Game.lastRewardTime > 0 && System.currentTimeMillis() - (long) Game.lastRewardTime < TimeUnit.DAYS.toMillis(2))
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
                                        GameRenderer.timerLabel.text = Game.formatTime(TimeUnit.DAYS.toMillis(2) - (System.currentTimeMillis() - (long) Game.lastRewardTime));

                                        GameRenderer.timerLabel.color.animateTo(Game.colors.accent[0], Game.colors.accent[1], Game.colors.accent[2], 0L, 700L);
                                        GameRenderer.timerLabel.alpha = GameRenderer.timerLabel.fullAlpha;
                                    }
                                }, 550);

                            }
                            else
                            {
                                GameRenderer.leftButton.setTexture(GameRenderer.textures[5]);
                                Game.rewardState = 1;
                            }
                        }
                        else
                        {
                            GameRenderer.leftButton.setTexture(GameRenderer.textures[22]);
                        }

                        // The left button's back colour snaps over 1 ms after the 550 ms delay,
                        // while its alpha fades over 700 ms. The colour is therefore set before
                        // the button becomes visible.
                        GameRenderer.leftButton.backColor.animateTo(Game.colors.secondary[0], Game.colors.secondary[1], Game.colors.secondary[2], 550L, 1L);
                        GameRenderer.leftButton.backColor.animateAlpha(1f, 550L, 700L);
                        GameRenderer.leftButton.frontColor.animateTo(1f, 1f, 1f, 550L, 700L);
                        GameRenderer.leftButton.frontColor.animateAlpha(1f, 550L, 700L);

                        if (!MainActivity.areAdsEnabled())
                        {
                            GameRenderer.rightButton.backColor.animateTo(Game.colors.accent[0], Game.colors.accent[1], Game.colors.accent[2], 550L, 700L);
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
                                    Game.activityHandler.post(new Runnable()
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
                                    Game.blockAnimator.showNextButton();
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
                                GameRenderer.fromLevelLabel.text = "from level " + (Game.progress.level + 1);
                                GameRenderer.fromLevelLabel.color.set(Game.colors.primary);
                                GameRenderer.fromLevelLabel.alpha = GameRenderer.fromLevelLabel.fullAlpha;

                                GameRenderer.fromLevelLabel.color.animateTo(Game.colors.accent[0], Game.colors.accent[1], Game.colors.accent[2], 0L, 500L);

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
                                GameRenderer.levelValue.text = "          " + (Game.progress.level + 1);
                                GameRenderer.scoreLabel.text = "Score " + Game.progress.score;
                                GameRenderer.scoreLabel.color.set(Game.colors.primary);
                                GameRenderer.scoreLabel.alpha = GameRenderer.scoreLabel.fullAlpha;

                                GameRenderer.scoreLabel.color.animateTo(Game.colors.accent[0], Game.colors.accent[1], Game.colors.accent[2], 0L, 500L);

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

}
