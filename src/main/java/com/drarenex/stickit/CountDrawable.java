/*
 * Paints a round badge with a number, sized to fit whatever bounds it is given. setCount stores
 * the text and whether to draw, then asks for a redraw. draw recomputes the radius and text size
 * from the bounds on every call.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A number badge: a filled circle with the count in it, drawn over its layer's bounds. A count of
 * 0 draws nothing unless showZero is set.
 */
public class CountDrawable extends Drawable
{
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String count = "";
    /**
     * False until setCount is called, so a new badge draws nothing.
     */
    private boolean willDraw = false;

    public CountDrawable(Context context)
    {
        badgePaint.setColor(ContextCompat.getColor(context, R.color.undoBadgeBackground));
        textPaint.setColor(ContextCompat.getColor(context, R.color.undoBadgeText));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count, boolean showZero)
    {
        this.count = Integer.toString(count);
        // For example, setCount(0, false) hides the badge and setCount(0, true) shows "0".
        willDraw = count != 0 || showZero;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (!willDraw)
        {
            return;
        }

        Rect bounds = getBounds();
        // The radius is half the shorter side. Bounds of 40 x 30 give a radius of 15.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, badgePaint);

        // With a radius of 15, "100" gets 13.5 px text and "7" gets 18 px, so three or more digits
        // still fit.
        textPaint.setTextSize(radius * (count.length() > 2 ? 0.9f : 1.2f));
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // The baseline is moved down by half the measured text height so the digits sit centred on
        // the circle.
        canvas.drawText(count, bounds.exactCenterX(), bounds.exactCenterY() + textBounds.height() / 2f, textPaint);
    }

    /**
     * Alpha and colour filters are ignored.
     */
    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
    }

    @Override
    public int getOpacity()
    {
        // Translucent, because everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
