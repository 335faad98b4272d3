/*
 * Rebuilds the weekly backup alarms from the per-user preferences. For each day of the week it
 * cancels the old alarm and, when the day is in the chosen set, schedules a repeating wake-up at
 * the saved hour and minute. Each day has its own PendingIntent, told apart by the day number used
 * as the request code. nextTime works out the first firing, and the seven-day interval keeps the
 * alarm on that weekday.
 */
package com.dordero.android.idriveonline.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.upload.ScheduleBroadcastReciever;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Sets the weekly alarms of the scheduled backup: one for each chosen day ("scheduled_days",
 * Calendar day numbers, which are also the request codes the screens cancel) at the chosen hour
 * and minute.
 */
public class SetAlarmForScheduleBackup {

    private final Context context;

    public SetAlarmForScheduleBackup(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAlarmManager() {
        SharedPreferences prefs = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        Set<String> days = prefs.getStringSet("scheduled_days", new HashSet<String>());
        int hour = prefs.getInt("PREF_SCHEDULE_HOUR", 0);
        int minute = prefs.getInt("PREF_SCHEDULE_MINUTE", 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, ScheduleBroadcastReciever.class);
        // All seven days are visited, not just the chosen ones, so a day removed from the set
        // loses its alarm.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, day, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
            if (days.contains(String.valueOf(day))) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(day, hour, minute, System.currentTimeMillis()),
                        AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            }
        }
        AppLogger.log(context, "SetAlarmForScheduleBackup: alarms set for days " + days + " at " + hour + ":" + minute);
    }

    /** The next time, after now, that falls on the day of the week at the hour and minute. */
    static long nextTime(int dayOfWeek, int hour, int minute, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Days ahead to the wanted weekday, from 0 to 6: from Thursday (5) to Monday (2) it is (2
        // - 5 + 7) % 7 = 4.
        int add = (dayOfWeek - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, add);
        // If that time on that weekday has already passed or is exactly now, the first alarm moves
        // a week later.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return calendar.getTimeInMillis();
    }
}
