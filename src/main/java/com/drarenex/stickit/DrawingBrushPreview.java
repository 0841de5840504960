/*
 * Draws the current brush size as a filled circle centred in the view, with an optional
 * rectangular border. Colours, padding, border width, size cap and starting size come from the
 * Drawing styleable attributes read once in the constructor, and SetBrushSize redraws with a new
 * size.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DrawingBrushPreview extends View {
    private Paint paint;
    private int brushSize;

    private final int MIN_WIDTH = 1;
    private int maxWidth;
    private final int DEFAULT_BRUSH_SIZE = 50;
    private final int DEFAULT_BORDER_WIDTH = 0;
    private final int DEFAULT_BORDER_COLOR = 0;
    private final int DEFAULT_BRUSH_COLOR = Color.WHITE;
    private final int DEFAULT_PADDING = 0;
    private int padding;
    private int borderWidth;
    private int borderColor;
    private int brushColor;


    public DrawingBrushPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Drawing, 0, 0);

        try {
            // Without the attribute the cap is 1 pixel, so the circle falls to its minimum radius
            // of 1.
            maxWidth = a.getDimensionPixelSize(R.styleable.Drawing_drawingMaxWidth, MIN_WIDTH);
            padding = a.getDimensionPixelSize(R.styleable.Drawing_drawingPadding, DEFAULT_PADDING);
            borderColor = a.getColor(R.styleable.Drawing_drawingBorderColor, DEFAULT_BORDER_COLOR);
            brushColor = a.getColor(R.styleable.Drawing_drawingBrushColor, DEFAULT_BRUSH_COLOR);
            SetBorderWidth(a.getDimensionPixelSize(R.styleable.Drawing_drawingBorderWidth, DEFAULT_BORDER_WIDTH));
            SetBrushSize(a.getInt(R.styleable.Drawing_drawingBrushSize, DEFAULT_BRUSH_SIZE), false);
        } finally {
            a.recycle();
        }
    }

    public void SetBrushSize(int size) {
        SetBrushSize(size, true);
    }

    /**
     * Sizes below 1 become 1; only the public overload requests a redraw.
     */
    private void SetBrushSize(int size, boolean invalidate) {
        this.brushSize = size < MIN_WIDTH ? MIN_WIDTH : size;

        if(invalidate)
            invalidate();
    }

    private void SetBorderWidth(int width) {
        borderWidth = width < 0 ? 0 : width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(brushSize > 0) {
            paint.reset();
            paint.setColor(brushColor);
            paint.setStyle(Paint.Style.FILL);

            Rect rect = canvas.getClipBounds();

            // Diameter cap: the smaller side less border and padding on both sides, limited to
            // maxWidth. Example: a 120 x 100 view with border 2 and padding 8 gives 80, maxWidth
            // 60 lowers it to 60, and brushSize 50 draws radius 60 * 50 / 200 = 15; integer maths
            // truncates and the radius never drops below 1.
            int maxBrushSize = Math.min(Math.min(rect.width(), rect.height()) - ((borderWidth + padding) * 2), maxWidth);

            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(maxBrushSize * brushSize / 200, 1), paint);
        }

        if(borderWidth > 0) {
            paint.reset();
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            // Forces the border opaque whatever the colour's alpha, so the default colour 0 draws
            // as black.
            paint.setAlpha(255);
            paint.setStrokeWidth(borderWidth);

            Rect rect = canvas.getClipBounds();
            // The stroke is centred on the rectangle's edges, so insetting by half the width keeps
            // the whole border inside the view.
            canvas.drawRect(new Rect(borderWidth / 2, borderWidth / 2, rect.right - (borderWidth / 2), rect.bottom - (borderWidth / 2)), paint);
        }
    }
}
