package com.drarenex.stickit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The colour swatch at the start of a colour row on the settings page. The row takes the tap, so
 * the swatch is neither clickable nor focusable itself.
 */
public class SpinnerStyleImageButton extends ImageButton {

    public SpinnerStyleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }
}
