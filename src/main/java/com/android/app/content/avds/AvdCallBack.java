package com.android.app.content.avds;

/** What a native ad reports to; ads that report event codes take an {@link AvdCallBackImp}. */
public interface AvdCallBack {
}
