package com.sytadex.inkyblocks.animation;

import com.sytadex.inkyblocks.GameRenderer;
import com.sytadex.inkyblocks.Sprite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A four-cornered panel whose corners move on their own. Each corner redraws the panel whenever it
 * moves; reset() puts every corner back at its rest position.
 */
public class Panel extends Sprite {
    public AnimatedPoint topLeft, topRight, bottomLeft, bottomRight;
    /**
     * 4 corners of 2 floats at 4 bytes each: 32 bytes, direct and in native order for GL.
     */
    private final FloatBuffer corners = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public Panel(float left, float top, float right, float bottom) {
        // The Sprite box is empty; the shape comes only from the corners.
        super(0f, 0f, 0f, 0f);
        topLeft = new AnimatedPoint(left, top, this);
        topRight = new AnimatedPoint(right, top, this);
        bottomLeft = new AnimatedPoint(left, bottom, this);
        bottomRight = new AnimatedPoint(right, bottom, this);
        redraw();
    }

    /**
     * Rebuilds the panel's strip from where the corners are now.
     */
    public void redraw() {
        // Strip order: (bottomLeft, bottomRight, topLeft) and (bottomRight, topLeft, topRight)
        // form the two triangles; another order twists the quad.
        corners.put(new float[]{bottomLeft.x, bottomLeft.y, bottomRight.x, bottomRight.y,
                topLeft.x, topLeft.y, topRight.x, topRight.y});
        // put left the position at the end; without this rewind the next redraw would overflow the
        // buffer.
        corners.position(0);
    }

    public void reset() {
        AnimatedPoint[] points = {topLeft, topRight, bottomLeft, bottomRight};
        for (int i = 0; i < points.length; i++) {
            points[i].x = points[i].restX;
            points[i].y = points[i].restY;
        }
        redraw();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        GameRenderer.drawStrip(mvpMatrix, corners, 4, color.rgba, alpha, enabled);
    }
}
