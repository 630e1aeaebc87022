/*
 * Thin static wrappers over Context, each forwarding one system lookup, so callers skip the
 * service-name constants and casts.
 */
package com.qualerel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

/**
 * The app's system services and package facts.
 */
public class AppUtils {

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    public static WifiManager getWifiManager(Context context) {
        // Goes through the application context, so the WifiManager is not tied to an activity's
        // context.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True when the app holds the permission.
     */
    public static boolean checkPermissions(Context context, String permission) {
        // checkCallingOrSelfPermission also grants when the calling process holds the permission,
        // not only this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
