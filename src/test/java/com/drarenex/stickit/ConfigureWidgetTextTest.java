/*
 * Drives the text tab of ConfigureWidget under Robolectric against one widget id made in setUp,
 * checking that edits reach widgetConfig, the live preview, the character counter and the undo
 * badge. Every test starts from open(), which builds and fully sets up the activity for that id
 * and drains the main looper. reopen() tears the activity down and opens it again, which shows
 * what was saved survives. click(), button() and openMenu() each drain the looper after the tap,
 * so later assertions see the posted work done. Formatting a selection goes through select(),
 * which plays the editor's custom selection action mode by hand.
 */
package com.drarenex.stickit;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.Editable;
import android.text.style.StrikethroughSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.larswerkman.holocolorpicker.ColorPalette;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The text tab of ConfigureWidget, used as a user would: typing into the editor, selecting text,
 * tapping the toolbar buttons and answering their dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWidgetTextTest {
    /**
     * Made once per test by the shadow AppWidgetManager and reused by each open(), so a reopened
     * activity loads the same saved note.
     */
    private int widgetId;
    /**
     * Kept so reopen() can pause, stop and destroy the same activity instance before opening a new
     * one.
     */
    private ActivityController<ConfigureWidget> controller;
    private ConfigureWidget activity;
    /**
     * The text fragment's view; buttons, counter and editor are looked up under it, while the
     * preview, spinner and menu button are looked up on the activity.
     */
    private View root;
    private ExtendedEditText editor;

    @Before
    public void setUp() {
        // Without a created widget the intent built in open() would carry an id the activity has
        // no widget for.
        widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(MyAppWidgetProvider.class, R.layout.appwidget_provider_img_center);
        open();
    }

    @Test
    public void typingSavesTextAndUpdatesPreviewAndCounter() {
        // The first preview is kept so the later call waits for a bitmap object other than this
        // one.
        Bitmap before = preview(null);
        editor.append("Hello");

        assertEquals("Hello", activity.widgetConfig.getText().toString());
        // The counter reads typed length over the maximum from resources, so "Hello" gives "5 / "
        // followed by that maximum.
        assertEquals("5 / " + activity.getResources().getInteger(R.integer.TextMaxLength),
                ((TextView) root.findViewById(R.id.char_counter)).getText().toString());
        // preview(before) returns only once another bitmap object is shown; sameAs then compares
        // its pixels with the old one.
        assertFalse(preview(before).sameAs(before));

        reopen();
        assertEquals("Hello", editor.getText().toString());
    }

    @Test
    public void crossOutAndHighlightToggleOnSelectionAndAreSaved() {
        // Trace: "Hello" (0 to 5) gets cross-out and highlight; "world" (6 to 11) is highlighted
        // and then unhighlighted. After the reload exactly one span of each kind should remain,
        // both ending at 5.
        editor.append("Hello world");
        select(0, 5);
        // The button is expected to be enabled at this point, right after select() has picked
        // "Hello".
        assertTrue(root.findViewById(R.id.button_textcrossout).isEnabled());
        click(R.id.button_textcrossout);
        click(R.id.button_highlight);
        select(6, 11);
        click(R.id.button_highlight);
        click(R.id.button_highlight);

        reopen();
        Editable text = editor.getText();
        // Read after reopen(), so the spans come from the saved note rather than from the editor
        // that made them.
        StrikethroughSpan[] crossOuts = text.getSpans(0, text.length(), StrikethroughSpan.class);
        HighlighterSpan[] highlights = text.getSpans(0, text.length(), HighlighterSpan.class);
        assertEquals(1, crossOuts.length);
        assertEquals(5, text.getSpanEnd(crossOuts[0]));
        assertEquals(1, highlights.length);
        assertEquals(0, text.getSpanStart(highlights[0]));
        assertEquals(5, text.getSpanEnd(highlights[0]));
    }

    @Test
    public void textColorDialogSetsTheTextColor() {
        int original = activity.widgetConfig.getTextColor();

        openColorDialog().setColor(0xFF3366CC);
        // The negative button dismisses the dialog, and the saved colour must stay as it was.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(original, activity.widgetConfig.getTextColor());

        ColorPicker picker = openColorDialog();
        picker.setColor(0xFF3366CC);
        // The colour is read back from the picker, and that exact value, rather than the literal,
        // is expected in the config and the editor.
        int chosen = picker.getColor();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(chosen, activity.widgetConfig.getTextColor());
        assertEquals(chosen, editor.getCurrentTextColor());

        // The chosen custom colour is offered by the palette the next time.
        activity.widgetConfig.setTextColor(original);
        picker = openColorDialog();
        ColorPalette palette = ShadowDialog.getLatestDialog().findViewById(R.id.colorpalette);
        // Tapping the palette's first child must move the picker off the original colour; the
        // positive button then saves whatever the swatch set.
        palette.getChildAt(0).performClick();
        assertNotEquals(original, picker.getColor());
        int swatch = picker.getColor();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(swatch, activity.widgetConfig.getTextColor());
    }

    @Test
    public void eraseAllAndUndoStepBack() {
        // Two appends count as two undo steps, so the badge reads "2", and one undo takes it back
        // to "a" and "1".
        editor.append("a");
        editor.append("b");
        assertEquals("2", badge());
        click(R.id.button_undo);
        assertEquals("a", editor.getText().toString());
        assertEquals("1", badge());

        int original = activity.widgetConfig.getTextColor();
        openColorDialog().setColor(0xFF3366CC);
        button(DialogInterface.BUTTON_POSITIVE);
        // After the colour change the badge draws nothing, yet one undo still restores the
        // original colour, and then undo is disabled.
        assertEquals("", badge());
        click(R.id.button_undo);
        assertEquals(original, activity.widgetConfig.getTextColor());
        assertFalse(root.findViewById(R.id.button_undo).isEnabled());

        // The trash bin asks first; only the positive button clears both the editor and the saved
        // text, and undo brings back "a".
        click(R.id.button_trashbin);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", editor.getText().toString());
        assertEquals("", activity.widgetConfig.getText().toString());
        click(R.id.button_undo);
        assertEquals("a", editor.getText().toString());
        assertEquals("a", activity.widgetConfig.getText().toString());
    }

    @Test
    public void lockPagesAndZoom() {
        editor.append("first");
        // The size before zooming is the base: level 4 must scale it by UIZoom.toMultiplier(4),
        // within 0.01.
        float textSize = editor.getTextSize();
        ((SeekBar) openMenu().getContentView().findViewById(R.id.mi_zoom_seekbar)).setProgress(4);
        assertEquals(textSize * UIZoom.toMultiplier(4), editor.getTextSize(), 0.01f);

        Spinner pages = activity.findViewById(R.id.spinner_page);
        // The last spinner entry is treated as a new page, so its editor starts empty; idle() lets
        // the page switch take effect before reading.
        pages.setSelection(pages.getCount() - 1);
        idle();
        assertEquals("", editor.getText().toString());
        editor.append("second");
        pages.setSelection(0);
        idle();
        assertEquals("first", editor.getText().toString());
        // the other page's typing is not undone here
        assertFalse(root.findViewById(R.id.button_undo).isEnabled());
        // Undo is disabled here, so the click must leave "first" untouched.
        click(R.id.button_undo);
        assertEquals("first", editor.getText().toString());

        ((ToggleButton) openMenu().getContentView().findViewById(R.id.widgetconfig_lockbutton)).performClick();
        assertFalse(editor.isFocusable());
        assertFalse(editor.requestFocus());
        assertEquals(View.GONE, root.findViewById(R.id.button_trashbin).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.icon_lock).getVisibility());
    }

    private void open() {
        // The widget id rides as the standard app widget extra, which is how the activity knows
        // which note to edit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigureWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() runs create, start, post-create, resume and visible, so the fragment views exist
        // before they are looked up.
        controller = Robolectric.buildActivity(ConfigureWidget.class, intent).setup();
        activity = controller.get();
        idle();
        root = activity.findViewById(R.id.text_fragment);
        editor = root.findViewById(R.id.widgetconfig_text);
    }

    private void reopen() {
        // The full teardown runs before the next open(), so anything the activity does on the way
        // down happens before the reload.
        controller.pause().stop().destroy();
        open();
    }

    /** Selects text and taps "format" in the selection menu. */
    private void select(int start, int end) {
        editor.setSelection(start, end);
        // The callback is given a null ActionMode; only the menu it fills is used, and its first
        // item is the one tapped.
        ActionMode.Callback callback = editor.getCustomSelectionActionModeCallback();
        Menu menu = new RoboMenu(activity);
        callback.onCreateActionMode(null, menu);
        callback.onActionItemClicked(null, menu.getItem(0));
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private ColorPicker openColorDialog() {
        click(R.id.button_pencolor);
        // The latest dialog is the one the pen-colour click just opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.colorpicker);
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private PopupWindow openMenu() {
        activity.findViewById(R.id.widgetconfig_menubutton).performClick();
        idle();
        // The application shadow holds the popup the menu button just showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text the badge on the undo button draws; "" when it draws none. */
    private String badge() {
        // getCurrent() takes the background's current state drawable, which must be a
        // LayerDrawable holding the count layer.
        LayerDrawable layers = (LayerDrawable) root.findViewById(R.id.button_undo).getBackground().getCurrent();
        Drawable badge = layers.findDrawableByLayerId(R.id.ic_undo_count);
        // willDraw and count are read by reflection; any other drawable, or one not drawing,
        // yields "".
        if (!(badge instanceof CountDrawable) || !(boolean) ReflectionHelpers.getField(badge, "willDraw")) {
            return "";
        }
        return ReflectionHelpers.getField(badge, "count");
    }

    /** Waits until the live preview shows a picture other than the given one, and returns it. */
    private Bitmap preview(Bitmap previous) {
        ImageView canvas = activity.findViewById(R.id.note_preview_canvas);
        // Polls for up to 20 s of wall time, draining the looper and yielding each turn, since the
        // preview may be rendered off the main thread; the check against previous compares
        // references, not pixels.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Drawable shown = canvas.getDrawable();
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null
                    && ((BitmapDrawable) shown).getBitmap() != previous) {
                return ((BitmapDrawable) shown).getBitmap();
            }
            Thread.yield();
        }
        throw new AssertionError("no new preview drawn");
    }

    private static void idle() {
        // Runs every task on the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
