package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import com.sytadex.inkyblocks.animation.MenuItem;
import com.google.android.gms.analytics.HitBuilders;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {
	
	public float baseScale;
	public float offsetX;
	public float offsetY;
	public Random random = new Random();
	public Timer timer = new Timer();
	public Timer secondTimer = new Timer();
	public final float unitSize;
	public final float halfUnit;
	public final float gapSize;
	public final float cornerSize;
	public final float lineWidth;
	public final float marginX;
	public final float marginY;
	public float fadeProgress;
	public float slideProgress;
	public float introProgress;
	public float pulse;
	public float glow;
	public float firstShift;
	public float firstStretchX;
	public float firstStretchY;
	public float secondShift;
	public float secondStretchX;
	public float secondStretchY;
	public boolean introPlaying;
	public boolean outroPlaying;
	public boolean restartAnimating;
	public float zoom;
	public float tiltX;
	public float tiltY;
	public float shakeX;
	public float shakeY;
	public final float baseZoom;
	public float bannerAlpha;
	public float bannerOffset;
	public float titleAlpha;
	public float titleOffset;
	public DecelerateInterpolator introInterpolator;
	public DecelerateInterpolator outroInterpolator;
	public ValueAnimator introAnimator;
	public ValueAnimator zoomAnimator;
	public ValueAnimator fadeInAnimator;
	public ValueAnimator fadeOutAnimator;
	public ValueAnimator flashAnimator;
	public ValueAnimator holdAnimator;
	public ValueAnimator bannerSlideAnimator;
	public ValueAnimator tiltAnimator;
	public ValueAnimator pulseAnimator;
	
	/**
	 * Restarts the current level: plays the exit fades and slides, builds a new board after 650
	 * ms, then replays the intro. Animator setup is posted to Game.UiHandler; state changes run on
	 * the timer thread.
	 */
	public void restart(Context context)
	{
		// Sends the restart click to analytics before any state changes.
		MainActivity.tracker.send(new HitBuilders.EventBuilder().setCategory("Buttons").setAction("Click").setLabel("Restart").setValue(1L).build());
		MainActivity.playSound( MainActivity.soundIds[58], 0L, 0.8f, 0.8f);
		// introProgress is set to 0 so that the intro animator started later runs from 0 to 1.
		introProgress = 0f;
		Game.UiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				BlockAnimator.this.clearEffects();
				
				// Overlay takes the current level colour, starting fully transparent
				GameRenderer.levelOverlay.fillColor.rgba = new float[4];
				// Only indices 0 to 2 are copied from the level colour; index 3 is left for the
				// alpha set below.
				for (int i = 0; i < GameRenderer.levelOverlay.fillColor.rgba.length - 1; i++)
				{
					GameRenderer.levelOverlay.fillColor.rgba[i] = Game.Palette.levelColors[Game.Levels.current][i];
				}
				// Alpha starts at 0 so the fadeAlpha call below brings the overlay in from fully
				// transparent over 300 ms.
				GameRenderer.levelOverlay.fillColor.rgba[3] = 0f;
				GameRenderer.levelOverlay.size = Constants.BoardGeometry.overlaySize;
				GameRenderer.levelOverlay.update();
				GameRenderer.levelOverlay.fillColor.fadeAlpha(1f, 0L, 300L);
				BlockAnimator.this.playFadeOut(300L);
				
				// Each running animator is cancelled before it is given new values, so the new
				// start value is the current size, offset or spread.
				if (GameRenderer.mainShape.sizeAnimator.isRunning())
				{
					GameRenderer.mainShape.sizeAnimator.cancel();
				}
				if (GameRenderer.mainShape.offsetAnimator.isRunning())
				{
					GameRenderer.mainShape.offsetAnimator.cancel();
				}
				if (GameRenderer.mainShape.spreadAnimator.isRunning())
				{
					GameRenderer.mainShape.spreadAnimator.cancel();
				}
				if (GameRenderer.leftShape.offsetAnimator.isRunning())
				{
					GameRenderer.leftShape.offsetAnimator.cancel();
				}
				if (GameRenderer.rightShape.offsetAnimator.isRunning())
				{
					GameRenderer.rightShape.offsetAnimator.cancel();
				}
				if (GameRenderer.outerShape.sizeAnimator.isRunning())
				{
					GameRenderer.outerShape.sizeAnimator.cancel();
				}
				
				GameRenderer.mainShape.sizeAnimator.setFloatValues( GameRenderer.mainShape.size, Constants.BoardGeometry.shapeSize * 0.7f );
				GameRenderer.mainShape.sizeAnimator.setDuration(2000L);
				GameRenderer.mainShape.sizeAnimator.setInterpolator(new DecelerateInterpolator(5f));
				GameRenderer.mainShape.sizeAnimator.setStartDelay(0L);
				GameRenderer.mainShape.sizeAnimator.start();
				
				GameRenderer.mainShape.offsetAnimator.setFloatValues( GameRenderer.mainShape.offset, 0f );
				GameRenderer.mainShape.offsetAnimator.setDuration(2000L);
				GameRenderer.mainShape.offsetAnimator.setInterpolator(new DecelerateInterpolator(5f));
				GameRenderer.mainShape.offsetAnimator.setStartDelay(0L);
				GameRenderer.mainShape.offsetAnimator.start();
				
				GameRenderer.mainShape.spreadAnimator.setFloatValues( GameRenderer.mainShape.spread, 1f );
				GameRenderer.mainShape.spreadAnimator.setDuration(2500L);
				GameRenderer.mainShape.spreadAnimator.setInterpolator(new DecelerateInterpolator(5f));
				GameRenderer.mainShape.spreadAnimator.setStartDelay(0L);
				GameRenderer.mainShape.spreadAnimator.start();
				
				GameRenderer.leftShape.offsetAnimator.setFloatValues( GameRenderer.leftShape.offset, GameRenderer.leftShape.offset + 0.4f );
				GameRenderer.leftShape.offsetAnimator.setDuration(1000L);
				GameRenderer.leftShape.offsetAnimator.setInterpolator(new DecelerateInterpolator(1f));
				GameRenderer.leftShape.offsetAnimator.setStartDelay(0L);
				GameRenderer.leftShape.offsetAnimator.start();
				
				// The end value is taken from leftShape.offset, not rightShape.offset, so the
				// right shape slides to where the left shape ends.
				GameRenderer.rightShape.offsetAnimator.setFloatValues( GameRenderer.rightShape.offset, GameRenderer.leftShape.offset + 0.4f );
				GameRenderer.rightShape.offsetAnimator.setDuration(1000L);
				GameRenderer.rightShape.offsetAnimator.setInterpolator(new DecelerateInterpolator(1f));
				GameRenderer.rightShape.offsetAnimator.setStartDelay(0L);
				GameRenderer.rightShape.offsetAnimator.start();
				
				// The outer shape grows to 1.15 times its size, then shrinks to 0.6 times, over
				// 3000 ms.
				GameRenderer.outerShape.sizeAnimator.setFloatValues( Constants.BoardGeometry.shapeSize, Constants.BoardGeometry.shapeSize * 1.15f, Constants.BoardGeometry.shapeSize * 0.6f );
				GameRenderer.outerShape.sizeAnimator.setDuration(3000L);
				GameRenderer.outerShape.sizeAnimator.setInterpolator(new DecelerateInterpolator(8f));
				GameRenderer.outerShape.sizeAnimator.setStartDelay(0L);
				GameRenderer.outerShape.sizeAnimator.start();
			}
		});
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.restartButton.alpha = 0f;
				Game.activeMenu = 0;
			}
		}, 100L);
		
		GameRenderer.restartButton.color.fadeRgb( Game.Palette.backgroundColor[0], Game.Palette.backgroundColor[1], Game.Palette.backgroundColor[2], 0L, 100L);
		GameRenderer.leftShape.fillColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.leftShape.strokeColor.fadeRgb(0f, 0f, 0f, 0L, 100L);
		GameRenderer.leftShape.strokeColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.rightShape.fillColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.rightShape.strokeColor.fadeRgb(0f, 0f, 0f, 0L, 100L);
		GameRenderer.rightShape.strokeColor.fadeAlpha(0f, 0L, 100L);
		GameRenderer.outerShape.fillColor.fadeAlpha(0f, 150L, 200L);
		GameRenderer.outerShape.strokeColor.fadeRgb(0f, 0f, 0f, 150L, 200L);
		GameRenderer.outerShape.strokeColor.fadeAlpha(0f, 150L, 200L);
		GameRenderer.mainShape.fillColor.fadeAlpha(0f, 450L, 200L);
		GameRenderer.mainShape.strokeColor.fadeRgb(0f, 0f, 0f, 450L, 200L);
		GameRenderer.mainShape.strokeColor.fadeAlpha(0f, 450L, 200L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.firstMenuButton.color.fadeRgb( Game.Palette.backgroundColor[0], Game.Palette.backgroundColor[1], Game.Palette.backgroundColor[2], 0L, 100L);
				BlockAnimator.this.timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						GameRenderer.firstMenuButton.alpha = 0f;
					}
				}, 100L);
				Game.UiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						GameRenderer.firstMenuButton.slideAnimator.setFloatValues( GameRenderer.firstMenuButton.slide, GameRenderer.firstMenuButton.slide + 0.3f );
						GameRenderer.firstMenuButton.slideAnimator.setDuration(1000L);
						GameRenderer.firstMenuButton.slideAnimator.setInterpolator(new DecelerateInterpolator(8f));
						GameRenderer.firstMenuButton.slideAnimator.setStartDelay(0L);
						GameRenderer.firstMenuButton.slideAnimator.start();
					}
				});
			}
		}, 150L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.secondMenuButton.color.fadeRgb( Game.Palette.backgroundColor[0], Game.Palette.backgroundColor[1], Game.Palette.backgroundColor[2], 0L, 100L);
				BlockAnimator.this.timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						GameRenderer.secondMenuButton.alpha = 0f;
					}
				}, 100L);
				Game.UiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						GameRenderer.secondMenuButton.slideAnimator.setFloatValues( GameRenderer.secondMenuButton.slide, GameRenderer.secondMenuButton.slide + 0.3f );
						GameRenderer.secondMenuButton.slideAnimator.setDuration(1000L);
						GameRenderer.secondMenuButton.slideAnimator.setInterpolator(new DecelerateInterpolator(8f));
						GameRenderer.secondMenuButton.slideAnimator.setStartDelay(0L);
						GameRenderer.secondMenuButton.slideAnimator.start();
					}
				});
			}
		}, 100L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.overlayVisible = false;
				Game.gameOverShown = false;
				Game.waitingForInput = false;
				Game.levelCleared = false;
				Game.awaitingStart = false;
				Game.restarting = true;
				
				Game.UiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The zoom jumps in 1 ms to the last entry of zoomSteps, so that array
						// must not be empty.
						BlockAnimator.this.zoomAnimator.setFloatValues( BlockAnimator.this.zoom, Constants.BoardGeometry.zoomSteps[Constants.BoardGeometry.zoomSteps.length - 1] );
						BlockAnimator.this.zoomAnimator.setDuration(1L);
						BlockAnimator.this.zoomAnimator.setStartDelay(0L);
						BlockAnimator.this.zoomAnimator.setInterpolator(new DecelerateInterpolator(4f));
						BlockAnimator.this.zoomAnimator.start();
					}
				});
				
				BlockAnimator.this.resetView();
				
				// Mark the old blocks as removed and swap in a fresh board
				synchronized (Game.boardLock)
				{
					// The loop stops at size() - 1, so the last block in the list is never marked
					// removed before the board is released.
					for (int i = 0; i < Game.board.blocks.size() - 1; i++)
					{
						Game.board.blocks.get(i).removed = true;
					}
					Game.board.release();
					Game.board = new GameBoard(context);
				}
				Game.board.start();
				
				Game.UiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						BlockAnimator.this.restartAnimating = true;
						GameRenderer.stateLabel.text = "Restart";
						
						BlockAnimator.this.fadeInAnimator.setFloatValues( 0f, 1f );
						BlockAnimator.this.fadeInAnimator.setDuration(1L);
						BlockAnimator.this.fadeInAnimator.setStartDelay(0L);
						BlockAnimator.this.fadeInAnimator.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.fadeInAnimator.start();
						
						// Start and end values of 0 make these 1 ms runs set the value straight to
						// 0.
						BlockAnimator.this.fadeOutAnimator.setFloatValues( 0f, 0f );
						BlockAnimator.this.fadeOutAnimator.setDuration(1L);
						BlockAnimator.this.fadeOutAnimator.setStartDelay(0L);
						BlockAnimator.this.fadeOutAnimator.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.fadeOutAnimator.start();
						
						BlockAnimator.this.flashAnimator.setFloatValues( 0f, 0f );
						BlockAnimator.this.flashAnimator.setDuration(1L);
						BlockAnimator.this.flashAnimator.setStartDelay(0L);
						BlockAnimator.this.flashAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
						BlockAnimator.this.flashAnimator.start();
						
						BlockAnimator.this.introAnimator.setFloatValues( BlockAnimator.this.introProgress, 1f );
						BlockAnimator.this.introAnimator.setDuration(1000L);
						BlockAnimator.this.introAnimator.setInterpolator(BlockAnimator.this.introInterpolator);
						BlockAnimator.this.introAnimator.start();
						
						Game.animator.timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								BlockAnimator.this.introPlaying = false;
							}
						}, 6500L);
						
						BlockAnimator.this.holdAnimator.setFloatValues( 1f, 1f );
						BlockAnimator.this.holdAnimator.setDuration(1L);
						BlockAnimator.this.holdAnimator.setStartDelay(6500L);
						BlockAnimator.this.holdAnimator.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.holdAnimator.start();
						
						// The banner starts one banner height above its place and slides down to
						// offset 0.
						float bannerStart = -GameRenderer.levelBanner.height;
						BlockAnimator.this.bannerSlideAnimator.setFloatValues( bannerStart, 0f );
						BlockAnimator.this.bannerSlideAnimator.setDuration(1200L);
						BlockAnimator.this.bannerSlideAnimator.setStartDelay(6500L);
						BlockAnimator.this.bannerSlideAnimator.setInterpolator(new DecelerateInterpolator(1f));
						BlockAnimator.this.bannerSlideAnimator.start();
						
						BlockAnimator.this.tiltAnimator.setFloatValues( -0.59f, 0f );
						BlockAnimator.this.tiltAnimator.setDuration(1200L);
						BlockAnimator.this.tiltAnimator.setStartDelay(6500L);
						BlockAnimator.this.tiltAnimator.setInterpolator(new DecelerateInterpolator(3f));
						BlockAnimator.this.tiltAnimator.start();
						
						// Once the intro has played out, reset the shapes and hand control back
						Game.animator.timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								BlockAnimator.this.firstShift = 0f;
								// The stretch values go back to 2 and the shifts to 0 before
								// restartAnimating is cleared.
								BlockAnimator.this.firstStretchX = 2f;
								BlockAnimator.this.firstStretchY = 2f;
								BlockAnimator.this.secondShift = 0f;
								BlockAnimator.this.secondStretchX = 2f;
								BlockAnimator.this.secondStretchY = 2f;
								BlockAnimator.this.restartAnimating = false;
								GameRenderer.levelBanner.active = false;
								// The label is written only when it does not already read "Pause".
								if (!GameRenderer.stateLabel.text.equals("Pause"))
								{
									GameRenderer.stateLabel.text = "Pause";
								}
								GameRenderer.firstControl.enabled = true;
								GameRenderer.secondControl.enabled = true;
							}
						}, 6500L + 1300L);
					}
				});
				
				MainActivity.onGameRestarted();
			}
		}, 650L);
	}
	
	// direction: 1 = next level, 0 = previous level, 2 = back to the first level
	public void switchLevel(int direction)
	{
		// A null Game.board here is skipped, so this method can run before any board exists.
		try
		{
			Game.board.active = false;
		}
		catch (NullPointerException ignored) {}
		
		if (direction == 1)
		{
			// Levels run 0 to 19 and wrap: 19 goes to 0 going forward, 0 goes to 19 going back.
			if (Game.Levels.current < 19)
			{
				Game.Levels.current++;
			}
			else
			{
				Game.Levels.current = 0;
			}
		}
		else if (direction == 0)
		{
			if (Game.Levels.current > 0)
			{
				Game.Levels.current--;
			}
			else
			{
				Game.Levels.current = 19;
			}
		}
		else if (direction == 2)
		{
			Game.Levels.current = 0;
		}
		
		Game.comboPending = false;
		Game.clearPending = false;
		Game.clearBoard();
		
		// A normal switch resets progress and loads the level; going back to the first level
		// instead resets score, hints, bonuses, combos, records and stats.
		if (direction != 2)
		{
			Game.resetProgress();
			Game.loadLevel(Game.Levels.current);
		}
		else
		{
			Game.Levels.speed = 0.19f;
			Game.Levels.score = 0;
			Game.resetScore();
			GameRenderer.levelCountdown.value = 99999999;
			Game.resetHints();
			Game.hintShown = false;
			Game.resetBonuses();
			Game.bonusShown = false;
			Game.resetCombos();
			Game.comboShown = false;
			Game.resetRecords();
			Game.resetStats();
			Game.recordShown = false;
		}
		
		// Labels show levels counted from 1, so internal level 0 shows as 1.
		GameRenderer.levelLabel.text = "          " + (Game.Levels.current + 1);
		GameRenderer.startLevelLabel.text = "from level " + (Game.Levels.current + 1);
		GameRenderer.scoreLabel.text = "score " + Game.Levels.score;
		
		// If the game thread is not waiting, only flags are set so the next start waits for input.
		// Otherwise it is set running and woken below.
		if (!Game.waitingForInput)
		{
			Game.awaitingStart = true;
			Game.waitingForInput = false;
			Game.levelFailed = false;
			GameRenderer.overlayVisible = false;
			Game.levelCleared = false;
		}
		else
		{
			GameRenderer.overlayVisible = false;
			Game.gameOverShown = false;
			Game.waitingForInput = false;
			Game.levelCleared = false;
			Game.awaitingStart = false;
			Game.running = true;
			GameRenderer.levelBanner.active = true;
			Game.levelFailed = false;
			
			// Wake the waiting game thread
			synchronized (Game.gameLock)
			{
				// notify() wakes one thread waiting on gameLock; it must be called while holding
				// the lock.
				Game.gameLock.notify();
			}
		}
		
		if (direction != 2)
		{
			GameRenderer.stateLabel.text = "Load";
		}
		else
		{
			GameRenderer.stateLabel.text = "Start";
		}
		
		updateHud();
	}
	
	/**
	 * Shows the menu: background, header, then each item after delay plus 30 ms per index; for
	 * example item 3 with a delay of 100 appears at 190 ms.
	 */
	public void showMenu(ArrayList<MenuItem> list, long delay)
	{
		// Outside the full version the menu countdown is set to 999999.
		if (!MainActivity.isFullVersion())
		{
			GameRenderer.menuCountdown.value = 999999;
		}
		
		// Only RGB is copied from the accent colour; alpha is faded in to 1 over 200 ms after the
		// delay.
		GameRenderer.menuBackground.color.rgba[0] = Game.Palette.accentColor.rgba[0];
		GameRenderer.menuBackground.color.rgba[1] = Game.Palette.accentColor.rgba[1];
		GameRenderer.menuBackground.color.rgba[2] = Game.Palette.accentColor.rgba[2];
		GameRenderer.menuBackground.color.fadeAlpha(1f, delay, 200L);
		
		// The button label names the mode a tap switches to, not the current mode. Values outside
		// 0 to 2 keep the old label.
		switch (Game.graphicsMode)
		{
			case 0:
				GameRenderer.graphicsButton.label.text = "Low Graphics";
				break;
			case 1:
				GameRenderer.graphicsButton.label.text = "Very Low";
				break;
			case 2:
				GameRenderer.graphicsButton.label.text = "High Graphics";
				break;
			default:
				break;
		}
		
		switch (Game.soundMode)
		{
			case 0:
				GameRenderer.soundButton.label.text = "Music Off";
				break;
			case 1:
				GameRenderer.soundButton.label.text = "Sound Off";
				break;
			case 2:
				GameRenderer.soundButton.label.text = "Music On";
				break;
			default:
				break;
		}
		
		GameRenderer.menuHeader.show(delay);
		
		// Items appear one after another, 30 ms apart
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).show(i * 30 + delay);
		}
	}
	
	/**
	 * Hides the menu right away, resets each item so showMenu can run again, and clears
	 * activeMenu.
	 */
	public void hideMenu(ArrayList<MenuItem> list)
	{
		GameRenderer.menuBackground.color.fadeAlpha(0f, 0L, 150L);
		GameRenderer.menuHeader.hide();
		GameRenderer.menuHeader.reset();
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).hide(0L);
			list.get(i).reset();
		}
		Game.activeMenu = 0;
	}
	
	/**
	 * Sets dialogOpen at once. The panel and options appear 150 ms later, after the background
	 * fade-in has finished.
	 */
	public void openDialog()
	{
		Game.dialogOpen = true;
		GameRenderer.dialogBackground.color.rgba[0] = Game.Palette.accentColor.rgba[0];
		GameRenderer.dialogBackground.color.rgba[1] = Game.Palette.accentColor.rgba[1];
		GameRenderer.dialogBackground.color.rgba[2] = Game.Palette.accentColor.rgba[2];
		GameRenderer.dialogBackground.color.fadeAlpha(1f, 0L, 150L);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.dialogPanel.color.setRgb(Game.Palette.accentColor.rgba);
				GameRenderer.dialogPanel.alpha = GameRenderer.dialogPanel.maxAlpha;
				GameRenderer.dialogPanel.color.fadeTo(0L, 300L, Game.Palette.highlightColor.rgba);
				
				GameRenderer.dialogFirstOption.fillColor.setRgb(Game.Palette.accentColor.rgba);
				GameRenderer.dialogFirstOption.strokeColor.setRgb(Game.Palette.accentColor.rgba);
				GameRenderer.dialogFirstOption.size = 0.11f;
				GameRenderer.dialogFirstOption.update();
				// The option fades start 40 ms and 20 ms after the panel fade, which staggers the
				// two buttons.
				GameRenderer.dialogFirstOption.fillColor.fadeTo(40L, 300L, Game.Palette.highlightColor.rgba);
				
				GameRenderer.dialogSecondOption.fillColor.setRgb(Game.Palette.accentColor.rgba);
				GameRenderer.dialogSecondOption.strokeColor.setRgb(Game.Palette.accentColor.rgba);
				GameRenderer.dialogSecondOption.size = 0.11f;
				GameRenderer.dialogSecondOption.update();
				GameRenderer.dialogSecondOption.fillColor.fadeTo(20L, 300L, Game.Palette.highlightColor.rgba);
				
				// The third and fourth controls are disabled while the dialog is open; closeDialog
				// enables them again.
				GameRenderer.thirdControl.enabled = false;
				GameRenderer.fourthControl.enabled = false;
			}
		}, 150L);
	}
	
	/**
	 * Fades the panel and options back to the accent colour over 150 ms, then hides them and fades
	 * out the background. dialogOpen stays true until then.
	 */
	public void closeDialog()
	{
		GameRenderer.thirdControl.enabled = true;
		GameRenderer.fourthControl.enabled = true;
		GameRenderer.dialogPanel.color.fadeTo(0L, 150L, Game.Palette.accentColor.rgba);
		GameRenderer.dialogFirstOption.fillColor.fadeTo(0L, 150L, Game.Palette.accentColor.rgba);
		GameRenderer.dialogSecondOption.fillColor.fadeTo(0L, 150L, Game.Palette.accentColor.rgba);
		
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				GameRenderer.dialogPanel.alpha = 0f;
				GameRenderer.dialogFirstOption.size = 0f;
				GameRenderer.dialogFirstOption.update();
				GameRenderer.dialogSecondOption.size = 0f;
				GameRenderer.dialogSecondOption.update();
				GameRenderer.dialogBackground.color.fadeAlpha(0f, 0L, 150L);
				Game.dialogOpen = false;
			}
		}, 150L);
	}
}
