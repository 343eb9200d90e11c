package com.sytadex.inkyblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytadex.inkyblocks.animation.BallGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skills job: a returning player holds the board centre, the skill buttons open, and lifting
 * the finger on one makes the board do it.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillsTest {

    /** A returning player's device: the tutorial was finished, and Game stored that. */
    static Player returningPlayer() throws Exception {
        // Only the tutorial flag is stored; the version code is left unset.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
                .edit().putBoolean("tutorialComplete", true).commit();
        Player player = new Player(Launch.launch());
        // A tap at world 0,0 is the board centre.
        player.tap(0f, 0f);
        assertTrue("the first touch starts a game", player.waitFor(() -> Game.gameRunning && Game.board.dropAllowed, 10000));
        return player;
    }

    @Test
    public void holdingTheCentreOpensTheSkillsAndReleasingOnOneMakesTheBoardDoIt() throws Exception {
        Player player = returningPlayer();
        for (int i = 0; i < 3; i++) {
            assertTrue("drop " + i, player.drop());
        }
        // Three landed groups of four plus the falling four make 16.
        assertEquals("three groups lie on the board and a fourth falls", 16, Player.cells());

        long down = player.hold(600);
        assertFalse(GameRenderer.skillButton1.hidden);
        assertFalse(GameRenderer.skillButton2.hidden);
        assertFalse(GameRenderer.skillButton3.hidden);
        assertFalse(GameRenderer.ultimateButton.hidden);

        final BallGroup falling = player.falling();
        player.releaseOn(down, GameRenderer.ultimateButton);
        // The ultimate takes every cell; the falling group went with them, so the next one comes in.
        assertTrue("the board clears and play goes on", player.waitFor(
                () -> !Game.board.boardSkillActive && player.falling() != falling && Game.board.dropAllowed, 30000));
        // Every landed cell is gone, so only the new falling group's four remain.
        assertEquals("only the new group's cells are left", 4, Player.cells());
        assertTrue(Game.gameRunning);
    }
}
