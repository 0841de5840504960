/*
 * Holds a mutable opacity percentage and converts it to an 8-bit alpha value or to text such as
 * "75%".
 */
package com.drarenex.stickit;

public class WidgetOpacity {

    private static final int DEFAULT_OPACITY_PERCENTAGE = 100;

    public static final WidgetOpacity DefaultValue = new WidgetOpacity(DEFAULT_OPACITY_PERCENTAGE);
    public static final WidgetOpacity Transparent = new WidgetOpacity(0);

    public int Percentage;

    public WidgetOpacity(int percentage) {
        this.Percentage = percentage;
    }

    /**
     * Integer arithmetic truncates, so 50 percent gives 50 * 255 / 100 = 127 and 100 percent gives
     * 255.
     */
    public int GetAlpha() {
        return Percentage * 255 / 100;
    }

    @Override
    public String toString() {
        return toPercentageString(Percentage);
    }

    public static String toPercentageString(int opacity) {
        return String.format("%d%s", opacity, "%");
    }

}
