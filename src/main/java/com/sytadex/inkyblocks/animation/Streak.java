package com.sytadex.inkyblocks.animation;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A pooled particle: a straight streak from its head (currentX, currentY) to its tail (originX,
 * originY), drawn as one quad whose half width is alpha plus colorA at the head and alpha plus
 * colorB at the tail, times zoom.
 */
public class Streak extends Particle {

    public Streak(float[] color) {
        super(color);
        segments = 4;
        // Four corners of x and y at four bytes each: 4 * 2 * 4 = 32 bytes, which is the eight
        // floats updateVertices writes.
        vertexBuffer = ByteBuffer.allocateDirect(segments * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public void updateVertices() {
        float dx = originX - currentX;
        float dy = originY - currentY;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // The unit normal of the streak; a streak with no length lies along x.
        float nx = length > 0 ? -dy / length : 0;
        float ny = length > 0 ? dx / length : 1;
        // For example, alpha 1, colorA 0.5 and zoom 0.02 give a head half width of 0.03.
        float head = (alpha + colorA) * zoom;
        float tail = (alpha + colorB) * zoom;
        // Each put writes from the buffer's position, so the rewind after it lets the next update
        // overwrite these eight floats rather than overflow the buffer.
        vertexBuffer.put(new float[]{
                currentX + nx * head, currentY + ny * head,
                currentX - nx * head, currentY - ny * head,
                originX + nx * tail, originY + ny * tail,
                originX - nx * tail, originY - ny * tail});
        ((Buffer) vertexBuffer).position(0);
    }

    @Override
    public void drawOutline(float[] mtrxProjectionAndView) {
    }
}
