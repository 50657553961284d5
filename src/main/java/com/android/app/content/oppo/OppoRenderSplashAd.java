/*
 * Loads one native ad through the SDK's NativeAdvanceAd, renders it into a custom splash view, and
 * shows it in a host container with a countdown. applySplashAd reads options, reports code 1000
 * and calls loadAd, which reports 1001 on success or 1002 through reportError on failure.
 * Rendering is put off until showAd: when the ad is not yet rendered, showAd calls renderAd and
 * returns; the render callback calls showAd again with pendingGroup. Showing attaches the view,
 * starts the countdown on the main-thread handler and reports 1004, with 1008 posted afterwards. A
 * bid-win notice is sent during rendering, and a loss notice is sent only while no bid notice has
 * gone out.
 */
package com.android.app.content.oppo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.app.content.avds.AvdSplashCallBack;
import com.android.app.content.avds.AvdSplashCallBackImp;
import com.android.app.content.avds.AvdsFactory;
import com.android.app.content.avds.ObtainData;
import com.android.app.content.avds.SplashAvd;
import com.android.app.content.avds.data.PrivacyInfo;
import com.android.app.content.avds.data.RenderBean;
import com.android.app.content.avds.view.BaseRenderView;
import com.android.app.content.avds.view.IVideoView;
import com.android.app.content.avds.view.RenderViewCallback;
import com.android.app.content.avds.view.VideoViewProvider;
import com.android.app.content.avds.view.splalsh.BaseBitmapSplashRenderView;
import com.android.app.content.oppo.view.OppoAdViewProvider;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceComplianceInfo;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.INativeComplianceListener;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OppoRenderSplashAd extends SplashAvd {
    private static final String TAG = "OppoRenderSplash";

    private int placeId;
    private String adId = null;
    private ViewGroup adContainer;
    /**
     * Number the render view shows next; -1 means the countdown has run out and the next tick
     * dismisses the ad.
     */
    private int countdown;
    private NativeAdvanceAd nativeAd;
    private INativeAdvanceData nativeData;
    private BaseRenderView renderView;
    private boolean hasComplianceInfo;
    /**
     * Price read from the loaded ad; it is attached to the 1001 report only when positive, and
     * decides the loss reason in destory.
     */
    private int ecpm;

    /**
     * Runs on the main looper. Message 1 is one countdown tick: it is re-posted by countDown while
     * ticks go on, and ends the ad with dismiss reason 2 once countdown reaches -1.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (countdown == -1) {
                    if (callBack != null) {
                        callBack.onAdDismissed(2);
                    }
                    //停止广告倒计时
                    handler.removeMessages(1);
                } else {
                    countDown();
                }
            }
        }
    };

    public OppoRenderSplashAd(AvdsFactory rootFactory) {
        super(rootFactory);
        isSupportNewCallBack = true;
        supportPreRender = true;
        if (rootFactory != null && rootFactory.getAdPlatId() > 0) {
            Log.d(TAG, "OppoRenderSplash: rootFactory.getAdPlatId() = " + rootFactory.getAdPlatId());
        }
    }

    @Override
    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup adContainer) {
        // With a null map, adId, winRatio and mShowHot keep the values they already had.
        applySplashAd(context, callBack, adContainer, null);
    }

    @Override
    public void applySplashAd(final Context context, final AvdSplashCallBack callBack, final ViewGroup adContainer, Map<String, Object> map) {
        super.applySplashAd(context, callBack, adContainer, map);
        Log.v(TAG, "apply mRenderSplashId " + placeId + ", " + map);
        setContext(context);
        setCallBack(callBack);
        if (map != null) {
            Object obj = map.get("adId");
            if (obj != null) {
                adId = String.valueOf(obj);
            }
            Object ratio = map.get("win_ratio");
            if (ratio != null) {
                // win_ratio and hot are unboxed by cast, so they must be Integer values in the
                // map.
                winRatio = (int) ratio;
            }
            obj = map.get("hot");
            if (obj != null) {
                mShowHot = ((int) obj == 1);
            }
        }
        Log.d(TAG, "applySplashAd: mRenderSplashId = " + adId + ", " + winRatio);
        this.adContainer = adContainer;
        // Reports 1000 (load requested) before the load starts; callbacks that are not
        // AvdSplashCallBackImp get no onAdHandle events from this class.
        if (this.callBack != null && this.callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("adPlat", rootFactory.getAdPlatId());
            ((AvdSplashCallBackImp) this.callBack).onAdHandle(1000, data);
        }
        loadAd();
    }

    /**
     * Resets the countdown and the render and show flags, and frees the earlier ad, so every load
     * starts from a fresh state.
     */
    public void loadAd() {
        countdown = 5;
        mNeedShowAd = false;
        mRenderSuccess = false;
        adShown = false;
        // Releasing the earlier data and destroying the earlier NativeAdvanceAd before building a
        // new one keeps a reload from holding two SDK ads.
        if (nativeData != null) {
            nativeData.release();
            nativeData = null;
        }
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        nativeAd = new NativeAdvanceAd(context, adId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                Log.d(TAG, "onAdSuccess: " + list + ", " + rootFactory.getAdPlatId());
                // When the callback is not an AvdSplashCallBackImp the result is treated as an
                // error; reportError then only logs, since it needs the same type.
                if (callBack == null || !(callBack instanceof AvdSplashCallBackImp)) {
                    reportError(-1, "ads is null");
                    return;
                }
                if (list != null && list.size() > 0) {
                    // Only the first ad in the list is kept.
                    nativeData = list.get(0);
                    String extra = nativeData.getExtra();
                    ecpm = nativeData.getECPM();
                    Log.d(TAG, "onAdSuccess: extra = " + extra + ", ecpm = " + ecpm + ", " + adId
                        + ", " + rootFactory.getAdPlatId() + ", " + nativeData.isAdValid() + ", "
                        + nativeData.getCreativeType());
                    if (nativeData.isAdValid()) {
                        // Marks the load time used by the base class; the ad stays unrendered
                        // until showAd.
                        setLoadSuccessTime();
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("adPlat", rootFactory.getAdPlatId());
                        // A non-positive eCPM means no price, so the key is left out rather than
                        // sent as 0.
                        if (ecpm > 0) {
                            data.put("price", ecpm);
                        }
                        ((AvdSplashCallBackImp) callBack).onAdHandle(1001, data);
                    } else {
                        reportError(-2, "ads is not valid");
                    }
                } else {
                    reportError(-1, "ads is null");
                }
            }

            @Override
            public void onAdFailed(int code, String error) {
                Log.d(TAG, "onAdFailed: " + code + ", " + error + ", " + rootFactory.getAdPlatId() + ", " + this);
                reportError(code, error);
            }
        });
        nativeAd.loadAd();
    }

    private void renderComplianceInfo(Context context, BaseRenderView renderView) {
        // Runs only when the ad carries compliance info; with none, nothing is bound and
        // hasComplianceInfo keeps its previous value.
        INativeAdvanceComplianceInfo complianceInfo = nativeData.getComplianceInfo();
        if (complianceInfo != null) {
            hasComplianceInfo = true;
            Log.d(TAG, "handleAppAd: " + complianceInfo.getAppName() + ", " + complianceInfo.getAppVersion() + ", " + complianceInfo.getDeveloperName());
            PrivacyInfo info = new PrivacyInfo();
            info.setAppName(complianceInfo.getAppName());
            info.setVersion(complianceInfo.getAppVersion());
            info.setPrivacy("privacy_url");
            info.setDeveloper(complianceInfo.getDeveloperName());
            info.setPermission("permission_url");
            info.setFunction("desc_url");
            // The privacy, permission and function slots get fixed strings; the SDK binding below
            // attaches the behavior to the views.
            renderView.renderPrivacyInfo(info, false);

            // Reads the field, not the parameter, so renderAd must assign this.renderView before
            // calling here; the layout must contain ll_app_info_layout, since appInfoLayout is
            // dereferenced without a check.
            LinearLayout appInfoLayout = this.renderView.findViewById(ObtainData.idOfId("ll_app_info_layout", context));
            privacyView = appInfoLayout.findViewById(ObtainData.idOfId("tv_privacy", context));
            permissionView = appInfoLayout.findViewById(ObtainData.idOfId("tv_permission", context));
            functionView = appInfoLayout.findViewById(ObtainData.idOfId("tv_function", context));
            Log.d(TAG, "handleAppAd: ll_app_info_oppo_layout = " + appInfoLayout + ", " + appInfoLayout.getVisibility()
                    + ", " + privacyView + ", " + permissionView + ", " + functionView);
            // The three views are kept in fields because the anonymous list initializers read
            // them. Each view is bound as a one-element list with its own listener, which only
            // logs.
            nativeData.bindToComplianceView(context,
                    new LinkedList<View>() {{
                        add(privacyView);
                    }},
                    new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick: privacy");
                        }

                        @Override
                        public void onClose() {
                            Log.d(TAG, "onClose: privacy");
                        }
                    },
                    new LinkedList<View>() {{
                        add(permissionView);
                    }},
                    new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick: permission");
                        }

                        @Override
                        public void onClose() {
                            Log.d(TAG, "onClose: permission");
                        }
                    },
                    new LinkedList<View>() {{
                        add(functionView);
                    }},
                    new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d(TAG, "onClick: app_desc_name");
                        }

                        @Override
                        public void onClose() {
                            Log.d(TAG, "onClose: app_desc_name");
                        }
                    });
        }
    }

    private MediaView mediaView;
    private View privacyView;
    private View permissionView;
    private View functionView;
    private ViewGroup pendingGroup;

    private void renderAd() {
        // Null before a successful load or after destory, so showAd called at those times renders
        // nothing.
        if (nativeData == null) {
            Log.e(TAG, "renderAd: iNativeAdData is null");
            return;
        }
        Log.d(TAG, "renderAd: b_CLOSE_BUTTON= " + nativeData.canIUse("nativeCloseBtn") + ", \nb_PRIVACY_COMPONENT= " + nativeData.canIUse("nativePrivacyComponent") + ", " +
                "\nb_NATIVE_AD_BUTTON= " + nativeData.canIUse("nativeAdButton"));
        RenderBean renderBean = OppoUtils.toRenderBean(nativeData);
        Log.d(TAG, "renderAd:" + renderBean);
        BaseRenderView renderView = OppoUtils.createSplashView(context, renderBean);
        // Only views that also provide the SDK root container can be bound, so any other view type
        // ends the render with an error.
        if (!(renderView instanceof OppoAdViewProvider)) {
            reportError(1001, "not support rend type");
            return;
        }
        OppoAdViewProvider viewProvider = (OppoAdViewProvider) renderView;
        this.renderView = renderView;
        if (renderView instanceof IVideoView) {
            // Types 3 and 4 are video creatives. Type 4 reports a 9:16 portrait aspect and type 3
            // a 16:9 landscape one.
            if (renderBean.getType() == 3 || renderBean.getType() == 4) {
                ((IVideoView) renderView).setVideoProvider(new VideoViewProvider() {
                    @Override
                    public View provideVideoView() {
                        // mediaView is assigned only when the render view asks for a video view;
                        // otherwise bindMediaView below receives whatever the field already holds.
                        mediaView = new MediaView(context);
                        Log.d(TAG, "provideVideoView:" + mediaView);
                        return mediaView;
                    }

                    @Override
                    public int getVideoWidth() {
                        return renderBean.getType() == 4 ? 9 : 16;
                    }

                    @Override
                    public int getVideoHeight() {
                        return renderBean.getType() == 4 ? 16 : 9;
                    }
                });
            }
        }
        renderView.setRenderCallback(new RenderViewCallback() {
            @Override
            public void onRenderSuccess() {
                Log.d(TAG, "onRenderSuccess: " + mNeedShowAd);
                mRenderSuccess = true;
                // When showAd asked for this render, show now. If render finishes synchronously,
                // this runs before the outer showAd sets pendingGroup, so showAd may fall back to
                // adContainer; adShown then stops the outer call from adding the view again.
                if (mNeedShowAd) {
                    showAd(pendingGroup);
                }
            }

            @Override
            public void onAdClick(boolean isHotArea) {
                Log.d(TAG, "onAdClick: isHotArea = " + isHotArea);
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose:");
                // Stops the countdown so the handler cannot report a second dismissal with reason
                // 2 after this one with reason 1.
                handler.removeMessages(1);
                if (callBack != null) {
                    callBack.onAdDismissed(1);
                }
                // The bid-win notice has already set sendBiddingNotification, so the loss report
                // inside destory sends nothing here.
                OppoRenderSplashAd.this.destory();
            }

            @Override
            public void onAdError(String errorTxt) {
                reportError(-1, errorTxt);
            }
        });
        renderView.render(renderBean);

        String title = nativeData.getTitle();
        String desc = nativeData.getDesc();
        String clickBnText = nativeData.getClickBnText();
        // An empty title falls back to the button text, e.g. title "" with button "Open" gives
        // "Open".
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(clickBnText)) {
            title = clickBnText;
        }

        Log.d(TAG, "renderAd: title = " + title + ", desc = " + desc + ", clickBnText = " + clickBnText);
        // Must follow render and the assignment of this.renderView, because it looks up views
        // inside the rendered layout.
        renderComplianceInfo(context, renderView);

        Log.d(TAG, "renderAd: ad_title = " + title + ", desc=" + desc + ",isApp=" + hasComplianceInfo + ", " + nativeData.getCreativeType());

        nativeData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onShow() {
                Log.d(TAG, "setInteractListener onShow: 广告平台展示：" + adId + ", " + rootFactory.getAdPlatId());
                if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("adPlat", rootFactory.getAdPlatId());
                    // 1006 marks the SDK's own show event, separate from the 1008 exposure posted
                    // in showAd.
                    data.put("adView", adContainer);
                    ((AvdSplashCallBackImp) callBack).onAdHandle(1006, data);
                }
            }

            @Override
            public void onClick() {
                Log.d(TAG, "setInteractListener onClick: 广告点击：" + adId + ", " + rootFactory.getAdPlatId());
                if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("adPlat", rootFactory.getAdPlatId());
                    ((AvdSplashCallBackImp) callBack).onAdHandle(1005, data);
                }
            }

            @Override
            public void onError(int errCode, String extra) {
                Log.d(TAG, "setInteractListeneronError: " + errCode + ", " + extra + ", " + rootFactory.getAdPlatId());
                reportError(errCode, extra);
            }
        });
        View clickView = viewProvider.getOppoRootView();
        // With the hot-area mode on, only the bitmap view's hot click area is registered for
        // clicks instead of the whole root container; a null view leaves the click list empty.
        if (mShowHot && renderView instanceof BaseBitmapSplashRenderView) {
            clickView = ((BaseBitmapSplashRenderView) renderView).getHotClickView();
        }
        List<View> clickViewList = new ArrayList<>();
        if (clickView != null) {
            clickViewList.add(clickView);
        }
        // Set before the win notice so later calls to reportLoss, from destory or
        // sendLossNotification, send no loss notice for this ad.
        sendBiddingNotification = true;
        OppoBidding.notifyBidWin(nativeData, ecpm);
        Map<String, Object> extras = new HashMap<>();
        extras.put("isShowInteractiveComponent", 1);
        NativeAdvanceContainer nativeAdvanceContainer = viewProvider.getOppoRootView();
        Log.d(TAG, "renderAd: bindToView = " + this.renderView + ", " + nativeAdvanceContainer);
        // The application context is passed rather than the show context; the extras ask the SDK
        // to show its interactive component.
        nativeData.bindToView(context.getApplicationContext(), nativeAdvanceContainer, extras, clickViewList, null);
        nativeData.bindMediaView(context.getApplicationContext(), mediaView, new INativeAdvanceMediaListener() {
            @Override
            public void onVideoPlayStart() {
                Log.d(TAG, "onVideoPlayStart: ");
            }

            @Override
            public void onVideoPlayComplete() {
                Log.d(TAG, "onVideoPlayComplete: ");
            }

            @Override
            public void onVideoPlayError(int code, String msg) {
                Log.d(TAG, "onVideoPlayError: " + code + ", " + msg);
            }
        });
    }

    private void countDown() {
        // Shows the current value, then decrements. Starting at 5, the ticks show 5 at show time
        // and 4, 3, 2, 1, 0 a second apart; after 0 countdown is -1 and the next tick, about six
        // seconds after showing, dismisses. A false return stops scheduling further ticks.
        if (renderView.setCountDown(countdown--)) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private boolean adShown; // 是否已经展示

    @Override
    public void showAd(ViewGroup splashView) {
        Log.d(TAG, "showAd: " + mRenderSuccess + ", " + mNeedShowAd + ", " + adShown + ", " + splashView);
        // First call only starts rendering and marks the request; the actual show happens when
        // onRenderSuccess calls back here.
        if (!mRenderSuccess) {
            mNeedShowAd = true;
            renderAd();
        }
        adContainer = splashView != null ? splashView : adContainer;
        // Saved for the deferred call from onRenderSuccess, which has no container of its own.
        pendingGroup = adContainer;
        super.showAd(splashView);

        // Guards against adding the view twice when both the deferred call and a direct call reach
        // this point.
        if (adShown) {
            Log.e(TAG, "showAd: hasShowAd");
            return;
        }
        ViewGroup view = splashView != null ? splashView : adContainer;
        Log.d(TAG, "showAd " + mRenderSuccess + ", " + splashView + ", " + view + ", " + renderView);
        // Returns here in the deferred case too, while render has not finished yet; mNeedShowAd
        // stays set for the callback.
        if (view == null || renderView == null || !mRenderSuccess) {
            return;
        }
        adShown = true;
        if (renderView instanceof BaseBitmapSplashRenderView) {
            Log.d(TAG, "showAd: mShowHot=" + mShowHot);
            ((BaseBitmapSplashRenderView) renderView).showHotShake(mShowHot, false);
        }
        // Posted to the view so 1008 is sent after this method finishes and the view has been
        // added below.
        renderView.post(() -> notifyAdExposed());

        view.removeAllViews();
        // addView fails when the child still has a parent, so a pre-rendered view attached
        // elsewhere is detached first.
        ViewGroup originalParent = (ViewGroup) renderView.getParent();
        if (originalParent != null && originalParent.getChildCount() > 0) {
            originalParent.removeView(renderView);
        }
        view.addView(renderView);
        // Starts the tick chain; each later tick comes from the handler.
        countDown();
        Log.d(TAG, "biddingSuccess: mECPM=" + ecpm);
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("adPlat", rootFactory.getAdPlatId());
            data.put("adView", view);
            ((AvdSplashCallBackImp) callBack).onAdHandle(1004, data);
        }
    }

    /**
     * Reports with adContainer, which showAd has already set to the container in use.
     */
    private void notifyAdExposed() {
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("adPlat", rootFactory.getAdPlatId());
            data.put("adView", adContainer);
            ((AvdSplashCallBackImp) callBack).onAdHandle(1008, data);
        }
    }

    @Override
    public void setUseType(int type) {

    }

    @Override
    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    @Override
    public void setSplashViewGone() {
        Log.v(TAG, "setSplashViewGone");
    }

    @Override
    public void destory() {
        super.destory();
        Log.v(TAG, " destory called " + callBack);
        // Clears pending countdown ticks so the handler cannot dismiss an ad that is already torn
        // down.
        handler.removeCallbacksAndMessages(null);
        if (nativeData != null) {
            // Reason 1 when a price was known, 2 otherwise; reportLoss ignores this once any bid
            // notice was sent.
            reportLoss(ecpm, ecpm > 0 ? 1 : 2);
            nativeData.release();
            nativeData = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
    }

    public void reportError(int code, String error) {
        Log.e(TAG, "onErrorWithFailed: " + error + ", " + code);
        if (callBack != null && callBack instanceof AvdSplashCallBackImp) {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("adPlat", rootFactory.getAdPlatId());
            // Code is appended after the message, e.g. reportError(-2, "ads is not valid") gives
            // "ads is not valid_-2".
            data.put("errorMsg", error + "_" + code);
            ((AvdSplashCallBackImp) callBack).onAdHandle(1002, data);
        }
    }

    @Override
    public void sendLossNotification(int price, int lossReasonCode, String winBidder) {
        Log.d(TAG, "sendLossNotification: price = " + price + ", reason = " + lossReasonCode + ", mECPM = " + ecpm);
        reportLoss(price, lossReasonCode);
    }

    /**
     * Sends at most one loss notice, and none after a win notice, because the flag is set before
     * the SDK call; without loaded data it does nothing.
     */
    private void reportLoss(int price, int lossReasonCode) {
        Log.d(TAG, "lossNotification: " + sendBiddingNotification + ", " + price + ", " + lossReasonCode + ", "
            + adId + ", " + nativeData + ", " + this);
        if (nativeData != null && !sendBiddingNotification) {
            sendBiddingNotification = true;
            OppoBidding.notifyBidLoss(nativeData, lossReasonCode, price, ecpm);
        }
    }

    @Override
    public boolean cacheCanUse() {
        // The time difference is only logged; usability depends solely on the data being present
        // and still valid by the SDK's check.
        long diff = cacheDiffTime();
        boolean valid = nativeData != null && nativeData.isAdValid();
        Log.d(TAG, "cacheCanUse: " + diff + ", " + nativeAd + ", " + adId + ", " + valid);
        return valid;
    }
}
