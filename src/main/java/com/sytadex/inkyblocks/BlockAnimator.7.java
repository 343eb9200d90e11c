package com.sytadex.inkyblocks;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.animation.Piece;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the three board animations (matched tiles, cascade, refill); each arms per-piece
 * animators on UiHandler and tintHandler and clears piece.animating through Game.Engine.timer once
 * every stage has had time to finish.
 */
public class BlockAnimator {
    public float lastX;
    public float lastY;
    public float baseX;
    public float baseY;

    public final float baseScale;
    public final float baseAlpha;
    public final float baseOffset;
    public final float arcRadius;

    public float currentScaleX;
    public float bounceScale;
    public float bPhase;
    public float fadeAmount;
    public float fadeB;

    public boolean active;

    public float alphaA;
    public float alpha2;
    public float activeCount;
    public float animX;
    public float animY;
    public float cleared;
    public float alphaLevel;
    public final float alpha;

    // Animate the tiles matched
    public void animateMatchedTiles(final ArrayList<Piece> pieces, int startDelay, int shiftDelay, final int shifts, float[] sampleTint) {
        final ArrayList<Piece> balls = new ArrayList<>();
        // Each pass h checks the matched pieces at their current column, then moves them one
        // column along, so shifts passes cover shifts successive columns per piece.
        for(int h = 0; h < shifts; h++) {
            for (int col = 0; col < pieces.size(); col++) {
                for (int i = 0; i < Game.Sound.groups.size(); i++) {
                    if (!Game.Sound.groups.get(i).allDestroyed) {
                        for (int j = 0; j < Game.Sound.groups.get(i).balls.size(); j++) {
                            // A ball takes part only if it is not removed and sits on the same
                            // column and row as a matched piece in this pass.
                            if (!Game.Sound.groups.get(i).balls.get(j).removed && Game.Sound.groups.get(i).balls.get(j).column == pieces.get(col).column && Game.Sound.groups.get(i).balls.get(j).row == pieces.get(col).row) {
                                Game.Sound.groups.get(i).balls.get(j).animating = true;
                                // remove() runs before checkFull() so the group sees this ball as
                                // gone when it checks itself.
                                Game.Sound.groups.get(i).balls.get(j).remove();
                                Game.Sound.groups.get(i).checkFull();

                                float[] tintValues = new float[3];

                                // The first four entries of pieces keep their own tint and only
                                // animate toward it; every other hit ball is grayed and re-tinted.
                                // pieces must hold at least four entries or this throws.
                                if (Game.Sound.groups.get(i).balls.get(j) != pieces.get(0) && Game.Sound.groups.get(i).balls.get(j) != pieces.get(1) && Game.Sound.groups.get(i).balls.get(j) != pieces.get(2) && Game.Sound.groups.get(i).balls.get(j) != pieces.get(3)) {
                                    // Move each channel from the tile's gray level by its distance to the sample channel
                                    for(int v = 0; v < tintValues.length; v++) {
                                        int direction;
                                        // The ball's gray level is the mean of its first three
                                        // channels; rgba[3] is left out as alpha.
                                        if((Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f > sampleTint[v]) {
                                            direction = -1;
                                        } else {
                                            direction = 1;
                                        }
                                        // Stepping from the gray level by the distance to the
                                        // sample in the sample's direction always lands on the
                                        // sample channel. With gray 0.6 and sample 0.2: 0.6 +
                                        // (-1)*0.4 = 0.2.
                                        tintValues[v] = (Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f + direction*Math.abs((Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f - sampleTint[v]);
                                    }

                                    float average = (Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f;
                                    // Only the color channels are flattened to gray; length-1
                                    // stops before the alpha entry.
                                    for (int c = 0; c < Game.Sound.groups.get(i).balls.get(j).tint.rgba.length-1; c++) {
                                        Game.Sound.groups.get(i).balls.get(j).tint.rgba[c] = average;
                                    }
                                    Game.Sound.groups.get(i).balls.get(j).colorLocked = false;
                                    // The delay uses h-1, so the first pass starts 25 ms before
                                    // startDelay. With startDelay 100: h=0 gives 75, h=2 gives
                                    // 125.
                                    Game.Sound.groups.get(i).balls.get(j).tint.animateColor(Game.Palette.baseColor[0], Game.Palette.baseColor[1], Game.Palette.baseColor[2], tintValues[0], tintValues[1], tintValues[2], startDelay + (h-1)*25, 400);
                                } else {
                                    Game.Sound.groups.get(i).balls.get(j).tint.animateTo(Game.Sound.groups.get(i).balls.get(j).tint.rgba[0], Game.Sound.groups.get(i).balls.get(j).tint.rgba[1], Game.Sound.groups.get(i).balls.get(j).tint.rgba[2], startDelay + (h-1)*25, 400);
                                }

                                final Piece piece = Game.Sound.groups.get(i).balls.get(j);
                                // h is copied into a final local so the posted Runnable can read
                                // the pass it belongs to.
                                final int v = h;

                                Game.UiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Running scale animators are cancelled before they are
                                        // reconfigured, so new values and delays never land on an
                                        // animation in flight.
                                        if(piece.scaleStartAnimator.isRunning()) {
                                            piece.scaleStartAnimator.cancel();
                                        }
                                        if(piece.scaleEndAnimator.isRunning()) {
                                            piece.scaleEndAnimator.cancel();
                                        }
                                        if(piece.shrinkAnimator.isRunning()) {
                                            piece.shrinkAnimator.cancel();
                                        }

                                        // These animators are only configured here; they are
                                        // started in the later loop so that every ball is set up
                                        // before any ball starts.
                                        piece.scaleStartAnimator.setFloatValues(piece.scaleStart, 1);
                                        piece.scaleStartAnimator.setDuration(500);
                                        piece.scaleStartAnimator.setStartDelay(startDelay + (v-1)*25);

                                        piece.scaleEndAnimator.setFloatValues(piece.scaleEnd, 1);
                                        piece.scaleEndAnimator.setDuration(500);
                                        piece.scaleEndAnimator.setStartDelay(startDelay + (v-1)*25);

                                        piece.shrinkAnimator.setFloatValues(piece.scaleOne, 1);
                                        piece.shrinkAnimator.setDuration(500);
                                        piece.shrinkAnimator.setStartDelay(startDelay + (v-1)*25);
                                    }
                                });

                                balls.add(Game.Sound.groups.get(i).balls.get(j));
                            }
                        }
                    }
                }

                // No shift after the last pass, so each piece ends on the column of its final
                // pass.
                if(h != shifts - 1) {
                    pieces.get(col).column = Constants.BoardGeometry.nextColumn(pieces.get(col).column);
                }
            }
        }

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread after startDelay, apart from the UI posts.
                pieces.get(0).track.animate(0, 2000, 15f);
            }
        }, startDelay);

        for (int i = 0; i < balls.size(); i++) {
            // The tint is reset only after all balls have been collected and configured.
            balls.get(i).tint.reset();
            // The fade begins after every pass and the scale-back; with shifts 3 and startDelay
            // 100: 90 + 100 + 300 + 700 = 1190 ms, lasting 200 ms.
            balls.get(i).tint.animateAlpha(0f, shifts*30 + startDelay + 300 + 700, 200);
            final Piece piece = balls.get(i);
            Game.UiHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();

                }
            });
        }

        for(int i = 0; i < balls.size(); i++) {
            final Piece piece = balls.get(i);
            Game.Engine.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    piece.animating = false;
                }
            }, shifts*30 + startDelay + 300 + 700 + 200);
        }
    }

    public Random random = new Random();

    // Animate cascading of tiles
    public void animateCascade(int startDelay, int shiftDelay) {
        int n = 0;
        final ArrayList<Piece> balls = new ArrayList<>();

        for (int i = 0; i < Game.Sound.groups.size(); i ++) {
            if(!Game.Sound.groups.get(i).allDestroyed) {
                for (int j = 0; j < Game.Sound.groups.get(i).balls.size(); j++) {
                    // nextInt(2) != 0 skips about half the eligible balls at random, so repeated
                    // calls pick different sets.
                    if(Game.Sound.groups.get(i).balls.get(j).removed || Game.Sound.groups.get(i).balls.get(j).row >= 12 || Game.Engine.random.nextInt(2) != 0) {
                        continue;
                    }

                    n++;
                    // v is the 1-based order of the chosen ball and sets its stagger: the third
                    // ball starts 300 ms after the first.
                    final int v = n;

                    Game.Sound.groups.get(i).balls.get(j).animating = true;
                    Game.Sound.groups.get(i).balls.get(j).remove();
                    Game.Sound.groups.get(i).checkFull();

                    float[] tintValues = new float[3];

                    for(int c = 0; c < tintValues.length; c++) {
                        int direction;
                        if((Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f > Game.Palette.cascadeTint.rgba[c]) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        tintValues[c] = (Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f + direction*Math.abs((Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f - Game.Palette.cascadeTint.rgba[c]);
                    }

                    float average = (Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f;
                    for (int c = 0; c < Game.Sound.groups.get(i).balls.get(j).tint.rgba.length-1; c++) {
                        Game.Sound.groups.get(i).balls.get(j).tint.rgba[c] = average;
                    }

                    Game.Sound.groups.get(i).balls.get(j).colorLocked = false;
                    Game.Sound.groups.get(i).balls.get(j).tint.animateColor(Game.Palette.baseColor[0], Game.Palette.baseColor[1], Game.Palette.baseColor[2], tintValues[0], tintValues[1], tintValues[2], startDelay + (v-1)*150, 400);

                    final Piece piece = Game.Sound.groups.get(i).balls.get(j);
                    Game.UiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if(piece.scaleStartAnimator.isRunning()) {
                                piece.scaleStartAnimator.cancel();
                            }
                            if(piece.scaleEndAnimator.isRunning()) {
                                piece.scaleEndAnimator.cancel();
                            }
                            if(piece.shrinkAnimator.isRunning()) {
                                piece.shrinkAnimator.cancel();
                            }

                            piece.scaleStartAnimator.setFloatValues(1, piece.scaleStart);
                            piece.scaleStartAnimator.setDuration(500);
                            piece.scaleStartAnimator.setStartDelay(startDelay + (v-1)*150);
                            // The grow runs 500 ms with overshoot; the arc pulse starts after that
                            // 500 ms so the two never overlap.
                            piece.scaleStartAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.scaleEndAnimator.setFloatValues(1, piece.scaleEnd);
                            piece.scaleEndAnimator.setDuration(500);
                            piece.scaleEndAnimator.setStartDelay(startDelay + (v-1)*150);
                            piece.scaleEndAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.shrinkAnimator.setFloatValues(1, piece.scaleOne);
                            piece.shrinkAnimator.setDuration(500);
                            piece.shrinkAnimator.setStartDelay(startDelay + (v-1)*150);
                            piece.shrinkAnimator.setInterpolator(new OvershootInterpolator(1.2f));


                            piece.startPulseAnimator.setFloatValues(piece.arcStart, Constants.BoardGeometry.arcTargets[1]);
                            piece.startPulseAnimator.setDuration(500);
                            piece.startPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*150);
                            piece.startPulseAnimator.setInterpolator(new AccelerateInterpolator());

                            piece.endPulseAnimator.setFloatValues(piece.arcEnd, Constants.BoardGeometry.arcTargets[2]);
                            piece.endPulseAnimator.setDuration(500);
                            piece.endPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*150);
                            piece.endPulseAnimator.setInterpolator(new AccelerateInterpolator());

                            // nextInt(1) always returns 0, so a sound plays for every chosen ball;
                            // nextInt(4) + 3 picks one of soundIds[3] to soundIds[6].
                            if(Game.Engine.random.nextInt(1) == 0) {
                                int sound = Game.Engine.random.nextInt(4) + 3;
                                MainActivity.playSound(MainActivity.soundIds[sound], startDelay + 500 + (v-1)*150, 0.6f, 0.6f);
                            }

                        }
                    });

                    Game.tintHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The fade starts from the current alpha, 300 ms after the pulse
                            // begins, and runs 200 ms.
                            piece.tint.alphaAnimator.setFloatValues(piece.tint.rgba[3], 0);
                            piece.tint.alphaAnimator.setDuration(200);
                            piece.tint.alphaAnimator.setStartDelay(startDelay + 500 + (v-1)*150 + 300);

                        }
                    });

                    Game.Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            piece.animating = false;
                        }
                    }, startDelay + 500 + (v-1)*150 + 300 + 200);

                    balls.add(Game.Sound.groups.get(i).balls.get(j));
                }
            }
        }

        for (int i = 0; i < balls.size(); i++) {
            balls.get(i).tint.reset();
            final Piece piece = balls.get(i);
            Game.UiHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();

                    piece.startPulseAnimator.start();
                    piece.endPulseAnimator.start();

                }
            });


            Game.tintHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.tint.alphaAnimator.start();

                }
            });
        }

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // notify() needs the monitor held; the synchronized block provides it and the
                // catch only logs if it does not.
                synchronized(Game.cascadeLock) {
                    try {
                        Game.cascadeLock.notify();
                    } catch (IllegalMonitorStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, startDelay + 500 + 200 + 300 + n*150);
    }

    public boolean ready;

    // Animate the regeneration of tiles
    public void animateRefill(int startDelay, int shiftDelay) {
        // Game.Sound.groups must not be empty or this index is -1 and throws.
        Game.Sound.groups.get(Game.Sound.groups.size()-1).animateDim();
        Game.Sound.refilling = true;

        int n = 0;
        final ArrayList<Piece> balls = new ArrayList<>();

        for (int i = 0; i < Game.Sound.groups.size(); i ++) {
            if (!Game.Sound.groups.get(i).allDestroyed) {
                for (int j = 0; j < Game.Sound.groups.get(i).balls.size(); j++) {
                    // Unlike the cascade there is no random skip, so every eligible ball is
                    // refilled.
                    if(Game.Sound.groups.get(i).balls.get(j).removed || Game.Sound.groups.get(i).balls.get(j).row >= 12) {
                        continue;
                    }

                    n++;
                    final int v = n;

                    Game.Sound.groups.get(i).balls.get(j).animating = true;
                    Game.Sound.groups.get(i).balls.get(j).remove();
                    Game.Sound.groups.get(i).checkFull();

                    float[] tintValues = new float[3];

                    for(int c = 0; c < tintValues.length; c++) {
                        int direction;
                        if((Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f > Game.Palette.refillTint.rgba[c]) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        tintValues[c] = (Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f + direction*Math.abs((Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f - Game.Palette.refillTint.rgba[c]);
                    }

                    float average = (Game.Sound.groups.get(i).balls.get(j).tint.rgba[0] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[1] + Game.Sound.groups.get(i).balls.get(j).tint.rgba[2])/3f;
                    for (int c = 0; c < Game.Sound.groups.get(i).balls.get(j).tint.rgba.length-1; c++) {
                        Game.Sound.groups.get(i).balls.get(j).tint.rgba[c] = average;
                    }

                    Game.Sound.groups.get(i).balls.get(j).colorLocked = false;
                    Game.Sound.groups.get(i).balls.get(j).tint.animateColor(Game.Palette.baseColor[0], Game.Palette.baseColor[1], Game.Palette.baseColor[2], tintValues[0], tintValues[1], tintValues[2], startDelay + (v-1)*15, 400);

                    final Piece piece = Game.Sound.groups.get(i).balls.get(j);
                    Game.UiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if(piece.scaleStartAnimator.isRunning()) {
                                piece.scaleStartAnimator.cancel();
                            }
                            if(piece.scaleEndAnimator.isRunning()) {
                                piece.scaleEndAnimator.cancel();
                            }
                            if(piece.shrinkAnimator.isRunning()) {
                                piece.shrinkAnimator.cancel();
                            }

                            piece.scaleStartAnimator.setFloatValues(1, piece.scaleStart);
                            piece.scaleStartAnimator.setDuration(500);
                            piece.scaleStartAnimator.setStartDelay(startDelay + (v-1)*15);
                            piece.scaleStartAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.scaleEndAnimator.setFloatValues(1, piece.scaleEnd);
                            piece.scaleEndAnimator.setDuration(500);
                            piece.scaleEndAnimator.setStartDelay(startDelay + (v-1)*15);
                            piece.scaleEndAnimator.setInterpolator(new OvershootInterpolator(1.2f));

                            piece.shrinkAnimator.setFloatValues(1, piece.scaleOne);
                            piece.shrinkAnimator.setDuration(500);
                            piece.shrinkAnimator.setStartDelay(startDelay + (v-1)*15);
                            piece.shrinkAnimator.setInterpolator(new OvershootInterpolator(1.2f));


                            piece.startPulseAnimator.setFloatValues(piece.arcStart, Constants.BoardGeometry.arcTargets[1]);
                            piece.startPulseAnimator.setDuration(500);
                            piece.startPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*15);
                            piece.startPulseAnimator.setInterpolator(new AccelerateInterpolator());

                            piece.endPulseAnimator.setFloatValues(piece.arcEnd, Constants.BoardGeometry.arcTargets[2]);
                            piece.endPulseAnimator.setDuration(500);
                            piece.endPulseAnimator.setStartDelay(startDelay + 500 + (v-1)*15);
                            piece.endPulseAnimator.setInterpolator(new AccelerateInterpolator());

                        }
                    });

                    Game.tintHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            piece.tint.alphaAnimator.setFloatValues(piece.tint.rgba[3], 0);
                            piece.tint.alphaAnimator.setDuration(200);
                            piece.tint.alphaAnimator.setStartDelay(startDelay + 500 + (v-1)*15 + 300);

                        }
                    });

                    Game.Engine.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            piece.animating = false;
                        }
                    }, startDelay + 500 + (v-1)*15 + 300 + 200);

                    balls.add(Game.Sound.groups.get(i).balls.get(j));
                }
            }
        }

        for (int i = 0; i < balls.size(); i++) {
            balls.get(i).tint.reset();

            final Piece piece = balls.get(i);
            Game.UiHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.scaleStartAnimator.start();
                    piece.scaleEndAnimator.start();
                    piece.shrinkAnimator.start();

                    piece.startPulseAnimator.start();
                    piece.endPulseAnimator.start();

                }
            });


            Game.tintHandler.post(new Runnable() {
                @Override
                public void run() {

                    piece.tint.alphaAnimator.start();

                }
            });
        }

        MainActivity.playSound(MainActivity.soundIds[56], 0, 0.8f, 0.8f);

        Game.Engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized(Game.refillLock) {
                    try {
                        Game.refillLock.notify();
                    } catch (IllegalMonitorStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, startDelay + 500 + 200 + 300 + n * 15);

        Game.scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                // A scroll already in progress is left alone instead of restarted, so overlapping
                // refills do not jump the scroll position.
                if(!scrollAnimator.isRunning()) {
                    // Scrolls 17 units down from activeCount over 5450 ms.
                    scrollAnimator.setFloatValues(activeCount, activeCount - 17f);
                    scrollAnimator.setDuration(5450);
                    scrollAnimator.setInterpolator(scrollInterpolator);
                    scrollAnimator.start();
                }
            }
        });

        for(int i = 0; i < GameRenderer.effects.size(); i ++) {
            GameRenderer.effects.get(i).trigger();
        }


        Game.rotationHandler.post(new Runnable() {
            @Override
            public void run() {

                // The spin is cancelled and restarted from the current angle, so a second refill
                // continues smoothly instead of snapping.
                if(Game.rotationAnimator.isRunning()) {
                    Game.rotationAnimator.cancel();
                }

                // Two full turns backward (720 degrees) from the current rotation over 4000 ms.
                Game.rotationAnimator.setFloatValues((float) GameRenderer.rotation, (float) (GameRenderer.rotation - 720.0));
                Game.rotationAnimator.setDuration(4000);
                Game.rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                Game.rotationAnimator.start();

            }
        });

    }

    public DecelerateInterpolator scrollInterpolator;

    public ValueAnimator fadeAnimator, scrollAnimator;

    public Timer timer = new Timer();
    public Timer delayTimer = new Timer();

    public ValueAnimator mainAnimator;
    public ValueAnimator bottomTileAnimator;
    public ValueAnimator boardAnimator;
    public ValueAnimator secondFadeAnimator;

}
