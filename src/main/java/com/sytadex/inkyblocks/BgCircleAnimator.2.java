/*
 * Restarts the board and HUD animations for a new round, and runs the label spin and drop effects.
 * restartSequence makes two passes over every non-removed piece in every column. The first pass
 * resets the piece's tint and posts runnables that reconfigure its animators; the second posts the
 * start calls to the same handlers, so each start is queued behind its reconfiguration. It then
 * triggers engine transitions, blocks for up to 700 ms, dims the board, plays the intro and slides
 * the bar. spinBalls and dropBalls drive the animators of Hud.labels on uiHandler, and dropBalls
 * times its steps with Timer tasks. All shared state is static on Game, Hud and BoardGeometry.
 */
package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.Piece;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

// Starts, restarts and drops the board animations, and schedules the timed steps that follow them.
public class BgCircleAnimator {

	public float baseScale;
	public float baseOffset;

	public Random random = new Random();
	/**
	 * dropBalls uses this timer for its logo and button reset, while the label steps go on
	 * Game.engine.timer.
	 */
	public Timer timer = new Timer();
	public Timer delayTimer = new Timer();

	public final float amplitudeBase;
	public final float baseAlpha;
	public final float baseX;
	public final float baseY;
	public final float arcRadius;
	public float alphaMain;
	public float currentScaleX;
	public float currentScaleY;
	public float velocity;
	public float bounceScale;
	public boolean active;
	public boolean ready;
	public boolean paused;
	/**
	 * Start value of the 3-second dim in spinBalls; restartSequence reads Game.engine.cleared
	 * instead.
	 */
	public float cleared;
	public float wavePhase;
	public float activeCount;
	public final float marginY;
	public final float endX;
	public float timeScale;
	public float animX;
	public float phaseOffset;
	public final float fadeLevel;
	/**
	 * Configured and started only from uiHandler runnables in spinBalls.
	 */
	public ValueAnimator dimAnimator;
	public ValueAnimator mainAnimator;
	public ValueAnimator bottomTileAnimator;
	public ValueAnimator fadeAnimator;
	public ValueAnimator bounceAnimator;

