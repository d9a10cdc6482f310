/*
 * Stand-in for the mediba ad SDK's ad view (no registry serves the SDK). No ad server is
 * reachable here, so it shows no ad: after each start() it reports onFailedToReceiveAd to its
 * listener, posted so that a listener set right after start() gets it; stop() drops a report not
 * yet given.
 */
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MasAdView extends View {
    private MasAdListener listener;

    private final Runnable failure = new Runnable() {
        public void run() {
            if (listener != null) {
                listener.onFailedToReceiveAd();
            }
        }
    };

    public MasAdView(Context context) {
        super(context);
    }

    public MasAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The ad unit id names what to ask the ad server for; there is no server to ask.
    public void setAuid(String auid) {
    }

    public void setAdListener(MasAdListener listener) {
        this.listener = listener;
    }

    public void start() {
        post(failure);
    }

    public void stop() {
        removeCallbacks(failure);
    }
}
