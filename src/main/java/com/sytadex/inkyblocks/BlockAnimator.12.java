package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.sytadex.inkyblocks.animation.AnimatedLabel;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the intro sequence: sounds, the wheel panel settling with a bounce, the intro blocks, the
 * backdrop colour pulse, the progress bar and the labels, then hands over to an interstitial or to
 * playIntro().
 */
public class BlockAnimator {

    public float baseX;
    public float baseY;
    public float baseRotation;
    public Random random = new Random();
    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();
    public final float arcRadius;
    public final float innerArcRadius;
    public final float endX;
    public final float bounceBase;
    public final float bounceLimit;
    public final float amplitudeBase;
    public float baseScale;
    public float baseAngle;
    public float speed;
    public float alphaMain;
    public float alpha;
    public float fadeAlpha;
    public float posX;
    public boolean active;
    public boolean paused;
    public float posY;
    public float lastX;
    public float lastY;
    public final float minScale;
    public final float maxScale;
    public final float minAlpha;
    public final float maxAlpha;
    public float timeScale;
    public float velocity;
    public ValueAnimator animator;

    /**
     * Marks the intro as started and arms the ad flag at once. All other work runs on this
     * object's timer 600 ms later. Every delay scheduled inside that task counts from that point,
     * so the fallback check at 6000 ms fires 6600 ms after this call.
     */
    public void startIntro() {

        Game.introStarted = true;

        // The fallback at the end only plays the intro while this flag is still true.
        Game.adsShown = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                MainActivity.playSound(MainActivity.soundIds[2], 302L);
                MainActivity.playSound(MainActivity.soundIds[35], 302L, 0.05f, 0.05f);
                // nextInt(4) + 3 picks one of sound slots 3 to 6.
                int i; i = Game.Engine.random.nextInt(4) + 3;
                MainActivity.playSound(MainActivity.soundIds[i], 305L);

                // nextInt(3) + 17 picks one of slots 17 to 19.
                int i2; i2 = Game.Engine.random.nextInt(3) + 17;
                MainActivity.playSound(MainActivity.soundIds[i2], 180L, 0.2f, 0.2f);
                // nextInt(3) + 20 picks one of slots 20 to 22.
                int i3; i3 = Game.Engine.random.nextInt(3) + 20;
                MainActivity.playSound(MainActivity.soundIds[i3], 180L, 0.5f, 0.5f);

                // Everything that starts a ValueAnimator is posted to the UI handler. Animators
                // must start on a Looper thread, and Timer threads have no Looper.
                Game.UiHandler.post(new TimerTask() {
                    @Override
                    public void run() {
                        // Keyframes for the bouncing settle of the wheel corners
                        final float _outer = GameRenderer.wheelPanel.topRight.restY - ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.315f),
                                _t0 = GameRenderer.wheelPanel.topRight.restY + ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.28f),
                                _inner = GameRenderer.wheelPanel.topRight.restY - ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.17f),
                                _t1 = GameRenderer.wheelPanel.topRight.restY + ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.11f),
                                _core = GameRenderer.wheelPanel.topRight.restY - ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.07f),
                                _t2 = GameRenderer.wheelPanel.topRight.restY + ((GameRenderer.wheelPanel.topRight.restY - GameRenderer.wheelPanel.bottomRight.restY) * 0.03f),
                                _peak = GameRenderer.wheelPanel.topRight.restY,
                                t10 = (float) (GameRenderer.wheelPanel.topLeft.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.23)),
                                t20 = (float) (GameRenderer.wheelPanel.topLeft.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.2)),
                                t5 = (float) (GameRenderer.wheelPanel.topLeft.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.1)),
                                t21 = (float) (GameRenderer.wheelPanel.topLeft.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.12)),
                                t3 = (float) (GameRenderer.wheelPanel.topLeft.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.025)),
                                t22 = (float) (GameRenderer.wheelPanel.topLeft.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.03)),
                                t11 = GameRenderer.wheelPanel.topLeft.restX,
                                t6 = (float) (GameRenderer.wheelPanel.topRight.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.23)),
                                t23 = (float) (GameRenderer.wheelPanel.topRight.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.2)),
                                t7 = (float) (GameRenderer.wheelPanel.topRight.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.1)),
                                t24 = (float) (GameRenderer.wheelPanel.topRight.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.12)),
                                t8 = (float) (GameRenderer.wheelPanel.topRight.restX - ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.025)),
                                t25 = (float) (GameRenderer.wheelPanel.topRight.restX + ((GameRenderer.wheelPanel.topRight.restX - GameRenderer.wheelPanel.topLeft.restX) * 0.03)),
                                t12 = GameRenderer.wheelPanel.topRight.restX;

                        // The panel is snapped to a fixed rectangle 1.66 wide and 0.86 tall,
                        // lifted by 1.2 * BoardGeometry.x. The animators below pull it back from
                        // here to its rest corners.
                        GameRenderer.wheelPanel.topLeft.x = -0.83f;
                        GameRenderer.wheelPanel.topLeft.y = 0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        GameRenderer.wheelPanel.topRight.x = 0.83f;
                        GameRenderer.wheelPanel.topRight.y = 0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        GameRenderer.wheelPanel.bottomLeft.x = -0.83f;
                        GameRenderer.wheelPanel.bottomLeft.y = -0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        GameRenderer.wheelPanel.bottomRight.x = 0.83f;
                        GameRenderer.wheelPanel.bottomRight.y = -0.43f + (1.2f * (float) Constants.BoardGeometry.x);

                        GameRenderer.progressBar.value = 0f;
                        GameRenderer.topIndicator.offset = 0f;
                        GameRenderer.bottomIndicator.offset = 0f;

                        GameRenderer.levelBackdrop.color.set(Game.Palette.baseColor.rgba);
                        // Alpha is zeroed after copying the base colour so that fadeTo raises it
                        // from 0 to 1 over 200 ms.
                        GameRenderer.levelBackdrop.color.rgba[3] = 0f;
                        GameRenderer.levelBackdrop.color.fadeTo(1f, 0L, 200L);
                        GameRenderer.wheelPanel.reset();
                        GameRenderer.levelBackdrop.offset = 0f;
                        GameRenderer.levelBackdrop.restart();

                        // The bottom corners reach their rest Y in 150 ms. The top corners wait
                        // 180 ms, then spend 125 ms dropping to _outer, below rest. The 300 ms
                        // task below then takes over from _outer with the bounce.
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setFloatValues(GameRenderer.wheelPanel.bottomLeft.y,
                                GameRenderer.wheelPanel.bottomLeft.restY);
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setDuration(150L);
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setStartDelay(0L);
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.setInterpolator(new LinearInterpolator());
                        GameRenderer.wheelPanel.bottomLeft.yAnimator.start();

                        GameRenderer.wheelPanel.bottomRight.yAnimator.setFloatValues(GameRenderer.wheelPanel.bottomRight.y,
                                GameRenderer.wheelPanel.bottomRight.restY);
                        GameRenderer.wheelPanel.bottomRight.yAnimator.setDuration(150L);
                        GameRenderer.wheelPanel.bottomRight.yAnimator.setStartDelay(0L);
                        GameRenderer.wheelPanel.bottomRight.yAnimator.setInterpolator(new LinearInterpolator());
                        GameRenderer.wheelPanel.bottomRight.yAnimator.start();

                        // This run would end at 305 ms, just after the 300 ms handover, which is
                        // why the handover cancels it if it is still running.
                        GameRenderer.wheelPanel.topLeft.yAnimator.setFloatValues(GameRenderer.wheelPanel.topLeft.y, _outer);
                        GameRenderer.wheelPanel.topLeft.yAnimator.setDuration(125L);
                        GameRenderer.wheelPanel.topLeft.yAnimator.setStartDelay(180L);
                        GameRenderer.wheelPanel.topLeft.yAnimator.setInterpolator(new DecelerateInterpolator(1f));
                        GameRenderer.wheelPanel.topLeft.yAnimator.start();

                        GameRenderer.wheelPanel.topRight.yAnimator.setFloatValues(GameRenderer.wheelPanel.topRight.y, _outer);
                        GameRenderer.wheelPanel.topRight.yAnimator.setDuration(125L);
                        GameRenderer.wheelPanel.topRight.yAnimator.setStartDelay(180L);
                        GameRenderer.wheelPanel.topRight.yAnimator.setInterpolator(new DecelerateInterpolator(1f));
                        GameRenderer.wheelPanel.topRight.yAnimator.start();

                        // Start positions and targets of the intro blocks
                        float[] _nr_x = new float[5],
                                _nr_y = new float[5],
                                _nr_th = new float[5],
                                _nr_h = new float[5];

                        _nr_x[0] = t10;
                        _nr_y[0] = 0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        _nr_th[0] = t10;
                        _nr_h[0] = _outer;
                        _nr_x[1] = t6;
                        _nr_y[1] = 0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        _nr_th[1] = t6;
                        _nr_h[1] = _outer;
                        // Picks a random X between t10 and t6 in steps of 0.001. nextInt throws if
                        // its bound is not positive, so topRight.restX must lie right of
                        // topLeft.restX. For example, a 1.6 wide panel gives a span of 0.864, a
                        // bound of 864, and an offset of 0 to 0.863.
                        _nr_x[2] = t10 + (Game.Engine.random.nextInt((int) ((t6 - t10) * 1000))
                                / 1000f);
                        _nr_y[2] = 0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        _nr_th[2] = _nr_x[2];
                        _nr_h[2] = _outer;
                        // Blocks 3 and 4 start and end on the fixed panel edges at -0.83 and 0.83,
                        // so they move only vertically.
                        _nr_x[3] = -0.83f;
                        _nr_y[3] = 0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        _nr_th[3] = -0.83f;
                        _nr_h[3] = _outer;
                        _nr_x[4] = 0.83f;
                        _nr_y[4] = 0.43f + (1.2f * (float) Constants.BoardGeometry.x);
                        _nr_th[4] = 0.83f;
                        _nr_h[4] = _outer;

                        // The keyframe arrays hold five entries, so blocks must have no more than
                        // five elements, or _nr_x[i] goes out of bounds.
                        for (int i = 0; i < GameRenderer.blocks.size(); i++) {
                            // Blocks 0 to 3 take the base colour, then blocks 2 and 4 are
                            // overwritten with the highlight colour. Alpha is forced to 0.5 for
                            // every block afterwards.
                            if (i < 4) {
                                for (int j = 0; j < 4; j++) {
                                    GameRenderer.blocks.get(i).color[j] = Game.Palette.baseColor.rgba[j];
                                }
                            }
                            if (i == 2) {
                                for (int j = 0; j < 4; j++) {
                                    GameRenderer.blocks.get(i).color[j] = Game.Palette.highlightColor.rgba[j];
                                }
                            }
                            if (i == 4) {
                                for (int j = 0; j < 4; j++) {
                                    GameRenderer.blocks.get(i).color[j] = Game.Palette.highlightColor.rgba[j];
                                }
                            }
                            GameRenderer.blocks.get(i).color[3] = 0.5f;
                            // The head delay falls between 211 and 246 ms. nextInt(29) gives 0 to
                            // 28, so the factor runs from 0.25 to 0.53. 125 times that is 31.25 to
                            // 66.25, added to 180 and truncated to int.
                            int _rand = (int) (180.0 + (125.0 * (0.25 + Game.Engine.random.nextInt(29) /
                                    100.0f)));
                            GameRenderer.blocks.get(i).x = _nr_x[i];
                            GameRenderer.blocks.get(i).trailX = _nr_x[i];
                            GameRenderer.blocks.get(i).y = _nr_y[i];
                            GameRenderer.blocks.get(i).trailY = _nr_y[i];
                            // Size ranges from 0.020 to 0.029.
                            GameRenderer.blocks.get(i).size = 0.02f + (Game.Engine.random.nextInt(10)
                                    / 1000f);
                            // Heads and trails both move for 125 ms. The trail starts at a fixed
                            // 180 ms, before any head (at least 211 ms), so the head lags behind
                            // its trail.
                            GameRenderer.blocks.get(i).xAnimator.setFloatValues(GameRenderer.blocks.get(i).x,
                                    _nr_th[i]);
                            GameRenderer.blocks.get(i).xAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).xAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).xAnimator.setStartDelay(_rand);
                            GameRenderer.blocks.get(i).xAnimator.start();
                            GameRenderer.blocks.get(i).yAnimator.setFloatValues(GameRenderer.blocks.get(i).y,
                                    _nr_h[i]);
                            GameRenderer.blocks.get(i).yAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).yAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).yAnimator.setStartDelay(_rand);
                            GameRenderer.blocks.get(i).yAnimator.start();
                            GameRenderer.blocks.get(i).trailXAnimator.setFloatValues(GameRenderer.blocks.get(i).trailX,
                                    _nr_th[i]);
                            GameRenderer.blocks.get(i).trailXAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).trailXAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).trailXAnimator.setStartDelay(180L);
                            GameRenderer.blocks.get(i).trailXAnimator.start();
                            GameRenderer.blocks.get(i).trailYAnimator.setFloatValues(GameRenderer.blocks.get(i).trailY,
                                    _nr_h[i]);
                            GameRenderer.blocks.get(i).trailYAnimator.setDuration(125L);
                            GameRenderer.blocks.get(i).trailYAnimator.setInterpolator(GameRenderer.blocks.get(i).interpolator);
                            GameRenderer.blocks.get(i).trailYAnimator.setStartDelay(180L);
                            GameRenderer.blocks.get(i).trailYAnimator.start();
                            // The size shrinks to 0 between 280 and 330 ms. That is before the
                            // latest head finishes at 371 ms, so the end of the move is not
                            // visible.
                            GameRenderer.blocks.get(i).sizeAnimator.setFloatValues(GameRenderer.blocks.get(i).size, 0f);
                            GameRenderer.blocks.get(i).sizeAnimator.setDuration(50L);
                            GameRenderer.blocks.get(i).sizeAnimator.setInterpolator(new DecelerateInterpolator());
                            GameRenderer.blocks.get(i).sizeAnimator.setStartDelay(280L);
                            GameRenderer.blocks.get(i).sizeAnimator.start();
                        }

                        // The handover 300 ms after posting starts the vertical bounce. Keyframes:
                        // _outer below rest, then _t0 above, _inner below, _t1 above, _core below,
                        // _t2 above, and finally rest. Each swing is smaller than the last. With
                        // topRight.restY 0.5 and bottomRight.restY -0.5 the values are 0.185,
                        // 0.78, 0.33, 0.61, 0.43, 0.53 and 0.5. ValueAnimator spaces the seven
                        // values evenly, about 442 ms per segment over 2650 ms.
                        Game.Engine.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Game.UiHandler.post(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (GameRenderer.wheelPanel.topLeft.yAnimator.isRunning()) {
                                            GameRenderer.wheelPanel.topLeft.yAnimator.cancel();
                                        }
                                        if (GameRenderer.wheelPanel.topRight.yAnimator.isRunning()) {
                                            GameRenderer.wheelPanel.topRight.yAnimator.cancel();
                                        }
                                        // Both top corners get the same keyframes, so the top edge
                                        // stays level during the bounce.
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setFloatValues(_outer, _t0, _inner, _t1, _core, _t2, _peak);
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setDuration(2650L);
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setStartDelay(0L);
                                        GameRenderer.wheelPanel.topLeft.yAnimator.setInterpolator(new DecelerateInterpolator());
                                        GameRenderer.wheelPanel.topLeft.yAnimator.start();

                                        GameRenderer.wheelPanel.topRight.yAnimator.setFloatValues(_outer, _t0, _inner, _t1, _core, _t2, _peak);
                                        GameRenderer.wheelPanel.topRight.yAnimator.setDuration(2650L);
                                        GameRenderer.wheelPanel.topRight.yAnimator.setStartDelay(0L);
                                        GameRenderer.wheelPanel.topRight.yAnimator.setInterpolator(new DecelerateInterpolator());
                                        GameRenderer.wheelPanel.topRight.yAnimator.start();
                                    }
                                });
                            }
                        }, 300L);

                        Game.UiHandler.post(new TimerTask() {
                            @Override
                            public void run() {
                                // Any running X animation is cancelled first so the restarted one
                                // begins from the corner's current x.
                                if (GameRenderer.wheelPanel.topLeft.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.topLeft.xAnimator.cancel();
                                }
                                if (GameRenderer.wheelPanel.bottomLeft.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.bottomLeft.xAnimator.cancel();
                                }
                                if (GameRenderer.wheelPanel.topRight.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.topRight.xAnimator.cancel();
                                }
                                if (GameRenderer.wheelPanel.bottomRight.xAnimator.isRunning()) {
                                    GameRenderer.wheelPanel.bottomRight.xAnimator.cancel();
                                }

                                // The left corners swing inward to t10, outward to t20, and so on
                                // with shrinking swings, ending at topLeft.restX. With
                                // topLeft.restX -0.8 and topRight.restX 0.8 (width 1.6), t10 =
                                // -0.432, t20 = -1.12, t5 = -0.64, t21 = -0.992, t3 = -0.76, t22 =
                                // -0.848 and t11 = -0.8.
                                GameRenderer.wheelPanel.topLeft.xAnimator.setFloatValues(GameRenderer.wheelPanel.topLeft.x,
                                        t10, t20, t5, t21, t3, t22, t11);
                                GameRenderer.wheelPanel.topLeft.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.topLeft.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.topLeft.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.topLeft.xAnimator.start();

                                // The bottom-left corner reuses the top-left keyframes, so the
                                // left edge stays vertical and ends at topLeft.restX, not at its
                                // own rest X.
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setFloatValues(GameRenderer.wheelPanel.bottomLeft.x,
                                        t10, t20, t5, t21, t3, t22, t11);
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.bottomLeft.xAnimator.start();

                                // The right corners mirror the left keyframes around
                                // topRight.restX.
                                GameRenderer.wheelPanel.topRight.xAnimator.setFloatValues(GameRenderer.wheelPanel.topRight.x,
                                        t6, t23, t7, t24, t8, t25, t12);
                                GameRenderer.wheelPanel.topRight.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.topRight.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.topRight.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.topRight.xAnimator.start();

                                GameRenderer.wheelPanel.bottomRight.xAnimator.setFloatValues(GameRenderer.wheelPanel.bottomRight.x,
                                        t6, t23, t7, t24, t8, t25, t12);
                                GameRenderer.wheelPanel.bottomRight.xAnimator.setDuration(2200L);
                                GameRenderer.wheelPanel.bottomRight.xAnimator.setStartDelay(0L);
                                GameRenderer.wheelPanel.bottomRight.xAnimator.setInterpolator(new DecelerateInterpolator(1f));
                                GameRenderer.wheelPanel.bottomRight.xAnimator.start();

                                // Colour pulse of the backdrop towards the highlight colour and back
                                float[] _ot = new float[3], _ts = new float[3];
                                // For each of the R, G and B channels, _ot lies 30% and _ts 15% of
                                // the way from the backdrop colour to the highlight colour. _int
                                // gives the direction. For example, a backdrop of 0.2 and a
                                // highlight of 0.8 give _ot 0.38 and _ts 0.29. Alpha is not
                                // touched. The channels are read when this posted task runs.
                                for (int i = 0; i < _ot.length; i++) {
                                    float _int;
                                    if (GameRenderer.levelBackdrop.color.rgba[i] > Game.Palette.highlightColor.rgba[i]) {
                                        _int = -1f;
                                    } else {
                                        _int = 1f;
                                    }
                                    _ot[i] = GameRenderer.levelBackdrop.color.rgba[i] + (Math.abs(
                                            GameRenderer.levelBackdrop.color.rgba[i] -
                                                    Game.Palette.highlightColor.rgba[i]) * _int * 0.3f);
                                    _ts[i] = GameRenderer.levelBackdrop.color.rgba[i] + (Math.abs(
                                            GameRenderer.levelBackdrop.color.rgba[i] -
                                                    Game.Palette.highlightColor.rgba[i]) * _int * 0.15f);
                                }
                                // The pulse goes to _ot, holds, returns, holds, goes to the
                                // smaller _ts, holds, and returns. That is eight values, about 164
                                // ms per segment over 1150 ms, and each channel ends on its
                                // starting value.
                                GameRenderer.levelBackdrop.color.redAnimator.setFloatValues(
                                        GameRenderer.levelBackdrop.color.rgba[0],
                                        _ot[0], _ot[0], GameRenderer.levelBackdrop.color.rgba[0],
                                        GameRenderer.levelBackdrop.color.rgba[0], _ts[0], _ts[0],
                                        GameRenderer.levelBackdrop.color.rgba[0]
                                );
                                GameRenderer.levelBackdrop.color.redAnimator.setDuration(1150L);
                                GameRenderer.levelBackdrop.color.redAnimator.setStartDelay(30L);
                                GameRenderer.levelBackdrop.color.redAnimator.setInterpolator(
                                        new AccelerateDecelerateInterpolator());
                                GameRenderer.levelBackdrop.color.redAnimator.start();
                                GameRenderer.levelBackdrop.color.greenAnimator.setFloatValues(
                                        GameRenderer.levelBackdrop.color.rgba[1],
                                        _ot[1], _ot[1], GameRenderer.levelBackdrop.color.rgba[1],
                                        GameRenderer.levelBackdrop.color.rgba[1], _ts[1], _ts[1],
                                        GameRenderer.levelBackdrop.color.rgba[1]
                                );
                                GameRenderer.levelBackdrop.color.greenAnimator.setDuration(1150L);
                                GameRenderer.levelBackdrop.color.greenAnimator.setStartDelay(30L);
                                GameRenderer.levelBackdrop.color.greenAnimator.setInterpolator(
                                        new AccelerateDecelerateInterpolator());
                                GameRenderer.levelBackdrop.color.greenAnimator.start();
                                GameRenderer.levelBackdrop.color.blueAnimator.setFloatValues(
                                        GameRenderer.levelBackdrop.color.rgba[2],
                                        _ot[2], _ot[2], GameRenderer.levelBackdrop.color.rgba[2],
                                        GameRenderer.levelBackdrop.color.rgba[2], _ts[2], _ts[2],
                                        GameRenderer.levelBackdrop.color.rgba[2]
                                );
                                GameRenderer.levelBackdrop.color.blueAnimator.setDuration(1150L);
                                GameRenderer.levelBackdrop.color.blueAnimator.setStartDelay(30L);
                                GameRenderer.levelBackdrop.color.blueAnimator.setInterpolator(
                                        new AccelerateDecelerateInterpolator());
                                GameRenderer.levelBackdrop.color.blueAnimator.start();
                            }
                        });

                        // The colour is set on the timer thread. The animators are posted to the
                        // UI thread because they need a Looper.
                        Game.Engine.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The progress bar starts from the backdrop's current colour and
                                // blends to the highlight colour over 600 ms.
                                GameRenderer.progressBar.color.set(GameRenderer.levelBackdrop.color.rgba);
                                GameRenderer.progressBar.color.animateTo(0L, 600L,
                                        Game.Palette.highlightColor.rgba);
                                Game.UiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cancelling first keeps a repeated intro from leaving an
                                        // older run that fights the new one.
                                        if (GameRenderer.progressBar.offsetYAnimator.isRunning()) {
                                            GameRenderer.progressBar.offsetYAnimator.cancel();
                                        }
                                        if (GameRenderer.progressBar.valueAnimator.isRunning()) {
                                            GameRenderer.progressBar.valueAnimator.cancel();
                                        }
                                        // The bar slides down 0.11 to its initial offset over 8000
                                        // ms. A factor of 8 makes almost all of that movement
                                        // happen at the start.
                                        GameRenderer.progressBar.offsetYAnimator.setFloatValues(
                                                GameRenderer.progressBar.initialOffsetY + 0.11f,
                                                GameRenderer.progressBar.initialOffsetY);
                                        GameRenderer.progressBar.offsetYAnimator.setDuration(8000L);
                                        GameRenderer.progressBar.offsetYAnimator.setStartDelay(0L);
                                        GameRenderer.progressBar.offsetYAnimator.setInterpolator(
                                                new DecelerateInterpolator(8.0f));
                                        GameRenderer.progressBar.offsetYAnimator.start();
                                        // The bar fills linearly to 75% of maxValue over 4000 ms,
                                        // finishing about 4150 ms into this task. The fallback
                                        // check at 6000 ms compares against this same product.
                                        GameRenderer.progressBar.valueAnimator.setFloatValues(
                                                GameRenderer.progressBar.value,
                                                (GameRenderer.progressBar.maxValue * 0.75f));
                                        GameRenderer.progressBar.valueAnimator.setDuration(4000L);
                                        GameRenderer.progressBar.valueAnimator.setStartDelay(0L);
                                        GameRenderer.progressBar.valueAnimator.setInterpolator(
                                                new LinearInterpolator());
                                        GameRenderer.progressBar.valueAnimator.start();

                                    }
                                });
                            }
                        }, 150L);

                        // Labels run in reverse order: the last one starts first. Delay = 150 +
                        // (size - i) * 190. For three labels, i = 2 starts at 340 ms, i = 1 at 530
                        // ms and i = 0 at 720 ms.
                        for (int i = 0; i < GameRenderer.labels.size(); i++) {
                            AnimatedLabel label = GameRenderer.labels.get(i);
                            Game.Engine.timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    // Each label starts in the backdrop colour with its X offset
                                    // restored, then blends to the highlight colour over 400 ms.
                                    label.color.set(GameRenderer.levelBackdrop.color.rgba);
                                    label.offsetX = label.initialOffsetX;
                                    label.color
                                            .animateTo(0L, 400L, Game.Palette.highlightColor.rgba);

                                    Game.UiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (label.offsetYAnimator.isRunning()) {
                                                label.offsetYAnimator.cancel();
                                            }
                                            label.offsetYAnimator.setFloatValues(
                                                    label.initialOffsetY + 0.11f,
                                                    label.initialOffsetY);
                                            label.offsetYAnimator.setDuration(8000L);
                                            label.offsetYAnimator.setStartDelay(0L);
                                            label.offsetYAnimator.setInterpolator(
                                                    new DecelerateInterpolator(8.0f));
                                            label.offsetYAnimator.start();
                                        }
                                    });
                                }
                            }, 150 + (GameRenderer.labels.size() - i) * 190);
                        }

                    }
                });

                // Music pauses at 2400 ms only when ads are enabled, leaving 1000 ms before the
                // interstitial attempt at 3400 ms.
                if (MainActivity.areAdsEnabled()) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            MainActivity.pauseMusic();
                        }
                    }, 2400L);
                }

                // At 3400 ms on the main thread: with ads enabled, try the interstitial and play
                // the intro only if none was shown. Without ads, play it directly.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.areAdsEnabled()) {
                                    if (!MainActivity.showInterstitialIfReady()) {
                                        playIntro();
                                    }
                                } else {
                                    playIntro();
                                }
                            }
                        });
                    }
                }, 3400L);

                // Fallback when the ad was not shown
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        Game.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Exact float equality holds because the fill animator's last
                                // value is this same product. It fails if anything else has
                                // changed progressBar.value since.
                                if (Game.adsShown
                                        && MainActivity.isResumed()
                                        && GameRenderer.progressBar.value == GameRenderer.progressBar.maxValue * 0.75f) {
                                    playIntro();
                                    Log.d("Ads1", "Ads dont shown and skip to next level");
                                }
                            }
                        });
                    }
                }, 3400L + 2600L);
            }
        }, 600L);
    }
}
