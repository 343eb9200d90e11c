package com.sytadex.inkyblocks;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.animation.Piece;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the ripple and spread effects on board pieces. Work is split across Game.uiHandler,
 * Game.effectsHandler and Game.animHandler, plus java.util.Timer tasks, so each step below notes
 * which thread or queue it runs on.
 */
public class BlockAnimator {

    public Random random = new Random();

    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();

    public final float baseOffset;
    public final float baseScale;
    public final float baseRotation;
    public final float baseAlpha2;
    public final float baseAngle;
    public final float baseScale2;
    public final float arcRadius;
    public float baseX;
    public float baseY;
    public final float arcRadius2;
    public float alpha;
    public float alpha2;
    public float bounceAnimator;
    public float animX;
    public float alphaAnimator2;
    public float currentScaleX;
    public float rotation;
    public boolean active;
    public float speed;
    public float alphaB;
    public float lastX;
    public float ready;
    public float cleared;
    public float activeCount;
    public ValueAnimator boardHandler;
    public float chained;
    public int countA;

    public ValueAnimator bottomTileAnimator;
    public ValueAnimator fadeAnimator3;

    /**
     * Runs entirely inside a Runnable posted to Game.uiHandler, so none of the tints or animations
     * exist when this method returns. Each pass of the loop takes the next ring of neighbours
     * around the previous ring, giving up to durationMax rings.
     */
    public void animateRipple(final ArrayList<Piece> pieces, final int delay, final int durationMin, final int durationMax, final int minRow, final int maxRow, final float[] fadeColor) {
        Game.uiHandler.post(new Runnable() {
            public void run() {
                ArrayList<Piece> tinted = new ArrayList<Piece>();
                ArrayList<Piece> result = new ArrayList<Piece>();
                ArrayList<Piece> current = pieces;
                ArrayList<Piece> last = pieces;

                // The per-ring stagger for the end and start arc animators is drawn once per call,
                // in 30..99 ms. This keeps a ring's timing consistent while the two edges drift
                // apart.
                int timeFraction1 = Game.Engine.random.nextInt(70) + 30;
                int timeFraction2 = Game.Engine.random.nextInt(70) + 30;

                // i is 1-based because the falloff terms below divide by durationMax and use (i -
                // 1). Ring 1 gets the full strength and a zero extra delay.
                for(int i = 1; i <= durationMax; i++) {
                    ArrayList<Piece> block = findAdjacentTiles(current, last, fadeColor, false);
                    for (int k = 0; k < block.size(); k++) {
                        final Piece nextPiece = Game.Sound.grid[block.get(k).column][block.get(k).row];
                        // Pieces of the same track type as the source are skipped. The row must be
                        // in 2..11 because rowPositions[row + 1] is read below.
                        if (nextPiece != null && nextPiece.track.type != pieces.get(0).track.type && nextPiece.row < 12 && nextPiece.row > 1) {
                            float[] fadeColor = new float[3];
                            for (int j = 0; j < fadeColor.length; j++) {
                                float direction = (float) (nextPiece.tint.rgb[j] > Game.Sound.pieces.get(Game.Sound.pieces.size() - 1).color[j] ? -1 : 1);
                                // Moves each channel from the current tint toward the colour of
                                // the last entry in Game.Sound.pieces, scaled by 1 -
                                // (i-1)/durationMax. With durationMax = 4, the factor is 1, 0.75,
                                // 0.5 and 0.25 for rings 1 to 4.
                                fadeColor[j] = nextPiece.tint.rgb[j] + Math.abs(nextPiece.tint.rgb[j] - Game.Sound.pieces.get(Game.Sound.pieces.size() - 1).color[j]) * direction * ((1f - ((i - 1) * 1f / durationMax)));
                            }
                            // Strength of fade depends on proximity to fade point
                            nextPiece.tint.tintTo(fadeColor[0], fadeColor[1], fadeColor[2], delay + 50 + (i-1) * 50, (int) (300 * (i * 1f / durationMax)));
                            tinted.add(nextPiece);

                            // amount is 3.2 plus 0..3 plus 0..0.3, then scaled by i^0.1 /
                            // durationMax. With durationMax = 4 and i = 1 that gives 0.8..1.625,
                            // so outer rings bounce only slightly more than inner ones.
                            float amount = 3.2f + random.nextInt(4) + random.nextInt(4) / 10f;

                            amount *= ((float) Math.pow(i, 0.1) / durationMax);

                            // The keyframes overshoot the row edge by alternating +30%, -22%,
                            // +17%, -11%, +7% and -3% of the row height times amount. They end
                            // exactly on the edge, which gives a damped wobble that settles back
                            // to the resting position.
                            final float endFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                            final float endFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                            final float endFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                            final float endFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                            final float endFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                            final float endFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                            final float endFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1];

                            final float startFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                            final float startFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                            final float startFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                            final float startFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                            final float startFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                            final float startFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                            final float startFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row];

                            // One duration in 1700..3499 ms is shared by both arc animators, so
                            // the two edges of a tile finish in step.
                            final long tileRandom = Game.Engine.random.nextInt(1800) + 1700;
                            final long tileA = delay + 10 + (i-1) * timeFraction1;
                            final long tileB = delay + 10 + (i-1) * timeFraction2;

                            // Only configures the animators here. They are started by a later post
                            // to the same handler, and because a Handler runs posts in order, this
                            // setup always comes before the start.
                            Game.effectsHandler.post(new Runnable() {
                                public void run() {

                                    // Any running arc animation is cancelled before new values are
                                    // set, so an overlapping ripple replaces the motion instead of
                                    // stacking on it.
                                    if (nextPiece.startAnimator.isRunning()) {
                                        nextPiece.startAnimator.cancel();
                                    }
                                    if (nextPiece.endAnimator.isRunning()) {
                                        nextPiece.endAnimator.cancel();
                                    }
                                    nextPiece.endAnimator.setFloatValues(nextPiece.arcEnd, endFrame1, endFrame2, endFrame3, endFrame4, endFrame5, endFrame6, endFrame7);
                                    nextPiece.endAnimator.setDuration(tileRandom);
                                    nextPiece.endAnimator.setStartDelay(tileA);
                                    nextPiece.endAnimator.setInterpolator(new DecelerateInterpolator());

                                    nextPiece.startAnimator.setFloatValues(nextPiece.arcStart, startFrame1, startFrame2, startFrame3, startFrame4, startFrame5, startFrame6, startFrame7);
                                    nextPiece.startAnimator.setDuration(tileRandom);
                                    nextPiece.startAnimator.setStartDelay(tileB);
                                    nextPiece.startAnimator.setInterpolator(new DecelerateInterpolator());

                                    Game.stepDelay = 1000;
                                }
                            });

                            final Piece tile = nextPiece;

                            Game.animHandler.post(new Runnable() {
                                public void run() {

                                    // The glow is set up only for tiles whose tint target is still
                                    // the ink colour. Its start delay is the midpoint of the two
                                    // arc delays plus 40 ms, and it runs for half the arc
                                    // duration.
                                    if (tile.tint.target[0] == Game.Palette.ink.rgb[0] && tile.tint.target[1] == Game.Palette.ink.rgb[1] && tile.tint.target[2] == Game.Palette.ink.rgb[2]) {
                                        if (tile.tint.glowAnimator.isRunning()) {
                                            tile.tint.glowAnimator.cancel();
                                        }

                                        tile.tint.glowAnimator.setFloatValues(tile.tint.glowLevel, tile.tint.glowLevel, 0.35f, 0.35f, 0f, 0f, 0.087f, 0.35f/2, 0.35f/2, 0.087f, 0f);
                                        tile.tint.glowAnimator.setDuration((long) (tileRandom * 0.5));
                                        tile.tint.glowAnimator.setStartDelay((tileA + tileB) / 2 + 40);
                                        tile.tint.glowAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                                    }
                                }
                            });
                        }
                    }

                    result.addAll(block);

                    for (int k = 0; k < block.size(); k++) {
                        // The fade peaks between 0 and 0, and the peak shrinks with distance from
                        // the middle row and by 1/i. With minRow 0, maxRow 10, durationMax 4, row
                        // 3 and i = 2, the peak is (1 - 2/4*1.7)/2 = 0.075. Far rows can give a
                        // negative peak.
                        block.get(k).tint.fadeAnimator.setFloatValues(0f, (1f - Math.abs(minRow + (maxRow - minRow) / 2 - block.get(k).row)* 1f / durationMax * 1.7f)/i, 0f);
                        // Fade length grows with ring index as 350 * i^1.4 / durationMax ms.
                        block.get(k).tint.fadeAnimator.setDuration((int) (350 * ((float) Math.pow(i, 1.4) / durationMax)));
                        block.get(k).tint.fadeAnimator.setStartDelay(delay + 50 + (i-1) * 2);
                    }

                    // Passing the previous ring as last lets findAdjacentTiles step outward
                    // instead of revisiting the ring just processed.
                    last = current;
                    current = block;
                }
                GameRenderer.animatingPieces.addAll(result);
                for (int k = 0; k < result.size(); k++) {
                    result.get(k).tint.fadeAnimator.start();
                }

                int number = Game.Engine.random.nextInt(11);
                // shouldStartEnd is true for 0..7 out of 0..10. shouldStartStart is false only
                // when the second draw is 10 and shouldStartEnd is true, so at least one arc
                // animator always starts.
                final boolean shouldStartEnd = number > 7 ? false : true;
                number = Game.Engine.random.nextInt(11);
                final boolean shouldStartStart = number > 9 ? !shouldStartEnd : true;

                for (int k = 0; k < tinted.size(); k++) {
                    if (!tinted.get(k).removed) {
                        tinted.get(k).tint.startTint();

                        final Piece tile = tinted.get(k);

                        Game.effectsHandler.post(new Runnable() {
                            public void run() {
                                if (shouldStartEnd) tile.endAnimator.start();
                                if (shouldStartStart) tile.startAnimator.start();
                            }
                        });

                        final Piece tile2 = tinted.get(k);
                        Game.animHandler.post(new Runnable() {
                            public void run() {
                            // Fires when the glow would begin. If the glow is not running by then,
                            // the target is reset to ink, so later glow checks still match.
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    Game.animHandler.post(new Runnable() {
                                        public void run() {
                                            if (!tile2.tint.glowAnimator.isRunning()) {
                                                tile2.tint.target = Game.Palette.ink.rgb;
                                            }
                                        }
                                    });


                                }
                            }, tile2.tint.glowAnimator.getStartDelay());
                        }
                    });

                        Game.animHandler.post(new Runnable() {
                            public void run() {
                                if (tile2.tint.target[0] == Game.Palette.ink.rgb[0] && tile2.tint.target[1] == Game.Palette.ink.rgb[1] && tile2.tint.target[2] == Game.Palette.ink.rgb[2]) {
                                    tile2.tint.glowAnimator.start();
                                }
                            }
                        });

                    }

