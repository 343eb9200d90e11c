package com.sytadex.inkyblocks;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.Board;
import com.sytadex.inkyblocks.animation.Piece;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A returning player's device for the play tests: the tutorials are marked done under Game's own
 * keys (and the version code is the current one) before the game starts, then Launch starts it.
 */
class Playing {

    /** Starts the game on a device that has played before, with the given score saved for level 1. */
    static Launch.Running launch(int savedScore) throws Exception {
        // The keys and values match what Game reads at start: both tutorials marked done, this
        // version's code as the last run, and level 1's score under "0".
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // commit() writes the values before it returns, so they are in place when Launch.launch
        // reads them.
        prefs.edit().putBoolean("tutorialComplete", true).putBoolean("skillTutorialCompleted", true)
                .putInt("oldVersionCode", Game.currentVersion).putInt("0", savedScore).commit();
        Launch.Running running = Launch.launch();
        // Launch gives the music player no data source (the track names are empty); on a device
        // start() in that state reports an error, where Robolectric's default throws.
        shadowOf(MainActivity.musicPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The deadline is wall-clock seconds, while the game's time only moves inside running.run.
        until(running, () -> MainActivity.gameActive, 60);
        return running;
    }

    /** The first touch on the board's centre starts the game; returns when a group is falling. */
    static void start(Launch.Running running) throws Exception {
        tap(running, centreX(), centreY());
        until(running, () -> Game.gameRunning && Game.board != null && Game.board.pieces.size() > 0, 60);
    }

    /** Lets the game's time pass until the condition holds, for at most the given wall-clock seconds. */
    static void until(Launch.Running running, Callable<Boolean> condition, int seconds) throws Exception {
        // The 1000L keeps the sum a long, so no int product can overflow.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // On timeout the message carries the game thread's stack, so a stuck wait shows
                // where the board is.
                StringBuilder threads = new StringBuilder();
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    if (thread.getKey().getName().equals("GameBoard")) {
                        threads.append("\n  game thread:");
                        for (StackTraceElement frame : thread.getValue()) {
                            // Only the game's own frames and Object's wait frames are kept; the
                            // rest of the stack is library noise.
                            if (frame.getClassName().startsWith("com.sytadex") || frame.getClassName().startsWith("java.lang.Object")) threads.append("\n    ").append(frame);
                        }
                    }
                }
                throw new AssertionError("still waiting after " + seconds + " s; " + running.screen() + threads
                        + "\n  first " + Game.firstStartOnRun + ", menu " + Game.menuMode + ", over " + Game.gameOverFlag + ", restart " + Game.inRestart
                        + ", saved " + Game.hasSavedGame + ", paused " + Game.gamePaused + ", running " + Game.gameRunning + ", active " + MainActivity.gameActive);
            }
            // Each check lets 50 ms of game time run first.
            running.run(50);
        }
    }

    /**
     * A finger put down, moved in steps 16 ms apart and lifted; if hold is set it rests 250 ms
     * before it lifts, so that nothing flings (velocity is taken over the last 200 ms). The events
     * carry their own times: Launch.drag stamps them with SystemClock.uptimeMillis(), which
     * Robolectric's background loopers move on while they wait, so its gaps (and the velocities
     * that swipes and flings read) come out anything from 16 ms to seconds.
     */
    static void gesture(Launch.Running running, float fromX, float fromY, float toX, float toY, int steps, boolean hold) throws InterruptedException {
        // Every event of one gesture shares this down time, as a real finger's events do.
        long down = SystemClock.uptimeMillis();
        long time = down;
        send(running, down, time, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= steps; i++) {
            Thread.sleep(16);
            // The stamp moves on by exactly 16 ms, whatever the sleep really took, so the gaps the
            // game reads are even.
            time += 16;
            send(running, down, time, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
        }
        // The last move comes 250 ms after the one before it at the same point. The 200 ms
        // velocity window then holds no motion, and the lift is no fling.
        if (hold) {
            time += 250;
            send(running, down, time, MotionEvent.ACTION_MOVE, toX, toY);
        } else {
            time += 16;
        }
        send(running, down, time, MotionEvent.ACTION_UP, toX, toY);
        running.run(50);
    }

    /** A tap: down and up 16 ms later at one place. */
    static void tap(Launch.Running running, float x, float y) throws InterruptedException {
        // With zero steps the finger goes down and comes up 16 ms later at the same point.
        gesture(running, x, y, x, y, 0, false);
    }

    private static void send(Launch.Running running, long down, long time, int action, float x, float y) {
        running.controller.get().dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    /** The board's centre in touch pixels (the GL surface is laid out at the screen's size). */
    static float centreX() {
        return (float) Constants.BoardGeometry.centerX;
    }

    static float centreY() {
        return (float) Constants.BoardGeometry.centerY;
    }

    static BallGroup falling() {
        // The falling group is always the last in pieces; lay inserts its groups before it to keep
        // that true.
        return Game.board.pieces.get(Game.board.pieces.size() - 1);
    }

    /** The cells of a group's balls (or ghost), as column*100+row, in ball order. */
    static int[] cells(List<Piece> balls) {
        int[] cells = new int[balls.size()];
        for (int i = 0; i < cells.length; i++) {
            // Rows stay below 100, so each cell gives a distinct value. For example, column 7, row
            // 11 gives 711.
            cells[i] = balls.get(i).column * 100 + balls.get(i).row;
        }
        return cells;
    }

    /** Stops the game thread between ticks (Game.stopTicks) and returns once it waits in its pause. */
    static void pause(Launch.Running running) throws Exception {
        Game.stopTicks();
        until(running, Playing::boardWaitsInItsPause, 30);
    }

    private static boolean boardWaitsInItsPause() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().equals("GameBoard")) {
                for (StackTraceElement frame : thread.getValue()) {
                    // The thread counts as paused only while a GameBoard.park frame is on its
                    // stack.
                    if (frame.getClassName().equals(GameBoard.class.getName()) && frame.getMethodName().equals("park")) return true;
                }
            }
        }
        return false;
    }

    /**
     * With the game paused, lays groups on the board so that the falling group completes row 11
     * when it lands on its ghost: row 11 is filled but for the ghost's cells, and a group of four
     * (returned) stands on row 10 across the ring from the entry, on cells of row 11 (see lay).
     */
    static BallGroup fillRowUnderTheGhost() {
        BallGroup falling = falling();
        List<Integer> free = new ArrayList<Integer>();
        for (Piece shadow : falling.shadows) {
            // These columns are left empty on row 11, so the falling group's landing fills them.
            if (shadow.row == 11) free.add(shadow.column);
        }
        // The ring has 48 columns, so this is the column halfway round from the entry. For
        // example, entry 10 gives 34, and entry 30 gives 6.
        int across = Math.floorMod(Constants.BoardGeometry.entryColumn + 24, 48);
        List<int[]> cells = new ArrayList<int[]>();
        for (int i = 0; i < 48; i++) {
            int column = Math.floorMod(across + i, 48);
            // Starting at across, every row-11 cell but the ghost's is taken, in order round the
            // ring.
            if (!free.contains(column)) cells.add(new int[]{column, 11});
        }
        // The last group's spare balls stand on row 10 too, beside the group of four.
        for (int i = 4; cells.size() % 4 != 0; i++) {
            cells.add(new int[]{Math.floorMod(across + i, 48), 10});
        }
        for (int i = 0; i < 4; i++) {
            // The group of four on row 10, at across to across+3, is laid last and so is the one
            // returned.
            cells.add(new int[]{Math.floorMod(across + i, 48), 10});
        }
        BallGroup group = null;
        for (int i = 0; i < cells.size(); i += 4) {
            // Each slice of four cells becomes one group.
            group = lay(cells.subList(i, i + 4));
        }
        return group;
    }

    /**
     * With the game paused, lays a group of four (Board's four-in-a-row shape, built as the
     * previews are) on the given cells, {column, row} each, as a group that has landed there.
     */
    static BallGroup lay(List<int[]> cells) {
        GameBoard board = Game.board;
        // The flag is set only around create, so the group is built as a preview is; it is cleared
        // before the group goes on the board.
        board.spawning = true;
        BallGroup group = new Board().create(1);
        board.spawning = false;
        for (int j = 0; j < 4; j++) {
            Piece ball = group.balls.get(j);
            ball.column = cells.get(j)[0];
            ball.row = cells.get(j)[1];
            ball.resetAngles();
            // The ball is put in the grid so that row checks and landing see the cell as taken.
            board.grid[ball.column][ball.row] = ball;
        }
        // All three flags are set so the engine takes the group as landed and does not move it.
        group.finished = group.othersStopped = group.anchorStopped = true;
        // The group is inserted before the last entry, so the falling group stays last.
        board.pieces.add(board.pieces.size() - 1, group);
        return group;
    }
}
