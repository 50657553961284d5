/*
 * Checks the rules the jobs rest on, both directly and through the same factory path: how
 * OppoBidding maps loss reasons and draws prices, that each ad sends one bidding result, which
 * view class each creative type gets, how hot mode limits clicks, how long a loaded ad stays
 * usable, and which bad inputs end in 1002 or 105. Bidding prices are random within ranges, so
 * those checks loop and accept a band rather than one value. Time is advanced on the Robolectric
 * main-looper clock, which is also where AdInventory runs its load answers.
 */
package com.android.app.content.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.app.content.R;
import com.android.app.content.avds.data.RenderBean;
import com.android.app.content.oppo.view.intersitial.bitmap.OppoLBInsertView2;
import com.android.app.content.oppo.view.intersitial.bitmap.OppoVBInsertView1;
import com.android.app.content.oppo.view.intersitial.video.OppoLVInsertView2;
import com.android.app.content.oppo.view.intersitial.video.OppoVVInsertView1;
import com.android.app.content.oppo.view.splash.OppoRandomBitmapSplashView;
import com.android.app.content.oppo.view.splash.OppoVBSplashRenderView;
import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.ServedAd;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The rules that the jobs rest on: bidding, creative types, the cache, the countdown, the errors. */
public class OppoRulesTest extends AdTestBase {

    @Test
    public void lossReasonsAndPricesFollowTheBiddingRules() {
        // Pairs of the reason passed in and the reason the SDK receives: 1 stays 1, 2 and 3 swap,
        // and 0 and 4 both become 4.
        int[][] reasons = {{1, 1}, {2, 3}, {3, 2}, {0, 4}, {4, 4}};
        for (int[] reason : reasons) {
            ServedAd ad = new ServedAd("t", "d", 3, 100);
            OppoBidding.notifyBidLoss(ad, reason[0], 100, 100);
            assertTrue(ad.bidding.get(0).startsWith("loss " + reason[1] + " other "));
        }
        // Prices are drawn at random, so 200 rounds check that every draw stays within its band.
        for (int i = 0; i < 200; i++) {
            ServedAd ad = new ServedAd("t", "d", 3, 100);
            // With 100 as the third argument, the reported loss price stays between 100 and 120.
            OppoBidding.notifyBidLoss(ad, 1, 100, 100);
            // With 0 as the third argument and 100 as the fourth, the price falls between 100 and
            // 199.
            OppoBidding.notifyBidLoss(ad, 1, 0, 100);
            // A win at 1000 sends a second price from 980 to 999, then the eCPM notice with 1000
            // itself.
            OppoBidding.notifyBidWin(ad, 1000);
            assertBetween(100, 120, price(ad.bidding.get(0)));
            assertBetween(100, 199, price(ad.bidding.get(1)));
            assertBetween(980, 999, price(ad.bidding.get(2)));
            assertEquals("ecpm 1000", ad.bidding.get(3));
        }
        // At a zero price the win sends nothing at all, and the loss reports price 0 with reason 2
        // mapped to 3.
        ServedAd unpriced = new ServedAd("t", "d", 3, 0);
        OppoBidding.notifyBidWin(unpriced, 0);
        OppoBidding.notifyBidLoss(unpriced, 2, 0, 0);
        assertEquals(List.of("loss 3 other 0"), unpriced.bidding);
    }

