package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {
    public float level;
    public Random random = new Random();

    public final float baseSize;

    public boolean paused;
    public boolean paused2;

    public float posX, posY;
    public float lastX, lastY;

    public float bPhase;
    public float alphaLevel;

    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();
    public ValueAnimator fadeAnimator4;
    public ValueAnimator bounceAnimator5;
    public ValueAnimator alphaAnimator;
    public ValueAnimator delayAnimator;
    public ValueAnimator glowAnimator;
    public ValueAnimator bounceAnimator2;
    public ValueAnimator mainAnimator;



    /**
     * Runs the same first stage as playTransition, but the second stage always starts at 400 ms
     * and runs 1300 ms. The final state is committed at 1800 ms, 100 ms after the 1700 ms the
     * animations need.
     */
    public void startIntro3() {
        // Animators are configured and started inside a Runnable posted to the UI handler, because
        // ValueAnimator expects a thread with a Looper and this method may be called from
        // elsewhere.
        Game.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                paused2 = true;
                fadeAnimator4.setFloatValues(0f, 1f);
                fadeAnimator4.setDuration(800);
                fadeAnimator4.setStartDelay(0);
                fadeAnimator4.setInterpolator(new DecelerateInterpolator(3f));
                fadeAnimator4.start();
                bounceAnimator5.setFloatValues(Scene.menuState.offset, 0f);
                bounceAnimator5.setDuration(800);
                bounceAnimator5.setStartDelay(0);
                bounceAnimator5.setInterpolator(new DecelerateInterpolator(3f));
                bounceAnimator5.start();
                alphaAnimator.setFloatValues(Scene.menuState.angle, 0f);
                alphaAnimator.setDuration(800);
                alphaAnimator.setStartDelay(0);
                alphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                alphaAnimator.start();
                // Timer tasks run on the engine's timer thread, not the UI thread. Fields written
                // there, such as paused, are plain non-volatile fields.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        paused = true;
                    }
                }, 400);
                // A 1 ms animator from 1 to 1 does no visible change. It only gives an update or
                // end callback at the moment the delay expires.
                delayAnimator.setFloatValues(1f, 1f);
                delayAnimator.setDuration(1);
                delayAnimator.setStartDelay(400);
                delayAnimator.setInterpolator(new DecelerateInterpolator(3f));
                delayAnimator.start();
                // The glow starts at the negated menu offset. With offset 0.3 it goes from -0.3 to
                // 0.
                float startAlpha = -Scene.menuState.offset;
                glowAnimator.setFloatValues(startAlpha, 0f);
                glowAnimator.setDuration(1300);
                glowAnimator.setStartDelay(400);
                glowAnimator.setInterpolator(new DecelerateInterpolator(1f));
                glowAnimator.start();
                bounceAnimator2.setFloatValues(-0.59f, 0f);
                bounceAnimator2.setDuration(1300);
                bounceAnimator2.setStartDelay(400);
                bounceAnimator2.setInterpolator(new DecelerateInterpolator(4f));
                bounceAnimator2.start();
                // Commits the final values after the staged animators finish. It must run after
                // 1700 ms (400 + 1300), or it would land before the second stage ends.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        posX = 0;
                        posY = 2;
                        lastX = 2;
                        lastY = 0;
                        bPhase = 2;
                        alphaLevel = 2;
                        Scene.menuState.active = false;
                        Scene.introFinished = true;
                    }
                }, 1800);
            }
        });
    }

    /**
     * Starts the two-stage transition on the UI thread. Stage one fades and eases the menu back
     * over 800 ms, and stage two starts after a delay chosen by id. The sound and music calls run
     * on the calling thread, so they may fire before the posted animations begin.
     */
    public void playTransition(final int id) {
        Game.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                fadeAnimator4.setFloatValues(0f, 1f);
                fadeAnimator4.setDuration(800);
                fadeAnimator4.setStartDelay(0);
                fadeAnimator4.setInterpolator(new DecelerateInterpolator(3f));
                fadeAnimator4.start();
                bounceAnimator5.setFloatValues(Scene.menuState.offset, 0f);
                bounceAnimator5.setDuration(800);
                bounceAnimator5.setStartDelay(0);
                bounceAnimator5.setInterpolator(new DecelerateInterpolator(3f));
                bounceAnimator5.start();
                alphaAnimator.setFloatValues(Scene.menuState.angle, 0f);
                alphaAnimator.setDuration(800);
                alphaAnimator.setStartDelay(0);
                alphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                alphaAnimator.start();
                // The second stage starts after a delay that depends on the transition kind.
                long delay = 800;
                if (id == 1) {
                    delay = 6500;
                } else if (id == 2) {
                    delay = 450;
                } else if (id == 3) {
                    delay = 1700;
                }
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        paused = false;
                    }
                }, delay);
                delayAnimator.setFloatValues(1f, 1f);
                delayAnimator.setDuration(1);
                delayAnimator.setStartDelay(delay);
                delayAnimator.setInterpolator(new DecelerateInterpolator(3f));
                delayAnimator.start();
                float startAlpha = -Scene.menuState.offset;
                glowAnimator.setFloatValues(startAlpha, 0f);
                glowAnimator.setDuration(1200);
                glowAnimator.setStartDelay(delay);
                glowAnimator.setInterpolator(new DecelerateInterpolator(1f));
                glowAnimator.start();
                bounceAnimator2.setFloatValues(-0.59f, 0f);
                bounceAnimator2.setDuration(1200);
                bounceAnimator2.setStartDelay(delay);
                bounceAnimator2.setInterpolator(new DecelerateInterpolator(3f));
                bounceAnimator2.start();
                // Fires at delay + 1300, which is 100 ms after the 1200 ms second stage ends. With
                // id 1 that is 7800 ms.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        posX = 0;
                        posY = 2;
                        lastX = 2;
                        lastY = 0;
                        bPhase = 2;
                        alphaLevel = 2;
                        paused2 = false;
                        Scene.menuState.active = false;
                        // The label is only replaced when it differs, so an equal string is left
                        // as it is.
                        if (!Scene.startLabel.text.equals("Pause")){
                            Scene.startLabel.text = "Pause";
                        }
                    }
                }, delay + 1300);
            }
        });
        MainActivity.playSound(MainActivity.soundIds[33], 0L, 1f, 1f);
        MainActivity.resumeMusic();
    }
}
