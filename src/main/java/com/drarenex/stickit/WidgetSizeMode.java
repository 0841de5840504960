/*
 * Picks dynamic widget sizing when the launcher supports it, otherwise static.
 */
package com.drarenex.stickit;

import android.content.Context;

public enum WidgetSizeMode {
    DYNAMIC,
    STATIC;

    static WidgetSizeMode getDefault(Context context) {
        return (LauncherApps.supportsDynamicSizeWidgets(context))
                ? WidgetSizeMode.DYNAMIC
                : WidgetSizeMode.STATIC;
    }
}
