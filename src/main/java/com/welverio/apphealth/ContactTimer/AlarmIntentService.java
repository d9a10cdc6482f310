/*
 * Shows the contact-lens reminder notification when an alarm fires, then records the date that the
 * reminder was for. Each intent carries three extras: which day the reminder is for, which sound
 * to play and which vibration pattern to use. The remaining-lens counts are read from the
 * "prefrences_contact_timer_settings" preferences, which BehindReceiver also reads when it
 * schedules these alarms. The notification is built first and posted with id 1. After that, the
 * target year, month and day are computed and written back to the same preferences.
 */
package com.welverio.apphealth.ContactTimer;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;

import java.util.Calendar;

public class AlarmIntentService extends IntentService {
    // コンストラクタ
    public AlarmIntentService(final String name) {
        super(name);
    }
    /**
     * The system creates the service through this no-argument constructor, and the name passed to
     * the superclass becomes the name of the worker thread.
     */
    public AlarmIntentService() {
        super("AlarmIntentService");
    }

    /**
     * Runs on the IntentService worker thread, which handles one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences prf = getSharedPreferences("prefrences_contact_timer_settings", Context.MODE_PRIVATE);
        // Both counts fall back to 6 when no value has been stored yet.
        int prfLensLeft = prf.getInt("LENS_SETTING_REMAINED_NUMBER_LEFT", 6);
        int prfLensRight = prf.getInt("LENS_SETTING_REMAINED_NUMBER_RIGHT", 6);
        // デクリメント
        prfLensLeft = prfLensLeft -1;
        // The decremented counts live only in these locals and are used only in the notification
        // text; of all the keys, only the date keys are written back below. For example, a stored
        // 6 is shown as 5.
        prfLensRight = prfLensRight -1;

        // With a day value of 0 the reminder is for today, and any other value selects the
        // tomorrow strings. A sound value of 0 means silent and a vibration value of 0 means no
        // vibration; the defaults are today, sound 1 and vibration 1.
        int noticeDayCls = intent.getIntExtra("NOTICE_DAY_CLS", 0);
        int noticeSoundCls = intent.getIntExtra("NOTICE_SOUND_CLS", 1);
        int noticeVibrationCls = intent.getIntExtra("NOTICE_VIBRATION_CLS", 1);

        Context context = getBaseContext();
        // Notification作成
        Notification notification = new Notification();

        // アイコン設定
        notification.icon = R.drawable.notification_icon;

        // 表示文字列
        if(noticeDayCls == 0) {
            notification.tickerText = this.getString(R.string.alarm_intent_service_notice_today_title);
        } else {
            notification.tickerText = this.getString(R.string.alarm_intent_service_notice_tomorrow_title);
        }
        // 通知タイミング
        notification.when = System.currentTimeMillis();
        // 選択時に自動で消去するフラグ
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // 音
        if(noticeSoundCls != 0) {
            // Ascend is the fallback, so any nonzero sound value outside 1 to 10 still plays it.
            int intSoundId = R.raw.ascend;

            if(noticeSoundCls == 1) {
                intSoundId = R.raw.ascend;
            } else if(noticeSoundCls == 2) {
                intSoundId = R.raw.bell;
            } else if(noticeSoundCls == 3) {
                intSoundId = R.raw.classic;
            } else if(noticeSoundCls == 4) {
                intSoundId = R.raw.color;
            } else if(noticeSoundCls == 5) {
                intSoundId = R.raw.dribble;
            } else if(noticeSoundCls == 6) {
                intSoundId = R.raw.little;
            } else if(noticeSoundCls == 7) {
                intSoundId = R.raw.modern;
            } else if(noticeSoundCls == 8) {
                intSoundId = R.raw.platform;
            } else if(noticeSoundCls == 9) {
                intSoundId = R.raw.spacious;
            } else if(noticeSoundCls == 10) {
                intSoundId = R.raw.subtle;
            }

            // Builds an android.resource URI from the package name and the raw resource id, so the
            // notification plays the bundled sound file.
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + intSoundId);
        }

        // 振動
        if(noticeVibrationCls != 0) {
            if(noticeVibrationCls == 1) {
                // In each array the first number is the delay before vibration starts, and the
                // rest alternate between on and off durations in milliseconds; for example, {500,
                // 1000} waits half a second and then vibrates for one second. Values outside 1 to
                // 6 leave vibrate unset.
                notification.vibrate = new long[] {500, 500, 500, 500, 500, 500};
            } else if(noticeVibrationCls == 2) {
                notification.vibrate = new long[] {500, 200, 200, 200, 200, 200};
            } else if(noticeVibrationCls == 3) {
                notification.vibrate = new long[] {500, 1000};
            } else if(noticeVibrationCls == 4) {
                notification.vibrate = new long[] {500, 500, 500, 500, 1000, 500, 500, 500, 1000, 500, 500, 500};
            } else if(noticeVibrationCls == 5) {
                notification.vibrate = new long[] {500, 200, 200, 200, 1000, 200, 200, 200, 1000, 200, 200, 200};
            } else if(noticeVibrationCls == 6) {
                notification.vibrate = new long[] {500, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
            }
        }

        // ライト
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // The LED is green, on for 300 ms and off for 1000 ms; the FLAG_SHOW_LIGHTS flag set below
        // is what makes these LED fields apply.
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;  //点灯
        notification.ledOffMS = 1000; //消灯
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Intentの設定 > Notification選択時の画面遷移先を設定
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity with STARTING_FLG set to 1. Because request
        // code 0 is used with FLAG_UPDATE_CURRENT, a later notification reuses the same
        // PendingIntent and refreshes its extras.
        i.putExtra("STARTING_FLG", 1);
        PendingIntent pend = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notificationに各種情報を設定
        if(noticeDayCls == 0) {
            // Picks the today or tomorrow title and text; the left and right counts fill the
            // text's format arguments in that order.
            notification.setLatestEventInfo(getApplicationContext(), this.getString(R.string.alarm_intent_service_notice_today_title), this.getString(R.string.alarm_intent_service_notice_today_text, prfLensLeft, prfLensRight), pend);
        } else {
            notification.setLatestEventInfo(getApplicationContext(), this.getString(R.string.alarm_intent_service_notice_tomorrow_title), this.getString(R.string.alarm_intent_service_notice_tomorrow_text, prfLensLeft, prfLensRight), pend);
        }

        // NotificationManager擁起
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 1, so a new reminder replaces any earlier one still showing instead of
        // stacking. Id 2 is left for BehindReceiver's notice.
        notificationManager.notify(1, notification);

        // 通知当日の年月日を取得するためのCalendar取得【注意：Calendar.MONTHは0：1月～11：12月のため+1して算出】
        Calendar cal = Calendar.getInstance();
        // Setting the current year, month and day leaves the time of day unchanged.
        cal.set(cal.get(Calendar.YEAR) , cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        // 翌日の場合
        if(noticeDayCls == 1) {
            // Only a value of exactly 1 moves the date forward, and Calendar carries the month and
            // year over. For example, the last day of a month becomes the 1st of the next month.
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        int intTmpYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a value of 11 is stored as 12.
        int intTmpMonth = cal.get(Calendar.MONTH)+1;
        int intTmpDay = cal.get(Calendar.DAY_OF_MONTH);

        // 行い通知した日付を保存
        SharedPreferences.Editor editor = prf.edit();

        editor.putInt("LENS_SETTING_TMP_YEAR", intTmpYear);
        editor.putInt("LENS_SETTING_TMP_MONTH", intTmpMonth);
        editor.putInt("LENS_SETTING_TMP_DAY", intTmpDay);

        editor.commit();

    }
}
