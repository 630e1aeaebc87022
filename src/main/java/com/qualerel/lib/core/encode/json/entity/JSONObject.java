package com.qualerel.lib.core.encode.json.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A JSON object read from text; the opt getters give null or "" for a missing name.
 */
public class JSONObject {
    private final JsonObject mObject;

    /**
     * @throws RuntimeException when json is no JSON object
     */
    public JSONObject(String json) {
        this(JsonParser.parseString(json).getAsJsonObject());
    }

    private JSONObject(JsonObject object) {
        mObject = object;
    }

    /**
     * The object under name, null when there is none or it is no object.
     */
    public JSONObject optJSONObject(String name) {
        JsonElement value = mObject.get(name);
        return value != null && value.isJsonObject() ? new JSONObject(value.getAsJsonObject()) : null;
    }

    /**
     * The value under name as text: a string as it is, any other value as its JSON, "" when none.
     */
    public String optString(String name) {
        JsonElement value = mObject.get(name);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
