/*
 * Synchronized static wrappers over the premium flag kept by AppPreferences, which count as not
 * premium when nothing is stored.
 */
package com.drarenex.stickit;

import android.content.Context;

public class AdsSupportedApp
{
	public static synchronized boolean isPremium(Context context)
	{
		return AppPreferences.getIsPremiumVersion(context, false);
	}

	public static synchronized boolean setPremium(Context context, boolean value)
	{
		if (context == null)
		{
			return false;
		}

		boolean update = AppPreferences.getIsPremiumVersion(context, false);

		AppPreferences.setIsPremiumVersion(context, value);

		// Returns true only when the stored flag changed, for example stored false and value true;
		// a null Context returns false without writing.
		return (update != value);
	}

	public static synchronized void clearPremium(Context context)
	{
		AppPreferences.setIsPremiumVersion(context, false);
	}
}
