/*
 * Declares the tracking calls a registered service implements: EventData-based click, show and
 * token records, JSONObject-based mvt records, and the start-up and channel calls.
 */
package com.velralio.base.interfaces;

import com.alibaba.fastjson.JSONObject;
import com.velralio.android.tracelessdot.entity.EventData;

/**
 * Client event tracking service, registered as "ELong_SDK_Savior".
 */
public interface ISaviorService extends ILibService {

    void recordClick(EventData data);

    void recordShow(EventData data);

    void recordStartUp();

    void recordToken(EventData data);

    void recordOF();

    void setChannel(String channel);

    void mvtRecordClick(JSONObject obj);

    void mvtRecordShow(JSONObject obj);

    void mvtRecordInfo(JSONObject obj);
}
