/*
 * Plays one landing through the game's own threads: 5900 is saved and a game is started. The game
 * is paused while row 11 is filled around the falling group's ghost, then resumed, and a downward
 * swipe drops the group onto it. Before the drop the other balls are sorted into those on row 11
 * and those above, so each set can then be checked against the grid, the score label and the
 * preferences.
 */
package com.sytadex.inkyblocks;

import static com.sytadex.inkyblocks.Playing.centreX;
import static com.sytadex.inkyblocks.Playing.centreY;
import static com.sytadex.inkyblocks.Playing.falling;
import static com.sytadex.inkyblocks.Playing.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A group that lands and completes a row: the row goes, the score goes up and is saved, and what
 * stood above falls into it. The 6000 reached is one of the scores the engine announces; the level
 * stays, for a level is only won at 7000.
 */
@RunWith(RobolectricTestRunner.class)
public class RowsTest {

    @Test
    public void aCompletedRowGoesScoresAndWhatStoodAboveFalls() throws Exception {
        Launch.Running running = Playing.launch(5900);
        Playing.start(running);
        GameBoard board = Game.board;
        final BallGroup dropped = falling();
        until(running, () -> dropped.balls.stream().allMatch(ball -> ball.row >= 2), 30);

        Playing.pause(running);
        BallGroup standing = Playing.fillRowUnderTheGhost();
        List<Piece> onTheRow = new ArrayList<Piece>();
        List<Piece> above = new ArrayList<Piece>();
        for (BallGroup group : board.pieces) {
            if (group == dropped) continue;
            // Every ball of another group that is not on row 11 counts as above, including the
            // group of four and any spare balls on row 10.
            for (Piece ball : group.balls) (ball.row == 11 ? onTheRow : above).add(ball);
        }
        // Shadows and balls share indices, so a ghost on row 11 marks the ball of the same index
        // as the one that lands there.
        for (Piece shadow : dropped.shadows) {
            if (shadow.row == 11) onTheRow.add(dropped.balls.get(dropped.shadows.indexOf(shadow)));
        }
        // The ring has 48 columns, so a full row 11 holds 48 balls.
        assertEquals(48, onTheRow.size());
        Game.resume();

        // Dropped, the group completes row 11.
        Playing.gesture(running, centreX() + 100, centreY() + 20, centreX() + 100, centreY() + 180, 5, false);
        assertTrue(dropped.dropping);
        // A new falling group means the dropped one has landed.
        until(running, () -> falling() != dropped, 60);
        running.run(1000);

        for (Piece ball : onTheRow) {
            assertTrue(ball.removed);
        }
        for (Piece ball : above) {
            assertEquals(11, ball.row);
            assertSame(ball, board.grid[ball.column][11]);
        }
        for (Piece ball : standing.balls) {
            assertEquals(11, ball.row);
        }
        for (Piece ball : dropped.balls) {
            if (!ball.removed) assertSame(ball, board.grid[ball.column][ball.row]);
        }

        // The 5900 saved plus 100 for the row gives 6000.
        assertEquals(6000, Game.player.score);
        assertEquals("6000", GameRenderer.scoreValue.text);
        assertEquals(6000, RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getInt("0", 0));
        assertEquals(0, Game.player.level);
        assertSame(board, Game.board);
        assertTrue(Game.gameRunning);
    }
}
