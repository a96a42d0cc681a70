/*
 * Gives static access to device and app facts (manifest meta-data, app icon id, version name, the
 * default locale's language and country) and drives the vibrator, all through one application
 * context stored by init. Every method that reads the stored context throws a NullPointerException
 * until init has run. getUniqueID takes its own context instead, and the locale getters need no
 * context, so those work at any time.
 */
package com.blockgame.woodywoody;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

/**
 * Device and app facts for SdkActivity. Its methods take no context, so the application hands it
 * its own with init at start.
 */
public class PlatformUtils {
    private static final String TAG = "PlatformUtils";
    /**
     * Holds the application context, not an activity, so keeping it in a static field does not
     * hold on to any screen.
     */
    private static Context context;

    public static void init(Context context) {
        PlatformUtils.context = context.getApplicationContext();
    }

    /**
     * The application's manifest meta-data.
     */
    public static Bundle getApplicationMetaBundle() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getApplicationMetaBundle: ", e);
            // A missing package gives an empty Bundle rather than an exception, so callers can
            // test containsKey without a special case.
            return new Bundle();
        }
    }

    public static String getUniqueID(Context context) {
        // Uses the context passed in, not the stored one, so it works even before init.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app icon's resource id.
     */
    public static int getIconId() {
        return context.getApplicationInfo().icon;
    }

    public static void startVibrator(long[] pattern, int repeatIndex) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // repeatIndex is the pattern index to loop back to; -1 plays the pattern once.
        vibrator.vibrate(pattern, repeatIndex);
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Such as "en_US".
     */
    public static String getLanguageAndCountry() {
        // Joins the two getters, so a locale with no country gives "en_" rather than "en".
        return getLanguage() + "_" + getCountry();
    }

    /**
     * The manifest's versionName.
     */
    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName: ", e);
            // An unknown package gives an empty string, never null.
            return "";
        }
    }
}
