package com.drarenex.stickit;

import androidx.fragment.app.Fragment;

/**
 * Abstract fragment declaring update, setToggleButtonsOff and a boolean-returning onBackPressed
 * for subclasses to implement.
 */
public abstract class ConfigureWidgetContentFragment extends Fragment
{
	public abstract void update();
	public abstract void setToggleButtonsOff();
	public abstract boolean onBackPressed();
}
