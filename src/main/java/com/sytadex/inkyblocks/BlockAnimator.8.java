package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.animation.Piece;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BlockAnimator {

    public float progress;
    public float targetProgress;
    public Random random = new Random();
    public Timer timer = new Timer();
    public Timer secondaryTimer = new Timer();
    public final float startX;
    public final float startY;
    public final float endX;
    public final float endY;
    public final float stepX;
    public final float stepY;
    public final float marginX;
    public final float marginY;
    public float scale;
    public float rotation;
    public float offsetX;
    public float offsetY;
    public float alpha;
    public float posX;
    public float posY;
    public float posZ;
    public boolean active;
    public boolean done;
    public boolean locked;
    public boolean visible;
    public float fadeIn;
    public float fadeOut;
    public float shake;
    public float bounce;
    public float glow;
    public float waveOffset;
    public int stepCount;
    public ValueAnimator scaleAnimator;
    public ValueAnimator rotationAnimator;
    public ValueAnimator offsetXAnimator;
    public ValueAnimator offsetYAnimator;
    public ValueAnimator alphaAnimator;
    public ValueAnimator pulseAnimator;

    // removes every remaining ball above row 8 with a burst animation, then wakes the thread waiting on the lock
    public void animateClearedTiles(int startDelay, int baseElevation) {

        // Counts cleared tiles. The 1-based order of each tile spaces its animations 30 ms apart.
        int tileIndex = 0;

        final ArrayList<Piece> clearedPieces = new ArrayList<Piece>();

        for (int i = 0; i < GameView.sound.groups.size(); i++) {

            if (!GameView.sound.groups.get(i).allDestroyed) {

                for (int j = 0; j < GameView.sound.groups.get(i).balls.size(); j++) {

                    if (!GameView.sound.groups.get(i).balls.get(j).removed && GameView.sound.groups.get(i).balls.get(j).row < 8) {

                        tileIndex++;

                        final int order = tileIndex;

                        GameView.sound.groups.get(i).balls.get(j).animating = true;

                        // The ball is removed before checkFull() so the group's check sees it as
                        // gone.
                        GameView.sound.groups.get(i).balls.get(j).remove();
                        GameView.sound.groups.get(i).checkFull();

                        GameView.sound.groups.get(i).balls.get(j).tint.prepareColors(

                            GameView.palette.primary[0],
                            GameView.palette.primary[1],
                            GameView.palette.primary[2],

                            GameView.palette.secondary[0],
                            GameView.palette.secondary[1],
                            GameView.palette.secondary[2],

                            startDelay + (order - 1) * 30,
                            400
                        );

                        final Piece piece = GameView.sound.groups.get(i).balls.get(j);

                        // This only configures the animators. They are started by a later post to
                        // the same handler, and posts without delay run in order, so this setup
                        // always runs first.
                        GameView.animHandler.post(new Runnable() {

                            public void run() {

                                // cancel any running scale and pulse animations
                                if (piece.scaleStartAnimator.isRunning()) {
                                    piece.scaleStartAnimator.cancel();
                                }

                                if (piece.scaleEndAnimator.isRunning()) {
                                    piece.scaleEndAnimator.cancel();
                                }

                                if (piece.shrinkAnimator.isRunning()) {
                                    piece.shrinkAnimator.cancel();
                                }

                                if (piece.startPulseAnimator.isRunning()) {
                                    piece.startPulseAnimator.cancel();
                                }

                                if (piece.endPulseAnimator.isRunning()) {
                                    piece.endPulseAnimator.cancel();
                                }

                                piece.scaleStartAnimator.setFloatValues(1, piece.scaleStart);
                                piece.scaleStartAnimator.setDuration(500);
                                piece.scaleStartAnimator.setStartDelay(startDelay + (order - 1) * 30);
                                piece.scaleStartAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                                piece.scaleEndAnimator.setFloatValues(1, piece.scaleEnd);
                                piece.scaleEndAnimator.setDuration(500);
                                piece.scaleEndAnimator.setStartDelay(startDelay + (order - 1) * 30);
                                piece.scaleEndAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                                piece.shrinkAnimator.setFloatValues(1, piece.scaleOne);
                                piece.shrinkAnimator.setDuration(500);
                                piece.shrinkAnimator.setStartDelay(startDelay + (order - 1) * 30);
                                piece.shrinkAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                                piece.startPulseAnimator.setFloatValues(piece.arcStart, Constants.boardGeometry.positions[1]);
                                piece.startPulseAnimator.setDuration(500);
                                // The pulse begins 500 ms after the scale phase, which itself
                                // lasts 500 ms. For order 3 with startDelay 100, scaling starts at
                                // 160, the pulse at 660, the fade at 960, and the fade ends at
                                // 1160.
                                piece.startPulseAnimator.setStartDelay(startDelay + 500 + (order - 1) * 30);
                                piece.startPulseAnimator.setInterpolator(new AccelerateInterpolator());

                                piece.endPulseAnimator.setFloatValues(piece.arcEnd, Constants.boardGeometry.positions[2]);
                                piece.endPulseAnimator.setDuration(500);
                                piece.endPulseAnimator.setStartDelay(startDelay + 500 + (order - 1) * 30);
                                piece.endPulseAnimator.setInterpolator(new AccelerateInterpolator());
                            }
                        });

                        GameView.tileHandler.post(new Runnable() {

                            public void run() {

                                piece.tint.fadeAnimator.setFloatValues(piece.tint.colorArray[3], 0);
                                piece.tint.fadeAnimator.setDuration(200);
                                piece.tint.fadeAnimator.setStartDelay(startDelay + 500 + (order - 1) * 30 + 300);
                            }
                        });

                        // Clears the animating flag exactly when the 200 ms fade ends, at the same
                        // total delay as above.
                        GameView.engine.timer.schedule(new TimerTask() {

                            public void run() {

                                piece.animating = false;
                            }

                        }, startDelay + 500 + (order - 1) * 30 + 300 + 200);

                        clearedPieces.add(GameView.sound.groups.get(i).balls.get(j));
                    }
                }
            }
        }

        // Starting is deferred until every cleared tile has been configured, so the whole burst
        // begins together.
        for (int i = 0; i < clearedPieces.size(); i++) {

            clearedPieces.get(i).tint.start();

            final Piece piece = clearedPieces.get(i);

            GameView.sound.scheduler.schedule(new TimerTask() {

                @Override
                public void run() {

                    piece.pendingHide = false;
                }
            }, startDelay + (i - 1) * 30);

            GameView.animHandler.post(new Runnable() {

                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();
                    piece.startPulseAnimator.start();
                    piece.endPulseAnimator.start();
                }
            });

            GameView.tileHandler.post(new Runnable() {

                public void run() {

                    piece.tint.fadeAnimator.start();
                }
            });
        }

        // Fires once the last cleared tile has finished its whole timeline. With n tiles the last
        // one ends at startDelay + (n-1)*30 + 1000, and this adds 30 ms on top. For example, 3
        // tiles with startDelay 100 notify at 1190 ms.
        GameView.engine.timer.schedule(new TimerTask() {

            public void run() {

                // notify() has to be called while holding the monitor of the same object the
                // waiting thread waits on.
                synchronized (GameView.lock) {

                    try {
                        GameView.lock.notify();
                    } catch (IllegalMonitorStateException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, tileIndex * 30 + startDelay + 500 + 200 + 300);
    }

    // spreads a ripple outward from the moved tiles, dimming and pushing aside the board tiles it reaches
    public void animateTileMoves(final ArrayList<Piece> movedTiles, int startDelay, int bounce, final int affectedSteps, float[] alpha, final int boardCol, int boardColR) {

        // snapshot of the board grid taken before the ripple starts
        final Piece[][] newGrid = new Piece[48][16];

        // initialized with values from original grid
        for (int i = 0; i < newGrid.length; i++) {

            for (int j = 0; j < newGrid[i].length; j++) {

                newGrid[i][j] = GameView.sound.grid[i][j];
            }
        }

        // the ripple steps and their animations are computed on the line handler
        GameView.lineHandler.post(new Runnable() {

            public void run() {

                try {

                    flashBlink();

                    // board pieces reached by the ripple
                    final ArrayList<Piece> dimmedPieces = new ArrayList<Piece>();

                    // all pieces generated for the ripple steps
                    final ArrayList<Piece> movingPieces = new ArrayList<Piece>();

                    ArrayList<Piece> steps = movedTiles;
                    ArrayList<Piece> previousSteps = movedTiles;

                    int offsetX = GameView.engine.random.nextInt(40) + 30;
                    int offsetY = GameView.engine.random.nextInt(40) + 30;

                    int bounceStep = affectedSteps;

                    // affectedSteps must be at least 1; with 0 this index throws and the ripple is
                    // dropped. Each list holds the start column followed by the columns walking
                    // further left or right, one per step.
                    final int[] accentLeft = new int[affectedSteps];
                    accentLeft[0] = boardCol;

                    final int[] accentRight = new int[affectedSteps];
                    accentRight[0] = boardColR;

                    for (int i = 1; i < accentLeft.length; i++) {

                        accentLeft[i] = Constants.boardGeometry.columnLeftOf(accentLeft[i - 1]);
                    }

                    for (int i = 1; i < accentRight.length; i++) {

                        accentRight[i] = Constants.boardGeometry.columnRightOf(accentRight[i - 1]);
                    }

                    // Each pass grows the ripple by one ring. Passing the previous ring to
                    // findAdjacentTiles keeps the ripple from stepping back inward.
                    for (int i = 1; i <= bounceStep; i++) {

                        ArrayList<Piece> nextSteps = findAdjacentTiles(steps, previousSteps, alpha, false);

                        for (int j = 0; j < nextSteps.size(); j++) {

                            // Ripple cells are freshly built pieces, so the real board piece at
                            // that cell is looked up in the snapshot. Empty cells are skipped.
                            final Piece target = newGrid[nextSteps.get(j).column][nextSteps.get(j).row];

                            if (target != null) {

                                // Only board rows 2 to 11 are dimmed and pushed.
                                if (nextSteps.get(j).row < 12 && nextSteps.get(j).row > 1) {

                                    float[] currentColor = new float[3];

                                    for (int k = 0; k < currentColor.length; k++) {

                                        // The sign makes each channel move toward the dim colour
                                        // whether it starts above or below it.
                                        float direction = target.tint.colorArray[k] > GameView.palette.dim.color[k] ? -1 : 1;
                                        // The blend factor falls from 1 at the first ring to
                                        // 1/bounceStep at the last. With bounceStep 4, ring 1
                                        // moves fully onto the dim colour and ring 3 moves
                                        // halfway.
                                        currentColor[k] = target.tint.colorArray[k] + direction * Math.abs(target.tint.colorArray[k] - GameView.palette.dim.color[k]) * (1 - (float) (i - 1) / bounceStep);
                                    }

                                    // The colour change waits 30 ms per ring and lasts
                                    // 300*i/bounceStep ms. With bounceStep 4, ring 2 lasts 150 ms.
                                    target.tint.prepareColor(currentColor[0], currentColor[1], currentColor[2], (i - 1) * 30 + startDelay, (int) (300 * ((float) i / bounceStep)));

                                    dimmedPieces.add(target);

                                    // The push distance is a random 0.20 to 0.40 plus up to 0.6
                                    // that shrinks with distance. With bounceStep 4, ring 1 gets
                                    // 0.65 to 0.85, and the last ring gets no extra.
                                    float deviation = 0.2f + (float) random.nextInt(21) / 100f + (float) (bounceStep - i) / bounceStep * 0.6f;

                                    float destinationX = 0;

                                    boolean found = false;

                                    for (int k = 0; k < accentLeft.length; k++) {

                                        if (target.column == accentLeft[k]) {

                                            found = true;
                                            break;
                                        }
                                    }

                                    // Columns on the left path are pushed left and columns on the
                                    // right path are pushed right. Any other column gets no
                                    // horizontal push.
                                    if (!found) {

                                        boolean flag = false;

                                        for (int k = 0; k < accentRight.length; k++) {

                                            if (target.column == accentRight[k]) {

                                                flag = true;
                                                break;
                                            }
                                        }

                                        if (flag) {

                                            destinationX = Constants.boardGeometry.spacing * deviation;
                                        }

                                    } else {

                                        destinationX = -Constants.boardGeometry.spacing * deviation;
                                    }

                                    float destinationY = 0;

                                    // Pieces are pushed vertically away from the row of the first
                                    // moved tile. Pieces in that same row stay put. movedTiles
                                    // must not be empty.
                                    if (target.row < movedTiles.get(0).row) {

                                        destinationY = -(target.arcEnd - target.arcStart) * deviation;

                                    } else if (target.row > movedTiles.get(0).row) {

                                        destinationY = (target.arcEnd - target.arcStart) * deviation;
                                    }

                                    // Each push takes a random 130 to 160 ms, plus 90 ms per ring
                                    // beyond the first.
                                    final int animationTime = random.nextInt(31) + 130 + (i - 1) * 90;

                                    // Outer rings start their push 60 ms later per ring.
                                    final int delay = (i - 1) * 60;

                                    final float finalCenterY = destinationX;
                                    final float finalCenterX = destinationY;

                                    GameView.animHandler.post(new Runnable() {

                                        public void run() {

                                            if (target.fadeAnimator2.isRunning()) {
                                                target.fadeAnimator2.cancel();
                                            }

                                            if (target.blinkAnimator.isRunning()) {
                                                target.blinkAnimator.cancel();
                                            }

                                            target.fadeAnimator2.setFloatValues(target.lateralOffset, finalCenterY);
                                            target.fadeAnimator2.setDuration(animationTime);
                                            target.fadeAnimator2.setStartDelay(startDelay + delay);
                                            target.fadeAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());

                                            target.blinkAnimator.setFloatValues(target.radialOffset, finalCenterX);
                                            target.blinkAnimator.setDuration(animationTime);
                                            target.blinkAnimator.setStartDelay(startDelay + delay);
                                            target.blinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                        }
                                    });

                                    GameView.tileHandler.post(new Runnable() {

                                        public void run() {

                                            if (target.tint.pulseAnimator.isRunning()) {

                                                target.tint.pulseAnimator.cancel();
                                            }

                                            // Keyframes: hold the current alpha, drop to 0.45 and
                                            // then to 0, give a short flicker peaking at 0.25, and
                                            // end at 0.
                                            target.tint.pulseAnimator.setFloatValues(target.tint.alphaValue, target.tint.alphaValue,
                                                    0.45f, 0.45f,
                                                    0,
                                                    0,
                                                    0.125f, 0.25f, 0.25f, 0.125f,
                                                    0);
                                            // The pulse outlasts the push. For example, a 130 ms
                                            // push gives (130+450)*1.8 = 1044 ms.
                                            target.tint.pulseAnimator.setDuration((long) ((animationTime + 450) * 1.8));
                                            target.tint.pulseAnimator.setStartDelay(startDelay + delay + 40);
                                            target.tint.pulseAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
                                        }
                                    });
                                }
                            }
                        }

                        movingPieces.addAll(nextSteps);

                        for (int j = 0; j < nextSteps.size(); j++) {

                            final Piece piece = nextSteps.get(j);

                            final int delayStep = i;

                            GameView.tileHandler.post(new Runnable() {

                                public void run() {

                                    // Ripple cells flash from 0 up to a peak and back to 0. The
                                    // peak is (1 - 1.9/bounceStep)/ring, so bounceStep 4 at ring 2
                                    // gives 0.2625. Each ring starts 25 ms after the one before.
                                    piece.tint.fadeAnimator.setFloatValues(0, (1f - 1f / bounceStep * 1.9f) / delayStep, 0);
                                    piece.tint.fadeAnimator.setDuration(350);
                                    piece.tint.fadeAnimator.setStartDelay(startDelay + (delayStep - 1) * 25);
                                }
                            });
                        }

                        previousSteps = steps;
                        steps = nextSteps;
                    }

                    // The generated ripple pieces are handed to the scene so their fades are
                    // drawn.
                    Scene.pendingPieces.addAll(movingPieces);

                    for (int i = 0; i < movingPieces.size(); i++) {

                        final int moveIndex = i;

                        GameView.tileHandler.post(new Runnable() {

                            public void run() {

                                movingPieces.get(moveIndex).tint.fadeAnimator.start();
                            }
                        });
                    }

                    // The push animations are skipped on the first call and run only once
                    // sound.introPlayed is already set. The first call sets that flag.
                    boolean introPlayed = true;

                    if (GameView.sound.introPlayed) {

                        introPlayed = false;

                    } else {

                        GameView.sound.introPlayed = true;
                    }

                    for (int i = 0; i < dimmedPieces.size(); i++) {

                        if (!dimmedPieces.get(i).removed) {
                            dimmedPieces.get(i).tint.start();
                        }

                        final Piece target = dimmedPieces.get(i);

                        if (!introPlayed) {

                            GameView.animHandler.post(new Runnable() {

                                public void run() {

                                    target.fadeAnimator2.start();
                                    target.blinkAnimator.start();
                                }
                            });
                        }

                        GameView.tileHandler.post(new Runnable() {

                            public void run() {

                                // At the moment the pulse is due to begin, a pulse that is no
                                // longer running leaves the piece tinted with the accent colour.
                                timer.schedule(new TimerTask() {

                                    public void run() {

                                        if (!target.tint.pulseAnimator.isRunning())
                                            target.tint.colorRef = GameView.palette.accent.color;
                                    }

                                }, target.tint.pulseAnimator.getStartDelay());

                                target.tint.pulseAnimator.start();
                            }
                        });

                        // chainLength counts overlapping ripples on this piece. The restore below
                        // runs only when the last of them expires.
                        target.chained = false;
                        target.chainLength++;

                        // About 3.3 s after the ripple, the piece fades back to its track colour
                        // over 1200 ms. This happens only if it is not highlighted, not removed,
                        // not chained again meanwhile, and the game is not paused.
                        GameView.engine.timer.schedule(new TimerTask() {

                            public void run() {

                                target.chainLength--;

                                if (!target.tint.isHighlighted()) {

                                    if (!target.removed) {

                                        if (target.chainLength == 0) {

                                            if (!target.chained) {

                                                if (!GameView.paused) {

                                                    target.tint.prepareColor(target.track.rgb[0], target.track.rgb[1], target.track.rgb[2], 0, 1200);
                                                    target.tint.start();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }, startDelay + (bounceStep - 1) * 30 + 300 + 3000);
                    }

                } catch (IndexOutOfBoundsException e) {

                }
            }
        });
    }

    // builds new pieces for the free neighbour cells of the given tiles, skipping cells taken by either set or already added
    public ArrayList<Piece> findAdjacentTiles(ArrayList<Piece> indexes, ArrayList<Piece> previousTileSet, float[] alpha, boolean includeDestroyed) {

        ArrayList<Piece> targets = new ArrayList<Piece>();

        // Only tiles above row 12 spread further, or above row 14 when includeDestroyed is set.
        int limit = includeDestroyed ? 2 : 0;

        for (int i = 0; i < indexes.size(); i++) {

            if (indexes.get(i).row < limit + 12) {

                boolean up = true;
                boolean down = true;
                boolean left = true;
                boolean right = true;

                // A neighbour is skipped if the previous ring holds it, if the current set holds
                // it, or if it was already emitted from another tile in this call. Each cell is
                // therefore produced at most once per call.
                for (int j = 0; j < previousTileSet.size(); j++) {

                    if (previousTileSet.get(j).column == indexes.get(i).column && previousTileSet.get(j).row == indexes.get(i).row - 1) {
                        up = false;
                    }

                    if (previousTileSet.get(j).column == indexes.get(i).column && previousTileSet.get(j).row == indexes.get(i).row + 1) {
                        down = false;
                    }

                    if (previousTileSet.get(j).row == indexes.get(i).row && previousTileSet.get(j).column == Constants.boardGeometry.columnLeftOf(indexes.get(i).column)) {
                        left = false;
                    }

                    if (previousTileSet.get(j).row == indexes.get(i).row && previousTileSet.get(j).column == Constants.boardGeometry.columnRightOf(indexes.get(i).column)) {
                        right = false;
                    }
                }

                for (int j = 0; j < indexes.size(); j++) {

                    if (up && indexes.get(j).column == indexes.get(i).column && indexes.get(j).row == indexes.get(i).row - 1) {
                        up = false;
                    }

                    if (down && indexes.get(j).column == indexes.get(i).column && indexes.get(j).row == indexes.get(i).row + 1) {
                        down = false;
                    }

                    if (left && indexes.get(j).row == indexes.get(i).row && indexes.get(j).column == Constants.boardGeometry.columnLeftOf(indexes.get(i).column)) {
                        left = false;
                    }

                    if (right && indexes.get(j).row == indexes.get(i).row && indexes.get(j).column == Constants.boardGeometry.columnRightOf(indexes.get(i).column)) {
                        right = false;
                    }
                }

                for (int j = 0; j < targets.size(); j++) {

                    if (up && targets.get(j).column == indexes.get(i).column && targets.get(j).row == indexes.get(i).row - 1) {
                        up = false;
                    }

                    if (down && targets.get(j).column == indexes.get(i).column && targets.get(j).row == indexes.get(i).row + 1) {
                        down = false;
                    }

                    if (left && targets.get(j).row == indexes.get(i).row && targets.get(j).column == Constants.boardGeometry.columnLeftOf(indexes.get(i).column)) {
                        left = false;
                    }

                    if (right && targets.get(j).row == indexes.get(i).row && targets.get(j).column == Constants.boardGeometry.columnRightOf(indexes.get(i).column)) {
                        right = false;
                    }
                }

                // One colour array with alpha 0 is shared by all pieces created for this tile.
                // alpha needs at least 3 entries.
                float[] clear = new float[]{

                        alpha[0],
                        alpha[1],
                        alpha[2],
                        0

                };

                if (up) {

                    targets.add(new Piece(clear, indexes.get(i).column, indexes.get(i).row - 1, null, 0));
                }

                if (down) {

                    targets.add(new Piece(clear, indexes.get(i).column, indexes.get(i).row + 1, null, 0));
                }

                if (left) {

                    targets.add(new Piece(clear, Constants.boardGeometry.columnLeftOf(indexes.get(i).column), indexes.get(i).row, null, 0));
                }

                if (right) {

                    targets.add(new Piece(clear, Constants.boardGeometry.columnRightOf(indexes.get(i).column), indexes.get(i).row, null, 0));
                }
            }
        }

        return targets;
    }

    // bumps the title and flips the remaining-steps counter over to its new value
    public void animateCountdown() {

        // Taken now, so the value shown after the delay is the one at the time of the call.
        final int remaining = GameView.sound.totalSteps - GameView.sound.doneSteps;

        GameView.uiHandler.post(new Runnable() {

            @Override
            public void run() {

                Scene.titleSprite.pulseX.setFloatValues(1, 0.92f);
                Scene.titleSprite.pulseX.setDuration(600);
                Scene.titleSprite.pulseX.setStartDelay(0);
                Scene.titleSprite.pulseX.setInterpolator(new CycleInterpolator(2f));
                Scene.titleSprite.pulseX.start();

                Scene.titleSprite.pulseY.setFloatValues(1, 1.08f);
                Scene.titleSprite.pulseY.setDuration(600);
                Scene.titleSprite.pulseY.setStartDelay(0);
                Scene.titleSprite.pulseY.setInterpolator(new CycleInterpolator(2f));
                Scene.titleSprite.pulseY.start();
            }

        });

        // The label text must parse as an integer, otherwise a NumberFormatException is thrown. A
        // label already at 0 closes instead of flipping.
        if (Integer.valueOf(Scene.stepsValue.text) == 0) {

            animateClose();

        } else {

            Scene.stepsValue.halo.prepareColor(GameView.palette.highlight.color[0], GameView.palette.highlight.color[1], GameView.palette.highlight.color[2], 50, 150);
            // The flip always starts from 0 degrees, turning to -90 degrees so the label is
            // edge-on by the time the text changes.
            Scene.stepsValue.angle = 0;

            GameView.uiHandler.post(new Runnable() {

                @Override
                public void run() {

                    Scene.stepsValue.xAnimator.setFloatValues(Scene.stepsValue.scaleX, Scene.stepsValue.scaleX - 0.027f);
                    Scene.stepsValue.xAnimator.setDuration(200);
                    Scene.stepsValue.xAnimator.setStartDelay(0);
                    Scene.stepsValue.xAnimator.setInterpolator(new AccelerateInterpolator());

                    Scene.stepsValue.yAnimator.setFloatValues(Scene.stepsValue.scaleY, Scene.stepsValue.scaleY - 0.014f);
                    Scene.stepsValue.yAnimator.setDuration(200);
                    Scene.stepsValue.yAnimator.setStartDelay(0);
                    Scene.stepsValue.yAnimator.setInterpolator(new AccelerateInterpolator());

                    Scene.stepsValue.angleAnimator.setFloatValues(Scene.stepsValue.angle, Scene.stepsValue.angle - 90);
                    Scene.stepsValue.angleAnimator.setDuration(200);
                    Scene.stepsValue.angleAnimator.setStartDelay(0);
                    Scene.stepsValue.angleAnimator.setInterpolator(new AccelerateInterpolator());

                    Scene.stepsValue.xAnimator.start();
                    Scene.stepsValue.yAnimator.start();
                    Scene.stepsValue.angleAnimator.start();
                }
            });

            Scene.stepsValue.halo.start();
        }

        // 200 ms matches the first half of the flip, so the text is swapped while the label is
        // edge-on.
        GameView.engine.timer.schedule(new TimerTask() {

            public void run() {

                Scene.stepsValue.text = String.valueOf(remaining);

                if (remaining == 0) {

                    // Reaching 0 opens instead of finishing the flip.
                    animateOpen();

                } else {

                    GameView.uiHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Starts slightly stretched so the overshoot settles back on the
                            // target scale.
                            Scene.stepsValue.xAnimator.setFloatValues(Scene.stepsValue.scaleX + 0.011f, Scene.stepsValue.targetScaleX);
                            Scene.stepsValue.xAnimator.setDuration(400);
                            Scene.stepsValue.xAnimator.setStartDelay(0);
                            Scene.stepsValue.xAnimator.setInterpolator(new OvershootInterpolator(2));

                            Scene.stepsValue.yAnimator.setFloatValues(Scene.stepsValue.scaleY + 0.044f, Scene.stepsValue.targetScaleY);
                            Scene.stepsValue.yAnimator.setDuration(400);
                            Scene.stepsValue.yAnimator.setStartDelay(0);
                            Scene.stepsValue.yAnimator.setInterpolator(new OvershootInterpolator(2));

                            // The second half continues from -270 to -360, which completes the
                            // turn and shows the new face.
                            Scene.stepsValue.angle = -270;

                            Scene.stepsValue.angleAnimator.setFloatValues(Scene.stepsValue.angle, Scene.stepsValue.angle - 90);
                            Scene.stepsValue.angleAnimator.setDuration(400);
                            Scene.stepsValue.angleAnimator.setStartDelay(0);
                            Scene.stepsValue.angleAnimator.setInterpolator(new OvershootInterpolator(2));

                            Scene.stepsValue.xAnimator.start();
                            Scene.stepsValue.yAnimator.start();
                            Scene.stepsValue.angleAnimator.start();
                        }
                    });

                    Scene.stepsValue.halo.prepareColor(GameView.palette.intro.color[0], GameView.palette.intro.color[1], GameView.palette.intro.color[2], 0, 150);
                    Scene.stepsValue.halo.start();
                }
            }

        }, 200);
    }

}
