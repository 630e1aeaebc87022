package com.fenvadex.tct.hegui.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px for the context's screen, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
