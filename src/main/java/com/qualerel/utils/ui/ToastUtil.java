package com.qualerel.utils.ui;

import android.content.Context;

/**
 * Short toasts, shown through the base layer's ToastUtil.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        com.velralio.base.utils.ToastUtil.showToast(context, msg);
    }
}
