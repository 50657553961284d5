package com.android.app.content.avds.view;

/** A render view that plays the ad's video in a view that the ad provides. */
public interface IVideoView {
    void setVideoProvider(VideoViewProvider provider);
}
