/*
 * Shows a permission explanation made of a title and a message, inflated from view_perm_desc, in a
 * full-width window pinned to the top of the screen. build fills the two texts, returns null for a
 * null context and turns off closing by an outside tap.
 */
package com.fenvadex.tct.hegui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.tct.hegui.R;

public class PermissionTipsDialog extends Dialog {
    public PermissionTipsDialog(Context context) {
        super(context, R.style.TipsDialogStyle);
    }

    /**
     * 创建弹出框
     */
    public static PermissionTipsDialog build(Context context, String title, String msg) {
        if (context == null) {
            return null;
        }

        PermissionTipsDialog dialog = new PermissionTipsDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_perm_desc, null);
        TextView text_title = view.findViewById(R.id.view_perm_desc_title);
        text_title.setText(title);

        TextView perm_msg = view.findViewById(R.id.view_perm_desc_cont);
        perm_msg.setText(msg);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window size and gravity are set in onCreate, after super, so they apply when the dialog
        // is first shown.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
    }
}
