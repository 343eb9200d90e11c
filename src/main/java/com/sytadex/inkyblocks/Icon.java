/*
 * Draws a square at the sprite's alpha, in iconColor rather than the inherited color.
 */
package com.sytadex.inkyblocks;

/**
 * A small icon drawn in iconColor.
 */
public class Icon extends Sprite {
    /**
     * Starts from the palette's text colour.
     */
    public ColorHolder iconColor = new ColorHolder(Game.palette.textColor.rgba);

    public Icon(float x, float y, float size) {
        super(x, y, size, size);
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawRect(mvpMatrix, x, y, width, height, iconColor.rgba, alpha, enabled);
    }
}
