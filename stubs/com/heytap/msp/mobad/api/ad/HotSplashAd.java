/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * Loads on creation and draws itself: the stand-in shows only the app's bottom area on the
 * activity, and a test plays the click and close on the ServedAd.
 */
public class HotSplashAd extends DrawnAd {
    private final SplashAdParams params;
    private IHotSplashListener listener;

    public HotSplashAd(Context context, String posId, IHotSplashListener listener, SplashAdParams params) {
        this.listener = listener;
        this.params = params;
        AdInventory.load(posId, served -> {
            if (this.listener != null) {
                ad = served;
                this.listener.onAdReady();
            }
        }, (code, msg) -> {
            if (this.listener != null) {
                this.listener.onAdFailed(code, msg);
            }
        });
    }

    public void showAd(Activity activity) {
        View bottomArea = params.getBottomArea();
        activity.addContentView(bottomArea, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ad.showing(() -> listener.onAdClick(), () -> {
            ((ViewGroup) bottomArea.getParent()).removeView(bottomArea);
            listener.onAdDismissed();
        });
        listener.onAdShow(ad.extra);
    }

    public void destroyAd() {
        listener = null;
    }
}
