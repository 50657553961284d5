/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** Succeeds for any non-empty app id. */
    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        if (params.debug) {
            Log.d("MobAdManager", "init: " + appId);
        }
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed("appId is empty");
        } else {
            listener.onSuccess();
        }
    }

    public int getSdkVerCode() {
        return 1;
    }

    public String getSdkVerName() {
        return "stand-in";
    }
}
