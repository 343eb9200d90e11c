/*
 * Builds and turns a four-part piece by calling relative step methods on each part in the
 * inherited balls list. placeBalls and resetBalls each set up the starting line of four.
 * rotateBalls moves the parts for the quarter turn held in the inherited rotation field. Rotation
 * values outside 0 to 3 move nothing.
 */
package com.sytadex.inkyblocks.animation;

public class BallGroupOne extends BallGroup {

    // Constructor
    public BallGroupOne() {
        // Only this constructor sets the draw offsets; the other two constructors leave them to
        // BallGroup.
        xOffset = -2.0f;
        yOffset = -0.5f;
    }

    // Constructor
    public BallGroupOne(int entryColumn, int entryRow) {
        super(entryColumn, entryRow);
    }

    // Constructor
    public BallGroupOne(BallSpec spec) {
        super(spec);
    }

    // Initial layout of the four parts
    @Override
    public void placeBalls() {
        // All four parts share one outward step. Parts 0, 1, 2 and 3 then sit 2, 1, 0 and -1
        // backward steps along, one step apart in order.
        balls.get(0).stepOutward();
        balls.get(1).stepOutward();
        balls.get(2).stepOutward();
        balls.get(3).stepOutward();
        balls.get(0).stepBackward();
        balls.get(0).stepBackward();
        balls.get(1).stepBackward();
        balls.get(3).stepForward();
    }

    // Offset the parts relative to the first one
    @Override
    public void resetBalls() {
        // If all four parts start on part 0's cell, this puts parts 1 to 3 in the next three
        // columns.
        balls.get(1).column++;
        balls.get(2).column+=2;
        balls.get(3).column+=3;
    }

    // Rearrange the parts for the current rotation
    @Override
    public void rotateBalls() {
        switch (rotation) {
            case 0:
                // Each case is the previous one with every direction advanced one place: forward
                // to outward, outward to backward, backward to inward, inward to forward. Over
                // cases 0 to 3 each part takes as many forward as backward steps, and as many
                // inward as outward.
                balls.get(0).stepForward();
                balls.get(0).stepForward();
                balls.get(0).stepInward();
                balls.get(1).stepForward();
                balls.get(2).stepOutward();
                balls.get(3).stepBackward();
                balls.get(3).stepOutward();
                balls.get(3).stepOutward();
            break;
            case 1:
                balls.get(0).stepOutward();
                balls.get(0).stepOutward();
                balls.get(0).stepForward();
                balls.get(1).stepOutward();
                balls.get(2).stepBackward();
                balls.get(3).stepInward();
                balls.get(3).stepBackward();
                balls.get(3).stepBackward();
            break;
            case 2:
                balls.get(0).stepBackward();
                balls.get(0).stepBackward();
                balls.get(0).stepOutward();
                balls.get(1).stepBackward();
                balls.get(2).stepInward();
                balls.get(3).stepForward();
                balls.get(3).stepInward();
                balls.get(3).stepInward();
            break;
            case 3:
                balls.get(0).stepInward();
                balls.get(0).stepInward();
                balls.get(0).stepBackward();
                balls.get(1).stepInward();
                balls.get(2).stepForward();
                balls.get(3).stepOutward();
                balls.get(3).stepForward();
                balls.get(3).stepForward();
            break;
        }
    }
}
