/*
 * Immutable pair of an integer widget id and a stamp string, both set in the constructor and read
 * through getters.
 */
package com.drarenex.stickit;

public class WidgetInfo {

    private final int id;

    private final String stamp;

    // constructor
    public WidgetInfo(int id, String stamp) {
        this.id = id;
        this.stamp = stamp;
    }

    public int getId() {
        return id;
    }

    public String getStamp() {
        return stamp;
    }

}
