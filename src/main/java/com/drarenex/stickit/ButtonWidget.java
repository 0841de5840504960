/*
 * A button that, besides changing its enabled state, fades to 20% opacity and switches to the
 * disabled text color when disabled.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonWidget extends AppCompatButton
{
	public ButtonWidget(Context context)
	{
		super(context);
	}

	public ButtonWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonWidget(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.setAlpha(enabled ? 1.0f : 0.2f);
		// The styling is applied before the superclass call, and the color is looked up from
		// resources on each call.
		this.setTextColor(this.getResources().getColor(enabled ? R.color.buttonTextColor : R.color.buttonDisabledTextColor));

		super.setEnabled(enabled);
	}
}
