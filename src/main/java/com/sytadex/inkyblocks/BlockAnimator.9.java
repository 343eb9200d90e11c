/*
 * Plays the open, close and reset animations of scene elements held in static fields of Scene by
 * re-targeting and starting each element's property animators. Each public method only posts a
 * Runnable to Game.UiHandler, so setup and start happen later, on whatever thread that handler
 * serves, not inside the call. Opening flies firstLine and secondLine out from the anchor point
 * and grows them; closing pulls both back to the anchor, shrinks them and pulses the steps and
 * left labels; resetting shrinks labels, bars, lines and the anchor to zero. All three reuse the
 * animators each element owns, so a later call overwrites the values, durations and delays an
 * earlier call set.
 */
package com.sytadex.inkyblocks;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.Random;

/**
 * None of the fields below is read by the three animate methods, which act only on Scene's static
 * elements.
 */
public class BlockAnimator {

	public boolean paused;
	
	public float speed, rotation, lastX, lastY;
	
	public float posY;

	public final float baseAngle;
	
	public final float baseScale2;
	
	public float alphaLevel;
	
	public float bPhase;
	
	public Random random = new Random();
	
	/**
	 * The endpoint animators of each line are re-targeted only while all four of that line's
	 * endpoint animators are idle, so calling this during flight does not snap a line back to the
	 * anchor; the two scale animators sit outside those checks and are re-targeted and started on
	 * every call.
	 */
	public void animateOpen()
	{
		Game.UiHandler.post(new Runnable() {
			@Override
			public void run() {
				
				// only restart the line movement when none of its parts is still animating
				if (!Scene.firstLine.xAnimator.isRunning() && !Scene.firstLine.yAnimator.isRunning() && !Scene.firstLine.x2Animator.isRunning() && !Scene.firstLine.y2Animator.isRunning())
				{
					// The first end starts left of the anchor by 0.7 of its size: with anchor.x
					// 100 and size 40 it starts at 72 and moves to targetX.
					Scene.firstLine.xAnimator.setFloatValues(Scene.anchor.x - Scene.anchor.size * .7f, Scene.firstLine.targetX);
					Scene.firstLine.xAnimator.setDuration(400);
					Scene.firstLine.xAnimator.setStartDelay(0);
					// Tension 2 carries each coordinate past its target before it settles back on
					// it.
					Scene.firstLine.xAnimator.setInterpolator(new OvershootInterpolator(2));
					Scene.firstLine.yAnimator.setFloatValues(Scene.anchor.y, Scene.firstLine.targetY);
					Scene.firstLine.yAnimator.setDuration(400);
					Scene.firstLine.yAnimator.setStartDelay(0);
					Scene.firstLine.yAnimator.setInterpolator(new OvershootInterpolator(2));
					Scene.firstLine.x2Animator.setFloatValues(Scene.anchor.x, Scene.firstLine.targetX2);
					Scene.firstLine.x2Animator.setDuration(400);
					// Delaying the second x end by 70 ms makes that end trail the first, so the
					// line stretches out instead of moving as one piece.
					Scene.firstLine.x2Animator.setStartDelay(70);
					Scene.firstLine.x2Animator.setInterpolator(new OvershootInterpolator(2));
					Scene.firstLine.y2Animator.setFloatValues(Scene.anchor.y, Scene.firstLine.targetY2);
					Scene.firstLine.y2Animator.setDuration(400);
					Scene.firstLine.y2Animator.setStartDelay(0);
					Scene.firstLine.y2Animator.setInterpolator(new OvershootInterpolator(2));

					Scene.firstLine.xAnimator.start();
					Scene.firstLine.yAnimator.start();
					Scene.firstLine.x2Animator.start();
					Scene.firstLine.y2Animator.start();
				}
					
				// Growing from the current scale rather than from 0 means an open called in the
				// middle of a close continues from the visible size without a jump.
				Scene.firstLine.scaleAnimator.setFloatValues(Scene.firstLine.scale, Scene.firstLine.targetScale);
				Scene.firstLine.scaleAnimator.setDuration(150);
				Scene.firstLine.scaleAnimator.setStartDelay(0);
				// Tension 6 over only 150 ms gives a sharp pop past targetScale before settling.
				Scene.firstLine.scaleAnimator.setInterpolator(new OvershootInterpolator(6));
				Scene.secondLine.scaleAnimator.setFloatValues(Scene.secondLine.scale, Scene.secondLine.targetScale);
				Scene.secondLine.scaleAnimator.setDuration(150);
				// The second line's pop follows the first line's by 50 ms.
				Scene.secondLine.scaleAnimator.setStartDelay(50);
				Scene.secondLine.scaleAnimator.setInterpolator(new OvershootInterpolator(6));
				
				// This check is separate from the first line's, so one line can be restarted while
				// the other is still moving.
				if (!Scene.secondLine.xAnimator.isRunning() && !Scene.secondLine.yAnimator.isRunning() && !Scene.secondLine.x2Animator.isRunning() && !Scene.secondLine.y2Animator.isRunning()) {
					// The second line's first end starts at the first line's target point, not at
					// the anchor, so it seems to branch off the first line; its second end still
					// comes from the anchor.
					Scene.secondLine.xAnimator.setFloatValues(Scene.firstLine.targetX, Scene.secondLine.targetX);
					Scene.secondLine.xAnimator.setDuration(500);
					Scene.secondLine.xAnimator.setStartDelay(50);
					Scene.secondLine.xAnimator.setInterpolator(new OvershootInterpolator(2));
					Scene.secondLine.yAnimator.setFloatValues(Scene.firstLine.targetY, Scene.secondLine.targetY);
					Scene.secondLine.yAnimator.setDuration(500);
					Scene.secondLine.yAnimator.setStartDelay(50);
					Scene.secondLine.yAnimator.setInterpolator(new OvershootInterpolator(2));
					Scene.secondLine.x2Animator.setFloatValues(Scene.anchor.x, Scene.secondLine.targetX2);
					Scene.secondLine.x2Animator.setDuration(500);
					Scene.secondLine.x2Animator.setStartDelay(100);
					Scene.secondLine.x2Animator.setInterpolator(new OvershootInterpolator(2));
					Scene.secondLine.y2Animator.setFloatValues(Scene.anchor.y, Scene.secondLine.targetY2);
					Scene.secondLine.y2Animator.setDuration(500);
					Scene.secondLine.y2Animator.setStartDelay(100);
					Scene.secondLine.y2Animator.setInterpolator(new OvershootInterpolator(2));
					
					Scene.secondLine.xAnimator.start();
					Scene.secondLine.yAnimator.start();
					Scene.secondLine.x2Animator.start();
					Scene.secondLine.y2Animator.start();
				}

				// Both scale animators start on every call, whether or not the position animators
				// above were restarted.
				Scene.firstLine.scaleAnimator.start();
	       		Scene.secondLine.scaleAnimator.start();
			}
		});
	}
	
