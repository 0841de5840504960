/*
 * Draws each home-screen widget of this provider on a background thread and keeps the broadcast
 * alive until those threads end. onReceive reads a stamp and a repeated-call flag from the intent,
 * then lets the base class dispatch to the handlers below. If a handler took goAsync, onReceive
 * starts a waiter thread that joins every worker and then finishes the pending result. Static
 * per-id locks and weak thread references chain workers for the same widget, so each new one waits
 * for, or interrupts, the one before it. Batches of more than five ids draw five now and
 * rebroadcast the rest.
 */
package com.drarenex.stickit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MyAppWidgetProvider extends AppWidgetProvider {
    /**
     * Intent extra with a stamp; when a widget's stored stamp equals it, updateAppWidget and
     * setEventListener start no thread for that widget.
     */
    public static final String EXTRA_STAMP = "appWidgetStamp";
    /**
     * Set to true on the intents built by sendUpdateIntent; when true, onUpdate skips the
     * click-only threads for deferred ids.
     */
    public static final String EXTRA_REPEATED_CALL = "appRepeatedCall";
    /**
     * Most ids drawn in one onUpdate call; for example 12 ids give 5 drawn now and 7 rebroadcast.
     */
    private static final int WIDGET_UPDATE_CALLS_THRESHOLD = 5;
    /**
     * Latest worker per widget id, held weakly so a finished thread can be collected; the next
     * worker for the same id joins it.
     */
    private static final HashMap<Integer, WeakReference<Thread>> threads = new HashMap<>();
    /**
     * One monitor per widget id, created on first use and shared by setEventListener and
     * updateAppWidget; entries are never removed here.
     */
    private static final HashMap<Integer, Object> locks = new HashMap<>();
    /**
     * Shared by all instances; when the waiter sees it set, it clears it, rebroadcasts queue and
     * treats the current worker as done.
     */
    private static boolean interrupted = false;
    /**
     * Threads started while handling this broadcast, possibly including nulls; the waiter joins
     * them before finishing result.
     */
    private final ArrayList<Thread> workingThreads = new ArrayList<>();
    /**
     * Pending result from goAsync, taken once by the first onUpdate or onDeleted; when it is
     * non-null, onReceive must start the waiter, which finishes it.
     */
    private BroadcastReceiver.PendingResult result;
    /**
     * Ids of the last batch of at most five drawn directly, which the waiter rebroadcasts when the
     * shared flag is set.
     */
    private int[] queue;
    /**
     * Stamp from the current intent, or null when the intent carries none.
     */
    private String stamp = null;
    /**
     * Flag from the current intent; it is only overwritten when the intent has extras.
     */
    private boolean repeatedCall = false;

    public MyAppWidgetProvider() {
        // Each new instance starts with the shared flag cleared, so its waiter does not
        // rebroadcast because of a flag left by earlier work.
        interrupted = false;
    }

    @Override
    public void onEnabled(Context context) {
        // Setting the flag makes the waiter rebroadcast queue on its first pass over a worker.
        interrupted = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // init configs
        WidgetConfig.initialize(context);
        // Both initializers run before the base class dispatches, because the handlers below read
        // WidgetConfig.
        WidgetConfig.initializeVault(context);

        // get stamp value
        stamp = null;
        // The stamp was reset just above, so an intent without extras leaves it null.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                stamp = extras.getString(EXTRA_STAMP);
                repeatedCall = extras.getBoolean(EXTRA_REPEATED_CALL, false);
            }
        }

        // The base class routes the action to the overrides here, which may take goAsync and fill
        // workingThreads; that must happen before result is checked.
        super.onReceive(context, intent);
        // Result stays null when no handler called goAsync, for example an options change that
        // needs no redraw; the broadcast then ends on return.
        if (result != null) {
            // wait for the working threads, then finish the async broadcast
            Thread waitThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass joins every live worker for at most 100 ms and skips null entries;
                    // the loop ends once a full pass finds none alive.
                    while (true) {
                        boolean isAlive = false;
                        for (Thread t : workingThreads) {
                            if (t != null && t.isAlive()) {
                                isAlive = true;
                                try {
                                    t.join(100);
                                } catch (InterruptedException ignored) {
                                    interrupted = true;
                                }
                            }

                            // When the flag is set, the batch in queue is sent again with the same
                            // stamp and isAlive is cleared for this pass, though a later live
                            // worker in the same pass sets it again.
                            if (interrupted) {
                                interrupted = false;
                                sendUpdateIntent(context, queue, stamp);
                                isAlive = false;
                            }
                        }

                        if (!isAlive) {
                            break;
                        }
                    }

                    // The list is cleared and the result finished only after the loop, so the
                    // process keeps the broadcast until the workers end or the flag cuts the wait
                    // short.
                    workingThreads.clear();
                    result.finish();
                }
            });
            waitThread.start();
        }
    }

    /**
     * Per-widget step: takes goAsync once per instance, then starts either a click-only thread or
     * a full redraw; either may return null, which the waiter skips.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean eventListener) {
        if (result == null) {
            result = goAsync();
        }

        if (eventListener) {
            workingThreads.add(setEventListener(context, appWidgetManager, appWidgetId, stamp));
        } else {
            workingThreads.add(updateAppWidget(context, appWidgetManager, appWidgetId, stamp));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Example with 8 ids: the first 5 are drawn here and the last 3 are rebroadcast; on the
        // first call those 3 also get click-only threads so taps open the configuration before
        // they are drawn.
        if (appWidgetIds.length > WIDGET_UPDATE_CALLS_THRESHOLD) {
            // if there are more than 5 widgets to update, then some of these will be updated via intent.
            int[] immediateWidgetIds = new int[WIDGET_UPDATE_CALLS_THRESHOLD];
            int[] deferredWidgetIds = new int[appWidgetIds.length - WIDGET_UPDATE_CALLS_THRESHOLD];
            System.arraycopy(appWidgetIds, 0, immediateWidgetIds, 0, WIDGET_UPDATE_CALLS_THRESHOLD);
            System.arraycopy(appWidgetIds, WIDGET_UPDATE_CALLS_THRESHOLD, deferredWidgetIds, 0, deferredWidgetIds.length);

            // build intent
            sendUpdateIntent(context, deferredWidgetIds, stamp);

            // On the rebroadcast itself repeatedCall is true, so no listeners are set again; a
            // deferred batch over five splits once more, for example 12 ids give 5 and 7, then the
            // 7 give 5 and 2.
            if (!repeatedCall) {
                for (int i = 0; i < deferredWidgetIds.length; i++) {
                    int widgetId = deferredWidgetIds[i];
                    onUpdate(context, appWidgetManager, widgetId, true);
                }
            }
            // The recursive call has exactly five ids and so takes the else branch; it does not
            // recurse further.
            onUpdate(context, appWidgetManager, immediateWidgetIds);
        } else {
            // Kept so the waiter can resend this batch when the shared flag is set.
            queue = appWidgetIds;
            for (int i = 0; i < appWidgetIds.length; i++) {
                int widgetId = appWidgetIds[i];
                onUpdate(context, appWidgetManager, widgetId, false);
            }
        }
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        // Taking goAsync and adding the thread to workingThreads lets the stored data be removed
        // off the main thread before the waiter finishes the broadcast.
        if (result == null) {
            result = goAsync();
        }

        super.onDeleted(context, appWidgetIds);
        // For each deleted id, the thread removes the stored config, size and stamp.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int n = appWidgetIds.length;
                for (int i = 0; i < n; i++) {
                    int appWidgetId = appWidgetIds[i];

                    WidgetConfig.delete(context, appWidgetId);
                    WidgetSize.delete(context, appWidgetId);
                    WidgetStamp.delete(context, appWidgetId);
                }
            }
        });
        workingThreads.add(thread);
        thread.start();
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        // BEST redraws only when the exact Width or Height changed or no size was stored; BETTER
        // does the same for MaxWidth and MaxHeight. For example, a width change from 200 to 250
        // redraws under BEST, but under BETTER only if the maximum changes.
        if (WidgetConfig.getImageQuality(context, appWidgetId) == WidgetImageQuality.BEST) {
            final WidgetSize currentSize = WidgetSize.load(context, appWidgetId);
            final WidgetSize newSize = WidgetSize.getFromWidgetManager(context, appWidgetManager, appWidgetId);
            if (newSize != null && (currentSize == null || (currentSize.Width != newSize.Width || currentSize.Height != newSize.Height))) {
                newSize.save(context);

                // refresh widget
                onUpdate(context, appWidgetManager, appWidgetId, false);
            }
        } else if (WidgetConfig.getImageQuality(context, appWidgetId) == WidgetImageQuality.BETTER) {
            final WidgetSize currentSize = WidgetSize.load(context, appWidgetId);
            final WidgetSize newSize = WidgetSize.getFromWidgetManager(context, appWidgetManager, appWidgetId);
            if (newSize != null && (currentSize == null || (currentSize.MaxWidth != newSize.MaxWidth || currentSize.MaxHeight != newSize.MaxHeight))) {
                newSize.save(context);

                // refresh widget
                onUpdate(context, appWidgetManager, appWidgetId, false);
            }
        } else {
            // Other qualities draw at screen size in updateAppWidget, so the new size is only
            // stored and no redraw is started.
            WidgetSize newSize = WidgetSize.getFromWidgetManager(context, appWidgetManager, appWidgetId);
            if (newSize != null)
                newSize.save(context);
        }
    }

    /**
     * Builds a tap action that opens ConfigureWidget for the given widget id, with the id as the
     * request code.
     */
    private static PendingIntent createPendingIntent(Context context, int id) {
        // create intent
        Intent configIntent = new Intent(context, ConfigureWidget.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Using the intent's own URI as its data makes intents for different ids differ in
        // filterEquals, so one widget's PendingIntent does not replace another's.
        Uri data = Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME));
        configIntent.setData(data);

        // create pending intent
        return PendingIntent.getActivity(context, id, configIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Attaches only the tap action through a partial update, leaving the drawn content as it is;
     * the stamp is not stored here. Returns the started thread, or null when context or manager
     * are missing or the stored stamp equals stamp.
     */
    public static Thread setEventListener(final Context context, AppWidgetManager appWidgetManager, final int id, final String stamp) {
        if (context == null) {
            return null;
        }

        if (appWidgetManager == null) {
            // Callers may pass null, in which case the singleton manager is used.
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        if (appWidgetManager == null) {
            return null;
        }

        // instance lock
        Object lock;
        // The map is guarded by itself; get-or-create gives every caller for an id the same
        // monitor.
        synchronized (MyAppWidgetProvider.locks) {
            lock = MyAppWidgetProvider.locks.get(id);
            if (lock == null) {
                lock = new Object();
                MyAppWidgetProvider.locks.put(id, lock);
            }
        }

        // Holding the per-id lock across the stamp check and the thread registration keeps two
        // callers for one id from chaining onto the same parent.
        synchronized (lock) {
            String lastStamp = WidgetStamp.get(context, id);
            // A null stamp never matches, so the thread is always started.
            if (stamp != null && stamp.equals(lastStamp)) {
                // nothing to do
                return null;
            }

            // parent thread
            Thread threadParent;
            // The previous worker for this id, or null if none was started or it has been
            // collected.
            synchronized (MyAppWidgetProvider.threads) {
                WeakReference<Thread> reference = MyAppWidgetProvider.threads.get(id);
                if (reference != null) {
                    threadParent = reference.get();
                } else {
                    threadParent = null;
                }
            }

            // thread
            final AppWidgetManager finalAppWidgetManager = appWidgetManager;
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    // wait parent thread
                    if (threadParent != null) {
                        boolean isAlive = true;
                        // Unlike updateAppWidget, this does not interrupt the previous worker; it
                        // waits for it to end. An interrupt during the wait is consumed by the
                        // catch and the join is retried.
                        while (isAlive) {
                            try {
                                threadParent.join();
                                isAlive = threadParent.isAlive();
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    // Each interrupt check stops the work when a newer redraw for this id
                    // interrupted the thread; the exception is caught below and the thread ends
                    // without changing the widget.
                    try {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }

                        // new widget view
                        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider_img_center);

                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }

                        // create pending intent
                        PendingIntent pIntent = createPendingIntent(context, id);
                        views.setOnClickPendingIntent(R.id.appwidget_bg, pIntent);
                        views.setOnClickPendingIntent(R.id.appwidget_img, pIntent);

                        // update views
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }
                        // A partial update merges the tap actions into the existing views instead
                        // of replacing the layout.
                        finalAppWidgetManager.partiallyUpdateAppWidget(id, views);
                    }
                    catch (Exception ignored) {
                    }
                }
            };

            // Registering before start lets the next caller for this id chain after this thread.
            synchronized (MyAppWidgetProvider.threads) {
                MyAppWidgetProvider.threads.put(id, new WeakReference<Thread>(thread));
            }
            thread.start();

            return thread;
        }
    }

    /**
     * Fully redraws one widget: it first pushes a progress view, then renders the configured
     * content to a bitmap and pushes it, and stores the stamp only after that final update.
     * Returns the thread, or null for missing context or manager or an unchanged stamp.
     */
    public static Thread updateAppWidget(final Context context, AppWidgetManager appWidgetManager, final int id, final String stamp) {
        if (context == null) {
            return null;
        }

        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        if (appWidgetManager == null) {
            return null;
        }

        // instance lock
        Object lock;
        synchronized (MyAppWidgetProvider.locks) {
            lock = MyAppWidgetProvider.locks.get(id);
            if (lock == null) {
                lock = new Object();
                MyAppWidgetProvider.locks.put(id, lock);
            }
        }

        synchronized (lock) {
            String lastStamp = WidgetStamp.get(context, id);
            // A null stamp always redraws; otherwise the redraw starts only when stamp differs
            // from the stored one.
            if (stamp == null || !stamp.equals(lastStamp)) {
                // parent thread
                Thread threadParent;
                synchronized (MyAppWidgetProvider.threads) {
                    WeakReference<Thread> reference = MyAppWidgetProvider.threads.get(id);
                    if (reference != null) {
                        threadParent = reference.get();
                    } else {
                        threadParent = null;
                    }
                }

                // stop parent thread
                if (threadParent != null) {
                    // The old worker abandons its draw at its next interrupt check, and the new
                    // thread still joins it, so two workers never draw the same id at once.
                    threadParent.interrupt();
                }

                // thread
                final AppWidgetManager finalAppWidgetManager = appWidgetManager;
                final Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // wait parent thread
                        if (threadParent != null) {
                            boolean isAlive = true;
                            boolean superseded = false;
                            // Catching the interrupt clears the thread's flag, so it is recorded
                            // here and restored after the wait.
                            while (isAlive) {
                                try {
                                    threadParent.join();
                                    isAlive = threadParent.isAlive();
                                } catch (InterruptedException e) {
                                    superseded = true;
                                }
                            }
                            // A newer request interrupted this thread while it waited, so it
                            // ends below without drawing.
                            if (superseded)
                                Thread.currentThread().interrupt();
                        }

                        try {
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException();
                            }

                            // metrics
                            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                            // The shorter screen side serves as a square default size, for example
                            // 1080 on a 1080 × 2400 screen.
                            int screenSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

                            // new widget view
                            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_provider_img_center);
                            // The first update clears the image and shows the background and
                            // progress bar.
                            views.setImageViewBitmap(R.id.appwidget_img, null);
                            views.setViewVisibility(R.id.appwidget_bg, View.VISIBLE);
                            views.setViewVisibility(R.id.appwidget_pbar, View.VISIBLE);

                            // create pending intent
                            PendingIntent pendingIntent = createPendingIntent(context, id);
                            views.setOnClickPendingIntent(R.id.appwidget_bg, pendingIntent);
                            views.setOnClickPendingIntent(R.id.appwidget_img, pendingIntent);

                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException();
                            }

                            // create default config if not exists
                            WidgetConfig widget = WidgetConfig.load(context, id);
                            // An unconfigured widget gets a default record saved before drawing.
                            if (!widget.isWidgetConfigured()) {
                                widget.save(false);
                            }

                            // show progress while the image is drawn
                            finalAppWidgetManager.updateAppWidget(id, views);
                            // The same views object is reused for the final update, so the
                            // background and progress bar are hidden again before the image is
                            // set.
                            views.setViewVisibility(R.id.appwidget_bg, View.GONE);
                            views.setViewVisibility(R.id.appwidget_pbar, View.GONE);

                            // widget size
                            WidgetSize size = WidgetSize.load(context, id);
                            // The stored size is preferred; otherwise it is queried and saved, and
                            // it may stay null.
                            if (size == null) {
                                size = WidgetSize.getFromWidgetManager(context, finalAppWidgetManager, id);
                                if (size != null)
                                    size.save(context);
                            }

                            // default content for unconfigured widget
                            if (!widget.isWidgetConfigured()) {
                                // These text defaults change only the in-memory config, which is
                                // not saved here.
                                widget.setText(context.getResources().getString(R.string.tap_to_edit));
                                widget.setContentType(WidgetContentType.TEXT);
                                widget.setTextSize(WidgetTextSize.AUTO);
                                widget.setTextLineSpacing(0);
                                widget.setTextAlignment(WidgetContentAlignment.CENTER_CENTER);
                            }
                            // This is a percentage. Example: Scale = 20 gives 80.
                            int widgetScale = 100 - widget.Scale;

                            int w = screenSize;
                            int h = screenSize;

                            // A null size forces the default branch, so its fields are never read;
                            // for example under BEST with a stored 400 × 300 size, w is 400 and h
                            // is 300.
                            switch (size == null ? WidgetImageQuality.GOOD : widget.ImageQuality) {
                                case BEST:
                                    w = size.Width;
                                    h = size.Height;
                                    break;
                                case BETTER:
                                    w = size.MaxWidth;
                                    h = size.MaxHeight;
                                    break;
                                default:
                                    w = screenSize;
                                    h = screenSize;
                                    break;
                            }

                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException();
                            }

                            // load bitmap
                            Bitmap bitmap;
                            // Example: w = 400, h = 300 and Scale = 20 give widgetScale 80, a 300
                            // × 300 transparent bitmap and content drawn at 240 × 240, placed 30
                            // px from each edge. Scale 0 gives 100 and the unsquared else branch.
                            if (widgetScale < 100) {
                                // resize view
                                w = Math.min(w, h);
                                h = w;
                                int d = w;

                                w = w * widgetScale / 100;
                                h = w;
                                bitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
                                Bitmap variantBitmap = widget.Variation.DrawToBitmap(context, w, h, widget, false, false);

                                if (variantBitmap != null) {
                                    Canvas canvas = new Canvas(bitmap);
                                    // Offsets use the drawn bitmap's real size, so a result of any
                                    // size is still centered; a null result leaves the square
                                    // blank but non-null.
                                    canvas.drawBitmap(variantBitmap, (d - variantBitmap.getWidth()) / 2, (d - variantBitmap.getHeight()) / 2, null);
                                }
                            } else {
                                bitmap = widget.Variation.DrawToBitmap(context, w, h, widget, false, false);
                            }
                            // Throwing ends the thread through the catch, so the widget keeps the
                            // progress view and no stamp is stored; a later call with the same
                            // stamp still redraws.
                            if (bitmap == null) {
                                throw new Exception("Bitmap is null");
                            }
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException();
                            }
                            views.setImageViewBitmap(R.id.appwidget_img, bitmap);

                            views.setViewPadding(0, 0, 0, 0, 0);

                            // update views
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedException();
                            }
                            // The stamp is stored only after this update, so a thread stopped
                            // earlier leaves the old stamp in place.
                            finalAppWidgetManager.updateAppWidget(id, views);
                            WidgetStamp.set(context, id, stamp);
                        }
                        catch (Exception ignored) {
                        }
                    }
                };

                // Registered before start so the next request for this id interrupts and joins
                // this thread.
                synchronized (MyAppWidgetProvider.threads) {
                    MyAppWidgetProvider.threads.put(id, new WeakReference<Thread>(thread));
                }
                thread.start();

                return thread;
            }

            // The stamp matched, so nothing is started.
            return null;
        }
    }

    /**
     * Returns true when id is not among the ids the manager lists for this provider, including
     * when that list is empty; the list is scanned linearly.
     */
    public static boolean widgetRemoved(Context context, int id) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyAppWidgetProvider.class));

        boolean removed = true;
        int k = 0;
        int n = appWidgetIds.length;

        while (k < n) {
            if (appWidgetIds[k] == id) {
                removed = false; // found
                break;
            }
            k++;
        }

        return removed;
    }

    /**
     * Sends an explicit update broadcast back to this provider, so it returns through onReceive
     * and onUpdate with repeatedCall true. When stamp is null the extra is left out, and the
     * receiver reads a null stamp.
     */
    private void sendUpdateIntent(Context context, int[] appWidgetIds, String stamp) {
        Intent intent = new Intent(context, MyAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(EXTRA_REPEATED_CALL, true);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        if (stamp != null) {
            intent.putExtra(EXTRA_STAMP, stamp);
        }
        context.sendBroadcast(intent);
    }
}
