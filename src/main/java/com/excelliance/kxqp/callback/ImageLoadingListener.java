package com.excelliance.kxqp.callback;

import android.graphics.Bitmap;

/** Told on the main thread how an image load ended. */
public interface ImageLoadingListener {
    void onLoadingComplete(Bitmap bitmap);

    void onLoadingFailed();
}
