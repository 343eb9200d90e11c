package com.sytadex.inkyblocks;

import static com.sytadex.inkyblocks.Playing.centreX;
import static com.sytadex.inkyblocks.Playing.centreY;
import static com.sytadex.inkyblocks.Playing.falling;
import static com.sytadex.inkyblocks.Playing.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sytadex.inkyblocks.Constants.BoardGeometry;
import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A group that cannot come in, its entry cells taken, ends the game there; a touch on the board
 * then begins a new game on an empty board, and so does the restart button.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    @Test
    public void aGroupThatCannotComeInEndsTheGameAndATouchBeginsANewOne() throws Exception {
        Launch.Running running = Playing.launch(0);
        Playing.start(running);
        final GameBoard over = Game.board;
        final BallGroup dropped = falling();
        // Wait until the group is at row 4 or lower, clear of rows 1 and 2, so that the cells laid
        // next do not overlap it.
        until(running, () -> dropped.balls.stream().allMatch(ball -> ball.row >= 4), 30);

        // Rows 1 and 2 round the entry column, where every group comes in, are taken.
        Playing.pause(running);
        int entry = BoardGeometry.entryColumn;
        for (int row = 1; row <= 2; row++) {
            int[][] cells = new int[4][];
            // floorMod keeps the four columns from entry - 2 to entry + 1 in 0 to 47; entry 1
            // gives 47, 0, 1 and 2.
            for (int i = 0; i < 4; i++) cells[i] = new int[]{Math.floorMod(entry - 2 + i, 48), row};
            Playing.lay(Arrays.asList(cells));
        }
        Game.resume();
        Playing.gesture(running, centreX() + 100, centreY() + 20, centreX() + 100, centreY() + 180, 5, false);
        until(running, () -> Game.gameOverFlag, 60);

        BallGroup blocked = falling();
        assertNotSame(dropped, blocked);
        for (Piece ball : blocked.balls) {
            // Game over leaves the blocked group out of the grid.
            assertTrue(over.grid[ball.column][ball.row] != ball);
        }
        assertEquals(entry, over.gameOverColumn);
        assertTrue(Game.inRestart);
        assertFalse(Game.gameRunning);
        assertFalse(Game.hasSavedGame);
        // A second later the board is inactive, and the blocked group is still the one reported as
        // falling.
        running.run(1000);
        assertFalse(over.active);
        assertSame(blocked, falling());

        // A touch on the board begins a new game: a new board, empty but for the group coming in.
        Playing.start(running);
        assertNotSame(over, Game.board);
        assertFalse(Game.gameOverFlag);
        assertFalse(Game.inRestart);
        assertEquals(1, Game.board.pieces.size());
        for (int column = 0; column < 48; column++) {
            // Rows 0 to 2 are skipped: the group coming in sits on row 2.
            for (int row = 3; row < 16; row++) {
                assertNull(Game.board.grid[column][row]);
            }
        }
        final BallGroup next = falling();
        final int row = next.balls.get(0).row;
        until(running, () -> next.balls.get(0).row > row, 30);

        // The restart button below the board (GameRenderer.restartArea, centred at world y -1.45)
        // begins another; the next touch on the board is a touch on that game (it opens the pause
        // menu), not one more restart.
        final GameBoard restarted = Game.board;
        float x = (float) (BoardGeometry.width / 2);
        // The same conversion as FreshProcess.y with world y -1.45: (1 - (-1.45) / aspect) / 2 *
        // height.
        float y = (float) ((1 + 1.45 / BoardGeometry.aspect) / 2 * BoardGeometry.height);
        Playing.tap(running, x, y);
        until(running, () -> Game.board != restarted && Game.gameRunning && Game.board.pieces.size() > 0, 30);
        GameBoard fresh = Game.board;
        running.run(1000);
        Playing.tap(running, centreX(), centreY());
        running.run(1000);
        // The same board means that tap was handled by the running game and did not restart it.
        assertSame(fresh, Game.board);
        assertFalse(Game.skillOverlayOpen);
    }
}
