/*
 * Adapts the ad SDK's native advance ad to the app's NativeAvdChild contract. applyNativeAd stores
 * a placement id and callback, then loadAd requests ads, keeps the first one as adData and reports
 * its price. renderAd, called later with an Activity, inflates a layout, fills text, logo and
 * compliance views, binds clicks and, for some creative types, a video view. It then hands the
 * container up through showAd once the main image loads or the video starts. Results reach the
 * caller only when the callback is an AvdCallBackImp, through onHandle with a numeric code and a
 * map.
 */
package com.android.app.content.oppo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.content.avds.AvdCallBack;
import com.android.app.content.avds.AvdCallBackImp;
import com.android.app.content.avds.AvdsFactory;
import com.android.app.content.avds.NativeAvdChild;
import com.android.app.content.avds.ObtainData;
import com.android.app.content.util.GlideReflectingUtil;
import com.excelliance.kxqp.callback.ImageLoadingListener;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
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

public class OppoNativeAd extends NativeAvdChild {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loader built anew by each loadAd call; destroyed and set to null in destroy.
     */
    private NativeAdvanceAd nativeAd;
    /**
     * First ad from the latest successful load. It is null before that and after destroy; renderAd
     * reports error -1 and cacheCanUse returns false while it is null.
     */
    private INativeAdvanceData adData;

    /**
     * Placement id read from the data map in applyNativeAd and put into every callback map; still
     * null when the constructor logs it.
     */
    private String nativeId;
    /**
     * Starts as the first icon URL and is replaced by the first main-image URL when that one is
     * non-empty; the image-loading listener in renderAd also reads it.
     */
    private String imageUrl;
    /**
     * Frame that receives the main ImageView and, for tall images, the blurred background; it is
     * always added to the click views.
     */
    private ViewGroup mediaFrame;

    /**
     * Inflated root passed to bindToView and handed up as ad_view in showAd.
     */
    private NativeAdvanceContainer rootContainer;
    private RelativeLayout bottomContent;
    private TextView titleView, descView;

    private Button bottomButton;
    private TextView adButton;
    private ImageView logoView;
    /**
     * Price of the loaded ad, sent with the load events and used for both bid-win and bid-loss
     * reports.
     */
    private int ecpm;

    private NativeAdvanceContainer adContainer;

    /**
     * Compliance views filled by bindComplianceInfo; the privacy, permission and description views
     * are each handed to the SDK in its own list.
     */
    private TextView appNameView;
    private TextView developerNameView;
    private TextView versionNameView;
    private View privacyView;
    private View permissionView;
    private View appDescView;

    public OppoNativeAd(AvdsFactory rootFactory) {
        super(rootFactory);
        // With these flags set, the ad is loaded first and shown later through renderAd.
        isSupportNewCallBack = true;
        supportPreRender = true;
        // Falls back to the factory's application context when the parent constructor left context
        // null.
        if (context == null) {
            context = rootFactory.getApplictionContext();
        }
        Log.d("OppoNative", "context: " + context + ", " + nativeId + ", " + this);
    }

    /**
     * This overload does nothing; loading starts only from the three-argument form below.
     */
    @Override
    public void applyNativeAd(Context context, AvdCallBack callBack) {
    }

    @Override
    public boolean isValidOfNative() {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        Log.d("OppoNative", "onResume: , " + this);
    }

    @Override
    public void onPause() {
        Log.d("OppoNative", "onPause: , " + this);
    }

    /**
     * Empty because clicks are bound through adData.bindToView in renderAd.
     */
    @Override
    public void registerForViewInteraction(View targetView, List<View> clickViews) {

    }

    @Override
    public void setPlaceId(int placeId) {
    }

    @Override
    public void unRegisterForViewInteraction(View targetView, List<View> clickViews) {

    }


