package com.sytadex.inkyblocks;

/**
 * A score marker at (offsetX, offsetY), as bright as its intensity.
 */
public class ScoreItem extends Sprite {
    public float intensity, offsetX, offsetY;

    public ScoreItem(float offsetX, float offsetY, float size) {
        // x and y stay 0; draw places the marker at offsetX and offsetY.
        super(0f, 0f, size, size);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // intensity starts at 0, so the marker is hidden until it is set above 0.
        if (intensity > 0f) {
            GameRenderer.drawRect(mvpMatrix, offsetX, offsetY, width, height, color.rgba, intensity, enabled);
        }
    }
}
