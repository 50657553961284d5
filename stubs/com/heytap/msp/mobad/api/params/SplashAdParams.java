/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public class SplashAdParams {
    private final View bottomArea;

    private SplashAdParams(Builder builder) {
        bottomArea = builder.bottomArea;
    }

    public View getBottomArea() {
        return bottomArea;
    }

    public static class Builder {
        private View bottomArea;

        /** The stand-in serves from memory at once, so no fetch can time out. */
        public Builder setFetchTimeout(long fetchTimeout) {
            return this;
        }

        public Builder setBottomArea(View bottomArea) {
            this.bottomArea = bottomArea;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
