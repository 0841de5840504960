package com.drarenex.stickit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * The note editor. Adds a zoom for the text size, a "format" item in the selection menu, listeners
 * for the selection menu, the selection and the input method's fullscreen mode, a cursor in the
 * text colour and a read-only mode.
 */
public class ExtendedEditText extends EditText
{
    public interface OnFormatClickListener
    {
        void onClick();
    }

    public interface OnActionModeVisibilityChangedListener
    {
        void onVisibilityChanged(boolean visible);
    }

    public interface OnSelectionChangedListener
    {
        void onSelectionChanged(boolean visible);
    }

    public interface OnReportFullscreenModeListener
    {
        void onReportFullscreenMode(boolean isFullscreen);
    }

    private final float baseTextSize;
    private OnFormatClickListener formatClickListener;
    private OnActionModeVisibilityChangedListener actionModeVisibilityChangedListener;
    private OnSelectionChangedListener selectionChangedListener;
    private OnReportFullscreenModeListener reportFullscreenModeListener;
    private MenuItem formatItem;
    private boolean selectionVisible;
    private int cursorColor;

    public ExtendedEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        baseTextSize = getTextSize();
        setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                if (formatClickListener != null)
                {
                    formatItem = menu.add(R.string.text_format_menu_item);
                }
                if (actionModeVisibilityChangedListener != null)
                {
                    actionModeVisibilityChangedListener.onVisibilityChanged(true);
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                // The menu stays open: closing it would drop the selection the format buttons use.
                if (item == formatItem && formatClickListener != null)
                {
                    formatClickListener.onClick();
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                if (actionModeVisibilityChangedListener != null)
                {
                    actionModeVisibilityChangedListener.onVisibilityChanged(false);
                }
            }
        });
    }

    /**
     * Scales the text size from the layout by the given multiplier (1.0 = layout size).
     */
    public void setTextZoom(float multiplier)
    {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize * multiplier);
    }

    public void setOnFormatClickListener(OnFormatClickListener listener)
    {
        formatClickListener = listener;
    }

    public void setOnActionModeVisibilityChangedListener(OnActionModeVisibilityChangedListener listener)
    {
        actionModeVisibilityChangedListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener)
    {
        selectionChangedListener = listener;
    }

    public void setOnReportFullscreenModeListener(OnReportFullscreenModeListener listener)
    {
        reportFullscreenModeListener = listener;
    }

    /**
     * The listener hears when a selection appears (start != end) or goes away, not every move.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);
        boolean visible = selStart != selEnd;
        if (selectionChangedListener != null && visible != selectionVisible)
        {
            selectionVisible = visible;
            selectionChangedListener.onSelectionChanged(visible);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection == null)
        {
            return null;
        }
        return new InputConnectionWrapper(inputConnection, false)
        {
            @Override
            public boolean reportFullscreenMode(boolean enabled)
            {
                if (reportFullscreenModeListener != null)
                {
                    reportFullscreenModeListener.onReportFullscreenMode(enabled);
                }
                return super.reportFullscreenMode(enabled);
            }
        };
    }

    /**
     * Paints the cursor in the current text colour, so it stays visible on every paper. Without
     * force, nothing is done while the colour is unchanged. Needs Android 10 or later.
     */
    public void updateCursor(boolean force)
    {
        int color = getCurrentTextColor();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || (!force && color == cursorColor))
        {
            return;
        }
        cursorColor = color;
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(color);
        cursor.setSize(Math.round(2 * getResources().getDisplayMetrics().density), 0);
        setTextCursorDrawable(cursor);
    }

    /**
     * Replaces the text but keeps the cursor where it was (or at the end of a shorter text).
     * Unless ignoreUpdateCursor is set, the cursor is also repainted in the text colour.
     */
    public void setText(CharSequence text, BufferType type, boolean ignoreUpdateCursor)
    {
        int cursor = getSelectionStart();
        setText(text, type);
        setSelection(Math.max(0, Math.min(cursor, length())));
        if (!ignoreUpdateCursor)
        {
            updateCursor(false);
        }
    }

    /**
     * A read-only editor takes no focus, so it shows no cursor and no keyboard.
     */
    public void setReadOnly(boolean readOnly)
    {
        setFocusable(!readOnly);
        setFocusableInTouchMode(!readOnly);
        setCursorVisible(!readOnly);
    }
}
