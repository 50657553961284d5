/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/** Draws itself: the stand-in reports the show, and a test plays the click and close on the ServedAd. */
public class InterstitialAd extends DrawnAd {
    private final String posId;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.load(posId, served -> {
            if (listener != null) {
                ad = served;
                listener.onAdReady();
            }
        }, (code, msg) -> {
            if (listener != null) {
                listener.onAdFailed(code, msg);
            }
        });
    }

    public void showAd() {
        ad.showing(() -> listener.onAdClick(), () -> listener.onAdClose());
        listener.onAdShow();
    }

    public void destroyAd() {
        listener = null;
    }
}
