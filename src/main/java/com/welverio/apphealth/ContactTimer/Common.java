/*
 * Holds fixed string values, each one naming a stored setting or memo entry, plus one check that
 * tells whether a string parses as a Java int. The fields are final instance fields, not static
 * ones, so callers must create an instance to read them. isInteger reads no field and keeps no
 * state, so every instance gives the same answer.
 */
package com.welverio.apphealth.ContactTimer;

/**
 * Declares no constructor, so the default no-argument one builds each instance, and all instances
 * hold identical values.
 */
public class Common {
    // Setting value
    // Preferenceファイル名称
    public final String PRF_FILE_NAME = "prefrences_contact_timer_settings";

    // 装着年
    public final String PRF_MOUNT_YEAR = "LENS_SETTING_MOUNT_YEAR";
    // 装着月
    public final String PRF_MOUNT_MONTH = "LENS_SETTING_MOUNT_MONTH";
    // 装着日
    public final String PRF_MOUNT_DAY = "LENS_SETTING_MOUNT_DAY";
    // 次回交換年
    public final String PRF_TMP_YEAR= "LENS_SETTING_TMP_YEAR";
    // 次回交換月
    public final String PRF_TMP_MONTH= "LENS_SETTING_TMP_MONTH";
    // 次回交換日
    public final String PRF_TMP_DAY= "LENS_SETTING_TMP_DAY";
    // 交換サイクル
    public final String PRF_REPLACE_CYCLE = "LENS_SETTING_REPLACE_CYCLE";
    // 残り数（左）
    public final String PRF_REMAINED_NUMBER_LEFT = "LENS_SETTING_REMAINED_NUMBER_LEFT";
    // 残り数（右）
    public final String PRF_REMAINED_NUMBER_RIGHT = "LENS_SETTING_REMAINED_NUMBER_RIGHT";
    // 当日の指定時刻が経過したら通知するか（フラグ）
    public final String PRF_NOTICE_TODAY_DAY_FLG = "LENS_SETTING_NOTICE_TODAT_DAY_FLG";
    // 当日通知時間（時間）
    public final String PRF_NOTICE_TODAY_TIME_HOUR = "LENS_SETTING_NOTICE_TODAT_TIME_HOUR";
    // 当日通知時間（分）
    public final String PRF_NOTICE_TODAY_TIME_MINUTE = "LENS_SETTING_NOTICE_TODAT_TIME_MINUTE";
    // 前日の指定時間に通知するか（フラグ）
    public final String PRF_NOTICE_TOMORROW_DAY_FLG = "LENS_SETTING_NOTICE_TOMORROW_DAY_FLG";
    // 前日通知時間（時）
    public final String PRF_NOTICE_TOMORROW_TIME_HOUR = "LENS_SETTING_NOTICE_TOMORROW_TIME_HOUR";
    // 前日通知時間（分）
    public final String PRF_NOTICE_TOMORROW_TIME_MINUTE = "LENS_SETTING_NOTICE_TOMORROW_TIME_MINUTE";
    // 通知音の種類
    public final String PRF_NOTICE_SOUND_CLS = "LENS_SETTING_NOTICE_SOUND_CLS";
    // バイブレーションを使用する
    public final String PRF_NOTICE_VIBRATION_CLS = "LENS_SETTING_NOTICE_VIBRATION_CLS";
    // 当日に交換予定のコンタクトレンズ情報
    public final String PRF_VIEW_REPLACE_CLS = "LENS_SETTING_VIEW_REPLACE_CLS";
    // 表示するコンタクトレンズの数
    public final String PRF_VIEW_LENS_NUMBER_FLG = "LENS_SETTING_VIEW_LENS_NUMBER_FLG";
    // 通知状態の有無
    public final String PRF_NOTICE_STATUS_FLG = "LENS_SETTING_NOTICE_STATUS_FLG";
    //自由入力値
    public final String PRF_CUSTOM_CYCLE= "PRF_CUSTOM_CYCLE";

