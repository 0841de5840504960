/*
 * Configures one home-screen widget instance, named by the EXTRA_APPWIDGET_ID extra, and edits its
 * note through two tabbed content pages (text and drawing), a page spinner, a pop-up menu, a
 * draggable live preview and overlay pages for settings, share and recovery. onCreate loads the
 * WidgetConfig and wires every view, and fragments subscribe through the set*Listener methods. The
 * activity then fans out read-only, quick settings, zoom, page, preview layout, keyboard and
 * premium events to those subscribers. On pause the config is saved at most once per resume and
 * the widget provider is asked to redraw; on back the RESULT_OK carrying the widget id is set
 * once. Banner and inline ads depend on consent and premium state, premium is bought through the
 * Play Billing library, and remote config and analytics are set up at start.
 */
package com.drarenex.stickit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.RoundedCorner;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.drarenex.billing.Security;
import com.drarenex.stickit.util.GraphicUtils;
import com.kobakei.ratethisapp.RateThisApp;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the OnTouchListener of the preview view (registered in onCreate) and as the
 * PurchasesUpdatedListener passed to every BillingClient it builds, so purchase results from the
 * billing flow come back through onPurchasesUpdated.
 */
public class ConfigureWidget extends FragmentActivity implements OnTouchListener, PurchasesUpdatedListener {
    public static final @SuppressWarnings("PointlessBooleanExpression") boolean RENDER_TEXT_CANVAS_BORDER = (BuildConfig.DEBUG && false);
    public static final String LOG_TAG = "AnotherStickyNote";
    static final int RC_REQUEST = 10001;

    /**
     * Product id that initiatePurchase queries and that handlePurchases looks for in each
     * purchase's SKU list; purchases for other SKUs are ignored.
     */
    static final String SKU_PREMIUM = "premium";
    /**
     * Static cache of the premium state, shared by every instance and read through isPremium();
     * onCreate refreshes it from AdsSupportedApp via synchronizePremium before deciding whether to
     * build ads.
     */
    static boolean premium = false;

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the launch intent's extras; it is the id
     * returned to the widget host in setResult.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public WidgetConfig widgetConfig;
    private Context mContext;

    public SettingsPageContent settingsPageContent;

    /**
     * Set in onStart from RateThisApp and consumed in onResume, where it is reset before the
     * dialog is shown, so one start yields at most one rate dialog.
     */
    private boolean showRateThisAppDialog = false;

    /**
     * Because this is true, every onPause calls saveAndUpdateWidget, which redraws the widget even
     * when the data save itself is skipped.
     */
    private static final boolean SEND_WIDGET_UPDATE_INTENT_ON_EXIT = true;

    private static final int WIDGET_UPDATE_WAITING_TIME = 0;

    /**
     * Length in ms of one shake of the menu or settings button; the first shake is also delayed by
     * this amount.
     */
    private static final int ANIMATION_DURATION = 1000;
    /**
     * Upper bound (exclusive) in ms for the random pause before each repeated shake, so repeats
     * start 0 to 2999 ms after the previous one ends.
     */
    private static final int ANIMATION_MAX_DELAY = 3000;
    /**
     * The tooltip is closed automatically this many ms after onCreate, even if the user never
     * touches the screen.
     */
    private static final int TOOLTIP_TIMEOUT = 5000;

    /**
     * A delay of 0 makes loadAds post the request to the view without a timer; the inline ad is
     * requested 500 ms later than the banner.
     */
    private static final int ADS_REQUEST_DELAY = 0;
    private static final int INLINE_ADS_REQUEST_DELAY = 500;

    /**
     * Tag under which showPage adds the overlay page fragment, so removeFragment can find and
     * remove exactly that fragment.
     */
    private static final String PAGE_CONTENT_FRAGMENT_TAG = "page_content_fragment";

    /**
     * Weak references to the last popup and dialog registered, so onDestroy can dismiss them
     * without these statics keeping them alive; each register call replaces the previous
     * reference.
     */
    private static WeakReference<PopupWindow> sPopupRef;
    private static WeakReference<Dialog> sDialogRef;

    /**
     * Rounded-corner margins computed by the global layout listener in onCreate and read through
     * the static getters; both are 0 until computed, below API 31, or when the layout does not end
     * inside a corner.
     */
    private static int safeMargin;
    private static int minSafeMargin;

    /**
     * Shorter side of the display in pixels, taken once in onCreate; the preview square is
     * PREVIEW_SIZE_IN_PERCENTS of it, e.g. 1080 x 2340 gives 1080 and a 324 px preview.
     */
    private int SCREEN_SIZE;

    private LinearLayout mPages;
    private TabHost mTabHost;
    private HorizontalScrollView mTabsScrollView;
    private TabsPagerAdapter mAdapter;
    private DialogSpinner mSpinnerPage;
    private NonSwipeableViewPager mViewPager;
    private ImageButton mMenuButton;
    ViewGroup mRootLayout;
    private ViewGroup mAdContainer;
    private View mToolbarButtons;
    /**
     * Shake animators for the button the tooltip points at; mAnimatorListenerAdapter starts a
     * random one again after each ends, until closeTooltip removes the listeners.
     */
    ObjectAnimator[] mAnimation;
    /**
     * Tooltip popup, created in onCreate and shown, updated and dismissed only while holding
     * tooltipLock, because the show runs from a posted Runnable and the close from a delayed
     * Handler.
     */
    private PopupWindow mTooltip;
    private final Object tooltipLock = new Object();

    /**
     * At most one of these two stays true after onCreate; each is cleared, and its preference
     * written, once the user opens the menu or the settings page.
     */
    private boolean showMenuTooltip = false;
    private boolean showSettingsTooltip = false;

    /**
     * Becomes true when the inline AdView reports a loaded ad; mAdViewInline is built only when
     * canDisplayInlineAds allowed it and the user is not premium.
     */
    public boolean inlineAdAvailable = false;
    public AdView mAdViewInline;

    /**
     * Subscriber lists filled by the set*Listener methods; nothing in this class removes entries,
     * so a listener added twice is called twice.
     */
    private List<OnReadOnlyListener> rolisteners = new ArrayList<OnReadOnlyListener>();
    private List<OnPageChangeListener> pchlisteners = new ArrayList<OnPageChangeListener>();
    private List<OnZoomListener> zlisteners = new ArrayList<OnZoomListener>();
    private List<OnQuickSettingsListener> qslisteners = new ArrayList<OnQuickSettingsListener>();
    private List<OnPremiumStatusListener> pslisteners = new ArrayList<OnPremiumStatusListener>();
    private List<OnHideSoftwareKeyboardListener> skhlisteners = new ArrayList<OnHideSoftwareKeyboardListener>();
    private List<OnSoftwareKeyboardVisibilityChangeListener> sklisteners = new ArrayList<OnSoftwareKeyboardVisibilityChangeListener>();
    private List<OnPreviewLayoutChangeListener> plisteners = new ArrayList<OnPreviewLayoutChangeListener>();

    /**
     * Size and visibility of the last preview draw; UpdatePreview compares against it to skip
     * redraws when nothing changed.
     */
    private PreviewParams previewParams = new PreviewParams();

    /**
     * True while an overlay page has pinned the preview to the corner; onTouch then consumes drags
     * without moving it.
     */
    private boolean previewAnchored = false;

    private Purchase mPurchase;

    private BillingClient mBillingClient;

    private FirebaseAnalytics mFirebaseAnalytics;

    private OnInlineAdListener ialistener;

    private ConsentInformation consentInformation;
    /**
     * getAndSet(true) in initializeMobileAdsSdk makes the SDK initialization run once, even though
     * both onCreate and the consent form callback may call it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Mark that a load was requested for the banner and the inline ad respectively; loadAds sets
     * them before loading, so each AdView gets one request per activity.
     */
    private final AtomicBoolean areAdsLoaded = new AtomicBoolean(false);
    private final AtomicBoolean areInlineAdsLoaded = new AtomicBoolean(false);

    /**
     * Holds a single inline ad listener; a new call replaces the old one, and
     * notifyInlineAdListener calls it when the inline ad loads.
     */
    public void setInlineAdListener(OnInlineAdListener listener) { ialistener = listener; }

    public interface OnInlineAdListener {
        void onAdLoaded();
    }

    /**
     * Seeded with the current time in onCreate; picks which shake animation to run next and its
     * random start delay.
     */
    private Random mRandom;

    /**
     * Largest root-plus-banner height seen by the layout listener; any smaller height is taken to
     * mean the soft keyboard is showing.
     */
    private int maxHeight = 0;

    /**
     * Guards mAdView and mAdViewInline, which are created in onCreate, sized and read in the
     * layout listener, paused, resumed and destroyed in lifecycle callbacks, and nulled by
     * hideAds.
     */
    private final Object adViewLock = new Object();

    public static boolean isPremium() {
        return premium;
    }

    /**
     * Writes the state through AdsSupportedApp and returns its result; handlePurchases shows the
     * thank-you dialog only when this returns true.
     */
    private boolean setPremium(boolean val) {
        return AdsSupportedApp.setPremium(this, val);
    }

    /**
     * Set by setResult after the first result is built, so later back presses do not build the
     * result again.
     */
    private boolean resultset = false;

    /**
     * Set true in onResume; saveAndUpdateWidget clears it with getAndSet, so widgetConfig.save
     * runs at most once per resume, and onBackPressed(false) clears it to skip the save entirely.
     */
    private AtomicBoolean saveDataWhenLeaving = new AtomicBoolean(false);
    /**
     * Set true in onResume and otherwise changed only by setSaveDrawingWhenLeaving; this class
     * only exposes it to callers through the getter.
     */
    private AtomicBoolean saveDrawingWhenLeaving = new AtomicBoolean(false);

    View mPreview;

    /**
     * Raw touch position plus the preview's margin at ACTION_DOWN; during ACTION_MOVE the new
     * margin is this value minus the current raw position.
     */
    private int _xDelta;
    private int _yDelta;

    /**
     * Root-plus-banner height from the previous layout pass; 0 means no pass yet, which makes the
     * first pass add the rounded-corner margin instead of shifting the preview.
     */
    private int rootLayoutHeight = 0;

    public final int PREVIEW_SIZE_IN_PERCENTS = 30;
    /**
     * Margin in dp on each side of the preview canvas; UpdatePreview subtracts twice this amount
     * from the canvas side.
     */
    private final int PREVIEW_CANVAS_MARGIN = 6;

    /**
     * Drawable resource id for the preview background; RedrawPreviewBackground passes it to
     * setBackgroundResource, where 0 clears the background.
     */
    private int previewBackground = 0;

    /**
     * Selected tab index: 0 is the text page and 1 the drawing page, which the menu uses to enable
     * zoom or multi-touch.
     */
    private int currentPage = 0;

