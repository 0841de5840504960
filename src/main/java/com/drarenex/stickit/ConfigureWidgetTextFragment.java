/*
 * Edits a widget note's text in the configuration screen. The screen has an editable field tied to
 * the activity's WidgetConfig, a toolbar (undo, cross-out, highlight, pen colour, settings, erase)
 * and a live preview. Each text change goes through the TextWatcher callbacks into widgetConfig as
 * plain text plus stored span ranges, then to the activity preview; toolbar actions write spans or
 * colours the same way. One undo stack holds text snapshots, erased text and earlier pen colours,
 * and the isRestoring flag keeps programmatic changes off it. onCreateView must run first, because
 * nearly every helper uses the views and widgetConfig it assigns.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.drarenex.stickit.util.GraphicUtils;
import com.larswerkman.holocolorpicker.ColorPalette;
import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;
import java.util.LinkedList;

public class ConfigureWidgetTextFragment extends ConfigureWidgetContentFragment implements TextWatcher
{

    /**
     * Read once when the fragment object is built. When true, the cross-out and highlight buttons
     * follow the selection directly; otherwise they stay disabled until the edit field reports a
     * click on its own format action.
     */
    private final boolean ALWAYS_SHOW_FORMAT_MENU = AppStore.getCurrent().isFormatMenuAlwaysVisible();
    /**
     * Starts true and only ever becomes false: onCreate replaces it with the stored preference,
     * and the action-mode listener clears it once the tip has been shown.
     */
    private boolean showTextFormatTip = true;
    /**
     * Assigned from remote config in onCreate. pushToUndoStack drops the oldest entry once the
     * stack grows past it: with a limit of 20, the 21st push removes the first entry.
     */
    private int UNDO_STACK_MAX_SIZE;

    private ImageButton mButtonUndo;
    private ColorShortcutButton mButtonPenColor;
    private ColorPicker mColorPicker;
    private ImageButton mButtonTextCrossOut;
    private ImageButton mButtonHighlighter;
    private ImageButton mButtonTrashBin;
    private ImageButton mButtonSettings;
    ExtendedEditText mAppWidgetText;
    WidgetConfig widgetConfig;
    private LinearLayout mTextFragment;
    private LockableScrollView mToolbarScrollView;
    private View mTextToolbar;
    private View mLockIcon;
    /**
     * Typed as Object because three kinds of entry share one history. TextState holds text and
     * cursor before an edit or format action, SpannableString holds the text before an erase, and
     * Integer holds the pen colour before a change. undo picks the restore path from the runtime
     * type.
     */
    private final LinkedList<Object> undoStack = new LinkedList<>();
    /**
     * Set around programmatic text and colour changes, so the TextWatcher callbacks still store
     * text and spans but push no undo entry.
     */
    private boolean isRestoring = false;
    private final Object colorLock = new Object();
    /**
     * The four current* fields cache the colours updateColors last applied. Starting at 0, any
     * non-zero computed colour counts as a change on the first call and is applied.
     */
    private int currentTextBgColor = 0;
    private int currentTextColor = 0;
    private int currentHTextColor = 0;
    private int currentHTextBgColor = 0;
    private TextView mCharCounter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The undo limit is read before super.onCreate, so it is already set when later lifecycle
        // steps start pushing entries.
        UNDO_STACK_MAX_SIZE = RemoteConfig.textUndoStackMaxSize;

        super.onCreate(savedInstanceState);
        // The preference is only read when the tip could still be shown; with the format menu
        // always visible there is no format action to explain.
        if (!ALWAYS_SHOW_FORMAT_MENU && showTextFormatTip)
        {
            showTextFormatTip = UIPreferences.getShowTextFormatTooltip(getContext(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a container the fragment has no place in the layout. No view is built, and the
        // view fields stay unset.
        if (container == null)
        {
            return null;
        }

        ConfigureWidget widgetConfigActivity = (ConfigureWidget) getActivity();
        widgetConfig = widgetConfigActivity.widgetConfig;
        View rootView = inflater.inflate(
                R.layout.configure_widget_text_fragment,
                container,
                false);

        mTextFragment = rootView.findViewById(R.id.text_fragment);
        mToolbarScrollView = rootView.findViewById(R.id.toolbar_scroll_view);
        // Posted so the scroll runs after layout, when the scroll view knows its content height.
        // The null check covers a view torn down before the runnable runs.
        mToolbarScrollView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mToolbarScrollView != null)
                {
                    mToolbarScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
        mTextToolbar = rootView.findViewById(R.id.text_toolbar);
        mLockIcon = mTextToolbar.findViewById(R.id.icon_lock);
        mLockIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ConfigureWidget.showUnlockTip(getActivity());
            }
        });

        mButtonTrashBin = mTextToolbar.findViewById(R.id.button_trashbin);
        mButtonTrashBin.setOnClickListener(mOnClickListener);

        mButtonTextCrossOut = mTextToolbar.findViewById(R.id.button_textcrossout);
        mButtonTextCrossOut.setOnClickListener(mOnClickListener);
        // Cross-out, highlight and undo start disabled. Selection changes, format clicks and
        // pushes to the undo stack enable them later.
        disableButton(mButtonTextCrossOut);

        mButtonHighlighter = mTextToolbar.findViewById(R.id.button_highlight);
        mButtonHighlighter.setOnClickListener(mOnClickListener);
        disableButton(mButtonHighlighter);

        mButtonUndo = mTextToolbar.findViewById(R.id.button_undo);
        mButtonUndo.setOnClickListener(mOnClickListener);
        disableButton(mButtonUndo);

        // Must come after mTextToolbar is assigned, because it looks up the pen-colour and
        // settings buttons inside the toolbar.
        initQuickSettings();

        mAppWidgetText = rootView.findViewById(R.id.widgetconfig_text);
        mAppWidgetText.setTextZoom( UIZoom.toMultiplier(widgetConfig.Zoom) );
        if (!ALWAYS_SHOW_FORMAT_MENU)
        {
            // Without the always-visible menu, the format buttons are enabled only when the edit
            // field's own format action is clicked.
            mAppWidgetText.setOnFormatClickListener(new ExtendedEditText.OnFormatClickListener()
            {
                @Override
                public void onClick()
                {
                    if (mAppWidgetText == null)
                    {
                        return;
                    }

                    enableButton(mButtonTextCrossOut);
                    enableButton(mButtonHighlighter);
                }
            });
            if (showTextFormatTip)
            {
                // Attached only while the tip is pending. The first time the action mode becomes
                // visible, the flag and the stored preference are both set to false, so the tip
                // appears once.
                mAppWidgetText.setOnActionModeVisibilityChangedListener(new ExtendedEditText.OnActionModeVisibilityChangedListener()
                {
                    @Override
                    public void onVisibilityChanged(boolean visible)
                    {
                        if (!visible)
                        {
                            return;
                        }

                        Context context = getContext();
                        if (showTextFormatTip && context != null)
                        {
                            showTextFormatTip = false;
                            UIPreferences.setShowTextFormatTooltip(context, false);
                            ConfigureWidget.showTextFormatTip(context);
                        }
                    }
                });
            }
        }

        mCharCounter = rootView.findViewById(R.id.char_counter);

        // Keeps the edit field's text zoom in step with zoom changes made elsewhere in the
        // activity.
        widgetConfigActivity.setOnZoomListener(new ConfigureWidget.OnZoomListener()
        {
            @Override
            public void OnChange(int zoom)
            {
                if (mAppWidgetText != null)
                {
                    mAppWidgetText.setTextZoom(UIZoom.toMultiplier(zoom));
                }
            }
        });

        // Loads the stored text and spans under isRestoring, then clears the history so the
        // initial load cannot be undone. The TextWatcher is attached only afterwards, so this
        // first load triggers none of its callbacks.
        setText(widgetConfig.getText(), widgetConfig.getTextSpans(), true);
        clearUndoStack();
        updateCharCounter();
        // Applies the computed colours to the background, text and any highlighter spans just
        // created by setText.
        updateColors();

        mAppWidgetText.addTextChangedListener(this);
        mAppWidgetText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        // While text is selected, the trash, pen-colour and settings buttons are disabled; the
        // format buttons are enabled only in always-show mode. Clearing the selection disables the
        // format buttons and re-enables the other three. A read-only widget ignores selection
        // changes.
        mAppWidgetText.setOnSelectionChangedListener(new ExtendedEditText.OnSelectionChangedListener()
        {
            @Override
            public void onSelectionChanged(boolean visible)
            {
                if (widgetConfig.ReadOnly)
                {
                    return;
                }

                if (visible)
                {
                    if (ALWAYS_SHOW_FORMAT_MENU)
                    {
                        enableButton(mButtonTextCrossOut);
                        enableButton(mButtonHighlighter);
                    }
                    else
                    {
                        disableButton(mButtonTextCrossOut);
                        disableButton(mButtonHighlighter);
                    }

                    disableButton(mButtonTrashBin);
                    disableButton(mButtonPenColor);
                    disableButton(mButtonSettings);
                }
                else
                {
                    disableButton(mButtonTextCrossOut);
                    disableButton(mButtonHighlighter);
                    enableButton(mButtonTrashBin);
                    enableButton(mButtonPenColor);
                    enableButton(mButtonSettings);
                }
            }
        });
        // In fullscreen input mode the preview is hidden, and it is shown again when fullscreen
        // ends. A null or finishing activity means there is no preview to change.
        mAppWidgetText.setOnReportFullscreenModeListener(new ExtendedEditText.OnReportFullscreenModeListener()
        {
            @Override
            public void onReportFullscreenMode(boolean isFullscreen)
            {
                ConfigureWidget parentActivity = (ConfigureWidget) getActivity();
                if (parentActivity == null || parentActivity.isFinishing())
                {
                    return;
                }

                if (isFullscreen)
                {
                    parentActivity.hidePreview();
                }
                else
                {
                    parentActivity.showPreview();
                }
            }
        });
        widgetConfigActivity.setSoftwareKeyboardVisibilityListener(mOnSoftwareKeyboardVisibilityChangeListener);
        // Used by the activity to take focus away from the edit field when it hides the keyboard.
        widgetConfigActivity.setHideSoftwareKeyboardListener(new ConfigureWidget.OnHideSoftwareKeyboardListener()
        {
            @Override
            public void OnHide()
            {
                if (mAppWidgetText != null)
                {
                    mAppWidgetText.clearFocus();
                }
            }
        });
        ((ConfigureWidget) getActivity()).setReadOnlyListener(new ConfigureWidget.OnReadOnlyListener()
        {
            @Override
            public void OnChange(boolean readOnly)
            {
                // Locking or unlocking the widget switches the edit field's read-only state and
                // the toolbar layout together.
                updateToolbar(readOnly);
            }
        });
        ((ConfigureWidget) getActivity()).setPageChangeListener(new ConfigureWidget.OnPageChangeListener()
        {
            // A page change loads that page's text and spans under isRestoring, so the switch is
            // not recorded as an edit, and drops the undo history of the page left.
            @Override
            public void OnChange(int page) {
                setText(widgetConfig.getText(), widgetConfig.getTextSpans(), true);
                clearUndoStack();
                // The pen button is refreshed from widgetConfig after the switch, and only while
                // quick settings are shown.
                if (widgetConfig.ShowQuickSettings)
                {
                    updatePenColorButton();
                }
            }
        });
        ((ConfigureWidget) getActivity()).setQuickSettingsListener(new ConfigureWidget.OnQuickSettingsListener()
        {
            @Override
            public void OnChange(boolean isVisible)
            {
                // Re-runs initQuickSettings with the current flag. It looks the buttons up again
                // if they were dropped, then shows or hides them.
                initQuickSettings();
            }

            @Override
            public void OnUpdate()
            {
                if (widgetConfig.ShowQuickSettings)
                {
                    updatePenColorButton();
                }
            }
        });

        return rootView;
    }

    /**
     * When the keyboard shows, the pen-colour and settings buttons are hidden and any toast is
     * dismissed. When it hides, the edit field loses focus and the buttons return.
     */
    ConfigureWidget.OnSoftwareKeyboardVisibilityChangeListener mOnSoftwareKeyboardVisibilityChangeListener = new ConfigureWidget.OnSoftwareKeyboardVisibilityChangeListener()
    {
        @Override
        public void OnChange(boolean isVisible)
        {
            if (isVisible)
            {
                ((ConfigureWidget) getActivity()).hideToast();
                hideToolbarButtons();
            }
            else
            {
                if (mAppWidgetText != null)
                {
                    mAppWidgetText.clearFocus();
                }
                showToolbarButtons();
            }
        }
    };

    private void setButtonOff(CompoundButton button)
    {
        if (button == null)
        {
            return;
        }

        button.setChecked(false);
    }

    private void setButtonOn(CompoundButton button)
    {
        if (button == null)
        {
            return;
        }

        button.setChecked(true);
    }

    /**
     * The spinner overloads dim only the item currently shown, since the spinner itself stays in
     * place.
     */
    private void disableButton(Spinner spinner)
    {
        if (spinner != null)
        {
            spinner.setEnabled(false);
            View selectedView = spinner.getSelectedView();
            if (selectedView != null)
            {
                selectedView.setAlpha(0.15f);
            }
        }
    }

    private void disableButton(ImageButton button)
    {
        disableButton(button, false);
    }

    /**
     * With keepSize, a visible button becomes INVISIBLE rather than GONE, so the toolbar keeps its
     * layout. Without it, only the enabled state changes.
     */
    private void disableButton(ImageButton button, boolean keepSize)
    {
        if (button != null)
        {
            button.setEnabled(false);
            if (keepSize)
            {
                if (button.getVisibility() == View.VISIBLE)
                {
                    button.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Unchecks the button first, so a disabled toggle is never left on, then disables it and dims
     * it to 20% alpha.
     */
    private void disableButton(CompoundButton button)
    {
        setButtonOff(button);
        if (button != null)
        {
            button.setEnabled(false);
            button.setAlpha(0.2f);
        }
    }

    private void enableButton(Spinner spinner)
    {
        if (spinner != null)
        {
            spinner.setEnabled(true);
            View selectedView = spinner.getSelectedView();
            if (selectedView != null)
            {
                selectedView.setAlpha(1f);
            }
        }
    }

    /**
     * The reverse of disableButton with keepSize: an INVISIBLE button becomes visible again, but a
     * GONE button is left as it is.
     */
    private void enableButton(ImageButton button)
    {
        if (button != null)
        {
            if (button.getVisibility() == View.INVISIBLE)
            {
                button.setVisibility(View.VISIBLE);
            }
            button.setEnabled(true);
        }
    }

    private void enableButton(CompoundButton button)
    {
        if (button != null)
        {
            button.setEnabled(true);
            button.setAlpha(1f);
        }
    }

    /**
     * An empty field takes focus so typing can start at once; a field that already has text is
     * left unfocused.
     */
    public void autoFocus()
    {
        if (mAppWidgetText != null && mAppWidgetText.length() < 1)
        {
            mAppWidgetText.requestFocus();
        }
        else if (mAppWidgetText != null)
        {
            mAppWidgetText.clearFocus();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // setToggleButtonsOff clears the undo stack, so pausing drops all undo history. Clearing
        // focus then ends any active selection.
        setToggleButtonsOff();
        mAppWidgetText.clearFocus();
    }


    /**
     * Rebuilds the stored span list from scratch. The list is cleared, then gets one SpanInfo per
     * strikethrough span and one per highlighter span, each with the span's current start and end.
     * Spans of any other type in the text are not stored.
     */
    private void storeSpans(Spannable spannable)
    {
        widgetConfig.clearTextSpans();
        int len = spannable.length();
        CharacterStyle[] crossoutSpans = spannable.getSpans(0, len, StrikethroughSpan.class);
        for (CharacterStyle crossoutSpan : crossoutSpans)
        {
            widgetConfig.addTextSpan(new SpanInfo(
                    SpanTypeEnum.CROSS_OUT,
                    spannable.getSpanStart(crossoutSpan),
                    spannable.getSpanEnd(crossoutSpan)));
        }

        CharacterStyle[] highlighterSpans = spannable.getSpans(0, spannable.length(), HighlighterSpan.class);
        for (CharacterStyle span : highlighterSpans)
        {
            widgetConfig.addTextSpan(new SpanInfo(
                    SpanTypeEnum.HIGHLIGHT,
                    spannable.getSpanStart(span),
                    spannable.getSpanEnd(span)));
        }
    }

    /**
     * Pairs a text with the list of span ranges that belongs to it.
     */
    class SpannedText
    {
        CharSequence Text;
        ArrayList<SpanInfo> Spans;

        public SpannedText(CharSequence text, ArrayList<SpanInfo> spans)
        {
            this.Text = text;
            this.Spans = spans;
        }
    }

    /**
     * Does nothing while quick settings are off, because initQuickSettings then sets
     * mButtonPenColor to null.
     */
    private void updatePenColorButton()
    {
        if (mButtonPenColor != null)
        {
            mButtonPenColor.setColor(widgetConfig.getTextColor());
        }
    }

    private void updatePreview()
    {
        ConfigureWidget widgetConfigActivity = (ConfigureWidget) getActivity();
        if (widgetConfigActivity != null)
        {
            widgetConfigActivity.UpdatePreview();
        }
    }

    /**
     * Here this hook only clears the undo history, so every caller (settings, pen colour, pause)
     * also discards undo.
     */
    @Override
    public void setToggleButtonsOff()
    {
        clearUndoStack();
    }

    public void hideToolbarButtons()
    {
        if (mButtonPenColor != null)
        {
            mButtonPenColor.setVisibility(View.GONE);
        }
        if (mButtonSettings != null)
        {
            mButtonSettings.setVisibility(View.GONE);
        }
    }

    public void showToolbarButtons()
    {
        if (mButtonPenColor != null)
        {
            mButtonPenColor.setVisibility(View.VISIBLE);
        }
        if (mButtonSettings != null)
        {
            mButtonSettings.setVisibility(View.VISIBLE);
        }
    }

    private void initQuickSettings()
    {
        initQuickSettings(widgetConfig.ShowQuickSettings);
    }

    /**
     * The buttons are looked up lazily because the else branch sets both fields to null; a later
     * call finds them again in the toolbar. In read-only mode the settings button is GONE but the
     * pen button is INVISIBLE and keeps its space.
     */
    private void initQuickSettings(boolean showQuickSettings)
    {
        if (mButtonPenColor == null)
        {
            mButtonPenColor = mTextToolbar.findViewById(R.id.button_pencolor);
        }
        if (mButtonSettings == null)
        {
            mButtonSettings = mTextToolbar.findViewById(R.id.button_settings);
        }
        if (showQuickSettings)
        {
            mButtonSettings.setOnClickListener(mOnClickListener);
            updatePenColorButton();
            mButtonPenColor.setOnClickListener(mOnClickListener);
            mButtonSettings.setVisibility(widgetConfig.ReadOnly ? View.GONE : View.VISIBLE);
            mButtonPenColor.setVisibility(widgetConfig.ReadOnly ? View.INVISIBLE : View.VISIBLE);
        }
        else
        {
            mButtonSettings.setVisibility(View.GONE);
            mButtonPenColor.setVisibility(View.GONE);
            // With these fields null, every null-checked helper (updatePenColorButton,
            // hide/showToolbarButtons, updateToolbar) skips these buttons while quick settings are
            // off.
            mButtonSettings = null;
            mButtonPenColor = null;
        }
    }

    /**
     * Computes the four effective colours, then applies only the ones that differ from the cached
     * values, so a repeat call with unchanged config does no work. When either highlighter colour
     * changes, the highlighter spans already in the text are recoloured in place. The text view is
     * invalidated only if a span was recoloured or the text colour changed.
     */
    private void updateColors()
    {
        if (mTextFragment == null || mAppWidgetText == null)
        {
            return;
        }

        int textBgColor = getTextBackgroundColor();
        int textColor = getTextColor();
        int hTextBgColor = getHighlighterBackgroundColor();
        int hTextColor = getHighlighterTextColor();

        synchronized (colorLock)
        {
            if (currentTextBgColor != textBgColor)
            {
                currentTextBgColor = textBgColor;
                mTextFragment.setBackgroundColor(currentTextBgColor);
            }

            boolean shouldInvalidate = false;

            boolean shouldUpdateHighlighters = false;
            if (currentHTextBgColor != hTextBgColor)
            {
                currentHTextBgColor = hTextBgColor;
                shouldUpdateHighlighters = true;
            }
            if (currentHTextColor != hTextColor)
            {
                currentHTextColor = hTextColor;
                shouldUpdateHighlighters = true;
            }
            if (shouldUpdateHighlighters)
            {
                // Span objects are mutated rather than replaced, so their ranges and the undo
                // snapshots of the text are untouched.
                Spannable spannable = mAppWidgetText.getText();
                HighlighterSpan[] highlighterSpans = spannable.getSpans(0, spannable.length(), HighlighterSpan.class);
                for (HighlighterSpan highlighterSpan : highlighterSpans)
                {
                    highlighterSpan.setColor(currentHTextBgColor, currentHTextColor);
                }

                shouldInvalidate = highlighterSpans.length > 0;
            }
            if (currentTextColor != textColor)
            {
                currentTextColor = textColor;
                // Links take the same colour as plain text, and the cursor is redrawn to match the
                // new colour.
                mAppWidgetText.setTextColor(currentTextColor);
                mAppWidgetText.setLinkTextColor(currentTextColor);
                mAppWidgetText.updateCursor(false);
                shouldInvalidate = true;
            }
            if (shouldInvalidate)
            {
                mAppWidgetText.invalidate();
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // Re-applies the read-only layout after the framework restores view state, which could
        // otherwise leave the toolbar out of step with widgetConfig.
        updateToolbar(widgetConfig.ReadOnly);
    }

    @Override
    public void update()
    {
        updateColors();
    }

    /**
     * One listener serves every toolbar button and dispatches on the view id. Undo runs even
     * without an attached activity; every other action returns early when getActivity is null.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();

            if (id == R.id.button_undo)
            {
                undo();
                return;
            }

            final FragmentActivity activity = getActivity();
            if (activity == null)
            {
                return;
            }
            //noinspection SwitchIntDef
            switch (id)
            {
                case R.id.button_highlight:
                {
                    int selectionStart = mAppWidgetText.getSelectionStart();
                    int selectionEnd = mAppWidgetText.getSelectionEnd();

                    // The selection start can lie after the end when text was selected backwards.
                    // Swapping gives an ordered range: start 8 and end 3 become 3..8.
                    if (selectionStart > selectionEnd)
                    {
                        // swap
                        int temp = selectionEnd;
                        selectionEnd = selectionStart;
                        selectionStart = temp;
                    }

                    // A negative position means the field has no selection, so there is nothing to
                    // format.
                    if (selectionStart <= -1 || selectionEnd <= -1)
                    {
                        break;
                    }

                    // Snapshot taken before the spans change. TextState copies the text into a new
                    // SpannableString, so later span edits leave the snapshot as it was. The
                    // cursor stored is the raw selection start, not the swapped one.
                    pushToUndoStack(new TextState(
                            mAppWidgetText.getText(),
                            mAppWidgetText.getSelectionStart()));

                    Spannable spannable = mAppWidgetText.getText();

                    // Highlighting toggles. If any highlighter span overlaps the selection, each
                    // one is removed and only its parts outside the selection are re-added;
                    // otherwise the whole selection is highlighted. Example: span 2..10 with
                    // selection 4..6 leaves spans 2..4 and 6..10.
                    HighlighterSpan[] nestedHighlighterSpans = spannable.getSpans(selectionStart, selectionEnd, HighlighterSpan.class);
                    int backgroundColor = getHighlighterBackgroundColor();
                    int textColor = getHighlighterTextColor();

                    if (nestedHighlighterSpans.length > 0)
                    {
                        for (HighlighterSpan nestedHighlighterSpan : nestedHighlighterSpans)
                        {
                            int nestedHighlighterSpanEnd = spannable.getSpanEnd(nestedHighlighterSpan);
                            int nestedHighlighterSpanStart = spannable.getSpanStart(nestedHighlighterSpan);

                            spannable.removeSpan(nestedHighlighterSpan);

                            if (nestedHighlighterSpanStart < selectionStart)
                            {
                                // add span before range
                                spannable.setSpan(
                                        new HighlighterSpan(backgroundColor, textColor),
                                        nestedHighlighterSpanStart,
                                        selectionStart,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (nestedHighlighterSpanEnd > selectionEnd)
                            {
                                // add span after range
                                spannable.setSpan(
                                        new HighlighterSpan(backgroundColor, textColor),
                                        selectionEnd,
                                        nestedHighlighterSpanEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    else
                    {
                        spannable.setSpan(
                                new HighlighterSpan(backgroundColor, textColor),
                                selectionStart,
                                selectionEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // setSpan on the live text does not fire the TextWatcher, so the stored spans
                    // and the preview are updated here directly, and the snapshot above is the
                    // only undo entry for this action.
                    storeSpans(spannable);
                    updatePreview();
                    break;
                }
                case R.id.button_settings:
                {
                    ((ConfigureWidget) getActivity()).hideToast();
                    // The undo history is cleared before the settings page opens.
                    setToggleButtonsOff();
                    ((ConfigureWidget) getActivity()).showSettingsPage(ConfigureWidget.SettingsPageContent.TEXT);
                    break;
                }

                case R.id.button_textcrossout:
                {
                    int selectionStart = mAppWidgetText.getSelectionStart();
                    int selectionEnd = mAppWidgetText.getSelectionEnd();

                    if (selectionStart > selectionEnd)
                    {
                        // swap
                        int temp = selectionEnd;
                        selectionEnd = selectionStart;
                        selectionStart = temp;
                    }

                    if (selectionStart <= -1 || selectionEnd <= -1)
                    {
                        break;
                    }

                    pushToUndoStack(new TextState(
                            mAppWidgetText.getText(),
                            mAppWidgetText.getSelectionStart()));

                    Spannable spannable = mAppWidgetText.getText();

                    // Same toggle rule as highlighting, applied to strikethrough spans. Example:
                    // with cross-out 0..5 and selection 0..5, the span is removed and nothing is
                    // re-added.
                    StrikethroughSpan[] nestedStrikethroughSpans = spannable.getSpans(selectionStart, selectionEnd, StrikethroughSpan.class);

                    if (nestedStrikethroughSpans.length > 0)
                    {
                        for (StrikethroughSpan nestedStrikethroughSpan : nestedStrikethroughSpans)
                        {
                            int nestedStrikethroughSpanEnd = spannable.getSpanEnd(nestedStrikethroughSpan);
                            int nestedStrikethroughSpanStart = spannable.getSpanStart(nestedStrikethroughSpan);

                            spannable.removeSpan(nestedStrikethroughSpan);

                            if (nestedStrikethroughSpanStart < selectionStart)
                            {
                                // add span before range
                                spannable.setSpan(
                                        new StrikethroughSpan(),
                                        nestedStrikethroughSpanStart,
                                        selectionStart,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            if (nestedStrikethroughSpanEnd > selectionEnd)
                            {
                                // add span after range
                                spannable.setSpan(
                                        new StrikethroughSpan(),
                                        selectionEnd,
                                        nestedStrikethroughSpanEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    else
                    {
                        spannable.setSpan(
                                new StrikethroughSpan(),
                                selectionStart,
                                selectionEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    storeSpans(spannable);
                    updatePreview();
                    break;
                }

                case R.id.button_pencolor:
                {
                    ((ConfigureWidget) getActivity()).hideToast();
                    // The history is cleared before the dialog opens, so a confirmed colour change
                    // leaves a single Integer entry on the stack.
                    setToggleButtonsOff();

                    AlertDialog.Builder colorDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                            activity, R.style.Theme_AppCompat));

                    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pen_color, null);

                    mColorPicker = dialogView.findViewById(R.id.colorpicker);
                    mColorPicker.addSVBar(dialogView.findViewById(R.id.svbar));

                    ColorPalette colorPalette = dialogView.findViewById(R.id.colorpalette);
                    // The palette gets the last custom colour as an extra item, but only when one
                    // has been chosen before.
                    if (!WidgetPenColor.isUndefinedColor(widgetConfig.LastCustomPenColor))
                    {
                        colorPalette.addItem(widgetConfig.LastCustomPenColor);
                    }
                    colorPalette.inflateItems();
                    colorPalette.setColorPicker(mColorPicker);
                    // The picker starts at the current pen colour and also shows it as the old
                    // colour for comparison.
                    mColorPicker.setColor(widgetConfig.getTextColor());
                    mColorPicker.setOldCenterColor(widgetConfig.getTextColor());

                    colorDialogBuilder.setView(dialogView);
                    colorDialogBuilder
                            .setTitle(Html.fromHtml("<font color='" +
                                    GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" +
                                    getString(R.string.widget_config_text_color_label) + "</font>"))
                            .setIcon(R.drawable.ic_dialog_color)
                            .setCancelable(true)
                            .setPositiveButton(R.string.widget_config_confirm,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            if (mColorPicker == null)
                                            {
                                                return;
                                            }
                                            int oldValue = widgetConfig.getTextColor();
                                            int newValue = mColorPicker.getColor();
                                            // A custom colour is remembered even when it equals
                                            // the current one, so it shows in the palette next
                                            // time.
                                            if (WidgetPenColor.isCustom(newValue))
                                            {
                                                widgetConfig.LastCustomPenColor = newValue;
                                            }
                                            if (oldValue != newValue)
                                            {
                                                // The old colour is pushed as an Integer so undo can
                                                // restore it. updateColors then runs under
                                                // isRestoring, so the repaint records nothing more.
                                                pushToUndoStack(oldValue);

                                                widgetConfig.setTextColor(newValue);
                                                updatePenColorButton();

                                                isRestoring = true;
                                                updateColors();
                                                isRestoring = false;

                                                updatePreview();
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.widget_config_cancel,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            dialog.cancel();
                                        }
                                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener()
                            {
                                @Override
                                public void onCancel(DialogInterface dialogInterface)
                                {
                                }
                            });
                    ConfigureWidget.registerDialog(colorDialogBuilder.show());

                    break;
                }
                case R.id.button_trashbin:
                {
                    // The history is cleared before the confirmation dialog, so after an erase the
                    // stack holds only the erased text. Cancelling the dialog still leaves the
                    // history empty.
                    clearUndoStack();

                    ((ConfigureWidget) getActivity()).hideToast();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                            activity, R.style.Theme_AppCompat));
                    alertDialogBuilder
                            .setTitle(Html.fromHtml("<font color='" +
                                    GraphicUtils.toHtmlColor(getString(R.color.dialogTitleText)) + "'>" +
                                    getString(R.string.confirmEraseTextTitle) + "</font>"))
                            .setMessage(getString(R.string.confirmEraseTextMsg))
                            .setIcon(R.drawable.ic_dialog_erase)
                            .setPositiveButton(R.string.widget_config_erase,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // The copy keeps the erased text and its spans for
                                            // undo. setText("") runs under isRestoring, so the
                                            // watcher stores the empty text and spans but records
                                            // no TextState.
                                            pushToUndoStack(new SpannableString(mAppWidgetText.getText()));

                                            isRestoring = true;
                                            mAppWidgetText.setText("");
                                            isRestoring = false;

                                            updatePreview();
                                        }
                                    })
                            .setNegativeButton(R.string.widget_config_cancel,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    });

                    ConfigureWidget.registerDialog(alertDialogBuilder.show());
                    break;
                }
            }
        }
    };

    private void setText(CharSequence text, ArrayList<SpanInfo> textSpans)
    {
        setText(text, textSpans, false);
    }

    /**
     * Builds a fresh Spannable from the text and the stored SpanInfo entries, clamping each end to
     * the text length so a stale range cannot point past the end. Example: stored span 5..12 on a
     * 9-character text becomes 5..9. Null entries are skipped, and any other span type adds
     * nothing.
     */
    private void setText(CharSequence text, ArrayList<SpanInfo> textSpans, boolean ignoreUpdateCursor)
    {
        if (mAppWidgetText == null)
        {
            return;
        }

        Spannable spannable = new SpannableString(text);
        if (textSpans != null)
        {
            for (SpanInfo textSpan : textSpans)
            {
                if (textSpan == null)
                {
                    continue;
                }
                int spanEnd = Math.min(textSpan.End, spannable.length());
                int spanStart = Math.min(textSpan.Start, spannable.length());

                if (textSpan.SpanType == SpanTypeEnum.CROSS_OUT)
                {
                    spannable.setSpan(
                            new StrikethroughSpan(),
                            spanStart,
                            spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (textSpan.SpanType == SpanTypeEnum.HIGHLIGHT)
                {
                    // New highlighter spans take the current effective highlighter colours, so
                    // restored text matches what updateColors would apply.
                    spannable.setSpan(
                            new HighlighterSpan(getHighlighterBackgroundColor(), getHighlighterTextColor()),
                            spanStart,
                            spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // The watcher still runs during this call, storing text and spans and refreshing the
        // preview, but it pushes no undo entry.
        isRestoring = true;
        mAppWidgetText.setText(spannable, null, ignoreUpdateCursor);
        isRestoring = false;
    }

    /**
     * Pops the newest entry and restores it by type under isRestoring. TextState brings back the
     * text with its cursor, SpannableString brings back erased text with the cursor at the end,
     * and Integer brings back the pen colour and repaints. An empty stack does nothing.
     */
    private void undo()
    {
        if (undoStack.isEmpty())
        {
            return;
        }

        int undoStackSize = undoStack.size();
        Object last = undoStack.removeLast();

        isRestoring = true;


        if (last instanceof TextState)
        {
            TextState textState = (TextState) last;
            mAppWidgetText.setText(textState.text);
            // Clamps the saved cursor into 0..length: a saved position of 15 on a 10-character
            // text becomes 10, and -1 becomes 0.
            int selectionStart = Math.min(textState.selectionStart, mAppWidgetText.length());
            mAppWidgetText.setSelection(Math.max(0, selectionStart));
        }
        else if (last instanceof SpannableString)
        {
            mAppWidgetText.setText((SpannableString) last);
            mAppWidgetText.setSelection(mAppWidgetText.length());
        }
        else if (last instanceof Integer)
        {
            widgetConfig.setTextColor((int) last);
            updatePenColorButton();
            updateColors();
            updatePreview();
        }
        isRestoring = false;

        // The undo button and badge are refreshed when the pop changed the stack size, so they
        // reflect the new top entry.
        if (undoStack.size() != undoStackSize)
        {
            updateUndoButton();
        }
    }

    /**
     * Writes the count into the badge layer of every state drawable in the undo button's
     * background. Each child is cast to LayerDrawable and must carry the layer R.id.ic_undo_count.
     * A CountDrawable already there is reused; any other drawable in that layer is replaced with a
     * new one. A background that is not a StateListDrawable is left alone.
     */
    public void setUndoBadgeCount(int val)
    {
        if (mButtonUndo == null)
        {
            return;
        }

        Drawable undoBackground = mButtonUndo.getBackground();
        if (undoBackground instanceof StateListDrawable)
        {
            StateListDrawable stateListDrawable = (StateListDrawable) undoBackground;

            DrawableContainer.DrawableContainerState slState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            if (slState == null)
            {
                return;
            }

            Drawable[] drawables = slState.getChildren();
            int count = slState.getChildCount();

            for (int i = 0; i < count; i++)
            {
                Drawable drawable = drawables[i];
                if (drawable == null)
                {
                    continue;
                }

                // mutate gives this background its own drawable state, so changing the badge does
                // not alter other users of the same resource.
                LayerDrawable layerDrawable = (LayerDrawable) drawable.mutate();

                Drawable undoCountDrawable = layerDrawable == null ? null : layerDrawable
                        .findDrawableByLayerId(R.id.ic_undo_count);

                if (undoCountDrawable != null)
                {
                    CountDrawable badge;

                    if (undoCountDrawable instanceof CountDrawable)
                    {
                        badge = (CountDrawable) undoCountDrawable;
                    }
                    else
                    {
                        badge = new CountDrawable(getContext());
                    }

                    layerDrawable.mutate();
                    layerDrawable.setDrawableByLayerId(R.id.ic_undo_count, badge);
                    badge.setCount(val, false);
                }

                // Reveals the updated background
                mButtonUndo.invalidate();
            }
        }
    }

    /**
     * Locking hides the editing controls: trash and settings become GONE, while undo, the format
     * buttons and pen colour become INVISIBLE so the remaining toolbar keeps its spacing, and the
     * lock icon appears. Unlocking reverses each of these. The null checks cover buttons dropped
     * by initQuickSettings.
     */
    private void updateToolbar(boolean isLocked)
    {
        if (isLocked)
        {
            mAppWidgetText.setReadOnly(true);
            if (mButtonTrashBin != null)
            {
                mButtonTrashBin.setVisibility(View.GONE);
            }
            mLockIcon.setVisibility(View.VISIBLE);

            if (mButtonUndo != null)
            {
                mButtonUndo.setVisibility(View.INVISIBLE);
            }
            if (mButtonTextCrossOut != null)
            {
                mButtonTextCrossOut.setVisibility(View.INVISIBLE);
            }
            if (mButtonHighlighter != null)
            {
                mButtonHighlighter.setVisibility(View.INVISIBLE);
            }
            if (mButtonPenColor != null)
            {
                mButtonPenColor.setVisibility(View.INVISIBLE);
            }
            if (mButtonSettings != null)
            {
                mButtonSettings.setVisibility(View.GONE);
            }
        }
        else
        {
            mAppWidgetText.setReadOnly(false);
            mLockIcon.setVisibility(View.GONE);
            if (mButtonTrashBin != null)
            {
                mButtonTrashBin.setVisibility(View.VISIBLE);
            }
            if (mButtonUndo != null)
            {
                mButtonUndo.setVisibility(View.VISIBLE);
            }
            if (mButtonTextCrossOut != null)
            {
                mButtonTextCrossOut.setVisibility(View.VISIBLE);
            }
            if (mButtonHighlighter != null)
            {
                mButtonHighlighter.setVisibility(View.VISIBLE);
            }
            if (mButtonPenColor != null)
            {
                mButtonPenColor.setVisibility(View.VISIBLE);
            }
            if (mButtonSettings != null)
            {
                mButtonSettings.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The badge shows the stack size only when the newest entry is a text snapshot; a colour or
     * erase entry on top shows 0. Example: three TextState entries give a badge of 3, and a colour
     * change pushed on top gives 0.
     */
    private void updateUndoButton()
    {
        if (!undoStack.isEmpty())
        {
            enableButton(mButtonUndo);
            if (undoStack.getLast() instanceof TextState)
            {
                setUndoBadgeCount(undoStack.size());
            }
            else
            {
                setUndoBadgeCount(0);
            }
        }
        else
        {
            setUndoBadgeCount(0);
            disableButton(mButtonUndo);
        }
    }

    private String getCharCounterText(int charCount, int maxLength)
    {
        // Example: 42 characters with a maximum of 200 gives "42 / 200".
        return String.format("%d / %d", charCount, maxLength);
    }

    private void updateCharCounter()
    {
        if (mAppWidgetText != null && mCharCounter != null)
        {
            mCharCounter.setText(getCharCounterText(mAppWidgetText.length(), getResources().getInteger(R.integer.TextMaxLength)));
        }
    }

    /**
     * Snapshot of the text with its spans plus the cursor position. The text is copied on
     * construction, so later edits to the live field do not reach it.
     */
    class TextState
    {
        final SpannableString text;
        final int selectionStart;

        TextState(CharSequence text, int selectionStart)
        {
            this.text = new SpannableString(text);
            this.selectionStart = selectionStart;
        }

        @Override
        public String toString()
        {
            return this.text.toString();
        }
    }

    /**
     * The monochrome modes override the configured pen colour: black-white gives white text and
     * white-black gives black text. Every other mode keeps the configured colour.
     */
    private int getTextColor()
    {
        int textColor = widgetConfig.getTextColor();

        switch (widgetConfig.UserInterfaceColorMode)
        {
            case MONO_BLACK_WHITE:
                textColor = Color.WHITE;
                break;

            case MONO_WHITE_BLACK:
                textColor = Color.BLACK;
                break;
        }

        return textColor;
    }

    /**
     * Uses the configured paper colour only when the widget style supports paper colours, and the
     * style's default paper otherwise. The monochrome modes then force the background to black or
     * white, opposite to the text colour.
     */
    private int getTextBackgroundColor()
    {
        int textBgColor = widgetConfig.Variation.Style.SupportsPaperColors ?
                widgetConfig.getPaperColor() : widgetConfig.Variation.Style.DefaultPaperColor.Color;

        switch (widgetConfig.UserInterfaceColorMode)
        {
            case MONO_BLACK_WHITE:
                textBgColor = Color.BLACK;
                break;

            case MONO_WHITE_BLACK:
                textBgColor = Color.WHITE;
                break;
        }

        return textBgColor;
    }

    /**
     * In the monochrome modes, highlighted text takes the inverse of plain text so it stands out:
     * in black-white mode the highlighter is white with black text. In other modes highlighted
     * text keeps the configured pen colour.
     */
    private int getHighlighterTextColor()
    {
        int textColor = widgetConfig.getTextColor();

        switch (widgetConfig.UserInterfaceColorMode)
        {
            case MONO_BLACK_WHITE:
                textColor = Color.BLACK;
                break;

            case MONO_WHITE_BLACK:
                textColor = Color.WHITE;
                break;
        }

        return textColor;
    }

    private int getHighlighterBackgroundColor()
    {
        int highlighterColor = widgetConfig.getHighlighterColor();

        switch (widgetConfig.UserInterfaceColorMode)
        {
            case MONO_BLACK_WHITE:
                highlighterColor = Color.WHITE;
                break;

            case MONO_WHITE_BLACK:
                highlighterColor = Color.BLACK;
                break;
        }

        return highlighterColor;
    }

    @Override
    public void onTextChanged(CharSequence characters, int start, int lengthBefore, int countAfter)
    {
        // The counter is refreshed on every change, including programmatic restores.
        updateCharCounter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Programmatic changes record no snapshot; the flag is checked again in afterTextChanged.
        if (isRestoring)
        {
            return;
        }

        // A lone colour or erase entry is dropped as soon as typing starts, so typed edits never
        // stack on top of it. Example: after an erase the stack is [SpannableString]; the first
        // keystroke clears it, and the erase can no longer be undone.
        if (undoStack.size() == 1 && !(undoStack.getLast() instanceof TextState))
        {
            clearUndoStack();
        }

        // Taken before the edit and pushed in afterTextChanged, so undo returns to the text and
        // cursor as they were just before the change.
        stateBeforeChange = new TextState(
                mAppWidgetText.getText(),
                mAppWidgetText.getSelectionStart());
    }

    private TextState stateBeforeChange;

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Text and spans are written back on every change, restores included, so widgetConfig and
        // the preview follow the field.
        widgetConfig.setText(editable.toString());
        storeSpans(editable);

        if (!isRestoring && stateBeforeChange != null)
        {
            pushToUndoStack(stateBeforeChange);
        }

        updatePreview();
    }

    private Object textLock = new Object();

    /**
     * Appends the entry. When the size then exceeds the limit the oldest entry is removed;
     * otherwise the undo button and badge are refreshed.
     */
    private void pushToUndoStack(Object obj)
    {
        undoStack.addLast(obj);
        if (undoStack.size() > UNDO_STACK_MAX_SIZE)
        {
            undoStack.removeFirst();
        }
        else
        {
            updateUndoButton();
        }
    }

    /**
     * Clearing also disables the undo button and sets the badge to 0.
     */
    private void clearUndoStack()
    {
        undoStack.clear();
        updateUndoButton();
    }

    @Override
    public boolean onBackPressed()
    {
        return true;
    }
}
