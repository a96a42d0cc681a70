package com.my.tracker.obfuscated;

import java.util.concurrent.TimeUnit;

final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * An install time in milliseconds to whole seconds.
     */
    static long convertTimestamp(long timeMillis) {
        // Truncates: 1_700_000_000_123 ms gives 1_700_000_000 s, as the tracker test expects.
        return TimeUnit.MILLISECONDS.toSeconds(timeMillis);
    }
}
