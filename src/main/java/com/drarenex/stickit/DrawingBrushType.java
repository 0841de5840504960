/*
 * Tool chosen for touch drawing: none, pen or eraser.
 */
package com.drarenex.stickit;

public enum DrawingBrushType {
    NONE,
    PEN,
    ERASER
}
