/*
 * Obtains the event recording service from ServiceCenter, resolved under the class lock and looked
 * up afresh on every call until a registered implementation appears. While it is missing, a
 * placeholder accepts click, show, startup, token, info and channel calls, in both EventData and
 * JSONObject forms, and discards them, so events recorded before registration are lost rather than
 * queued.
 */
package com.velralio.base.service;

import com.alibaba.fastjson.JSONObject;
import com.velralio.android.tracelessdot.entity.EventData;
import com.velralio.base.interfaces.ISaviorService;
import com.velralio.base.utils.LogUtil;

/**
 * @explain - Savior客户端打点服务
 */
public class SaviorService {

    private volatile static ISaviorService saviorService;
    private volatile static boolean init;

    private SaviorService() {
    }

    public static synchronized ISaviorService getInstance() {
        if (!init || saviorService == null) {
            saviorService = (ISaviorService) ServiceCenter.getService("ELong_SDK_Savior");
            if (saviorService != null) {
                init = true;
            } else {
                // Each miss logs an error and replaces the field with a new placeholder, since
                // init stays false.
                init = false;
                LogUtil.e("====================== error : can not find SaviorService, please check it  ===================");
                saviorService = new ISaviorService() {
                    @Override
                    public void recordClick(EventData data) {

                    }

                    @Override
                    public void recordShow(EventData data) {

                    }

                    @Override
                    public void recordStartUp() {

                    }

                    @Override
                    public void recordToken(EventData data) {

                    }

                    @Override
                    public void recordOF() {

                    }

                    // The channel is not remembered, so it has to be set again once getInstance
                    // returns the real service.
                    @Override
                    public void setChannel(String channel) {

                    }

                    @Override
                    public void mvtRecordClick(JSONObject obj) {

                    }

                    @Override
                    public void mvtRecordShow(JSONObject obj) {

                    }

                    @Override
                    public void mvtRecordInfo(JSONObject obj) {

                    }
                };
            }
        }
        return saviorService;
    }
}
