/*
 * Image button that draws a color swatch into a reused 144-pixel bitmap. The layers are a light
 * gray frame, a translucent dark diagonal band clipped to the frame, the chosen color inset inside
 * it, and a shared shortcut icon at the lower left. setColor redraws the bitmap, and setEnabled
 * switches between full opacity and a faint grayscale look.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ColorShortcutButton extends ImageButton
{
	static final int SIZE_PX = 144;
	static final int COLOR_INSET_PX = 6;
	static final int BORDER_PX = 4;
	static final int PADDING_PX = 18;

	static final int ALPHA_ENABLED = 255;
	static final int ALPHA_DISABLED = 32;

	private static Object iconDrawableLock = new Object();
	private static Drawable iconDrawable = null;

	private int color;
	private Bitmap bitmap;
	private ColorMatrixColorFilter grayScaleColorFilter;

	public ColorShortcutButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		color = 0;
		bitmap = null;

		// A zero-saturation matrix maps every color to gray; it is built once and reused whenever
		// the button is disabled.
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		this.grayScaleColorFilter = new ColorMatrixColorFilter(colorMatrix);

		setPadding(0, 0, 0, 0);
		setScaleType(ScaleType.CENTER_INSIDE);
		setBackground(this.getResources().getDrawable(R.drawable.selector_colorshortcut, null));

		// updateDrawable has to run before updateState, because updateState calls getDrawable,
		// which would otherwise have no image.
		updateDrawable();
		updateState();
	}

	public void setColor(int color)
	{
		this.color = color;
		updateDrawable();
	}

	private void updateDrawable()
	{
		if (bitmap == null)
		{
			bitmap = Bitmap.createBitmap(SIZE_PX, SIZE_PX, Bitmap.Config.ARGB_8888);
		}
		else
		{
			// Clearing to transparent keeps the previous drawing from showing under the
			// translucent band and the icon's edges.
			bitmap.eraseColor(0);
		}

		Canvas canvas = new Canvas(bitmap);

		// Create paint for border.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);

		// The gray square spans pixels 24 to 120 on each axis (padding 18 plus inset 6); the color
		// square drawn later sits 4 pixels inside it, so the gray shows as a 4-pixel border.
		canvas.drawRect(new Rect(PADDING_PX + COLOR_INSET_PX, PADDING_PX + COLOR_INSET_PX, SIZE_PX - PADDING_PX - COLOR_INSET_PX, SIZE_PX - PADDING_PX - COLOR_INSET_PX), paint);

		// Quadrilateral through (34,0), (144,144), (134,0) and (26,0); clipped to the gray square,
		// it shows mainly on the border, since the opaque color square drawn next covers the rest.
		Path path = new Path();
		path.moveTo(34, 0);
		path.lineTo(SIZE_PX, SIZE_PX);
		path.lineTo(134, 0);
		path.lineTo(26, 0);
		path.close();

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		// 20% of 255 rounds to 51.
		paint.setAlpha(Math.round(255f * 0.2f));
		paint.setAntiAlias(true);

		canvas.save();
		canvas.clipRect(new Rect(PADDING_PX + COLOR_INSET_PX, PADDING_PX + COLOR_INSET_PX, SIZE_PX - PADDING_PX - COLOR_INSET_PX, SIZE_PX - PADDING_PX - COLOR_INSET_PX));
		canvas.drawPath(path, paint);
		canvas.restore();

		// Create paint for the main color area.
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);

		canvas.drawRect(new Rect(PADDING_PX + COLOR_INSET_PX + BORDER_PX, PADDING_PX + COLOR_INSET_PX + BORDER_PX, SIZE_PX - PADDING_PX - COLOR_INSET_PX - BORDER_PX, SIZE_PX - PADDING_PX - COLOR_INSET_PX - BORDER_PX), paint);

		// The icon drawable is created once and shared by every instance under the lock. Calling
		// mutate gives it its own state, so setBounds does not change other users of the same
		// resource.
		synchronized (iconDrawableLock)
		{
			if (iconDrawable == null)
			{
				iconDrawable = this.getResources().getDrawable(R.drawable.ic_shortcut, null).mutate();
				iconDrawable.setBounds(0, 0, 44, 44);
			}
		}

		canvas.save();
		// With 44-pixel bounds the vertical offset is 144 - 18 - 6 - 44 + 8 = 84, so the icon
		// covers x 18 to 62 and y 84 to 128, overlapping the frame's lower-left corner.
		canvas.translate(PADDING_PX, SIZE_PX - PADDING_PX - COLOR_INSET_PX - iconDrawable.getBounds().bottom + (iconDrawable.getBounds().bottom / 5));
		iconDrawable.draw(canvas);
		canvas.restore();

		setImageBitmap(this.bitmap);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// The superclass call comes first because updateState reads isEnabled.
		super.setEnabled(enabled);
		updateState();
	}

	private void updateState()
	{
		if (isEnabled())
		{
			this.getDrawable().setColorFilter(null);
			this.setImageAlpha(ALPHA_ENABLED);
		}
		else
		{
			// When disabled, the swatch is grayed and drawn at alpha 32 of 255.
			this.getDrawable().setColorFilter(this.grayScaleColorFilter);
			this.setImageAlpha(ALPHA_DISABLED);
		}
	}
}
