package com.welverio.apphealth.ContactTimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Locale locale = Locale.getDefault();
    private SharedPreferences prf;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        prf = RuntimeEnvironment.getApplication().getSharedPreferences("prefrences_contact_timer_settings", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static Calendar day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, offset);
        return cal;
    }

    private void saveDate(String prefix, Calendar cal) {
        prf.edit().putInt(prefix + "YEAR", cal.get(Calendar.YEAR)).putInt(prefix + "MONTH", cal.get(Calendar.MONTH) + 1)
                .putInt(prefix + "DAY", cal.get(Calendar.DAY_OF_MONTH)).commit();
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    private static int color(Activity activity, int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void showsDaysLeftAndReplaceDateWithNothingSaved() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String date = new SimpleDateFormat("EEE., MMM. d, yyyy", Locale.ENGLISH).format(day(14).getTime());

        assertEquals("Replace your lenses in", text(activity, R.id.main_lens_replace_title1_text_id).getText().toString());
        assertEquals("14", text(activity, R.id.main_lens_replace_main_days_text_id).getText().toString());
        assertEquals(color(activity, R.color.font_header), text(activity, R.id.main_lens_replace_main_days_text_id).getCurrentTextColor());
        assertEquals("days left", text(activity, R.id.main_lens_replace_title3_text_id).getText().toString());
        assertEquals("-- " + date + " --", text(activity, R.id.main_lens_replace_sub_days_text_id).getText().toString());
        assertEquals(View.GONE, text(activity, R.id.main_lens_replace_title2_text_id).getVisibility());
        assertEquals(View.GONE, text(activity, R.id.main_lens_replace_main_date_text_id).getVisibility());
    }

    @Test
    public void oneDayLeftIsSingularAndRed() {
        saveDate("LENS_SETTING_MOUNT_", day(-13));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("1", text(activity, R.id.main_lens_replace_main_days_text_id).getText().toString());
        assertEquals(color(activity, R.color.font_red), text(activity, R.id.main_lens_replace_main_days_text_id).getCurrentTextColor());
        assertEquals("day left", text(activity, R.id.main_lens_replace_title3_text_id).getText().toString());
    }

    @Test
    public void viewClassShowsDaysOnlyOrDateOnly() {
        prf.edit().putInt("LENS_SETTING_VIEW_REPLACE_CLS", 1).commit();
        Activity daysOnly = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, text(daysOnly, R.id.main_lens_replace_main_days_text_id).getVisibility());
        assertEquals(View.GONE, text(daysOnly, R.id.main_lens_replace_sub_days_text_id).getVisibility());
        assertEquals(View.GONE, text(daysOnly, R.id.main_lens_replace_main_date_text_id).getVisibility());

        prf.edit().putInt("LENS_SETTING_VIEW_REPLACE_CLS", 2).putInt("LENS_SETTING_REPLACE_CYCLE", 30).commit();
        saveDate("LENS_SETTING_MOUNT_", day(-28));
        Activity dateOnly = Robolectric.buildActivity(MainActivity.class).setup().get();
        String date = new SimpleDateFormat("EEE., MMM. d, yyyy", Locale.ENGLISH).format(day(2).getTime());
        assertEquals("Replace your lenses on", text(dateOnly, R.id.main_lens_replace_title1_text_id).getText().toString());
        assertEquals(View.GONE, text(dateOnly, R.id.main_lens_replace_main_days_text_id).getVisibility());
        assertEquals(View.GONE, text(dateOnly, R.id.main_lens_replace_sub_days_text_id).getVisibility());
        assertEquals(date, text(dateOnly, R.id.main_lens_replace_main_date_text_id).getText().toString());
        assertEquals(color(dateOnly, R.color.font_red), text(dateOnly, R.id.main_lens_replace_main_date_text_id).getCurrentTextColor());
    }

    @Test
    public void replaceDateFollowsTheLocale() {
        Calendar replace = day(14);
        Locale.setDefault(Locale.UK);
        Activity uk = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("-- " + new SimpleDateFormat("EEE., d MMM., yyyy", Locale.ENGLISH).format(replace.getTime()) + " --",
                text(uk, R.id.main_lens_replace_sub_days_text_id).getText().toString());

        Locale.setDefault(Locale.JAPAN);
        Activity japan = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("-- " + new SimpleDateFormat("yyyy/M/d (EEE)", Locale.JAPANESE).format(replace.getTime()) + " --",
                text(japan, R.id.main_lens_replace_sub_days_text_id).getText().toString());
        assertEquals(View.VISIBLE, text(japan, R.id.main_lens_replace_title2_text_id).getVisibility());
        assertEquals(View.VISIBLE, text(japan, R.id.main_lens_replace_sheet_left_text_id).getVisibility());
    }

    @Test
    public void showsLensCountsRedAtThreeOrLessUnlessHidden() {
        prf.edit().putInt("LENS_SETTING_REMAINED_NUMBER_LEFT", 3).putInt("LENS_SETTING_REMAINED_NUMBER_RIGHT", 4).commit();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("3", text(shown, R.id.main_lens_replace_number_left_text_id).getText().toString());
        assertEquals(color(shown, R.color.font_red), text(shown, R.id.main_lens_replace_number_left_text_id).getCurrentTextColor());
        assertEquals("4", text(shown, R.id.main_lens_replace_number_right_text_id).getText().toString());
        assertEquals(color(shown, R.color.font_header), text(shown, R.id.main_lens_replace_number_right_text_id).getCurrentTextColor());

        prf.edit().putInt("LENS_SETTING_VIEW_LENS_NUMBER_FLG", 1).commit();
        Activity hidden = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.main_lens_number_linear_layout_id).getVisibility());
    }

    @Test
    public void showsWhetherNoticesAreOn() {
        Activity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Notices off", text(off, R.id.main_lens_replace_notice_status_text_id).getText().toString());
        assertEquals(color(off, R.color.font_header), text(off, R.id.main_lens_replace_notice_status_text_id).getCurrentTextColor());

        prf.edit().putInt("LENS_SETTING_NOTICE_STATUS_FLG", 1).commit();
        Activity on = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Notices on", text(on, R.id.main_lens_replace_notice_status_text_id).getText().toString());
        assertEquals(color(on, R.color.font_white), text(on, R.id.main_lens_replace_notice_status_text_id).getCurrentTextColor());
    }

    @Test
    public void pendingDateBecomesTheMountDateOnceItsDayHasCome() {
        saveDate("LENS_SETTING_MOUNT_", day(-14));
        saveDate("LENS_SETTING_TMP_", day(0));
        prf.edit().putInt("LENS_SETTING_NOTICE_TODAT_DAY_FLG", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("14", text(activity, R.id.main_lens_replace_main_days_text_id).getText().toString());
        assertEquals("5", text(activity, R.id.main_lens_replace_number_left_text_id).getText().toString());
        assertEquals("5", text(activity, R.id.main_lens_replace_number_right_text_id).getText().toString());

        controller.pause();
        Calendar today = day(0);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), prf.getInt("LENS_SETTING_MOUNT_DAY", -1));
        assertEquals(today.get(Calendar.MONTH) + 1, prf.getInt("LENS_SETTING_MOUNT_MONTH", -1));
        assertEquals(-1, prf.getInt("LENS_SETTING_TMP_YEAR", 0));
        assertEquals(5, prf.getInt("LENS_SETTING_REMAINED_NUMBER_LEFT", 0));

        // Taken over once only: the next start counts from the new mount date without another lens.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("5", text(again, R.id.main_lens_replace_number_left_text_id).getText().toString());
    }

    @Test
    public void pendingDateWaitsForItsDay() {
        saveDate("LENS_SETTING_MOUNT_", day(-13));
        saveDate("LENS_SETTING_TMP_", day(1));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", text(controller.get(), R.id.main_lens_replace_main_days_text_id).getText().toString());
        assertEquals("6", text(controller.get(), R.id.main_lens_replace_number_left_text_id).getText().toString());
        controller.pause();
        assertEquals(day(1).get(Calendar.DAY_OF_MONTH), prf.getInt("LENS_SETTING_TMP_DAY", -1));
    }

    private static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    @Test
    public void buttonsOpenTheOtherScreens() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, controller.get().findViewById(R.id.adview).getVisibility());
    }
}
