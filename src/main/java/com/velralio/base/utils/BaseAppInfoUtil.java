package com.velralio.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import com.velralio.base.BaseApplication;
import com.velralio.base.config.BaseConstants;

/**
 * Facts about the running app.
 */
public class BaseAppInfoUtil {

    public static String getPkgName() {
        return BaseApplication.getContext().getPackageName();
    }

    /**
     * The app's version name, empty when it has none.
     */
    public static String getVerName() {
        try {
            Context context = BaseApplication.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            LogUtil.w("getVerName failure " + e);
        }
        return "";
    }

    /**
     * True when this app is one of the eLong apps (travel, hotel or lite package).
     */
    public static boolean isELong() {
        String pkg = getPkgName();
        return BaseConstants.TRAVEL_PKG_NAME.equals(pkg) || BaseConstants.HOTEL_PKG_NAME.equals(pkg)
                || BaseConstants.LITE_TRAVEL_PKG_NAME.equals(pkg);
    }

    /**
     * A guest is a user who has not agreed to the privacy policy.
     */
    public static boolean isGuest() {
        return !DeviceInfoUtil.isAgreePrivacyPolicy(null);
    }

    /**
     * True when this process is the app's main one (its name is the package name); true as well when
     * the process name cannot be found.
     */
    public static boolean isMainProcess(Context context) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        return processName == null || processName.equals(context.getPackageName());
    }
}
