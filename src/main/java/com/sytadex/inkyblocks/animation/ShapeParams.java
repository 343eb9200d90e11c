/*
 * Builds a disc as a triangle fan and draws it with GLES20 through GameRenderer's shader program.
 * refresh turns level and segments into a vertex array whose first point is the centre, and copies
 * level into size. Three ValueAnimators share one listener that writes alpha, scale or offsetY.
 * animateIn and animateOut retarget scale and offsetY together through start. draw combines
 * offsetX, offsetY, rotation and scale into a model matrix, applies it after the given matrix and
 * issues the fan.
 */
package com.sytadex.inkyblocks.animation;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.ColorHolder;
import com.sytadex.inkyblocks.GameRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A disc of radius level, drawn as a fan of segments triangles in its colour, the ring and halo
 * of LevelBadge and the parts of Label. It is drawn scaled by scale, turned by rotation (degrees)
 * and moved by offsetX and offsetY; its animators write alpha, scale and offsetY. As a Scene its
 * size is its radius.
 */
public class ShapeParams extends Scene {
    public final int segments;
    public final int shape;
    public float level;
    public float rotation;
    public float offsetX;
    public float offsetY;
    public float scale = 1f;
    public float alpha = 1f;
    public float baseScale = 1f;
    public float baseOffset;
    public float targetScale = 1f;
    public float targetOffset;
    public boolean active;
    public boolean lit;
    public ColorHolder color;
    public Mesh mesh = new Mesh();
    public ValueAnimator alphaAnimator, scaleAnimator, offsetAnimator;

    /**
     * Reused on every draw so no matrix arrays are allocated per frame.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] drawMatrix = new float[16];

    /**
     * The outline points of the disc, two floats each; refresh rebuilds them for the current level.
     */
    public static class Mesh {
        public float[] vertexBuffer;
    }

    public ShapeParams(int segments, float level, float[] color) {
        this(segments, level, color, 0);
    }

    public ShapeParams(int segments, float level, float[] color, int shape) {
        // Fewer than 3 segments are raised to 3, so the fan always has at least three triangles.
        this.segments = Math.max(segments, 3);
        this.level = level;
        this.color = new ColorHolder(color);
        this.shape = shape;
        alphaAnimator = animator();
        scaleAnimator = animator();
        offsetAnimator = animator();
        refresh();
    }

    private ValueAnimator animator() {
        final ValueAnimator animator = new ValueAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The listener compares by identity when an update fires, after all three fields
                // are assigned, so building the animators before the fields are set causes no
                // mix-up.
                if (animation == alphaAnimator) alpha = value;
                else if (animation == scaleAnimator) scale = value;
                else offsetY = value;
            }
        });
        animator.setEvaluator(new FloatEvaluator());
        animator.setInterpolator(new DecelerateInterpolator(1f));
        return animator;
    }

    public void refresh() {
        size = level;
        // One pair for the centre, left at (0, 0), plus segments + 1 rim points, the last equal to
        // the first so the fan closes. With 4 segments: 6 points, 12 floats, at angles 0, 90, 180,
        // 270 and 360 degrees.
        float[] v = new float[(segments + 2) * 2];
        for (int i = 0; i <= segments; i++) {
            double angle = 2 * Math.PI * i / segments;
            v[2 * i + 2] = (float) (level * Math.cos(angle));
            v[2 * i + 3] = (float) (level * Math.sin(angle));
        }
        mesh.vertexBuffer = v;
    }

    /**
     * Scales in from nothing to baseScale, and the offset from 0 to baseOffset, easing out with
     * the given factor.
     */
    public void animateIn(long delay, long duration, int ease) {
        // Both start from 0 whatever the current values are, so a call mid-animation jumps back to
        // nothing first.
        start(scaleAnimator, 0f, baseScale, delay, duration, ease);
        start(offsetAnimator, 0f, baseOffset, delay, duration, ease);
    }

    public void animateOut(long delay, long duration, int ease) {
        // Starting from the current scale and offsetY lets an interrupted animateIn reverse
        // without a jump.
        start(scaleAnimator, scale, 0f, delay, duration, ease);
        start(offsetAnimator, offsetY, 0f, delay, duration, ease);
    }

    private void start(ValueAnimator animator, float from, float to, long delay, long duration, int ease) {
        // Cancel before resetting values so a running animation doesn't keep writing its old
        // range.
        if (animator.isRunning()) animator.cancel();
        animator.setFloatValues(from, to);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        // Replaces the interpolator set in animator(); ease 1 is a plain ease-out, and larger
        // values slow the end more.
        animator.setInterpolator(new DecelerateInterpolator(ease));
        animator.start();
    }

    public void draw(float[] mvpMatrix) {
        // Vertices take these steps in reverse: scaled about the disc's own centre, then turned,
        // then moved by the offsets.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, offsetX, offsetY, 0f);
        Matrix.rotateM(modelMatrix, 0, rotation, 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, scale, scale, 1f);
        Matrix.multiplyMM(drawMatrix, 0, mvpMatrix, 0, modelMatrix, 0);

        // A new direct buffer holds the current vertices on each draw, so changes from refresh
        // show at once.
        FloatBuffer buffer = ByteBuffer.allocateDirect(mesh.vertexBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(mesh.vertexBuffer).position(0);

        GLES20.glUseProgram(GameRenderer.program);
        // The locations are looked up again on every draw and stored in GameRenderer's shared
        // fields.
        GameRenderer.vertexAttrib = GLES20.glGetAttribLocation(GameRenderer.program, "vPosition");
        GLES20.glEnableVertexAttribArray(GameRenderer.vertexAttrib);
        GameRenderer.colorUniform = GLES20.glGetUniformLocation(GameRenderer.program, "vColor");
        GameRenderer.mvpUniform = GLES20.glGetUniformLocation(GameRenderer.program, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(GameRenderer.mvpUniform, 1, false, drawMatrix, 0);
        // Stride 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, 8, buffer);
        GameRenderer.applyColorAlpha(color.rgba, true, alpha);
        // Vertex count is segments + 2: the centre plus the closed rim.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, mesh.vertexBuffer.length / 2);
        GLES20.glDisableVertexAttribArray(GameRenderer.vertexAttrib);
    }
}
