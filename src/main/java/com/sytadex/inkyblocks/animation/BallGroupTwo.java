/*
 * Builds and turns a four-part piece by calling relative step methods on the inherited balls list.
 * It follows BallGroupThree, with backward and forward swapped in placeBalls and the columns in
 * resetBalls counting up instead of down. rotateBalls moves parts 0, 1 and 3 for the quarter turn
 * held in the inherited rotation field, and leaves part 2 fixed as the pivot.
 */
package com.sytadex.inkyblocks.animation;

public class BallGroupTwo extends BallGroup {

    // Constructor
    public BallGroupTwo() {
        // Only this constructor sets the draw offsets; the two-argument constructor leaves them to
        // BallGroup.
        xOffset = -1.5f;
        yOffset = -1.0f;
    }

    // Constructor
    public BallGroupTwo(int entryColumn, int entryRow) {
        super(entryColumn, entryRow);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        // Each part repeats the previous part's steps and adds one more: backward, outward,
        // forward, forward.
        balls.get(0).stepBackward();
        balls.get(1).stepBackward();
        balls.get(1).stepOutward();
        balls.get(2).stepBackward();
        balls.get(2).stepOutward();
        balls.get(2).stepForward();
        balls.get(3).stepBackward();
        balls.get(3).stepOutward();
        balls.get(3).stepForward();
        balls.get(3).stepForward();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        // Parts 1 to 3 go one row past part 0, at columns 0, +1 and +2 from it, the reverse of
        // BallGroupThree's 0, -1 and -2.
        balls.get(1).row++;
        balls.get(2).row++;
        balls.get(2).column++;
        balls.get(3).row++;
        balls.get(3).column+=2;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        switch (rotation) {
            case 0:
                // Part 0 takes four steps per turn and parts 1 and 3 take two. Each case turns
                // every direction one place from the previous case, in the order forward, outward,
                // backward, inward. Rotation values outside 0 to 3 move nothing.
                balls.get(0).stepOutward();
                balls.get(0).stepForward();
                balls.get(0).stepForward();
                balls.get(0).stepInward();
                balls.get(1).stepForward();
                balls.get(1).stepInward();
                balls.get(3).stepBackward();
                balls.get(3).stepOutward();
            break;
            case 1:
                balls.get(0).stepBackward();
                balls.get(0).stepOutward();
                balls.get(0).stepOutward();
                balls.get(0).stepForward();
                balls.get(1).stepOutward();
                balls.get(1).stepForward();
                balls.get(3).stepInward();
                balls.get(3).stepBackward();
            break;
            case 2:
                balls.get(0).stepInward();
                balls.get(0).stepBackward();
                balls.get(0).stepBackward();
                balls.get(0).stepOutward();
                balls.get(1).stepBackward();
                balls.get(1).stepOutward();
                balls.get(3).stepForward();
                balls.get(3).stepInward();
            break;
            case 3:
                balls.get(0).stepForward();
                balls.get(0).stepInward();
                balls.get(0).stepInward();
                balls.get(0).stepBackward();
                balls.get(1).stepInward();
                balls.get(1).stepBackward();
                balls.get(3).stepOutward();
                balls.get(3).stepForward();
            break;
        }
    }
}
