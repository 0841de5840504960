/*
 * Lists the ways a drawing can be rendered, each with a stable numeric id. valueOf(int) and
 * ordinal(int) map a stored id back to a constant or position, falling back to SCALE_TO_FIT
 * (ordinal 1) for unknown ids.
 */
package com.drarenex.stickit;

public enum WidgetDrawingRenderMode {

    NORMAL(0),
    SCALE_TO_FIT(1),
    AUTO_CROP(2),
    ;

    public static final WidgetDrawingRenderMode DefaultValue = SCALE_TO_FIT;

    public final int Id;

    WidgetDrawingRenderMode(int id) {
        this.Id = id;
    }

    public static WidgetDrawingRenderMode valueOf(int id) {
        for (WidgetDrawingRenderMode value : WidgetDrawingRenderMode.values()) {
            if (value.Id == id) {
                return value;
            }
        }
        return DefaultValue;
    }

    public static int ordinal(int id) {
        int count = 0;
        for (WidgetDrawingRenderMode value : WidgetDrawingRenderMode.values()) {
            if (value.Id == id) {
                return count;
            }
            count += 1;
        }
        return DefaultValue.ordinal();
    }

}
