package com.sytadex.inkyblocks.animation;

import android.animation.ValueAnimator;

import com.sytadex.inkyblocks.Game;
import com.sytadex.inkyblocks.GameRenderer;
import com.sytadex.inkyblocks.Sprite;
import com.sytadex.inkyblocks.TouchArea;

/**
 * A button of the menus and the HUD: a plate with a label, touched through bounds. show, hide and
 * the press animations post their work to Game.uiHandler like the labels do, so they may be called
 * from any thread. value holds the number the button stands for (a count, a remaining time),
 * unlockScore the score a power-up button unlocks at; slide opens it sideways.
 */
public class MenuItem extends Sprite {
    public TouchArea bounds;
    public AnimatedLabel label;
    public boolean highlighted, disabled, hidden, skipped, blocked;
    public int value, unlockScore;
    public float slide;
    public ValueAnimator slideAnimator;
    private final ValueAnimator alphaAnimator, scaleAnimator;
    private float scale = 1f;

    public MenuItem(float x, float y, float width, float height) {
        super(x, y, width, height);
        // Built once from the plate's centre and size, so slide, scale or later moves of x and y
        // do not shift where touches land.
        bounds = new TouchArea(x, y, width / 2f, height / 2f);
        label = new AnimatedLabel("", 1f, x, y);
        alpha = 0f;
        hidden = true;
        slideAnimator = animator();
        alphaAnimator = animator();
        scaleAnimator = animator();
    }

    /**
     * Moves the scale through the given values; a repeat of -1 keeps it going until the next
     * scale animation.
     */
    private void animateScale(final long delay, final long duration, final int repeat, final float... values) {
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelled first so the new animation replaces a running one, an endless pulse
                // included.
                if (scaleAnimator.isRunning()) {
                    scaleAnimator.cancel();
                }
                scaleAnimator.setFloatValues(values);
                scaleAnimator.setStartDelay(delay);
                scaleAnimator.setDuration(duration);
                scaleAnimator.setRepeatCount(repeat);
                // REVERSE makes a repeating pulse swing 1 to 1.1 and back rather than jump back to
                // 1.
                scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scaleAnimator.start();
            }
        });
    }

    public void show(long delay) {
        hidden = false;
        // The fade always starts from 0, even on a button already shown.
        run(alphaAnimator, 0f, 1f, delay, 300L);
        animateScale(delay, 300L, 0, 0.8f, 1f);
    }

    /**
     * Shows the button, lit if lit is set; pulse keeps it beating to draw the eye.
     */
    public void show(long delay, boolean lit, boolean pulse) {
        show(delay);
        highlighted = lit;
        if (pulse) {
            // Swings between 1 and 1.1, 600 ms each way, until another scale animation replaces
            // it.
            animateScale(delay + 300L, 600L, ValueAnimator.INFINITE, 1f, 1.1f);
        }
    }

    public void hide(long delay) {
        hidden = true;
        highlighted = false;
        run(alphaAnimator, alpha, 0f, delay, 200L);
        // Returns the scale to 1 from wherever it is, which also settles a pulse.
        animateScale(delay, 200L, 0, scale, 1f);
    }

    public void hide() {
        hide(0L);
    }

    /**
     * Puts the button back as it was built, hidden and unlit, so it can be shown again.
     */
    public void reset() {
        // Posted, so it runs after animations already queued on uiHandler and cancels them.
        Game.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelled before the fields are set, so no later update writes over them.
                alphaAnimator.cancel();
                scaleAnimator.cancel();
                slideAnimator.cancel();
                alpha = 0f;
                scale = 1f;
                slide = 0f;
                highlighted = false;
                hidden = true;
            }
        });
    }

    public void highlight() {
        // The flag changes at once on the calling thread; the scale follows when uiHandler runs
        // the post.
        highlighted = true;
        animateScale(0L, 150L, 0, scale, 1.1f);
    }

    public void unhighlight() {
        highlighted = false;
        animateScale(0L, 150L, 0, scale, 1f);
    }

    public void focus() {
        highlighted = true;
        animateScale(0L, 200L, 0, scale, 1.2f);
    }

    public void unfocus() {
        highlighted = false;
        animateScale(0L, 200L, 0, scale, 1f);
    }

    public void select(long delay) {
        highlighted = true;
        run(alphaAnimator, alpha, 1f, delay, 150L);
        animateScale(delay, 300L, 0, 1.3f, 1f);
    }

    public void dim(long delay) {
        run(alphaAnimator, alpha, 0.3f, delay, 200L);
    }

    public void press(long delay, long duration) {
        animateScale(delay, duration, 0, 1f, 0.9f, 1f);
    }

    public void pop(long delay) {
        animateScale(delay, 300L, 0, 1.2f, 1f);
    }

    public void expand(long delay) {
        highlighted = true;
        // Moves the drawn plate right by up to one width; bounds does not follow.
        run(slideAnimator, slide, 1f, delay, 300L);
    }

    public void collapse() {
        highlighted = false;
        run(slideAnimator, slide, 0f, 0L, 300L);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animated = (float) animation.getAnimatedValue();
        if (animation == slideAnimator) {
            slide = animated;
        } else if (animation == alphaAnimator) {
            alpha = animated;
        } else {
            scale = animated;
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // hidden is not checked here, so a button fading out after hide still draws until alpha
        // reaches 0.
        if (visible && alpha > 0f) {
            GameRenderer.drawRect(mvpMatrix, x + slide * width, y, width * scale, height * scale, color.rgba,
                    disabled ? alpha * 0.4f : alpha, enabled);
        }
    }
}
