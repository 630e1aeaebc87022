/*
 * Static device and environment helpers for the tracker: stable device ids, the local IPv4
 * address, network class, formatted times, a root check, a launch counter and a session number.
 * Ids and the IP are kept in static fields after the first real lookup, and ids are also persisted
 * in preferences so they survive restarts. Until the privacy policy is accepted, id lookups return
 * a guest id and the IP lookup returns empty, and neither is cached, so the first call after
 * consent does the real work.
 */
package com.qualerel.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velralio.base.BaseApplication;
import com.velralio.base.utils.BaseAppInfoUtil;
import com.velralio.base.utils.DeviceInfoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Track 工具类
 */
class TrackUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * One formatter shared by getCurrentDate and formatData, giving yyyy-MM-dd HH:mm:ss strings in
     * the device's default time zone.
     */
    private static SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(FORMAT);

    private static String deviceId = "";
    private static String deviceIdAes = "";
    private static String ip = "";
    public static boolean originalDeviceId = false;

	/**
	 * aesForAndroid decides the form: when it is false the encrypted id is used, otherwise the
	 * plain one.
	 */
	static String getDeviceId(Context context) {
		if (!DeviceInfoUtil.aesForAndroid()) {
			return getDeviceIdAes(context);
		}
		return getOriginalDeviceId(context);
    }

    /**
     * Lookup order is memory, then the stored encrypted id, then a fresh build from the Android
     * ID. Only the encrypted form is kept in memory and preferences, so later calls skip
     * encryption.
     */
    static String getDeviceIdAes(Context context) {
        if (!TextUtils.isEmpty(deviceIdAes)) {
			return deviceIdAes;
		}
		SharedPreferences preferences = context.getSharedPreferences(TrackConstants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		deviceIdAes = preferences.getString(TrackConstants.PREFERENCE_KEY_DEVICE_ID_AES, "");
		if (!TextUtils.isEmpty(deviceIdAes)) {
			return deviceIdAes;
		}
		if (!DeviceInfoUtil.isAgreePrivacyPolicy(context)) {
			return  DeviceInfoUtil.getGuestDeviceId();
		}
		try {
			// A failure reading the Android ID is ignored and falls through to the random id
			// below.
			deviceIdAes = DeviceInfoUtil.getAndroidId(BaseApplication.getContext());
		}catch (Exception e) {

		}
		// An empty id or this one specific value is replaced by a random UUID with its dashes
		// removed, leaving 32 hex digits.
		if(TextUtils.isEmpty(deviceIdAes)
				||"9774d56d682e549c".equals(deviceIdAes)) {
			deviceIdAes = UUID.randomUUID().toString();
			deviceIdAes = deviceIdAes.replaceAll("-", "");
		}
		deviceIdAes = DeviceInfoUtil.encryptAndroidId(deviceIdAes);
		// apply writes asynchronously; the in-memory copy already serves later calls.
		preferences.edit().putString(TrackConstants.PREFERENCE_KEY_DEVICE_ID_AES, deviceIdAes).apply();
		return deviceIdAes;
	}
	/**
	 * Same steps as getDeviceIdAes without encryption, stored under its own key with a synchronous
	 * commit.
	 */
	static String getOriginalDeviceId(Context context) {
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		SharedPreferences preferences = context.getSharedPreferences(TrackConstants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		deviceId = preferences.getString(TrackConstants.PREFERENCE_KEY_DEVICE_ID, "");
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		if (!DeviceInfoUtil.isAgreePrivacyPolicy(context)) {
			return  DeviceInfoUtil.getGuestDeviceId();
		}
		try {
			deviceId = DeviceInfoUtil.getAndroidId(context);
		}catch (Exception e) {

		}
		if(TextUtils.isEmpty(deviceId) || "9774d56d682e549c".equals(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			deviceId = deviceId.replaceAll("-", "");
		}
		preferences.edit().putString(TrackConstants.PREFERENCE_KEY_DEVICE_ID, deviceId).commit();
		return deviceId;
	}

    static String getIPAddress() {
		// A scan runs only while the cached value is empty, so once an address is found it is kept
		// for the life of the process.
		if (TextUtils.isEmpty(ip)) {
			try {
				if (!DeviceInfoUtil.isAgreePrivacyPolicy(null)) {
					return ip;
				}
				Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
				InetAddress inetAddres = null;
				// Every interface and address is walked, and each non-loopback IPv4 match
				// overwrites the previous one, so the result is the final match in enumeration
				// order.
				while (networkInterfaces.hasMoreElements()) {
					NetworkInterface ni = networkInterfaces.nextElement();
					Enumeration<InetAddress> addresses = ni.getInetAddresses();
					while (addresses.hasMoreElements()) {
						inetAddres = addresses.nextElement();
						if (!inetAddres.isLoopbackAddress() &&
								inetAddres instanceof Inet4Address) {
							ip = inetAddres.getHostAddress();
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

        return ip;
    }

    /**
     * 获取手机客户端安卓应用版本号
     * @param context 上下文对象
     * @return 版本号 ，如 7.0.1
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            // A failed lookup or a missing versionName yields an empty string rather than null.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        return "";
    }
    
    /**
     * Codes returned by getType; getNetType turns them into labels, and none and unknown are both
     * reported as "unknown".
     */
    public static final int TYPE_NET_NONE = 0x00;
    public static final int TYPE_NET_2G = 0x01; // cmwap/cmnet/3gwap/3gnet
    public static final int TYPE_NET_3G = 0x02; // 3g
    public static final int TYPE_NET_4G = 0x03; // 4G
    public static final int TYPE_NET_WIFI = 0x04; // wifi
    public static final int TYPE_NET_UNKNOWN = 0x05; // unknown

    static String getNetType(Context context) {
        switch (TrackUtil.getType(context)) {
            case TrackUtil.TYPE_NET_4G:
                return "4G";
            case TrackUtil.TYPE_NET_2G:
                return "2G";
            case TrackUtil.TYPE_NET_3G:
                return "3G";
            case TrackUtil.TYPE_NET_WIFI:
                return "WiFi";
            default:
                return "unknown";
        }

    }

    
    /**
     * 返回0为网络未连接,1为网络是2G,2为网络是3G,3为4G,4代表是WiFi网络,5代表是未知网络。
     * @param context
     * @return
     */
	public static int getType(Context context) {
		NetworkInfo networkInfo = getNetworkInfo(context);

        // No active network, or one neither connected nor connecting, counts as none.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return TYPE_NET_NONE;
        }

        int type = networkInfo.getType();
        switch (type) {
            // WiMAX and Ethernet links are reported as WiFi.
            case ConnectivityManager.TYPE_WIFI: // wifi
            case ConnectivityManager.TYPE_WIMAX://
            case ConnectivityManager.TYPE_ETHERNET://
                return TYPE_NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE: // mobile
                // Mobile links are classed by radio subtype, and any subtype not listed here is
                // reported as unknown.
                int networkType = networkInfo.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS: // gprs
                    case TelephonyManager.NETWORK_TYPE_EDGE: // edge
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return TYPE_NET_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // hsdpa
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // hsupa
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return TYPE_NET_3G; // 3G
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return TYPE_NET_4G;//4G
                    default:
                        return TYPE_NET_UNKNOWN;
                }
            default:
                return TYPE_NET_UNKNOWN; //未知网络，如蓝牙
        }
    }
    
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return null;
        }

        // May be null when no network is active; getType treats that as none.
        return connManager.getActiveNetworkInfo();
    }
    
    
    static String getCurrentDate() {
        Date date = new Date();
        return localSimpleDateFormat.format(date);
    }
    
    static String formatData(long timeinMill) {
		return localSimpleDateFormat.format(new Date(timeinMill));
	}

	/**
	 * 返回设备是否已ROOT
	 */
    static boolean isRoot() {
    	// The device counts as rooted only when an su binary exists in one of these two system
    	// directories and its listing shows it runnable by its owner.
    	File file = new File("/system/bin/su");
    	if (file.exists() && isExecutable("/system/bin/su")) {
            return true;
        }
    	file = new File("/system/xbin/su");
    	if (file.exists() && isExecutable("/system/xbin/su")) {
            return true;
        }
        return false;
    }
    
    private static boolean isExecutable(String path) {
    	Process p = null;
    	try {
    	    p = Runtime.getRuntime().exec("ls -l " + path);
    	    // Only the first line of the ls -l output is read, and index 3 is the owner execute
    	    // position. For example, "-rwxr-xr-x" gives 'x' and "-rwsr-xr-x" gives 's', and both
    	    // count as executable.
    	    String str = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
    	    if (str != null && str.length() >= 4) {
    	    	char flag = str.charAt(3);
    	        if (flag == 's' || flag == 'x') {
    	        	return true;
    	        }
    	    }
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (p != null) {
    	        // The child process is destroyed on every path, including after an I/O error.
    	        p.destroy();
    	    }
    	}
    	return false;
    }
    
    
    /**
	 * 增加已启动次数,返回自增后的启动次数值
	 */
    static int addStartTimes(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(TrackConstants.PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// Starts from 0 when nothing is saved, so the first call stores and returns 1; the commit
		// is synchronous.
		int oldStartTimes = preferences.getInt(TrackConstants.PREFERENCE_KEY_START_TIMES, 0);
		SharedPreferences.Editor editor = preferences.edit();
		int newStartTimes = oldStartTimes+1;
		editor.putInt(TrackConstants.PREFERENCE_KEY_START_TIMES, newStartTimes).commit();
		return newStartTimes;
	}

    /**
     * 定位保存地址信息
     */
    static void saveLocationInfo(Context context, String country, String province, String city, String county) {
		SharedPreferences preferences = context.getSharedPreferences(TrackConstants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TrackConstants.PREFERENCE_KEY_COUNTRY, country);
		editor.putString(TrackConstants.PREFERENCE_KEY_PROVINCE, province);
		editor.putString(TrackConstants.PREFERENCE_KEY_CITY, city);
		editor.putString(TrackConstants.PREFERENCE_KEY_COUNTY, county);
		// All four location parts are committed together in one edit.
		editor.commit();
	}

    /**
     * 获取session使用的随机数
     */
    static String generateSession() {
		// Math.random() is in [0, 1), so the result is a decimal string from 0 to 2147483647. For
		// example, 0.5 gives 1073741823.5, which rounds to "1073741824".
		return "" + Math.round(Math.random() * Integer.MAX_VALUE);
	}

	/**
	 * Manual override set through Track.setIgnoreMiitFlag and read by ignoreMiit.
	 */
	private static boolean ignoreOaidFlag;

	//从系统中是否使用miit标识的一个动作
	static void setIgnoreMiitFlag(boolean  ignoreMiit) {
    	ignoreOaidFlag = ignoreMiit;
	}

	/**
	 * True for two manufacturer and Android-version pairs, for any version before LOLLIPOP, or
	 * when the manual flag is set.
	 */
	static boolean ignoreMiit() {
		//可以被忽略的情况包括三星手机android Q、华为手机android N及以下、android 5.0以下或手动设置忽略
		return (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") && Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
				||(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || ignoreOaidFlag;
	}

	static boolean isMainProcess(Context context) {
		return BaseAppInfoUtil.isMainProcess(context);
	}

}
