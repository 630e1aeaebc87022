/*
 * Thin wrappers over android.util.Log that log only while the process-wide switch sLogEnable is
 * on. The fixed LOGLEVEL is compared against a per-level threshold, and each message goes straight
 * to Log with the caller's tag. json pretty-prints JSON text at debug level, and printf formats a
 * message and logs it at error level.
 */
package com.qualerel.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隔离模块内部-日志封装类-所有打印受sLogEnable开关控制.
 *
 */
public class LogCat {

    /**
     * Off by default. setLogEnabled changes it for every caller in the process, with no other
     * synchronization.
     */
    private static boolean sLogEnable = false;

    /**
     * Each method logs only when this exceeds its threshold: v 1, i 2, d 3, w 4, e 5. At 10 every
     * level passes, so only sLogEnable decides.
     */
    private static final int LOGLEVEL = 10;

    /**
     * Default tag used by json(String) when the caller gives none.
     */
    private static String TAG = "TC_Logcat";

    public static void setLogEnabled(boolean enable) {
        sLogEnable = enable;
    }

    public static void i(String tag, String msg) {
        if (sLogEnable && LOGLEVEL > 2) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sLogEnable && LOGLEVEL > 2) {
            Log.i(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnable && LOGLEVEL > 5) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogEnable && LOGLEVEL > 5) {
            Log.e(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnable && LOGLEVEL > 4) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (sLogEnable && LOGLEVEL > 4) {
            Log.w(tag, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sLogEnable && LOGLEVEL > 4) {
            Log.w(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogEnable && LOGLEVEL > 3) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sLogEnable && LOGLEVEL > 3) {
            Log.d(tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (sLogEnable && LOGLEVEL > 1) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (sLogEnable && LOGLEVEL > 1) {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Number of spaces used to indent formatted JSON
     */
    private static final int JSON_INDENT = 4;

    public static void json(String jsonFormat) {
        json(TAG, jsonFormat);
    }

    public static void json(String tag, String jsonFormat) {
        if (TextUtils.isEmpty(jsonFormat)) {
            d(tag, "Empty/Null json content");
            return;
        }
        try {
            // The type is picked from the first character. Text that starts with whitespace or
            // anything other than a brace or bracket logs nothing at all.
            if (jsonFormat.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonFormat);
                // Re-serializes with JSON_INDENT spaces per nesting level. For example, {"a":1}
                // becomes a brace, a line with four spaces and "a": 1, then a closing brace.
                String message = jsonObject.toString(JSON_INDENT);
                d(tag, message);
                return;
            }
            if (jsonFormat.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonFormat);
                String message = jsonArray.toString(JSON_INDENT);
                d(tag, message);
            }
        } catch (JSONException e) {
            // On a parse error the parser's message and the raw input are logged together at debug
            // level.
            d(tag, e.getMessage() + "\n" + jsonFormat);
        }
    }

    /**
     * String formatted log
     *
     * @param tag The tag of the log
     * @param msg The format of the message
     * @param obj These values replace the characters to be replaced in msg in turn
     */
    public static void printf(String tag, String msg, Object... obj) {
        // String.format runs before the enable check in e. A format string that does not match its
        // arguments therefore throws even while logging is off.
        e(tag, String.format(msg, obj));
    }
}
