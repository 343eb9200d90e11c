package com.sytadex.inkyblocks;

import android.graphics.Point;

/**
 * Fixed values shared by the board, its pieces and the scene.
 */
public class Constants {

    /**
     * Geometry of the ring board: 48 sectors (columns) around the centre and 16 rings (rows) from
     * the centre out, of which rows 0 to 11 are played. Several members hold one value under the
     * different names their users give it. Angles are in radians unless a comment says otherwise.
     * The surface-dependent members (pixel sizes, aspect, centre) are set by resize once the GL
     * surface size is known.
     */
    public static class BoardGeometry {

        /**
         * Degrees of board rotation per column step of the falling group; 15 is the value Game's
         * comments work through.
         */
        public static double stepAngle = 15;

        /**
         * Angular width of one of the 48 sectors, 7.5 degrees.
         */
        public static float sectorSize = (float) (2 * Math.PI / 48);
        /**
         * These copy the float at class init. Unlike the shared arrays, they do not follow later
         * writes to sectorSize.
         */
        public static float step = sectorSize;
        public static float sectorAngle = sectorSize;
        public static float arcSpan = sectorSize;

        /**
         * Start angle of each column, plus one entry for the end of column 47. Sector 0 spans
         * -93.75 to -86.25 degrees, so it is centred on -90 degrees, the bottom of the circle.
         */
        public static float[] sectorAngles = new float[49];
        /**
         * Same array object, so a write through either name is seen through both.
         */
        public static float[] angles = sectorAngles;

        /**
         * Relative radial size of a cell: with spread 1 each ring is (pi + 48) / (48 - pi), about
         * 1.14, times the one inside it, which makes cells about as deep as they are wide.
         * Piece.buildArc derives the outer edge of a band from its inner edge with the same ratio.
         */
        public static float spread = 1f;

        /**
         * Radius of each row's inner edge; row r spans radii[r] to radii[r + 1]. 18 entries cover
         * rows 0 to 15 and the r + 2 reads of the overshoot animation.
         */
        public static float[] ringRadii = new float[18];
        /**
         * All eight names refer to the one ringRadii array.
         */
        public static float[] radii = ringRadii;
        public static float[] rowPositions = ringRadii;
        public static float[] levelY = ringRadii;
        public static float[] offsets = ringRadii;
        public static float[] arcTargets = ringRadii;
        public static float[] rowOffsets = ringRadii;
        public static float[] positions = ringRadii;

        /**
         * Rest value of a cell's scale animators: the band fills 95.5% of its cell, as the body of
         * a flat preview cell does (Piece.buildOutlines), which leaves a seam between cells.
         */
        public static float restScale = 0.955f;
        /**
         * Copied at class init; assigning restScale later leaves fadeTarget as it was.
         */
        public static float fadeTarget = restScale;

        /**
         * Sets the arc segment count of a cell: (int) (2.7 * 180 / 48) * 2 = 20 segments, the
         * count Piece.allocateBuffers' comment works through.
         */
        public static float sweep = 2.7f;

        /**
         * Column where a new falling group starts. stepForward and stepBackward move it one
         * column with the board's rotation, so groups keep entering at the bottom of the screen.
         */
        public static int entryColumn = 0;

        /**
         * Side of one cell in the flat layout of the previews (Piece.buildOutlines works it
         * through with cellSize 1).
         */
        public static float cellSize = 1f;

        /**
         * Board centre in world coordinates, and the world radius of the glass area inside row 0.
         */
        public static float originX = 0f;
        public static float originY = 0f;
        public static float radius = 0.2f;

        /**
         * Surface size in pixels, its aspect (height / width) and the board centre in surface
         * pixels, as the touch code measures them. World x runs from -1 to 1 across the surface
         * and world y from -aspect to aspect; halfHeight is that half height.
         */
        public static float width = 1;
        public static float height = 1;
        public static float screenWidth = 1;
        public static float screenHeight = 1;
        public static Point screenSize = new Point(1, 1);
        public static float aspect = 1f;
        public static float aspectRatio = 1f;
        public static float halfHeight = 1f;
        public static double centerX = 0.5;
        public static double centerY = 0.5;

        /**
         * Board brightness in normal play, and the levels the dim animations of the engine end on.
         */
        public static float baseAlpha = 1f;
        /**
         * topTarget and levels[2] copy baseAlpha at init. levels[0] and levels[1] are literals and
         * do not follow introLevel or filterLevel.
         */
        public static float topTarget = baseAlpha;
        public static float introLevel = 0.33f;
        public static float filterLevel = 0.85f;
        public static float[] levels = new float[]{0.33f, 0.85f, baseAlpha};
        public static float margin = 0.55f;
        public static float targetScale = 0f;

