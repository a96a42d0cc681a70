/*
 * Receives named analytics events with their parameter maps from AdManager.
 */
package com.aldenex.applovinmax;

import java.util.Map;

public interface ITrackEventListener {
    void track(String eventName, Map<String, Object> parameters);
}
