package com.drarenex.stickit;

import android.content.Context;

/**
 * Spinner entries whose label comes from the app's resources.
 */
public interface LocalizedSpinnerItem {
    String toString(Context context);
}
