/*
 * Turns JSON text into maps for replies sent to Flutter. Both methods use a Gson built with
 * GsonNumberTypeAdapter.FACTORY, so numeric values are read through that adapter.
 */
package com.example.tcel_plugin_manager.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * flutter解析数据
 * */
public class GsonHelper {

    /**
     * 将json串换成map
     */
    public static Map<String,Object> parseStringToMap(String response){
        // Builds a new Gson on each call. Gson returns null for null or empty input and throws
        // JsonSyntaxException for malformed JSON.
        Map<String,Object> result = buildGson().fromJson(response,
                new TypeToken<Map<String, Object>>() {
                }.getType());
        return result;
    }

    /**
     * 将json串换成HashMap
     */
    public static HashMap<String, Object> parseStringToHashMap(String response) {
        // Stays null when parsing yields null, so callers must handle a null result.
        HashMap<String, Object> hashMap = null;
        Map<String, Object> map = parseStringToMap(response);
        if (map != null) {
            hashMap = new HashMap<>();
            Set<String> keySet = map.keySet();
            // Copies only top-level entries. Nested maps and lists are shared with the parsed map.
            for (String key : keySet) {
                hashMap.put(key, map.get(key));
            }
        }
        return hashMap;
    }

    private static Gson buildGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(GsonNumberTypeAdapter.FACTORY);
        return gsonBuilder.create();
    }
}
