/*
 * Collects app and device identifiers and sends privacy dialog tracking events. Most getters cache
 * their value in a static field with double-checked locking on the class. The device-identifier
 * getters skip the lookup in guest mode, as reported by HeGuiService.isGuest, and the phone-state
 * ones also skip it without READ_PHONE_STATE. Each report method builds a JSON payload tagged with
 * a fixed channel and passes it to Track as a common event. The dialog events copy type and source
 * from HeGuiTrackConfig; the location events fire only for location permissions.
 */
package com.fenvadex.tct.hegui.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.config.HeGuiTrackConfig;
import com.qualerel.track.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 工具类
 */
public class HeGuiUtil {

    /**
     * Empty means not yet loaded. Because the getters test with isEmpty, a lookup that yields an
     * empty label is retried on every call.
     */
    private static String appName = "";
    /**
     * Same empty-means-unloaded rule as appName.
     */
    private static String pkgName = "";
    /**
     * For the identifier fields below, null means not yet fetched. A getter returns "" while the
     * field is null and keeps it null, so a value skipped in guest mode or without permission is
     * fetched by a later call.
     */
    private static volatile String macAddress;
    /**
     * volatile on these fields lets each getter's unlocked first null check see a value written by
     * another thread inside the lock.
     */
    private static volatile String imei;
    private static volatile String imsi;
    /**
     * Once loaded, this same list object is returned to every later non-guest caller and is never
     * refreshed, so apps installed afterwards do not appear.
     */
    private static volatile List<PackageInfo> packageInfos;
    private static volatile String phoneNumber;
    private static volatile String androidId;
    private static volatile String serialNumber;
    private static volatile String systemVersion;
    private static volatile String manufacturer;
    private static volatile String phoneModel;
    private static volatile String brand;

    public HeGuiUtil() {

    }

