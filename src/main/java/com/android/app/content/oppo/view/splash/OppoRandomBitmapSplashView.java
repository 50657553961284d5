/*
 * A bitmap splash whose layout is one name picked by setLayout, which has to run before render
 * because getLayoutName returns the picked name. render inflates that layout into the container
 * getContainer creates, and the same container is what getOppoRootView hands to the platform code;
 * no video view is offered.
 */
package com.android.app.content.oppo.view.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.android.app.content.avds.view.splalsh.BaseBitmapSplashRenderView;
import com.android.app.content.oppo.view.OppoAdViewProvider;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Random;

/** An image splash in one of several layouts, taken at random. */
public class OppoRandomBitmapSplashView extends BaseBitmapSplashRenderView implements OppoAdViewProvider {
    private NativeAdvanceContainer rootContainer;
    private String layoutName;

    public OppoRandomBitmapSplashView(Context context) {
        super(context);
    }

    /**
     * Picks one name uniformly: with three names nextInt(3) gives 0, 1 or 2. With no names
     * nextInt(0) throws IllegalArgumentException.
     */
    public void setLayout(String... layoutNames) {
        layoutName = layoutNames[new Random().nextInt(layoutNames.length)];
    }

    @Override
    protected String getLayoutName() {
        return layoutName;
    }

    /**
     * Each call builds a new full-size container, adds it to this view and makes it the one
     * getOppoRootView returns.
     */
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
