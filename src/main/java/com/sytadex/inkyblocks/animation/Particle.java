/*
 * Base for the animated GL shapes. It keeps a private copy of the colour, geometry fields that
 * subclasses turn into vertices, and one ValueAnimator per field whose listener only stores the
 * animated value. Subclasses fill vertexBuffer in updateVertices and add extra geometry in
 * drawOutline. draw renders with shader state the caller has already bound, while drawWithShader
 * binds the program, stores the attribute and uniform locations in GameRenderer's statics, uploads
 * the matrix, draws and then disables the attribute. When fading is set, fadeAmount goes to the
 * renderer along with the colour.
 */
package com.sytadex.inkyblocks.animation;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.GameRenderer;

import java.nio.FloatBuffer;

public abstract class Particle extends BaseSprite {
    public float centerX;
    public float centerY;
    /**
     * Block's updateVertices overwrites radiusOuter and radiusInner with its end cap's centre, and
     * centerX and centerY with its start cap's centre.
     */
    public float radiusOuter;
    public float radiusInner;
    public float thickness;

    public float arcStart;
    public float arcEnd;

    public float zoom = 1;
    public float alpha;
    public float alphaEnd;
    public float shiftX;
    public float shiftY;
    public float tilt;

    /**
     * A four-component copy. colorAlphaAnimator writes index 3, so animating alpha never touches
     * the caller's array.
     */
    public float[] color;

    public ValueAnimator centerXAnimator;
    public ValueAnimator centerYAnimator;
    public ValueAnimator radiusOuterAnimator;
    public ValueAnimator radiusInnerAnimator;
    public ValueAnimator thicknessAnimator;
    public ValueAnimator arcStartAnimator;
    public ValueAnimator arcEndAnimator;
    public ValueAnimator zoomAnimator;
    public ValueAnimator fadeAnimator;
    public ValueAnimator colorAlphaAnimator;

    public boolean moving = false;

    //buffer holding the vertices
    public FloatBuffer vertexBuffer;
    //shader program
    public final int programId;
    //number of segments to create on circle - more gives a rounder polygon
    protected int segments;

    //two float coordinates per vertex
    protected final int vertexStride = 8;

    /**
     * Field initialisers run before the constructor body, so the animators built there and in
     * Block can use these. Factor 1 eases as 1 − (1 − t)² and reaches 0.75 at half time; factor 3
     * uses exponent 6 and reaches about 0.98.
     */
    public DecelerateInterpolator slowInterpolator = new DecelerateInterpolator(1f);
    public DecelerateInterpolator fastInterpolator = new DecelerateInterpolator(3f);

    /**
     * Starts at 1 and is read only while fading is true.
     */
    public float fadeAmount = 1;
    public boolean fading = false;

    /**
     * The pooled particles that ParticleEmitter and BallGroup fly are streaks from the head
     * (currentX, currentY) to the tail (originX, originY), alpha wide (0 hides them), plus colorA
     * at the head and colorB at the tail, all scaled by zoom. Each animator writes the field it is
     * named after; the flight eases with defaultInterpolator, the longer axis with altInterpolator.
     */
    public float currentX, currentY, originX, originY, colorA, colorB;
    public ValueAnimator animX, animY, animOriginX, animOriginY, animAlpha, animColorA, animColorB;
    public DecelerateInterpolator defaultInterpolator = new DecelerateInterpolator(1f);
    public DecelerateInterpolator altInterpolator = new DecelerateInterpolator(3f);

    /**
     * Flags the effects that take pooled particles set and test: active (in use by a burst), idle
     * and bursting (BlockAnimator's level-clear bursts), dead (not to be taken), looping (the
     * flight repeats; every effect here flies once) and visible (set by the effect that takes it).
     */
    public boolean active, idle, bursting, dead, looping, visible;

