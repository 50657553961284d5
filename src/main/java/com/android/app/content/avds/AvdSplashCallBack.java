package com.android.app.content.avds;

/** Told when a splash ad goes away, with the reason where the ad gives one. */
public interface AvdSplashCallBack {
    void onAdDismissed();

    void onAdDismissed(int reason);
}
