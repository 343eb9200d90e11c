package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.animation.Particle;
import com.sytadex.inkyblocks.animation.Piece;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the level intro sequence: it hides the HUD, pulses the remaining pieces, plays particle
 * streams and title text, then brings the HUD back. Almost every step is an animator or a delayed
 * task posted to another thread, so the order and timings below carry the sequence.
 */
public class BlockAnimator
{
    public float alpha;
    public float baseAngle;
    public float baseScale;
    public float dropDistance;
    public Random random = new Random();
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();
    public final float bounceBase;
    public final float amplitudeBase;
    public final float baseOffset;
    public final float arcRadius;
    public final float arcRadius2;
    public final float bounceLimit;
    public final float maxRadius;
    public final float chainLength;
    public float sizeFull;
    public float rotation;
    public float speed;
    public float textScale;
    public float animX;
    public float posX;
    public float posY;
    public float lastX;
    public float lastY;
    public float bPhase;
    public float alphaLevel;
    public boolean active;
    public boolean fading;
    public boolean pivot;
    public boolean ready;
    public boolean paused;
    public float activeCount;
    public float cleared;
    public float spaceY;
    public float scaleLevel;
    public final float baseRotation;
    public final float angleFull;
    public final float alphaFade;
    public final float alphaFade2;
    public float pivotY;
    public float lastH;
    public float currentScaleX;
    public float alphaMain;
    public float mainHeight;
    public final float fadeLimit;
    public DecelerateInterpolator scrollInterpolator;
    public DecelerateInterpolator decelerateHeavy;
    public ValueAnimator boardAnimator;
    public ValueAnimator mainAnimator;
    public ValueAnimator pulseAnimator;
    public ValueAnimator dimAnimator;
    public ValueAnimator scrollAnimator;
    public ValueAnimator fadeAnimator4;
    public ValueAnimator bounceAnimator5;
    public ValueAnimator bounceAnimator;
    public ValueAnimator dropAnimator;
    public ValueAnimator filterAnimator;
    public ValueAnimator bottomTileAnimator;
    public ValueAnimator offsetAnimator;


