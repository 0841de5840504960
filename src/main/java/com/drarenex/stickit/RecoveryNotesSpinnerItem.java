/*
 * Item for a recoverable note. It holds the WidgetConfig loaded for its widget id at construction
 * and is labelled with a localized prefix followed by # and that id.
 */
package com.drarenex.stickit;

import android.content.Context;

public class RecoveryNotesSpinnerItem implements LocalizedSpinnerItem {
	private final int id;
	public final WidgetConfig widgetConfig;

	public RecoveryNotesSpinnerItem(Context context, int widgetId) {
		this.id = widgetId;
		
		widgetConfig = WidgetConfig.load(context, widgetId);
	}
	
	@Override
	public String toString(Context context) {
		return String.format("%s #%d", context.getResources().getString(R.string.widget_config_recover_label), this.id);
	}

	public int getItemId(){
		return this.id;
	}
}
