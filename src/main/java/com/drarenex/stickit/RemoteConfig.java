/*
 * Global settings kept as mutable public static fields with built-in defaults; any code may
 * reassign them, and every reader sees the change.
 */
package com.drarenex.stickit;

public class RemoteConfig {
	public static boolean enableAnalytics = false;
	public static boolean enableSuggestions = false;
	public static boolean displayInlineAds = false;
	public static boolean useSmartBanners = false;
	public static boolean showMoreAppsLink = false;
	public static boolean useBannerAutoWidth = false;
	public static int textUndoStackMaxSize = 20;
	public static int adScreenHeightThreshold = 760;
}
