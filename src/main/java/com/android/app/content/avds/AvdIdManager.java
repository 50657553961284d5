package com.android.app.content.avds;

import android.content.Context;

/**
 * The ids that the app holds for each ad platform, from the string resources avd_app_id_PLATID
 * that ship with the module (res/values/avd_ids.xml).
 */
public class AvdIdManager {

    public static String getAppId(Context context, int platId, String def) {
        int id = ObtainData.idOfString("avd_app_id_" + platId, context);
        return id == 0 ? def : context.getString(id);
    }
}
