/*
 * Keeps a contact lens memo (product, left and right power, a free note) and name, phone, email,
 * URL and note for five facilities, 29 strings held in one private SharedPreferences file. While
 * the screen is up the values live in the prf fields: onResume loads them with an empty-string
 * default and paints every TextView. Each click handler opens a managed dialog by id through
 * showDialog, and that dialog's OK button or list tap rewrites one field and its TextView. onPause
 * writes every field back through setPref. An empty value shows a placeholder string, and a stored
 * value shows itself, usually in a different colour. The back key, the back button and a
 * close-system-dialogs broadcast all end in finish, and the finishing onPause then saves and
 * starts MainActivity.
 */
package com.welverio.apphealth.ContactTimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Holds three parallel sets of per-value members: txt views bound in onCreate, edt inputs built
 * the first time their dialog is created, and prf strings that carry each value between onResume,
 * the dialogs and setPref. Adding a value means touching every set, plus its key in Common, its
 * read in onResume, its write in setPref, a dialog id, a branch in onCreateDialog and a click
 * handler; missing any one of these leaves the value unshown, uneditable or unsaved.
 */
public class LensMemoActivity extends Activity {
	/**
	 * Built and loaded at the end of onCreate, then driven by resumeAd in onResume and pauseAd in
	 * onPause; the Activity lifecycle runs onCreate before onResume, so it is set before those
	 * calls use it.
	 */
	private ComAd ads = null;
	/**
	 * Cached once in onCreate and used for every getColor call, including the calls made later
	 * inside the dialog listeners.
	 */
	private Resources resources;
	/**
	 * Supplies the preference file name and every key; the reads in onResume and the writes in
	 * setPref both go through this instance, so renaming a key there means values saved under the
	 * old name are no longer read back.
	 */
	private Common common;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregisterReceiver throws when given a receiver that is not registered.
	 */
	private HomeButtonReceive mHomeButtonReceive;
	// UI
	private TextView txtProduct, txtPowerLeft, txtPowerRight, txtFreeMemo;
	/**
	 * Facility rows 1 to 5, each with name, tel, email, url and free views looked up once in
	 * onCreate; every group in this class keeps that same five-field order.
	 */
	private TextView txtFacility1Name, txtFacility1Tel, txtFacility1Email, txtFacility1Url, txtFacility1Free;
	private TextView txtFacility2Name, txtFacility2Tel, txtFacility2Email, txtFacility2Url, txtFacility2Free;
	private TextView txtFacility3Name, txtFacility3Tel, txtFacility3Email, txtFacility3Url, txtFacility3Free;
	private TextView txtFacility4Name, txtFacility4Tel, txtFacility4Email, txtFacility4Url, txtFacility4Free;
	private TextView txtFacility5Name, txtFacility5Tel, txtFacility5Email, txtFacility5Url, txtFacility5Free;
	/**
	 * Dialog inputs; each stays null until its dialog is first built in onCreateDialog, where it
	 * is created on the application context, and its OK listener later reads it back through
	 * LensMemoActivity.this.
	 */
	private EditText edtProduct, edtFreeMemo;
	private EditText edtFacility1Name, edtFacility1Tel, edtFacility1Email, edtFacility1Url, edtFacility1Free;
	private EditText edtFacility2Name, edtFacility2Tel, edtFacility2Email, edtFacility2Url, edtFacility2Free;
	private EditText edtFacility3Name, edtFacility3Tel, edtFacility3Email, edtFacility3Url, edtFacility3Free;
	private EditText edtFacility4Name, edtFacility4Tel, edtFacility4Email, edtFacility4Url, edtFacility4Free;
	private EditText edtFacility5Name, edtFacility5Tel, edtFacility5Email, edtFacility5Url, edtFacility5Free;
	// COMMON
	private final int PRODUCT_DIALOG_ID = 0;
	/**
	 * Together with PRODUCT_DIALOG_ID, these ids run from 0 to 28 with no gap, one per editable
	 * value; they must stay distinct, because the Activity caches each managed dialog under its id
	 * and a shared id would reopen the wrong dialog.
	 */
	private final int POWER_LEFT_DIALOG_ID = 1;
	private final int POWER_RIGHT_DIALOG_ID = 2;
	private final int FREE_MEMO_DIALOG_ID = 3;
	/**
	 * Facility n owns the five ids from 5n-1 to 5n+3, in the order name, tel, email, url, free:
	 * facility 1 gets 4 to 8, facility 3 gets 14 to 18 and facility 5 gets 24 to 28.
	 */
	private final int FACILITY1_NAME_DIALOG_ID = 4;
	private final int FACILITY1_TEL_DIALOG_ID = 5;
	private final int FACILITY1_EMAIL_DIALOG_ID = 6;
	private final int FACILITY1_URL_DIALOG_ID = 7;
	private final int FACILITY1_FREE_DIALOG_ID = 8;
	private final int FACILITY2_NAME_DIALOG_ID = 9;
	private final int FACILITY2_TEL_DIALOG_ID = 10;
	private final int FACILITY2_EMAIL_DIALOG_ID = 11;
	private final int FACILITY2_URL_DIALOG_ID = 12;
	private final int FACILITY2_FREE_DIALOG_ID = 13;
	private final int FACILITY3_NAME_DIALOG_ID = 14;
	private final int FACILITY3_TEL_DIALOG_ID = 15;
	private final int FACILITY3_EMAIL_DIALOG_ID = 16;
	private final int FACILITY3_URL_DIALOG_ID = 17;
	private final int FACILITY3_FREE_DIALOG_ID = 18;
	private final int FACILITY4_NAME_DIALOG_ID = 19;
	private final int FACILITY4_TEL_DIALOG_ID = 20;
	private final int FACILITY4_EMAIL_DIALOG_ID = 21;
	private final int FACILITY4_URL_DIALOG_ID = 22;
	private final int FACILITY4_FREE_DIALOG_ID = 23;
	private final int FACILITY5_NAME_DIALOG_ID = 24;
	private final int FACILITY5_TEL_DIALOG_ID = 25;
	private final int FACILITY5_EMAIL_DIALOG_ID = 26;
	private final int FACILITY5_URL_DIALOG_ID = 27;
	private final int FACILITY5_FREE_DIALOG_ID = 28;
	// PREFERENCES
	private String prfProduct = null;
	/**
	 * With prfProduct, these hold the current values; they are null until the first onResume and
	 * afterwards hold a string, where empty means unset. Dialogs overwrite them in memory only,
	 * and nothing reaches the preference file until setPref runs in onPause.
	 */
	private String prfPowerLeft = null;
	private String prfPowerRight = null;
	/**
	 * Read and written under the PRF_LENS_MEMO_LENS_OTHER key.
	 */
	private String prfFreeMemo = null;
	// FACILITY 1
	private String prfFacility1Name = null;
	/**
	 * Phone, email and URL values only swap the text of their views; unlike the name and note
	 * values, they never change the view's colour.
	 */
	private String prfFacility1Tel = null;
	private String prfFacility1Email = null;
	private String prfFacility1Url = null;
	private String prfFacility1Free = null;
	// FACILITY 2
	private String prfFacility2Name = null;
	private String prfFacility2Tel = null;
	private String prfFacility2Email = null;
	private String prfFacility2Url = null;
	private String prfFacility2Free = null;
	// FACILITY 3
	private String prfFacility3Name = null;
	private String prfFacility3Tel = null;
	private String prfFacility3Email = null;
	private String prfFacility3Url = null;
	private String prfFacility3Free = null;
	// FACILITY 4
	private String prfFacility4Name = null;
	private String prfFacility4Tel = null;
	private String prfFacility4Email = null;
	private String prfFacility4Url = null;
	private String prfFacility4Free = null;
	// FACILITY 5
	private String prfFacility5Name = null;
	/**
	 * Facility 5 uses the same pattern, saved under the FACILITY5 keys, for example
	 * PRF_LENS_MEMO_FACILITY5_TEL for prfFacility5Tel.
	 */
	private String prfFacility5Tel = null;
	private String prfFacility5Email = null;
	private String prfFacility5Url = null;
	private String prfFacility5Free = null;
	// List
	private final String listPowers[] = {
		"-0.25", "-0.50", "-0.75", "-1.00", "-1.25", "-1.50", "-1.75", "-2.00", "-2.25", "-2.50", "-2.75", "-3.00", "-3.25", "-3.50", "-3.75", "-4.00", "-4.25", "-4.50", "-4.75", "-5.00", 
		"-5.25", "-5.50", "-5.75", "-6.00", "-6.25", "-6.50", "-6.75", "-7.00", "-7.25", "-7.50", "-7.75", "-8.00", "-8.25", "-8.50", "-8.75", "-9.00", "-9.25", "-9.50", "-9.75", "-10.00", 
		"-10.25", "-10.50", "-10.75", "-11.00", "-11.25", "-11.50", "-11.75", "-12.00", 
		"0.00", 
		"+0.25", "+0.50", "+0.75", "+1.00", "+1.25", "+1.50", "+1.75", "+2.00", "+2.25", "+2.50", "+2.75", "+3.00", "+3.25", "+3.50", "+3.75", "+4.00", "+4.25", "+4.50", "+4.75", "+5.00"
	};
	