    /**
     * color must have at least four entries; only the first four are copied.
     */
    public Particle(float[] color) {
        this.color = new float[4];
        for (int i = 0; i < this.color.length; i++) {
            this.color[i] = color[i];
        }

        // Reads GameRenderer.program once, so programId keeps that value even if the static
        // changes later.
        programId = GameRenderer.program;

        // The user of each animator sets its float values and starts it. FloatEvaluator makes
        // getAnimatedValue a Float, which the cast unboxes.
        centerXAnimator = new ValueAnimator();
        centerXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                centerX = (float)centerXAnimator.getAnimatedValue();
            }
        });
        centerXAnimator.setEvaluator(new FloatEvaluator());
        centerXAnimator.setInterpolator(slowInterpolator);

        centerYAnimator = new ValueAnimator();
        centerYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                centerY = (float)centerYAnimator.getAnimatedValue();
            }
        });
        centerYAnimator.setEvaluator(new FloatEvaluator());
        centerYAnimator.setInterpolator(slowInterpolator);

        radiusOuterAnimator = new ValueAnimator();
        radiusOuterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radiusOuter = (float)radiusOuterAnimator.getAnimatedValue();
            }
        });
        radiusOuterAnimator.setEvaluator(new FloatEvaluator());
        radiusOuterAnimator.setInterpolator(slowInterpolator);

        radiusInnerAnimator = new ValueAnimator();
        radiusInnerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radiusInner = (float)radiusInnerAnimator.getAnimatedValue();
            }
        });
        radiusInnerAnimator.setEvaluator(new FloatEvaluator());
        radiusInnerAnimator.setInterpolator(slowInterpolator);

        thicknessAnimator = new ValueAnimator();
        thicknessAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thickness = (float)thicknessAnimator.getAnimatedValue();
            }
        });
        thicknessAnimator.setEvaluator(new FloatEvaluator());
        // thickness uses its own DecelerateInterpolator with the default factor, the same curve as
        // slowInterpolator.
        thicknessAnimator.setInterpolator(new DecelerateInterpolator());

        arcStartAnimator = new ValueAnimator();
        arcStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (float)arcStartAnimator.getAnimatedValue();
            }
        });
        arcStartAnimator.setEvaluator(new FloatEvaluator());
        // The arc ends and zoom use ease-in-ease-out, so they start and stop slowly.
        arcStartAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        arcEndAnimator = new ValueAnimator();
        arcEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcEnd = (float)arcEndAnimator.getAnimatedValue();
            }
        });
        arcEndAnimator.setEvaluator(new FloatEvaluator());
        arcEndAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        zoomAnimator = new ValueAnimator();
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoom = (float)zoomAnimator.getAnimatedValue();
            }
        });
        zoomAnimator.setEvaluator(new FloatEvaluator());
        zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        fadeAnimator = new ValueAnimator();
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeAmount = (float)fadeAnimator.getAnimatedValue();
            }
        });
        fadeAnimator.setEvaluator(new FloatEvaluator());
        fadeAnimator.setInterpolator(new DecelerateInterpolator(1f));

        colorAlphaAnimator = new ValueAnimator();
        colorAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Particle.this.color[3] = (float)colorAlphaAnimator.getAnimatedValue();
            }
        });
        colorAlphaAnimator.setEvaluator(new FloatEvaluator());
        // Factor 0.5 makes the curve 1 − (1 − t)¹ = t, so alpha changes linearly.
        colorAlphaAnimator.setInterpolator(new DecelerateInterpolator(0.5f));

        animX = streakAnimator();
        animY = streakAnimator();
        animOriginX = streakAnimator();
        animOriginY = streakAnimator();
        animAlpha = streakAnimator();
        animColorA = streakAnimator();
        animColorB = streakAnimator();
    }

    /**
     * One listener serves all seven streak animators and picks the field by identity with the
     * fields at update time. The animator exists before it is assigned, which works because
     * updates only come after start. Anything not matched earlier writes colorB.
     */
    private ValueAnimator streakAnimator() {
        final ValueAnimator animator = new ValueAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animator.getAnimatedValue();
                if (animator == animX) currentX = value;
                else if (animator == animY) currentY = value;
                else if (animator == animOriginX) originX = value;
                else if (animator == animOriginY) originY = value;
                else if (animator == animAlpha) alpha = value;
                else if (animator == animColorA) colorA = value;
                else colorB = value;
            }
        });
        animator.setEvaluator(new FloatEvaluator());
        animator.setInterpolator(defaultInterpolator);
        return animator;
    }

    /**
     * Assumes the caller already has the program in use, the vertex attribute enabled and the
     * matrix uploaded, as drawWithShader does. It draws segments vertices from vertexBuffer, and
     * mvpMatrix is only passed on to drawOutline.
     */
    public void draw(float[] mvpMatrix) {
        //Then vertex attribute settings
        GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        //Set Color and alpha based on fading
        if (fading){
            GameRenderer.applyColorAlpha(color, enabled, fadeAmount);
        } else {
            GameRenderer.applyColor(color, enabled);
        }

        //Finally draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, segments);

        // Extra geometry, such as Block's end caps, is drawn in the colour just set.
        drawOutline(mvpMatrix);
    }

    public void drawWithShader(float[] mvpMatrix){
        // The locations looked up below are stored in GameRenderer's statics, where draw and
        // Block.drawOutline later read them.
        GLES20.glUseProgram(GameRenderer.program);

        //Then vertex attribute settings
        GameRenderer.vertexAttrib = GLES20.glGetAttribLocation(GameRenderer.program, "vPosition");
        GLES20.glEnableVertexAttribArray(GameRenderer.vertexAttrib);

        //Retrieve colour from fragment shader
        GameRenderer.colorUniform = GLES20.glGetUniformLocation(GameRenderer.program, "vColor");

        //Get model matrix from shader
        GameRenderer.mvpUniform = GLES20.glGetUniformLocation(GameRenderer.program, "uMVPMatrix");
        GameRenderer.checkGlError("glGetUniformLocation");
        // One matrix, not transposed; OpenGL ES 2.0 requires transpose to be false.
        GLES20.glUniformMatrix4fv(GameRenderer.mvpUniform, 1, false, mvpMatrix, 0);
        GameRenderer.checkGlError("glUniformMatrix4fv");


        //Then vertex attribute settings
        GLES20.glVertexAttribPointer(GameRenderer.vertexAttrib, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);

        //Set Color and alpha based on fading
        if (fading){
            GameRenderer.applyColorAlpha(color, enabled, fadeAmount);
        } else {
            GameRenderer.applyColor(color, enabled);
        }

        //Finally draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, segments);

        // drawOutline runs before the attribute array is disabled. The array stays disabled
        // afterwards, so a later plain draw needs its caller to enable it again.
        drawOutline(mvpMatrix);

        //Finally disable
        GLES20.glDisableVertexAttribArray(GameRenderer.vertexAttrib);
    }


    /**
     * Must fill vertexBuffer from position 0 with at least segments vertices and leave its
     * position at 0, because draw hands the buffer straight to GL.
     */
    public abstract void updateVertices();
    /**
     * Called by both draw methods after the strip, while the attribute and colour are still bound.
     */
    public abstract void drawOutline(float[] mtrxProjectionAndView);

}
