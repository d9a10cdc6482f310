package com.welverio.apphealth.ContactTimer;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Shared steps of the screen tests: the saved settings, dates from today, texts and buttons. */
final class Screens {
    static final long DAY = 24L * 60 * 60 * 1000;

    private Screens() {
    }

    /** Runs each test in the US locale, which the date and time texts are written for, and restores the old one. */
    static TestRule usLocale() {
        return new ExternalResource() {
            private Locale before;

            @Override
            protected void before() {
                before = Locale.getDefault();
                Locale.setDefault(Locale.US);
            }

            @Override
            protected void after() {
                Locale.setDefault(before);
            }
        };
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefrences_contact_timer_settings", Context.MODE_PRIVATE);
    }

    static Calendar day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, offset);
        return cal;
    }

    /** The date as the screens show it in the US locale, e.g. "Thu., Dec. 31, 2026". */
    static String date(Calendar cal) {
        return new SimpleDateFormat("EEE., MMM. d, yyyy", Locale.ENGLISH).format(cal.getTime());
    }

    /** Saves a date under the keys prefix + YEAR, MONTH (1-based) and DAY. */
    static void saveDate(String prefix, Calendar cal) {
        prefs().edit().putInt(prefix + "YEAR", cal.get(Calendar.YEAR)).putInt(prefix + "MONTH", cal.get(Calendar.MONTH) + 1)
                .putInt(prefix + "DAY", cal.get(Calendar.DAY_OF_MONTH)).commit();
    }

    static TextView view(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return view(activity, id).getText().toString();
    }

    static int color(Activity activity, int id) {
        return activity.getResources().getColor(id);
    }

    /** Clicks the one view of the screen that shows the given string, as a user would. */
    static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    /** Presses one of a dialog's buttons and runs what it posts. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the newest dialog's list. */
    static AlertDialog choose(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Types the value into the newest dialog's text field and presses OK. */
    static void answer(String value) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
