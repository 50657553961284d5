package com.android.app.content.oppo.view.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.android.app.content.avds.view.splalsh.BaseBitmapSplashRenderView;
import com.android.app.content.oppo.view.OppoAdViewProvider;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

/** A portrait image splash. */
public class OppoVBSplashRenderView extends BaseBitmapSplashRenderView implements OppoAdViewProvider {
    private NativeAdvanceContainer rootContainer;

    public OppoVBSplashRenderView(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "layout_vb_render_splash";
    }

    @Override
    protected ViewGroup getContainer() {
        rootContainer = new NativeAdvanceContainer(getContext());
        addView(rootContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return rootContainer;
    }

    @Override
    public NativeAdvanceContainer getOppoRootView() {
        return rootContainer;
    }

    @Override
    public MediaView getOppoVideoView() {
        return null;
    }
}
