/*
 * Drives MyAppWidgetProvider by handing it broadcasts directly, as the system would, and checks
 * the bitmap in each widget's view through the shadow AppWidgetManager. addWidget() binds widgets
 * with launcher-style size options in dp. draw() sends an update carrying a stamp, checks
 * WidgetStamp holds that stamp and reads back the image. send() gives each broadcast a fresh
 * receiver with a pending result and blocks until the result finishes if the provider went async.
 * The tests cover which page and style are drawn, skipping a repeated stamp, the tap intent,
 * sizing for each image quality, the vault on delete, updates of many widgets and values shared
 * between defaults and pages.
 */
package com.drarenex.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyAppWidgetProviderTest {

    /**
     * Shared by every test: the app context, its AppWidgetManager and the provider component that
     * widgets are bound to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final ComponentName provider = new ComponentName(context, MyAppWidgetProvider.class);
    /**
     * Ids handed out by addWidget(), from 100 up; each test gets a new instance, so each test
     * starts again at 100.
     */
    private int nextId = 100;

    @Before
    public void allowBinding() {
        // Without this, bindAppWidgetIdIfAllowed returns false and the assertion in addWidget()
        // fails.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
    }

    @Test
    public void updateDrawsTheActivePageOfTheNote() {
        int id = addWidget(100, 100, 100, 100);
        // Each draw uses a new stamp, since the provider skips a stamp it has already drawn (see
        // sameStampIsNotDrawnTwice).
        Bitmap tapToEdit = draw(id, "0");

        WidgetConfig config = WidgetConfig.load(context, id);
        config.Variation = WidgetVariationEnum.STICKY_NOTE_PLAIN;
        config.save();
        Bitmap empty = draw(id, "1");

        // A page is added and given the text; the next draw must show it rather than the empty
        // note.
        config.addPage(true);
        config.setText("Hello there");
        config.save();
        Bitmap text = draw(id, "2");

        config.Variation = WidgetVariationEnum.ROUND_PAPER_PLAIN;
        config.save();
        Bitmap otherStyle = draw(id, "3");

        config.setActivePage(0);
        config.save();
        Bitmap firstPage = draw(id, "4");

        assertFalse(tapToEdit.sameAs(empty));
        assertFalse(empty.sameAs(text));
        assertFalse(text.sameAs(otherStyle));
        assertFalse(firstPage.sameAs(otherStyle));
        WidgetConfig stored = WidgetConfig.load(context, id);
        // The expected image is drawn straight from the stored config at the size of the earlier
        // one and must match the widget's page 0 pixel for pixel.
        Bitmap expected = stored.Variation.DrawToBitmap(context, text.getWidth(), text.getHeight(), stored, false, false);
        assertTrue(expected.sameAs(firstPage));
    }

    @Test
    public void sameStampIsNotDrawnTwice() throws Exception {
        int id = addWidget(100, 100, 100, 100);
        draw(id, "s");
        // Repeating stamp "s" starts no drawing and returns null; a null stamp always starts a
        // thread, joined so it ends before the test does.
        assertEquals(null, MyAppWidgetProvider.updateAppWidget(context, manager, id, "s"));
        Thread thread = MyAppWidgetProvider.updateAppWidget(context, manager, id, null);
        assertNotNull(thread);
        thread.join();
    }

    @Test
    public void tapOpensConfigurationOfThatWidget() {
        addWidget(100, 100, 100, 100);
        // Two widgets are bound, so the intent must carry the second id, not just the first one
        // bound.
        int id = addWidget(100, 100, 100, 100);
        draw(id, "t");

        // Clicking the ImageView inside the pushed view fires the click intent that the widget's
        // view holds; idle() lets the started activity be recorded.
        image(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ConfigureWidget.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void imageQualityAndResizeSetTheImageSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The screen's shorter side, the bound a GOOD image is expected to fit in on both axes.
        int screen = Math.min(dm.widthPixels, dm.heightPixels);
        int best = addWidget(100, 120, 200, 240, WidgetImageQuality.BEST);
        int better = addWidget(100, 120, 200, 240, WidgetImageQuality.BETTER);
        int good = addWidget(100, 120, 200, 240, WidgetImageQuality.GOOD);

        // BEST follows the minimum size, BETTER the maximum and GOOD the screen; at density 2, for
        // example, BEST must fit 200x240 px and fill one side.
        assertFits(px(100), px(120), draw(best, "q"));
        assertFits(px(200), px(240), draw(better, "q"));
        assertFits(screen, screen, draw(good, "q"));

        // the launcher resizes the BEST widget: it is redrawn (the new draw stores a null stamp)
        resize(best, 150, 130, 250, 260);
        // A resize-driven draw stores a null stamp, which shows the widget was redrawn rather than
        // left with "q".
        assertEquals(null, WidgetStamp.get(context, best));
        assertFits(px(150), px(130), bitmap(best));

        // a BETTER widget is redrawn when its maximum size changes; a GOOD one never is
        resize(good, 150, 130, 250, 260);
        resize(better, 110, 130, 300, 300);
        assertEquals(null, WidgetStamp.get(context, better));
        assertFits(px(300), px(300), bitmap(better));
        assertEquals("q", WidgetStamp.get(context, good));

        // a launcher that reports no size changes nothing
        resize(good, 0, 0, 0, 0);
        assertEquals("q", WidgetStamp.get(context, good));
    }

    @Test
    public void deletedNoteGoesToTheVaultAndCanBeRecovered() {
        int id = addWidget(100, 100, 100, 100);
        WidgetConfig config = WidgetConfig.load(context, id);
        config.setText("keep me");
        config.save();

        // The deleted widget's note must move to one vault entry with a negative id, readable with
        // its text intact.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // the note is kept in the vault, and the widget's own entry is gone
        int[] ids = WidgetConfig.getAvailableWidgetIDs(context);
        assertEquals(1, ids.length);
        int vaultId = ids[0];
        assertTrue(vaultId < 0);
        assertFalse(WidgetConfig.isWidgetConfigured(context, id));

        assertEquals("keep me", WidgetConfig.load(context, vaultId).getText().toString());
    }

    @Test
    public void severalWidgetsAreEachDrawnWithTheirOwnNote() {
        // more than five: the first five are drawn at once, the rest through a second broadcast
        int[] ids = new int[7];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = addWidget(100, 100, 100, 100);
            WidgetConfig config = WidgetConfig.load(context, ids[i]);
            config.setText("note " + i);
            config.save();
        }
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids).putExtra(MyAppWidgetProvider.EXTRA_STAMP, "m"));
        for (int id : ids)
            awaitStamp(id, "m");

        for (int id : ids) {
            Bitmap shown = bitmap(id);
            WidgetConfig config = WidgetConfig.load(context, id);
            Bitmap own = config.Variation.DrawToBitmap(context, shown.getWidth(), shown.getHeight(), config, false, false);
            // Each image must equal its own config drawn at the same size, and the first and last
            // notes, with different texts, must differ.
            assertTrue(own.sameAs(shown));
        }
        assertFalse(bitmap(ids[0]).sameAs(bitmap(ids[6])));
    }

    @Test
    public void savedDefaultsAndNewPagesDoNotShareTheNotesValues() {
        WidgetConfig config = WidgetConfig.load(context, 1);
        // Id 1 is never bound; it only gives a config whose settings can be saved as the defaults.
        config.saveCurrentSettingsAsDefault();
        // the settings page's seek bars change these objects in place
        config.getTextSize().Size += 2;
        assertFalse(config.isDefaultConfig());
        config.getTextSize().Size -= 2;
        config.Opacity.Percentage -= 10;
        assertFalse(config.isDefaultConfig());

        config.addPage(true);
        config.addPage(true);
        // Size 7 is set on the active page; after switching to page 1 the size must differ, so
        // pages don't share one text-size object.
        config.getTextSize().Size = 7;
        config.setActivePage(1);
        assertNotEquals(7, config.getTextSize().Size);
    }

    // ---- helpers

    /** Binds a new widget with the given sizes (dp) in its options, as a launcher does. */
    private int addWidget(int minW, int minH, int maxW, int maxH) {
        int id = nextId++;
        // The options go in at bind time, so the provider finds a size on the first draw.
        assertTrue(manager.bindAppWidgetIdIfAllowed(id, provider, options(minW, minH, maxW, maxH)));
        return id;
    }

    private int addWidget(int minW, int minH, int maxW, int maxH, WidgetImageQuality quality) {
        int id = addWidget(minW, minH, maxW, maxH);
        WidgetConfig config = WidgetConfig.load(context, id);
        config.ImageQuality = quality;
        config.save();
        return id;
    }

    private Bundle options(int minW, int minH, int maxW, int maxH) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minW);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minH);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxW);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxH);
        return options;
    }

    private void resize(int id, int minW, int minH, int maxW, int maxH) {
        Bundle options = options(minW, minH, maxW, maxH);
        // The manager's options are updated before the broadcast, so either source gives the
        // provider the new size.
        manager.updateAppWidgetOptions(id, options);
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }

    /** Sends the system's update broadcast with a stamp (as ConfigureWidget does) and waits for the image. */
    private Bitmap draw(int id, String stamp) {
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}).putExtra(MyAppWidgetProvider.EXTRA_STAMP, stamp));
        // The stamp is already stored when send() returns, so the image read next is the one for
        // this stamp.
        assertEquals(stamp, WidgetStamp.get(context, id));
        return bitmap(id);
    }

    /**
     * Delivers the broadcast as the system does: a new receiver each time, with a pending result,
     * and waits until the provider finishes it (goAsync) once all its drawing threads are done.
     */
    private void send(Intent intent) {
        // A pending result is built through the shadow's static factory by reflection, so the
        // provider can call goAsync() as under the system.
        BroadcastReceiver.PendingResult pending = ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, false));
        MyAppWidgetProvider receiver = new MyAppWidgetProvider();
        receiver.setPendingResult(pending);
        receiver.onReceive(context, intent.setComponent(provider));
        try {
            // goAsync() takes the pending result, leaving null; the test then waits up to 20 s for
            // it to finish, and any timeout or failure becomes an AssertionError.
            if (receiver.getPendingResult() == null) // went async
                shadowOf(pending).getFuture().get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs what the provider posted to the main thread, such as pushing views, before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stamp is stored once the image has been pushed. */
    private void awaitStamp(int id, String stamp) {
        // Up to 500 rounds of 20 ms, about 10 s in all, draining the main looper each round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Objects.equals(stamp, WidgetStamp.get(context, id)))
                return;
            sleep();
        }
        fail("widget " + id + " not drawn");
    }

    private ImageView image(int id) {
        android.view.View view = shadowOf(manager).getViewFor(id);
        // null when no view has been pushed for the widget yet.
        return view == null ? null : view.findViewById(R.id.appwidget_img);
    }

    private Bitmap bitmap(int id) {
        return ((BitmapDrawable) image(id).getDrawable()).getBitmap();
    }

    private int px(int dp) {
        // dp to pixels, rounded: at density 1.5, 100 dp gives 150 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The note keeps its shape: it fills the size asked for in one direction and fits in the other. */
    private static void assertFits(int w, int h, Bitmap bitmap) {
        String size = bitmap.getWidth() + "x" + bitmap.getHeight() + " in " + w + "x" + h;
        // The image must fit in w by h and match one side exactly; in a 100x120 box, 100x100
        // passes and 90x100 fails.
        assertTrue(size, bitmap.getWidth() <= w && bitmap.getHeight() <= h);
        assertTrue(size, bitmap.getWidth() == w || bitmap.getHeight() == h);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }
}
