/*
 * Static helpers that read device and app state from Android system services, Build constants,
 * system settings and the sticky battery broadcast, and return it mostly as strings or primitives.
 * The IMEI, Android ID and MAC address are kept in static fields after the first non-empty read,
 * so later calls skip the system lookup for the rest of the process. Package, activity and Wi-Fi
 * managers come from AppUtils. isEmulator reuses getIMEI and so can fill its cache. The other
 * methods keep no state and need no call order.
 */
package com.qualerel.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeviceUtils {

    /**
     * Holds the first non-empty IMEI. While it stays null or empty, each getIMEI call asks
     * TelephonyManager again.
     */
    private static String imei;
    private static String androidId;
    private static String devId;
    private static String mac;

    /**
     * 获取手机IMEI号
     */
    public static String getIMEI(Context context) {
        try {
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
        }
        // A SecurityException, thrown when the phone-state permission is missing, is swallowed.
        // The result is then the cached value, which stays null until a read succeeds.
        return imei;
    }

    public static String getAndroidId(Context context) {
        // The context check comes before the cache check, so a null context returns null even
        // after a value has been cached.
        if (context == null) {
            return null;
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取当前时区
     */
    public static String getSystemTimezone() {
        Calendar cal = Calendar.getInstance();
        // 取得时区
        int rawOffset = cal.getTimeZone().getRawOffset();
        String gmtStr = "GMT";
        if (rawOffset >= 0) {
            gmtStr += "+";
        }
        // The hour and second parts use integer division. For a raw offset of 32400000 the result
        // is "<id> (GMT+9) offset 32400". A 19800000 offset gives "+5" and 19800. A negative
        // offset gets no "+" and keeps its own minus sign.
        gmtStr += (rawOffset / 3600 / 1000) + ") offset " + rawOffset / 1000;
        return cal.getTimeZone().getID() + " (" + gmtStr;
    }

    /**
     * 获取系统时间(时分秒)
     */
    public static String getSystemTime() {
        Calendar cal = Calendar.getInstance();
        // A new formatter is made on each call. It uses the default locale and time zone, so the
        // result is local wall-clock time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * 获取系统日期(年-月-日)
     */
    public static String getSystemDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * 获取手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获得当前屏幕亮度值 0--255
     */
    public static int getSystemBrightness(Context context) {
        // Stays 0 when the brightness setting is missing, so 0 also means "unknown".
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * 获取系统剪贴板数据
     */
    public static String getClipData(Context context) {
        // Returns null when there is no clipboard service, no primary clip, or the first item has
        // no text. Only item 0 is read, even when the clip holds more.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return null;
        }
        if (!cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null && item.getText() != null) {
                return item.getText().toString();
            }
        }
        return null;
    }

    /**
     * 获取手机当前剩余电量
     *
     * @param context
     * @return
     */
    public static int getBattery(Context context) {
        // Registering a null receiver only returns the last sticky battery broadcast and registers
        // nothing. The result is -1 when no such broadcast exists or it has no level extra.
        Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryInfoIntent == null) {
            return -1;
        }
        // The raw EXTRA_LEVEL is returned without dividing by EXTRA_SCALE, so it is a percentage
        // only where the scale is 100.
        return batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    /**
     * 判断手机是否是充电状态
     *
     * @param context
     * @return
     */
    public static boolean isBatteryCharging(Context context) {
        Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryInfoIntent == null) {
            return false;
        }
        int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging. A missing status defaults to -1, which matches
        // neither constant and gives false.
        return (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
    }

    /**
     * 获得可用的内存
     *
     * @param context
     * @return 返回可用内存
     */
    public static String getAvailMem(Context context) {
        ActivityManager activityManager = AppUtils.getActivityManager(context);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes and is divided down to whole kilobytes. For example, 2147483648
        // bytes gives "2097152".
        return "" + memoryInfo.availMem / 1024;
    }

    /**
     * 获取手机应用数量
     */
    public static String getAppAmt(Context context) {
        int num = 0;
        PackageManager pm = AppUtils.getPackageManager(context);
        List<PackageInfo> packAges = pm.getInstalledPackages(0);
        for (PackageInfo pi : packAges) {
            // Only apps without FLAG_SYSTEM are counted. Updated system apps still carry that
            // flag, so they are left out too.
            boolean isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!isSystemApp) {
                num++;
            }
        }
        return "" + num;
    }

    /**
     * 获取手机上应用Name（固定应用名）
     */
    public static List<String> getAppNames(Context context) {
        PackageManager pm = AppUtils.getPackageManager(context);
        List<PackageInfo> packAges = pm.getInstalledPackages(0);
        List<String> appNames = new ArrayList<String>();
        for (PackageInfo pi : packAges) {
            boolean isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!isSystemApp) {// 非系统应用
                // Applies the same FLAG_SYSTEM filter as getAppAmt. Entries follow the package
                // list order, and apps that share a label give duplicate names.
                appNames.add(pi.applicationInfo.loadLabel(pm).toString());
            }
        }
        return appNames;
    }

    /**
     * 根据设备特征判断是否是虚拟机/模拟器
     */
    public static boolean isEmulator(Context context) {
        try {
            // May fill the IMEI cache as a side effect. Any exception in these checks makes the
            // method return false.
            String imei = getIMEI(context);
            if (imei != null && imei.equals("000000000000000")) {
                return true;
            }
            // The model must equal one of the two names exactly, with matching case.
            return (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"));
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 获取CPU ABI
     */
    public static String getCpuAbi() {
        if (android.os.Build.VERSION.SDK_INT > 20) { // 5.0兼容
            // SDK_INT above 20 means API 21 or later, where SUPPORTED_ABIS exists. Its first entry
            // is the most preferred ABI.
            return android.os.Build.SUPPORTED_ABIS[0];
        } else {
            return android.os.Build.CPU_ABI;
        }
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress(Context context) {
        if (TextUtils.isEmpty(mac)) {
            // Without ACCESS_WIFI_STATE the cache stays empty, and the permission is checked again
            // on every call.
            if (AppUtils.checkPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifi = AppUtils.getWifiManager(context);
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }
        }
        return mac;
    }

    /**
     * 判断有无虚拟按键
     *
     * @return true为有，false为无
     */
    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws rather than returning null. So true means Build declares a public
            // no-argument hasSmartBar. The method is only looked up, never called.
            return method != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * 判断手机是否安装GooglePlay
     *
     * @param context
     * @return
     */
    public static boolean isInstallGooglePlay(Context context) {
        return isInstallApp(context, "com.android.vending");
    }

    /**
     * 判断手机是否安装GoogleService
     *
     * @param context
     * @return
     */
    public static boolean isInstallGooglePlayService(Context context) {
        return isInstallApp(context, "com.google.android.gms");
    }

    /**
     * 判断应用是否存在手机中
     *
     * @param context 上下文
     * @param pkgName 应用包名
     * @return
     */
    public static boolean isInstallApp(Context context, String pkgName) {
        PackageManager pm = AppUtils.getPackageManager(context);
        // Scans every installed package on each call and compares package names exactly. A null
        // list gives false, and pkgName must not be null because equals is called on it.
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if (pkgList != null) {
            for (PackageInfo info : pkgList) {
                if (pkgName.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
