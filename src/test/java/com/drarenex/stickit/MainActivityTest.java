/*
 * Exercises MainActivity under Robolectric: which asset page its WebView loads for new and
 * returning users, what the event: links handled by its WebViewClient do, how widgets are redrawn
 * with progress in the message line, and whether the ad banner shows. start() builds and sets up
 * the activity and drains the main looper. startOnGuide() first marks the welcome page
 * acknowledged and saves the current AppInfo, so the activity goes straight to the guide. The
 * default time zone is set in setUp and put back in tearDown, since the consent path depends on
 * it. Widgets are bound straight on the shadow AppWidgetManager.
 */
package com.drarenex.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of every bundled page; assertions compare the WebView's last loaded URL against it
     * plus a file name.
     */
    private static final String ASSETS = "file:///android_asset/html/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before setUp changes the default, and JUnit builds one
     * instance per test, so each test puts back what it found.
     */
    private final TimeZone savedTz = TimeZone.getDefault();
    /**
     * Every text the message line takes, in order, appended by the watcher from recordMessages().
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Shadow of the app's AppWidgetManager, used both to bind widgets and to read the views pushed
     * to them.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // Outside the Japan/Korea check, so consent goes through the UMP stand-in.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedTz);
    }

    private MainActivity start() {
        // setup() runs create through visible, and idle() then runs what those callbacks posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** A returning user whose saved AppInfo matches the running app: the guide opens with no reload. */
    private MainActivity startOnGuide() {
        new Acknowledgement(app, Acknowledgement.Content.WELCOME).acknowledge();
        // Saving the running AppInfo makes the stored one match, which is what spares the guide a
        // redraw.
        AppInfo.get(app).save(app);
        return start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(MainActivity a) {
        return a.findViewById(R.id.webView);
    }

    private static String page(MainActivity a) {
        // Only the most recent URL is kept, so each check reflects the latest navigation.
        return shadowOf(webView(a)).getLastLoadedUrl();
    }

    /** A tap on an event: link, as the WebView hands it to its client. */
    private static void tap(MainActivity a, String event) {
        WebView wv = webView(a);
        // The request is built as a main-frame GET with a user gesture and an event: URL, as a
        // tapped link would be; the client must return true, meaning the activity handled it.
        boolean handled = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("event:" + event); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
        assertTrue(handled);
        idle();
    }

    private void recordMessages(MainActivity a) {
        ((TextView) a.findViewById(R.id.message)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int st, int c, int af) { }
            public void onTextChanged(CharSequence s, int st, int b, int c) { }
            public void afterTextChanged(Editable s) { messages.add(s.toString()); }
        });
    }

    private int[] bindWidgets(int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            // Ids start at 100 and are bound to MyAppWidgetProvider, so the app sees them as its
            // own widgets.
            ids[i] = 100 + i;
            widgets.bindAppWidgetId(ids[i], new ComponentName(app, MyAppWidgetProvider.class));
        }
        return ids;
    }

    /** Runs the main looper until the worker thread has redrawn every widget and hidden the message line. */
    private void awaitRedraw(MainActivity a, int[] ids) throws InterruptedException {
        View message = a.findViewById(R.id.message);
        // Up to 1000 rounds with 10 ms sleeps; done only when each id has a view, one message per
        // widget has been seen (two widgets need exactly two) and the message line is no longer
        // visible.
        for (int t = 0; t < 1000; t++) {
            idle();
            boolean drawn = true;
            for (int id : ids) {
                drawn &= widgets.getViewFor(id) != null;
            }
            if (drawn && messages.size() == ids.length && message.getVisibility() != View.VISIBLE) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("widgets not redrawn; messages " + messages);
    }

    @Test
    public void firstStartShowsWelcomeThenGuideAndNextStartOpensOnGuide() {
        // Closed on the welcome page: it no longer waits for the acknowledgement.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // Nothing has been acknowledged yet, so a fresh start still shows the welcome page and its
        // "got it" button.
        MainActivity a = start();
        Button button = a.findViewById(R.id.button);
        assertEquals(ASSETS + "welcome.html", page(a));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(a.getString(R.string.button_gotit), button.getText().toString());

        // The tap saves the acknowledgement, which is why the next start() opens on guide.html.
        button.performClick();
        idle();
        assertEquals(ASSETS + "guide.html", page(a));
        assertEquals(View.GONE, button.getVisibility());
        assertTrue(new Acknowledgement(app, Acknowledgement.Content.WELCOME).isAcknowledged());

        assertEquals(ASSETS + "guide.html", page(start()));
    }

    @Test
    public void guideLinksShowPagesAndPinTheWidget() {
        // With pinning supported the guide comes in its _26 variant and offers the pin link.
        widgets.setRequestPinAppWidgetSupported(true);
        MainActivity a = startOnGuide();
        assertEquals(ASSETS + "guide_26.html", page(a));

        tap(a, "onPinWidget");
        // The pin request must leave exactly one widget bound to the provider.
        assertEquals(1, AppWidgetManager.getInstance(app)
                .getAppWidgetIds(new ComponentName(app, MyAppWidgetProvider.class)).length);

        Button button = a.findViewById(R.id.button);
        // The resize page shows the button; tapping it returns to the guide rather than closing.
        tap(a, "onsize");
        assertEquals(ASSETS + "resize.html", page(a));
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle();
        assertEquals(ASSETS + "guide_26.html", page(a));

        tap(a, "ontroubleshoot");
        assertEquals(ASSETS + "trouble_26.html", page(a));
        // Back from the troubleshooting page returns to the guide and leaves the activity running.
        a.onBackPressed();
        idle();
        assertEquals(ASSETS + "guide_26.html", page(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void guideLinksStartTheirIntentsAndClose() {
        MainActivity a = startOnGuide();
        tap(a, "onsupport");
        // getNextStartedActivity hands back the queued intents in order, one per tap.
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(a.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(a, "onprivacypolicy");
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the path is checked, so the host of the policy page is left open.
        assertTrue(privacy.getDataString().contains("/en/privacy-policy/"));

        tap(a, "onmoreapps");
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("play.google.com", more.getData().getHost());

        // The privacy options form of the UMP stand-in closes at once; the guide stays.
        tap(a, "ongdpr");
        // Pinning isn't enabled here, so the guide is the plain guide.html page.
        assertEquals(ASSETS + "guide.html", page(a));
        assertFalse(a.isFinishing());

        tap(a, "onclose");
        assertTrue(a.isFinishing());
    }

    @Test
    public void reloadRedrawsEveryWidgetCountingInTheMessageLine() throws InterruptedException {
        // The widgets are bound before the activity starts, so they exist when it checks whether a
        // redraw is due.
        int[] ids = bindWidgets(2);
        MainActivity a = startOnGuide();
        recordMessages(a);
        // The saved AppInfo matches, so opening the guide redraws nothing.
        Thread.sleep(300);
        idle();
        assertEquals(0, messages.size());
        assertEquals(null, widgets.getViewFor(ids[0]));

        tap(a, "onreload");
        awaitRedraw(a, ids);
        String msg = a.getString(R.string.msg_starting);
        // Each widget adds one line: the starting text, then " i / n", so two widgets give "1 / 2"
        // and "2 / 2".
        assertEquals(List.of(msg + " 1 / 2", msg + " 2 / 2"), messages);
    }

    @Test
    public void guideAfterAnUpdateRedrawsAllWidgets() throws InterruptedException {
        int[] ids = bindWidgets(1);
        new Acknowledgement(app, Acknowledgement.Content.WELCOME).acknowledge();
        // A stored version one below the running build sends the activity down its update path,
        // announced with msg_updating.
        AppPreferences.setAppVersion(app, BuildConfig.VERSION_CODE - 1);
        // Only create() runs first, so the watcher is attached before start and resume, where the
        // redraw may begin.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        recordMessages(controller.get());
        controller.start().postCreate(null).resume().visible();

        awaitRedraw(controller.get(), ids);
        assertEquals(List.of(controller.get().getString(R.string.msg_updating) + " 1 / 1"), messages);
        // After the update the saved AppInfo equals the running one, so the next start would not
        // redraw again.
        assertTrue(AppInfo.load(app).equals(AppInfo.get(app)));
    }

    @Test
    public void unpaidUserSeesTheBannerAndPremiumUserNone() {
        RemoteConfig.showMoreAppsLink = true;
        MainActivity a = startOnGuide();
        ViewGroup ads = a.findViewById(R.id.ad_container);
        // The container holds exactly one visible AdView for a user who hasn't paid.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
        // Consent (UMP stand-in: not required) lets the banner load, which reserves 50 dp.
        assertEquals(Math.round(50 * a.getResources().getDisplayMetrics().density), ads.getMinimumHeight());
        // Remote config (defaults XML: false) hides the more-apps link; consent needs no privacy-options link.
        assertFalse(((MainActivity.MoreAppsLinkInterface) shadowOf(webView(a)).getJavascriptInterface("android_more_apps")).isVisible());
        assertFalse(((MainActivity.PrivacyOptionsInterface) shadowOf(webView(a)).getJavascriptInterface("android_gdpr")).isVisible());

        // With premium set, a new activity adds no child to the ad container.
        AdsSupportedApp.setPremium(app, true);
        assertEquals(0, ((ViewGroup) start().findViewById(R.id.ad_container)).getChildCount());
    }
}
