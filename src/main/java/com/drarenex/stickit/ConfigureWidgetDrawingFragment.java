/*
 * Runs the drawing page of the widget configuration screen. It wires a toolbar of toggle tools
 * (move, pen, eraser) and action buttons (undo, erase all, settings, pen color) to a DrawingView
 * canvas inside a two-way scroll view. onCreateView binds the views and registers listeners with
 * the hosting ConfigureWidget activity, which later calls back on page, read-only, quick-settings
 * and preview-layout changes. Tool state lives in the toggle buttons, and one checked-change
 * listener keeps pen, eraser and move consistent, shows the size slider and locks the pager and
 * scroll view. Brush sizes, pen color and the bitmap live in the activity's WidgetConfig, and one
 * pending pen-color change shares the undo button with strokes.
 */
package com.drarenex.stickit;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.drarenex.stickit.util.GraphicUtils;
import com.larswerkman.holocolorpicker.ColorPalette;
import com.larswerkman.holocolorpicker.ColorPicker;

public class ConfigureWidgetDrawingFragment extends ConfigureWidgetContentFragment {

    final private int
            ERASER_SIZE_RATIO = 2; // make it "1" to synchronize the eraser size with brush size

    /**
     * Not read anywhere in this class.
     */
    private int
            historyStackSize = 5;
    private LockableScrollView
            mToolbarScrollView;
    private TwoDScrollView
            mDrawingScrollView;
    private LinearLayout
            mDrawingScreen,
            mDrawingToolbar,
            mBrushSizeControl;
    private DrawingBrushPreview
            mBrushPreview;
    private View
            mCanvasBorder,
            mLockIcon;
    /**
     * Bound by no code in this class.
     */
    private ContentAlignmentMenuView
            mDrawingAlignmentMenu;
    private ToggleButton
            mButtonPen,
            mButtonEraser,
            mButtonMove;
    private ImageButton
            mButtonUndo,
            mButtonTrashBin,
            mButtonSettings;
    private ColorShortcutButton
            mButtonPenColor;
    private SeekBar
            mBrushSizeAdjuster;
    private DrawingView
            mCanvas;

    private ColorPicker
            mColorPicker;
    /**
     * Guards the read-compare-write of drawingScreenColor in updateDrawingScreenColor.
     */
    private Object
            drawingScreenColorLock = new Object();
    /**
     * Last background color applied to mDrawingScreen, so the view is only repainted when the
     * computed color changes; it starts at fully transparent.
     */
    private int
            drawingScreenColor = 0x00000000;
    // null when no color undo is pending; every int is a color, white being -1
    private Integer
            undoDrawingColor = null;
    /**
     * The activity's configuration object, shared with it rather than copied, so every size, color
     * or bitmap change made here is visible to the activity's preview and saving code.
     */
    WidgetConfig
            widgetConfig;

    public ConfigureWidgetDrawingFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The host must be a ConfigureWidget; the cast fails otherwise, and later methods rely on
        // widgetConfig being set here first.
        widgetConfig = ((ConfigureWidget) getActivity()).widgetConfig;

        View view = inflater.inflate(R.layout.configure_widget_drawing_fragment, container, false);
        mDrawingScreen = view.findViewById(R.id.drawing_fragment);
        updateDrawingScreenColor();

