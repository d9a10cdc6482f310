/*
 * Drives the main screen of a replacement countdown: it shows days left until the next replacement
 * and/or that date, the remaining counts for left and right, and whether notices are on. onCreate
 * binds the views and loads the ad. onResume reads the saved settings into the prf fields, may
 * promote a pending mount date to the current one while cutting both counts by one, then works out
 * the replacement date and fills the views. onPause writes the mount date and counts back through
 * setPref and finishes the activity, so the fields carry state from onResume to onPause.
 */
package com.welverio.apphealth.ContactTimer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity {
	private Resources resources;

	// 自作クラス
	private Common com;
	
	// admob(広告)
    private ComAd ads = null;

	/** フォント **/
	private LinearLayout lnrLensNumber;
	private TextView txtLensReplaceTitle1;
	private TextView txtLensReplaceTitle2;
	private TextView txtLensReplaceTitle3;
	private TextView txtLensReplaceMainDays;
	private TextView txtLensReplaceMainDate;
	private TextView txtLensReplaceSubDays;
	private TextView txtLensReplaceRemainingLeft;
	private TextView txtLensReplaceRemainingRight;
	private TextView txtLensReplaceSheetLeft;
	private TextView txtLensReplaceSheetRight;
	private TextView txtLensReplaceNumberLeft;
	private TextView txtLensReplaceNumberRight;
	private TextView txtNoticeStatus;
	
	/** 設定　初期値 **/
	private int prfYear = -1;
	/**
	 * A value of -1 in any of the three mount date parts means no mount date is saved, and
	 * onResume then falls back to today.
	 */
	private int prfMonth = -1;
	private int prfDay = -1;
	/**
	 * Pending mount date, promoted to the mount date in onResume once it is reached; -1 in any
	 * part means none is pending.
	 */
	private int prfTmpYear = -1;
	private int prfTmpMonth = -1;
	private int prfTmpDay = -1;
	/**
	 * These defaults match the getInt defaults in onResume: a 14-day cycle and 6 left per side.
	 */
	private int prfReplaceCycle = 14;
	private int prfRemainedNumberLeft = 6;
	private int prfRemainedNumberRight = 6;
	/**
	 * Display mode: 0 shows days left plus a date line, 1 shows days left only, 2 shows the
	 * replacement date only.
	 */
	private int prfViewReplaceCls = 0;
	private int prfViewLensNumberFlg = 0;
	/**
	 * Set only when onResume promotes the pending date, so setPref knows to write the cleared -1
	 * pending values.
	 */
	private boolean flgTmpRefresh = false;

	
	/**
	 * Binds every view once here; onResume only changes their text, colour and visibility.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
      	
        resources = getResources();
    	
    	com = new Common();
        
    	// フォント
        lnrLensNumber = (LinearLayout)findViewById(R.id.main_lens_number_linear_layout_id);
        txtLensReplaceTitle1 = (TextView)findViewById(R.id.main_lens_replace_title1_text_id);
        txtLensReplaceTitle2 = (TextView)findViewById(R.id.main_lens_replace_title2_text_id);
        txtLensReplaceTitle3 = (TextView)findViewById(R.id.main_lens_replace_title3_text_id);
        txtLensReplaceMainDays = (TextView)findViewById(R.id.main_lens_replace_main_days_text_id);
        txtLensReplaceMainDate = (TextView)findViewById(R.id.main_lens_replace_main_date_text_id);
        txtLensReplaceSubDays = (TextView)findViewById(R.id.main_lens_replace_sub_days_text_id);
        txtLensReplaceRemainingLeft = (TextView)findViewById(R.id.main_lens_replace_remaining_left_text_id);
        txtLensReplaceRemainingRight = (TextView)findViewById(R.id.main_lens_replace_remaining_right_text_id);
        txtLensReplaceSheetLeft = (TextView)findViewById(R.id.main_lens_replace_sheet_left_text_id);
        txtLensReplaceSheetRight = (TextView)findViewById(R.id.main_lens_replace_sheet_right_text_id);
        txtLensReplaceNumberLeft = (TextView)findViewById(R.id.main_lens_replace_number_left_text_id);
        txtLensReplaceNumberRight = (TextView)findViewById(R.id.main_lens_replace_number_right_text_id);
        txtNoticeStatus = (TextView)findViewById(R.id.main_lens_replace_notice_status_text_id);
        
		// admob(広告) ロード
        ads = new ComAd(this);
        ads.loadAd();
    }
    
	/**
	 * Recomputes the whole screen on each resume from saved settings, so changes made on the
	 * settings screen show up here.
	 */
	public void onResume() {
		ads.resumeAd();
		super.onResume();
		
    	// 設定値読み込み
		int prfNoticeStatusFlg = 0;
		int prfNoticeTodayDayFlg = 0;
		int prfNoticeTodayHour = -1;
		int prfNoticeTodayMinute = -1;
    	// Same preferences file and keys as setPref.
    	SharedPreferences prf = getSharedPreferences(com.PRF_FILE_NAME, MODE_PRIVATE);
    	prfYear = prf.getInt(com.PRF_MOUNT_YEAR, -1);
    	prfMonth = prf.getInt(com.PRF_MOUNT_MONTH, -1);
    	prfDay = prf.getInt(com.PRF_MOUNT_DAY, -1);
    	prfTmpYear = prf.getInt(com.PRF_TMP_YEAR, -1);
    	prfTmpMonth = prf.getInt(com.PRF_TMP_MONTH, -1);
    	prfTmpDay = prf.getInt(com.PRF_TMP_DAY, -1);
    	prfReplaceCycle = prf.getInt(com.PRF_REPLACE_CYCLE, 14);
    	prfRemainedNumberLeft = prf.getInt(com.PRF_REMAINED_NUMBER_LEFT, 6);
    	prfRemainedNumberRight = prf.getInt(com.PRF_REMAINED_NUMBER_RIGHT, 6);
    	prfViewReplaceCls = prf.getInt(com.PRF_VIEW_REPLACE_CLS, 0);
    	prfViewLensNumberFlg = prf.getInt(com.PRF_VIEW_LENS_NUMBER_FLG, 0);
    	prfNoticeStatusFlg = prf.getInt(com.PRF_NOTICE_STATUS_FLG, 0);
    	prfNoticeTodayDayFlg = prf.getInt(com.PRF_NOTICE_TODAY_DAY_FLG, 0);
    	prfNoticeTodayHour = prf.getInt(com.PRF_NOTICE_TODAY_TIME_HOUR, -1);
    	prfNoticeTodayMinute = prf.getInt(com.PRF_NOTICE_TODAY_TIME_MINUTE, -1);

    	// 現在日時
		Calendar chkCal = Calendar.getInstance();
		Calendar tmpCal = Calendar.getInstance();
		chkCal.set(chkCal.get(Calendar.YEAR), chkCal.get(Calendar.MONTH), chkCal.get(Calendar.DAY_OF_MONTH), chkCal.get(Calendar.HOUR_OF_DAY), chkCal.get(Calendar.MINUTE), chkCal.get(Calendar.SECOND));
		
    	// 装着日の仮日付、本日の日付でもう一度チェック
		tmpCal.set(prfTmpYear, prfTmpMonth - 1, prfTmpDay, 0, 0, 0);
		// Reset on each resume so a promotion from an earlier pass is not written again.
		flgTmpRefresh = false;
    	// Passes only when a pending date is set and its midnight is not after the current moment,
    	// i.e. the pending day is today or earlier.
    	if(tmpCal.getTimeInMillis() <= chkCal.getTimeInMillis() && prfTmpYear != -1 && prfTmpMonth != -1 && prfTmpDay != -1){
			Calendar tmpcurCal = Calendar.getInstance();
    		// Moves the pending date to the notice hour and minute, so diffToday is zero or
    		// negative once that time has passed.
    		tmpCal.set(prfTmpYear, prfTmpMonth - 1, prfTmpDay, prfNoticeTodayHour, prfNoticeTodayMinute, 0);
    		long diffToday = tmpCal.getTimeInMillis() - tmpcurCal.getTimeInMillis();
    		
    		// 通知タイミングを判断
    		if(prfNoticeTodayDayFlg == 0 && diffToday <= 0 || prfNoticeTodayDayFlg == 1){
    			// Reached when flag 0 and the notice time has passed, or when flag 1 at any time,
    			// since && binds before ||; the pending date becomes the mount date and is
    			// cleared.
    			prfYear = prfTmpYear;
    			prfMonth = prfTmpMonth;
    			prfDay = prfTmpDay;
    			prfTmpYear = -1;
    			prfTmpMonth = -1;
    			prfTmpDay = -1;
    			// Both counts drop by one for the lens put on that day; because the pending date
    			// is cleared and saved in onPause, this happens once per promotion.
    			flgTmpRefresh = true;
    			
    			// 装着時取り外し数を当日分減らす
    			prfRemainedNumberLeft--;
    			prfRemainedNumberRight--;
    		}
    	}
		    	
    	// 装着日
		Calendar setCal = Calendar.getInstance();
    	// With no mount date saved, today is used; setPref then saves it, so it stays the mount
    	// date later on.
    	if(prfYear == -1 || prfMonth == -1 || prfDay == -1){
    		prfYear = setCal.get(Calendar.YEAR);
    		prfMonth = setCal.get(Calendar.MONTH) + 1;
    		prfDay = setCal.get(Calendar.DAY_OF_MONTH);
    	}
    	
    	// 装着日に日数追加（交換日を出す）
		setCal.set(prfYear, prfMonth - 1, prfDay);
		// setCal keeps the current time of day, because set(y, m, d) leaves the hour fields alone;
		// e.g. mounted 10 days ago with cycle 14 gives a date 4 days from today.
		setCal.add(Calendar.DAY_OF_YEAR, prfReplaceCycle);
		
		// 現在日
		Calendar curCal = Calendar.getInstance();
		// Also keeps the current time, so the difference is whole days give or take a few
		// milliseconds.
		curCal.set(curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH));
		
		// 交換日と現在日の差分日数を出す
		BigDecimal diffMillis = new BigDecimal(setCal.getTimeInMillis() - curCal.getTimeInMillis());
		BigDecimal dayMillis = new BigDecimal(1000 * 60 * 60 * 24);
		// Divides at the scale of diffMillis (0), so the result is a whole number; HALF_UP turns a
		// 23- or 25-hour day from a clock change into 1, and a past replacement date gives a
		// negative count.
		BigDecimal day = diffMillis.divide(dayMillis, BigDecimal.ROUND_HALF_UP);

		// Modes 0 and 1 show the day count.
		if(prfViewReplaceCls == 0 || prfViewReplaceCls == 1){
			// 日数表示
			txtLensReplaceTitle1.setVisibility(View.VISIBLE);
			txtLensReplaceTitle3.setVisibility(View.VISIBLE);
			txtLensReplaceMainDays.setVisibility(View.VISIBLE);
			txtLensReplaceMainDate.setVisibility(View.GONE);
			
			txtLensReplaceTitle1.setText(R.string.main_lens_replace_days_title);
			txtLensReplaceMainDays.setText(day.toString());
			// Only exactly 1 uses the singular unit; 0 and negative counts use the other form.
			if(day.intValue() == 1){
				txtLensReplaceTitle3.setText(R.string.com_day_one);
			} else {
				txtLensReplaceTitle3.setText(R.string.com_day_other);
			}
			
			// Three or fewer days, including zero and overdue negatives, turn red.
			if(day.intValue() <= 3){
				txtLensReplaceMainDays.setTextColor(resources.getColor(R.color.font_red));
			} else {
				txtLensReplaceMainDays.setTextColor(resources.getColor(R.color.font_header));
			}
			
			// 日にち表示
			if(prfViewReplaceCls == 1){
				// Mode 1 hides the date line; mode 0 makes it visible again in the block below.
				txtLensReplaceSubDays.setVisibility(View.GONE);
			}
			
			// 日本語の時はtitle2に残りを入れる
			if(Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)){
				// Only ja or ja_JP as the default locale shows the remaining label in title2;
				// other locales hide it.
				txtLensReplaceTitle2.setVisibility(View.VISIBLE);
				txtLensReplaceTitle2.setText(R.string.com_remaining);
			} else {
				txtLensReplaceTitle2.setVisibility(View.GONE);
			}
		}
		
		// Modes 0 and 2 build the replacement date text; the day-of-week and month names come from
		// a fixed locale, not the device locale.
		if(prfViewReplaceCls == 0 || prfViewReplaceCls == 2){
			String strSubDays = null;
			String strMainDate = null;
			
			// 言語設定別に表示文字列変更
			if(Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)){
				// 日本語
				SimpleDateFormat weeks = new SimpleDateFormat("EEE", Locale.JAPANESE);
				// Japanese form is year/month/day without zero padding plus the short weekday; the
				// sub line adds dashes on both sides.
				strSubDays = "-- " + setCal.get(Calendar.YEAR) + "/" + (setCal.get(Calendar.MONTH) + 1) + "/" + setCal.get(Calendar.DAY_OF_MONTH) +" (" + weeks.format(setCal.getTime()) + ") --";
				strMainDate = setCal.get(Calendar.YEAR) + "/" + (setCal.get(Calendar.MONTH) + 1) + "/" + setCal.get(Calendar.DAY_OF_MONTH) +" (" + weeks.format(setCal.getTime()) + ")";
			} else {
				SimpleDateFormat weeks = new SimpleDateFormat("EEE", Locale.ENGLISH);
				SimpleDateFormat month = new SimpleDateFormat("MMM", Locale.ENGLISH);
				
				// Only exact en_GB takes day-before-month order; every other non-Japanese locale
				// falls to the else branch.
				if(Locale.getDefault().equals(Locale.UK)){
					strSubDays = "-- " + weeks.format(setCal.getTime()) + "., " + setCal.get(Calendar.DAY_OF_MONTH) + " " + month.format(setCal.getTime()) + "., " + setCal.get(Calendar.YEAR) +" --";
					strMainDate = weeks.format(setCal.getTime()) + "., " + setCal.get(Calendar.DAY_OF_MONTH) + " " + month.format(setCal.getTime()) + "., " + setCal.get(Calendar.YEAR);
				} else {
					// Form here is weekday., month. day, year; with "EEE" and "MMM" this gives
					// abbreviated names followed by a dot.
					strSubDays = "-- " + weeks.format(setCal.getTime()) + "., " + month.format(setCal.getTime()) + ". " + setCal.get(Calendar.DAY_OF_MONTH) + ", " + setCal.get(Calendar.YEAR) + " --";
					strMainDate = weeks.format(setCal.getTime()) + "., " + month.format(setCal.getTime()) + ". " + setCal.get(Calendar.DAY_OF_MONTH) + ", " + setCal.get(Calendar.YEAR);
				}
			}
			
			// Mode 0 shows the date as a sub line under the day count; mode 2 makes the date the
			// main text and hides the day views.
			if(prfViewReplaceCls == 0){
				txtLensReplaceSubDays.setVisibility(View.VISIBLE);
				txtLensReplaceSubDays.setText(strSubDays);
			} else {
				// 交換日
				txtLensReplaceTitle1.setVisibility(View.VISIBLE);
				// Visibilities are set in full for mode 2, since the day-count block above was
				// skipped and its views keep their layout state.
				txtLensReplaceTitle2.setVisibility(View.GONE);
				txtLensReplaceTitle3.setVisibility(View.GONE);
				txtLensReplaceMainDays.setVisibility(View.GONE);
				txtLensReplaceSubDays.setVisibility(View.GONE);
				txtLensReplaceMainDate.setVisibility(View.VISIBLE);
				
				txtLensReplaceTitle1.setText(R.string.main_lens_replace_date_title);
				txtLensReplaceMainDate.setText(strMainDate);
				
				// Colour still follows the day count, so the date turns red within three days of
				// replacement as well.
				if(day.intValue() <= 3){
					txtLensReplaceMainDate.setTextColor(resources.getColor(R.color.font_red));
				} else {
					txtLensReplaceMainDate.setTextColor(resources.getColor(R.color.font_header));
				}
			}
		}
		
		// Flag 0 shows the count panel; any other value hides it whole.
		if(prfViewLensNumberFlg == 0){
			lnrLensNumber.setVisibility(View.VISIBLE);
			txtLensReplaceNumberLeft.setText(String.valueOf(prfRemainedNumberLeft));
			txtLensReplaceNumberRight.setText(String.valueOf(prfRemainedNumberRight));
			
			// テキスト色変更
			if(prfRemainedNumberLeft <= 3){
				// Counts of 3 or less turn red, which covers 0 and negative values after a
				// promotion.
				txtLensReplaceNumberLeft.setTextColor(resources.getColor(R.color.font_red));
			} else {
				txtLensReplaceNumberLeft.setTextColor(resources.getColor(R.color.font_header));
			}
			
			if(prfRemainedNumberRight <= 3){
				txtLensReplaceNumberRight.setTextColor(resources.getColor(R.color.font_red));
			} else {
				txtLensReplaceNumberRight.setTextColor(resources.getColor(R.color.font_header));
			}
			
			// 日本語
			if(Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)){
				// The remaining and number labels appear only for a Japanese default locale.
				txtLensReplaceRemainingLeft.setVisibility(View.VISIBLE);
				txtLensReplaceRemainingRight.setVisibility(View.VISIBLE);
				txtLensReplaceSheetLeft.setVisibility(View.VISIBLE);
				txtLensReplaceSheetRight.setVisibility(View.VISIBLE);
				
				txtLensReplaceRemainingLeft.setText(R.string.com_remaining);
				txtLensReplaceRemainingRight.setText(R.string.com_remaining);
				txtLensReplaceSheetLeft.setText(R.string.com_number);
				txtLensReplaceSheetRight.setText(R.string.com_number);
			} else {
				txtLensReplaceRemainingLeft.setVisibility(View.GONE);
				txtLensReplaceRemainingRight.setVisibility(View.GONE);
				txtLensReplaceSheetLeft.setVisibility(View.GONE);
				txtLensReplaceSheetRight.setVisibility(View.GONE);
			}
		} else {
			lnrLensNumber.setVisibility(View.GONE);
		}
		
		// 通知状況
		if(prfNoticeStatusFlg == 1){
			// Only flag 1 counts as on; any other stored value shows the off text.
			txtNoticeStatus.setText(R.string.main_lens_notice_status_on_button);
			txtNoticeStatus.setTextColor(resources.getColor(R.color.font_white));
		} else {
			txtNoticeStatus.setText(R.string.main_lens_notice_status_off_button);
			txtNoticeStatus.setTextColor(resources.getColor(R.color.font_header));
		}
	}
	
	/**
	 * Writes back only what onResume may change: the mount date, both counts, and the pending date
	 * when it was promoted.
	 */
	private void setPref(){
		SharedPreferences prf = getSharedPreferences(com.PRF_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prf.edit();
		editor.putInt(com.PRF_MOUNT_YEAR, prfYear);
		editor.putInt(com.PRF_MOUNT_MONTH, prfMonth);
		editor.putInt(com.PRF_MOUNT_DAY, prfDay);
		// The pending values here are the -1s set during promotion, clearing the stored pending
		// date; with no promotion the stored pending date is left as it was.
		if(flgTmpRefresh){
			editor.putInt(com.PRF_TMP_YEAR, prfTmpYear);
			editor.putInt(com.PRF_TMP_MONTH, prfTmpMonth);
			editor.putInt(com.PRF_TMP_DAY, prfTmpDay);
		}
    	editor.putInt(com.PRF_REMAINED_NUMBER_LEFT, prfRemainedNumberLeft);
    	editor.putInt(com.PRF_REMAINED_NUMBER_RIGHT, prfRemainedNumberRight);
		// commit writes at once, so the values are on disk before finish in onPause.
		editor.commit();
	}

	/**
	 * Saves then finishes, so this activity never stays behind another one; starting a screen from
	 * the methods below also ends it.
	 */
	public void onPause(){
		ads.pauseAd();
		super.onPause();
		
		setPref();
		
		finish();
	}

	/**
	 * Ends the activity when the user leaves it, e.g. with the Home key.
	 */
	@Override
	public void onUserLeaveHint(){
		finish();
	}

	/** レンズ交換設定画面へ **/
	public void moveLensReplaceSetting(View v){
		// レンズ交換設定画面に遷移
		Intent intent = new Intent(this, LensSettingActivity.class);
		// The public (View) form of these methods is the one a layout onClick attribute requires.
		startActivity(intent);
	}
	
	/** レンズメモ画面へ **/
	public void moveLensMemo(View v){
		// レンズメモ画面に遷移
		Intent intent = new Intent(this, LensMemoActivity.class);
		// Same pattern as above, opening the memo screen.
		startActivity(intent);
	}
	
	/** その他画面へ遷移 **/
	public void moveOthers(View v){
		// その他へ遷移
		Intent intent = new Intent(this, OtherActivity.class);
		// Same pattern, opening the others screen.
		startActivity(intent);
	}
}
