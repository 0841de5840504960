/*
 * Draws an item into a bitmap of the given width and height.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;

public interface DrawItemAsyncSupport {
	Bitmap DrawToBitmap(Context context, int width, int height);
}
