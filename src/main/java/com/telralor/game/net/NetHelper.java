/*
 * Turns a url and a parameter map into a POST HttpRequest with an always-active listener. Each
 * answer is routed to exactly one of the two JsonCallback methods.
 */
package com.telralor.game.net;

import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.RequestCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request and hands the answer on as JSON. A failed request or an answer that is no JSON
 * object reaches onNetfailed.
 */
public class NetHelper {
    public void request(String url, Map<String, String> params, boolean needLogin, final JsonCallback callback) {
        HttpRequest request = new HttpRequest(url, needLogin, HttpRequest.METHOD_POST);
        // A null map sends the request with no parameters other than the token that needLogin
        // adds.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }
        request.setListener(new RequestCallback() {
            public boolean isActive() {
                return true;
            }

            public void onResponse(Object sender, String response, boolean success) {
                JSONObject jsonObj = null;
                // A transport failure skips parsing, because its text is an exception message and
                // not JSON.
                if (success) {
                    try {
                        jsonObj = new JSONObject(response);
                    } catch (JSONException e) {
                        jsonObj = null;
                    }
                }
                // Only an answer that parses as a JSON object reaches onJsonResponse; a JSON array
                // or plain text goes to onNetfailed, the same as a network error.
                if (jsonObj != null) {
                    callback.onJsonResponse(jsonObj);
                } else {
                    callback.onNetfailed();
                }
            }
        });
        request.send();
    }
}
