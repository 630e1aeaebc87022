package com.velralio.base.utils;

import android.util.Log;

import com.velralio.base.config.BaseConstants;

/**
 * Log of the base layer: info lines only in debug mode (BaseConstants.appDebugMode), warnings and
 * errors always.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (BaseConstants.appDebugMode) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
