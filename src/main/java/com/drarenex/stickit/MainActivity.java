/*
 * Shows a help dialog for a home-screen note widget: a WebView displays bundled HTML pages
 * (welcome, guide, troubleshooting, resize), picked by language, with a bottom button and a banner
 * ad around it. onCreate sets up the shared config stores and copies Remote Config values into
 * RemoteConfig statics. For non-premium users it then starts a consent-info update. Last, it calls
 * showDialog, which builds the ad, wires the button and posts the WebView setup and first page
 * load to run after layout. Pages report back through JavaScript interfaces and
 * CustomWebViewClient events, which lead to page switches, widget pinning, widget reloads and
 * consent forms; the progress bar hides only after both a one-second minimum and the page-loaded
 * callback.
 */
package com.drarenex.stickit;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.drarenex.stickit.util.GraphicUtils;
import com.drarenex.stickit.util.Lang;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State lives in fields shared by UI callbacks, the WebView client and a background widget-reload
 * thread; currentContent decides what the button, the back key and the deferred first load do.
 */
public class MainActivity extends FragmentActivity {
    /**
     * The page the dialog is on. The size guide also uses TROUBLE, so from it the button and the
     * back key lead to the guide.
     */
    private enum DialogContent {
        WELCOME,
        GUIDE,
        TROUBLE
    }

    /**
     * These hold string resource ids, not text; reloadWidgets resolves them and appends two %s
     * slots for the progress count.
     */
    private static final int MSG_STARTING = R.string.msg_starting;
    private static final int MSG_UPDATING = R.string.msg_updating;
    /**
     * Milliseconds the progress bar stays up at least, even when the page loads faster; see
     * hideProgressBar.
     */
    private static final int MIN_WAITING_TIME = 1000;
    /**
     * Asset folder for pages; loadDocument tries this folder plus a language subfolder first, then
     * this folder alone.
     */
    private static final String ROOT_DIR = "html/";

    private DialogContent currentContent;
    private Button mButton;
    private ProgressBar mProgressBar;
    private TextView mMessage;
    private WebView mWebView;
    private AdView mAdView;
    /**
     * Persisted flag for the welcome page; once it is acknowledged, the welcome page is skipped
     * and the consent poll may go on.
     */
    private Acknowledgement ackWelcome;
    private Toast toast;
    /**
     * Set once by initializeMobileAdsSdk, so the SDK start runs at most once even though both
     * onCreate and the consent callback may call it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private ConsentInformation consentInformation;

    /**
     * Lets displayAndLoadAds send at most one ad request per activity instance; getAndSet flips it
     * before the request is posted.
     */
    private final AtomicBoolean areAdsLoaded = new AtomicBoolean(false);
    /**
     * True between onResume and onPause; while it is false, showMessage and showToast show
     * nothing.
     */
    private boolean isInForeground = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    private String TAG = "AnotherNoteWidget";
    /**
     * Enabled state that hideProgressBar applies to the button only when it reveals a page, so the
     * button stays disabled while a page loads.
     */
    private boolean mButtonEnable = false;

