/*
 * Shared, static popup source and type, which the privacy dialog tracking events copy into their
 * payloads.
 */
package com.fenvadex.tct.hegui.config;

/**
 * 隐私弹窗埋点相关参数
 */
public class HeGuiTrackConfig {
    /**
     * 弹窗来源
     */
    public static String from;
    /**
     * 隐私弹窗类型
     */
    public static String type;

    public HeGuiTrackConfig() {
    }
}
