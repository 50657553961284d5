/*
 * The shared base of a native ad: it keeps the callback, title, body, logo and app flag that a
 * platform subclass fills in, and leaves loading, rendering, showing, click binding and the
 * lifecycle hooks to that subclass. The callback is typed only as AvdCallBack; an ad that reports
 * event codes needs it to be an AvdCallBackImp to deliver them.
 */
package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.List;
import java.util.Map;

public abstract class NativeAvdChild extends BaseAvd {
    /**
     * Set by setCallback.
     */
    protected AvdCallBack callback;
    protected String ad_title;
    protected String ad_body;
    protected Bitmap mAdLogo;
    /** The ad promotes an app. */
    protected boolean isApp;

    protected NativeAvdChild(AvdsFactory factory) {
        super(factory);
    }

    public void setCallback(AvdCallBack callback) {
        this.callback = callback;
    }

    public abstract void applyNativeAd(Context context, AvdCallBack callBack);

    public abstract void applyNativeAd(Context context, AvdCallBack callBack, Map<String, Object> data);

    public abstract boolean isValidOfNative();

    public abstract void renderAd(Activity activity);

    public abstract void showAd();

    public abstract void registerForViewInteraction(View targetView, List<View> clickViews);

    public abstract void unRegisterForViewInteraction(View targetView, List<View> clickViews);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void destroy();
}