    /**
     * Polls on the main thread after the consent-info update succeeds. The consent form is shown
     * only once the welcome page is acknowledged, and the check repeats every second until then;
     * onDestroy removes the pending poll.
     */
    private Handler consentHandler = new Handler(Looper.getMainLooper());
    private Runnable consentRunnable = new Runnable() {
        @Override
        public void run() {
            if ((ackWelcome != null) && ackWelcome.isAcknowledged()) {
                showConsentFormIfRequired();
            } else {
                consentHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen and edge-to-edge are set up before super.onCreate, as SplashScreen
        // requires.
        SplashScreen.installSplashScreen(this);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before synchronizePremium, the Remote Config read and the Acknowledgement instance
        // below.
        WidgetConfig.initialize(this);
        WidgetConfig.initializeVault(this);
        Acknowledgement.initialize(this);
        AppPreferences.initialize(this);

        synchronizePremium();
        initRemoteConfig();

        this.ackWelcome = new Acknowledgement(this, Acknowledgement.Content.WELCOME);

        // Premium users and the Consent.isJapanOrKoreTZ() case skip the consent flow and leave
        // consentInformation null. The consent checks further down read null as no ads, no
        // analytics and no privacy link, except in that time-zone case. Update errors are ignored.
        if (!isPremium() && !Consent.isJapanOrKoreTZ()) {
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation.requestConsentInfoUpdate(this, params,
                    () -> consentHandler.post(consentRunnable),
                    formError -> {
                    });
        }

        this.mButton = findViewById(R.id.button);
        final View contentContainer = findViewById(R.id.content_container);
        if (contentContainer != null) {
            // Pads the content by the largest of the status-bar, navigation-bar and cutout top
            // insets, and above any bottom cutout. Example: status 24, navigation top 0 and cutout
            // top 32 give top padding 32.
            ViewCompat.setOnApplyWindowInsetsListener(contentContainer, (v, windowInsets) -> {
                Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                Insets statusInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                int cutoutTop = 0;
                int cutoutBottom = 0;
                int cutoutLeft = 0;
                int cutoutRight = 0;
                // Cutout safe insets are read only on API 28 and up; older devices keep zeros.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutoutCompat cutoutCompat = windowInsets.getDisplayCutout();
                    if (cutoutCompat != null) {
                        cutoutTop = cutoutCompat.getSafeInsetTop();
                        cutoutBottom = cutoutCompat.getSafeInsetBottom();
                        cutoutLeft = cutoutCompat.getSafeInsetLeft();
                        cutoutRight = cutoutCompat.getSafeInsetRight();
                    }
                }

                int pad_top = Math.max(Math.max(systemBarsInsets.top, cutoutTop), statusInsets.top);
                int pad_bottom = cutoutBottom;
                int pad_left = 0;
                int pad_right = 0;
                v.setPadding(pad_left, pad_top, pad_right, pad_bottom);

                Button button = mButton;
                if (button != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)button.getLayoutParams();
                    // The bottom margin is the larger of the navigation bar and the bottom cutout,
                    // so navigation 48 and cutout 0 give 48 px above the screen edge.
                    lp.bottomMargin = Math.max(systemBarsInsets.bottom, pad_bottom);
                }
                return windowInsets;
            });
        }

        // The window draws behind the system bars, so the listener above supplies all spacing. The
        // navigation bar gets a translucent light tint with dark icons on API 26 and up, and a
        // translucent dark tint before that.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(Color.parseColor("#c0ffffff"));
            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(true);
        } else {
            getWindow().setNavigationBarColor(Color.parseColor("#c0000000"));
        }

        // This can already be true from consent stored earlier, in which case the SDK starts
        // without waiting for the form; otherwise the form callback starts it.
        if (canRequestAds()) {
            initializeMobileAdsSdk();
        }

        showDialog(DialogContent.WELCOME);

