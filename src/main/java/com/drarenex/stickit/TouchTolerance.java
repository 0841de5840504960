/*
 * Scales an int by the level's multiplier and rounds it: translate(10) gives 15 for LOW and 40 for
 * HIGH.
 */
package com.drarenex.stickit;

public enum TouchTolerance {
    LOW(1.5f),
    HIGH(4.0f);

    private float multiplier;

    TouchTolerance(float multiplier) {
        this.multiplier = multiplier;
    }

    public int translate(int i) {
        return Math.round(i * multiplier);
    }
}
