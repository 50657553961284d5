package com.android.app.content.oppo.view.splash;

import android.content.Context;

/** A portrait image splash: the bitmap splash in its one portrait layout. */
public class OppoVBSplashRenderView extends OppoRandomBitmapSplashView {

    public OppoVBSplashRenderView(Context context) {
        super(context);
        setLayout("layout_vb_render_splash");
    }
}
