/* Stand-in for the OPPO ad SDK (an ad service): written from the adapter's calls, serves the ads put into AdInventory. */
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.ad.IBidding;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.List;
import java.util.Map;

public interface INativeAdvanceData extends IBidding {
    String getTitle();

    String getDesc();

    String getClickBnText();

    String getExtra();

    int getECPM();

    int getCreativeType();

    boolean isAdValid();

    boolean canIUse(String feature);

    List<INativeAdFile> getIconFiles();

    List<INativeAdFile> getImgFiles();

    INativeAdFile getLogoFile();

    INativeAdvanceComplianceInfo getComplianceInfo();

    void setInteractListener(INativeAdvanceInteractListener listener);

    void bindToView(Context context, NativeAdvanceContainer container, Map<String, Object> extras,
                    List<View> clickViews, List<View> downloadViews);

    void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener);

    void bindToComplianceView(Context context, List<View> privacyViews, INativeComplianceListener privacyListener,
                              List<View> permissionViews, INativeComplianceListener permissionListener,
                              List<View> descViews, INativeComplianceListener descListener);

    void release();
}
