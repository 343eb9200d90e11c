/*
 * Models one cell of a multi-cell group on a ring-shaped board. It keeps the cell's grid position,
 * stages and commits moves against Game.board.grid, and draws itself with OpenGL ES 2.0, either as
 * an annular sector or as a flat square laid out on a grid relative to its group. Float fields
 * such as arcStart, arcEnd, the angle pairs and the fill factors describe the shape.
 * ValueAnimators created once per piece write those fields and raise needsRedraw; buildArc,
 * buildInnerArc or buildOutlines turn the fields into vertex data, which draw, drawBody and
 * drawHighlight hand to GL. A move runs in order: step calls on every piece stage a pending cell
 * and set group.moved at the first blocked one, then commitMove on each piece applies or rolls
 * back. Three end callbacks count down Game.board.runningAnimations and wake a thread waiting on a
 * Game lock when the count reaches zero.
 */
package com.sytadex.inkyblocks.animation;

import static com.sytadex.inkyblocks.Constants.BoardGeometry;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.sytadex.inkyblocks.ColorHolder;
import com.sytadex.inkyblocks.Game;
import com.sytadex.inkyblocks.GameBoard;
import com.sytadex.inkyblocks.GameRenderer;
import com.sytadex.inkyblocks.MainActivity;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Extends BaseSprite, whose enabled flag is passed to every GameRenderer colour call here. The
 * fields below fall into three sets: grid state read by the move methods, shape parameters read by
 * the build methods, and animators that write those shape parameters.
 */
public class Piece extends BaseSprite {
    /**
     * Compared with group.anchor.partNumber in updateNeighbors to decide which stop flag this
     * piece can raise. The second constructor fills it from PieceSpec.groupId.
     */
    public int partNumber;
    /**
     * Set by remove(). updateNeighbors reads it on the anchor and counts removed pieces of the
     * group, so a removed piece still takes part in those checks for as long as it stays in
     * group.balls.
     */
    public boolean removed;
    /**
     * Shared by all pieces of one group. Its moved flag makes every later step call do nothing,
     * and canMoveTo treats any cell held by the same group as free.
     */
    public BallGroup group;

    /**
     * Colour used by drawHighlight only. animateMove and animateSlide copy the palette base colour
     * into the first three channels, and colorAlphaAnimator drives the fourth, which starts at
     * 0.0.
     */
    public float[] color = new float[]{0.95F, 0.94F, 0.93F, 0.0F};

    /**
     * Grid cell indices. The step methods keep column within 0 to 47 by wrapping, and the
     * constructors clamp row so it is never below 0.
     */
    public int column;
    public int row;
    /**
     * Unlike column, step never wraps. Each step call moves it by one, so after crossing column 47
     * forward it keeps counting 48, 49 and so on. buildOutlines uses differences of step to place
     * cells side by side.
     */
    public int step;
    /**
     * Net number of wraps. It rises by one each time stepForward wraps 47 to 0 and falls by one
     * each time stepBackward wraps 0 to 47. resetAngles adds turns full circles, so angles keep
     * growing instead of jumping back.
     */
    public int turns;
    /**
     * One flag per axis lets a column step and a row step be staged in the same move. Later step
     * calls start from the staged value rather than the committed one.
     */
    private boolean hasPendingColumn;
    private boolean hasPendingRow;
    private int pendingColumn;
    private int pendingRow;
    // step and turns as the last committed move left them; a blocked move goes back to them.
    private int committedStep, committedTurns;
    public int pendingRestores;
    public int spareB;
    /**
     * The row this piece had when its group's resolve() started; step() compares it with row to
     * tell whether the piece fell.
     */
    public int resolveStartRow;

    /**
     * Inner and outer radius of the sector, in board units. resetAngles sets them to radii[row]
     * and radii[row + 1], and six different animators write each of them.
     */
    public float arcStart;
    public float arcEnd;
    /**
     * Added to both radii in every arc build method, so it shifts the whole shape toward or away
     * from the centre. settleOffset eases it back to 0.
     */
    public float radialOffset;
    /**
     * Added in radians to every vertex angle, which turns the shape about BoardGeometry.centerX
     * and centerY. settleRotation eases it back to 0.
     */
    public float rotation;
    /**
     * Radial fill factors at the two angular ends of the body. buildArc interpolates from
     * scaleStart to scaleEnd along the arc and moves both edges in by (1 - factor) / 2 of the ring
     * thickness.
     */
    public float scaleStart;
    public float scaleEnd;
    /**
     * Angular fill factor for buildArc, written by shrinkAnimator. A value of 1 covers the full
     * angle span; smaller values shrink the span about its middle.
     */
    public float scaleOne;
    /**
     * fadeOne and fadeTwo play the role of scaleStart and scaleEnd for the highlight shape built
     * by buildInnerArc.
     */
    public float fadeOne;
    public float fadeTwo;
    /**
     * Angle bounds of the highlight shape in buildInnerArc: widthStart to widthEnd for the inner
     * edge, widthOne to widthTwo for the outer edge. They stay 0 until animateMove or animateSlide
     * animates them.
     */
    public float widthStart;
    public float widthEnd;
    public float widthOne;
    public float widthTwo;
    /**
     * Angular fill factor for buildInnerArc. The constructors set it to restScale and the move
     * effects set it to 1; no animator writes it.
     */
    public float shrink;

    /**
     * Set each time buildOutlines runs. They hold the cell's offset from its group's first piece,
     * in board units.
     */
    public float offsetX;
    public float offsetY;

    /**
     * Angle bounds in radians of the body in buildArc: fromX to fromY along the inner edge, toX to
     * toY along the outer edge. resetAngles gives both pairs the column's edges.
     */
    public float fromX;
    public float fromY;
    public float toX;
    public float toY;

    public boolean highlighted;
    // Flags and a counter the engine's tile effects keep on each cell.
    public boolean pinned, colorLocked, chained, idle, glowing;
    public int chainLength;
    public boolean flipped;
    /**
     * Applied in draw, through applyColorAlpha, only while useAlpha is true. alphaAnimator writes
     * it without setting needsRedraw.
     */
    public float alpha = 1.0F;
    public boolean useAlpha;

    /**
     * Always even, so the build loops run segments / 2 + 1 times and emit exactly segments + 2
     * vertices. That is the size each buffer is allocated for and the count every glDrawArrays
     * call uses.
     */
    public int segments;

    /**
     * Bytes between vertices: two floats of four bytes each, matching the tightly packed x, y
     * pairs the build methods write.
     */
    private final int vertexStride = 8;

    /**
     * Each buffer holds segments + 2 two-float vertices. vertexBuffer holds the body, either arc
     * or flat square; outlineBuffer holds the enlarged square from buildOutlines; highlightBuffer
     * holds the shape from buildInnerArc.
     */
    public FloatBuffer vertexBuffer;
    public FloatBuffer outlineBuffer;
    public FloatBuffer highlightBuffer;

    /**
     * Raised by every shape animator update and by resetAngles. Nothing in this class reads or
     * clears it.
     */
    public boolean needsRedraw;

    /**
     * Raised by playEffects, animateMove and animateSlide. Only the timers scheduled in
     * playEffects and animateMove lower it.
     */
    public boolean animating;

    public static int spawnCount = 0;

    /**
     * Each animator is created once in initAnimators with only an update listener and an
     * interpolator; callers set values, duration and delay before each start. Six animators write
     * arcStart and six write arcEnd. While two that share a field run at once, whichever updates
     * last in a frame decides the value.
     */
    public ValueAnimator arcStartAnimator;
    public ValueAnimator arcEndAnimator;
    public ValueAnimator scaleStartAnimator;
    public ValueAnimator scaleEndAnimator;
    public ValueAnimator fadeOneAnimator;
    public ValueAnimator fadeTwoAnimator;
    public ValueAnimator widthOneAnimator;
    public ValueAnimator widthTwoAnimator;

    /**
     * Writes arcEnd, not a field of its own, using a linear interpolator.
     */
    public ValueAnimator linearEndAnimator;

    /**
     * Writes scaleOne, the body's angular fill, not the shrink field.
     */
    public ValueAnimator shrinkAnimator;

    public ValueAnimator widthStartAnimator;
    public ValueAnimator widthEndAnimator;

    public ValueAnimator toXAnimator;
    public ValueAnimator toYAnimator;
    public ValueAnimator fromXAnimator;
    public ValueAnimator fromYAnimator;

    public ValueAnimator bounceEndAnimator;
    public ValueAnimator bounceStartAnimator;

    public ValueAnimator overshootEndAnimator;
    public ValueAnimator overshootStartAnimator;

    public ValueAnimator decelEndAnimator;
    public ValueAnimator decelStartAnimator;

    /**
     * Colour state for the body. draw blends tint.rgba toward tint.target by tint.mix, and the
     * effect methods animate mix and tint's own alpha.
     */
    public ColorHolder tint;
    /**
     * Writes color[3] only and does not set needsRedraw. drawHighlight reads color directly each
     * time it runs.
     */
    public ValueAnimator colorAlphaAnimator;

    /**
     * Writes arcStart. Its end callback is one of the three that count down
     * Game.board.runningAnimations.
     */
    public ValueAnimator fallStartAnimator;

    public ValueAnimator startPulseAnimator;
    public ValueAnimator endPulseAnimator;
    public ValueAnimator alphaAnimator;

    public ValueAnimator radialOffsetAnimator;
    public ValueAnimator rotationAnimator;

    /**
     * Ease radialOffset and rotation back to 0. They are started only through settleOffset and
     * settleRotation.
     */
    public ValueAnimator radialOffsetResetAnimator;
    public ValueAnimator rotationResetAnimator;

    /**
     * Shared by every piece. The four body angle animators use decelerateSoft, and the move
     * effects set it again before each start.
     */
    public static DecelerateInterpolator decelerateSoft = new DecelerateInterpolator(2f);
    public static DecelerateInterpolator decelerateSharp = new DecelerateInterpolator(5f);

