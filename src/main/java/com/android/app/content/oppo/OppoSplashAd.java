/*
 * Wraps the ad SDK's HotSplashAd behind the SplashAvd contract. applySplashAd reads the ad id, and
 * loadSplashAd builds a HotSplashAd whose listener forwards SDK events to the callback as numeric
 * codes. showAd puts the ad on screen inside an Activity and reports a bid win, while destory and
 * sendLossNotification report a bid loss. splashId, adContainer, hotSplashAd and ecpm are shared
 * between these steps, so applySplashAd must run before showAd. The inherited
 * sendBiddingNotification flag stops loss reports once one has gone out or showAd has run.
 */
package com.android.app.content.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.app.content.avds.AvdSplashCallBack;
import com.android.app.content.avds.AvdSplashCallBackImp;
import com.android.app.content.avds.AvdsFactory;
import com.android.app.content.avds.ObtainData;
import com.android.app.content.avds.SplashAvd;
import com.heytap.msp.mobad.api.ad.HotSplashAd;
import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

import java.util.HashMap;
import java.util.Map;

public class OppoSplashAd extends SplashAvd {

    /**
     * Created in loadSplashAd and cleared in destory; cacheCanUse, showAd and notifyLoss each
     * treat null as nothing loaded.
     */
    private HotSplashAd hotSplashAd;
    /**
     * Starts empty and is replaced only when adMap holds an "adId"; an empty id stops
     * applySplashAd with an error.
     */
    private String splashId = "";
    /**
     * Used by showAd when it is given no container, and sent as "adView" in the event maps.
     */
    private ViewGroup adContainer;
    /**
     * Price read from the SDK in onAdReady; it stays 0 until then and is reused for the bid win
     * and loss notices.
     */
    private int ecpm;


    public OppoSplashAd(final AvdsFactory factory) {
        super(factory);
        super.isSupportNewCallBack = true;
        super.supportPreRender = true;
        // Falls back to the factory's application context when no context is set yet.
        if (context == null) {
            context = factory.getApplictionContext();
        }
        Log.d("OppoSplash", "OppoSplash: , " + this);

    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup adContainer) {
        // Passes no adMap, so splashId keeps its current value and an empty id ends in an error.
        applySplashAd(context, callBack, adContainer, null);
    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup adContainer, Map<String, Object> adMap) {
        Log.d("OppoSplash", "applySplashAd: adMap=" + adMap + ", "+ this + ", " + context);
        setContext(context);
        setCallBack(callBack);
        if (adMap != null) {
            // A non-string id goes through String.valueOf, e.g. the Integer 123 becomes "123"; a
            // missing key leaves the previous splashId.
            Object objectSplashId = adMap.get("adId");
            if (objectSplashId != null) {
                splashId = String.valueOf(objectSplashId);
            }
        }
        this.adContainer = adContainer;
        Log.d("OppoSplash", "applySplashAd: splashId = " + splashId + ", " + this.rootFactory.getAdPlatId() + ", " + this);
        // Code 1000 goes out before the id is checked, so listeners receive it even when the
        // request then fails.
        if (this.callBack != null && this.callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> map = new HashMap<>();
            map.put("adId", splashId);
            map.put("adPlat", rootFactory.getAdPlatId());
            ((AvdSplashCallBackImp) this.callBack).onAdHandle(1000, map);
        }
        // Without an id nothing is loaded; the failure is reported as code 1002 through
        // notifyError.
        if (TextUtils.isEmpty(splashId)) {
            notifyError("applySplashAd: splashId is empty");
            return;
        }
        loadSplashAd();
    }

