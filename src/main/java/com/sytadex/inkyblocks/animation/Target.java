package com.sytadex.inkyblocks.animation;

/**
 * Base of the touch regions laid over a Scene. A hit records where it landed in touchX and
 * touchY; done is set by the owner once the target has been used up.
 */
public abstract class Target {
    public Scene scene;
    public boolean done = false;
    public boolean visible = true;
    public float touchX;
    public float touchY;

    public Target(Scene s) {
        scene = s;
    }

    /**
     * Implementations say whether the given column and row fall inside this target.
     */
    public abstract boolean hitTest(int col, int row);
}
