/*
 * Builds Oppo ad wrappers for the shared ad framework and starts the Oppo mobile ad SDK.
 * getInstance returns a new factory on every call, tagged with version "4". getAD maps a numeric
 * ad type to a native, interstitial or splash wrapper, and picks between two wrappers by the
 * platform id that the base factory reports. initSDK reads the app id stored under platform 119
 * and starts the SDK with it; the listener only logs the result, which arrives later.
 */
package com.android.app.content.oppo;

import android.content.Context;
import android.util.Log;

import com.android.app.content.avds.AvdIdManager;
import com.android.app.content.avds.AvdsFactory;
import com.excelliance.kxqp.util.CommonData;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;

import java.util.Map;

public class OppoFactory extends AvdsFactory {
    private static final String TAG = "OppoFactory";
    private OppoFactory(Context context) {
        super(context);
        version = "4";
    }

    public static OppoFactory getInstance(Context context) {
        return new OppoFactory(context);
    }

    @Override
    public void initSdk(Context context) {
        initSDK(context);
    }

    @Override
    public <T> T getAD(int adType) {
        return getAD(adType, null);
    }

    @Override
    public <T> T getAD(int adType, Map<String, Object> params) {
        switch (adType) {
            case 1:
                return (T) new OppoNativeAd(this);
            case 2:
                // Platform ids 119 and 121 get OppoInterstitialAvd; every other id gets
                // OppoRenderInterstitialAvd.
                return (T) ((getAdPlatId() == 119 || getAdPlatId() == 121) ? new OppoInterstitialAvd(this) : new OppoRenderInterstitialAvd(this));
            case 4:
                // Splash reverses that pairing: ids 119 and 121 get the render variant here.
                return (T) ((getAdPlatId() == 119 || getAdPlatId() == 121) ? new OppoRenderSplashAd(this) : new OppoSplashAd(this));
        }
        // Any other type, such as 3, yields null, so callers must check the result.
        return null;
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    public void resumAd() {
        super.resumAd();
    }

    @Override
    public boolean setPersonalStatus(boolean isPersonal) {
        // Reports success without changing any SDK setting.
        return true;
    }

    public static void initSDK(Context context) {
        String appId = AvdIdManager.getAppId(context, 119, "");
        Log.d(TAG, "initSDK: " + appId);
        // The check is for null only; any non-null id returned by the lookup goes on to SDK init.
        if (appId == null) {
            Log.d(TAG, "initSDK: appId empty");
            return;
        }
        Log.d(TAG, "initSDK: appId=" + appId + ", " + MobAdManager.getInstance().getSdkVerCode() + ", " + MobAdManager.getInstance().getSdkVerName()
                + ", debug = " + CommonData.DEBUG_AD_LOG);
        InitParams initParams = (new InitParams.Builder())
                .setDebug(CommonData.DEBUG_AD_LOG).build();
        MobAdManager.getInstance().init(context, appId, initParams, new IInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init success");
            }

            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "onFailed: " + msg);
            }
        });
    }
}
