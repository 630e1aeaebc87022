/*
 * The host app answers each getter on demand; isTest comes back as a string, while local push and
 * the two switches are booleans.
 */
package com.qualerel.track;

/**
 * 与APP切面相关的信息，由接入方实现并通过 Track.init 设置
 */
public interface ITrackInfoProvider {

    String isTest();

    String appKey();

    String subKey();

    String channelKey();

    String refId();

    String wakeRefId();

    String clientId();

    String externalMemberId();

    String version();

    String pushType();

    String pushToken();

    boolean isLocalPushEnabled();

    /**
     * Latitude and longitude come as strings, with positionTime stamping the fix.
     */
    String latitude();

    String longitude();

    /**
     * 定位时间（毫秒）
     */
    long positionTime();

    String country();

    String province();

    String city();

    String county();

    boolean needPageNameVerify();

    boolean enableUnRecommendData();
}
