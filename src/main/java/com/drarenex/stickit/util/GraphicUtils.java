package com.drarenex.stickit.util;

import android.content.Context;
import android.util.TypedValue;

public class GraphicUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * "#aarrggbb" (the text form of a colour resource) to the "#rrggbb" a font tag takes; other
     * forms are returned unchanged.
     */
    public static String toHtmlColor(String color) {
        if (color != null && color.length() == 9 && color.startsWith("#")) {
            return "#" + color.substring(3);
        }
        return color;
    }
}
