package com.sytadex.inkyblocks;

import static com.sytadex.inkyblocks.Playing.cells;
import static com.sytadex.inkyblocks.Playing.centreX;
import static com.sytadex.inkyblocks.Playing.centreY;
import static com.sytadex.inkyblocks.Playing.falling;
import static com.sytadex.inkyblocks.Playing.gesture;
import static com.sytadex.inkyblocks.Playing.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sytadex.inkyblocks.Constants.BoardGeometry;
import com.sytadex.inkyblocks.animation.BallGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Play as a returning player does it: the first touch starts a game; groups fall a row a tick; a
 * drag or a fling round the board turns it and shifts the falling group with it; a tap turns the
 * group; a swipe down drops it and the next one comes in; a swipe up swaps in the held group, once
 * per group; dropping group on group ends the game, and a touch on the board begins a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private static int[] columns(BallGroup group) {
        int[] columns = new int[group.balls.size()];
        for (int i = 0; i < columns.length; i++) columns[i] = group.balls.get(i).column;
        return columns;
    }

    private static int[] shifted(int[] columns, int by) {
        int[] shifted = new int[columns.length];
        // 48 columns go round the board. floorMod keeps the sum in 0 to 47: column 47 shifted by 2
        // is 1.
        for (int i = 0; i < columns.length; i++) shifted[i] = Math.floorMod(columns[i] + by, 48);
        return shifted;
    }

    // Turns of the board since the entry column stood at entry, in whole steps.
    private static int stepsFrom(int entry) {
        // For example, entry 46 and now 1 give floorMod(-45, 48) = 3 steps.
        return Math.floorMod(BoardGeometry.entryColumn - entry, 48);
    }

    // A swipe down beside the board drops the falling group; returns when the next one has come in
    // or the game is over.
    private static void drop(Launch.Running running) throws Exception {
        // A drop is only taken once dropAllowed holds; a game that is over ends the helper with no
        // swipe.
        until(running, () -> Game.board.dropAllowed || Game.gameOverFlag, 60);
        if (Game.gameOverFlag) return;
        final BallGroup group = falling();
        gesture(running, centreX() + 100, centreY() + 20, centreX() + 100, centreY() + 180, 5, false);
        assertTrue(group.dropping);
        until(running, () -> Game.gameOverFlag || falling() != group, 60);
    }

    private static void swipeUp(Launch.Running running) throws Exception {
        gesture(running, centreX() + 100, centreY() + 180, centreX() + 100, centreY() + 20, 5, false);
    }

    @Test
    public void aReturningPlayerPlaysUntilTheGameIsOverAndStartsAgain() throws Exception {
        Launch.Running running = Playing.launch(0);
        Playing.start(running);
        final GameBoard first = Game.board;

        // Groups fall a row a tick.
        final BallGroup group = falling();
        final int[] entered = cells(group.balls);
        // entered[0] % 100 is taken as the first ball's row; each cell one higher is one row
        // further down.
        until(running, () -> group.balls.get(0).row > entered[0] % 100, 30);
        for (int i = 0; i < 4; i++) {
            assertEquals(entered[i] + 1, cells(group.balls)[i]);
        }

        // A drag round the board below its centre turns it: the entry column and the falling
        // group move with it, a column per step of the turn.
        int entry = BoardGeometry.entryColumn;
        double angle = GameRenderer.rotationAngle;
        int[] before = columns(group);
        gesture(running, centreX() - 100, centreY() + 150, centreX() + 60, centreY() + 150, 20, true);
        final int steps = stepsFrom(entry);
        // The turn angle over stepAngle, truncated, must equal the columns the entry moved.
        assertEquals((int) ((GameRenderer.rotationAngle - angle) / BoardGeometry.stepAngle), steps);
        // More than two steps, so a shift of one is not mistaken for the turn.
        assertTrue(steps > 2);
        final int[] turned = shifted(before, steps);
        // The group's shift follows over frames, so it is waited for.
        until(running, () -> Arrays.equals(turned, columns(group)), 30);

        // A swipe down drops the group onto its ghost, and the next group comes in.
        final int[] ghost = cells(group.shadows);
        drop(running);
        assertArrayEquals(ghost, cells(group.balls));
        assertEquals(2, Game.board.pieces.size());
        assertTrue(Game.board.dropAllowed);

        // A tap beside the board turns the falling group (a square looks the same turned).
        while (falling().variant == 4) {
            drop(running);
        }
        final BallGroup tapped = falling();
        until(running, () -> tapped.balls.stream().allMatch(ball -> ball.row >= 2), 30);
        int[] unturned = cells(tapped.balls);
        Playing.tap(running, centreX(), centreY() + 200);
        assertFalse(Arrays.equals(unturned, cells(tapped.balls)));

        // A swipe up swaps the falling group for the held one, once for each group that comes in.
        int heldShape = Game.board.heldGroup.variant;
        swipeUp(running);
        until(running, () -> falling() != tapped, 30);
        final BallGroup swapped = falling();
        assertEquals(heldShape, swapped.variant);
        assertEquals(tapped.variant, Game.board.heldGroup.variant);
        // The swapped-out group leaves the grid entirely.
        assertTrue(tapped.balls.stream().noneMatch(ball -> Game.board.grid[ball.column][ball.row] == ball));
        swipeUp(running);
        // A second swap for the same group is refused: a second on, the same group still falls.
        running.run(1000);
        assertSame(swapped, falling());

        // Dropped group on group, the stack reaches the entry rows and the game is over.
        for (int i = 0; i < 16 && !Game.gameOverFlag; i++) {
            drop(running);
        }
        assertTrue(Game.gameOverFlag);
        assertTrue(Game.inRestart);
        assertFalse(Game.gameRunning);
        running.run(1000);

        // A touch on the board begins a new game: a new board with one group falling.
        Playing.start(running);
        assertNotSame(first, Game.board);
        assertFalse(Game.gameOverFlag);
        assertEquals(1, Game.board.pieces.size());
        final BallGroup again = falling();
        final int row = again.balls.get(0).row;
        until(running, () -> again.balls.get(0).row > row, 30);

        // A fling turns the board on after the finger lifts, and the falling group goes with it.
        // (It comes last: Launch draws its frames back to back, so the fling's last frame leaves
        // the game's frame time at 0 ms, and a swipe after a fling reads 0 / 0 for the board's
        // turning speed and is refused; a device's frames are 16 ms apart.)
        angle = GameRenderer.rotationAngle;
        entry = BoardGeometry.entryColumn;
        final int[] unflung = columns(again);
        gesture(running, centreX() - 100, centreY() + 150, centreX() - 20, centreY() + 150, 3, false);
        until(running, () -> !Game.rotationAnimator.isRunning() && !again.shifting, 30);
        // The finger's own 80 pixels turn the board 80 * scaleBase / width * 180 degrees.
        assertTrue(GameRenderer.rotationAngle > angle + 80 * MainActivity.scaleBase / BoardGeometry.width * 180 + 2 * BoardGeometry.stepAngle);
        // Steps that come while the last shift is still being applied are let go (Game.shiftColumn).
        int flung = stepsFrom(entry);
        // The distance the group moved, wrapped to 0 to 47, must be no more than the turn; steps
        // let go make it less.
        int moved = Math.floorMod(again.balls.get(0).column - unflung[0], 48);
        assertTrue(moved > 0 && moved <= flung);
        assertArrayEquals(shifted(unflung, moved), columns(again));
    }
}
