/*
 * Runs one HTTP request for a Flutter method call and answers that call's Result with a map.
 * flutterSigninNetworks copies the params into a JSON body and sets the timeout and headers. It
 * takes the URL and verb from getHusky and sends the request through ElongHttpClient. Both
 * callbacks end in handleNetWorkResponse, which puts the parsed body under "success" or a fixed
 * message under "failure". A Flutter Result accepts only one reply, so an instance holds one
 * Result and serves one request.
 */
package com.example.tcel_plugin_manager.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velralio.common.http.ElongHttpClient;
import com.velralio.common.http.ElongReponseCallBack;
import com.velralio.framework.netmid.api.IHusky;
import com.velralio.framework.netmid.api.ReqType;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.netmid.response.BaseResponse;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterHttpUtil {

    private MethodChannel.Result mResult;

    public FlutterHttpUtil(MethodChannel.Result result) {
        this.mResult = result;
    }

    public void flutterSigninNetworks(String timeout, HashMap<String, Object> params, String url, String method
            ,HashMap<String, String> headerMap) {
        RequestOption requestOption = new RequestOption();
        JSONObject json = new JSONObject();
        // An empty params map leaves the JSON body as an empty object.
        if(params.entrySet() != null && params.entrySet().size() > 0){
            for(Map.Entry<String, Object> entry : params.entrySet()){
                if(entry!= null){
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        }
        requestOption.setJsonParam(json);
        requestOption.setHusky(getHusky(url, method));
        requestOption.setQueneLev(3);
        // A timeout string that is not a whole number throws NumberFormatException here, before
        // any request is sent.
        requestOption.setCustomTimeOut(Long.parseLong(timeout));
        requestOption.setHttpHeader(headerMap);
        // Every failure (error response, network error, cancel, timeout) calls the string error
        // callback exactly once, so it alone replies, under "failure".
        ElongHttpClient.requestHttp(requestOption, BaseResponse.class, new ElongReponseCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleNetWorkResponse(response);
            }

            @Override
            public void onError(String errorMsg) {
                handleNetWorkResponse(null);
            }
        });
    }

    private void handleNetWorkResponse(BaseResponse response) {
        // The reply map has exactly one key. On success it is {"success": {"body": {...}}}; on
        // failure it is {"failure": {"errorMessage": ...}}.
        HashMap result = new HashMap();
        HashMap finalMap = new HashMap();
        if (response != null) {
            if (response.getRespContent() == null) {
                // Null content becomes an empty map, so the Dart side gets a map instead of null.
                finalMap.put("body", new HashMap());
            } else {
                finalMap.put("body", GsonHelper.parseStringToMap(response.getRespContent()));
            }
            result.put("success", finalMap);
        } else {
            finalMap.put("errorMessage", "网络繁忙，请稍后再试");
            result.put("failure", finalMap);
        }
        // With a null Result the reply is dropped.
        if(mResult != null){
            mResult.success(result);
        }
    }


    private IHusky getHusky(final String url,final String method) {

        // Checks for the scheme anywhere in the string, not only as a prefix.
        final boolean isWholeLink = (url.contains("http://") || url.contains("https://"));

        return new IHusky() {

            @Override
            public ReqType getType() {
                // Matching is a case-insensitive substring test, in the order get, put, delete.
                // "GET" gives JAVA_GET, and so does "target". "post", an empty string or null
                // gives JAVA_POST_BODY.
                if (TextUtils.isEmpty(method)) {
                    return ReqType.JAVA_POST_BODY;
                } else if (method.toLowerCase().contains("get")) {
                    return ReqType.JAVA_GET;
                } else if (method.toLowerCase().contains("put")) {
                    return ReqType.JAVA_PUT;
                } else if (method.toLowerCase().contains("delete")) {
                    return ReqType.JAVA_DELETE;
                } else {
                    return ReqType.JAVA_POST_BODY;
                }

            }

            @Override
            public String getUrl() {
                if (isWholeLink) {
                    return url;
                } else {
                    String tmpUrl = url;
                    // Strips one leading slash, because SERVER_URL already ends with "/".
                    // "/hotel/list" becomes SERVER_URL plus "hotel/list", while "//x" still yields
                    // one extra slash.
                    if (tmpUrl.startsWith("/")) {
                        tmpUrl = tmpUrl.substring(1);
                    }
                    return AppConstants.SERVER_URL+tmpUrl;
                }
            }

            @Override
            public int getQueneLev() {
                return 0;
            }

            @Override
            public String getName() {
                return "";
            }

            // Ignores the value, so getUrl keeps returning the URL computed from the constructor
            // arguments.
            @Override
            public void setUrl(String s) {
            }

        };
    }

}