    /**
     * 原生广告 ----  上层APP  统一调用  ---- applyNativeAd
     *
     * @param context  上下文
     * @param callBack 广告回调
     * @param data     其他数据
     */
    @Override
    public void applyNativeAd(final Context context, AvdCallBack callBack, Map<String, Object> data) {
        Log.v("OppoNative", "applyNativeAd " + callBack + ", context=" + context + ", " + this);
        // Returns silently, with no callback, unless the context is an Activity and a callback is
        // given.
        if (context instanceof Activity
                && callBack != null) {
            if (data != null) {
                Object obj = data.get("");
                // A missing or null entry leaves nativeId at its previous value.
                if (obj != null) {
                    nativeId = String.valueOf(obj);
                }
            }

            // 设置context
            setContext(context);
            // Context and callback must be set before loadAd, because the load listener reads
            // callback when results arrive.
            setCallback(callBack);

            if (callBack instanceof AvdCallBackImp) {
                AvdCallBackImp callBackImp = (AvdCallBackImp) callBack;
                Map<String, Object> oppoData = new HashMap<>();
                oppoData.put("", nativeId);
                // Event 100 is sent before the request starts, carrying only the placement id.
                callBackImp.onHandle(100, oppoData);
            }

            Log.d("OppoNative", "applyNativeAd: NativeId = " + nativeId + ", " + this);
            loadAd();
        }
    }

