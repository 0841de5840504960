/*
 * Preset text and drawing colours, each with a stored id, a label resource and an ARGB colour.
 * Lookups go two ways: valueOf maps a stored id to a preset, while getName and isCustom compare a
 * raw colour against the presets. Previews are drawn by WidgetHighlighterColor.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The preset colours for text and drawing.
 */
public enum WidgetPenColor implements LocalizedSpinnerItem {

    BLACK(0, R.string.widget_pen_color_Black, 0xff000000),
    WHITE(1, R.string.widget_pen_color_White, 0xffffffff),
    /**
     * Transparent zero is the colour isUndefinedColor tests for.
     */
    CUSTOM(2, R.string.widget_color_Custom, 0x00000000),
    ;

    public static final WidgetPenColor DefaultValue = BLACK;

    public final int Id;
    private int displayNameResourceId;
    public final int Color;

    WidgetPenColor(int id, int displayNameResourceId, int c) {
        this.Id = id;
        this.displayNameResourceId = displayNameResourceId;
        this.Color = c;
    }

    @Override
    public String toString(Context context) {
        if (context != null)
            return context.getResources().getString(displayNameResourceId);
        else
            return "";
    }

    /**
     * Unknown ids, for example 7, fall back to BLACK.
     */
    public static WidgetPenColor valueOf(int id) {
        for (WidgetPenColor value : WidgetPenColor.values()) {
            if (value.Id == id)
                return value;
        }
        return DefaultValue;
    }

    /**
     * Matching is by exact ARGB value, so 0xfe000000 is not BLACK and gets the Custom label.
     */
    public static String getName(Context context, int c) {
        for (WidgetPenColor item : WidgetPenColor.values()) {
            if (item.Color == c)
                return item.toString(context);
        }
        return CUSTOM.toString(context);
    }

    public static boolean isCustom(int c) {
        for (WidgetPenColor item : WidgetPenColor.values()) {
            if (item.Color == c) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUndefinedColor(int c) {
        return (c == CUSTOM.Color);
    }

    /**
     * Uses the same swatch drawing as the highlighter colours.
     */
    public static Drawable getPreview(int color, int size, int borderColor) {
        return WidgetHighlighterColor.getPreview(color, size, borderColor);
    }

}
