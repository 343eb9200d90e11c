package com.sytadex.inkyblocks;

/**
 * The ring drawn around a side gauge, in its own colour.
 */
public class OuterRing extends Sprite {
    public ColorHolder ring = new ColorHolder(Game.palette.textColor.rgba);

    public OuterRing(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // A 0.008 outline drawn in ring at full opacity, not in color or alpha.
        GameRenderer.drawOutline(mvpMatrix, x, y, width, height, 0.008f, ring.rgba, 1f, enabled);
    }
}
