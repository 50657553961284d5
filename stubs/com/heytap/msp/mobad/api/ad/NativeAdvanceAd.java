/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;

import java.util.Collections;

public class NativeAdvanceAd {
    private final String posId;
    private INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdInventory.load(posId, ad -> {
            if (listener != null) {
                listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(ad));
            }
        }, (code, msg) -> {
            if (listener != null) {
                listener.onAdFailed(code, msg);
            }
        });
    }

    public void destroyAd() {
        listener = null;
    }
}
