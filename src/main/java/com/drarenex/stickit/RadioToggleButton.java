package com.drarenex.stickit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Converts a standard toggle button into a radio button lookalike (no uncheck on second click).
 *
 */
public class RadioToggleButton extends ToggleButton {

    public RadioToggleButton(Context context) {
        super(context);
    }

    public RadioToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadioToggleButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    /**
     * Clicking a checked button does nothing. It can only be unchecked from code, for example
     * through setChecked(false).
     */
    @Override
    public void toggle() {

        // toggle the button if it is not already checked, switching off toggle leads to a no action
        if(!(this.isChecked())) {
            super.toggle();
        }
    }
    
}
