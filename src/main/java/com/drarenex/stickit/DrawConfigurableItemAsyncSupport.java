/*
 * Extends the plain bitmap-drawing contract with variants that take a paper color, a widget
 * config, a page or a preview request, plus flags for async use and a transparent background;
 * DrawItemAsync chooses among them.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;

public interface DrawConfigurableItemAsyncSupport extends DrawItemAsyncSupport {
	Bitmap DrawToBitmap(Context context, int width, int height, WidgetPaperColor paperColor, boolean forAsync, boolean transparentBackground);
	Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean forAsync, boolean transparentBackground);
	Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean forAsync, boolean transparentBackground, int position);
	Bitmap DrawPreviewToBitmap(Context context, int width, int height, boolean forAsync, boolean transparentBackground);
	WidgetPaperColor getDefaultPaperColor();
}
