/*
 * Both tests launch the app and check that a tap on the board's centre brings up a running game
 * with a falling group. The first test starts with no preferences set and checks the first screen
 * before the tap. The second first takes a fresh process's activity through pause, stop and
 * destroy, then launches again in the same JVM, where the statics of the last launch remain.
 */
package com.sytadex.inkyblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToTheFirstScreenAndTheFirstTouchBringsTheBoardUp() throws Exception {
        Launch.Running running = Launch.launch();

        assertNotNull(running.game.gameRenderer);
        assertTrue(MainActivity.gameActive);
        assertTrue(GameRenderer.assetsLoaded);
        assertEquals("1", GameRenderer.levelValue.text.trim());
        assertTrue(running.screen().endsWith("level 1, score 0, board not started"));

        running.tap(running.game.getWidth() / 2f, running.game.getHeight() / 2f);
        // This allows at most 40 runs of 100 ms; on timeout the loop ends quietly and the
        // assertions below report the failure.
        for (int i = 0; i < 40 && !(Game.gameRunning && Game.board.pieces.size() > 0); i++) {
            running.run(100);
        }
        assertTrue(Game.gameRunning);
        assertFalse(Game.board.pieces.get(Game.board.pieces.size() - 1).balls.isEmpty());
    }

    @Test
    public void startsAgainInTheSameProcessAfterTheLastActivityWasDestroyed() throws Exception {
        FreshProcess.launch().controller.pause().stop().destroy();

        Launch.Running running = Launch.launch();
        GameBoard before = Game.board;
        assertTrue(running.screen().contains("level 1, score 0"));

        running.tap(running.game.getWidth() / 2f, running.game.getHeight() / 2f);
        // The old board must be replaced, not reused, for the wait to end early.
        for (int i = 0; i < 40 && !(Game.gameRunning && Game.board != before && Game.board.pieces.size() > 0); i++) {
            running.run(100);
        }
        assertTrue(Game.gameRunning && Game.board != before);
        assertFalse(Game.board.pieces.get(Game.board.pieces.size() - 1).balls.isEmpty());
    }
}
