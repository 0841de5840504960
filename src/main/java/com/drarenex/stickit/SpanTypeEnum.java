/*
 * Gives each formatting span type a stable integer id for persistence. It offers a lookup by id
 * and a position index used when spans are serialized.
 */
package com.drarenex.stickit;

public enum SpanTypeEnum {
    CROSS_OUT(0),
    HIGHLIGHT(1);

    private final int id;
    SpanTypeEnum(final int id) { this.id = id; }

    /**
     * Returns null for an unknown id instead of throwing.
     */
    public static SpanTypeEnum valueOf(int id) {
        for (SpanTypeEnum num : SpanTypeEnum.values()) {
            if (num.id == id){
                return num;
            }
        }
        return null;
    }

    /**
     * Returns the constant's position in declaration order, found by matching ids.
     */
    public int ordinalEx() {
        int i = 0;
        for (SpanTypeEnum value : SpanTypeEnum.values()) {
            if (id == value.id) {
                return i;
            }
            ++i;
        }
        return -1;
    }
}