        /**
         * Scene sizes: unit * 180 is a badge ring's segment count (0.5 gives 90, as LevelBadge's
         * comment says).
         */
        public static float unit = 0.5f;
        public static float slotHeight = unit;
        public static float shapeSize = 1f;
        public static float overlaySize = 1f;
        public static float spacing = sectorSize;
        // Camera distances (GameRenderer.cameraZ); a restart goes to the last, the resting one.
        public static float[] zoomSteps = new float[]{(float) GameRenderer.CAMERA_Z};

        static {
            // -93.75 is -90 less half a sector (3.75), which centres sector 0 on the bottom. Entry
            // 48 is 266.25 degrees, one full turn past entry 0.
            for (int c = 0; c < sectorAngles.length; c++) {
                sectorAngles[c] = (float) (Math.toRadians(-93.75) + c * 2 * Math.PI / 48);
            }
            // With spread 1 this is 51.14 / 44.86, about 1.1401. radii[0] is 0.2, radii[1] about
            // 0.228, and radii[12], the outer edge of row 11, is about 0.96.
            double ratio = (Math.PI + 48 * spread) / (48 * spread - Math.PI);
            for (int r = 0; r < ringRadii.length; r++) {
                // Computed once here. Changing radius or spread afterwards does not recompute the
                // radii.
                ringRadii[r] = (float) (radius * Math.pow(ratio, r));
            }
        }

        /**
         * Takes the GL surface size in pixels; the renderer calls it when the surface changes.
         */
        public static void resize(int w, int h) {
            width = w;
            height = h;
            screenWidth = w;
            screenHeight = h;
            screenSize = new Point(w, h);
            // h is cast before dividing so the result is not truncated; w must be non-zero.
            aspect = (float) h / w;
            aspectRatio = aspect;
            halfHeight = aspect;
            // Example: w 1080 with originX 0 gives 540. For centerY, h 2160 (aspect 2) with
            // originY 0.5 gives 2160 * 0.75 / 2 = 810, above the middle because pixel y grows
            // downward.
            centerX = w * (originX + 1) / 2.0;
            centerY = h * (1 - originY / aspect) / 2.0;
        }

        /**
         * Pixel to world coordinate, from -1 to 1 across the surface (y grows downward, as the
         * pixels do; callers flip it).
         */
        public static float toWorldX(int px) {
            // Needs resize to have run. Example: with width 1080, px 0 gives -1, 540 gives 0 and
            // 1080 gives 1.
            return 2 * px / width - 1;
        }

        public static float toWorldY(int py) {
            // Spans -1 to 1 over the height, unlike world y, which spans -aspect to aspect.
            return 2 * py / height - 1;
        }

        /**
         * Flat-layout position of a preview cell: x in world units, y in cells (the caller
         * scales and flips it).
         */
        public static float colToX(int col) {
            return col * cellSize;
        }

        public static float rowToY(int row) {
            return row;
        }

        /**
         * The column one step clockwise (down in column number), wrapping at the ring.
         * Piece.animateMove walks nextIndex from a cell to the start of its run and prevIndex to
         * its end, and a run starts at the lower column.
         */
        public static int nextIndex(int column) {
            // Expects a column from 0 to 47; only 0 wraps, to 47.
            return column == 0 ? 47 : column - 1;
        }

        public static int next(int column) {
            return nextIndex(column);
        }

        public static int nextColumn(int column) {
            return nextIndex(column);
        }

        public static int columnLeftOf(int column) {
            return nextIndex(column);
        }

        /**
         * The column one step anticlockwise (up in column number), wrapping at the ring.
         */
        public static int prevIndex(int column) {
            return column == 47 ? 0 : column + 1;
        }

        public static int previous(int column) {
            return prevIndex(column);
        }

        public static int columnRightOf(int column) {
            return prevIndex(column);
        }

        /**
         * One stepAngle of board rotation: the entry column moves with the board, the same way
         * the falling group's shiftRight and shiftLeft move it.
         */
        public static void stepForward() {
            // Example: entry column 0 becomes 1, and 47 wraps to 0.
            entryColumn = prevIndex(entryColumn);
        }

        public static void stepBackward() {
            entryColumn = nextIndex(entryColumn);
        }
    }
}
