/*
 * Base for one replayable drawing step, painted with the caller's Paint.
 */
package com.drarenex.stickit;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class DrawingBufferItem {
    public DrawingBufferItem() {
        super();
    }

    public abstract void draw(Canvas canvas, Paint paint);
}
