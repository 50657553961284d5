/*
 * Loads one native ad from the mobad SDK for an interstitial slot, renders it into a custom view
 * inside a full-screen dialog, and reports each stage to the AvdParallelCallBack as numbered
 * onAdHandle events. applyInterstitialAvd reads the slot options and starts loading, and the first
 * returned item is kept in adData with its eCPM. renderAd then builds the view, binds click areas,
 * compliance links and video to that data, sends the bid-win notice and prepares the dialog.
 * showAd2 shows the dialog, either when called directly or from onRenderSuccess if a show was
 * asked for before rendering ended. Win and loss notices share the sendBiddingNotification flag,
 * and once it is set reportLoss sends nothing.
 */
package com.android.app.content.oppo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.app.content.avds.AvdParallelCallBack;
import com.android.app.content.avds.AvdsFactory;
import com.android.app.content.avds.InterstitialAvd;
import com.android.app.content.avds.ObtainData;
import com.android.app.content.avds.data.PrivacyInfo;
import com.android.app.content.avds.data.RenderBean;
import com.android.app.content.avds.view.BaseRenderView;
import com.android.app.content.avds.view.IVideoView;
import com.android.app.content.avds.view.RenderViewCallback;
import com.android.app.content.avds.view.VideoViewProvider;
import com.android.app.content.oppo.view.OppoAdViewProvider;
import com.android.app.util.resource.ResourceUtil;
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

public class OppoRenderInterstitialAvd extends InterstitialAvd {

    /**
     * Slot id taken from the "adId" entry of the request map; when empty, loading is refused.
     */
    private String interstitialId;
    private NativeAdvanceAd nativeAd;
    /**
     * First item of the last successful load; cacheCanUse, renderNativeAd and the bid notices all
     * depend on it, and destroy releases and clears it.
     */
    private INativeAdvanceData adData;
    /**
     * Created only when the render view asks its VideoViewProvider for a video view, and later
     * passed to bindMediaView.
     */
    private MediaView mediaView;
    private BaseRenderView renderView;
    /**
     * Built by renderNativeAd; showAd2, closeAd and onAdClose act on it only while it exists, and
     * destroy clears it.
     */
    private Dialog dialog;
    /**
     * Compliance link views found in the rendered view and handed to the SDK so it can open the
     * matching pages.
     */
    private View privacyView, permissionView, functionView;

    /**
     * Price reported by the SDK for adData; 0 or less means no price, which changes both the 1001
     * event and the loss reason used in destroy.
     */
    private int ecpm;
    private NativeAdvanceContainer adContainer;

    public OppoRenderInterstitialAvd(AvdsFactory factory) {
        super(factory);
        // Tells the base class this ad can be rendered before it is shown, so renderAd may run
        // ahead of showAd2.
        supportPreRender = true;
    }

    @Override
    public void applyInterstitialAvd(Context context, AvdParallelCallBack callBack,
                                     ViewGroup viewGroup, Map<String, Object> paramMap) {
        super.applyInterstitialAvd(context, callBack, viewGroup, paramMap);
        Log.v("OppoRenderInterstitial", "applyInterstitialAvd " + paramMap);
        setContext(context);
        setCallBack(callBack);
        // "win_ratio" and "hot" must be boxed Integers, because the (int) casts unbox them; a
        // "hot" value of exactly 1 selects hot-area click mode.
        if (paramMap != null) {
            Object object = paramMap.get("adId");
            if (object != null) {
                interstitialId = String.valueOf(object);
            }
            object = paramMap.get("win_ratio");
            if (object != null) {
                winRatio = (int)object;
            }
            object = paramMap.get("hot");
            if (object != null) {
                mShowHot = (int)object == 1;
            }
        }
        // Empty id ends the request with a -1 error and no load; event 1000 below is sent only for
        // a real request.
        if (TextUtils.isEmpty(interstitialId)) {
            reportError(-1, "mInterstitialId is empty");
            return;
        }
        Log.d("OppoRenderInterstitial", "applyInterstitialAvd: mInterstitialId = " + interstitialId + ", " + winRatio);

        if (this.callBack != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("adId", interstitialId);
            params.put("adPlat", rootFactory.getAdPlatId());
            this.callBack.onAdHandle(1000, params);
        }
        loadAd();
    }

