package com.android.app.content.avds.view;

/** What a render view tells its ad. */
public interface RenderViewCallback {
    void onRenderSuccess();

    void onAdClick(boolean isHotArea);

    void onAdClose();

    void onAdError(String error);
}
