package com.qualerel.track.data;

/**
 * 页面埋点的附加信息
 */
public class PageExtra {
    /** 资源位id */
    public String resourceId;
    /** 资源位城市 */
    public String rCity;
}
