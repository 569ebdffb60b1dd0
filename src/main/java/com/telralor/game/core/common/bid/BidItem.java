/*
 * Reads one bid's JSON object. The id, content and quotes array are taken once in the constructor,
 * while title, price and extra info are looked up on each call. Each getQuote call wraps the quote
 * in a new QuoteRecord.
 */
package com.telralor.game.core.common.bid;

import com.telralor.game.core.QuoteRecord;
import com.telralor.game.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A bid of the bid list, with its quotes.
 */
public class BidItem {
    public String id;
    public String content;
    private final JSONObject data;
    private final JSONArray quotes;

    public BidItem(JSONObject data) {
        this.data = data;
        this.id = JsonUtil.getString(data, "id");
        this.content = JsonUtil.getString(data, "content");
        this.quotes = JsonUtil.getArray(data, "quotes");
    }

    public String getTitle() {
        return JsonUtil.getString(data, "title");
    }

    public String getPrice() {
        return JsonUtil.getString(data, "price");
    }

    public String getAdditionalInfo() {
        return JsonUtil.getString(data, "additional_info");
    }

    public int getQuoteCount() {
        return quotes.length();
    }

    public QuoteRecord getQuote(int index) {
        // An index out of range gives optJSONObject's null, wrapped in a QuoteRecord.
        return new QuoteRecord(quotes.optJSONObject(index));
    }
}
