/*
 * Lets the user edit lens-replacement settings and then schedules repeating alarms from them. The
 * settings are the mount date, the replacement cycle, the remaining lens count per side, two
 * notice times with on/off switches, and the notice sound and vibration. onResume loads every
 * value from shared preferences into the prf fields; the dialogs and toggles then edit those
 * fields in memory and draw them into the text views, and nothing is written back until
 * settingAlarm runs. settingAlarm calls scheduleService, which arms up to two repeating
 * AlarmManager alarms and sets the status flag, then cancelService, which clears the alarms that
 * should not stay, then setPref, which saves the fields. Any path that finishes the activity makes
 * onPause open MainActivity.
 */
package com.welverio.apphealth.ContactTimer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Its dialogs are managed ones, keyed by the *_DIALOG_ID constants and opened with showDialog. The
 * Activity therefore keeps each built dialog and reuses it on later openings; only the cycle
 * dialog is dropped and rebuilt each time.
 */
public class LensSettingActivity extends Activity{

	/** AD関連 */
	private ComAd ads = null;

	private TextView txtMountDate;
	private TextView txtReplaceCycle;
	private TextView txtRemainedNumberLeft;
	private TextView txtRemainedNumberRight;
	private TextView txtNoticeTodayDay;
	private TextView txtNoticeTodayTime;
	private TextView txtNoticeTomorrowDay;
	private TextView txtNoticeTomorrowTime;
	private TextView txtNoticeSound;
	private TextView txtNoticeVibration;
	/**
	 * Holds the date being displayed. It is created in onResume before setDate first runs, and
	 * setDate rewrites its date fields on each call while its time of day stays as it was at
	 * creation.
	 */
	private Calendar cal;
	/**
	 * Preview player for the sound dialog. At most one is held, because every new selection, OK,
	 * cancel, back and onDestroy release the previous one first.
	 */
	private MediaPlayer mp;
	private Vibrator vibrator;
	private Resources res;
	private Common common;
	/**
	 * Input field of the custom-cycle prompt; a new view is made each time the prompt is built,
	 * and that prompt's OK handler reads it.
	 */
	private EditText edtCustomCycle;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog, so each must
	 * be distinct.
	 */
	private final int MOUNT_DATE_DIALOG_ID = 0;
	private final int REPLACE_CYCLE_DIALOG_ID = 1;
	private final int REMAINED_NUMBER_LEFT_DIALOG_ID = 2;
	private final int REMAINED_NUMBER_RIGHT_DIALOG_ID = 3;
	private final int NOTICE_TODAY_TIME_DIALOG_ID = 4;
	private final int NOTICE_TOMORROW_TIME_DIALOG_ID = 5;
	private final int NOTICE_SOUND_DIALOG_ID = 6;
	private final int NOTICE_VIBRATION_DIALOG_ID = 7;
	/**
	 * Fixed replacement cycles in days, listed in this order as items 0 to 5 of the cycle dialog,
	 * whose click handler repeats the same values as literals.
	 */
	private final int days7 = 7;
	private final int days14 = 14;
	private final int days21 = 21;
	private final int days30 = 30;
	private final int days60 = 60;
	private final int days90 = 90;
	/**
	 * Number of entries in each remaining-count list, giving the choices 1 through 50.
	 */
	private final int numberCnt = 50;
	private HomeButtonReceive mHomeButtonReceive;	// ホームアプリ起動検知

	/**
	 * Sound resources indexed by sound class and aligned with the eleven labels of the sound
	 * dialog; index 0 is the off entry, holds 0, and is never played by the preview code.
	 */
	private int[] itemSoundId = {0, R.raw.ascend, R.raw.bell, R.raw.classic, R.raw.color, R.raw.dribble,
			R.raw.little, R.raw.modern, R.raw.platform, R.raw.spacious, R.raw.subtle};

	// バイブレーションパターン
	private long[]
	Pattern1={500, 500, 500, 500, 500, 500, },
	Pattern2={500, 200, 200, 200, 200, 200, },
	Pattern3={500, 1000, },
	Pattern4={500, 500, 500, 500, 1000, 500, 500, 500, 1000, 500, 500, 500, },
	Pattern5={500, 200, 200, 200, 1000, 200, 200, 200, 1000, 200, 200, 200, },
	Pattern6={500, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, };

	/**
	 * A -1 in any of the date or time fields marks an unset value, and onResume then replaces the
	 * whole group with today's date and 7:00 for both notices. prfMonth is 1-based, unlike
	 * Calendar.
	 */
	private int prfYear=-1;
	private int prfMonth=-1;
	private int prfDay=-1;
	/**
	 * These defaults match the ones onResume passes to getInt.
	 */
	private int prfReplaceCycle=14;
	private int prfRemainedNumberLeft=6;
	private int prfRemainedNumberRight=6;
	private int prfNoticeTodayHour=-1;
	private int prfNoticeTodayMinute=-1;
	private int prfNoticeTomorrowHour=-1;
	private int prfNoticeTomorrowMinute=-1;
	private int prfNoticeTodayDayFlg=0;		// 0:ON 1:OFF
	private int prfNoticeTomorrowDayFlg=0;	// 0:ON 1:OFF
	/**
	 * Sound and vibration classes are list positions in their dialogs. 0 means off, and 1 is also
	 * the label used for any value not matched otherwise.
	 */
	private int prfNoticeSoundCls=1;
	private int prfNoticeVibrationCls=1;
	/**
	 * The classes shown when their dialog opened. Cancel and back return to them.
	 */
	private int openedNoticeSoundCls;
	private int openedNoticeVibrationCls;
	/**
	 * Set by scheduleService to 1 when at least one alarm was armed, else 0; cancelService reads
	 * it to decide whether to clear both alarms.
	 */
	private int prfNoticeStatusFlg=0;
	/**
	 * Custom cycle in days, or -1 while none has been entered; 0 and 1 are never kept.
	 */
	private int prfCustomCycle=-1;

