/*
 * Loads an ad into the activity's R.id.adview view and keeps the view hidden until the ad listener
 * reports a received ad, then shows it. A failed load triggers one reload, and the retry allowance
 * is restored by any later success. resumeAd and pauseAd pass start and stop to the view; loadAd
 * must run first, since mad is null until then.
 */
package com.welverio.apphealth.ContactTimer;

import android.app.Activity;
import android.view.View;

import mediba.ad.sdk.android.openx.MasAdListener;
import mediba.ad.sdk.android.openx.MasAdView;

public class ComAd {

    // 共通広告（広告取得結果）
    private int stateMasAd;
    /**
     * These are the values stateMasAd can hold. EXEC is set while loading, and setAd acts only on
     * OK and NG.
     */
    private static final int STATE_EXEC = 0;
    private static final int STATE_OK = 1;
    private static final int STATE_NG = -1;
    private MasAdView mad = null;
    /**
     * True while one reload is still allowed.
     */
    private boolean flgOnce = true;

    private Activity activity = null;

    public ComAd(Activity activity) {
        this.activity = activity;
    }

    // ***************************************************************************************************
    // ***
    // *** 広告ロード
    // ***
    // ***************************************************************************************************
    public void loadAd() {
        stateMasAd = STATE_EXEC;
        loadMasAd();
    }

    // MasAd広告ロード
    private void loadMasAd() {
        this.mad = (MasAdView) activity.findViewById(R.id.adview);
        // Kept hidden until a receive callback arrives, so a failed load never shows an empty
        // view.
        this.mad.setVisibility(View.GONE);
        this.mad.setAuid("YOUR_MAS_AUID");
        this.mad.start();
        // Each callback records the outcome and then calls setAd, which shows the view or retries.
        this.mad.setAdListener(new MasAdListener() {
            public void onFailedToReceiveAd() {
                stateMasAd = STATE_NG;
                setAd();
            }
            public void onFailedToReceiveRefreshedAd() {
                stateMasAd = STATE_NG;
                setAd();
            }
            public void onReceiveAd() {
                stateMasAd = STATE_OK;
                setAd();
            }
            public void onReceiveRefreshedAd() {
                stateMasAd = STATE_OK;
                setAd();
            }
        });
    }

    // 広告の表示設定
    private void setAd() {
        // 共通広告（広告取得結果）
        if(this.stateMasAd == STATE_OK) {
            // 失敗からの通過だった場合のことを考慮し、フラグをリセットしておく
            flgOnce = true;
            setMedibaAd();
        } else if(this.stateMasAd == STATE_NG) {
            // 1度のみ広告リトライを行う
            if(flgOnce) {
                // Cleared before reloading, so a second failure in a row finds it false and stops
                // retrying.
                flgOnce = false;
                loadAd();
            }
        }
    }

    // MasAd広告表示設定
    private void setMedibaAd() {
        this.mad.setVisibility(View.VISIBLE);
    }

    // ***************************************************************************************************
    // ***
    // *** 広告ライフサイクル設定
    // ***
    // ***************************************************************************************************
    // onResume
    public void resumeAd() {
        // Throws NullPointerException if called before loadAd, because mad is still null.
        mad.start();
    }
    // onPause
    public void pauseAd() {
        mad.stop();
    }
}
