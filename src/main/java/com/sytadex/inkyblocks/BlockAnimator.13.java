package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.AnimatedLabel;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {

	public Timer timer = new Timer();
	public Timer delayTimer = new Timer();
	
	public void startCountdown()
	{
		// Ticks stop first so the game does not advance while retries are changed and the
		// countdown is set up.
		Game.stopTicks();
		
		// Each countdown spends one retry. Below zero the count is clamped back to 0 and no
		// animation runs, but Game.resume() below still runs on both paths.
		Game.retries -= 1;
		
		if (Game.retries < 0)
		{
			Game.retries = 0;
		}
		else
		{
			// Pause the game
			Game.paused = true;
			
			// Play animation now
			this.playStartup(0);
			Game.animating = true;
			
			// All timer delays below are measured from when their enclosing task runs, not from
			// this call. The backdrop and labels start at 700 ms and the wheels at 700 + 550 =
			// 1250 ms. Each countdown digit then follows 1000 ms after the last.
			timer.schedule(new TimerTask() { public void run() {
				
				// Backdrop fading
				GameRenderer.supportBackdrop.tint.values[3] = 1.0f;
				
				// Timer tasks run on the Timer's own thread. Animator setup and start are posted
				// to uiHandler so every ValueAnimator is driven from that handler's looper thread.
				Game.uiHandler.post(new Runnable() { public void run() {
					// A running animator is cancelled before it is reconfigured, so the new values
					// and duration replace the old run instead of mixing with it.
					if (GameRenderer.supportBackdrop.fadeAnimator.isRunning()) GameRenderer.supportBackdrop.fadeAnimator.cancel();
					GameRenderer.supportBackdrop.fadeAnimator.setFloatValues(
							GameRenderer.supportBackdrop.peakAlpha, GameRenderer.supportBackdrop.centerY - 0.82f);
					GameRenderer.supportBackdrop.fadeAnimator.setDuration(6000);
					GameRenderer.supportBackdrop.fadeAnimator.setStartDelay(0);
					GameRenderer.supportBackdrop.fadeAnimator.setInterpolator(new DecelerateInterpolator(8));
					GameRenderer.supportBackdrop.fadeAnimator.start();	
				}});
				
				// Labels drifting
				for (int ll = 0; ll < GameRenderer.labels.size(); ll++)
				{
					final AnimatedLabel label = GameRenderer.labels.get(ll);
					// Labels enter in reverse order, last one first, 190 ms apart with a 980 ms
					// base. With 4 labels, index 3 starts at 980 ms and index 0 at 3 * 190 + 980 =
					// 1550 ms.
					timer.schedule(new TimerTask() { public void run() {
						label.color.setValues(Game.palette.fadeColor);
						label.color.fadeTo(0, 550, Game.palette.fadeLevel);					
						// The label is restored to its initial X before it drifts, because
						// playOutro sets offsetX to 0 when the label leaves.
						label.offsetX = label.initialOffsetX;
						
						Game.uiHandler.post(new Runnable() { public void run() {
							if (label.offsetYAnimator.isRunning()) label.offsetYAnimator.cancel();						
							label.offsetYAnimator.setFloatValues(
									label.initialOffsetY + 0.21f,
									label.initialOffsetY);
							label.offsetYAnimator.setDuration(8000);
							label.offsetYAnimator.setStartDelay(0);
							label.offsetYAnimator.setInterpolator(new DecelerateInterpolator(8));
							label.offsetYAnimator.start();
						}});
					}}, ((GameRenderer.labels.size() - 1) - ll) * 190 + 980);			
				}

				// Starting wheel set
				timer.schedule(new TimerTask() { public void run() {
					Game.uiHandler.post(new Runnable() { public void run() {
						if (GameRenderer.leftWheel.rotateAnimator.isRunning()) GameRenderer.leftWheel.rotateAnimator.cancel();
						if (GameRenderer.rightWheel.rotateAnimator.isRunning()) GameRenderer.rightWheel.rotateAnimator.cancel();
						GameRenderer.leftWheel.paint.setValues(Game.palette.fadeColor);
						GameRenderer.leftWheel.paint.fadeTo(0, 1000, Game.palette.fadeLevel);					
						GameRenderer.leftWheel.offsetX = 0;
						GameRenderer.leftWheel.rotation = GameRenderer.leftWheel.baseAngle + 0.4f;
						GameRenderer.leftWheel.rebuild();					
						GameRenderer.rightWheel.paint.setValues(Game.palette.fadeColor);
						GameRenderer.rightWheel.paint.fadeTo(0, 1000, Game.palette.fadeLevel);					
						GameRenderer.rightWheel.offsetX = 0.11f;
						// Both wheels start from leftWheel.baseAngle + 0.4f here. The right
						// wheel's animator below then runs from its own baseAngle + 0.4f.
						GameRenderer.rightWheel.rotation = GameRenderer.leftWheel.baseAngle + 0.4f;
						GameRenderer.rightWheel.rebuild();										
						GameRenderer.leftWheel.rotateAnimator.setFloatValues(
								GameRenderer.leftWheel.baseAngle + 0.4f,
								GameRenderer.leftWheel.baseAngle);
						GameRenderer.leftWheel.rotateAnimator.setDuration(6000);
						GameRenderer.leftWheel.rotateAnimator.setInterpolator(new DecelerateInterpolator(8));
						GameRenderer.leftWheel.rotateAnimator.setStartDelay(0);
						GameRenderer.leftWheel.rotateAnimator.start();
						GameRenderer.rightWheel.rotateAnimator.setFloatValues(
								GameRenderer.rightWheel.baseAngle + 0.4f,
								GameRenderer.rightWheel.baseAngle);
						GameRenderer.rightWheel.rotateAnimator.setDuration(6000);
						GameRenderer.rightWheel.rotateAnimator.setInterpolator(new DecelerateInterpolator(8));
						GameRenderer.rightWheel.rotateAnimator.setStartDelay(0);
						GameRenderer.rightWheel.rotateAnimator.start();
						
						// Clear the skip flag
						timer.schedule(new TimerTask() { public void run() {
							GameRenderer.skipFlags.skipped = false;
						}}, 700);
						
						// Countdown start
						GameRenderer.countdownLabel.color.setValues(Game.palette.fadeColor);
						GameRenderer.countdownLabel.color.fadeTo(0, 1000, Game.palette.highlightColor);
						GameRenderer.countdownLabel.offsetX = GameRenderer.countdownLabel.initialOffsetX;
						// The countdown shows "6" and then steps down once per second. "1" appears
						// 5000 ms after "6", and the finishing task runs at 6000 ms.
						GameRenderer.countdownLabel.text = "6";
						
						// Schedule the rest of the countdown
						timer.schedule(new TimerTask() { public void run() {
							GameRenderer.countdownLabel.text = "5";
							timer.schedule(new TimerTask() { public void run() {
								GameRenderer.countdownLabel.text = "4";
								timer.schedule(new TimerTask() { public void run() {
									GameRenderer.countdownLabel.text = "3";
									timer.schedule(new TimerTask() { public void run() {
										GameRenderer.countdownLabel.text = "2";
										timer.schedule(new TimerTask() { public void run() {
											GameRenderer.countdownLabel.text = "1";
											timer.schedule(new TimerTask() { public void run() {
												// This runs only if no outro happened during the
												// countdown. blocked is cleared only on this path,
												// so input stays blocked after a skipped countdown.
												if (!GameRenderer.skipFlags.skipped)
												{
													GameRenderer.blockFlags.blocked = false;
													
													Game.uiHandler.post(new Runnable() { public void run() {
														
														// Countdown fade-out, wheel slide-out
														if (GameRenderer.countdownLabel.alphaAnimator.isRunning()) GameRenderer.countdownLabel.alphaAnimator.cancel();
														
														if (GameRenderer.rightWheel.offsetAnimator.isRunning()) GameRenderer.rightWheel.offsetAnimator.cancel();
														// The fade animator is seeded from the label's
														// current offsetX and runs down to 0.
														GameRenderer.countdownLabel.alphaAnimator.setFloatValues(GameRenderer.countdownLabel.offsetX, 0.0f);
														GameRenderer.countdownLabel.alphaAnimator.setDuration(200);
														GameRenderer.countdownLabel.alphaAnimator.setInterpolator(new DecelerateInterpolator(1));
														GameRenderer.countdownLabel.alphaAnimator.setStartDelay(0);
														GameRenderer.countdownLabel.alphaAnimator.start();
														
														GameRenderer.leftWheel.offsetAnimator.setFloatValues(GameRenderer.leftWheel.offsetX, 0.11f);
														GameRenderer.leftWheel.offsetAnimator.setDuration(200);
														GameRenderer.leftWheel.offsetAnimator.setInterpolator(new DecelerateInterpolator(1));
														GameRenderer.leftWheel.offsetAnimator.setStartDelay(0);
														GameRenderer.leftWheel.offsetAnimator.start();
														
													}});
												}
												else GameRenderer.countdownLabel.offsetX = 0;
											}}, 1000);										
										}}, 1000);	
									}}, 1000);	
								}}, 1000);	
							}}, 1000);
						}}, 1000);
						
						// Right wheel bounce
						timer.schedule(new TimerTask() { public void run() {
							
							// The bounce fires 2500 ms after the wheels are set, which falls in
							// the middle of the countdown. It is also suppressed once an outro has
							// set the skip flag.
							if (!GameRenderer.skipFlags.skipped)
							{
								Game.uiHandler.post(new Runnable() { public void run() {
									// The keyframes overshoot the current offset and then
									// undershoot it (x1.3, x0.8, x1.12, x0.9) before settling at
									// 0.11f. With offsetX 0.11f this gives 0.143, 0.088, 0.123,
									// 0.099, 0.11.
									GameRenderer.rightWheel.offsetAnimator.setFloatValues(
											GameRenderer.rightWheel.offsetX,
											GameRenderer.rightWheel.offsetX * 1.3f,
											GameRenderer.rightWheel.offsetX * 0.8f,
											GameRenderer.rightWheel.offsetX * 1.12f,
											GameRenderer.rightWheel.offsetX * 0.9f,
											0.11f);
									GameRenderer.rightWheel.offsetAnimator.setDuration(2500);
									GameRenderer.rightWheel.offsetAnimator.setInterpolator(new DecelerateInterpolator(1));
									GameRenderer.rightWheel.offsetAnimator.setStartDelay(0);
									GameRenderer.rightWheel.offsetAnimator.start();
								
								}});
							}
							
						}}, 2500);
						
					}});
				}}, 550);
			}}, 700);	
		}

		// This runs whether or not the countdown started. While the countdown is animating,
		// Game.paused is still true, so resuming relies on playOutro clearing paused and notifying
		// Game.lock.
		Game.resume();
	}
	
	public Random random = new Random();
	public final float startOffset;
	public final float endOffset;
	public float velocity;
	public float lastY;
	public float speed;
	
	public float baseX;
	public float baseY;
	public float currentScaleX;
	public final float baseOffset;
	
	public float pivotY;
	public final float arcRadius;
	public final float baseRotation;
	public final float baseAngle;
	public final float baseScale2;
	
	public final float alphaLevel;
	
	public float alpha;
	public float alpha2;
	
	public float fadeAlpha;
	public float fadeAmount;
	
	public boolean paused;
	public boolean ready;
	public ValueAnimator mainAnimator;
	public ValueAnimator blinkAnimator;
	public ValueAnimator bounceAnimator3;
	public float maxRadius;
	
	/**
	 * Ends the countdown or the game screen. Labels leave one after another, the wheels retract
	 * once every label has begun leaving, and the game is unpaused after 700 ms.
	 */
	public void playOutro()
	{	
		// Both flags are raised first so that countdown tasks still pending from startCountdown
		// skip their final steps.
		GameRenderer.blockFlags.blocked = true;
		GameRenderer.skipFlags.skipped = true;
		
		// Delay until every label has started leaving
		int rawIndex = 0;
		final int delayStep = 70;
		// This is the moment the last label has started leaving. With 5 labels that is 5 * 70 =
		// 350 ms, and the wheels retract then.
		int timerDelay = GameRenderer.labels.size() * delayStep + 0;
		
		// Labels leaving
		for (int ll = 0; ll < GameRenderer.labels.size(); ll++)
		{
			final AnimatedLabel label = GameRenderer.labels.get(ll);
			// Labels leave in list order, 70 ms apart. This is the opposite order to their
			// entrance in startCountdown.
			timer.schedule(new TimerTask() { public void run() {
				label.color.fadeTo(0, 400, Game.palette.fadeColor);
				
				Game.uiHandler.post(new Runnable() { public void run() {
					if (label.offsetYAnimator.isRunning()) label.offsetYAnimator.cancel();
					label.offsetYAnimator.setFloatValues(label.baseOffset, label.initialOffsetY + 0.21f);
					label.offsetYAnimator.setDuration(400);
					label.offsetYAnimator.setStartDelay(0);
					label.offsetYAnimator.setInterpolator(new AccelerateInterpolator(1));
					label.offsetYAnimator.start();
				}});
				
				// The label's X is zeroed only after the 400 ms fade and slide finish, which hides
				// it until startCountdown restores initialOffsetX.
				timer.schedule(new TimerTask() { public void run() {
					label.offsetX = 0;
				}}, 400);
			}}, rawIndex * delayStep + 0);		
			
			rawIndex += 1;
		}

		// Wheels retracting
		timer.schedule(new TimerTask() { public void run() {
			Game.uiHandler.post(new Runnable() { public void run() {
				if (GameRenderer.leftWheel.rotateAnimator.isRunning()) GameRenderer.leftWheel.rotateAnimator.cancel();
				if (GameRenderer.rightWheel.rotateAnimator.isRunning()) GameRenderer.rightWheel.rotateAnimator.cancel();

				GameRenderer.leftWheel.paint.fadeTo(0, 400, Game.palette.fadeColor);
				GameRenderer.rightWheel.paint.fadeTo(0, 400, Game.palette.fadeColor);		
								
				GameRenderer.leftWheel.rotateAnimator.setFloatValues(
						GameRenderer.leftWheel.rotation,
						GameRenderer.leftWheel.baseAngle + 0.4f);
				GameRenderer.leftWheel.rotateAnimator.setDuration(400);
				GameRenderer.leftWheel.rotateAnimator.setInterpolator(new AccelerateInterpolator(1));
				GameRenderer.leftWheel.rotateAnimator.setStartDelay(0);
				GameRenderer.leftWheel.rotateAnimator.start();								
				GameRenderer.rightWheel.rotateAnimator.setFloatValues(
						GameRenderer.rightWheel.rotation, GameRenderer.rightWheel.baseAngle + 0.4f);
				GameRenderer.rightWheel.rotateAnimator.setDuration(400);
				GameRenderer.rightWheel.rotateAnimator.setInterpolator(new AccelerateInterpolator(1));
				GameRenderer.rightWheel.rotateAnimator.setStartDelay(0);
				GameRenderer.rightWheel.rotateAnimator.start();
				
				// Offset reset
				timer.schedule(new TimerTask() { public void run() {
					
					Game.uiHandler.post(new Runnable() { public void run() {
						if (GameRenderer.rightWheel.offsetAnimator.isRunning()) GameRenderer.rightWheel.offsetAnimator.cancel();

						GameRenderer.leftWheel.offsetX = 0;
						GameRenderer.leftWheel.rebuild();						
						GameRenderer.rightWheel.offsetX = 0;
						GameRenderer.rightWheel.rebuild();
						
					}}); 
										
				}}, 400);
				
			}}); 
			
		}}, timerDelay);
		
		// Fade-out of radial background		
		Game.uiHandler.post(new Runnable() { public void run() {
			if (GameRenderer.supportBackdrop.fadeAnimator.isRunning()) GameRenderer.supportBackdrop.fadeAnimator.cancel();
			GameRenderer.supportBackdrop.fadeAnimator.setFloatValues(
					GameRenderer.supportBackdrop.dimAlpha, GameRenderer.supportBackdrop.centerY + 0.82f);
			GameRenderer.supportBackdrop.fadeAnimator.setDuration(1100);
			GameRenderer.supportBackdrop.fadeAnimator.setStartDelay(0);
			GameRenderer.supportBackdrop.fadeAnimator.setInterpolator(new AccelerateInterpolator(3));
			GameRenderer.supportBackdrop.fadeAnimator.start();	
		}});
		
		// Settles remaining state 900 ms after the outro starts. This overlaps the 700 ms unpause
		// and the 1100 ms tint reset.
		this.settleAfter(900);
		
		// Reset back to idle state
		timer.schedule(new TimerTask() { public void run() {
			
			// paused is cleared before the notify, so a thread waiting on Game.lock sees the new
			// value when it wakes.
			Game.paused = false;	
			synchronized (Game.lock) { Game.lock.notify(); }
		
			Game.animating = false;
			
		}}, 700);		
		
		// The tint alpha is cleared only at 1100 ms, when the 1100 ms backdrop fade has finished.
		timer.schedule(new TimerTask() { public void run() {
			GameRenderer.supportBackdrop.tint.values[3] = 0.0f;
		}}, 1100);	
	}
	
	/**
	 * Brings both rings in from a zoomed, shifted pose to their rest positions. Everything is
	 * delayed by extraDelay, and the ring colors move to the bonus accent or the current level's
	 * accent.
	 */
	public void playLevelEntrance(final long extraDelay, final boolean bonusMode)
	{	
		Game.uiHandler.post(new Runnable() { public void run() {
			if (GameRenderer.ringLeft.fadeAnim.isRunning()) GameRenderer.ringLeft.fadeAnim.cancel();
			if (GameRenderer.ringLeft.zoomAnim.isRunning()) GameRenderer.ringLeft.zoomAnim.cancel();
			if (GameRenderer.ringLeft.spinAnim.isRunning()) GameRenderer.ringLeft.spinAnim.cancel();
			if (GameRenderer.ringLeft.shiftAnim.isRunning()) GameRenderer.ringLeft.shiftAnim.cancel();
			if (GameRenderer.ringLeft.flashAnim.isRunning()) GameRenderer.ringLeft.flashAnim.cancel();
			if (GameRenderer.ringRight.fadeAnim.isRunning()) GameRenderer.ringRight.fadeAnim.cancel();
			if (GameRenderer.ringRight.zoomAnim.isRunning()) GameRenderer.ringRight.zoomAnim.cancel();
			if (GameRenderer.ringRight.spinAnim.isRunning()) GameRenderer.ringRight.spinAnim.cancel();
			if (GameRenderer.ringRight.shiftAnim.isRunning()) GameRenderer.ringRight.shiftAnim.cancel();
			if (GameRenderer.ringRight.flashAnim.isRunning()) GameRenderer.ringRight.flashAnim.cancel();
			
			int maxSteps = Game.sound.levelOffsets[20] - Game.sound.bonusSteps.length;
			int stepCount = bonusMode ? Game.sound.pieceCount : (!Game.bonus ? Game.sound.levelOffsets[Game.levels.index] : Game.stats.count);
			// The fraction of progress sets how far ringLeft fades toward its target, and it is
			// clamped to [0, 1]. For example, stepCount 11 with maxSteps 40 gives 10 / 40 = 0.25.
			float alpha = (float)(stepCount - 1) / (float)maxSteps;
			if (alpha < 0) alpha = 0;			
			if (alpha > 1) alpha = 1;
			
			// In level mode the ring always shows full progress, whatever the step count.
			if (Game.levelMode) alpha = 1;
			
			GameRenderer.ringLeft.fadeAnim.setFloatValues(
					0.57119864f,
					GameRenderer.ringLeft.baseLevel - alpha * (GameRenderer.ringLeft.maxY - GameRenderer.ringLeft.minY));
			GameRenderer.ringLeft.fadeAnim.setDuration(6000);
			GameRenderer.ringLeft.fadeAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.fadeAnim.setInterpolator(new DecelerateInterpolator(3f));
			GameRenderer.ringLeft.fadeAnim.start();
			
			GameRenderer.ringLeft.zoomAnim.setFloatValues(5.5f, 1);
			GameRenderer.ringLeft.zoomAnim.setDuration(8000);
			GameRenderer.ringLeft.zoomAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.zoomAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringLeft.zoomAnim.start();		
				
			GameRenderer.ringLeft.spinAnim.setFloatValues(4.5f, GameRenderer.ringLeft.restY);
			GameRenderer.ringLeft.spinAnim.setDuration(8000);
			GameRenderer.ringLeft.spinAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.spinAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringLeft.spinAnim.start();	
			
			GameRenderer.ringLeft.shiftAnim.setFloatValues(-3.87f, GameRenderer.ringLeft.restX);
			GameRenderer.ringLeft.shiftAnim.setDuration(8000);
			GameRenderer.ringLeft.shiftAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.shiftAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringLeft.shiftAnim.start();	
			
			// The left ring flashes to full alpha, while the right ring reaches only 0.25.
			GameRenderer.ringLeft.flashAnim.setFloatValues(0, 1);
			GameRenderer.ringLeft.flashAnim.setDuration(600);
			GameRenderer.ringLeft.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringLeft.flashAnim.start();
			
			GameRenderer.ringRight.zoomAnim.setFloatValues(5.5f, 1);
			GameRenderer.ringRight.zoomAnim.setDuration(8000);
			GameRenderer.ringRight.zoomAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.zoomAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringRight.zoomAnim.start();		
				
			GameRenderer.ringRight.spinAnim.setFloatValues(4.5f, GameRenderer.ringRight.restY);
			GameRenderer.ringRight.spinAnim.setDuration(8000);
			GameRenderer.ringRight.spinAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.spinAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringRight.spinAnim.start();	
			
			GameRenderer.ringRight.shiftAnim.setFloatValues(-3.87f, GameRenderer.ringRight.restX);
			GameRenderer.ringRight.shiftAnim.setDuration(8000);
			GameRenderer.ringRight.shiftAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.shiftAnim.setInterpolator(new DecelerateInterpolator(12));
			GameRenderer.ringRight.shiftAnim.start();	
			
			GameRenderer.ringRight.flashAnim.setFloatValues(0, 0.25f);
			GameRenderer.ringRight.flashAnim.setDuration(600);
			GameRenderer.ringRight.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringRight.flashAnim.start();
			
			if (bonusMode)
			{
				GameRenderer.percentLabel.color.transitionTo(Game.palette.accentColor.values[0],
						Game.palette.accentColor.values[1],
						Game.palette.accentColor.values[2],
						extraDelay, 1300);
				GameRenderer.completeLabel.color.transitionTo(Game.palette.accentColor.values[0],
						Game.palette.accentColor.values[1],
						Game.palette.accentColor.values[2],
						extraDelay, 1300);
			}
			else
			{
				GameRenderer.percentLabel.color.transitionTo(Game.palette.levelAccentColors[Game.levels.index][0],
						Game.palette.levelAccentColors[Game.levels.index][1],
						Game.palette.levelAccentColors[Game.levels.index][2],
						extraDelay, 1300);
				GameRenderer.completeLabel.color.transitionTo(Game.palette.levelAccentColors[Game.levels.index][0],
						Game.palette.levelAccentColors[Game.levels.index][1],
						Game.palette.levelAccentColors[Game.levels.index][2],
						extraDelay, 1300);
			}
		}});
	}	
	
	/**
	 * Fades both rings' alpha from its current value to 0 over 200 ms and returns the progress
	 * labels to the text color. The labels change at once, while the rings wait for extraDelay.
	 */
	public void fadeOutSpecial(final long extraDelay)
	{
		Game.uiHandler.post(new Runnable() { public void run() {
			if (GameRenderer.ringLeft.fadeAnim.isRunning()) GameRenderer.ringLeft.fadeAnim.cancel();
			if (GameRenderer.ringLeft.zoomAnim.isRunning()) GameRenderer.ringLeft.zoomAnim.cancel();
			if (GameRenderer.ringLeft.spinAnim.isRunning()) GameRenderer.ringLeft.spinAnim.cancel();
			if (GameRenderer.ringLeft.shiftAnim.isRunning()) GameRenderer.ringLeft.shiftAnim.cancel();
			if (GameRenderer.ringLeft.flashAnim.isRunning()) GameRenderer.ringLeft.flashAnim.cancel();
			if (GameRenderer.ringRight.fadeAnim.isRunning()) GameRenderer.ringRight.fadeAnim.cancel();
			if (GameRenderer.ringRight.zoomAnim.isRunning()) GameRenderer.ringRight.zoomAnim.cancel();
			if (GameRenderer.ringRight.spinAnim.isRunning()) GameRenderer.ringRight.spinAnim.cancel();
			if (GameRenderer.ringRight.shiftAnim.isRunning()) GameRenderer.ringRight.shiftAnim.cancel();
			if (GameRenderer.ringRight.flashAnim.isRunning()) GameRenderer.ringRight.flashAnim.cancel();
			
			// colors[3] is the ring's current alpha, so the fade starts from wherever the flash
			// left it rather than jumping.
			GameRenderer.ringLeft.flashAnim.setFloatValues(GameRenderer.ringLeft.colors[3], 0);
			GameRenderer.ringLeft.flashAnim.setDuration(200);
			GameRenderer.ringLeft.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringLeft.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringLeft.flashAnim.start();
			
			GameRenderer.ringRight.flashAnim.setFloatValues(GameRenderer.ringRight.colors[3], 0);
			GameRenderer.ringRight.flashAnim.setDuration(200);
			GameRenderer.ringRight.flashAnim.setStartDelay(extraDelay);
			GameRenderer.ringRight.flashAnim.setInterpolator(new DecelerateInterpolator(0.5f));
			GameRenderer.ringRight.flashAnim.start();
			
			GameRenderer.percentLabel.color.transitionTo(Game.palette.textColor.values[0],
					Game.palette.textColor.values[1],
					Game.palette.textColor.values[2],
					0, 150);
			GameRenderer.completeLabel.color.transitionTo(Game.palette.textColor.values[0],
					Game.palette.textColor.values[1],
					Game.palette.textColor.values[2],
					0, 150);
		}});
	}
	
	public void showLevelInfo(final long extraDelay)
	{
		// Level info is shown only in level mode. The labels start from the text color and shift
		// to the accent color after extraDelay.
		if (Game.levelMode)
		{
			// Game.levels.index is zero-based, so it is shown as index + 1.
			GameRenderer.levelLabel.text = "from " + "level " + (Game.levels.index + 1);
			GameRenderer.scoreLabel.text = "score " + (Game.levels.score);
			
			GameRenderer.headerLabel.color.setValues(Game.palette.textColor.values);
			GameRenderer.levelLabel.color.setValues(Game.palette.textColor.values);
			GameRenderer.scoreLabel.color.setValues(Game.palette.textColor.values);
			GameRenderer.ringLeftOuter.ring.setValues(Game.palette.textColor.values);
			GameRenderer.ringRightOuter.ring.setValues(Game.palette.textColor.values);
			
			GameRenderer.headerLabel.color.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.levelLabel.color.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.scoreLabel.color.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.ringLeftOuter.ring.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
			GameRenderer.ringRightOuter.ring.transitionTo(Game.palette.accentColor.values[0],
					Game.palette.accentColor.values[1],
					Game.palette.accentColor.values[2],
					extraDelay, 1300);
		}
	}
	
	public void playIntroPulse(long extraDelay)
	{
		// This pulses only in level mode, and always in the solid style.
		if (Game.levelMode) this.playTextPulse(extraDelay, true);
	}
	
	public void playTextPulse(long extraDelay, boolean solid)
	{
		if (solid)
		{
			GameRenderer.headerLabel.color.transitionTo(Game.palette.levelTextColors[Game.levels.index][0],
					Game.palette.levelTextColors[Game.levels.index][1],
					Game.palette.levelTextColors[Game.levels.index][2],
					extraDelay, 150);
			GameRenderer.levelLabel.color.transitionTo(Game.palette.levelTextColors[Game.levels.index][0],
					Game.palette.levelTextColors[Game.levels.index][1],
					Game.palette.levelTextColors[Game.levels.index][2],
					extraDelay, 150);
			GameRenderer.scoreLabel.color.transitionTo(Game.palette.levelTextColors[Game.levels.index][0],
					Game.palette.levelTextColors[Game.levels.index][1],
					Game.palette.levelTextColors[Game.levels.index][2],
					extraDelay, 150);
			GameRenderer.ringLeftOuter.ring.transitionTo(Game.palette.levelTextColors[Game.levels.index][0],
					Game.palette.levelTextColors[Game.levels.index][1],
					Game.palette.levelTextColors[Game.levels.index][2],
					extraDelay, 150);
			GameRenderer.ringRightOuter.ring.transitionTo(Game.palette.levelTextColors[Game.levels.index][0],
					Game.palette.levelTextColors[Game.levels.index][1],
					Game.palette.levelTextColors[Game.levels.index][2],
					extraDelay, 150);
		}
	}
	
	/**
	 * Copies every palette color for the current Game.levels.index and recolors pieces and UI
	 * elements to match. The index must be valid for every level* array in the palette.
	 */
	public void loadLevelData()
	{
		// Load palette
		Game.palette.backgroundColor.setValues(Game.palette.levelBackgroundColors[Game.levels.index]);
		Game.palette.textColor.setValues(Game.palette.levelTextColors[Game.levels.index]);
		Game.palette.accentColor.setValues(Game.palette.levelAccentColors[Game.levels.index]);
		Game.palette.lightColor.setValues(Game.palette.levelLightColors[Game.levels.index]);
		Game.palette.darkColor.setValues(Game.palette.levelDarkColors[Game.levels.index]);
		Game.palette.shadowColor.setValues(Game.palette.levelShadowColors[Game.levels.index]);
		Game.palette.fillColor.setValues(Game.palette.levelFillColors[Game.levels.index]);
		Game.palette.lineColor.setValues(Game.palette.levelLineColors[Game.levels.index]);
		Game.palette.glowColor.setValues(Game.palette.levelGlowColors[Game.levels.index]);
		// stagePaints is rebuilt for each level, with a fresh ColorHolder for every entry, so its
		// length follows the level's own paint list.
		Game.palette.stagePaints = new ColorHolder[Game.palette.levelStagePaints[Game.levels.index].length];
		Game.palette.stageWeight = Game.palette.levelStageWeights[Game.levels.index];
		for (int p = 0; p < Game.palette.levelStagePaints[Game.levels.index].length; p++)
		{
			Game.palette.stagePaints[p] = new ColorHolder(Game.palette.levelStagePaints[Game.levels.index][p]);
		}
		
		// Update colors of all sound pieces not previously destroyed
		try
		{
			for (int c = 0; c < Game.sound.items.size(); c++)
			{
				if (!Game.sound.items.get(c).destroyed)
				{
					// Each piece that is not destroyed gets a randomly chosen stage paint.
					// Destroyed pieces keep their old colors.
					int pickedIndex = Game.engine.random.nextInt(Game.palette.stagePaints.length);
					for (int c2 = 0; c2 < Game.palette.stagePaints[pickedIndex].values.length; c2++)
					{
						Game.sound.items.get(c).colors[c2] = Game.palette.stagePaints[pickedIndex].values[c2];
					}
				}
			}
		}
		catch (NullPointerException e)
		{
			// Colors stay unchanged when the pieces are missing
		}
		
		// Stats color				
		GameRenderer.stepsValue.color.setValues(Game.palette.accentColor.values);
		
		// Level progress
		GameRenderer.completeLabel.color.setValues(Game.palette.textColor.values);
		GameRenderer.percentLabel.color.setValues(Game.palette.textColor.values);
		
		// Logo
		for (int i = 0; i < GameRenderer.logoIndicator.items.size(); i++)
			GameRenderer.logoIndicator.items.get(i).color.setValues(Game.palette.accentColor.values);
		
		// Menu and ring colors
		for (int i = 0; i < 4; i++)
		{
			GameRenderer.menuA.colors[i] = Game.palette.accentColor.values[i];
			GameRenderer.menuB.colors[i] = Game.palette.accentColor.values[i];
			GameRenderer.ringLeft.colors[i] = Game.palette.accentColor.values[i];
			GameRenderer.ringRight.colors[i] = Game.palette.accentColor.values[i];
		}
		// The rings start fully transparent, and their alpha comes only from flashAnim in
		// playLevelEntrance. menuB is kept at a quarter of the alpha.
		GameRenderer.ringLeft.colors[3] = 0;
		GameRenderer.ringRight.colors[3] = 0;
		GameRenderer.menuB.colors[3] = 0.25f;

		// Level mode uses the accent color for the title and info labels, and the plain text color
		// otherwise. This matches the starting color that showLevelInfo expects.
		float[] targetColor = Game.levelMode ? Game.palette.accentColor.values : Game.palette.textColor.values;
		GameRenderer.titleLabel.color.setValues(targetColor);
		
		// Level info labels
		GameRenderer.levelLabel.color.setValues(targetColor);
		GameRenderer.scoreLabel.color.setValues(targetColor);		
		GameRenderer.headerLabel.color.setValues(targetColor);
		GameRenderer.ringLeftOuter.ring.setValues(targetColor);
		GameRenderer.ringRightOuter.ring.setValues(targetColor);
	}
}
