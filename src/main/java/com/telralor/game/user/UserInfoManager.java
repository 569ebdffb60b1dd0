/*
 * Keeps the user's profile as a map from field name to string and syncs it with the mall host.
 * fetchInfo posts a request, and parseInfo copies its reply into the map key by key. updateInfo
 * and updateKeyInfo send chosen keys as a JSON string in the json_user parameter, each to its own
 * endpoint. Values under KEY_MAIL, KEY_QQ, KEY_WEIXIN and KEY_IDCARD are held in StringCodec form
 * and decoded on read. Each reply reaches onFetched or onUpdated through a small RequestCallback
 * class, and both act only while the current UserInfoCallback is set and active.
 */
package com.telralor.game.user;

import android.content.Context;

import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.UserInfoCallback;
import com.telralor.game.data.net.ServerUrls;
import com.telralor.game.util.ResponseChecker;
import com.telralor.game.util.StringCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_MAIL = "mail";
    public static final String KEY_QQ = "qq";
    public static final String KEY_WEIXIN = "weixin";
    public static final String KEY_REAL_NAME = "real_name";
    public static final String KEY_IDCARD = "idcard";
    public static final String KEY_TRADE_PASSWORD = "trade_password";
    public static final String KEY_ZHIBO_PLATFORM = "zhibo_platform";
    public static final String KEY_ZHIBO_NUMBER = "zhibo_number";


    /**
     * Records whether the last fetch reply arrived, not whether it parsed.
     */
    boolean synced = false;

    private Context context = null;
    private HashMap<String, String> values = new HashMap<String, String>();
    private UserInfoCallback callback;


    public UserInfoManager(Context context, UserInfoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void update(Context context, UserInfoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetchInfo() {
        String url = String.format("%s/mall/index.php/user/view_user_info", ServerUrls.MALL_HOST);
        HttpRequest request = new HttpRequest(url, true, HttpRequest.METHOD_POST);
        request.setListener(new UserInfoViewCallback(this));
        request.send();
    }

    /**
     * Replaces the stored callback, so this reply and any later fetch reply go to cb. A null
     * keyList sends every stored value, and a list that matches no stored key sends an empty
     * string.
     */
    public void updateInfo(UserInfoCallback cb, String[] keyList) {
        this.callback = cb;
        String url = String.format("%s/mall/index.php/user/update_user_info", ServerUrls.MALL_HOST);
        HttpRequest request = new HttpRequest(url, true, HttpRequest.METHOD_POST);
        request.setListener(new UserInfoUpdateCallback(this));
        request.addParam("json_user", this.toJson(keyList));
        request.send();
    }

    public void updateKeyInfo(UserInfoCallback cb, String[] keyList) {
        this.callback = cb;
        String url = String.format("%s/mall/index.php/user/update_user_key_info", ServerUrls.MALL_HOST);
        HttpRequest request = new HttpRequest(url, true, HttpRequest.METHOD_POST);
        request.setListener(new UserKeyInfoUpdateCallback(this));
        request.addParam("json_user", this.toJson(keyList));
        request.send();
    }

    /**
     * The request callbacks use this as their isActive, so a reply is wanted only while a callback
     * is set and active.
     */
    public boolean hasCallback() {
        if (this.callback == null) return false;
        return this.callback.isActive();
    }

    public void onFetched(String response, boolean success) {
        if (this.hasCallback() && this.callback != null) {
            this.synced = success;
            if (success) {
                success = this.parseInfo(response);
            }
            this.callback.onInfoLoaded(success);
        }
    }

    public void onUpdated(String response, boolean success) {
        if (this.hasCallback() && this.callback != null) {
            if (success) {
                // Only the raw text goes to ResponseChecker here, whereas parseInfo parses first
                // and passes the object.
                success = ResponseChecker.checkResponse(null, response);
            }
            this.callback.onInfoUpdated(success);
        }
    }

    /**
     * Only mail, qq, weixin and idcard count as encoded; real_name and trade_password are kept as
     * given.
     */
    private boolean isSensitiveKey(String key) {
        boolean ret = false;
        String[] sensitiveKeys = {KEY_MAIL, KEY_QQ, KEY_WEIXIN, KEY_IDCARD};

        int count = sensitiveKeys.length;
        for (int index = 0; index < count; index++) {
            if (key.equals(sensitiveKeys[index])) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    public int getValueCount() {
        return this.values.size();
    }

    /**
     * A missing, null or empty value gives "" and is never decoded.
     */
    public String getValue(String key) {
        String value = this.values.get(key);
        if (value == null || value.length() == 0) {
            value = "";
        } else {
            if (this.isSensitiveKey(key)) {
                value = StringCodec.decode(value);
            }
        }

        return value;
    }

    /**
     * Stores the value as given, so a value under a sensitive key must already be in StringCodec
     * form for getValue to decode it. Plain input should go through storeValue.
     */
    public void setValue(String key, String value) {
        this.values.put(key, value);
    }

    public void storeValue(String key, String value) {
        this.values.remove(key);

        if (this.isSensitiveKey(key)) {
            value = StringCodec.encode(value);
        }
        this.setValue(key, value);
    }

    /**
     * Builds the JSON object by hand, quoting keys and values with JSONObject.quote, and sends
     * sensitive values in their stored encoded form. With a keyList, keys that have no value are
     * skipped and a comma goes before each item after the first: {"qq","nickname"} with only
     * nickname stored gives {"nickname":"..."}. When nothing is added, the result is "" rather
     * than "{}".
     */
    private String toJson(String[] keyList) {
        StringBuilder builder = new StringBuilder();
        builder.append('{');

        int addCount = 0;
        if (keyList == null) {
            int totalCount = this.values.size();
            int index = 0;
            for (Map.Entry<String, String> entry : this.values.entrySet()) {
                String item = JSONObject.quote(entry.getKey()) + ":" + JSONObject.quote(entry.getValue());
                builder.append(item);
                if (index != totalCount - 1) {
                    builder.append(',');
                }

                index += 1;
                addCount += 1;
            }
        } else {
            String item;
            for (String key : keyList) {
                String value = this.values.get(key);
                if (value == null) {
                    continue;
                }

                if (addCount > 0) {
                    builder.append(',');
                }
                item = JSONObject.quote(key) + ":" + JSONObject.quote(value);
                builder.append(item);

                addCount += 1;
            }

        }
        builder.append('}');

        if (addCount == 0) {
            return "";
        }
        return builder.toString();
    }

    /**
     * Copies every top-level key of a reply that passes ResponseChecker into the map, overwriting
     * earlier values. Numbers become text, so 12345 becomes "12345", and JSON null is stored as
     * null, which getValue reads as "". Values go in through setValue, so sensitive ones are taken
     * as already encoded.
     */
    private boolean parseInfo(String response) {
        boolean ret = true;

        try {
            JSONObject root = new JSONObject(response);
            ret = ResponseChecker.checkResponse(root, response);
            if (!ret) {
                return ret;
            }

            Iterator<String> it = root.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = this.toStringValue(root.opt(key));
                this.setValue(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * A String is returned as is. Any other object goes through String.valueOf, and a result of
     * "null", which JSONObject.NULL gives, becomes a Java null.
     */
    String toStringValue(Object object) {
        String ret = null;
        if (object instanceof String) {
            ret = (String) object;
        } else if (object != null) {
            String value = String.valueOf(object);
            if (value == null || !value.equals("null")) {
                ret = value;
            }
        }

        return ret;
    }


    boolean isSynced() {
        return this.synced;
    }


    /**
     * True only when nickname, QQ and mail are all non-empty after decoding.
     */
    public boolean isComplete() {
        String nickName = this.getValue(UserInfoManager.KEY_NICKNAME);
        String qq = this.getValue(UserInfoManager.KEY_QQ);
        String mail = this.getValue(UserInfoManager.KEY_MAIL);
        return !nickName.isEmpty() && !qq.isEmpty() && !mail.isEmpty();
    }
}
