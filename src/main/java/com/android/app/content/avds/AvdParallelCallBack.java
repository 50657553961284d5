package com.android.app.content.avds;

import java.util.Map;

/** Receives an interstitial ad's event codes, and its dismissal. */
public interface AvdParallelCallBack {
    void onAdHandle(int code, Map<String, Object> data);

    void onAdDismissed();
}
