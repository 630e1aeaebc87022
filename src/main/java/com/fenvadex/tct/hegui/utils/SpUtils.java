/*
 * Keeps values as strings in a private SharedPreferences file named by HEGUI_SP and converts them
 * back on read according to the type of the default passed in. put and get take their Context from
 * HeGuiService.getContext() and do nothing or return the default when it is null, while remove
 * needs the caller's Context. Writes use commit, so they finish synchronously on the calling
 * thread.
 */
package com.fenvadex.tct.hegui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvadex.tct.hegui.HeGuiService;

public class SpUtils {

    private static final String HEGUI_SP = "HEGUI_SP";

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(HEGUI_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * 存储字符串
     */
    public static void put(String key, String value) {
        Context context = HeGuiService.getContext();
        if (context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(HEGUI_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * 取值，按默认值的类型转换
     */
    public static <T> T get(String key, T defaultObject) {
        Context context = HeGuiService.getContext();
        if (context == null) {
            return defaultObject;
        }

        T returnValue;
        SharedPreferences sp = context.getSharedPreferences(HEGUI_SP, Context.MODE_PRIVATE);
        // A missing key reads as "", which makes each numeric parse below throw and fall back to
        // the default; booleans accept only exactly "true" or "false". Example: stored "12" with
        // default 0 returns 12, stored "abc" returns 0.
        String value = sp.getString(key, "");
        Object result = value;
        try {
            if (defaultObject instanceof Boolean) {
                if ("true".equals(value) || "false".equals(value)) {
                    result = Boolean.valueOf(value);
                } else {
                    return defaultObject;
                }
            } else if (defaultObject instanceof Integer) {
                result = Integer.valueOf(value);
            } else if (defaultObject instanceof Float) {
                result = Float.valueOf(value);
            } else if (defaultObject instanceof Double) {
                result = Double.valueOf(value);
            } else if (defaultObject instanceof Long) {
                result = Long.valueOf(value);
            } else if (defaultObject instanceof String) {
                if (TextUtils.isEmpty(value)) {
                    return defaultObject;
                }
            }
            returnValue = (T) result;
        } catch (Exception e) {
            returnValue = defaultObject;
        }

        return returnValue;
    }
}