	/**
	 * Every animator starts from the element's current field value (x, y, x2, y2, scale), so a
	 * close issued mid-open reverses from where the lines are; no isRunning checks guard this
	 * method.
	 */
	public void animateClose()
	{
		Game.UiHandler.post(new Runnable() {
			@Override
			public void run() {

				Scene.firstLine.scaleAnimator.setFloatValues(Scene.firstLine.scale, 0);
				Scene.firstLine.scaleAnimator.setDuration(200);
				// The shrink runs from 100 to 300 ms, so the first line vanishes just as its ends
				// reach the anchor at 300 ms.
				Scene.firstLine.scaleAnimator.setStartDelay(100);
				Scene.firstLine.scaleAnimator.setInterpolator(new DecelerateInterpolator());
				Scene.firstLine.xAnimator.setFloatValues(Scene.firstLine.x, Scene.anchor.x);
				Scene.firstLine.xAnimator.setDuration(300);
				Scene.firstLine.xAnimator.setStartDelay(0);
				// Anticipate with tension 1 first moves each end slightly away from the anchor,
				// then pulls it in.
				Scene.firstLine.xAnimator.setInterpolator(new AnticipateInterpolator(1));
				Scene.firstLine.yAnimator.setFloatValues(Scene.firstLine.y, Scene.anchor.y);
				Scene.firstLine.yAnimator.setDuration(300);
				Scene.firstLine.yAnimator.setStartDelay(0);
				Scene.firstLine.yAnimator.setInterpolator(new AnticipateInterpolator(1));
				Scene.firstLine.x2Animator.setFloatValues(Scene.firstLine.x2, Scene.anchor.x);
				Scene.firstLine.x2Animator.setDuration(300);
				Scene.firstLine.x2Animator.setStartDelay(0);
				Scene.firstLine.x2Animator.setInterpolator(new AnticipateInterpolator(1));
				Scene.firstLine.y2Animator.setFloatValues(Scene.firstLine.y2, Scene.anchor.y);
				Scene.firstLine.y2Animator.setDuration(300);
				Scene.firstLine.y2Animator.setStartDelay(0);
				Scene.firstLine.y2Animator.setInterpolator(new AnticipateInterpolator(1));
				Scene.secondLine.scaleAnimator.setFloatValues(Scene.secondLine.scale, 0);
				Scene.secondLine.scaleAnimator.setDuration(150);
				// The second line's ends arrive at 350 ms (50 ms delay plus 300 ms); its scale
				// then drops to 0 between 300 and 450 ms.
				Scene.secondLine.scaleAnimator.setStartDelay(300);
				Scene.secondLine.scaleAnimator.setInterpolator(new DecelerateInterpolator(2));
				Scene.secondLine.xAnimator.setFloatValues(Scene.secondLine.x, Scene.anchor.x);
				Scene.secondLine.xAnimator.setDuration(300);
				Scene.secondLine.xAnimator.setStartDelay(50);
				// Tension 2 gives the second line a deeper back-swing than the first line's
				// tension 1.
				Scene.secondLine.xAnimator.setInterpolator(new AnticipateInterpolator(2));
				Scene.secondLine.yAnimator.setFloatValues(Scene.secondLine.y, Scene.anchor.y);
				Scene.secondLine.yAnimator.setDuration(300);
				Scene.secondLine.yAnimator.setStartDelay(50);
				Scene.secondLine.yAnimator.setInterpolator(new AnticipateInterpolator(2));
				Scene.secondLine.x2Animator.setFloatValues(Scene.secondLine.x2, Scene.anchor.x);
				Scene.secondLine.x2Animator.setDuration(300);
				Scene.secondLine.x2Animator.setStartDelay(50);
				Scene.secondLine.x2Animator.setInterpolator(new AnticipateInterpolator(2));
				Scene.secondLine.y2Animator.setFloatValues(Scene.secondLine.y2, Scene.anchor.y);
				Scene.secondLine.y2Animator.setDuration(300);
				Scene.secondLine.y2Animator.setStartDelay(50);
				Scene.secondLine.y2Animator.setInterpolator(new AnticipateInterpolator(2));
				// Three values make a pulse: from the current scale up to 1.2 times the target,
				// then back to it; with targetScale 1 the peak is 1.2.
				Scene.stepsLabel.scaleAnimator.setFloatValues(Scene.stepsLabel.scale, Scene.stepsLabel.targetScale * 1.2f, Scene.stepsLabel.targetScale);
				Scene.stepsLabel.scaleAnimator.setDuration(600);
				Scene.stepsLabel.scaleAnimator.setStartDelay(250);
				Scene.stepsLabel.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));
				// The left label pulses a little less (1.17) and later, from 295 to 1095 ms,
				// against the steps label's 250 to 850 ms, so the two do not peak together.
				Scene.leftLabel.scaleAnimator.setFloatValues(Scene.leftLabel.scale, Scene.leftLabel.targetScale * 1.17f, Scene.leftLabel.targetScale);
				Scene.leftLabel.scaleAnimator.setDuration(800);
				Scene.leftLabel.scaleAnimator.setStartDelay(295);
				Scene.leftLabel.scaleAnimator.setInterpolator(new DecelerateInterpolator(1));


				// All twelve animators start at once; the start delays set above provide the
				// staggering.
				Scene.firstLine.scaleAnimator.start();
				Scene.firstLine.xAnimator.start();
				Scene.firstLine.yAnimator.start();
				Scene.firstLine.x2Animator.start();
				Scene.firstLine.y2Animator.start();
				Scene.secondLine.scaleAnimator.start();
				Scene.secondLine.xAnimator.start();
				Scene.secondLine.yAnimator.start();
				Scene.secondLine.x2Animator.start();
				Scene.secondLine.y2Animator.start();
				Scene.stepsLabel.scaleAnimator.start();
				Scene.leftLabel.scaleAnimator.start();
			}
		});
	}
	
	/**
	 * Every element shrinks from its current value to 0 with no start delay; since an overshoot
	 * interpolator runs past its end value, each value dips briefly below 0 before settling at 0.
	 */
	public void animateReset() {
		
		Game.UiHandler.post(new Runnable() {
			@Override
			public void run() {
				
				Scene.levelLabel.scaleAnimator.setFloatValues(Scene.levelLabel.scale, 0);
				// The level label and value use 600 ms, while the others below use 700 ms, so the
				// level pair finishes first.
				Scene.levelLabel.scaleAnimator.setDuration(600);
				Scene.levelLabel.scaleAnimator.setStartDelay(0);
				Scene.levelLabel.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.levelLabel.scaleAnimator.start();
				Scene.levelValue.scaleAnimator.setFloatValues(Scene.levelValue.scale, 0);
				Scene.levelValue.scaleAnimator.setDuration(600);
				Scene.levelValue.scaleAnimator.setStartDelay(0);
				Scene.levelValue.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.levelValue.scaleAnimator.start();
				
				
				Scene.firstBar.scaleAnimator.setFloatValues(Scene.firstBar.scale, 0);
				Scene.firstBar.scaleAnimator.setDuration(700);
				Scene.firstBar.scaleAnimator.setStartDelay(0);
				Scene.firstBar.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.firstBar.scaleAnimator.start();
				Scene.secondBar.scaleAnimator.setFloatValues(Scene.secondBar.scale, 0);
				Scene.secondBar.scaleAnimator.setDuration(700);
				Scene.secondBar.scaleAnimator.setStartDelay(0);
				Scene.secondBar.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.secondBar.scaleAnimator.start();
				
				Scene.stepsValue.scaleAnimator.setFloatValues(Scene.stepsValue.scale, 0);
				Scene.stepsValue.scaleAnimator.setDuration(700);
				Scene.stepsValue.scaleAnimator.setStartDelay(0);
				Scene.stepsValue.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.stepsValue.scaleAnimator.start();
				
				Scene.leftLabel.scaleAnimator.setFloatValues(Scene.leftLabel.scale, 0);
				Scene.leftLabel.scaleAnimator.setDuration(700);
				Scene.leftLabel.scaleAnimator.setStartDelay(0);
				Scene.leftLabel.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.leftLabel.scaleAnimator.start();
				Scene.stepsLabel.scaleAnimator.setFloatValues(Scene.stepsLabel.scale, 0);
				Scene.stepsLabel.scaleAnimator.setDuration(700);
				Scene.stepsLabel.scaleAnimator.setStartDelay(0);
				Scene.stepsLabel.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.stepsLabel.scaleAnimator.start();
				// The anchor shrinks through its size field, not a scale; after this,
				// animateOpen's first-line start point anchor.x - size * 0.7 equals anchor.x once
				// size reaches 0.
				Scene.anchor.sizeAnimator.setFloatValues(Scene.anchor.size, 0);
				Scene.anchor.sizeAnimator.setDuration(700);
				Scene.anchor.sizeAnimator.setStartDelay(0);
				Scene.anchor.sizeAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.anchor.sizeAnimator.start();
				
				// Only the line scales are animated here; their endpoint coordinates keep whatever
				// values they last held.
				Scene.firstLine.scaleAnimator.setFloatValues(Scene.firstLine.scale, 0);
				Scene.firstLine.scaleAnimator.setDuration(700);
				Scene.firstLine.scaleAnimator.setStartDelay(0);
				Scene.firstLine.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.firstLine.scaleAnimator.start();
				Scene.secondLine.scaleAnimator.setFloatValues(Scene.secondLine.scale, 0);
				Scene.secondLine.scaleAnimator.setDuration(700);
				Scene.secondLine.scaleAnimator.setStartDelay(0);
				Scene.secondLine.scaleAnimator.setInterpolator(new OvershootInterpolator(1));
				Scene.secondLine.scaleAnimator.start();
				
			}
		});
		
		
	}
	
}