    public void loadAd() {
        // Clears the render flag so a new load starts unrendered; each call replaces the nativeAd
        // reference with a new loader.
        mRenderSuccess = false;
        nativeAd = new NativeAdvanceAd(context, nativeId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                Log.d("OppoNative", "onAdSuccess: "
                        + list
                        + ", " + rootFactory.getAdPlatId());
                // If the callback is not an AvdCallBackImp, a successful load is dropped and no
                // error is reported either.
                if (callback instanceof AvdCallBackImp) {
                    AvdCallBackImp callBackImp = (AvdCallBackImp) callback;
                    if (list != null && list.size() > 0) {
                        // Only the first ad in the list is kept; any others are ignored.
                        adData = list.get(0);
                        String extra = adData.getExtra();
                        ecpm = adData.getECPM();

                        Log.d("OppoNative", "onAdSuccess: extra = " + extra + "" + ecpm
                                + ", " + nativeId
                                + ", " + rootFactory.getAdPlatId()
                                + ", " + adData.isAdValid()
                                + ", " + adData.getCreativeType());
                        if (adData.isAdValid()) {
                            // A valid ad records its load time, then sends 101 and then 109 with
                            // the same map of id, platform and price.
                            setLoadSuccessTime();
                            Map<String, Object> oppoData = new HashMap<>();
                            oppoData.put("", nativeId);
                            oppoData.put("adPlat", rootFactory.getAdPlatId());
                            oppoData.put("price", ecpm);
                            callBackImp.onHandle(101, oppoData);
                            callBackImp.onHandle(109, oppoData);
                        } else {
                            // An invalid ad is reported as error -2. An empty or null list is
                            // reported as -1, and reportError replaces its empty message with a
                            // default text.
                            reportError(-2, "ad is not valid");
                        }
                    } else {
                        reportError(-1, "");
                    }
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Log.d("OppoNative", "onAdFailed: " + code + ", " + msg
                        + ", " + rootFactory.getAdPlatId()
                        + ", " + this);
                reportError(code, msg);
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void renderAd(Activity activity) {
        Log.d("OppoNative", "renderAd: " + adData + "-" + nativeAd
                + ", " + activity
                + ", " + rootFactory.getAdPlatId()
                + ", " + this);
        if (adData == null) {
            // 广告数据为空时，进行失败上报的方式(走 ERROR 回调)
            reportError(-1, "");
            return;
        }

        //更新context
        setContext(activity);
        // Opens the one-shot gate read by the image and video callbacks; showAd closes it again.
        mNeedShowAd = true;
        try {
            Log.d("OppoNative", "renderAd: "
                    + "b_CLOSE_BUTTON= " + adData.canIUse("nativeCloseBtn") + ", \n"
                    + "b_PRIVACY_COMPONENT= " + adData.canIUse("nativePrivacyComponent") + ", \n"
                    + "b_NATIVE_AD_BUTTON= " + adData.canIUse("nativeAdButton")
            );
            // Inflated with no parent. The layout root must be a NativeAdvanceContainer, or the
            // cast throws and is caught below.
            rootContainer = (NativeAdvanceContainer) LayoutInflater.from(context).inflate(ObtainData.idOfLayout("bd_nativead_oppo", context), null);
            //广告渲染容器
            adContainer = rootContainer.findViewById(ObtainData.idOfId("ad_container", context));
            mediaFrame = rootContainer.findViewById(ObtainData.idOfId("fl_native", context));
            bottomButton = rootContainer.findViewById(ObtainData.idOfId("adv_but_bottom", context));
            adButton = rootContainer.findViewById(ObtainData.idOfId("ad_but", context));
            logoView = rootContainer.findViewById(ObtainData.idOfId("", context));
            // The button's layout params must be RelativeLayout params; the rule pins it to the
            // bottom of its parent.
            if (adButton != null) {
                adButton.setText("");
                adButton.setTextSize(12);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) adButton.getLayoutParams();
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            bottomContent = rootContainer.findViewById(ObtainData.idOfId("rl_bottom_content", context));
            titleView = rootContainer.findViewById(ObtainData.idOfId("adv_title_bottom", context));
            descView = rootContainer.findViewById(ObtainData.idOfId("adv_dec_bottom", context));

            ad_title = adData.getTitle();
            ad_body = adData.getDesc();
            String clickText = adData.getClickBnText();
            // An empty title falls back to the click text; for example, an empty title with click
            // text "Install" gives the title "Install".
            if (TextUtils.isEmpty(ad_title) && !(TextUtils.isEmpty(clickText))) {
                ad_title = clickText;
            }
            Log.d("OppoNative", "renderAd: title = " + ad_title + ", desc = " + ad_body
                    + ", clickBnText = " + clickText
                    + "" + bottomButton);

            List<INativeAdFile> iconFiles = adData.getIconFiles(); // 图标素材
            // With only icon files present, the first icon becomes the main image shown in
            // mediaFrame.
            if (iconFiles != null && iconFiles.size() > 0) {
                imageUrl = iconFiles.get(0).getUrl();
                for (INativeAdFile file : iconFiles) {
                    Log.d("OppoNative", "renderAd: iconFile = " + file.getUrl());
                }
            }

            boolean isVertical = false;
            List<INativeAdFile> imgFiles = adData.getImgFiles(); // 主图素材
            if (imgFiles != null && imgFiles.size() > 0) {
                String imgUrl = imgFiles.get(0).getUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    imageUrl = imgUrl;
                    int height = imgFiles.get(0).getHeight();
                    int width = imgFiles.get(0).getWidth();
                    // Tall images count as vertical; for example, 720 wide by 1280 high is
                    // vertical, while equal sides are not.
                    isVertical = height > width;
                } else {
                    isVertical = false;
                    Log.e("OppoNative", "renderAd: imgUrl is empty");
                }
                for (INativeAdFile file : imgFiles) {
                    Log.d("OppoNative", "renderAd: imgFile = " + file.getUrl());
                }
            } else {
                isVertical = false;
                Log.e("OppoNative", "renderAd: imgUrl is empty");
            }

            INativeAdFile logoFile = adData.getLogoFile(); // Logo素材
            // The logo loads only when both the layout view and the logo file exist; the loaded
            // bitmap is kept in mAdLogo.
            if (logoFile != null && logoView != null) {
                logoView.setVisibility(View.VISIBLE);
                Log.d("OppoNative", "renderAd: logoFile = " + logoFile.getUrl());
                GlideReflectingUtil.setImageDrawable(context, logoFile.getUrl(), logoView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(Bitmap bitmap) {
                        Log.d("OppoNative", "onLoadingComplete: " + logoFile.getUrl());
                        //保存logo的bitmap数据
                        mAdLogo = bitmap;
                    }

                    @Override
                    public void onLoadingFailed() {
                        Log.d("OppoNative", "onLoadingFailed: " + logoFile.getUrl());
                    }
                });
            }
            //绑定备案信息
            bindComplianceInfo(activity);
            // 底部文本/按钮可见性处理
            if (bottomContent != null) {
                // Visibility is only switched on here and never off.
                bottomContent.setVisibility(View.VISIBLE);
            }
            //  展示广告标题
            if (null != titleView) {
                titleView.setText(ad_title);
            }
            //  展示广告描述
            if (null != descView) {
                descView.setText(ad_body);
            }

            //  展示操作按钮
            if (bottomButton != null) {
                // Text from the SDK takes priority; otherwise a string resource supplies the
                // label.
                if (!TextUtils.isEmpty(clickText)) {
                    bottomButton.setText(clickText);
                } else {
                    // isApp was set to true above by bindComplianceInfo when the ad carries
                    // compliance info, which selects the download label.
                    final String keyText = isApp ? "ad_click_download" : "ad_click_see";
                    bottomButton.setText(ObtainData.idOfString(keyText, context));
                }
            }

            Log.d("OppoNative", "renderAd: ad_title = "
                    + ad_title + ", desc=" + ad_body
                    + ",isApp=" + isApp + ", "
                    + adData.getCreativeType() + ", " + isVertical);
            // The listener is set before bindToView. Clicks send 103, shows send 107, and errors
            // go to reportError.
            adData.setInteractListener(new INativeAdvanceInteractListener() {

                @Override
                public void onClick() {
                    //调用bindToView之后，广告自带的点击事件就会生效
                    Log.d("OppoNative", "setInteractListener onClick: 广告点击：" + nativeId + ", " + rootFactory.getAdPlatId());
                    if (callback instanceof AvdCallBackImp) {
                        AvdCallBackImp callBackImp = (AvdCallBackImp) callback;
                        Map<String, Object> oppoData = new HashMap<>();
                        oppoData.put("", nativeId);
                        callBackImp.onHandle(103, oppoData);
                    }
                }

                @Override
                public void onShow() {
                    Log.d("OppoNative", "" + nativeId + ", "
                            + rootFactory.getAdPlatId());
                    if (callback instanceof AvdCallBackImp) {
                        AvdCallBackImp callBackImp = (AvdCallBackImp) callback;
                        Map<String, Object> oppoData = new HashMap<>();
                        oppoData.put("", nativeId);
                        callBackImp.onHandle(107, oppoData);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    Log.d("OppoNative", "setInteractListeneronError: "
                            + code + ", " + msg + ", "
                            + rootFactory.getAdPlatId()
                    );
                    reportError(code, msg);
                }
            });

            // With no image URL, no image view is added, and only the video path can reach showAd.
            if (!TextUtils.isEmpty(imageUrl)) {
                final ImageView view = new ImageView(context);
                if (isVertical) {
                    //设置背景
                    GlideReflectingUtil.loadAsBlurBackground(context, imageUrl, mediaFrame);
                    // A tall image sits whole over a blurred copy of itself; a wide image is
                    // stretched to fill the frame.
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaFrame.addView(view, params);
                if (imageUrl != null) {
                    GlideReflectingUtil.setImageDrawable(context, imageUrl, view, new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(Bitmap bitmap) {
                            Log.d("OppoNative", "onLoadingComplete: " + bitmap
                                    + ", " + (bitmap != null ? bitmap.isRecycled() : null)
                                    + ", " + imageUrl
                                    + ", " + rootFactory.getAdPlatId());
                            // showAd runs only while the gate is open. When the callback is an
                            // AvdCallBackImp, showAd closes the gate, so the first of image load
                            // or video start shows the ad and later triggers are skipped.
                            if (mNeedShowAd) {
                                mRenderSuccess = true;
                                view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                                showAd();
                            }
                        }

                        @Override
                        public void onLoadingFailed() {
                            // A failed main-image load reports error -1 with the message
                            // onLoadingFailed.
                            reportError(-1, "onLoadingFailed");
                        }
                    });
                }
            }

            // Bottom content and button are added only when the layout has them; mediaFrame is
            // always added.
            List<View> clickViews = new ArrayList<>();
            if (bottomContent != null) {
                clickViews.add(bottomContent);
            }
            clickViews.add(mediaFrame);
            if (bottomButton != null) {
                clickViews.add(bottomButton);
            }
            Log.d("OppoNative", "renderAd: bindToView = " + rootContainer);
            Map<String, Object> map = new HashMap<>();
            map.put("isShowInteractiveComponent", 1);
            // The flag is set before the win is reported, so a later reportBiddingLoss from
            // sendLossNotification or destroy sends nothing.
            sendBiddingNotification = true;
            OppoBidding.notifyBidWin(adData, ecpm);

            //调用绑定方法，传入容器以及需要有响应跳转的view，即可触发跳转
            adData.bindToView(activity.getApplicationContext(), rootContainer, map, clickViews, null);
            // Creative types 13 and 16 also make the vv_video MediaView visible and bind it; a
            // video start opens the same show path as the image.
            if (adData.getCreativeType() == 13 || adData.getCreativeType() == 16) {
                MediaView videoView = rootContainer.findViewById(ObtainData.idOfId("vv_video", context));
                Log.d("OppoNative", "renderAd: show Video View, " + videoView);
                videoView.setVisibility(View.VISIBLE);
                adData.bindMediaView(activity.getApplicationContext(), videoView, new INativeAdvanceMediaListener() {
                    @Override
                    public void onVideoPlayStart() {
                        Log.i("OppoNative", "MobListener=> onVideoPlayStart " + mNeedShowAd);
                        // Uses the same one-shot gate as the image callback, so the ad is handed
                        // up only once whichever source comes first.
                        if (mNeedShowAd) {
                            mRenderSuccess = true;
                            showAd();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, String msg) {
                        Log.i("OppoNative", "MobListener=> onVideoPlayError :code = " + code + ",msg = " + msg);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        Log.i("OppoNative", "MobListener=> onVideoPlayComplete");
                    }
                });
            }

        } catch (Exception e) {
            Log.e("OppoNative", "renderAd: has exception = " + e.getMessage());
            e.printStackTrace();
            // The failed ad is not shown later by its image or video callbacks.
            mNeedShowAd = false;
            reportError(-1, "renderAd: has exception = " + e.getMessage());
        }
    }

    /**
     * Acts only when the SDK returns compliance info, and then marks the ad as an app. The layout
     * must hold ll_app_info_oppo_layout with the name, developer, version, privacy, permission and
     * description views, or the lookups throw into renderAd's catch block. Each clickable view
     * goes to bindToComplianceView in its own one-item list, with a listener that only logs.
     * Without compliance info, isApp and the layout section stay as they were.
     */
    private void bindComplianceInfo(Activity activity) {
        INativeAdvanceComplianceInfo complianceInfo = adData.getComplianceInfo();
        if (complianceInfo != null) {
            // 绑定OPPO备案信息(隐私，权限，功能介绍)
            isApp = true;
            Log.d("OppoNative", "handleAppAd: "
                    + complianceInfo.getAppName() + ", "
                    + complianceInfo.getAppVersion() + ", "
                    + complianceInfo.getDeveloperName());

            LinearLayout oppoLayout = rootContainer.findViewById(ObtainData.idOfId("ll_app_info_oppo_layout", context));
            appNameView = oppoLayout.findViewById(ObtainData.idOfId("tv_app_name", context));
            appNameView.setText(complianceInfo.getAppName());
            developerNameView = oppoLayout.findViewById(ObtainData.idOfId("tv_developer_name", context));
            developerNameView.setText(complianceInfo.getDeveloperName());
            versionNameView = oppoLayout.findViewById(ObtainData.idOfId("tv_version_name", context));
            versionNameView.setText(complianceInfo.getAppVersion());
            privacyView = oppoLayout.findViewById(ObtainData.idOfId("tv_privacy_name", context));
            permissionView = oppoLayout.findViewById(ObtainData.idOfId("tv_permission_name", context));
            appDescView = oppoLayout.findViewById(ObtainData.idOfId("tv_app_desc_name", context));
            // The section is made visible only after all six views have been found and the three
            // texts set.
            oppoLayout.setVisibility(View.VISIBLE);
            Log.d("OppoNative", "handleAppAd: ll_app_info_oppo_layout = " + oppoLayout + ", " + oppoLayout.getVisibility());
            adData.bindToComplianceView(activity, new LinkedList<View>() {
                {
                    add(privacyView);
                }
            }, new INativeComplianceListener() {
                @Override
                public void onClick(View view) {
                    Log.d("OppoNative", "onClick: privacy");
                }

                @Override
                public void onClose() {
                    Log.d("OppoNative", "onClose: privacy");
                }
            }, new LinkedList<View>() {
                {
                    add(permissionView);
                }
            }, new INativeComplianceListener() {
                @Override
                public void onClick(View view) {
                    Log.d("OppoNative", "onClick: permission");
                }

                @Override
                public void onClose() {
                    Log.d("OppoNative", "onClose: permission");
                }
            }, new LinkedList<View>() {
                {
                    add(appDescView);
                }
            }, new INativeComplianceListener() {
                @Override
                public void onClick(View view) {
                    Log.d("OppoNative", "onClick: app_desc_name");
                }

                @Override
                public void onClose() {
                    Log.d("OppoNative", "onClose: app_desc_name");
                }
            });
        }
    }

    /**
     * Sends 102 with the container, id and title so the caller can attach the view. The gate is
     * cleared first, so repeated triggers from the image or video callbacks are ignored; nothing
     * happens unless the callback is an AvdCallBackImp.
     */
    @Override
    public void showAd() {
        Log.d("OppoNative", "showAd: mRenderSuccess=" + mRenderSuccess
                + ", mNeedShowAd = " + mNeedShowAd
                + "-" + adData + ", " + nativeAd
                + ", " + this);
        if (callback instanceof AvdCallBackImp) {
            mNeedShowAd = false;
            AvdCallBackImp callBackImp = (AvdCallBackImp) callback;
            Map<String, Object> oppoData = new HashMap<>();
            oppoData.put("ad_view", rootContainer);
            oppoData.put("", nativeId);
            oppoData.put("ad_title", ad_title);
            callBackImp.onHandle(102, oppoData);
        }
    }

    /**
     * A null or empty message is replaced before sending, so ERROR_MSG is never empty. Event 105
     * carries the id, message and code, and only an AvdCallBackImp callback receives it.
     */
    public void reportError(int code, String msg) {
        Log.d("OppoNative", "onError: " + msg + ", " + code + ", " + this);
        if (TextUtils.isEmpty(msg)) {
            msg = "empty error info";
        }
        if (callback instanceof AvdCallBackImp) {
            AvdCallBackImp callBackImp = (AvdCallBackImp) callback;
            Map<String, Object> oppoData = new HashMap<>();
            oppoData.put("", nativeId);
            oppoData.put("ERROR_MSG", msg);
            oppoData.put("ERROR_CODE", code);
            callBackImp.onHandle(105, oppoData);
        }
    }

    /**
     * adnId is only logged; the loss report uses just the price and loss type.
     */
    @Override
    public void sendLossNotification(int winEcpmPrice, int lossType, String adnId) {
        Log.d("OppoNative", "sendLossNotification: price = "
                + winEcpmPrice + ", reason = " + lossType
                + "" + adnId + ", mVNativeAd = " + adData
                + ", " + this);
        reportBiddingLoss(winEcpmPrice, lossType);
    }

    /**
     * Sends a loss only when adData exists and no win or loss has been sent yet. It passes the
     * loss type, the winner's price and this ad's own ecpm.
     */
    private void reportBiddingLoss(int winEcpmPrice, int lossType) {
        Log.d("OppoNative", "lossNotification: " + sendBiddingNotification
                + ", " + winEcpmPrice + ", " + lossType
                + ", " + nativeId
                + ", " + adData
                + ", " + this);
        if (adData != null && !sendBiddingNotification) {
            sendBiddingNotification = true;
            OppoBidding.notifyBidLoss(adData, lossType, winEcpmPrice, ecpm);
        }
    }

    /**
     * The loss report must come before release, because reportBiddingLoss needs adData to be
     * non-null. An ecpm of 0 reports type 2, and an ecpm of 150 reports type 1, with the ad's own
     * ecpm as the winning price. Clearing adData afterwards makes cacheCanUse return false.
     */
    @Override
    public void destroy() {
        Log.d("OppoNative", "destroy:" + adData + "-" + nativeAd + ", " + this);
        hasDestroyed = true;
        if (adData != null) {
            reportBiddingLoss(ecpm, ecpm <= 0 ? 2 : 1);
            adData.release();
            adData = null;
        }
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
    }

    /**
     * True only when an ad is held and the SDK still reports it valid; the cache age is logged but
     * not used in the result.
     */
    @Override
    public boolean cacheCanUse() {
        long diffTime = cacheDiffTime();
        boolean isCanUse = (this.adData != null && adData.isAdValid());
        Log.d("OppoNative", "cacheCanUse: " + diffTime
                + ", " + adData
                + ", " + nativeId
                + ", isReady = " + isCanUse
                + ", " + this);
        return isCanUse;
    }
}
