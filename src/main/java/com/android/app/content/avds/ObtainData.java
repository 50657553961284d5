/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier, which returns 0 where no such resource exists, so callers test for 0
 * before using an id.
 */
package com.android.app.content.avds;

import android.content.Context;

/** Resource ids by name in the context's package; 0 where there is none. */
public class ObtainData {

    public static int idOfLayout(String name, Context context) {
        return idOf(name, "layout", context);
    }

    public static int idOfId(String name, Context context) {
        return idOf(name, "id", context);
    }

    public static int idOfString(String name, Context context) {
        return idOf(name, "string", context);
    }

    public static int idOf(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Scales dp by the display density and adds 0.5 before the cast so the result rounds to
     * nearest: 6 dp at density 2.75 gives 16.5 + 0.5, cast to 17 px.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
