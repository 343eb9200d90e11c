package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {
    public float speed;
    public float baseAlpha;
    public float baseX;
    public Random random = new Random();
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();
    public final float baseOffset;
    public final float cellOffset;
    public final float baseScale;
    public float pivotY;
    public float bPhase;
    public float bounceLimit;
    public float bounceScale;
    public float fadeAmount;
    public float dropDistance;
    public float alphaLevel;
    public boolean ready;
    public boolean active;
    public float cleared;
    public float chainLength;
    public float rotation;
    public float alphaMain;
    public final float maxBound;
    public final float endX;
    public final float startX;
    public float alpha2;
    public float alpha;
    public float timeScale;
    public int focusIndex;
    public float animX;
    public float dimAlpha;
    public float last;
    public float fadeB;
    public float activeCount;
    public final float minBound;
    public final float endY;
    public DecelerateInterpolator decelerateStrong;
    public int countA;
    public int countB;
    public ValueAnimator fadeAnimator;
    public ValueAnimator bounceAnimator;
    public ValueAnimator flashAnimator;
    public ValueAnimator pulseAnimator;
    public ValueAnimator mainAnimator;
    public ValueAnimator slideAnimator;
    public ValueAnimator alphaAnimator;
    public ValueAnimator bottomTileAnimator;
    public ValueAnimator subtitleAnimator;
    public ValueAnimator dimAnimator;

    public void toggleMode() {
        Game.stopEffects();
        Game.alternateMode = !Game.alternateMode;
        Game.savePreferences();
        if (Game.alternateMode) {
            GameRenderer.modeOnBackground.show(0L);
            GameRenderer.modeOnLabel.show(350L);
        } else {
            GameRenderer.modeOffBackground.show(0L);
            GameRenderer.modeOffLabel.show(350L);
        }
        // Every timer task runs on the timer's single background thread, so tasks scheduled here
        // run in order of their due time and never overlap.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The mode is read again when the task runs, not captured, so a flip during the
                // 3000 ms wait hides the other pair of views.
                if (Game.alternateMode) {
                    GameRenderer.modeOnLabel.hide(100L);
                    GameRenderer.modeOnBackground.hide(0L);
                } else {
                    GameRenderer.modeOffLabel.hide(100L);
                    GameRenderer.modeOffBackground.hide(0L);
                }
                // The hint label is shown 350 ms after its background, matching the 0 ms / 350 ms
                // stagger used for the mode labels.
                GameRenderer.hintLabel.show(1550L);
                GameRenderer.hintBackground.show(1200L);
                // The nested delay is counted from when this task runs, so the hint disappears
                // about 8200 ms after toggleMode is called.
                BlockAnimator.this.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.hintLabel.hide(100L);
                        GameRenderer.hintBackground.hide(0L);
                        // Unlock toggling again once the hint is gone
                        BlockAnimator.this.timer.schedule(new TimerTask() {
                            // Runs 2000 ms after the hint hides, so toggling stays locked for
                            // about 3000 + 5200 + 2000 = 10200 ms after toggleMode is called.
                            @Override
                            public void run() {
                                Game.toggleLocked = false;
                            }
                        }, 2000L);
                    }
                }, 5200L);
            }
        }, 3000L);
    }

    public void animateStatsIn(final long delay) {
        Game.colorHandler.post(new TimerTask() {
            @Override
            public void run() {
                // This holds a reference to the palette's text colour array. The label colour is
                // snapped to it before any tween begins, so the tween always starts from the text
                // colour and not from wherever an earlier tween stopped.
                final float[] startColor = Game.Palette.textColor.rgb;
                // All four animators are cancelled first so a tween that is still running cannot
                // overwrite the colour that is set next.
                GameRenderer.statsLabel.alphaAnimator.cancel();
                GameRenderer.statsLabel.color.redAnimator.cancel();
                GameRenderer.statsLabel.color.greenAnimator.cancel();
                GameRenderer.statsLabel.color.blueAnimator.cancel();
                GameRenderer.statsLabel.color.set(startColor);
                GameRenderer.statsLabel.alphaAnimator.setFloatValues(GameRenderer.statsLabel.alpha, GameRenderer.statsLabel.targetAlpha);
                // A 1 ms duration makes the alpha jump to targetAlpha once the delay has passed,
                // while the colour keeps easing toward the accent over 2001 ms.
                GameRenderer.statsLabel.alphaAnimator.setDuration(1L);
                GameRenderer.statsLabel.alphaAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.alphaAnimator.start();
                GameRenderer.statsLabel.color.redAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[0], Game.Palette.accentColor.rgb[0]);
                GameRenderer.statsLabel.color.redAnimator.setDuration(2001L);
                GameRenderer.statsLabel.color.redAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.color.redAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.redAnimator.start();
                GameRenderer.statsLabel.color.greenAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[1], Game.Palette.accentColor.rgb[1]);
                GameRenderer.statsLabel.color.greenAnimator.setDuration(2001L);
                GameRenderer.statsLabel.color.greenAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.color.greenAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.greenAnimator.start();
                GameRenderer.statsLabel.color.blueAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[2], Game.Palette.accentColor.rgb[2]);
                GameRenderer.statsLabel.color.blueAnimator.setDuration(2001L);
                GameRenderer.statsLabel.color.blueAnimator.setStartDelay(delay);
                GameRenderer.statsLabel.color.blueAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.blueAnimator.start();
            }
        });
    }

    public void animateStatsOut(final long delay) {
        Game.colorHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike animateStatsIn, the colour is not reset here, so each channel eases from
                // its current value toward the text colour.
                final float[] toColor = Game.Palette.textColor.rgb;

                GameRenderer.statsLabel.color.redAnimator.cancel();
                GameRenderer.statsLabel.color.greenAnimator.cancel();
                GameRenderer.statsLabel.color.blueAnimator.cancel();

                // fade color out
                GameRenderer.statsLabel.color.redAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[0], toColor[0]);
                GameRenderer.statsLabel.color.redAnimator.setDuration(200L);
                GameRenderer.statsLabel.color.redAnimator.setStartDelay(0L);
                GameRenderer.statsLabel.color.redAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.redAnimator.start();

                GameRenderer.statsLabel.color.greenAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[1], toColor[1]);
                GameRenderer.statsLabel.color.greenAnimator.setDuration(200L);
                GameRenderer.statsLabel.color.greenAnimator.setStartDelay(0L);
                GameRenderer.statsLabel.color.greenAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.greenAnimator.start();

                GameRenderer.statsLabel.color.blueAnimator.setFloatValues(GameRenderer.statsLabel.color.rgb[2], toColor[2]);
                GameRenderer.statsLabel.color.blueAnimator.setDuration(200L);
                GameRenderer.statsLabel.color.blueAnimator.setStartDelay(0L);
                GameRenderer.statsLabel.color.blueAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.color.blueAnimator.start();

                // fade out the label itself
                GameRenderer.statsLabel.alphaAnimator.cancel();
                GameRenderer.statsLabel.alphaAnimator.setFloatValues(GameRenderer.statsLabel.alpha, 0.0F);
                GameRenderer.statsLabel.alphaAnimator.setDuration(100L);
                // The 200 ms delay equals the colour fade's duration, so the label finishes
                // turning back to the text colour before it fades out.
                GameRenderer.statsLabel.alphaAnimator.setStartDelay(200L);
                GameRenderer.statsLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator());
                GameRenderer.statsLabel.alphaAnimator.start();
            }
        });
    }

    public void animateLevelBadges() {
        // flip animation
        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The hidden flags are read on the engine timer thread, while the animation itself
                // is posted to the UI handler.
                if (!GameRenderer.boomSlot.hidden) {
                    Game.UiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This keyframe list wobbles the icon to 117%, 87%, 112% and 90% and
                            // then back to its own scale. For a scale of 1.0 that gives 1.0, 1.17,
                            // 0.87, 1.12, 0.90, 1.0.
                            GameRenderer.boomIcon.scaleAnimator.setFloatValues(GameRenderer.boomIcon.scale, GameRenderer.boomIcon.scale * 1.17f, GameRenderer.boomIcon.scale * 0.87f, GameRenderer.boomIcon.scale * 1.12f, GameRenderer.boomIcon.scale * 0.90f, GameRenderer.boomIcon.scale);
                            GameRenderer.boomIcon.scaleAnimator.setDuration(2500);
                            GameRenderer.boomIcon.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
                            GameRenderer.boomIcon.scaleAnimator.setStartDelay(0L);
                            GameRenderer.boomIcon.scaleAnimator.start();
                            MainActivity.playSound(MainActivity.soundIds[59], 100L, 0.5f, 0.5f);
                        }
                    });
                }

                if (!GameRenderer.laserSlot.hidden) {
                    Game.UiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GameRenderer.laserIcon.scaleAnimator.setFloatValues(GameRenderer.laserIcon.scale, GameRenderer.laserIcon.scale * 1.17f, GameRenderer.laserIcon.scale * 0.87f, GameRenderer.laserIcon.scale * 1.12f, GameRenderer.laserIcon.scale * 0.90f, GameRenderer.laserIcon.scale);
                            GameRenderer.laserIcon.scaleAnimator.setDuration(2500);
                            GameRenderer.laserIcon.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
                            // When both icons are shown, the laser wobble starts 1100 ms after the
                            // boom wobble, and its sound is delayed by the same amount (100 ms
                            // becomes 1200 ms).
                            if (!GameRenderer.boomSlot.hidden) {
                                GameRenderer.laserIcon.scaleAnimator.setStartDelay(1100L);
                                MainActivity.playSound(MainActivity.soundIds[59], 1200L, 0.5f, 0.5f);
                            } else {
                                GameRenderer.laserIcon.scaleAnimator.setStartDelay(0L);
                                MainActivity.playSound(MainActivity.soundIds[59], 100L, 0.5f, 0.5f);
                            }
                            GameRenderer.laserIcon.scaleAnimator.start();
                        }
                    });
                }
            }
        }, 500);
    }

    // Recolours every sprite to the palette's sprite colour at once.
    public void refreshLinkedSprites() {
        // The lock is held for the whole loop, so other code that uses the same lock cannot change
        // the sprite list while it is being walked.
        synchronized (Game.spriteLock) {
            if (!Game.Sound.sprites.isEmpty()) {
                for (int i = 0; i < Game.Sound.sprites.size(); i++) {
                    // A 0 ms delay and 1 ms duration make this an almost instant recolour, not a
                    // visible fade.
                    Game.Sound.sprites.get(i).tint.animateTo(Game.Palette.spriteColor.rgb[0], Game.Palette.spriteColor.rgb[1], Game.Palette.spriteColor.rgb[2], 0L, 1L);
                }
            }
        }
    }

    public void fadeOverlayIn() {
        Game.overlayHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first stops a running fade from fighting the new one. The overlay
                // always starts again from 0, not from its current value.
                if (bottomTileAnimator.isRunning()) {
                    bottomTileAnimator.cancel();
                }
                bottomTileAnimator.setFloatValues(0.0f, 0.42F);
                bottomTileAnimator.setDuration(1000);
                bottomTileAnimator.start();
            }
        });
    }

    public void fadeHintOut() {
        Game.overlayHandler.post(new Runnable() {
            @Override
            public void run() {
                if (subtitleAnimator.isRunning()) {
                    subtitleAnimator.cancel();
                }
                // The fade starts from fadeB. It only runs smoothly from the current value if
                // something keeps fadeB in step with subtitleAnimator.
                subtitleAnimator.setFloatValues(fadeB, 0.0f);
                subtitleAnimator.setDuration(250);
                subtitleAnimator.start();
            }
        });
    }

    public void fadeHintIn() {
        Game.overlayHandler.post(new Runnable() {
            @Override
            public void run() {
                if (subtitleAnimator.isRunning()) {
                    subtitleAnimator.cancel();
                }
                subtitleAnimator.setFloatValues(fadeB, 1.0f);
                subtitleAnimator.setDuration(250);
                subtitleAnimator.start();
            }
        });
    }

    public void fadeDimOut() {
        Game.overlayHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dimAnimator.isRunning()) {
                    dimAnimator.cancel();
                }
                // The dim fades out from dimAlpha in 300 ms. Fading in takes 2200 ms to reach
                // 0.32.
                dimAnimator.setFloatValues(dimAlpha, 0.0f);
                dimAnimator.setDuration(300);
                dimAnimator.start();
            }
        });
    }

    public void fadeDimIn() {
        Game.overlayHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dimAnimator.isRunning()) {
                    dimAnimator.cancel();
                }
                dimAnimator.setFloatValues(dimAlpha, 0.32f);
                dimAnimator.setDuration(2200);
                dimAnimator.start();
            }
        });
    }

    public void playQuietCue(long delay) {
        MainActivity.playSound(MainActivity.soundIds[57], delay, 0.2F, 0.2F);
    }

    public void animateEndScreen() {
        Game.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (GameRenderer.endTitle.xAnimator.isRunning()) {
                    GameRenderer.endTitle.xAnimator.cancel();
                }
                if (GameRenderer.endTitle.yAnimator.isRunning()) {
                    GameRenderer.endTitle.yAnimator.cancel();
                }
                if (GameRenderer.endTitle.extraAnimator.isRunning()) {
                    GameRenderer.endTitle.extraAnimator.cancel();
                }
                GameRenderer.endTitle.xAnimator.setFloatValues(GameRenderer.endTitle.x, GameRenderer.endTitle.targetX);
                GameRenderer.endTitle.xAnimator.setDuration(3700L);
                GameRenderer.endTitle.xAnimator.setStartDelay(0L);
                GameRenderer.endTitle.xAnimator.setInterpolator(new DecelerateInterpolator(3.5F));
                GameRenderer.endTitle.xAnimator.start();
                GameRenderer.endTitle.yAnimator.setFloatValues(GameRenderer.endTitle.y, GameRenderer.endTitle.targetY);
                GameRenderer.endTitle.yAnimator.setDuration(3800L);
                GameRenderer.endTitle.yAnimator.setStartDelay(0L);
                GameRenderer.endTitle.yAnimator.setInterpolator(new DecelerateInterpolator(3.5F));
                GameRenderer.endTitle.yAnimator.start();
                GameRenderer.endTitle.alphaAnimator.setFloatValues(GameRenderer.endTitle.alpha, 0.0F);
                GameRenderer.endTitle.alphaAnimator.setDuration(2400L);
                GameRenderer.endTitle.alphaAnimator.setStartDelay(0L);
                GameRenderer.endTitle.alphaAnimator.setInterpolator(new AccelerateInterpolator(3.0F));
                GameRenderer.endTitle.alphaAnimator.start();
            }
        });
    }

    public void showGameOver() {
        // animateEndScreen posts its own work to UiHandler, so the title movement begins at the
        // same time as the steps below and does not hold them up.
        Game.Engine.animateEndScreen();
        Game.UiHandler.post(new Runnable() {
            @Override
            public void run() {
                Game.Engine.pulseAnimator.setFloatValues(Game.Engine.bounceScale, 1.3F);
                Game.Engine.pulseAnimator.setDuration(3000L);
                Game.Engine.pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                Game.Engine.pulseAnimator.start();
            }
        });
        // Game.Levels.level is used as an index into every per-level palette array here, so it
        // must be a valid index for each of them.
        Game.Palette.backgroundColor.animateTo(1400L, 700L, Game.Palette.backgroundColors[Game.Levels.level]);
        // The accent colour begins changing at 1400 ms, which is when the background colour's 1400
        // ms delay ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.Palette.accentColor.animateTo(0L, 700L, Game.Palette.accentColors[Game.Levels.level]);
            }
        }, 1400L);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.Engine.hideBoard(0L);
            }
        }, 1700L);
        // The block colours change one after another at 1500, 2100 and 2700 ms, 600 ms apart, each
        // over 600 ms. The sound plays with the background change at 1400 ms.
        MainActivity.playSound(MainActivity.soundIds[34], 1400L, 1.0F, 1.0F);
        Game.Palette.blockColor1.animateTo(1500L, 600L, Game.Palette.blockColors1[Game.Levels.level]);
        Game.Palette.blockColor2.animateTo(2100L, 600L, Game.Palette.blockColors2[Game.Levels.level]);
        Game.Palette.blockColor3.animateTo(2700L, 600L, Game.Palette.blockColors3[Game.Levels.level]);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GameRenderer.leftPanel.yAnimator.setFloatValues(GameRenderer.leftPanel.y, -0.7F);
                        GameRenderer.leftPanel.yAnimator.setDuration(700L);
                        GameRenderer.leftPanel.yAnimator.setStartDelay(700L);
                        GameRenderer.leftPanel.yAnimator.setInterpolator(new OvershootInterpolator(1.0F));
                        GameRenderer.leftPanel.yAnimator.start();
                        GameRenderer.rightPanel.yAnimator.setFloatValues(GameRenderer.rightPanel.y, -0.7F);
                        GameRenderer.rightPanel.yAnimator.setDuration(700L);
                        GameRenderer.rightPanel.yAnimator.setStartDelay(700L);
                        GameRenderer.rightPanel.yAnimator.setInterpolator(new OvershootInterpolator(1.0F));
                        GameRenderer.rightPanel.yAnimator.start();
                    }
                });
                for (int i = 0; i < 4; i++) {
                    // Only the first four accent values are copied, so each accentColors entry
                    // must hold at least four components.
                    GameRenderer.restartButton.rgba[i] = Game.Palette.accentColors[Game.Levels.level][i];
                    GameRenderer.menuButton.rgba[i] = Game.Palette.accentColors[Game.Levels.level][i];
                }
                Game.Engine.revealButtons(0L, false);
            }
        }, 2000L);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.Palette.textColor.animateTo(0L, 1000L, Game.Palette.textColors[Game.Levels.level]);
                GameRenderer.statsLabel.color.animateTo(0L, 1000L, Game.Palette.textColors[Game.Levels.level]);
                // Input is unlocked 100 ms after the colour change begins, unless the stats are
                // shown first. In that case input is unlocked in the nested task at about 3250 ms.
                if (!Game.showStatsFirst) {
                    BlockAnimator.this.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainActivity.inputReady = true;
                        }
                    }, 100L);
                }
                GameRenderer.gameOverTitle.color.animateTo(Game.Palette.textColors[Game.Levels.level][0], Game.Palette.textColors[Game.Levels.level][1], Game.Palette.textColors[Game.Levels.level][2], 0L, 1000L);
                GameRenderer.levelLabel.color.animateTo(Game.Palette.textColors[Game.Levels.level][0], Game.Palette.textColors[Game.Levels.level][1], Game.Palette.textColors[Game.Levels.level][2], 0L, 1000L);
                GameRenderer.scoreLabel.color.animateTo(Game.Palette.textColors[Game.Levels.level][0], Game.Palette.textColors[Game.Levels.level][1], Game.Palette.textColors[Game.Levels.level][2], 0L, 1000L);
                GameRenderer.restartIcon.iconColor.animateTo(Game.Palette.textColors[Game.Levels.level][0], Game.Palette.textColors[Game.Levels.level][1], Game.Palette.textColors[Game.Levels.level][2], 0L, 1000L);
                GameRenderer.menuIcon.iconColor.animateTo(Game.Palette.textColors[Game.Levels.level][0], Game.Palette.textColors[Game.Levels.level][1], Game.Palette.textColors[Game.Levels.level][2], 0L, 1000L);
                // Fill in the results, then fade the labels to the accent colour
                BlockAnimator.this.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The level is stored counting from 0 and shown counting from 1.
                        GameRenderer.levelLabel.text = "from level " + (Game.Levels.level + 1);
                        GameRenderer.scoreLabel.text = "score " + Game.Levels.score;
                        // The 2000 ms delay lets the 1000 ms fade to the text colour finish before
                        // the fade to the accent colour starts. The accent colour is read at this
                        // moment, after it has been changing since 1400 ms.
                        GameRenderer.gameOverTitle.color.animateTo(Game.Palette.accentColor.rgb[0], Game.Palette.accentColor.rgb[1], Game.Palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.levelLabel.color.animateTo(Game.Palette.accentColor.rgb[0], Game.Palette.accentColor.rgb[1], Game.Palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.scoreLabel.color.animateTo(Game.Palette.accentColor.rgb[0], Game.Palette.accentColor.rgb[1], Game.Palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.restartIcon.iconColor.animateTo(Game.Palette.accentColor.rgb[0], Game.Palette.accentColor.rgb[1], Game.Palette.accentColor.rgb[2], 2000L, 1300L);
                        GameRenderer.menuIcon.iconColor.animateTo(Game.Palette.accentColor.rgb[0], Game.Palette.accentColor.rgb[1], Game.Palette.accentColor.rgb[2], 2000L, 1300L);
                        if (Game.showStatsFirst) {
                            MainActivity.inputReady = true;
                        }
                    }
                }, 1050L);
            }
        }, 2200L);
    }

    public void prepareStatusLabel() {
        GameRenderer.finaleLabel.show(350L);
        GameRenderer.finaleBackground.show(0L);
        GameRenderer.multiplierLabel.show(700L, 2);
        GameRenderer.multiplierCaption.show(700L, 2);
        startFinale(700L);
        // The multiplier is reset to 1 before its label text is set, so the label shows the reset
        // value.
        Game.Sound.multiplier = 1;
        GameRenderer.multiplierLabel.text = String.valueOf(Game.Sound.multiplier);
    }

    public void slideInBanner() {
        // Hide the finale labels and slide the banner off screen
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                GameRenderer.finaleLabel.hide(100L);
                GameRenderer.finaleBackground.hide(0L);
                GameRenderer.multiplierLabel.hide(200L);
                GameRenderer.multiplierCaption.hide(200L);
                Game.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (GameRenderer.banner.slideAnimator.isRunning()) {
                            GameRenderer.banner.slideAnimator.cancel();
                        }

                        if (GameRenderer.shade.moveAnimator.isRunning()) {
                            GameRenderer.shade.moveAnimator.cancel();
                        }

                        // The banner moves to 1.2 screen widths to the left, which puts it fully
                        // off screen whatever its width.
                        GameRenderer.banner.slideAnimator.setFloatValues(GameRenderer.banner.position, -1.2f * (float) BoardGeometry.screenSize.x);
                        GameRenderer.banner.slideAnimator.setDuration(1300);
                        GameRenderer.banner.slideAnimator.setStartDelay(0L);
                        GameRenderer.banner.slideAnimator.setInterpolator(new AccelerateInterpolator(8));
                        GameRenderer.banner.slideAnimator.start();

                        GameRenderer.shade.moveAnimator.setFloatValues(GameRenderer.shade.position, 0.21f);
                        GameRenderer.shade.moveAnimator.setDuration(800);
                        GameRenderer.shade.moveAnimator.setStartDelay(0L);
                        GameRenderer.shade.moveAnimator.setInterpolator(new DecelerateInterpolator(8));
                        GameRenderer.shade.moveAnimator.start();
                    }
                });
            }
        }, 1000);
        // The tutorial step is reset at 4000 ms, after the 1000 ms delay plus the 1300 ms slide
        // have both ended.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.tutorialStep = 0;
            }
        }, 4000);
    }

    public void beginIntroOrReset() {
        if (!Game.tutorialMode) {
            // Outside tutorial mode the step is reset right away. Inside tutorial mode, only step
            // 5 does anything, and every other step does nothing.
            Game.tutorialStep = 0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (int i = 0; i < GameRenderer.scoreItems.size(); i++) {
                        GameRenderer.scoreItems.get(i).offsetY = -1.3f; // Move Score
                        GameRenderer.scoreItems.get(i).offsetX = 0.0f;
                        GameRenderer.scoreItems.get(i).intensity = 0.0f;
                    }

                    GameRenderer.actionLabel.offsetY = -2.0f;
                    GameRenderer.actionLabel.offsetX = -1.36f;
                    GameRenderer.actionLabel.intensity = 0.33f;

                    Game.UiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (GameRenderer.banner.slideAnimator.isRunning()) {
                                GameRenderer.banner.slideAnimator.cancel();
                            }

                            if (GameRenderer.shade.moveAnimator.isRunning()) {
                                GameRenderer.shade.moveAnimator.cancel();
                            }

                            GameRenderer.banner.slideAnimator.setFloatValues(GameRenderer.banner.position, -1.2f * (float) BoardGeometry.screenSize.x);
                            GameRenderer.banner.slideAnimator.setDuration(1300);
                            GameRenderer.banner.slideAnimator.setStartDelay(0L);
                            GameRenderer.banner.slideAnimator.setInterpolator(new AccelerateInterpolator(8));
                            GameRenderer.banner.slideAnimator.start();

                            GameRenderer.shade.moveAnimator.setFloatValues(GameRenderer.shade.position, 0.21f);
                            GameRenderer.shade.moveAnimator.setDuration(800);
                            GameRenderer.shade.moveAnimator.setStartDelay(0L);
                            GameRenderer.shade.moveAnimator.setInterpolator(new DecelerateInterpolator(8));
                            GameRenderer.shade.moveAnimator.start();
                        }
                    });
                }
            }, 2000);
        } else if (Game.tutorialStep == 5) {
            // The multiplier is set to 0 here. slideInBanner does not change it, but
            // prepareStatusLabel sets it back to 1.
            Game.Sound.multiplier = 0;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Game.Engine.slideInBanner();
                }
            }, 2000);
        }
    }

    public void triggerLevelEvent(int i) { // Announces the first power-up unlock score reached within the next i points
        while (i > 0) {
            // The loop checks score + i, then score + i - 1, and so on down to score + 1. The
            // first match is announced and the loop stops, so only one unlock is announced per
            // call. When i is 0 or less, nothing happens. The random checks come before the laser
            // and boom checks, so a shared score is announced as random.
            if (Game.Levels.score + i == GameRenderer.randomPowerup.unlockScore || Game.Levels.score + i == 1600 || Game.Levels.score + i == 2000 || Game.Levels.score + i == 2400 || Game.Levels.score + i == 2800 || Game.Levels.score + i == 3200 || Game.Levels.score + i == 3600 || Game.Levels.score + i == 4000 || Game.Levels.score + i == 5000 || Game.Levels.score + i == 6000 || Game.Levels.score + i == 7000) {
                GameRenderer.powerupTitle.text = "Random";
                GameRenderer.powerupTitle.show(1500L, 1);
                GameRenderer.powerupSubtitle.show(1850L, 1);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.powerupTitle.hide(100L, 1);
                        GameRenderer.powerupSubtitle.hide(0L, 1);
                    }
                }, 5500L);
                // Reaching 7000 counts as the final unlock. It passes alt = true, which always
                // leads to the next level instead of hiding the banner.
                if (Game.Levels.score + i == 7000) {
                    playLevelTransition(800L, true);
                } else {
                    playLevelTransition(800L, false);
                }
                break;
            } else if (Game.Levels.score + i == GameRenderer.laserPowerup.unlockScore) {
                GameRenderer.powerupTitle.text = "Laser";
                GameRenderer.powerupTitle.show(1500L, 1);
                GameRenderer.powerupSubtitle.show(1850L, 1);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.powerupTitle.hide(100L, 1);
                        GameRenderer.powerupSubtitle.hide(0L, 1);
                    }
                }, 5500L);
                playLevelTransition(800L, false);
                break;
            } else if (Game.Levels.score + i == GameRenderer.boomPowerup.unlockScore) {
                GameRenderer.powerupTitle.text = "Boom";
                GameRenderer.powerupTitle.show(1500L, 1);
                GameRenderer.powerupSubtitle.show(1850L, 1);
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        GameRenderer.powerupTitle.hide(100L, 1);
                        GameRenderer.powerupSubtitle.hide(0L, 1);
                    }
                }, 5500L);
                playLevelTransition(800L, false);
                break;
            }

            // Try a smaller score gain
            i -= 1;
        }
    }

    public void playLevelTransition(long startTime, boolean alt) {
        MainActivity.playSound(MainActivity.soundIds[55], 950 + startTime, 0.5F, 0.5F);
        GameRenderer.unlockTitle.show(750L + startTime, 3);
        GameRenderer.unlockCaption.show(1100L + startTime, 3);
        GameRenderer.unlockFrame.show(0L + startTime, 4);
        GameRenderer.unlockGlow.show(350L + startTime, 4);
        // The hide task below only runs while this flag stays true, so clearing it stops the
        // delayed hide.
        active = true;

        // With keepPlaying and not alt, the unlock views hide 4000 ms after startTime. Otherwise
        // touches are turned off and the next level is scheduled.
        if (Game.keepPlaying && !alt) {
            Game.Engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (active) {
                        GameRenderer.unlockTitle.hide(200L, 3);
                        GameRenderer.unlockCaption.hide(300L, 3);
                        GameRenderer.unlockFrame.hide(0L, 4);
                        GameRenderer.unlockGlow.hide(100L, 4);
                    }
                }
            }, 4000L + startTime);
        } else {
            Game.levelChanging = true;
            GameRenderer.board.acceptsTouches = false;
            Game.Engine.scheduleNextLevel(500L);
        }

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Game.UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Starting the keyframes at bounceScale makes the pulse begin at the
                        // current value. After a dip and rebound it settles on 1, so it ends at 1
                        // and not at bounceScale.
                        pulseAnimator.setFloatValues(bounceScale, 0.9f, 1.05f, 0.925f, bounceScale, 0.95f, 1, 0.97f, 1);
                        pulseAnimator.setDuration(13000);
                        pulseAnimator.setInterpolator(decelerateStrong);
                        pulseAnimator.start();
                    }
                });
            }
        }, startTime + 1900L);
    }

}
