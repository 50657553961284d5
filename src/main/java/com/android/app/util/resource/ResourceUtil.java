/*
 * Helpers that pass id lookups and dp conversion on to ObtainData, so an unknown name gives 0, and
 * read the screen size in pixels from the display metrics.
 */
package com.android.app.util.resource;

import android.content.Context;

import com.android.app.content.avds.ObtainData;

/** Resource ids by name in the context's package, and the screen's size. */
public class ResourceUtil {

    public static int getIdOfStyle(Context context, String name) {
        return ObtainData.idOf(name, "style", context);
    }

    public static int getIdOfColor(Context context, String name) {
        return ObtainData.idOf(name, "color", context);
    }

    public static int dip2px(Context context, float dip) {
        return ObtainData.dip2px(context, dip);
    }

    /**
     * Pixels across the screen; BaseRenderView.render scales the ad video's height from this
     * width.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