    //ﾌｫｰﾑ初期値関連
    public final String PRF_LENS_MEMO_LENS_PRODUCT = "LENS_MEMO_LENS_PRODUCT";
    /**
     * Each memo key's value is its field name without the PRF_ prefix, while the settings keys
     * above add a LENS_SETTING_ part and PRF_CUSTOM_CYCLE keeps its prefix, so a key's value can't
     * be derived from its name by one rule.
     */
    public final String PRF_LENS_MEMO_LENS_POWER_LEFT = "LENS_MEMO_LENS_POWER_LEFT";
    public final String PRF_LENS_MEMO_LENS_POWER_RIGHT = "LENS_MEMO_LENS_POWER_RIGHT";
    public final String PRF_LENS_MEMO_LENS_OTHER = "LENS_MEMO_LENS_OTHER";
    //連絡先
    public final String PRF_LENS_MEMO_FACILITY1_NAME = "LENS_MEMO_FACILITY1_NAME";
    /**
     * Contact slot 1 has five entries: name, telephone, email, URL and a free-text field.
     */
    public final String PRF_LENS_MEMO_FACILITY1_TEL = "LENS_MEMO_FACILITY1_TEL";
    public final String PRF_LENS_MEMO_FACILITY1_EMAIL = "LENS_MEMO_FACILITY1_EMAIL";
    public final String PRF_LENS_MEMO_FACILITY1_URL = "LENS_MEMO_FACILITY1_URL";
    public final String PRF_LENS_MEMO_FACILITY1_FREE = "LENS_MEMO_FACILITY1_FREE";
    /**
     * Slots 2 to 5 repeat slot 1's five entries with only the number changed, so adding a slot
     * means adding all five keys under the next number.
     */
    public final String PRF_LENS_MEMO_FACILITY2_NAME = "LENS_MEMO_FACILITY2_NAME";
    public final String PRF_LENS_MEMO_FACILITY2_TEL = "LENS_MEMO_FACILITY2_TEL";
    public final String PRF_LENS_MEMO_FACILITY2_EMAIL = "LENS_MEMO_FACILITY2_EMAIL";
    public final String PRF_LENS_MEMO_FACILITY2_URL = "LENS_MEMO_FACILITY2_URL";
    public final String PRF_LENS_MEMO_FACILITY2_FREE = "LENS_MEMO_FACILITY2_FREE";
    public final String PRF_LENS_MEMO_FACILITY3_NAME = "LENS_MEMO_FACILITY3_NAME";
    public final String PRF_LENS_MEMO_FACILITY3_TEL = "LENS_MEMO_FACILITY3_TEL";
    public final String PRF_LENS_MEMO_FACILITY3_EMAIL = "LENS_MEMO_FACILITY3_EMAIL";
    public final String PRF_LENS_MEMO_FACILITY3_URL = "LENS_MEMO_FACILITY3_URL";
    public final String PRF_LENS_MEMO_FACILITY3_FREE = "LENS_MEMO_FACILITY3_FREE";
    public final String PRF_LENS_MEMO_FACILITY4_NAME = "LENS_MEMO_FACILITY4_NAME";
    public final String PRF_LENS_MEMO_FACILITY4_TEL = "LENS_MEMO_FACILITY4_TEL";
    public final String PRF_LENS_MEMO_FACILITY4_EMAIL = "LENS_MEMO_FACILITY4_EMAIL";
    public final String PRF_LENS_MEMO_FACILITY4_URL = "LENS_MEMO_FACILITY4_URL";
    public final String PRF_LENS_MEMO_FACILITY4_FREE = "LENS_MEMO_FACILITY4_FREE";
    public final String PRF_LENS_MEMO_FACILITY5_NAME = "LENS_MEMO_FACILITY5_NAME";
    public final String PRF_LENS_MEMO_FACILITY5_TEL = "LENS_MEMO_FACILITY5_TEL";
    public final String PRF_LENS_MEMO_FACILITY5_EMAIL = "LENS_MEMO_FACILITY5_EMAIL";
    public final String PRF_LENS_MEMO_FACILITY5_URL = "LENS_MEMO_FACILITY5_URL";
    public final String PRF_LENS_MEMO_FACILITY5_FREE = "LENS_MEMO_FACILITY5_FREE";


    /**
     * 数値チェック
     * @param str 文字列
     * @return 結果
     */
    public boolean isInteger(String str) {
        // Starts true and is cleared only in the catch block, so any input that parseInt accepts
        // counts as an integer.
        boolean chk = true;
        try {
            // The parsed value is thrown away; only whether parsing succeeds matters. For example
            // "42", "-7" and "+7" pass, while "4.2", " 42" with a leading space, and "2147483648",
            // which exceeds Integer.MAX_VALUE, all fail.
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // parseInt reports a null or empty argument with this same exception, so both give
            // false here instead of an exception reaching the caller.
            chk = false;
        }
        // A true result means a later Integer.parseInt on the same string will not throw.
        return chk;
    }
}
