package com.telralor.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across runs, in the app's SharedPreferences.
 */
public class CacheStore {
    private static SharedPreferences prefs() {
        return GameApp.getAppContext().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never put.
     */
    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
