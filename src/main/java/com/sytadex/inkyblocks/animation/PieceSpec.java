package com.sytadex.inkyblocks.animation;

import java.io.Serializable;

/**
 * Serializable copy of a Piece's place on the board: its cell, its part number in the group and
 * whether it was removed. A null piece throws NullPointerException, which BallSpec relies on.
 */
public class PieceSpec implements Serializable {
    public int column;
    public int row;
    public int groupId;
    public boolean removed;

    /**
     * Values are copied once here; later moves of the piece do not reach the spec.
     */
    public PieceSpec(Piece piece) {
        column = piece.column;
        row = piece.row;
        groupId = piece.partNumber;
        removed = piece.removed;
    }
}