    /**
     * Blocks its calling thread twice: on introLock and then on transitionLock. The work it posts
     * to uiHandler and cameraHandler runs only after those threads pick it up. Calling this from
     * one of those handler threads would stall the tasks it posts.
     */
    public void runLevelIntro2()
    {
        // The board is unlocked and the intro/reset state is prepared before the state is saved,
        // so the save sees the reset board.
        Game.board.locked = false;
        beginIntroOrReset();
        // Level 0 is never saved here; only later levels set saveLevel and write state.
        if(Game.levels.current > 0)
        {
            Game.saveLevel = true;
            Game.saveState();
        }
        // Input stays blocked from here until the 10000 ms task below clears it. transitionActive
        // stays set until the 20000 ms task clears it.
        GameRenderer.inputBlocked = true;
        GameRenderer.transitionActive = true;
        // Running animators are cancelled before startIntro, so they do not keep writing values
        // while the intro sets things up.
        cancelAnimators(0L);
        startIntro();
        // Waits only when the intro is still loading. If introRunning is already false, playIntro
        // follows at once. Something else must notify introLock, or this thread waits forever. An
        // interrupt is only logged, and the sequence continues.
        if(Game.introRunning)
        {
            try //wait until the intro has finished loading
            {
                synchronized (Game.introLock)
                {
                    Game.introLock.wait();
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
                // restarted. Each run moves the value 17 units down from cleared, for example from
                // 40 to 23 over 5450 ms.
                if (!scrollAnimator.isRunning())
                {
                    scrollAnimator.setFloatValues(BlockAnimator.this.cleared, BlockAnimator.this.cleared - 17);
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
        MainActivity.playSoundWithVolume(MainActivity.soundIds[36], 100, 0.8f, 0.8f);
        // The zoom always starts from the current cameraZ. A running zoom is cancelled first, so
        // the two do not fight over the camera. The move is 1620 units closer, for example from
        // 3000 to 1380.
        Game.cameraHandler.post(new Runnable() //zoom in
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
                GameRenderer.levelTitle.text = "Level" + (Game.levels.current + 1) + "";
                GameRenderer.levelNumber.text = "" + (Game.levels.current + 1);
                //collect the pieces still on the board
                final ArrayList<Piece> pieceList = new ArrayList<>();
                // Only pieces that are not removed, in groups that are not inactive, are
                // collected. pieceList is captured by the 100 ms and 8600 ms tasks, so both of
                // those act on this same set. An empty board gives an empty list, and those loops
                // then do nothing.
                for(int i = 0; i < Game.board.groups.size(); i++)
                {
                    if(!Game.board.groups.get(i).inactive)
                    {
                        for(int i2 = 0; i2 < Game.board.groups.get(i).pieces.size(); i2++)
                        {
                            if(!Game.board.groups.get(i).pieces.get(i2).removed)
                            {
                                pieceList.add(Game.board.groups.get(i).pieces.get(i2));
                                final Piece piece = Game.board.groups.get(i).pieces.get(i2);
                                Game.engineHandler.post(new Runnable()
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
                        pulseAnimator.setFloatValues(textScale, 0.0f);
                        pulseAnimator.setDuration(900);
                        pulseAnimator.setInterpolator(new AnticipateInterpolator(1.0f));
                        pulseAnimator.start();
                    }
                });

                // At 100 ms, the pulses configured above start on the engine thread. The dim value
                // falls from activeCount to 0 over 1000 ms.
                Game.animator.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        for(int i = 0; i < pieceList.size(); i++)
                        {
                            final Piece b1 = pieceList.get(i);
                            Game.engineHandler.post(new Runnable()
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
                                dimAnimator.setFloatValues(activeCount, 0.0f);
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
                Game.animator.timer.schedule(new TimerTask()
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
                                dimAnimator.setFloatValues(activeCount, BoardGeometry.instance.filterLevel);
                                dimAnimator.setDuration(7000L);
                                dimAnimator.setInterpolator(decelerateHeavy);
                                dimAnimator.start();
                            }
                        });
                        MainActivity.playSoundWithVolume(MainActivity.soundIds[38], 100, 0.8f, 0.8f);
                    }
                }, 800L);

                // At 1200 ms, the darkness filter takes the current level's color. levelColors
                // must have an entry for Game.levels.current. Its 3000 ms fade toward filterLevel
                // is also cut off by the 2100 ms reset, after about 900 ms.
                Game.animator.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        Game.uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                GameRenderer.darknessFilter.setColor(Game.palette.levelColors[Game.levels.current]);
                                GameRenderer.darknessFilter.alphaAnimator.setFloatValues(GameRenderer.darknessFilter.alpha, BoardGeometry.instance.filterLevel);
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
                Game.animator.timer.schedule(new TimerTask() //load the level and start the particle streams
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
                            int index = Game.animator.random.nextInt(Game.palette.colors.length);
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList.get(i).color[i2] = Game.palette.colors[index].rgba[i2];
                            }
                        }
                        // The later timing arguments work out to 450, 2250, 0 and 1050 ms.
                        Game.particleSystem.emit(pList, 0.0f, 0.0f, 0.0f, 0.0f, 0.11f, 0.4f, 0.9f, 0.5f, 0.01f, 0.02f, 12, 6, 450L, 750L * 3L, 0L, 350L * 3L);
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
                        Game.particleSystem.emit(pList2, 0.0f, 0.0f, 0.0f, 0.1f, 0.21f, 0.4f, 0.86f, 0.5f, 0.02f, 0.037f, 12, 6, 250L, 750L * 3L, 50L * 3L, 1750L);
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
                        Game.particleSystem.emit(pList3, 0.0f, 0.0f, 0.0f, 0.0f, 0.03f, 0.06f, 0.12f, 0.5f, 0.3f, 0.7f, 12, 7, 2500L, 2800L, 350L, 850L);
                        ArrayList<Particle> pList4 = new ArrayList<>();
                        // 10 particles with random palette colors, emitted through the timed
                        // variant.
                        for(int i = 41; i < 51; i++)
                        {
                            pList4.add(GameRenderer.particles.get(i));
                        }
                        for(int i = 0; i < pList4.size(); i++)
                        {
                            int index = Game.animator.random.nextInt(Game.palette.colors.length);
                            for(int i2 = 0; i2 < 3; i2++)
                            {
                                pList4.get(i).color[i2] = Game.palette.colors[index].rgba[i2];
                            }
                        }
                        // The first two timing arguments work out to 4150 and 6150 ms.
                        Game.particleSystem.emitTimed(pList4, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 0.89f, 0.5f, 0.01f, 0.045f, 12, 6, 3000L + 1150L, 3000L + 3150L, 1000L, 1000L, 250L, 600L);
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
                        Game.particleSystem.emitTimed(pList5, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 0.7f, 0.5f, 0.03f, 0.058f, 12, 6, 3000L + 1150L, 3000L + 3150L, 1000L, 1000L, 550L, 600L);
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
                        Game.particleSystem.emitTimed(pList6, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 1.08f, 0.5f, 0.01f, 0.024f, 12, 6, 4000L + 1150L, 3000L + 3150L, 1000L, 1000L, 450L, 500L);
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
                        Game.particleSystem.emitTimed(pList7, 0.0f, 0.0f, 0.0f, 0.2f, 0.25f, 0.4f, 0.85f, 0.5f, 0.03f, 0.055f, 12, 6, 3000L + 1150L, 3000L + 2150L, 1000L, 1000L, 350L, 500L);
                        // nextInt(6) + 5 picks a sound id between 5 and 10. Eight picks are made,
                        // with delays from 0 to 900 ms, so repeats are possible.
                        int r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 600);
                        r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 475);
                        r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 700);
                        r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 350);
                        r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 250);
                        r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 200);
                        r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 0);
                        r = Game.animator.random.nextInt(6) + 5;
                        MainActivity.playSound(MainActivity.soundIds[r], 900);
                    }
                }, 1700L);


                // At 2100 ms, the filters are cancelled and zeroed before the title is shown. This
                // ends the dim and darkness fades started at 800 and 1200 ms.
                Game.animator.timer.schedule(new TimerTask()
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
                                GameRenderer.levelTitle.text = "Level " + (Game.levels.current + 1) + "";
                                GameRenderer.levelNumber.text = "Level " + (Game.levels.current + 1) + "";
                                GameRenderer.levelTitle.size = 0.4f;
                                GameRenderer.levelTitle.offset = -0.015f;
                                GameRenderer.levelNumber.size = 0.65f;
                                GameRenderer.levelNumber.offset = -0.02f;
                                lastX = 0.0f;
                                // Title sway spans ±0.2 of the board width over 4000 ms. The
                                // number sways from −0.5 to +0.2 width over 8000 ms, so the two
                                // drift apart.
                                GameRenderer.levelTitle.swayAnimator.setFloatValues(-BoardGeometry.instance.width * 0.2f, BoardGeometry.instance.width * 0.2f);
                                GameRenderer.levelTitle.swayAnimator.setDuration(4000);
                                GameRenderer.levelTitle.swayAnimator.setStartDelay(0);
                                GameRenderer.levelTitle.swayAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                GameRenderer.levelTitle.swayAnimator.start();
                                GameRenderer.levelNumber.swayAnimator.setFloatValues(-BoardGeometry.instance.width * 0.5f, BoardGeometry.instance.width * 0.2f);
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
                                bounceAnimator5.setFloatValues(-BoardGeometry.instance.width * 2.2f, 0.0f);
                                bounceAnimator5.setDuration(3100L);
                                bounceAnimator5.setStartDelay(1800L);
                                bounceAnimator5.setInterpolator(new AccelerateInterpolator());
                                bounceAnimator5.start();
                                // The text shrinks away 5000 ms after this runnable, at about 7100
                                // ms. That is before the 8600 ms task scales it back up.
                                Game.animator.timer.schedule(new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Game.uiHandler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                pulseAnimator.setFloatValues(textScale, 0.0f);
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
                        int r = Game.animator.random.nextInt(6) + 11;
                        MainActivity.playSoundWithVolume(MainActivity.soundIds[r], 0, 0.8f, 0.8f);
                    }
                }, 2100L);

                // At 8600 ms, the particle streams stop and the camera eases back out by 1080
                // units over 19000 ms. A strong deceleration makes most of that movement happen
                // early. This lands 540 units short of where the intro zoom began.
                Game.animator.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.streamsActive = false;
                        Game.cameraHandler.post(new Runnable() //zoom out
                        {
                            @Override
                            public void run()
                            {
                                if(Game.zoomAnimator.isRunning())
                                {
                                    Game.zoomAnimator.cancel();
                                }
                                Game.zoomAnimator.setFloatValues((float)GameRenderer.cameraZ, (float)(GameRenderer.cameraZ - 1080.0));
                                Game.zoomAnimator.setDuration(19000L);
                                Game.zoomAnimator.setInterpolator(new DecelerateInterpolator(10.0f));
                                Game.zoomAnimator.start();
                            }
                        });
                        //give both side groups a random palette color
                        int index = random.nextInt(Game.palette.colors.length);
                        for(int i = 0; i < 4; i++)
                        {
                            Game.board.leftGroup.color[i] = Game.palette.colors[index].rgba[i];
                        }
                        for(int i = 0; i < Game.board.leftGroup.pieces.size(); i++)
                        {
                            Game.board.leftGroup.pieces.get(i).sprite.setColor(Game.palette.colors[index].rgba);
                        }
                        index = random.nextInt(Game.palette.colors.length);
                        for(int i = 0; i < 4; i++)
                        {
                            Game.board.rightGroup.color[i] = Game.palette.colors[index].rgba[i];
                        }
                        for(int i = 0; i < Game.board.rightGroup.pieces.size(); i++)
                        {
                            Game.board.rightGroup.pieces.get(i).sprite.setColor(Game.palette.colors[index].rgba);
                        }
                        // Each collected piece takes its group's color again. Its arcs grow back
                        // to the row bounds: rowOffsets[row] for the start and rowOffsets[row + 1]
                        // for the end. rowOffsets therefore needs an entry past each piece's row.
                        for(int i = 0; i < pieceList.size(); i++)
                        {
                            final Piece b1 = pieceList.get(i);
                            b1.sprite.setColor(b1.group.color);
                            Game.engineHandler.post(new Runnable()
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
                                    b1.startPulseAnimator.setFloatValues(b1.arcStart, BoardGeometry.instance.rowOffsets[b1.row]);
                                    b1.startPulseAnimator.setDuration(1300L);
                                    b1.startPulseAnimator.setStartDelay(0L);
                                    b1.startPulseAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                                    b1.startPulseAnimator.start();
                                    b1.endPulseAnimator.setFloatValues(b1.arcEnd, BoardGeometry.instance.rowOffsets[b1.row + 1]);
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
                                pulseAnimator.setFloatValues(textScale, 1.0f);
                                pulseAnimator.setDuration(2500L);
                                pulseAnimator.setInterpolator(new OvershootInterpolator(2.0f));
                                pulseAnimator.start();
                                // The leading spaces are part of the displayed value text.
                                GameRenderer.levelValue.text = "          " + (Game.levels.current + 1);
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
                Game.animator.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.introOverlay.visible = false;
                        GameRenderer.background.setColor(Game.palette.defaultColor);
                        synchronized (Game.levelLock)
                        {
                            Game.levelLock.notify();
                        }
                    }
                }, 9900L);

                // Input comes back 100 ms after levelLock is released.
                Game.animator.timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.inputBlocked = false;
                    }
                }, 10000L);
                // At 16000 ms, the zones pulse in; the right zone starts 350 ms later. They pulse
                // out 4000 ms after that, at about 20000 ms.
                Game.animator.timer.schedule(new TimerTask() //pulse zones after delay
                {
                    @Override
                    public void run()
                    {
                        GameRenderer.leftZone.pulseIn(0L, 2);
                        GameRenderer.rightZone.pulseIn(350L, 2);
                        Game.animator.timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                GameRenderer.leftZone.pulseOut(100L, 2);
                                GameRenderer.rightZone.pulseOut(0L, 2);
                            }
                        }, 4000L);
                    }
                }, 16000L);
                // At 20000 ms, the transition ends. This lines up with the zone pulse-out
                // scheduled above.
                Game.animator.timer.schedule(new TimerTask()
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
}
