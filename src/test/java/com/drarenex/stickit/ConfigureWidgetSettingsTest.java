/*
 * Drives ConfigureWidget's settings page under Robolectric on a widget whose reported size spans
 * 110 to 250 dp. setUp fills the note with wrapped text, one highlighted word and a stroke, so
 * text, highlighter and drawing settings all change the drawn picture. Most tests change a control
 * and then call redrawn(): it pauses the activity, waits for updatingThread, takes the widget
 * bitmap from the shadow AppWidgetManager, resumes and reloads the saved WidgetConfig. It also
 * fails if the picture equals the previous one held in widget. The first redrawn() after opening
 * the page only sets that baseline, and every later call must follow a visible change.
 */
package com.drarenex.stickit;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page of ConfigureWidget, opened from its button on a note with text (one word
 * highlighted) and a stroke. Each change is checked in the saved note and in the widget drawn
 * when the user leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWidgetSettingsTest {
    /**
     * Reused for resources, preferences and the shadow widget manager.
     */
    private Context app;
    private AppWidgetManager manager;
    private int widgetId;
    private ActivityController<ConfigureWidget> controller;
    private ConfigureWidget activity;
    /**
     * The bitmap from the latest save(); null until the first one, so the first redrawn() has
     * nothing to compare with.
     */
    private Bitmap widget;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        // Reassigned when a test adds a second widget, so save() then reads that one.
        widgetId = addWidget();
        open(widgetId);
        writeNote();
    }

    @After
    public void clearNewMarks() {
        // Undoes the mark set by the style test; it goes through a static method and would
        // otherwise carry into later tests.
        WidgetVariationEnum.markAsNew("");
    }

    @Test
    public void styleAndDecorationSpinnersAndTheNewMark() throws Exception {
        // A style other than the first; its last variation is marked new so the asterisk has a
        // reason to show.
        WidgetStyleEnum style = WidgetStyleEnum.values()[1];
        WidgetVariationEnum[] list = WidgetVariationEnum.values(style.Id);
        WidgetVariationEnum newOne = list[list.length - 1];
        WidgetVariationEnum.markAsNew(newOne.name());
        settings(0);
        redrawn();
        // The asterisk stays hidden while the current style has no new variation.
        assertEquals(View.INVISIBLE, view(R.id.atterisk_variations).getVisibility());

        // The spinner row is the enum ordinal, so the rows follow enum order.
        pick(R.id.widgetconfig_spinner_style, style.ordinal());
        Spinner decoration = (Spinner) view(R.id.widgetconfig_spinner_decoration);
        assertEquals(list.length, decoration.getCount());
        // Changing style resets the decoration to that style's first variation.
        assertEquals(WidgetVariationEnum.getFirstVariation(style), decoration.getSelectedItem());
        assertTrue(decoration.isEnabled());
        assertEquals(View.VISIBLE, view(R.id.atterisk_variations).getVisibility());
        assertEquals(style, redrawn().Variation.Style);

        pick(R.id.widgetconfig_spinner_decoration, list.length - 1);
        assertEquals(View.INVISIBLE, view(R.id.atterisk_variations).getVisibility());
        // Choosing the marked variation records it as used, which hides the asterisk again.
        assertTrue(AppPreferences.getUsedVariations(app).contains(newOne.name()));
        assertEquals(newOne, redrawn().Variation);
    }

    @Test
    public void colourDialogsSetPaperTextHighlighterAndDrawingColours() throws Exception {
        settings(0);
        redrawn();
        // A colour outside the presets; the name row shows what getName gives for it, the Custom
        // label.
        colour(R.id.paper_color).setColor(0xFF336699);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF336699, redrawn().getPaperColor());
        assertEquals(WidgetPaperColor.getName(app, 0xFF336699), text(R.id.paper_color_name));

        colour(R.id.paper_color).setColor(WidgetPaperColor.PINK.Color);
        button(DialogInterface.BUTTON_POSITIVE);
        WidgetConfig saved = redrawn();
        assertEquals(WidgetPaperColor.PINK.Color, saved.getPaperColor());
        // Choosing a preset keeps the earlier custom colour in LastCustomPaperColor.
        assertEquals(0xFF336699, saved.LastCustomPaperColor);

        // the palette offers the last custom colour; cancel keeps the paper as it is
        ColorPicker picker = colour(R.id.paper_color);
        // Swatch 0 of the palette is the last custom colour; tapping it sets the picker, and the
        // negative button then discards it.
        palette().getChildAt(0).performClick();
        assertEquals(0xFF336699, picker.getColor());
        button(DialogInterface.BUTTON_NEGATIVE);
        colour(R.id.paper_color);
        palette().getChildAt(0).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF336699, redrawn().getPaperColor());

        // A custom drawing colour is kept as LastCustomPenColor.
        colour(R.id.drawing_color).setColor(0xFFCC2200);
        button(DialogInterface.BUTTON_POSITIVE);
        saved = redrawn();
        assertEquals(0xFFCC2200, saved.getDrawingColor());
        assertEquals(0xFFCC2200, saved.LastCustomPenColor);

        // text and drawing share the last custom pen colour
        picker = colour(R.id.text_color);
        palette().getChildAt(0).performClick();
        // The text colour dialog's first swatch is that same pen colour.
        assertEquals(0xFFCC2200, picker.getColor());
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFFCC2200, redrawn().getTextColor());

        // Visible in the widget only because a word was highlighted in writeNote.
        colour(R.id.highlighter_color).setColor(0xFF00CCFF);
        button(DialogInterface.BUTTON_POSITIVE);
        saved = redrawn();
        assertEquals(0xFF00CCFF, saved.getHighlighterColor());
        assertEquals(0xFF00CCFF, saved.LastCustomHighlighterColor);
    }

    @Test
    public void noteSlidersSizePreviewAutoLockAndImageQuality() throws Exception {
        settings(0);
        redrawn();
        SeekBar opacity = (SeekBar) view(R.id.widgetconfig_seekBar_opacity);
        slide(opacity, 0.5f);
        // A tap at half the track lands between 30 and 70, leaving room for padding and rounding;
        // the label is the progress with a percent sign and is saved as Opacity.Percentage.
        assertTrue(opacity.getProgress() > 30 && opacity.getProgress() < 70);
        assertEquals(opacity.getProgress() + "%", text(R.id.widgetconfig_textview_opacity));
        assertEquals(opacity.getProgress(), redrawn().Opacity.Percentage);

        Bitmap preview = preview(null);
        slide((SeekBar) view(R.id.widgetsize_adjuster), 1f);
        // The full track is 25 %, WidgetScale.MAX_VALUE.
        assertEquals("25%", text(R.id.widgetsize_adjuster_value));
        assertEquals(25, redrawn().Scale);
        preview = preview(preview);
        // Tapping the size preview switches it off; the preview then comes out wider and
        // ShowSizePreview is saved false, checked with save() because the widget picture need not
        // change.
        click(R.id.widgetsize_preview);
        assertTrue(preview(preview).getWidth() > preview.getWidth());
        assertFalse(save().ShowSizePreview);

        // the three toggles are one radio group; each quality draws the widget at its own size
        click(R.id.widgetconfig_iq_best);
        // A second tap on the checked toggle leaves it checked, as in a radio group.
        click(R.id.widgetconfig_iq_best);
        assertTrue(((CompoundButton) view(R.id.widgetconfig_iq_best)).isChecked());
        assertFalse(((CompoundButton) view(R.id.widgetconfig_iq_better)).isChecked());
        assertEquals(WidgetImageQuality.BEST, redrawn().ImageQuality);
        int best = widget.getWidth();
        click(R.id.widgetconfig_iq_good);
        assertFalse(((CompoundButton) view(R.id.widgetconfig_iq_best)).isChecked());
        assertEquals(WidgetImageQuality.GOOD, redrawn().ImageQuality);
        // Here GOOD is expected to give a wider bitmap than BEST.
        assertTrue(widget.getWidth() > best);

        // save(), not redrawn(): locking need not change the picture; auto-lock also sets
        // ReadOnly.
        click(R.id.widgetconfig_autolock);
        WidgetConfig saved = save();
        assertTrue(saved.AutoLock && saved.ReadOnly);
    }

    @Test
    public void textSettingsReachTheWidget() throws Exception {
        settings(0);
        redrawn();
        CustomSeekBar size = (CustomSeekBar) view(R.id.textsize_adjuster);
        assertEquals(app.getString(R.string.widget_value_Auto), text(R.id.textsize_adjuster_value));
        slide(size, 0.5f);
        // The label is value times 5, e.g. 10 shows "50%", while the raw value is what is saved as
        // Size.
        assertEquals(size.getProgressValue() * 5 + "%", text(R.id.textsize_adjuster_value));
        assertEquals(size.getProgressValue(), redrawn().getTextSize().Size);

        CustomSeekBar spacing = (CustomSeekBar) view(R.id.linespacing_adjuster);
        slide(spacing, 1f);
        assertEquals(10, spacing.getProgressValue());
        assertEquals(WidgetTextLineSpacing.toString(app, 10), text(R.id.linespacing_adjuster_value));
        // Unlike text size, line spacing is saved converted by valueToPercents.
        assertEquals(WidgetTextLineSpacing.valueToPercents(10), redrawn().getTextLineSpacing());

        // The spinner lists only the fonts for the current language's charset, so ANDROID's row is
        // found in that list.
        WidgetFontEnum[] fonts = WidgetFontEnum.values(WidgetFontEnum.getCurrentLanguageCharset(app));
        pick(R.id.typeface_spinner, Arrays.asList(fonts).indexOf(WidgetFontEnum.ANDROID));
        assertEquals(WidgetFontEnum.ANDROID, redrawn().getFont());

        // Reads the current state first so the check holds whatever the default is.
        boolean wrap = ((CompoundButton) view(R.id.text_wordwrap)).isChecked();
        click(R.id.text_wordwrap);
        assertEquals(!wrap, redrawn().getTextWordWrap());

        // The alignment control is a grid whose child at the enum ordinal is that alignment.
        alignment(R.id.widgetconfig_textalign, WidgetContentAlignment.BOTTOM_RIGHT);
        assertEquals(WidgetContentAlignment.BOTTOM_RIGHT, redrawn().getTextAlignment());
    }

    @Test
    public void drawingCropScaleAndAlignment() throws Exception {
        settings(0);
        redrawn();
        CompoundButton crop = (CompoundButton) view(R.id.drawing_autocrop);
        CompoundButton scale = (CompoundButton) view(R.id.drawing_autoscale);
        // Both switches start on.
        assertTrue(crop.isChecked() && scale.isChecked());

        // Turning crop off also turns scale off and disables the drawing alignment grid: mode
        // NORMAL.
        click(R.id.drawing_autocrop);
        assertFalse(scale.isChecked());
        assertFalse(view(R.id.widgetconfig_drawingalign).isEnabled());
        assertEquals(WidgetDrawingRenderMode.NORMAL, redrawn().getDrawingRenderMode());

        // Crop back on enables alignment again, but scale stays off: AUTO_CROP.
        click(R.id.drawing_autocrop);
        assertTrue(view(R.id.widgetconfig_drawingalign).isEnabled());
        assertEquals(WidgetDrawingRenderMode.AUTO_CROP, redrawn().getDrawingRenderMode());

        alignment(R.id.widgetconfig_drawingalign, WidgetContentAlignment.TOP_LEFT);
        assertEquals(WidgetContentAlignment.TOP_LEFT, redrawn().getDrawingAlignment());

        // Scale turned on while crop is off turns crop back on: SCALE_TO_FIT.
        click(R.id.drawing_autocrop);
        click(R.id.drawing_autoscale);
        assertTrue(crop.isChecked());
        assertEquals(WidgetDrawingRenderMode.SCALE_TO_FIT, redrawn().getDrawingRenderMode());
    }

    @Test
    public void rememberedSettingsStartTheNextNote() throws Exception {
        settings(0);
        Button remember = (Button) view(R.id.widgetconfig_remember);
        // Disabled while the settings match the remembered ones.
        assertFalse(remember.isEnabled());
        slide((SeekBar) view(R.id.widgetconfig_seekBar_opacity), 0.5f);
        assertTrue(remember.isEnabled());
        remember.performClick();
        assertFalse(remember.isEnabled());

        // after remembering, opacity and text size still count as changes
        slide((SeekBar) view(R.id.widgetconfig_seekBar_opacity), 1f);
        // The button compares against what was remembered, not against any change: back at half
        // the track it is disabled again.
        assertTrue(remember.isEnabled());
        slide((SeekBar) view(R.id.widgetconfig_seekBar_opacity), 0.5f);
        assertFalse(remember.isEnabled());
        slide((SeekBar) view(R.id.textsize_adjuster), 1f);
        assertTrue(remember.isEnabled());
        // The remembered value the next note should start with.
        int opacity = activity.widgetConfig.Opacity.Percentage;

        // The first screen is torn down completely before a second widget is added and opened.
        controller.pause().stop().destroy();
        widgetId = addWidget();
        open(widgetId);
        assertEquals(opacity, activity.widgetConfig.Opacity.Percentage);
        // Text size was changed after remembering and never remembered, so the new note keeps
        // AUTO.
        assertEquals(WidgetTextSize.AUTO.Size, activity.widgetConfig.getTextSize().Size);
        settings(0);
        assertFalse(view(R.id.widgetconfig_remember).isEnabled());
        assertEquals(opacity, redrawn().Opacity.Percentage);
        // >>> 24 takes the alpha byte: the remembered partial opacity reaches the drawn widget at
        // its centre.
        assertTrue(widget.getPixel(widget.getWidth() / 2, widget.getHeight() / 2) >>> 24 < 255);
    }

    @Test
    public void textAndDrawingButtonsShowTheirSectionUntilShowAll() {
        tab(0);
        // Opened from the text tab, the page shows only the text section and the show-all button.
        settings(R.id.text_fragment);
        int[] text = {R.id.settings_text_label, R.id.settings_text_panel, R.id.settings_show_all};
        int[] others = {R.id.settings_widget_panel, R.id.settings_page_panel, R.id.settings_drawing_panel,
                R.id.widgetconfig_remember, R.id.widgetconfig_remember_explanation};
        assertShown(text, true);
        assertShown(others, false);

        click(R.id.settings_show_all);
        assertShown(new int[]{R.id.settings_widget_label, R.id.settings_widget_panel, R.id.settings_page_panel,
                R.id.settings_text_panel, R.id.settings_drawing_panel, R.id.widgetconfig_remember}, true);
        assertShown(new int[]{R.id.settings_show_all}, false);

        // Back closes the settings page before the drawing tab opens it again.
        activity.onBackPressed();
        idle();
        tab(1);
        settings(R.id.drawing_fragment);
        assertShown(new int[]{R.id.settings_drawing_label, R.id.settings_drawing_panel, R.id.settings_show_all}, true);
        assertShown(new int[]{R.id.settings_text_panel, R.id.settings_widget_panel, R.id.widgetconfig_remember}, false);
    }

    // --- helpers -------------------------------------------------------------------------------

    private int addWidget() {
        // Sizes in dp; WidgetSize.getFromWidgetManager returns null unless the min width and
        // height are positive.
        int id = shadowOf(manager).createWidget(MyAppWidgetProvider.class, R.layout.appwidget_provider_img_center);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 110);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 250);
        manager.updateAppWidgetOptions(id, options);
        return id;
    }

    private void open(int id) {
        Intent intent = new Intent(app, ConfigureWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(ConfigureWidget.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /** Types two lines on the text tab, highlights the first word, and draws a stroke. */
    private void writeNote() {
        View page = activity.findViewById(R.id.text_fragment);
        EditText editor = page.findViewById(R.id.widgetconfig_text);
        // Wrapped text over two lines, so word wrap and line spacing change the picture.
        editor.append("Hello world, a note with words enough to wrap\nand a second line");
        // Selects "Hello".
        editor.setSelection(0, 5);
        // The selection's format callback is run by hand with a RoboMenu and its first item
        // clicked; the highlight button then acts on the selection.
        ActionMode.Callback format = editor.getCustomSelectionActionModeCallback();
        Menu menu = new RoboMenu(activity);
        format.onCreateActionMode(null, menu);
        format.onActionItemClicked(null, menu.getItem(0));
        page.findViewById(R.id.button_highlight).performClick();
        // A stroke on the drawing tab gives the drawing settings something to change.
        tab(1);
        View drawing = activity.findViewById(R.id.drawing_fragment);
        drawing.findViewById(R.id.button_pen).performClick();
        View canvas = drawing.findViewById(R.id.single_touch_view);
        long t = SystemClock.uptimeMillis();
        touch(canvas, t, MotionEvent.ACTION_DOWN, 60, 60);
        touch(canvas, t, MotionEvent.ACTION_MOVE, 100, 80);
        touch(canvas, t, MotionEvent.ACTION_UP, 140, 90);
        idle();
    }

    private void tab(int index) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        idle();
    }

    /** Opens the settings page with the screen's button, or with the settings button of a tab. */
    private void settings(int tab) {
        // 0 picks the screen's own button; any other value is a fragment id whose button_settings
        // is used.
        View root = tab == 0 ? activity.findViewById(R.id.widgetconfig_settings_button)
                : activity.findViewById(tab).findViewById(R.id.button_settings);
        root.performClick();
        idle();
    }

    private View view(int id) {
        // All settings controls are looked up under root_container.
        return activity.findViewById(R.id.root_container).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Opens a spinner's dialog and taps a row. */
    private void pick(int spinner, int position) {
        view(spinner).performClick();
        idle();
        // Spinners open an AlertDialog list; clickOnItem taps the row at that position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        idle();
    }

    private void alignment(int menu, WidgetContentAlignment option) {
        ((ViewGroup) view(menu)).getChildAt(option.ordinal()).performClick();
        idle();
    }

    /** Taps a slider at a fraction of its track, as a finger would. */
    private void slide(SeekBar bar, float at) {
        // Maps the fraction onto the track between paddings, e.g. width 300 with 20 px padding
        // each side at 0.5 gives 20 + 0.5 * 260 = 150.
        float x = bar.getPaddingLeft() + at * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        touch(bar, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the swatch of a colour row (the row opens the dialog) and gives the dialog's picker. */
    private ColorPicker colour(int row) {
        // The touch goes to the row at the swatch's centre, in the row's own coordinates.
        View swatch = ((ViewGroup) view(row)).getChildAt(0);
        float x = swatch.getLeft() + swatch.getWidth() / 2f, y = swatch.getTop() + swatch.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view(row), t, MotionEvent.ACTION_DOWN, x, y);
        touch(view(row), t, MotionEvent.ACTION_UP, x, y);
        idle();
        // The picker of the dialog just shown; callers set a colour and press a button.
        return ShadowDialog.getLatestDialog().findViewById(R.id.colorpicker);
    }

    private ViewGroup palette() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.colorpalette);
    }

    private void button(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private void assertShown(int[] ids, boolean shown) {
        for (int id : ids) {
            // The id's resource name is the failure message, so a failure names the view.
            assertEquals(app.getResources().getResourceEntryName(id), shown, view(id).getVisibility() == View.VISIBLE);
        }
    }

    /** Leaves the screen (which saves the note and draws the widget), comes back, and reads the saved note. */
    private WidgetConfig save() throws InterruptedException {
        // Pausing saves the note and starts the widget update on updatingThread, read by
        // reflection and joined for up to 60 s so the bitmap is in place.
        controller.pause();
        ((Thread) ReflectionHelpers.getField(activity, "updatingThread")).join(60000);
        idle();
        // The widget's drawn view, as the shadow manager holds it for this id.
        ImageView image = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.appwidget_img);
        widget = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Back to the screen so the test can go on; the config is then read from storage, not from
        // the activity.
        controller.resume();
        idle();
        return WidgetConfig.load(app, widgetId);
    }

    /** As save(), and the widget must look different from the one drawn last time. */
    private WidgetConfig redrawn() throws InterruptedException {
        Bitmap before = widget;
        WidgetConfig saved = save();
        // Passes on the first call (before is null); afterwards the pixels must differ.
        assertFalse("widget not redrawn", before != null && before.sameAs(widget));
        return saved;
    }

    /** Waits for the live preview to show a picture other than the given one. */
    private Bitmap preview(Bitmap previous) {
        ImageView canvas = activity.findViewById(R.id.note_preview_canvas);
        // A 20 s real-time deadline, yielding instead of sleeping between looper runs.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (canvas.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
                if (shown != null && shown != previous) return shown;
            }
            Thread.yield();
        }
        throw new AssertionError("no new preview drawn");
    }

    private static void idle() {
        // 200 ms of looper time per call, twice the drawing test's step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
