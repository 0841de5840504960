package com.drarenex.stickit;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The paper colours offered as presets. Besides the colour itself, each one gives the colour map
 * the note's SVG layers are drawn with: "paper" fills the note, "bg" the page seen behind it on
 * multi-page notes, and "col1" to "col8" are the decoration colours a variation starts from.
 */
public enum WidgetPaperColor implements LocalizedSpinnerItem {

    YELLOW(0, R.string.widget_paper_color_Yellow, 0xfffff27a),
    KHAKI(1, R.string.widget_paper_color_Khaki, 0xffe8dcb0),
    PINK(2, R.string.widget_paper_color_Pink, 0xffffb8d0),
    BLACK(3, R.string.widget_paper_color_Black, 0xff202020),
    /**
     * Color 0 (fully transparent) marks CUSTOM and is not a real color. isUndefinedColor tests for
     * it.
     */
    CUSTOM(4, R.string.widget_color_Custom, 0x00000000),
    ;

    public static final WidgetPaperColor DefaultValue = YELLOW;

    /**
     * Brightness of col1 to col8 in percent of the paper colour, the same steps as the pin colour
     * sets of WidgetVariationEnum (246, 179, 127, 132, 212, 212, 212, 178 out of 246).
     */
    private static final int[] DECORATION_SHADES = {100, 73, 52, 54, 86, 86, 86, 72};
    /**
     * The page behind is drawn a little darker than its own paper colour.
     */
    private static final int BACK_PAPER_SHADE = 86;

    public final int Id;
    private int displayNameResourceId;
    public final int Color;

    WidgetPaperColor(int id, int displayNameResourceId, int c) {
        this.Id = id;
        this.displayNameResourceId = displayNameResourceId;
        this.Color = c;
    }

    /**
     * The full map for this colour: decoration colours col1 to col8, the paper and the back paper.
     * A new map each call, so callers may change it.
     */
    public HashMap<String, Integer> getColorMap() {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < DECORATION_SHADES.length; i++)
            map.put("col" + (i + 1), shade(Color, DECORATION_SHADES[i]));
        map.putAll(getColorMap(Color));
        map.putAll(getBgColorMap(Color));
        return map;
    }

    /**
     * The paper entry for any ARGB colour, as 0xRRGGBB.
     */
    public static HashMap<String, Integer> getColorMap(int color) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("paper", color & 0xffffff);
        return map;
    }

    /**
     * The back-paper entry for any ARGB colour, as 0xRRGGBB.
     */
    public static HashMap<String, Integer> getBgColorMap(int color) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("bg", shade(color, BACK_PAPER_SHADE));
        return map;
    }

    /**
     * Each RGB channel scaled to percent; the result has no alpha byte.
     */
    private static int shade(int color, int percent) {
        int r = ((color >> 16) & 0xff) * percent / 100;
        int g = ((color >> 8) & 0xff) * percent / 100;
        int b = (color & 0xff) * percent / 100;
        return (r << 16) | (g << 8) | b;
    }

    @Override
    public String toString(Context context) {
        // A null context gives an empty name.
        if (context != null)
            return context.getResources().getString(displayNameResourceId);
        else
            return "";
    }

    public static WidgetPaperColor valueOf(int id) {
        for (WidgetPaperColor value : WidgetPaperColor.values()) {
            if (value.Id == id)
                return value;
        }
        return DefaultValue;
    }

    public static String getName(Context context, int c) {
        for (WidgetPaperColor item : WidgetPaperColor.values()) {
            if (item.Color == c)
                return item.toString(context);
        }
        return CUSTOM.toString(context);
    }

    /**
     * True only for colors absent from the table. 0 returns false because CUSTOM holds it.
     */
    public static boolean isCustom(int c) {
        for (WidgetPaperColor item : WidgetPaperColor.values()) {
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
        return WidgetHighlighterColor.getPreview(color, size, borderColor);
    }

}
