/*
 * Runs ConfigureWidget's drawing tab under Robolectric with real clicks and hand-built
 * MotionEvents. Results are read by rendering views into ARGB bitmaps and checking pixel alpha or
 * colour, or by reading widgetConfig and the saved drawing file. setUp creates a widget, opens the
 * activity on it, switches to tab 1 and keeps the fragment root and the DrawingView in fields that
 * every test and helper uses. Each action ends with idle(), which runs the main looper's posted
 * work so the views are up to date before the assertions. preview() instead polls with real
 * sleeps, because the live preview image can turn up only after real time passes.
 */
package com.drarenex.stickit;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawing tab of ConfigureWidget, used as a user would: the tab is picked, tools are clicked
 * and strokes are touch events sent to the DrawingView.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWidgetDrawingTest {
    /**
     * Kept so a test can drive the lifecycle; pausing is what writes the drawing to its file.
     */
    private ActivityController<ConfigureWidget> controller;
    private ConfigureWidget activity;
    private View root;
    private DrawingView canvas;

    @Before
    public void setUp() {
        // The shadow manager hands out a widget id, and the intent carries it so the activity has
        // a widget to configure.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(MyAppWidgetProvider.class, R.layout.appwidget_provider_img_center);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigureWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        controller = Robolectric.buildActivity(ConfigureWidget.class, intent).setup();
        activity = controller.get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Tab index 1 is the drawing tab; idling lets the switch finish before the fragment's
        // views are looked up.
        tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        // Later lookups go through this root because the text fragment has views with the same ids
        // (button_settings is found per fragment elsewhere).
        root = activity.findViewById(R.id.drawing_fragment);
        canvas = root.findViewById(R.id.single_touch_view);
    }

    @Test
    public void penStrokeDrawsOnTheNoteAndIsSavedWhenLeaving() throws Exception {
        // null accepts any drawn image as the baseline; preview(before) then waits for a new
        // bitmap object, and sameAs checks that its pixels differ too.
        Bitmap before = preview(null);
        click(R.id.button_pen);
        drag(canvas, 100, 100, 200, 100);
        assertFalse(preview(before).sameAs(before));

        // Points (110, 100) and (190, 100) lie on the stroke from x 100 to 200; (150, 200) is 100
        // px below it and must stay transparent.
        assertNotEquals(0, Color.alpha(shown(canvas, 110, 100)));
        assertNotEquals(0, Color.alpha(shown(canvas, 190, 100)));
        assertEquals(0, Color.alpha(shown(canvas, 150, 200)));
        assertFalse(activity.widgetConfig.getDrawingBitmap().isEmpty());

        // After the pause the page-0 drawing file is loaded and probed at the same coordinates as
        // the view, so the saved bitmap is expected to be unscaled.
        controller.pause();
        TrimmableBitmap saved = TrimmableBitmap.load(activity,
                activity.widgetConfig.getPage(0).getDrawingFileName());
        assertNotEquals(0, Color.alpha(saved.getBitmap().getPixel(150, 100)));
        assertEquals(0, Color.alpha(saved.getBitmap().getPixel(150, 200)));
    }

    @Test
    public void eraserClearsWhatItPassesAndSliderSetsSizes() {
        // A horizontal pen line at y 100 from x 100 to 300, then a vertical eraser pass at x 200
        // from y 50 to 150, crossing it at (200, 100).
        click(R.id.button_pen);
        drag(canvas, 100, 100, 300, 100);
        click(R.id.button_eraser);
        drag(canvas, 200, 50, 200, 150);

        // Ink goes only where the eraser passed; x 110 is far from its path.
        assertEquals(0, Color.alpha(shown(canvas, 200, 100)));
        assertNotEquals(0, Color.alpha(shown(canvas, 110, 100)));

        SeekBar slider = root.findViewById(R.id.brush_adjuster);
        View preview = root.findViewById(R.id.brush_preview);
        // Progress 10 is stored as EraserSize 10, but the view reports 20: the eraser size handed
        // to the canvas is twice the stored one.
        slider.setProgress(10);
        assertEquals(10, activity.widgetConfig.EraserSize);
        assertEquals(20, canvas.GetEraserSize());
        int eraserDot = whitePixels(preview);

        // Each tool keeps its own size; going back to the pen puts the slider on the pen's stored
        // 50.
        click(R.id.button_pen);
        assertEquals(50, slider.getProgress());
        int penDot = whitePixels(preview);
        // For the pen, config and view hold the same value, with no doubling.
        slider.setProgress(30);
        assertEquals(30, activity.widgetConfig.BrushSize);
        assertEquals(30, canvas.GetBrushSize());
        int dot = whitePixels(preview);
        // The white preview dot grows with size: eraser at 10 < pen at 30 < pen at 50.
        assertTrue(eraserDot > 0 && eraserDot < dot && dot < penDot);
    }

    @Test
    public void undoRemovesLastStrokeWithCountBadgeAndEraseAllCanBeUndone() {
        click(R.id.button_pen);
        // Two strokes make two undo steps; the badge is compared pixel for pixel with a
        // CountDrawable showing the same number, not read as text.
        drag(canvas, 100, 100, 300, 100);
        drag(canvas, 100, 200, 300, 200);
        View undo = root.findViewById(R.id.button_undo);
        assertTrue(undo.isEnabled());
        assertTrue(badge(undo).sameAs(badge(count(2))));

        // Undo drops only the later stroke at y 200.
        click(R.id.button_undo);
        assertEquals(0, Color.alpha(shown(canvas, 200, 200)));
        assertNotEquals(0, Color.alpha(shown(canvas, 200, 100)));
        assertTrue(badge(undo).sameAs(badge(count(1))));

        click(R.id.button_pen);
        click(R.id.button_trashbin);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, Color.alpha(shown(canvas, 200, 100)));
        assertTrue(activity.widgetConfig.getDrawingBitmap().isEmpty());
        // Erasing all is itself an undo step, so undo stays enabled on an empty canvas.
        assertTrue(undo.isEnabled());

        // Undoing the erase brings the y 100 stroke back, and afterwards undo is disabled, even
        // though the undo history held that stroke earlier.
        click(R.id.button_undo);
        assertNotEquals(0, Color.alpha(shown(canvas, 200, 100)));
        assertFalse(undo.isEnabled());
    }

    @Test
    public void colorDialogSetsTheDrawingColor() {
        pickColor(0xFFFF0000);
        assertEquals(0xFFFF0000, activity.widgetConfig.getDrawingColor());

        click(R.id.button_pen);
        drag(canvas, 100, 100, 200, 100);
        // An exact ARGB match at the middle of the stroke: the pen paints the chosen colour opaque
        // there.
        assertEquals(0xFFFF0000, shown(canvas, 150, 100));

        // undo brings back the colour before, white too, and leaves the stroke
        pickColor(Color.WHITE);
        // Undo at this point reverts this colour choice, not a stroke.
        pickColor(0xFFFF0000);
        click(R.id.button_undo);
        assertEquals(Color.WHITE, activity.widgetConfig.getDrawingColor());
        // The stroke itself reads WHITE, so a colour change applies to the strokes already on the
        // canvas.
        assertEquals(Color.WHITE, shown(canvas, 150, 100));
    }

    @Test
    public void aDrawingRecreatedSmallerIsNotSeenAsEmpty() {
        TrimmableBitmap drawing = TrimmableBitmap.load(activity, "none.gzip");
        drawing.createBitmap(400, 400);
        // Recreated smaller after a larger size; the check is that emptiness follows the newest
        // 200 x 200 bitmap.
        drawing.createBitmap(200, 200);
        new Canvas(drawing.getBitmap()).drawColor(Color.BLACK);
        // The bitmap was painted directly, so invalidate makes the drawing re-evaluate its content
        // before isEmpty.
        drawing.invalidate();
        assertFalse(drawing.isEmpty());
    }

    @Test
    public void multiTouchSwitchDecidesWhetherTheSecondFingerDraws() {
        // With multi-touch off only the first finger (y 100) draws; the second finger's line at y
        // 250 stays blank.
        setMultiTouch(false);
        click(R.id.button_pen);
        twoFingerDrag(canvas, 100, 250);
        assertNotEquals(0, Color.alpha(shown(canvas, 150, 100)));
        assertEquals(0, Color.alpha(shown(canvas, 150, 250)));

        setMultiTouch(true);
        click(R.id.button_eraser);
        click(R.id.button_pen);
        twoFingerDrag(canvas, 100, 250);
        // With multi-touch on the second finger also draws; x 175 lies between its move points 150
        // and 200.
        assertNotEquals(0, Color.alpha(shown(canvas, 175, 250)));
        // each finger draws its own line, none joins the two
        assertEquals(0, Color.alpha(shown(canvas, 150, 175)));
        // Both points lie midway between the two fingers' lines and would be inked if the pointers
        // were joined into one path.
        assertEquals(0, Color.alpha(shown(canvas, 175, 175)));
    }

    @Test
    public void moveScrollsTheCanvasInsteadOfDrawing() {
        View scrollView = root.findViewById(R.id.drawing_scroll_view);
        int x = scrollView.getScrollX(), y = scrollView.getScrollY();
        // Without the move tool a drag on the scroll view leaves its horizontal scroll unchanged.
        drag(scrollView, 200, 200, 150, 170);
        assertEquals(x, scrollView.getScrollX());

        click(R.id.button_move);
        drag(scrollView, 200, 200, 150, 170);
        // The finger moves from (200, 200) to (150, 170), i.e. by -50 and -30, and the scroll
        // offsets grow by +50 and +30, so the content follows the finger.
        assertEquals(x + 50, scrollView.getScrollX());
        assertEquals(y + 30, scrollView.getScrollY());
        // While moving, no ink is laid down.
        assertTrue(activity.widgetConfig.getDrawingBitmap().isEmpty());
    }

    @Test
    public void lockMakesTheDrawingReadOnly() {
        // The lock button sits in the popup that the activity's menu button opens;
        // getLatestPopupWindow returns that popup.
        activity.findViewById(R.id.widgetconfig_menubutton).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.widgetconfig_lockbutton).performClick();
        idle();

        // Once locked, the lock icon shows, the pen button is hidden and a drag leaves the drawing
        // empty.
        assertEquals(View.VISIBLE, root.findViewById(R.id.icon_lock).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.button_pen).getVisibility());
        drag(canvas, 100, 100, 200, 100);
        assertTrue(activity.widgetConfig.getDrawingBitmap().isEmpty());
    }

    @Test
    public void switchingPagesShowsThatPagesDrawing() {
        click(R.id.button_pen);
        drag(canvas, 100, 100, 200, 100);
        click(R.id.button_pen);
        Spinner pages = activity.findViewById(R.id.spinner_page);
        // On this note the last spinner entry selects page 1, whose drawing is blank where page 0
        // has its stroke.
        pages.setSelection(pages.getCount() - 1);
        idle();
        assertEquals(1, activity.widgetConfig.getActivePage());
        assertEquals(0, Color.alpha(shown(canvas, 150, 100)));

        pages.setSelection(0);
        idle();
        assertEquals(0, activity.widgetConfig.getActivePage());
        assertNotEquals(0, Color.alpha(shown(canvas, 150, 100)));
    }

    /**
     * Looks the id up inside the drawing fragment root, then runs the looper.
     */
    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Sets the picker's colour directly instead of touching the wheel, then confirms with the
     * positive button.
     */
    private void pickColor(int color) {
        click(R.id.button_pencolor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.colorpicker)).setColor(color);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Flips the multi-touch switch in the menu popup, then dismisses the popup as a user would
     * close the menu.
     */
    private void setMultiTouch(boolean on) {
        activity.findViewById(R.id.widgetconfig_menubutton).performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((CompoundButton) menu.getContentView().findViewById(R.id.mi_mt_switch)).setChecked(on);
        menu.dismiss();
        idle();
    }

    /** Two fingers put down at (100, y1) and (100, y2), moved together in two steps to x 200 and lifted. */
    private static void twoFingerDrag(View view, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action's pointer-index bits, so POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, t, MotionEvent.ACTION_DOWN, 100, y1);
        touch(view, t, MotionEvent.ACTION_POINTER_DOWN | second, 100, y1, 100, y2);
        touch(view, t, MotionEvent.ACTION_MOVE, 150, y1, 150, y2);
        touch(view, t, MotionEvent.ACTION_MOVE, 200, y1, 200, y2);
        touch(view, t, MotionEvent.ACTION_POINTER_UP | second, 200, y1, 200, y2);
        // The last UP uses the one-pointer form: only pointer 0 is still down.
        touch(view, t, MotionEvent.ACTION_UP, 200, y1);
        idle();
    }

    private static void touch(View view, long downTime, int action, float x1, float y1, float x2, float y2) {
        // Both ids start at 0; only the second is set to 1, so the two pointers differ.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        coords[0].x = x1;
        coords[0].y = y1;
        coords[1].x = x2;
        coords[1].y = y2;
        // Two pointers; meta and button state 0, x and y precision 1, then device id, edge flags,
        // source and flags all 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, ids, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        // dispatchTouchEvent goes through the view's normal touch path, including any touch
        // listener.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger put down at (x1, y1), moved in two steps to (x2, y2) and lifted. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x1, y1);
        // A midpoint move, e.g. 100,100 to 200,100 gives a point at 150,100, so the path has an
        // inner point.
        touch(view, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, t, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, t, MotionEvent.ACTION_UP, x2, y2);
        idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The colour the view shows at (x, y). */
    private static int shown(View view, int x, int y) {
        // Renders the whole view on each call; x and y are view-local.
        return render(view).getPixel(x, y);
    }

    /**
     * Counts only pixels that are exactly opaque white; used to compare the brush preview dot at
     * different sizes.
     */
    private static int whitePixels(View view) {
        Bitmap bitmap = render(view);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == Color.WHITE)
                    count++;
        return count;
    }

    private static Bitmap render(View view) {
        // ARGB_8888 keeps alpha, so untouched areas read alpha 0; the view needs a laid-out,
        // non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The live preview's image once it is drawn and is not old. */
    private Bitmap preview(Bitmap old) throws InterruptedException {
        ImageView view = activity.findViewById(R.id.note_preview_canvas);
        // Up to 200 rounds of idle plus a 50 ms sleep, about 10 s, before giving up.
        for (int i = 0; i < 200; i++) {
            idle();
            Drawable drawable = view.getDrawable();
            // A different bitmap object counts as a redraw; callers compare pixels themselves.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
                    && ((BitmapDrawable) drawable).getBitmap() != old)
                return ((BitmapDrawable) drawable).getBitmap();
            Thread.sleep(50);
        }
        throw new AssertionError("the preview is not drawn");
    }

    /** The badge layer of the undo button, drawn alone. */
    private static Bitmap badge(View undo) {
        // The background is a StateListDrawable whose current state is a LayerDrawable; the count
        // badge is the layer with id ic_undo_count.
        StateListDrawable states = (StateListDrawable) undo.getBackground();
        return badge(((LayerDrawable) states.getCurrent()).findDrawableByLayerId(R.id.ic_undo_count));
    }

    private static Bitmap badge(Drawable drawable) {
        // Both badges are drawn at the same 96 x 96 bounds so sameAs compares like with like.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private CountDrawable count(int count) {
        CountDrawable drawable = new CountDrawable(activity);
        drawable.setCount(count, false);
        return drawable;
    }

    private static void idle() {
        // idleFor advances the main looper's clock by 100 ms and runs the tasks that fall due in
        // that time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
