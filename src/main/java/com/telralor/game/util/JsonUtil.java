/*
 * Thin wrappers over org.json's opt methods that return a default when a key is absent or its
 * value can't be converted.
 */
package com.telralor.game.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads JSON fields without throwing: an absent field gives the default.
 */
public class JsonUtil {
    public static int getInt(JSONObject obj, String key) {
        // The same as getInt with a default of 0. The three-argument getInt and optInt behave
        // identically.
        return obj.optInt(key, 0);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        return obj.optInt(key, def);
    }

    public static int optInt(JSONObject obj, String key, int def) {
        return obj.optInt(key, def);
    }

    /**
     * "" when absent.
     */
    public static String getString(JSONObject obj, String key) {
        return obj.optString(key, "");
    }

    public static String optString(JSONObject obj, String key, String def) {
        return obj.optString(key, def);
    }

    public static float getFloat(JSONObject obj, String key) {
        // Reads a double with 0 as the default, then narrows it to float, so large or precise
        // values lose digits.
        return (float) obj.optDouble(key, 0);
    }

    /**
     * An empty array when absent.
     */
    public static JSONArray getArray(JSONObject obj, String key) {
        JSONArray array = obj.optJSONArray(key);
        // The empty array is new and not put into obj, so adding to it leaves obj unchanged.
        return array == null ? new JSONArray() : array;
    }
}
