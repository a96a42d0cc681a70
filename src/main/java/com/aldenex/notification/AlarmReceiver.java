/*
 * Turns an alarm broadcast into a status-bar notification whose extras carry the id, icon, texts,
 * alert flags and the class name of the activity to open. onReceive builds the notification on the
 * channel path from O on or on the compat path for M to N, and posts it under the given id. When
 * the badge extra is 1, it also increments a counter kept in SharedPreferences and sends it to the
 * launcher through setBadge, which uses getLauncherClassName to name the launcher activity. Any
 * exception inside onReceive is caught and logged there.
 */
package com.aldenex.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Reloaded from SharedPreferences before each increment, so the stored value, not this field,
     * is the count that persists.
     */
    private int badge_counter = 0;
    private String TAG = "AlarmReceiver";
    private android.app.NotificationManager mManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras default to 0 or null; nId serves at once as notification id, channel id
        // and PendingIntent request code.
        int nId = intent.getIntExtra("id", 0);
        int nIcon = intent.getIntExtra("icon", 0);
        int mSound = intent.getIntExtra("sound", 0);
        int mVibrate = intent.getIntExtra("vibrate", 0);
        int mLights = intent.getIntExtra("led", 0);
        String mTitle = intent.getStringExtra("title");
        String mTicker = intent.getStringExtra("ticker");
        String mText = intent.getStringExtra("content");
        String mParam = intent.getStringExtra("param");
        char mBadge = intent.getCharExtra("badge", (char) 0);
        Log.e(TAG, "onReceive:title is : " + mTitle + " id is " + nId);
        try {
            mManager = (android.app.NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing or unknown activityName throws here; the catch below logs it and drops the
            // notification.
            Class<?> activityClass = Class.forName(intent.getStringExtra("activityName"));
            // 使用Intent打开一个Activity
            final Intent mIntentPush = new Intent(context, activityClass);
            // If the activity is already on top it receives the intent through onNewIntent instead
            // of a new instance; if it is lower in the task, the activities above it are closed.
            mIntentPush.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final PendingIntent mPendingIntent;
            // The opened activity reads the payload as arg and the notification id as last_id.
            mIntentPush.putExtra("arg", mParam);
            mIntentPush.putExtra("last_id", nId);
            Notification mNotification;
            // From O on, notifications need a channel; below M nothing is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Each id gets its own channel named after it; low importance means these
                // notifications make no sound. Recreating an existing channel id does not change
                // its importance.
                NotificationChannel channel = new NotificationChannel("" + nId, "" + nId, android.app.NotificationManager.IMPORTANCE_LOW);
                mManager.createNotificationChannel(channel);
                Notification.Builder builder = new Notification.Builder(context, "" + nId);
                // The request code is the notification id, so each tap delivers its own arg and
                // last_id.
                mPendingIntent = PendingIntent.getActivity(context, nId,
                        mIntentPush, PendingIntent.FLAG_UPDATE_CURRENT);
                // This path does not read the sound, vibrate or led extras.
                builder.setAutoCancel(true)
                        .setContentIntent(mPendingIntent)
                        .setContentTitle(mTitle)
                        .setTicker(mTicker).setContentText(mText)
                        .setOngoing(false).setSmallIcon(nIcon)
                        .setWhen(System.currentTimeMillis());
                Notification.BigTextStyle notifyStyle = new Notification.BigTextStyle();
                notifyStyle.setBigContentTitle(mTitle).bigText(mText);
                builder.setStyle(notifyStyle);
                mNotification = builder.build();
                mManager.notify(nId, mNotification);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(
                        context);
                mPendingIntent = PendingIntent.getActivity(context, nId,
                        mIntentPush, PendingIntent.FLAG_UPDATE_CURRENT);
                // Each nonzero extra turns on one default; with sound 1, vibrate 2 and led 4 all
                // three are set, while sound 0 alone leaves vibration and lights on.
                builder.setAutoCancel(true)
                        .setContentIntent(mPendingIntent)
                        .setContentTitle(mTitle)
                        .setTicker(mTicker).setContentText(mText)
                        .setDefaults(
                                (mSound == 0 ? 0 : Notification.DEFAULT_SOUND)
                                        | (mVibrate == 0 ? 0
                                        : Notification.DEFAULT_VIBRATE)
                                        | (mLights == 0 ? 0
                                        : Notification.DEFAULT_LIGHTS))
                        .setSmallIcon(nIcon)
                        .setWhen(System.currentTimeMillis());
                NotificationCompat.BigTextStyle notifyStyle = new NotificationCompat.BigTextStyle();
                notifyStyle.setBigContentTitle(mTitle).bigText(mText);
                builder.setStyle(notifyStyle);
                mNotification = builder.build();
                mManager.notify(nId, mNotification);
            }
            // Read, increment, broadcast, then store; e.g. a stored 4 becomes 5 and the launcher
            // is sent 5.
            if (mBadge == 1) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                badge_counter = sharedPreferences.getInt("badge_counter", 0);
                badge_counter += 1;
                setBadge(context, badge_counter);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("badge_counter", badge_counter);
                // commit writes synchronously, so the next broadcast reads the new count.
                editor.commit();
            }
        } catch (Exception e) {
            // Catches a missing activity class as well as notification errors; a failure before
            // the badge step leaves the counter unchanged.
            Log.e(TAG, "onReceive: notification not posted", e);
        }
    }

    /**
     * Does nothing when the app has no launcher activity; otherwise sends the count in a broadcast
     * that launchers supporting this action read.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    public static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        // Returns the first launcher activity whose package matches this app, compared
        // case-insensitively, or null when none does.
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }


}