    /**
     * Builds a piece at a given cell. segments must be set before allocateBuffers because it sizes
     * the buffers. resetAngles needs column and row in range because it reads radii[row + 1] and
     * angles[column + 1].
     */
    public Piece(float[] color, int column, int row, BallGroup group, int partNumber) {
        super();

        // tint.target receives the palette's array itself, not a copy, so any later change to that
        // array changes the colour this piece blends toward.
        tint = new ColorHolder(color);
        tint.target = Game.palette.baseColor.rgba;

        // Tinting is switched off for pieces created while boomActive or laserActive is set.
        if (Game.board.boomActive || Game.board.laserActive) enabled = false;

        this.column = column;
        this.row = row;
        // A negative row becomes 0; for example -2 becomes 0. This keeps radii[row] in resetAngles
        // from being read below index zero.
        if (row < 0) this.row = 0;

        // committedStep starts at column, so a blocked first move rolls step back to the starting
        // column. turns and committedTurns start at their default of 0.
        step = committedStep = column;
        this.group = group;
        this.partNumber = partNumber;

        scaleStart = BoardGeometry.restScale;
        scaleEnd = BoardGeometry.restScale;
        scaleOne = BoardGeometry.restScale;
        fadeOne = BoardGeometry.restScale;
        fadeTwo = BoardGeometry.restScale;
        shrink = BoardGeometry.restScale;

        // The cast truncates before doubling, which makes segments always even. For example, a
        // product of 7.6 becomes 7 and then 14, giving 16 vertices per shape.
        segments = (int) (BoardGeometry.sweep * 180f / 48f);
        segments *= 2;

        // Buffers first, then the cell's radii and angles, then the animators. The draw and build
        // methods rely on all three having run.
        allocateBuffers();
        resetAngles();
        initAnimators();
    }

    /**
     * Builds a piece from a saved PieceSpec. It also restores removed and takes partNumber from
     * groupId; otherwise it does the same work as the first constructor, and turns starts at 0
     * here too.
     */
    public Piece(float[] color, BallGroup group, PieceSpec pieceSpec) {
        super();

        tint = new ColorHolder(color);
        tint.target = Game.palette.baseColor.rgba;

        if (Game.board.boomActive || Game.board.laserActive) enabled = false;

        column = pieceSpec.column;
        row = pieceSpec.row;
        if (row < 0) row = 0;

        step = committedStep = column;
        this.group = group;
        partNumber = pieceSpec.groupId;
        removed = pieceSpec.removed;

        scaleStart = BoardGeometry.restScale;
        scaleEnd = BoardGeometry.restScale;
        scaleOne = BoardGeometry.restScale;
        fadeOne = BoardGeometry.restScale;
        fadeTwo = BoardGeometry.restScale;
        shrink = BoardGeometry.restScale;

        segments = (int) (BoardGeometry.sweep * 180f / 48f);
        segments *= 2;

        allocateBuffers();
        resetAngles();
        initAnimators();
    }

    /**
     * Wires every animator to the single field it writes and gives it a default interpolator.
     * Values, durations and delays are left for the effect methods to set just before each start,
     * and several of those methods also replace the interpolator.
     */
    private void initAnimators() {
        arcEndAnimator = new ValueAnimator();
        arcEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a boxed Float because the values are supplied with
                // setFloatValues; the cast unboxes it.
                arcEnd = (float) arcEndAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        arcEndAnimator.setEvaluator(new FloatEvaluator());
        arcEndAnimator.setInterpolator(new DecelerateInterpolator(2f));

        arcStartAnimator = new ValueAnimator();
        arcStartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        arcStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (float) arcStartAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        arcStartAnimator.setEvaluator(new FloatEvaluator());
        arcStartAnimator.setInterpolator(new DecelerateInterpolator(2f));

        scaleStartAnimator = new ValueAnimator();
        scaleStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleStart = (float) scaleStartAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        scaleStartAnimator.setEvaluator(new FloatEvaluator());
        scaleStartAnimator.setInterpolator(new DecelerateInterpolator(2f));

        scaleEndAnimator = new ValueAnimator();
        scaleEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleEnd = (float) scaleEndAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        scaleEndAnimator.setEvaluator(new FloatEvaluator());
        scaleEndAnimator.setInterpolator(new DecelerateInterpolator(2f));

        shrinkAnimator = new ValueAnimator();
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleOne = (float) shrinkAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        shrinkAnimator.setEvaluator(new FloatEvaluator());
        shrinkAnimator.setInterpolator(new DecelerateInterpolator(2f));

        toXAnimator = new ValueAnimator();
        toXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toX = (float) toXAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        toXAnimator.setEvaluator(new FloatEvaluator());
        toXAnimator.setInterpolator(decelerateSoft);

        toYAnimator = new ValueAnimator();
        toYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toY = (float) toYAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        toYAnimator.setEvaluator(new FloatEvaluator());
        toYAnimator.setInterpolator(decelerateSoft);

        fromXAnimator = new ValueAnimator();
        fromXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fromX = (float) fromXAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        fromXAnimator.setEvaluator(new FloatEvaluator());
        fromXAnimator.setInterpolator(decelerateSoft);

        fromYAnimator = new ValueAnimator();
        fromYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fromY = (float) fromYAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        fromYAnimator.setEvaluator(new FloatEvaluator());
        fromYAnimator.setInterpolator(decelerateSoft);

        fadeOneAnimator = new ValueAnimator();
        fadeOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeOne = (float) fadeOneAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        fadeOneAnimator.setEvaluator(new FloatEvaluator());
        fadeOneAnimator.setInterpolator(new DecelerateInterpolator(2f));

        fadeTwoAnimator = new ValueAnimator();
        fadeTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeTwo = (float) fadeTwoAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        fadeTwoAnimator.setEvaluator(new FloatEvaluator());
        fadeTwoAnimator.setInterpolator(new DecelerateInterpolator(2f));

        widthOneAnimator = new ValueAnimator();
        widthOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                widthOne = (float) widthOneAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        widthOneAnimator.setEvaluator(new FloatEvaluator());
        widthOneAnimator.setInterpolator(new DecelerateInterpolator(2f));

        widthTwoAnimator = new ValueAnimator();
        widthTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                widthTwo = (float) widthTwoAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        widthTwoAnimator.setEvaluator(new FloatEvaluator());
        widthTwoAnimator.setInterpolator(new DecelerateInterpolator(2f));

        widthStartAnimator = new ValueAnimator();
        widthStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                widthStart = (float) widthStartAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        widthStartAnimator.setEvaluator(new FloatEvaluator());
        widthStartAnimator.setInterpolator(new DecelerateInterpolator(2f));

        widthEndAnimator = new ValueAnimator();
        widthEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                widthEnd = (float) widthEndAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        widthEndAnimator.setEvaluator(new FloatEvaluator());
        widthEndAnimator.setInterpolator(new DecelerateInterpolator(2f));

        linearEndAnimator = new ValueAnimator();
        linearEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcEnd = (float) linearEndAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        linearEndAnimator.setEvaluator(new FloatEvaluator());
        linearEndAnimator.setInterpolator(new LinearInterpolator());

        fallStartAnimator = new ValueAnimator();
        fallStartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The shared animation count is decremented. The thread waiting on animLock for the
                // strike is let go only when the last of these animations ends. A cancelled
                // animation still fires onAnimationEnd, so it counts too.
                Game.board.runningAnimations--;
                if (Game.board.runningAnimations == 0) {
                    // notify wakes one thread waiting on animLock. dropStrikePending is cleared
                    // while the lock is held, so a waiter that checks the flag after waking sees
                    // false. With three pieces falling and runningAnimations at 3, the ends take
                    // it to 2, then 1, then 0, and only the last one notifies.
                    synchronized (Game.animLock) {
                        group.dropStrikePending = false;
                        Game.animLock.notify();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }


        });
        fallStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (float) fallStartAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        fallStartAnimator.setEvaluator(new FloatEvaluator());
        fallStartAnimator.setInterpolator(new DecelerateInterpolator(1f));

        bounceEndAnimator = new ValueAnimator();
        bounceEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcEnd = (float) bounceEndAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        bounceEndAnimator.setEvaluator(new FloatEvaluator());
        bounceEndAnimator.setInterpolator(new BounceInterpolator());

