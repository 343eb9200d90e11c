package com.sytadex.inkyblocks.animation;

/**
 * Part 0 sits alone, then parts 1 to 3 form a row one unit below it, running from x 0 to 2.
 */
public class BallGroupTwo extends BallGroup {

    // Constructor
    public BallGroupTwo() {
        xOffset = -1.5f;
        yOffset = -1.0f;
    }

    // Constructor
    public BallGroupTwo(int pieceType, int rotation) {
        super(pieceType, rotation);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        balls.get(0).clearBalls();
        balls.get(1).clearBalls();
        balls.get(1).createBalls();
        balls.get(2).clearBalls();
        balls.get(2).createBalls();
        balls.get(2).initBalls();
        balls.get(3).clearBalls();
        balls.get(3).createBalls();
        balls.get(3).initBalls();
        balls.get(3).initBalls();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        // Offsets are relative to part 0, so part 1 sits directly below it and part 3 is two units
        // to the right.
        balls.get(1).row++;
        balls.get(2).row++;
        balls.get(2).column++;
        balls.get(3).row++;
        balls.get(3).column+=2;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        // Part 2 is never touched in any rotation; only parts 0, 1 and 3 are rearranged. Values
        // outside 0 to 3 do nothing.
        switch (rotation) {
            case 0:
                balls.get(0).createBalls();
                balls.get(0).initBalls();
                balls.get(0).initBalls();
                balls.get(0).animateLaunch();
                balls.get(1).initBalls();
                balls.get(1).animateLaunch();
                balls.get(3).clearBalls();
                balls.get(3).createBalls();
            break;
            case 1:
                balls.get(0).clearBalls();
                balls.get(0).createBalls();
                balls.get(0).createBalls();
                balls.get(0).initBalls();
                balls.get(1).createBalls();
                balls.get(1).initBalls();
                balls.get(3).animateLaunch();
                balls.get(3).clearBalls();
            break;
            case 2:
                balls.get(0).animateLaunch();
                balls.get(0).clearBalls();
                balls.get(0).clearBalls();
                balls.get(0).createBalls();
                balls.get(1).clearBalls();
                balls.get(1).createBalls();
                balls.get(3).initBalls();
                balls.get(3).animateLaunch();
            break;
            case 3:
                balls.get(0).initBalls();
                balls.get(0).animateLaunch();
                balls.get(0).animateLaunch();
                balls.get(0).clearBalls();
                balls.get(1).animateLaunch();
                balls.get(1).clearBalls();
                balls.get(3).createBalls();
                balls.get(3).initBalls();
            break;
        }
    }
}
