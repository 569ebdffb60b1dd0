/*
 * Wraps one quote's JSON object and reads string fields from it, returning the given default for
 * absent keys.
 */
package com.telralor.game.core;

import org.json.JSONObject;

/**
 * One quote on a bid.
 */
public class QuoteRecord {
    private final JSONObject data;

    public QuoteRecord(JSONObject data) {
        this.data = data;
    }

    public String getString(String key, String def) {
        return data.optString(key, def);
    }
}
