/*
 * An interstitial view that takes all its behaviour from BaseRenderView and changes only the
 * layout, which render inflates by the name layout_interstitial_lb_style2 from the context's
 * package.
 */
package com.android.app.content.avds.view.interstitial.bitmap;

import android.content.Context;
import android.util.AttributeSet;

import com.android.app.content.avds.view.BaseRenderView;

/** An interstitial of one landscape image, style 2. */
public class LBInterstitialRenderViewStyle2 extends BaseRenderView {

    public LBInterstitialRenderViewStyle2(Context context) {
        super(context);
    }

    public LBInterstitialRenderViewStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBInterstitialRenderViewStyle2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must name a layout resource in the package; otherwise idOfLayout yields 0 and render cannot
     * inflate it.
     */
    @Override
    protected String getLayoutName() {
        return "layout_interstitial_lb_style2";
    }
}
