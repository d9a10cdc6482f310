/*
 * Schedules the lens-replacement reminder alarms from the settings saved in
 * "prefrences_contact_timer_settings". When the status flag is 1, it computes two due times,
 * "today" and "tomorrow", from the mount date plus the replacement cycle. Each due time whose day
 * flag is 0 gets a repeating alarm that starts AlarmIntentService with day, sound and vibration
 * extras. If an enabled due time is already past, or the current time cannot be parsed, it instead
 * posts notification 2 and resets the status flag to 0, which stops scheduling until the flag is
 * set again.
 */
package com.welverio.apphealth.ContactTimer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BehindReceiver extends BroadcastReceiver {

    // 通知日から14日
    private final int days14 = 14;

    // ***************************************************************************************************
    // ***
    // *** onReceive
    // ***
    // ***************************************************************************************************
    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences prf = context.getSharedPreferences("prefrences_contact_timer_settings", Context.MODE_PRIVATE);
        // The mount date and the notice times default to -1 when no value has been stored.
        int prfYear = prf.getInt("LENS_SETTING_MOUNT_YEAR", -1);
        int prfMonth = prf.getInt("LENS_SETTING_MOUNT_MONTH", -1);
        int prfDay = prf.getInt("LENS_SETTING_MOUNT_DAY", -1);
        int prfReplaceCycle = prf.getInt("LENS_SETTING_REPLACE_CYCLE", days14);
        // A day flag of 0 means that reminder is checked and scheduled; any other value skips it.
        int prfNoticeTodayDayFlg = prf.getInt("LENS_SETTING_NOTICE_TODAT_DAY_FLG", 0);
        int prfNoticeTodayHour = prf.getInt("LENS_SETTING_NOTICE_TODAT_TIME_HOUR", -1);
        int prfNoticeTodayMinute = prf.getInt("LENS_SETTING_NOTICE_TODAT_TIME_MINUTE", -1);
        int prfNoticeTomorrowDayFlg = prf.getInt("LENS_SETTING_NOTICE_TOMORROW_DAY_FLG", 0);
        int prfNoticeTomorrowHour = prf.getInt("LENS_SETTING_NOTICE_TOMORROW_TIME_HOUR", -1);
        int prfNoticeTomorrowMinute = prf.getInt("LENS_SETTING_NOTICE_TOMORROW_TIME_MINUTE", -1);
        int prfNoticeSoundCls = prf.getInt("LENS_SETTING_NOTICE_SOUND_CLS", 1);
        int prfNoticeVibrationCls = prf.getInt("LENS_SETTING_NOTICE_VIBRATION_CLS", 1);

        // Nothing is scheduled unless this flag is 1; both failure paths below reset it to 0.
        int prfNoticeStatusFlg = prf.getInt("LENS_SETTING_NOTICE_STATUS_FLG", 0);

        // 現在日時取得用Calendar
        Calendar curCal = Calendar.getInstance();
        // Setting the current year, month and day leaves the time of day unchanged, so curCal
        // still holds the present moment.
        curCal.set(curCal.get(Calendar.YEAR) , curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH));

        // 表示用書式変換
        DateFormat sdfALL = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        // 現在日時
        Date curDate = null;
        // Read once and used both as the notification time and as the base for the alarm triggers.
        // Since each trigger is curTimeMillis + diff, it lands on the computed due time.
        long curTimeMillis = System.currentTimeMillis();
        try {
            // 比較用の現在日時を取得
            DateFormat dtformat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.JAPAN);
            // Formats the current time as "yyyy/MM/dd HH:mm:ss" and parses it back with the
            // Japanese medium date-time format. Because the format stops at seconds, curDate has
            // no milliseconds.
            curDate = dtformat.parse(sdfALL.format(curCal.getTime()));
        } catch(ParseException e) {
            // キャッチした場合
            // Notification作成
            Notification notification = new Notification();
            // アイコン設定
            notification.icon = R.drawable.notification_icon;
            // 表示文字列
            notification.tickerText = context.getString(R.string.behind_receiver_notice_title);
            // 通知タイミング
            notification.when = curTimeMillis;
            // 選択時に自動で消去するフラグ
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Intentの設定 > Notification選択時の画面遷移先を設定
            Intent i = new Intent(context, MainActivity.class);
            PendingIntent pend = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // Notificationに各種情報を設定
            notification.setLatestEventInfo(context, context.getString(R.string.behind_receiver_notice_title), context.getString(R.string.behind_receiver_notice_text) , pend);
            // NotificationManager呼び出し
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 2 keeps this notice separate from the reminder notification, which uses id 1.
            notificationManager.notify(2, notification);

            // 各状態を初期化
            SharedPreferences.Editor editor = prf.edit();

            // The local flag is cleared as well as the stored one, so the check below skips
            // scheduling and never reads curDate, which is still null on this path.
            prfNoticeStatusFlg = 0;

            editor.putInt("LENS_SETTING_NOTICE_STATUS_FLG", prfNoticeStatusFlg);

            editor.commit();
        }

        // 通知設定中であれば以降の処理
        if(prfNoticeStatusFlg == 1) {

            // ************************************************************************************************
            // *** 当日分の日付算出
            // ************************************************************************************************
            // 取り出し日指定（取り出し＋取り出しまで日数）
            Calendar ntcTodayDate = Calendar.getInstance();
            // Subtracts 1 from the stored month because Calendar months count from 0, and sets
            // seconds to 0. The today due time is the mount date plus the cycle, at the today hour
            // and minute. For example, a mount on day 1 with a 14-day cycle and an 8:00 time gives
            // day 15 at 8:00.
            ntcTodayDate.set(prfYear, prfMonth-1, prfDay, prfNoticeTodayHour, prfNoticeTodayMinute, 0);
            ntcTodayDate.add(Calendar.DAY_OF_YEAR, prfReplaceCycle);
            // 指定された最終日を算出する
            long diffToday = ntcTodayDate.getTimeInMillis()- curDate.getTime();

            // ************************************************************************************************
            // *** 翌日分の日付算出
            // ************************************************************************************************
            // 取り出し日指定（取り出し＋取り出しまで日数）
            Calendar ntcTomorrowDate = Calendar.getInstance();
            // Uses the same mount date but the tomorrow hour and minute.
            ntcTomorrowDate.set(prfYear, prfMonth-1, prfDay, prfNoticeTomorrowHour, prfNoticeTomorrowMinute, 0);
            // The tomorrow reminder is one day earlier, at cycle minus 1 days, so in the example
            // above it falls on day 14.
            ntcTomorrowDate.add(Calendar.DAY_OF_YEAR, prfReplaceCycle-1);
            // 指定された最終日を算出する
            long diffTomorrow = ntcTomorrowDate.getTimeInMillis()- curDate.getTime();

            // ************************************************************************************************
            // *** 通知日の過去日チェック
            // ************************************************************************************************
            // 初期化
            int checkerToday = 0;
            // Each checker stays 0 unless its enabled reminder is already past; a -1 in either one
            // sends control to the past-date branch.
            int checkerTomorrow = 0;
            // リミット日時チェック
            if(prfNoticeTodayDayFlg == 0) {
                // The comparison is strict, so a due time exactly equal to now is still scheduled.
                if(diffToday < 0) {
                    checkerToday = -1;
                }
            }
            if(prfNoticeTomorrowDayFlg == 0) {
                // A tomorrow due time that is now or past is moved forward one cycle before the
                // check. For example, if day 14 has passed, it becomes day 28, and only a time
                // still negative after that is flagged. The today due time gets no such shift.
                if(diffTomorrow <= 0) {
                    ntcTomorrowDate.add(Calendar.DAY_OF_YEAR, prfReplaceCycle);
                    diffTomorrow = ntcTomorrowDate.getTimeInMillis()- curDate.getTime();
                }
                if(diffTomorrow < 0) {
                    checkerTomorrow = -1;
                }
            }

            // ************************************************************************************************
            // *** 通知日の設定
            // ************************************************************************************************
            if(checkerToday == 0 && checkerTomorrow == 0) {
                // 当日の当時間帯で未来日にしか通知設定しない（0：当日、1：翌日）
                if(prfNoticeTodayDayFlg == 0) {
                    // This intent is delivered to AlarmIntentService, which reads these three
                    // extras.
                    Intent intentToday = new Intent(context, AlarmIntentService.class);
                    intentToday.putExtra("NOTICE_DAY_CLS", 0);
                    intentToday.putExtra("NOTICE_SOUND_CLS", prfNoticeSoundCls);
                    intentToday.putExtra("NOTICE_VIBRATION_CLS", prfNoticeVibrationCls);
                    // Request codes -1 and -2 keep the today and tomorrow PendingIntents distinct.
                    // Their intents differ only in extras, so with one code FLAG_UPDATE_CURRENT
                    // would merge them. Running this again replaces the earlier alarm held by the
                    // same PendingIntent.
                    PendingIntent pendingIntentToday = PendingIntent.getService(context, -1, intentToday, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManagerToday = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    // The repeat interval is the cycle converted to milliseconds, and 24L makes
                    // the product a long. For a 30-day cycle that is 2,592,000,000 ms, which is
                    // above the int maximum of 2,147,483,647.
                    alarmManagerToday.setRepeating(AlarmManager.RTC_WAKEUP, curTimeMillis + diffToday, (prfReplaceCycle*24L*60*60*1000), pendingIntentToday);
                }
                if(prfNoticeTomorrowDayFlg == 0) {
                    Intent intentTomorrow = new Intent(context, AlarmIntentService.class);
                    // A day value of 1 makes the service show the tomorrow text and store the next
                    // day's date.
                    intentTomorrow.putExtra("NOTICE_DAY_CLS", 1);
                    intentTomorrow.putExtra("NOTICE_SOUND_CLS", prfNoticeSoundCls);
                    intentTomorrow.putExtra("NOTICE_VIBRATION_CLS", prfNoticeVibrationCls);
                    PendingIntent pendingIntentTomorrow = PendingIntent.getService(context, -2, intentTomorrow, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManagerTomorrow = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    alarmManagerTomorrow.setRepeating(AlarmManager.RTC_WAKEUP, curTimeMillis + diffTomorrow, (prfReplaceCycle*24L*60*60*1000), pendingIntentTomorrow);
                }
            } else {
                // 過去日設定の場合はnotificationメッセージを変更しプッシュ
                // Notification作成
                Notification notification = new Notification();
                // アイコン設定
                notification.icon = R.drawable.notification_icon;
                // 表示文字列
                notification.tickerText = context.getString(R.string.behind_receiver_notice_title);
                // 通知タイミング
                notification.when = curTimeMillis;
                // 選択時に自動で消去するフラグ
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Intentの設定 > Notification選択時の画面遷移先を設定
                Intent i = new Intent(context, MainActivity.class);
                // Builds the same past-date notice as the parse-failure path, opening MainActivity
                // without extras.
                PendingIntent pend = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                // Notificationに各種情報を設定
                notification.setLatestEventInfo(context, context.getString(R.string.behind_receiver_notice_title), context.getString(R.string.behind_receiver_notice_text) , pend);
                // NotificationManager呼び出し
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(2, notification);

                // 各状態を初期化
                SharedPreferences.Editor editor = prf.edit();

                // Clearing the flag stops any further scheduling until the flag is set back to 1.
                prfNoticeStatusFlg = 0;

                editor.putInt("LENS_SETTING_NOTICE_STATUS_FLG", prfNoticeStatusFlg);

                editor.commit();
            }
        }
    }
}
