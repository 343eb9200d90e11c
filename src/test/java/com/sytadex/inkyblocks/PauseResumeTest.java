package com.sytadex.inkyblocks;

import static com.sytadex.inkyblocks.Returning.landed;
import static com.sytadex.inkyblocks.Returning.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.GameSnapshot;
import com.sytadex.inkyblocks.animation.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Pause and resume (issue 7, item 4): pausing a running game shows the pause screen and writes the
 * game to "gameObj", and the next start restores it; then the saved game's round trip and the
 * branches of the pause.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {

    @Before
    public void returningPlayer() throws Exception {
        Returning.newProcess();
        Returning.device();
    }

    @Test
    public void pausingShowsThePauseScreenAndTheNextStartRestoresTheGame() throws Exception {
        Launch.Running first = Launch.launch();
        Returning.startGame(first);
        Returning.swipeDown(first);
        // Two pieces, with none dropping, means the dropped group has landed and the next one is
        // in.
        until(first, () -> Game.board.pieces.size() == 2 && !Game.board.dropping, "the dropped group to land");

        first.controller.pause();
        // The pause screen shares the game-over flag; gamePaused tells it from the menu.
        assertTrue("the pause screen", Game.gameOverFlag && Game.gamePaused && GameRenderer.pauseOverlay.visible && !GameRenderer.menuHeader.hidden);
        for (MenuItem button : GameRenderer.menuButtons) assertFalse(button.hidden);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gameObj").exists());
        // Described after the pause, so it is the board written to gameObj.
        String board = landed();
        first.controller.stop();

        Returning.newProcess();
        Launch.Running next = Launch.launch();
        Returning.startGame(next);
        assertEquals(board, landed());
    }

    @Test
    public void theSavedGameComesBackAsTheSameBoardLevelScoreAndSpeed() throws Exception {
        // The player has reached level 4 (stored as 3) with 1500 points at speed 0.3.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("level", 3).putInt("3", 1500).putFloat("3skillCoef", 0.3f).commit();
        // Level index 3, with its record of 1500 at speed 0.3, goes into the snapshot fields
        // asserted below.
        Launch.Running first = Launch.launch();
        Returning.startGame(first);
        // Two drops; after each one the piece count is the loop number, with the new group
        // counted.
        for (int groups = 2; groups <= 3; groups++) {
            Returning.swipeDown(first);
            final int count = groups;
            until(first, () -> Game.board.pieces.size() == count && !Game.board.dropping, "the dropped group to land");
        }
        GameBoard played = Game.board;
        first.controller.pause();
        String board = landed();
        // Kept before stop so the restored groups can be compared with the saved ones.
        BallGroup next = played.nextGroup, held = played.heldGroup;

        GameSnapshot saved;
        // Read straight from the file through Java serialization, as the next start would.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gameObj")))) {
            saved = (GameSnapshot) in.readObject();
        }
        // Three groups are on the board; the snapshot keeps two shapes. The next group is the
        // focus, the held group the anchor.
        assertEquals(2, saved.shapes.size());
        assertEquals(next.variant, saved.focus.type);
        assertEquals(held.variant, saved.anchor.type);
        // bestRow holds the level index, bestCol the score, bestScore the speed.
        assertEquals(3, saved.bestRow);
        assertEquals(1500, saved.bestCol);
        assertEquals(0.3f, saved.bestScore, 0f);
        first.controller.stop();

        Returning.newProcess();
        Launch.Running second = Launch.launch();
        assertEquals(3, Game.player.level);
        assertEquals(1500, Game.player.score);
        assertEquals(0.3f, Game.player.speed, 0f);
        Returning.startGame(second);
        GameBoard restored = Game.board;
        assertEquals(board, landed());
        // The next group of the saved game comes in; the held one is held again.
        assertEquals(Returning.describe(held), Returning.describe(restored.heldGroup));
        // The saved next group is the one falling after the restore.
        assertEquals(next.variant, restored.pieces.get(restored.pieces.size() - 1).variant);
        assertEquals(played.nextDelay, restored.nextDelay);
        assertEquals(played.level, restored.level);
        assertEquals(played.levelProgress, restored.levelProgress);
        // One more than saved: the group that comes in on restore is counted again.
        assertEquals(played.blockCount + 1, restored.blockCount);
        assertEquals(played.clearedCount, restored.clearedCount);
        assertEquals(played.density, restored.density, 0.0);
        // The level label is padded to eleven characters and shows index 3 as 4.
        assertEquals("          4", GameRenderer.levelValue.text);
    }

    @Test
    public void aPauseWhileABombFallsWaitsForTheResumeAndAPauseScreenGoesOnWithATap() throws Exception {
        Launch.Running running = Launch.launch();
        Returning.startGame(running);

        // While a drop, a row clear or a bomb or laser is at work, the game is not stopped at
        // once: it waits on the resume, with no pause screen. (A drop is over here within a few
        // milliseconds, too soon for a player's pause; the bomb falls row by row until it lands.)
        Returning.useSkill(running, GameRenderer.skillButton3);
        until(running, () -> Game.board.boomActive, "the falling group to become a bomb");
        running.controller.pause();
        // A pause during a bomb only marks the wait; the pause screen stays hidden.
        assertTrue(Game.waitingForResume);
        assertFalse(Game.gameOverFlag || Game.gamePaused || GameRenderer.pauseOverlay.visible);
        String waiting = Returning.describe(Game.board.pieces.get(0));
        // nextDelay is one tick, so three of them in wall time show the bomb held still.
        long wait = System.currentTimeMillis() + 3 * Game.board.nextDelay;
        until(running, () -> System.currentTimeMillis() > wait, "three ticks' time");
        assertEquals(waiting, Returning.describe(Game.board.pieces.get(0)));
        running.controller.resume();
        assertFalse(Game.waitingForResume);
        until(running, () -> !waiting.equals(Returning.describe(Game.board.pieces.get(0))), "the bomb to fall on");

        // Otherwise the pause screen shows; after the resume a tap on the middle takes it away and
        // the game goes on.
        until(running, () -> !Game.board.boomActive && Game.board.pieces.size() == 2, "the bomb to land");
        running.controller.pause();
        // A quick resume does not clear the pause screen; only the tap does.
        running.controller.resume();
        assertTrue(Game.gameOverFlag && Game.gamePaused);
        until(running, () -> !GameRenderer.menuHeader.hidden, "the pause screen");
        // With two pieces, index 1 is the falling group.
        String paused = Returning.describe(Game.board.pieces.get(1));
        Returning.tapCentre(running);
        assertFalse(Game.gameOverFlag || Game.gamePaused || GameRenderer.pauseOverlay.visible);
        until(running, () -> !paused.equals(Returning.describe(Game.board.pieces.get(1))), "the game to go on");
    }
}
