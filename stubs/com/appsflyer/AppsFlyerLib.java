// Plain stand-in for the AppsFlyer SDK (it reports to an attribution service that cannot be
// reached here): only the members that the project calls.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    /**
     * The status that the service gives an install that no campaign brought. Only a test's own
     * call to setAfStatus changes it; null stands for a failed lookup.
     */
    private String afStatus = "Organic";

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        Log.i(TAG, "init: devKey " + devKey);
    }

    /**
     * Answers the conversion listener on the main thread.
     */
    public void start(Context context) {
        Log.i(TAG, "start: devKey " + devKey);
        // This answers from afStatus alone; the real SDK fetches conversion data, with many more
        // keys, from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (afStatus == null) {
                conversionListener.onConversionDataFail("no conversion data for this install");
                return;
            }
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", afStatus);
            conversionListener.onConversionDataSuccess(conversionData);
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent: " + eventName + " " + eventValues);
    }

    public void setAfStatus(String afStatus) {
        this.afStatus = afStatus;
    }
}
