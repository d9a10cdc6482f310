/*
 * Robolectric tests for the lens replacement settings screen: which values it shows from stored or
 * default preferences, how each list, picker and input dialog changes them, and what the setting
 * and back buttons save, schedule and start. Each test seeds preferences as needed, builds the
 * activity with start(), drives its views and dialogs, then reads prf, the alarm manager shadow,
 * the latest toast or the next started activity. Button presses go through clickButton so that
 * work posted by the click has run before any assertion. Expected strings such as 7:00 AM assume
 * the locale set by the usLocale rule.
 */
package com.welverio.apphealth.ContactTimer;

import static com.welverio.apphealth.ContactTimer.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LensSettingActivityTest {
    /**
     * JUnit applies the rule around every test, so formatted times and dates match the English
     * strings below.
     */
    @Rule
    public final TestRule usLocale = usLocale();
    private final SharedPreferences prf = prefs();
    /**
     * start() replaces controller and activity each time, so tests that call it twice act on the
     * second activity.
     */
    private ActivityController<LensSettingActivity> controller;
    private LensSettingActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(LensSettingActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Idles the main looper after the click so anything the button posts, such as the toast or the
     * next activity, is in place for the checks.
     */
    private static void clickButton(LensSettingActivity activity, int text) {
        click(activity, text);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Row 6, the last of the seven cycle rows, opens a text input that answer fills with value.
     */
    private void enterCustomCycle(String value) {
        activity.findViewById(R.id.lens_replace_cycle_text_id).performClick();
        choose(6);
        answer(value);
    }

    @Test
    public void showsDefaultsWithNothingSaved() {
        start();
        // With nothing saved: the mount date is today, the cycle is 14 days, there are six lenses
        // a side, both notices are on at 7:00 AM, the sound is Ascend and the vibration is Short.
        assertEquals(date(day(0)), text(activity, R.id.lens_setting_mount_date_text_id));
        assertEquals("14 days", text(activity, R.id.lens_replace_cycle_text_id));
        assertEquals("Left: 6 lenses", text(activity, R.id.lens_remained_number_left_text_id));
        assertEquals("Right: 6 lenses", text(activity, R.id.lens_remained_number_right_text_id));
        assertEquals("Notice on the replace day: on", text(activity, R.id.lens_setting_notice_today_day_text_id));
        assertEquals("7:00 AM", text(activity, R.id.lens_setting_notice_today_time_text_id));
        assertEquals("Notice the day before: on", text(activity, R.id.lens_setting_notice_tomorrow_day_text_id));
        assertEquals("7:00 AM", text(activity, R.id.lens_setting_notice_tomorrow_time_text_id));
        assertEquals("Ascend", text(activity, R.id.lens_setting_notice_sound_text_id));
        assertEquals("Short", text(activity, R.id.lens_setting_notice_vibration_text_id));
        // Sound is drawn in font_white while at least one notice is on.
        assertEquals(color(activity, R.color.font_white), view(activity, R.id.lens_setting_notice_sound_text_id).getCurrentTextColor());
    }

    @Test
    public void showsSavedSettings() {
        Calendar mount = day(-3);
        saveDate("LENS_SETTING_MOUNT_", mount);
        // A stored flag of 1 shows its notice as off, so 0 means on; sound class 0 reads Sound off
        // and vibration class 3 reads Long.
        prf.edit().putInt("LENS_SETTING_REPLACE_CYCLE", 30).putInt("LENS_SETTING_REMAINED_NUMBER_LEFT", 3)
                .putInt("LENS_SETTING_REMAINED_NUMBER_RIGHT", 12).putInt("LENS_SETTING_NOTICE_TODAT_DAY_FLG", 1)
                .putInt("LENS_SETTING_NOTICE_TODAT_TIME_HOUR", 19).putInt("LENS_SETTING_NOTICE_TODAT_TIME_MINUTE", 5)
                .putInt("LENS_SETTING_NOTICE_TOMORROW_DAY_FLG", 1).putInt("LENS_SETTING_NOTICE_TOMORROW_TIME_HOUR", 6)
                .putInt("LENS_SETTING_NOTICE_TOMORROW_TIME_MINUTE", 30).putInt("LENS_SETTING_NOTICE_SOUND_CLS", 0)
                .putInt("LENS_SETTING_NOTICE_VIBRATION_CLS", 3).commit();
        start();
        assertEquals(date(mount), text(activity, R.id.lens_setting_mount_date_text_id));
        assertEquals("30 days", text(activity, R.id.lens_replace_cycle_text_id));
        assertEquals("Left: 3 lenses", text(activity, R.id.lens_remained_number_left_text_id));
        assertEquals("Right: 12 lenses", text(activity, R.id.lens_remained_number_right_text_id));
        assertEquals("Notice on the replace day: off", text(activity, R.id.lens_setting_notice_today_day_text_id));
        // The switched-off notice's time is drawn in font_enable but still shows the stored 19:05
        // as 7:05 PM.
        assertEquals(color(activity, R.color.font_enable), view(activity, R.id.lens_setting_notice_today_time_text_id).getCurrentTextColor());
        assertEquals("7:05 PM", text(activity, R.id.lens_setting_notice_today_time_text_id));
        assertEquals("Notice the day before: off", text(activity, R.id.lens_setting_notice_tomorrow_day_text_id));
        assertEquals("6:30 AM", text(activity, R.id.lens_setting_notice_tomorrow_time_text_id));
        assertEquals("Sound off", text(activity, R.id.lens_setting_notice_sound_text_id));
        assertEquals("Long", text(activity, R.id.lens_setting_notice_vibration_text_id));
        // Both notices off: vibration is shown disabled whatever its own setting.
        assertEquals(color(activity, R.color.font_enable), view(activity, R.id.lens_setting_notice_vibration_text_id).getCurrentTextColor());
    }

    @Test
    public void picksMountDateCycleAndCounts() {
        start();
        activity.findViewById(R.id.lens_setting_mount_date_text_id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.JANUARY, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The confirmed picker date is shown with an abbreviated weekday and month, each followed
        // by a period.
        assertEquals("Mon., Jan. 5, 2026", text(activity, R.id.lens_setting_mount_date_text_id));

        activity.findViewById(R.id.lens_replace_cycle_text_id).performClick();
        // The cycle list has seven rows; row 3 gives 30 days and row 6 is the custom entry tested
        // below.
        assertEquals(7, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        choose(3);
        assertEquals("30 days", text(activity, R.id.lens_replace_cycle_text_id));

        activity.findViewById(R.id.lens_remained_number_left_text_id).performClick();
        // The count list has 50 rows, and row i means i + 1 lenses: row 9 gives 10 and row 49
        // gives 50.
        assertEquals(50, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        choose(9);
        assertEquals("Left: 10 lenses", text(activity, R.id.lens_remained_number_left_text_id));
        activity.findViewById(R.id.lens_remained_number_right_text_id).performClick();
        choose(49);
        assertEquals("Right: 50 lenses", text(activity, R.id.lens_remained_number_right_text_id));
    }

    @Test
    public void customCycleTakesANumberAndRefusesOthers() {
        start();
        // Non-numbers and the values 0 and 1 are refused and leave the 14-day default; the
        // assertion message names the value that failed.
        for (String refused : new String[] {"abc", "0", "1"}) {
            enterCustomCycle(refused);
            assertEquals(refused, "14 days", text(activity, R.id.lens_replace_cycle_text_id));
        }
        enterCustomCycle("45");
        assertEquals("45 days", text(activity, R.id.lens_replace_cycle_text_id));
        // After an accepted value, the latest dialog is still the custom input, whose message is
        // the custom-cycle prompt.
        assertEquals(activity.getString(R.string.lens_setting_replace_cycle_custom_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once taken, the list's last row gives the custom cycle without asking again.
        activity.findViewById(R.id.lens_replace_cycle_text_id).performClick();
        // Switching to row 0 first means the 45 days shown afterwards comes from picking row 6
        // again.
        choose(0);
        activity.findViewById(R.id.lens_replace_cycle_text_id).performClick();
        AlertDialog list = choose(6);
        // choose returns the list dialog it acted on; that dialog still being the latest proves no
        // input dialog opened.
        assertEquals(list, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("45 days", text(activity, R.id.lens_replace_cycle_text_id));
        clickButton(activity, R.string.com_setting);
        // The saved custom value is kept under PRF_CUSTOM_CYCLE.
        assertEquals(45, prf.getInt("PRF_CUSTOM_CYCLE", -1));
    }

    @Test
    public void switchesNoticesAndSetsTheirTimes() {
        start();
        // Each click toggles one notice; sound and vibration turn font_enable only when both
        // notices are off, and return to font_white as soon as either notice is on again.
        activity.findViewById(R.id.lens_setting_notice_today_day_text_id).performClick();
        assertEquals("Notice on the replace day: off", text(activity, R.id.lens_setting_notice_today_day_text_id));
        assertEquals(color(activity, R.color.font_enable), view(activity, R.id.lens_setting_notice_today_time_text_id).getCurrentTextColor());
        assertEquals(color(activity, R.color.font_white), view(activity, R.id.lens_setting_notice_sound_text_id).getCurrentTextColor());
        activity.findViewById(R.id.lens_setting_notice_tomorrow_day_text_id).performClick();
        assertEquals("Notice the day before: off", text(activity, R.id.lens_setting_notice_tomorrow_day_text_id));
        assertEquals(color(activity, R.color.font_enable), view(activity, R.id.lens_setting_notice_sound_text_id).getCurrentTextColor());
        activity.findViewById(R.id.lens_setting_notice_today_day_text_id).performClick();
        assertEquals("Notice on the replace day: on", text(activity, R.id.lens_setting_notice_today_day_text_id));
        assertEquals(color(activity, R.color.font_white), view(activity, R.id.lens_setting_notice_vibration_text_id).getCurrentTextColor());

        activity.findViewById(R.id.lens_setting_notice_today_time_text_id).performClick();
        TimePickerDialog today = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:05 is shown as 7:05 PM in the 12-hour format.
        today.updateTime(19, 5);
        press(today, DialogInterface.BUTTON_POSITIVE);
        assertEquals("7:05 PM", text(activity, R.id.lens_setting_notice_today_time_text_id));
        activity.findViewById(R.id.lens_setting_notice_tomorrow_time_text_id).performClick();
        TimePickerDialog tomorrow = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tomorrow.updateTime(6, 30);
        press(tomorrow, DialogInterface.BUTTON_POSITIVE);
        assertEquals("6:30 AM", text(activity, R.id.lens_setting_notice_tomorrow_time_text_id));

        clickButton(activity, R.string.com_setting);
        // The replace-day notice was toggled twice and ends on (0); the day-before notice was
        // toggled once and ends off (1).
        assertEquals(0, prf.getInt("LENS_SETTING_NOTICE_TODAT_DAY_FLG", -1));
        assertEquals(1, prf.getInt("LENS_SETTING_NOTICE_TOMORROW_DAY_FLG", -1));
        assertEquals(19, prf.getInt("LENS_SETTING_NOTICE_TODAT_TIME_HOUR", -1));
        assertEquals(30, prf.getInt("LENS_SETTING_NOTICE_TOMORROW_TIME_MINUTE", -1));
    }

    @Test
    public void picksSoundAndVibrationWithAPreview() {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every player reports a 300 ms duration and each created player is recorded, so the test
        // can count and inspect the preview players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
        activity.findViewById(R.id.lens_setting_notice_sound_text_id).performClick();
        // Picking row 2 starts exactly one preview player; confirming shows Bell and leaves that
        // player in the END state.
        AlertDialog sounds = choose(2);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        press(sounds, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bell", text(activity, R.id.lens_setting_notice_sound_text_id));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        activity.findViewById(R.id.lens_setting_notice_vibration_text_id).performClick();
        // Row 3 previews the pattern 500, 1000 on the vibrator, and confirming cancels the
        // vibration.
        AlertDialog patterns = choose(3);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[] {500, 1000}, shadowOf(vibrator).getPattern());
        press(patterns, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Long", text(activity, R.id.lens_setting_notice_vibration_text_id));
        assertTrue(shadowOf(vibrator).isCancelled());

        // A row picked and then cancelled, by the button or by back, is dropped.
        activity.findViewById(R.id.lens_setting_notice_sound_text_id).performClick();
        choose(4);
        // The test keeps using the sounds and patterns dialogs from the first picks, which relies
        // on each click reopening the same dialog.
        press(sounds, DialogInterface.BUTTON_NEGATIVE);
        activity.findViewById(R.id.lens_setting_notice_vibration_text_id).performClick();
        choose(5);
        patterns.cancel();
        assertEquals("Long", text(activity, R.id.lens_setting_notice_vibration_text_id));
        activity.findViewById(R.id.lens_setting_notice_sound_text_id).performClick();
        // After the cancelled pick, the checked row is back at 2, the last confirmed choice.
        assertEquals(2, sounds.getListView().getCheckedItemPosition());
        press(sounds, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bell", text(activity, R.id.lens_setting_notice_sound_text_id));

        clickButton(activity, R.string.com_setting);
        // Only confirmed choices are saved: Bell as class 2 and Long as class 3.
        assertEquals(2, prf.getInt("LENS_SETTING_NOTICE_SOUND_CLS", -1));
        assertEquals(3, prf.getInt("LENS_SETTING_NOTICE_VIBRATION_CLS", -1));
    }

    @Test
    public void saveSetsBothRepeatingAlarmsAndReturnsToTheMainScreen() {
        start();
        clickButton(activity, R.string.com_setting);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // One alarm per notice, told apart by the NOTICE_DAY_CLS extra.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            int dayCls = intent.getIntExtra("NOTICE_DAY_CLS", -1);
            // Class 0 is the replace day, 14 days after today's mount, and any other class is the
            // day before, 13 days after; both fire at 7:00:00, and the trigger time is checked
            // within 1000 ms.
            Calendar at = day(dayCls == 0 ? 14 : 13);
            at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), 7, 0, 0);
            assertEquals(AlarmIntentService.class.getName(), intent.getComponent().getClassName());
            assertEquals(at.getTimeInMillis(), alarm.triggerAtTime, 1000);
            // Both alarms repeat every cycle, here 14 times DAY, and carry sound class 1, which
            // shows as Ascend.
            assertEquals(14 * DAY, alarm.interval);
            assertEquals(1, intent.getIntExtra("NOTICE_SOUND_CLS", -1));
        }
        assertEquals("Notices set: 7:00 AM on the replace day and 7:00 AM the day before.", ShadowToast.getTextOfLatestToast());
        // Status flag 1 is what the main screen reads to show Notices on.
        assertEquals(1, prf.getInt("LENS_SETTING_NOTICE_STATUS_FLG", -1));
        assertEquals(14, prf.getInt("LENS_SETTING_REPLACE_CYCLE", -1));
        assertEquals(day(0).get(Calendar.DAY_OF_MONTH), prf.getInt("LENS_SETTING_MOUNT_DAY", -1));
        assertEquals(7, prf.getInt("LENS_SETTING_NOTICE_TOMORROW_TIME_HOUR", -1));

        // The activity finishes itself; the started MainActivity is checked after the pause.
        assertTrue(activity.isFinishing());
        controller.pause();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithAPastDateSetsNoAlarmAndCancelsTheEarlierOnes() {
        start();
        // The first save schedules the two alarms that the second save must clear.
        clickButton(activity, R.string.com_setting);
        start();
        activity.findViewById(R.id.lens_setting_mount_date_text_id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Thirty days back puts even the 14-day replace day in the past.
        Calendar past = day(-30);
        picker.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        clickButton(activity, R.string.com_setting);
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertEquals(activity.getString(R.string.lens_setting_past_date_message), ShadowToast.getTextOfLatestToast());
        // The alarms from the first save are gone, a past-date toast is shown and the status flag
        // drops to 0.
        assertEquals(0, prf.getInt("LENS_SETTING_NOTICE_STATUS_FLG", -1));
    }

    @Test
    public void saveWithNoticesSwitchedOffCancelsTheirAlarms() {
        start();
        clickButton(activity, R.string.com_setting);
        start();
        // Both notices are switched off before saving, so nothing is scheduled and the
        // nothing-to-notify message is shown.
        activity.findViewById(R.id.lens_setting_notice_today_day_text_id).performClick();
        activity.findViewById(R.id.lens_setting_notice_tomorrow_day_text_id).performClick();
        clickButton(activity, R.string.com_setting);
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertEquals(activity.getString(R.string.lens_setting_notice_nothing_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prf.getInt("LENS_SETTING_NOTICE_STATUS_FLG", -1));
    }

    @Test
    public void backReturnsWithoutSaving() {
        start();
        activity.findViewById(R.id.lens_replace_cycle_text_id).performClick();
        // A change is made so that the missing cycle key proves back discards it.
        choose(3);
        clickButton(activity, R.string.com_back);
        assertTrue(activity.isFinishing());
        controller.pause();
        // contains is used rather than getInt, since even the default 14 must not have been
        // written.
        assertFalse(prf.contains("LENS_SETTING_REPLACE_CYCLE"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
