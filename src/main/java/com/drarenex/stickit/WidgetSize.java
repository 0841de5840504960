package com.drarenex.stickit;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;

/**
 * The size of one widget on the home screen, in px, as last reported by the launcher. Width and
 * Height are the current (smallest) size, MaxWidth and MaxHeight the largest size the launcher
 * may show it at.
 */
public class WidgetSize {
    private static final String PREFS_NAME = "com.drarenex.stickit.WidgetSize";

    public final int WidgetId;
    public int Width;
    public int Height;
    public int MaxWidth;
    public int MaxHeight;

    private WidgetSize(int widgetId, int width, int height, int maxWidth, int maxHeight) {
        WidgetId = widgetId;
        Width = width;
        Height = height;
        MaxWidth = maxWidth;
        MaxHeight = maxHeight;
    }

    /**
     * Returns null when no size was saved for this widget.
     */
    public static WidgetSize load(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains("w_" + widgetId)) {
            return null;
        }
        return new WidgetSize(widgetId, prefs.getInt("w_" + widgetId, 0), prefs.getInt("h_" + widgetId, 0),
                prefs.getInt("mw_" + widgetId, 0), prefs.getInt("mh_" + widgetId, 0));
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("w_" + WidgetId, Width)
                .putInt("h_" + WidgetId, Height)
                .putInt("mw_" + WidgetId, MaxWidth)
                .putInt("mh_" + WidgetId, MaxHeight)
                .apply();
    }

    public static void delete(Context context, int widgetId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .remove("w_" + widgetId)
                .remove("h_" + widgetId)
                .remove("mw_" + widgetId)
                .remove("mh_" + widgetId)
                .apply();
    }

    /**
     * Reads the size the launcher reported in the widget's options (dp) and converts it to px.
     * Returns null when the launcher has not reported a size.
     */
    public static WidgetSize getFromWidgetManager(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
        if (options == null || options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) <= 0
                || options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) <= 0) {
            return null;
        }
        return new WidgetSize(widgetId,
                toPx(context, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)),
                toPx(context, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)),
                toPx(context, Math.max(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH), options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH))),
                toPx(context, Math.max(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT), options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT))));
    }

    private static int toPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
