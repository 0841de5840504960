/*
 * Typed getters and setters for app-wide values kept in a private preference file named
 * AppPreferences: version code, last-update time, premium flag and a used-variations string. With
 * a null Context, getters return the caller's default (an empty string for variations) and setters
 * do nothing. Writes use apply, so they are queued asynchronously rather than committed before the
 * method returns. The premium flag is copied lazily from an older file the first time it is read.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
	private static final String PREFERENCES_NAME = "AppPreferences";
	private static final String KEY_APP_VERSION = "version";
	private static final String KEY_APP_LAST_UPDATE_TIME = "time";
	private static final String KEY_IS_PREMIUM_VERSION = "Upgraded";
	private static final String KEY_USED_VARIATIONS = "UsedVariations";

	// Used for migration.
	private static final String PREMIUM_PREFERENCE_NAME = "PremiumVersion";

	public static long getAppLastUpdateTime(Context context, long defaultValue)
	{
		if (context == null)
		{
			return defaultValue;
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		return preferences.getLong(KEY_APP_LAST_UPDATE_TIME, defaultValue);
	}

	public static void setAppLastUpdateTime(Context context, long value)
	{
		if (context == null)
		{
			return;
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		preferences.edit().putLong(KEY_APP_LAST_UPDATE_TIME, value).apply();
	}

	public static int getAppVersion(Context context, int defaultValue)
	{
		if (context == null)
		{
			return defaultValue;
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		return preferences.getInt(KEY_APP_VERSION, defaultValue);
	}

	public static void setAppVersion(Context context, int value)
	{
		if (context == null)
		{
			return;
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		preferences.edit().putInt(KEY_APP_VERSION, value).apply();
	}

	public static boolean getIsPremiumVersion(Context context, boolean defaultValue)
	{
		if (context == null)
		{
			return defaultValue;
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		boolean migrating = false;

		// When the main file lacks the premium key, the value is read from the PremiumVersion file
		// and then written into the main file, so later reads no longer consult the old file. If
		// neither file has the key, the caller's default is what gets written and kept.
		if (!preferences.contains(KEY_IS_PREMIUM_VERSION))
		{
			preferences = AppPreferences.getSharedPreferences(context, PREMIUM_PREFERENCE_NAME);
			migrating = true;
		}

		boolean value = preferences.getBoolean(KEY_IS_PREMIUM_VERSION, defaultValue);
		if (migrating)
		{
			AppPreferences.setIsPremiumVersion(context, value);
		}

		return value;
	}

	public static void setIsPremiumVersion(Context context, boolean value)
	{
		if (context == null)
		{
			return;
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		preferences.edit().putBoolean(KEY_IS_PREMIUM_VERSION, value).apply();
	}

	private static SharedPreferences getDefaultSharedPreferences(Context context)
	{
		return getSharedPreferences(context, PREFERENCES_NAME);
	}

	/**
	 * Every value lives in MODE_PRIVATE files, which only this app can read.
	 */
	private static SharedPreferences getSharedPreferences(Context context, String name)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void initialize(Context context)
	{
		if (context != null)
		{
			// This only obtains the default preference file; nothing is read or written.
			getDefaultSharedPreferences(context);
		}
	}

	public static String getUsedVariations(Context context)
	{
		if (context == null)
		{
			// An empty string is both the null-Context result and the value when nothing is
			// stored, so callers cannot tell these cases apart.
			return "";
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		return preferences.getString(KEY_USED_VARIATIONS, "");
	}

	public static void setUsedVariations(Context context, String value)
	{
		if (context == null)
		{
			return;
		}

		SharedPreferences preferences = getDefaultSharedPreferences(context);
		preferences.edit().putString(KEY_USED_VARIATIONS, value).apply();
	}
}
