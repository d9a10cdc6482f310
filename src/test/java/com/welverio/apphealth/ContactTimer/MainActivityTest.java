/*
 * Robolectric tests for the main screen, which turns the stored mount date, cycle, lens counts and
 * display flags into a countdown or replace date, lens counts and a notice status. Each test seeds
 * prf, builds a MainActivity and checks the text, colour and visibility of its views; with nothing
 * saved, the mount date is today and the cycle is 14 days. Two tests cover a pending date under
 * the LENS_SETTING_TMP_ prefix. Once its day arrives, it replaces the mount date, uses one lens a
 * side and is written back on pause. The rest check the locale-dependent date, the navigation
 * buttons and the ad view.
 */
package com.welverio.apphealth.ContactTimer;

import static com.welverio.apphealth.ContactTimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestRule usLocale = usLocale();
    private final SharedPreferences prf = prefs();

    @Test
    public void showsDaysLeftAndReplaceDateWithNothingSaved() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing stored means the mount date is today and the cycle is 14 days, so replacement
        // falls on day(14) with 14 days left.
        String date = date(day(14));

        assertEquals("Replace your lenses in", text(activity, R.id.main_lens_replace_title1_text_id));
        assertEquals("14", text(activity, R.id.main_lens_replace_main_days_text_id));
        assertEquals(color(activity, R.color.font_header), view(activity, R.id.main_lens_replace_main_days_text_id).getCurrentTextColor());
        assertEquals("days left", text(activity, R.id.main_lens_replace_title3_text_id));
        assertEquals("-- " + date + " --", text(activity, R.id.main_lens_replace_sub_days_text_id));
        // The default view class shows the days as the main figure with the date in the sub line;
        // title2 and the main date stay hidden.
        assertEquals(View.GONE, view(activity, R.id.main_lens_replace_title2_text_id).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.main_lens_replace_main_date_text_id).getVisibility());
    }

    @Test
    public void oneDayLeftIsSingularAndRed() {
        // A mount 13 days back with the 14-day cycle leaves 1 day, which is drawn red and uses the
        // singular label.
        saveDate("LENS_SETTING_MOUNT_", day(-13));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("1", text(activity, R.id.main_lens_replace_main_days_text_id));
        assertEquals(color(activity, R.color.font_red), view(activity, R.id.main_lens_replace_main_days_text_id).getCurrentTextColor());
        assertEquals("day left", text(activity, R.id.main_lens_replace_title3_text_id));
    }

    @Test
    public void viewClassShowsDaysOnlyOrDateOnly() {
        // View class 1 shows only the day count.
        prf.edit().putInt("LENS_SETTING_VIEW_REPLACE_CLS", 1).commit();
        Activity daysOnly = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(daysOnly, R.id.main_lens_replace_main_days_text_id).getVisibility());
        assertEquals(View.GONE, view(daysOnly, R.id.main_lens_replace_sub_days_text_id).getVisibility());
        assertEquals(View.GONE, view(daysOnly, R.id.main_lens_replace_main_date_text_id).getVisibility());

        // View class 2 shows only the date: a 30-day cycle mounted 28 days back gives replacement
        // in 2 days, and at 2 days left the date is drawn red.
        prf.edit().putInt("LENS_SETTING_VIEW_REPLACE_CLS", 2).putInt("LENS_SETTING_REPLACE_CYCLE", 30).commit();
        saveDate("LENS_SETTING_MOUNT_", day(-28));
        Activity dateOnly = Robolectric.buildActivity(MainActivity.class).setup().get();
        String date = date(day(2));
        assertEquals("Replace your lenses on", text(dateOnly, R.id.main_lens_replace_title1_text_id));
        assertEquals(View.GONE, view(dateOnly, R.id.main_lens_replace_main_days_text_id).getVisibility());
        assertEquals(View.GONE, view(dateOnly, R.id.main_lens_replace_sub_days_text_id).getVisibility());
        assertEquals(date, text(dateOnly, R.id.main_lens_replace_main_date_text_id));
        assertEquals(color(dateOnly, R.color.font_red), view(dateOnly, R.id.main_lens_replace_main_date_text_id).getCurrentTextColor());
    }

    @Test
    public void replaceDateFollowsTheLocale() {
        Calendar replace = day(14);
        // The default locale is changed before the activity is built; under UK the date uses the
        // English pattern with an abbreviated weekday and month.
        Locale.setDefault(Locale.UK);
        Activity uk = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("-- " + new SimpleDateFormat("EEE., d MMM., yyyy", Locale.ENGLISH).format(replace.getTime()) + " --",
                text(uk, R.id.main_lens_replace_sub_days_text_id));

        // Under Japan the date switches to year/month/day with the weekday in brackets, and title2
        // and the left sheet label become visible.
        Locale.setDefault(Locale.JAPAN);
        Activity japan = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("-- " + new SimpleDateFormat("yyyy/M/d (EEE)", Locale.JAPANESE).format(replace.getTime()) + " --",
                text(japan, R.id.main_lens_replace_sub_days_text_id));
        assertEquals(View.VISIBLE, view(japan, R.id.main_lens_replace_title2_text_id).getVisibility());
        assertEquals(View.VISIBLE, view(japan, R.id.main_lens_replace_sheet_left_text_id).getVisibility());
    }

    @Test
    public void showsLensCountsRedAtThreeOrLessUnlessHidden() {
        // Left 3 is red at the three-or-less threshold; right 4 is above it and drawn in
        // font_header.
        prf.edit().putInt("LENS_SETTING_REMAINED_NUMBER_LEFT", 3).putInt("LENS_SETTING_REMAINED_NUMBER_RIGHT", 4).commit();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("3", text(shown, R.id.main_lens_replace_number_left_text_id));
        assertEquals(color(shown, R.color.font_red), view(shown, R.id.main_lens_replace_number_left_text_id).getCurrentTextColor());
        assertEquals("4", text(shown, R.id.main_lens_replace_number_right_text_id));
        assertEquals(color(shown, R.color.font_header), view(shown, R.id.main_lens_replace_number_right_text_id).getCurrentTextColor());

        // Flag 1 hides the whole count row, not just its numbers.
        prf.edit().putInt("LENS_SETTING_VIEW_LENS_NUMBER_FLG", 1).commit();
        Activity hidden = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.main_lens_number_linear_layout_id).getVisibility());
    }

    @Test
    public void showsWhetherNoticesAreOn() {
        Activity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Notices off", text(off, R.id.main_lens_replace_notice_status_text_id));
        assertEquals(color(off, R.color.font_header), view(off, R.id.main_lens_replace_notice_status_text_id).getCurrentTextColor());

        // Status flag 1, which a successful save on the settings screen writes, turns the label to
        // Notices on in font_white.
        prf.edit().putInt("LENS_SETTING_NOTICE_STATUS_FLG", 1).commit();
        Activity on = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Notices on", text(on, R.id.main_lens_replace_notice_status_text_id));
        assertEquals(color(on, R.color.font_white), view(on, R.id.main_lens_replace_notice_status_text_id).getCurrentTextColor());
    }

    @Test
    public void pendingDateBecomesTheMountDateOnceItsDayHasCome() {
        // The mount 14 days back has reached its replace day and the pending date is today, so the
        // pending date takes over: 14 days are left and each count drops from 6 to 5.
        saveDate("LENS_SETTING_MOUNT_", day(-14));
        saveDate("LENS_SETTING_TMP_", day(0));
        prf.edit().putInt("LENS_SETTING_NOTICE_TODAT_DAY_FLG", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("14", text(activity, R.id.main_lens_replace_main_days_text_id));
        assertEquals("5", text(activity, R.id.main_lens_replace_number_left_text_id));
        assertEquals("5", text(activity, R.id.main_lens_replace_number_right_text_id));

        controller.pause();
        Calendar today = day(0);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), prf.getInt("LENS_SETTING_MOUNT_DAY", -1));
        assertEquals(today.get(Calendar.MONTH) + 1, prf.getInt("LENS_SETTING_MOUNT_MONTH", -1));
        // The pending year is read with a default of 0, so only a stored -1, the cleared marker,
        // passes.
        assertEquals(-1, prf.getInt("LENS_SETTING_TMP_YEAR", 0));
        assertEquals(5, prf.getInt("LENS_SETTING_REMAINED_NUMBER_LEFT", 0));

        // Taken over once only: the next start counts from the new mount date without another lens.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("5", text(again, R.id.main_lens_replace_number_left_text_id));
    }

    @Test
    public void pendingDateWaitsForItsDay() {
        // A pending date of tomorrow is not yet due, so the mount stays 13 days back with 1 day
        // left, the counts stay at 6, and the pending day survives the pause.
        saveDate("LENS_SETTING_MOUNT_", day(-13));
        saveDate("LENS_SETTING_TMP_", day(1));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", text(controller.get(), R.id.main_lens_replace_main_days_text_id));
        assertEquals("6", text(controller.get(), R.id.main_lens_replace_number_left_text_id));
        controller.pause();
        assertEquals(day(1).get(Calendar.DAY_OF_MONTH), prf.getInt("LENS_SETTING_TMP_DAY", -1));
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buttons are found by their labels; each click's next started activity is checked in
        // turn.
        click(activity, R.string.com_lens_replace_setting);
        assertEquals(LensSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.string.com_lens_memo);
        assertEquals(LensMemoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.string.com_other);
        assertEquals(OtherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adViewStaysHiddenWhenNoAdArrives() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The stand-in reports a failure after each start; ComAd retries once, then gives up.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, controller.get().findViewById(R.id.adview).getVisibility());
        // A pause and resume restarts loading, and after idling again the view is still hidden.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, controller.get().findViewById(R.id.adview).getVisibility());
    }
}
