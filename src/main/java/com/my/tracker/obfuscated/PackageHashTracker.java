/*
 * Detects whether the set of user-installed apps has changed since the stored check. It does this
 * by hashing the comma-joined package names and comparing the result with a hash held in
 * PrefsStore. Callers set the package infos and then call checkChanged, which fills apps and sets
 * the hashChanged flag. dispatchApps passes the list to an AppsReporter, and commitHash stores the
 * new hash; both act only while the flag is set. Calling commitHash before dispatchApps clears the
 * flag, so nothing is dispatched.
 */
package com.my.tracker.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PackageHashTracker {

    public static final class AppEntry {
        public final String packageName;
        public final long firstInstallTime;

        AppEntry(String packageName, long firstInstallTime) {
            this.packageName = packageName;
            this.firstInstallTime = firstInstallTime;
        }
    }

    /**
     * Starts empty, so dispatchApps can call isEmpty before any check has run.
     */
    private List<AppEntry> apps = Collections.emptyList();
    private String appsHash;
    /**
     * Cleared at the start of checkChanged and by commitHash, and set only when the hash differs;
     * it gates both dispatch and commit.
     */
    private boolean hashChanged = false;
    private List<PackageInfo> packageInfos;

    PackageHashTracker() {
    }

    /**
     * Joins in list order, e.g. [a, b] gives "a,b"; an empty list gives an empty string.
     */
    private static String joinPackageNames(List<AppEntry> apps) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (AppEntry appEntry : apps) {
            if (!first) {
                sb.append(",");
            } else {
                first = false;
            }
            sb.append(appEntry.packageName);
        }
        return sb.toString();
    }

    // Only non-system apps are collected
    private static List<AppEntry> collectUserApps(List<PackageInfo> packageInfos) {
        final List<AppEntry> apps = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfos) {
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // FLAG_SYSTEM is a single bit of flags, so the mask tests that bit alone.
            final boolean isSystem = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSystem) {
                continue;
            }
            final long stamp = TimeUtils.convertTimestamp(packageInfo.firstInstallTime);
            apps.add(new AppEntry(applicationInfo.packageName, stamp));
        }
        return apps;
    }

    public void checkChanged(Context context) {
        // Reset first, so that any early return leaves nothing to dispatch or commit.
        hashChanged = false;
        if (packageInfos == null || packageInfos.isEmpty()) {
            return;
        }
        apps = collectUserApps(packageInfos);
        final String appsConcat = joinPackageNames(apps);
        // Reached when no user apps remain; apps is already replaced, but appsHash keeps its
        // previous value.
        if (TextUtils.isEmpty(appsConcat)) {
            return;
        }

        appsHash = HashUtils.hash(appsConcat);
        final String message;
        final PrefsStore prefsStore = PrefsStore.getInstance(context);
        // The joined string follows the input order, so the same apps listed in another order give
        // a different string to hash.
        if (prefsStore.getAppsHash().equals(appsHash)) {
            message = "Apps hash did not changed";
        } else {
            message = "Apps hash changed";
            hashChanged = true;
        }
        Logger.log(message);
    }

    public void dispatchApps(AppsReporter appsReporter, Context context) {
        if (!hashChanged) {
            return;
        }
        if (!apps.isEmpty()) {
            appsReporter.setApps(apps);
        }
    }

    public void commitHash(Context context) {
        if (!hashChanged) {
            return;
        }
        // Storing the hash makes the next checkChanged over the same apps report no change.
        PrefsStore.getInstance(context).setAppsHash(appsHash);
        hashChanged = false;
    }

    /**
     * Must run before checkChanged; a null or empty list makes that check return without detecting
     * anything.
     */
    public void setPackageInfos(List<PackageInfo> packageInfos) {
        this.packageInfos = packageInfos;
    }
}
