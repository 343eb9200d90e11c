package com.sytadex.inkyblocks;

import static com.sytadex.inkyblocks.Playing.cells;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sytadex.inkyblocks.Constants.BoardGeometry;
import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.Board;
import com.sytadex.inkyblocks.animation.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a group moves on the ring: the floor (row 11) and other groups' cells block its fall, its
 * shifts and its turns, and columns wrap from 47 to 0. The groups are the program's own (Board's
 * shapes on a GameBoard whose game thread is not started), moved by the calls the touch code and
 * the game thread make.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    private final Board shapes = new Board();
    private GameBoard board;

    // A group of four in a row comes in on row 2, from two columns before the entry column to one
    // after it.
    private BallGroup row(int entry) {
        // entryColumn is static, and every group created afterwards comes in from it, including
        // those of later sections.
        BoardGeometry.entryColumn = entry;
        BallGroup group = shapes.create(1);
        board.pieces.add(group);
        return group;
    }

    private static int[] at(int row, int... columns) {
        int[] cells = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // A cell is column * 100 + row; column 30, row 4 gives 3004. This must match the
            // encoding in Playing.cells.
            cells[i] = columns[i] * 100 + row;
        }
        return cells;
    }

    // Each ball's step and laps round the ring, which place its outline.
    private static String steps(BallGroup group) {
        StringBuilder text = new StringBuilder();
        for (Piece ball : group.balls) text.append(ball.step).append('/').append(ball.turns).append(' ');
        return text.toString();
    }

    // Every live ball stands in the grid at its cell, and the grid holds nothing else.
    private void assertGridHoldsTheBalls() {
        int live = 0;
        for (BallGroup group : board.pieces) {
            for (Piece ball : group.balls) {
                if (!ball.removed) {
                    live++;
                    // The grid is indexed column first, then row.
                    assertSame(ball, board.grid[ball.column][ball.row]);
                }
            }
        }
        int filled = 0;
        for (Piece[] column : board.grid) {
            for (Piece cell : column) {
                if (cell != null) filled++;
            }
        }
        assertEquals(live, filled);
    }

    @Test
    public void groupsAreBlockedByTheFloorAndOtherCellsAndWrapRoundTheRing() throws Exception {
        Launch.Running running = Playing.launch(0);
        synchronized (Game.boardLock) {
            board = new GameBoard(running.game.getContext());
            Game.board = board;
        }

        // A group falls to the floor, row 11; the next one in the same columns rests on it.
        BallGroup floor = row(10);
        assertArrayEquals(at(2, 8, 9, 10, 11), cells(floor.balls));
        assertArrayEquals(at(11, 8, 9, 10, 11), cells(floor.shadows));
        // resolve drops the group to the cells its shadow shows.
        floor.resolve();
        assertArrayEquals(at(11, 8, 9, 10, 11), cells(floor.balls));
        BallGroup onTop = row(11);
        assertArrayEquals(at(10, 9, 10, 11, 12), cells(onTop.shadows));
        onTop.resolve();
        assertArrayEquals(at(10, 9, 10, 11, 12), cells(onTop.balls));
        assertGridHoldsTheBalls();

        // A group lying on the floor cannot turn upright: the turn would take it past row 11.
        BallGroup lying = row(20);
        lying.resolve();
        lying.rotate();
        assertArrayEquals(at(11, 18, 19, 20, 21), cells(lying.balls));

        // The same turn higher up stands the group upright in the entry column, unless a cell of
        // another group is in the way.
        BallGroup turning = row(30);
        // Three steps take it from row 2 down to row 5.
        for (int i = 0; i < 3; i++) turning.step();
        assertArrayEquals(at(5, 28, 29, 30, 31), cells(turning.balls));
        BallGroup blocker = row(34);
        for (int i = 0; i < 5; i++) blocker.step();
        // After five steps the blocker lies on row 7 at 32 to 35; three shifts left bring it to 29
        // to 32, across column 30, where the upright group would need rows 4 to 7.
        blocker.shiftLeft();
        blocker.shiftLeft();
        blocker.shiftLeft();
        assertArrayEquals(at(7, 29, 30, 31, 32), cells(blocker.balls));
        turning.rotate();
        assertArrayEquals(at(5, 28, 29, 30, 31), cells(turning.balls));
        // Two shifts right move it to 31 to 34, clearing column 30.
        blocker.shiftRight();
        blocker.shiftRight();
        turning.rotate();
        // Column 30, rows 4 to 7.
        assertArrayEquals(new int[]{3004, 3005, 3006, 3007}, cells(turning.balls));
        assertGridHoldsTheBalls();

        // A shift into another group's cell is refused, and the board's turn goes into a step.
        BallGroup left = row(36);
        // This group spans 38 to 41, so the left group's shift right, which would need column 38,
        // is refused.
        row(40);
        // Set false first, so the check below shows the refused shift turned it on.
        Game.rotatingCCW = false;
        String steps = steps(left);
        left.shiftRight();
        assertArrayEquals(at(2, 34, 35, 36, 37), cells(left.balls));
        assertEquals(steps, steps(left));
        assertTrue(Game.rotatingCCW);
        assertGridHoldsTheBalls();

        // Columns wrap round the ring: a group coming in at column 0 spans 46 to 1, shifts across
        // the seam both ways, and a cell across the seam blocks it.
        BallGroup seam = row(0);
        // The entry column minus 2 wraps to 46.
        assertArrayEquals(at(2, 46, 47, 0, 1), cells(seam.balls));
        seam.shiftRight();
        seam.shiftRight();
        assertArrayEquals(at(2, 0, 1, 2, 3), cells(seam.balls));
        assertNull(board.grid[46][2]);
        assertNull(board.grid[47][2]);
        BallGroup across = row(46);
        assertArrayEquals(at(2, 44, 45, 46, 47), cells(across.balls));
        // Shifting left needs column 47, which the group across the seam holds.
        seam.shiftLeft();
        assertArrayEquals(at(2, 0, 1, 2, 3), cells(seam.balls));
        steps = steps(across);
        // Shifting right needs column 0, which the seam group holds.
        across.shiftRight();
        assertArrayEquals(at(2, 44, 45, 46, 47), cells(across.balls));
        assertEquals(steps, steps(across));
        assertGridHoldsTheBalls();

        // Falling, a group across the seam rests on the cells of another at 46 and 47.
        across.resolve();
        seam.shiftLeft();
        seam.shiftLeft();
        assertArrayEquals(at(2, 46, 47, 0, 1), cells(seam.balls));
        seam.resolve();
        // Columns 46 and 47 of row 11 hold the group across the seam, so this one stops on row 10.
        assertArrayEquals(at(10, 46, 47, 0, 1), cells(seam.balls));
        assertGridHoldsTheBalls();

        // The entry column turns with the board and wraps the same way.
        BoardGeometry.entryColumn = 47;
        // 47 + 1 wraps to 0, and two steps back from 0 give 46.
        BoardGeometry.stepForward();
        assertEquals(0, BoardGeometry.entryColumn);
        BoardGeometry.stepBackward();
        BoardGeometry.stepBackward();
        assertEquals(46, BoardGeometry.entryColumn);
    }
}
