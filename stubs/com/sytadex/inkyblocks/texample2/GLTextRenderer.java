package com.sytadex.inkyblocks.texample2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for the GL ES 2 bitmap-font text renderer that the game bundled under this package
 * (its source and font are not in the repository). It keeps the calls the labels make: begin(r,
 * g, b, a, matrix) begins a batch in a colour, setScale(sx, sy) or setScale(s) sets the text
 * scale, draw(text, x, y[, degrees]) draws a line of text, end() ends the batch. Each visible
 * character is drawn as a solid cell in the batch colour, so the text shows where and how long it
 * is, not its glyphs. It must be called on the GL thread.
 */
public class GLTextRenderer {
    private static final float CELL_WIDTH = 0.05f, CELL_HEIGHT = 0.08f;

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 vPosition;" +
            "void main() {" +
            "  gl_Position = uMVPMatrix * vPosition;" +
            "}";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;" +
            "uniform vec4 vColor;" +
            "void main() {" +
            "  gl_FragColor = vColor;" +
            "}";

    private int program;
    private final float[] color = new float[4];
    private final float[] matrix = new float[16];
    private final float[] cellMatrix = new float[16];
    private float scaleX = 1f, scaleY = 1f;
    private final FloatBuffer cell = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public GLTextRenderer() {
        cell.put(new float[]{0f, 0f, CELL_WIDTH, 0f, 0f, CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT});
        cell.position(0);
    }

    /**
     * Begins a batch: the colour and the view-projection matrix for the text drawn until end().
     */
    public void begin(float red, float green, float blue, float alpha, float[] viewProjection) {
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
        }
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
        System.arraycopy(viewProjection, 0, matrix, 0, 16);
        GLES20.glUseProgram(program);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public void draw(String text, float x, float y) {
        draw(text, x, y, 0f);
    }

    /**
     * Draws the text from (x, y), turned by degrees around that point.
     */
    public void draw(String text, float x, float y, float degrees) {
        int position = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, cell);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(program, "vColor"), 1, color, 0);
        int matrixUniform = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                continue;
            }
            Matrix.setIdentityM(cellMatrix, 0);
            Matrix.translateM(cellMatrix, 0, x, y, 0f);
            Matrix.rotateM(cellMatrix, 0, degrees, 0f, 0f, 1f);
            Matrix.scaleM(cellMatrix, 0, scaleX, scaleY, 1f);
            Matrix.translateM(cellMatrix, 0, i * CELL_WIDTH * 1.2f, 0f, 0f);
            Matrix.multiplyMM(cellMatrix, 0, matrix, 0, cellMatrix.clone(), 0);
            GLES20.glUniformMatrix4fv(matrixUniform, 1, false, cellMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES20.glDisableVertexAttribArray(position);
    }

    /**
     * Ends the batch.
     */
    public void end() {
        GLES20.glUseProgram(0);
    }
}
