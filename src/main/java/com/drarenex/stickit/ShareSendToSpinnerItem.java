package com.drarenex.stickit;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The adapter shows name, icon and context as the app's name, icon and info line.
 */
public class ShareSendToSpinnerItem implements LocalizedSpinnerItem {
	public final String name;
	public final Drawable icon;
	public final String context;
	public final String packageClassName;
	
	public ShareSendToSpinnerItem(String name, Drawable icon, String context, String packageClassName){
		this.name = name;
		this.icon = icon;
		this.context = context;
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
