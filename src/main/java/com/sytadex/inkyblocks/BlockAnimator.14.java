package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {
    public boolean paused;

    public final float baseOffset;
    public final float baseScale;
    public final float baseRotation;
    public final float arcRadius;
    public final float arcRadius2;

    public float baseX;
    public float baseY;
    public float velocity;
    public float rotation;
    public float timeScale;
    public float posX;
    public float posY;

    public float bPhase;
    public float alphaLevel;
    public float alphaB;
    public float bounceOffset;
    public float currentScaleX;
    public float chained;
    public ValueAnimator mainAnimator;
    public final float bounceBase;

    public float lastX;
    public float lastY;

    public final float endX;

    public Random random;

    public Timer timer;
    public Timer delayTimer;

    {
        random = new Random();
        timer = new Timer();
        delayTimer = new Timer();
    }

    public void startSequence(long delay) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GameRenderer.titleLabel.slideAnimator.isRunning()) {
                    GameRenderer.titleLabel.slideAnimator.cancel();
                }

                if (GameRenderer.titleLabel.spinAnimator.isRunning()) {
                    GameRenderer.titleLabel.spinAnimator.cancel();
                }

                if (GameRenderer.subtitleLabel.suffixAnimator.isRunning()) {
                    GameRenderer.subtitleLabel.suffixAnimator.cancel();
                }

                if (GameRenderer.subtitleLabel.prefixAnimator.isRunning()) {
                    GameRenderer.subtitleLabel.prefixAnimator.cancel();
                }

                GameRenderer.subtitleLabel.startAlpha = 0f;
                GameRenderer.subtitleLabel.targetAlpha = 0f;
                GameRenderer.subtitleLabel.offsetX = -0.1f;
                GameRenderer.subtitleLabel.offsetY = -1.35f;
                GameRenderer.subtitleLabel.resetOffsets();
                GameRenderer.titleLabel.restX = -0.1f;
                GameRenderer.titleLabel.startX = BoardGeometry.screenSize.x * -1.2f;
                GameRenderer.titleLabel.startRotation = 4.5f;
                GameRenderer.titleLabel.applyLayout();

                GameRenderer.titleLabel.slideAnimator.setFloatValues(BoardGeometry.screenSize.x * -1.2f, -1.35f);
                GameRenderer.titleLabel.slideAnimator.setDuration(1800);
                GameRenderer.titleLabel.slideAnimator.setStartDelay(delay);
                GameRenderer.titleLabel.slideAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.titleLabel.slideAnimator.start();

                GameRenderer.titleLabel.spinAnimator.setFloatValues(4.5f, 4f);
                GameRenderer.titleLabel.spinAnimator.setDuration(2000);
                GameRenderer.titleLabel.spinAnimator.setStartDelay(delay + 500);
                GameRenderer.titleLabel.spinAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.titleLabel.spinAnimator.start();

                playTone(delay + 500 + 100);

                GameRenderer.subtitleLabel.suffixAnimator.setFloatValues(0f, 0.21f);
                GameRenderer.subtitleLabel.suffixAnimator.setDuration(2600);
                GameRenderer.subtitleLabel.suffixAnimator.setStartDelay(delay + 400);
                GameRenderer.subtitleLabel.suffixAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.subtitleLabel.suffixAnimator.start();

                GameRenderer.subtitleLabel.prefixAnimator.setFloatValues(0f, 0.185f);
                GameRenderer.subtitleLabel.prefixAnimator.setDuration(2600);
                GameRenderer.subtitleLabel.prefixAnimator.setStartDelay(delay + 400 + 150);
                GameRenderer.subtitleLabel.prefixAnimator.setInterpolator(new DecelerateInterpolator(8f));
                GameRenderer.subtitleLabel.prefixAnimator.start();
            }
        });

        long sequenceStart = delay + 400 + 150 + 500;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Game.rotateAnimator.isRunning()) {
                            Game.rotateAnimator.cancel();
                        }

                        Game.rotateAnimator.setFloatValues((float) GameRenderer.baseAngle, (float) GameRenderer.baseAngle + 45f);
                        Game.rotateAnimator.setDuration(400);
                        Game.rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        Game.rotateAnimator.start();
                    }
                });

                int r = Game.engine.random.nextInt(3);

                MainActivity.playSound(MainActivity.soundIds[17 + r], 100, 0.2f, 0.2f);

                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.titleLabel.bumpAnimator.isRunning()) {
                            GameRenderer.titleLabel.bumpAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.nudgeAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.nudgeAnimator.cancel();
                        }

                        GameRenderer.titleLabel.bumpAnimator.setFloatValues(GameRenderer.titleLabel.restX, GameRenderer.titleLabel.restX + 0.3f);
                        GameRenderer.titleLabel.bumpAnimator.setDuration(400);
                        GameRenderer.titleLabel.bumpAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.bumpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.titleLabel.bumpAnimator.start();

                        GameRenderer.subtitleLabel.nudgeAnimator.setFloatValues(GameRenderer.subtitleLabel.offsetX, GameRenderer.subtitleLabel.offsetX + 0.3f);
                        GameRenderer.subtitleLabel.nudgeAnimator.setDuration(400);
                        GameRenderer.subtitleLabel.nudgeAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.nudgeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.subtitleLabel.nudgeAnimator.start();

                        GameRenderer.pieces.get(0).alpha = 0f;
                        GameRenderer.pieces.get(0).arcX = (float) (-0.1f + Math.cos(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).arcY = (float) (-1.35f + Math.sin(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                        GameRenderer.pieces.get(0).startY = (float) (-1.35f + Math.sin(Math.toRadians(147f)) * 0.21f);

                        GameRenderer.pieces.get(0).moveAnimator.setFloatValues(GameRenderer.pieces.get(0).arcX, GameRenderer.pieces.get(0).arcX + 0.3f);
                        GameRenderer.pieces.get(0).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(0).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).moveAnimator.start();

                        GameRenderer.pieces.get(0).slideAnimator.setFloatValues(GameRenderer.pieces.get(0).startX, GameRenderer.pieces.get(0).startX + 0.3f);
                        GameRenderer.pieces.get(0).slideAnimator.setDuration(300);
                        GameRenderer.pieces.get(0).slideAnimator.setStartDelay(100);
                        GameRenderer.pieces.get(0).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).slideAnimator.start();

                        GameRenderer.pieces.get(0).fadeAnimator.setFloatValues(GameRenderer.pieces.get(0).alpha, 0.01f);
                        GameRenderer.pieces.get(0).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(0).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(0).fadeAnimator.start();

                        GameRenderer.pieces.get(1).alpha = 0f;
                        GameRenderer.pieces.get(1).arcX = (float) (-0.1f + Math.cos(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).arcY = (float) (-1.35f + Math.sin(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                        GameRenderer.pieces.get(1).startY = (float) (-1.35f + Math.sin(Math.toRadians(161f)) * 0.21f);

                        GameRenderer.pieces.get(1).moveAnimator.setFloatValues(GameRenderer.pieces.get(1).arcX, GameRenderer.pieces.get(1).arcX + 0.3f);
                        GameRenderer.pieces.get(1).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(1).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).moveAnimator.start();

                        GameRenderer.pieces.get(1).slideAnimator.setFloatValues(GameRenderer.pieces.get(1).startX, GameRenderer.pieces.get(1).startX + 0.3f);
                        GameRenderer.pieces.get(1).slideAnimator.setDuration(100);
                        GameRenderer.pieces.get(1).slideAnimator.setStartDelay(300);
                        GameRenderer.pieces.get(1).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).slideAnimator.start();

                        GameRenderer.pieces.get(1).fadeAnimator.setFloatValues(GameRenderer.pieces.get(1).alpha, 0.01f);
                        GameRenderer.pieces.get(1).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(1).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(1).fadeAnimator.start();

                        GameRenderer.pieces.get(2).alpha = 0f;
                        GameRenderer.pieces.get(2).arcX = (float) (-0.1f + Math.cos(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).arcY = (float) (-1.35f + Math.sin(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                        GameRenderer.pieces.get(2).startY = (float) (-1.35f + Math.sin(Math.toRadians(207f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(2).moveAnimator.setFloatValues(GameRenderer.pieces.get(2).arcX, GameRenderer.pieces.get(2).arcX + 0.3f);
                        GameRenderer.pieces.get(2).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(2).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).moveAnimator.start();

                        GameRenderer.pieces.get(2).slideAnimator.setFloatValues(GameRenderer.pieces.get(2).startX, GameRenderer.pieces.get(2).startX + 0.3f);
                        GameRenderer.pieces.get(2).slideAnimator.setDuration(200);
                        GameRenderer.pieces.get(2).slideAnimator.setStartDelay(200);
                        GameRenderer.pieces.get(2).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).slideAnimator.start();

                        GameRenderer.pieces.get(2).fadeAnimator.setFloatValues(GameRenderer.pieces.get(2).alpha, 0.01f);
                        GameRenderer.pieces.get(2).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(2).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(2).fadeAnimator.start();

                        GameRenderer.pieces.get(3).alpha = 0f;
                        GameRenderer.pieces.get(3).arcX = (float) (-0.1f + Math.cos(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).arcY = (float) (-1.35f + Math.sin(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                        GameRenderer.pieces.get(3).startY = (float) (-1.35f + Math.sin(Math.toRadians(235f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(3).moveAnimator.setFloatValues(GameRenderer.pieces.get(3).arcX, GameRenderer.pieces.get(3).arcX + 0.3f);
                        GameRenderer.pieces.get(3).moveAnimator.setDuration(400);
                        GameRenderer.pieces.get(3).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).moveAnimator.start();

                        GameRenderer.pieces.get(3).slideAnimator.setFloatValues(GameRenderer.pieces.get(3).startX, GameRenderer.pieces.get(3).startX + 0.3f);
                        GameRenderer.pieces.get(3).slideAnimator.setDuration(50);
                        GameRenderer.pieces.get(3).slideAnimator.setStartDelay(350);
                        GameRenderer.pieces.get(3).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).slideAnimator.start();

                        GameRenderer.pieces.get(3).fadeAnimator.setFloatValues(GameRenderer.pieces.get(3).alpha, 0.01f);
                        GameRenderer.pieces.get(3).fadeAnimator.setDuration(30);
                        GameRenderer.pieces.get(3).fadeAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(3).fadeAnimator.start();
                    }
                });
            }
        }, sequenceStart);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Game.rotateAnimator.isRunning()) {
                            Game.rotateAnimator.cancel();
                        }

                        Game.rotateAnimator.setFloatValues((float) GameRenderer.baseAngle, (float) GameRenderer.baseAngle - 65f);
                        Game.rotateAnimator.setDuration(600);
                        Game.rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        Game.rotateAnimator.start();
                    }
                });

                int r = Game.engine.random.nextInt(3);

                MainActivity.playSound(MainActivity.soundIds[17 + r], 200, 0.2f, 0.2f);

                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.titleLabel.bumpAnimator.isRunning()) {
                            GameRenderer.titleLabel.bumpAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.nudgeAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.nudgeAnimator.cancel();
                        }

                        GameRenderer.titleLabel.bumpAnimator.setFloatValues(GameRenderer.titleLabel.restX, GameRenderer.titleLabel.restX - 0.8f);
                        GameRenderer.titleLabel.bumpAnimator.setDuration(600);
                        GameRenderer.titleLabel.bumpAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.bumpAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.titleLabel.bumpAnimator.start();

                        GameRenderer.subtitleLabel.nudgeAnimator.setFloatValues(GameRenderer.subtitleLabel.offsetX, GameRenderer.subtitleLabel.offsetX - 0.8f);
                        GameRenderer.subtitleLabel.nudgeAnimator.setDuration(600);
                        GameRenderer.subtitleLabel.nudgeAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.nudgeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.subtitleLabel.nudgeAnimator.start();

                        float x = GameRenderer.titleLabel.restX;

                        if (GameRenderer.pieces.get(0).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(0).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(0).arcX = (float) (x + Math.cos(Math.toRadians(33f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).arcY = (float) (-1.35f + Math.sin(Math.toRadians(33f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                        GameRenderer.pieces.get(0).startY = (float) (-1.35f + Math.sin(Math.toRadians(33f)) * 0.21f);

                        GameRenderer.pieces.get(0).moveAnimator.setFloatValues(GameRenderer.pieces.get(0).arcX, GameRenderer.pieces.get(0).arcX - 0.8f);
                        GameRenderer.pieces.get(0).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(0).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).moveAnimator.start();

                        GameRenderer.pieces.get(0).slideAnimator.setFloatValues(GameRenderer.pieces.get(0).startX, GameRenderer.pieces.get(0).startX - 0.8f);
                        GameRenderer.pieces.get(0).slideAnimator.setDuration(350);
                        GameRenderer.pieces.get(0).slideAnimator.setStartDelay(200);
                        GameRenderer.pieces.get(0).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(0).slideAnimator.start();

                        if (GameRenderer.pieces.get(1).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(1).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(1).arcX = (float) (x + Math.cos(Math.toRadians(19f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).arcY = (float) (-1.35f + Math.sin(Math.toRadians(19f - 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                        GameRenderer.pieces.get(1).startY = (float) (-1.35f + Math.sin(Math.toRadians(19f)) * 0.21f);

                        GameRenderer.pieces.get(1).moveAnimator.setFloatValues(GameRenderer.pieces.get(1).arcX, GameRenderer.pieces.get(1).arcX - 0.8f);
                        GameRenderer.pieces.get(1).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(1).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).moveAnimator.start();

                        GameRenderer.pieces.get(1).slideAnimator.setFloatValues(GameRenderer.pieces.get(1).startX, GameRenderer.pieces.get(1).startX - 0.8f);
                        GameRenderer.pieces.get(1).slideAnimator.setDuration(50);
                        GameRenderer.pieces.get(1).slideAnimator.setStartDelay(500);
                        GameRenderer.pieces.get(1).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(1).slideAnimator.start();

                        if (GameRenderer.pieces.get(2).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(2).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(2).arcX = (float) (x + Math.cos(Math.toRadians(-27f)) * 0.21f);
                        GameRenderer.pieces.get(2).arcY = (float) (-1.35f + Math.sin(Math.toRadians(-27f)) * 0.21f);
                        GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                        GameRenderer.pieces.get(2).startY = (float) (-1.35f + Math.sin(Math.toRadians(-27f - 1f)) * 0.21f);

                        GameRenderer.pieces.get(2).moveAnimator.setFloatValues(GameRenderer.pieces.get(2).arcX, GameRenderer.pieces.get(2).arcX - 0.8f);
                        GameRenderer.pieces.get(2).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(2).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).moveAnimator.start();

                        GameRenderer.pieces.get(2).slideAnimator.setFloatValues(GameRenderer.pieces.get(2).startX, GameRenderer.pieces.get(2).startX - 0.8f);
                        GameRenderer.pieces.get(2).slideAnimator.setDuration(100);
                        GameRenderer.pieces.get(2).slideAnimator.setStartDelay(450);
                        GameRenderer.pieces.get(2).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(2).slideAnimator.start();

                        if (GameRenderer.pieces.get(3).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(3).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(3).arcX = (float) (x + Math.cos(Math.toRadians(-55f)) * 0.21f);
                        GameRenderer.pieces.get(3).arcY = (float) (-1.35f + Math.sin(Math.toRadians(-55f)) * 0.21f);
                        GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                        GameRenderer.pieces.get(3).startY = (float) (-1.35f + Math.sin(Math.toRadians(-55f - 1f)) * 0.21f);

                        GameRenderer.pieces.get(3).moveAnimator.setFloatValues(GameRenderer.pieces.get(3).arcX, GameRenderer.pieces.get(3).arcX - 0.8f);
                        GameRenderer.pieces.get(3).moveAnimator.setDuration(600);
                        GameRenderer.pieces.get(3).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).moveAnimator.start();

                        GameRenderer.pieces.get(3).slideAnimator.setFloatValues(GameRenderer.pieces.get(3).startX, GameRenderer.pieces.get(3).startX - 0.8f);
                        GameRenderer.pieces.get(3).slideAnimator.setDuration(500);
                        GameRenderer.pieces.get(3).slideAnimator.setStartDelay(100);
                        GameRenderer.pieces.get(3).slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        GameRenderer.pieces.get(3).slideAnimator.start();
                    }
                });
            }
        }, sequenceStart + 400);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Game.rotateAnimator.isRunning()) {
                            Game.rotateAnimator.cancel();
                        }

                        Game.rotateAnimator.setFloatValues((float) GameRenderer.baseAngle, (float) GameRenderer.baseAngle + 520f);
                        Game.rotateAnimator.setDuration(15000);
                        Game.rotateAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        Game.rotateAnimator.start();
                    }
                });

                int r = Game.engine.random.nextInt(3);

                MainActivity.playSound(MainActivity.soundIds[17 + r], 200, 0.2f, 0.2f);

                Game.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.titleLabel.bumpAnimator.isRunning()) {
                            GameRenderer.titleLabel.bumpAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.nudgeAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.nudgeAnimator.cancel();
                        }

                        if (GameRenderer.titleLabel.spinAnimator.isRunning()) {
                            GameRenderer.titleLabel.spinAnimator.cancel();
                        }

                        if (GameRenderer.subtitleLabel.prefixAnimator.isRunning()) {
                            GameRenderer.subtitleLabel.prefixAnimator.cancel();
                        }

                        GameRenderer.titleLabel.bumpAnimator.setFloatValues(GameRenderer.titleLabel.restX, 1.3f);
                        GameRenderer.titleLabel.bumpAnimator.setDuration(2500);
                        GameRenderer.titleLabel.bumpAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.bumpAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.titleLabel.bumpAnimator.start();

                        GameRenderer.subtitleLabel.nudgeAnimator.setFloatValues(GameRenderer.subtitleLabel.offsetX, 1.3f);
                        GameRenderer.subtitleLabel.nudgeAnimator.setDuration(2500);
                        GameRenderer.subtitleLabel.nudgeAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.nudgeAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.subtitleLabel.nudgeAnimator.start();

                        GameRenderer.titleLabel.spinAnimator.setFloatValues(4f, 4.7f);
                        GameRenderer.titleLabel.spinAnimator.setDuration(500);
                        GameRenderer.titleLabel.spinAnimator.setStartDelay(0);
                        GameRenderer.titleLabel.spinAnimator.setInterpolator(new DecelerateInterpolator(8f));
                        GameRenderer.titleLabel.spinAnimator.start();

                        GameRenderer.subtitleLabel.prefixAnimator.setFloatValues(GameRenderer.subtitleLabel.startAlpha, 0.21f);
                        GameRenderer.subtitleLabel.prefixAnimator.setDuration(500);
                        GameRenderer.subtitleLabel.prefixAnimator.setStartDelay(0);
                        GameRenderer.subtitleLabel.prefixAnimator.setInterpolator(new DecelerateInterpolator(8f));
                        GameRenderer.subtitleLabel.prefixAnimator.start();

                        float x = GameRenderer.titleLabel.restX;

                        if (GameRenderer.pieces.get(0).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(0).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(0).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(0).arcX = (float) (x + Math.cos(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).arcY = (float) (-1.35f + Math.sin(Math.toRadians(147f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(0).startX = GameRenderer.pieces.get(0).arcX;
                        GameRenderer.pieces.get(0).startY = (float) (-1.35f + Math.sin(Math.toRadians(147f)) * 0.21f);

                        GameRenderer.pieces.get(0).moveAnimator.setFloatValues(GameRenderer.pieces.get(0).arcX, 1.3f);
                        GameRenderer.pieces.get(0).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(0).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(0).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(0).moveAnimator.start();

                        GameRenderer.pieces.get(0).slideAnimator.setFloatValues(GameRenderer.pieces.get(0).startX, 1.3f);
                        GameRenderer.pieces.get(0).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(0).slideAnimator.setStartDelay(80);
                        GameRenderer.pieces.get(0).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(0).slideAnimator.start();

                        GameRenderer.pieces.get(0).fadeAnimator.setFloatValues(GameRenderer.pieces.get(0).alpha, 0.01f);
                        GameRenderer.pieces.get(0).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(0).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(0).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(0).fadeAnimator.start();

                        if (GameRenderer.pieces.get(1).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(1).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(1).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(1).arcX = (float) (x + Math.cos(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).arcY = (float) (-1.35f + Math.sin(Math.toRadians(161f + 1f)) * 0.21f);
                        GameRenderer.pieces.get(1).startX = GameRenderer.pieces.get(1).arcX;
                        GameRenderer.pieces.get(1).startY = (float) (-1.35f + Math.sin(Math.toRadians(161f)) * 0.21f);

                        GameRenderer.pieces.get(1).moveAnimator.setFloatValues(GameRenderer.pieces.get(1).arcX, 1.3f);
                        GameRenderer.pieces.get(1).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(1).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(1).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(1).moveAnimator.start();

                        GameRenderer.pieces.get(1).slideAnimator.setFloatValues(GameRenderer.pieces.get(1).startX, 1.3f);
                        GameRenderer.pieces.get(1).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(1).slideAnimator.setStartDelay(30);
                        GameRenderer.pieces.get(1).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(1).slideAnimator.start();

                        GameRenderer.pieces.get(1).fadeAnimator.setFloatValues(GameRenderer.pieces.get(1).alpha, 0.01f);
                        GameRenderer.pieces.get(1).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(1).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(1).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(1).fadeAnimator.start();

                        if (GameRenderer.pieces.get(2).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(2).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(2).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(2).arcX = (float) (x + Math.cos(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).arcY = (float) (-1.35f + Math.sin(Math.toRadians(207f)) * 0.21f);
                        GameRenderer.pieces.get(2).startX = GameRenderer.pieces.get(2).arcX;
                        GameRenderer.pieces.get(2).startY = (float) (-1.35f + Math.sin(Math.toRadians(207f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(2).moveAnimator.setFloatValues(GameRenderer.pieces.get(2).arcX, 1.3f);
                        GameRenderer.pieces.get(2).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(2).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(2).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(2).moveAnimator.start();

                        GameRenderer.pieces.get(2).slideAnimator.setFloatValues(GameRenderer.pieces.get(2).startX, 1.3f);
                        GameRenderer.pieces.get(2).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(2).slideAnimator.setStartDelay(60);
                        GameRenderer.pieces.get(2).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(2).slideAnimator.start();

                        GameRenderer.pieces.get(2).fadeAnimator.setFloatValues(GameRenderer.pieces.get(2).alpha, 0.01f);
                        GameRenderer.pieces.get(2).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(2).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(2).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(2).fadeAnimator.start();

                        if (GameRenderer.pieces.get(3).moveAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).moveAnimator.cancel();
                        }

                        if (GameRenderer.pieces.get(3).slideAnimator.isRunning()) {
                            GameRenderer.pieces.get(3).slideAnimator.cancel();
                        }

                        GameRenderer.pieces.get(3).arcX = (float) (x + Math.cos(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).arcY = (float) (-1.35f + Math.sin(Math.toRadians(235f)) * 0.21f);
                        GameRenderer.pieces.get(3).startX = GameRenderer.pieces.get(3).arcX;
                        GameRenderer.pieces.get(3).startY = (float) (-1.35f + Math.sin(Math.toRadians(235f + 1f)) * 0.21f);

                        GameRenderer.pieces.get(3).moveAnimator.setFloatValues(GameRenderer.pieces.get(3).arcX, 1.3f);
                        GameRenderer.pieces.get(3).moveAnimator.setDuration(2500);
                        GameRenderer.pieces.get(3).moveAnimator.setStartDelay(0);
                        GameRenderer.pieces.get(3).moveAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(3).moveAnimator.start();

                        GameRenderer.pieces.get(3).slideAnimator.setFloatValues(GameRenderer.pieces.get(3).startX, 1.3f);
                        GameRenderer.pieces.get(3).slideAnimator.setDuration(2500);
                        GameRenderer.pieces.get(3).slideAnimator.setStartDelay(50);
                        GameRenderer.pieces.get(3).slideAnimator.setInterpolator(new DecelerateInterpolator(10f));
                        GameRenderer.pieces.get(3).slideAnimator.start();

                        GameRenderer.pieces.get(3).fadeAnimator.setFloatValues(GameRenderer.pieces.get(3).alpha, 0.01f);
                        GameRenderer.pieces.get(3).fadeAnimator.setDuration(300);
                        GameRenderer.pieces.get(3).fadeAnimator.setStartDelay(1500);
                        GameRenderer.pieces.get(3).fadeAnimator.setInterpolator(new DecelerateInterpolator());
                        GameRenderer.pieces.get(3).fadeAnimator.start();
                    }
                });
            }
        }, sequenceStart + 400 + 500);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.phase = 10;
            }
        }, sequenceStart + 400 + 500 + 1500);
    }
}
