/*
 * Maps an integer zoom step to a multiplier of 1 plus 0.25 per step, and to a label: 0 gives
 * "1.0x", 1 gives "1.25x" and 8 gives "3.0x".
 */
package com.drarenex.stickit;

public class UIZoom {
    static final int MAX_VALUE = 8;
    static final int DEFAULT_VALUE = 0;

    static final float STEP = 0.25f;

    public static String toString(int value) {
        return Double.toString(UIZoom.toMultiplier(value)) + "x";
    }

    public static float toMultiplier(int value) {
        return 1 + value * STEP;
    }
}
