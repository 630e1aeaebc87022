/*
 * Parses the gateway's answer text through JsonHelper into a response whose body has the caller's
 * class.
 */
package com.qualerel.netframe.entity;

import com.google.gson.reflect.TypeToken;
import com.qualerel.lib.core.encode.json.JsonHelper;

/**
 * The answer's text: {"response":{"header":...,"body":...}}.
 */
public class ResponseContainer<T> {
    private ResponseContent<T> response;

    /**
     * Reads the body into aClass.
     */
    public static <T> ResponseContainer<T> fromJson(String json, Class<T> aClass) {
        // getParameterized carries aClass as T, so Gson reads the body into that class rather than
        // into maps.
        return JsonHelper.getInstance().fromJson(json,
                TypeToken.getParameterized(ResponseContainer.class, aClass).getType());
    }

    public ResponseContent<T> getResponse() {
        return response;
    }
}