    /**
     * Runs on every tab switch: it records the page, clears toast and tab styling, scrolls the tab
     * strip, stores the content type, moves the pager, hides the keyboard, resets the new page's
     * toggle buttons and re-enables swiping.
     */
    private TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener() {

        public void onTabChanged(String id) {

            final int page = mTabHost.getCurrentTab();

            currentPage = page;

            hideToast();

            selectTab(currentPage);

            // Centres the selected tab in the strip when a scroll view is set, e.g. a 100 px tab
            // at left 300 in a 400 px strip scrolls to 300 - (400 - 100) / 2 = 150.
            if (mTabsScrollView != null) {
                View view = mTabHost.getCurrentTabView();

                int scrollPos = view.getLeft()
                        - (mTabsScrollView.getWidth() - view.getWidth()) / 2;

                mTabsScrollView.smoothScrollTo(scrollPos, 0);
            }

            // Tab index and content type id are kept equal, so the stored type follows the tab.
            widgetConfig.setContentType(WidgetContentType.valueOf(page));

            mViewPager.setCurrentItem(page);

            hideSoftKeyboard();

            // Only the newly selected page's fragment is reset here, unlike the no-argument
            // overload which resets both.
            setToggleButtonsOff(page);

            // Clears any swipe lock a page set through LockViewPager, so a new tab always starts
            // with swiping enabled.
            UnlockViewPager();
        }
    };

