/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.listener;

public interface IHotSplashListener {
    void onAdReady();

    void onAdDismissed();

    void onAdShow(String extra);

    void onAdFailed(int code, String msg);

    void onAdClick();
}
