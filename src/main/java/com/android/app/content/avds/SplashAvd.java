package com.android.app.content.avds;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

public abstract class SplashAvd extends BaseAvd {
    protected AvdSplashCallBack callBack;

    protected SplashAvd(AvdsFactory factory) {
        super(factory);
    }

    public void setCallBack(AvdSplashCallBack callBack) {
        this.callBack = callBack;
    }

    public abstract void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup adContainer);

    /** Loads the ad for the "adId" in params; the base only keeps the context and callback. */
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup adContainer, Map<String, Object> params) {
        setContext(context);
        setCallBack(callBack);
    }

    /** Shows the loaded ad in the container; the base only marks that a show was asked for. */
    public void showAd(ViewGroup container) {
        mNeedShowAd = true;
    }

    public void setUseType(int type) {
    }

    public void setSplashViewGone() {
    }

    public void destory() {
        hasDestroyed = true;
    }
}
