/*
 * Schedules a one-shot wake-up alarm at a given wall-clock time and, when it fires, posts a
 * high-importance reminder that names the programme. The name goes from scheduleNotification to
 * AlarmReceiver only as an intent extra under PROGRAM_NAME_EXTRA, so both sides must read and
 * write the same key. CHANNEL_ID ties the posted reminder to the channel the receiver creates.
 */
package com.sytenex.radio3.Notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sytenex.radio3.R;
import com.sytenex.radio3.Screen.SplashScreen_;

/**
 * The now-and-next "notify me" reminder: an alarm at the programme's start, whose receiver posts
 * the notification. A tap opens the app.
 */
public class AlarmNotificationUtils {

    private static final String CHANNEL_ID = "com.sytenex.radio3.REMINDERS_CHANNEL_ID";
    private static final String PROGRAM_NAME_EXTRA = "com.sytenex.radio3.alarm_program_name";

    /**
     * triggerAtMillis is epoch milliseconds, because RTC_WAKEUP counts from the wall clock. The
     * request code is the minute count, e.g. 1,200,000 ms gives 20; current epoch minutes fit
     * easily in an int. Two reminders in the same minute share one PendingIntent, and
     * FLAG_UPDATE_CURRENT makes the later programme name replace the earlier one.
     */
    public static void scheduleNotification(Context context, long triggerAtMillis, String programName) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(PROGRAM_NAME_EXTRA, programName);
        // The start minute is the request code, so reminders for different times do not replace
        // each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (triggerAtMillis / 60000), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    /**
     * Runs when the alarm broadcast arrives and turns it into a visible reminder; it keeps no
     * state of its own.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            // Notification channels exist only from Android O; creating an existing channel again
            // does not change its importance, so this is harmless on every alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.ui_reminders_channel), NotificationManager.IMPORTANCE_HIGH));
            }
            String programName = intent.getStringExtra(PROGRAM_NAME_EXTRA);
            // The activity is started from a notification, outside any activity, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            Intent open = new Intent(context, SplashScreen_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.ui_reminder_text, programName))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The id comes from the programme name, so reminders for different programmes stack
            // while a repeat for the same name replaces its earlier notification; a missing name
            // uses id 0.
            manager.notify(programName != null ? programName.hashCode() : 0, builder.build());
        }
    }
}