    /**
     * Tries the localized label from labelRes first. If that is 0 or yields an empty string, it
     * falls back to nonLocalizedLabel. A failure returns "" and leaves appName unset, so the next
     * call tries again.
     */
    public static String getAppName(Context context) {
        try {
            if (TextUtils.isEmpty(appName)) {
                synchronized (HeGuiUtil.class) {
                    // Rechecked under the lock so that two threads which both saw an empty name
                    // load it only once.
                    if (TextUtils.isEmpty(appName)) {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                        int labelRes = info.applicationInfo.labelRes;
                        // A labelRes of 0 means the label is not a string resource, so only
                        // nonLocalizedLabel can supply it.
                        if (labelRes != 0) {
                            appName = context.getResources().getString(labelRes);
                        }
                        if (TextUtils.isEmpty(appName)) {
                            if (info.applicationInfo.nonLocalizedLabel != null) {
                                appName = info.applicationInfo.nonLocalizedLabel.toString();
                                // Keeps only the text before the first hyphen, e.g. "Shop-Beta"
                                // becomes "Shop". "-Beta" becomes "", which stays uncached.
                                if (!TextUtils.isEmpty(appName) && appName.contains("-")) {
                                    String[] split = appName.split("-");
                                    appName = split[0];
                                }

                            }
                        }
                    }
                }
            }
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads packageName from the app's own PackageInfo and caches it the same way as appName. An
     * error returns "" without caching.
     */
    public static String getPkgName(Context context) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                synchronized (HeGuiUtil.class) {
                    if (TextUtils.isEmpty(pkgName)) {
                        PackageManager pm = context.getPackageManager();
                        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                        pkgName = info.packageName;
                    }
                }
            }
            return pkgName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MacAddressFetcher keeps its own static cache as well, so this field only saves the lock and
     * the call once a value is set.
     */
    public static String getMacAddress(Context context) {
        try {
            if (macAddress == null) {
                // Every getter here locks HeGuiUtil.class, so a slow first lookup in one blocks
                // first lookups in all the others.
                synchronized (HeGuiUtil.class) {
                    // MacAddressFetcher may return null, which is not cached, or "", which is.
                    if (macAddress == null && !HeGuiService.isGuest()) {
                        macAddress = MacAddressFetcher.fetch(context);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (macAddress == null) {
            return "";
        }
        return macAddress;
    }

    /**
     * The permission check runs before the guest check. getDeviceId can itself return null when no
     * ID is available, which leaves the field null and is retried later.
     */
    public static String getIMEI(Context context) {
        try {
            if (imei == null) {
                synchronized (HeGuiUtil.class) {
                    if (imei == null
                            && HeGuiService.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
                            && !HeGuiService.isGuest()) {
                        // Any exception from TelephonyManager is swallowed and leads to the ""
                        // fallback, which is not cached.
                        imei = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE))
                                .getDeviceId();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (imei == null) {
            return "";
        }
        return imei;
    }

    /**
     * Same gating and caching as getIMEI, reading the subscriber ID instead.
     */
    public static String getIMSI(Context context) {
        try {
            if (imsi == null) {
                synchronized (HeGuiUtil.class) {
                    if (imsi == null
                            && HeGuiService.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
                            && !HeGuiService.isGuest()) {
                        imsi = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE))
                                .getSubscriberId();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (imsi == null) {
            return "";
        }
        return imsi;
    }

    /**
     * A null context or guest mode gets a fresh empty list that is never cached. There is no try
     * block here, so an exception from PackageManager reaches the caller.
     */
    public static List<PackageInfo> getInstalledApps(Context context) {
        if (context == null || HeGuiService.isGuest()) {
            return new ArrayList<PackageInfo>();
        }
        if (packageInfos == null) {
            synchronized (HeGuiUtil.class) {
                if (packageInfos == null) {
                    PackageManager packageManager = context.getPackageManager();
                    packageInfos = packageManager.getInstalledPackages(0);
                }
            }
        }
        return packageInfos;
    }

    public static String getPhoneNumber(Context context) {
        try {
            if (phoneNumber == null) {
                synchronized (HeGuiUtil.class) {
                    if (phoneNumber == null
                            && HeGuiService.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
                            && !HeGuiService.isGuest()) {
                        phoneNumber = ((TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE))
                                .getLine1Number();
                    }
                }
            }
        } catch (Exception e) {
        }
        if (phoneNumber == null) {
            return "";
        }
        return phoneNumber;
    }

    public static String getAndroidId(Context context) {
        try {
            if (androidId == null) {
                synchronized (HeGuiUtil.class) {
                    if (androidId == null && !HeGuiService.isGuest()) {
                        // A null setting stays null: nothing is cached and "" is returned.
                        androidId = Settings.Secure
                                .getString(context.getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                        // Trims surrounding whitespace, e.g. " abc " is cached as "abc".
                        if (androidId != null) androidId = androidId.trim();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (androidId == null) {
            return "";
        }
        return androidId;
    }

    /**
     * Build values are fixed for the process, so the caching here mainly adds the guest check. In
     * guest mode "" is returned even though the value is at hand.
     */
    public static String getSystemVersion() {
        try {
            if (systemVersion == null) {
                synchronized (HeGuiUtil.class) {
                    if (systemVersion == null && !HeGuiService.isGuest()) {
                        systemVersion = Build.VERSION.RELEASE;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (systemVersion == null) {
            return "";
        }
        return systemVersion;
    }

    /**
     * Same guest-only gating as getSystemVersion, applied to the manufacturer.
     */
    public static String getManufacturer() {
        try {
            if (manufacturer == null) {
                synchronized (HeGuiUtil.class) {
                    if (manufacturer == null && !HeGuiService.isGuest()) {
                        manufacturer = Build.MANUFACTURER;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (manufacturer == null) {
            return "";
        }
        return manufacturer;
    }

    /**
     * Same guest-only gating as getSystemVersion, applied to the model.
     */
    public static String getPhoneModel() {
        try {
            if (phoneModel == null) {
                synchronized (HeGuiUtil.class) {
                    if (phoneModel == null && !HeGuiService.isGuest()) {
                        phoneModel = Build.MODEL;

                    }
                }
            }
        } catch (Exception e) {
        }
        if (phoneModel == null) {
            return "";
        }
        return phoneModel;
    }

    /**
     * Same guest-only gating as getSystemVersion, applied to the brand.
     */
    public static String getBrand() {
        try {
            if (brand == null) {
                synchronized (HeGuiUtil.class) {
                    if (brand == null && !HeGuiService.isGuest()) {
                        brand = Build.BRAND;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (brand == null) {
        	return "";
        }
        return brand;
    }
    /**
     * READ_PHONE_STATE is checked before Build.getSerial, which throws SecurityException without
     * it. An exception leaves the field uncached and returns "".
     */
    public static String getSerialNumber(Context context) {
        try {
            if (serialNumber == null) {
                synchronized (HeGuiUtil.class) {
                    if (serialNumber == null
                            && HeGuiService.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
                            && !HeGuiService.isGuest()) {
                        serialNumber = Build.getSerial();
                    }
                }
            }
        } catch (Exception e) {
        }
        if (serialNumber == null) {
            return "";
        }
        return serialNumber;
    }

    /**
     * Appends the fixed query flags and the app key to HttpUtil's server base. type is appended
     * unencoded, so for "0" the URL ends in "&type=0".
     */
    public static String getPrivacyUrl(String type){
        return HttpUtil.getServ()+"privacyApp/link/latest/versionHtml?appkey="+
                HeGuiService.getAppKey()+"&wvc3=1&statusBarAppearance=0&immersionSwitch=1&type="+type;
    }

    /**
     * 二次确认弹窗曝光
     */
    public static void reportSecPrivacyShow() {
        // Uses the service's stored context. type and from are read when the event is sent, so
        // they must be set first; a null one is dropped from the JSON, since put with a null value
        // removes the key.
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "合规整改");
            json.put("scene", "二次确认弹框");
            json.put("type", HeGuiTrackConfig.type);
            json.put("from", HeGuiTrackConfig.from);
            log("reportPrivacyShow", json.toString());
            Track.getInstance(HeGuiService.getContext()).sendCommonEvent("", "ctg_app_hegui", "dialog_show", "二次确认弹框曝光", json.toString());
        } catch (Exception e) {
            log("reportPrivacyShow", e.getMessage());
        }
    }

    /**
     * 二次确认弹窗点击
     */
    public static void reportSecPrivacyClick(Context context,String clickcontent) {
        // Same payload as the exposure event plus clickcontent, sent with the caller's context. On
        // failure the stack trace is printed.
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "合规整改");
            json.put("scene", "二次确认弹框");
            json.put("type", HeGuiTrackConfig.type);
            json.put("from", HeGuiTrackConfig.from);
            json.put("clickcontent",clickcontent);
            log("reportPrivacyClick", json.toString());
            Track.getInstance(context).sendCommonEvent("", "ctg_app_hegui", "dialog_click", "二次确认弹框点击", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐私弹窗曝光
     */
    public static void reportPrivacyShow() {
        // Identical to the second-confirmation exposure except for the scene value and the event
        // label, which are what separate the two dialogs.
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "合规整改");
            json.put("scene", "隐私弹框");
            json.put("type", HeGuiTrackConfig.type);
            json.put("from", HeGuiTrackConfig.from);
            log("reportPrivacyShow", json.toString());
            Track.getInstance(HeGuiService.getContext()).sendCommonEvent("", "ctg_app_hegui", "dialog_show", "隐私弹框曝光", json.toString());
        } catch (Exception e) {
            log("reportPrivacyShow", e.getMessage());
        }
    }

    /**
     * 隐私弹窗点击
     */
    public static void reportPrivacyClick(Context context,String clickcontent) {
        // PrivacyContentView calls this with the link name as clickcontent. It differs from the
        // second-confirmation click only in scene and label.
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "合规整改");
            json.put("scene", "隐私弹框");
            json.put("type", HeGuiTrackConfig.type);
            json.put("from", HeGuiTrackConfig.from);
            json.put("clickcontent",clickcontent);
            log("reportPrivacyClick", json.toString());
            Track.getInstance(context).sendCommonEvent("", "ctg_app_hegui", "dialog_click", "隐私弹框点击", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring test, so "android.permission.ACCESS_FINE_LOCATION" matches. A
     * null or empty array gives false, and empty entries are skipped.
     */
    private static boolean isLocationPerm(String... permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String p : permissions) {
                if (!TextUtils.isEmpty(p) && p.toLowerCase().contains("location")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 定位权限开启弹窗曝光
     */
    public static void reportLocationShow(String... permissions) {
        // Sends nothing unless at least one permission is location-related. The payload has only
        // channel and scene, without the dialog type or source.
        try {
            if(isLocationPerm(permissions)){
                JSONObject json = new JSONObject();
                json.put("channel", "合规整改");
                json.put("scene", "定位授权");
                log("reportLocationShow", json.toString());
                Track.getInstance(HeGuiService.getContext()).sendCommonEvent("", "ctg_app_hegui", "dialog_show", "定位授权曝光", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定位权限开启弹窗点击
     */
    public static void reportLocationClick(String[] permissions,String buttonType) {
        // Uses the same location filter as reportLocationShow; buttonType is the only added field.
        try {
            if(isLocationPerm(permissions)) {
                JSONObject json = new JSONObject();
                json.put("channel", "合规整改");
                json.put("scene", "定位授权");
                json.put("buttontype",buttonType);
                log("reportLocationClick", json.toString());
                Track.getInstance(HeGuiService.getContext()).sendCommonEvent("", "ctg_app_hegui", "dialog_click", "定位授权点击", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void log(String tag, String msg) {
    }


}
