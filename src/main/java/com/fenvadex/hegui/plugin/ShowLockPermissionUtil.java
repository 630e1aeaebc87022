/*
 * Reports whether the app may start activities from the background and whether it may show on the
 * lock screen. Each of the two entry points compares Build.MANUFACTURER against the constants to
 * pick a check. Two manufacturer values are answered by querying a permission content provider for
 * this package; every other value calls AppOpsManager.checkOpNoThrow through reflection with a
 * numeric op code. Each of these checks returns false when it cannot complete, so false means
 * either denied or unknown.
 */
package com.fenvadex.hegui.plugin;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Package-private and stateless; every method is static and takes the caller's Context.
 */
class ShowLockPermissionUtil {

    /**
     * These are compared with Build.MANUFACTURER by exact, case-sensitive string matching, and
     * only MANUFACTURER_OPPO and MANUFACTURER_VIVO appear as switch labels.
     */
    private static final String MANUFACTURER_HUAWEI = "";
    private static final String MANUFACTURER_MEIZU = "";
    private static final String MANUFACTURER_XIAOMI = "";
    private static final String MANUFACTURER_SONY = "Sony";
    private static final String MANUFACTURER_OPPO = "OPPO";
    private static final String MANUFACTURER_LG = "";
    private static final String MANUFACTURER_VIVO = "vivo";
    private static final String MANUFACTURER_SAMSUNG = "samsung";
    private static final String MANUFACTURER_LETV = "Letv";
    private static final String MANUFACTURER_ZTE = "";
    private static final String MANUFACTURER_YULONG = "YuLong";
    private static final String MANUFACTURER_LENOVO = "LENOVO";

    /**
     * Get permission to open activities from the background
     */
    public static boolean isAllowedBackPop(Context context) {
        final String manufacturerName = android.os.Build.MANUFACTURER;
        // A String switch uses equals, so a device reporting "Vivo" instead of "vivo" takes the
        // default branch and gets the reflective app-op check.
        switch (manufacturerName) {
            case MANUFACTURER_OPPO:
            case MANUFACTURER_VIVO:
                return getViVoBgStartActivityPermissionStatus(context);
            default:
                return isAllowedBackPopXiaoMiPermission(context);
        }
    }

    /**
     * Get permission to display on lock screen
     */
    public static boolean isAllowedShowLock(Context context) {
        final String manufacturerName = android.os.Build.MANUFACTURER;
        // Splits the same way as isAllowedBackPop, using the lock-screen version of each check.
        switch (manufacturerName) {
            case MANUFACTURER_OPPO:
            case MANUFACTURER_VIVO:
                return getViVoLockStatus(context);
            default:
                return canShowLockViewXiaoMi(context);
        }
    }

    public static boolean isAllowedBackPopXiaoMiPermission(Context ctx) {
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class opsClass = ops.getClass();
            Class[] cArg = new Class[3];
            cArg[0] = Integer.TYPE;
            cArg[1] = Integer.TYPE;
            cArg[2] = String.class;
            // The int-op overload of checkOpNoThrow is not part of the public SDK, so it is
            // reached by reflection; any lookup or invoke failure lands in the catch.
            Method checkOP = opsClass.getMethod("checkOpNoThrow", cArg);
            // The three arguments are the op code, this process's uid and the package name. The
            // result is an AppOpsManager mode, and only MODE_ALLOWED counts as permitted.
            Integer result = (Integer) checkOP.invoke(ops, Integer.valueOf(10021),
                    Integer.valueOf(Process.myUid()), ctx.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e("isAllowedBackPopPermission", "not support");
        }
        return false;
    }

    public static boolean canShowLockViewXiaoMi(Context context) {
        AppOpsManager manager = null;
        // Below KITKAT the manager stays null, so getClass throws inside the try and the method
        // returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        }
        try {
            Class opsClass = manager.getClass();
            Class[] cArg = new Class[3];
            cArg[0] = Integer.TYPE;
            cArg[1] = Integer.TYPE;
            cArg[2] = String.class;
            Method checkOP = opsClass.getMethod("checkOpNoThrow", cArg);
            // Same check as isAllowedBackPopXiaoMiPermission, with a different op code.
            Integer result = (Integer) checkOP.invoke(manager,
                    Integer.valueOf(10020), Integer.valueOf(Process.myUid()),
                    context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getViVoBgStartActivityPermissionStatus(Context context) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{packageName};
        boolean isStart = false;
        try {
            // The pkgname selection limits the query to this app's row; a provider that does not
            // exist gives a null cursor, which leaves the answer false.
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                // Only the first row is read; a currentstate of 0 counts as allowed, and any other
                // value as not allowed.
                if (cursor.moveToFirst()) {
                    int currentstate = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    isStart = (currentstate == 0);
                    cursor.close();
                } else {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isStart;
    }

    public static boolean getViVoLockStatus(Context context) {
        String packageName = context.getPackageName();

        // Same lookup as getViVoBgStartActivityPermissionStatus, run against the lock-screen
        // action table.
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");
        String selection = "pkgname = ?";
        String[] selectionArgs = new String[]{packageName};
        boolean isStart = false;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int currentstate = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    isStart = (currentstate == 0);
                    cursor.close();
                } else {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isStart;
    }

    public static boolean getOpOpLockStatus(Context context) {
        // Answers with the overlay permission instead of an app-op or provider check;
        // canDrawOverlays exists from API 23.
        return Settings.canDrawOverlays(context);
    }
}
