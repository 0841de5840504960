/*
 * Tests the configuration activity as a launcher opens it for a new widget, under Robolectric.
 * setUp creates one widget id with the shadow AppWidgetManager, and start() builds the activity
 * for it; a test may start it twice to see what the first run saved. Actions go through the tab
 * widget, the page spinner, the popup menu and AlertDialog buttons, and after each one the main
 * looper is idled so listeners and posted work run before the assertions. The billing tests check
 * both that handlePurchases refuses a purchase whose signature fails, and that
 * Security.verifyPurchase works against a freshly generated RSA key pair.
 */
package com.drarenex.stickit;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.drarenex.billing.Security;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The configuration screen as a launcher opens it for a newly added widget: tabs, pages, menu,
 * settings page, upgrade, rating prompt and the result on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWidgetTest {
    private Context app;
    private int widgetId;
    private ActivityController<ConfigureWidget> controller;
    private ConfigureWidget activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // createWidget allocates the id and sets the widget's layout, but saves no note
        // configuration; the first test relies on this.
        widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(MyAppWidgetProvider.class, R.layout.appwidget_provider_img_center);
    }

    private void start() {
        Intent intent = new Intent(app, ConfigureWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The intent carries only the widget id.
        controller = Robolectric.buildActivity(ConfigureWidget.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private TabHost tabs() {
        return activity.findViewById(android.R.id.tabhost);
    }

    private int pagerItem() {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private void selectTab(int index) {
        // Clicking the tab's indicator view runs the same handling a user tap does.
        tabs().getTabWidget().getChildTabViewAt(index).performClick();
        idle();
    }

    /** Opens the menu with its button and gives the popup's content. */
    private View menu() {
        activity.findViewById(R.id.widgetconfig_menubutton).performClick();
        idle();
        PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private void clickMenuItem(int id) {
        menu().findViewById(id).performClick();
        idle();
    }

    private Spinner pageList() {
        return activity.findViewById(R.id.spinner_page);
    }

    private boolean enabled(int position) {
        // The adapter reports whether each row may be picked; the last row is the add-page row.
        return ((ListAdapter) pageList().getAdapter()).isEnabled(position);
    }

    private void pickPage(int position) {
        // Selecting a row only fires the spinner's listener once the looper is idled.
        pageList().setSelection(position);
        idle();
    }

    private static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    private static String dialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    @Test
    public void opensOnNewNoteThenOnTheSavedTab() {
        start();
        // A new widget opens on the first tab and first pager item, with one page and nothing
        // saved yet.
        assertEquals(0, tabs().getCurrentTab());
        assertEquals(0, pagerItem());
        assertEquals(1, activity.widgetConfig.getPagesCount());
        assertFalse(WidgetConfig.isWidgetConfigured(app, widgetId));

        // Leaving with Back after selecting the drawing tab saves that choice.
        selectTab(1);
        activity.onBackPressed();
        controller.pause().stop().destroy();

        // A second start for the same widget reopens on the saved tab.
        start();
        assertEquals(1, pagerItem());
        assertEquals(1, tabs().getCurrentTab());
        assertEquals(WidgetContentType.DRAWING, activity.widgetConfig.getContentType());
    }

    @Test
    public void invalidWidgetIdFinishesAtOnce() {
        // Without the widget id extra, the activity finishes during create alone.
        ConfigureWidget invalid = Robolectric.buildActivity(ConfigureWidget.class,
                new Intent(app, ConfigureWidget.class)).create().get();
        assertTrue(invalid.isFinishing());
    }

    @Test
    public void tabsSwitchThePagerAndTheContentType() {
        start();
        selectTab(1);
        assertEquals(1, pagerItem());
        assertEquals(WidgetContentType.DRAWING, activity.widgetConfig.getContentType());
        assertNotNull(activity.findViewById(R.id.drawing_fragment));

        selectTab(0);
        assertEquals(0, pagerItem());
        assertEquals(WidgetContentType.TEXT, activity.widgetConfig.getContentType());
    }

    @Test
    public void pagesAreAddedUpToNineSwitchedAndRemoved() {
        start();
        // In each round, row number pages is the add-page row, and picking it adds a page and
        // activates it. For example, with 1 page, picking row 1 gives 2 pages with active page 1;
        // the round for 8 leaves 9 pages.
        for (int pages = 1; pages < 9; pages++) {
            assertTrue(enabled(pages)); // the add-page row
            pickPage(pages);
            assertEquals(pages + 1, activity.widgetConfig.getPagesCount());
            assertEquals(pages, activity.widgetConfig.getActivePage());
        }
        // At nine pages the add-page row is disabled.
        assertFalse(enabled(9));

        // Picking an existing page's row only switches to it.
        pickPage(2);
        assertEquals(2, activity.widgetConfig.getActivePage());

        clickMenuItem(R.id.mi_remove_page);
        assertEquals(activity.getString(R.string.remove_page), dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the removal there are 8 pages plus the add-page row, and adding is allowed again.
        assertEquals(8, activity.widgetConfig.getPagesCount());
        assertEquals(9, pageList().getAdapter().getCount());
        assertTrue(enabled(8));
    }

    @Test
    public void removePageIsOfferedOnlyForMoreThanOnePage() {
        start();
        // With a single page, the remove item is hidden.
        assertEquals(View.GONE, menu().findViewById(R.id.mi_remove_page).getVisibility());
    }

    @Test
    public void menuTogglesLivePreviewAndQuickSettings() {
        start();
        View preview = activity.findViewById(R.id.note_preview);
        // The starting value is read rather than assumed, so the test holds either way.
        boolean shown = activity.widgetConfig.ShowLivePreview;
        assertEquals(shown ? View.VISIBLE : View.GONE, preview.getVisibility());

        clickMenuItem(R.id.widgetconfig_previewbutton);
        assertEquals(!shown, activity.widgetConfig.ShowLivePreview);
        assertEquals(shown ? View.GONE : View.VISIBLE, preview.getVisibility());
        // The toast text follows the new state.
        assertEquals(activity.getString(shown ? R.string.toast_preview_off : R.string.toast_preview_on),
                ShadowToast.getTextOfLatestToast());

        boolean quick = activity.widgetConfig.ShowQuickSettings;
        clickMenuItem(R.id.widgetconfig_quicksettingsbutton);
        assertEquals(!quick, activity.widgetConfig.ShowQuickSettings);
    }

    @Test
    public void lockMakesTheNoteReadOnly() {
        start();
        clickMenuItem(R.id.widgetconfig_lockbutton);

        assertTrue(activity.widgetConfig.ReadOnly);
        assertEquals(activity.getString(R.string.toast_lock_on), ShadowToast.getTextOfLatestToast());
        // Locking disables the settings button, the add-page row and the Recovery item.
        assertFalse(activity.findViewById(R.id.widgetconfig_settings_button).isEnabled());
        assertFalse(enabled(1)); // no page can be added
        assertFalse(menu().findViewById(R.id.mi_recovery).isEnabled());

        // A second click unlocks the note.
        clickMenuItem(R.id.widgetconfig_lockbutton);
        assertFalse(activity.widgetConfig.ReadOnly);
        assertTrue(activity.findViewById(R.id.widgetconfig_settings_button).isEnabled());
    }

    @Test
    public void helpOpensItsDialog() {
        start();
        clickMenuItem(R.id.widgetconfig_helpbutton);
        assertEquals(activity.getString(R.string.help_dialog_title), dialogTitle());
    }

    @Test
    public void zoomWorksOnTheTextTabAndMultiTouchOnTheDrawingTab() {
        start();
        View menu = menu();
        // On the text tab, multi-touch is disabled and zoom is enabled.
        assertFalse(menu.findViewById(R.id.mi_mt_switch).isEnabled());
        SeekBar zoom = menu.findViewById(R.id.mi_zoom_seekbar);
        assertTrue(zoom.isEnabled());
        // setProgress fires the seek bar's listener, which stores the progress as the zoom and
        // updates the label to UIZoom's text.
        zoom.setProgress(4);
        assertEquals(4, activity.widgetConfig.Zoom);
        assertEquals(UIZoom.toString(4), ((TextView) menu.findViewById(R.id.mi_zoom_value)).getText().toString());

        // On the drawing tab the enabled states swap.
        selectTab(1);
        menu = menu();
        assertFalse(menu.findViewById(R.id.mi_zoom_seekbar).isEnabled());
        CompoundButton multiTouch = menu.findViewById(R.id.mi_mt_switch);
        assertTrue(multiTouch.isEnabled());
        boolean was = activity.widgetConfig.MultiTouch;
        multiTouch.toggle();
        assertEquals(!was, activity.widgetConfig.MultiTouch);
    }

    @Test
    public void menuSwitchesTheThreeColourModes() {
        start();
        // The two arrays run in parallel: item i selects mode i.
        int[] items = {R.id.mi_mono_bw, R.id.mi_mono_wb, R.id.mi_mono_color};
        UIColorModeEnum[] modes = {UIColorModeEnum.MONO_BLACK_WHITE, UIColorModeEnum.MONO_WHITE_BLACK, UIColorModeEnum.MONO_COLOR};
        for (int i = 0; i < items.length; i++) {
            clickMenuItem(items[i]);
            assertEquals(modes[i], activity.widgetConfig.UserInterfaceColorMode);
            View menu = menu();
            // Exactly one item is checked, the one just chosen.
            for (int j = 0; j < items.length; j++)
                assertEquals(i == j, ((CompoundButton) menu.findViewById(items[j])).isChecked());
        }
    }

    @Test
    public void settingsPageOpensFromItsButtonAndClosesWithBack() {
        start();
        View preview = activity.findViewById(R.id.note_preview);
        // Margins of 40 and 50 are set first so the test can see the settings page change the
        // right margin to 2 and Back restore both.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        lp.rightMargin = 40;
        lp.bottomMargin = 50;

        activity.findViewById(R.id.widgetconfig_settings_button).performClick();
        idle();
        // The pages container replaces the tabs and shows the settings fragment with its title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pages).getVisibility());
        assertEquals(View.GONE, tabs().getVisibility());
        assertEquals(activity.getString(R.string.widget_config_settings_tab_label),
                ((TextView) activity.findViewById(R.id.page_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.page_content)
                instanceof ConfigureWidgetSettingsFragment);
        // The preview is shown on the settings page whatever ShowLivePreview holds.
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(2, lp.rightMargin);

        // Back closes the settings page instead of the activity, removes its fragment and restores
        // the earlier preview state.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.pages).getVisibility());
        assertEquals(View.VISIBLE, tabs().getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.page_content));
        assertEquals(activity.widgetConfig.ShowLivePreview ? View.VISIBLE : View.GONE, preview.getVisibility());
        assertEquals(40, lp.rightMargin);
        assertEquals(50, lp.bottomMargin);
    }

    @Test
    public void upgradeRunsTheBillingFlowAndStaysUnpaid() {
        start();
        View item = menu().findViewById(R.id.mi_premium);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        idle();
        assertEquals(activity.getString(R.string.upgradePremiumTitle), dialogTitle());

        // Confirming starts the billing flow, which here ends with the canceled toast and no
        // premium state anywhere.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.errPurchaseCanceled), ShadowToast.getTextOfLatestToast());
        assertFalse(ConfigureWidget.isPremium());
        assertFalse(AdsSupportedApp.isPremium(app));
        // The upgrade item is still offered afterwards.
        assertEquals(View.VISIBLE, menu().findViewById(R.id.mi_premium).getVisibility());
    }

    @Test
    public void aPurchaseIsRefusedWithoutTheLicenceKey() throws Exception {
        start();
        // The purchase's signature string fails verification, so handlePurchases shows the
        // invalid-purchase error instead of granting premium.
        Purchase purchase = new Purchase("{\"productId\":\"premium\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"t\",\"acknowledged\":true}", "c2lnbmF0dXJl");
        activity.handlePurchases(Collections.singletonList(purchase));

        assertEquals(activity.getString(R.string.errorMsg) + activity.getString(R.string.errInvalidPurchase),
                ShadowToast.getTextOfLatestToast());
        assertFalse(AdsSupportedApp.isPremium(app));
    }

    @Test
    public void signatureIsCheckedAgainstTheGivenKey() throws Exception {
        // The pair is generated with the provider's default RSA key size.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String json = "{\"productId\":\"premium\"}";
        // Signs the JSON bytes with SHA1withRSA and Base64-encodes both the signature and the
        // encoded public key, the forms verifyPurchase takes.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(Security.verifyPurchase(key, json, signature));
        // Verification fails for changed JSON, an empty signature, and the app's own key in place
        // of the one that signed.
        assertFalse(Security.verifyPurchase(key, json.replace("premium", "other"), signature));
        assertFalse(Security.verifyPurchase(key, json, ""));
        assertFalse(Security.verifyPurchase(Security.getBase64PublicKey(), json, signature));
    }

    @Test
    public void ratingPromptShowsWhenDue() {
        // Nine days in milliseconds, 9 × 24 × 60 × 60 × 1000 = 777,600,000, computed as a long.
        long nineDaysAgo = System.currentTimeMillis() - 9L * 24 * 60 * 60 * 1000;
        // The stored install date and launch count make the rating prompt due when the activity
        // starts.
        app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("install_date", nineDaysAgo).putInt("launch_times", 9).commit();
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The prompt is a framework AlertDialog, not the appcompat kind used by the other dialogs.
        assertTrue(dialog instanceof android.app.AlertDialog);
    }

    @Test
    public void leavingSavesTheNoteUpdatesTheWidgetAndReturnsOk() {
        start();
        // Picking row 1 adds a second page.
        pickPage(1);
        // Back finishes with RESULT_OK and returns the widget id, as a configuration activity
        // must.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // The saved note is read only after pause().
        controller.pause();
        WidgetConfig saved = WidgetConfig.load(app, widgetId);
        assertTrue(WidgetConfig.isWidgetConfigured(app, widgetId));
        assertEquals(2, saved.getPagesCount());

        Intent update = null;
        // If several update broadcasts were sent, the last one is kept.
        for (Intent sent : shadowOf((android.app.Application) app).getBroadcastIntents())
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction()))
                update = sent;
        assertNotNull(update);
        // The update targets the provider, with this widget's id first in the id array.
        assertEquals(MyAppWidgetProvider.class.getName(), update.getComponent().getClassName());
        assertEquals(widgetId, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    }
}
