/*
 * Wraps one shared Gson instance behind static parse and serialize helpers. getInstance creates it
 * on first use with double-checked locking on the volatile field, and each helper goes through it.
 */
package com.velralio.base.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/***
 * Json解析服务
 */
public class JsonService {

    private volatile static JsonService instance;
    private Gson gson;

    private JsonService() {
        gson = new Gson();
    }

    public static <T> T parseObject(String json, Class<T> classOfT) {
        return getInstance().gson.fromJson(json, classOfT);
    }

    public static <T> List<T> parseArray(String json, final Class<T> classOfT) {
        // getParameterized builds the runtime type List of classOfT so Gson knows the element
        // class; a raw List would give untyped maps for JSON objects.
        return getInstance().gson.fromJson(json, TypeToken.getParameterized(List.class, classOfT).getType());
    }


    public static String toJsonString(Object obj) {
        return getInstance().gson.toJson(obj);
    }

    private static JsonService getInstance() {
        if (instance == null) {
            synchronized (JsonService.class) {
                if (instance == null) {
                    instance = new JsonService();
                }
            }
        }
        return instance;
    }
}
