/*
 * Serializable copy of one BallGroup: the constructor takes its first four colour components,
 * three state flags, variant, its anchor as core and each of its balls as a PieceSpec child, so
 * Board.restore can later rebuild a group from it.
 */
package com.sytadex.inkyblocks.animation;

import java.io.Serializable;
import java.util.ArrayList;

public class BallSpec implements Serializable {
    public PieceSpec core = null;
    public ArrayList<PieceSpec> children;

    public boolean locked;
    public boolean hidden;
    public boolean filled;
    public float[] color;
    public int type;

    public BallSpec(BallGroup shape){
        color = new float[4];
        children = new ArrayList<PieceSpec>(4);

        for (int i = 0; i < color.length; i++) {
            color[i] = shape.color[i];
        }
        locked = shape.finished;
        hidden = shape.othersStopped;
        filled = shape.anchorStopped;

        // Any NullPointerException while copying the anchor leaves core null.
        try {
            core = new PieceSpec(shape.anchor);
        } catch (NullPointerException e){
        }

        // Children keep the order of shape.balls.
        for (int i=0; i<shape.balls.size();i++){
            children.add(new PieceSpec(shape.balls.get(i)));
        }

        type = shape.variant;
    }
}
