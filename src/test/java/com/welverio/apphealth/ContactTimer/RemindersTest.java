/*
 * Tests the reminder paths: AlarmIntentService and the boot broadcast. alarm() runs the service
 * directly with day, sound and vibration extras, then reads the notification it posted under id 1
 * and the pending date it saved in the TMP keys. boot() sends ACTION_BOOT_COMPLETED and checks the
 * result through the alarm and notification shadows. Either two repeating alarms are set again, or
 * a notice under id 2 is posted and the status flag is cleared.
 */
package com.welverio.apphealth.ContactTimer;

import static com.welverio.apphealth.ContactTimer.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prf = prefs();
    /**
     * These shadows record what the app posts through the real notification and alarm services, so
     * the tests can read it back.
     */
    private final ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private Notification alarm(int dayCls, int sound, int vibration) {
        Intent intent = new Intent(app, AlarmIntentService.class).putExtra("NOTICE_DAY_CLS", dayCls)
                .putExtra("NOTICE_SOUND_CLS", sound).putExtra("NOTICE_VIBRATION_CLS", vibration);
        // handleIntent runs the service's work at once on the test thread. getNotification(1) is
        // null if nothing was posted.
        Robolectric.buildIntentService(AlarmIntentService.class, intent).create().handleIntent();
        return notices.getNotification(1);
    }

    private void assertPendingDate(Calendar cal) {
        assertEquals(cal.get(Calendar.YEAR), prf.getInt("LENS_SETTING_TMP_YEAR", -1));
        // The month is stored 1-based, while Calendar's month is 0-based.
        assertEquals(cal.get(Calendar.MONTH) + 1, prf.getInt("LENS_SETTING_TMP_MONTH", -1));
        assertEquals(cal.get(Calendar.DAY_OF_MONTH), prf.getInt("LENS_SETTING_TMP_DAY", -1));
    }

    @Test
    public void dayOfAlarmPostsTheNoticeAndSavesTodayAsPending() {
        prf.edit().putInt("LENS_SETTING_REMAINED_NUMBER_LEFT", 5).putInt("LENS_SETTING_REMAINED_NUMBER_RIGHT", 3).commit();
        Notification notice = alarm(0, 2, 3);
        assertEquals(app.getString(R.string.alarm_intent_service_notice_today_title), shadowOf(notice).getContentTitle().toString());
        // Counts of 5 and 3 are shown as 4 and 2. Sound 2 gives the raw bell resource, and
        // vibration 3 gives the pattern 500, 1000.
        assertEquals(app.getString(R.string.alarm_intent_service_notice_today_text, 4, 2), shadowOf(notice).getContentText().toString());
        assertEquals(R.drawable.notification_icon, notice.icon);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.bell, notice.sound.toString());
        assertArrayEquals(new long[] {500, 1000}, notice.vibrate);
        assertEquals(MainActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        assertPendingDate(day(0));
        // Counts are only shown less one: the main screen takes the lens off when it takes over the date.
        assertEquals(5, prf.getInt("LENS_SETTING_REMAINED_NUMBER_LEFT", -1));
    }

    @Test
    public void dayBeforeAlarmPostsTheNoticeAndSavesTomorrowAsPending() {
        // With no counts saved the text shows 5 and 5. Sound 0 and vibration 0 leave both fields
        // null.
        Notification notice = alarm(1, 0, 0);
        assertEquals(app.getString(R.string.alarm_intent_service_notice_tomorrow_title), shadowOf(notice).getContentTitle().toString());
        assertEquals(app.getString(R.string.alarm_intent_service_notice_tomorrow_text, 5, 5), shadowOf(notice).getContentText().toString());
        assertNull(notice.sound);
        assertNull(notice.vibrate);
        assertPendingDate(day(1));
    }

    /**
     * This saves a mount date mountOffset days from today, both notice times at 07:00 and the
     * status flag. The "TODAT" key names are used as the app spells them.
     */
    private void saveSettings(int mountOffset, int status) {
        saveDate("LENS_SETTING_MOUNT_", day(mountOffset));
        prf.edit().putInt("LENS_SETTING_NOTICE_TODAT_TIME_HOUR", 7).putInt("LENS_SETTING_NOTICE_TODAT_TIME_MINUTE", 0)
                .putInt("LENS_SETTING_NOTICE_TOMORROW_TIME_HOUR", 7).putInt("LENS_SETTING_NOTICE_TOMORROW_TIME_MINUTE", 0)
                .putInt("LENS_SETTING_NOTICE_STATUS_FLG", status).commit();
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the broadcast reach its receiver and finish before the test checks the
        // results.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootSetsBothAlarmsAgainOneCycleApart() {
        // Mount two days ago plus a 21-day cycle puts the replace day 19 days ahead. The same-day
        // alarm is therefore due on day 19 at 07:00, and the day-before alarm on day 18.
        saveSettings(-2, 1);
        prf.edit().putInt("LENS_SETTING_REPLACE_CYCLE", 21).commit();
        boot();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmIntentService.class.getName(), intent.getComponent().getClassName());
            Calendar at = day(intent.getIntExtra("NOTICE_DAY_CLS", -1) == 0 ? 19 : 18);
            // set() leaves the milliseconds from now, so the expected time can be up to 999 ms
            // off. That is why the tolerance is 1000.
            at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 7, 0, 0);
            assertEquals(at.getTimeInMillis(), alarm.triggerAtTime, 1000);
            assertEquals(21 * DAY, alarm.interval);
        }
        assertNull(notices.getNotification(2));
        assertEquals(1, prf.getInt("LENS_SETTING_NOTICE_STATUS_FLG", -1));
    }

    @Test
    public void bootAfterAPassedNoticeTimeStopsTheReminders() {
        // The test relies on a mount 30 days back putting the notice times in the past under the
        // cycle that applies when none is saved.
        saveSettings(-30, 1);
        boot();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        Notification notice = notices.getNotification(2);
        assertEquals(app.getString(R.string.behind_receiver_notice_title), shadowOf(notice).getContentTitle().toString());
        assertEquals(app.getString(R.string.behind_receiver_notice_text), shadowOf(notice).getContentText().toString());
        assertEquals(0, prf.getInt("LENS_SETTING_NOTICE_STATUS_FLG", -1));
    }

    @Test
    public void bootWithNoticesOffDoesNothing() {
        saveSettings(-30, 0);
        boot();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notices.size());
    }
}