    @Test
    public void shownAdsSendOneWinAndUnshownOnesOneLoss() throws Exception {
        // Each of the four ad kinds is loaded under its own id before one idle runs all the posted
        // loads.
        ServedAd shownInterstitial = serve("i1", 3, 500);
        OppoInterstitialAvd interstitial = factory(119).getAD(2);
        interstitial.applyInterstitialAvd(activity, events, null, Map.of("adId", "i1"));
        ServedAd shownSplash = serve("s1", 3, 500);
        OppoSplashAd splash = factory(120).getAD(4);
        splash.applySplashAd(activity, events, container, Map.of("adId", "s1"));
        ServedAd renderedInterstitial = serve("r1", 3, 500);
        OppoRenderInterstitialAvd render = factory(120).getAD(2);
        render.applyInterstitialAvd(activity, events, null, Map.of("adId", "r1"));
        ServedAd renderedSplash = serve("rs1", 3, 500);
        OppoRenderSplashAd renderSplash = factory(119).getAD(4);
        renderSplash.applySplashAd(activity, events, container, Map.of("adId", "rs1"));
        idle();

        // Each ad is shown, or for the render interstitial only rendered, before the loss call and
        // destroy; the first result sticks, so neither later call adds a notice.
        interstitial.showAd2(activity);
        interstitial.sendLossNotification(900, 1, "other");
        interstitial.destroy();
        splash.showAd(container);
        splash.sendLossNotification(900, 1, "other");
        splash.destory();
        render.renderAd(activity);
        render.sendLossNotification(900, 1, "other");
        render.destroy();
        renderSplash.showAd(container);
        renderSplash.sendLossNotification(900, 1, "other");
        renderSplash.destory();
        for (ServedAd ad : List.of(shownInterstitial, shownSplash, renderedInterstitial, renderedSplash)) {
            // Exactly two notices: the win with its second price, then the ad's own eCPM 500.
            assertEquals(2, ad.bidding.size());
            assertTrue(ad.bidding.get(0).startsWith("win "));
            assertEquals("ecpm 500", ad.bidding.get(1));
        }

        // Destroyed unshown, an ad with a price reports reason 1 against its own price.
        ServedAd unshown = serve("i2", 3, 500);
        OppoInterstitialAvd unshownAvd = factory(119).getAD(2);
        unshownAvd.applyInterstitialAvd(activity, events, null, Map.of("adId", "i2"));
        idle();
        // Destroy is what sends the loss: the notice carries reason 1 rather than the 2 that
        // reason 3 maps to, and the later call adds nothing.
        unshownAvd.destroy();
        unshownAvd.sendLossNotification(900, 3, "other");
        assertEquals(1, unshown.bidding.size());
        // The price is drawn from the ad's own 500 up to 600, not from the 900 passed later.
        assertBetween(500, 600, price(unshown.bidding.get(0)));
        assertTrue(unshown.bidding.get(0).startsWith("loss 1 other "));
    }

    @Test
    public void creativeTypesPickTheirViews() {
        // Interstitial views by creative type: 3, 6, 7 and 8 share OppoLBInsertView2, 15 gets
        // OppoVBInsertView1, and 13 and 16 get the two views from the video package.
        Map<Integer, Class<?>> insertViews = Map.of(3, OppoLBInsertView2.class, 6, OppoLBInsertView2.class,
                7, OppoLBInsertView2.class, 8, OppoLBInsertView2.class, 15, OppoVBInsertView1.class,
                13, OppoLVInsertView2.class, 16, OppoVVInsertView1.class);
        // Splash views: 3 and 13 use OppoRandomBitmapSplashView, while 15 and 16 use
        // OppoVBSplashRenderView.
        Map<Integer, Class<?>> splashViews = Map.of(3, OppoRandomBitmapSplashView.class,
                15, OppoVBSplashRenderView.class, 13, OppoRandomBitmapSplashView.class,
                16, OppoVBSplashRenderView.class);
        insertViews.forEach((creativeType, view) ->
                assertEquals(view, OppoUtils.createInsertView(activity, bean(creativeType)).getClass()));
        splashViews.forEach((creativeType, view) ->
                assertEquals(view, OppoUtils.createSplashView(activity, bean(creativeType)).getClass()));
        // A creative type missing from both tables, such as 2, gets no view from either factory
        // method.
        assertNull(OppoUtils.createInsertView(activity, bean(2)));
        assertNull(OppoUtils.createSplashView(activity, bean(2)));

        // With no image the icon stands in for it.
        ServedAd iconOnly = new ServedAd("t", "d", 3, 0);
        iconOnly.icon = new ServedAd.AdFile("file:/icon.png", 10, 10);
        assertEquals("file:/icon.png", OppoUtils.toRenderBean(iconOnly).getImageUrl());
    }

