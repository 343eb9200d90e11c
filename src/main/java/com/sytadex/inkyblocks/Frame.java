package com.sytadex.inkyblocks;

/**
 * The frame drawn around the board or its glass centre. A new alpha shows once refresh() is
 * called.
 */
public class Frame extends Sprite {
    private float shown;

    public Frame(float size) {
        super(Constants.BoardGeometry.originX, Constants.BoardGeometry.originY, size, size);
        refresh();
    }

    public void refresh() {
        shown = alpha;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // Draws with the alpha of the last refresh(); setting alpha alone changes nothing on
        // screen.
        GameRenderer.drawOutline(mvpMatrix, x, y, width, height, 0.01f, color.rgba, shown, enabled);
    }
}
