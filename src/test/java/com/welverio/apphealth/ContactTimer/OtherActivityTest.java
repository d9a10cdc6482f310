/*
 * Robolectric tests for the settings list of OtherActivity, driven through its ListView as a user
 * would. Each test seeds the shared preferences if it needs to, calls start(), and then taps rows
 * and answers dialogs with the Screens helpers. It reads the results back from the row texts.
 * Stored values are read only after controller.pause(). Some tests then build MainActivity to show
 * that it acts on the stored value.
 */
package com.welverio.apphealth.ContactTimer;

import static com.welverio.apphealth.ContactTimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {
    /**
     * This is the preferences file that Screens.prefs() names. Values seeded here count only if
     * they are written before start() builds the screen.
     */
    private final SharedPreferences prf = prefs();
    private ActivityController<OtherActivity> controller;
    private ListView list;

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs work the screen posted, so the rows exist before row() reads them. Calling it again
     * after pause() builds a fresh activity that reads the saved values back, which is how the
     * tests check the round trip.
     */
    private void start() {
        controller = Robolectric.buildActivity(OtherActivity.class).setup();
        list = controller.get().getListView();
        ShadowLooper.idleMainLooper();
    }

    /**
     * getChildAt counts only the rows on screen, so the adapter position is shifted by the first
     * visible one. For example, if the first visible position is 0, position 3 is child 3. A row
     * scrolled off returns null.
     */
    private View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String detail(int position) {
        return ((TextView) row(position).findViewById(R.id.setting_detail_text_id)).getText().toString();
    }

    /**
     * This goes through the list's item click listener, the same path as a real tap. Idling
     * afterwards lets any dialog or row refresh that the click posts take place.
     */
    private void tap(int position) {
        list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheRowsFromSavedSettings() {
        // The saved class 2, flag 1 and cycle 45 should appear as "Replace date only", an unticked
        // "Hidden" row and "45 days". Row 0 is a title row with no contents, and row 4 cannot be
        // clicked.
        prf.edit().putInt("LENS_SETTING_VIEW_REPLACE_CLS", 2).putInt("LENS_SETTING_VIEW_LENS_NUMBER_FLG", 1).putInt("PRF_CUSTOM_CYCLE", 45).commit();
        start();
        assertEquals("Settings", ((TextView) row(0).findViewById(R.id.setting_title_text_id)).getText().toString());
        assertEquals(View.GONE, row(0).findViewById(R.id.setting_contents_linear_id).getVisibility());
        assertFalse(list.getAdapter().isEnabled(4));
        assertEquals("Replace view", ((TextView) row(1).findViewById(R.id.setting_header_text_id)).getText().toString());
        assertEquals("Replace date only", detail(1));
        assertEquals("Hidden on the main screen", detail(2));
        CheckBox check = (CheckBox) row(2).findViewById(R.id.setting_check_id);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertFalse(check.isChecked());
        assertEquals(View.GONE, row(1).findViewById(R.id.setting_check_id).getVisibility());
        assertEquals("45 days", detail(3));
        assertEquals("1.0", detail(5));
    }

    @Test
    public void choosingAReplaceViewClassIsStoredAndReadByTheMainScreen() {
        start();
        assertEquals("Days left and replace date", detail(1));
        tap(1);
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        choose(1);
        assertEquals("Days left only", detail(1));
        // The stored value is checked only after pause(), by which point the screen is expected to
        // have written it.
        controller.pause();
        assertEquals(1, prf.getInt("LENS_SETTING_VIEW_REPLACE_CLS", -1));

        // With class 1 saved, the main screen hides its days-left text for the replace date.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.main_lens_replace_sub_days_text_id).getVisibility());
    }

    @Test
    public void tickingTheLensCountRowOffAndOn() {
        start();
        CheckBox check = (CheckBox) row(2).findViewById(R.id.setting_check_id);
        // With nothing saved the box is ticked. A stored flag of 1 means hidden and 0 means shown,
        // the reverse of the tick.
        assertTrue(check.isChecked());
        tap(2);
        assertEquals("Hidden on the main screen", detail(2));
        assertFalse(((CheckBox) row(2).findViewById(R.id.setting_check_id)).isChecked());
        controller.pause();
        assertEquals(1, prf.getInt("LENS_SETTING_VIEW_LENS_NUMBER_FLG", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.main_lens_number_linear_layout_id).getVisibility());

        // The restarted screen reads flag 1, so a single tap switches the row back on.
        start();
        tap(2);
        assertEquals("Shown on the main screen", detail(2));
        assertTrue(((CheckBox) row(2).findViewById(R.id.setting_check_id)).isChecked());
        controller.pause();
        assertEquals(0, prf.getInt("LENS_SETTING_VIEW_LENS_NUMBER_FLG", -1));
    }

    private void enterCustomCycle(String value) {
        tap(3);
        answer(value);
    }

    @Test
    public void customCycleTakesANumberAndRefusesOthers() {
        start();
        assertEquals("Not set", detail(3));
        tap(3);
        // With no cycle saved, the dialog's field starts at 40.
        assertEquals("40", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        enterCustomCycle("45");
        assertEquals("45 days", detail(3));
        controller.pause();
        assertEquals(45, prf.getInt("PRF_CUSTOM_CYCLE", -1));

        // Each refused entry is tried on a fresh screen. Reading with a default of 0 while
        // expecting -1 shows that the refusal stores -1 in the key. It does not simply leave the
        // key empty, and it replaces the 45 saved just before.
        for (String refused : new String[] {"abc", "0", "1"}) {
            start();
            enterCustomCycle(refused);
            assertEquals(refused, "Not set", detail(3));
            controller.pause();
            assertEquals(refused, -1, prf.getInt("PRF_CUSTOM_CYCLE", 0));
        }
    }

    @Test
    public void showsTheUpdateHistoryAndTermsOfUse() {
        start();
        tap(6);
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update history", shadowOf(history).getTitle().toString());
        // Both dialogs put their string resource into the same detail text view.
        assertEquals(controller.get().getString(R.string.other_history_dialog),
                ((TextView) shadowOf(history).getView().findViewById(R.id.other_dialog_detail_text_id)).getText().toString());
        assertEquals("Close", history.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        tap(7);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms of use", shadowOf(terms).getTitle().toString());
        assertEquals(controller.get().getString(R.string.other_terms_of_use_dialog),
                ((TextView) shadowOf(terms).getView().findViewById(R.id.other_dialog_detail_text_id)).getText().toString());
    }

    @Test
    public void backReturnsToTheMainScreen() {
        start();
        // The back key finishes the screen. After the pause, the next started activity must be
        // MainActivity.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        controller.pause();
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
