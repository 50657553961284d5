/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceComplianceInfo;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.INativeComplianceListener;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Not in the SDK: one ad that the caller puts into AdInventory, served as native ad data, or
 * through the SDK-drawn interstitial and splash.
 */
public class ServedAd implements INativeAdvanceData {
    public String title;
    public String desc;
    public String clickText;
    public String extra;
    public int creativeType;
    public int ecpm;
    public boolean valid = true;
    public AdFile image;
    public AdFile icon;
    public AdFile logo;
    public Compliance compliance;
    /** What was sent for this ad's bidding, in order: "win PRICE", "ecpm PRICE", "loss REASON WINNER PRICE". */
    public final List<String> bidding = new ArrayList<>();
    private INativeAdvanceInteractListener interactListener;
    private Runnable userClick;
    private Runnable userClose;

    public ServedAd(String title, String desc, int creativeType, int ecpm) {
        this.title = title;
        this.desc = desc;
        this.creativeType = creativeType;
        this.ecpm = ecpm;
    }

    /** Called by the SDK-drawn ads on show, with what the user's click and close do. */
    public void showing(Runnable click, Runnable close) {
        userClick = click;
        userClose = close;
    }

    /** Plays the user's click on the SDK-drawn ad that shows this one. */
    public void click() {
        userClick.run();
    }

    /** Plays the user's close on the SDK-drawn ad that shows this one. */
    public void close() {
        userClose.run();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getClickBnText() {
        return clickText;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    public int getCreativeType() {
        return creativeType;
    }

    @Override
    public boolean isAdValid() {
        return valid;
    }

    /** The stand-in draws none of the SDK's own components. */
    @Override
    public boolean canIUse(String feature) {
        return false;
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return icon == null ? Collections.emptyList() : Collections.singletonList(icon);
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return image == null ? Collections.emptyList() : Collections.singletonList(image);
    }

    @Override
    public INativeAdFile getLogoFile() {
        return logo;
    }

    @Override
    public INativeAdvanceComplianceInfo getComplianceInfo() {
        return compliance;
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        interactListener = listener;
    }

    /** Each click view reports onClick, and the bound ad reports onShow. */
    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, Map<String, Object> extras,
                           List<View> clickViews, List<View> downloadViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> interactListener.onClick());
        }
        interactListener.onShow();
    }

    /** A video ad starts playing; the stand-in plays nothing into the view. */
    @Override
    public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
        if (creativeType == 13 || creativeType == 16) {
            listener.onVideoPlayStart();
        }
    }

    @Override
    public void bindToComplianceView(Context context, List<View> privacyViews, INativeComplianceListener privacyListener,
                                     List<View> permissionViews, INativeComplianceListener permissionListener,
                                     List<View> descViews, INativeComplianceListener descListener) {
        bindCompliance(privacyViews, privacyListener);
        bindCompliance(permissionViews, permissionListener);
        bindCompliance(descViews, descListener);
    }

    private static void bindCompliance(List<View> views, INativeComplianceListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener::onClick);
        }
    }

    @Override
    public void release() {
        interactListener = null;
    }

    @Override
    public void notifyRankWin(int secondPrice) {
        bidding.add("win " + secondPrice);
    }

    @Override
    public void notifyRankLoss(int reason, String winner, int winPrice) {
        bidding.add("loss " + reason + " " + winner + " " + winPrice);
    }

    @Override
    public void setBidECPM(int price) {
        bidding.add("ecpm " + price);
    }

    public static class AdFile implements INativeAdFile {
        private final String url;
        private final int width;
        private final int height;

        public AdFile(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    public static class Compliance implements INativeAdvanceComplianceInfo {
        private final String appName;
        private final String appVersion;
        private final String developerName;

        public Compliance(String appName, String appVersion, String developerName) {
            this.appName = appName;
            this.appVersion = appVersion;
            this.developerName = developerName;
        }

        @Override
        public String getAppName() {
            return appName;
        }

        @Override
        public String getAppVersion() {
            return appVersion;
        }

        @Override
        public String getDeveloperName() {
            return developerName;
        }
    }
}
