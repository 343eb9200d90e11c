/*
 * Sets up and plays the opening sequence of the game. startIntro copies the colours of the theme
 * chosen by Game.Settings.themeIndex from the palette arrays into the shared paints and scene
 * elements. startIntro2 then drives the intro through a chain of Timer tasks. About 1.5 s after
 * the call, the outer task resets the level if one is loaded, shows the board and starts two UI
 * fades. One second later a nested task fires six particle bursts and the title texts, and 5 s
 * after that input is unlocked. Both ValueAnimators are started through Game.UiHandler, while
 * Scene and Game state is changed directly from the timer thread.
 */
package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.Particle;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds board geometry, alpha values read by the animators, and two timers. The intro methods
 * mostly work on the static Game and Scene state rather than on these fields.
 */
public class BurstRenderer
{
	public float fadeProgress;

	public Random random = new Random();

	/**
	 * A single java.util.Timer, so every intro task scheduled on it runs one after another on one
	 * background thread, never on the UI thread. A task that blocks delays every later one.
	 */
	public Timer timer = new Timer();

	public Timer animationTimer = new Timer();

	public final float boardWidth;
	public final float boardHeight;
	public final float cellSize;
	public final float cellGap;
	public final float boardLeft;

	public float shakeOffset;
	public float dropOffset;
	public float zoom;
	public boolean paused;
	public float cleared;
	public float glowAlpha;

	public final float boardTop;
	public final float boardRight;
	public final float boardBottom;

	public float scoreAlpha;
	public float menuAlpha;
	public float alphaMain;
	public float flashAlpha;

	public DecelerateInterpolator decelerateHeavy;

	public ValueAnimator glowAnimator;
	public ValueAnimator scoreAnimator;
	public ValueAnimator menuAnimator;
	public ValueAnimator flashAnimator;
	public ValueAnimator dimAnimator;
	/**
	 * Reused across intros: startIntro2 cancels it if it is running and restarts it from alphaMain
	 * toward 1.
	 */
	public ValueAnimator mainAnimator;

	// Applies the colours of the selected theme to the palette and to the scene elements.
	public void startIntro()
	{
		// Every lookup here indexes by Game.Settings.themeIndex, so it must be valid for each
		// palette array. Otherwise an ArrayIndexOutOfBoundsException stops the method partway,
		// leaving some paints in the new theme and some in the old.
		Game.Palette.shadowPaint.setRgb(Game.Palette.shadowPalette[Game.Settings.themeIndex]);
		Game.Palette.backgroundPaint.setRgb(Game.Palette.backgroundPalette[Game.Settings.themeIndex]);
		Game.Palette.foregroundPaint.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
		Game.Palette.gridPaint.setRgb(Game.Palette.gridPalette[Game.Settings.themeIndex]);
		Game.Palette.fillPaint.setRgb(Game.Palette.fillPalette[Game.Settings.themeIndex]);
		Game.Palette.highlightPaint.setRgb(Game.Palette.highlightPalette[Game.Settings.themeIndex]);
		Game.Palette.edgePaint.setRgb(Game.Palette.edgePalette[Game.Settings.themeIndex]);
		Game.Palette.strokePaint.setRgb(Game.Palette.strokePalette[Game.Settings.themeIndex]);
		Game.Palette.accentPaint.setRgb(Game.Palette.accentPalette[Game.Settings.themeIndex]);

		// A fresh array sized to this theme's stage palette replaces the old one. A theme with 5
		// stage colours yields 5 ColorHolders even if the previous theme had 7, each built new
		// from its palette entry.
		Game.Palette.stagePaints = new ColorHolder[Game.Palette.stagePalettes[Game.Settings.themeIndex].length];
		Game.Palette.stageScheme = Game.Palette.stageSchemes[Game.Settings.themeIndex];
		for (int i = 0; i < Game.Palette.stagePalettes[Game.Settings.themeIndex].length; i++)
		{
			Game.Palette.stagePaints[i] = new ColorHolder(Game.Palette.stagePalettes[Game.Settings.themeIndex][i]);
		}

		Scene.background.paint.setColor(Game.Palette.backgroundPalette[Game.Settings.themeIndex]);
		Scene.scoreLabel.paint.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
		Scene.levelLabel.paint.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);

