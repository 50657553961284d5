/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.ad;

import com.heytap.msp.mobad.api.ServedAd;

/** Not in the SDK: an ad that the SDK draws itself, whose bidding goes to the ServedAd it shows. */
public abstract class DrawnAd implements IBidding {
    protected ServedAd ad;

    public int getECPM() {
        return ad.ecpm;
    }

    @Override
    public void notifyRankWin(int secondPrice) {
        ad.notifyRankWin(secondPrice);
    }

    @Override
    public void notifyRankLoss(int reason, String winner, int winPrice) {
        ad.notifyRankLoss(reason, winner, winPrice);
    }

    @Override
    public void setBidECPM(int price) {
        ad.setBidECPM(price);
    }
}
