package com.sytadex.inkyblocks.animation;

/**
 * A two by two square: parts 0 and 1 side by side, parts 2 and 3 one row below them.
 */
public class BlockAlignedLeft extends BallGroup {

    // Constructor
    public BlockAlignedLeft() {
        // Only this constructor sets the offsets; the one taking an entry cell leaves them to
        // BallGroup.
        xOffset = -1.0f;
        yOffset = -1.0f;
    }

    // Constructor
    public BlockAlignedLeft(int entryColumn, int entryRow) {
        super(entryColumn, entryRow);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        // Part 1 takes no step.
        balls.get(0).stepBackward();
        balls.get(2).stepBackward();
        balls.get(2).stepOutward();
        balls.get(3).stepOutward();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        // From part 0 at column 5, row 3: part 1 at (6, 3), part 2 at (5, 4), part 3 at (6, 4).
        balls.get(1).column++;
        balls.get(2).row++;
        balls.get(3).row++;
        balls.get(3).column++;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        // A square looks the same after a quarter turn, so no part moves.
    }
}