    private ViewPager.OnPageChangeListener mPageEventListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
        }

        // Keeps the tabs in step with the pager while the user swipes, so the tab listener above
        // then runs for the page being shown.
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int page = mViewPager.getCurrentItem();
            mTabHost.setCurrentTab(page);
        }

        public void onPageSelected(int position) {
        }
    };

    /**
     * Each time a shake ends it starts a random animator after a random 0 to 2999 ms delay; with
     * one animator this loops until closeTooltip removes the listener.
     */
    AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            int nextAnim = mRandom.nextInt(mAnimation.length);
            mAnimation[nextAnim].setStartDelay(mRandom.nextInt(ANIMATION_MAX_DELAY));
            mAnimation[nextAnim].start();
        }
    };

    private View mSettingsButton;

    /**
     * Registered by onCreate itself; the preview is hidden while the keyboard is up or when live
     * preview is off, and shown again only when both allow it.
     */
    OnSoftwareKeyboardVisibilityChangeListener mOnSoftwareKeyboardVisibilityChangedListener = new OnSoftwareKeyboardVisibilityChangeListener() {
        public void OnChange(boolean isVisible) {
            if (isVisible || !widgetConfig.ShowLivePreview)
                hidePreview();

            else {
                showPreview();
            }

        }
    };

    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            int ResponseCode = billingResult.getResponseCode();
        }

    };

    private Object setResultLock = new Object();
    private Object saveSettingsLock = new Object();
    private Object updatePreviewLock = new Object();
    private Object previewBackgroundLock = new Object();

    /**
     * Margins saved by setPreviewAnchor and restored by liftPreviewAnchor; the 2 px defaults match
     * the anchored position.
     */
    private int originalRightMarginValue = 2;
    private int originalBottomMarginValue = 2;

    private Object hideToastLock = new Object();

    private Toast toast;

    private Thread updatingThread;

    /**
     * Makes reportToFirebase log at most once per activity instance.
     */
    private AtomicBoolean hasBeenReported = new AtomicBoolean(false);

    Random rnd = new Random(System.currentTimeMillis());

    /**
     * Builds the whole screen. The order matters: static preferences and remote config come first,
     * the widget id and premium state next, then window insets, ads, consent, analytics and
     * billing, then the tab, spinner and menu views, and only then is widgetConfig loaded and the
     * tooltip set up; listeners created before the load read widgetConfig only when they later
     * fire.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash screen and edge-to-edge mode are set up before super.onCreate so they apply
        // to the window from its first frame.
        SplashScreen.installSplashScreen(this);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        mContext = this;

        // These static initializers must run before WidgetConfig.load and the preference reads
        // further down.
        WidgetConfig.initialize(this);
        WidgetConfig.initializeVault(mContext);
        AppPreferences.initialize(mContext);
        UIPreferences.initialize(mContext);
        RateThisApp.initialize(mContext);

        WidgetVariationEnum.markAsUsed(AppPreferences.getUsedVariations(this));

        // Runs before the ad setup so that useSmartBanners, displayInlineAds and the other
        // RemoteConfig flags already hold their locally cached values when read below.
        initRemoteConfig();

        mRandom = new Random(new Date().getTime());

        // The app widget ID is passed via the intent's extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // finish() only schedules the close; the rest of onCreate still runs for this launch.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // If they gave us the wrong ID we have to quit
            finish();
        }

        // Refresh the premium state in case the user just bought it.
        synchronizePremium();

        // Taken before the layout is inflated and used as the fixed base for the preview size in
        // every layout pass.
        SCREEN_SIZE = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);

        setContentView(R.layout.configure_widget);

        View mainContent = findViewById(R.id.content_container);
        if (mainContent != null) {
            // Pads the content so nothing sits under system bars, cutouts or the keyboard: each
            // side takes the larger of navigation bar and cutout inset, the top also considers the
            // status bar and the bottom the IME, e.g. navigation bottom 48 with keyboard 800 gives
            // 800. The insets are returned unconsumed so children still see them.
            ViewCompat.setOnApplyWindowInsetsListener(mainContent, (v, insets) -> {
                Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                Insets keyboard = insets.getInsets(WindowInsetsCompat.Type.ime());

                int cutoutSafeInsetTop = 0;
                int cutoutSafeInsetBottom = 0;
                int cutoutSafeInsetLeft = 0;
                int cutoutSafeInsetRight = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // If there is no cutout, the safe insets stay 0.
                    DisplayCutoutCompat cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        cutoutSafeInsetTop = cutout.getSafeInsetTop();
                        cutoutSafeInsetBottom = cutout.getSafeInsetBottom();
                        cutoutSafeInsetLeft = cutout.getSafeInsetLeft();
                        cutoutSafeInsetRight = cutout.getSafeInsetRight();
                    }
                }

                int safeInsetTop = Math.max(navigationBars.top, cutoutSafeInsetTop);
                int safeInsetBottom = Math.max(navigationBars.bottom, cutoutSafeInsetBottom);
                int safeInsetLeft = Math.max(navigationBars.left, cutoutSafeInsetLeft);
                int safeInsetRight = Math.max(navigationBars.right, cutoutSafeInsetRight);

                safeInsetTop = Math.max(safeInsetTop, statusBars.top);
                safeInsetBottom = Math.max(safeInsetBottom, keyboard.bottom);

                v.setPadding(safeInsetLeft, safeInsetTop, safeInsetRight, safeInsetBottom);

                return insets;
            });
        }

        // Enable transparent status bar with light icons (white icons on dark background)
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setNavigationBarColor(getColor(R.color.formHeader));
        
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Set status bar icons to light (white) - for dark background
        windowInsetsController.setAppearanceLightStatusBars(false);
        // Set navigation bar icons to light (white) if dark background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowInsetsController.setAppearanceLightNavigationBars(false);
        }

        // Ads are created only for non-premium users; a premium user gets no AdView, so every
        // later ad call finds null and does nothing.
        if (!isPremium()) {
            mAdContainer = findViewById(R.id.ad_container);
            if (mAdContainer != null) {
                synchronized (adViewLock) {
                    mAdView = new AdView(this);
                    mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                    // Remote config chooses between the legacy smart banner and an anchored
                    // adaptive size from getAdSize.
                    if (RemoteConfig.useSmartBanners)
                        mAdView.setAdSize(AdSize.SMART_BANNER);

                    else
                        mAdView.setAdSize(getAdSize());

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Reserves the larger of the dp height times density rounded up and the SDK's
                    // own pixel height, e.g. 50 dp at density 2.625 is 131.25, rounded up to 132.
                    params.height = (int) Math.max(Math.ceil(mAdView.getAdSize().getHeight() * getResources().getDisplayMetrics().density), mAdView.getAdSize().getHeightInPixels(this));
                    params.gravity = Gravity.CENTER;

                    // Clears the container first so it holds only this banner.
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(mAdView, params);

                    // The container is only made visible once a banner has loaded, with a
                    // one-second fade, so no empty space shows while the request is pending.
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                            if (mAdContainer != null) {
                                Transition transition = new Fade(android.transition.Fade.IN);
                                transition.setDuration(1000);
                                TransitionManager.beginDelayedTransition(mAdContainer, transition);

                                mAdContainer.setVisibility(View.VISIBLE);
                            }

                            super.onAdLoaded();
                        }
                    });

                    // The inline AdView is only built and sized here; its ad is requested later
                    // through loadAds once consent allows.
                    if (canDisplayInlineAds()) { // Prepare the inline ad in advance so it's ready when needed.
                        mAdViewInline = new AdView(this);
                        mAdViewInline.setAdUnitId("YOUR_INLINE_AD_UNIT_ID");
                        mAdViewInline.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                                // Records availability before notifying, so a listener that checks
                                // inlineAdAvailable sees true.
                                inlineAdAvailable = true;
                                notifyInlineAdListener();
                            }
                        });

                        AdSize adSize = getInlineAdSize();
                        mAdViewInline.setAdSize(adSize);
                    }
                }
            }

            // Consent info is requested unless Consent.isJapanOrKoreTZ() is true; both callbacks
            // are empty, and the result is read later through canRequestAds and
            // canEnableAnalythics.
            if (!Consent.isJapanOrKoreTZ()) {
                consentInformation = UserMessagingPlatform.getConsentInformation(this);
                ConsentRequestParameters params = new ConsentRequestParameters
                        .Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

                consentInformation.requestConsentInfoUpdate(
                        this,
                        params,
                        () -> {
                        },
                        (FormError requestConsentError) -> {
                        }
                );
            }

            // Decided on the consent state UMP already holds at this moment; if ads are not yet
            // allowed, the consent form path loads them in its callback instead.
            if (canRequestAds()) {
                initializeMobileAdsSdk();

                loadAds(mAdView, areAdsLoaded, ADS_REQUEST_DELAY);
                loadAds(mAdViewInline, areInlineAdsLoaded, INLINE_ADS_REQUEST_DELAY);
            } else {
                showConsentFormIfRequired();
            }
        }

        // Must come after consentInformation is assigned, because canEnableAnalythics reads it.
        enableAnalytics();

        // Billing is only set up for the Google store; on a successful connection any owned in-app
        // purchases are passed to handlePurchases, which restores premium for a returning buyer.
        if (AppStore.getCurrent() == AppStore.GOOGLE) {
            mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        mBillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                                    handlePurchases(purchases);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }

        mPages = findViewById(R.id.pages);

        mViewPager = findViewById(R.id.viewpager);
        mToolbarButtons = findViewById(R.id.widgetconfig_toolbar_buttons);
        mMenuButton = findViewById(R.id.widgetconfig_menubutton);

        mSpinnerPage = findViewById(R.id.spinner_page);
        mRootLayout = findViewById(R.id.widgetconfig_ddrootlayout);

        mPreview = findViewById(R.id.note_preview);

        // The tab and pager setup runs only when the inflated layout contains the pager; later
        // code guards mTabHost and mViewPager accordingly.
        if (mViewPager != null) {
            // Keeps up to two pages on each side attached instead of destroyed when off screen.
            mViewPager.setOffscreenPageLimit(2);

            mTabHost = findViewById(android.R.id.tabhost);

            // A TabHost found by id must be set up before tabs are added.
            mTabHost.setup();

            TabWidget tabWidget = mTabHost.getTabWidget();

            tabWidget.setStripEnabled(false);
            tabWidget.setLeftStripDrawable(null);
            tabWidget.setRightStripDrawable(null);

            // Both tabs use the same custom indicator layout and a MyTabFactory for content; the
            // visible page content comes from the pager, kept in step by the two change listeners.
            TabHost.TabSpec tabToTextSpec = mTabHost.newTabSpec("tab1");
            // setting tab label
            LayoutInflater linflator = LayoutInflater.from(this);
            View tabToTextView = linflator.inflate(R.layout.tab_item, null);
            TextView tabToText = tabToTextView.findViewById(R.id.custom_text);
            CharSequence tabToTextlabel = getResources().getString(R.string.widget_config_text_tab_label);
            tabToText.setText(tabToTextlabel);
            tabToTextSpec.setIndicator(tabToTextView);
            tabToTextSpec.setContent(new MyTabFactory(this));
            mTabHost.addTab(tabToTextSpec);

            TabHost.TabSpec tabToDrawingSpec = mTabHost.newTabSpec("tab2");
            // setting tab label
            View tabToDrawingView = linflator.inflate(R.layout.tab_item, null);
            TextView tabToDrawing = tabToDrawingView.findViewById(R.id.custom_text);
            CharSequence tabToDrawinglabel = getResources().getString(R.string.widget_config_drawing_tab_label);
            tabToDrawing.setText(tabToDrawinglabel);

            tabToDrawingSpec.setIndicator(tabToDrawingView);
            tabToDrawingSpec.setContent(new MyTabFactory(this));
            mTabHost.addTab(tabToDrawingSpec);

            // remove some space between tabs
            for (int i = 0; i < tabWidget.getChildCount(); i++) {
                View v = tabWidget.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                params.weight = 0F;
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(params);
            }

            // Two pages, matching the two tabs, so tab index, pager item and content type id all
            // refer to the same page.
            mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 2);

            mViewPager.setAdapter(mAdapter);

            selectTab(currentPage);
        }

        // On finger up the current drawing is saved and toggle buttons reset before the page
        // dropdown opens; returning false lets the spinner handle the touch as usual.
        mSpinnerPage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    widgetConfig.saveDrawingBitmap();
                    setToggleButtonsOff();
                }

                return false;
            }
        });

        mSettingsButton = findViewById(
                R.id.widgetconfig_settings_button);
        mSettingsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showSettingsPage(SettingsPageContent.FULL);
            }
        });

        // Each click builds a fresh popup from popup_menu and binds every item to the current
        // state; the menu button stays disabled until the popup is dismissed, so only one menu can
        // be open.
        OnClickListener menuButtonClickListener = new OnClickListener() {

            public void onClick(final View view) {
                hideSoftKeyboard();

                setToggleButtonsOff();

                mMenuButton.setEnabled(false);

                hideToast();

                if (showMenuTooltip) { // If the tooltip was show but was not automatically dismissed yet and the user manages to open the menu - we don't want to be bothering him no more.
                    showMenuTooltip = false;

                    UIPreferences.setShowMenuTooltip(getApplicationContext(), false);
                }

                PopupWindow menu = new PopupWindow(mContext);

                // Registered so onDestroy can dismiss it if the activity goes away while it is
                // open.
                registerPopupWindow(menu);

                // A focusable popup takes key input, including back, away from the activity while
                // open.
                menu.setFocusable(true);

                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View contentView = inflater
                        .inflate(R.layout.popup_menu, null);

                // Each item handler dismisses the menu first, so a choice always closes it.
                ToggleButton btnToggle_Preview = (ToggleButton) contentView
                        .findViewById(R.id.widgetconfig_previewbutton);
                btnToggle_Preview.setChecked(widgetConfig.ShowLivePreview);
                btnToggle_Preview
                        .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                if (menu != null)
                                    menu.dismiss();
                                setToggleButtonsOff();

                                // Only the in-memory config changes here; it is written out by
                                // widgetConfig.save on pause or back.
                                widgetConfig.ShowLivePreview = button.isChecked();

                                if (widgetConfig.ShowLivePreview) {
                                    showPreview();
                                    showMsg(getResources().getText(R.string.toast_preview_on));
                                } else {
                                    hidePreview();
                                    showMsg(getResources().getText(R.string.toast_preview_off));
                                }
                            }
                        });

                ToggleButton btnToggle_QuickSettings = (ToggleButton) contentView
                        .findViewById(R.id.widgetconfig_quicksettingsbutton);
                btnToggle_QuickSettings.setChecked(widgetConfig.ShowQuickSettings);
                btnToggle_QuickSettings
                        .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                if (menu != null)
                                    menu.dismiss();
                                setToggleButtonsOff();

                                widgetConfig.ShowQuickSettings = button.isChecked();
                                if (widgetConfig.ShowQuickSettings)
                                    showMsg(getResources().getText(R.string.toast_settings_on));

                                else {
                                    showMsg(getResources().getText(R.string.toast_settings_off));
                                }
                                // Notifies every quick settings subscriber of the new
                                // ShowQuickSettings value.
                                OnQuickSettingsChange();
                            }
                        });

                ToggleButton btnToggle_Lock = (ToggleButton) contentView
                        .findViewById(R.id.widgetconfig_lockbutton);
                btnToggle_Lock.setChecked(widgetConfig.ReadOnly);
                btnToggle_Lock
                        .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                if (menu != null)
                                    menu.dismiss();

                                // Read-only mode disables the settings button, tells read-only
                                // subscribers and rebuilds the spinner, whose add-page item is
                                // disabled while read-only.
                                widgetConfig.ReadOnly = button.isChecked();
                                if (widgetConfig.ReadOnly)
                                    showMsg(getResources().getText(R.string.toast_lock_on));
                                else
                                    showMsg(getResources().getText(R.string.toast_lock_off));

                                setMenuItemState(mSettingsButton, !widgetConfig.ReadOnly);
                                OnReadOnlyChange();
                                refreshSpinnerPage();
                            }
                        });

                contentView.findViewById(R.id.widgetconfig_helpbutton)
                        .setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                if (menu != null)
                                    menu.dismiss();

                                setToggleButtonsOff();

                                Context c = v.getContext();
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        new ContextThemeWrapper(c,
                                                R.style.Theme_AppCompat));

                                // The title is coloured through an HTML font tag built from a
                                // colour resource string, the same way every dialog in this class
                                // does it.
                                builder.setTitle(Html.fromHtml(
                                        "<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>"
                                                + getString(R.string.help_dialog_title) + "</font>"));
                                builder.setIcon(R.drawable.ic_dialog_help);
                                final View dialogHelpView = LayoutInflater
                                        .from(c).inflate(R.layout.dialog_help,
                                                null);
                                builder.setView(dialogHelpView);
                                builder.setCancelable(true);
                                builder.setPositiveButton(R.string.button_gotit,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                            }
                                        });

                                Dialog dialog = builder.show();
                                registerDialog(dialog);

                            }
                        });

                View miPremium = contentView.findViewById(R.id.mi_premium);
                // Hidden for premium users and for stores where premium is not supported.
                miPremium.setVisibility(isPremium() || !AppStore.getCurrent().isPremiumSupported() ? View.GONE : View.VISIBLE);

                miPremium.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (menu != null)
                            menu.dismiss();

                        ShowPremiumUpgradeUnlockDialog(PremiumItemType.FEATURE);
                    }
                });

                View miRemovePage = contentView.findViewById(R.id.mi_remove_page);

                // Removing a page is offered only when more than one page exists, and it is
                // disabled in read-only mode.
                if (widgetConfig.getPagesCount() > 1) {
                    miRemovePage.setVisibility(View.VISIBLE);
                    setMenuItemState(miRemovePage, !widgetConfig.ReadOnly);

                    miRemovePage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (menu != null)
                                menu.dismiss();

                            ShowRemovePageDialog();
                        }
                    });

                } else {
                    miRemovePage.setVisibility(View.GONE);
                }

                contentView.findViewById(R.id.mi_share).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (menu != null)
                            menu.dismiss();

                        // Old files in the shared folder are deleted before the share page opens,
                        // and the preview is pinned to the corner while that page is shown.
                        eraseSharedFiles();

                        setPreviewAnchor();

                        showPage(R.string.widget_config_share_tab_label, new ConfigureWidgetShareFragment(), true, false);
                    }
                });

                View miRecovery = contentView.findViewById(R.id.mi_recovery);
                setMenuItemState(miRecovery, !widgetConfig.ReadOnly);

                miRecovery.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (menu != null)
                            menu.dismiss();

                        // The recovery page is shown without the preview and without anchoring it.
                        showPage(R.string.widget_config_recovery_tab_label, new ConfigureWidgetRecoveryFragment(), false, false);
                    }
                });

                View miMultiTouch = contentView.findViewById(R.id.mi_mt);
                // Multi-touch applies only to the drawing page; on the text page the switch shows
                // unchecked, is disabled and gets no listener.
                boolean isDrawingPage = currentPage == 1;
                miMultiTouch.setEnabled(isDrawingPage);
                Switch miMultiTouchSwitch = contentView.findViewById(R.id.mi_mt_switch);
                miMultiTouchSwitch.setEnabled(isDrawingPage);
                miMultiTouchSwitch.setChecked(isDrawingPage ? widgetConfig.MultiTouch : false);

                if (isDrawingPage) {
                    miMultiTouchSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            widgetConfig.MultiTouch = isChecked;
                        }
                    });
                }

                // Zoom applies only to the text page; elsewhere the slider shows 0, is disabled
                // and gets no listener.
                boolean isTextPage = currentPage == 0;

                int zoom = isTextPage ? widgetConfig.Zoom : 0;
                contentView.findViewById(R.id.mi_zoom).setEnabled(isTextPage);

                CustomSeekBar slider = contentView.findViewById(R.id.mi_zoom_seekbar);
                slider.setEnabled(isTextPage);
                slider.setMaxValue(UIZoom.MAX_VALUE);
                slider.setProgressValue(zoom);

                final TextView valueView = contentView.findViewById(R.id.mi_zoom_value);
                setMenuItemState(valueView, isTextPage);
                setZoomValue(valueView, zoom, false);

                if (isTextPage) {
                    slider.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // Every progress step is stored and sent to the zoom subscribers, not
                            // only the final value when tracking stops.
                            widgetConfig.Zoom = progress;
                            setZoomValue(valueView, progress, true);
                        }
                    });
                }

                // The three colour mode items behave alike: each marks itself checked if it is the
                // current mode, and clicking one stores its mode, refreshes both content fragments
                // and rebuilds the spinner.
                View miMonoBW = contentView.findViewById(R.id.mi_mono_bw);
                ((ToggleButton) miMonoBW).setChecked(widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_BLACK_WHITE);
                miMonoBW.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (menu != null)
                            menu.dismiss();

                        widgetConfig.UserInterfaceColorMode = UIColorModeEnum.MONO_BLACK_WHITE;

                        updateContentFragments();

                        refreshSpinnerPage();
                    }
                });

                View miMonoWB = contentView.findViewById(R.id.mi_mono_wb);
                ((ToggleButton) miMonoWB).setChecked(widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_WHITE_BLACK);
                miMonoWB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (menu != null)
                            menu.dismiss();

                        widgetConfig.UserInterfaceColorMode = UIColorModeEnum.MONO_WHITE_BLACK;

                        updateContentFragments();

                        refreshSpinnerPage();
                    }
                });

                View miMonoColor = contentView.findViewById(R.id.mi_mono_color);
                ((ToggleButton) miMonoColor).setChecked(widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_COLOR);
                miMonoColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (menu != null)
                            menu.dismiss();

                        widgetConfig.UserInterfaceColorMode = UIColorModeEnum.MONO_COLOR;

                        updateContentFragments();

                        refreshSpinnerPage();
                    }
                });

                menu.setContentView(contentView);

                // Re-enables the menu button, which the click handler disabled, however the popup
                // is closed.
                menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        if (mMenuButton != null)
                            mMenuButton.setEnabled(true);
                    }
                });

                // Anchored below whichever view was clicked, the button itself or its container.
                menu.showAsDropDown(view);
            }
        };

        mMenuButton.setOnClickListener(menuButtonClickListener);

        View menuButtonContainer = (View) mMenuButton.getParent();
        if (menuButtonContainer != null) { // The container opens the menu too, as the button itself is small.
            menuButtonContainer.setOnClickListener(menuButtonClickListener);
        }

        mPreview.setOnTouchListener(this);

        // Loaded after the views are wired; handlers created above read widgetConfig only when
        // they fire, after onCreate has finished.
        widgetConfig = WidgetConfig.load(this, mAppWidgetId);

        showSettingsTooltip = UIPreferences.getShowSettingsTooltip(this, true);

        showMenuTooltip = UIPreferences.getShowMenuTooltip(this, true);

        // The settings tooltip is dropped in read-only mode, where the settings button is
        // disabled.
        if (showSettingsTooltip) {
            if (widgetConfig.ReadOnly)
                showSettingsTooltip = false;

        }

        // When both tooltips are still due, a coin flip keeps exactly one, e.g. nextBoolean() true
        // shows the menu tooltip and retires the settings one for now.
        if (showMenuTooltip) {
            if (showSettingsTooltip) {
                Random r = new Random(new Date().getTime());

                showMenuTooltip = r.nextBoolean();
                showSettingsTooltip = !showMenuTooltip;
            }
        }

        // A configured widget reopens on its saved content type; the tab and pager listeners are
        // attached only after that.
        if (mViewPager != null && mTabHost != null) {
            if (WidgetConfig.isWidgetConfigured(this, mAppWidgetId))
                mViewPager.setCurrentItem(widgetConfig.getContentType().Id);

            mTabHost.setOnTabChangedListener(mOnTabChangeListener);

            mViewPager.addOnPageChangeListener(mPageEventListener);
        }

        refreshSpinnerPage();

        // The last spinner item is the add-page entry: with 3 pages there are 4 items, and picking
        // position 3 saves the drawing, adds a page, rebuilds the list and reports the new active
        // page. Any other position switches pages only when it differs from the active one.
        mSpinnerPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getCount() - 1) {
                    widgetConfig.saveDrawingBitmap();
                    widgetConfig.addPage(true);
                    refreshSpinnerPage();
                    OnPageChanged(widgetConfig.getActivePage());
                } else if (widgetConfig.getActivePage() != position) {
                    widgetConfig.saveDrawingBitmap();
                    widgetConfig.setActivePage(position);
                    OnPageChanged(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setMenuItemState(mSettingsButton, !widgetConfig.ReadOnly);

        if (widgetConfig.ShowLivePreview) {
            showPreview();
        }

        setSoftwareKeyboardVisibilityListener(mOnSoftwareKeyboardVisibilityChangedListener);

        // Runs on every layout pass: it computes the rounded-corner safe margins, repositions the
        // tooltip, detects the keyboard from height changes and resizes or shifts the preview,
        // redrawing it when needed.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                WindowInsets windowInsets = mRootLayout.getRootWindowInsets();
                // Rounded-corner data exists only from API 31 (S) on; below it, or without insets,
                // the previous safe margins are kept.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || windowInsets == null) {
                    // RoundedCorners is added on API 31 Android 12.0 (Snow Cone)
                } else {
                    RoundedCorner bottomLeftCorner = windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
                    RoundedCorner bottomRightCorner = windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);

                    int bottomLeftCornerRadius = bottomLeftCorner != null ? bottomLeftCorner.getRadius() : 0;
                    int bottomRightCornerRadius = bottomRightCorner != null ? bottomRightCorner.getRadius() : 0;

                    int cornersSize = Math.max(bottomLeftCornerRadius, bottomRightCornerRadius);

                    Context context = getBaseContext();

                    if (context != null) {
                        WindowManager windowManager =
                                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
                        Rect rec = metrics.getBounds();
                        int[] point = {0, 0};
                        mRootLayout.getLocationInWindow(point);

                        // Bottom edge of the root layout in window coordinates; its distance to
                        // the window bottom is compared with the corner radius.
                        int bottom = point[1] + mRootLayout.getHeight();

                        int distanceToBottom = rec.bottom - bottom;

                        // Only a layout ending inside the rounded corner area needs a safe margin
                        if (distanceToBottom > 0 && distanceToBottom < cornersSize) {

                            // Depth of the layout's bottom into the corner, e.g. radius 100 with
                            // distance 40 gives 60; then sqrt(10000 - 3600) = 80 and minSafeMargin
                            // = (100 - 80) / 2 = 10, while safeMargin becomes 60.
                            int safeMarginSquared = cornersSize - distanceToBottom;

                            minSafeMargin = (cornersSize - (int) Math.ceil(Math.sqrt(cornersSize * cornersSize - safeMarginSquared * safeMarginSquared))) / 2;

                            safeMargin = safeMarginSquared;

                        } else {
                            minSafeMargin = 0;
                            safeMargin = 0;
                        }
                    }
                }

                // The banner's height is added, so the measured total covers both the root layout
                // and the ad.
                int currentHeight = mRootLayout.getHeight();

                synchronized (adViewLock) {
                    if (mAdView != null) {
                        currentHeight += mAdView.getHeight();
                    }
                }

                if (showMenuTooltip || showSettingsTooltip)
                    updateTooltip();

                // Once a larger height has been seen, any smaller one reports the keyboard as
                // visible, e.g. max 2000 and current 1200 sends true.
                maxHeight = Math.max(maxHeight, currentHeight);

                // The preview is resized and shifted only when the measured height changes;
                // otherwise it is only redrawn if its canvas changed.
                if (rootLayoutHeight != currentHeight) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();

                    // The preview is a square of PREVIEW_SIZE_IN_PERCENTS of the shorter screen
                    // side.
                    lp.width = SCREEN_SIZE * PREVIEW_SIZE_IN_PERCENTS / 100;
                    lp.height = lp.width;

                    // On later passes the bottom margin moves by the height difference, so the
                    // preview keeps its place, e.g. margin 900 with height going 2000 to 1200
                    // gives 100, and back to 2000 gives 900 again.
                    if (rootLayoutHeight > 0) {
                        lp.bottomMargin = lp.bottomMargin - rootLayoutHeight + currentHeight;

                        for (OnSoftwareKeyboardVisibilityChangeListener sklistener : sklisteners) {
                            try {
                                // Each subscriber runs in its own try, so one failing listener
                                // does not stop the others or the layout pass.
                                sklistener.OnChange(currentHeight < maxHeight);
                            } catch (Exception ex) {
                            }
                        }

                    } else {

                        // Only on the first pass, when rootLayoutHeight is still 0, is the
                        // rounded-corner margin added to both margins.
                        lp.bottomMargin += minSafeMargin;
                        lp.rightMargin += minSafeMargin;
                    }

                    mPreview.setLayoutParams(lp);

                    // The label height is subtracted so only the canvas area counts towards the
                    // drawing size.
                    UpdatePreview(lp.width,
                            lp.height - mPreview.findViewById(R.id.note_preview_label).getHeight(), false);

                    OnPreviewLayoutChange();
                } else {
                    UpdatePreview(false);
                }

                rootLayoutHeight = currentHeight;
            }
        });

        // The shake animation and tooltip are set up only when one tooltip is still due; the flags
        // pick the button and the tooltip layout.
        if (showMenuTooltip || showSettingsTooltip) {
            if (showMenuTooltip) {
                // The rotation keyframes swing 10, 6 and then 3 degrees each way over one
                // ANIMATION_DURATION before returning to 0.
                mAnimation = new ObjectAnimator[]{
                        ObjectAnimator.ofFloat(mMenuButton, "rotation", 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f).setDuration(ANIMATION_DURATION)
                };
            } else {
                mAnimation = new ObjectAnimator[]{
                        ObjectAnimator.ofFloat(mSettingsButton, "rotation", 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f).setDuration(ANIMATION_DURATION)
                };
            }

            for (int i = 0; i < mAnimation.length; i++) {
                mAnimation[i].addListener(mAnimatorListenerAdapter);
            }

            int nextAnim = mRandom.nextInt(mAnimation.length);
            mAnimation[nextAnim].setStartDelay(ANIMATION_DURATION);
            mAnimation[nextAnim].start();

            synchronized (tooltipLock) {

                mTooltip = new PopupWindow(getLayoutInflater().inflate((showMenuTooltip) ? R.layout.tooltip_menu : R.layout.tooltip_settings, mRootLayout, false));
                mTooltip.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mTooltip.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mTooltip.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Any touch on the tooltip closes it; returning false lets the touch go on to its
                // normal target.
                mTooltip.setTouchInterceptor(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        closeTooltip();

                        return false;
                    }
                });
            }

            // Shown from a posted Runnable so the anchor view is attached and the window has a
            // token; a BadTokenException drops the tooltip instead of crashing.
            mRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (tooltipLock) {
                        if (!isFinishing()) {
                            try {
                                if ((showMenuTooltip || showSettingsTooltip) && mToolbarButtons != null) {

                                    // Anchored under the toolbar buttons, aligned right and raised
                                    // 8 dp to overlap their bottom edge.
                                    mTooltip.showAsDropDown(
                                            mToolbarButtons,
                                            0,
                                            (int) GraphicUtils.dpToPx(getBaseContext(), -8),
                                            Gravity.RIGHT);
                                }
                            } catch (WindowManager.BadTokenException ex) {

                                mTooltip = null;
                            }
                        }
                    }
                }
            });

            // Closes the tooltip and stops the shake after TOOLTIP_TIMEOUT even if the user never
            // touches the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeTooltip();
                }
            }, TOOLTIP_TIMEOUT);
        }
    }

    /**
     * Moves the showing tooltip to follow its anchor after layout changes; it does nothing once
     * the activity is finishing or the tooltip is gone.
     */
    private void updateTooltip() {
        synchronized (tooltipLock) {
            if (!isFinishing()) {
                if (mTooltip != null && mTooltip.isShowing() && mToolbarButtons != null) {

                    mTooltip.update(
                            mToolbarButtons,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Dismisses the tooltip under its lock, then stops the shake. Listeners are removed before
     * end() because end() fires onAnimationEnd, which would otherwise start another shake.
     */
    private void closeTooltip() {

        synchronized (tooltipLock) {
            if (!isFinishing()) {
                if (mTooltip != null && mTooltip.isShowing()) {
                    mTooltip.dismiss();
                }
            }
        }

        if (mAnimation != null) {

            for (int i = 0; i < mAnimation.length; i++) {
                mAnimation[i].removeAllListeners();
                mAnimation[i].end();
            }
        }
    }

    /**
     * Every touch anywhere in the window closes the tooltip before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        closeTooltip();

        // When a child view throws one of these two exceptions while dispatching, the event is
        // reported as not handled instead of crashing.
        try { // Guards against exceptions thrown by child views while dispatching touch events.
            return super.dispatchTouchEvent(ev);

        } catch (IndexOutOfBoundsException | IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * Processes purchases in order. A premium purchase in state PURCHASED is first
     * signature-checked, and an invalid one stops the whole loop. An unacknowledged one is
     * acknowledged and the activity closed without setting premium in this call; premium is
     * granted when a later call sees it acknowledged. PENDING only shows a message, and
     * UNSPECIFIED_STATE clears premium.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(SKU_PREMIUM) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Invalid purchase
                    showErrorMsg(getString(R.string.errInvalidPurchase));
                    return;
                }

                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);

                    // Close the activity once the purchase is being acknowledged.
                    onBackPressed(true);
                } else {
                    // Grant entitlement to the user.
                    mPurchase = purchase;
                    // Keeps the purchase so cancelPremium can consume it later, and records
                    // premium before listeners are told.
                    boolean result = setPremium(true);

                    notifyOnPremiumStatusListeners();

                    // Removes the banner as soon as premium is granted; the inline AdView is left
                    // alone.
                    hideAds();

                    // The tooltip is closed before the thank-you dialog so the two do not overlap.
                    if (result) {
                        closeTooltip();

                        ShowPremiumUpgradeThankYouDialog();
                    }
                }

            } else if (purchase.getSkus().contains(SKU_PREMIUM) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                showMsg("Purchase is Pending. Please complete Transaction");

            } else if (purchase.getSkus().contains(SKU_PREMIUM) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {

                setPremium(false);
                showMsg("Purchase Status Unknown");
            }
        }
    }

    // Verifies that the purchase was signed correctly for this developer's public key.
    private boolean verifyValidSignature(String signedData, String signature) {
        // Checks the purchase JSON and signature against the key from Security; an IOException
        // counts as an invalid signature.
        try {
            return Security.verifyPurchase(Security.getBase64PublicKey(), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing when no billing client was built, as for stores other than Google. A client
     * that is not ready is replaced by a new one, and the purchase starts once its connection
     * reports OK.
     */
    public void purchase() {
        if (mBillingClient == null)
            return;

        if (mBillingClient.isReady()) {
            initiatePurchase();

        } else {
            mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase();
                    } else {
                        showErrorMsg(billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Queries details for the premium SKU as an in-app product and launches the billing flow with
     * the first result; an empty or null list shows the item-not-found error.
     */
    private void initiatePurchase() {
        List<String> skuList = new ArrayList<>();

        skuList.add(SKU_PREMIUM);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                                showErrorMsg(getString(R.string.errItemNotFound));
                                return;
                            }

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();
                            mBillingClient.launchBillingFlow(ConfigureWidget.this, flowParams);

                        } else {
                            showErrorMsg(billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Callback of the billing flow: OK results are handled directly, ITEM_ALREADY_OWNED re-queries
     * owned purchases to restore them, USER_CANCELED shows a message, and other codes are ignored.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            mBillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
                        handlePurchases(purchases);
                    }
                }
            });

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showMsg(getString(R.string.errPurchaseCanceled));
        }
    }

    /**
     * Drags the preview by changing its right and bottom margins, so it stays anchored to the
     * bottom-right corner. Parents are asked not to intercept so the pager does not swipe during a
     * drag, and every event is consumed.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (previewAnchored)
            return true;

        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        View parent = (View) view.getParent();
        ((ViewParent) parent).requestDisallowInterceptTouchEvent(true);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Stores raw position plus margin, e.g. raw X 900 with right margin 50 gives 950;
                // moving to 850 then gives a right margin of 100, so the preview follows the
                // finger left by 50 px.
                _xDelta = X + lParams.rightMargin;
                _yDelta = Y + lParams.bottomMargin;

                break;
            case MotionEvent.ACTION_MOVE:

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                int deltaX = _xDelta - X;
                int deltaY = _yDelta - Y;

                // Clamps the margins so the preview stays inside its parent; when a pager exists
                // the bottom limit also leaves room for the tab strip height.
                int rightMargin = Math.min(Math.max(deltaX, 0), (parent.getWidth() - view.getWidth()));
                int bottomMargin = Math.min(Math.max(deltaY, 0), (parent.getHeight() - (mViewPager != null ? mTabHost.getTabWidget().getHeight() : 0) - view.getHeight()));

                layoutParams.rightMargin = rightMargin;
                layoutParams.bottomMargin = bottomMargin;
                view.setLayoutParams(layoutParams);

                break;
            default:
                break;
        }
        // Subscribers are told after every event, including DOWN and UP, not only when the preview
        // moves.
        mRootLayout.invalidate();
        OnPreviewLayoutChange();
        return true;
    }

    /**
     * Consumes the purchase kept by handlePurchases; on success premium is cleared and the
     * activity recreated so ads are built again. It does nothing without a client or a purchase
     * seen in this session.
     */
    private void cancelPremium() {
        if (mBillingClient == null || mPurchase == null) return;

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(mPurchase.getPurchaseToken())
                .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Handle the success of the consume operation.
                    showMsg("Item Consumed Successfully...");
                    setPremium(false);

                    recreate();
                }
            }
        });
    }

    /**
     * Each listener gets the static premium flag and runs in its own try, so one failure does not
     * skip the rest.
     */
    private void notifyOnPremiumStatusListeners() {
        for (OnPremiumStatusListener l : pslisteners) {
            try {
                l.OnResult(isPremium());

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Destroys and detaches the banner under its lock; setting mAdView to null makes later pause,
     * resume and layout code skip it.
     */
    private void hideAds() {
        synchronized (adViewLock) {
            if (mAdView != null) {
                mAdView.destroy();
                mAdView.setVisibility(View.GONE);
                mAdView = null;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        RateThisApp.onStart(this);

        // Read after RateThisApp.onStart has updated its counters, then consumed by onResume.
        showRateThisAppDialog = RateThisApp.shouldShowRateDialog();
    }

    /**
     * Dismisses the last registered popup and dialog, destroys both ad views under their lock,
     * clears the style cache and closes the billing connection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissPopupWindow();
        dismissDialog();

        synchronized (adViewLock) {
            if (mAdView != null)
                mAdView.destroy();
            if (mAdViewInline != null)
                mAdViewInline.destroy();
        }

        WidgetStyleEnum.ClearCache();

        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    public void removeFragment() {
        // Failures during removal are swallowed, e.g. the IllegalStateException a commit throws
        // after the state has been saved.
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PAGE_CONTENT_FRAGMENT_TAG);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Runs on every pause: the widget is saved and redrawn, the ads paused, the keyboard hidden
     * and the tooltip dismissed, with dismissal errors ignored.
     */
    @Override
    public void onPause() {
        super.onPause();

        hideToast();

        if (SEND_WIDGET_UPDATE_INTENT_ON_EXIT) {
            saveAndUpdateWidget();
        }

        synchronized (adViewLock) {
            if (mAdView != null) {
                mAdView.pause();
            }

            if (mAdViewInline != null) {
                mAdViewInline.pause();
            }
        }

        hideSoftKeyboard();

        if (mTooltip != null) {
            try {
                mTooltip.dismiss();

            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onResume() {
        // Both flags are re-armed on every resume, so the next pause saves again.
        saveDataWhenLeaving.set(true);
        saveDrawingWhenLeaving.set(true);

        super.onResume();

        getWindow().setBackgroundDrawableResource(R.drawable.empty_screen);

        synchronized (adViewLock) {
            if (mAdView != null) {
                mAdView.resume();
            }

            if (mAdViewInline != null) {
                mAdViewInline.resume();
            }
        }

        // Cleared before the dialog is shown, so it appears once per start.
        if (showRateThisAppDialog) {
            showRateThisAppDialog = false;
            RateThisApp.showRateDialog(this);
        }
    }

    /**
     * Back first closes an open overlay page; otherwise the current content fragment may stop it
     * by returning false from its own onBackPressed, and only then is data saved, the result set
     * and the activity closed.
     */
    @Override
    public void onBackPressed() {
        if (mPages != null && mPages.getVisibility() == View.VISIBLE) {
            showContent();
            return;
        }

        ConfigureWidgetContentFragment fragment = (ConfigureWidgetContentFragment) mAdapter.getFragment(currentPage);

        if (fragment != null && !fragment.onBackPressed()) {
            return;
        }

        onBackPressed(true);

        super.onBackPressed();
    }

    /**
     * A false argument makes the coming pause skip widgetConfig.save while still sending the
     * widget update.
     */
    public void onBackPressed(boolean commitDataSave) {
        saveDataWhenLeaving.set(commitDataSave);

        setResult();

        super.onBackPressed();
    }

    /**
     * Sends RESULT_OK with the widget id, which the widget host needs before it places a widget
     * opened through this configure screen; resultset keeps it to the first call.
     */
    private void setResult() {
        synchronized (setResultLock) {
            if (!resultset) {
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        mAppWidgetId);
                setResult(RESULT_OK, resultValue);
            }
            resultset = true;
        }
    }

    /**
     * Under its lock, saves the config at most once per resume, then asks for a redraw twice: a
     * broadcast of ACTION_APPWIDGET_UPDATE to MyAppWidgetProvider and a direct updateAppWidget
     * call, both carrying the same timestamp. The thread that updateAppWidget returns is kept in
     * updatingThread.
     */
    public void saveAndUpdateWidget() {

        synchronized (saveSettingsLock) {

            if (saveDataWhenLeaving.getAndSet(false)) { // ensure it will run only once within single app context.
                widgetConfig.save();
            }

            String timestamp = String.valueOf(System.currentTimeMillis());

            Intent intent = new Intent(this, MyAppWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetConfig.WidgetId});
            intent.putExtra("appWidgetStamp", timestamp);

            sendBroadcast(intent);

            updatingThread = MyAppWidgetProvider.updateAppWidget(getApplicationContext(), null, widgetConfig.WidgetId, timestamp);
        }
    }

    public boolean getSaveDrawingWhenLeaving() {
        return saveDrawingWhenLeaving.get();
    }

    /**
     * Draws into a square of the canvas's shorter side less twice PREVIEW_CANVAS_MARGIN, e.g. 300
     * x 310 px at density 2 gives 300 - 24 = 276. It redraws only when the size or visibility
     * changed or forceUpdate is set, and only while the preview is visible. The new state is
     * recorded even when hidden, so showing the preview later forces a redraw.
     */
    public void UpdatePreview(int width, int height, boolean forceUpdate) {
        synchronized (updatePreviewLock) {

            if (mPreview == null)
                return;

            int size = (int) (Math.min(width, height) - GraphicUtils.dpToPx(this, PREVIEW_CANVAS_MARGIN * 2));

            // A canvas smaller than its margins gives a negative size and nothing is drawn.
            if (size < 0) return;

            int toExtract = 0;

            if (widgetConfig.ShowSizePreview)
                toExtract += widgetConfig.Scale;

            // ShowSizePreview shrinks the drawing by Scale percent. For example, 276 with
            // 20 gives 276 - 55 = 221, using integer division.
            int finalSize = size - (size * toExtract / 100);

            int currentVisibility = mPreview.getVisibility();

            if (previewParams.hasChanged(width, height, currentVisibility) || forceUpdate) {
                if (currentVisibility == View.VISIBLE) {
                    widgetConfig.Variation.drawFullPreview(
                            (ImageView) mPreview.findViewById(R.id.note_preview_canvas),
                            (ProgressBar) mPreview.findViewById(R.id.note_preview_progressBar),
                            finalSize, widgetConfig, false);
                }

                previewParams.set(width, height, currentVisibility);
            }
        }
    }

    /**
     * Uses the canvas view's current size, so before the first layout both sizes are 0 and the
     * size check above returns without drawing.
     */
    public void UpdatePreview(boolean forceUpdate) {
        if (mPreview == null) { // The preview may not be initialized yet.
            return;
        }

        View canvas = mPreview.findViewById(R.id.note_preview_canvas);

        UpdatePreview(canvas.getWidth(), canvas.getHeight(), forceUpdate);
    }

    /**
     * Forced redraw, used after the content or active page changes.
     */
    public void UpdatePreview() {
        UpdatePreview(true);
    }

    /**
     * The message depends on whether a feature or content item is locked; the upgrade button
     * starts purchase().
     */
    public void ShowPremiumUpgradeUnlockDialog(final PremiumItemType contentType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        R.style.Theme_AppCompat));

        builder.setTitle(Html.fromHtml(
                "<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>"
                        + getString(R.string.upgradePremiumTitle) + "</font>"));

        builder.setMessage(getString(contentType == PremiumItemType.FEATURE ? R.string.upgradePremiumMsgUnlockFeature : R.string.upgradePremiumMsgUnlockContent));
        builder.setIcon(R.drawable.ic_dialog_upgrade);

        builder.setPositiveButton(R.string.upgradePremiumButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        purchase();
                    }
                });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Cancel...
                    }
                });

        Dialog dialog = builder.show();
        registerDialog(dialog);
    }

    public void ShowPremiumUpgradeThankYouDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        R.style.Theme_AppCompat));

        builder.setTitle(Html.fromHtml(
                "<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>"
                        + getString(R.string.upgradePremiumTitle) + "</font>"));

        builder.setMessage(R.string.upgradePremiumMsgThankYou);
        builder.setIcon(R.drawable.ic_dialog_upgrade);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });

        Dialog dialog = builder.show();
        registerDialog(dialog);
    }

    /**
     * Stores the background id and applies it; the same lock is taken again inside
     * RedrawPreviewBackground, which a Java monitor allows on the same thread.
     */
    public void UpdatePreviewBackground(int previewBackground) {
        synchronized (previewBackgroundLock) {
            if (mPreview == null)
                return;

            this.previewBackground = previewBackground;

            RedrawPreviewBackground(false);
        }
    }

    /**
     * With eraseBackground true the background is cleared; otherwise the stored previewBackground
     * is applied, where 0 also clears it.
     */
    private void RedrawPreviewBackground(boolean eraseBackground) {
        synchronized (previewBackgroundLock) {

            FrameLayout bg = ((FrameLayout) mPreview
                    .findViewById(R.id.note_preview_canvas_background));

            if (eraseBackground) {
                bg.setBackgroundResource(0);

            } else {
                bg.setBackgroundResource(previewBackground);
            }
        }
    }

    /**
     * Lets a page stop swiping, e.g. while drawing; the next tab change re-enables it through
     * UnlockViewPager.
     */
    public void LockViewPager() {
        if (mViewPager != null) {
            mViewPager.disableSwipe();
        }
    }

    public void UnlockViewPager() {
        if (mViewPager != null) {
            mViewPager.enableSwipe();
        }
    }

    void complain(String message) {
        Log.e(LOG_TAG, "**** " + LOG_TAG + " Error: " + message);
    }

