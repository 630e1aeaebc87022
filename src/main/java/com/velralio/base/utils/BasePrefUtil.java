package com.velralio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velralio.base.BaseApplication;

/**
 * String preferences of the base layer, in the application's private preference files; a file
 * name may be given, otherwise the base layer's own file is used.
 */
public class BasePrefUtil {
    private static final String DEFAULT_FILE = "base_pref";

    public static String getString(String key) {
        return getString(DEFAULT_FILE, key);
    }

    /**
     * Empty when nothing is stored under the key.
     */
    public static String getString(String fileName, String key) {
        return prefs(fileName).getString(key, "");
    }

    public static void put(String key, String value) {
        prefs(DEFAULT_FILE).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(String fileName) {
        return BaseApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
