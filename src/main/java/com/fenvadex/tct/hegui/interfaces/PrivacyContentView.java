/*
 * LinearLayout base for a custom privacy agreement view. It supplies the privacy policy link,
 * built with type "0", and records a tracking event for each of the two link clicks. These public
 * methods can be overridden; by default a click opens nothing.
 */
package com.fenvadex.tct.hegui.interfaces;

import android.content.Context;
import android.widget.LinearLayout;

import com.fenvadex.tct.hegui.utils.HeGuiUtil;

/**
 * 隐私协议自定义样式
 */
public class PrivacyContentView extends LinearLayout {

    public PrivacyContentView(Context context){
        super(context);
    }

    /**
     * 隐私政策url
     * @return
     */
    public String getPrivacyUrl(){
        return HeGuiUtil.getPrivacyUrl("0");
    }

    /**
     * 隐私政策点击
     * @param context
     */
    public void onPrivacyPolicyClick(Context context){
        HeGuiUtil.reportPrivacyClick(context,"隐私政策");
    }

    /**
     * 服务协议点击
     * @param context
     */
    public void onServiceProtocolClick(Context context){
        HeGuiUtil.reportPrivacyClick(context,"服务协议");
    }
}
