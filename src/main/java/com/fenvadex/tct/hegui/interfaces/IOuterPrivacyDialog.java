package com.fenvadex.tct.hegui.interfaces;

import android.content.Context;

import com.fenvadex.tct.hegui.entity.HeGuiArg;

/**
 * A privacy dialog the app shows itself; it reports through the callback when it shows and what the
 * user chose.
 */
public interface IOuterPrivacyDialog {

    void showDialog(Context context, HeGuiArg arg, IOuterPrivacyDialogCallBack callBack);

    interface IOuterPrivacyDialogCallBack {

        void onShow();

        void onAgree();

        void onDisAgree();
    }
}
