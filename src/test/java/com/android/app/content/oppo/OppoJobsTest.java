/*
 * Drives each ad job end to end through OppoFactory on a Robolectric activity: SDK init, choosing
 * the ad class by type and platform, then loading, rendering, showing, clicking, closing and
 * bidding for native, interstitial and splash ads. Each test serves a ServedAd under an id, asks
 * the factory for an ad, and checks the ordered codes and dismissals collected in events.
 * AdInventory answers loads by posting to the main looper, so the codes a call reports at once
 * differ from those that arrive only after idle() runs that posted task.
 */
package com.android.app.content.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.content.R;
import com.android.app.content.avds.AvdSplashCallBack;
import com.android.app.content.oppo.view.intersitial.bitmap.OppoLBInsertView2;
import com.android.app.content.oppo.view.splash.OppoRandomBitmapSplashView;
import com.heytap.msp.mobad.api.AdInventory;
import com.heytap.msp.mobad.api.ServedAd;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** One test a job of ../shared/JOBS.md, through OppoFactory as the ad framework joins it. */
public class OppoJobsTest extends AdTestBase {

    @Test
    public void j1_initSdkHandsTheShippedAppIdToTheSdk() {
        // MobAdManager.init calls onSuccess for any non-empty app id, so with the app's own
        // package the log shows the id that was read and then the success line.
        factory(119).initSdk(activity);
        assertTrue(logged("OppoFactory", "initSDK: appId=oppo_app_id"));
        assertTrue(logged("OppoFactory", "init success"));

        // A context whose package has no such setting reads the default "", which the SDK refuses.
        OppoFactory.initSDK(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        });
        // The empty id reaches MobAdManager.init, whose onFailed message is logged after the
        // onFailed prefix; logged matches by prefix only.
        assertTrue(logged("OppoFactory", "onFailed: appId is empty"));
    }

    @Test
    public void j2_getAdPicksTheAdByTypeAndPlatform() {
        // Platform 119 maps types 1, 2 and 4 to the native, SDK-drawn interstitial and render
        // splash classes, and gives nothing for type 3.
        OppoFactory oppo = factory(119);
        assertTrue(oppo.getAD(1) instanceof OppoNativeAd);
        assertTrue(oppo.getAD(2) instanceof OppoInterstitialAvd);
        assertTrue(oppo.getAD(4) instanceof OppoRenderSplashAd);
        assertNull(oppo.getAD(3));
        // Platform 121 gives the same interstitial class as 119, while 120 swaps both kinds: the
        // render class for interstitials and the SDK-drawn class for splashes.
        assertTrue(factory(121).getAD(2) instanceof OppoInterstitialAvd);
        OppoFactory other = factory(120);
        assertTrue(other.getAD(2) instanceof OppoRenderInterstitialAvd);
        // getAD also takes a map; with an empty one, type 4 on platform 120 still resolves to the
        // SDK-drawn splash.
        assertTrue(other.getAD(4, Map.of()) instanceof OppoSplashAd);
    }

    @Test
    public void j3_nativeAdLoadsRendersAndReports() throws Exception {
        // The ad has creative type 3 and eCPM 300, which comes back as the price of code 109; the
        // compliance info supplies the app name checked below.
        ServedAd ad = serve("n1", 3, 300);
        ad.compliance = new ServedAd.Compliance("App", "1.2", "Dev");
        OppoNativeAd nativeAd = factory(119).getAD(1);

        // The native ad reads its position id from the empty-string key; 100 is reported at once,
        // before the posted load answer runs.
        nativeAd.applyNativeAd(activity, events, Map.of("", "n1"));
        assertEquals(List.of(100), events.codes);
        // Running the posted load adds 101 and 109, and 109 carries the ad's eCPM, 300, as price.
        idle();
        assertEquals(List.of(100, 101, 109), events.codes);
        assertEquals(300, events.of(109).get("price"));

        nativeAd.renderAd(activity);
        // Rendering finishes asynchronously, so the test waits for 102, whose ad_view entry is the
        // drawn root.
        waitFor(() -> events.codes.contains(102));
        assertTrue(events.codes.contains(107));
        View root = (View) events.of(102).get("ad_view");
        assertEquals("title n1", text(root, R.id.adv_title_bottom));
        assertEquals("desc n1", text(root, R.id.adv_dec_bottom));
        assertEquals("立即下载", text(root, R.id.adv_but_bottom));
        assertEquals("App", text(root, R.id.tv_app_name));
        // With compliance info present, the app-info row is visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_app_info_oppo_layout).getVisibility());
        ViewGroup media = root.findViewById(R.id.fl_native);
        // The last child of the media frame is the image view, which must hold the loaded image.
        assertTrue(((ImageView) media.getChildAt(media.getChildCount() - 1)).getDrawable() != null);

        // ServedAd.bindToView sets listeners only on the click views it is given, so this button
        // must be among them for its click to run onClick and make 103 the last code.
        root.findViewById(R.id.adv_but_bottom).performClick();
        assertEquals(103, (int) events.codes.get(events.codes.size() - 1));

        // The SDK fails to bind the ad: the caller gets 105.
        AdInventory.put("n2", new ServedAd("t", "d", 3, 300) {
            @Override
            public void bindToView(Context context, NativeAdvanceContainer container, Map<String, Object> extras,
                                   List<View> clickViews, List<View> downloadViews) {
                // Thrown from bindToView, this failure ends rendering with 105 after the normal
                // load codes, with no 102 or 107.
                throw new IllegalStateException("bind failed");
            }
        });
        Events failed = new Events();
        OppoNativeAd failing = factory(119).getAD(1);
        failing.applyNativeAd(activity, failed, Map.of("", "n2"));
        idle();
        failing.renderAd(activity);
        idle();
        assertEquals(List.of(100, 101, 109, 105), failed.codes);
    }

    @Test
    public void j4_sdkInterstitialLoadsShowsAndReports() throws Exception {
        // The SDK-drawn interstitial takes its id from the adId key; loading yields 1000 at once,
        // then 1001 with price 500 after idle.
        ServedAd ad = serve("i1", 3, 500);
        OppoInterstitialAvd avd = factory(119).getAD(2);

        avd.applyInterstitialAvd(activity, events, null, Map.of("adId", "i1"));
        idle();
        assertEquals(List.of(1000, 1001), events.codes);
        assertEquals(500, events.of(1001).get("price"));

        // showAd2 reports 1006 and 1004 and must register the click and close actions through
        // ServedAd.showing, since ad.click and ad.close below only play those actions.
        avd.showAd2(activity);
        ad.click();
        ad.close();
        // The click adds 1005, while the close adds no code and shows up only as a dismissal.
        assertEquals(List.of(1000, 1001, 1006, 1004, 1005), events.codes);
        assertEquals(List.of("dismissed"), events.dismissed);
    }

    @Test
    public void j5_renderInterstitialShowsTheAdInADialog() throws Exception {
        ServedAd ad = serve("r1", 3, 500);
        ad.compliance = new ServedAd.Compliance("App", "1.2", "Dev");
        // Platform 120 gives the render interstitial, which draws the ad in its own view.
        OppoRenderInterstitialAvd avd = factory(120).getAD(2);

        avd.applyInterstitialAvd(activity, events, null, Map.of("adId", "r1", "win_ratio", 90, "hot", 0));
        idle();
        assertEquals(List.of(1000, 1001), events.codes);

        // Here renderAd runs before showAd2; together they report 1006, 1004 and 1008 and open a
        // dialog holding the ad view.
        avd.renderAd(activity);
        avd.showAd2(activity);
        idle();
        assertEquals(List.of(1000, 1001, 1006, 1004, 1008), events.codes);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View view = (View) events.of(1004).get("adView");
        // Creative type 3 maps to OppoLBInsertView2, as in the creative type table of
        // OppoRulesTest.
        assertTrue(view instanceof OppoLBInsertView2);
        assertEquals("title r1", text(view, R.id.tv_title));
        assertEquals("App", text(view, R.id.tv_app_name));
        // The image loads asynchronously, so the tap waits until it is drawn.
        waitFor(() -> ((ImageView) view.findViewById(R.id.iv_image)).getDrawable() != null);
        tap(view.findViewById(R.id.iv_image));
        assertEquals(List.of(1000, 1001, 1006, 1004, 1008, 1005), events.codes);

        // The close view dismisses the dialog and reports the dismissal; closeAd afterwards
        // returns false.
        view.findViewById(R.id.tv_close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("dismissed"), events.dismissed);
        assertFalse(avd.closeAd());
    }

    @Test
    public void j6_sdkSplashShowsFullScreenWithTheBottomArea() throws Exception {
        ServedAd ad = serve("s1", 3, 400);
        // Platform 120 gives the SDK-drawn splash, which passes the given container back as adView
        // on 1001.
        OppoSplashAd avd = factory(120).getAD(4);

        avd.applySplashAd(activity, events, container, Map.of("adId", "s1"));
        idle();
        assertEquals(List.of(1000, 1001), events.codes);
        assertEquals(400, events.of(1001).get("price"));
        assertEquals(container, events.of(1001).get("adView"));

        // Showing sets the window full screen and adds a label TextView as the second child of the
        // activity's content frame.
        avd.showAd(container);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("广告", ((TextView) content.getChildAt(1)).getText().toString());
        ad.click();
        ad.close();
        assertEquals(List.of(1000, 1001, 1006, 1004, 1005), events.codes);
        assertEquals(List.of("dismissed"), events.dismissed);

        // A caller with a plain AvdSplashCallBack is told only of the dismiss, also after a click.
        OppoSplashAd plainAvd = factory(120).getAD(4);
        // Only the two dismiss methods are overridden, so the codes list keeps the first ad's five
        // entries while a second dismissal is recorded.
        plainAvd.applySplashAd(activity, new AvdSplashCallBack() {
            @Override
            public void onAdDismissed() {
                events.onAdDismissed();
            }

            @Override
            public void onAdDismissed(int reason) {
                events.onAdDismissed(reason);
            }
        }, container, Map.of("adId", "s1"));
        idle();
        plainAvd.showAd(container);
        // The same ServedAd is shown again, so showing replaced its actions and click and close
        // now run the ones registered by plainAvd.
        ad.click();
        ad.close();
        assertEquals(List.of(1000, 1001, 1006, 1004, 1005), events.codes);
        assertEquals(List.of("dismissed", "dismissed"), events.dismissed);
    }

    @Test
    public void j7_renderSplashCountsDownFromFiveThenDismisses() throws Exception {
        serve("rs1", 3, 400);
        // Platform 119 gives the render splash, which draws its own view as the container's first
        // child.
        OppoRenderSplashAd avd = factory(119).getAD(4);

        avd.applySplashAd(activity, events, container, Map.of("adId", "rs1", "win_ratio", 90, "hot", 0));
        idle();
        assertEquals(List.of(1000, 1001), events.codes);

        avd.showAd(container);
        // The view is drawn asynchronously; 1008 ends the show sequence.
        waitFor(() -> events.codes.contains(1008));
        assertEquals(List.of(1000, 1001, 1006, 1004, 1008), events.codes);
        View view = container.getChildAt(0);
        assertTrue(view instanceof OppoRandomBitmapSplashView);
        assertEquals("title rs1", text(view, R.id.tv_title));
        // The close label starts at 5 and drops by one for each second of main-looper time.
        assertEquals("跳过 5", text(view, R.id.tv_close));
        tap(view.findViewById(R.id.iv_image));
        assertEquals(List.of(1000, 1001, 1006, 1004, 1008, 1005), events.codes);

        // Advancing the main-looper clock drives the countdown: one second gives 4, six in all
        // still bring no dismissal, and by seven the countdown end reports a dismissal with reason
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 4", text(view, R.id.tv_close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(), events.dismissed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reason 2 marks the countdown's end, whereas a tap on close reports reason 1, as the hot
        // render splash test shows.
        assertEquals(List.of("dismissed 2"), events.dismissed);
    }

    @Test
    public void j8_oneBiddingNoticePerAd() throws Exception {
        // A rendered ad counts as shown, so it sends one win with a second price plus its bid
        // eCPM, and the later loss call and destroy add nothing.
        ServedAd shown = serve("b1", 3, 1000);
        OppoNativeAd winner = factory(119).getAD(1);
        winner.applyNativeAd(activity, events, Map.of("", "b1"));
        idle();
        winner.renderAd(activity);
        winner.sendLossNotification(2000, 1, "other");
        winner.destroy();
        assertEquals(2, shown.bidding.size());
        int second = Integer.parseInt(shown.bidding.get(0).substring("win ".length()));
        // The second price is taken just below the ad's own 1000, from 980 to 999.
        assertTrue(second >= 980 && second <= 999);
        assertEquals("ecpm 1000", shown.bidding.get(1));

        // This ad is never rendered, so it sends only the loss; reason 2 reaches the SDK as reason
        // 3, and destroy afterwards adds no second notice.
        ServedAd lost = serve("b2", 3, 1000);
        OppoNativeAd loser = factory(119).getAD(1);
        loser.applyNativeAd(activity, events, Map.of("", "b2"));
        idle();
        loser.sendLossNotification(2000, 2, "other");
        loser.destroy();
        assertEquals(1, lost.bidding.size());
        assertTrue(lost.bidding.get(0).startsWith("loss 3 other "));
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * True when any log line under the tag starts with message, so a test can match the start of a
     * line without its variable rest.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }
}