	public void restartSequence() {
		// Pieces marked removed are skipped in both passes and keep their animators untouched.
		for(int i=0;i<Game.board.columns.size();i++) {for(int j=0;j<Game.board.columns.get(i).pieces.size();j++){
			if (!Game.board.columns.get(i).pieces.get(j).removed){
				final Piece piece = Game.board.columns.get(i).pieces.get(j);
				// Copies every tint component except the last one, which is left as it was; for a
				// length of 4, indexes 0 to 2 are overwritten.
				for (int k = 0; k < piece.tint.values.length-1; k++) {
					piece.tint.values[k] = Game.theme.baseColor.values[k];
				}
				// Running animators are cancelled before new values, durations and delays are set,
				// so the later start begins from the reset state.
				Game.boardHandler.post(new Runnable() { @Override public void run() {
					if (piece.startPulseAnimator.isRunning()) {
						piece.startPulseAnimator.cancel();
					}
					if (piece.endPulseAnimator.isRunning()) {
						piece.endPulseAnimator.cancel();
					}
					if (piece.shrinkAnimator.isRunning()) {
						piece.shrinkAnimator.cancel();
					}
					piece.scaleOne = 1.0F;
					piece.arcEnd = piece.arcStart;
					piece.needsRedraw = true;
					// Pulse out and back, staggered by row: for row 3 it goes arcStart, arcStart +
					// 0.1125, arcStart over 900 ms after a 60 ms delay.
					piece.startPulseAnimator.setFloatValues(piece.arcStart, piece.arcStart + 0.0375F * piece.row, piece.arcStart);
					piece.startPulseAnimator.setDuration((piece.row*100)+600);
					piece.startPulseAnimator.setStartDelay(piece.row*20);
					piece.startPulseAnimator.setInterpolator(new DecelerateInterpolator(2));
					// Reads levelY[row + 1], so levelY needs at least row + 2 entries. The end
					// overshoots the next level by 0.0475 per row and settles on it.
					piece.endPulseAnimator.setFloatValues(piece.arcEnd, BoardGeometry.current.levelY[piece.row+1]
							+ 0.0475F * piece.row, BoardGeometry.current.levelY[piece.row+1]);
					piece.endPulseAnimator.setDuration((piece.row*100)+600);
					piece.endPulseAnimator.setStartDelay(piece.row*20);
					piece.endPulseAnimator.setInterpolator(new DecelerateInterpolator(2));
					piece.shrinkAnimator.setFloatValues(piece.scaleOne, BoardGeometry.current.fadeTarget);
					piece.shrinkAnimator.setDuration(700);
					// For row 3 the shrink starts at 60 + 300 + 300 = 660 ms. The pulses end at 60
					// + 900 = 960 ms, so the two overlap by 300 ms.
					piece.shrinkAnimator.setStartDelay((piece.row*20)+(piece.row*100)+300);
					piece.shrinkAnimator.setInterpolator(new DecelerateInterpolator(1));
				}});
				Game.tileHandler.post(new Runnable() { @Override public void run() {
					if (piece.tint.redAnimator.isRunning()) {
						piece.tint.redAnimator.cancel();
					}
					if (piece.tint.greenAnimator.isRunning()) {
						piece.tint.greenAnimator.cancel();
					}
					if (piece.tint.blueAnimator.isRunning()) {
						piece.tint.blueAnimator.cancel();
					}
					// Each channel fades from the base colour just copied into values toward
					// targetColor over 2500 ms, with the same row stagger as the pulses.
					piece.tint.redAnimator.setFloatValues(piece.tint.values[0], piece.targetColor.components[0]);
					piece.tint.redAnimator.setDuration(2500);
					piece.tint.redAnimator.setStartDelay(piece.row*20);
					piece.tint.redAnimator.setInterpolator(new DecelerateInterpolator(1));
					piece.tint.greenAnimator.setFloatValues(piece.tint.values[1], piece.targetColor.components[1]);
					piece.tint.greenAnimator.setDuration(2500);
					piece.tint.greenAnimator.setStartDelay(piece.row*20);
					piece.tint.greenAnimator.setInterpolator(new DecelerateInterpolator(1));
					piece.tint.blueAnimator.setFloatValues(piece.tint.values[2], piece.targetColor.components[2]);
					piece.tint.blueAnimator.setDuration(2500);
					piece.tint.blueAnimator.setStartDelay(piece.row*20);
					piece.tint.blueAnimator.setInterpolator(new DecelerateInterpolator(1));
				}});
			}
		}}
		// Phase 4 holds only while the sequence runs; it is set to 0 after playIntro.
		Hud.phase = 4;
		Hud.hudVisible = true;
		// Start calls are posted after the configuration runnables on the same handlers, so
		// configuration reaches each handler's queue first.
		for(int i=0;i<Game.board.columns.size();i++) {for(int j=0;j<Game.board.columns.get(i).pieces.size();j++){
			if (!Game.board.columns.get(i).pieces.get(j).removed){
				final Piece piece = Game.board.columns.get(i).pieces.get(j);
				Game.boardHandler.post(new Runnable() { @Override public void run() {
					piece.startPulseAnimator.start();
					piece.endPulseAnimator.start();
					piece.shrinkAnimator.start();
				}});
				Game.tileHandler.post(new Runnable() { @Override public void run() {
					piece.tint.redAnimator.start();
					piece.tint.greenAnimator.start();
					piece.tint.blueAnimator.start();
				}});
			}
		}}
		Game.engine.resetScale();
		Game.engine.playTransition(3);
		// The board refresh is skipped once the intro has been skipped.
		if (!Game.introSkipped) {
			Game.engine.refreshBoard();
		}
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// A scroll already running is left alone. Otherwise activeCount is moved down by
				// 17 over 5450 ms.
				if (!Game.engine.scrollAnimator.isRunning()) {
					Game.engine.scrollAnimator.setFloatValues(Game.engine.activeCount, Game.engine.activeCount - 17);
					Game.engine.scrollAnimator.setDuration(5450);
					Game.engine.scrollAnimator.setInterpolator(Game.engine.scrollInterpolator);
					Game.engine.scrollAnimator.start();
				}
			}
		});
		Game.engine.spinBalls();
		// Blocks the calling thread for up to 700 ms, or less if waitLock is notified. On
		// interruption the stack trace is printed and the sequence carries on.
		synchronized (Game.waitLock){
			try {
				Game.waitLock.wait(700);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < Hud.buttons.size(); i++) {
			Hud.buttons.get(i).update();
		}
		Game.engine.stopIdle();
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Cancelled without a running check, then restarted from cleared toward topTarget
				// over one second.
				Game.engine.dimAnimator.cancel();
				Game.engine.dimAnimator.setFloatValues(Game.engine.cleared, BoardGeometry.current.topTarget);
				Game.engine.dimAnimator.setDuration(1000);
				Game.engine.dimAnimator.setStartDelay(0);
				Game.engine.dimAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				Game.engine.dimAnimator.start();
			}
		});
		Game.engine.playIntro(true);
		Hud.phase = 0;
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Target example: with rowMax - rowMin = 10, lastIndex = 3 and divisor = 4, the
				// bar slides to endY - 10 * 2 / 4 = endY - 5.
				Hud.slideBar.slideAnimator.setFloatValues(Hud.slideBar.startY,
						Hud.slideBar.endY - (Hud.slideBar.rowMax - Hud.slideBar.rowMin) * (Game.board.lastIndex - 1) / Game.board.divisor);
				Hud.slideBar.slideAnimator.setDuration(600);
				Hud.slideBar.slideAnimator.setStartDelay(0);
				Hud.slideBar.slideAnimator.setInterpolator(new DecelerateInterpolator(1));
				Hud.slideBar.slideAnimator.start();
			}
		});
		// Last step of the sequence; a value of 1 is left in nextStage for other code to read.
		Game.nextStage = 1L;
	}

	public void spinBalls() {
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Dims toward the second-to-last level, so levelY needs at least two entries.
				// Nothing happens when the intro was skipped.
				if (!Game.introSkipped) {
					BgCircleAnimator.this.dimAnimator.setFloatValues(BgCircleAnimator.this.cleared,
							BoardGeometry.current.levelY[BoardGeometry.current.levelY.length - 2]);
					BgCircleAnimator.this.dimAnimator.setDuration(3000);
					BgCircleAnimator.this.dimAnimator.setStartDelay(0);
					BgCircleAnimator.this.dimAnimator.setInterpolator(new DecelerateInterpolator(4));
					BgCircleAnimator.this.dimAnimator.start();
				}
			}
		});
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < Hud.labels.size(); i++) {
					for (int j = 0; j < 3; j++) {
						float sign = 1;
						// Shifts each channel toward 0.5 by 40% of its distance from its
						// complement. For 0.8 the shift is -0.6 * 0.4 = -0.24, giving 0.56. For
						// 0.3 it is +0.4 * 0.4 = +0.16, giving 0.46. At exactly 0.5 the shift is
						// 0.
						if (Game.theme.randomColor.values[j] > (1 - Game.theme.randomColor.values[j])) {
							sign = -1;
						}
						Hud.labels.get(i).colorShift[j] = Game.theme.randomColor.values[j]
								+ ((Math.abs(Game.theme.randomColor.values[j] - (1 - Game.theme.randomColor.values[j]))) * sign * 0.4f);
					}
					// The scale grows and returns to 0, slower and later per label: label 2 takes
					// 310 ms after a 40 ms delay.
					Hud.labels.get(i).scaleAnimator.setFloatValues(0, Hud.labels.get(i).spread + (0.0006f * i), 0);
					Hud.labels.get(i).scaleAnimator.setDuration(((i * 100) + 110));
					Hud.labels.get(i).scaleAnimator.setStartDelay((i * 20));
					Hud.labels.get(i).scaleAnimator.setInterpolator(new DecelerateInterpolator(2));
					Hud.labels.get(i).scaleAnimator.start();
					// Peaks at 0.018 per index above the current scale and then settles on
					// restScale rather than on the starting scale.
					Hud.labels.get(i).pulseAnimator.setFloatValues(Hud.labels.get(i).scale,
							(Hud.labels.get(i).scale + (0.018f * i)), Hud.labels.get(i).restScale);
					Hud.labels.get(i).pulseAnimator.setDuration(((i * 100) + 110));
					Hud.labels.get(i).pulseAnimator.setStartDelay((i * 20));
					Hud.labels.get(i).pulseAnimator.setInterpolator(new DecelerateInterpolator(2));
					Hud.labels.get(i).pulseAnimator.start();
				}
			}
		});
	}

	/**
	 * Per label: a collapse step at i*120 ms, then a re-expand step collapseDuration + 80 ms after it. Label
	 * 2 collapses at 240 ms over 900 ms and re-expands at 1220 ms over 1600 ms.
	 */
	public void dropBalls() {
		// Shared start angle for every label: -93.75 degrees in radians, moved by half the arc
		// span.
		final float baseAngle = (float) Math.toRadians(-93.75) + BoardGeometry.current.arcSpan / 2.0F;
		for(int i = 0; i < Hud.labels.size(); i++) {
			final long collapseDuration = (i * 50) + 800;
			final long expandDuration = (i * 50) + 1500;
			final int index = i;
			// TimerTasks run on the timer's own thread, so all animator work is posted to
			// uiHandler.
			Game.engine.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Game.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// Grows to 60% of spread plus 0.0004 per index, and stays there until
							// the re-expand step shrinks it from offset to 0.
							Hud.labels.get(index).scaleAnimator.setFloatValues(0,
									(Hud.labels.get(index).spread * 0.6f) + (0.0004f * index));
							Hud.labels.get(index).scaleAnimator.setDuration(600);
							Hud.labels.get(index).scaleAnimator.setStartDelay(0);
							Hud.labels.get(index).scaleAnimator.setInterpolator(new AccelerateInterpolator(1));
							Hud.labels.get(index).scaleAnimator.start();
							Hud.labels.get(index).angleStart = baseAngle + 0.0F;
							Hud.labels.get(index).angleEnd = baseAngle + 0.0F;
							// Both arc ends start together at baseAngle. They then move to arcBase
							// - π and arcBase + π, offset by baseAngle, opening a full 2π span
							// around arcBase.
							Hud.labels.get(index).arcStartAnimator.setFloatValues(baseAngle + 0.0F,
									(float) (Hud.labels.get(index).arcBase - Math.PI) + baseAngle);
							Hud.labels.get(index).arcStartAnimator.setDuration(collapseDuration);
							Hud.labels.get(index).arcStartAnimator.setStartDelay(0);
							Hud.labels.get(index).arcStartAnimator.setInterpolator(new AccelerateInterpolator(1));
							Hud.labels.get(index).arcStartAnimator.start();
							Hud.labels.get(index).arcEndAnimator.setFloatValues(baseAngle + 0.0F,
									(float) (Hud.labels.get(index).arcBase + Math.PI) + baseAngle);
							Hud.labels.get(index).arcEndAnimator.setDuration(collapseDuration);
							Hud.labels.get(index).arcEndAnimator.setStartDelay(0);
							Hud.labels.get(index).arcEndAnimator.setInterpolator(new AccelerateInterpolator(1));
							Hud.labels.get(index).arcEndAnimator.start();
						}
					});
				}
			}, i * 120);
			Game.engine.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Game.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// The re-expand step is due 80 ms after the collapse should end. Any
							// animator still running is cancelled so the new values take over
							// cleanly.
							if (Hud.labels.get(index).scaleAnimator.isRunning()) {
								Hud.labels.get(index).scaleAnimator.cancel();
							}
							if (Hud.labels.get(index).arcStartAnimator.isRunning()) {
								Hud.labels.get(index).arcStartAnimator.cancel();
							}
							if (Hud.labels.get(index).arcEndAnimator.isRunning()) {
								Hud.labels.get(index).arcEndAnimator.cancel();
							}
							Hud.labels.get(index).scaleAnimator.setFloatValues(Hud.labels.get(index).offset, 0);
							Hud.labels.get(index).scaleAnimator.setDuration(600);
							Hud.labels.get(index).scaleAnimator.setStartDelay(0);
							Hud.labels.get(index).scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
							Hud.labels.get(index).scaleAnimator.start();
							// Starts from a full circle, baseAngle to baseAngle + 2π. Both ends
							// then close toward baseAngle + π.
							Hud.labels.get(index).angleStart = 0
									+ baseAngle;
							Hud.labels.get(index).angleEnd = (float) (Math.PI * 2)
									+ baseAngle;
							Hud.labels.get(index).arcStartAnimator.setFloatValues(Hud.labels.get(index).angleStart,
									(float) (Hud.labels.get(index).angleStart + Math.PI));
							Hud.labels.get(index).arcStartAnimator.setDuration(expandDuration);
							Hud.labels.get(index).arcStartAnimator.setStartDelay(0);
							Hud.labels.get(index).arcStartAnimator.setInterpolator(new DecelerateInterpolator(1));
							Hud.labels.get(index).arcStartAnimator.start();
							Hud.labels.get(index).arcEndAnimator.setFloatValues(Hud.labels.get(index).angleEnd,
									(float) (Hud.labels.get(index).angleEnd - Math.PI));
							Hud.labels.get(index).arcEndAnimator.setDuration(expandDuration);
							Hud.labels.get(index).arcEndAnimator.setStartDelay(0);
							Hud.labels.get(index).arcEndAnimator.setInterpolator(new DecelerateInterpolator(1));
							Hud.labels.get(index).arcEndAnimator.start();
						}
					});
				}
			}, collapseDuration + (i * 120) + 80);
			// This fade and the 550 ms task below sit inside the label loop, so they are issued
			// once per label.
			Hud.logo.fader.animate(0.0F, 0L, 500L);
			this.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Puts the logo back at offset 0 with the fader's fourth value set to 1, off
					// the UI thread, before the button reset is posted.
					Hud.logo.offset = 0;
					Hud.logo.fader.values[3] = 1;
					Hud.logo.apply();
					Game.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < Hud.buttons.size(); i++) {
								// A button still fading out is marked hidden before its fade is
								// cancelled.
								if (Hud.buttons.get(i).fadeOutAnimator.isRunning()) {
									Hud.buttons.get(i).hidden = true;
									Hud.buttons.get(i).fadeOutAnimator.cancel();
								}
								Hud.buttons.get(i).slideAnimator.setFloatValues(Hud.buttons.get(i).restingY, 0);
								// The 1 ms duration makes the slide from restingY to 0 an almost
								// immediate jump.
								Hud.buttons.get(i).slideAnimator.setDuration(1);
								Hud.buttons.get(i).slideAnimator.setInterpolator(new DecelerateInterpolator(4));
								Hud.buttons.get(i).slideAnimator.start();
							}
						}
					});
				}
			}, 550);
		}
		// Played once, after all steps are scheduled and before any of them has run.
		MainActivity.playSound(MainActivity.soundIds[51], 700L, 0.3f, 0.3f);
	}

}
