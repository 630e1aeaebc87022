/*
 * Holds, for the whole process, the WeChat app id and secret and the one pending Flutter login
 * Result. gotWxCode, wxLoginFail and wxLoginCancel each answer that Result with a map. The map's
 * resultCode is 1 on success and 0 otherwise. Each method then clears the Result, so a login is
 * answered at most once and later calls do nothing.
 */
package com.example.flutter_tc_wx;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterTcWxPluginHelper {

    /**
     * Set by the plugin before a login result is expected. It is null when no login is waiting.
     */
    public MethodChannel.Result wxLoginResult;
    public String APP_ID;
    public String APP_SECRET;

    private static FlutterTcWxPluginHelper single = null;

    private FlutterTcWxPluginHelper() {}

    /**
     * Synchronized lazy creation keeps one shared instance even if callers race on first use.
     */
    public static synchronized FlutterTcWxPluginHelper getInstance() {
        if (single == null) {
            single = new FlutterTcWxPluginHelper();
        }
        return single;
    }

    public void gotWxCode(String code) {
        if (wxLoginResult != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("resultCode", 1);
            map.put("resultInfo", "授权成功");
            map.put("code", code);
            wxLoginResult.success(map);
            wxLoginResult = null;
        }
    }

    public void wxLoginFail() {
        if (wxLoginResult != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("resultCode", 0);
            map.put("resultInfo", "授权失败");
            wxLoginResult.success(map);
            wxLoginResult = null;
        }
    }

    public void wxLoginCancel() {
        if (wxLoginResult != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Failure and cancel both send resultCode 0. Only resultInfo tells them apart.
            map.put("resultCode", 0);
            map.put("resultInfo", "授权取消");
            wxLoginResult.success(map);
            wxLoginResult = null;
        }
    }
}
