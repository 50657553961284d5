/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Not in the SDK: the ads that the stand-in serves, by position id, as the caller puts them in. */
public final class AdInventory {
    public static final int NO_AD = 40000;
    private static final Map<String, ServedAd> ADS = new HashMap<>();

    public static void put(String posId, ServedAd ad) {
        ADS.put(posId, ad);
    }

    public static void clear() {
        ADS.clear();
    }

    /** Answers later on the main thread, as an ad server does: the ad, or NO_AD where none is put in. */
    public static void load(String posId, Consumer<ServedAd> onLoaded, BiConsumer<Integer, String> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ServedAd ad = ADS.get(posId);
            if (ad == null) {
                onFailed.accept(NO_AD, "no ad for " + posId);
            } else {
                onLoaded.accept(ad);
            }
        });
    }
}
