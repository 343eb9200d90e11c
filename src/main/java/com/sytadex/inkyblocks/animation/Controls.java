package com.sytadex.inkyblocks.animation;

/**
 * Input mode of the board. Mode 0 turns off the collision test of Piece.canMoveTo; play runs in
 * mode 1.
 */
public class Controls {
    /**
     * Static, so one setting holds for every Piece at once.
     */
    public static int mode = 1;
}
