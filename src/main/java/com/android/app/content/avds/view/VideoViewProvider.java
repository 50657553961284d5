package com.android.app.content.avds.view;

import android.view.View;

/** Gives a video view and the width:height it is shown at. */
public interface VideoViewProvider {
    View provideVideoView();

    int getVideoWidth();

    int getVideoHeight();
}
