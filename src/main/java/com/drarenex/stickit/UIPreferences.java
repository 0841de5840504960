/*
 * Reads and writes tooltip flags in app-private SharedPreferences. Every setter writes to the main
 * file asynchronously through apply(). The settings and menu getters fall back to two older files
 * when the main file lacks the key, but only the settings getter copies the value back into the
 * main file. With a null context, getters return the given default and setters do nothing.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.SharedPreferences;

public class UIPreferences {
    private static final String PREFERENCES_NAME = "UIPreferences";
    private static final String TIPS_PREFERENCE_NAME = "Tips";
    private static final String PREMIUM_PREFERENCE_NAME = "PremiumVersion";

    private static final String KEY_SHOW_TEXT_FORMAT_TOOLTIP = "ShowTextFormatTooltip";
    private static final String KEY_SHOW_SETTINGS_TOOLTIP = "ShowSettingsTooltip";
    private static final String KEY_SHOW_MENU_TOOLTIP = "ShowMenuTooltip";

    public static boolean getShowSettingsTooltip(Context context, boolean defValue) {
        if (context != null) {
            SharedPreferences prefs = getDefaultSharedPreferences(context);
            boolean migrationNeeded = false;
            // Looks in the main file, then Tips, then PremiumVersion. If none holds the key,
            // defValue is returned and still written to the main file, so the fallback runs only
            // once.
            if(!prefs.contains(KEY_SHOW_SETTINGS_TOOLTIP)) {
                prefs = getSharedPreferences(context, TIPS_PREFERENCE_NAME);
                if (!prefs.contains(KEY_SHOW_SETTINGS_TOOLTIP)) {
                    prefs = getSharedPreferences(context, PREMIUM_PREFERENCE_NAME);
                }
                migrationNeeded = true;
            }
            defValue = prefs.getBoolean(KEY_SHOW_SETTINGS_TOOLTIP, defValue);
            if(migrationNeeded)
                setShowSettingsTooltip(context, defValue);
        }
        return defValue;
    }

    public static boolean getShowMenuTooltip(Context context, boolean defValue) {
        if (context != null) {
            SharedPreferences prefs = getDefaultSharedPreferences(context);
            // Uses the same fallback chain as getShowSettingsTooltip but copies nothing to the
            // main file. The fallback lookup repeats until setShowMenuTooltip is called.
            if(!prefs.contains(KEY_SHOW_MENU_TOOLTIP)) {
                prefs = getSharedPreferences(context, TIPS_PREFERENCE_NAME);
                if (!prefs.contains(KEY_SHOW_MENU_TOOLTIP)) {
                    prefs = getSharedPreferences(context, PREMIUM_PREFERENCE_NAME);
                }
            }
            defValue = prefs.getBoolean(KEY_SHOW_MENU_TOOLTIP, defValue);
        }
        return defValue;
    }

    /**
     * Reads only the main file; this key has no fallback.
     */
    public static boolean getShowTextFormatTooltip(Context context, boolean defValue) {
        if (context != null) {
            return getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_TEXT_FORMAT_TOOLTIP, defValue);
        }
        return defValue;
    }

    public static void setShowTextFormatTooltip(Context context, boolean value) {
        if (context != null) {
            getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(KEY_SHOW_TEXT_FORMAT_TOOLTIP, value)
                    .apply();
        }
    }

    public static void setShowSettingsTooltip(Context context, boolean value) {
        if (context != null) {
            getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(KEY_SHOW_SETTINGS_TOOLTIP, value)
                    .apply();
        }
    }

    public static void setShowMenuTooltip(Context context, boolean value) {
        if (context != null) {
            getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(KEY_SHOW_MENU_TOOLTIP, value)
                    .apply();
        }
    }

    private static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return getSharedPreferences(context, PREFERENCES_NAME);
    }

    /**
     * Only obtains the main preferences object ahead of first use; nothing is read or written.
     */
    public static void initialize(Context context) {
        if (context != null) {
            getDefaultSharedPreferences(context);
        }
    }
}
