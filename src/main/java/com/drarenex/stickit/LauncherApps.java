package com.drarenex.stickit;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Build;

/**
 * What the launcher and platform offer for widgets.
 */
public class LauncherApps {

    /**
     * True when the launcher can pin a widget on request (API 26+).
     */
    public static boolean isRequestPinAppWidgetSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context == null) {
            return false;
        }
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        return appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported();
    }

    /**
     * From API 31 on, the platform reports each widget's actual sizes, so widgets can be drawn for
     * their size.
     */
    public static boolean supportsDynamicSizeWidgets(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
