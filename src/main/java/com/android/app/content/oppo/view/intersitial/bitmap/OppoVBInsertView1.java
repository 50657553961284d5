/*
 * Vertical-style counterpart of OppoLBInsertView2, built on VBInterstitialRenderViewStyle1, that
 * wraps its content in the SDK's NativeAdvanceContainer. getContainer creates the container, adds
 * it and remembers it. adjustView removes the render layout's left and right margins, and
 * getOppoRootView hands back the remembered container, while getOppoVideoView offers none.
 */
package com.android.app.content.oppo.view.intersitial.bitmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.app.content.avds.ObtainData;
import com.android.app.content.avds.view.interstitial.bitmap.VBInterstitialRenderViewStyle1;
import com.android.app.content.oppo.view.OppoAdViewProvider;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

public class OppoVBInsertView1 extends VBInterstitialRenderViewStyle1 implements OppoAdViewProvider {
    private NativeAdvanceContainer rootContainer;

    public OppoVBInsertView1(Context context) {
        super(context);
    }

    public OppoVBInsertView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoVBInsertView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup getContainer() {
        // Width fills the parent and height wraps the content; the container is centered with 25dp
        // margins on both sides, and its id comes from the "container_root" resource name.
        NativeAdvanceContainer nativeAdvanceContainer = new NativeAdvanceContainer(getContext());
        nativeAdvanceContainer.setId(ObtainData.idOfId("container_root", getContext()));
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootParams.leftMargin = rootParams.rightMargin = ObtainData.dip2px(getContext(), 25f);
        addView(nativeAdvanceContainer, rootParams);
        // Kept so getOppoRootView can return it; that method returns null if called before this
        // runs.
        rootContainer = nativeAdvanceContainer;
        return nativeAdvanceContainer;
    }

    @Override
    protected void adjustView(){
        // Skipped while mRenderLayout is still unset.
        if (mRenderLayout == null) {
            return;
        }
        // The cast to MarginLayoutParams throws if the layout carries another params type; only
        // the horizontal margins are reset to 0.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRenderLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        mRenderLayout.setLayoutParams(layoutParams);
    }

    @Override
    public NativeAdvanceContainer getOppoRootView() {
        return rootContainer;
    }

    @Override
    public MediaView getOppoVideoView() {
        // No media view exists for this style, so the result is always null.
        return null;
    }
}
