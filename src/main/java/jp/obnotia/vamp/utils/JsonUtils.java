package jp.obnotia.vamp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn org.json values into plain Java collections and parse JSON text without
 * throwing.
 */
public final class JsonUtils {

    /**
     * Convert JSONArray to List.
     *
     * @param array JSONArray.
     * @return List or ArrayList.
     * @throws JSONException if JSONArray is unexpected value.
     */
    public static ArrayList toList(final JSONArray array) throws JSONException {
        // Nested arrays and objects are converted recursively, so the result holds only lists,
        // maps and leaf values. JSONObject.NULL entries are kept as they are, not turned into
        // null.
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Convert JSONObject to Map.
     *
     * @param object JSONObject.
     * @return Map or HashMap.
     * @throws JSONException if JSONObject is unexpected value.
     */
    public static HashMap toMap(final JSONObject object) throws JSONException {
        // Key order is not kept, because the keys go into a HashMap.
        HashMap map = new HashMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Parse String to JSONObject.
     *
     * @param jsonString The source String.
     * @return Parsed JSONObject or Empty JSONObject if parsing failed.
     */
    public static JSONObject parseObject(String jsonString) {
        // A null string goes through the same catch as malformed text, so callers get an empty
        // object for both and cannot tell either apart from "{}".
        try {
            if (jsonString == null) {
                throw new JSONException("String is null");
            }
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
