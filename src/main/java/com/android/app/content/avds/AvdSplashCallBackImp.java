package com.android.app.content.avds;

import java.util.Map;

/** A splash callback that also receives the ad's event codes with their data. */
public interface AvdSplashCallBackImp extends AvdSplashCallBack {
    void onAdHandle(int code, Map<String, Object> data);
}
