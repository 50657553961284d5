package com.android.app.content.avds;

import android.content.Context;

import java.util.Map;

/**
 * The entry point of one ad platform: the app's ad framework makes it, tells it its platform id
 * and asks it for ads by type.
 */
public abstract class AvdsFactory {
    protected String version;
    private final Context applicationContext;
    private int adPlatId;

    public AvdsFactory(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public Context getApplictionContext() {
        return applicationContext;
    }

    public int getAdPlatId() {
        return adPlatId;
    }

    public void setAdPlatId(int adPlatId) {
        this.adPlatId = adPlatId;
    }

    public abstract void initSdk(Context context);

    public abstract <T> T getAD(int adType);

    public abstract <T> T getAD(int adType, Map<String, Object> params);

    public abstract boolean setPersonalStatus(boolean isPersonal);

    /** Releases what the platform holds; nothing by default. */
    public void destory() {
    }

    /** Resumes the platform's ads after the app comes back; nothing by default. */
    public void resumAd() {
    }
}
