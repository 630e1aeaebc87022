package com.fenvadex.hegui.plugin;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

class OverlayPermissionUtil {

    /**
     * Whether the app may draw over other apps; granted at install before Android 6.0.
     */
    static boolean hasPermissionOnActivityResult(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(activity);
    }
}
