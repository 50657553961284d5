/*
 * Lets code reach the SDK root container and media view held by a render view.
 */
package com.android.app.content.oppo.view;

import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

public interface OppoAdViewProvider {
    NativeAdvanceContainer getOppoRootView();
    MediaView getOppoVideoView();
}
