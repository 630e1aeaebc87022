/*
 * Privacy dialog window using the PrivacyDialogStyle theme at full screen width, together with the
 * two enums ButtonView reads to choose horizontal or vertical buttons and their order.
 */
package com.fenvadex.tct.hegui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fenvadex.tct.hegui.R;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context, R.style.PrivacyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With cancel turned off, neither the back key nor an outside tap closes it; the
        // ButtonView buttons dismiss it explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 按钮样式
     */
    public enum ButtonStyle {
        /**
         * 水平
         */
        Horizontal,
        /**
         * 垂直
         */
        Vertical;
    }

    /**
     * 按钮显示风格样式
     */
    public enum ButtonType {
        /**
         * 左边是同意，右边是不同意
         */
        YES2NO,
        /**
         * 左边是不同意，右边是同意
         */
        NO2YES
    }
}