    @Test
    public void videoInterstitialPlaysInTheProvidedMediaView() throws Exception {
        // Creative type 16 in hot mode on platform 120 gives OppoVVInsertView1.
        ServedAd ad = serve("v1", 16, 500);
        OppoRenderInterstitialAvd avd = factory(120).getAD(2);
        avd.applyInterstitialAvd(activity, events, null, Map.of("adId", "v1", "hot", 1));
        idle();
        avd.renderAd(activity);
        avd.showAd2(activity);
        OppoVVInsertView1 view = (OppoVVInsertView1) events.of(1004).get("adView");
        View video = view.getOppoVideoView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.fl_video).getVisibility());
        // Portrait video is capped at the image's height, so the hot view below stays on screen.
        assertEquals(view.findViewById(R.id.iv_image).getLayoutParams().height, video.getLayoutParams().height);

        // Hot mode binds the hot view alone: a click elsewhere reports nothing.
        tap(video);
        // ServedAd binds click listeners only to the views it is given, so the missing 1005 shows
        // the video view was not passed as a click view.
        assertFalse(events.codes.contains(1005));
        tap(view.getHotView());
        assertTrue(events.codes.contains(1005));
    }

    @Test
    public void loadedAdsStayUsableForThirtyMinutes() throws Exception {
        // Both ads load in the same idle, so their age is the same at each check.
        serve("i1", 3, 500);
        OppoInterstitialAvd interstitial = factory(119).getAD(2);
        serve("s1", 3, 500);
        OppoSplashAd splash = factory(120).getAD(4);
        // Before any load, nothing counts as usable.
        assertFalse(interstitial.cacheCanUse());
        interstitial.applyInterstitialAvd(activity, events, null, Map.of("adId", "i1"));
        splash.applySplashAd(activity, events, container, Map.of("adId", "s1"));
        idle();
        assertTrue(interstitial.cacheCanUse());
        assertTrue(splash.cacheCanUse());
        // At 29 minutes after the load the ads still count as usable; at 31 they do not, so the
        // limit lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(interstitial.cacheCanUse());
        assertTrue(splash.cacheCanUse());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(interstitial.cacheCanUse());
        assertFalse(splash.cacheCanUse());
    }

    @Test
    public void hotRenderSplashTakesHotClicksAndItsCloseStopsTheCountdown() throws Exception {
        // Creative type 15 in hot mode gives OppoVBSplashRenderView; the compliance info supplies
        // its app name line.
        serve("rs1", 15, 500).compliance = new ServedAd.Compliance("App", "1.2", "Dev");
        OppoRenderSplashAd avd = factory(119).getAD(4);
        avd.applySplashAd(activity, events, container, Map.of("adId", "rs1", "hot", 1));
        idle();
        avd.showAd(container);
        waitFor(() -> events.codes.contains(1004));
        OppoVBSplashRenderView view = (OppoVBSplashRenderView) container.getChildAt(0);
        assertEquals("App", OppoJobsTest.text(view, R.id.tv_app_name));
        // Hot mode shows the hot click view and binds it alone, so the image tap adds no 1005
        // while the hot tap does.
        assertEquals(View.VISIBLE, view.getHotClickView().getVisibility());
        tap(view.findViewById(R.id.iv_image));
        assertFalse(events.codes.contains(1005));
        tap(view.getHotClickView());
        assertTrue(events.codes.contains(1005));

        // Tapping close dismisses with reason 1 and stops the countdown: ten further seconds bring
        // no reason-2 dismissal.
        view.findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("dismissed 1"), events.dismissed);
    }

    @Test
    public void badIdsContextsAndLoadsEndInErrors() throws Exception {
        // With no adId key, the interstitial reports 1002 alone, without the 1000 it reports once
        // an id is found.
        OppoInterstitialAvd noId = factory(119).getAD(2);
        noId.applyInterstitialAvd(activity, events, null, Map.of());
        assertEquals(List.of(1002), events.codes);

        // The same events collector is reused, so it is cleared before each case.
        events.codes.clear();
        serve("i1", 3, 500);
        OppoInterstitialAvd notActivity = factory(119).getAD(2);
        // An Application context passes the id check and reports 1000, then 1002 synchronously,
        // with no idle needed.
        notActivity.applyInterstitialAvd(activity.getApplication(), events, null, Map.of("adId", "i1"));
        assertEquals(List.of(1000, 1002), events.codes);

        events.codes.clear();
        OppoInterstitialAvd noAd = factory(119).getAD(2);
        // No ad is put under none, so AdInventory's posted answer is a failure, which becomes 1002
        // after idle.
        noAd.applyInterstitialAvd(activity, events, null, Map.of("adId", "none"));
        idle();
        assertEquals(List.of(1000, 1002), events.codes);

        events.codes.clear();
        OppoSplashAd splash = factory(120).getAD(4);
        // An empty adId gets past the check that a missing key fails, reports 1000, then 1002 at
        // once.
        splash.applySplashAd(activity, events, container, Map.of("adId", ""));
        assertEquals(List.of(1000, 1002), events.codes);

        events.codes.clear();
        OppoRenderInterstitialAvd render = factory(120).getAD(2);
        // A null map on the render interstitial reports 1002 alone.
        render.applyInterstitialAvd(activity, events, null, null);
        assertEquals(List.of(1002), events.codes);
    }

    @Test
    public void nativeAdWithoutAUsableAdReportsError() throws Exception {
        OppoNativeAd none = factory(119).getAD(1);
        // A failed load and then a render with no ad each report 105.
        none.applyNativeAd(activity, events, Map.of("", "none"));
        idle();
        none.renderAd(activity);
        assertEquals(List.of(100, 105, 105), events.codes);

        events.codes.clear();
        // An ad whose isAdValid is false fails on load with 105, without the 101 and 109 that a
        // valid ad gives.
        serve("n1", 3, 300).valid = false;
        OppoNativeAd invalid = factory(119).getAD(1);
        invalid.applyNativeAd(activity, events, Map.of("", "n1"));
        idle();
        assertEquals(List.of(100, 105), events.codes);

        events.codes.clear();
        // An image URL that cannot be loaded ends rendering in 105, and 102 never comes.
        serve("n2", 3, 300).image = new ServedAd.AdFile("file:/no/such/image.png", 40, 20);
        OppoNativeAd brokenImage = factory(119).getAD(1);
        brokenImage.applyNativeAd(activity, events, Map.of("", "n2"));
        idle();
        brokenImage.renderAd(activity);
        waitFor(() -> events.codes.contains(105));
        assertFalse(events.codes.contains(102));
    }

    /**
     * Builds a RenderBean from a ServedAd that has only the given creative type set, with price 0.
     */
    private static RenderBean bean(int creativeType) {
        return OppoUtils.toRenderBean(new ServedAd("t", "d", creativeType, 0));
    }

    /**
     * Takes the number after the last space of a notice, for example 985 from win 985 or 0 from
     * loss 3 other 0.
     */
    private static int price(String notice) {
        return Integer.parseInt(notice.substring(notice.lastIndexOf(' ') + 1));
    }

    /**
     * Inclusive range check whose failure message names the value and both bounds.
     */
    private static void assertBetween(int low, int high, int value) {
        assertTrue(value + " not in " + low + ".." + high, value >= low && value <= high);
    }
}
