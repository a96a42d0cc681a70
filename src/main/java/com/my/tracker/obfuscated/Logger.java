/*
 * Writes the tracker's debug messages, all under the single tag MyTracker.
 */
package com.my.tracker.obfuscated;

import android.util.Log;

final class Logger {
    private static final String TAG = "MyTracker";

    private Logger() {
    }

    static void log(String message) {
        Log.d(TAG, message);
    }
}
