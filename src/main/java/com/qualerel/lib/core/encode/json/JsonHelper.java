/*
 * One shared Gson instance, reached through getInstance, converts objects to JSON text and back.
 */
package com.qualerel.lib.core.encode.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON text to and from objects, through Gson.
 */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return mGson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> aClass) {
        return mGson.fromJson(json, aClass);
    }

    public <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }
}
