package com.drarenex.stickit;

import android.content.Context;

/**
 * The stamp of the last request that was drawn into each widget. A request with the same stamp is
 * skipped; null means "always redraw".
 */
public class WidgetStamp {
    private static final String PREFS_NAME = "com.drarenex.stickit.WidgetStamp";

    public static String get(Context context, int widgetId) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(String.valueOf(widgetId), null);
    }

    public static void set(Context context, int widgetId, String stamp) {
        // A null stamp removes the key, so get returns null again.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(String.valueOf(widgetId), stamp).apply();
    }

    public static void delete(Context context, int widgetId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(String.valueOf(widgetId)).apply();
    }
}
