package com.sytadex.inkyblocks;

/**
 * A panel behind a menu, a dialog or the level screen, drawn in its colour at alpha; maxAlpha is
 * the alpha it shows at when open. restart() moves it to its offset.
 */
public class Backdrop extends Sprite {
    public float maxAlpha, offset;
    private float shownOffset;

    public Backdrop(float x, float y, float width, float height, float maxAlpha) {
        super(x, y, width, height);
        this.maxAlpha = maxAlpha;
        // ColorHolder copies the accent channels into its own array, so later changes to the
        // palette do not reach this backdrop.
        color = new ColorHolder(Game.palette.accentColor.rgba);
    }

    /**
     * Changing offset alone does not move the drawn panel; it shows only after restart().
     */
    public void restart() {
        shownOffset = offset;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawRect(mvpMatrix, x, y + shownOffset, width, height, color.rgba, alpha, enabled);
    }
}
