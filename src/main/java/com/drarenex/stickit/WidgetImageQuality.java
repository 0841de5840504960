/*
 * Three image quality levels; getDefault picks BETTER when
 * LauncherApps.supportsDynamicSizeWidgets(context) is true, otherwise GOOD.
 */
package com.drarenex.stickit;

import android.content.Context;

public enum WidgetImageQuality {

    BEST,
    BETTER,
    GOOD;

    static WidgetImageQuality getDefault(Context context) {
        if (LauncherApps.supportsDynamicSizeWidgets(context))
            return BETTER;
        else
            return GOOD;
    }

}
