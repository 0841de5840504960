/*
 * Records one-time acknowledgements, one per Content value, in a private preference file named
 * Acknowledgement, using the enum constant's name as the key. A null Context makes isAcknowledged
 * return false and acknowledge do nothing.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.SharedPreferences;

public class Acknowledgement
{
	private static final String ACK_PREF_NAME = "Acknowledgement";

	public enum Content
	{
		WELCOME,
	}

	private Context context;
	private Content content;

	public Acknowledgement(Context context, Content content)
	{
		this.context = context;
		this.content = content;
	}

	public boolean isAcknowledged()
	{
		if (context == null)
		{
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences(ACK_PREF_NAME, Context.MODE_PRIVATE);
		// Only the key's presence is checked, so the stored boolean's value plays no part.
		return preferences.contains(content.name());
	}

	public void acknowledge()
	{
		if (context == null)
		{
			return;
		}

		context.getSharedPreferences(ACK_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(content.name(), true).apply();
	}

	public static void initialize(Context context)
	{
		if (context != null)
		{
			// This only obtains the preference file; nothing is read or written.
			context.getSharedPreferences(ACK_PREF_NAME, Context.MODE_PRIVATE);
		}
	}
}
