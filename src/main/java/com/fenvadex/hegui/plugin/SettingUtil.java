package com.fenvadex.hegui.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class SettingUtil {

    /**
     * Opens this app's page in the system settings; false when it cannot be opened.
     */
    static boolean goToSetting(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
