/*
 * Converts between JSON and objects through one static Gson instance; arrays are split into
 * elements and each one is converted to the given class.
 */
package cn.evmerix.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversion through one shared Gson.
 */
public class GsonUtil {
    /**
     * Gson instances are thread-safe, so one is shared by every caller.
     */
    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns a new ArrayList, so callers may change it.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // The top-level JSON must be an array, or getAsJsonArray throws IllegalStateException.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            // Each element is converted with the concrete class, so no generic list type token is
            // needed.
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
