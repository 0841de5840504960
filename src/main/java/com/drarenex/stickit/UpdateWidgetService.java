/*
 * Redraws home-screen widgets on background threads. onStartCommand passes the widget id and stamp
 * to updateAppWidget, which builds a loading view. Under a per-widget lock it then skips stamps
 * that are already drawn, interrupts that widget's earlier thread and starts a new one that waits
 * for it. The worker loads size and config, renders a bitmap, pushes it and records the stamp.
 */
package com.drarenex.stickit;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UpdateWidgetService extends Service {
    /**
     * Extra carrying the stamp; a stamp equal to the stored one makes updateAppWidget skip the
     * redraw.
     */
    public static final String EXTRA_STAMP = "appWidgetStamp";

    /**
     * Latest worker per widget id, held weakly so finished threads are not kept alive by the map.
     */
    private static ConcurrentHashMap<Integer, WeakReference<Thread>> workingThreads = new ConcurrentHashMap<Integer, WeakReference<Thread>>();
    /**
     * One lock per widget id, created on first use and only ever added, so an id always gets the
     * same lock; guarded by synchronizing on the map.
     */
    private static HashMap<Integer, Object> widgetLocks = new HashMap<Integer, Object>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without a widget id, including a null intent, do nothing.
        if (intent != null && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            String stamp = intent.getStringExtra(EXTRA_STAMP);

            updateAppWidget(getApplicationContext(), appWidgetId, stamp);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the tap action opening ConfigureWidget. The widget id is the request code and the
     * intent's own URI becomes its data, so FLAG_UPDATE_CURRENT never overwrites another widget's
     * extras.
     */
    private static PendingIntent createPendingIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, ConfigureWidget.class);

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Unique data per widget so the pending intents are not merged
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        return PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the started worker, or null when context or manager is missing or the stamp already
     * matches; only view setup runs on the caller.
     */
    public static Thread updateAppWidget(Context context, int appWidgetId, String stamp) {
        if (context == null) return null;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (appWidgetManager == null) return null;

        Object lock = null;

        synchronized (widgetLocks) {
            lock = widgetLocks.get(appWidgetId);

            if (lock == null) {
                lock = new Object();
                widgetLocks.put(appWidgetId, lock);
            }
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Shorter screen side, e.g. 1080 on a 1080x2400 display; used as the bitmap side and as a
        // cap.
        final int screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider_img_center);

        // Loading state, which the worker pushes before drawing.
        views.setImageViewBitmap(R.id.appwidget_img, null);
        views.setViewVisibility(R.id.appwidget_bg, View.VISIBLE);
        views.setViewVisibility(R.id.appwidget_pbar, View.VISIBLE);

        PendingIntent pendingIntent = createPendingIntent(context, appWidgetId);
        views.setOnClickPendingIntent(R.id.appwidget_bg, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_img, pendingIntent);

        synchronized (lock) {
            String currentStamp = WidgetStamp.get(context, appWidgetId);

            // A null stamp never matches, so it always forces a redraw.
            if (stamp != null && stamp.equals(currentStamp)) return null;

            Thread previousThread = null;

            synchronized (workingThreads) {
                WeakReference<Thread> threadRef = workingThreads.get(appWidgetId);

                if (threadRef != null) {
                    previousThread = threadRef.get();
                }
            }

            Thread finalPreviousThread = previousThread;

            // Cancel the previous update of this widget and wait for it below
            if (previousThread != null) {
                previousThread.interrupt();
            }

            // Waits for the interrupted predecessor so one widget's updates run one after another,
            // and checks its own interrupt flag between steps to give way to newer work.
            Thread workingThread = new Thread() {
                @Override
                public void run() {
                    if (finalPreviousThread != null) {
                        try {
                            finalPreviousThread.join();
                        } catch (InterruptedException e) {
                        }
                    }

                    try {
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                        if (Thread.currentThread().isInterrupted()) return;

                        // Sent only by the final push, together with the bitmap.
                        views.setViewVisibility(R.id.appwidget_bg, View.GONE);
                        views.setViewVisibility(R.id.appwidget_pbar, View.GONE);

                        WidgetSize widgetSize = WidgetSize.load(context, appWidgetId);
                        WidgetConfig config = WidgetConfig.load(context, appWidgetId);

                        // Unconfigured widgets show centered, auto-sized "tap to edit" text.
                        if (!config.isWidgetConfigured()) {
                            config.setText(context.getResources().getString(R.string.tap_to_edit));
                            config.setContentType(WidgetContentType.TEXT);
                            config.setTextSize(WidgetTextSize.AUTO);
                            config.setTextAlignment(WidgetContentAlignment.CENTER_CENTER);
                        }

                        // GOOD quality draws a screen-side square whatever the widget size.
                        int width = screenSize, height = screenSize;

                        if (config.ImageQuality != WidgetImageQuality.GOOD) {
                            // Scale is a percent offset, so Width 200 with Scale 50 gives
                            // 300 pixels, then capped at screenSize.
                            int w = widgetSize.Width * (100 + config.Scale) / 100;
                            int h = widgetSize.Height * (100 + config.Scale) / 100;

                            width = Math.min(w, screenSize);
                            // e.g. Height 1500 with Scale 0 stays 1500, then is capped to 1080.
                            height = Math.min(h, screenSize);
                        }

                        if (Thread.currentThread().isInterrupted()) return;

                        Bitmap img = config.Variation.DrawToBitmap(
                                context,
                                width,
                                height,
                                config,
                                false,
                                false);

                        if (img == null) return;
                        if (Thread.currentThread().isInterrupted()) return;

                        views.setImageViewBitmap(R.id.appwidget_img, img);
                        views.setViewPadding(0, 0, 0, 0, 0);

                        if (Thread.currentThread().isInterrupted()) return;

                        appWidgetManager.updateAppWidget(appWidgetId, views);
                        // Stored only after a successful push, so a failed draw does not block a
                        // later request with this stamp.
                        WidgetStamp.set(context, appWidgetId, stamp);
                    } catch (Exception ex) {
                    }
                }
            };

            // Registered under the widget lock, so the next caller for this widget finds and
            // interrupts this thread.
            synchronized (workingThreads) {
                workingThreads.put(appWidgetId, new WeakReference<Thread>(workingThread));
            }

            workingThread.start();

            return workingThread;
        }
    }
}
