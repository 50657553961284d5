package com.android.app.content.oppo;

import android.util.Log;

import com.heytap.msp.mobad.api.ad.IBidding;

import java.util.Random;

public class OppoBidding {
    /**
     * Does nothing for a null ad or a price of zero or less. The rank notice goes out before the
     * eCPM. Example: price 500 reports 490 to 500, and a price of 1 always rounds to 1.
     */
    public static void notifyBidWin(IBidding ad, int price) {
        if (ad != null && price > 0) {
            // reported second price is 98%..99.9% of the own price
            int secondaryPrice = Math.round(price * (new Random().nextInt(20) + 980f) / 1000f);
            Log.d("OppoBidding", "notifyRankWin: " + price + ", " + secondaryPrice + ", " + ad);
            ad.notifyRankWin(secondaryPrice);
            Log.d("OppoBidding", "setBidECPM: " + price + ", " + ad);
            ad.setBidECPM(price);
        }
    }

    /**
     * @param ad           广告对象
     * @param lossReason   loss reason from the caller, mapped to the SDK's loss code
     * @param winPrice     price of the winning bid
     * @param ownPrice     own price, used to derive a winning price when the winning bid is unknown
     */
    public static void notifyBidLoss(IBidding ad, int lossReason, int winPrice, int ownPrice) {
        if (ad == null) {
            Log.e("OppoBidding", "notifyRankLoss: ad is null");
            return;
        }
        // Reasons 2 and 3 swap codes, and anything outside 1 to 3 becomes 4.
        int type;
        switch (lossReason) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 2;
                break;
            default:
                type = 4;
                break;
        }
        Random random = new Random();
        int price;
        // With no winning price, the price is drawn from the own price up to twice it minus one,
        // so 100 gives 100 to 199. The bound is positive here, as nextInt requires.
        if (winPrice <= 0 && ownPrice > 0) {
            price = ownPrice + random.nextInt(ownPrice);
        } else {
            // Otherwise the winning price is raised by 0% to 19.9%, so 100 gives 100 to 120, and 0
            // stays 0.
            price = Math.round(winPrice * (random.nextInt(200) + 1000f) / 1000f);
        }
        Log.d("OppoBidding", "notifyRankLoss: " + type + ", price = " + winPrice + ", " + price + ", " + ad);
        ad.notifyRankLoss(type, "other", price);
    }
}
