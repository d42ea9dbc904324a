/*
 * Stand-in for the hybrid web framework's JSON helper (com.iflytek.mobilex.utils.JsonUtil), over Gson.
 */
package com.iflytek.mobilex.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** An org.json object or array gives its own JSON text; anything else goes through Gson. */
    public static String toJson(Object object) {
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object.toString();
        }
        return GSON.toJson(object);
    }

    /** @return null when the text is no JSON of that shape */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static JsonObject parseJsonObject(String json) throws JSONException {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException("not a JSON object: " + json);
        }
    }
}
