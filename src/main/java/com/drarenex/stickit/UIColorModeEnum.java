/*
 * Lists the UI color modes with their persisted ids. valueOf maps an unknown id to MONO_COLOR, and
 * ordinal(state) returns the position of the constant whose id matches the state's id.
 */
package com.drarenex.stickit;

public enum UIColorModeEnum {
    MONO_BLACK_WHITE(0),
    MONO_WHITE_BLACK(1),
    MONO_COLOR(2),;

    public static final UIColorModeEnum DefaultValue = UIColorModeEnum.MONO_COLOR;

    public final int Id;

    UIColorModeEnum(final int id) {
        Id = id;
    }

    public static UIColorModeEnum valueOf(int id) {
        for (UIColorModeEnum mode : UIColorModeEnum.values()) {
            if (mode.Id == id) {
                return mode;
            }
        }
        return DefaultValue;
    }

    /**
     * Matching by id makes this equal state.ordinal() for the three declared constants. A null
     * state throws NullPointerException.
     */
    public static int ordinal(UIColorModeEnum state) {
        int i = 0;
        for (UIColorModeEnum curState : UIColorModeEnum.values()) {
            if (curState.Id == state.Id) {
                return i;
            }
            ++i;
        }
        return DefaultValue.ordinal();
    }
}
