/*
 * Immutable value object for widget content placement: a rotation and four margins (top, right,
 * bottom, left), all public final fields set once by the package-private constructor.
 */
package com.drarenex.stickit;

@SuppressWarnings("unused")
public class WidgetContentPosition {

    public final int Rotation;
    public final int MarginTop;
    public final int MarginRight;
    public final int MarginBottom;
    public final int MarginLeft;

    WidgetContentPosition(int rotation, int marginTop, int marginRight, int marginBottom, int marginLeft) {
        this.Rotation = rotation;
        this.MarginTop = marginTop;
        this.MarginRight = marginRight;
        this.MarginBottom = marginBottom;
        this.MarginLeft = marginLeft;
    }

}
