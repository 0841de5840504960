// Stand-in for RateThisApp (com.kobakei.ratethisapp, an Android rating-prompt library), which the Maven
// registry here does not serve. A small working replacement written from the app's calls: onStart counts
// launches and keeps the first launch date in SharedPreferences; the prompt is due after 10 launches and
// 7 days unless the user already rated or declined; the dialog offers rate / later / no thanks.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static final int MIN_LAUNCH_TIMES = 10;
    private static final long MIN_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static long installDate;
    private static int launchTimes;
    private static boolean optOut;

    private RateThisApp() {
    }

    /** Loads the stored counts, so shouldShowRateDialog answers even before onStart. */
    public static void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        installDate = prefs.getLong(KEY_INSTALL_DATE, 0);
        launchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0);
        optOut = prefs.getBoolean(KEY_OPT_OUT, false);
    }

    /** Counts one launch; the first one also stores the date. */
    public static void onStart(Context context) {
        initialize(context);
        if (installDate == 0) {
            installDate = System.currentTimeMillis();
        }
        launchTimes++;
        prefs(context).edit()
                .putLong(KEY_INSTALL_DATE, installDate)
                .putInt(KEY_LAUNCH_TIMES, launchTimes)
                .apply();
    }

    public static boolean shouldShowRateDialog() {
        return !optOut
                && launchTimes >= MIN_LAUNCH_TIMES
                && installDate != 0
                && System.currentTimeMillis() - installDate >= MIN_DAYS_MILLIS;
    }

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you take a moment to rate it? Thank you for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException ignored) {
                        }
                        setOptOut(context);
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        later(context);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setOptOut(context);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        later(context);
                    }
                })
                .show();
    }

    /** Rated or declined: the prompt does not come back. */
    private static void setOptOut(Context context) {
        optOut = true;
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    /** Starts the count of launches and days over. */
    private static void later(Context context) {
        installDate = System.currentTimeMillis();
        launchTimes = 0;
        prefs(context).edit()
                .putLong(KEY_INSTALL_DATE, installDate)
                .putInt(KEY_LAUNCH_TIMES, launchTimes)
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
