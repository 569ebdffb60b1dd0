/*
 * Collects form parameters in insertion order, then sends them on a new thread for each send call,
 * as a GET query string or a form-encoded POST body, and reads the whole answer as UTF-8 text.
 * With needLogin set, the session token from GameApp's session manager is added as the token
 * parameter just before encoding. The answer, or the exception text on failure, is posted to the
 * main looper and given to the listener only if one is set and reports itself active at that
 * moment. load is the blocking fetch that HttpTask also uses.
 */
package com.telralor.game.data;

import android.os.Handler;
import android.os.Looper;

import com.telralor.game.GameApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the mall server, sent on a worker thread. The answer reaches the listener on the
 * main thread, and only while it is active.
 */
public class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private String url;
    private boolean needLogin;
    /**
     * GET is the default for the no-argument constructor; any value other than METHOD_POST is sent
     * as GET.
     */
    private int method = METHOD_GET;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private RequestCallback listener;

    public HttpRequest() {
    }

    public HttpRequest(String url, boolean needLogin, int method) {
        this.url = url;
        this.needLogin = needLogin;
        this.method = method;
    }

    public void setListener(RequestCallback listener) {
        this.listener = listener;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * A repeated key replaces the earlier value but keeps the key's first position in the query.
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void send() {
        if (needLogin) {
            String token = GameApp.getLoginManager(null).getToken();
            // Without a token the request is still sent, just without the token parameter.
            if (token != null) {
                addParam("token", token);
            }
        }
        // The query is built on the calling thread, so parameters added after send are not sent.
        final String query = encode(params);
        new Thread(new Runnable() {
            public void run() {
                String response = null;
                boolean success = false;
                try {
                    if (method == METHOD_POST) {
                        response = new String(load(url, query), StandardCharsets.UTF_8);
                    } else {
                        // An empty query leaves the url bare; for example, the parameter a=1 gives
                        // url?a=1.
                        response = new String(load(query.isEmpty() ? url : url + "?" + query, null), StandardCharsets.UTF_8);
                    }
                    success = true;
                } catch (IOException e) {
                    // On failure the response holds the exception text, for example
                    // "java.io.IOException: HTTP 404", and success stays false.
                    response = e.toString();
                }
                final String answer = response;
                final boolean ok = success;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Checked on the main thread when the answer arrives, so a listener that
                        // became inactive in the meantime gets nothing.
                        if (listener != null && listener.isActive()) {
                            listener.onResponse(HttpRequest.this, answer, ok);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches url, posting body as a form when it is not null. Anything but HTTP 200 fails.
     */
    public static byte[] load(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Times are in milliseconds: 10 s to connect and 20 s for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any other code, for example 201 or 404, throws with the code in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toByteArray();
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }

    /**
     * Joins key=value pairs with &, each side URL-encoded as UTF-8; for example a="x y" and b="1"
     * give a=x+y&b=1.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
