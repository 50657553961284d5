package com.android.app.content.avds.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.content.avds.ObtainData;
import com.android.app.content.avds.data.PrivacyInfo;
import com.android.app.content.avds.data.RenderBean;
import com.android.app.content.util.GlideReflectingUtil;
import com.android.app.util.resource.ResourceUtil;
import com.excelliance.kxqp.callback.ImageLoadingListener;

/**
 * Shows one ad in the layout of its style. The layout may hold the views tv_title, tv_desc,
 * tv_ad_source, tv_close, fl_video and ll_app_info_layout, and must hold btn_explore_more (the hot
 * area) and iv_image: the ad counts as rendered once its image is shown there.
 */
public abstract class BaseRenderView extends RelativeLayout {
    protected View mRenderLayout;
    protected RenderViewCallback mRenderCallback;
    protected View mVideoView;
    private VideoViewProvider mVideoProvider;

    public BaseRenderView(Context context) {
        super(context);
    }

    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The name of the style's layout. */
    protected abstract String getLayoutName();

    /** Where the layout goes; this view by default. */
    protected ViewGroup getContainer() {
        return this;
    }

    /** Fits the layout, once added, to its container; nothing by default. */
    protected void adjustView() {
    }

    public void setRenderCallback(RenderViewCallback callback) {
        mRenderCallback = callback;
    }

    /**
     * Views that play video implement {@link IVideoView} with this: render puts the provided view
     * into fl_video at the provider's width:height, over the image and no taller than it.
     */
    public void setVideoProvider(VideoViewProvider provider) {
        mVideoProvider = provider;
    }

    public void render(RenderBean bean) {
        Context context = getContext();
        ViewGroup container = getContainer();
        mRenderLayout = LayoutInflater.from(context).inflate(ObtainData.idOfLayout(getLayoutName(), context), container, false);
        container.addView(mRenderLayout);
        adjustView();
        setText("tv_title", bean.getTitle());
        setText("tv_desc", bean.getDescription());
        TextView source = setText("tv_ad_source", bean.getAdSource());
        if (source != null && bean.getAdSourceTextSize() > 0) {
            source.setTextSize(bean.getAdSourceTextSize());
        }
        TextView button = getHotView();
        button.setText(ObtainData.idOfString(bean.isApp() ? "ad_click_download" : "ad_click_see", context));
        button.setOnClickListener(v -> mRenderCallback.onAdClick(true));
        View close = findView("tv_close");
        if (close != null) {
            close.setOnClickListener(v -> mRenderCallback.onAdClose());
        }
        ImageView image = findView("iv_image");
        ViewGroup videoFrame = findView("fl_video");
        if (mVideoProvider != null && videoFrame != null) {
            mVideoView = mVideoProvider.provideVideoView();
            int width = ResourceUtil.getScreenWidth(context);
            int height = width * mVideoProvider.getVideoHeight() / mVideoProvider.getVideoWidth();
            videoFrame.addView(mVideoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    Math.min(height, image.getLayoutParams().height)));
            videoFrame.setVisibility(VISIBLE);
        }
        GlideReflectingUtil.setImageDrawable(context, bean.getImageUrl(), image, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                mRenderCallback.onRenderSuccess();
            }

            @Override
            public void onLoadingFailed() {
                mRenderCallback.onAdError("image failed: " + bean.getImageUrl());
            }
        });
    }

    /**
     * Shows the app's name, version and developer, and the views of its privacy, permission and
     * function pages; with openPages they open their urls, else the caller binds them.
     */
    public void renderPrivacyInfo(PrivacyInfo info, boolean openPages) {
        setText("tv_app_name", info.getAppName());
        setText("tv_version_name", info.getVersion());
        setText("tv_developer_name", info.getDeveloper());
        findView("ll_app_info_layout").setVisibility(VISIBLE);
        if (openPages) {
            openOnClick("tv_privacy", info.getPrivacy());
            openOnClick("tv_permission", info.getPermission());
            openOnClick("tv_function", info.getFunction());
        }
    }

    private void openOnClick(String viewName, String url) {
        findView(viewName).setOnClickListener(v -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    /** The area that takes clicks when only the hot area may. */
    public TextView getHotView() {
        return findView("btn_explore_more");
    }

    /** Shows the seconds left; false where this view shows no countdown. */
    public boolean setCountDown(int seconds) {
        return false;
    }

    protected <T extends View> T findView(String idName) {
        return findViewById(ObtainData.idOfId(idName, getContext()));
    }

    private TextView setText(String idName, CharSequence text) {
        TextView view = findView(idName);
        if (view != null) {
            view.setText(text);
        }
        return view;
    }
}
