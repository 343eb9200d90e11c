package com.sytadex.inkyblocks;

/**
 * A touch area in the surface pixels the touch code measures (event coordinates times
 * MainActivity.scaleBase). GameRenderer lays it out from its world rectangle whenever the surface
 * changes. pressed marks a press that began inside it.
 */
public class TouchArea {
    public boolean pressed;
    private int left, top, right, bottom;

    /**
     * Centre and half sizes in world units: x from -1 to 1 across the surface, y from -aspect to
     * aspect.
     */
    private final float centerX, centerY, halfWidth, halfHeight;

    public TouchArea(float centerX, float centerY, float halfWidth, float halfHeight) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
    }

    /**
     * Example: a 1000 by 2000 surface at scale 1 (aspect 2), centre (0, 0), half sizes 0.5: left
     * 250, right 750, top 750, bottom 1250.
     */
    public void layout(int surfaceWidth, int surfaceHeight) {
        float aspect = (float) surfaceHeight / surfaceWidth;
        double scale = MainActivity.scaleBase;
        left = (int) ((centerX - halfWidth + 1f) / 2f * surfaceWidth * scale);
        right = (int) ((centerX + halfWidth + 1f) / 2f * surfaceWidth * scale);
        // Top uses the upper world edge because world y grows upward while surface y grows
        // downward.
        top = (int) ((1f - (centerY + halfHeight) / aspect) / 2f * surfaceHeight * scale);
        bottom = (int) ((1f - (centerY - halfHeight) / aspect) / 2f * surfaceHeight * scale);
    }

    /**
     * Left and top are inclusive, right and bottom exclusive. Before layout runs all four are 0,
     * so no point is contained.
     */
    public boolean contains(int x, int y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Like contains, with a margin of half the smaller side around the area, so a finger that
     * drifts off a held button still counts as on it.
     */
    public boolean containsTouch(int x, int y) {
        // Integer division: a 100 by 40 area gets a margin of 20.
        int margin = Math.min(right - left, bottom - top) / 2;
        return x >= left - margin && x < right + margin && y >= top - margin && y < bottom + margin;
    }
}
