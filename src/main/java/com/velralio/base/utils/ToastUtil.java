/*
 * Shows toasts through one shared static Toast built on the application context, with text or a
 * custom view, at a chosen gravity and pixel offset. Every public overload ends in the
 * seven-argument showToast. That method drops requests arriving within 300 ms of the last show and
 * reuses the text toast. On API 25 only, show first runs hook, which replaces the toast's internal
 * Handler (found by reflection in the static block) with a wrapper that catches exceptions thrown
 * while messages are dispatched.
 */
package com.velralio.base.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velralio.base.BaseApplication;
import com.velralio.base.utils.encrypt.Base64;

import java.lang.reflect.Field;

/**
 * Toast工具
 */
public class ToastUtil {
    private static Toast toast = null;
    /**
     * Elapsed-realtime stamps in milliseconds. oneTime holds the last show or creation and twoTime
     * the current request. Both start at 0, so the very first request is never dropped.
     */
    private static long oneTime = 0;
    private static long twoTime = 0;
    /**
     * True when the last toast shown used a custom view. That toast is discarded afterwards, so
     * the next request builds a new one.
     */
    private static boolean viewSeted=false;
    // 反射用的字段名（Base64编码）
    private static final String TN = "bVRO";
    private static final String handler = "bUhhbmRsZXI=";
    /**
     * Set only on API 25. If lookup fails, they stay null, and hook's catch absorbs the resulting
     * error.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;

    static {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                sField_TN = Toast.class.getDeclaredField(new String(
                        Base64.decode(TN)));
                sField_TN.setAccessible(true);
                sField_TN_Handler = sField_TN.getType().getDeclaredField(
                        new String(Base64.decode(handler)));
                sField_TN_Handler.setAccessible(true);
            }
        } catch (Exception e) {
        }
    }

    private static void hook(Toast toast) {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // Replaces the handler held in the reflected field with a wrapper around it, so
                // the toast keeps its own message handling.
                Object tn = sField_TN.get(toast);
                Handler preHandler = (Handler) sField_TN_Handler.get(tn);
                sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
            }
        } catch (Exception e) {
        }
    }

    public static void showToast(String str) {
        showToast(null, str);
    }
    
    public static void showToast(View view) {
        showToast(null, view);
    }

    /**
     * 默认显示在屏幕中间
     *
     * @param context 不塞了，默认用 getContext()
     * @param str
     */
    public static void showToast(Context context, String str) {
        // The context is ignored. The toast is centred with no offset.
        showToast(str, 0, 0);
    }
    
    public static void showToast(Context context, View view) {
        showToastAtBottom(context,view);
    }

    public static void showToast(String str, int xOffset, int yOffset) {
        showToast(null, str, null, Gravity.CENTER, Toast.LENGTH_SHORT, xOffset, yOffset);
    }

    public static void showToast(View view, int xOffset, int yOffset) {
        showToastAtBottom(view, xOffset, yOffset);
    }

    /**
     * 去掉Context，默认使用getContext(),与Toast.makeText的Context无关，仅有屏幕的大小有关
     *
     * @param context
     * @param text
     */
    public static void showToastAtCenter(Context context, String text) {
        showToast(context, text, null, Gravity.CENTER, Toast.LENGTH_SHORT, 0, 0);
    }

    public static void showToastAtCenter(Context context, View view) {
        showToast(context, "", view, Gravity.CENTER, Toast.LENGTH_SHORT, 0, 0);
    }

    /**
     * 去掉Context，默认使用getContext(),与Toast.makeText的Context无关，仅有屏幕的大小有关
     *
     * @param context
     * @param text
     */
    public static void showToastAtBottom(Context context, String text) {
        // Places the toast 70 dp above the bottom edge, converted to pixels with the given
        // context.
        showToastAtBottom(text, 0, DensityUtil.dip2px(context, 70));
    }

    public static void showToastAtBottom(Context context, View view) {
        showToastAtBottom(view, 0, DensityUtil.dip2px(context, 70));
    }

    public static void showToastAtBottom(String str, int xOffset, int yOffset) {
        showToast(null, str, null, Gravity.BOTTOM, Toast.LENGTH_SHORT, xOffset, yOffset);
    }

    public static void showToastAtBottom(View view, int xOffset, int yOffset) {
        showToast(null, "", view, Gravity.BOTTOM, Toast.LENGTH_SHORT, xOffset, yOffset);
    }

    /**
     * 去掉Context，默认使用getContext(),与Toast.makeText的Context无关，仅有屏幕的大小有关
     *
     * @param context
     * @param str
     * @param gravity
     * @param duration
     */
    public static void showToast(Context context, String str, int gravity, int duration) {
        showToast(context, str, null, gravity, duration, 0, 0);
    }

    /**
     * 去掉Context，默认使用getContext(),与Toast.makeText的Context无关，仅有屏幕的大小有关
     *
     * @param context
     * @param text
     * @param duration
     */
    public static void showToast(Context context, String text, View view, int gravity, int duration, int xOffset, int
            yOffset) {
        // Always uses the application context, whatever context the caller passed.
        Application applicationContext = BaseApplication.getContext();
        // When a view toast was discarded, the new request stamps twoTime so that it is measured
        // against the last view show. Otherwise creation resets oneTime.
        if (toast == null) {
            toast = getToast(applicationContext, text, duration);
            if (viewSeted) {
                twoTime = SystemClock.elapsedRealtime();
            } else {
                oneTime = SystemClock.elapsedRealtime();
            }
        } else {
            twoTime = SystemClock.elapsedRealtime();
        }
        toast.setGravity(gravity, xOffset, yOffset);
        // Example: a toast is shown at t=1000 ms, so oneTime is 1000. A request at 1100 gives 100
        // and is dropped. A request at 1400 gives 400, so the text is swapped in and shown.
        if (twoTime == 0 || twoTime - oneTime > 300) {
            // Text wins over a view. With empty text and a null view, nothing is shown, but
            // oneTime is still reset.
            if (!TextUtils.isEmpty(text)) {
                viewSeted=false;
                toast.setText(text);
                show();
            } else if (view != null) {
                viewSeted=true;
                toast.setView(view);
                show();
                // Dropping the view toast means a later text request gets a fresh makeText toast
                // rather than one whose view was replaced.
                toast=null;
            }
            oneTime = SystemClock.elapsedRealtime();
        }
    }

    private static Toast getToast(Context context, final String text, final int duration) {
        return Toast.makeText(context, text, duration);
    }

    private static void show() {
        hook(toast);
        toast.show();
    }

    /**
     * dispatchMessage swallows any Exception raised while handling. handleMessage forwards to the
     * handler that was replaced, so normal toast behaviour still runs inside that guard.
     */
    private static class SafelyHandlerWarpper extends Handler {
        private Handler impl;

        public SafelyHandlerWarpper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg); // 需要委托给原Handler执行
        }
    }

}
