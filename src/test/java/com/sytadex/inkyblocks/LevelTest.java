/*
 * Drives one game from a launch at 6900 points across the level's score and checks what the next
 * level loads and saves. A record for the level stored as 1 is seeded first. The test lets the
 * falling group enter, fills the row under its ghost while paused, then swipes the group down so
 * the row clears. It then waits for the new board and checks the player, the level label, the
 * preferences and the board's tick delay.
 */
package com.sytadex.inkyblocks;

import static com.sytadex.inkyblocks.Playing.centreX;
import static com.sytadex.inkyblocks.Playing.centreY;
import static com.sytadex.inkyblocks.Playing.falling;
import static com.sytadex.inkyblocks.Playing.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytadex.inkyblocks.animation.BallGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reaching the level's score, 7000, opens the next level with the score and speed it has saved
 * (the other levels' records stay), saves it, and a board at that level and speed plays on.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    @Test
    public void reachingTheLevelScoreOpensTheNextLevelAndSavesIt() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // Seeds the record of level index 1, shown as "2", which must replace the score carried
        // over.
        prefs.edit().putInt("1", 2500).putFloat("1skillCoef", 0.3f).commit();
        Launch.Running running = Playing.launch(6900);
        Playing.start(running);
        final GameBoard won = Game.board;
        final BallGroup dropped = falling();
        // Waits until every ball is at row 2 or lower, so the whole group is on the board.
        until(running, () -> dropped.balls.stream().allMatch(ball -> ball.row >= 2), 30);
        Playing.pause(running);
        // The row is filled between the pause and the resume, while the group stands still.
        Playing.fillRowUnderTheGhost();
        Game.resume();

        // A swipe down beside the board, from 20 to 180 pixels below its centre, drops the group.
        Playing.gesture(running, centreX() + 100, centreY() + 20, centreX() + 100, centreY() + 180, 5, false);
        assertTrue(dropped.dropping);
        // A new board, a running game and a group in it together show that the next level has
        // begun.
        until(running, () -> Game.board != won && Game.gameRunning && Game.board.pieces.size() > 0, 60);

        assertFalse(won.active);
        assertEquals(1, Game.player.level);
        assertEquals("2", GameRenderer.levelValue.text.trim());
        assertEquals(2500, Game.player.score);
        assertEquals(0.3f, Game.player.speed, 0);
        assertEquals(1, prefs.getInt("level", 0));
        assertEquals(Game.player.score, prefs.getInt("1", -1));
        assertEquals(Game.player.speed, prefs.getFloat("1skillCoef", 0), 0);
        assertEquals(1, Game.board.level);
        // The delay follows from the saved speed as 1000 times (1 - speed), so speed 0.3 gives
        // about 700.
        assertEquals((int) (1000 * (1 - Game.player.speed)), Game.board.nextDelay);

        // The next level's groups fall as the last one's did.
        final BallGroup next = falling();
        final int row = next.balls.get(0).row;
        // A rising row shows that the new board ticks at that delay.
        until(running, () -> next.balls.get(0).row > row, 30);
    }
}
