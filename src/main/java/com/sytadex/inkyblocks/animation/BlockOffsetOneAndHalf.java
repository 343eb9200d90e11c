package com.sytadex.inkyblocks.animation;

/**
 * Parts 0 and 1 side by side, parts 2 and 3 one row below, shifted one unit right: part 1
 * sits above part 2.
 */
public class BlockOffsetOneAndHalf extends BallGroup {

    // Constructor
    public BlockOffsetOneAndHalf() {
        xOffset = -1.5f;
        yOffset = -1.0f;
    }

    // Constructor
    public BlockOffsetOneAndHalf(int pieceType, int rotation) {
        super(pieceType, rotation);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        balls.get(0).clearBalls();
        balls.get(2).createBalls();
        balls.get(3).initBalls();
        balls.get(3).createBalls();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        balls.get(1).column++;
        balls.get(2).row++;
        balls.get(2).column++;
        balls.get(3).row++;
        balls.get(3).column+=2;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        // Each quarter turn maps a part at (x, y) from part 2 to (-y, x); part 2 keeps its place.
        switch (rotation) {
            case 0:
                balls.get(0).initBalls();
                balls.get(0).initBalls();
                balls.get(1).initBalls();
                balls.get(1).createBalls();
                balls.get(3).clearBalls();
                balls.get(3).createBalls();
            break;
            case 1:
                balls.get(0).createBalls();
                balls.get(0).createBalls();
                balls.get(1).clearBalls();
                balls.get(1).createBalls();
                balls.get(3).clearBalls();
                balls.get(3).animateLaunch();
            break;
            case 2:
                balls.get(0).clearBalls();
                balls.get(0).clearBalls();
                balls.get(1).clearBalls();
                balls.get(1).animateLaunch();
                balls.get(3).initBalls();
                balls.get(3).animateLaunch();
            break;
            case 3:
                balls.get(0).animateLaunch();
                balls.get(0).animateLaunch();
                balls.get(1).initBalls();
                balls.get(1).animateLaunch();
                balls.get(3).initBalls();
                balls.get(3).createBalls();
            break;
        }
    }
}