		for (int i = 0; i < Scene.menu.items.size(); i++)
		{
			Scene.menu.items.get(i).paint.setColor(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
		}

		// Four components are copied, so each foreground palette entry needs at least four values.
		// At this point the shadow borders get exactly the same colour as the solid borders.
		for (int i = 0; i < 4; i++)
		{
			Scene.borderTop.color[i] = Game.Palette.foregroundPalette[Game.Settings.themeIndex][i];
			Scene.borderTopShadow.color[i] = Game.Palette.foregroundPalette[Game.Settings.themeIndex][i];
			Scene.borderBottom.color[i] = Game.Palette.foregroundPalette[Game.Settings.themeIndex][i];
			Scene.borderBottomShadow.color[i] = Game.Palette.foregroundPalette[Game.Settings.themeIndex][i];
		}

		// Must come after the loop, which would otherwise overwrite it. The shadows keep the
		// foreground hue, with component 3 forced to 0.25.
		Scene.borderTopShadow.color[3] = 0.25f;
		Scene.borderBottomShadow.color[3] = 0.25f;

		Scene.playButton.paint.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
		Scene.optionsButton.paint.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
		Scene.soundButton.paint.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
		Scene.backButton.paint.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);

		Scene.leftArrow.segments.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
		Scene.rightArrow.segments.setRgb(Game.Palette.foregroundPalette[Game.Settings.themeIndex]);
	}
	public void startIntro2()
	{
		// Runs synchronously, before any of the delayed tasks below.
		scheduleStart(0);
		// The outer task fires 1500 ms after this call, and the nested delays count from when it
		// runs. So the bursts start at about 2500 ms and input unlocks at about 7500 ms.
		timer.schedule(new TimerTask()
							  {
								  @Override
								  public void run()
								  {
									  Scene.started = false;
									  // Component 3 of the backdrop colour jumps straight to 1.0
									  // from the timer thread rather than being animated.
									  Scene.hudBackdrop.paint.colors[3] = 1.0f;

									  // A ValueAnimator must be started on a thread with a Looper,
									  // so this work is posted to the UI handler. It therefore
									  // runs later, concurrently with the rest of this task.
									  Game.UiHandler.post(new Runnable()
									  {
										  @Override
										  public void run()
										  {
											  // Cancelling first stops an earlier run from pushing
											  // further values. Starting from alphaMain continues
											  // from the current value: with alphaMain at 0.4 the
											  // animation runs from 0.4 to 1 over 1000 ms.
											  if (mainAnimator.isRunning()) mainAnimator.cancel();
											  mainAnimator.setFloatValues(alphaMain, 1);
											  mainAnimator.setDuration(1000);
											  // Set explicitly because the reused animator keeps
											  // whatever delay and repeat count it was last given.
											  mainAnimator.setStartDelay(0);
											  // With factor 1.0 the curve is 1 - (1 - t)^2, so at
											  // half the duration the value has covered 75 percent
											  // of the way.
											  mainAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
											  mainAnimator.setRepeatCount(0);
											  mainAnimator.start();
										  }
									  });

									  // Only when a level is loaded is the engine reset and a
									  // waiting thread woken; otherwise the intro just shows the
									  // scene.
									  if (Game.levelLoaded)
									  {
										  Game.Engine.stopEffects();

										  Game.Engine.scheduleReset(0);
										  Scene.panelTop.reset(0);
										  Scene.panelBottom.reset(0);
										  Scene.panelLeft.reset(0);
										  Scene.panelRight.reset(0);

										  // notify must be called while holding Game.monitor, or
										  // Java throws IllegalMonitorStateException. It wakes at
										  // most one thread waiting on that monitor, and
										  // Game.waiting is cleared only after it.
										  synchronized (Game.monitor)
										  {
											  Game.monitor.notify();
										  }

										  Game.waiting = false;
									  }

									  Scene.introOverlay.visible = true;

									  Game.Engine.showBoard();
									  Game.Engine.showPieces();
									  Game.Engine.showScore();
									  Game.Engine.showControls();

									  Game.UiHandler.post(new Runnable()
									  {
										  @Override
										  public void run()
										  {
											  // Dims from the engine's current cleared value
											  // toward 0.33 over one second, using the engine's
											  // decelerateHeavy interpolator.
											  Game.Engine.dimAnimator.setFloatValues(Game.Engine.cleared, 0.33f);
											  Game.Engine.dimAnimator.setDuration(1000);
											  Game.Engine.dimAnimator.setInterpolator(Game.Engine.decelerateHeavy);
											  Game.Engine.dimAnimator.start();
										  }
									  });

									  // Start the particle bursts and the text fade-ins
									  timer.schedule(new TimerTask()
													  {
														  @Override
														  public void run()
														  {
															  // Input stays locked from the start of the bursts
															  // until the task scheduled below clears it.
															  Scene.inputLocked = true;

															  {
																  int firstParticle = 0;
																  final ArrayList<Particle> particlesToAnimate = new ArrayList<Particle>();
																  // firstParticle is 0 here, so this group takes
																  // particles 0 to 22; the later groups continue at
																  // 23, 41, 51, 58 and 88, so Scene.particles must
																  // hold at least 100 entries or get(i) throws.
																  for (int i = 0; i < (firstParticle + 23); i++)
																  {
																	  particlesToAnimate.add(Scene.particles.get(i));
																  }

																  for (int i = 0; i < particlesToAnimate.size(); i++)
																  {
																	  for (int j = 0; j < 3; j++)
																	  {
																		  // Only components 0 to 2 are overwritten, so
																		  // anything stored past index 2 in rgb keeps its
																		  // value. This group is tinted magenta.
																		  particlesToAnimate.get(i).rgb[j] = Game.Palette.colorMagenta[j];
																	  }
																  }

																  Game.particleSystem.animateBurst(particlesToAnimate, 0, 0, 0, 0,
																		  0.11f, 0.4f, 0.9f, 0.5f,
																		  0.005f, 0.011f, 12, 6,
																		  450, 2250,
																		  0, 1150);
															  }

															  {
																  int firstParticle = 23;
																  int particleCount = 11;
																  final ArrayList<Particle> particlesToAnimate = new ArrayList<Particle>();
																  for (int i = firstParticle; i < (firstParticle + particleCount); i++)
																  {
																	  particlesToAnimate.add(Scene.particles.get(i));
																  }

																  for (int i = 0; i < particlesToAnimate.size(); i++)
																  {
																	  for (int j = 0; j < 3; j++)
																	  {
																		  // The second group, particles 23 to 33, is tinted
																		  // charcoal instead of magenta.
																		  particlesToAnimate.get(i).rgb[j] = Game.Palette.colorCharcoal[j];
																	  }
																  }

																  Game.particleSystem.animateBurst(particlesToAnimate, 0, 0, 0, 0.1f,
																		  0.21f, 0.4f, 0.86f, 0.5f,
																		  0.02f, 0.037f, 12, 6,
																		  250, 2250,
																		  150, 1450);
															  }

															  {
																  int firstParticle = 41;
																  int particleCount = 10;
																  final ArrayList<Particle> particlesToAnimate = new ArrayList<Particle>();
																  for (int i = firstParticle; i < (firstParticle + particleCount); i++)
																  {
																	  particlesToAnimate.add(Scene.particles.get(i));
																  }

																  for (int i = 0; i < particlesToAnimate.size(); i++)
																  {
																	  // Result unused; only advances the random sequence
																	  Game.Engine.random.nextInt(Game.Palette.stagePaints.length);

																	  for (int j = 0; j < 3; j++)
																	  {
																		  particlesToAnimate.get(i).rgb[j] = Game.Palette.colorMagenta[j];
																	  }
																  }

																  // From this group on, two more trailing values are
																  // passed than in the first two bursts, so these
																  // calls match a different animateBurst signature.
																  Game.particleSystem.animateBurst(particlesToAnimate, 0, 0, 0, 0.2f,
																		  0.25f, 0.4f, 0.89f, 0.5f,
																		  0.009f, 0.055f, 12, 6,
																		  8150, 10150,
																		  1000, 1000, 250, 300);
															  }

															  {
																  int firstParticle = 51;
																  int particleCount = 7;
																  final ArrayList<Particle> particlesToAnimate = new ArrayList<Particle>();
																  for (int i = firstParticle; i < (firstParticle + particleCount); i++)
																  {
																	  particlesToAnimate.add(Scene.particles.get(i));
																  }

																  for (int i = 0; i < particlesToAnimate.size(); i++)
																  {
																	  for (int j = 0; j < 3; j++)
																	  {
																		  particlesToAnimate.get(i).rgb[j] = Game.Palette.colorMagenta[j];
																	  }
																  }

																  Game.particleSystem.animateBurst(particlesToAnimate, 0, 0, 0, 0.2f,
																		  0.25f, 0.4f, 0.7f, 0.5f,
																		  0.03f, 0.058f, 12, 6,
																		  8150, 10150,
																		  1000, 1000, 550, 600);
															  }

															  {
																  // The largest group, thirty particles from 58 to 87,
																  // tinted charcoal like the second group.
																  int firstParticle = 58;
																  int particleCount = 30;
																  final ArrayList<Particle> particlesToAnimate = new ArrayList<Particle>();
																  for (int i = firstParticle; i < (firstParticle + particleCount); i++)
																  {
																	  particlesToAnimate.add(Scene.particles.get(i));
																  }

																  for (int i = 0; i < particlesToAnimate.size(); i++)
																  {
																	  for (int j = 0; j < 3; j++)
																	  {
																		  particlesToAnimate.get(i).rgb[j] = Game.Palette.colorCharcoal[j];
																	  }
																  }

																  Game.particleSystem.animateBurst(particlesToAnimate, 0, 0, 0, 0.2f,
																		  0.25f, 0.4f, 1.08f, 0.5f,
																		  0.008f, 0.017f, 12, 6,
																		  9150, 10150,
																		  1000, 1000, 450, 500);
															  }

															  {
																  int firstParticle = 88;
																  int particleCount = 12;
																  final ArrayList<Particle> particlesToAnimate = new ArrayList<Particle>();
																  for (int i = firstParticle; i < (firstParticle + particleCount); i++)
																  {
																	  particlesToAnimate.add(Scene.particles.get(i));
																  }

																  for (int i = 0; i < particlesToAnimate.size(); i++)
																  {
																	  for (int j = 0; j < 3; j++)
																	  {
																		  particlesToAnimate.get(i).rgb[j] = Game.Palette.colorMagenta[j];
																	  }
																  }

																  Game.particleSystem.animateBurst(particlesToAnimate, 0, 0, 0, 0.2f,
																		  0.25f, 0.4f, 0.85f, 0.5f,
																		  0.03f, 0.055f, 12, 6,
																		  9150, 10150,
																		  1000, 1000, 350, 500);
															  }

															  // Scheduled on the same single-thread timer, so the
															  // unlock runs 5000 ms after this point unless
															  // another timer task is still running then.
															  timer.schedule(new TimerTask()
															  {
																  @Override
																  public void run()
																  {
																	  Scene.inputLocked = false;
																  }
															  }, 5000);

															  // The title is given the gold colour and full alpha
															  // before show(), then a fade toward the magenta
															  // palette colour, passed as three separate
															  // components.
															  Scene.titleText.segments.setColor(Game.Palette.colorGold);
															  Scene.titleText.alpha = 1.0f;
															  Scene.titleText.show();
															  Scene.titleText.segments.fadeToRgb(Game.Palette.colorMagenta[0], Game.Palette.colorMagenta[1], Game.Palette.colorMagenta[2], 1500, 2000);

															  Scene.subtitleText.alpha = 1.0f;
															  // The subtitle and prompt texts use the same pattern
															  // with different delay values: full alpha, a fader
															  // call, then show().
															  Scene.subtitleText.alphaFader.fadeTo(1.0f, 3500, 1500);
															  Scene.subtitleText.show();

															  Scene.promptText.alpha = 1.0f;
															  Scene.promptText.alphaFader.fadeTo(1.0f, 4500, 1500);
															  Scene.promptText.show();
														  }
													  }, 1000
									  );
								  }
							  }

				, 1500
		);
	}
}
