/*
 * Tells whether the device runs Android Q (API 29) or newer.
 */
package com.qualerel.utils.file;

import android.os.Build;

public class SDKUtils {

    // Android Q 及以上
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
