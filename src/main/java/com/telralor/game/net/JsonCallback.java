package com.telralor.game.net;

import org.json.JSONObject;

/**
 * Receives either a request's parsed JSON answer or a call telling that the request failed.
 */
public interface JsonCallback {
    void onJsonResponse(JSONObject jsonObj);

    void onNetfailed();
}
