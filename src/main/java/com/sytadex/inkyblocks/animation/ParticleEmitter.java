/*
 * Runs radial particle bursts on a private looper thread. Each animate method posts one Runnable
 * to handler. For every particle, that Runnable draws random distances, size and timings, picks an
 * angle from the particle's index and the pattern, places the particle on a start point and starts
 * its animators toward an end point on the same ray. Later steps, such as the fade-out, pattern
 * 7's drift and clearing moving, are scheduled on the shared Timer. Its tasks post back to
 * handler, except the moving reset.
 */
package com.sytadex.inkyblocks.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.Game;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ParticleEmitter
{
    /**
     * Draws the per-particle range values; the slot jitter and colour component use
     * Game.Engine.random instead.
     */
    public Random random = new Random();
    /**
     * One background thread runs every scheduled task in turn. Delays count from when the handler
     * Runnable schedules a task, not from when the animate method was called.
     */
    public Timer timer = new Timer();
    /**
     * volatile, so the write made on loopThread is seen by the constructor's spin loop and by
     * callers on other threads.
     */
    public volatile Handler handler;

    /**
     * Gives the animators a Looper thread, which a ValueAnimator needs in order to start.
     * Everything posted to handler runs here, one item after another.
     */
    public Thread loopThread = new Thread()
    {
        @Override
        public void run()
        {
            // Creates this thread's Looper so that a Handler can be made and animators can run
            // here.
            Looper.prepare();

            // Assigned once this thread starts; the constructor waits for it.
            handler = new Handler(); // Bound to this thread's looper

            // Blocks here, handling posted Runnables and animator frames.
            Looper.loop();
        }
    };

    public ParticleEmitter()
    {
        // Spins with Thread.yield rather than a lock. The volatile read of handler ends the loop
        // as soon as loopThread assigns it, so handler is set once construction returns.
        loopThread.start();
        while (handler == null) Thread.yield();
    }

    /**
     * Each particle starts distA times stretchFactor out from (centerX, centerY) and ends distB
     * out on the same ray. Movement and the fade-in wait for that particle's delay, and a fade-out
     * is scheduled at delay + duration.
     */
    public void animateRadial(final ArrayList<Particle> particles, final float centerX, final float centerY, final float baseAngle, final float minDistA, final float maxDistA, final float minDistB, final float maxDistB, final float stretchFactor, final float minSize, final float maxSize, final int amount, final int pattern, final long minDuration, final long maxDuration, final long minDelay, final long maxDelay)
    {
        // All particle and animator changes happen inside this Runnable on loopThread, and the
        // method itself returns at once.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // An empty list does nothing. The list is read later on loopThread, so it sees any
                // changes made to it before the Runnable runs.
                for (int i = 0; i < particles.size(); i++)
                {
                    final Particle particle = particles.get(i);

                    // Draws in thousandths between the bounds, e.g. min 1, max 2 gives 1.000 to
                    // 1.999. An empty or inverted range gives min. A span under 0.001 casts to 0,
                    // and nextInt(0) throws.
                    final float distA = maxDistA - minDistA <= 0 ? minDistA : minDistA + random.nextInt((int) ((maxDistA - minDistA) * 1000)) / 1000f;
                    final float distB = maxDistB - minDistB <= 0 ? minDistB : minDistB + random.nextInt((int) ((maxDistB - minDistB) * 1000)) / 1000f;
                    // Size is drawn in ten-thousandths, e.g. min 0.5, max 0.6 gives 0.5000 to
                    // 0.5999.
                    final float finalSize = maxSize - minSize <= 0 ? minSize : minSize + random.nextInt((int) ((maxSize - minSize) * 10000)) / 10000f;
                    // Durations and delays are drawn in whole milliseconds, e.g. min 400, max 600
                    // gives 400 to 599.
                    final long duration = maxDuration - minDuration <= 0 ? minDuration : minDuration + random.nextInt((int) (maxDuration - minDuration));
                    final long delay = maxDelay - minDelay <= 0 ? minDelay : minDelay + random.nextInt((int) (maxDelay - minDelay));
                    // Spreads particles evenly over [0, 1): with 4 particles, indices 0 to 3 give
                    // 0, 0.25, 0.5 and 0.75.
                    float progress = (i / (float) particles.size());
                    // The jitter is one of -0.02, -0.01, 0, 0.01 or 0.02. Zero comes from either
                    // sign, so it turns up a third of the time.
                    progress += (Game.Engine.random.nextInt(2) == 0 ? -1 : 1) * (Game.Engine.random.nextInt(3) / 100f); // Randomize
                    // A pattern not listed below keeps angle 0, so every particle moves in the +x
                    // direction and baseAngle is ignored.
                    float radialAngle = 0;
                    // Divides the lead-in that X and Y wait before moving; 1 keeps the full third
                    // of duration.
                    long leadInDivisor = 1;
                    // Extra milliseconds added to the fade-in, and 13 times this added to the
                    // fade-out.
                    long fadeExtension = 0;

                    switch (pattern)
                    {
                        // With 4 particles and no jitter, each slot shifts by 0.5 + 0.125. That
                        // gives angles 0.625π, 0.875π, 1.125π and 1.375π past baseAngle, spaced
                        // π/4 and centred on π.
                        case 1: // Half-circle arc
                            radialAngle = (float) (Math.PI * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle);
                            break;
                        // The same slots scaled by π/2, so 4 particles span 0.3125π to 0.6875π
                        // before the π/2 and baseAngle offsets.
                        case 2: // Quarter-circle arc, turned by a quarter
                            radialAngle = (float) (Math.PI / 2 * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle + Math.PI / 2);
                            break;
                        case 3: // Quarter-circle arc, turned by three quarters
                            radialAngle = (float) (Math.PI / 2 * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle + 3 * Math.PI / 2);
                            break;
                        case 4: // Half-circle arc, turned by a quarter
                            radialAngle = (float) (Math.PI * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle + Math.PI / 2);
                            break;
                        case 5: // Half-circle arc, turned back by a quarter
                            radialAngle = (float) (Math.PI * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle - Math.PI / 2);
                            break;
                        // Ignores baseAngle and the half-slot shift, so 4 particles sit at 0,
                        // 0.5π, π and 1.5π.
                        case 6: // Full circle, shorter start delay
                            radialAngle = (float) (2 * Math.PI * (progress));
                            leadInDivisor = 4;
                            break;
                        case 7: // Full circle, shorter start delay, longer fade
                            radialAngle = (float) (2 * Math.PI * (progress));
                            leadInDivisor = 4;
                            fadeExtension = 300;
                            break;
                    }

                    // stretchFactor scales only the start distance, e.g. distA 1 with stretch 2
                    // starts 2 units out while the end stays distB out.
                    float startX = (float) (centerX + stretchFactor * distA * Math.cos(radialAngle));
                    float startY = (float) (centerY + distA * stretchFactor * Math.sin(radialAngle));

                    float endX = (float) (centerX + distB * Math.cos(radialAngle));
                    float endY = (float) (centerY + distB * Math.sin(radialAngle));

                    // The fourth colour component is drawn from 0.70 to 1.00 in steps of 0.01.
                    particle.color[3] = 0.7f + Game.Engine.random.nextInt(31) / 100f;

                    // Current and origin both begin on the start point, and their animators then
                    // carry them to the same end point at different times.
                    particle.currentX = startX;
                    particle.currentY = startY;
                    particle.originX = startX;
                    particle.originY = startY;

                    DecelerateInterpolator interpolatorX = particle.defaultInterpolator;
                    DecelerateInterpolator interpolatorY = particle.defaultInterpolator;

                    // The axis with the longer travel gets altInterpolator, and the other keeps
                    // defaultInterpolator. currentY equals originY here, so this compares the two
                    // travels, and a tie goes to Y. The origin animators reuse the same choice.
                    if (Math.abs(endX - particle.currentX) > Math.abs(endY - particle.originY))
                        interpolatorX = particle.altInterpolator;
                    else
                        interpolatorY = particle.altInterpolator;

                    particle.animX.setFloatValues(particle.currentX, endX);
                    // Motion lasts two thirds of duration. X and Y start duration / 3 /
                    // leadInDivisor after the origin animators, so origin leads and current trails
                    // behind it.
                    particle.animX.setDuration(2 * duration / 3);
                    // Example: duration 600, delay 100, divisor 1: origin X runs from 100 to 500
                    // ms and X from 300 to 700 ms. With divisor 4, X starts at 150 (600 / 3 / 4 =
                    // 50) and ends at 550. Integer division truncates.
                    particle.animX.setStartDelay(duration / 3 / leadInDivisor + delay);
                    particle.animX.setInterpolator(interpolatorX);

                    particle.animY.setFloatValues(particle.currentY, endY);
                    particle.animY.setDuration(2 * duration / 3);
                    // Y and origin Y each start 10 ms after their X counterparts.
                    particle.animY.setStartDelay(duration / 3 / leadInDivisor + delay + 10);
                    particle.animY.setInterpolator(interpolatorY);

                    particle.animOriginX.setFloatValues(particle.originX, endX);
                    particle.animOriginX.setDuration(2 * duration / 3);
                    particle.animOriginX.setStartDelay(delay);
                    particle.animOriginX.setInterpolator(interpolatorX);

                    particle.animOriginY.setFloatValues(particle.originY, endY);
                    particle.animOriginY.setDuration(2 * duration / 3);
                    particle.animOriginY.setStartDelay(10 + delay);
                    particle.animOriginY.setInterpolator(interpolatorY);

                    // animAlpha rises from 0 to finalSize over 30 ms, or 330 ms with fadeExtension
                    // 300, starting alongside origin X.
                    particle.animAlpha.setFloatValues(0, finalSize);
                    particle.animAlpha.setDuration(30 + fadeExtension);
                    particle.animAlpha.setStartDelay(delay);

                    // All five start here, and their start delays set the timing relative to this
                    // moment.
                    particle.animX.start();
                    particle.animY.start();
                    particle.animOriginX.start();
                    particle.animOriginY.start();
                    particle.animAlpha.start();

                    // A final copy, so the anonymous task can capture it; fadeExtension itself is
                    // reassigned in the switch.
                    final long fadeExtensionCopy = fadeExtension;

                    // Fires delay + duration after scheduling, which is when X finishes for
                    // divisor 1 (700 ms in the example above). The Timer thread only posts the
                    // work back to handler, so the animator is changed on loopThread.
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Fades from particle.alpha as it is read at this moment.
                                    particle.animAlpha.setFloatValues(particle.alpha, 0);
                                    // With fadeExtension 300 this fades over 150 + 3900 = 4050 ms,
                                    // against 150 ms otherwise.
                                    particle.animAlpha.setDuration(150 + fadeExtensionCopy * 13);
                                    particle.animAlpha.setStartDelay(0);
                                    particle.animAlpha.start();
                                }
                            });
                        }
                    }, delay + duration);
                }
            }
        });
    }

    /**
     * Like animateRadial, but all position animators share one moveDuration and startDelay, and
     * colour and zoom animators are added. Particles are also flagged moving for the whole run.
     * Here delay only postpones the fade-out and lengthens the colour and zoom runs.
     */
    public void animateRadialTimed(final ArrayList<Particle> particles, final float centerX, final float centerY, final float baseAngle, final float minDistA, final float maxDistA, final float minDistB, final float maxDistB, final float stretchFactor, final float minSize, final float maxSize, final int amount, final int pattern, final long minDelay, final long maxDelay, final long moveDuration, final long duration, final long minStartDelay, final long maxStartDelay)
    {
        // Set on the calling thread before posting, so moving is already true when this method
        // returns, before any animator runs.
        for (int j = 0; j < particles.size(); j++)
        {
            particles.get(j).moving = true;
        }

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < particles.size(); i++)
                {
                    final Particle particle = particles.get(i);

                    final float distA = maxDistA - minDistA <= 0 ? minDistA : minDistA + random.nextInt((int) ((maxDistA - minDistA) * 1000)) / 1000f;
                    final float distB = maxDistB - minDistB <= 0 ? minDistB : minDistB + random.nextInt((int) ((maxDistB - minDistB) * 1000)) / 1000f;
                    final float finalSize = maxSize - minSize <= 0 ? minSize : minSize + random.nextInt((int) ((maxSize - minSize) * 10000)) / 10000f;
                    final long delay = maxDelay - minDelay <= 0 ? minDelay : minDelay + random.nextInt((int) (maxDelay - minDelay));
                    // startDelay holds back every animator at its start, and later scheduling adds
                    // to it.
                    final long startDelay = maxStartDelay - minStartDelay <= 0 ? minStartDelay : minStartDelay + random.nextInt((int) (maxStartDelay - minStartDelay));
                    float progress = (i / (float) particles.size());
                    progress += (Game.Engine.random.nextInt(2) == 0 ? -1 : 1) * (Game.Engine.random.nextInt(3) / 100f); // Randomize

                    // radialAngle2 is used only by pattern 7's drift. durationFactor and
                    // sizeFactor keep 0 and 1 for every other pattern.
                    float radialAngle = 0;
                    float radialAngle2 = 0;
                    long durationFactor = 0;
                    float sizeFactor = 1;

                    switch (pattern)
                    {
                        case 1: // Half-circle arc
                            radialAngle = (float) (Math.PI * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle);
                            break;
                        case 2: // Quarter-circle arc, turned by a quarter
                            radialAngle = (float) (Math.PI / 2 * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle + Math.PI / 2);
                            break;
                        case 3: // Quarter-circle arc, turned by three quarters
                            radialAngle = (float) (Math.PI / 2 * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle + 3 * Math.PI / 2);
                            break;
                        case 4: // Half-circle arc, turned by a quarter
                            radialAngle = (float) (Math.PI * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle + Math.PI / 2);
                            break;
                        case 5: // Half-circle arc, turned back by a quarter
                            radialAngle = (float) (Math.PI * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle - Math.PI / 2);
                            break;
                        case 6: // Full circle
                            radialAngle = (float) (2 * Math.PI * (progress));
                            break;
                        case 7: // Half-circle arc, followed by a slow drift
                            radialAngle = (float) (Math.PI * (progress + 0.5f + (float) (0.5 / particles.size())) + baseAngle);
                            // Every particle gets the same radialAngle2, so the drift heads the
                            // same way for all; with 4 particles it is 0.125π + baseAngle.
                            radialAngle2 = (float) (Math.PI * (float) (0.5 / particles.size()) + baseAngle);
                            // Sets a 7000 ms drift, and pushes the fade-out back by a tenth of it,
                            // 700 ms.
                            durationFactor = 7000;
                            // Triples the peaks of the colour and zoom keyframes.
                            sizeFactor = 3;
                            break;
                    }

                    float startX = (float) (centerX + stretchFactor * distA * Math.cos(radialAngle));
                    float startY = (float) (centerY + distA * stretchFactor * Math.sin(radialAngle));

                    float endX = (float) (centerX + distB * Math.cos(radialAngle));
                    float endY = (float) (centerY + distB * Math.sin(radialAngle));

                    particle.color[3] = 0.7f + Game.Engine.random.nextInt(31) / 100f;

                    particle.currentX = startX;
                    particle.currentY = startY;
                    particle.originX = startX;
                    particle.originY = startY;

                    DecelerateInterpolator interpolatorX = particle.defaultInterpolator;
                    DecelerateInterpolator interpolatorY = particle.defaultInterpolator;

                    if (Math.abs(endX - particle.currentX) > Math.abs(endY - particle.originY))
                        interpolatorX = particle.altInterpolator;
                    else
                        interpolatorY = particle.altInterpolator;

                    // Current and origin animators share values, duration, delay and interpolator
                    // here, so both travel together.
                    particle.animX.setFloatValues(particle.currentX, endX);
                    particle.animX.setDuration(moveDuration);
                    particle.animX.setStartDelay(startDelay);
                    particle.animX.setInterpolator(interpolatorX);

                    particle.animY.setFloatValues(particle.currentY, endY);
                    particle.animY.setDuration(moveDuration);
                    particle.animY.setStartDelay(startDelay);
                    particle.animY.setInterpolator(interpolatorY);

                    particle.animOriginX.setFloatValues(particle.originX, endX);
                    particle.animOriginX.setDuration(moveDuration);
                    particle.animOriginX.setStartDelay(startDelay);
                    particle.animOriginX.setInterpolator(interpolatorX);

                    particle.animOriginY.setFloatValues(particle.originY, endY);
                    particle.animOriginY.setDuration(moveDuration);
                    particle.animOriginY.setStartDelay(startDelay);
                    particle.animOriginY.setInterpolator(interpolatorY);

                    // Rises from 0 to finalSize in 30 ms as movement begins.
                    particle.animAlpha.setFloatValues(0, finalSize);
                    particle.animAlpha.setDuration(30);
                    particle.animAlpha.setStartDelay(startDelay);

                    // Keyframes: the current colorA, then three random values in [0, finalSize)
                    // times sizeFactor, then 0, spread over delay + duration. With finalSize 0.2
                    // each draw lies from 0 to 0.199. A finalSize below 0.001 makes nextInt(0)
                    // throw.
                    particle.animColorA.setFloatValues(particle.colorA, 0 + Game.Engine.random.nextInt((int) (finalSize * 1000)) / 1000f * sizeFactor, 0 + Game.Engine.random.nextInt((int) (finalSize * 1000)) / 1000f * sizeFactor, 0 + Game.Engine.random.nextInt((int) (finalSize * 1000)) / 1000f * sizeFactor, 0);
                    particle.animColorA.setDuration(delay + duration);
                    particle.animColorA.setStartDelay(startDelay);

                    // Same shape for colorB with its own draws, starting 10 ms after colorA.
                    particle.animColorB.setFloatValues(particle.colorB, 0 + Game.Engine.random.nextInt((int) (finalSize * 1000)) / 1000f * sizeFactor, 0 + Game.Engine.random.nextInt((int) (finalSize * 1000)) / 1000f * sizeFactor, 0 + Game.Engine.random.nextInt((int) (finalSize * 1000)) / 1000f * sizeFactor, 0);
                    particle.animColorB.setDuration(delay + duration);
                    particle.animColorB.setStartDelay(10 + startDelay);

                    // Keyframes: the current zoom, then three values 0.1 + k/10 × sizeFactor × 0.5
                    // for k from 0 to 9, then 1. sizeFactor 1 gives 0.1 to 0.55, and pattern 7's 3
                    // gives 0.1 to 1.45.
                    particle.zoomAnimator.setFloatValues(particle.zoom, 0.1f + Game.Engine.random.nextInt(10) / 10f * sizeFactor * 0.5f, 0.1f + Game.Engine.random.nextInt(10) / 10f * sizeFactor * 0.5f, 0.1f + Game.Engine.random.nextInt(10) / 10f * sizeFactor * 0.5f, 1);
                    particle.zoomAnimator.setDuration(delay + duration);
                    particle.zoomAnimator.setStartDelay(startDelay);

                    particle.animX.start();
                    particle.animY.start();
                    particle.animOriginX.start();
                    particle.animOriginY.start();
                    particle.animAlpha.start();
                    particle.animColorA.start();
                    particle.animColorB.start();
                    particle.zoomAnimator.start();

                    // Final copies for capture by the timer tasks, since the originals are
                    // reassigned in the switch.
                    final float radialAngleCopy = radialAngle2;
                    final long durationFactorCopy = durationFactor;

                    // Only pattern 7 drifts on after the burst settles, at moveDuration +
                    // startDelay. It reads currentX/Y as they stand then.
                    if (pattern == 7)
                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Drifts opposite to radialAngle2 by 28 × maxSize (3.5 ×
                                        // 8), e.g. maxSize 0.5 moves 14 units.
                                        float endX = (float) (particle.currentX - maxSize * 3.5f * 8 * Math.cos(radialAngleCopy));
                                        float endY = (float) (particle.currentY - maxSize * 3.5f * 8 * Math.sin(radialAngleCopy));

                                        // Current and origin restart from their own present values
                                        // toward one shared end, with no start delay.
                                        particle.animX.setFloatValues(particle.currentX, endX);
                                        particle.animX.setDuration(durationFactorCopy);
                                        particle.animX.setStartDelay(0);
                                        // A fresh interpolator is made for each animator on every
                                        // drift.
                                        particle.animX.setInterpolator(new AccelerateDecelerateInterpolator());

                                        particle.animY.setFloatValues(particle.currentY, endY);
                                        particle.animY.setDuration(durationFactorCopy);
                                        particle.animY.setStartDelay(0);
                                        particle.animY.setInterpolator(new AccelerateDecelerateInterpolator());

                                        particle.animOriginX.setFloatValues(particle.originX, endX);
                                        particle.animOriginX.setDuration(durationFactorCopy);
                                        particle.animOriginX.setStartDelay(0);
                                        particle.animOriginX.setInterpolator(new AccelerateDecelerateInterpolator());

                                        particle.animOriginY.setFloatValues(particle.originY, endY);
                                        particle.animOriginY.setDuration(durationFactorCopy);
                                        particle.animOriginY.setStartDelay(0);
                                        particle.animOriginY.setInterpolator(new AccelerateDecelerateInterpolator());

                                        particle.animX.start();
                                        particle.animY.start();
                                        particle.animOriginX.start();
                                        particle.animOriginY.start();
                                    }
                                });
                            }
                        }, moveDuration + startDelay);

                    // The fade-out begins startDelay + delay after scheduling, plus 700 ms for
                    // pattern 7, and lasts duration.
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Fades from particle.alpha as it is read at this moment.
                                    particle.animAlpha.setFloatValues(particle.alpha, 0);
                                    particle.animAlpha.setDuration(duration);
                                    particle.animAlpha.setStartDelay(0);
                                    particle.animAlpha.start();
                                }
                            });
                        }
                    }, (long) (startDelay + delay + durationFactor * 0.1f));

                    // Clears moving when the fade-out's duration has passed. It runs on the Timer
                    // thread and does not post to handler. Example for pattern 7: startDelay 0,
                    // delay 200, duration 500 gives 0 + 200 + 700 + 500 = 1400 ms.
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            particle.moving = false;
                        }
                    }, (long) (startDelay + delay + durationFactor * 0.1f + duration));

                }
            }
        });
    }
}