    private void loadAd() {
        // The listener does nothing when callBack is null, so adData stays unset in that case and
        // the ad cannot be rendered or shown.
        nativeAd = new NativeAdvanceAd(context, interstitialId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                Log.d("OppoRenderInterstitial", "onAdSuccess: " + list + ", " + rootFactory.getAdPlatId());
                if (callBack != null) {
                    if (list != null && list.size() > 0) {
                        setLoadSuccessTime();
                        // Only the first returned ad is used; any others in the list are ignored.
                        adData = list.get(0);
                        String ext = adData.getExtra();
                        ecpm = adData.getECPM();
                        Log.d("OppoRenderInterstitial", "onAdSuccess: extra = " + ext + ", ecpm = " + ecpm + ", " + interstitialId + ", "+ rootFactory.getAdPlatId() + ", " + adData.isAdValid());
                        if (adData.isAdValid()) {
                            setLoadSuccessTime();
                            Map<String, Object> params = new HashMap<>();
                            params.put("adId", interstitialId);
                            params.put("adPlat", rootFactory.getAdPlatId());
                            // Price is attached only when positive, e.g. eCPM 0 gives a 1001 event
                            // with just adId and adPlat.
                            if (ecpm > 0) {
                                params.put("price", ecpm);
                            }
                            callBack.onAdHandle(1001, params);
                        } else {
                            // A loaded but invalid ad reports code -2, which differs from the -1
                            // used for an empty list.
                            reportError(-2, "ad is not valid");
                        }
                    } else {
                        reportError(-1, "ads is null");
                    }
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Log.d("OppoRenderInterstitial", "onAdFailed: " + code + ", " + msg + ", " + rootFactory.getAdPlatId()+ ", " + this);
                reportError(code, msg);
            }
        });
        nativeAd.loadAd();
    }

    private void renderNativeAd() {
        Log.d("OppoRenderInterstitial", "renderAd: " + nativeAd + ", "+ adData);

        // Needs a finished load; renderAd called before onAdSuccess stored adData silently does
        // nothing.
        if (nativeAd == null || adData == null) {
            return;
        }

        // 查询各功能点是否可用
        boolean b_CLOSE_BUTTON = adData.canIUse("nativeCloseBtn");
        // These feature flags are only logged; none of them changes how the view is built below.
        boolean b_PRIVACY_COMPONENT = adData.canIUse("nativePrivacyComponent");
        boolean b_NATIVE_AD_BUTTON = adData.canIUse("nativeAdButton");
        Log.d("OppoRenderInterstitial", "renderAd: b_CLOSE_BUTTON= " + b_CLOSE_BUTTON + ", \nb_PRIVACY_COMPONENT= " + b_PRIVACY_COMPONENT + ", \nb_NATIVE_AD_BUTTON= " + b_NATIVE_AD_BUTTON);

        RenderBean renderBean = OppoUtils.toRenderBean(adData);
        Log.d("OppoRenderInterstitial", "renderAd: " + renderBean);

        renderView = OppoUtils.createInsertView(context, renderBean);
        Log.d("OppoRenderInterstitial", "renderAd view: " + renderView);
        // Cast assumes every view made by createInsertView also implements OppoAdViewProvider,
        // since its root and video views are needed for binding.
        OppoAdViewProvider adViewProvider = (OppoAdViewProvider) renderView;
        if (renderView instanceof IVideoView) {
            // Types 3 and 4 are video layouts; the provider must be set before renderView.render
            // so a MediaView exists for bindMediaView, with type 4 sized 9:16 and type 3 sized
            // 16:9.
            if (renderBean.getType() == 3 || renderBean.getType() == 4) {
                ((IVideoView) renderView).setVideoProvider(new VideoViewProvider() {
                    @Override
                    public View provideVideoView() {
                        mediaView = new MediaView(context);
                        Log.d("OppoRenderInterstitial", "provideVideoView:" + mediaView);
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
        //设置一些render事件
        renderView.setRenderCallback(new RenderViewCallback() {
            // Marks the render as done; if showAd2 was requested earlier (mNeedShowAd), the dialog
            // is shown now using the stored activity.
            @Override
            public void onRenderSuccess() {
                Log.d("OppoRenderInterstitial", "onRenderSuccess: " + mNeedShowAd);
                mRenderSuccess = true;
                if (mNeedShowAd) {
                    showAd2(activity);
                }
            }

            @Override
            public void onAdClick(boolean isHotArea) {
                Log.d("OppoRenderInterstitial", "onAdClick: isHotArea = " + isHotArea);
            }

            @Override
            public void onAdClose() {
                Log.d("OppoRenderInterstitial", "onAdClose:");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onAdDismissed();
                    }
                }
            }

            @Override
            public void onAdError(String errorTxt) {
                reportError(-1, errorTxt);
            }
        });

        //设置render信息
        renderView.render(renderBean);

        adData.getLogoFile();
        //渲染隐私协议相关
        bindComplianceInfo(activity, renderView);

        //广告事件交互
        adData.setInteractListener(new INativeAdvanceInteractListener() {
            // SDK click and exposure callbacks are forwarded as events 1005 and 1006, each with
            // slot id and platform id.
            @Override
            public void onClick() {
                Log.d("OppoRenderInterstitial", "setInteractListener onClick: 广告点击：" + interstitialId
                        + ", " + rootFactory.getAdPlatId());
                //广告点击
                if (callBack != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("adId", interstitialId);
                    params.put("adPlat", rootFactory.getAdPlatId());
                    callBack.onAdHandle(1005, params);
                }
            }

            @Override
            public void onShow() {
                Log.d("OppoRenderInterstitial", "setInteractListener onShow: 广告平台展示：" + interstitialId
                        + ", " + rootFactory.getAdPlatId());
                if (callBack != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("adId", interstitialId);
                    params.put("adPlat", rootFactory.getAdPlatId());
                    callBack.onAdHandle(1006, params);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Log.d("OppoRenderInterstitial", "setInteractListeneronError: " + code + ", " + msg  + ", " + rootFactory.getAdPlatId());
                reportError(code, msg);
            }
        });

        List<View> clickViewList = new ArrayList<>();
        NativeAdvanceContainer rootView = adViewProvider.getOppoRootView();  //最外层根视图

        MediaView videoView = adViewProvider.getOppoVideoView();    //视频广告的视频控件

        View targetView;
        // Hot mode limits clicks to the view's hot area; otherwise the whole root, plus the video
        // view when present, is clickable.
        if (mShowHot) {
            targetView = renderView.getHotView();
        } else {
            if (videoView != null) {
                clickViewList.add(videoView);
            }
            targetView = rootView;
        }
        clickViewList.add(targetView);

        // The optional explore-more button is made clickable in both modes when the layout has
        // one.
        View btnView = renderView.findViewById(ObtainData.idOfId("btn_explore_more", context));
        if (btnView != null) {
            clickViewList.add(btnView);
        }

        //绑定广告交互视图
        Log.d("OppoRenderInterstitial", "renderAd: bindToView = " + adContainer + ", mRenderView = " + renderView);
        //传递交互视图的配置信息
        Map<String, Object> configInfo = new HashMap<>();
        // Asks the SDK to show its interactive component, placed 36 below the top of the ad.
        configInfo.put("isShowInteractiveComponent", 1);
        //交互视图的距离顶端高度
        configInfo.put("interactiveComponentTopMargin", 36);
        // Flag is set before the win notice so a later destroy or sendLossNotification will not
        // also send a loss for this ad.
        sendBiddingNotification = true;
        OppoBidding.notifyBidWin(adData, ecpm);
        // Binding uses the application context and the provider's root container together with the
        // click list assembled above.
        adData.bindToView(activity.getApplicationContext(), rootView, configInfo, clickViewList, null);

        adData.bindMediaView(activity.getApplicationContext(), mediaView, new INativeAdvanceMediaListener() {
            @Override public void onVideoPlayStart() {
                Log.i("OppoRenderInterstitial", "MobListener=> onVideoPlayStart "+mNeedShowAd);
                // Video start counts as a successful render only when a show has already been
                // requested.
                if(mNeedShowAd) {
                    mRenderSuccess = true;
                }
            }

            @Override public void onVideoPlayComplete() {
                Log.i("OppoRenderInterstitial", "MobListener=> onVideoPlayComplete");
            }

            @Override public void onVideoPlayError(int code, String msg) {
                Log.i("OppoRenderInterstitial", "MobListener=> onVideoPlayError :code = " + code + ",msg = " + msg);
            }
        });

        // Dialog fills the window; adjustDialogWidth may then narrow it on wide screens, and it
        // stays centered.
        dialog = new Dialog(activity, ResourceUtil.getIdOfStyle(context, "pop_custom_dialog_theme"));
        dialog.setContentView(renderView);
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置窗口背景
            window.setBackgroundDrawableResource(ResourceUtil.getIdOfColor(context, "dialog_bg_color"));
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = FrameLayout.LayoutParams.MATCH_PARENT;
            adjustDialogWidth(context, wl);
            wl.height = FrameLayout.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }
    }

    private void bindComplianceInfo(Activity activity, BaseRenderView renderView) {
        // With no compliance info, no privacy block is rendered and the three link views stay
        // unset.
        INativeAdvanceComplianceInfo complianceInfo = adData.getComplianceInfo();

        if (complianceInfo != null) {
            Log.d("OppoRenderInterstitial", "handleAppAd: " + complianceInfo.getAppName() +", "+ complianceInfo.getAppVersion()
                    + ", "+ complianceInfo.getDeveloperName());
            PrivacyInfo info = new PrivacyInfo();
            info.setAppName(complianceInfo.getAppName());
            info.setVersion(complianceInfo.getAppVersion());
            info.setPrivacy("privacy_url");
            info.setDeveloper(complianceInfo.getDeveloperName());
            info.setPermission("permission_url");
            info.setFunction("desc_url");
            // The three link fields get fixed keys rather than page addresses, because the SDK
            // opens the pages itself through bindToComplianceView.
            renderView.renderPrivacyInfo(info, false);

            // Assumes the rendered layout contains ll_app_info_layout; findViewById returning null
            // here would throw on the next line.
            LinearLayout llAppInfoOppoLayout = renderView.findViewById(ObtainData.idOfId("ll_app_info_layout", context));
            privacyView = llAppInfoOppoLayout.findViewById(ObtainData.idOfId("tv_privacy", context));
            permissionView = llAppInfoOppoLayout.findViewById(ObtainData.idOfId("tv_permission", context));
            functionView = llAppInfoOppoLayout.findViewById(ObtainData.idOfId("tv_function", context));

            Log.d("OppoRenderInterstitial", "handleAppAd: ll_app_info_oppo_layout = " + llAppInfoOppoLayout + ", " + llAppInfoOppoLayout.getVisibility()
                    + ", "+ privacyView + ", "+ permissionView + ", "+ functionView);

            //绑定隐私协议点击区域，即需要拉起隐私协议的View
            adData.bindToComplianceView(activity, new LinkedList<View>() {{
                                            // Each group binds a one-view list with a listener
                                            // that only logs; the SDK handles opening and closing
                                            // the page.
                                            add(privacyView);
                                        }},
                    new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("OppoRenderInterstitial", "onClick: privacy");
                        }

                        @Override
                        public void onClose() {
                            Log.d("OppoRenderInterstitial", "onClose: privacy");
                        }
                    },

                    //绑定权限点击区域，即需要拉起权限界面的View
                    new LinkedList<View>() {{
                        add(permissionView);
                    }},
                    new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("OppoRenderInterstitial", "onClick: permission");
                        }

                        @Override
                        public void onClose() {
                            Log.d("OppoRenderInterstitial", "onClose: permission");
                        }
                    },

                    //绑定简述点击区域，即需要拉起简述界面的View
                    new LinkedList<View>() {{
                        add(functionView);
                    }},
                    new INativeComplianceListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("OppoRenderInterstitial", "onClick: app_desc_name");
                        }

                        @Override
                        public void onClose() {
                            Log.d("OppoRenderInterstitial", "onClose: app_desc_name");
                        }
                    }
            );
        }
    }

    public static void adjustDialogWidth(Context context, WindowManager.LayoutParams attributes) {
        int width = ResourceUtil.getScreenWidth(context);
        // Width changes only when height divided by width is below 1.3: a 1600x2000 screen (ratio
        // 1.25) is narrowed, while 1080x2340 (ratio about 2.17) keeps MATCH_PARENT.
        double ratio = ResourceUtil.getScreenHeight(context) * 1.0 / width;
        if (ratio < 1.3f) {   //长宽比小于1.3的逻辑宽度需要调整
            attributes.width = getDialogWidth(context);
        }
    }

    public static int getDialogWidth(Context context) {
        // Result is the smaller of dip2px(360) and the screen width, e.g. 720 against 1600 gives
        // 720.
        return Math.min(ResourceUtil.dip2px(context,360f), ResourceUtil.getScreenWidth(context));
    }

    private void reportError(int code, String msg) {
        // errorMsg joins code and text with an underscore, e.g. -1 and "ads is null" become
        // "-1_ads is null", sent as event 1002.
        Log.d("OppoRenderInterstitial", "error: " + code + "_" + msg);
        if (callBack != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("adId", interstitialId);
            param.put("adPlat", rootFactory.getAdPlatId());
            param.put("errorMsg", code + "_" + msg);
            callBack.onAdHandle(1002, param);
        }
    }

    @Override
    public void setPlaceId(int placeId) {

    }

    @Override
    public void showAd2(Activity activity) {
        Log.d("OppoRenderInterstitial", "showAd2: mFullVideoAd=" + dialog + ", " + activity + ", " + ((activity != null) ? activity.isFinishing() : null));
        // Runs only when a dialog is built and not already showing, so a repeat call cannot show
        // it twice or resend event 1004.
        if (dialog != null && !dialog.isShowing()) {
            // Posting delays the 1008 layout event until the view's message queue runs, after the
            // dialog show below has been queued.
            renderView.post(this::notifyAdLayout);

            // 防止误关闭
            dialog.setCancelable(false);
            dialog.show();

            long lossBidEcpm = ecpm;
            if (winRatio > 0) {
                // Scaled price is only logged, e.g. eCPM 500 with ratio 80 gives
                // round(500*80/100f) = 400.
                lossBidEcpm = Math.round(ecpm * winRatio / 100f);
            }
            Log.d("OppoRenderInterstitial",  "biddingSuccess: mECPM=" + ecpm + ", lossBidEcpm=" + lossBidEcpm);

            if (callBack != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("adId", interstitialId);
                params.put("adPlat", rootFactory.getAdPlatId());
                // Event 1004 carries layout 11 and the render view itself for the caller.
                params.put("layout", 11);
                params.put("adView", renderView);
                callBack.onAdHandle(1004, params);
            }
        }
    }

    private void notifyAdLayout() {
        if (callBack != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("adId", interstitialId);
            params.put("adPlat", rootFactory.getAdPlatId());
            params.put("layout", 11);
            callBack.onAdHandle(1008, params);
        }
    }

    @Override
    public boolean closeAd() {
        Log.d("OppoRenderInterstitial", "closeAd: ");
        // Returns true only when a showing dialog was dismissed, in which case onAdDismissed is
        // sent too.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (callBack != null) {
                callBack.onAdDismissed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        Log.d("OppoRenderInterstitial", "destroy: " + interstitialId);
        super.destroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (adData != null) {
            // Sends a loss notice only if none was sent yet, with reason 1 when a price exists and
            // 2 when eCPM is 0, before the data is released.
            reportLoss(ecpm, ecpm > 0 ? 1 : 2);
            adData.release();
            adData = null;
        }
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
    }

    @Override
    public void sendLossNotification(int winEcpm, int lossReason, String adnId) {
        Log.d("OppoRenderInterstitial", "sendLossNotification: price = " + winEcpm + ", reason = " + lossReason + ", mECPM = " + ecpm);
        // Passes through to reportLoss; adnId is not used.
        reportLoss(winEcpm, lossReason);
    }

    private void reportLoss(int winPriceEcpm, int lossReason) {
        Log.d("OppoRenderInterstitial", "lossNotification: "+sendBiddingNotification + ", " + winPriceEcpm
                + ", " + lossReason + ", " + interstitialId + ", " + adData + ", "
                + this);
        // One-shot guard: once a win or loss was sent, or after destroy cleared adData, no further
        // loss is reported.
        if (adData != null && !sendBiddingNotification) {
            sendBiddingNotification = true;
            OppoBidding.notifyBidLoss(adData, lossReason, winPriceEcpm, ecpm);
        }
    }

    @Override
    public boolean cacheCanUse() {
        // Cache age is only logged; usability depends only on the SDK's validity check of the
        // stored ad.
        long diffTime = cacheDiffTime();
        boolean isValid = (adData != null && adData.isAdValid());
        Log.d("OppoRenderInterstitial", "cacheCanUse: " + diffTime + ", " + nativeAd + ", " + interstitialId + ", "+ isValid);
        return isValid;
    }

    @Override
    public void renderAd(Activity activity) {
        Log.d("OppoRenderInterstitial", "renderAd: " + activity);
        super.renderAd(activity);
        // The activity serves as both context and dialog owner, and must be set before
        // renderNativeAd uses it for binding and the dialog.
        setContext(activity);
        setActivity(activity);
        renderNativeAd();
    }
}
