package com.telnotix.zeju.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

/**
 * Turns the server's answers into {@link ListWrap} / {@link ObjectWrap} with Gson.
 * Returns null when the text is not a JSON object or does not fit the wrapper.
 */
public class JsonParser {

    private final Gson gson = new Gson();

    public <T> ListWrap<T> json2List(String json, Class<T> clazz) {
        JsonObject root = parse(json);
        if (root == null) {
            return null;
        }
        JsonElement data = root.get("data");
        if (data != null && !data.isJsonNull()) {
            if (!data.isJsonArray()) {
                // e.g. "data":{} or "data":"" on an empty answer: no list
                root.remove("data");
            } else if (clazz == String.class) {
                JsonArray strings = new JsonArray();
                for (JsonElement e : data.getAsJsonArray()) {
                    strings.add(asString(e));
                }
                root.add("data", strings);
            }
        }
        try {
            return gson.fromJson(root, TypeToken.getParameterized(ListWrap.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> ObjectWrap<T> json2Bean(String json, Class<T> clazz) {
        JsonObject root = parse(json);
        if (root == null) {
            return null;
        }
        JsonElement data = root.get("data");
        if (data != null && !data.isJsonNull()) {
            if (clazz == String.class) {
                // a String bean takes the data as text, whatever its JSON shape
                root.add("data", asString(data));
            } else if (!data.isJsonObject() && !isSimple(clazz)) {
                // e.g. "data":[] or "data":"" where an object is expected: no object
                root.remove("data");
            }
        }
        try {
            return gson.fromJson(root, TypeToken.getParameterized(ObjectWrap.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JsonObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = com.google.gson.JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JsonElement asString(JsonElement e) {
        if (e.isJsonNull() || (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())) {
            return e;
        }
        return new JsonPrimitive(e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static boolean isSimple(Class<?> clazz) {
        return Number.class.isAssignableFrom(clazz) || clazz == Boolean.class || clazz == Character.class;
    }
}
