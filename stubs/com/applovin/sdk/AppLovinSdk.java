// Plain stand-in for the AppLovin MAX SDK (its ads come from a service that cannot be reached
// here): only the members that the project calls.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;
    private String userIdentifier;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i(TAG, "setMediationProvider: " + mediationProvider);
    }

    /**
     * This only logs; the real SDK opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        Log.i(TAG, "setUserIdentifier: " + userIdentifier);
    }

    /**
     * Answers on the main thread once the SDK has started, as the real SDK does.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