// region Events
    private void OnPreviewLayoutChange() {

        // Null entries are skipped, and nothing is sent when the preview view is missing.
        if (mPreview != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();

            for (OnPreviewLayoutChangeListener pl : plisteners) {

                if (pl != null)
                    pl.OnChange(params);
            }
        }
    }

    /**
     * Subscribers get the new active page first; then the content type is re-read from the
     * selected tab and both fragments and the preview are refreshed.
     */
    private void OnPageChanged(int activePage) {
        for (OnPageChangeListener pch : pchlisteners) {
            pch.OnChange(activePage);
        }

        widgetConfig.setContentType(WidgetContentType.valueOf(mTabHost.getCurrentTab()));
        updateContentFragments();
        UpdatePreview();
    }

    private void OnQuickSettingsChange() {
        for (OnQuickSettingsListener qs : qslisteners) {

            if (qs != null)
                qs.OnChange(widgetConfig.ShowQuickSettings);
        }
    }

    private void OnReadOnlyChange() {
        for (OnReadOnlyListener rol : rolisteners) {

            if (rol != null)
                rol.OnChange(widgetConfig.ReadOnly);
        }
    }

    /**
     * Public entry point that fans out OnUpdate to every quick settings subscriber.
     */
    public void UpdateQuickSettings() {
        OnQuickSettingsUpdate();
    }

    private void OnQuickSettingsUpdate() {
        for (OnQuickSettingsListener qs : qslisteners) {

            if (qs != null)
                qs.OnUpdate();
        }
    }

    public void setReadOnlyListener(OnReadOnlyListener listener) {
        rolisteners.add(listener);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        pchlisteners.add(listener);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zlisteners.add(listener);
    }

    public void setQuickSettingsListener(OnQuickSettingsListener listener) {
        qslisteners.add(listener);
    }

    public void setPremiumStatusListener(OnPremiumStatusListener listener) {
        pslisteners.add(listener);
    }

    public void setHideSoftwareKeyboardListener(OnHideSoftwareKeyboardListener listener) {
        skhlisteners.add(listener);
    }

    public void setSoftwareKeyboardVisibilityListener(OnSoftwareKeyboardVisibilityChangeListener listener) {
        sklisteners.add(listener);
    }

    /**
     * A new subscriber is sent the current preview layout at once, so it starts in step without
     * waiting for the next change.
     */
    public void setPreviewLayoutChangeListener(OnPreviewLayoutChangeListener listener) {
        plisteners.add(listener);

        if (mPreview != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();
            listener.OnChange(params);
        }
    }

    public interface OnPremiumStatusListener {
        void OnResult(boolean isPremium);
    }

    public interface OnPageChangeListener {
        void OnChange(int page);
    }

    public interface OnPreviewLayoutChangeListener {
        void OnChange(RelativeLayout.LayoutParams params);
    }

    public interface OnReadOnlyListener {
        void OnChange(boolean isEnabled);
    }

    public interface OnZoomListener {
        void OnChange(int zoom);
    }

    public interface OnQuickSettingsListener {
        void OnChange(boolean isEnabled);

        void OnUpdate();
    }

    public interface OnHideSoftwareKeyboardListener {
        void OnHide();
    }

    public interface OnSoftwareKeyboardVisibilityChangeListener {
        void OnChange(boolean isVisible);
    }
