package com.android.app.content.oppo.view.intersitial.video;

import android.content.Context;

import com.android.app.content.avds.view.IVideoView;
import com.android.app.content.oppo.view.intersitial.bitmap.OppoLBInsertView2;
import com.heytap.msp.mobad.api.params.MediaView;

/** OppoLBInsertView2 with the ad's video over its image, in the MediaView that the ad provides. */
public class OppoLVInsertView2 extends OppoLBInsertView2 implements IVideoView {

    public OppoLVInsertView2(Context context) {
        super(context);
    }

    @Override
    public MediaView getOppoVideoView() {
        return (MediaView) mVideoView;
    }
}
