/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.ad;

public interface IBidding {
    void notifyRankWin(int secondPrice);

    void notifyRankLoss(int reason, String winner, int winPrice);

    void setBidECPM(int price);
}
