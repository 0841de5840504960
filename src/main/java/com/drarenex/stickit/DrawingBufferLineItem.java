/*
 * Holds one straight stroke of the drawing buffer. Its end points are fixed when it is made, and
 * it is redrawn onto any canvas with the paint the caller passes.
 */
package com.drarenex.stickit;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawingBufferLineItem extends DrawingBufferItem {
    private final float startX;
    private final float startY;
    private final float stopX;
    private final float stopY;

    /**
     * The points are in the canvas's coordinates at draw time, so any transform on the canvas also
     * applies to the line.
     */
    public DrawingBufferLineItem(float startX, float startY, float stopX, float stopY) {
        super();

        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Colour, stroke width and cap come from the given paint.
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }
}
