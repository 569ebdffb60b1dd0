/*
 * Requests pages of the bid list with the user's token and appends each page's items to a list
 * that callers read by position. The page counter holds the number of pages loaded: load asks for
 * the page after it, and the response handler clears the list before the first page and then
 * increments the counter. The GameDataCallback must be set before load, because isActive is false
 * without it and the answer is then dropped.
 */
package com.telralor.game.core.bid;

import com.telralor.game.core.common.bid.BidItem;
import com.telralor.game.core.gamedata.GameDataCallback;
import com.telralor.game.core.gamedata.source.GameDataSource;
import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.RequestCallback;
import com.telralor.game.data.net.ServerUrls;
import com.telralor.game.util.JsonUtil;
import com.telralor.game.util.ResponseChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the bid list of the logged-in user page by page. Type 1: bids the user quoted on; type
 * 2: other open bids.
 */
public class BidListLoader implements RequestCallback {
    private int loadType;
    /**
     * Number of pages already in bids; 0 means none, so the next request asks for page 1.
     */
    private int page = 0;
    private GameDataCallback listener;
    private GameDataSource gameData;
    private final ArrayList<BidItem> bids = new ArrayList<BidItem>();

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setListener(GameDataCallback listener) {
        this.listener = listener;
    }

    public void setGameData(GameDataSource gameData) {
        this.gameData = gameData;
    }

    public void reset() {
        bids.clear();
        page = 0;
    }

    /**
     * Loads the first page again when isReset, else the next page after those loaded.
     */
    public void load(boolean isReset) {
        if (isReset) {
            // The list is cleared only when the answer arrives, so the old items stay readable
            // until then.
            page = 0;
        }
        HttpRequest request = new HttpRequest(ServerUrls.MALL_HOST + "/mall/index.php/bid/get_bid_list", true, HttpRequest.METHOD_GET);
        request.addParam("type", String.valueOf(loadType));
        // Server pages count from 1: after two loaded pages this sends page=3.
        request.addParam("page", String.valueOf(page + 1));
        request.setListener(this);
        request.send();
    }

    public int getCount() {
        return bids.size();
    }

    public BidItem getBid(int position) {
        return bids.get(position);
    }

    @Override
    public boolean isActive() {
        return listener != null;
    }

    @Override
    public void onResponse(Object sender, String response, boolean success) {
        try {
            JSONObject answer = success ? new JSONObject(response) : null;
            // A failed transport or an answer the checker rejects skips the block below, leaving
            // list and page unchanged.
            success = answer != null && ResponseChecker.checkResponse(answer, response);
            if (success) {
                if (page == 0) {
                    bids.clear();
                }
                page++;
                JSONArray items = JsonUtil.getArray(answer, "items");
                for (int i = 0; i < items.length(); i++) {
                    bids.add(new BidItem(items.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // A malformed item also lands here, after page was already incremented and the page's
            // earlier items added.
            success = false;
        }
        // Called for every answer that arrives while active, successful or not, with this loader
        // as the sender.
        listener.onDataLoaded(this, success);
    }
}