        bounceStartAnimator = new ValueAnimator();
        bounceStartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same countdown as the fall animator, but it wakes the thread waiting on
                // dropLock.
                Game.board.runningAnimations--;
                if (Game.board.runningAnimations == 0) {
                    synchronized (Game.dropLock) {
                        Game.dropLock.notify();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }


        });
        bounceStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (float) bounceStartAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        bounceStartAnimator.setEvaluator(new FloatEvaluator());
        bounceStartAnimator.setInterpolator(new BounceInterpolator());

        overshootEndAnimator = new ValueAnimator();
        overshootEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcEnd = (float) overshootEndAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        overshootEndAnimator.setEvaluator(new FloatEvaluator());
        overshootEndAnimator.setInterpolator(new OvershootInterpolator(1f));

        overshootStartAnimator = new ValueAnimator();
        overshootStartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A third copy of the countdown, which wakes a waiter on overshootLock. Unlike the
                // fall variant, it clears no group flag.
                Game.board.runningAnimations--;
                if (Game.board.runningAnimations == 0) {
                    synchronized (Game.overshootLock) {
                        Game.overshootLock.notify();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }


        });
        overshootStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (float) overshootStartAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        overshootStartAnimator.setEvaluator(new FloatEvaluator());
        overshootStartAnimator.setInterpolator(new OvershootInterpolator(1f));

        decelEndAnimator = new ValueAnimator();
        decelEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcEnd = (float) decelEndAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        decelEndAnimator.setEvaluator(new FloatEvaluator());
        decelEndAnimator.setInterpolator(new DecelerateInterpolator(1f));

        decelStartAnimator = new ValueAnimator();
        decelStartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }


        });
        decelStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (float) decelStartAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        decelStartAnimator.setEvaluator(new FloatEvaluator());
        decelStartAnimator.setInterpolator(new DecelerateInterpolator(1f));

        startPulseAnimator = new ValueAnimator();
        startPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (float) startPulseAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        startPulseAnimator.setEvaluator(new FloatEvaluator());
        startPulseAnimator.setInterpolator(new DecelerateInterpolator());

        endPulseAnimator = new ValueAnimator();
        endPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcEnd = (float) endPulseAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        endPulseAnimator.setEvaluator(new FloatEvaluator());
        endPulseAnimator.setInterpolator(new DecelerateInterpolator());

        colorAlphaAnimator = new ValueAnimator();
        colorAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                color[3] = (float) colorAlphaAnimator.getAnimatedValue();
            }
        });
        colorAlphaAnimator.setEvaluator(new FloatEvaluator());
        colorAlphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));


        radialOffsetAnimator = new ValueAnimator();
        radialOffsetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stops a reset that is still easing radialOffset back to 0, so only this animator
                // writes the field while it runs.
                if (radialOffsetResetAnimator.isRunning()) radialOffsetResetAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling this animator also reaches onAnimationEnd, so a stopped offset still
                // eases back to 0. settleOffset posts its work, so it runs after this callback has
                // returned.
                settleOffset();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        radialOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radialOffset = (float) radialOffsetAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        radialOffsetAnimator.setEvaluator(new FloatEvaluator());
        radialOffsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        rotationAnimator = new ValueAnimator();
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Same hand-over as for the radial offset: a reset in progress is stopped, and the
                // end callback, also reached on cancel, eases rotation back to 0.
                if (rotationResetAnimator.isRunning()) rotationResetAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settleRotation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) rotationAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        rotationAnimator.setEvaluator(new FloatEvaluator());
        rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        radialOffsetResetAnimator = new ValueAnimator();
        radialOffsetResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radialOffset = (float) radialOffsetResetAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        radialOffsetResetAnimator.setEvaluator(new FloatEvaluator());
        radialOffsetResetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        rotationResetAnimator = new ValueAnimator();
        rotationResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) rotationResetAnimator.getAnimatedValue();
                needsRedraw = true;
            }
        });
        rotationResetAnimator.setEvaluator(new FloatEvaluator());
        rotationResetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        alphaAnimator = new ValueAnimator();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (float) alphaAnimator.getAnimatedValue();
            }
        });
        alphaAnimator.setEvaluator(new FloatEvaluator());
        alphaAnimator.setInterpolator(new DecelerateInterpolator(1f));
    }

    /**
     * Draws with whatever program, attribute location and MVP uniform GameRenderer already holds,
     * since, unlike drawBody, it sets none of them. The caller has to bind the program and enable
     * vertexAttrib first.
     */
    @Override
    public void draw(float[] mvpMatrix) {
        if (!GameRenderer.paused && !GameRenderer.loading) {
            // The outline is drawn only for an active group, and first, so the body covers all of
            // it except the 2% rim.
            if (group.fresh) {
                GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, outlineBuffer);
                // The outline is filled with the palette base colour, not the piece colour.
                GameRenderer.applyColor(Game.palette.baseColor.rgba, enabled);

                // Draw the outline behind the piece
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, segments + 2);

            }

            // Rows past visibleRows + 11 skip the body draw. buildArc stops rebuilding at the same
            // limit.
            if (row <= GameRenderer.visibleRows + 11) {

                GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

                float[] applyRgba;
                // Moves each colour channel a fraction mix of the way toward tint.target. The sign
                // points toward the target, so the result is rgba + (target - rgba) × mix. For
                // rgba 0.8, target 0.2 and mix 0.25, the sign is -1 and the channel becomes 0.8 -
                // 0.6 × 0.25 = 0.65. Alpha is taken unchanged from rgba.
                if (tint.mix != 0f) {
                    applyRgba = new float[4];
                    for (int i = 0; i < 3; i++) {
                        float diffSign = (tint.rgba[i] > tint.target[i]) ? -1f : 1f;
                        applyRgba[i] = tint.rgba[i] + (diffSign * Math.abs(tint.rgba[i] - tint.target[i]) * tint.mix);
                    }
                    applyRgba[3] = tint.rgba[3];
                } else {
                    // When mix is exactly 0, the tint array itself is passed, with no per-frame
                    // allocation.
                    applyRgba = tint.rgba;
                }

                // useAlpha selects applyColorAlpha, which also receives the animated alpha.
                if (useAlpha) GameRenderer.applyColorAlpha(applyRgba, enabled, alpha);
                else GameRenderer.applyColor(applyRgba, enabled);

                // Draw the piece itself
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, segments + 2);
            }

        }
    }

    /**
     * A self-contained body draw. It binds the program, looks up the attribute and uniform
     * locations, loads the MVP matrix, and disables the attribute array when done. It ignores
     * group.fresh, the row limit and useAlpha, and it writes the looked-up locations into
     * GameRenderer's shared fields, which a later draw() call then uses.
     */
    public void drawBody(float[] mvpMatrix) {
        if (!GameRenderer.paused && !GameRenderer.loading) {
            GLES20.glUseProgram(GameRenderer.program);
            GameRenderer.vertexAttrib = GLES20.glGetAttribLocation(GameRenderer.program, "vPosition");
            GLES20.glEnableVertexAttribArray(GameRenderer.vertexAttrib);
            GameRenderer.colorUniform = GLES20.glGetUniformLocation(GameRenderer.program, "vColor");
            GameRenderer.mvpUniform = GLES20.glGetUniformLocation(GameRenderer.program, "uMVPMatrix");

            GameRenderer.checkGlError("glGetUniformLocation");
            GLES20.glUniformMatrix4fv(GameRenderer.mvpUniform, 1, false, mvpMatrix, 0);
            GameRenderer.checkGlError("glUniformMatrix4fv");

            GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

            float[] applyRgba;
            // Same blend toward tint.target as in draw.
            if (tint.mix != 0f) {
                applyRgba = new float[4];
                for (int i = 0; i < 3; i++) {
                    float diffSign = (tint.rgba[i] > tint.target[i]) ? -1f : 1f;
                    applyRgba[i] = tint.rgba[i] + (diffSign * Math.abs(tint.rgba[i] - tint.target[i]) * tint.mix);
                }
                applyRgba[3] = tint.rgba[3];
            } else {
                applyRgba = tint.rgba;
            }
            GameRenderer.applyColor(applyRgba, enabled);

            // Draw the piece itself
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, segments + 2);

            GLES20.glDisableVertexAttribArray(GameRenderer.vertexAttrib);

        }
    }

    /**
     * Draws highlightBuffer in this piece's own color array rather than the tint, with the same
     * setup and teardown as drawBody. It runs even while paused or loading, and buildInnerArc has
     * to have filled the buffer first.
     */
    public void drawHighlight(float[] mvpMatrix) {
        GLES20.glUseProgram(GameRenderer.program);
        GameRenderer.vertexAttrib = GLES20.glGetAttribLocation(GameRenderer.program, "vPosition");
        GLES20.glEnableVertexAttribArray(GameRenderer.vertexAttrib);
        GameRenderer.colorUniform = GLES20.glGetUniformLocation(GameRenderer.program, "vColor");
        GameRenderer.mvpUniform = GLES20.glGetUniformLocation(GameRenderer.program, "uMVPMatrix");

        GameRenderer.checkGlError("glGetUniformLocation");
        GLES20.glUniformMatrix4fv(GameRenderer.mvpUniform, 1, false, mvpMatrix, 0);
        GameRenderer.checkGlError("glUniformMatrix4fv");

        GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, highlightBuffer);

        GameRenderer.applyColor(color, enabled);

        // Draw the highlight
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, segments + 2);

        GLES20.glDisableVertexAttribArray(GameRenderer.vertexAttrib);
    }

    /**
     * Rebuilds the body as a triangle strip that alternates inner-edge and outer-edge vertices
     * from one angular end to the other. When paused, loading or beyond the visible row limit, it
     * returns without touching vertexBuffer, so the last built shape stays.
     */
    public void buildArc(boolean animate) {
        if (!GameRenderer.paused && !GameRenderer.loading && row <= GameRenderer.visibleRows + 11) {

            float[] vData = new float[(segments + 2) * 2];

            if (animate) {
                // Derive the outer radius from the inner one
                double inner = arcStart;
                // With animate set, arcEnd is recomputed as -arcStart × (π + 48·spread) / (π −
                // 48·spread), replacing whatever the arcEnd animators wrote. With spread 0 this is
                // simply -arcStart.
                double mirrored = -(inner * (Math.PI + 48f * BoardGeometry.spread));
                arcEnd = (float) (mirrored / (Math.PI - 48f * BoardGeometry.spread));
            }

            // The inner edge starts from fromX and the outer edge from toX. fromXAnimator writes
            // fromX and toXAnimator writes toX, so the two edges can be animated separately.
            float startX = fromX;
            float startY = toX;

            int pos = 0;

            // coef runs from 0 to 1 in segments / 2 equal steps, and each step yields one inner
            // and one outer vertex. With segments 14, coef takes 0, 1/7, 2/7 and so on up to 1.
            for (int i = 0; i <= segments / 2; i++) {
                float coef = (float) i / (segments / 2);
                // The angle span is scaled by scaleOne and kept centred, because the unused part
                // (delta - adj) / 2 is added in front. With fromX 0, fromY 0.2 and scaleOne 0.5,
                // adj is 0.1 and the inner angle runs from 0.05 to 0.15.
                float deltaX = fromY - fromX;
                float deltaY = toY - toX;
                float adjDeltaX = scaleOne * deltaX;
                float adjDeltaY = scaleOne * deltaY;
                float customX = (deltaX - adjDeltaX) / 2f + (coef * adjDeltaX + startX);
                float customY = (deltaY - adjDeltaY) / 2f + (coef * adjDeltaY + startY);

                // Radial fill is interpolated from scaleStart at coef 0 to scaleEnd at coef 1, and
                // both edges move in by half the unfilled thickness. For radii 1.0 and 1.2 and a
                // factor of 0.9, inset is 0.01 and the edges sit at 1.01 and 1.19. A factor above
                // 1, as in the 1.05 pulse, gives a negative inset that pushes past the ring.
                float deltaArc = arcEnd - arcStart;
                float inset = (deltaArc - (coef * (scaleEnd - scaleStart) + scaleStart) * deltaArc) / 2f;
                float innerRadius = arcStart + inset;
                float outerRadius = arcEnd - inset;

                // Polar to Cartesian about the board centre, with radialOffset added to each
                // radius and rotation added to each angle.
                float x = (float) (BoardGeometry.centerX + (radialOffset + innerRadius) * Math.cos(rotation + customX));
                float y = (float) (BoardGeometry.centerY + (innerRadius + radialOffset) * Math.sin(customX + rotation));
                float u = (float) (BoardGeometry.centerX + (radialOffset + outerRadius) * Math.cos(rotation + customY));
                float v = (float) (BoardGeometry.centerY + (outerRadius + radialOffset) * Math.sin(rotation + customY));

                // Writing inner then outer at each step gives the zigzag order GL_TRIANGLE_STRIP
                // needs to fill the band.
                vData[pos++] = x;
                vData[pos++] = y;
                vData[pos++] = u;
                vData[pos++] = v;
            }

            // put writes from the buffer's current position. Resetting the position to 0
            // afterwards lets GL read from the start and lets the next rebuild overwrite the same
            // floats. An overflow is caught and ignored.
            try {
                vertexBuffer.put(vData);
                ((Buffer) vertexBuffer).position(0);
            } catch (BufferOverflowException ex) {

            }
        }
    }

    /**
     * Same strip construction as buildArc, written to highlightBuffer. Inner angles run from
     * widthStart to widthEnd and outer angles from widthOne to widthTwo; the angular fill comes
     * from shrink and the radial fill from fadeOne to fadeTwo. arcStart, arcEnd, radialOffset and
     * rotation are shared with the body. It runs regardless of pause, loading or row.
     */
    public void buildInnerArc(boolean animate) {
        float[] vData = new float[(segments + 2) * 2];

        float startX = widthStart;
        float startY = widthOne;

        int pos = 0;

        for (int i = 0; i <= segments / 2; i++) {
            float coef = (float) i / (segments / 2);
            float deltaX = widthEnd - widthStart;
            float deltaY = widthTwo - widthOne;
            float adjDeltaX = shrink * deltaX;
            float adjDeltaY = shrink * deltaY;
            float customX = (deltaX - adjDeltaX) / 2f + (coef * adjDeltaX + startX);
            float customY = (deltaY - adjDeltaY) / 2f + (coef * adjDeltaY + startY);

            float deltaArc = arcEnd - arcStart;
            // As in buildArc, the radial fill moves from fadeOne to fadeTwo along the arc. A
            // fadeOne of 1.7 on a ring from 1.0 to 1.2 gives an inset of -0.07, so the highlight
            // reaches from 0.93 to 1.27.
            float inset = (deltaArc - (coef * (fadeTwo - fadeOne) + fadeOne) * deltaArc) / 2f;
            float innerRadius = arcStart + inset;
            float outerRadius = arcEnd - inset;

            float x = (float) (BoardGeometry.centerX + (radialOffset + innerRadius) * Math.cos(rotation + customX));
            float y = (float) (BoardGeometry.centerY + (innerRadius + radialOffset) * Math.sin(customX + rotation));
            float u = (float) (BoardGeometry.centerX + (radialOffset + outerRadius) * Math.cos(rotation + customY));
            float v = (float) (BoardGeometry.centerY + (outerRadius + radialOffset) * Math.sin(rotation + customY));

            vData[pos++] = x;
            vData[pos++] = y;
            vData[pos++] = u;
            vData[pos++] = v;
        }

        highlightBuffer.put(vData);
        ((Buffer) highlightBuffer).position(0);
    }

    /**
     * Builds flat rectangles rather than arcs. Each cell is offset from the first piece of its
     * group by whole cellSize steps, so a group lays out as a grid.
     */
    public void buildOutlines() {
        float[] vertexData = new float[(segments + 2) * 2];

        // Cell position relative to the first piece of the group
        offsetX = (step - group.balls.get(0).step + group.xOffset) * BoardGeometry.cellSize + 0.01f;
        offsetY = (row - group.balls.get(0).row + group.yOffset) * BoardGeometry.cellSize + 0.03f;

        float startX = offsetX;
        float startY = offsetY;

        // The body covers 95.5% of a cell: with cellSize 1, distance is 0.955 and the inset is
        // 0.0225 on each side.
        float distance = BoardGeometry.cellSize * 0.955f;
        float inset = (BoardGeometry.cellSize - distance) / 2f;

        int pos = 0;

        for (int i = 0; i <= segments / 2; i++) {
            // Each step adds a pair of vertices at the same x, one on each horizontal edge, so the
            // strip fills the square in segments / 2 slices. This keeps the segments + 2 vertex
            // count that draw uses.
            float x = (float) i / (segments / 2) * distance + startX + inset;
            float top = BoardGeometry.cellSize + startY - inset;
            vertexData[pos++] = x;
            vertexData[pos++] = -top;
            vertexData[pos++] = x;
            vertexData[pos++] = -(startY + inset);
        }

        vertexBuffer.put(vertexData);
        ((Buffer) vertexBuffer).position(0);

        float[] outlineData = new float[(segments + 2) * 2];

        offsetX = (step - group.balls.get(0).step + group.xOffset) * BoardGeometry.cellSize + 0.01f;
        offsetY = (row - group.balls.get(0).row + group.yOffset) * BoardGeometry.cellSize + 0.03f;

        startX = offsetX;
        startY = offsetY;

        // The outline spans 102% of a cell. inset becomes -0.01 × cellSize, so the outline reaches
        // that far past each side of the cell, against the body's inset of 0.0225 × cellSize.
        distance = BoardGeometry.cellSize * 1.02f;
        inset = (BoardGeometry.cellSize - distance) / 2f;

        pos = 0;

        for (int i = 0; i <= segments / 2; i++) {
            float x = (float) i / (segments / 2) * distance + startX + inset;
            float top = BoardGeometry.cellSize + startY - inset;
            outlineData[pos++] = x;
            outlineData[pos++] = -top;
            outlineData[pos++] = x;
            outlineData[pos++] = -(startY + inset);
        }

        outlineBuffer.put(outlineData);
        ((Buffer) outlineBuffer).position(0);
    }

    /**
     * Snaps the shape to its cell: the radii come from row and row + 1, and all four angles come
     * from column and column + 1 plus turns full circles. With turns 1 every angle gains 2π.
     * Running animators are not stopped and will overwrite these values on their next update.
     */
    public void resetAngles() {
        arcStart = BoardGeometry.radii[row];
        arcEnd = BoardGeometry.radii[row + 1];
        fromX = BoardGeometry.angles[column] + (float) (turns * 2 * Math.PI);
        fromY = BoardGeometry.angles[column + 1] + (float) (turns * 2 * Math.PI);
        toX = BoardGeometry.angles[column] + (float) (turns * 2 * Math.PI);
        toY = BoardGeometry.angles[column + 1] + (float) (turns * 2 * Math.PI);
        needsRedraw = true;
    }

    /**
     * Moves are staged in pendingColumn/pendingRow and applied only by commitMove, so every piece
     * of a group can be tested before any of them moves. A step that fails blocks the whole group,
     * and every later step call returns false until the flag is cleared outside this class.
     */
    public boolean stepBackward() {
        // Once any piece of the group has been blocked, further step calls do nothing until
        // group.moved is cleared.
        if (!group.moved) {
            int nextColumn;
            if (hasPendingColumn) nextColumn = pendingColumn;
            else nextColumn = column;

            // Wrap case: column 0 steps to 47 and turns drops by one, while step simply decreases,
            // for example from 0 to -1.
            if (nextColumn == 0) {
                nextColumn = 47;
                turns--;
                System.out.println(turns);
                // step and turns change before the move is tested; commitMove takes them back
                // when the group is blocked.
                step--;
            } else {
                nextColumn--;
                step--;
            }
            // Tests the new column together with any staged row, so a column step made after an
            // outward step checks the combined cell.
            if (canMoveTo(nextColumn, hasPendingRow ? pendingRow : row)) {
                hasPendingColumn = true;
                pendingColumn = nextColumn;

                return true;
            } else {
                // The staged column keeps its last good value. commitMove will discard it, because
                // moved is now set.
                group.moved = true;

                return false;
            }
        }
        return false;
    }

    public boolean stepForward() {
        if (!group.moved) {
            int nextColumn;
            if (hasPendingColumn) nextColumn = pendingColumn;
            else nextColumn = column;

            // Wrap case: column 47 steps to 0 and turns rises by one, while step keeps counting,
            // for example from 47 to 48.
            if (nextColumn == 47) {
                turns++;
                System.out.println(turns);
                step++;
                nextColumn = 0;
            } else {
                nextColumn++;
                step++;
            }
            if (canMoveTo(nextColumn, hasPendingRow ? pendingRow : row)) {
                hasPendingColumn = true;
                pendingColumn = nextColumn;

                return true;
            } else {
                group.moved = true;
                return false;
            }
        }
        return false;
    }

    public boolean stepOutward() {
        if (!group.moved) {
            int nextColumn;
            int nextRow;
            if (hasPendingColumn) nextColumn = pendingColumn;
            else nextColumn = column;
            if (hasPendingRow) nextRow = pendingRow;
            else nextRow = row;

            nextRow++;
            // The row bound depends on the committed row, not a staged one. From row 11 or below,
            // nextRow may reach at most 11, so row 11 cannot step to 12; from row 12 or above it
            // may reach 15. canMoveTo is evaluated before the bound, so the grid must accept
            // nextRow even when the bound then rejects it.
            int topGap = 4;
            if (row > 11) topGap = 0;
            if (canMoveTo(nextColumn, nextRow) && nextRow <= 15 - topGap) {

                hasPendingRow = true;
                pendingRow = nextRow;

                return true;
            } else {
                group.moved = true;

                return false;
            }
        }
        return false;
    }

    public boolean stepInward() {
        if (!group.moved) {
            int nextColumn;
            int nextRow;
            if (hasPendingColumn) nextColumn = pendingColumn;
            else nextColumn = column;
            if (hasPendingRow) nextRow = pendingRow;
            else nextRow = row;

            nextRow--;
            // The bound comes first, so canMoveTo is never asked about row -1. Stepping inward
            // from row 0 blocks the group.
            if (nextRow >= 0 && canMoveTo(nextColumn, nextRow)) {

                hasPendingRow = true;
                pendingRow = nextRow;

                return true;
            } else {
                group.moved = true;

                return false;
            }
        }
        return false;
    }

    /**
     * Lowers the row by one and records the piece in the grid at that cell. If the resulting row
     * is below 2, the game is over and the column is stored in gameOverColumn.
     */
    public void placeOnBoard() {
        // The test looks at the row after the decrement: row 3 becomes 2 and passes, while row 2
        // becomes 1 and ends the game. The piece is written into the grid either way, and its
        // previous cell is not cleared.
        if (row - 1 < 2) {
            Game.gameOverFlag = true;
            Game.board.gameOverColumn = column;
        }

        row--;
        Game.board.grid[column][row] = this;

    }

    /**
     * Pending moves are applied only if the group is not blocked, so one blocked piece cancels the
     * staged move for every piece, and step and turns go back to the last committed move. The
     * pending flags are always cleared either way.
     */
    public void commitMove() {
        // Column and row are applied separately, so a move that staged only a row leaves column
        // unchanged. The committed step and turns advance only on success.
        if (!group.moved) {
            if (hasPendingColumn) column = pendingColumn;
            if (hasPendingRow) row = pendingRow;
            committedStep = step;
            committedTurns = turns;
        } else {
            step = committedStep;
            turns = committedTurns;
        }
        hasPendingColumn = false;
        hasPendingRow = false;
    }

    /**
     * Cells held by pieces of the same group never block, so a group can move through the cells it
     * is leaving. The arguments must already be in range, because the grid is indexed directly.
     */
    public boolean canMoveTo(int column, int row) {
        // No collision check while spawning or when the control mode is 0
        if (Game.board.spawning || Controls.mode == 0) return true;
        // A cell held by another group blocks. An empty cell, or one held by this same group,
        // passes.
        if (Game.board.grid[column][row] != null && Game.board.grid[column][row].group != group) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decides whether the group stops. A piece whose partNumber differs from the anchor's stops the
     * group when it reaches row 11, meets a piece of another group above it, or meets the anchor
     * above it. Matching pieces set anchorStopped instead. Without an anchor, the part number 5 is
     * compared.
     */
    public void updateNeighbors() {
        int anchorPart;
        if (group.anchor != null) {
            anchorPart = group.anchor.partNumber;
            // A removed anchor counts as stopped.
            if (group.anchor.removed) group.anchorStopped = true;
        } else {
            group.anchorStopped = true;
            anchorPart = 5;
        }

        if (this.partNumber != anchorPart) {
            boolean isAtTop = false;
            // Row 11 stops the group outright, and the cell above it is not probed.
            if (row == 11) {
                group.othersStopped = true;
                isAtTop = true;
            }
            if (!isAtTop) {
                if (Game.board.grid[column][row + 1] != null && Game.board.grid[column][row + 1].group != group) {
                    group.othersStopped = true;
                }
                // The anchor belongs to this group, so the grid test above lets it through. This
                // extra test makes an anchor directly above, in the same column and the next row,
                // stop the others as well.
                if (group.anchor != null && !group.anchor.removed && group.anchor.column == column && group.anchor.row == row + 1) {
                    group.othersStopped = true;
                }
            }
        } else {
            boolean isAtTop = false;
            if (row == 11) {
                group.anchorStopped = true;
                isAtTop = true;
            }
            if (!isAtTop) {
                // For pieces that match the anchor's part number, any occupant above stops them,
                // including a piece of the same group.
                if (Game.board.grid[column][row + 1] != null) {
                    group.anchorStopped = true;
                }
            }
            // Counts the removed pieces of the group whose part number differs from the anchor's.
            int removedOthers = 0;
            for (int i = 0; i < group.balls.size(); i++) {
                // This branch dereferences group.anchor, so it runs safely only when an anchor
                // exists. It is reached without one only if this piece's partNumber is 5.
                if (group.balls.get(i).partNumber != group.anchor.partNumber && group.balls.get(i).removed) {
                    removedOthers++;
                }
            }
            // The group stops only when exactly three such pieces are counted; any other count
            // leaves it running.
            if (removedOthers == 3) {
                group.othersStopped = true;
            }
        }
    }

    /**
     * This applies the same top-row and foreign-neighbour test as updateNeighbors, but sets only
     * settled.
     */
    public void flagBlockers() {
        boolean isAtTop = false;
        if (row == 11) {
            group.settled = true;
            isAtTop = true;
        }
        if (!isAtTop) {
            if (Game.board.grid[column][row + 1] != null && Game.board.grid[column][row + 1].group != group) {
                group.settled = true;
            }
        }
    }

    /**
     * Clears the grid at the current column and row, so it must run before those fields change. It
     * only sets the removed flag; nothing here takes the piece out of group.balls.
     */
    public void remove() {
        removed = true;
        Game.board.grid[column][row] = null;
    }

    /**
     * Joins Game.board.activeRows, which animateMove passes to spawnBurst, stays animating for 50
     * + delay ms, and calls tint.animateMix with 0.1. Particles are added only while Game.gfxLevel
     * is below 2, and each kind has its own random chance.
     */
    public void playEffects(long delay) {
        Game.board.activeRows.add(this);

        animating = true;

        Game.board.animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the animationTimer's thread, 50 + delay ms after scheduling.
                animating = false;
            }
        }, 50 + delay);

        tint.animateMix(0.1f, delay, 50);

        if (Game.gfxLevel < 2) {
            // One chance in six.
            if (Game.Engine.random.nextInt(6) == 0) {

                // Get particles to animate
                ArrayList<Particle> sparkle = new ArrayList<Particle>();
                // The loop covers only the index chainCount, so at most one particle is taken. An
                // index past the end is skipped, yet chainCount still advances.
                for (int i = Game.board.chainCount; i < Game.board.chainCount + 1; i++) {
                    try {
                        sparkle.add(GameRenderer.particles.get(i));
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                }

                Game.board.chainCount++;

                // Tint the sparkles with the piece colour
                for (int i = 0; i < sparkle.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        // The particle copies tint.rgba, not the blended colour that draw shows.
                        sparkle.get(i).color[channel] = tint.rgba[channel];
                    }
                }

                float dynStart = BoardGeometry.angles[column];
                float dynEnd = BoardGeometry.angles[column + 1];
                // The burst starts at the middle angle of the cell on its outer radius. Its
                // distances and sizes scale with the ring thickness radii[row + 1] - radii[row].
                Game.particleEmitter.animateRadial(sparkle, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f, 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 2.6f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 1.3000001f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 2.9f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 10f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 4f, 12, Game.Engine.random.nextInt(2) + 2, 300, 900, 200, 250);
            }

            // One chance in four. The first two sprites that are not dead are enabled but hidden
            // and handed to the timed emitter; fewer are taken if the list runs out.
            if (Game.Engine.random.nextInt(4) == 0) {
                int numToSelect = 2;
                int numSelected = 0;
                int i = 0;

                ArrayList<Particle> particles = new ArrayList<Particle>();

                while (numSelected < numToSelect && i < GameRenderer.sprites.size()) {
                    if (!GameRenderer.sprites.get(i).dead) {
                        GameRenderer.sprites.get(i).enabled = true;
                        GameRenderer.sprites.get(i).visible = false;
                        particles.add(GameRenderer.sprites.get(i));
                        numSelected++;
                    }
                    i++;
                }

                for (i = 0; i < particles.size(); i++) {
                    // The first chosen sprite gets the highlight colour and the second a random
                    // palette colour. rc is drawn for both but used only for the second.
                    int rc = Game.Engine.random.nextInt(Game.palette.colors.length);
                    for (int channel = 0; channel < 4; channel++) {
                        if (i < 1) {
                            particles.get(i).color[channel] = Game.palette.highlightColor.rgba[channel];
                        } else {
                            particles.get(i).color[channel] = Game.palette.colors[rc].rgba[channel];
                        }
                    }
                }

                float dynStart = BoardGeometry.angles[column];
                float dynEnd = BoardGeometry.angles[column + 1];
                Game.particleEmitter.animateRadialTimed(particles, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f, 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 2.6f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 3.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 4.9f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 5.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 4f, 12, 7, 4150, 6150, 1700, 1000, 200, 450);
            }
        }
    }

    /**
     * Makes the colour and the radial scales pulse together. The colour runs on effectHandler and
     * the scales run on animationHandler, each starting after postDelay. The target colour switches to
     * the highlight colour only when the colour pulse actually starts, through the timer set to
     * the same start delay.
     */
    public void startPulse(final long postDelay) {
        Game.effectHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tint.pulseAnimator.isRunning()) tint.pulseAnimator.cancel();
                // Eleven keyframes over 7560 ms with a linear interpolator give ten segments of
                // 756 ms each. The mix goes from its current value up to 1, then alternates
                // between 0.1 and 1, and finally drops to 0.
                tint.pulseAnimator.setFloatValues(tint.mix, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.0f);
                tint.pulseAnimator.setDuration(7560);
                // The colour pulse starts 50 ms after the scale pulse.
                tint.pulseAnimator.setStartDelay(postDelay + 50);
                tint.pulseAnimator.setInterpolator(new LinearInterpolator());
                // This timer uses the animator's own start delay, so the target switches to the
                // highlight colour about when the mix starts rising. Nothing in this method
                // switches it back.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        tint.target = Game.palette.highlightColor.rgba;
                    }
                }, tint.pulseAnimator.getStartDelay());
                tint.pulseAnimator.start();
            }
        });

        Game.animationHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelled first so that each pulse starts from the field's current value instead
                // of carrying on an earlier run.
                if (scaleStartAnimator.isRunning()) scaleStartAnimator.cancel();
                if (scaleEndAnimator.isRunning()) scaleEndAnimator.cancel();
                if (shrinkAnimator.isRunning()) shrinkAnimator.cancel();

                // Every keyframe is spaced evenly over 8460 ms by the linear interpolator. The
                // value pattern is 1.05, 1.05, restScale, with one doubled restScale in the middle.
                scaleStartAnimator.setFloatValues(scaleStart, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale);
                // Thirty-two values over 8460 ms give 31 linear segments of about 272.9 ms each.
                scaleStartAnimator.setDuration(8460);
                scaleStartAnimator.setStartDelay(postDelay);
                scaleStartAnimator.setInterpolator(new LinearInterpolator());

                scaleEndAnimator.setFloatValues(scaleEnd, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale);
                scaleEndAnimator.setDuration(8460);
                scaleEndAnimator.setStartDelay(postDelay);
                scaleEndAnimator.setInterpolator(new LinearInterpolator());

                shrinkAnimator.setFloatValues(scaleOne, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale, 1.05f, 1.05f, BoardGeometry.restScale);
                shrinkAnimator.setDuration(8460);
                shrinkAnimator.setStartDelay(postDelay);
                shrinkAnimator.setInterpolator(new LinearInterpolator());

                scaleStartAnimator.start();
                scaleEndAnimator.start();
                shrinkAnimator.start();
            }
        });
    }

    /**
     * Redirects only animators that are running. isRunning is false during a start delay, so a
     * pulse still waiting to begin is left alone. Each running one eases from its current value to
     * rest, which is mix 0 or restScale, over duration, after postDelay.
     */
    public void restoreAnimations(final long postDelay, final long duration) {
        Game.effectHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tint.pulseAnimator.isRunning()) {
                    tint.pulseAnimator.cancel();
                    tint.pulseAnimator.setFloatValues(tint.mix, 0f);
                    tint.pulseAnimator.setDuration(duration);
                    tint.pulseAnimator.setStartDelay(postDelay);
                    tint.pulseAnimator.setInterpolator(new DecelerateInterpolator());
                    tint.pulseAnimator.start();
                }
            }
        });

        Game.animationHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scaleStartAnimator.isRunning()) {
                    scaleStartAnimator.cancel();
                    scaleStartAnimator.setFloatValues(scaleStart, BoardGeometry.restScale);
                    scaleStartAnimator.setDuration(duration);
                    scaleStartAnimator.setStartDelay(postDelay);
                    scaleStartAnimator.setInterpolator(new DecelerateInterpolator());
                    scaleStartAnimator.start();
                }
                if (scaleEndAnimator.isRunning()) {
                    scaleEndAnimator.cancel();
                    scaleEndAnimator.setFloatValues(scaleEnd, BoardGeometry.restScale);
                    scaleEndAnimator.setDuration(duration);
                    scaleEndAnimator.setStartDelay(postDelay);
                    scaleEndAnimator.setInterpolator(new DecelerateInterpolator());
                    scaleEndAnimator.start();
                }
                if (shrinkAnimator.isRunning()) {
                    shrinkAnimator.cancel();
                    shrinkAnimator.setFloatValues(scaleOne, BoardGeometry.restScale);
                    shrinkAnimator.setDuration(duration);
                    shrinkAnimator.setStartDelay(postDelay);
                    shrinkAnimator.setInterpolator(new DecelerateInterpolator());
                    shrinkAnimator.start();
                }
            }
        });
    }

    /**
     * Plays the match effect for a move. The angle edges ease out to stepsBefore steps before
     * and stepsAfter steps after the cell, then sparkles and sounds play. Later the piece
     * brightens and its radii sweep outward. A separate timer shrinks the arc back toward the
     * inner rings.
     */
    public void animateMove(final long postDelay, final int stepsBefore, final int stepsAfter) {
        animating = true;

        // Fires cooldownMs + postDelay - 1000 ms after scheduling. It calls tint.animateMix with
        // 0, draws the arc to the ring between radii[1] and radii[2] over 400 ms, and then lowers
        // animating.
        Game.board.animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tint.animateMix(0f, 0, 500);
                // Starts the animators through animationHandler, as every other method here does,
                // rather than on the timer's own thread.
                Game.animationHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        arcStartAnimator.setFloatValues(arcStart, BoardGeometry.radii[1]);
                        arcStartAnimator.setDuration(400);
                        arcStartAnimator.setStartDelay(0);
                        arcStartAnimator.setInterpolator(new AccelerateInterpolator(1f));
                        arcStartAnimator.start();

                        arcEndAnimator.setFloatValues(arcEnd, BoardGeometry.radii[2]);
                        arcEndAnimator.setDuration(400);
                        arcEndAnimator.setInterpolator(new AccelerateInterpolator(1f));
                        arcEndAnimator.start();
                    }
                });

                animating = false;
            }
        }, GameBoard.cooldownMs + postDelay - 1000L);
        // Full angular fill for both shapes before the effect starts.
        scaleOne = 1f;
        shrink = 1f;
        tint.animateMix(1f, postDelay, 50);

        // rCol walks stepsBefore cells with nextIndex and nCol walks stepsAfter cells with
        // prevIndex. Both only bound the spawnBurst call below.
        int rCol = column;
        for (int i = 0; i < stepsBefore; i++) {
            rCol = BoardGeometry.nextIndex(rCol);
        }
        int nCol = column;
        for (int i = 0; i < stepsAfter; i++) {
            nCol = BoardGeometry.prevIndex(nCol);
        }

        // Start sparkle animation
        if (Game.gfxLevel < 1) {
            // Runs only when gfxLevel is below 1, 70 ms after postDelay.
            Game.Engine.spawnBurst(Game.board.activeRows, (int) (70L + postDelay), 0, 3, Game.palette.highlightColor.rgba, rCol, nCol);
        }

        Game.animationHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both angle edges of the body start 85% of the way out and settle at the full
                // stretch over 600 ms. With stepsBefore 2, the start angle goes from
                // angles[column] - 1.7 step to angles[column] - 2 step; the end angle mirrors this
                // with stepsAfter. The inner and outer pairs get the same values, so the sides
                // stay radial.
                toXAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.85f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                toXAnimator.setDuration(600);
                toXAnimator.setInterpolator(decelerateSoft);
                toXAnimator.setStartDelay(postDelay);
                toXAnimator.start();

                toYAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.85f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                toYAnimator.setDuration(600);
                toYAnimator.setStartDelay(postDelay);
                toYAnimator.setInterpolator(decelerateSoft);
                toYAnimator.start();

                fromXAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.85f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                fromXAnimator.setDuration(600);
                fromXAnimator.setInterpolator(decelerateSoft);
                fromXAnimator.setStartDelay(postDelay);
                fromXAnimator.start();

                fromYAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.85f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                fromYAnimator.setDuration(600);
                fromYAnimator.setInterpolator(decelerateSoft);
                fromYAnimator.setStartDelay(postDelay);
                fromYAnimator.start();

                // Radial fill starts at 1.8 times its current value and settles at 1. From 0.9 it
                // jumps to 1.62 and then eases down.
                scaleStartAnimator.setFloatValues(scaleStart * 1.8f, 1f);
                scaleStartAnimator.setDuration(600);
                scaleStartAnimator.setStartDelay(postDelay);
                scaleStartAnimator.start();

                scaleEndAnimator.setFloatValues(scaleEnd * 1.8f, 1f);
                scaleEndAnimator.setDuration(600);
                scaleEndAnimator.setStartDelay(postDelay);
                scaleEndAnimator.start();

                ArrayList<Particle> sparkle1 = new ArrayList<Particle>();

                // Particle slots 5 and 6, then 7, then 8 and 9, then 10 are used, so
                // GameRenderer.particles must hold at least eleven entries.
                for (int i = 5; i < 7; i++) {
                    sparkle1.add(GameRenderer.particles.get(i));
                }

                int rc = Game.Engine.random.nextInt(Game.palette.colors.length);
                for (int i = 0; i < sparkle1.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle1.get(i).color[channel] = Game.palette.colors[rc].rgba[channel];
                    }
                }

                // Both angles shift by the same stepsBefore amount, so their difference, and thus
                // length, depends only on the cell's own angular width. A width of one step gives
                // 2, or 1 if rounding lands just under a step, and length is capped at 3.
                float dynStart = BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore;
                float dynEnd = BoardGeometry.angles[column + 1] - BoardGeometry.step * stepsBefore;
                int length = (int) ((dynEnd - dynStart) / BoardGeometry.step) + 1;
                if (length > 3) length = 3;
                // The origin is the middle of the shifted cell on the outer radius. Spread and
                // sizes scale with length and with the ring thickness.
                Game.particleEmitter.animateRadial(sparkle1, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f - BoardGeometry.step * stepsBefore, length * 1f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.7f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 0.90000004f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 13f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 10f, 12, 4, 250, 750, postDelay + 70 + 100, postDelay + 70 + 130);

                ArrayList<Particle> sparkle2 = new ArrayList<Particle>();

                for (int i = 7; i < 8; i++) {
                    sparkle2.add(GameRenderer.particles.get(i));
                }

                for (int i = 0; i < sparkle2.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle2.get(i).color[channel] = Game.palette.highlightColor.rgba[channel];
                    }
                }

                // Same origin as sparkle1, with larger multipliers and slightly later timing.
                Game.particleEmitter.animateRadial(sparkle2, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f - BoardGeometry.step * stepsBefore, length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.8000001f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 7f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 3f, 12, 4, 300, 900, postDelay + 70 + 120, postDelay + 70 + 170);


                ArrayList<Particle> sparkle3 = new ArrayList<Particle>();

                for (int i = 8; i < 10; i++) {
                    sparkle3.add(GameRenderer.particles.get(i));
                }

                rc = Game.Engine.random.nextInt(Game.palette.colors.length);
                for (int i = 0; i < sparkle3.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle3.get(i).color[channel] = Game.palette.colors[rc].rgba[channel];
                    }
                }

                // The after side shifts the other way, by stepsAfter steps.
                dynStart = BoardGeometry.angles[column] + BoardGeometry.step * stepsAfter;
                dynEnd = BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter;
                length = (int) ((dynEnd - dynStart) / BoardGeometry.step) + 1;
                if (length > 3) length = 3;
                Game.particleEmitter.animateRadial(sparkle3, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f + BoardGeometry.step * stepsAfter, length * 1f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.7f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 0.90000004f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 13f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 10f, 12, 5, 250, 750, postDelay + 70 + 100, postDelay + 70 + 130);

                ArrayList<Particle> sparkle4 = new ArrayList<Particle>();

                for (int i = 10; i < 11; i++) {
                    sparkle4.add(GameRenderer.particles.get(i));
                }

                for (int i = 0; i < sparkle4.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle4.get(i).color[channel] = Game.palette.highlightColor.rgba[channel];
                    }
                }

                Game.particleEmitter.animateRadial(sparkle4, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f + BoardGeometry.step * stepsAfter, length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.8000001f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 7f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 3f, 12, 5, 300, 900, postDelay + 70 + 120, postDelay + 70 + 170);


                // The highlight angles start exactly at the cell's edge, because the 0.0f factor
                // zeroes the offset. They spread out to the full stepsBefore and stepsAfter
                // distances over 1680 ms on a strongly decelerating curve, starting 70 ms after
                // postDelay.
                widthOneAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.0f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                widthOneAnimator.setDuration(1680);
                widthOneAnimator.setStartDelay(postDelay + 70);
                widthOneAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthOneAnimator.start();

                widthTwoAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.0f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                widthTwoAnimator.setDuration(1680);
                widthTwoAnimator.setStartDelay(postDelay + 70);
                widthTwoAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthTwoAnimator.start();

                widthStartAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.0f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                widthStartAnimator.setDuration(1680);
                widthStartAnimator.setStartDelay(postDelay + 70);
                widthStartAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthStartAnimator.start();

                widthEndAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.0f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                widthEndAnimator.setDuration(1680);
                widthEndAnimator.setStartDelay(postDelay + 70);
                widthEndAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthEndAnimator.start();

                // The highlight's radial fill starts at 1.7 times the body's current scaleStart
                // and scaleEnd and settles to 1.
                fadeOneAnimator.setFloatValues(scaleStart * 1.7f, 1f);
                fadeOneAnimator.setDuration(600);
                fadeOneAnimator.setStartDelay(postDelay + 70);
                fadeOneAnimator.start();

                fadeTwoAnimator.setFloatValues(scaleEnd * 1.7f, 1f);
                fadeTwoAnimator.setDuration(600);
                fadeTwoAnimator.setStartDelay(postDelay + 70);
                fadeTwoAnimator.start();

                // The highlight takes the base colour, and its alpha rises to 0.6 in 10 ms, which
                // reads almost as a jump.
                color[0] = Game.palette.baseColor.rgba[0];
                color[1] = Game.palette.baseColor.rgba[1];
                color[2] = Game.palette.baseColor.rgba[2];
                colorAlphaAnimator.setFloatValues(color[3], 0.6f);
                colorAlphaAnimator.setDuration(10);
                colorAlphaAnimator.setStartDelay(postDelay + 70);
                colorAlphaAnimator.start();

                // ro falls in 11 to 16 and soundIndex in 5 to 10. Both index into soundIds, and
                // both sounds start after postDelay.
                int ro = Game.Engine.random.nextInt(6) + 11;
                MainActivity.playSound(MainActivity.soundIds[ro], postDelay, 0.8f, 0.8f);

                int soundIndex = Game.Engine.random.nextInt(6) + 5;
                MainActivity.playSound(MainActivity.soundIds[soundIndex], postDelay);

                // At postDelay + 300 ms, the tint alpha dips and returns to 1 over 1300 ms, and
                // the highlight fades out in 150 ms. arcStart passes radii[1] on its way to
                // radii[2] in 700 ms, while arcEnd passes radii[2] on its way to radii[3] in 1000
                // ms after a 220 ms delay.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.animationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tint.alphaAnimator.setFloatValues(tint.rgba[3], 0.2f, 0.13f, 0.2f, 1.0f, 1.0f);
                                tint.alphaAnimator.setDuration(1300);
                                tint.alphaAnimator.setStartDelay(0);
                                tint.alphaAnimator.start();

                                colorAlphaAnimator.setFloatValues(color[3], 0.0f);
                                colorAlphaAnimator.setDuration(150);
                                colorAlphaAnimator.setStartDelay(0);
                                colorAlphaAnimator.start();

                                arcStartAnimator.setFloatValues(arcStart, BoardGeometry.radii[1], BoardGeometry.radii[2]);
                                arcStartAnimator.setDuration(700);
                                arcStartAnimator.setStartDelay(0);
                                arcStartAnimator.setInterpolator(new AccelerateInterpolator(2f));
                                arcStartAnimator.start();

                                arcEndAnimator.setFloatValues(arcEnd, BoardGeometry.radii[2], BoardGeometry.radii[3]);
                                arcEndAnimator.setDuration(1000);
                                arcEndAnimator.setStartDelay(220);
                                arcEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                arcEndAnimator.start();

                                // 1130 ms after that, both radial fills halve over 700 ms, for
                                // example from 1 to 0.5.
                                Game.Engine.timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Game.animationHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scaleStartAnimator.setFloatValues(scaleStart, scaleStart * 0.5f);
                                                scaleStartAnimator.setDuration(700);
                                                scaleStartAnimator.setStartDelay(0);
                                                scaleStartAnimator.start();

                                                scaleEndAnimator.setFloatValues(scaleEnd, scaleEnd * 0.5f);
                                                scaleEndAnimator.setDuration(700);
                                                scaleEndAnimator.setStartDelay(0);
                                                scaleEndAnimator.start();
                                            }
                                        });
                                    }
                                }, 1130);
                            }

                        });

                    }

                }, postDelay + 200 + 100);
            }
        });
    }

    /**
     * Same effect chain as animateMove, but without the delayed cooldown timer, the spawnBurst
     * call and the second sound. Its one sound plays at 0.4 volume, and nothing scheduled here
     * lowers animating.
     */
    public void animateSlide(final long postDelay, final int stepsBefore, final int stepsAfter) {
        animating = true;

        scaleOne = 1f;
        shrink = 1f;
        tint.animateMix(1f, postDelay, 50);

        int rCol = column;
        for (int i = 0; i < stepsBefore; i++) {
            rCol = BoardGeometry.nextIndex(rCol);
        }
        int nCol = column;
        for (int i = 0; i < stepsAfter; i++) {
            nCol = BoardGeometry.prevIndex(nCol);
        }

        // Same animator and particle setup as in animateMove, with the same slot indices and
        // timings.
        Game.animationHandler.post(new Runnable() {
            @Override
            public void run() {
                toXAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.85f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                toXAnimator.setDuration(600);
                toXAnimator.setInterpolator(decelerateSoft);
                toXAnimator.setStartDelay(postDelay);
                toXAnimator.start();

                toYAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.85f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                toYAnimator.setDuration(600);
                toYAnimator.setStartDelay(postDelay);
                toYAnimator.setInterpolator(decelerateSoft);
                toYAnimator.start();

                fromXAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.85f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                fromXAnimator.setDuration(600);
                fromXAnimator.setInterpolator(decelerateSoft);
                fromXAnimator.setStartDelay(postDelay);
                fromXAnimator.start();

                fromYAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.85f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                fromYAnimator.setDuration(600);
                fromYAnimator.setInterpolator(decelerateSoft);
                fromYAnimator.setStartDelay(postDelay);
                fromYAnimator.start();

                scaleStartAnimator.setFloatValues(scaleStart * 1.8f, 1f);
                scaleStartAnimator.setDuration(600);
                scaleStartAnimator.setStartDelay(postDelay);
                scaleStartAnimator.start();

                scaleEndAnimator.setFloatValues(scaleEnd * 1.8f, 1f);
                scaleEndAnimator.setDuration(600);
                scaleEndAnimator.setStartDelay(postDelay);
                scaleEndAnimator.start();

                ArrayList<Particle> sparkle1 = new ArrayList<Particle>();

                for (int i = 5; i < 7; i++) {
                    sparkle1.add(GameRenderer.particles.get(i));
                }

                int rc = Game.Engine.random.nextInt(Game.palette.colors.length);
                for (int i = 0; i < sparkle1.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle1.get(i).color[channel] = Game.palette.colors[rc].rgba[channel];
                    }
                }

                float dynStart = BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore;
                float dynEnd = BoardGeometry.angles[column + 1] - BoardGeometry.step * stepsBefore;
                int length = (int) ((dynEnd - dynStart) / BoardGeometry.step) + 1;
                if (length > 3) length = 3;
                Game.particleEmitter.animateRadial(sparkle1, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f - BoardGeometry.step * stepsBefore, length * 1f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.7f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 0.90000004f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 13f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 10f, 12, 4, 250, 750, postDelay + 70 + 100, postDelay + 70 + 130);

                ArrayList<Particle> sparkle2 = new ArrayList<Particle>();

                for (int i = 7; i < 8; i++) {
                    sparkle2.add(GameRenderer.particles.get(i));
                }

                for (int i = 0; i < sparkle2.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle2.get(i).color[channel] = Game.palette.highlightColor.rgba[channel];
                    }
                }

                Game.particleEmitter.animateRadial(sparkle2, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f - BoardGeometry.step * stepsBefore, length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.8000001f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 7f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 3f, 12, 4, 300, 900, postDelay + 70 + 120, postDelay + 70 + 170);


                ArrayList<Particle> sparkle3 = new ArrayList<Particle>();

                for (int i = 8; i < 10; i++) {
                    sparkle3.add(GameRenderer.particles.get(i));
                }

                rc = Game.Engine.random.nextInt(Game.palette.colors.length);
                for (int i = 0; i < sparkle3.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle3.get(i).color[channel] = Game.palette.colors[rc].rgba[channel];
                    }
                }

                dynStart = BoardGeometry.angles[column] + BoardGeometry.step * stepsAfter;
                dynEnd = BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter;
                length = (int) ((dynEnd - dynStart) / BoardGeometry.step) + 1;
                if (length > 3) length = 3;
                Game.particleEmitter.animateRadial(sparkle3, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f + BoardGeometry.step * stepsAfter, length * 1f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.7f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 0.90000004f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 13f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 10f, 12, 5, 250, 750, postDelay + 70 + 100, postDelay + 70 + 130);

                ArrayList<Particle> sparkle4 = new ArrayList<Particle>();

                for (int i = 10; i < 11; i++) {
                    sparkle4.add(GameRenderer.particles.get(i));
                }

                for (int i = 0; i < sparkle4.size(); i++) {
                    for (int channel = 0; channel < 4; channel++) {
                        sparkle4.get(i).color[channel] = Game.palette.highlightColor.rgba[channel];
                    }
                }

                Game.particleEmitter.animateRadial(sparkle4, (float) (BoardGeometry.radii[row + 1] * Math.cos(dynStart + (dynEnd - dynStart) / 2f)), (float) (BoardGeometry.radii[row + 1] * Math.sin(dynStart + (dynEnd - dynStart) / 2f)), BoardGeometry.angles[column] + BoardGeometry.step / 2f + BoardGeometry.step * stepsAfter, length * 1.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 1.8000001f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), length * 2.3f * (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]), 0.5f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 7f, (BoardGeometry.radii[row + 1] - BoardGeometry.radii[row]) / 3f, 12, 5, 300, 900, postDelay + 70 + 120, postDelay + 70 + 170);


                widthOneAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.0f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                widthOneAnimator.setDuration(1680);
                widthOneAnimator.setStartDelay(postDelay + 70);
                widthOneAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthOneAnimator.start();

                widthTwoAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.0f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                widthTwoAnimator.setDuration(1680);
                widthTwoAnimator.setStartDelay(postDelay + 70);
                widthTwoAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthTwoAnimator.start();

                widthStartAnimator.setFloatValues(BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore * 0.0f, BoardGeometry.angles[column] - BoardGeometry.step * stepsBefore);
                widthStartAnimator.setDuration(1680);
                widthStartAnimator.setStartDelay(postDelay + 70);
                widthStartAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthStartAnimator.start();

                widthEndAnimator.setFloatValues(BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter * 0.0f, BoardGeometry.angles[column + 1] + BoardGeometry.step * stepsAfter);
                widthEndAnimator.setDuration(1680);
                widthEndAnimator.setStartDelay(postDelay + 70);
                widthEndAnimator.setInterpolator(new DecelerateInterpolator(6f));
                widthEndAnimator.start();

                fadeOneAnimator.setFloatValues(scaleStart * 1.7f, 1f);
                fadeOneAnimator.setDuration(600);
                fadeOneAnimator.setStartDelay(postDelay + 70);
                fadeOneAnimator.start();

                fadeTwoAnimator.setFloatValues(scaleEnd * 1.7f, 1f);
                fadeTwoAnimator.setDuration(600);
                fadeTwoAnimator.setStartDelay(postDelay + 70);
                fadeTwoAnimator.start();

                color[0] = Game.palette.baseColor.rgba[0];
                color[1] = Game.palette.baseColor.rgba[1];
                color[2] = Game.palette.baseColor.rgba[2];
                colorAlphaAnimator.setFloatValues(color[3], 0.6f);
                colorAlphaAnimator.setDuration(10);
                colorAlphaAnimator.setStartDelay(postDelay + 70);
                colorAlphaAnimator.start();

                int ro = Game.Engine.random.nextInt(6) + 11;
                // Half the volume used in animateMove.
                MainActivity.playSound(MainActivity.soundIds[ro], postDelay, 0.4f, 0.4f);

                // Same postDelay + 300 ms follow-up chain as in animateMove.
                Game.Engine.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Game.animationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tint.alphaAnimator.setFloatValues(tint.rgba[3], 0.2f, 0.13f, 0.2f, 1.0f, 1.0f);
                                tint.alphaAnimator.setDuration(1300);
                                tint.alphaAnimator.setStartDelay(0);
                                tint.alphaAnimator.start();

                                colorAlphaAnimator.setFloatValues(color[3], 0.0f);
                                colorAlphaAnimator.setDuration(150);
                                colorAlphaAnimator.setStartDelay(0);
                                colorAlphaAnimator.start();

                                arcStartAnimator.setFloatValues(arcStart, BoardGeometry.radii[1], BoardGeometry.radii[2]);
                                arcStartAnimator.setDuration(700);
                                arcStartAnimator.setStartDelay(0);
                                arcStartAnimator.setInterpolator(new AccelerateInterpolator(2f));
                                arcStartAnimator.start();

                                arcEndAnimator.setFloatValues(arcEnd, BoardGeometry.radii[2], BoardGeometry.radii[3]);
                                arcEndAnimator.setDuration(1000);
                                arcEndAnimator.setStartDelay(220);
                                arcEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                arcEndAnimator.start();

                                Game.Engine.timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Game.animationHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scaleStartAnimator.setFloatValues(scaleStart, scaleStart * 0.5f);
                                                scaleStartAnimator.setDuration(700);
                                                scaleStartAnimator.setStartDelay(0);
                                                scaleStartAnimator.start();

                                                scaleEndAnimator.setFloatValues(scaleEnd, scaleEnd * 0.5f);
                                                scaleEndAnimator.setDuration(700);
                                                scaleEndAnimator.setStartDelay(0);
                                                scaleEndAnimator.start();
                                            }
                                        });
                                    }
                                }, 1130);
                            }
                        });
                    }
                }, postDelay + 200 + 100);
            }
        });
    }

    /**
     * Cancels both rotation animators before starting the reset, so only one of them writes
     * rotation at a time. It is posted to animationHandler, so it can be called from an animator's end
     * callback without restarting the animator inside its own callback. The duration is random,
     * from 400 to 649 ms.
     */
    public void settleRotation() {
        Game.animationHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rotationAnimator.isRunning()) rotationAnimator.cancel();
                if (rotationResetAnimator.isRunning()) rotationResetAnimator.cancel();
                rotationResetAnimator.setFloatValues(rotation, 0f);
                rotationResetAnimator.setDuration(Game.Engine.random.nextInt(250) + 400);
                rotationResetAnimator.setStartDelay(0);
                rotationResetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                rotationResetAnimator.start();
            }
        });
    }

    /**
     * Mirror of settleRotation for radialOffset. On animationHandler it cancels both offset
     * animators, then eases the current offset to 0 over 400 to 649 ms.
     */
    public void settleOffset() {
        Game.animationHandler.post(new Runnable() {
            @Override
            public void run() {
                if (radialOffsetAnimator.isRunning()) radialOffsetAnimator.cancel();
                if (radialOffsetResetAnimator.isRunning()) radialOffsetResetAnimator.cancel();
                radialOffsetResetAnimator.setFloatValues(radialOffset, 0f);
                radialOffsetResetAnimator.setDuration(Game.Engine.random.nextInt(250) + 400);
                radialOffsetResetAnimator.setStartDelay(0);
                radialOffsetResetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                radialOffsetResetAnimator.start();
            }
        });
    }

    /**
     * Allocates the three vertex buffers, each (segments + 2) × 2 floats of 4 bytes; segments 14
     * gives 32 floats, or 128 bytes. They are direct, as GLES20's Buffer-taking calls require, and
     * must be allocated after segments has been set.
     */
    public void allocateBuffers() {
        ByteBuffer bb = ByteBuffer.allocateDirect((segments + 2) * 2 * 4);
        // Use the device hardware's native byte order
        bb.order(ByteOrder.nativeOrder());

        ByteBuffer bb2 = ByteBuffer.allocateDirect((segments + 2) * 2 * 4);
        bb2.order(ByteOrder.nativeOrder());

        ByteBuffer bb3 = ByteBuffer.allocateDirect((segments + 2) * 2 * 4);
        bb3.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        outlineBuffer = bb2.asFloatBuffer();
        highlightBuffer = bb3.asFloatBuffer();
    }
}
