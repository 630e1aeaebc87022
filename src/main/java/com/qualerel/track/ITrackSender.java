package com.qualerel.track;

/**
 * 埋点数据发送器
 */
public interface ITrackSender {

    /**
     * @param url     上报地址
     * @param content 上报内容
     * @return 服务端返回的内容，发送失败时为 null
     */
    String send(String url, String content);
}