// endregion

    public enum SettingsPageContent {
        /**
         * Stored in settingsPageContent by showSettingsPage to tell the settings page which
         * section to load.
         */
        FULL, TEXT, DRAWING
    }

    public enum PremiumItemType {
        /**
         * Chooses the message of the unlock dialog: FEATURE uses the feature text and anything
         * else the content text.
         */
        CONTENT, FEATURE
    }

    /**
     * Pins the preview, records which settings to show and opens the settings page with the
     * preview; the settings tooltip is then retired for good.
     */
    public void showSettingsPage(SettingsPageContent contentToLoad) {
        setPreviewAnchor();

        settingsPageContent = contentToLoad;

        showPage(R.string.widget_config_settings_tab_label, new ConfigureWidgetSettingsFragment(), true, false);

        if (showSettingsTooltip) {
            showSettingsTooltip = false;

            UIPreferences.setShowSettingsTooltip(getApplicationContext(), false);
        }
    }

    private void synchronizePremium() {
        premium = AdsSupportedApp.isPremium(this);
    }

    /**
     * Banner view, created in onCreate for non-premium users and guarded by adViewLock; it is null
     * for premium users and after hideAds.
     */
    AdView mAdView;

    /**
     * getAndSet makes only the first call start the initialization, which runs on a new background
     * thread; the completion callback is empty.
     */
    public void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Mobile Ads SDK.
        new Thread(
                () ->
                        MobileAds.initialize(
                                this,
                                new OnInitializationCompleteListener() {
                                    @Override
                                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                                    }
                                })
        ).start();

    }

    /**
     * Skips a null view, a user who may not see ads, or a view already requested; the flag is set
     * before the request, so a failed load is not retried. The request is posted to the view,
     * delayed when requestDelay is above 0, e.g. 500 ms for the inline ad.
     */
    @SuppressWarnings("SameParameterValue")
    private void loadAds(AdView adView, AtomicBoolean isAdLoaded, int requestDelay) {
        if (adView == null || !canRequestAds() || isAdLoaded.getAndSet(true))
            return;

        if (requestDelay > 0)
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        adView.loadAd(new AdRequest.Builder().build());
                    }
                }
            }, requestDelay);

        else {
            adView.post(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        adView.loadAd(new AdRequest.Builder().build());
                    }
                }
            });
        }
    }

    /**
     * Premium users never get ads; Consent.isJapanOrKoreTZ() allows them outright, and otherwise
     * the UMP consent information decides, with false when it was not requested.
     */
    private boolean canRequestAds() {
        if (isPremium())
            return false;

        if (Consent.isJapanOrKoreTZ())
            return true;

        if (consentInformation == null)
            return false;

        return consentInformation.canRequestAds();
    }

    /**
     * True only for non-premium users outside the Consent.isJapanOrKoreTZ() case whose UMP privacy
     * options status is REQUIRED.
     */
    private boolean sholdShowPrivacySettings() {
        if (isPremium())
            return false;

        if (Consent.isJapanOrKoreTZ())
            return false;

        if (consentInformation == null)
            return false;

        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * After the form closes, whether or not it reported an error, consent is checked again and the
     * ads are loaded if now allowed.
     */
    private void showConsentFormIfRequired() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
                (FormError formError) -> {
                    if (canRequestAds()) {
                        initializeMobileAdsSdk();

                        loadAds(mAdView, areAdsLoaded, ADS_REQUEST_DELAY);
                        loadAds(mAdViewInline, areInlineAdsLoaded, INLINE_ADS_REQUEST_DELAY);
                    }
                }
        );
    }

    public void setSaveDrawingWhenLeaving(boolean val) {
        saveDrawingWhenLeaving.set(val);
    }

    /**
     * Losing focus to a dialog, popup or another app saves the drawing and resets the toggle
     * buttons.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
            widgetConfig.saveDrawingBitmap();
            setToggleButtonsOff();
        }
    }

    /**
     * Adaptive banner either at full width or at the window width in dp from getScreenSizeInDP.
     */
    private AdSize getAdSize() {
        if (RemoteConfig.useBannerAutoWidth)
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, AdSize.FULL_WIDTH);

        else
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getScreenSizeInDP().Width);
    }

    /**
     * Thirty percent of the window width, e.g. 411 dp gives 1233 / 10 = 123 dp with integer
     * division.
     */
    public int getInlieAdMaxHeightInDP() {
        return getScreenSizeInDP().Width * 3 / 10;
    }

    public int getInlieAdMaxHeightInPX() {
        return getScreenSizeInPX().Width * 3 / 10;
    }

    /**
     * Seventy percent of the width minus 16 dp of padding, e.g. 411 dp gives 2877 / 10 - 16 = 271
     * dp, capped in height by getInlieAdMaxHeightInDP.
     */
    private AdSize getInlineAdSize() {
        int ALTERNATIVE_WIDTH_AVERAGE_RATIO = 7;

        return AdSize.getInlineAdaptiveBannerAdSize(getScreenSizeInDP().Width * ALTERNATIVE_WIDTH_AVERAGE_RATIO / 10 - 16 /* horizontal padding */,
                getInlieAdMaxHeightInDP());
    }

    /**
     * Reads the locally cached remote values at once, so this onCreate can use them, then fetches
     * and activates new ones and reads them again on success. The ad setup in onCreate has already
     * used the cached values by then. The completion listener is tied to this activity.
     */
    private void initRemoteConfig() {
        try {
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            if (firebaseRemoteConfig != null) {
                WidgetVariationEnum.markAsNew(firebaseRemoteConfig.getString("NEW_VARIATIONS"));

                RemoteConfig.textUndoStackMaxSize = (int) firebaseRemoteConfig.getLong("TEXT_UNDO_STACK_MAX_SIZE");
                RemoteConfig.useSmartBanners = firebaseRemoteConfig.getBoolean("USE_SMART_BANNERS");
                RemoteConfig.enableSuggestions = firebaseRemoteConfig.getBoolean("ENABLE_SUGGESTIONS");
                RemoteConfig.displayInlineAds = firebaseRemoteConfig.getBoolean("DISPLAY_INLINE_ADS");
                RemoteConfig.adScreenHeightThreshold = (int) firebaseRemoteConfig.getLong("AD_SCREEN_HEIGHT_THRESHOLD");
                RemoteConfig.useBannerAutoWidth = firebaseRemoteConfig.getBoolean("USE_BANNER_AUTO_WIDTH");
                RemoteConfig.enableAnalytics = firebaseRemoteConfig.getBoolean("ENABLE_ANALYTICS");

                firebaseRemoteConfig.fetchAndActivate()
                        .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {

                                if (task.isSuccessful()) {
                                    RemoteConfig.textUndoStackMaxSize = (int) firebaseRemoteConfig.getLong("TEXT_UNDO_STACK_MAX_SIZE");
                                    RemoteConfig.useSmartBanners = firebaseRemoteConfig.getBoolean("USE_SMART_BANNERS");
                                    RemoteConfig.enableSuggestions = firebaseRemoteConfig.getBoolean("ENABLE_SUGGESTIONS");
                                    RemoteConfig.displayInlineAds = firebaseRemoteConfig.getBoolean("DISPLAY_INLINE_ADS");
                                    RemoteConfig.adScreenHeightThreshold = (int) firebaseRemoteConfig.getLong("AD_SCREEN_HEIGHT_THRESHOLD");
                                    RemoteConfig.useBannerAutoWidth = firebaseRemoteConfig.getBoolean("USE_BANNER_AUTO_WIDTH");

                                    WidgetVariationEnum.markAsNew(firebaseRemoteConfig.getString("NEW_VARIATIONS"));
                                    RemoteConfig.enableAnalytics = firebaseRemoteConfig.getBoolean("ENABLE_ANALYTICS");
                                }
                            }
                        });
            }
        } catch (IllegalStateException ignored) {
            // The default Firebase app may not be initialized.
        }
    }

    /**
     * Inline ads need the remote flag, a portrait layout and a window height in dp of at least the
     * remote threshold.
     */
    private boolean canDisplayInlineAds() {
        return RemoteConfig.displayInlineAds && !getResources().getBoolean(R.bool.is_landscape) && getScreenSizeInDP().Height >= RemoteConfig.adScreenHeightThreshold;
    }

    private class ScreenSize {
        public int Width;
        public int Height;

        public ScreenSize() {
            this(0, 0);
        }

        public ScreenSize(int w, int h) {
            Width = w;
            Height = h;
        }
    }

    // On API 30+ the window bounds give the real size in pixels.
    private ScreenSize getScreenSizeInPX() {
        // Starts from the display metrics and replaces them with the window bounds on API 30 and
        // above.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = this.getWindowManager().getCurrentWindowMetrics().getBounds();
            width = bounds.width();
            height = bounds.height();
        }
        return new ScreenSize(width, height);
    }

    private ScreenSize getScreenSizeInDP() {
        // Integer division truncates, e.g. 1080 px at density 2.625 gives 411 dp.
        ScreenSize screen = getScreenSizeInPX();

        float density = getResources().getDisplayMetrics().density;

        screen.Width = (int) (screen.Width / density);
        screen.Height = (int) (screen.Height / density);

        return screen;
    }

    private void notifyInlineAdListener() {
        if (ialistener != null) {
            ialistener.onAdLoaded();
        }
    }

    /**
     * Gives the tab at index the selected box and the other tab the unselected one; the code
     * handles exactly the two tabs at indices 0 and 1.
     */
    private void selectTab(int index) {

        if (mTabHost == null)
            return;

        TabWidget widget = mTabHost.getTabWidget();

        // Deselect-select our current tab background
        TextView textView = (TextView) widget.getChildTabViewAt(0).findViewById(R.id.custom_text);

        if (textView != null && index == 0) {
            textView.setBackgroundResource(R.drawable.tab_selected_box);

        } else {
            textView.setBackgroundResource(R.drawable.tab_unselected_box);
        }

        textView = (TextView) widget.getChildTabViewAt(1).findViewById(R.id.custom_text);

        if (textView != null && index == 1) {
            textView.setBackgroundResource(R.drawable.tab_selected_box);

        } else {
            textView.setBackgroundResource(R.drawable.tab_unselected_box);
        }
    }

    /**
     * Needs the remote enableAnalytics flag; then Consent.isJapanOrKoreTZ() allows analytics
     * outright, and otherwise only a UMP consent status of NOT_REQUIRED does.
     */
    private boolean canEnableAnalythics() {
        if (!RemoteConfig.enableAnalytics) { // Analytics can be switched off through remote config.
            return false;
        }

        if (Consent.isJapanOrKoreTZ())
            return true;

        if (consentInformation == null)
            return false;

        if (Consent.isJapanOrKoreTZ())
            return true;

        if (consentInformation == null)
            return false;

        return consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }

    /**
     * Gets the analytics instance and enables collection only when allowed, then tries the
     * one-time variation report.
     */
    private void enableAnalytics() {
        if (canEnableAnalythics()) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(canEnableAnalythics());

            reportToFirebase();
        }
    }

    /**
     * Logs a SELECT_CONTENT event at most once per activity, and only when the widget's variation
     * differs from the one last tracked; VariationTracking is updated first. An empty previous
     * value marks the report as default_variation, e.g. "" then a variation name.
     */
    void reportToFirebase() {
        if (widgetConfig == null || mFirebaseAnalytics == null)
            return;

        if (hasBeenReported.getAndSet(true))
            return;

        String strVariation = widgetConfig.Variation.name();

        String strVariationTracking = new String(widgetConfig.VariationTracking);

        if (!strVariationTracking.equals(strVariation)) // to ensure there is always something interesting to be tracked.
            widgetConfig.VariationTracking = strVariation;

        else
            return;

        Bundle params = new Bundle();

        params.putString(FirebaseAnalytics.Param.ITEM_NAME, strVariation);

        if (strVariationTracking.isEmpty()) {
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "default_variation");

        } else {
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "variation");
        }

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * visility starts at -1, which no real visibility value equals, so the first hasChanged call
     * always reports a change.
     */
    private class PreviewParams {
        private int width = 0;
        private int height = 0;
        private int visility = -1;

        public PreviewParams() {
        }

        public boolean hasChanged(int _width, int _height, int _visibility) {
            return width != _width || height != _height || visility != _visibility;
        }

        public void set(int _width, int _height, int _visibility) {
            width = _width;
            height = _height;
            visility = _visibility;
        }
    }

    /**
     * The overlay page's close button and its container act like the back key, which closes the
     * page through showContent.
     */
    private View.OnClickListener mOnActivePageSetupButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ConfigureWidget.this.onBackPressed();
        }
    };

    /**
     * Opens an overlay page: keyboard hidden, toggles reset, preview shown or hidden, toolbar
     * height matched to the tab strip, title set, fragment added under PAGE_CONTENT_FRAGMENT_TAG,
     * and the tabs swapped for the page container.
     */
    private void showPage(int titleId, Fragment pageFragment, boolean showPreview, boolean fullScreen) {
        hideSoftKeyboard();

        setToggleButtonsOff();

        if (showPreview)
            showPreview();

        else {
            hidePreview();
        }

        LinearLayout toolbar = mPages.findViewById(R.id.page_toolbar);
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        toolbarParams.height = mTabHost.getTabWidget().getHeight();
        toolbar.setLayoutParams(toolbarParams);

        String strippedTitle = getResources().getString(titleId);

        // Trailing dots and ellipsis characters are stripped from the menu label used as title,
        // e.g. "Share…" becomes "Share".
        while (strippedTitle.charAt(strippedTitle.length() - 1) == '.'
                || strippedTitle.charAt(strippedTitle.length() - 1) == '\u2026') {
            strippedTitle = strippedTitle.substring(0, strippedTitle.length() - 1);
        }

        TextView pageTitle = mPages.findViewById(R.id.page_title);
        pageTitle.setText(strippedTitle);

        View pageButton = mPages.findViewById(R.id.page_button);

        if (pageButton != null) {

            pageButton.setOnClickListener(mOnActivePageSetupButtonClickListener);
        }

        View pageButtonContainer = (View) pageButton.getParent();

        if (pageButtonContainer != null) {
            pageButtonContainer.setOnClickListener(mOnActivePageSetupButtonClickListener);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.page_content, pageFragment, PAGE_CONTENT_FRAGMENT_TAG);
        transaction.commit();

        mTabHost.setVisibility(View.GONE);
        mPages.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the open page, the reverse of showPage: the page fragment is removed, the tabs come
     * back, the preview is lifted if it was anchored and shown as ShowLivePreview says.
     */
    public void showContent() {
        hideSoftKeyboard();

        removeFragment();

        mPages.setVisibility(View.GONE);
        mTabHost.setVisibility(View.VISIBLE);

        if (previewAnchored)
            liftPreviewAnchor();

        if (widgetConfig.ShowLivePreview)
            showPreview();

        else {
            hidePreview();
        }

        // The page may have changed the note (style, pages), so the tabs, the page list and the
        // preview are brought up to date.
        updateContentFragments();
        refreshSpinnerPage();
        UpdatePreview();
    }

    private IBinder getWindowToken() {
        return getWindow().getDecorView().getRootView().getWindowToken();
    }

    /**
     * Hides the keyboard for the decor view's window, then tells each subscriber, ignoring their
     * exceptions.
     */
    private void hideSoftKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View decorView = getWindow().getDecorView();

        if (im != null && decorView != null) {
            im.hideSoftInputFromWindow(decorView.getApplicationWindowToken(), 0);

            for (OnHideSoftwareKeyboardListener skh : skhlisteners) {
                try {
                    skh.OnHide();

                } catch (Exception ex) {
                }

            }
        }
    }

    /**
     * Calls update on every loaded content fragment, from the last page to the first; pages whose
     * fragment is not loaded are skipped.
     */
    private void updateContentFragments() {
        for (int i = mAdapter.getCount(); i > 0; i--) {
            updateContentFragments(i - 1);
        }
    }

    private void updateContentFragments(int loadedFragment) {
        ConfigureWidgetContentFragment fragment = (ConfigureWidgetContentFragment) mAdapter.getFragment(loadedFragment);

        if (fragment != null) {
            fragment.update();
        }
    }

    /**
     * Resets toggle buttons on every loaded content fragment, last page first; nothing happens
     * before the adapter exists.
     */
    private void setToggleButtonsOff() {
        if (mAdapter != null) {
            for (int i = mAdapter.getCount(); i > 0; i--) {
                setToggleButtonsOff(i - 1);
            }
        }
    }

    private void setToggleButtonsOff(int loadedFragment) {
        if (mAdapter != null) {
            ConfigureWidgetContentFragment fragment = (ConfigureWidgetContentFragment) mAdapter.getFragment(loadedFragment);

            if (fragment != null) {
                fragment.setToggleButtonsOff();
            }
        }
    }

    /**
     * Makes the preview visible and reports its layout; drawing happens later through
     * UpdatePreview.
     */
    public void showPreview() {

        if (mPreview == null)
            return;

        mPreview.setVisibility(View.VISIBLE);

        OnPreviewLayoutChange();
    }

    /**
     * Saves the current margins and pins the preview 2 px from the corner. The anchored flag is
     * set even when the preview is missing, which still blocks dragging.
     */
    public void setPreviewAnchor() {
        previewAnchored = true;

        if (mPreview == null)
            return;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();
        originalRightMarginValue = params.rightMargin;
        originalBottomMarginValue = params.bottomMargin;

        params.rightMargin = 2;
        params.bottomMargin = 2;

        OnPreviewLayoutChange();
    }

    /**
     * Restores the margins saved by setPreviewAnchor and re-enables dragging.
     */
    public void liftPreviewAnchor() {
        previewAnchored = false;

        if (mPreview == null)
            return;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPreview.getLayoutParams();

        params.rightMargin = originalRightMarginValue;
        params.bottomMargin = originalBottomMarginValue;

        OnPreviewLayoutChange();
    }

    public void hidePreview() {
        if (mPreview == null)
            return;

        mPreview.setVisibility(View.GONE);

        OnPreviewLayoutChange();
    }

    /**
     * Prepends the localized error prefix to the message.
     */
    public void showErrorMsg(String msg) {
        showMsg(getText(R.string.errorMsg) + msg);
    }

    public void showMsg(int msg) {
        showMsg(getText(msg));
    }

    /**
     * Cancels and forgets the current toast under its lock.
     */
    public void hideToast() {

        synchronized (hideToastLock) {
            if (toast != null) {
                toast.cancel();
            }

            toast = null;
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed; otherwise it cancels the previous
     * toast so messages do not queue. Below API 30 the toast is centred and shifted right by half
     * of 56 dp, i.e. 28 dp.
     */
    public void showMsg(CharSequence msg) {
        if (!this.isFinishing() && !this.isDestroyed()) {
            Context c = getBaseContext();

            hideToast();

            toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                int offSet = (int) GraphicUtils.dpToPx(c, 56);

                toast.setGravity(Gravity.CENTER, offSet / 2, 0);
            }
            toast.show();
        }
    }

    /**
     * Enables or disables the item and its direct children; a TextView item also gets the enabled
     * or disabled menu text colour.
     */
    private void setMenuItemState(View menuItem, boolean enabled) {
        if (menuItem != null) {
            menuItem.setEnabled(enabled);

            if (menuItem instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) menuItem).getChildCount(); i++) {
                    ((ViewGroup) menuItem).getChildAt(i).setEnabled(enabled);
                }
            }

            if (menuItem instanceof TextView) {
                if (mContext != null) {
                    ((TextView) menuItem).setTextColor(ContextCompat.getColor(mContext, enabled ? R.color.menuitemText : R.color.menuitemDisabledText));
                }
            }
        }
    }

    /**
     * Adds or clears the window's keep-screen-on flag.
     */
    public void keepScreenOn(boolean keepOnOrOff) {

        if (keepOnOrOff) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Updates the label every time, but zoom subscribers are called only when dispatch is true, so
     * building the menu does not send a zoom event.
     */
    private void setZoomValue(TextView valueView, int zoom, boolean dispatch) {

        if (valueView != null) {
            valueView.setText(UIZoom.toString(zoom));
        }

        if (dispatch) {

            for (OnZoomListener zl : zlisteners) {

                if (zl != null)
                    zl.OnChange(zoom);
            }
        }
    }

    /**
     * Deletes the files directly inside the shared folder under the app's files directory.
     */
    private void eraseSharedFiles() {
        File shared = new File(getFilesDir(), "shared");

        if (shared.exists()) {
            File files[] = shared.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Rebuilds the list with one item per page plus a final add-page item, which is enabled only
     * outside read-only mode and while there are fewer than 9 pages, e.g. 9 pages disables it. The
     * selection is then set to the active page.
     */
    private void refreshSpinnerPage() {

        if (mSpinnerPage == null)
            return;

        mSpinnerPage.setBackgroundResource(widgetConfig.getPagesCount() == 1 ? R.drawable.page : R.drawable.pages);

        List<Object> items = new ArrayList<Object>();

        Context context = getBaseContext();

        for (int i = 0; i < widgetConfig.getPagesCount(); i++) {
            items.add(new PagesSpinnerItem(widgetConfig, i, true));
        }

        items.add(new PagesSpinnerItem(null, 0, !widgetConfig.ReadOnly && widgetConfig.getPagesCount() < 9));

        MySpinnerAdapter adapter = new MySpinnerAdapter(context, mSpinnerPage, R.layout.spinner_widget_page_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_widget_page_dropdown_item);

        mSpinnerPage.setAdapter(adapter);
        mSpinnerPage.setSelection(widgetConfig.getActivePage());
    }

    /**
     * On confirmation removes the page at the spinner's selected position, rebuilds the list and
     * reports the new active page.
     */
    private void ShowRemovePageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        R.style.Theme_AppCompat));

        builder.setTitle(Html.fromHtml(
                "<font color='" + GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>"
                        + getString(R.string.remove_page) + "</font>"));

        builder.setMessage(getString(R.string.confirmRemovePageMsg));
        builder.setIcon(R.drawable.ic_dialog_remove);

        builder.setPositiveButton(R.string.remove_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if (mSpinnerPage == null)
                            return;

                        widgetConfig.removePage(mSpinnerPage.getSelectedItemPosition());

                        refreshSpinnerPage();

                        OnPageChanged(widgetConfig.getActivePage());
                    }
                });

        builder.setNegativeButton(R.string.widget_config_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Cancel...
                    }
                });

        Dialog dialog = builder.show();
        registerDialog(dialog);
    }

    /**
     * Replaces the previous reference, so only the latest popup is dismissed by
     * dismissPopupWindow.
     */
    public static void registerPopupWindow(PopupWindow popup) {
        sPopupRef = new WeakReference<PopupWindow>(popup);
    }

    public static void dismissPopupWindow() {
        if (sPopupRef != null) {
            PopupWindow popup = sPopupRef.get();

            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    /**
     * Null dialogs are ignored, and a new dialog replaces the previously tracked one.
     */
    public static void registerDialog(Dialog dialog) {
        if (dialog != null) {
            sDialogRef = new WeakReference<Dialog>(dialog);
        }
    }

    public static void dismissDialog() {
        if (sDialogRef != null) {
            Dialog dialog = sDialogRef.get();

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Static so any view or fragment can show a tip with its own context; the dialog is registered
     * so onDestroy can dismiss it.
     */
    public static void showTipDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context,
                        R.style.Theme_AppCompat));

        builder.setTitle(Html.fromHtml(
                "<font color='" + GraphicUtils.toHtmlColor(context.getString(R.color.dialogTitleText)) + "'>"
                        + context.getString(R.string.tip_dialog_label) + "</font>"));

        builder.setMessage(msg);
        builder.setIcon(R.drawable.ic_dialog_tips);

        builder.setPositiveButton(R.string.button_gotit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                }

        );

        Dialog dialog = builder.show();
        registerDialog(dialog);
    }

    public static void showUnlockTip(Context context) {
        showTipDialog(context, context.getString(R.string.tipUnlock));
    }

    public static void showTextFormatTip(Context context) {
        showTipDialog(context, context.getString(R.string.tipFormat));
    }

    /**
     * Last value computed by the layout listener; 0 before the first pass, below API 31, or when
     * no corner overlaps the layout.
     */
    public static int getMinSafeMargin() {
        return minSafeMargin;
    }

    /**
     * Depth of the layout bottom into the rounded corner from the last layout pass, 0 under the
     * same conditions as getMinSafeMargin.
     */
    public static int getSafeMargin() {
        return safeMargin;
    }
}
