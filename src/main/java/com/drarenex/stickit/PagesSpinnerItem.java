/*
 * Spinner item for one page of a widget configuration, supplying its preview and the colors the
 * adapter uses to tint the page row.
 */
package com.drarenex.stickit;

import android.widget.ImageView;
import android.widget.ProgressBar;

public class PagesSpinnerItem {
	private boolean enabled;
	private final WidgetConfig widgetConfig;
	private final int page;

	public PagesSpinnerItem(
			WidgetConfig config,
			int page, 
			boolean enabled) {
		this.enabled = enabled;
		this.widgetConfig = config;
		this.page = page;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void drawPreview(ImageView view, ProgressBar bar, int maxWidth) {
		widgetConfig.Variation.drawFullPreview(view, bar, maxWidth, this.widgetConfig, this.page);
	}

	/**
	 * Only MONO_COLOR hides the paper color swatch.
	 */
	public boolean showBgColorPreview() {
		return widgetConfig.UserInterfaceColorMode != UIColorModeEnum.MONO_COLOR;
	}
	
	public int getBgColor() {
		// The two mono modes return fixed colors. Other modes use the page's own paper color when
		// the style supports paper colors, and the style's default otherwise.
		if(widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_BLACK_WHITE)
		{
			return 0xFF000000;
		}else if(widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_WHITE_BLACK){
			return 0xFFFFFFFF;
		}else{
			if(widgetConfig.Variation.Style.SupportsPaperColors){
				return widgetConfig.getPage(page).PaperColor;
			}else{
				return widgetConfig.Variation.Style.DefaultPaperColor.Color;
			}
		}
	}

	public int getPaperColor(){
		if(widgetConfig.Variation.Style.SupportsPaperColors){
			return widgetConfig.getPage(page).PaperColor;
		}else{
			return widgetConfig.Variation.Style.DefaultPaperColor.Color;
		}
	}
}
