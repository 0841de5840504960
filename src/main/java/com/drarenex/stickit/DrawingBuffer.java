/*
 * Ordered list of drawing items replayed onto a canvas with one shared Paint, in insertion order.
 */
package com.drarenex.stickit;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class DrawingBuffer {
    private ArrayList<DrawingBufferItem> items;

    public DrawingBuffer() {
        items = new ArrayList<>();
    }

    public int size() {
        return items.size();
    }

    public void add(DrawingBufferItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Checks the thread's interrupt flag before each item so a replay on a worker thread can stop
     * midway; the flag is only read, not cleared.
     */
    public void draw(Canvas canvas, Paint paint) {
        for(DrawingBufferItem item : items) {
            if(Thread.currentThread().isInterrupted())
                break;

            item.draw(canvas, paint);
        }
    }
}
