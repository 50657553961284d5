package com.android.app.content.oppo.view.intersitial.video;

import android.content.Context;

import com.android.app.content.avds.view.IVideoView;
import com.android.app.content.oppo.view.intersitial.bitmap.OppoVBInsertView1;
import com.heytap.msp.mobad.api.params.MediaView;

/** OppoVBInsertView1 with the ad's video over its image, in the MediaView that the ad provides. */
public class OppoVVInsertView1 extends OppoVBInsertView1 implements IVideoView {

    public OppoVVInsertView1(Context context) {
        super(context);
    }

    @Override
    public MediaView getOppoVideoView() {
        return (MediaView) mVideoView;
    }
}
