package com.android.app.content.avds;

import java.util.Map;

/** Receives a native ad's event codes with their data. */
public interface AvdCallBackImp extends AvdCallBack {
    void onHandle(int code, Map<String, Object> data);
}
