/*
 * Lists the text view modes with their persisted ids. An unknown id resolves to TEXT rather than
 * null.
 */
package com.drarenex.stickit;

public enum TextViewModeEnum {
    TEXT(0),
    LIST(1);

    public static final TextViewModeEnum DefaultValue = TextViewModeEnum.TEXT;

    public final int Id;

    TextViewModeEnum(final int id) { Id = id; }

    public static TextViewModeEnum valueOf(int id) {
        for (TextViewModeEnum num : TextViewModeEnum.values()) {
            if (num.Id == id) {
                return num;
            }
        }
        return DefaultValue;
    }
}
