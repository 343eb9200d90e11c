package com.sytadex.inkyblocks.animation;

/**
 * Mirror of BallGroupTwo: the lower row runs leftward, so parts 2 and 3 sit at x -1 and -2 from
 * part 0.
 */
public class BallGroupThree extends BallGroup {

    // Constructor
    public BallGroupThree() {
        // Starts at x 0.5, where BallGroupTwo starts at -1.5, to make room for the leftward row.
        xOffset = 0.5f;
        yOffset = -1.0f;
    }

    // Constructor
    public BallGroupThree(int pieceType, int rotation) {
        super(pieceType, rotation);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        balls.get(0).initBalls();
        balls.get(1).initBalls();
        balls.get(1).createBalls();
        balls.get(2).initBalls();
        balls.get(2).createBalls();
        balls.get(2).clearBalls();
        balls.get(3).initBalls();
        balls.get(3).createBalls();
        balls.get(3).clearBalls();
        balls.get(3).clearBalls();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        balls.get(1).row++;
        balls.get(2).row++;
        balls.get(2).column--;
        balls.get(3).row++;
        balls.get(3).column-=2;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        // As in BallGroupTwo, part 2 keeps its place in every rotation; only parts 0, 1 and 3 are
        // changed, and each takes exactly two calls.
        switch (rotation) {
            case 0:
                balls.get(0).createBalls();
                balls.get(0).createBalls();
                balls.get(1).clearBalls();
                balls.get(1).createBalls();
                balls.get(3).initBalls();
                balls.get(3).animateLaunch();
            break;
            case 1:
                balls.get(0).clearBalls();
                balls.get(0).clearBalls();
                balls.get(1).animateLaunch();
                balls.get(1).clearBalls();
                balls.get(3).createBalls();
                balls.get(3).initBalls();
            break;
            case 2:
                balls.get(0).animateLaunch();
                balls.get(0).animateLaunch();
                balls.get(1).initBalls();
                balls.get(1).animateLaunch();
                balls.get(3).clearBalls();
                balls.get(3).createBalls();
            break;
            case 3:
                balls.get(0).initBalls();
                balls.get(0).initBalls();
                balls.get(1).createBalls();
                balls.get(1).initBalls();
                balls.get(3).animateLaunch();
                balls.get(3).clearBalls();
            break;
        }
    }
}
