package com.drarenex.stickit;

import android.content.Context;

/**
 * The margin around the widget, in percent of its size: 0 fills the cell, 25 shrinks it by a
 * quarter. The settings bar moves in steps of 5, so a bar value is already a percentage.
 */
public class WidgetScale {

	public static final int MAX_VALUE = 25;
	public static final int MIN_VALUE = 0;

	public static String toString(Context context, int value){
		return validate(value) + "%";
	}

	public static int valueToPercents(int value){
		return validate(value);
	}

	public static int valueFromPercents(int percents){
		return validate(percents);
	}

	/**
	 * Clamps a stored value to the range 0 to 25.
	 */
	public static int validate(int value){
		if (value > MAX_VALUE) value = MAX_VALUE;
		if (value < MIN_VALUE) value = MIN_VALUE;
		return value;
	}

}
