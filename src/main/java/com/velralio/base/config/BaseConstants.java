/*
 * Shared configuration for the base layer: package-name and channel strings, the server address
 * choice, the keys for cached values, and a default request code. The server address depends on
 * the static appDebugMode flag. When the flag is off, the online URL is returned every time. When
 * it is on, a stored preference is read once and cached in the static field SERVER_URL.
 * appDebugMode defaults to false, so it must be set before the first getServerAddr call for debug
 * selection to take effect.
 */
package com.velralio.base.config;

import android.text.TextUtils;

import com.velralio.base.utils.BasePrefUtil;

public class BaseConstants {
    public static final String BIZ_TYPE_AUTH = "com.velralio.android.auth";

    /**
     * Mutable and shared process-wide. Its value at each getServerAddr call decides which path
     * that call takes.
     */
    public static boolean appDebugMode;

    public static final String ANDROID_KEY = "ANDROID_KEY_PLACEHOLDER";
    public static final String TRAVEL_PKG_NAME = "com.dp.android.elong";// 机票、酒店包名
    public static final String HOTEL_PKG_NAME = "com.velralio.hotel.ui";// 酒店包名
    public static final String LITE_TRAVEL_PKG_NAME = "com.velralio.app.lite";// 轻捷版包名
    public static final String HUAWEI_HOTEL = "hwandroidhotel";
    public static final String HUAWEI_TRAVEL = "hwandroid";
    public static class BaseServer {
        public static final String SERVER_URL_ONLINE ="http://mobile-api.travel.example/";
        public static final String SERVER_URL_APP_LOG = "http://applog.travel.example/app/";
        public static final String SERVER_URL_GRAY_2 = "http://10.39.34.70:8080/";
        public static final String SERVER_URL_GATED = "http://10.39.34.70/";
        public static final String SERVER_URL_41 = "http://192.168.233.41/";
        public static final String SERVER_URL_140 = "http://192.168.14.140/";
        public static final String SERVER_URL_206 = "http://192.168.14.206/";
        public static final String SERVER_URL_928 = "http://192.168.9.28/";
        public static final String SERVER_URL_94 = "http://192.168.233.94/";
        public static final String FILE_NAME_SERVER_URL = "server_url";
        public static final String KEY_SERVER_URL = "serverurl";
        //正式地址
        public static final String MINSU_ONLINE_URL = "https://m.travel.example/minsu";
        //测试地址
        public static final String MINSU_TEST_URL = "https://x.travel.example/minsutest";
        /**
         * Cache for the debug-mode address. It is public and not final. Assigning "" makes the
         * next debug-mode call read the preference again, while any non-empty value is returned as
         * is.
         */
        public static String SERVER_URL = "";
        /**
         * Example with appDebugMode true and SERVER_URL empty: if the stored preference is empty,
         * SERVER_URL_ONLINE is cached and returned. If SERVER_URL_140 was stored, that string is
         * cached and returned, and later preference changes are ignored until SERVER_URL is
         * cleared.
         */
        public static String getServerAddr(){
            if (!appDebugMode) {
                return SERVER_URL_ONLINE;
            }
            if (TextUtils.isEmpty(SERVER_URL)) {
                // Looked up in the preference file named by FILE_NAME_SERVER_URL under
                // KEY_SERVER_URL. This only happens when the cache is empty.
                String serverUrl = BasePrefUtil.getString(FILE_NAME_SERVER_URL,
                        KEY_SERVER_URL);
                if (TextUtils.isEmpty(serverUrl)) {
                    SERVER_URL = BaseServer.SERVER_URL_ONLINE;
                } else {
                    SERVER_URL = serverUrl;
                }
            }
            return SERVER_URL;
        }
    }

    /**
     * Each constant carries a lowercase string key that getKey returns. Callers should use that
     * string rather than the constant's name() when storing or reading cached values.
     */
    public enum CacheServiceKey {
        MVT_SUPPORT_OPEN_TYPE("mvt_support_open_type"),
        MVT_SUPPORT_LONGITUDE("mvt_support_longitude"),
        MVT_SUPPORT_LATITUDE("mvt_support_latitude"),
        MVT_SUPPORT_COUNTRY("mvt_support_country"),
        MVT_SUPPORT_PROVINCE("mvt_support_province"),
        MVT_SUPPORT_CITY("mvt_support_city"),
        MVT_SUPPORT_CH("mvt_support_ch"),
        MVT_SUPPORT_DEVICE_ID("mvt_support_device_id"),
        MVT_SUPPORT_PUSH_ID("mvt_support_push_id"),
        MVT_SUPPORT_APPV("mvt_support_appv"),
        MVT_SUPPORT_TOKEN("mvt_support_token"),
        MVT_SUPPORT_STATE("mvt_support_state"),
        MVT_CONFIG_SESSION_ID("mvt_config_session_id"),
        MVT_CONFIG_MVT_LIST("mvt_config_mvt_list");

        /**
         * Assigned only in the constructor, so each constant's key stays fixed after the enum
         * loads.
         */
        private String key;

        CacheServiceKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

    }
    public static final int defaultReqCode = 65534;

}