	/**
	 * Runs once per instance. The title feature must be requested before setContentView, because
	 * requestWindowFeature throws once content is set. The method binds views, registers the
	 * close-system-dialogs receiver and starts the ad; it shows no values itself, since onResume,
	 * which follows, fills every view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// View
		setContentView(R.layout.lens_memo);

		// Both must be set here, before onResume and any dialog listener call getColor or read a
		// key from Common.
		this.resources = getResources();
		this.common = new Common();

		// UI
		this.txtProduct = (TextView) findViewById(R.id.lens_memo_my_lens_product_text_id);
		// Each lookup assumes R.layout.lens_memo contains the id; if an id is missing,
		// findViewById returns null and the first setText in onResume throws.
		this.txtPowerLeft = (TextView) findViewById(R.id.lens_memo_my_lens_power_left_text_id);
		this.txtPowerRight = (TextView) findViewById(R.id.lens_memo_my_lens_power_right_text_id);
		this.txtFreeMemo = (TextView) findViewById(R.id.lens_memo_my_lens_free_text_id);
		// Facility 1
		this.txtFacility1Name = (TextView) findViewById(R.id.lens_memo_facility1_name_text_id);
		// The facility rows are bound in the same name, tel, email, url, free order for each of
		// the five facilities.
		this.txtFacility1Tel = (TextView) findViewById(R.id.lens_memo_facility1_tel_text_id);
		this.txtFacility1Email = (TextView) findViewById(R.id.lens_memo_facility1_email_text_id);
		this.txtFacility1Url = (TextView) findViewById(R.id.lens_memo_facility1_url_text_id);
		this.txtFacility1Free = (TextView) findViewById(R.id.lens_memo_facility1_free_text_id);
		// Facility 2
		this.txtFacility2Name = (TextView) findViewById(R.id.lens_memo_facility2_name_text_id);
		this.txtFacility2Tel = (TextView) findViewById(R.id.lens_memo_facility2_tel_text_id);
		this.txtFacility2Email = (TextView) findViewById(R.id.lens_memo_facility2_email_text_id);
		this.txtFacility2Url = (TextView) findViewById(R.id.lens_memo_facility2_url_text_id);
		this.txtFacility2Free = (TextView) findViewById(R.id.lens_memo_facility2_free_text_id);
		// Facility 3
		this.txtFacility3Name = (TextView) findViewById(R.id.lens_memo_facility3_name_text_id);
		this.txtFacility3Tel = (TextView) findViewById(R.id.lens_memo_facility3_tel_text_id);
		this.txtFacility3Email = (TextView) findViewById(R.id.lens_memo_facility3_email_text_id);
		this.txtFacility3Url = (TextView) findViewById(R.id.lens_memo_facility3_url_text_id);
		this.txtFacility3Free = (TextView) findViewById(R.id.lens_memo_facility3_free_text_id);
		// Facility 4
		this.txtFacility4Name = (TextView) findViewById(R.id.lens_memo_facility4_name_text_id);
		this.txtFacility4Tel = (TextView) findViewById(R.id.lens_memo_facility4_tel_text_id);
		this.txtFacility4Email = (TextView) findViewById(R.id.lens_memo_facility4_email_text_id);
		this.txtFacility4Url = (TextView) findViewById(R.id.lens_memo_facility4_url_text_id);
		this.txtFacility4Free = (TextView) findViewById(R.id.lens_memo_facility4_free_text_id);
		// Facility 5
		this.txtFacility5Name = (TextView) findViewById(R.id.lens_memo_facility5_name_text_id);
		this.txtFacility5Tel = (TextView) findViewById(R.id.lens_memo_facility5_tel_text_id);
		this.txtFacility5Email = (TextView) findViewById(R.id.lens_memo_facility5_email_text_id);
		this.txtFacility5Url = (TextView) findViewById(R.id.lens_memo_facility5_url_text_id);
		this.txtFacility5Free = (TextView) findViewById(R.id.lens_memo_facility5_free_text_id);
		
		// Home Button Receiver
		mHomeButtonReceive = new HomeButtonReceive();
		// The system sends ACTION_CLOSE_SYSTEM_DIALOGS when system dialogs are dismissed, which
		// includes a Home key press; this filter matches that one action only.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered on this Activity, so it lasts only as long as this instance, and onDestroy
		// removes it.
		this.registerReceiver(mHomeButtonReceive, iFilter);

		// Ads
		this.ads = new ComAd(this);
		// Loading starts after all views are bound; ComAd receives the Activity itself as its
		// argument.
		ads.loadAd();
	}

	// Resume
	@Override
	protected void onResume() {
		// Resumes the ad before super.onResume, then reloads all 29 values from the preference
		// file and repaints every row. Because each onPause saves first, values edited in dialogs
		// before a pause return unchanged here, and values are also reloaded after returning from
		// any other screen.
		this.ads.resumeAd();

		super.onResume();
		// Opens the same file, in the same private mode, that setPref writes.
		final SharedPreferences prf = getSharedPreferences(this.common.PRF_FILE_NAME, MODE_PRIVATE);
		// UI
		this.prfProduct = prf.getString(this.common.PRF_LENS_MEMO_LENS_PRODUCT, "");
		// Each getString falls back to the empty string when its key is absent, as on first use,
		// so every value then starts as unset and shows its placeholder.
		this.prfPowerLeft = prf.getString(this.common.PRF_LENS_MEMO_LENS_POWER_LEFT, "");
		this.prfPowerRight = prf.getString(this.common.PRF_LENS_MEMO_LENS_POWER_RIGHT, "");
		// The key read here for each value must match the key setPref writes for it; a mismatch
		// would save one key and reload another, so edits would seem lost.
		this.prfFreeMemo = prf.getString(this.common.PRF_LENS_MEMO_LENS_OTHER, "");
		this.prfFacility1Name = prf.getString(this.common.PRF_LENS_MEMO_FACILITY1_NAME, "");
		this.prfFacility1Tel = prf.getString(this.common.PRF_LENS_MEMO_FACILITY1_TEL, "");
		this.prfFacility1Email = prf.getString(this.common.PRF_LENS_MEMO_FACILITY1_EMAIL, "");
		this.prfFacility1Url = prf.getString(this.common.PRF_LENS_MEMO_FACILITY1_URL, "");
		this.prfFacility1Free = prf.getString(this.common.PRF_LENS_MEMO_FACILITY1_FREE, "");
		this.prfFacility2Name = prf.getString(this.common.PRF_LENS_MEMO_FACILITY2_NAME, "");
		this.prfFacility2Tel = prf.getString(this.common.PRF_LENS_MEMO_FACILITY2_TEL, "");
		this.prfFacility2Email = prf.getString(this.common.PRF_LENS_MEMO_FACILITY2_EMAIL, "");
		this.prfFacility2Url = prf.getString(this.common.PRF_LENS_MEMO_FACILITY2_URL, "");
		this.prfFacility2Free = prf.getString(this.common.PRF_LENS_MEMO_FACILITY2_FREE, "");
		this.prfFacility3Name = prf.getString(this.common.PRF_LENS_MEMO_FACILITY3_NAME, "");
		this.prfFacility3Tel = prf.getString(this.common.PRF_LENS_MEMO_FACILITY3_TEL, "");
		this.prfFacility3Email = prf.getString(this.common.PRF_LENS_MEMO_FACILITY3_EMAIL, "");
		this.prfFacility3Url = prf.getString(this.common.PRF_LENS_MEMO_FACILITY3_URL, "");
		this.prfFacility3Free = prf.getString(this.common.PRF_LENS_MEMO_FACILITY3_FREE, "");
		this.prfFacility4Name = prf.getString(this.common.PRF_LENS_MEMO_FACILITY4_NAME, "");
		this.prfFacility4Tel = prf.getString(this.common.PRF_LENS_MEMO_FACILITY4_TEL, "");
		this.prfFacility4Email = prf.getString(this.common.PRF_LENS_MEMO_FACILITY4_EMAIL, "");
		this.prfFacility4Url = prf.getString(this.common.PRF_LENS_MEMO_FACILITY4_URL, "");
		this.prfFacility4Free = prf.getString(this.common.PRF_LENS_MEMO_FACILITY4_FREE, "");
		this.prfFacility5Name = prf.getString(this.common.PRF_LENS_MEMO_FACILITY5_NAME, "");
		this.prfFacility5Tel = prf.getString(this.common.PRF_LENS_MEMO_FACILITY5_TEL, "");
		this.prfFacility5Email = prf.getString(this.common.PRF_LENS_MEMO_FACILITY5_EMAIL, "");
		this.prfFacility5Url = prf.getString(this.common.PRF_LENS_MEMO_FACILITY5_URL, "");
		// After this line every prf field has been replaced by what the file holds, which is what
		// the last setPref committed.
		this.prfFacility5Free = prf.getString(this.common.PRF_LENS_MEMO_FACILITY5_FREE, "");
		// /////////////////////////////////
		// UI Display
		// Product
		if (this.prfProduct == null) {
			// Turns null into empty so the equals check on the next line cannot throw.
			this.prfProduct = "";
		}
		// Empty shows the product example string in font_enable, and anything else shows the
		// stored text in font_header. The product OK listener repeats this rule, so a change to
		// one should be copied to the other.
		if (this.prfProduct.equals("")) {
			this.txtProduct.setText(R.string.lens_memo_my_lens_product_example);
			this.txtProduct.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtProduct.setText(this.prfProduct);
			this.txtProduct.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Power Left
		if (this.prfPowerLeft == null) {
			// Same null guard for the left power.
			this.prfPowerLeft = "";
		}
		// Power rows keep their label and append either the placeholder -X.XX or the stored value,
		// so a stored -1.25 makes the row read the left label followed by -1.25.
		if (this.prfPowerLeft.equals("")) {
			this.txtPowerLeft.setText(this.getString(R.string.lens_memo_my_lens_power_left) + "-X.XX");
			this.txtPowerLeft.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtPowerLeft.setText(this.getString(R.string.lens_memo_my_lens_power_left) + this.prfPowerLeft);
			this.txtPowerLeft.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Power Right
		if (this.prfPowerRight == null) {
			this.prfPowerRight = "";
		}
		// Right power uses its own label with the same -X.XX placeholder and colour swap.
		if (this.prfPowerRight.equals("")) {
			this.txtPowerRight.setText(this.getString(R.string.lens_memo_my_lens_power_right) + "-X.XX");
			this.txtPowerRight.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtPowerRight.setText(this.getString(R.string.lens_memo_my_lens_power_right) + this.prfPowerRight);
			this.txtPowerRight.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Free Memo
		if (this.prfFreeMemo == null) {
			this.prfFreeMemo = "";
		}
		// The free memo falls back to the shared free example string, the same one each facility
		// note uses.
		if (this.prfFreeMemo.equals("")) {
			this.txtFreeMemo.setText(R.string.lens_memo_free_example);
			this.txtFreeMemo.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFreeMemo.setText(this.prfFreeMemo);
			this.txtFreeMemo.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// FACILITY 1
		// Facility Name
		if (this.prfFacility1Name == null) {
			this.prfFacility1Name = "";
		}
		// Facility name: empty shows the name example in font_enable, and a stored name shows in
		// font_header.
		if (this.prfFacility1Name.equals("")) {
			this.txtFacility1Name.setText(R.string.lens_memo_facility_name_example);
			this.txtFacility1Name.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility1Name.setText(this.prfFacility1Name);
			this.txtFacility1Name.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Facility Tel
		if (this.prfFacility1Tel == null) {
			this.prfFacility1Tel = "";
		}
		// Tel, email and URL rows only swap text, showing the tel, email or URL example when
		// empty, and leave their colour unchanged.
		if (this.prfFacility1Tel.equals("")) {
			this.txtFacility1Tel.setText(R.string.lens_memo_facility_tel_example);
		} else {
			this.txtFacility1Tel.setText(this.prfFacility1Tel);
		}
		// Facility Email
		if (this.prfFacility1Email == null) {
			this.prfFacility1Email = "";
		}
		if (this.prfFacility1Email.equals("")) {
			this.txtFacility1Email.setText(R.string.lens_memo_facility_email_example);
		} else {
			this.txtFacility1Email.setText(this.prfFacility1Email);
		}
		// Facility URL
		if (this.prfFacility1Url == null) {
			this.prfFacility1Url = "";
		}
		if (this.prfFacility1Url.equals("")) {
			this.txtFacility1Url.setText(R.string.lens_memo_facility_url_example);
		} else {
			this.txtFacility1Url.setText(this.prfFacility1Url);
		}
		// Facility Free Memo
		if (this.prfFacility1Free == null) {
			this.prfFacility1Free = "";
		}
		// Facility notes reuse lens_memo_free_example and the same colour swap as the lens free
		// memo.
		if (this.prfFacility1Free.equals("")) {
			this.txtFacility1Free.setText(R.string.lens_memo_free_example);
			this.txtFacility1Free.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility1Free.setText(this.prfFacility1Free);
			this.txtFacility1Free.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// FACILITY 2
		// Facility Name
		if (this.prfFacility2Name == null) {
			this.prfFacility2Name = "";
		}
		// Facilities 2 to 5 repeat the facility 1 rules, each with its own fields and views.
		if (this.prfFacility2Name.equals("")) {
			this.txtFacility2Name.setText(R.string.lens_memo_facility_name_example);
			this.txtFacility2Name.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility2Name.setText(this.prfFacility2Name);
			this.txtFacility2Name.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Facility Tel
		if (this.prfFacility2Tel == null) {
			this.prfFacility2Tel = "";
		}
		if (this.prfFacility2Tel.equals("")) {
			this.txtFacility2Tel.setText(R.string.lens_memo_facility_tel_example);
		} else {
			this.txtFacility2Tel.setText(this.prfFacility2Tel);
		}
		// Facility Email
		if (this.prfFacility2Email == null) {
			this.prfFacility2Email = "";
		}
		if (this.prfFacility2Email.equals("")) {
			this.txtFacility2Email.setText(R.string.lens_memo_facility_email_example);
		} else {
			this.txtFacility2Email.setText(this.prfFacility2Email);
		}
		// Facility URL
		if (this.prfFacility2Url == null) {
			this.prfFacility2Url = "";
		}
		if (this.prfFacility2Url.equals("")) {
			this.txtFacility2Url.setText(R.string.lens_memo_facility_url_example);
		} else {
			this.txtFacility2Url.setText(this.prfFacility2Url);
		}
		// Facility Free Memo
		if (this.prfFacility2Free == null) {
			this.prfFacility2Free = "";
		}
		if (this.prfFacility2Free.equals("")) {
			this.txtFacility2Free.setText(R.string.lens_memo_free_example);
			this.txtFacility2Free.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility2Free.setText(this.prfFacility2Free);
			this.txtFacility2Free.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// FACILITY 3
		// Facility Name
		if (this.prfFacility3Name == null) {
			this.prfFacility3Name = "";
		}
		// Facility 3: the same five checks as facility 1.
		if (this.prfFacility3Name.equals("")) {
			this.txtFacility3Name.setText(R.string.lens_memo_facility_name_example);
			this.txtFacility3Name.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility3Name.setText(this.prfFacility3Name);
			this.txtFacility3Name.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Facility Tel
		if (this.prfFacility3Tel == null) {
			this.prfFacility3Tel = "";
		}
		if (this.prfFacility3Tel.equals("")) {
			this.txtFacility3Tel.setText(R.string.lens_memo_facility_tel_example);
		} else {
			this.txtFacility3Tel.setText(this.prfFacility3Tel);
		}
		// Facility Email
		if (this.prfFacility3Email == null) {
			this.prfFacility3Email = "";
		}
		if (this.prfFacility3Email.equals("")) {
			this.txtFacility3Email.setText(R.string.lens_memo_facility_email_example);
		} else {
			this.txtFacility3Email.setText(this.prfFacility3Email);
		}
		// Facility URL
		if (this.prfFacility3Url == null) {
			this.prfFacility3Url = "";
		}
		if (this.prfFacility3Url.equals("")) {
			this.txtFacility3Url.setText(R.string.lens_memo_facility_url_example);
		} else {
			this.txtFacility3Url.setText(this.prfFacility3Url);
		}
		// Facility Free Memo
		if (this.prfFacility3Free == null) {
			this.prfFacility3Free = "";
		}
		if (this.prfFacility3Free.equals("")) {
			this.txtFacility3Free.setText(R.string.lens_memo_free_example);
			this.txtFacility3Free.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility3Free.setText(this.prfFacility3Free);
			this.txtFacility3Free.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// FACILITY 4
		// Facility Name
		if (this.prfFacility4Name == null) {
			this.prfFacility4Name = "";
		}
		// Facility 4: the same five checks as facility 1.
		if (this.prfFacility4Name.equals("")) {
			this.txtFacility4Name.setText(R.string.lens_memo_facility_name_example);
			this.txtFacility4Name.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility4Name.setText(this.prfFacility4Name);
			this.txtFacility4Name.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Facility Tel
		if (this.prfFacility4Tel == null) {
			this.prfFacility4Tel = "";
		}
		if (this.prfFacility4Tel.equals("")) {
			this.txtFacility4Tel.setText(R.string.lens_memo_facility_tel_example);
		} else {
			this.txtFacility4Tel.setText(this.prfFacility4Tel);
		}
		// Facility Email
		if (this.prfFacility4Email == null) {
			this.prfFacility4Email = "";
		}
		if (this.prfFacility4Email.equals("")) {
			this.txtFacility4Email.setText(R.string.lens_memo_facility_email_example);
		} else {
			this.txtFacility4Email.setText(this.prfFacility4Email);
		}
		// Facility URL
		if (this.prfFacility4Url == null) {
			this.prfFacility4Url = "";
		}
		if (this.prfFacility4Url.equals("")) {
			this.txtFacility4Url.setText(R.string.lens_memo_facility_url_example);
		} else {
			this.txtFacility4Url.setText(this.prfFacility4Url);
		}
		// Facility Free Memo
		if (this.prfFacility4Free == null) {
			this.prfFacility4Free = "";
		}
		if (this.prfFacility4Free.equals("")) {
			this.txtFacility4Free.setText(R.string.lens_memo_free_example);
			this.txtFacility4Free.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility4Free.setText(this.prfFacility4Free);
			this.txtFacility4Free.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// FACILITY 5
		// Facility Name
		if (this.prfFacility5Name == null) {
			this.prfFacility5Name = "";
		}
		// Facility 5 closes the repaint; after it every loaded value has a view showing either the
		// value or its placeholder.
		if (this.prfFacility5Name.equals("")) {
			this.txtFacility5Name.setText(R.string.lens_memo_facility_name_example);
			this.txtFacility5Name.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility5Name.setText(this.prfFacility5Name);
			this.txtFacility5Name.setTextColor(this.resources.getColor(R.color.font_header));
		}
		// Facility Tel
		if (this.prfFacility5Tel == null) {
			this.prfFacility5Tel = "";
		}
		if (this.prfFacility5Tel.equals("")) {
			this.txtFacility5Tel.setText(R.string.lens_memo_facility_tel_example);
		} else {
			this.txtFacility5Tel.setText(this.prfFacility5Tel);
		}
		// Facility Email
		if (this.prfFacility5Email == null) {
			this.prfFacility5Email = "";
		}
		if (this.prfFacility5Email.equals("")) {
			this.txtFacility5Email.setText(R.string.lens_memo_facility_email_example);
		} else {
			this.txtFacility5Email.setText(this.prfFacility5Email);
		}
		// Facility URL
		if (this.prfFacility5Url == null) {
			this.prfFacility5Url = "";
		}
		if (this.prfFacility5Url.equals("")) {
			this.txtFacility5Url.setText(R.string.lens_memo_facility_url_example);
		} else {
			this.txtFacility5Url.setText(this.prfFacility5Url);
		}
		// Facility Free Memo
		if (this.prfFacility5Free == null) {
			this.prfFacility5Free = "";
		}
		if (this.prfFacility5Free.equals("")) {
			this.txtFacility5Free.setText(R.string.lens_memo_free_example);
			this.txtFacility5Free.setTextColor(this.resources.getColor(R.color.font_enable));
		} else {
			this.txtFacility5Free.setText(this.prfFacility5Free);
			this.txtFacility5Free.setTextColor(this.resources.getColor(R.color.font_header));
		}
	}

	// Pause
	@Override
	public void onPause() {
		// Pauses the ad before super.onPause, then saves every field. When the Activity is
		// finishing, it also opens MainActivity. The save covers every way of leaving, including a
		// Home press or another screen covering this one.
		this.ads.pauseAd();

		super.onPause();
		// setPref writes with commit, which is synchronous, so the file is complete before any
		// later onResume reads it.
		setPref();
		
		// Only a real finish (back key, back button, or the close-system-dialogs receiver) opens
		// MainActivity; a plain pause, such as another Activity covering this one, does not.
		if( this.isFinishing() )
		{
			// The intent names MainActivity explicitly and is started from this Activity while it
			// is finishing.
			final Intent intent = new Intent(this, MainActivity.class );
			startActivity(intent);
		}
	}

	/**
	 * Removes the receiver registered in onCreate; after this the instance no longer reacts to the
	 * close-system-dialogs broadcast.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mHomeButtonReceive);
	}
	
	// Detect Tap Button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish and returns false, reporting the key as not consumed; every other key
		// goes to the default Activity handling, and that result is returned.
		boolean result = true;
		switch (keyCode) {
			// Back key
			case KeyEvent.KEYCODE_BACK:
				finish();
				result = false;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Writes all 29 prf fields under the same keys onResume reads, then commits them in one batch.
	 * onPause always follows onResume, so each field holds either its loaded string or the trimmed
	 * text from a dialog when this runs.
	 */
	private void setPref() {
		// Context.MODE_PRIVATE is the same mode onResume uses, so both open one file.
		final SharedPreferences prf = this.getSharedPreferences(this.common.PRF_FILE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prf.edit();
		// UI
		// Product
		editor.putString(this.common.PRF_LENS_MEMO_LENS_PRODUCT, this.prfProduct);
		// Power Left
		editor.putString(this.common.PRF_LENS_MEMO_LENS_POWER_LEFT, this.prfPowerLeft);
		// Power Right
		editor.putString(this.common.PRF_LENS_MEMO_LENS_POWER_RIGHT, this.prfPowerRight);
		// Free Memo
		editor.putString(this.common.PRF_LENS_MEMO_LENS_OTHER, this.prfFreeMemo);
		// FACILITY 1
		// Facility Name
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY1_NAME, this.prfFacility1Name);
		// Facility Tel
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY1_TEL, this.prfFacility1Tel);
		// Facility Email
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY1_EMAIL, this.prfFacility1Email);
		// Facility URL
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY1_URL, this.prfFacility1Url);
		// Facility Free Memo
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY1_FREE, this.prfFacility1Free);
		// FACILITY 2
		// Facility Name
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY2_NAME, this.prfFacility2Name);
		// Facility Tel
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY2_TEL, this.prfFacility2Tel);
		// Facility Email
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY2_EMAIL, this.prfFacility2Email);
		// Facility URL
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY2_URL, this.prfFacility2Url);
		// Facility Free Memo
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY2_FREE, this.prfFacility2Free);
		// FACILITY 3
		// Facility Name
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY3_NAME, this.prfFacility3Name);
		// Facility Tel
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY3_TEL, this.prfFacility3Tel);
		// Facility Email
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY3_EMAIL, this.prfFacility3Email);
		// Facility URL
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY3_URL, this.prfFacility3Url);
		// Facility Free Memo
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY3_FREE, this.prfFacility3Free);
		// FACILITY 4
		// Facility Name
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY4_NAME, this.prfFacility4Name);
		// Facility Tel
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY4_TEL, this.prfFacility4Tel);
		// Facility Email
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY4_EMAIL, this.prfFacility4Email);
		// Facility URL
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY4_URL, this.prfFacility4Url);
		// Facility Free Memo
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY4_FREE, this.prfFacility4Free);
		// FACILITY 5
		// Facility Name
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY5_NAME, this.prfFacility5Name);
		// Facility Tel
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY5_TEL, this.prfFacility5Tel);
		// Facility Email
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY5_EMAIL, this.prfFacility5Email);
		// Facility URL
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY5_URL, this.prfFacility5Url);
		// Facility Free Memo
		editor.putString(this.common.PRF_LENS_MEMO_FACILITY5_FREE, this.prfFacility5Free);
		// commit applies the whole batch synchronously, so all 29 putString calls take effect
		// together before this returns.
		editor.commit();
	}

	/**
	 * Builds the managed dialog for one of the 29 ids. Text ids get an EditText with a length cap,
	 * prefilled from the prf field; the two power ids get the listPowers list. The Activity calls
	 * this only the first time an id is shown and caches the result, so later showDialog calls for
	 * that id reuse the same dialog and EditText, which keeps whatever text it last held. An id
	 * outside 0 to 28 matches no branch.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null unless a branch below matches, and a null return means showDialog has nothing
		// to show.
		Dialog dialog = null;
		// Product: free text, capped at 50 characters.
		if (id == this.PRODUCT_DIALOG_ID) {
			this.edtProduct = new EditText(getApplicationContext());
			// LengthFilter(50) cuts typed or pasted text at 50 characters, so a stored product
			// never exceeds 50.
			this.edtProduct.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			// Prefills from prfProduct as it stands when the dialog is first built.
			this.edtProduct.setText(this.prfProduct);
			// OK trims the text, stores it in prfProduct and repaints txtProduct with the same
			// placeholder rule as onResume. Cancel has a null listener, so it only dismisses and
			// keeps the previous value. Nothing is written to preferences here; that waits for
			// onPause.
			final Builder builderProduct = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtProduct).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfProduct = LensMemoActivity.this.edtProduct.getText().toString().trim();
					// trim turns "  abc  " into "abc" and an all-space entry into "", which the
					// check below then shows as the placeholder.
					if (prfProduct == null) {
						prfProduct = "";
					}
					if (prfProduct.equals("")) {
						txtProduct.setText(R.string.lens_memo_my_lens_product_example);
						txtProduct.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtProduct.setText(prfProduct);
						txtProduct.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			// Uses create rather than show, so the focus listener below can capture the dialog
			// before it appears.
			final AlertDialog ad = builderProduct.create();
			// When the input gains focus, the dialog's window asks for the soft keyboard to stay
			// visible, so typing can start without a further tap.
			this.edtProduct.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			// Shown here and also returned, so showDialog caches this same instance under
			// PRODUCT_DIALOG_ID.
			ad.show();
			dialog = ad;
		} else if (id == this.POWER_LEFT_DIALOG_ID) {
			// Picks from listPowers, 69 fixed strings: 48 minus values from -0.25 to -12.00 in
			// 0.25 steps, then 0.00 at index 48, then 20 plus values from +0.25 to +5.00. A tap
			// stores listPowers[whichButton] and dismisses, so index 0 gives -0.25 and index 49
			// gives +0.25; Cancel keeps the old value.
			final Builder builderPowerLeft = new AlertDialog.Builder(this).setTitle(R.string.lens_memo_my_lens_power_dialog).setItems(listPowers, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfPowerLeft = listPowers[whichButton];
					// whichButton is the tapped row's index, which maps straight into listPowers.
					if (prfPowerLeft == null) {
						prfPowerLeft = "";
					}
					if (prfPowerLeft.equals("")) {
						txtPowerLeft.setText(getString(R.string.lens_memo_my_lens_power_left) + "-X.XX");
						txtPowerLeft.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						// Row text is the left label with the chosen string appended, the same
						// form onResume builds.
						txtPowerLeft.setText(getString(R.string.lens_memo_my_lens_power_left) + prfPowerLeft);
						txtPowerLeft.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			// show builds and displays the dialog in one call; no focus listener is set, since
			// there is no text input.
			dialog = builderPowerLeft.show();
		} else if (id == this.POWER_RIGHT_DIALOG_ID) {
			// Same as the left list but writes prfPowerRight and txtPowerRight; both lists read
			// listPowers, so editing that array changes both choices.
			final Builder builderPowerRight = new AlertDialog.Builder(this).setTitle(R.string.lens_memo_my_lens_power_dialog).setItems(listPowers, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfPowerRight = listPowers[whichButton];
					if (prfPowerRight == null) {
						prfPowerRight = "";
					}
					if (prfPowerRight.equals("")) {
						txtPowerRight.setText(getString(R.string.lens_memo_my_lens_power_right) + "-X.XX");
						txtPowerRight.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtPowerRight.setText(getString(R.string.lens_memo_my_lens_power_right) + prfPowerRight);
						txtPowerRight.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			// Returned so showDialog caches this list dialog under POWER_RIGHT_DIALOG_ID.
			dialog = builderPowerRight.show();
		} else if (id == this.FREE_MEMO_DIALOG_ID) {
			// Lens free memo: same flow as the product dialog, but capped at 100 characters.
			this.edtFreeMemo = new EditText(getApplicationContext());
			this.edtFreeMemo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			this.edtFreeMemo.setText(this.prfFreeMemo);
			final Builder builderFreeMemo = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFreeMemo).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFreeMemo = LensMemoActivity.this.edtFreeMemo.getText().toString().trim();
					// Same null guard and placeholder rule as in onResume, using the free example
					// string.
					if (prfFreeMemo == null) {
						prfFreeMemo = "";
					}
					if (prfFreeMemo.equals("")) {
						txtFreeMemo.setText(R.string.lens_memo_free_example);
						txtFreeMemo.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFreeMemo.setText(prfFreeMemo);
						txtFreeMemo.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			// create and the focus listener follow the same keyboard pattern as the product
			// dialog.
			final AlertDialog ad = builderFreeMemo.create();
			this.edtFreeMemo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		// FACILITY 1
		} else if (id == this.FACILITY1_NAME_DIALOG_ID) {
			// Facility 1 name: plain text, capped at 50 characters, with the name placeholder and
			// colour swap on OK.
			this.edtFacility1Name = new EditText(getApplicationContext());
			this.edtFacility1Name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			this.edtFacility1Name.setText(this.prfFacility1Name);
			final Builder builderFacility1Name = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility1Name).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility1Name = LensMemoActivity.this.edtFacility1Name.getText().toString().trim();
					// An empty trimmed name shows the name example in font_enable again.
					if (prfFacility1Name == null) {
						prfFacility1Name = "";
					}
					if (prfFacility1Name.equals("")) {
						txtFacility1Name.setText(R.string.lens_memo_facility_name_example);
						txtFacility1Name.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility1Name.setText(prfFacility1Name);
						txtFacility1Name.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			// Same create-then-focus-listener pattern as the product dialog.
			final AlertDialog ad = builderFacility1Name.create();
			this.edtFacility1Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY1_TEL_DIALOG_ID) {
			// Facility 1 tel: capped at 20 characters, with no colour change on OK.
			this.edtFacility1Tel = new EditText(getApplicationContext());
			this.edtFacility1Tel.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			// TYPE_CLASS_PHONE only selects a phone keypad; the text is stored as entered, after
			// trim, with no format check.
			this.edtFacility1Tel.setInputType(InputType.TYPE_CLASS_PHONE);
			this.edtFacility1Tel.setText(this.prfFacility1Tel);
			final Builder builderFacility1Tel = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility1Tel).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility1Tel = LensMemoActivity.this.edtFacility1Tel.getText().toString().trim();
					if (prfFacility1Tel == null) {
						prfFacility1Tel = "";
					}
					// Empty shows the tel example; otherwise the trimmed number, such as "03
					// 1234", is shown as is.
					if (prfFacility1Tel.equals("")) {
						txtFacility1Tel.setText(R.string.lens_memo_facility_tel_example);
					} else {
						txtFacility1Tel.setText(prfFacility1Tel);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility1Tel.create();
			this.edtFacility1Tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY1_EMAIL_DIALOG_ID) {
			// Facility 1 email: capped at 128 characters.
			this.edtFacility1Email = new EditText(getApplicationContext());
			this.edtFacility1Email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			// The email-address variation changes the keyboard only; nothing here validates the
			// address.
			this.edtFacility1Email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			this.edtFacility1Email.setText(this.prfFacility1Email);
			final Builder builderFacility1Email = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility1Email).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility1Email = LensMemoActivity.this.edtFacility1Email.getText().toString().trim();
					if (prfFacility1Email == null) {
						prfFacility1Email = "";
					}
					if (prfFacility1Email.equals("")) {
						txtFacility1Email.setText(R.string.lens_memo_facility_email_example);
					} else {
						txtFacility1Email.setText(prfFacility1Email);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility1Email.create();
			this.edtFacility1Email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY1_URL_DIALOG_ID) {
			// Facility 1 URL: capped at 128 characters.
			this.edtFacility1Url = new EditText(getApplicationContext());
			this.edtFacility1Url.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			// The web-edit-text variation only shapes the keyboard, and the value is stored after
			// trim without any URL check.
			this.edtFacility1Url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			this.edtFacility1Url.setText(this.prfFacility1Url);
			final Builder builderFacility1Url = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility1Url).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility1Url = LensMemoActivity.this.edtFacility1Url.getText().toString().trim();
					if (prfFacility1Url == null) {
						prfFacility1Url = "";
					}
					if (prfFacility1Url.equals("")) {
						txtFacility1Url.setText(R.string.lens_memo_facility_url_example);
					} else {
						txtFacility1Url.setText(prfFacility1Url);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility1Url.create();
			this.edtFacility1Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY1_FREE_DIALOG_ID) {
			// Facility 1 note: capped at 100 characters, sharing the lens free memo placeholder
			// string and colour swap.
			this.edtFacility1Free = new EditText(getApplicationContext());
			this.edtFacility1Free.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			this.edtFacility1Free.setText(this.prfFacility1Free);
			final Builder builderFacility1Free = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility1Free).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility1Free = LensMemoActivity.this.edtFacility1Free.getText().toString().trim();
					if (prfFacility1Free == null) {
						prfFacility1Free = "";
					}
					if (prfFacility1Free.equals("")) {
						txtFacility1Free.setText(R.string.lens_memo_free_example);
						txtFacility1Free.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility1Free.setText(prfFacility1Free);
						txtFacility1Free.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility1Free.create();
			this.edtFacility1Free.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		// FACILITY 2
		} else if (id == this.FACILITY2_NAME_DIALOG_ID) {
			// Facility 2 dialogs, ids 9 to 13, mirror facility 1 with the same caps: 50 for the
			// name, 20 for tel, 128 for email and URL, 100 for the note.
			this.edtFacility2Name = new EditText(getApplicationContext());
			this.edtFacility2Name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			this.edtFacility2Name.setText(this.prfFacility2Name);
			final Builder builderFacility2Name = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility2Name).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility2Name = LensMemoActivity.this.edtFacility2Name.getText().toString().trim();
					if (prfFacility2Name == null) {
						prfFacility2Name = "";
					}
					if (prfFacility2Name.equals("")) {
						txtFacility2Name.setText(R.string.lens_memo_facility_name_example);
						txtFacility2Name.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility2Name.setText(prfFacility2Name);
						txtFacility2Name.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility2Name.create();
			this.edtFacility2Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY2_TEL_DIALOG_ID) {
			// Facility 2 tel: phone keypad, 20 characters.
			this.edtFacility2Tel = new EditText(getApplicationContext());
			this.edtFacility2Tel.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			this.edtFacility2Tel.setInputType(InputType.TYPE_CLASS_PHONE);
			this.edtFacility2Tel.setText(this.prfFacility2Tel);
			final Builder builderFacility2Tel = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility2Tel).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility2Tel = LensMemoActivity.this.edtFacility2Tel.getText().toString().trim();
					if (prfFacility2Tel == null) {
						prfFacility2Tel = "";
					}
					if (prfFacility2Tel.equals("")) {
						txtFacility2Tel.setText(R.string.lens_memo_facility_tel_example);
					} else {
						txtFacility2Tel.setText(prfFacility2Tel);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility2Tel.create();
			this.edtFacility2Tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY2_EMAIL_DIALOG_ID) {
			// Facility 2 email: email keyboard, 128 characters.
			this.edtFacility2Email = new EditText(getApplicationContext());
			this.edtFacility2Email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility2Email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			this.edtFacility2Email.setText(this.prfFacility2Email);
			final Builder builderFacility2Email = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility2Email).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility2Email = LensMemoActivity.this.edtFacility2Email.getText().toString().trim();
					if (prfFacility2Email == null) {
						prfFacility2Email = "";
					}
					if (prfFacility2Email.equals("")) {
						txtFacility2Email.setText(R.string.lens_memo_facility_email_example);
					} else {
						txtFacility2Email.setText(prfFacility2Email);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility2Email.create();
			this.edtFacility2Email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY2_URL_DIALOG_ID) {
			// Facility 2 URL: web keyboard, 128 characters.
			this.edtFacility2Url = new EditText(getApplicationContext());
			this.edtFacility2Url.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility2Url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			this.edtFacility2Url.setText(this.prfFacility2Url);
			final Builder builderFacility2Url = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility2Url).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility2Url = LensMemoActivity.this.edtFacility2Url.getText().toString().trim();
					if (prfFacility2Url == null) {
						prfFacility2Url = "";
					}
					if (prfFacility2Url.equals("")) {
						txtFacility2Url.setText(R.string.lens_memo_facility_url_example);
					} else {
						txtFacility2Url.setText(prfFacility2Url);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility2Url.create();
			this.edtFacility2Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY2_FREE_DIALOG_ID) {
			// Facility 2 note: 100 characters, free placeholder.
			this.edtFacility2Free = new EditText(getApplicationContext());
			this.edtFacility2Free.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			this.edtFacility2Free.setText(this.prfFacility2Free);
			final Builder builderFacility2Free = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility2Free).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility2Free = LensMemoActivity.this.edtFacility2Free.getText().toString().trim();
					if (prfFacility2Free == null) {
						prfFacility2Free = "";
					}
					if (prfFacility2Free.equals("")) {
						txtFacility2Free.setText(R.string.lens_memo_free_example);
						txtFacility2Free.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility2Free.setText(prfFacility2Free);
						txtFacility2Free.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility2Free.create();
			this.edtFacility2Free.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		// FACILITY 3
		} else if (id == this.FACILITY3_NAME_DIALOG_ID) {
			// Facility 3 dialogs, ids 14 to 18, with the same caps and input types as facility 1.
			this.edtFacility3Name = new EditText(getApplicationContext());
			this.edtFacility3Name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			this.edtFacility3Name.setText(this.prfFacility3Name);
			final Builder builderFacility3Name = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility3Name).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility3Name = LensMemoActivity.this.edtFacility3Name.getText().toString().trim();
					if (prfFacility3Name == null) {
						prfFacility3Name = "";
					}
					if (prfFacility3Name.equals("")) {
						txtFacility3Name.setText(R.string.lens_memo_facility_name_example);
						txtFacility3Name.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility3Name.setText(prfFacility3Name);
						txtFacility3Name.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility3Name.create();
			this.edtFacility3Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY3_TEL_DIALOG_ID) {
			// Facility 3 tel: phone keypad, 20 characters, text swap only.
			this.edtFacility3Tel = new EditText(getApplicationContext());
			this.edtFacility3Tel.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			this.edtFacility3Tel.setInputType(InputType.TYPE_CLASS_PHONE);
			this.edtFacility3Tel.setText(this.prfFacility3Tel);
			final Builder builderFacility3Tel = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility3Tel).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility3Tel = LensMemoActivity.this.edtFacility3Tel.getText().toString().trim();
					if (prfFacility3Tel == null) {
						prfFacility3Tel = "";
					}
					if (prfFacility3Tel.equals("")) {
						txtFacility3Tel.setText(R.string.lens_memo_facility_tel_example);
					} else {
						txtFacility3Tel.setText(prfFacility3Tel);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility3Tel.create();
			this.edtFacility3Tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY3_EMAIL_DIALOG_ID) {
			// Facility 3 email: 128 characters, text swap only.
			this.edtFacility3Email = new EditText(getApplicationContext());
			this.edtFacility3Email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility3Email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			this.edtFacility3Email.setText(this.prfFacility3Email);
			final Builder builderFacility3Email = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility3Email).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility3Email = LensMemoActivity.this.edtFacility3Email.getText().toString().trim();
					if (prfFacility3Email == null) {
						prfFacility3Email = "";
					}
					if (prfFacility3Email.equals("")) {
						txtFacility3Email.setText(R.string.lens_memo_facility_email_example);
					} else {
						txtFacility3Email.setText(prfFacility3Email);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility3Email.create();
			this.edtFacility3Email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY3_URL_DIALOG_ID) {
			// Facility 3 URL: 128 characters, text swap only.
			this.edtFacility3Url = new EditText(getApplicationContext());
			this.edtFacility3Url.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility3Url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			this.edtFacility3Url.setText(this.prfFacility3Url);
			final Builder builderFacility3Url = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility3Url).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility3Url = LensMemoActivity.this.edtFacility3Url.getText().toString().trim();
					if (prfFacility3Url == null) {
						prfFacility3Url = "";
					}
					if (prfFacility3Url.equals("")) {
						txtFacility3Url.setText(R.string.lens_memo_facility_url_example);
					} else {
						txtFacility3Url.setText(prfFacility3Url);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility3Url.create();
			this.edtFacility3Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY3_FREE_DIALOG_ID) {
			// Facility 3 note: 100 characters, with colour swap.
			this.edtFacility3Free = new EditText(getApplicationContext());
			this.edtFacility3Free.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			this.edtFacility3Free.setText(this.prfFacility3Free);
			final Builder builderFacility3Free = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility3Free).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility3Free = LensMemoActivity.this.edtFacility3Free.getText().toString().trim();
					if (prfFacility3Free == null) {
						prfFacility3Free = "";
					}
					if (prfFacility3Free.equals("")) {
						txtFacility3Free.setText(R.string.lens_memo_free_example);
						txtFacility3Free.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility3Free.setText(prfFacility3Free);
						txtFacility3Free.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility3Free.create();
			this.edtFacility3Free.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		// FACILITY 4
		} else if (id == this.FACILITY4_NAME_DIALOG_ID) {
			// Facility 4 dialogs, ids 19 to 23, follow the facility 1 pattern.
			this.edtFacility4Name = new EditText(getApplicationContext());
			this.edtFacility4Name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			this.edtFacility4Name.setText(this.prfFacility4Name);
			final Builder builderFacility4Name = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility4Name).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility4Name = LensMemoActivity.this.edtFacility4Name.getText().toString().trim();
					if (prfFacility4Name == null) {
						prfFacility4Name = "";
					}
					if (prfFacility4Name.equals("")) {
						txtFacility4Name.setText(R.string.lens_memo_facility_name_example);
						txtFacility4Name.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility4Name.setText(prfFacility4Name);
						txtFacility4Name.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility4Name.create();
			this.edtFacility4Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY4_TEL_DIALOG_ID) {
			// Facility 4 tel: phone keypad, 20 characters.
			this.edtFacility4Tel = new EditText(getApplicationContext());
			this.edtFacility4Tel.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			this.edtFacility4Tel.setInputType(InputType.TYPE_CLASS_PHONE);
			this.edtFacility4Tel.setText(this.prfFacility4Tel);
			final Builder builderFacility4Tel = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility4Tel).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility4Tel = LensMemoActivity.this.edtFacility4Tel.getText().toString().trim();
					if (prfFacility4Tel == null) {
						prfFacility4Tel = "";
					}
					if (prfFacility4Tel.equals("")) {
						txtFacility4Tel.setText(R.string.lens_memo_facility_tel_example);
					} else {
						txtFacility4Tel.setText(prfFacility4Tel);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility4Tel.create();
			this.edtFacility4Tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY4_EMAIL_DIALOG_ID) {
			// Facility 4 email: 128 characters.
			this.edtFacility4Email = new EditText(getApplicationContext());
			this.edtFacility4Email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility4Email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			this.edtFacility4Email.setText(this.prfFacility4Email);
			final Builder builderFacility4Email = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility4Email).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility4Email = LensMemoActivity.this.edtFacility4Email.getText().toString().trim();
					if (prfFacility4Email == null) {
						prfFacility4Email = "";
					}
					if (prfFacility4Email.equals("")) {
						txtFacility4Email.setText(R.string.lens_memo_facility_email_example);
					} else {
						txtFacility4Email.setText(prfFacility4Email);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility4Email.create();
			this.edtFacility4Email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY4_URL_DIALOG_ID) {
			// Facility 4 URL: 128 characters.
			this.edtFacility4Url = new EditText(getApplicationContext());
			this.edtFacility4Url.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility4Url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			this.edtFacility4Url.setText(this.prfFacility4Url);
			final Builder builderFacility4Url = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility4Url).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility4Url = LensMemoActivity.this.edtFacility4Url.getText().toString().trim();
					if (prfFacility4Url == null) {
						prfFacility4Url = "";
					}
					if (prfFacility4Url.equals("")) {
						txtFacility4Url.setText(R.string.lens_memo_facility_url_example);
					} else {
						txtFacility4Url.setText(prfFacility4Url);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility4Url.create();
			this.edtFacility4Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY4_FREE_DIALOG_ID) {
			// Facility 4 note: 100 characters.
			this.edtFacility4Free = new EditText(getApplicationContext());
			this.edtFacility4Free.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			this.edtFacility4Free.setText(this.prfFacility4Free);
			final Builder builderFacility4Free = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility4Free).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility4Free = LensMemoActivity.this.edtFacility4Free.getText().toString().trim();
					if (prfFacility4Free == null) {
						prfFacility4Free = "";
					}
					if (prfFacility4Free.equals("")) {
						txtFacility4Free.setText(R.string.lens_memo_free_example);
						txtFacility4Free.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility4Free.setText(prfFacility4Free);
						txtFacility4Free.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility4Free.create();
			this.edtFacility4Free.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		// FACILITY 5
		} else if (id == this.FACILITY5_NAME_DIALOG_ID) {
			// Facility 5 dialogs, ids 24 to 28, are the last branches; each caches under its own
			// id like the rest.
			this.edtFacility5Name = new EditText(getApplicationContext());
			this.edtFacility5Name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			this.edtFacility5Name.setText(this.prfFacility5Name);
			final Builder builderFacility5Name = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility5Name).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility5Name = LensMemoActivity.this.edtFacility5Name.getText().toString().trim();
					if (prfFacility5Name == null) {
						prfFacility5Name = "";
					}
					if (prfFacility5Name.equals("")) {
						txtFacility5Name.setText(R.string.lens_memo_facility_name_example);
						txtFacility5Name.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility5Name.setText(prfFacility5Name);
						txtFacility5Name.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility5Name.create();
			this.edtFacility5Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY5_TEL_DIALOG_ID) {
			// Facility 5 tel: phone keypad, 20 characters.
			this.edtFacility5Tel = new EditText(getApplicationContext());
			this.edtFacility5Tel.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			this.edtFacility5Tel.setInputType(InputType.TYPE_CLASS_PHONE);
			this.edtFacility5Tel.setText(this.prfFacility5Tel);
			final Builder builderFacility5Tel = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility5Tel).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility5Tel = LensMemoActivity.this.edtFacility5Tel.getText().toString().trim();
					if (prfFacility5Tel == null) {
						prfFacility5Tel = "";
					}
					if (prfFacility5Tel.equals("")) {
						txtFacility5Tel.setText(R.string.lens_memo_facility_tel_example);
					} else {
						txtFacility5Tel.setText(prfFacility5Tel);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility5Tel.create();
			this.edtFacility5Tel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY5_EMAIL_DIALOG_ID) {
			// Facility 5 email: 128 characters.
			this.edtFacility5Email = new EditText(getApplicationContext());
			this.edtFacility5Email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility5Email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			this.edtFacility5Email.setText(this.prfFacility5Email);
			final Builder builderFacility5Email = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility5Email).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility5Email = LensMemoActivity.this.edtFacility5Email.getText().toString().trim();
					if (prfFacility5Email == null) {
						prfFacility5Email = "";
					}
					if (prfFacility5Email.equals("")) {
						txtFacility5Email.setText(R.string.lens_memo_facility_email_example);
					} else {
						txtFacility5Email.setText(prfFacility5Email);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility5Email.create();
			this.edtFacility5Email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY5_URL_DIALOG_ID) {
			// Facility 5 URL: 128 characters.
			this.edtFacility5Url = new EditText(getApplicationContext());
			this.edtFacility5Url.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
			this.edtFacility5Url.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			this.edtFacility5Url.setText(this.prfFacility5Url);
			final Builder builderFacility5Url = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility5Url).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility5Url = LensMemoActivity.this.edtFacility5Url.getText().toString().trim();
					if (prfFacility5Url == null) {
						prfFacility5Url = "";
					}
					if (prfFacility5Url.equals("")) {
						txtFacility5Url.setText(R.string.lens_memo_facility_url_example);
					} else {
						txtFacility5Url.setText(prfFacility5Url);
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility5Url.create();
			this.edtFacility5Url.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		} else if (id == this.FACILITY5_FREE_DIALOG_ID) {
			// Facility 5 note: 100 characters, free placeholder, and the final id, 28.
			this.edtFacility5Free = new EditText(getApplicationContext());
			this.edtFacility5Free.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			this.edtFacility5Free.setText(this.prfFacility5Free);
			final Builder builderFacility5Free = new AlertDialog.Builder(this).setTitle(R.string.com_edit).setView(this.edtFacility5Free).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// UI
					prfFacility5Free = LensMemoActivity.this.edtFacility5Free.getText().toString().trim();
					if (prfFacility5Free == null) {
						prfFacility5Free = "";
					}
					if (prfFacility5Free.equals("")) {
						txtFacility5Free.setText(R.string.lens_memo_free_example);
						txtFacility5Free.setTextColor(resources.getColor(R.color.font_enable));
					} else {
						txtFacility5Free.setText(prfFacility5Free);
						txtFacility5Free.setTextColor(resources.getColor(R.color.font_header));
					}
				}
			}).setNegativeButton(R.string.com_cancel, null);
			final AlertDialog ad = builderFacility5Free.create();
			this.edtFacility5Free.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			ad.show();
			dialog = ad;
		}
		// Null only when id matched none of the 29 branches.
		return dialog;
	}

	// Button : Add Product
	public void inputLensProduct(View v) {
		// Each click handler ignores its View and opens one dialog by id. If a handler is bound
		// through a layout onClick attribute, the public View-taking signature is required.
		showDialog(this.PRODUCT_DIALOG_ID);
	}

	// Button : Select Power Left
	public void selectLensPowerLeft(View v) {
		// Opens the power list dialog, not a text input; the left and right handlers differ only
		// in id.
		showDialog(this.POWER_LEFT_DIALOG_ID);
	}

	// Button : Select Power Right
	public void selectLensPowerRight(View v) {
		// Right power, id 2.
		showDialog(this.POWER_RIGHT_DIALOG_ID);
	}

	// Button : Input Free
	public void inputLensFree(View v) {
		// Lens free memo, id 3.
		showDialog(this.FREE_MEMO_DIALOG_ID);
	}

	// Button : Input Facility 1 Name
	public void inputFacility1Name(View v) {
		// Facility handlers follow the id blocks, so inputFacility1Name opens id 4 and
		// inputFacility5Free opens id 28.
		showDialog(this.FACILITY1_NAME_DIALOG_ID);
	}

	// Button : Input Facility 1 Tel.
	public void inputFacility1Tel(View v) {
		showDialog(this.FACILITY1_TEL_DIALOG_ID);
	}

	// Button : Input Facility 1 Email
	public void inputFacility1Email(View v) {
		showDialog(this.FACILITY1_EMAIL_DIALOG_ID);
	}

	// Button : Input Facility 1 URL
	public void inputFacility1Url(View v) {
		showDialog(this.FACILITY1_URL_DIALOG_ID);
	}

	// Button : Input Facility 1 Free
	public void inputFacility1Free(View v) {
		showDialog(this.FACILITY1_FREE_DIALOG_ID);
	}

	// Button : Input Facility 2 Name
	public void inputFacility2Name(View v) {
		// Facility 2 handlers open ids 9 to 13.
		showDialog(this.FACILITY2_NAME_DIALOG_ID);
	}

	// Button : Input Facility 2 Tel.
	public void inputFacility2Tel(View v) {
		showDialog(this.FACILITY2_TEL_DIALOG_ID);
	}

	// Button : Input Facility 2 Email
	public void inputFacility2Email(View v) {
		showDialog(this.FACILITY2_EMAIL_DIALOG_ID);
	}

	// Button : Input Facility 2 URL
	public void inputFacility2Url(View v) {
		showDialog(this.FACILITY2_URL_DIALOG_ID);
	}

	// Button : Input Facility 2 Free
	public void inputFacility2Free(View v) {
		showDialog(this.FACILITY2_FREE_DIALOG_ID);
	}

	// Button : Input Facility 3 Name
	public void inputFacility3Name(View v) {
		// Facility 3 handlers open ids 14 to 18.
		showDialog(this.FACILITY3_NAME_DIALOG_ID);
	}

	// Button : Input Facility 3 Tel.
	public void inputFacility3Tel(View v) {
		showDialog(this.FACILITY3_TEL_DIALOG_ID);
	}

	// Button : Input Facility 3 Email
	public void inputFacility3Email(View v) {
		showDialog(this.FACILITY3_EMAIL_DIALOG_ID);
	}

	// Button : Input Facility 3 URL
	public void inputFacility3Url(View v) {
		showDialog(this.FACILITY3_URL_DIALOG_ID);
	}

	// Button : Input Facility 3 Free
	public void inputFacility3Free(View v) {
		showDialog(this.FACILITY3_FREE_DIALOG_ID);
	}

	// Button : Input Facility 4 Name
	public void inputFacility4Name(View v) {
		// Facility 4 handlers open ids 19 to 23.
		showDialog(this.FACILITY4_NAME_DIALOG_ID);
	}

	// Button : Input Facility 4 Tel.
	public void inputFacility4Tel(View v) {
		showDialog(this.FACILITY4_TEL_DIALOG_ID);
	}

	// Button : Input Facility 4 Email
	public void inputFacility4Email(View v) {
		showDialog(this.FACILITY4_EMAIL_DIALOG_ID);
	}

	// Button : Input Facility 4 URL
	public void inputFacility4Url(View v) {
		showDialog(this.FACILITY4_URL_DIALOG_ID);
	}

	// Button : Input Facility 4 Free
	public void inputFacility4Free(View v) {
		showDialog(this.FACILITY4_FREE_DIALOG_ID);
	}

	// Button : Input Facility 5 Name
	public void inputFacility5Name(View v) {
		// Facility 5 handlers open ids 24 to 28.
		showDialog(this.FACILITY5_NAME_DIALOG_ID);
	}

	// Button : Input Facility 5 Tel.
	public void inputFacility5Tel(View v) {
		showDialog(this.FACILITY5_TEL_DIALOG_ID);
	}

	// Button : Input Facility 5 Email
	public void inputFacility5Email(View v) {
		showDialog(this.FACILITY5_EMAIL_DIALOG_ID);
	}

	// Button : Input Facility 5 URL
	public void inputFacility5Url(View v) {
		showDialog(this.FACILITY5_URL_DIALOG_ID);
	}

	// Button : Input Facility 5 Free
	public void inputFacility5Free(View v) {
		// Last handler, opening id 28.
		showDialog(this.FACILITY5_FREE_DIALOG_ID);
	}

	// Button : Back
	public void moveBack(View v) {
		// Same exit as the back key: finish makes the next onPause save all values and start
		// MainActivity.
		finish();
	}

	// ////////////////////////////////////////////
	//
	// HOME BUTTON OPERATION
	//
	// //////////////////////////////////////////
	// Home Button Receiver
	public class HomeButtonReceive extends BroadcastReceiver {
		/**
		 * An inner, non-static receiver, so it can reach the enclosing Activity. Any
		 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast finishes the screen, whatever its extras; the
		 * finishing onPause then saves and starts MainActivity.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			LensMemoActivity.this.finish();
		}
	}
}
