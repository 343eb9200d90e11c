package com.sytadex.inkyblocks;

/**
 * A dialog or menu screen shown through its tint; its alpha (tint.rgba[3]) says how far it is
 * shown.
 */
public class Dialog extends Sprite {
    /**
     * Starts as fully transparent black, so a new dialog is hidden until its tint alpha rises.
     */
    public ColorHolder tint = new ColorHolder(new float[]{0f, 0f, 0f, 0f});

    public Dialog(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawRect(mvpMatrix, x, y, width, height, tint.rgba, 1f, enabled);
    }
}
