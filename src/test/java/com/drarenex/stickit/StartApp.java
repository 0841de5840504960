package com.drarenex.stickit;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric the way Android would and writes a PNG of each screen and of the
 * drawn widget under target/screens (README: the start command). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // MyApplication is started by Robolectric from the manifest; the launcher opens MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The first start shows the welcome page; its button leads to the guide, where consent is
        // asked (polled once a second) and the banner is loaded.
        main.get().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(main.get(), "1-main");
        main.pause().stop().destroy();

        // A launcher adds a widget: it binds an id to the provider and opens its configure screen.
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        int widgetId = shadowManager.createWidget(MyAppWidgetProvider.class, R.layout.appwidget_provider_img_center);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ConfigureWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<ConfigureWidget> config = Robolectric.buildActivity(ConfigureWidget.class, configure).setup();
        ((android.widget.EditText) config.get().findViewById(R.id.widgetconfig_text)).setText("Buy milk\nCall Anna");
        idle();
        shot(config.get(), "2-configure");

        // Leaving the configure screen saves the note and draws the widget.
        config.get().onBackPressed();
        config.pause().stop().destroy();
        View widget = null;
        for (int i = 0; i < 300 && !drawn(widget); i++) {
            idle();
            Thread.sleep(100);
            widget = shadowManager.getViewFor(widgetId);
        }
        widget.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 480, 480);
        shot(widget, "3-widget");
    }

    private static boolean drawn(View widget) {
        if (widget == null)
            return false;
        ImageView image = widget.findViewById(R.id.appwidget_img);
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    private static void shot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: wrote target/screens/" + name + ".png");
    }
}
