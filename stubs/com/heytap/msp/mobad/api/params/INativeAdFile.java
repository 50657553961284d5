/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();

    int getWidth();

    int getHeight();
}