    /**
     * Any exception while inflating or building the ad is logged and reported to callBack as 1002.
     */
    private void loadSplashAd(){
        try {
            // The bottom logo layout is looked up by resource name through ObtainData and handed
            // to the SDK as the splash's bottom area.
            View view = LayoutInflater.from(context).inflate(ObtainData.idOfLayout("view_splash_bottom_logo_oppo",context), null);
            view.setVisibility(View.VISIBLE);
            // The SDK is given 3000 ms to fetch the ad.
            SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(3000).setBottomArea(view).build();

             // The SDK gets the application context; each listener callback maps one SDK event to
             // a code: ready 1001, shown 1006, clicked 1005, failed 1002, while dismissal calls
             // onAdDismissed directly.
             hotSplashAd = new HotSplashAd(context.getApplicationContext(), splashId, new IHotSplashListener() {
                @Override
                public void onAdReady() {
                    // Kept for the bid notices sent later by showAd, notifyLoss and destory.
                    ecpm = hotSplashAd.getECPM();
                    Log.d("OppoSplash", "onAdReady: ecpm = " + ecpm);
                    setLoadSuccessTime();
                    if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", splashId);
                        map.put("adPlat", rootFactory.getAdPlatId());
                        map.put("adView", adContainer);
                        // A price of 0 or less is left out, so a ready event with ecpm 0 carries
                        // only adId, adPlat and adView.
                        if (ecpm > 0) {
                            map.put("price", ecpm);
                        }
                        ((AvdSplashCallBackImp) callBack).onAdHandle(1001, map);
                    }
                }
                @Override
                public void onAdDismissed() {
                    Log.d("OppoSplash", "onAdDismissed: ");
                    if (callBack != null) {
                        callBack.onAdDismissed();
                    }
                }

                @Override
                public void onAdShow(String extra) {
                    Log.d("OppoSplash", "onAdShow: " + extra + ", " + rootFactory.getAdPlatId() + ", " + splashId);
                    if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", splashId);
                        map.put("adPlat", rootFactory.getAdPlatId());
                        map.put("adView", adContainer);
                        ((AvdSplashCallBackImp) callBack).onAdHandle(1006, map);
                    }
                }

                @Override
                public void onAdFailed(int code, String msg) {
                    Log.d("OppoSplash", "onAdFailed: " + code + ", " + msg + ", " + rootFactory.getAdPlatId() + ", " + splashId);
                    // SDK failures share the local error path, so code and message arrive only
                    // inside errorMsg, e.g. code 5 and msg "x" give "onAdFailed: 5, x".
                    notifyError("onAdFailed: " + code + ", " + msg);
                }

                @Override
                public void onAdClick() {
                    Log.d("OppoSplash", "onAdClick: " + rootFactory.getAdPlatId() + ", " + splashId);
                    if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", splashId);
                        map.put("adPlat", rootFactory.getAdPlatId());
                        ((AvdSplashCallBackImp) callBack).onAdHandle(1005, map);
                    }
                }
            }, splashAdParams);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("OppoSplash", "toServer: has exception = " + e.getMessage());
            notifyError("loadSplashAd: has exception = " + e.getMessage());
        }
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        super.showAd(viewGroup);
        Log.d("OppoSplash", "showAd: " + viewGroup + ", "+ context + ", " + (viewGroup != null ? viewGroup.getContext() : null) + ", " + this);
        // A null argument falls back to the container stored by applySplashAd.
        if (viewGroup == null) {
            viewGroup = adContainer;
        }
        // Without a loaded ad nothing is shown and no win is sent, but code 1004 below is still
        // reported.
        if (hotSplashAd != null) {
            viewGroup.removeAllViews();
            // The container must belong to an Activity or this cast throws; that Activity's window
            // is switched to full screen and the SDK shows the ad in it.
            Activity activity = (Activity) viewGroup.getContext();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Setting the flag before the win notice makes later notifyLoss calls, including the
            // one in destory, send nothing.
            sendBiddingNotification = true;
            OppoBidding.notifyBidWin(hotSplashAd , ecpm);
            hotSplashAd.showAd(activity);
        }
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> map = new HashMap<>();
            map.put("adId", splashId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("adView", adContainer);
            ((AvdSplashCallBackImp) callBack).onAdHandle(1004, map);
        }
    }

    /**
     * Only AvdSplashCallBackImp callbacks hear about errors; any other callback gets no notice.
     */
    private void notifyError(String errorMsg) {
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> map = new HashMap<>();
            map.put("adId", splashId);
            map.put("adPlat", rootFactory.getAdPlatId());
            map.put("errorMsg", errorMsg);
            ((AvdSplashCallBackImp) callBack).onAdHandle(1002, map);
            Log.d("OppoSplash", "onErrorWithFailed: set callback null , " + this);
        }
    }

    /**
     * Ignored; the placement comes from the "adId" entry of adMap instead.
     */
    @Override
    public void setPlaceId(int placeId) {
    }

    @Override
    public void destory() {
        Log.d("OppoSplash", "destory: , " + this);
        super.destory();
        if (hotSplashAd != null) {
            // Reports a loss before the ad is released: reason 1 when a price is known, 2 when
            // ecpm is 0 or less, e.g. ecpm 150 gives notifyLoss(150, 1).
            notifyLoss(ecpm, ecpm > 0 ? 1 : 2);
            hotSplashAd.destroyAd();
            // Clearing the field makes cacheCanUse return false and lets a second destory skip
            // this block.
            hotSplashAd = null;
        }
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        Log.d("OppoSplash", "sendLossNotification: price = " + price + ", reason = " + reason + ", adnId = " + adnId + ", splashAd = " + hotSplashAd);
        // adnId is only logged.
        notifyLoss(price, reason);
    }
    private void notifyLoss(int price, int reason) {
        Log.d("OppoSplash", "lossNotification: " + sendBiddingNotification + ", " + price + ", " + reason + ", " + splashId + ", " + hotSplashAd + ", " + this);
        // The first call that passes sets the flag, so any later call, or one made after showAd,
        // sends nothing.
        if (hotSplashAd != null && !sendBiddingNotification) {
            sendBiddingNotification = true;
            OppoBidding.notifyBidLoss(hotSplashAd, reason, price, ecpm);
        }
    }

    @Override
    public boolean cacheCanUse() {
        long diffTime = cacheDiffTime();
        Log.d("OppoSplash", "cacheCanUse: " + diffTime + ", " + hotSplashAd + ", " + splashId + ", " + this);
        // The limit is 1 * 30 * 60 * 1000 = 1,800,000, which is 30 minutes if cacheDiffTime counts
        // milliseconds; a diff of 1,799,999 passes and 1,800,000 fails.
        return hotSplashAd != null && diffTime < 1 * 30 * 60 * 1000;
    }
}
