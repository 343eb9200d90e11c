package com.sytadex.inkyblocks.animation;

/**
 * Part 0 alone, then parts 1 to 3 one row below it running from x -1 to 1, so part 0 sits
 * above the middle part 2.
 */
public class BlockOffsetNegHalf extends BallGroup {

    // Constructor
    public BlockOffsetNegHalf() {
        xOffset = -0.5f;
        yOffset = -1.0f;
    }

    // Constructor
    public BlockOffsetNegHalf(int entryColumn, int entryRow) {
        super(entryColumn, entryRow);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        // Part 0 takes no step.
        balls.get(1).stepBackward();
        balls.get(1).stepOutward();
        balls.get(2).stepOutward();
        balls.get(3).stepForward();
        balls.get(3).stepOutward();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        // From part 0 at column 5, row 3: part 1 at (4, 4), part 2 at (5, 4), part 3 at (6, 4).
        balls.get(1).row++;
        balls.get(1).column--;
        balls.get(2).row++;
        balls.get(3).row++;
        balls.get(3).column++;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        // Each quarter turn maps a part at (x, y) from part 2 to (-y, x); part 2 keeps its place.
        switch (rotation) {
            // Only rotations 0 to 3 move parts. Parts 0, 1 and 3 are all side neighbours of the
            // pivot, so each quarter turn moves each of them one cell on each axis, never two
            // along one.
            case 0:
                balls.get(0).stepForward();
                balls.get(0).stepOutward();
                balls.get(1).stepForward();
                balls.get(1).stepInward();
                balls.get(3).stepBackward();
                balls.get(3).stepOutward();
            break;
            case 1:
                balls.get(0).stepBackward();
                balls.get(0).stepOutward();
                balls.get(1).stepForward();
                balls.get(1).stepOutward();
                balls.get(3).stepBackward();
                balls.get(3).stepInward();
            break;
            case 2:
                balls.get(0).stepBackward();
                balls.get(0).stepInward();
                balls.get(1).stepBackward();
                balls.get(1).stepOutward();
                balls.get(3).stepForward();
                balls.get(3).stepInward();
            break;
            case 3:
                balls.get(0).stepForward();
                balls.get(0).stepInward();
                balls.get(1).stepBackward();
                balls.get(1).stepInward();
                balls.get(3).stepForward();
                balls.get(3).stepOutward();
            break;
        }
    }
}
