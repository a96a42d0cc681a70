/*
 * Keeps the tracker's last stored apps hash in a private SharedPreferences file, reached through
 * one lazily built shared instance.
 */
package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracker's stored values, one store over SharedPreferences.
 */
final class PrefsStore {
    private static final String PREFS_NAME = "mytracker_prefs";
    private static final String KEY_APPS_HASH = "apps_hash";
    private static PrefsStore instance;
    private final SharedPreferences preferences;

    private PrefsStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static PrefsStore getInstance(Context context) {
        // Later calls reuse the first instance and ignore their context argument. AppState.reset
        // clears this field between tests.
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    /**
     * An empty string until a hash has been stored.
     */
    String getAppsHash() {
        return preferences.getString(KEY_APPS_HASH, "");
    }

    void setAppsHash(String appsHash) {
        // apply writes to disk in the background, but a getAppsHash right after this already sees
        // the new value.
        preferences.edit().putString(KEY_APPS_HASH, appsHash).apply();
    }
}
