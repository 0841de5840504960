/*
 * Lists the preset highlighter colours, each with a stable id, a localized name resource and an
 * ARGB value, plus a CUSTOM entry whose value 0 stands for any colour outside the presets. The
 * static helpers map ids and colour values back to entries and names, and getPreview builds an
 * opaque, bordered rectangular swatch.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

public enum WidgetHighlighterColor  implements LocalizedSpinnerItem, DrawableSpinnerItem {

    WHITE(0, R.string.widget_highlighter_color_White, 0xffffffff),
    YELLOW(1, R.string.widget_highlighter_color_Yellow, 0xfffff01f),
    GREEN(2, R.string.widget_highlighter_color_Green, 0xff13fb03),
    ORANGE(3, R.string.widget_highlighter_color_Orange, 0xffff6700),
    PINK(4, R.string.widget_highlighter_color_Pink, 0xfffb48c4),
    /**
     * CUSTOM's value 0 doubles as the marker that isUndefinedColor tests for.
     */
    CUSTOM(5, R.string.widget_color_Custom, 0x00000000),
    ;

    /**
     * Fallback returned by valueOf and ordinal for unknown ids.
     */
    public static final WidgetHighlighterColor DefaultValue = GREEN;

    public final int Id;
    private int displayNameResourceId;
    public final int Color;

    WidgetHighlighterColor(int id, int displayNameResourceId, int c) {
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

    @Override
    public String toString() {
        return "no context";
    }

    public static WidgetHighlighterColor valueOf(int id) {
        for (WidgetHighlighterColor value : WidgetHighlighterColor.values()) {
            if (value.Id == id)
                return value;
        }
        return DefaultValue;
    }

    public static int ordinal(int id) {
        int count = 0;
        for (WidgetHighlighterColor value : WidgetHighlighterColor.values()) {
            if (value.Id == id)
                return count;
            count += 1;
        }
        return DefaultValue.ordinal();
    }

    /**
     * Names a colour only by exact ARGB match, so a preset with a different alpha counts as
     * custom; e.g. 0xfffff01f gives the Yellow name and 0x80fff01f the Custom name.
     */
    public static String getName(Context context, int c) {
        for (WidgetHighlighterColor item : WidgetHighlighterColor.values()) {
            if (item.Color == c)
                return item.toString(context);
        }
        return CUSTOM.toString(context);
    }

    /**
     * True for any value other than the six entry colours, so 0, which is CUSTOM's own value,
     * gives false.
     */
    public static boolean isCustom(int c) {
        for (WidgetHighlighterColor item : WidgetHighlighterColor.values()) {
            if (item.Color == c) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUndefinedColor(int c) {
        return (c == CUSTOM.Color);
    }

    public static Drawable getPreview(int color, int size, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Forcing the alpha byte to 0xff makes the swatch opaque, so CUSTOM's 0 previews as solid
        // black.
        drawable.setColor(0xff000000 | color);
        drawable.setStroke(size, borderColor); // border width and color
        return drawable;
    }

    @Override
    public void drawPreview(ImageView imageView, ProgressBar progressBar, int photoSize) {

    }

}
