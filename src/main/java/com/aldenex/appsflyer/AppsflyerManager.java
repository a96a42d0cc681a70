/*
 * Wraps the AppsFlyer SDK behind one shared instance. init registers a conversion listener, then
 * initializes and starts the SDK, and keeps the Application and log flag that every later
 * trackEvent call uses. Conversion results are reduced to an organic flag or an error message and
 * passed to the caller's AppsflyerReturnListener; app-open attribution and its failure are only
 * logged. The trackEvent overloads all end in the map form, which sends the event to AppsFlyer
 * and, with logging on, prints its name and values. init must run before any trackEvent, since
 * logEvent is given the stored Application.
 */
package com.aldenex.appsflyer;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    static AppsflyerManager appsflyerManager = new AppsflyerManager();
    private Application application;
    private boolean enableLog;
    private static String TAG = "AppsflyerManager";

    public static AppsflyerManager getInstance() {
        return appsflyerManager;
    }

    public void init(Application application, String mAppsFlyerDevKey, boolean enableLog, final AppsflyerReturnListener returnListener) {
        this.application = application;
        this.enableLog = enableLog;
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                if (enableLog) {
                    Log.i(TAG, "onConversionDataSuccess: ");
                    for (String key : conversionData.keySet()) {
                        Log.i(TAG, "attribute: " + key + " = " + conversionData.get(key));
                    }
                }
                // Only the exact value "Non-organic" yields 0; any other status, e.g. "Organic",
                // yields 1.
                String af_status = (String) conversionData.get("af_status");
                boolean isOrganic = !af_status.equals("Non-organic");
                returnListener.returnAfState(isOrganic ? 1 : 0);
            }

            @Override
            public void onConversionDataFail(String s) {
                if (enableLog) {
                    Log.i(TAG, "onConversionDataFail: errorMessage is " + s);
                }
                returnListener.onConversionDataFail(s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                if (enableLog) {
                    Log.i(TAG, "onAppOpenAttribution: ");
                    for (String key : conversionData.keySet()) {
                        Log.d(TAG, "attribute: " + key + " = " + conversionData.get(key));
                    }
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                if (enableLog) {
                    Log.d(TAG, "error onAttributionFailure : " + s);
                }
            }
        };
        // The listener is handed over in init, ahead of start, which begins the SDK session for
        // this Application.
        AppsFlyerLib.getInstance().init(mAppsFlyerDevKey, conversionDataListener, application);
        AppsFlyerLib.getInstance().start(application);
    }

    public void trackEvent(String eventName) {
        trackEvent(eventName, new HashMap<String, Object>());
    }

    public void trackEvent(String eventName, String jsonData) {
        HashMap<String, Object> eventValues = new HashMap<String, Object>();
        // A null or empty string skips parsing and sends the event with no values.
        if (jsonData != null && !jsonData.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values keep the types org.json returns, so nested objects and arrays arrive
                    // as JSONObject and JSONArray rather than maps and lists.
                    Object value = jsonObject.get(key);
                    eventValues.put(key, value);
                }
            } catch (JSONException e) {
                // On a parse error the event is still sent with whatever keys were read before the
                // failure, and the JSONException then propagates unchecked to the caller.
                trackEvent(eventName, eventValues);
                Log.e(TAG, "trackEvent: parse jsonData error! jsonData is: " + jsonData);
                throw sneakyThrow(e);
            }
        }
        trackEvent(eventName, eventValues);
    }

    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(application, eventName, eventValues);
        if (enableLog) {
            String values = " eventValues is : ";
            for (String key : eventValues.keySet()) {
                values += "[" + key + " : " + eventValues.get(key) + "]";
            }
            Log.i(TAG, "trackEvent: eventName is : " + eventName + values);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast, so the checked exception is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
