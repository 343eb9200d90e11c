package com.sytadex.inkyblocks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytadex.inkyblocks.animation.BallGroup;
import com.sytadex.inkyblocks.animation.MenuItem;
import com.sytadex.inkyblocks.animation.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What each skill does to the board (GameBoard.useSkill, BallGroup's landing, the engine's skill
 * effects): Random takes cells at random, Boom makes the falling group a bomb that takes itself
 * and the cells round it where it lands, Laser makes it a laser that takes the cells of its own
 * rows and no others.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillEffectsTest {

    private Player player;

    @Test
    public void eachSkillDoesItsOwnWorkOnTheBoard() throws Exception {
        player = SkillsTest.returningPlayer();
        // Three landed groups give the skills cells to work on.
        for (int i = 0; i < 3; i++) {
            assertTrue(player.drop());
        }

        // Random: some of the cells go, at random.
        ArrayList<Piece> before = live();
        use(GameRenderer.skillButton1);
        // Random counts as done once the skill, the cascade and the drop lock are over and a
        // falling group is whole again.
        assertTrue(player.waitFor(() -> !Game.board.boardSkillActive && !Game.board.cascadeRequested && Game.board.dropAllowed
                && !player.falling().allDestroyed, 30000));
        int kept = 0;
        for (Piece cell : before) {
            if (!cell.removed) kept++;
        }
        // Strictly between none and all of the cells, so the cells were taken at random and not
        // all at once.
        assertTrue("Random took " + (before.size() - kept) + " of " + before.size(), kept > 0 && kept < before.size());

        assertTrue(player.drop());

        // Boom: the falling group turns bomb-coloured; where it lands it goes, and the cells under it.
        // The skill sets the board's flag first, then puts a new group in the falling one's place.
        BallGroup plain = player.falling();
        use(GameRenderer.skillButton3);
        // The board flag is set first and the group is swapped after, so the wait needs both.
        assertTrue(player.waitFor(() -> Game.board.boomActive && Game.board.dropAllowed && player.falling() != plain, 10000));
        BallGroup bomb = player.falling();
        // Only red, green and blue are compared, exactly; alpha is left out.
        assertArrayEquals(Arrays.copyOf(Game.palette.warnColor.rgba, 3), Arrays.copyOf(bomb.color, 3), 0f);
        ArrayList<Piece> under = new ArrayList<Piece>();
        for (Piece ghost : bomb.shadows) {
            // A ghost on row 11 has nothing below it, and the test keeps the index inside the
            // grid.
            Piece below = ghost.row + 1 < 12 ? Game.board.grid[ghost.column][ghost.row + 1] : null;
            // The bomb's own balls are left out; only other groups' cells count as under it.
            if (below != null && below.group != bomb) under.add(below);
        }
        assertFalse("the bomb lands on cells", under.isEmpty());
        assertTrue(player.drop());
        assertTrue(player.waitFor(() -> !Game.board.boomActive, 10000));
        for (Piece cell : bomb.balls) assertTrue("the bomb goes", cell.removed);
        for (Piece cell : under) assertTrue("the cells under it go", cell.removed);

        // Laser: the falling group turns laser-coloured; where it lands its rows are swept, and
        // only those.
        BallGroup unlit = player.falling();
        use(GameRenderer.skillButton2);
        assertTrue(player.waitFor(() -> Game.board.laserActive && Game.board.dropAllowed && player.falling() != unlit, 10000));
        BallGroup laser = player.falling();
        assertArrayEquals(Arrays.copyOf(Game.palette.dangerColor.rgba, 3), Arrays.copyOf(laser.color, 3), 0f);
        ArrayList<Integer> rows = new ArrayList<Integer>();
        // These rows are where the laser will land, and only these rows should be swept.
        for (Piece ghost : laser.shadows) rows.add(ghost.row);
        ArrayList<Piece> elsewhere = new ArrayList<Piece>();
        for (Piece cell : live()) {
            if (cell.group != laser && !rows.contains(cell.row)) elsewhere.add(cell);
        }
        assertTrue(player.drop());
        assertTrue(player.waitFor(() -> !Game.board.laserActive, 10000));
        for (Piece cell : laser.balls) assertTrue("the laser goes", cell.removed);
        for (Piece cell : elsewhere) assertFalse("cells of other rows stay", cell.removed);
    }

    /** Holds the board centre until the skill buttons are out, then lifts the finger on one. */
    private void use(MenuItem button) throws InterruptedException {
        // 600 ms of hold opens the skill buttons before the finger lifts on one.
        long down = player.hold(600);
        assertFalse(button.hidden);
        player.releaseOn(down, button);
    }

    private static ArrayList<Piece> live() {
        ArrayList<Piece> cells = new ArrayList<Piece>();
        for (BallGroup group : Game.board.pieces) {
            for (Piece cell : group.balls) {
                if (!cell.removed) cells.add(cell);
            }
        }
        return cells;
    }
}
