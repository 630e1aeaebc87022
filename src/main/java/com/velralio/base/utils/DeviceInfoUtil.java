package com.velralio.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qualerel.utils.DeviceUtils;
import com.velralio.base.BaseApplication;
import com.velralio.base.config.BaseConstants;
import com.velralio.base.utils.encrypt.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device and network facts of the base layer. Device identifiers come from
 * com.qualerel.utils.DeviceUtils; methods without a Context use the application's.
 */
public class DeviceInfoUtil {
    private static final String KEY_AGREE_PRIVACY_POLICY = "agree_privacy_policy";
    private static final String KEY_GUEST_DEVICE_ID = "guest_device_id";

    /**
     * The network the app is on; a wap network reaches the internet through wapProxyServer.
     */
    public static class NetworkEntity {
        public boolean isWap;
        public String wapProxyServer;
    }

    /**
     * False: device ids are sent in their encrypted (encryptAndroidId) form.
     */
    public static boolean aesForAndroid() {
        return false;
    }

    /**
     * Whether the user agreed to the privacy policy (stored by setAgreePrivacyPolicy). Until then no
     * device identifier is read and the guest device id stands in.
     */
    public static boolean isAgreePrivacyPolicy(Context context) {
        return "true".equals(BasePrefUtil.getString(KEY_AGREE_PRIVACY_POLICY));
    }

    public static void setAgreePrivacyPolicy(boolean agree) {
        BasePrefUtil.put(KEY_AGREE_PRIVACY_POLICY, String.valueOf(agree));
    }

    /**
     * A random id made on first use and kept, identifying the install without device data.
     */
    public static String getGuestDeviceId() {
        String id = BasePrefUtil.getString(KEY_GUEST_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replaceAll("-", "");
            BasePrefUtil.put(KEY_GUEST_DEVICE_ID, id);
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * AES (ECB, PKCS5) under the first 16 bytes of BaseConstants.ANDROID_KEY, as Base64; the same id
     * always gives the same text. Empty input comes back as is.
     */
    public static String encryptAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(androidId.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.w("encryptAndroidId failure " + e);
            return androidId;
        }
    }

    /**
     * Reverses encryptAndroidId; a text that is not its output comes back as is.
     */
    public static String decryptAndroidId(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encrypted;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = Arrays.copyOf(BaseConstants.ANDROID_KEY.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    public static String getIMEI(Context context) {
        return DeviceUtils.getIMEI(context);
    }

    /**
     * The subscriber id, null without the phone-state permission.
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    /**
     * The system's http agent, or the Android release and model when it has none.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(agent)) {
            agent = "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
        }
        return agent;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkReady(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The ConnectivityManager type of the active network, -1 without one.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(BaseApplication.getContext());
        return info == null ? -1 : info.getType();
    }

    /**
     * "wifi", or "2g"/"3g"/"4g"/"5g" on a mobile network; empty when not connected or unknown.
     */
    public static String getNetWorkTypeStr() {
        NetworkInfo info = activeNetwork(BaseApplication.getContext());
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return generation(info.getSubtype());
        }
        return "";
    }

    public static NetworkEntity getNetworkInfo() {
        NetworkEntity entity = new NetworkEntity();
        NetworkInfo info = activeNetwork(BaseApplication.getContext());
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
            entity.isWap = info.getExtraInfo().toLowerCase().contains("wap");
        }
        if (entity.isWap) {
            entity.wapProxyServer = android.net.Proxy.getDefaultHost();
        }
        return entity;
    }

    /**
     * The name of the mobile network operator, empty when unknown.
     */
    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The generation of the mobile network ("2g" to "5g"), empty when unknown or not readable.
     */
    public static String getCarrierNetworkType() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : generation(tm.getNetworkType());
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String generation(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "";
        }
    }
}
