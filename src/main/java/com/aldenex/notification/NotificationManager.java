/*
 * Keeps scheduled local notifications in memory and turns each one into AlarmManager alarms that
 * fire AlarmReceiver. addNotification stores a NotificationInfo by id; each info expands into
 * NotifyObjects with their own alarm ids and times: either one base time or 100 daily times, plus
 * up to 100 repeats at a fixed interval. onStop arms alarms for every stored info and marks the
 * manager active, so later additions are armed at once; onStart cancels those alarms, clears
 * posted notifications and marks it inactive. init must be called first, since the context, alarm
 * manager and activity class come from it.
 */
package com.aldenex.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class NotificationManager {
    private static NotificationManager mInstace;
    private String TAG = "NotificationManager";
    /**
     * Keyed by the caller's id; adding an existing id replaces its entry.
     */
    Map<Integer, NotificationInfo> notificationInfos = new HashMap<>();
    /**
     * True between onStop and the next onStart; while true, addNotification arms alarms
     * immediately.
     */
    private boolean isActive = false;
    AlarmManager alarmManager;
    private Class<? extends Activity> activityClass;
    private Context context;

    public static NotificationManager getInstance() {
        if (mInstace == null) {
            mInstace = new NotificationManager();
        }
        return mInstace;
    }

    public void init(Context context, Class<? extends Activity> activtyClass) {
        this.context = context;
        this.activityClass = activtyClass;
        alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 添加消息通知
     *
     * @param id           add的id
     * @param title        标题
     * @param msg          内容
     * @param hour         小时
     * @param minute       分
     * @param second       秒
     * @param timeType     1是精准的100天之内每天的通知 0是输入的时间为基准
     * @param loop         循环次数
     * @param loopInterval 循环的间隔，单位秒
     * @return 暂时都为0
     */
    public int addNotification(int id, String title, String msg, int hour, int minute, int second, int timeType, int loop, long loopInterval, int iconId) {
        NotificationInfo info = new NotificationInfo(id, title, msg, hour, minute, second, timeType, loop, loopInterval, iconId);
        notificationInfos.put(id, info);
        if (isActive) {
            sendNotification(info);
        }
        return 0;
    }

    public void removeNotification(int id) {
        if (notificationInfos.containsKey(id)) {
            // Cancels by the ids the info would produce, so no NotifyObjects need rebuilding; an
            // unknown id is ignored.
            for (Integer notifyObjectId : notificationInfos.get(id).getNotifyObjectIds()) {
                cancelNotification(notifyObjectId);
            }
            notificationInfos.remove(id);
        }
    }

    private void sendAllNotifications() {
        isActive = true;
        for (NotificationInfo value : notificationInfos.values()) {
            sendNotification(value);
        }
    }

    private void sendNotification(NotificationInfo notificationInfo) {
        for (NotifyObject value : notificationInfo.getNotifyObjects().values()) {
            sendNotification(value);
        }
    }

    private void clearAllNotifyMsg() {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes notifications already shown, then cancels pending alarms for every stored info;
        // the infos themselves stay for the next onStop.
        manager.cancelAll();
        for (NotificationInfo value : notificationInfos.values()) {
            for (Integer id : value.getNotifyObjectIds()) {
                cancelNotification(id);
            }
        }
        isActive = false;
    }

    private void cancelNotification(Integer id) {
        // PendingIntent matching ignores extras, so a bare intent with the same receiver and
        // request code finds the alarm armed in sendNotification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_ONE_SHOT);
        alarmManager.cancel(pendingIntent);
    }

    private void sendNotification(NotifyObject notifyObject) {
        // A time that has already passed is not armed again.
        if (notifyObject.time <= System.currentTimeMillis()) {
            return;
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", notifyObject.id);
        intent.putExtra("title", notifyObject.title);
        intent.putExtra("content", notifyObject.content);
        intent.putExtra("ticker", "");
        intent.putExtra("param", "");
        intent.putExtra("icon", notifyObject.icon);
        // sound, vibrate and led are all nonzero, so AlarmReceiver enables all three defaults on
        // its compat path.
        intent.putExtra("sound", 1);
        intent.putExtra("vibrate", 2);
        intent.putExtra("led", 4);
        intent.putExtra("badge", 0);
        intent.putExtra("alarm_type", 1);
        // AlarmReceiver loads this class by name to open it when the notification is tapped.
        intent.putExtra("activityName", activityClass.getName());
        // Update the extras of a matching PendingIntent that is still held, e.g. after a new title.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyObject.id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device; a later set with an equal
        // PendingIntent replaces this alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, notifyObject.time, pendingIntent);
    }

    public void onStop() {
        sendAllNotifications();
    }

    public void onStart() {
        clearAllNotifyMsg();
    }

    /**
     * One request as passed to addNotification; createTimeMillis fixes the start from which
     * timeType 0 delays are counted.
     */
    public class NotificationInfo {
        public int id;
        public String title;
        public String content;
        public int second;
        public int minute;
        public int hour;
        public long createTimeMillis;
        public int timeType; // 1是精准的 0是根据输入时间偏移
        public int loop;
        public long loopInterval;
        public int iconId;

        public NotificationInfo(int id, String title, String content, int hour, int minute, int second, int timeType, int loop, long loopInterval, int iconId) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.hour = hour;
            this.minute = minute;
            this.second = second;
            this.timeType = timeType;
            this.loop = loop;
            this.loopInterval = loopInterval;
            this.iconId = iconId;
            this.createTimeMillis = System.currentTimeMillis();
        }

        /**
         * Must yield the same ids as getNotifyObjects, since removal and cancelling rely on it.
         * For id 3 the base id is 601, or 601 to 700 when daily, and repeats take 701 up to 800.
         */
        public List<Integer> getNotifyObjectIds() {
            List<Integer> idList = new ArrayList<>();
            int notifyId = this.id * 200 + 1;
            if (this.timeType == 1) {
                for (int i = 0; i < 100; i++) {
                    idList.add(notifyId + i);
                }
            } else {
                idList.add(notifyId);
            }

            int loopSize = 0;
            // Out-of-range loop values are clamped to 100, so the ids stay inside this block of 200.
            if (this.loop >= 0 && this.loop <= 100) {
                loopSize = this.loop;
            } else {
                loopSize = 100;
            }

            if (loopSize > 0) {
                int loopNotifyId = this.id * 200 + 100;
                for (int i = 1; i <= loopSize; i++) {
                    idList.add(loopNotifyId + i);
                }
            }
            return idList;
        }

        /**
         * 将每个消息设置为一个对象
         */
        public Map<Integer, NotifyObject> getNotifyObjects() {
            long currentTimeMillis = System.currentTimeMillis();
            Map<Integer, NotifyObject> notifyObjects = new HashMap<>();
            long deltaTime = 0;
            // Any timeType other than 0 or 1 leaves deltaTime at 0, so the single base entry is
            // due at the current time.
            if (timeType == 0) {
                // For timeType 0, the delay counts from creation, so time already elapsed is
                // subtracted; e.g. 0h1m0s created 20 s ago gives 40 000 ms.
                deltaTime = ((this.hour * 60L + this.minute) * 60 + this.second) * 1000 - (currentTimeMillis - this.createTimeMillis);
            } else if (timeType == 1) {
                deltaTime = getLeftMilliseconds(hour, minute, second);
            }
            long time = System.currentTimeMillis();
            int notifyId = this.id * 200 + 1;
            if (this.timeType == 1) {
                for (int i = 0; i < 100; i++) {
                    int pushId = notifyId + i;
                    // Entry i is i days after the first; e.g. i = 2 adds 172 800 000 ms.
                    long notifyTime = time + deltaTime + i * 24 * 60 * 60 * 1000L;
                    NotifyObject object = new NotifyObject(pushId, iconId, title, content, notifyTime);
                    notifyObjects.put(pushId, object);
                }
            } else {
                int pushId = notifyId;
                long notifyTime = time + deltaTime;
                NotifyObject object = new NotifyObject(pushId, iconId, title, content, notifyTime);
                notifyObjects.put(pushId, object);
            }


            int loopSize = 0;
            if (this.loop >= 0 && this.loop <= 100) {
                loopSize = this.loop;
            } else {
                loopSize = 100;
            }

            if (loopSize > 0) {
                int loopNotifyId = this.id * 200 + 100;
                for (int i = 1; i <= loopSize; i++) {
                    int pushId = loopNotifyId + i;
                    // Repeats count from the base time; e.g. loopInterval 60 and i = 3 give 180
                    // 000 ms after it. Their content has i appended, so "Hi" becomes "Hi3".
                    long notifyTime = time + deltaTime + i * this.loopInterval * 1000;
                    NotifyObject object = new NotifyObject(pushId, iconId, title, content + i, notifyTime);
                    notifyObjects.put(pushId, object);
                }
            }
            return notifyObjects;
        }

        /**
         * The target time of day is taken in GMT+8 regardless of the device zone; the delay counts
         * from now, and if the time has already passed today it moves to the next day.
         */
        private long getLeftMilliseconds(int hour, int minute, int second) {
            Calendar targetTime = Calendar.getInstance();
            targetTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            targetTime.set(Calendar.HOUR_OF_DAY, hour);
            targetTime.set(Calendar.MINUTE, minute);
            targetTime.set(Calendar.SECOND, second);
            targetTime.set(Calendar.MILLISECOND, 0);
            long targetTimeInMillis = targetTime.getTimeInMillis();
            long now = System.currentTimeMillis();
            // At 23:00 in GMT+8 a target of 20:00 has passed, so it moves 24 hours on and 21 hours
            // remain; an exact match returns 0.
            if (now > targetTimeInMillis) {
                targetTime.add(Calendar.HOUR, 24);
                targetTimeInMillis = targetTime.getTimeInMillis();
            }
            return targetTimeInMillis - now;
        }
    }
}
