package com.drarenex.stickit;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The menu's Share and Recovery pages of the configuration screen (issues 10 and 11). */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWidgetShareRecoveryTest {
    /**
     * Shared by every helper; controller and activity are set only by start, so start must run
     * before openFromMenu or share.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private ActivityController<ConfigureWidget> controller;
    private ConfigureWidget activity;

    /**
     * Each addWidget call consumes one id, so widgets bound within one test never share an id.
     */
    private int nextId = 100;

    /** Binds a new widget as a launcher does (no update runs yet that could save over the test's note). */
    private int addWidget() {
        Bundle options = new Bundle();
        // Minimum and maximum width and height are all 100, so the options describe one fixed
        // size.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 100);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 100);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 100);
        // Without this permission bindAppWidgetIdIfAllowed returns false and the assertion below
        // fails.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        assertTrue(manager.bindAppWidgetIdIfAllowed(nextId, new ComponentName(app, MyAppWidgetProvider.class), options));
        // Returns the id just bound and advances the counter for the next call.
        return nextId++;
    }

    private void start(int widgetId) {
        // setup() takes the activity through create, start and resume, with the widget id carried
        // as the standard extra.
        controller = Robolectric.buildActivity(ConfigureWidget.class, new Intent(app, ConfigureWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs every main-looper task due within the next 200 ms of looper time, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Opens the menu with its button, taps the item in the popup and gives the page's view. */
    private android.view.View openFromMenu(int item) {
        activity.findViewById(R.id.widgetconfig_menubutton).performClick();
        idle();
        // The menu is a PopupWindow outside the activity's view tree, so it is reached through the
        // application shadow's latest popup.
        PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        idle();
        // The opened page is the fragment placed in page_content; its root view is returned.
        return activity.getSupportFragmentManager().findFragmentById(R.id.page_content).getView();
    }

    private static void pick(Spinner spinner, Object item) {
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) == item || String.valueOf(adapter.getItem(i)).equals(item))
                spinner.setSelection(i);
        idle();
        assertEquals(String.valueOf(item), String.valueOf(spinner.getSelectedItem()));
    }

    /** Picks the format and the app on the Share page, taps Share and decodes the sent image. */
    private Bitmap share(SharedImageFormat format) throws Exception {
        android.view.View page = openFromMenu(R.id.mi_share);
        pick(page.findViewById(R.id.share_format), format);
        pick(page.findViewById(R.id.share_send_to), "Chat");
        page.findViewById(R.id.share_button).performClick();
        idle();

        // getNextStartedActivity consumes the intent, so a second share call reads its own send.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(format.getContentType(), sent.getType());
        // The short form abbreviates the class because it starts with the package name,
        // "com.chat.Send" giving "com.chat/.Send".
        assertEquals("com.chat/.Send", sent.getComponent().flattenToShortString());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file is looked up under files/shared by the Uri's last segment.
        File file = new File(new File(app.getFilesDir(), "shared"), uri.getLastPathSegment());
        assertTrue(file.getName().endsWith(format.getFileExtension()));
        // The page is closed before the file is read; the next share call reopens it from the
        // menu.
        activity.onBackPressed(); // closes the page
        idle();
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Counts pixels that differ from the top-left pixel, which stands for the background. For
     * example, a 10×10 image in one colour with 5 pixels of text gives 5.
     */
    private static int inkedPixels(Bitmap image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int n = 0;
        for (int pixel : pixels)
            if (pixel != pixels[0])
                n++;
        return n;
    }

    @Test
    public void shareSendsTheNoteAsPngThenJpeg() throws Exception {
        int id = addWidget();
        // The note is saved before the activity starts, so the screen loads "Share me".
        WidgetConfig note = WidgetConfig.load(app, id);
        note.setText("Share me");
        note.save();
        // a chat app that takes images
        ComponentName chat = new ComponentName("com.chat", "com.chat.Send");
        // The label set here is the text that pick later matches in the send-to list.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat).nonLocalizedLabel = "Chat";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
        start(id);

        Bitmap png = share(SharedImageFormat.PNG);
        WidgetConfig shown = activity.widgetConfig;
        // The PNG must equal, pixel for pixel, the note redrawn by its variation at the same size,
        // with the same arguments that awaitImage uses.
        assertTrue(png.sameAs(shown.Variation.DrawToBitmap(app, png.getWidth(), png.getHeight(), shown, false, false)));
        // More than 100 differing pixels shows the text was drawn rather than an empty note.
        assertTrue(inkedPixels(png) > 100);

        Bitmap jpeg = share(SharedImageFormat.JPEG);
        // JPEG is lossy, so only its width and ink are checked, not an exact match.
        assertEquals(png.getWidth(), jpeg.getWidth());
        assertTrue(inkedPixels(jpeg) > 100);
        // the menu item empties files/shared first
        assertEquals(1, new File(app.getFilesDir(), "shared").list().length);
    }

    @Test
    public void recoveryCopiesARemovedNoteIntoThisWidget() {
        int first = addWidget();
        WidgetConfig note = WidgetConfig.load(app, first);
        // A specific variation is set so the recovery can be shown to copy the style as well as
        // the text.
        note.Variation = WidgetVariationEnum.ROUND_PAPER_PLAIN;
        note.setText("Rescue me");
        note.save();
        // the launcher removes the first widget
        delete(first);
        // Once deleted, the first widget no longer counts as configured, yet its note stays
        // recoverable.
        assertFalse(WidgetConfig.isWidgetConfigured(app, first));

        int second = addWidget();
        start(second);
        android.view.View page = openFromMenu(R.id.mi_recovery);
        Spinner notes = page.findViewById(R.id.recovery_notes);
        // Exactly one recoverable note: the one from the deleted first widget.
        assertEquals(1, notes.getAdapter().getCount());
        page.findViewById(R.id.recovery_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The activity goes through pause, stop and destroy before the second widget's note is
        // read back.
        controller.pause().stop().destroy();

        WidgetConfig recovered = WidgetConfig.load(app, second);
        assertEquals("Rescue me", recovered.getText().toString());
        assertEquals(WidgetVariationEnum.ROUND_PAPER_PLAIN, recovered.Variation);
        // The widget's image is updated asynchronously, so the check polls for it.
        awaitImage(second, note);
    }

    @Test
    public void recoveryWithAnEmptyVaultRecoversNothing() {
        int id = addWidget();
        start(id);
        android.view.View page = openFromMenu(R.id.mi_recovery);
        assertEquals(0, ((Spinner) page.findViewById(R.id.recovery_notes)).getAdapter().getCount());
        // With nothing to recover, the button is disabled; the click below must still leave the
        // activity open and create no configuration.
        assertFalse(page.findViewById(R.id.recovery_button).isEnabled());
        page.findViewById(R.id.recovery_button).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(0, WidgetConfig.getAvailableWidgetIDs(app).length);
    }

    /** The system's ACTION_APPWIDGET_DELETED broadcast; waits until the provider finishes it (goAsync). */
    private void delete(int id) {
        // Builds a PendingResult through the shadow's static factory with result code 0, no data,
        // no extras and not ordered, so goAsync in the provider has one to take.
        BroadcastReceiver.PendingResult pending = ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, false));
        MyAppWidgetProvider receiver = new MyAppWidgetProvider();
        receiver.setPendingResult(pending);
        // Calls onReceive directly with the deleted action, the provider component and the widget
        // id, as the system broadcast would deliver them.
        receiver.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, MyAppWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        try {
            // A null pending result means the provider took it with goAsync, so the test waits up
            // to 20 seconds for finish to complete the future. Otherwise the work already ran
            // synchronously.
            if (receiver.getPendingResult() == null)
                shadowOf(pending).getFuture().get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout or other failure while waiting becomes a test failure.
            throw new AssertionError(e);
        }
        // Runs any main-looper work the provider posted.
        idle();
    }

    /** Waits until the widget shows the given note, drawn as the provider draws it. */
    private void awaitImage(int id, WidgetConfig note) {
        // Up to 500 rounds, each running 200 ms of looper time and then sleeping 20 ms of real
        // time. That gives about 10 seconds of real waiting before the failure below.
        for (int i = 0; i < 500; i++) {
            idle();
            // getViewFor gives the widget's current view, or null before any update has reached
            // it.
            android.view.View view = shadowOf(manager).getViewFor(id);
            ImageView image = view == null ? null : view.findViewById(R.id.appwidget_img);
            // Only a BitmapDrawable carries a bitmap that can be compared.
            if (image != null && image.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
                // The note is redrawn at the shown bitmap's size and must match exactly.
                if (shown != null && shown.sameAs(note.Variation.DrawToBitmap(app, shown.getWidth(), shown.getHeight(), note, false, false)))
                    return;
            }
            try {
                // Sleeping in real time lets background threads progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        fail("widget " + id + " does not show the recovered note");
    }
}