	/**
	 * Requests the no-title feature before setContentView, since window features must be set
	 * before content is added. The receiver registered here is unregistered in onDestroy, so the
	 * two calls must stay paired.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.lens_setting);

		res = this.getResources();			// リソースインスタンス生成

		common = new Common();				// Commonインスタンス生成

		// Each id is cast to TextView, so each must name a TextView in the lens_setting layout.
		txtMountDate = (TextView) findViewById(R.id.lens_setting_mount_date_text_id);
		txtReplaceCycle = (TextView) findViewById(R.id.lens_replace_cycle_text_id);
		txtRemainedNumberLeft = (TextView) findViewById(R.id.lens_remained_number_left_text_id);
		txtRemainedNumberRight = (TextView) findViewById(R.id.lens_remained_number_right_text_id);
		txtNoticeTodayDay = (TextView) findViewById(R.id.lens_setting_notice_today_day_text_id);
		txtNoticeTodayTime = (TextView) findViewById(R.id.lens_setting_notice_today_time_text_id);
		txtNoticeTomorrowDay = (TextView) findViewById(R.id.lens_setting_notice_tomorrow_day_text_id);
		txtNoticeTomorrowTime = (TextView) findViewById(R.id.lens_setting_notice_tomorrow_time_text_id);
		txtNoticeSound = (TextView) findViewById(R.id.lens_setting_notice_sound_text_id);
		txtNoticeVibration = (TextView) findViewById(R.id.lens_setting_notice_vibration_text_id);
		// Used only for previews in the vibration dialog.
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		mp = null;

		// ホームボタン
		mHomeButtonReceive = new HomeButtonReceive();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, including
		// when the home key is pressed. The receiver then finishes this screen without saving.
		registerReceiver(mHomeButtonReceive, iFilter);

		// Ad loading starts here; resume and pause are forwarded in onResume and onPause.
		ads = new ComAd(this);
		ads.loadAd();

	}

	/**
	 * Reloads every setting from preferences on each resume and redraws every row. Edits held in
	 * memory but not saved by settingAlarm are therefore overwritten whenever the screen comes
	 * back.
	 */
	protected void onResume() {

		ads.resumeAd();

		super.onResume();

		// The file and key names come from common, and setPref writes with the same names, so the
		// two lists must stay in step.
		SharedPreferences prf = this.getSharedPreferences(common.PRF_FILE_NAME, MODE_PRIVATE);
		prfYear = prf.getInt(common.PRF_MOUNT_YEAR, -1);
		prfMonth = prf.getInt(common.PRF_MOUNT_MONTH, -1);
		prfDay = prf.getInt(common.PRF_MOUNT_DAY, -1);
		prfReplaceCycle = prf.getInt(common.PRF_REPLACE_CYCLE, days14);
		prfRemainedNumberLeft = prf.getInt(common.PRF_REMAINED_NUMBER_LEFT, 6);
		prfRemainedNumberRight = prf.getInt(common.PRF_REMAINED_NUMBER_RIGHT, 6);
		prfNoticeTodayDayFlg = prf.getInt(common.PRF_NOTICE_TODAY_DAY_FLG, 0);
		prfNoticeTodayHour = prf.getInt(common.PRF_NOTICE_TODAY_TIME_HOUR, -1);
		prfNoticeTodayMinute = prf.getInt(common.PRF_NOTICE_TODAY_TIME_MINUTE, -1);
		prfNoticeTomorrowDayFlg = prf.getInt(common.PRF_NOTICE_TOMORROW_DAY_FLG, 0);
		prfNoticeTomorrowHour = prf.getInt(common.PRF_NOTICE_TOMORROW_TIME_HOUR, -1);
		prfNoticeTomorrowMinute = prf.getInt(common.PRF_NOTICE_TOMORROW_TIME_MINUTE, -1);
		prfNoticeSoundCls = prf.getInt(common.PRF_NOTICE_SOUND_CLS, 1);
		prfNoticeVibrationCls = prf.getInt(common.PRF_NOTICE_VIBRATION_CLS, 1);
		prfNoticeStatusFlg = prf.getInt(common.PRF_NOTICE_STATUS_FLG, 0);
		prfCustomCycle = prf.getInt(common.PRF_CUSTOM_CYCLE, -1);

		cal = Calendar.getInstance();

		// A single missing value resets the whole group. For example, a stored mount date with no
		// stored tomorrow hour still becomes today's date, and both times become 7:00.
		if(prfYear==-1 || prfMonth==-1 || prfDay==-1 ||
				prfNoticeTodayHour==-1 || prfNoticeTodayMinute==-1 ||
				prfNoticeTomorrowHour==-1 || prfNoticeTomorrowMinute==-1){

			//装着日
			prfYear = cal.get(Calendar.YEAR);
			// Calendar months are 0-based, so adding 1 stores the human month number.
			prfMonth = cal.get(Calendar.MONTH)+1;
			prfDay = cal.get(Calendar.DATE);

			//通知時間（当日）
			prfNoticeTodayHour=7;
			prfNoticeTodayMinute=0;

			//通知時間（明日）
			prfNoticeTomorrowHour=7;
			prfNoticeTomorrowMinute=0;

		}

		// cal was created just above, and setDate relies on it.
		setDate(prfYear, prfMonth, prfDay);

		//交換周期
		txtReplaceCycle.setText(getString(R.string.com_days, prfReplaceCycle));

		//コンタクト残数
		txtRemainedNumberLeft.setText(getString(R.string.lens_setting_remained_number_left_select, prfRemainedNumberLeft));
		txtRemainedNumberRight.setText(getString(R.string.lens_setting_remained_number_right_select, prfRemainedNumberRight));

		//通知時間（当日）
		if(prfNoticeTodayDayFlg==0){
			txtNoticeTodayDay.setText(R.string.lens_setting_notice_day_and_time_today_dialog_yes_message);
			txtNoticeTodayDay.setTextColor(res.getColor(R.color.font_white));
			txtNoticeTodayTime.setTextColor(res.getColor(R.color.font_white));
		}else{
			txtNoticeTodayDay.setText(R.string.lens_setting_notice_day_and_time_today_dialog_no_message);
			txtNoticeTodayDay.setTextColor(res.getColor(R.color.font_enable));
			txtNoticeTodayTime.setTextColor(res.getColor(R.color.font_enable));
		}
		txtNoticeTodayTime.setText(makeTime(prfNoticeTodayHour, prfNoticeTodayMinute));

		//通知時間（明日）
		if(prfNoticeTomorrowDayFlg==0){
			txtNoticeTomorrowDay.setText(R.string.lens_setting_notice_day_and_time_tomorrow_dialog_yes_message);
			txtNoticeTomorrowDay.setTextColor(res.getColor(R.color.font_white));
			txtNoticeTomorrowTime.setTextColor(res.getColor(R.color.font_white));
		}else{
			txtNoticeTomorrowDay.setText(R.string.lens_setting_notice_day_and_time_tomorrow_dialog_no_message);
			txtNoticeTomorrowDay.setTextColor(res.getColor(R.color.font_enable));
			txtNoticeTomorrowTime.setTextColor(res.getColor(R.color.font_enable));
		}
		txtNoticeTomorrowTime.setText(makeTime(prfNoticeTomorrowHour, prfNoticeTomorrowMinute));

		//音およびバイブレーション
		if(prfNoticeSoundCls==0){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_off);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_enable));
		}else if(prfNoticeSoundCls == 2){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list02);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 3){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list03);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 4){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list04);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 5){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list05);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 6){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list06);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 7){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list07);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 8){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list08);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 9){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list09);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeSoundCls == 10){
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list10);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}else{
			txtNoticeSound.setText(R.string.lens_setting_notice_sound_list01);
			txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
		}

		// Vibration uses the same scheme: 0 is off, 2 to 6 have their own labels, and anything
		// else shows the first pattern label.
		if(prfNoticeVibrationCls==0){
			txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_off);
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_enable));
		}else if(prfNoticeVibrationCls==2){
			txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list2);
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeVibrationCls==3){
			txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list3);
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeVibrationCls==4){
			txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list4);
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeVibrationCls==5){
			txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list5);
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
		}else if(prfNoticeVibrationCls==6){
			txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list6);
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
		}else{
			txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list1);
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
		}

		// With both notices off, the sound and vibration rows are drawn in font_enable whatever
		// their class, overriding the colors set above. The toggles and the OK handlers apply the
		// same rule.
		if(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1){
			txtNoticeSound.setTextColor(res.getColor(R.color.font_enable));
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_enable));
		}

	}

	/**
	 * isFinishing is true once finish has been called, so MainActivity is started on the way out
	 * but not when this screen is merely covered by another.
	 */
	public void onPause() {

		ads.pauseAd();

		super.onPause();
		if(this.isFinishing()){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Unregisters the receiver from onCreate and releases any preview player still held.
	 */
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mHomeButtonReceive);
		if (mp != null){
			mp.release();
			mp = null;
		}
	}

	/**
	 * Back finishes without saving and returns false instead of passing the key to super; every
	 * other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/**
	 * 装着日送信リスナ
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
		// DatePicker reports a 0-based month, so choosing the third month gives monthOfYear 2,
		// which is stored as prfMonth 3. Only the fields and the label change here; nothing is
		// saved until settingAlarm.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int day) {

			prfYear = year;
			prfMonth = monthOfYear + 1;
			prfDay = day;

			setDate(prfYear, prfMonth, prfDay);
		}
	};

	/**
	 * 選択された日付を表示
	 * @param intYear
	 * @param intMonth
	 * @param intDay
	 */
	private void setDate(int intYear, int intMonth, int intDay){

		//TextViewに設定するDateFormat
		SimpleDateFormat sdf;

		// 日付をカレンダーにセット
		cal.set(intYear, intMonth - 1, intDay);

		// Locale.JAPAN carries a country and Locale.JAPANESE only the language, so both are
		// tested. In every branch the numbers come from the parameters unpadded, and cal supplies
		// only the weekday and month names.
		if(Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)){
			sdf = new SimpleDateFormat("EEE", Locale.JAPANESE);
			// Japanese layout: year/month/day, then the weekday in parentheses.
			txtMountDate.setText(new StringBuilder().append(intYear).append("/").append(intMonth).append("/").append(intDay).append(" (").append(sdf.format(cal.getTime())).append(")"));
		}else if(Locale.getDefault().equals(Locale.UK)){
			SimpleDateFormat sdfDay = new SimpleDateFormat("EEE", Locale.ENGLISH);
			SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
			// UK layout: weekday, day, month abbreviation, year.
			txtMountDate.setText(new StringBuilder().append(sdfDay.format(cal.getTime())).append("., ").append(intDay).append(" ").append(sdfMonth.format(cal.getTime())).append("., ").append(intYear));
		}else{
			SimpleDateFormat sdfDay = new SimpleDateFormat("EEE", Locale.ENGLISH);
			SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
			// Other locales: weekday, month abbreviation, day, year.
			txtMountDate.setText(new StringBuilder().append(sdfDay.format(cal.getTime())).append("., ").append(sdfMonth.format(cal.getTime())).append(". ").append(intDay).append(", ").append(intYear));
		}

	}

	/**
	 * Left-pads values below 10 with one zero, so 5 becomes "05" while 30 stays "30".
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	private String makeTime(int hour,int minute){
		String strTime;

		// A Japanese locale shows 24-hour time, e.g. 19:05. Other locales show 12-hour time from
		// 12 AM (0:00) to 12 PM (12:00), e.g. 19:05 becomes 7:05 PM, while 7:00 stays 7:00 AM.
		if(Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)){
			// The hour is not padded, so the default shows as 7:00 rather than 07:00.
			strTime = String.valueOf(hour) + ":" + pad(minute);
		}else{
			if(hour>=12){
				// The formula keeps 12 as 12 and folds the afternoon: (12+11)%12+1 = 12 and
				// (13+11)%12+1 = 1.
				strTime = String.valueOf((hour+11)%12+1) + ":" + pad(minute) + " PM";
			}else{
				// For hour 0, (0+11)%12+1 = 12, giving 12:mm AM.
				strTime = String.valueOf((hour+11)%12+1) + ":" + pad(minute) + " AM";
			}
		}

		return strTime;
	}

	/**
	 * ダイアログ内容設定
	 */
	protected Dialog onCreateDialog(int id) {
		// Builds the dialog for an id. The Activity keeps the result and calls this only on the
		// first showDialog for that id, or after removeDialog. The list dialogs are shown here
		// with Builder.show() and returned, and showDialog then shows the same dialog.
		switch (id) {
		case MOUNT_DATE_DIALOG_ID:
			// 現在の日付を取得
			final Calendar calToday = Calendar.getInstance();

			// Opens on today's date, not on the stored mount date. Because the dialog is cached,
			// later openings show the picker as it was last left.
			return new DatePickerDialog(this, mDateSetListener,
					calToday.get(Calendar.YEAR),
					calToday.get(Calendar.MONTH),
					calToday.get(Calendar.DATE));
		case REPLACE_CYCLE_DIALOG_ID:
			final String strCustomCycle;
			// The seventh entry shows the stored custom cycle once one exists, and a prompt label
			// otherwise.
			if(prfCustomCycle == -1){
				strCustomCycle = getString(R.string.lens_setting_replace_cycle_custom_message);
			}else{
				strCustomCycle = getString(R.string.com_days, prfCustomCycle);
			}

			final String[] itemDays = {
					getString(R.string.com_days, days7),
					getString(R.string.com_days, days14),
					getString(R.string.com_days, days21),
					getString(R.string.com_days, days30),
					getString(R.string.com_days, days60),
					getString(R.string.com_days, days90),
					strCustomCycle};

			return new AlertDialog.Builder(this)
			.setTitle(R.string.lens_setting_replace_cycle_message)
			.setItems(itemDays, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					boolean customPromptShown=false;

					// Positions 0 to 5 follow the order of itemDays.
					if(which==0){
						prfReplaceCycle=7;
					}else if(which==1){
						prfReplaceCycle=14;
					}else if(which==2){
						prfReplaceCycle=21;
					}else if(which==3){
						prfReplaceCycle=30;
					}else if(which==4){
						prfReplaceCycle=60;
					}else if(which==5){
						prfReplaceCycle=90;
					}else{//カスタム
						// If no custom value exists yet, the number is asked for in a second
						// dialog after the list closes. If one is stored, choosing the entry
						// applies it directly.
						if(prfCustomCycle == -1){
							customPromptShown = true;

							edtCustomCycle = new EditText(getApplicationContext());
							// At most three digits, so the largest value that can be entered is
							// 999.
							edtCustomCycle.setFilters(new InputFilter[]{
									new InputFilter.LengthFilter(3)});
							edtCustomCycle.setInputType(InputType.TYPE_CLASS_NUMBER);

							edtCustomCycle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

							edtCustomCycle.setText("40");

							final AlertDialog dialogCustomCycle = new AlertDialog.Builder(LensSettingActivity.this)
							.setTitle(R.string.other_setting_replace_cycle_custom_dialog_title).setView(edtCustomCycle)
							.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton){

									// The trimmed text is parsed only when common.isInteger
									// accepts it; otherwise the custom value falls back to -1.
									if(common.isInteger(edtCustomCycle.getText().toString().trim())){
										prfCustomCycle = Integer.valueOf(edtCustomCycle.getText().toString().trim());
									}else{
										prfCustomCycle = -1;
									}

									// The values -1, 0 and 1 are refused. Entering 45 sets both
									// the custom and the active cycle to 45 and shows an
									// information dialog. Entering 1 resets the custom value to -1
									// and leaves the previous cycle in place.
									if(prfCustomCycle != -1 && prfCustomCycle != 0 && prfCustomCycle != 1){
										prfReplaceCycle = prfCustomCycle;
										txtReplaceCycle.setText(getString(R.string.com_days, prfReplaceCycle));

										new AlertDialog.Builder(LensSettingActivity.this)
										.setTitle(R.string.com_information)
										.setMessage(R.string.lens_setting_replace_cycle_custom_dialog_message)
										.setPositiveButton(R.string.com_ok, null).show();
									}else{
										prfCustomCycle = -1;
									}
								}
							})
							.setNegativeButton(R.string.com_cancel, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									// Cancel reopens the cycle list so that another length can be
									// picked.
									showDialog(REPLACE_CYCLE_DIALOG_ID);
								}
							})
							.create();

							// Asks for the soft keyboard to stay visible while the field has
							// focus, since the prompt opens from a list click.
							edtCustomCycle.setOnFocusChangeListener(new View.OnFocusChangeListener(){
								public void onFocusChange(View v, boolean hasFocus) {
									if(hasFocus){
										dialogCustomCycle.getWindow().setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
									}
								}
							});

							// Shown directly rather than as a managed dialog, so it is not cached
							// and is built again on each custom choice.
							dialogCustomCycle.show();
						}else{
							prfReplaceCycle=prfCustomCycle;
						}
					}

					// Skipped while the prompt is pending, because the prompt's OK handler sets
					// the label itself once it accepts a value.
					if(!customPromptShown){
						txtReplaceCycle.setText(getString(R.string.com_days, prfReplaceCycle));
					}
				}
			})
			.show();

		case REMAINED_NUMBER_LEFT_DIALOG_ID:
			// The list offers 1 to numberCnt and stores position + 1, so the first entry stores 1
			// and the last stores 50.
			final String[] itemLeftNumbers = new String[numberCnt];
			for(int i=1; i<=numberCnt; i++){
				itemLeftNumbers[i-1] = getString(R.string.com_numbers, i);
			}

			return new AlertDialog.Builder(this)
			.setTitle(R.string.lens_setting_remained_number_left_message)
			.setItems(itemLeftNumbers, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					prfRemainedNumberLeft = which+1;
					txtRemainedNumberLeft.setText(getString(R.string.lens_setting_remained_number_left_select, prfRemainedNumberLeft));
				}
			})
			.show();
		case REMAINED_NUMBER_RIGHT_DIALOG_ID:
			// Built the same way as the left list, but for the right count.
			final String[] itemRightNumbers = new String[numberCnt];
			for(int i=1; i<=numberCnt; i++){
				itemRightNumbers[i-1] = getString(R.string.com_numbers, i);
			}

			return new AlertDialog.Builder(this)
			.setTitle(R.string.lens_setting_remained_number_right_message)
			.setItems(itemRightNumbers, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					prfRemainedNumberRight = which+1;
					txtRemainedNumberRight.setText(getString(R.string.lens_setting_remained_number_right_select, prfRemainedNumberRight));
				}
			})
			.show();
		case NOTICE_TODAY_TIME_DIALOG_ID:
			// Both time pickers start from the values held when they were first built. They use
			// the 12-hour layout (is24HourView false) whatever the locale, and the listeners below
			// store the picked time.
			return new TimePickerDialog(this, mTodayTimeSetListener, prfNoticeTodayHour, prfNoticeTodayMinute, false);
		case NOTICE_TOMORROW_TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTomorrowTimeSetListener, prfNoticeTomorrowHour, prfNoticeTomorrowMinute, false);
		case NOTICE_SOUND_DIALOG_ID:
			final String[] itemSoundText ={
					getString(R.string.lens_setting_notice_sound_list00),
					getString(R.string.lens_setting_notice_sound_list01),
					getString(R.string.lens_setting_notice_sound_list02),
					getString(R.string.lens_setting_notice_sound_list03),
					getString(R.string.lens_setting_notice_sound_list04),
					getString(R.string.lens_setting_notice_sound_list05),
					getString(R.string.lens_setting_notice_sound_list06),
					getString(R.string.lens_setting_notice_sound_list07),
					getString(R.string.lens_setting_notice_sound_list08),
					getString(R.string.lens_setting_notice_sound_list09),
					getString(R.string.lens_setting_notice_sound_list10)};

			return new AlertDialog.Builder(this)
			.setTitle(R.string.lens_setting_notice_sound_header)
			.setSingleChoiceItems(itemSoundText, prfNoticeSoundCls, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// Each tap releases the previous preview before starting the next one, so
					// previews never overlap.
					if(mp != null){
						mp.release();
						mp = null;
					}

					if(which != 0){
						// The position maps straight into itemSoundId; position 0 is off and plays
						// nothing.
						mp = MediaPlayer.create(getApplicationContext(), itemSoundId[which]);
						// A failure to start playback is swallowed, so the selection still counts.
						try {
							mp.start();
						} catch(Exception e) {
						}
					}

					// The field changes on every tap, before OK is pressed. Cancel and back
					// restore the value saved when the dialog opened.
					prfNoticeSoundCls = which;
				}
			})
			.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Redraws the row for the chosen class. font_white is applied only while at
					// least one notice is on, so the both-off rule from onResume keeps the row in
					// font_enable.
					if(prfNoticeSoundCls == 0){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_off);
						txtNoticeSound.setTextColor(res.getColor(R.color.font_enable));
					}else if(prfNoticeSoundCls == 2){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list02);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 3){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list03);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 4){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list04);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 5){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list05);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 6){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list06);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 7){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list07);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 8){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list08);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 9){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list09);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeSoundCls == 10){
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list10);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}else{
						txtNoticeSound.setText(R.string.lens_setting_notice_sound_list01);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
						}
					}

					// Stops the preview once the choice is confirmed.
					if(mp != null){
						mp.release();
						mp = null;
					}
				}
			})
			.setNegativeButton(R.string.com_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Restores the class from when the dialog opened and re-checks it in the list.
					// Without this, the cached dialog would reopen with the discarded choice
					// checked.
					if(mp != null){
						mp.release();
					}
					mp = null;
					prfNoticeSoundCls = openedNoticeSoundCls;
					((AlertDialog) dialog).getListView().setItemChecked(prfNoticeSoundCls, true);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Back or a touch outside the dialog cancels it and takes the same path as the
					// cancel button.
					if(mp != null){
						mp.release();
					}
					mp = null;
					prfNoticeSoundCls = openedNoticeSoundCls;
					((AlertDialog) dialog).getListView().setItemChecked(prfNoticeSoundCls, true);
				}
			})
			.show();
		case NOTICE_VIBRATION_DIALOG_ID:
			final String[] itemVibrationText = {
					getString(R.string.lens_setting_notice_vibration_list0),
					getString(R.string.lens_setting_notice_vibration_list1),
					getString(R.string.lens_setting_notice_vibration_list2),
					getString(R.string.lens_setting_notice_vibration_list3),
					getString(R.string.lens_setting_notice_vibration_list4),
					getString(R.string.lens_setting_notice_vibration_list5),
					getString(R.string.lens_setting_notice_vibration_list6)};
			return new AlertDialog.Builder(this)
			.setTitle(R.string.lens_setting_notice_vibration_header)
			.setSingleChoiceItems(itemVibrationText, prfNoticeVibrationCls, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// vibrate(pattern, -1) plays the pattern once. The first value is the delay
					// before starting, and the later values alternate between on and off; Pattern3
					// waits 500 ms, then vibrates for 1000 ms. Position 0 stops any running
					// preview.
					if(which==0){
						vibrator.cancel();
					}else if(which==1){
						vibrator.vibrate(Pattern1, -1);
					}else if(which==2){
						vibrator.vibrate(Pattern2, -1);
					}else if(which==3){
						vibrator.vibrate(Pattern3, -1);
					}else if(which==4){
						vibrator.vibrate(Pattern4, -1);
					}else if(which==5){
						vibrator.vibrate(Pattern5, -1);
					}else if(which==6){
						vibrator.vibrate(Pattern6, -1);
					}

					// As with the sound class, this holds the unconfirmed choice until OK is
					// pressed.
					prfNoticeVibrationCls = which;
				}
			})
			.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Uses the same label and color rules as the sound OK handler, then stops the
					// preview.
					if(prfNoticeVibrationCls==0){
						txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_off);
						txtNoticeVibration.setTextColor(res.getColor(R.color.font_enable));
					}else if(prfNoticeVibrationCls==2){
						txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list2);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeVibrationCls==3){
						txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list3);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeVibrationCls==4){
						txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list4);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeVibrationCls==5){
						txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list5);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
						}
					}else if(prfNoticeVibrationCls==6){
						txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list6);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
						}
					}else{
						txtNoticeVibration.setText(R.string.lens_setting_notice_vibration_list1);
						if(!(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1)){
							txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
						}
					}

					vibrator.cancel();
				}
			})
			.setNegativeButton(R.string.com_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Restores and re-checks the class from opening time, as the sound dialog
					// does.
					vibrator.cancel();
					prfNoticeVibrationCls = openedNoticeVibrationCls;
					((AlertDialog) dialog).getListView().setItemChecked(prfNoticeVibrationCls, true);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Back or a touch outside takes the same path as the cancel button.
					vibrator.cancel();
					prfNoticeVibrationCls = openedNoticeVibrationCls;
					((AlertDialog) dialog).getListView().setItemChecked(prfNoticeVibrationCls, true);
				}
			})
			.show();
		}
		// Reached only for ids not handled above, since every case returns.
		return null;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case REPLACE_CYCLE_DIALOG_ID:
			// Dropping the cycle dialog from the cache here means the next opening builds it again
			// in onCreateDialog, so the custom entry label reflects the current custom value.
			removeDialog(REPLACE_CYCLE_DIALOG_ID);
			break;
		}
	}

	/**
	 * 設定値保存
	 */
	private void setPref(){
		// Writes every in-memory field, including the status flag set by scheduleService; commit
		// writes synchronously, before finish runs.
		SharedPreferences prf = this.getSharedPreferences(common.PRF_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putInt(common.PRF_MOUNT_YEAR, prfYear);
		editor.putInt(common.PRF_MOUNT_MONTH, prfMonth);
		editor.putInt(common.PRF_MOUNT_DAY, prfDay);
		editor.putInt(common.PRF_REPLACE_CYCLE, prfReplaceCycle);
		editor.putInt(common.PRF_REMAINED_NUMBER_LEFT, prfRemainedNumberLeft);
		editor.putInt(common.PRF_REMAINED_NUMBER_RIGHT, prfRemainedNumberRight);
		editor.putInt(common.PRF_NOTICE_TODAY_DAY_FLG, prfNoticeTodayDayFlg);
		editor.putInt(common.PRF_NOTICE_TODAY_TIME_HOUR, prfNoticeTodayHour);
		editor.putInt(common.PRF_NOTICE_TODAY_TIME_MINUTE, prfNoticeTodayMinute);
		editor.putInt(common.PRF_NOTICE_TOMORROW_DAY_FLG, prfNoticeTomorrowDayFlg);
		editor.putInt(common.PRF_NOTICE_TOMORROW_TIME_HOUR, prfNoticeTomorrowHour);
		editor.putInt(common.PRF_NOTICE_TOMORROW_TIME_MINUTE, prfNoticeTomorrowMinute);
		editor.putInt(common.PRF_NOTICE_SOUND_CLS, prfNoticeSoundCls);
		editor.putInt(common.PRF_NOTICE_VIBRATION_CLS, prfNoticeVibrationCls);
		editor.putInt(common.PRF_NOTICE_STATUS_FLG, prfNoticeStatusFlg);
		editor.putInt(common.PRF_CUSTOM_CYCLE, prfCustomCycle);
		editor.commit();
	}

	public void moveBack(View view){
		// Leaves without saving, and onResume will reload the stored values next time.
		finish();
	}

	public void settingAlarm(View view){
		// The order matters: scheduleService sets prfNoticeStatusFlg, cancelService reads it, and
		// setPref stores it. If scheduleService throws a ParseException it is swallowed, the
		// status flag keeps its loaded value, and the cancel, save and finish still run.
		try {
			scheduleService();
		} catch (ParseException e) {
		}
		cancelService();
		setPref();
		finish();
	}

	public void openMountDate(View view){
		showDialog(MOUNT_DATE_DIALOG_ID);
	}

	public void openReplaceCycle(View view){
		showDialog(REPLACE_CYCLE_DIALOG_ID);
	}

	public void openRemainedNumberLeft(View view){
		showDialog(REMAINED_NUMBER_LEFT_DIALOG_ID);
	}

	public void openRemainedNumberRight(View view){
		showDialog(REMAINED_NUMBER_RIGHT_DIALOG_ID);
	}

	public void openNoticeTodayDay(View view){
		// Toggles the today notice between on (0) and off (1) and recolors its rows. It then
		// recomputes the sound and vibration colors: with both notices off they use font_enable;
		// otherwise each uses font_enable only when its class is 0. Nothing is saved here.
		if(prfNoticeTodayDayFlg==0){
			prfNoticeTodayDayFlg=1;
			txtNoticeTodayDay.setText(R.string.lens_setting_notice_day_and_time_today_dialog_no_message);
			txtNoticeTodayDay.setTextColor(res.getColor(R.color.font_enable));
			txtNoticeTodayTime.setTextColor(res.getColor(R.color.font_enable));
		}else{
			prfNoticeTodayDayFlg=0;
			txtNoticeTodayDay.setText(R.string.lens_setting_notice_day_and_time_today_dialog_yes_message);
			txtNoticeTodayDay.setTextColor(res.getColor(R.color.font_white));
			txtNoticeTodayTime.setTextColor(res.getColor(R.color.font_white));
		}

		if(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1){
			txtNoticeSound.setTextColor(res.getColor(R.color.font_enable));
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_enable));
		}else{
			if(prfNoticeSoundCls==0){
				txtNoticeSound.setTextColor(res.getColor(R.color.font_enable));
			}else{
				txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
			}

			if(prfNoticeVibrationCls==0){
				txtNoticeVibration.setTextColor(res.getColor(R.color.font_enable));
			}else{
				txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
			}
		}
	}

	public void openNoticeTodayTime(View view){
		showDialog(NOTICE_TODAY_TIME_DIALOG_ID);
	}

	public void openNoticeTomorrowDay(View view){
		// Same toggle and color rules for the tomorrow notice.
		if(prfNoticeTomorrowDayFlg==0){
			prfNoticeTomorrowDayFlg=1;
			txtNoticeTomorrowDay.setText(R.string.lens_setting_notice_day_and_time_tomorrow_dialog_no_message);
			txtNoticeTomorrowDay.setTextColor(res.getColor(R.color.font_enable));
			txtNoticeTomorrowTime.setTextColor(res.getColor(R.color.font_enable));
		}else{
			prfNoticeTomorrowDayFlg=0;
			txtNoticeTomorrowDay.setText(R.string.lens_setting_notice_day_and_time_tomorrow_dialog_yes_message);
			txtNoticeTomorrowDay.setTextColor(res.getColor(R.color.font_white));
			txtNoticeTomorrowTime.setTextColor(res.getColor(R.color.font_white));
		}

		if(prfNoticeTodayDayFlg==1 && prfNoticeTomorrowDayFlg==1){
			txtNoticeSound.setTextColor(res.getColor(R.color.font_enable));
			txtNoticeVibration.setTextColor(res.getColor(R.color.font_enable));
		}else{
			if(prfNoticeSoundCls==0){
				txtNoticeSound.setTextColor(res.getColor(R.color.font_enable));
			}else{
				txtNoticeSound.setTextColor(res.getColor(R.color.font_white));
			}

			if(prfNoticeVibrationCls==0){
				txtNoticeVibration.setTextColor(res.getColor(R.color.font_enable));
			}else{
				txtNoticeVibration.setTextColor(res.getColor(R.color.font_white));
			}
		}
	}

	public void openNoticeTomorrowTime(View view){
		showDialog(NOTICE_TOMORROW_TIME_DIALOG_ID);
	}

	public void openNoticeSound(View view){
		// Saves the current class before showing the dialog, so the cancel paths can restore it.
		openedNoticeSoundCls = prfNoticeSoundCls;
		showDialog(NOTICE_SOUND_DIALOG_ID);
	}

	public void openNoticeVibration(View view){
		// Saves the current class before showing the dialog, so the cancel paths can restore it.
		openedNoticeVibrationCls = prfNoticeVibrationCls;
		showDialog(NOTICE_VIBRATION_DIALOG_ID);
	}

	/**
	 * Finishes the activity on each broadcast it receives, without saving; onPause then starts
	 * MainActivity.
	 */
	public class HomeButtonReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent){
			finish();
		}
	}

	/**
	 * 通知時間送信リスナ（当日）
	 */
	private TimePickerDialog.OnTimeSetListener mTodayTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {

			// TimePicker gives a 0 to 23 hour, which is stored as is and shown through makeTime;
			// nothing is saved until settingAlarm.
			prfNoticeTodayHour = hour;
			prfNoticeTodayMinute = minute;
			txtNoticeTodayTime.setText(makeTime(prfNoticeTodayHour, prfNoticeTodayMinute));
		}
	};

	/**
	 * 通知時間送信リスナ（明日）
	 */
	private TimePickerDialog.OnTimeSetListener mTomorrowTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {

			// Same as the today listener, but for the tomorrow notice.
			prfNoticeTomorrowHour = hour;
			prfNoticeTomorrowMinute = minute;
			txtNoticeTomorrowTime.setText(makeTime(prfNoticeTomorrowHour, prfNoticeTomorrowMinute));
		}
	};

	private void scheduleService() throws ParseException{

		// Each result is 0 when that notice is off, 1 when its alarm was armed, and -1 when its
		// target lies in the past. The two results pick the toast and set prfNoticeStatusFlg.
		int chkNtcToastToday=0;
		int chkNtcToastTomorrow=0;

		Context context = getBaseContext();

		//TextViewに表示されている日時表示フォーマットと、現在日付のフォーマットを揃える。
		Calendar c = Calendar.getInstance();
		// set(year, month, date) leaves the time of day untouched, so c still holds the current
		// moment.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

		//TextViewに表示されている文字列をフォーマット。
		SimpleDateFormat sdfALL = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		DateFormat dtformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.JAPAN);
		// The moment is formatted and parsed back, so curDate has its milliseconds dropped. A
		// ParseException here leaves the method before any alarm is set.
		Date curDate = dtformat.parse(sdfALL.format(c.getTime()));

		//現在日時を取得
		long curTimeMillis = System.currentTimeMillis();

		if(prfNoticeTodayDayFlg == 0){//当日通知タイマー設定

			//時間を設定
			Calendar ntcTodayDate = Calendar.getInstance();
			// The target is the today-notice time on the mount date. Seconds are set to 0, while
			// milliseconds keep the value they had from getInstance.
			ntcTodayDate.set(prfYear, prfMonth-1, prfDay, prfNoticeTodayHour, prfNoticeTodayMinute, 0);
			// Moving forward by one cycle lands on replacement day; with cycle 14 and time 7:00,
			// that is 7:00 fourteen days after mounting. add carries across month and year ends.
			ntcTodayDate.add(Calendar.DAY_OF_YEAR, prfReplaceCycle);

			//現在日時からセットした時刻までの差をミリ秒で求める。
			long diffToday = ntcTodayDate.getTimeInMillis() - curDate.getTime();

			//ミリ秒の差がマイナスの場合は現在日時のほうが設定日よりも後ということなのでエラーにする。
			if(diffToday > 0){
				Intent intentToday = new Intent(context, AlarmIntentService.class);
				// NOTICE_DAY_CLS 0 marks the today alarm and 1 the tomorrow alarm; the sound and
				// vibration classes travel with it as extras.
				intentToday.putExtra("NOTICE_DAY_CLS", 0);
				intentToday.putExtra("NOTICE_SOUND_CLS", prfNoticeSoundCls);
				intentToday.putExtra("NOTICE_VIBRATION_CLS", prfNoticeVibrationCls);
				// Request code -1 keeps this PendingIntent apart from the tomorrow one (-2), which
				// targets the same service. FLAG_UPDATE_CURRENT refreshes the extras of an
				// existing one, and setRepeating with it replaces any alarm already armed for it.
				PendingIntent pendingIntentToday = PendingIntent.getService(context, -1, intentToday, PendingIntent.FLAG_UPDATE_CURRENT);
				// The first trigger is now plus the difference. The interval is the cycle in
				// milliseconds, computed as a long through 24L: 14 days gives 1,209,600,000 ms and
				// 999 days gives 86,313,600,000 ms, which is beyond int range.
				AlarmManager alarmManagerToday = (AlarmManager) context.getSystemService(ALARM_SERVICE);

				//交換周期ごとに繰り返す
				alarmManagerToday.setRepeating(
						AlarmManager.RTC_WAKEUP, curTimeMillis + diffToday,
						(prfReplaceCycle * 24L * 60 * 60 * 1000), pendingIntentToday);
				chkNtcToastToday = 1;
			}else{
				// A past replacement time arms nothing and is reported as -1.
				chkNtcToastToday = -1;
			}
		}

		if(prfNoticeTomorrowDayFlg == 0){//翌日通知タイマー設定

			// A past today target also blocks the tomorrow alarm; a today notice that is off does
			// not.
			if(chkNtcToastToday == -1){
				chkNtcToastTomorrow = -1;
			}else{
				//時間を設定
				Calendar ntcTomorrowDate = Calendar.getInstance();
				// The target is the tomorrow-notice time one day before replacement, that is,
				// cycle minus one days after mounting.
				ntcTomorrowDate.set(prfYear, prfMonth-1, prfDay, prfNoticeTomorrowHour, prfNoticeTomorrowMinute, 0);
				ntcTomorrowDate.add(Calendar.DAY_OF_YEAR, prfReplaceCycle-1);

				//現在日時からセットした時刻までの差をミリ秒で求める。
				long diffTomorrow = ntcTomorrowDate.getTimeInMillis() - curDate.getTime();

				//ミリ秒の差が0以下の場合は次の設定日時を設定しなおす。
				if(diffTomorrow <= 0){
					// A passed target moves one full cycle later, once only. For example, with
					// cycle 14 and a 7:00 notice, it is 9:00 on day 13 after mounting, so the
					// target moves to day 27.
					ntcTomorrowDate.add(Calendar.DAY_OF_YEAR, prfReplaceCycle);
					diffTomorrow = ntcTomorrowDate.getTimeInMillis() - curDate.getTime();
				}

				// After the shift the difference can still be zero or negative when the mount date
				// lies far enough back and the today notice is off; that case counts as -1.
				if(diffTomorrow > 0){
					Intent intentTomorrow = new Intent(context, AlarmIntentService.class);
					intentTomorrow.putExtra("NOTICE_DAY_CLS", 1);
					intentTomorrow.putExtra("NOTICE_SOUND_CLS", prfNoticeSoundCls);
					intentTomorrow.putExtra("NOTICE_VIBRATION_CLS", prfNoticeVibrationCls);
					// Request code -2, the same code cancelService uses for this alarm.
					PendingIntent pendingIntentTomorrow = PendingIntent.getService(context, -2, intentTomorrow, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManagerTomorrow =
						(AlarmManager) context.getSystemService(ALARM_SERVICE);

					//交換周期ごとに繰り返す
					alarmManagerTomorrow.setRepeating(
							AlarmManager.RTC_WAKEUP, curTimeMillis + diffTomorrow,
							(prfReplaceCycle * 24L * 60 * 60 * 1000), pendingIntentTomorrow);

					chkNtcToastTomorrow = 1;
				}else{
					chkNtcToastTomorrow = -1;
				}
			}

		}

		// Status is 1 when at least one alarm was armed in this call.
		if(chkNtcToastToday ==1
				|| chkNtcToastTomorrow==1){
			prfNoticeStatusFlg = 1;
		}else{
			prfNoticeStatusFlg = 0;
		}

		//結果をトースト表示する
		if(chkNtcToastToday==1 && chkNtcToastTomorrow==1){
			// The toasts cover every outcome. Both armed. Only today armed, tomorrow off. Only
			// tomorrow armed, today off. Today past, whatever tomorrow is. Tomorrow past while
			// today is off or armed. The last branch is reached only when both notices are off.
			Toast.makeText(getApplicationContext()
					, getString(R.string.lens_setting_notice_today_tomorrow, makeTime(prfNoticeTodayHour, prfNoticeTodayMinute), makeTime(prfNoticeTomorrowHour, prfNoticeTomorrowMinute))
					, Toast.LENGTH_LONG).show();
		}else if(chkNtcToastToday==1 && chkNtcToastTomorrow==0){
			Toast.makeText(getApplicationContext()
					, getString(R.string.lens_setting_notice_today, makeTime(prfNoticeTodayHour, prfNoticeTodayMinute))
					, Toast.LENGTH_LONG).show();
		}else if(chkNtcToastToday==0 && chkNtcToastTomorrow==1){
			Toast.makeText(getApplicationContext()
					, getString(R.string.lens_setting_notice_tomorrow, makeTime(prfNoticeTomorrowHour, prfNoticeTomorrowMinute))
					, Toast.LENGTH_LONG).show();
		}else if((chkNtcToastToday==-1 && chkNtcToastTomorrow==-1) || (chkNtcToastToday==-1 && chkNtcToastTomorrow!=-1)){
			Toast.makeText(getApplicationContext()
					, R.string.lens_setting_past_date_message
					, Toast.LENGTH_LONG).show();
		}else if(chkNtcToastToday!=-1 && chkNtcToastTomorrow == -1){
			Toast.makeText(getApplicationContext()
					, R.string.lens_setting_past_tomorrow_message
					, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(getApplicationContext()
					, R.string.lens_setting_notice_nothing_message
					, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Cancels the alarms whose notice is switched off, and both when scheduleService set none,
	 * because it has just replaced the others. Each PendingIntent must match the scheduled one by
	 * component and request code. Extras are not part of the match.
	 */
	private void cancelService() {

		Context context = getBaseContext();
		// With today off and tomorrow armed, status is 1, so only the -1 alarm is cleared. With
		// both notices off, status is 0 and both are cleared.
		if(prfNoticeTodayDayFlg==1 || prfNoticeStatusFlg==0){
			Intent intentToday = new Intent(context, AlarmIntentService.class);
			PendingIntent pendingIntent = PendingIntent.getService(context, -1, intentToday, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManagerToday = (AlarmManager) context.getSystemService(ALARM_SERVICE);
			alarmManagerToday.cancel(pendingIntent);
		}
		if(prfNoticeTomorrowDayFlg==1 || prfNoticeStatusFlg==0){
			Intent intentTomorrow = new Intent(context, AlarmIntentService.class);
			PendingIntent pendingIntentTomorrow = PendingIntent.getService(context, -2, intentTomorrow, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManagerTomorrow =
				(AlarmManager) context.getSystemService(ALARM_SERVICE);
			alarmManagerTomorrow.cancel(pendingIntentTomorrow);
		}
	}

}
