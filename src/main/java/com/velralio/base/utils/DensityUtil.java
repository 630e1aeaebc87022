package com.velralio.base.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to px, rounded; without a context the system display density is used.
     */
    public static int dip2px(Context context, float dpValue) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        float scale = resources.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
