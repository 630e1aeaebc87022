/*
 * Parses a JSON body shaped {"response": {"header": ...}}. The header is read from
 * response.header, and the content is unwrapped through ResponseContainer. Both paths report
 * failure as null: content returns null on any exception, and the header is null when "response"
 * is missing, "header" is empty, or parsing fails.
 */
package com.qualerel.netframe.wrapper.gateway.entity;

import android.text.TextUtils;

import com.qualerel.lib.core.encode.json.JsonHelper;
import com.qualerel.lib.core.encode.json.entity.JSONObject;
import com.qualerel.net.RealResponse;
import com.qualerel.netframe.entity.JsonResponse;
import com.qualerel.netframe.entity.ResponseContainer;
import com.qualerel.netframe.entity.ResponseContent;

public class WrapperJsonResponse extends JsonResponse {

    public WrapperJsonResponse(RealResponse response, Class<?> aClass) {
        super(response, aClass);
    }

    @Override
    public ResponseContent.Header getResponseHeader(RealResponse response) {
        return parseHeader(response);
    }

    @Override
    public <T> ResponseContent<T> getResponseContent(RealResponse response, Class<T> aClass) {
        try {
            // The whole body text goes to ResponseContainer, and only its inner response is
            // returned. Any exception, including a malformed body, yields null.
            return ResponseContainer.fromJson(response.body().string(), aClass).getResponse();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析header
     */
    public static ResponseContent.Header parseHeader(RealResponse response) {
        // The body is read before the try, so an exception thrown while reading it reaches the
        // caller, unlike the parse errors below.
        String data = response.body().string();
        ResponseContent.Header header = null;
        try {
            JSONObject object = new JSONObject(data).optJSONObject("response");
            if (null == object) {
                return null;
            }
            // optString returns "" for a missing key, which TextUtils.isEmpty treats as absent, so
            // the header stays null.
            String headerString = object.optString("header");
            if (!TextUtils.isEmpty(headerString)) {
                header = JsonHelper.getInstance().fromJson(headerString, ResponseContent.Header.class);
            }
        } catch (Exception e) {
        }
        return header;
    }
}
