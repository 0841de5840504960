package com.drarenex.stickit;

/**
 * Where text or a drawing sits inside the note. The constants are in row order (top, center,
 * bottom rows, each left, center, right), because the text layout reads ordinal % 3 as the column
 * and ordinal / 3 as the row.
 */
public enum WidgetContentAlignment {

    TOP_LEFT(0),
    TOP_CENTER(1),
    TOP_RIGHT(2),
    CENTER_LEFT(3),
    CENTER_CENTER(4),
    CENTER_RIGHT(5),
    BOTTOM_LEFT(6),
    BOTTOM_CENTER(7),
    BOTTOM_RIGHT(8),
    ;

    public static final WidgetContentAlignment DefaultValue = CENTER_CENTER;

    public final int Id;

    WidgetContentAlignment(int id) {
        this.Id = id;
    }

    /**
     * Unknown ids fall back to CENTER_CENTER.
     */
    public static WidgetContentAlignment valueOf(int id) {
        for (WidgetContentAlignment value : WidgetContentAlignment.values()) {
            if (value.Id == id) {
                return value;
            }
        }
        return DefaultValue;
    }

}
