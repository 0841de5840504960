package com.drarenex.stickit;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The adapter shows name, icon and package name as the app's name, icon and info line.
 */
public class ShareSendToSpinnerItem implements LocalizedSpinnerItem {
	public final String name;
	public final Drawable icon;
	public final String packageName;
	public final String packageClassName;
	
	public ShareSendToSpinnerItem(String name, Drawable icon, String packageName, String packageClassName){
		this.name = name;
		this.icon = icon;
		this.packageName = packageName;
		this.packageClassName = packageClassName;
	}
	
	/**
	 * Returning name lets plain text views built from toString() show the app name too.
	 */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public String toString(Context context) {
		return this.toString();
	}

	
}
