/*
 * Serializable capture of a GameBoard and the player's stats: the live pieces and the next and
 * held groups as BallSpecs, plus board and player numbers.
 */
package com.sytadex.inkyblocks.animation;

import com.sytadex.inkyblocks.Game;
import com.sytadex.inkyblocks.GameBoard;

import java.io.Serializable;
import java.util.ArrayList;

public class GameSnapshot implements Serializable {
    public int rows;
    public int cols;

    public ArrayList<BallSpec> shapes;
    public BallSpec focus;
    public BallSpec anchor;

    public int maxDepth;
    public int minDepth;
    public int moves;
    public int score;
    public double elapsed;

    public int bestRow;
    public int bestCol;
    public float bestScore;

    public GameSnapshot(GameBoard board){
        shapes = new ArrayList<BallSpec>();

        // Stops before the last entry of pieces and skips any with allDestroyed set; an empty list
        // gives a bound of -1, so nothing is added.
        for (int i=0;i<board.pieces.size() - 1;i++){
            if (!board.pieces.get(i).allDestroyed){
                shapes.add(new BallSpec(board.pieces.get(i)));
            }
        }

        // BallSpec reads the group's fields directly, so nextGroup and heldGroup must not be null.
        focus = new BallSpec(board.nextGroup);

        anchor = new BallSpec(board.heldGroup);

        // Field names don't match their sources (rows holds nextDelay, cols holds colIndex,
        // maxDepth holds level, and so on), so restoring code must read them back the same way.
        rows = board.nextDelay;
        cols = board.colIndex;

        maxDepth = board.level;
        minDepth = board.levelProgress;

        moves = board.blockCount;
        score = board.clearedCount;
        elapsed = board.density;

        bestRow = Game.player.level;
        bestCol = Game.player.score;
        bestScore = Game.player.speed;

    }
}
