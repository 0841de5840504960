/*
 * Draws a seek bar as a thin flat track with a thicker colored progress segment, and maps caller
 * values onto the base SeekBar's 0..max range. In Positive mode the segment grows from the left
 * edge. In PositiveNegative mode the base max is doubled and the middle stands for zero, so the
 * segment grows left or right from the center. Values are divided by a step before storage and
 * multiplied back when read. setMode must therefore come before setMaxValue and setProgressValue,
 * which read the mode when they run.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.drarenex.stickit.util.GraphicUtils;

public class CustomSeekBar extends SeekBar {
	private final int DEFAULT_SEEKBAR_COLOR = 0xFF505050;
	private final int DEFAULT_PROGRESSBAR_COLOR = 0xFF2EA5DE;
	private final int DEFAULT_SEEKBAR_HEIGHT_DP = 1;
	private final int DEFAULT_PROGRESSBAR_HEIGHT_DP = 3;

	public enum Mode {
		Positive,
		PositiveNegative
	}

	private Mode currentMode = Mode.Positive;
	private int seekbarHeight = 0; // px
	private int progressbarHeight = 0; // px
	private int seekbarColor = 0;
	private int progressbarColor = 0;
	private int progressStep = 1;

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Tell the Canvas not to ignore our onDraw call
		setWillNotDraw(false);

		// Set up resources
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, 0, 0);

		try {
			// Sizes fall back to a 1dp track and a 3dp progress bar; colors are read as raw ints
			// and default to the constants above.
			seekbarHeight = a.getDimensionPixelSize(R.styleable.CustomSeekBar_seekbar_height, (int)GraphicUtils.dpToPx(context, DEFAULT_SEEKBAR_HEIGHT_DP));
			progressbarHeight = a.getDimensionPixelSize(R.styleable.CustomSeekBar_progressbar_height, (int)GraphicUtils.dpToPx(context, DEFAULT_PROGRESSBAR_HEIGHT_DP));
			seekbarColor = a.getInt(R.styleable.CustomSeekBar_seekbar_color, DEFAULT_SEEKBAR_COLOR);
			progressbarColor = a.getInt(R.styleable.CustomSeekBar_progressbar_color, DEFAULT_PROGRESSBAR_COLOR);
		} finally {
			a.recycle();
		}

		// sanity check
		if(seekbarHeight < 2) seekbarHeight = 2; // smallest is 2px
		if(progressbarHeight < 4) progressbarHeight = 4; // smallest is 4px
	}

	public boolean isMode(Mode mode) {
		return currentMode == mode;
	}

	public void setMode(Mode mode) {
		currentMode = mode;
	}

	/**
	 * Example: value 100 with step 5 gives 20 internal steps, or 40 in PositiveNegative mode;
	 * integer division drops any remainder.
	 */
	public void setMaxValue(int value, int step) {
		progressStep = step;
		setMaxValue(value / progressStep);
	}

	public void setMaxValue(int value) {
		if(!isMode(Mode.Positive)) value *= 2; // twice, because the min in negative mode will be -'getMax()/2'
		super.setMax(value);
	}

	/**
	 * Example in PositiveNegative mode with max value 100 and step 5 (internal max 40): -35
	 * becomes -7, then is shifted by 20 to internal progress 13.
	 */
	public void setProgressValue(int value) {
		int result = value / progressStep;
		if(!isMode(Mode.Positive)) result += getMax()/2;
		super.setProgress(result);
	}

	/**
	 * Reverses setProgressValue: internal 13 minus 20 is -7, times 5 gives -35; values that are
	 * not a multiple of the step come back rounded toward zero.
	 */
	public int getProgressValue() {
		int result = super.getProgress();
		if(!isMode(Mode.Positive)) result -= getMax()/2;
		return result * progressStep;
	}

	/* Overridden methods */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Width left for the track after reserving the thumb offset at each end.
		int progressWidth = getWidth()-(getThumbOffset()*2);
		Rect barRect = new Rect();
		barRect.set(getThumbOffset(), getHeight()/2 - seekbarHeight/2, getWidth()-getThumbOffset(), getHeight()/2 + seekbarHeight/2);

		/* drawing bars */
		Paint barPaint = new Paint();
		barPaint.setColor(seekbarColor);
		canvas.drawRect(barRect, barPaint);

		/* drawing progressbar */
		if(getProgressValue() != 0) {
			barPaint.setColor(progressbarColor);
			int fromPos, toPos;
			// i is the signed progress in steps; scaled by width over getMax it gives the
			// segment's pixel length, e.g. i=25 with max 100 across 400px is 100px.
			int i = getProgressValue() / progressStep;

			if(isMode(Mode.Positive)) { // positive mode
				fromPos = getThumbOffset();
				toPos = (getThumbOffset() + progressWidth * i / getMax());
			} else { // positive and negative mode
				// In this mode getMax spans both halves, so a full positive or negative value
				// reaches half the width from the center.
				fromPos = getWidth()/2;
				toPos  = fromPos + (progressWidth * i / getMax());
			}

			// allow reverse
			if(fromPos > toPos) {
				// Negative progress puts toPos left of fromPos; swapping keeps the Rect's left
				// below its right so drawRect fills it.
				int v = fromPos;
				fromPos = toPos;
				toPos = v;
			}

			barRect.set(fromPos, (getHeight()-progressbarHeight)/2, toPos, (getHeight()+progressbarHeight)/2);
			canvas.drawRect(barRect, barPaint);
		}

		// Called last so the base class paints its own visuals, such as the thumb, over the custom
		// bars.
		super.onDraw(canvas);
	}
}
