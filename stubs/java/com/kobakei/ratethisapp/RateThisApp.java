// Stand-in for RateThisApp (io.github.kobakei:ratethisapp): remembers the first launch and the
// launch count in preferences and shows the "rate this app" dialog. "Rate now" opens the app's
// store page; "Later" starts the count of days and launches again. The callback hears which one
// was chosen.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";

    private static Callback sCallback;

    public static void onCreate(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getLong(KEY_INSTALL_DATE, 0) == 0) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, pref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    public static void showRateDialog(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    if (sCallback != null) {
                        sCallback.onYesClicked();
                    }
                    String appPackage = context.getPackageName();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackage)));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                    }
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    // "No, thanks" here only tells the callback and stores nothing, so this stub
                    // never opts the user out; the RateThisApp library also records an opt-out
                    // here, so that the dialog is not offered again.
                    if (sCallback != null) {
                        sCallback.onNoClicked();
                    }
                })
                .setNeutralButton("Later", (dialog, which) -> {
                    if (sCallback != null) {
                        sCallback.onCancelClicked();
                    }
                    pref.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                            .putInt(KEY_LAUNCH_TIMES, 0).apply();
                })
                .setOnCancelListener(dialog -> {
                    if (sCallback != null) {
                        sCallback.onCancelClicked();
                    }
                })
                .show();
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
