package com.sytadex.inkyblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tutorial job: a first start takes the player through the tutorial's stages (Game.screenState),
 * each moved on by the player's own actions, and its end is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void aFirstStartTakesThePlayerThroughTheTutorialAndSavesItsEnd() throws Exception {
        final Player player = new Player(Launch.launch());
        assertFalse("a first start has the tutorial pending", Game.tutorialComplete);

        player.tap(0f, 0f);
        assertTrue("the first game begins the tutorial", player.waitFor(() -> Game.screenState == 1, 10000));

        // Stage 2, turns: its counter comes after stage 1's hints. Groups do not fall by
        // themselves in the tutorial, and a drop is refused before stage 3.
        assertTrue(player.waitFor(() -> Game.screenState == 2 && Game.board.turnsLeft == 3, 30000));
        final BallGroup first = player.falling();
        int row = first.balls.get(0).row;
        // A swipe down beside the board is a drop; stage 2 must refuse it.
        player.swipe(0.7f, -0.6f, 0.7f, -1.4f);
        // Two seconds of game time are long enough for a fall to show if groups fell by
        // themselves.
        player.game.run(2000);
        assertSame("no drop at stage 2", first, player.falling());
        assertEquals("no fall by itself", row, first.balls.get(0).row);
        // Each tap beside the board is one turn; two taps leave the counter at 1, and the third
        // moves on to stage 3.
        player.tap(0.7f, -1f);
        player.tap(0.7f, -1f);
        assertEquals("two turns of three", 2, Game.screenState);
        assertEquals("1", GameRenderer.countLabel.text);
        player.tap(0.7f, -1f);
        assertEquals(3, Game.screenState);

        // Stage 3, drops.
        assertTrue(player.waitFor(() -> Game.board.dropsLeft == 2, 10000));
        assertTrue(player.drop());
        assertEquals(3, Game.screenState);
        assertTrue(player.drop());
        assertEquals(4, Game.screenState);

        // Stage 4, a completed row. A player builds one in a score of drops; here the cells of the
        // ring the falling group will land on are laid for it, all but the group's own, and the
        // player's drop completes the row.
        assertTrue(player.waitFor(() -> Game.board.rowsLeft == 1, 10000));
        layRingUnder(player.falling());
        assertTrue(player.drop());
        assertTrue(player.waitFor(() -> Game.screenState == 5, 10000));
        // One completed row gives 100 points.
        assertEquals(100, Game.player.score);

        // Stage 5, swaps with the held group: its counter comes after three pages of hints. A
        // group may be swapped once, so the player drops the one swapped in before the next swap.
        assertTrue(player.waitFor(() -> Game.board.pushesLeft == 2, 40000));
        // A swipe up swaps the falling group with the held one.
        player.swipeUp();
        assertTrue(player.waitFor(() -> Game.board.pushesLeft == 1 && !Game.board.swapRequested && Game.board.dropAllowed, 10000));
        assertTrue(player.drop());
        player.swipeUp();
        assertEquals(6, Game.screenState);

        // Stage 6 ends the tutorial, and the end is saved.
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        assertTrue(player.waitFor(() -> prefs.getBoolean("tutorialComplete", false), 30000));
        assertTrue(Game.tutorialComplete);
    }

    /** Fills the ring under the group's landing place (its ghost), but for the ghost's own cells. */
    private static void layRingUnder(BallGroup group) {
        int ring = 0;
        // The deepest row of the ghost is the ring the group lands on.
        for (Piece ghost : group.shadows) ring = Math.max(ring, ghost.row);
        // The first group only lends its colour and group link; the new cells are not added to its
        // balls.
        BallGroup owner = Game.board.pieces.get(0);
        for (int column = 0; column < Game.board.grid.length; column++) {
            boolean ghostCell = false;
            for (Piece ghost : group.shadows) ghostCell |= ghost.column == column && ghost.row == ring;
            // Only empty cells are filled, so cells already on the ring stay as they are.
            if (!ghostCell && Game.board.grid[column][ring] == null) {
                Game.board.grid[column][ring] = new Piece(owner.color, column, ring, owner, 0);
            }
        }
    }
}
