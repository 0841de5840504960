/*
 * Spinner that reports every setSelection call to its own listener, even when the position does
 * not change.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class CustomValueSpinner extends Spinner {
	AdapterView.OnItemSelectedListener listener;

	public CustomValueSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);

		if (listener != null) {
			// Fired after the base selection; the id passed is always 0, not the adapter's item
			// id.
			listener.onItemSelected(this, getSelectedView(), position, 0L);
		}
	}

	public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
		this.listener = listener;
	}
}
