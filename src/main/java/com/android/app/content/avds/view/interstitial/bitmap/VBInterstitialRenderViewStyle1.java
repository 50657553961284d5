/*
 * An interstitial view with BaseRenderView's whole behaviour, differing only in the layout render
 * inflates: the resource named layout_interstitial_vb_style1 in the context's package.
 */
package com.android.app.content.avds.view.interstitial.bitmap;

import android.content.Context;
import android.util.AttributeSet;

import com.android.app.content.avds.view.BaseRenderView;

/** An interstitial of one portrait image, style 1. */
public class VBInterstitialRenderViewStyle1 extends BaseRenderView {

    public VBInterstitialRenderViewStyle1(Context context) {
        super(context);
    }

    public VBInterstitialRenderViewStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBInterstitialRenderViewStyle1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The name has to match a layout resource, since render resolves it through idOfLayout, which
     * gives 0 for an unknown name.
     */
    @Override
    protected String getLayoutName() {
        return "layout_interstitial_vb_style1";
    }
}
