/*
 * Holds the app entries last handed over by PackageHashTracker and logs their package names each
 * time the list is set. The list starts empty, so getApps does not return null before the first
 * setApps.
 */
package com.my.tracker.obfuscated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the apps that PackageHashTracker hands on for the tracker's report.
 */
public class AppsReporter {
    private List<PackageHashTracker.AppEntry> apps = Collections.emptyList();

    public void setApps(List<PackageHashTracker.AppEntry> apps) {
        this.apps = apps;
        final List<String> packageNames = new ArrayList<>();
        for (PackageHashTracker.AppEntry app : apps) {
            packageNames.add(app.packageName);
        }
        Logger.log("Apps reported: " + packageNames);
    }

    public List<PackageHashTracker.AppEntry> getApps() {
        return apps;
    }
}
