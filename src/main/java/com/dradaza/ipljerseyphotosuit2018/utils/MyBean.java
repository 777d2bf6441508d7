/*
 * Replay record of a stroke. The getters hand out the held copies themselves, so a caller that
 * changes them alters the stored stroke.
 */
package com.dradaza.ipljerseyphotosuit2018.utils;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One recorded stroke for undo and redo. It keeps copies, because the caller resets the path and
 * later changes the matrix and the brush in place.
 */
public class MyBean {
    private Path path;
    private Matrix matrix;
    private Paint paint;

    public MyBean(Path path, Matrix matrix, Paint paint) {
        // new Path(path) copies the segments, so a later reset of the caller's path leaves this
        // one whole.
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    public Path getPath() {
        return path;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }
}
