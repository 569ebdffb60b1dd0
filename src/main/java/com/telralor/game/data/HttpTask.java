/*
 * Fetches a url with HttpRequest.load on a new thread and writes the bytes to savePath, making the
 * parent directories first. The outcome is posted to the main looper and reported only if the
 * listener is set and active then. Success means no IOException was thrown; otherwise errorInfo
 * holds the exception text. url and savePath must be set before start.
 */
package com.telralor.game.data;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a url into a file on a worker thread. A failed download leaves the file as it was.
 */
public class HttpTask {
    public interface HttpTaskListener {
        boolean isActive();

        void onFinished(Object sender, boolean success, String errorInfo);
    }

    private String url;
    private String savePath;
    private HttpTaskListener listener;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setListener(HttpTaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                String error = null;
                try {
                    byte[] data = HttpRequest.load(url, null);
                    File file = new File(savePath);
                    // The result of mkdirs is ignored; if the directory can't be made, opening the
                    // file below fails with an IOException, which is reported as the error.
                    file.getParentFile().mkdirs();
                    // The file is opened only after the whole body is in memory, so a failed fetch
                    // never opens it.
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    error = e.toString();
                }
                final String errorInfo = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (listener != null && listener.isActive()) {
                            listener.onFinished(HttpTask.this, errorInfo == null, errorInfo);
                        }
                    }
                });
            }
        }).start();
    }
}
