/*
 * Sends the whole log file that SupportLibs writes to the server's bug report address. When the
 * answer succeeds and the response checker accepts it, the file is truncated to zero length. A
 * single shared instance is the request listener and always reports itself active, so the answer
 * is handled whichever screen is showing.
 */
package com.telralor.game.chongnengbase.bugreport;

import com.telralor.game.chongnengbase.support.SupportLibs;
import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.RequestCallback;
import com.telralor.game.net.api.ServerConfig;
import com.telralor.game.util.ResponseChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads the log of earlier runs as a bug report, and empties it once the server took it.
 */
public class BugReportManager implements RequestCallback {
    private static BugReportManager instance;

    public static BugReportManager getInstance() {
        if (instance == null) {
            instance = new BugReportManager();
        }
        return instance;
    }

    public void upload() {
        File log = new File(SupportLibs.getLogFilePath());
        try {
            // A missing file also has length 0, so in that case nothing is sent.
            if (log.length() > 0) {
                // Method 1 is HttpRequest.METHOD_POST, so the log goes in the form body; no login
                // token is added.
                HttpRequest request = new HttpRequest(ServerConfig.webSiteRoot + "/mall/index.php/bugreport/upload", false, 1);
                request.addParam("log", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
                request.setListener(this);
                request.send();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onResponse(Object sender, String response, boolean success) {
        if (success && ResponseChecker.checkResponse(null, response)) {
            try {
                // Opening the path for writing without append truncates it to zero bytes; the
                // stream is closed at once.
                new FileOutputStream(SupportLibs.getLogFilePath()).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
