/*
 * Wraps the Oppo SDK interstitial for the app's ad framework and reports each lifecycle step to an
 * AvdParallelCallBack as a numeric event code with a map holding adId and adPlat.
 * applyInterstitialAvd takes the slot id from params and sends event 1000. loadInterstitial then
 * builds and loads the SDK ad; its listener sends 1001 when the ad is ready (with a price if the
 * eCPM is positive), 1006 on show, 1005 on click, and 1002 through reportError. showAd2 reports a
 * bid win and shows the ad, while destroy and sendLossNotification report a loss. The shared
 * sendBiddingNotification flag stops notifyLoss once any win or loss has been sent.
 */
package com.android.app.content.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.android.app.content.avds.AvdParallelCallBack;
import com.android.app.content.avds.AvdsFactory;
import com.android.app.content.avds.InterstitialAvd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class OppoInterstitialAvd extends InterstitialAvd {
    private InterstitialAd interstitialAd;
    /**
     * Slot id from params "adId". It is only overwritten when a new non-null value arrives, so a
     * later call without adId reuses the earlier id.
     */
    private String interactionId;
    /**
     * eCPM read in onAdReady. It stays 0 until then, and 0 makes notifyBidWin send nothing.
     */
    private int ecpm;

    public OppoInterstitialAvd(AvdsFactory factory) {
        super(factory);
        supportPreRender = true;
        Log.d("OppoInterstitial", "OppoInterstitial: " + this);
    }

    @Override
    public void applyInterstitialAvd(Context context, AvdParallelCallBack callBack, ViewGroup parent, Map<String, Object> params) {
        super.applyInterstitialAvd(context, callBack, parent, params);
        Log.v("OppoInterstitial", "applyInterstitialAvd " + params + ", " + this);
        setContext(context);
        setCallBack(callBack);
        if (params != null) {
            Object interactionId = params.get("adId");
            if (interactionId != null) {
                this.interactionId = String.valueOf(interactionId);
            }
        }
        // Covers both a missing adId and one whose string form is empty; the failure reaches the
        // callback as event 1002.
        if (TextUtils.isEmpty(this.interactionId)) {
            reportError("ksInteractionId is empty");
            return;
        }
        Log.d("OppoInterstitial", "applyInterstitialAvd: interactionId = " + interactionId + ", " + context + ", " + this);

        if (this.callBack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("adId", this.interactionId);
            map.put("adPlat", rootFactory.getAdPlatId());
            // Event 1000 is sent before any SDK object is created.
            this.callBack.onAdHandle(1000,map);
        }
        loadInterstitial();
    }

    private void loadInterstitial() {
        // The SDK constructor takes an Activity, so a null context or a non-Activity context goes
        // to reportError instead of loading.
        if (context != null && context instanceof Activity) {
            interstitialAd = new InterstitialAd((Activity) context, interactionId);
            interstitialAd.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    Log.d("OppoInterstitial", "onAdReady, " + interactionId);
                    setLoadSuccessTime();
                    if (callBack != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", interactionId);
                        map.put("adPlat", rootFactory.getAdPlatId());

                        // The eCPM is read only when a callback is set. Without one it stays 0,
                        // and the later win and loss reports use 0 as the own price.
                        ecpm = interstitialAd.getECPM();
                        Log.d("OppoInterstitial", "onNativeAdLoad: ecpm = " + ecpm);
                        // A non-positive eCPM leaves out the price key rather than sending 0.
                        if (ecpm > 0) {
                            map.put("price", ecpm);
                        }
                        callBack.onAdHandle(1001,map);
                    }
                }

                @Override
                public void onAdClose() {
                    Log.d("OppoInterstitial", "onAdClose: , " + interactionId);
                    if (callBack != null) {
                        callBack.onAdDismissed();
                    }
                }

                @Override
                public void onAdShow() {
                    Log.d("OppoInterstitial", "onAdShow: , " + interactionId);
                    if (callBack != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", interactionId);
                        map.put("adPlat", rootFactory.getAdPlatId());

                        callBack.onAdHandle(1006,map);
                    }
                }

                // This overload only logs; failures reach the callback only through the
                // two-argument overload below.
                @Override
                public void onAdFailed(String msg) {
                    Log.d("OppoInterstitial", "onAdFailed: " + msg + ", " + interactionId);
                }

                @Override
                public void onAdFailed(int errCode, String msg) {
                    Log.d("OppoInterstitial", "onAdFailed: " + errCode + " " + msg + ", " + interactionId);
                    reportError("onAdFailed: " + errCode + " " + msg);
                }

                @Override
                public void onAdClick() {
                    Log.d("OppoInterstitial", "onAdClick: , " + interactionId);
                    if (callBack != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", interactionId);
                        map.put("adPlat", rootFactory.getAdPlatId());

                        callBack.onAdHandle(1005,map);
                    }
                }
            });
            interstitialAd.loadAd();
        }else {
            reportError("context is null or not an Activity");
        }
    }

    private void  reportError(String msg){
        Log.d("OppoInterstitial", "onError: " + msg + ", " + this);
        if (callBack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("adId", interactionId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("errorMsg", msg);
            callBack.onAdHandle(1002, map);
        }
    }

    @Override
    public void showAd2(Activity activity) {
        Log.d("OppoInterstitial", "showAd: mAdController=" + interstitialAd + ", " + interactionId + ", " +
                activity + ", " + (activity != null ? activity.isFinishing() : null) + ", " + this);
        // If no ad was loaded, nothing happens and no event is sent.
        if (interstitialAd != null) {
            // Set before the win notice, so a later destroy or sendLossNotification sends no loss
            // report for this ad.
            sendBiddingNotification = true;
            // With an ecpm of 500, the reported second price is round(500 × 0.980 to 0.999), which
            // gives 490 to 500.
            OppoBidding.notifyBidWin(interstitialAd, ecpm);
            interstitialAd.showAd();
            if (callBack != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("adId", interactionId);
                map.put("adPlat", rootFactory.getAdPlatId());

                callBack.onAdHandle(1004,map);
            }
        }
    }

    @Override
    public void destroy() {
        Log.d("OppoInterstitial", "destroy: " + interstitialAd + ", " + interactionId + ", " + this);
        super.destroy();
        if (interstitialAd != null) {
            // An ad destroyed before a win or loss was sent is reported as lost. With a positive
            // ecpm it goes out as reason 1, and the SDK price becomes the ecpm scaled up by 0 to
            // 19.9 percent (1000 gives 1000 to 1199). With no ecpm it goes out as reason 2 at
            // price 0.
            notifyLoss(ecpm, ecpm > 0 ? 1 : 2);
            interstitialAd.destroyAd();
            // Cleared so that cacheCanUse, notifyLoss and showAd2 treat the ad as gone.
            interstitialAd = null;
        }
    }

    /**
     *
     * @param secondPrice 对手价格
     * @param lossCode 竞争失败访问码
     * @param adNetWork adNetWork
     */
    @Override
    public void sendLossNotification(int secondPrice, int lossCode, String adNetWork) {
        Log.d("OppoInterstitial", "sendLossNotification: price = " + secondPrice +", reason = "
                + lossCode + ", adnId = " + adNetWork +", mInterstitialAd = " + interstitialAd + ", " + this);
        // Goes through notifyLoss, so it is ignored after destroy or once a win or loss was
        // already sent.
        notifyLoss(secondPrice, lossCode);
    }

    private void  notifyLoss(int price, int reason){
        Log.d("OppoInterstitial", "lossNotification: " + sendBiddingNotification + ", " + price + ", " + reason + ", "
                +interactionId + ", " + interstitialAd + ", " + this);
        if (interstitialAd != null && !sendBiddingNotification) {
            sendBiddingNotification = true;
            // ecpm is passed as the own price, which notifyBidLoss uses only when the given price
            // is not positive.
            OppoBidding.notifyBidLoss(interstitialAd, reason, price, ecpm);
        }
    }

    @Override
    public boolean cacheCanUse() {
        long diff = cacheDiffTime();
        Log.d("OppoInterstitial", "cacheCanUse: " + diff +", " + (interstitialAd) + ", " + interactionId + ", " + this);
        // a loaded ad stays usable for 30 minutes
        return interstitialAd != null
                && diff < 1800000L;
    }

    @Override
    public void setPlaceId(int placeId) {

    }

}
