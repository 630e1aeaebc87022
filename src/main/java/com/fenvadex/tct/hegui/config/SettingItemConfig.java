/*
 * Defines string keys for the privacy settings entries. Each value is spelled exactly like its
 * constant name, and the trailing comments give the entry each key names.
 */
package com.fenvadex.tct.hegui.config;

/**
 * 设置状态常量
 */
public class SettingItemConfig {
    public static final String PRIVACY_POLICY="PRIVACY_POLICY";//隐私政策
    public static final String PRIVACY_AUTH="PRIVACY_AUTH";//隐私授权
    public static final String PERMISSION_REQUEST_USE="PERMISSION_REQUEST_USE";//权限与用途列表
    public static final String SYSTEM_PERMISSION_MANAGE="SYSTEM_PERMISSION_MANAGE";//系统权限管理
    public static final String PERSON_INFO_SHARE="PERSON_INFO_SHARE";//个人信息共享与设置
    public static final String PERSON_INFO_FETCH_USE="PERSON_INFO_FETCH_USE";//个人信息收集与使用
    public SettingItemConfig() {
    }
}