        mToolbarScrollView = view.findViewById(R.id.toolbar_scroll_view);
        // Posted so the scroll runs after the first layout, when the content height is known;
        // scrolling to the bottom brings the lowest tools into view.
        mToolbarScrollView.post(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the runnable runs.
                if (mToolbarScrollView != null)
                    mToolbarScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        mDrawingToolbar = view.findViewById(R.id.drawing_toolbar);
        mBrushSizeControl = view.findViewById(R.id.brush_size_control);
        mDrawingScrollView = view.findViewById(R.id.drawing_scroll_view);
        mCanvasBorder = mDrawingScrollView.findViewById(R.id.canvas_border);
        mBrushPreview = view.findViewById(R.id.brush_preview);
        mBrushSizeAdjuster = view.findViewById(R.id.brush_adjuster);
        // Seeds the preview from the slider's XML progress; the real size is set later when a tool
        // is picked.
        mBrushPreview.SetBrushSize(mBrushSizeAdjuster.getProgress());

        mButtonUndo = mDrawingToolbar.findViewById(R.id.button_undo);
        // Undo starts disabled until the canvas history or a color change gives something to undo.
        setButtonOff(mButtonUndo);
        mButtonMove = mDrawingToolbar.findViewById(R.id.button_move);
        mButtonPen = mDrawingToolbar.findViewById(R.id.button_pen);
        mButtonEraser = mDrawingToolbar.findViewById(R.id.button_eraser);
        mButtonTrashBin = mDrawingToolbar.findViewById(R.id.button_trashbin);
        setButtonOn(mButtonTrashBin);

        mLockIcon = mDrawingToolbar.findViewById(R.id.icon_lock);
        mLockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigureWidget.showUnlockTip(getActivity());
            }
        });

        mButtonUndo.setOnClickListener(mOnClickListener);
        mButtonMove.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mButtonPen.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mButtonEraser.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mButtonTrashBin.setOnClickListener(mOnClickListener);

        initQuickSettings();

        mCanvas = view.findViewById(R.id.single_touch_view);
        updatePenColor();
        mCanvas.SetBrushSize(widgetConfig.BrushSize);
        // The config stores the slider value; the canvas gets it scaled by ERASER_SIZE_RATIO, e.g.
        // a stored 10 gives a 20-wide eraser.
        mCanvas.SetEraserSize(widgetConfig.EraserSize * ERASER_SIZE_RATIO);
        Point point = new Point();
        // getRealSize includes system bars, and taking the larger side gives the same drawing size
        // in portrait and landscape.
        getActivity().getWindowManager().getDefaultDisplay().getRealSize(point);
        final int
                height = point.y,
                width = point.x;
        mCanvas.setDrawing(widgetConfig.getDrawingBitmap(), Math.max(width, height), true);
        mCanvas.setHistorySizeChangeListener(new PathStack.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int count) {
                // Only a growing history turns undo on and sets the badge; a count of 0 leaves the
                // button as it is, and the undo click handler disables it instead.
                if (mButtonUndo != null && count > 0) {
                    setButtonOn(mButtonUndo);
                    setUndoBadgeCount(count);
                }
            }
        });

        mBrushSizeAdjuster.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        updateDrawingScrollViewLock();
        // The listener stays attached until adjustCanvasPosition sees the border sized to the
        // toolbar, so it may run over several layout passes.
        mDrawingScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustCanvasPosition(this);
                    }
                });

        ((ConfigureWidget) getActivity()).setPreviewLayoutChangeListener(
                mPreviewLayoutChangeListener);
        ((ConfigureWidget) getActivity()).setReadOnlyListener(new ConfigureWidget.OnReadOnlyListener() {
            @Override
            public void OnChange(boolean readOnly) {
                updateToolbar(readOnly);
            }
        });
        ((ConfigureWidget) getActivity()).setPageChangeListener(new ConfigureWidget.OnPageChangeListener() {
            @Override
            public void OnChange(int pageIndex) {
                if (widgetConfig.ShowQuickSettings)
                    updatePenColorButton();

                // A page switch reloads the bitmap through the overloads that take an extra true,
                // then re-runs the scroll positioning without a listener to remove.
                mCanvas.setDrawing(widgetConfig.getDrawingBitmap(true),
                        Math.max(width, height), true, true);
                mCanvas.invalidate();
                adjustCanvasPosition(null);
            }
        });
        ((ConfigureWidget) getActivity()).setQuickSettingsListener(new ConfigureWidget.OnQuickSettingsListener() {
            @Override
            public void OnChange(boolean enabled) {
                initQuickSettings();
            }

            @Override
            public void OnUpdate() {
                if (widgetConfig.ShowQuickSettings)
                    updatePenColorButton();
            }
        });
        // Applied last, after all buttons and quick-settings buttons are bound, so every
        // visibility switch has its view.
        updateToolbar(widgetConfig.ReadOnly);

        return view;
    }

    /**
     * Works in two layout passes. First it widens the canvas border to the toolbar's width and
     * shows it, which triggers another layout. Once the widths match, it scrolls the two-way view
     * right by that width and detaches the listener. Example: toolbar 120 px, border 0 px → border
     * set to 120; next pass → scrollTo(120, 0). Called with null, it only scrolls or resizes.
     */
    private void adjustCanvasPosition(ViewTreeObserver.OnGlobalLayoutListener listener) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCanvasBorder.getLayoutParams();
        if (params.width == mDrawingToolbar.getWidth()) {
            if (listener != null) {
                mDrawingScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
            mDrawingScrollView.scrollTo(params.width, 0);
        } else {
            params.width = mDrawingToolbar.getWidth();
            mCanvasBorder.setLayoutParams(params);
            mCanvasBorder.setVisibility(View.VISIBLE);
        }
    }

    private void initQuickSettings() {
        initQuickSettings(widgetConfig.ShowQuickSettings);
    }

    /**
     * Looks the buttons up lazily each time they are null. When quick settings are off, both are
     * hidden and the fields cleared, so the null checks in updatePenColorButton, updateToolbar and
     * setButtonOn skip them until they are turned back on.
     */
    private void initQuickSettings(boolean showQuickSettings) {
        if (mButtonSettings == null)
            mButtonSettings = mDrawingToolbar.findViewById(R.id.button_settings);
        if (mButtonPenColor == null)
            mButtonPenColor = mDrawingToolbar.findViewById(R.id.button_pencolor);

        if (showQuickSettings) {
            mButtonSettings.setOnClickListener(mOnClickListener);

            updatePenColorButton();
            mButtonPenColor.setOnClickListener(mOnClickListener);

            // In read-only mode the buttons are bound but stay hidden, matching updateToolbar.
            mButtonSettings.setVisibility(widgetConfig.ReadOnly ?
                    View.GONE : View.VISIBLE);
            mButtonPenColor.setVisibility(widgetConfig.ReadOnly ?
                    View.GONE : View.VISIBLE);
        } else {
            mButtonSettings.setVisibility(View.GONE);
            mButtonPenColor.setVisibility(View.GONE);

            mButtonSettings = null;
            mButtonPenColor = null;
        }
    }

    /**
     * For toggles, "off" means unchecked, which fires mOnCheckedChangeListener and so updates the
     * rest of the toolbar.
     */
    private void setButtonOff(CompoundButton button) {
        if (button == null)
            return;

        button.setChecked(false);
    }

    private void setButtonOff(ImageButton button) {
        setButtonOff(button, false);
    }

    /**
     * keepSize swaps VISIBLE for INVISIBLE so the button keeps its slot and the toolbar doesn't
     * shift; a GONE button stays GONE. The button is also made inert.
     */
    private void setButtonOff(ImageButton button, boolean keepSize) {
        if (button == null)
            return;

        if (keepSize && button.getVisibility() == View.VISIBLE)
            button.setVisibility(View.INVISIBLE);

        button.setEnabled(false);
        button.setClickable(false);
        button.setFocusable(false);
    }

    private void setButtonOn(CompoundButton button) {
        if (button == null)
            return;

        button.setChecked(true);
    }

    /**
     * Reverses both setButtonOff variants, including one that left the button INVISIBLE.
     */
    private void setButtonOn(ImageButton button) {
        if (button == null)
            return;

        if (button.getVisibility() != View.VISIBLE)
            button.setVisibility(View.VISIBLE);

        button.setEnabled(true);
        button.setClickable(true);
        button.setFocusable(true);
    }

    /**
     * While any drawing tool is active the activity's view pager is locked, so finger strokes on
     * the canvas aren't taken as page swipes.
     */
    public void updateViewPagerLock() {
        if ((mButtonMove != null && mButtonMove.isChecked())
                || (mButtonPen != null && mButtonPen.isChecked())
                || (mButtonEraser != null && mButtonEraser.isChecked())) {
            ((ConfigureWidget) getActivity()).LockViewPager();
        } else {
            ((ConfigureWidget) getActivity()).UnlockViewPager();
        }
    }

    /**
     * The drawing scroll view only pans while Move is checked; with pen or eraser it is locked so
     * touches reach the canvas.
     */
    public void updateDrawingScrollViewLock() {
        if (mDrawingScrollView != null && mButtonMove != null)
            mDrawingScrollView.setLock(!mButtonMove.isChecked());
    }

    @Override
    public void setToggleButtonsOff() {
        // Each uncheck runs the checked-change listener, which hides the size slider and
        // re-enables the other buttons; undo is disabled on top.
        setButtonOff(mButtonPen);
        setButtonOff(mButtonEraser);
        setButtonOff(mButtonMove);
        setButtonOff(mButtonUndo);
        updateDrawingScrollViewLock();
    }

    /**
     * Undo is not a toggle and is ignored here.
     */
    public boolean areToggleButtonsOn() {
        return ((mButtonPen != null && mButtonPen.isChecked())
                || (mButtonEraser != null && mButtonEraser.isChecked())
                || (mButtonMove != null && mButtonMove.isChecked()));
    }

    private void updatePenColorButton() {
        if (mButtonPenColor != null)
            mButtonPenColor.setColor(widgetConfig.getDrawingColor());
    }

    /**
     * MONO_COLOR uses the paper color, or the style's default when the style has no paper colors;
     * MONO_WHITE_BLACK gives white and any other mode black. updatePenColor picks the opposite pen
     * so strokes stay visible.
     */
    private void updateDrawingScreenColor() {
        if (mDrawingScreen == null) {
            return;
        }

        int backgroundColor = 0;
        if (widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_COLOR) {
            if (widgetConfig.Variation.Style.SupportsPaperColors) {
                backgroundColor = widgetConfig.getPaperColor();
            } else {
                backgroundColor = widgetConfig.Variation.Style.DefaultPaperColor.Color;
            }
        } else if (widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_WHITE_BLACK) {
            backgroundColor = 0xFFFFFFFF;
        } else {
            backgroundColor = 0xFF000000;
        }

        synchronized (drawingScreenColorLock) {
            if (drawingScreenColor != backgroundColor) {
                drawingScreenColor = backgroundColor;
                mDrawingScreen.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Mirrors updateDrawingScreenColor: only MONO_COLOR draws in the chosen pen color; the other
     * modes force black on white or white on black.
     */
    private void updatePenColor() {
        if (mCanvas == null) {
            return;
        }

        int penColor = 0;
        if (widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_COLOR) {
            penColor = widgetConfig.getDrawingColor();
        } else if (widgetConfig.UserInterfaceColorMode == UIColorModeEnum.MONO_WHITE_BLACK) {
            penColor = 0xFF000000;
        } else {
            penColor = 0xFFFFFFFF;
        }

        mCanvas.UpdateCanvasColor(penColor);
    }
    /**
     * Safe to call after detach, when getActivity returns null.
     */
    private void updatePreview() {
        ConfigureWidget activity = (ConfigureWidget) getActivity();

        if (activity != null)
            activity.UpdatePreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        setToggleButtonsOff();

        // Tools are turned off first so the view pager is unlocked when the page is left.
        if (((ConfigureWidget) getActivity()).getSaveDrawingWhenLeaving() && mCanvas != null)
            widgetConfig.saveDrawingBitmap();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves an active tool and returns false; it returns true only when no tool
        // was active.
        if (areToggleButtonsOn()) {
            setToggleButtonsOff();
            return false;
        } else
            return true;
    }

    @Override
    public void update() {
        updateDrawingScreenColor();
        updatePenColor();
    }

    private void clearSettingsUndo() {
        undoDrawingColor = null;
    }

    /**
     * Restores the color saved when the pen color dialog was confirmed and drops the pending undo
     * either way. It returns true only when a color was restored, which tells the undo click not
     * to also pop a canvas stroke.
     */
    private boolean undoSettings() {
        boolean updated = false;

        if (undoDrawingColor != null) {
            widgetConfig.setDrawingColor(undoDrawingColor);
            updatePenColor();
            updatePenColorButton();
            updated = true;
        }

        clearSettingsUndo();

        if (updated) {
            updatePreview();
        }

        return updated;
    }

    public void setUndoBadgeCount(int count) {
        if (mButtonUndo == null) {
            return;
        }

        // The background must be a StateListDrawable whose enabled-state item is a LayerDrawable
        // with an ic_undo_count layer. Forcing the enabled state makes getCurrent return that item
        // even while the button is disabled.
        StateListDrawable buttonUndoBackground = (StateListDrawable) mButtonUndo.getBackground();
        buttonUndoBackground.setState(new int[] { android.R.attr.state_enabled });
        LayerDrawable iconUndo = (LayerDrawable) buttonUndoBackground.getCurrent();
        Drawable ic_undo_count = iconUndo.findDrawableByLayerId(R.id.ic_undo_count);

        if (ic_undo_count != null) {
            CountDrawable badge;
            if (ic_undo_count instanceof CountDrawable) {
                badge = (CountDrawable) ic_undo_count;
            } else {
                badge = new CountDrawable(getContext());
            }
            badge = new CountDrawable(getContext());
            // mutate keeps the layer swap on this button's drawable and off others loaded from the
            // same resource.
            iconUndo.mutate();
            iconUndo.setDrawableByLayerId(R.id.ic_undo_count, badge);

            // A count of 0 is what showUndoButtonWithoutBadge passes for single-step undos.
            badge.setCount(count, false);
            mButtonUndo.invalidate();
        }
    }

    /**
     * Used for a color change and for erase-all, whose undo is one step rather than a stroke
     * count.
     */
    private void showUndoButtonWithoutBadge() {
        setButtonOn(mButtonUndo);
        setUndoBadgeCount(0);
    }

    /**
     * Read-only hides every editing control and shows the lock icon. Undo turns INVISIBLE so its
     * slot keeps its width, and Move is left alone so the drawing can still be panned.
     */
    private void updateToolbar(boolean readOnly) {
        if (readOnly) {
            if (mButtonTrashBin != null)
                mButtonTrashBin.setVisibility(View.GONE);

            mLockIcon.setVisibility(View.VISIBLE);

            if (mButtonUndo != null)
                mButtonUndo.setVisibility(View.INVISIBLE);
            if (mButtonPen != null)
                mButtonPen.setVisibility(View.GONE);
            if (mButtonEraser != null)
                mButtonEraser.setVisibility(View.GONE);
            if (mButtonSettings != null)
                mButtonSettings.setVisibility(View.GONE);
            if (mButtonPenColor != null)
                mButtonPenColor.setVisibility(View.GONE);
        } else {
            mLockIcon.setVisibility(View.GONE);

            if (mButtonTrashBin != null)
                mButtonTrashBin.setVisibility(View.VISIBLE);
            if (mButtonUndo != null)
                mButtonUndo.setVisibility(View.VISIBLE);
            if (mButtonPen != null)
                mButtonPen.setVisibility(View.VISIBLE);
            if (mButtonEraser != null)
                mButtonEraser.setVisibility(View.VISIBLE);
            if (mButtonSettings != null)
                mButtonSettings.setVisibility(View.VISIBLE);
            if (mButtonPenColor != null)
                mButtonPenColor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays out the brush-size bar around the activity's live preview, given the preview's
     * overlapping layout params, with all margins derived from getMinSafeMargin.
     */
    ConfigureWidget.OnPreviewLayoutChangeListener
    mPreviewLayoutChangeListener = new ConfigureWidget.OnPreviewLayoutChangeListener() {
        @Override
        public void OnChange(RelativeLayout.LayoutParams overlappedLayoutParams) {
            FrameLayout.LayoutParams frameLayoutParams =
                    (FrameLayout.LayoutParams)mBrushSizeControl.getLayoutParams();
            // Example with a 20 px safe margin and 2 px per dp: the size control sits 22 px above
            // the bottom.
            frameLayoutParams.bottomMargin = ConfigureWidget.getMinSafeMargin() +
                    Math.round(GraphicUtils.dpToPx(getContext(), 1));

            LinearLayout.LayoutParams layoutparams =
                    (LinearLayout.LayoutParams)mBrushPreview.getLayoutParams();
            // Same example: bottom 30, top 0 → top raised to 30, so both vertical margins equal
            // the larger one.
            layoutparams.bottomMargin = (int)Math.round(1.5 * ConfigureWidget.getMinSafeMargin());
            layoutparams.topMargin = 0;
            if (layoutparams.bottomMargin < layoutparams.topMargin) {
                layoutparams.bottomMargin = layoutparams.topMargin;
            } else {
                layoutparams.topMargin = layoutparams.bottomMargin;
            }
            layoutparams.rightMargin = Math.round(GraphicUtils.dpToPx(getContext(), 2));
            // Same example: left 30, right 4 → right raised to 30.
            layoutparams.leftMargin = (int)Math.round(1.5 * ConfigureWidget.getMinSafeMargin());
            if (layoutparams.leftMargin < layoutparams.rightMargin) {
                layoutparams.leftMargin = layoutparams.rightMargin;
            } else {
                layoutparams.rightMargin = layoutparams.leftMargin;
            }
            layoutparams.height = Math.round(GraphicUtils.dpToPx(getContext(), 50));
            // The preview is a square of 50 dp minus both side margins: 100 − 60 = 40 px each way.
            layoutparams.height -= layoutparams.leftMargin + layoutparams.rightMargin;
            layoutparams.width = layoutparams.height;

            LinearLayout.LayoutParams layoutAdjusterParams =
                    (LinearLayout.LayoutParams)mBrushSizeAdjuster.getLayoutParams();
            layoutAdjusterParams.bottomMargin = 0;
            // The slider's side insets reuse the control's bottom margin (22 px in the example).
            layoutAdjusterParams.leftMargin = frameLayoutParams.bottomMargin;
            layoutAdjusterParams.rightMargin = frameLayoutParams.bottomMargin;

            // The live preview counts as overlapping when it hugs the right edge (within the safe
            // margin plus 16 dp) and sits lower than the slider's top plus 8 dp. The slider's
            // right margin then grows by the preview's width and right margin so the bar ends
            // before it.
            if (widgetConfig.ShowLivePreview &&
                    overlappedLayoutParams.rightMargin
                            <= ConfigureWidget.getMinSafeMargin() +
                            Math.round(GraphicUtils.dpToPx(getContext(), 16)) &&
                    overlappedLayoutParams.bottomMargin <
                            (mBrushSizeAdjuster.getHeight() + frameLayoutParams.bottomMargin +
                            Math.round(GraphicUtils.dpToPx(getContext(), 8)))) {
                layoutAdjusterParams.rightMargin +=
                        overlappedLayoutParams.width + overlappedLayoutParams.rightMargin;
            }

            mBrushSizeAdjuster.setLayoutParams(layoutAdjusterParams);
            mBrushSizeControl.setLayoutParams(frameLayoutParams);
            mBrushPreview.setLayoutParams(layoutparams);
            mBrushSizeControl.invalidate();
        }
    };

    SeekBar.OnSeekBarChangeListener
    mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The slider's meaning follows the active tool: with the eraser checked, progress is
            // the unscaled eraser size, e.g. 10 → config 10, canvas and preview 20; otherwise it
            // is the pen width as is.
            if (mButtonEraser.isChecked()) {
                widgetConfig.EraserSize = progress;
                mCanvas.SetEraserSize(progress * ERASER_SIZE_RATIO);
                mBrushPreview.SetBrushSize(progress * ERASER_SIZE_RATIO);
            } else {
                mBrushPreview.SetBrushSize(progress);
                widgetConfig.BrushSize = progress;
                mCanvas.SetBrushSize(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    final View.OnClickListener
    mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View buttonView) {
            // Undo first tries a pending color change; only when none exists does it pop a canvas
            // stroke. Undo is disabled after a color undo or when the canvas reports 0, and
            // otherwise stays on.
            if (buttonView.getId() == R.id.button_undo) {
                if (undoSettings() || mCanvas.undo() == 0) {
                    setButtonOff(mButtonUndo);
                    return;
                }
            } else {
                // Any other action discards the pending color undo and disables undo before the
                // activity check.
                clearSettingsUndo();
                setButtonOff(mButtonUndo);

                if (getActivity() == null)
                    return;

                switch (buttonView.getId()) {
                    case R.id.button_pencolor:
                        // Tools are turned off before the dialog opens so the pager unlocks and
                        // the canvas stops taking touches.
                        setToggleButtonsOff();
                        ((ConfigureWidget)getActivity()).hideToast();

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat));
                        View view = LayoutInflater.from(getContext()).inflate(
                                R.layout.dialog_pen_color, null);
                        mColorPicker = view.findViewById(R.id.colorpicker);
                        mColorPicker.addSVBar(view.findViewById(R.id.svbar));

                        ColorPalette palette = view.findViewById(R.id.colorpalette);
                        // The palette offers the last custom color when one has been defined.
                        if (!WidgetPenColor.isUndefinedColor(widgetConfig.LastCustomPenColor))
                            palette.addItem(widgetConfig.LastCustomPenColor);
                        palette.inflateItems();
                        palette.setColorPicker(mColorPicker);

                        // Both the picker and its old center start at the current color, so the
                        // dialog shows old and new side by side.
                        mColorPicker.setColor(widgetConfig.getDrawingColor());
                        mColorPicker.setOldCenterColor(widgetConfig.getDrawingColor());

                        builder.setView(view);
                        builder.setTitle(Html.fromHtml("<font color='" +
                                GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" +
                                getString(R.string.widget_config_drawing_color_label) + "</font>"));
                        builder.setIcon(R.drawable.ic_dialog_color);
                        builder.setCancelable(true)
                                .setPositiveButton(R.string.widget_config_confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (mColorPicker != null) {
                                                    // The previous color is kept so one undo can restore
                                                    // it; a color the palette calls custom is also saved
                                                    // as LastCustomPenColor.
                                                    undoDrawingColor = widgetConfig.getDrawingColor();
                                                    widgetConfig.setDrawingColor(mColorPicker.getColor());

                                                    if (WidgetPenColor.isCustom(widgetConfig.getDrawingColor()))
                                                        widgetConfig.LastCustomPenColor = widgetConfig.getDrawingColor();

                                                    updatePenColor();
                                                    updatePenColorButton();
                                                    updatePreview();

                                                    // Undo is offered only if the color changed; picking
                                                    // the same color leaves nothing pending.
                                                    if (undoDrawingColor != widgetConfig.getDrawingColor())
                                                        showUndoButtonWithoutBadge();
                                                    else
                                                        clearSettingsUndo();
                                                }
                                            }
                                        })
                                .setNegativeButton(R.string.widget_config_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                .setOnCancelListener(
                                        new DialogInterface.OnCancelListener() {
                                            public void onCancel(DialogInterface dialog) {
                                            }
                                        });
                        // Registered with the activity, which keeps a handle on the shown dialog.
                        ConfigureWidget.registerDialog(builder.show());
                        break;

                    case R.id.button_settings:
                        ((ConfigureWidget) getActivity()).hideToast();
                        setToggleButtonsOff();
                        ((ConfigureWidget) getActivity()).showSettingsPage(ConfigureWidget.SettingsPageContent.DRAWING);
                        break;

                    case R.id.button_trashbin:
                        // Tools are switched off before the confirm dialog; their listener
                        // restores the trash bin and other buttons.
                        setButtonOff(mButtonMove);
                        setButtonOff(mButtonEraser);
                        setButtonOff(mButtonPen);
                        ((ConfigureWidget) getActivity()).hideToast();

                        AlertDialog.Builder eraserBuilder = new AlertDialog.Builder(
                                new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat));
                        eraserBuilder.setTitle(Html.fromHtml("<font color='" +
                                GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" +
                                getString(R.string.confirmEraseDrawingTitle) + "</font>"));
                        eraserBuilder.setMessage(getString(R.string.confirmEraseDrawingMsg));
                        eraserBuilder.setIcon(R.drawable.ic_dialog_erase);
                        eraserBuilder.setPositiveButton(R.string.widget_config_erase,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Undo is offered only when EraseAll returns true, without
                                        // a count badge.
                                        if (mCanvas.EraseAll())
                                            showUndoButtonWithoutBadge();
                                    }
                                });
                        eraserBuilder.setNegativeButton(R.string.widget_config_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        ConfigureWidget.registerDialog(eraserBuilder.show());
                        break;
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener
    mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any tool change drops a pending color undo and disables undo until the history
            // listener reports new strokes.
            clearSettingsUndo();
            setButtonOff(mButtonUndo);

            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.button_move:
                        // Move switches pen and eraser off, except in read-only mode, where they
                        // are already hidden. The toolbar stops scrolling while a tool is active.
                        if (!widgetConfig.ReadOnly) {
                            setButtonOff(mButtonPen);
                            setButtonOff(mButtonEraser);
                            setButtonOn(mButtonTrashBin);
                        }
                        mToolbarScrollView.setScrollingEnabled(false);

                        break;

                    case R.id.button_eraser:
                        mCanvas.setMultitouchEnabled(widgetConfig.MultiTouch);
                        // Before erasing, the canvas gets the multi-touch setting, reloads the
                        // config bitmap at its current size with false as the flag, and switches
                        // brush. The trash bin turns INVISIBLE so the toolbar keeps its layout.
                        mCanvas.setDrawing(widgetConfig.getDrawingBitmap(), mCanvas.getDrawingSize(), false);
                        mCanvas.setDrawingBrush(DrawingBrushType.ERASER);
                        setButtonOff(mButtonMove);
                        setButtonOff(mButtonPen);
                        setButtonOff(mButtonTrashBin, true);
                        mToolbarScrollView.setScrollingEnabled(false);

                        // The slider holds the unscaled value, so a 20 px eraser puts it at 10,
                        // while the preview shows the full 20.
                        mBrushSizeAdjuster.setProgress(mCanvas.GetEraserSize() / ERASER_SIZE_RATIO);
                        mBrushPreview.SetBrushSize(
                                mCanvas.GetEraserSize());
                        break;

                    case R.id.button_pen:
                        mCanvas.setMultitouchEnabled(widgetConfig.MultiTouch);
                        // Same set-up as the eraser with the pen brush; the slider and preview
                        // both show the pen width unscaled.
                        mCanvas.setDrawing(widgetConfig.getDrawingBitmap(), mCanvas.getDrawingSize(), false);
                        mCanvas.setDrawingBrush(DrawingBrushType.PEN);
                        setButtonOff(mButtonMove);
                        setButtonOff(mButtonEraser);
                        setButtonOff(mButtonTrashBin, true);
                        mToolbarScrollView.setScrollingEnabled(false);

                        mBrushSizeAdjuster.setProgress(mCanvas.GetBrushSize());
                        mBrushPreview.SetBrushSize(mCanvas.GetBrushSize());
                        break;

                    default:
                        break;
                }
            }

            // Runs after every change, including unchecks caused by the switches above. With no
            // drawing tool the brush is cleared and the slider hidden; with Move also off the
            // buttons and toolbar scrolling come back, though read-only mode keeps the editing
            // buttons disabled.
            if (!mButtonEraser.isChecked() && !mButtonPen.isChecked()) {
                mCanvas.setDrawingBrush(DrawingBrushType.NONE);
                mBrushSizeControl.setVisibility(View.GONE);
                if (!mButtonMove.isChecked()) {
                    if (!widgetConfig.ReadOnly) {
                        setButtonOn(mButtonTrashBin);
                        setButtonOn(mButtonPenColor);
                        setButtonOn(mButtonSettings);
                    }
                    mToolbarScrollView.setScrollingEnabled(true);
                }
                setButtonOff(mButtonUndo);
            } else {
                mBrushSizeControl.setVisibility(View.VISIBLE);
            }

            // Pager and scroll locks are refreshed last, from the final checked states.
            updateViewPagerLock();
            updateDrawingScrollViewLock();
        }
    };
}
