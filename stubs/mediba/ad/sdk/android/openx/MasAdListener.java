/*
 * Stand-in for the mediba ad SDK's listener (no registry serves the SDK): the four callbacks that
 * ComAd implements. See MasAdView for what the stand-in reports.
 */
package mediba.ad.sdk.android.openx;

public interface MasAdListener {
    void onFailedToReceiveAd();

    void onFailedToReceiveRefreshedAd();

    void onReceiveAd();

    void onReceiveRefreshedAd();
}
