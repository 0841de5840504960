package com.drarenex.stickit;

/**
 * Listener for resize events of custom Views.
 */
public class OnResizeListener {

    /**
     * Called when a view is resized
     */
    public void OnResize(int top, int left, int right, int bottom, int handle) {

    }
}
