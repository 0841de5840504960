/*
 * Turns a line-spacing step from -10 to 10 into a display label: 0 means Auto, and any other step
 * shows as a signed percentage in tens.
 */
package com.drarenex.stickit;

import android.content.Context;

public class WidgetTextLineSpacing {

	public static final int MAX_VALUE = 10;
	public static final int AUTO = 0;
	public static final int MIN_VALUE = -10;

	
	/**
	 * Out-of-range input is clamped first: 3 gives "+30%", -15 becomes -10 and gives "-100%". With
	 * AUTO and a null context the result stays empty.
	 */
	public static String toString(Context context, int value){
		String result = "";
		
		if (value > MAX_VALUE) value = MAX_VALUE;
		if (value < MIN_VALUE) value = MIN_VALUE;
		
		if (value != AUTO){
			
			if (valueToPercents(value) > 0) result += "+";
			result += valueToPercents(value) + "%";
		}
		else if (context != null)
			result = context.getResources().getString(R.string.widget_value_Auto);
			
		return result;
	}
	
	public static int valueToPercents(int value){
		return value * 100 / MAX_VALUE;
	}
	
	/**
	 * Integer division truncates toward zero, so 35 gives 3 and -35 gives -3.
	 */
	public static int valueFromPercents(int percents){
		return percents * MAX_VALUE / 100;
	}

	
}
