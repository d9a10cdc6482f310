/*
 * Robolectric tests that drive the lens memo screen through its clickable fields and check what it
 * shows, what it writes to shared preferences and how it closes. Values travel from a field click
 * through its dialog into the field's text, then into preferences when the activity pauses, and
 * back into the fields of a freshly built activity. Every preference assertion follows
 * controller.pause(), so the tests expect the writes to have happened by the time the activity
 * pauses.
 */
package com.welverio.apphealth.ContactTimer;

import static com.welverio.apphealth.ContactTimer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LensMemoActivityTest {
    /**
     * Field suffixes in the same order as each CONTACTS row and as EXAMPLES; they build both the
     * typed values, such as NAME3, and the preference keys, such as LENS_MEMO_FACILITY3_NAME.
     */
    private static final String[] FIELDS = {"NAME", "TEL", "EMAIL", "URL", "FREE"};
    /**
     * One row per facility, first to fifth, each listing its name, tel, email, url and free views
     * in FIELDS order, so CONTACTS[n][f] pairs with FIELDS[f] and EXAMPLES[f].
     */
    private static final int[][] CONTACTS = {
        {R.id.lens_memo_facility1_name_text_id, R.id.lens_memo_facility1_tel_text_id, R.id.lens_memo_facility1_email_text_id, R.id.lens_memo_facility1_url_text_id, R.id.lens_memo_facility1_free_text_id},
        {R.id.lens_memo_facility2_name_text_id, R.id.lens_memo_facility2_tel_text_id, R.id.lens_memo_facility2_email_text_id, R.id.lens_memo_facility2_url_text_id, R.id.lens_memo_facility2_free_text_id},
        {R.id.lens_memo_facility3_name_text_id, R.id.lens_memo_facility3_tel_text_id, R.id.lens_memo_facility3_email_text_id, R.id.lens_memo_facility3_url_text_id, R.id.lens_memo_facility3_free_text_id},
        {R.id.lens_memo_facility4_name_text_id, R.id.lens_memo_facility4_tel_text_id, R.id.lens_memo_facility4_email_text_id, R.id.lens_memo_facility4_url_text_id, R.id.lens_memo_facility4_free_text_id},
        {R.id.lens_memo_facility5_name_text_id, R.id.lens_memo_facility5_tel_text_id, R.id.lens_memo_facility5_email_text_id, R.id.lens_memo_facility5_url_text_id, R.id.lens_memo_facility5_free_text_id}};
    /**
     * Example strings that an empty contact field shows, indexed like FIELDS; the free column
     * reuses the lens memo's own free example.
     */
    private static final int[] EXAMPLES = {R.string.lens_memo_facility_name_example, R.string.lens_memo_facility_tel_example,
        R.string.lens_memo_facility_email_example, R.string.lens_memo_facility_url_example, R.string.lens_memo_free_example};

    private final SharedPreferences prf = prefs();

    /**
     * Clicks the view to open its input and hands value to answer; the assertions that follow show
     * the text, trimmed or replaced by an example, landing in the same view.
     */
    private static void edit(LensMemoActivity activity, int id, String value) {
        activity.findViewById(id).performClick();
        answer(value);
    }

    /**
     * Like edit but for list fields: the click opens a list and item is the zero-based row passed
     * to choose.
     */
    private static void pick(LensMemoActivity activity, int id, int item) {
        activity.findViewById(id).performClick();
        choose(item);
    }

    @Test
    public void editsLensProductPowersAndMemoAndShowsThemAgain() {
        // The controller is kept so the test can pause this activity and trigger its save.
        ActivityController<LensMemoActivity> controller = Robolectric.buildActivity(LensMemoActivity.class).setup();
        LensMemoActivity activity = controller.get();
        assertEquals(activity.getString(R.string.lens_memo_my_lens_product_example), text(activity, R.id.lens_memo_my_lens_product_text_id));
        // With nothing stored, the power fields show a placeholder number rather than an example
        // string resource.
        assertEquals("Left power: -X.XX", text(activity, R.id.lens_memo_my_lens_power_left_text_id));

        // Spaces around the entry are dropped before it is shown and stored.
        edit(activity, R.id.lens_memo_my_lens_product_text_id, "  Daily Soft  ");
        assertEquals("Daily Soft", text(activity, R.id.lens_memo_my_lens_product_text_id));
        // Entered text is drawn in font_header, while an emptied field falls back to its example
        // in font_enable, as the free field shows next.
        assertEquals(color(activity, R.color.font_header), view(activity, R.id.lens_memo_my_lens_product_text_id).getCurrentTextColor());
        edit(activity, R.id.lens_memo_my_lens_free_text_id, "");
        assertEquals(activity.getString(R.string.lens_memo_free_example), text(activity, R.id.lens_memo_my_lens_free_text_id));
        assertEquals(color(activity, R.color.font_enable), view(activity, R.id.lens_memo_my_lens_free_text_id).getCurrentTextColor());
        edit(activity, R.id.lens_memo_my_lens_free_text_id, "Case changed in May");
        // Row 10 of the left list gives -2.75 and row 49 of the right list gives +0.25; the stored
        // values drop the Left power and Right power labels but keep the sign.
        pick(activity, R.id.lens_memo_my_lens_power_left_text_id, 10);
        pick(activity, R.id.lens_memo_my_lens_power_right_text_id, 49);
        assertEquals("Left power: -2.75", text(activity, R.id.lens_memo_my_lens_power_left_text_id));
        assertEquals("Right power: +0.25", text(activity, R.id.lens_memo_my_lens_power_right_text_id));

        controller.pause();
        assertEquals("Daily Soft", prf.getString("LENS_MEMO_LENS_PRODUCT", null));
        assertEquals("-2.75", prf.getString("LENS_MEMO_LENS_POWER_LEFT", null));
        assertEquals("+0.25", prf.getString("LENS_MEMO_LENS_POWER_RIGHT", null));
        assertEquals("Case changed in May", prf.getString("LENS_MEMO_LENS_OTHER", null));

        // A second activity, built after the pause, must read the saved values back into its
        // fields.
        LensMemoActivity again = Robolectric.buildActivity(LensMemoActivity.class).setup().get();
        assertEquals("Daily Soft", text(again, R.id.lens_memo_my_lens_product_text_id));
        assertEquals("Left power: -2.75", text(again, R.id.lens_memo_my_lens_power_left_text_id));
        assertEquals("Case changed in May", text(again, R.id.lens_memo_my_lens_free_text_id));

        // Emptied again, the product shows its example text.
        edit(again, R.id.lens_memo_my_lens_product_text_id, " ");
        assertEquals(again.getString(R.string.lens_memo_my_lens_product_example), text(again, R.id.lens_memo_my_lens_product_text_id));
        assertEquals(color(again, R.color.font_enable), view(again, R.id.lens_memo_my_lens_product_text_id).getCurrentTextColor());
    }

    @Test
    public void editsEachFieldOfTheFiveContacts() {
        ActivityController<LensMemoActivity> controller = Robolectric.buildActivity(LensMemoActivity.class).setup();
        LensMemoActivity activity = controller.get();
        // Walks all 25 fields: each starts on its example, takes a value such as TEL2 for the
        // second facility's tel, and then shows that value.
        for (int n = 0; n < 5; n++) {
            for (int f = 0; f < 5; f++) {
                assertEquals(activity.getString(EXAMPLES[f]), text(activity, CONTACTS[n][f]));
                edit(activity, CONTACTS[n][f], FIELDS[f] + (n + 1));
                assertEquals(FIELDS[f] + (n + 1), text(activity, CONTACTS[n][f]));
            }
        }
        // Spot check that contact fields use the same font_header colour for filled-in text.
        assertEquals(color(activity, R.color.font_header), view(activity, R.id.lens_memo_facility2_name_text_id).getCurrentTextColor());
        controller.pause();

        LensMemoActivity again = Robolectric.buildActivity(LensMemoActivity.class).setup().get();
        for (int n = 0; n < 5; n++) {
            for (int f = 0; f < 5; f++) {
                // For n = 1 and f = 2 the key is LENS_MEMO_FACILITY2_EMAIL and the stored value
                // EMAIL2.
                assertEquals(FIELDS[f] + (n + 1), prf.getString("LENS_MEMO_FACILITY" + (n + 1) + "_" + FIELDS[f], null));
                assertEquals(FIELDS[f] + (n + 1), text(again, CONTACTS[n][f]));
            }
        }
    }

    @Test
    public void backButtonKeyAndHomeStoreAndReturnToTheMainScreen() {
        // Three separate activities cover the on-screen back button, the back key and a
        // close-system-dialogs broadcast.
        ActivityController<LensMemoActivity> button = Robolectric.buildActivity(LensMemoActivity.class).setup();
        edit(button.get(), R.id.lens_memo_facility1_name_text_id, "Eye clinic");
        click(button.get(), R.string.com_back);
        assertTrue(button.get().isFinishing());
        // The stored name and the started MainActivity are checked only after the pause.
        button.pause();
        assertEquals("Eye clinic", prf.getString("LENS_MEMO_FACILITY1_NAME", null));
        assertEquals(MainActivity.class.getName(), shadowOf(button.get()).getNextStartedActivity().getComponent().getClassName());

        LensMemoActivity key = Robolectric.buildActivity(LensMemoActivity.class).setup().get();
        // onKeyDown is called directly, so no view dispatch is involved.
        key.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(key.isFinishing());

        LensMemoActivity home = Robolectric.buildActivity(LensMemoActivity.class).setup().get();
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The broadcast reaches the activity through the main looper; without idling, the activity
        // would not yet be finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }
}
