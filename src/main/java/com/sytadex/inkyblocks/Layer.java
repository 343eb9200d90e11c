package com.sytadex.inkyblocks;

/**
 * A dark layer over the board (dimLevel, shown by refreshDim) or over the scene (dimAmount, shown
 * by applyDim).
 */
public class Layer extends Sprite {
    public float dimLevel, dimAmount;
    private float shown;

    public Layer(float size) {
        super(Constants.BoardGeometry.originX, Constants.BoardGeometry.originY, size, size);
        // Opaque black; how dark the layer looks comes only from shown.
        color = new ColorHolder(new float[]{0f, 0f, 0f, 1f});
    }

    /**
     * refreshDim and applyDim both write shown, so the last one called wins.
     */
    public void refreshDim() {
        shown = dimLevel;
    }

    public void applyDim() {
        shown = dimAmount;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // A layer at 0 or below is not drawn.
        if (shown > 0f) {
            GameRenderer.drawRect(mvpMatrix, x, y, width, height, color.rgba, shown, enabled);
        }
    }
}