        // Collection follows canEnableAnalythics at this moment, using the Remote Config values
        // read in initRemoteConfig.
        enableAnalytics();
    }

    /**
     * Records the page, fits the dialog and builds a fresh banner for non-premium users. It then
     * hooks up the button and posts the WebView setup and first page load to run after layout.
     * Without contentView it returns before any of this.
     */
    private void showDialog(DialogContent content) {
        currentContent = content;
        ViewGroup contentView = findViewById(R.id.contentView);
        if (contentView == null) {
            return;
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int sx = size.x;
        int sy = size.y;

        // On wide screens each side gets a quarter of the width surplus as margin: 2400x1080 gives
        // (2400-1080)/4 = 330 px. Portrait gives a negative value and no margins.
        int margin = (sx - sy) / 4;

        if (margin > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
        }

        if (!isPremium()) {
            final ViewGroup adContainerView = findViewById(R.id.ad_container);
            if (adContainerView != null) {
                mAdView = new AdView(this);
                mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                AdSize adSize;
                // RemoteConfig chooses between the smart banner and the adaptive size from
                // getAdSize.
                if (RemoteConfig.useSmartBanners) {
                    adSize = AdSize.SMART_BANNER;
                } else {
                    adSize = getAdSize();
                }
                mAdView.setAdSize(adSize);

                FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                cp.gravity = Gravity.CENTER_HORIZONTAL;
                // Clears any earlier banner, so repeated calls leave one AdView in the container.
                adContainerView.removeAllViews();
                adContainerView.addView(mAdView, cp);

                float density = getResources().getDisplayMetrics().density;
                // Reserves the taller of the dp height scaled by density and the SDK's own pixel
                // height; 50 dp at density 2.75 gives ceil(137.5) = 138 px.
                int targetAdHeight = Math.max((int) Math.ceil(adSize.getHeight() * density), adSize.getHeightInPixels(this));
                cp.height = targetAdHeight;
                cp.gravity = Gravity.CENTER;

                // The load is skipped while consent is missing; showConsentFormIfRequired tries
                // again later.
                displayAndLoadAds(mAdView);
            }
        }

        this.mProgressBar = findViewById(R.id.progressbar);
        this.mWebView = findViewById(R.id.webView);
        // Stays hidden until hideProgressBar reveals it.
        this.mWebView.setVisibility(View.INVISIBLE);

        this.mMessage = findViewById(R.id.message);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WELCOME has no break, so it records the acknowledgement and then, like TROUBLE,
                // moves to the guide; from the guide the button opens troubleshooting.
                switch (currentContent) {
                    case WELCOME:
                        ackWelcome.acknowledge();
                    case TROUBLE:
                        showGuide();
                        break;
                    case GUIDE:
                        showTroubleshooting();
                        break;
                }
            }
        });

        // Posted, so the WebView is set up and the page for currentContent loads after this pass;
        // showWelcome moves on to the guide when the welcome page was already acknowledged.
        mProgressBar.post(new Runnable() {
            @Override
            public void run() {
                initWebView();
                switch (currentContent) {
                    case WELCOME:
                        showWelcome();
                        break;
                    case GUIDE:
                        showGuide();
                        break;
                    case TROUBLE:
                        showTroubleshooting();
                        break;
                }
            }
        });
        // After MIN_WAITING_TIME the time half of hideProgressBar's condition holds, so a page
        // that loaded earlier is revealed now.
        mProgressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                minTimePassed = true;
                hideProgressBar();
            }
        }, MIN_WAITING_TIME);
    }

    /**
     * Loads the page with JavaScript disabled.
     */
    private void loadDocument(String filename) {
        loadDocument(filename, false);
    }

    /**
     * JavaScript is set per page, and only the guide pages pass true. The page stays hidden behind
     * the progress bar until the client reports it loaded.
     */
    private void loadDocument(String filename, Boolean enableScript) {
        if (this.mWebView == null) {
            return;
        }

        this.mWebView.getSettings().setJavaScriptEnabled(enableScript);
        this.mWebView.setVisibility(View.INVISIBLE);
        this.mProgressBar.setVisibility(View.VISIBLE);
        // For guide.html and language code xx, this tries html/xx/guide.html and falls back to
        // html/guide.html when that asset cannot be opened.
        String targetFilename = ROOT_DIR + Lang.getSimplifiedLanguageCode(getBaseContext()) + "/" + filename;
        if (!this.assetExists(targetFilename)) {
            targetFilename = ROOT_DIR + filename;
        }
        this.mWebView.loadUrl("file:///android_asset/" + targetFilename);
        this.mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The ad helpers accept null, because mAdView exists only after showDialog has built it for a
     * non-premium user.
     */
    private void showAds(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideAds(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    private void resumeAds(AdView v) {
        if (v != null) {
            v.resume();
        }
    }

    private void pauseAds(AdView v) {
        if (v != null) {
            v.pause();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        final WebView myWebView = findViewById(R.id.webView);
        if (myWebView == null) {
            return;
        }

        myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebView.getSettings().setSupportZoom(false);
        myWebView.getSettings().setBuiltInZoomControls(false);
        // Scripts reach these as android_text, android_gdpr and android_more_apps, and only pages
        // loaded with JavaScript enabled can call them.
        myWebView.addJavascriptInterface(new TextResourcesInterface(this), "android_text");
        myWebView.addJavascriptInterface(
            new PrivacyOptionsInterface(
                getString(R.string.gdpr_title),
                getString(R.string.gdpr_separator),
                shouldShowPrivacySettings()
            ),
            "android_gdpr"
        );
        myWebView.addJavascriptInterface(
            new MoreAppsLinkInterface(
                getString(R.string.more_apps),
                shouldShowMoreAppsLink()
            ),
            "android_more_apps"
        );

        CustomWebViewClient client = new CustomWebViewClient();

        // Maps event names from the client to actions. Each name is checked against every branch,
        // and unknown names do nothing.
        client.setEventsListener(new CustomWebViewClient.OnEventsListener() {
            @Override
            public void OnEvent(String ev) {
                if (ev.equals("onsize")) {
                    showSizeGuide();
                }
                if (ev.equals("ontroubleshoot")) {
                    showTroubleshooting();
                }
                if (ev.equals("onpinwidget")) {
                    requestPinAppWidget();
                }
                if (ev.equals("onclose")) {
                    finishAndRemoveTask();
                }
                if (ev.equals("onsupport")) {
                    requestSupport();
                }
                if (ev.equals("onreload")) {
                    reloadWidgets(MSG_STARTING);
                }
                if (ev.equals("onprivacypolicy")) {
                    requestPrivacyPolicy();
                }
                if (ev.equals("onmoreapps")) {
                    requestMoreApps();
                }
                if (ev.equals("ongdpr")) {
                    showConsentForm();
                }
            }

            @Override
            public void OnDocumentLoaded() {
                // Marks the page as loaded, so the progress bar can go once the minimum time has
                // also passed.
                documentLoaded = true;
                hideProgressBar();
            }
        });
        myWebView.setWebViewClient(client);
    }

    /**
     * Page scripts read this to decide whether and how to show the more-apps link. Its values are
     * fixed at construction, and a null title comes back as an empty string.
     */
    public class MoreAppsLinkInterface {
        private boolean display;
        private String title;

        MoreAppsLinkInterface(String title, boolean display) {
            this.display = display;
            this.title = title;
        }

        @JavascriptInterface
        public boolean isVisible() {
            return this.display;
        }

        @JavascriptInterface
        public String getTitle() {
            return (this.title == null) ? "" : this.title;
        }
    }

    /**
     * The same shape for the privacy-options link, with a separator string added.
     */
    public class PrivacyOptionsInterface {
        private boolean display;
        private String title;
        private String separator;

        PrivacyOptionsInterface(String title, String separator, boolean display) {
            this.display = display;
            this.title = title;
            this.separator = separator;
        }

        @JavascriptInterface
        public boolean isVisible() {
            return this.display;
        }

        @JavascriptInterface
        public String getTitle() {
            return (this.title == null) ? "" : this.title;
        }
        @JavascriptInterface
        public String getSeparator() {
            return (this.separator == null) ? "" : this.separator;
        }
    }

    /**
     * Gives scripts one localized string by key. Only "pin_app_widget" is known; any other key, or
     * a null context, returns an empty string.
     */
    public class TextResourcesInterface {
        private Context context;

        TextResourcesInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getText(String key) {
            if (this.context == null) {
                return "";
            }

            if ("pin_app_widget".equals(key)) {
                return this.context.getText(R.string.pin_app_widget).toString();
            }
            return "";
        }
    }

    /**
     * These two flags gate hideProgressBar. Neither is reset, so after the first page each later
     * page shows as soon as the client reports it loaded.
     */
    private Boolean documentLoaded = false;

    private Boolean minTimePassed = false;
    /**
     * Synchronized because both the delayed runnable and the client callback call it. The
     * visibility check makes a second call do nothing until loadDocument shows the progress bar
     * again.
     */
    private synchronized void hideProgressBar() {
        if (!this.minTimePassed) {
            return;
        }
        if (!this.documentLoaded) {
            return;
        }
        if (this.mProgressBar != null) {
            if (this.mProgressBar.getVisibility() != View.VISIBLE) {
                return;
            }
            this.mProgressBar.setVisibility(View.GONE);
        }
        if (this.mWebView != null) {
            this.mWebView.setVisibility(View.VISIBLE);
        }
        if (this.mButton != null) {
            this.mButton.setEnabled(mButtonEnable);
        }
    }

    /**
     * Probes an asset by opening it. Any IOException counts as missing, and the stream is closed
     * in either case.
     */
    private boolean assetExists(String name) {
        AssetManager assets = getResources().getAssets();
        InputStream in = null;
        boolean exists = true;
        try {
            in = assets.open(name);
        } catch (IOException e) {
            exists = false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
        return exists;
    }

    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;

        // Premium status is checked again on every resume, so a purchase made elsewhere hides the
        // banner without a restart; the AdView is hidden, not destroyed.
        synchronizePremium();
        if (isPremium()) {
            hideAds(mAdView);
        } else {
            resumeAds(mAdView);
        }
    }

    @Override
    public void onPause() {
        // Cleared before pausing, so messages posted by the reload thread are dropped while in the
        // background; any visible progress message is hidden.
        isInForeground = false;
        pauseAds(mAdView);
        hideToast();

        if (mMessage != null) {
            mMessage.setVisibility(View.INVISIBLE);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the pending consent poll so it cannot run after destruction, then releases the
        // ad and web views.
        consentHandler.removeCallbacks(consentRunnable);
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Asks the launcher to pin this app's widget. Returns false below API 26, when pinning is
     * unsupported, or when the system throws IllegalStateException; the event handler ignores the
     * result.
     */
    private boolean requestPinAppWidget() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(this, MyAppWidgetProvider.class);
        if (appWidgetManager.isRequestPinAppWidgetSupported() == false) {
            return false;
        }

        try {
            return appWidgetManager.requestPinAppWidget(myProvider, null, null);
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from troubleshooting, and from the size guide that shares TROUBLE, returns to the
        // guide; elsewhere the key acts as usual.
        if (currentContent == DialogContent.TROUBLE) {
            hideToast();
            showGuide();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The button stays hidden on this page. Which guide loads depends on whether pinning is
     * supported, and widgets are rebuilt when AppInfo differs from the saved copy.
     */
    private void showGuide() {
        if (!isPremium()) {
            showAds(mAdView);
        }
        disableButtons();
        currentContent = DialogContent.GUIDE;
        this.mButton.setVisibility(View.GONE);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && LauncherApps.isRequestPinAppWidgetSupported(getBaseContext())) {
            loadDocument("guide_26.html", true);
        } else{
            loadDocument("guide.html", true);
        }

        reloadWidgetsIfNeeded();
    }

    private void showWelcome() {
        // Ads stay hidden on the welcome page; once the welcome is acknowledged, this goes
        // straight to the guide.
        hideAds(mAdView);
        disableButtons();
        if (!ackWelcome.isAcknowledged()) {
            currentContent = DialogContent.WELCOME;
            this.mButton.setText(R.string.button_gotit);
            this.mButton.setVisibility(View.VISIBLE);
            mButtonEnable = true;
            loadDocument("welcome.html");
        } else {
            showGuide();
        }
    }

    private void showTroubleshooting() {
        if (!isPremium()) {
            showAds(mAdView);
        }
        disableButtons();
        currentContent = DialogContent.TROUBLE;
        this.mButton.setText(R.string.button_gotit);
        this.mButton.setVisibility(View.VISIBLE);
        mButtonEnable = true;
        // API 26 and up get their own troubleshooting page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            loadDocument("trouble.html");
        } else {
            loadDocument("trouble_26.html");
        }
    }

    private void showSizeGuide() {
        if (!isPremium()) {
            showAds(mAdView);
        }
        disableButtons();
        currentContent = DialogContent.TROUBLE;
        this.mButton.setText(R.string.button_gotit);
        this.mButton.setVisibility(View.VISIBLE);
        mButtonEnable = true;
        loadDocument("resize.html");
    }

    private void disableButtons() {
        // Disabled right away; hideProgressBar applies mButtonEnable once the next page shows.
        this.mButton.setEnabled(false);
        mButtonEnable = false;
    }

    /**
     * Opens a mail app with the app name as subject, encoding spaces by hand for the mailto URI;
     * if no app takes the intent, nothing happens.
     */
    private void requestSupport() {
        String appName = getResources().getString(R.string.app_name);
        String subject = appName.replace(" ", "%20");
        String body = "";
        body = body.replace(" ", "%20");

        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse("mailto:support@notes.example?subject=" + subject + "&body=" + body));
        i.putExtra(Intent.EXTRA_EMAIL, "support@notes.example");
        i.putExtra(Intent.EXTRA_SUBJECT, appName);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Compares the AppInfo stored earlier with the current one and rebuilds all widgets when they
     * differ. The new info is saved as soon as the reload thread starts, not when it finishes, so
     * the next guide visit skips the reload.
     */
    void reloadWidgetsIfNeeded() {
        AppInfo prevAppInfo = AppInfo.load(this);
        AppInfo newAppInfo = AppInfo.get(this);
        if (!prevAppInfo.equals(newAppInfo)) {
            reloadWidgets(MSG_UPDATING);
            newAppInfo.save(this);
        }
    }

    /**
     * Updates every placed widget in turn on a background thread and shows progress text such as
     * "... 2 / 5" on the UI thread. Returns at once when no widgets are placed.
     */
    private void reloadWidgets(int msg) {
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(this, MyAppWidgetProvider.class);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        if (appWidgetIds.length < 1) {
            return;
        }
        // The two %s slots take the 1-based index and the total.
        final String progressText = getText(msg).toString() + " %s / %s";

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final int target = appWidgetIds.length;
                for (int i=0; i<target; ++i) {
                    final int n = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage(String.format(progressText, n+1, target));
                        }
                    });
                    // Each update returns a thread that is joined before the next starts, so
                    // updates run one at a time; an interrupt just moves on to the next widget.
                    Thread child = MyAppWidgetProvider.updateAppWidget(context, null, appWidgetIds[i], null);
                    try {
                        child.join();
                    } catch (InterruptedException e) {
                        // prossess cancelled
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideMessage();
                    }
                });
            }
        });
        t.start();
    }

    private final Object msgLock = new Object();
    /**
     * Runs on the UI thread through runOnUiThread. It is skipped while in the background,
     * finishing or destroyed, and any error while setting the text is swallowed.
     */
    private void showMessage(String msgStr) {
        synchronized (msgLock) {
            if (this.mMessage != null) {
                if (isInForeground) {
                    if (!isFinishing() && !isDestroyed()) {
                        try {
                            mMessage.setText(msgStr);
                            mMessage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the message whether or not the activity is in the foreground.
     */
    private void hideMessage() {
        synchronized (msgLock) {
            if (this.mMessage != null) {
                mMessage.setVisibility(View.INVISIBLE);
            }
        }
    }


    private final Object toastLock = new Object();
    /**
     * Cancels and drops the current toast; when none is held, only the field is reset.
     */
    public void hideToast() {
        synchronized (toastLock) {
            if (this.toast != null) {
                this.toast.cancel();
            }
            this.toast = null;
        }
    }

    /**
     * Shows a short toast only in the foreground, cancelling the previous one first so toasts
     * never stack; gravity is set to center only below API 30.
     */
    public void showToast(CharSequence msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!isInForeground) {
            return;
        }

        Toast t = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            t.setGravity(Gravity.CENTER, 0, 0);
        }
        hideToast();
        synchronized (toastLock) {
            this.toast = t;
            this.toast.show();
        }
    }

    /**
     * Opens the privacy policy for the current language code in a browser; with no browser,
     * nothing happens.
     */
    void requestPrivacyPolicy() {
        try {
            String url = "http://notes.example/" + Lang.getSimplifiedLanguageCode(getBaseContext()) + "/privacy-policy/";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
        }
    }

    void requestMoreApps() {
        String url = "https://play.google.com/store/apps/developer?id=Sample+Developer";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Sends one banner request per activity once consent allows. The container first gets a 50 dp
     * minimum height, and the request is posted to the view's queue. A call made while consent is
     * missing leaves areAdsLoaded false, so a later call can still load.
     */
    private void displayAndLoadAds(AdView myAdView) {
        if (myAdView != null && canRequestAds()) {
            if (!areAdsLoaded.getAndSet(true)) {
                final FrameLayout adContainerView = findViewById(R.id.ad_container);
                if (adContainerView != null) {
                    adContainerView.setMinimumHeight((int) GraphicUtils.dpToPx(getApplicationContext(), 50f));
                }
                myAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myAdView != null) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            myAdView.loadAd(adRequest);
                        }
                    }
                });
            }
        }
    }

    /**
     * Cached premium flag, refreshed by synchronizePremium in onCreate and onResume.
     */
    private boolean premium = false;
    public boolean isPremium() {
        return premium;
    }
    private void synchronizePremium() {
        premium = AdsSupportedApp.isPremium(this);
    }

    /**
     * Analytics need the Remote Config flag, then either the Consent.isJapanOrKoreTZ() case or a
     * consent status of NOT_REQUIRED; any other status leaves them off.
     */
    private boolean canEnableAnalythics() {
        if (!RemoteConfig.enableAnalytics) {
            return false;
        }
        if (Consent.isJapanOrKoreTZ()) {
            return true;
        }
        if (consentInformation == null) {
            return false;
        }
        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }

    /**
     * Never for premium users and always in the Consent.isJapanOrKoreTZ() case. Otherwise UMP
     * decides, and the answer is false when no consent info was requested.
     */
    private boolean canRequestAds() {
        if (isPremium()) {
            return false;
        }
        if (Consent.isJapanOrKoreTZ()) {
            return true;
        }
        if (consentInformation == null) {
            return false;
        }
        return consentInformation.canRequestAds();
    }

    /**
     * A translation can hide the link by setting the more_apps string to "hide" in any letter
     * case; otherwise Remote Config decides.
     */
    private boolean shouldShowMoreAppsLink() {
        if (getString(R.string.more_apps).equalsIgnoreCase("hide")) {
            return false;
        }
        return RemoteConfig.showMoreAppsLink;
    }

    /**
     * Shown only to non-premium users outside the time-zone case whose consent info reports
     * privacy options as REQUIRED.
     */
    private boolean shouldShowPrivacySettings() {
        if (isPremium()) {
            return false;
        }
        if (Consent.isJapanOrKoreTZ()) {
            return false;
        }
        if (consentInformation == null) {
            return false;
        }
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    private void enableAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(canEnableAnalythics());
        }
    }

    /**
     * MobileAds.initialize runs on a worker thread; the flag blocks a second start when both
     * onCreate and the consent callback qualify.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        Thread thread = new Thread(
            () -> MobileAds.initialize(this, initializationStatus -> {}));
        thread.start();
    }

    /**
     * Reopens the privacy options form from the page link; the result is ignored and ads are not
     * reloaded here.
     */
    private void showConsentForm() {
        UserMessagingPlatform.showPrivacyOptionsForm(
            this,
            new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(@Nullable FormError formError) {
                }
            }
        );
    }

    /**
     * Shows the consent form when UMP needs one. When it is dismissed, not needed or fails, the
     * SDK starts and the banner loads if consent now allows ads.
     */
    private void showConsentFormIfRequired() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            this,
            formError -> {
                if (canRequestAds()) {
                    initializeMobileAdsSdk();
                    displayAndLoadAds(mAdView);
                }
            }
        );
    }

    /**
     * In portrait with auto width, the SDK's adaptive size is used with the value below. Otherwise
     * the width in dp comes from the window bounds.
     */
    public AdSize getAdSize() {
        if (!getResources().getBoolean(R.bool.is_landscape) && RemoteConfig.useBannerAutoWidth) {
            int adWidthPixels = -1;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthPixels);
        }

        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            widthPixels = bounds.width();
            heightPixels = bounds.height();
        }

        float density = displayMetrics.density;
        // Pixels become dp; 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int)(widthPixels / density);
        int adHeight = (int)(heightPixels / density);

        // In landscape the width drops by half the width-height surplus: 900 x 400 dp becomes 900
        // - 250 = 650 dp.
        if (getResources().getBoolean(R.bool.is_landscape)) {
            int delta = (adWidth - adHeight) / 2;
            if (delta > 0) {
                adWidth -= delta;
            }
        }

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads cached values right away so this launch has them, then fetches and activates in the
     * background. Fetched values are copied only on success and affect only later reads, such as
     * the next showDialog. If getInstance throws IllegalStateException, RemoteConfig keeps its
     * values.
     */
    private void initRemoteConfig() {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            if (firebaseRemoteConfig != null) {
                RemoteConfig.useSmartBanners = firebaseRemoteConfig.getBoolean("USE_SMART_BANNERS");
                RemoteConfig.useBannerAutoWidth = firebaseRemoteConfig.getBoolean("USE_BANNER_AUTO_WIDTH");
                RemoteConfig.enableAnalytics = firebaseRemoteConfig.getBoolean("ENABLE_ANALYTICS");
                RemoteConfig.showMoreAppsLink = firebaseRemoteConfig.getBoolean("SHOW_MORE_APPS_LINK");
                firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            RemoteConfig.useSmartBanners = firebaseRemoteConfig.getBoolean("USE_SMART_BANNERS");
                            RemoteConfig.useBannerAutoWidth = firebaseRemoteConfig.getBoolean("USE_BANNER_AUTO_WIDTH");
                            RemoteConfig.showMoreAppsLink = firebaseRemoteConfig.getBoolean("SHOW_MORE_APPS_LINK");
                            RemoteConfig.enableAnalytics = firebaseRemoteConfig.getBoolean("ENABLE_ANALYTICS");
                        }
                    }
                });
            }
        } catch (IllegalStateException ex) {
            // 構成が読み込めない場合
        }
    }
}
