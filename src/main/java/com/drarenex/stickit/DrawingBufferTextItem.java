/*
 * Buffer entry that draws a stored text with its baseline starting at a fixed point.
 */
package com.drarenex.stickit;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawingBufferTextItem extends DrawingBufferItem {
    private final CharSequence text;
    private final float startX;
    private final float startY;

    public DrawingBufferTextItem(CharSequence text, float startX, float startY) {
        super();

        this.text = text;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Draws the whole text; size, colour and alignment come from the paint passed in.
        canvas.drawText(text, 0, text.length(), startX, startY, paint);
    }
}
