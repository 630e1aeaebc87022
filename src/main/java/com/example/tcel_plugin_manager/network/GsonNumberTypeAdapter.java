/*
 * Gives Gson an adapter for Map and Object targets that reads JSON recursively. Arrays become
 * ArrayLists, objects become LinkedTreeMaps in key order, and numbers go through toNumber, which
 * picks Integer, Long or Double from the literal text. FACTORY is what a Gson instance is given,
 * and create returns null for other types so Gson's own adapters handle them. Writing goes to
 * whatever adapter Gson has for the value's runtime class.
 */
package com.example.tcel_plugin_manager.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads untyped JSON (a Map or Object target) into maps and lists whose whole numbers stay Integer
 * or Long, where Gson alone makes every number a Double; other numbers are Double.
 */
public class GsonNumberTypeAdapter extends TypeAdapter<Object> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            // A typed target such as a bean class gets null and falls through to other factories,
            // but a bean field declared as Map or Object still comes here.
            return raw == Map.class || raw == Object.class ? (TypeAdapter<T>) new GsonNumberTypeAdapter(gson) : null;
        }
    };

    private final Gson gson;

    private GsonNumberTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    // The name is read before its value, and a repeated key keeps the last value.
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // Reading the number as a string keeps its exact text, e.g. 12345678901, which a
                // double read could round.
                return toNumber(in.nextString());
            case BOOLEAN:
                return in.nextBoolean();
            default:
                in.nextNull();
                return null;
        }
    }

    private static Number toNumber(String text) {
        // Only plain integers try the long path: "42" becomes Integer 42, "3000000000" stays a
        // Long because the int cast changes it, "1.0" and "1e3" become Double, and
        // "99999999999999999999" overflows parseLong and falls back to Double.
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                long value = Long.parseLong(text);
                if (value == (int) value) {
                    return (int) value;
                }
                return value;
            } catch (NumberFormatException e) {
                // beyond a long: kept as a Double
            }
        }
        return Double.parseDouble(text);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            ((TypeAdapter<Object>) gson.getAdapter(value.getClass())).write(out, value);
        }
    }
}
