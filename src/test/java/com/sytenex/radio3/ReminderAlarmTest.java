/*
 * Schedules a reminder one hour ahead through AlarmNotificationUtils and uses Robolectric's alarm
 * shadow to check that the alarm is set for exactly that start time and that nothing is posted
 * yet. It then passes the alarm's saved broadcast to AlarmReceiver by hand. It checks that this
 * posts a single notification whose text is the given title followed by " empieza ahora".
 */
package com.sytenex.radio3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sytenex.radio3.Notifications.AlarmNotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The now-and-next reminder: an alarm at the programme's start that posts its notification when
 * it fires.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Test
    public void alarmAtStartPostsTheProgrammesNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // 3600000 ms is one hour, so the trigger lies in the future; this exact value is compared
        // with the scheduled alarm's trigger time below.
        long start = System.currentTimeMillis() + 3600000;

        AlarmNotificationUtils.scheduleNotification(context, start, "Hoy empieza todo");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(start, alarm.getTriggerAtMs());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing may be posted when the alarm is only scheduled; the notification belongs to the
        // firing.
        assertEquals(0, shadowOf(notifications).size());

        // The alarm's broadcast, as the system delivers it when the time comes.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Checked first so that the direct onReceive call below runs the receiver the alarm really
        // targets.
        assertEquals(AlarmNotificationUtils.AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        new AlarmNotificationUtils.AlarmReceiver().onReceive(context, fired);

        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Hoy empieza todo empieza ahora", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
