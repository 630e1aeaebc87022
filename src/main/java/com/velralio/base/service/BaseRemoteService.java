/*
 * Static shortcuts that forward error logging to CrashService and HTTP requests to NetService, so
 * callers need not fetch either instance; without a registered implementation the calls reach
 * those classes' do-nothing placeholders.
 */
package com.velralio.base.service;

import com.velralio.base.http.BaseRequest;
import com.velralio.base.http.ResponseCallBack;

public class BaseRemoteService {

    public static void logErrorException(String detailMessage, Exception e) {

        CrashService.getInstance().logErrorException(detailMessage, e);
    }

    public static void requestHttp(BaseRequest baseRequest, ResponseCallBack responseCallback) {

        NetService.getInstance().execute(baseRequest, responseCallback);
    }

    public static void requestGet(String url) {

        NetService.getInstance().requestGet(url);
    }

}