                    // This block runs even for removed pieces. spareA counts pending restore tasks
                    // on the tile, and only the task that brings it back to 0 restores the track
                    // colour, so the latest overlapping ripple decides when the restore happens.
                    final Piece tile = tinted.get(k);

                    if (tile.spareB != 0) tile.flipped = true;
                    tile.spareA++;
                    // The hold before restoring is longer on the first session: 10000 ms rather
                    // than 6000 ms. With delay 0 and durationMax 4, the restore runs after 0 + 90
                    // + 300 + 6000 = 6390 ms.
                    int points = Game.sessionCount < 1 ? 10000 : 6000;

                    Game.Engine.timer.schedule(new TimerTask() {
                        public void run() {

                            tile.spareA--;
                            // The restore is skipped if the tint is still busy, the tile is gone
                            // or the game is paused. In that case nothing reschedules it.
                            if (!tile.tint.isBusy() && !tile.removed && tile.spareA == 0 && !Game.paused) {
                                tile.tint.tintTo(tile.track.color[0], tile.track.color[1], tile.track.color[2], 0, 600);
                                tile.tint.startTint();
                            }
                        }

                    }, delay + (durationMax-1) * 30 + 300 + points);

                }
            }
        });

    }

    /**
     * Unlike animateRipple, this runs on the caller's thread. Every affected piece and every piece
     * in pieces is faded and removed at the end.
     */
    public void animateSpread(final ArrayList<Piece> pieces, final int delay, final int durationMin, final int durationMax, final int minRow, final int maxRow, final float[] fadeColor) {
        ArrayList<Piece> tinted = new ArrayList<Piece>();
        ArrayList<Piece> result = new ArrayList<Piece>();
        ArrayList<Piece> current = pieces;
        ArrayList<Piece> last = pieces;

        // The stagger is 30..69 ms here, narrower than in the ripple.
        int timeFraction1 = Game.Engine.random.nextInt(40) + 30;
        int timeFraction2 = Game.Engine.random.nextInt(40) + 30;

        for(int i = 1; i <= durationMax; i++) {
            final ArrayList<Piece> originals = current;
            ArrayList<Piece> block = findAdjacentTiles(originals, last, fadeColor, false);

            for (int k = 0; k < block.size(); k++) {
                final Piece nextPiece = Game.Sound.grid[block.get(k).column][block.get(k).row];
                // Any row from 0 to 11 is accepted. rowPositions must therefore have at least 13
                // entries.
                if (nextPiece != null && nextPiece.row < 12 && nextPiece.row >= 0) {
                    float[] tintColor = new float[3];
                    for (int j = 0; j < tintColor.length; j++) {
                        float direction = (float) ((nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3 > fadeColor[j] ? -1 : 1);
                        // The target colour starts from the tile's average brightness rather than
                        // its own channels. For each channel it moves toward fadeColor by the same
                        // 1 - (i-1)/durationMax falloff.
                        tintColor[j] = (nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3 + Math.abs((nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3 - fadeColor[j]) * direction * ((1f - ((i - 1) * 1f / durationMax)));
                    }

                    // Set all channels but the last to the average brightness
                    float temp = (nextPiece.tint.rgb[0] + nextPiece.tint.rgb[1] + nextPiece.tint.rgb[2])/3;
                    for (int j = 0; j < nextPiece.tint.rgb.length - 1; j++) {
                        nextPiece.tint.rgb[j] = temp;
                    }
                    // The piece is unpinned before being tinted and removed below.
                    nextPiece.pinned = false;

                    nextPiece.tint.animateTint(Game.Palette.colors[0], Game.Palette.colors[1], Game.Palette.colors[2], tintColor[0], tintColor[1], tintColor[2], (i - 1) * 30 + delay, (int) (300 * (i * 1f / durationMax)));
                    tinted.add(nextPiece);

                    // The bounce is smaller than in the ripple, with a base of 2.5 to 2.8 before
                    // the i^0.1 / durationMax scaling.
                    float amount = 2.5f + Game.Engine.random.nextInt(4) / 10f;

                    amount *= ((float) Math.pow(i, 0.1) / durationMax);

                    final float endFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                    final float endFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                    final float endFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                    final float endFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                    final float endFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                    final float endFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                    final float endFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row + 1];

                    final float startFrame1 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.3f * amount;
                    final float startFrame2 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.22f * amount;
                    final float startFrame3 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.17f * amount;
                    final float startFrame4 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.11f * amount;
                    final float startFrame5 = Constants.BoardGeometry.rowPositions[nextPiece.row] + (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.07f * amount;
                    final float startFrame6 = Constants.BoardGeometry.rowPositions[nextPiece.row] - (Constants.BoardGeometry.rowPositions[nextPiece.row + 1] - Constants.BoardGeometry.rowPositions[nextPiece.row]) * 0.03f * amount;
                    final float startFrame7 = Constants.BoardGeometry.rowPositions[nextPiece.row];

                    // A final copy of i, because the loop variable cannot be captured by the
                    // Runnable.
                    final int stepIndex = i;

                    Game.effectsHandler.post(new Runnable() {
                        public void run() {
                            if (nextPiece.startAnimator.isRunning()) {
                                nextPiece.startAnimator.cancel();
                            }
                            if (nextPiece.endAnimator.isRunning()) {
                                nextPiece.endAnimator.cancel();
                            }

                            // The duration is drawn on the effects thread, in 1800..2199 ms, and
                            // shared by both edges of the tile.
                            long tileRandom = Game.Engine.random.nextInt(400) + 1800;

                            long tileA = delay + (stepIndex-1) * timeFraction1;
                            long tileB = delay + (stepIndex-1) * timeFraction2;

                            nextPiece.endAnimator.setFloatValues(nextPiece.arcEnd, endFrame1, endFrame2, endFrame3, endFrame4, endFrame5, endFrame6, endFrame7);
                            nextPiece.endAnimator.setDuration(tileRandom);

                            nextPiece.endAnimator.setStartDelay(tileA);
                            nextPiece.endAnimator.setInterpolator(new DecelerateInterpolator());
                            nextPiece.startAnimator.setFloatValues(nextPiece.arcStart, startFrame1, startFrame2, startFrame3, startFrame4, startFrame5, startFrame6, startFrame7);
                            nextPiece.startAnimator.setDuration(tileRandom);
                            nextPiece.startAnimator.setStartDelay(tileB);
                            nextPiece.startAnimator.setInterpolator(new DecelerateInterpolator());

                            Game.stepDelay = 500;
                        }
                    });
                }
            }

            result.addAll(block);
            for (int k = 0; k < block.size(); k++) {
                // Same peak shape as the ripple, but with a 0.9 ceiling. The fade is about three
                // times longer and the per-ring delay is only 1 ms.
                block.get(k).tint.fadeAnimator.setFloatValues(0f, (0.9f - Math.abs(minRow + (maxRow - minRow)/2 - block.get(k).row)* 0.9f / durationMax * 1.7f)/i, 0f);
                block.get(k).tint.fadeAnimator.setDuration((int) (1000 * ((float) Math.pow(i, 1.4) / durationMax)));
                block.get(k).tint.fadeAnimator.setStartDelay((i-1) * 1 + delay);
            }


            last = originals;
            current = block;
        }
        GameRenderer.animatingPieces.addAll(result);

        for (int k = 0; k < result.size(); k++) {
            result.get(k).tint.fadeAnimator.start();
        }

        // The two flags are drawn independently, each true 8 times in 11. Unlike the ripple, both
        // can be false, and then neither arc animator runs.
        boolean shouldStartEnd = Game.Engine.random.nextInt(11) <= 7;
        boolean shouldStartStart = Game.Engine.random.nextInt(11) <= 7;

        for (int k = 0; k < tinted.size(); k++) {
            if (!tinted.get(k).removed) {
                tinted.get(k).tint.startTint();

                final Piece tile = tinted.get(k);
                final boolean finalStart = shouldStartEnd;
                final boolean finalShouldStartStart = shouldStartStart;

                Game.effectsHandler.post(new Runnable() {
                    public void run() {
                        if (finalStart) tile.endAnimator.start();
                        if (finalShouldStartStart) tile.startAnimator.start();
                    }
                });
            }

            final Piece tile = tinted.get(k);
            // Tiles fade out in sequence 30 ms apart, after delay + 800 ms, over 200 ms. The
            // animating flag is cleared by a timer set to the moment that fade ends.
            tile.tint.fadeTo(0f,  k * 30 + delay + 300 + 500, 200);
            tile.animating = true;
            Game.Engine.timer.schedule(new TimerTask() {
                public void run() {
                    tile.animating = false;
                }
            }, k * 30 + delay + 300 + 500 + 200);
            // Removal happens right after the fade is scheduled, not when it ends. checkFull is
            // then run on the track that lost the piece.
            tinted.get(k).remove();
            tinted.get(k).track.checkFull();
        }

        // The source pieces get the same staggered fade and removal. Their k index restarts at 0,
        // so their timing overlaps the tinted pieces.
        for (int k = 0; k < pieces.size(); k++) {
            final Piece tile = pieces.get(k);
            tile.tint.fadeTo(0f, k * 30 + delay + 300 + 500, 200);
            tile.animating = true;
            Game.Engine.timer.schedule(new TimerTask() {
                public void run() {
                    tile.animating = false;
                }
            }, k * 30 + delay + 300 + 500 + 200);
            pieces.get(k).remove();
            pieces.get(k).track.checkFull();
        }

    }

}
