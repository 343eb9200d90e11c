/*
 * Draws a thick circular arc. updateVertices fills a triangle strip between radius and radius +
 * thickness, from startAngle to endAngle (both divided by scale) and shifted by offsetX and
 * offsetY from the board origin. It also builds two half-disc caps as triangle fans that round off
 * the ends. The animators only write their fields, so the geometry changes only when refresh or
 * updateVertices runs; refresh first turns innerRadius and outerRadius into radius and thickness.
 * Particle.draw renders the strip and then calls drawOutline for the caps in the same colour.
 */
package com.sytadex.inkyblocks.animation;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.opengl.GLES20;

import com.sytadex.inkyblocks.GameRenderer;
import com.sytadex.inkyblocks.ColorHolder;
import com.sytadex.inkyblocks.Constants.BoardGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Block extends Particle {
    /**
     * Vertices per cap fan: one centre plus 19 rim points, so each cap buffer holds 40 floats.
     */
    private int segmentCount = 20;

    public float offsetX = 0;
    public float offsetY = 0;
    public float scale = 1;

    public float startAngle;
    public float endAngle;
    public float radius;
    public float innerRadius;
    public float pulseRadius;
    public float glowRadius;
    public float glowAlpha;
    public FloatBuffer startCapBuffer;
    public FloatBuffer endCapBuffer;
    public ValueAnimator startAngleAnimator;
    public ValueAnimator endAngleAnimator;
    public ValueAnimator radiusAnimator;
    public ValueAnimator offsetXAnimator;
    public ValueAnimator offsetYAnimator;
    public ValueAnimator scaleAnimator;

    /**
     * Also carried for the scene's shapes: a band given by inner and outer radius (refresh builds
     * the arc from them once outerRadius is set), the alphas a dimmed and a flashing shape fade to,
     * a colour holder, and a vertical position animator that writes centerY.
     */
    public float outerRadius, dimAlpha, peakAlpha;
    public ColorHolder tint;
    public ValueAnimator innerRadiusAnimator, outerRadiusAnimator, yAnimator;

    public Block(float[] color) {
        super(color);
        // updateVertices needs segments of at least 2; below that segments / 2 is zero and every
        // angle becomes infinite or NaN.
        segments = 50;
        allocateBuffers();
    }

    /**
     * seg must be at least 2 for the same reason given in the other constructor, and it sizes
     * vertexBuffer, so it is set before allocateBuffers runs.
     */
    public Block(float[] color, int seg) {
        super(color);
        segments = seg;
        allocateBuffers();
    }

    private void allocateBuffers(){
        // Sizes are floats times 4 bytes. With 50 segments the strip buffer holds 52 vertices (104
        // floats, 416 bytes), exactly what updateVertices writes in 26 steps of four floats.
        // Native order is needed because GL reads these direct buffers as they are.
        ByteBuffer bb = ByteBuffer.allocateDirect(((segments + 2) * 2) * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();

        ByteBuffer bb2 = ByteBuffer.allocateDirect((segmentCount * 2) * 4);
        bb2.order(ByteOrder.nativeOrder());
        startCapBuffer = bb2.asFloatBuffer();

        ByteBuffer bb3 = ByteBuffer.allocateDirect((segmentCount * 2) * 4);
        bb3.order(ByteOrder.nativeOrder());
        endCapBuffer = bb3.asFloatBuffer();

        // The user of each animator sets its float values and starts it. FloatEvaluator makes
        // getAnimatedValue a Float, which the cast unboxes. The listeners only store the value, so
        // nothing moves on screen until updateVertices runs.
        startAngleAnimator = new ValueAnimator();
        startAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float)startAngleAnimator.getAnimatedValue();
            }
        });
        startAngleAnimator.setEvaluator(new FloatEvaluator());
        startAngleAnimator.setInterpolator(slowInterpolator);

        endAngleAnimator = new ValueAnimator();
        endAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                endAngle = (float)endAngleAnimator.getAnimatedValue();
            }
        });
        endAngleAnimator.setEvaluator(new FloatEvaluator());
        endAngleAnimator.setInterpolator(slowInterpolator);

        radiusAnimator = new ValueAnimator();
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float)radiusAnimator.getAnimatedValue();
            }
        });
        radiusAnimator.setEvaluator(new FloatEvaluator());
        radiusAnimator.setInterpolator(slowInterpolator);

        offsetXAnimator = new ValueAnimator();
        offsetXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetX = (float)offsetXAnimator.getAnimatedValue();
            }
        });
        offsetXAnimator.setEvaluator(new FloatEvaluator());
        offsetXAnimator.setInterpolator(slowInterpolator);

        offsetYAnimator = new ValueAnimator();
        offsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offsetY = (float)offsetYAnimator.getAnimatedValue();
            }
        });
        offsetYAnimator.setEvaluator(new FloatEvaluator());
        offsetYAnimator.setInterpolator(slowInterpolator);

        scaleAnimator = new ValueAnimator();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float)scaleAnimator.getAnimatedValue();
            }
        });
        scaleAnimator.setEvaluator(new FloatEvaluator());
        scaleAnimator.setInterpolator(slowInterpolator);

        tint = new ColorHolder(color);
        innerRadiusAnimator = shapeAnimator();
        outerRadiusAnimator = shapeAnimator();
        yAnimator = shapeAnimator();
    }

    /**
     * One listener serves all three animators and picks the field by comparing identity with the
     * fields at update time. The animator exists before it is assigned, which works because no
     * update arrives until it is started. Any animator from here other than the two radius ones
     * writes centerY.
     */
    private ValueAnimator shapeAnimator() {
        final ValueAnimator animator = new ValueAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animator.getAnimatedValue();
                if (animator == innerRadiusAnimator) innerRadius = value;
                else if (animator == outerRadiusAnimator) outerRadius = value;
                else centerY = value;
            }
        });
        animator.setEvaluator(new FloatEvaluator());
        animator.setInterpolator(slowInterpolator);
        return animator;
    }

    /**
     * Rebuilds the geometry; a band given by its inner and outer radius is drawn between them.
     */
    public void refresh() {
        // Band mode runs only while outerRadius is positive; at its default of 0, radius and
        // thickness are used as set. Example: inner 3 and outer 5 give radius 3 and thickness 2,
        // so the strip spans 3 to 5 and each cap has radius 1, centred at 4.
        if (outerRadius > 0) {
            radius = innerRadius;
            thickness = outerRadius - innerRadius;
        }
        updateVertices();
    }

    /**
     * Relies on draw having enabled the vertex attribute and set the colour. It rebinds the
     * attribute to each cap buffer in turn and draws its 20 vertices, leaving the pointer on
     * endCapBuffer until the next draw rebinds vertexBuffer.
     */
    public void drawOutline(float[] mvpMatrix) {
        GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, startCapBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, segmentCount);
        GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, endCapBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, segmentCount);
    }

    public void updateVertices(){
        //Circular Arc
        float vertices[] = new float[(segments + 2) * 2];
        int i = 0;

        // Each step writes the inner point (radius) and then the outer point (radius + thickness),
        // so the strip alternates between the two edges. The divisor uses integer division: with
        // 50 segments it is 25, and j runs 0 to 25, so t runs 0 to 1.
        for (int j = 0; j <= segments / 2; j++) {

            float t = ((float) j / (segments / 2));
            // Angles sweep from startAngle / scale to endAngle / scale; with start 0, end π and
            // scale 2, the arc covers 0 to π/2. scale divides the angles, not the radii, and a
            // scale of 0 makes every angle infinite or NaN.
            float theta = t * ((endAngle - startAngle) / scale) + (startAngle / scale) ;
            float innerEdge = radius;
            float outerEdge = radius + thickness;
            float x0 = (float)(BoardGeometry.originX + offsetX + innerEdge * Math.cos(theta));
            float y0 = (float)(BoardGeometry.originY + offsetY+  innerEdge * Math.sin(theta));
            float x1 = (float)(BoardGeometry.originX + offsetX + outerEdge * Math.cos(theta));
            float y1 = (float)(BoardGeometry.originY + offsetY + outerEdge * Math.sin(theta));

            vertices[i++] = x0;
            vertices[i++] = y0;
            vertices[i++] = x1;
            vertices[i++] = y1;
        }

        // put writes from the current position. That position is 0 after allocation and after each
        // earlier call, so resetting it to 0 keeps both the next write and GL's read starting at
        // the front.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);


        //Start cap
        centerX = (float)(BoardGeometry.originX + offsetX + (radius + thickness/2) * Math.cos((startAngle / scale)));
        // With the line above, this puts the start cap's centre on the band's middle radius,
        // radius + thickness / 2, at the start angle.
        centerY = (float)(BoardGeometry.originY + offsetY + (radius + thickness/2) * Math.sin((startAngle / scale)));
        float capVertices[] = new float[segmentCount * 2];
        i = 0;
        capVertices[i++] = centerX;
        capVertices[i++] = centerY;

        for (int j = 0; j < segmentCount - 1; j++) {
            // t runs from 0 to 1 over j = 0..18, so 19 rim points plus the centre fill the 20
            // slots. theta runs from startAngle / scale − π to startAngle / scale, the half circle
            // that faces away from the arc and spans its inner and outer edges.
            float t = j / (float)(segmentCount - 2);
            float theta = (float)(Math.PI * t - (Math.PI - (startAngle / scale)));
            float capX = (float)(centerX + thickness / 2 * Math.cos(theta));
            float capY = (float)(centerY + thickness / 2 * Math.sin(theta));
            capVertices[i++] = capX;
            capVertices[i++] = capY;
        }

        startCapBuffer.put(capVertices);
        startCapBuffer.position(0);


        //End cap
        float capVertices2[] = new float[segmentCount * 2];
        i = 0;
        // radiusOuter and radiusInner hold the end cap's centre x and y here, not radii.
        radiusOuter = (float)(BoardGeometry.originX + offsetX + (radius + thickness/2) * Math.cos((endAngle / scale)));
        radiusInner = (float)(BoardGeometry.originY + offsetY + (radius + thickness/2) * Math.sin((endAngle / scale)));
        capVertices2[i++] = radiusOuter;
        capVertices2[i++] = radiusInner;


        for (int j = 0; j < segmentCount - 1; j++) {
            float t = j / (float)(segmentCount - 2);
            // theta runs from endAngle / scale to endAngle / scale + π, the half circle that
            // bulges past the arc's end.
            float theta = (float)(Math.PI * t + (endAngle / scale));
            float capX = (float)(radiusOuter + thickness / 2 * Math.cos(theta));
            float capY = (float)(radiusInner + thickness / 2 * Math.sin(theta));
            capVertices2[i++] = capX;
            capVertices2[i++] = capY;
        }

        endCapBuffer.put(capVertices2);
        endCapBuffer.position(0);
    }
}
