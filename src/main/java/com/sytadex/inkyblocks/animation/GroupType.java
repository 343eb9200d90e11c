package com.sytadex.inkyblocks.animation;

/**
 * Kinds of BallGroup; every group is of the default kind.
 */
public class GroupType {
    /**
     * Zero, so an int field never assigned already reads as this kind.
     */
    public static final int DEFAULT = 0;
}
