package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

public abstract class InterstitialAvd extends BaseAvd {
    protected AvdParallelCallBack callBack;

    protected InterstitialAvd(AvdsFactory factory) {
        super(factory);
    }

    public void setCallBack(AvdParallelCallBack callBack) {
        this.callBack = callBack;
    }

    /** Loads the ad for the "adId" in params; the base only keeps the context and callback. */
    public void applyInterstitialAvd(Context context, AvdParallelCallBack callBack, ViewGroup parent, Map<String, Object> params) {
        setContext(context);
        setCallBack(callBack);
    }

    /** Builds the ad's view ahead of the show; the base only keeps the activity. */
    public void renderAd(Activity activity) {
        setActivity(activity);
    }

    public abstract void showAd2(Activity activity);

    /** Closes a shown ad; false where nothing was showing. */
    public boolean closeAd() {
        return false;
    }

    public void destroy() {
        hasDestroyed = true;
    }
}
