/*
 * Builds and turns a four-part piece by calling relative step methods on the inherited balls list.
 * placeBalls and resetBalls both give part 0 a cell of its own, with parts 1 to 3 side by side one
 * row further on. rotateBalls moves parts 0, 1 and 3 for the quarter turn held in the inherited
 * rotation field. Part 2 is never moved, so the piece turns about it.
 */
package com.sytadex.inkyblocks.animation;

public class BallGroupThree extends BallGroup {

    // Constructor
    public BallGroupThree() {
        xOffset = 0.5f;
        yOffset = -1.0f;
    }

    // Constructor
    public BallGroupThree(int entryColumn, int entryRow) {
        super(entryColumn, entryRow);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        // Each part repeats the previous part's steps and adds one more: forward, outward,
        // backward, backward.
        balls.get(0).stepForward();
        balls.get(1).stepForward();
        balls.get(1).stepOutward();
        balls.get(2).stepForward();
        balls.get(2).stepOutward();
        balls.get(2).stepBackward();
        balls.get(3).stepForward();
        balls.get(3).stepOutward();
        balls.get(3).stepBackward();
        balls.get(3).stepBackward();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        // Parts 1 to 3 go one row past part 0, at columns 0, -1 and -2 from it.
        balls.get(1).row++;
        balls.get(2).row++;
        balls.get(2).column--;
        balls.get(3).row++;
        balls.get(3).column-=2;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        switch (rotation) {
            case 0:
                // Each case advances every direction of the previous case one place, in the order
                // forward, outward, backward, inward. Rotation values outside 0 to 3 move nothing.
                balls.get(0).stepOutward();
                balls.get(0).stepOutward();
                balls.get(1).stepBackward();
                balls.get(1).stepOutward();
                balls.get(3).stepForward();
                balls.get(3).stepInward();
            break;
            case 1:
                balls.get(0).stepBackward();
                balls.get(0).stepBackward();
                balls.get(1).stepInward();
                balls.get(1).stepBackward();
                balls.get(3).stepOutward();
                balls.get(3).stepForward();
            break;
            case 2:
                balls.get(0).stepInward();
                balls.get(0).stepInward();
                balls.get(1).stepForward();
                balls.get(1).stepInward();
                balls.get(3).stepBackward();
                balls.get(3).stepOutward();
            break;
            case 3:
                balls.get(0).stepForward();
                balls.get(0).stepForward();
                balls.get(1).stepOutward();
                balls.get(1).stepForward();
                balls.get(3).stepInward();
                balls.get(3).stepBackward();
            break;
        }
    }
}
