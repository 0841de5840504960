/*
 * Holds a text size as a step count where 0 means Auto. It is displayed as the step times
 * ADJUST_SIZE percent and turned into an adjusted size by adjustSize.
 */
package com.drarenex.stickit;

import android.content.Context;

public class WidgetTextSize {

	public static final int MAX_SIZE = 30;
	public static final WidgetTextSize AUTO = new WidgetTextSize(0, R.string.widget_value_Auto);
	public static final int ADJUST_SIZE = 5;
	/**
	 * A separate instance with Size 0 and no label resource; toString(Context) compares Size with
	 * AUTO.Size, so it still shows the Auto label.
	 */
	public static final WidgetTextSize DefaultValue = new WidgetTextSize(AUTO.Size);
	
	public int Size;
	private int displayNameResourceId;
	
	public WidgetTextSize(int size){
		this(size, 0);
	}
	
	private WidgetTextSize(int size, int displayNameResourceId) {
		this.Size = size;
		this.displayNameResourceId = displayNameResourceId;
	}
	
	
	/**
	 * Maps a stored index to a step through the table below: 2 → 10. Any index above 5 maps to
	 * entry 0, which is Auto.
	 */
	public static WidgetTextSize backwardCompatibility_fromID(int id){
		// this data from previous version
		int[] oldValues = new int[] { 0, 5, 10, 15, 20, 25 };
		int i = id;
		if (i > 5)
			i = 0;
		
		return new WidgetTextSize(oldValues[i]);
	}
	
	
	@Override
	public String toString() {
		
		return toPercentageString(Size * ADJUST_SIZE);
	}
	public static String toPercentageString(int value){
		return String.format("%d%s", value, "%");
	}
	
	public String toString(Context context) {
		if (Size != AUTO.Size)
			return toString();
		else if (context != null)
			return context.getResources().getString(AUTO.displayNameResourceId);
		else
			return "";
	}
	
	
	public int getAdjustSize(){
		return adjustSize(Size);
	}
	/**
	 * Positive sizes grow by ADJUST_SIZE - 1, so 3 → 7; zero (Auto) and negative sizes give 0.
	 */
	public static int adjustSize(int size){
		if (size > 0)
			return size + (ADJUST_SIZE - 1);
		else
			return 0;
	}
	
}
