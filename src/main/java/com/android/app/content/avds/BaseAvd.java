package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

/** The state and calls that every kind of ad shares. */
public abstract class BaseAvd {
    protected AvdsFactory rootFactory;
    protected Context context;
    protected Activity activity;
    /** The ad reports through the event-code callbacks. */
    protected boolean isSupportNewCallBack;
    /** The ad may be rendered before it is shown. */
    protected boolean supportPreRender;
    /** A win or loss notice has gone out for the loaded ad. */
    protected boolean sendBiddingNotification;
    /** Show once rendering has finished. */
    protected boolean mNeedShowAd;
    protected boolean mRenderSuccess;
    /** Only the hot area of the ad takes clicks. */
    protected boolean mShowHot;
    protected boolean hasDestroyed;
    /** Share of the own price, in percent, that a win is reported at; 0 where none is given. */
    protected int winRatio;
    private long loadSuccessTime;

    protected BaseAvd(AvdsFactory factory) {
        rootFactory = factory;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected void setLoadSuccessTime() {
        loadSuccessTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the last successful load. */
    protected long cacheDiffTime() {
        return SystemClock.elapsedRealtime() - loadSuccessTime;
    }

    public abstract void setPlaceId(int placeId);

    /** Tells the platform that this ad lost the bidding to price from adNetWork. */
    public abstract void sendLossNotification(int price, int reason, String adNetWork);

    /** Whether the loaded ad may still be shown. */
    public abstract boolean cacheCanUse();
}
