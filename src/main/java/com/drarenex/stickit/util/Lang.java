package com.drarenex.stickit.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class Lang {

    /**
     * The app's current locale, or null without a context.
     */
    public static Locale getCurrentLocale(Context context) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * The language part of the current locale only, for example "pt" for pt-BR; "en" when unknown.
     */
    public static String getSimplifiedLanguageCode(Context context) {
        Locale locale = getCurrentLocale(context);
        if (locale == null || locale.getLanguage().isEmpty()) {
            return "en";
        }
        return locale.getLanguage();
    }
}
