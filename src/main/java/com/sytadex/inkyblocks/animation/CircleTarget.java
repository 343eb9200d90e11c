/*
 * Tests whether a board cell lies inside the scene's circle. The column maps to x, and the row
 * maps to y as rowToY times the negated cell size. A hit is a distance to (scene.centerX,
 * scene.centerY) no greater than scene.size, and a hit stores that point in touchX and touchY.
 */
package com.sytadex.inkyblocks.animation;

import com.sytadex.inkyblocks.Constants.BoardGeometry;

public class CircleTarget extends Target
{
    public float size;

    public CircleTarget(Scene s)
    {
        super(s);

        size = s.size;
    }

    @Override
    public boolean hitTest(int col, int row)
    {
        // Example: a cell point (3, -4) against centre (0, 0) is 5 away, so it hits only when
        // scene.size is at least 5. A miss leaves touchX and touchY as they were.
        if (!done && (float) Math.sqrt(Math.pow((double) BoardGeometry.colToX(col) - scene.centerX, 2) + Math.pow(BoardGeometry.rowToY(row) * -BoardGeometry.cellSize - scene.centerY, 2)) <= scene.size)
        {
            touchX = BoardGeometry.colToX(col);
            touchY = -BoardGeometry.rowToY(row) * BoardGeometry.cellSize;

            return true;
        }
        else
            return false;
    }

    /**
     * Same test and touch point as hitTest, but without the done check.
     */
    public boolean tryHit(int col, int row)
    {
        if ((float) Math.sqrt(Math.pow((double) BoardGeometry.colToX(col) - scene.centerX, 2) + Math.pow(BoardGeometry.rowToY(row) * -BoardGeometry.cellSize - scene.centerY, 2)) <= scene.size)
        {
            touchX = BoardGeometry.colToX(col);
            touchY = -BoardGeometry.rowToY(row) * BoardGeometry.cellSize;

            return true;
        }
        else
            return false;
    }
}
