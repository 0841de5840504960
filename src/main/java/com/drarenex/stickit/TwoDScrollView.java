package com.drarenex.stickit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child that may be larger than this view in both directions and lets a finger drag it
 * both ways. While locked it neither scrolls nor takes touches, so they reach the child.
 */
public class TwoDScrollView extends FrameLayout {
    private boolean locked;
    private float
            lastX,
            lastY;

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLock(boolean lock) {
        locked = lock;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // The child takes the size it wants in both directions, as in a ScrollView.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(unspecified, unspecified);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Keeps the child covering the view: 0 up to the part of the child that sticks out.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
        int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Unlocked, every touch pans: the drawing takes none.
        return !locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (lastX - event.getX());
            int dy = (int) (lastY - event.getY());
            scrollBy(dx, dy);
            lastX -= dx;
            lastY -= dy;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
