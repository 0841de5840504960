/*
 * Holds a version code and a package last-update time as an immutable pair. The pair comes either
 * from the installed package through get, or from the values last persisted in AppPreferences
 * through load. Comparing the two with equals shows whether the app changed since save was last
 * called.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo
{
	private final int version;
	private final long updateTime;

	private AppInfo(int version, long time)
	{
		this.version = version;
		this.updateTime = time;
	}

	public static AppInfo load(Context context)
	{
		int version = AppPreferences.getAppVersion(context, 0);
		long updateTime = AppPreferences.getAppLastUpdateTime(context, 0);

		return new AppInfo(version, updateTime);
	}

	public static AppInfo get(Context context)
	{
		long updateTime = 0;

		if (context != null)
		{
			PackageManager pm = context.getPackageManager();
			if (pm != null)
			{
				PackageInfo pi = null;
				try
				{
					pi = pm.getPackageInfo(context.getPackageName(), 0);
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}

				if (pi != null)
				{
					updateTime = pi.lastUpdateTime;
				}
			}
		}

		// If the Context is null or the package lookup fails, the update time stays 0, while the
		// version still comes from the build constant.
		return new AppInfo(BuildConfig.VERSION_CODE, updateTime);
	}

	public int getVersion()
	{
		return version;
	}

	public long getLastUpdateTime()
	{
		return updateTime;
	}

	public void save(Context context)
	{
		AppPreferences.setAppVersion(context, version);
		AppPreferences.setAppLastUpdateTime(context, updateTime);
	}

	/**
	 * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is AppInfo.
	 */
	public boolean equals(AppInfo info)
	{
		if (info == null)
		{
			return false;
		}

		return ((this.version == info.getVersion())
				&& (this.updateTime == info.getLastUpdateTime()));
	}
}
