package com.android.app.content.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.excelliance.kxqp.callback.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Loads ad images by url off the main thread and hands them on on it. No image library is on the
 * class path, so the images are decoded with Android's BitmapFactory.
 */
public class GlideReflectingUtil {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    /** Shows the image in the view, then tells the listener; onLoadingFailed where it can't be read. */
    public static void setImageDrawable(Context context, String url, ImageView view, ImageLoadingListener listener) {
        load(url, bitmap -> {
            if (bitmap == null) {
                listener.onLoadingFailed();
                return;
            }
            view.setImageBitmap(bitmap);
            listener.onLoadingComplete(bitmap);
        });
    }

    /** Puts the image, blurred, behind the group. */
    public static void loadAsBlurBackground(Context context, String url, ViewGroup group) {
        load(url, bitmap -> {
            if (bitmap != null) {
                group.setBackground(new BitmapDrawable(context.getResources(), blur(bitmap)));
            }
        });
    }

    private static void load(String url, Consumer<Bitmap> onMainThread) {
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e("GlideReflectingUtil", "load: " + url + ", " + e);
            }
            Bitmap loaded = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> onMainThread.accept(loaded));
        });
    }

    // Shrinking the image and stretching it back with filtering smears it into a blur.
    private static Bitmap blur(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                Math.max(1, bitmap.getHeight() / 16), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
