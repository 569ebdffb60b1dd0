/*
 * Logs in by posting the account and password to the server. When the answer has status 1, it
 * keeps the token and the user ids and stores the roles array in UserData. The token makes
 * isLoggedIn true, and HttpRequest adds it to requests that need login; release sets token, ids
 * and roles back to empty. The login callback runs on the main thread, once for each answer.
 */
package com.telralor.game.net;

import android.content.Context;

import com.telralor.game.GameApp;
import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.RequestCallback;
import com.telralor.game.net.api.ServerConfig;
import com.telralor.game.ui.login.LoginListener;
import com.telralor.game.user.UserInfo;
import com.telralor.game.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's session: the token of the last login and who logged in.
 */
public class SessionManager {
    private final Context context;
    private String token;
    /**
     * Never null: empty ids stand for no user.
     */
    private UserInfo userInfo = new UserInfo("", "");

    public SessionManager(Context context) {
        this.context = context;
    }

    public void login(String account, String password, final LoginListener callback) {
        HttpRequest request = new HttpRequest(ServerConfig.webSiteRoot + "/mall/index.php/user/login", false, HttpRequest.METHOD_POST);
        request.addParam("account", account);
        request.addParam("password", password);
        request.setListener(new RequestCallback() {
            public boolean isActive() {
                return true;
            }

            public void onResponse(Object sender, String response, boolean success) {
                // A transport failure short-circuits, so its exception text is never parsed as
                // JSON.
                callback.onLoginResult(success && onLoginAnswer(response));
            }
        });
        request.send();
    }

    private boolean onLoginAnswer(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            // Any status other than 1, or no status at all (optInt gives 0), is a failed login and
            // changes no field.
            if (answer.optInt("status") != 1) {
                return false;
            }
            // getString throws when the token is absent, so a status-1 answer without a token also
            // fails, before any field changes.
            token = answer.getString("token");
            userInfo = new UserInfo(answer.optString("uuid"), answer.optString("alt_uuid"));
            GameApp.getUserData(context).setRoles(JsonUtil.getArray(answer, "roles").toString());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Logs out.
     */
    public void release() {
        token = null;
        userInfo = new UserInfo("", "");
        GameApp.getUserData(context).setRoles("[]");
    }
}
