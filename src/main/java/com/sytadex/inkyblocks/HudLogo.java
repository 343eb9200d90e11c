package com.sytadex.inkyblocks;

/**
 * The HUD logo, drawn in fader's colour and raised by offset; changes show once apply() is
 * called.
 */
public class HudLogo extends Sprite {
    public ColorHolder fader = new ColorHolder(Game.palette.textColor.rgba);
    public float offset;
    private float shownOffset;

    public HudLogo(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    /**
     * draw reads only shownOffset, so a new offset shows only after this call.
     */
    public void apply() {
        shownOffset = offset;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // The alpha field is not used; opacity is passed as 1.
        GameRenderer.drawRect(mvpMatrix, x, y + shownOffset, width, height, fader.rgba, 1f, enabled);
    }
}
