/*
 * Fills the whole canvas with a checkerboard of two colors. The square size and both colors can be
 * set through the CheckeredView styleable attributes.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drarenex.stickit.util.GraphicUtils;

public class CheckeredView extends View
{
    private int[] color = {Color.WHITE, Color.BLACK};
    private int size = 8;

    public CheckeredView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

	    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CheckeredView, 0, 0);
	    // The 8 dp default is converted to pixels first, so it serves as the fallback when no
	    // squareSize attribute is given. Recycling in finally releases the TypedArray even if
	    // reading throws.
	    size = (int)GraphicUtils.dpToPx(context, size);

	    try
	    {
		    size = a.getDimensionPixelSize(R.styleable.CheckeredView_squareSize, size);

		    color[0] = a.getColor(R.styleable.CheckeredView_color1, color[0]);
		    color[1] = a.getColor(R.styleable.CheckeredView_color2, color[1]);
	    }
	    finally
	    {
		    a.recycle();
	    }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
	    Paint[] paint = {new Paint(), new Paint()};
	    paint[0].setColor(color[0]);
	    paint[0].setStyle(Paint.Style.FILL);
	    paint[1].setColor(color[1]);
	    paint[1].setStyle(Paint.Style.FILL);

	    int top = 0;
	    int bottom = size;
	    // Rows run top to bottom and squares run right to left from the right edge, so the pattern
	    // lines up with the top-right corner and partial squares fall at the left and bottom
	    // edges. Each row starts its color index at i % 2, so row 0 begins at the right with
	    // color[0] and row 1 with color[1].
	    for (int i = 0; top < canvas.getHeight(); ++i)
	    {
		    int left = canvas.getWidth() - size;
		    for (int j = i % 2, right = canvas.getWidth(); right > 0; ++j)
		    {
			    canvas.drawRect(left, top, right, bottom, paint[j % 2]);

			    right = left;
			    left = right - size;
		    }

		    top = bottom;
		    bottom = top + size;
	    }
    }
    
}
