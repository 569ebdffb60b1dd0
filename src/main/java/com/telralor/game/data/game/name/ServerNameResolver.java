/*
 * Maps game codes to display names, using a JSON object that one shared instance reads from a raw
 * resource on the first lookup and then keeps.
 */
package com.telralor.game.data.game.name;

import com.telralor.game.GameApp;
import com.telralor.game.zhibo.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Readable game names by game code, from the app's res/raw/game_names.json.
 */
public class ServerNameResolver {
    private static ServerNameResolver instance;

    private JSONObject names;

    public static ServerNameResolver getInstance() {
        if (instance == null) {
            instance = new ServerNameResolver();
        }
        return instance;
    }

    /**
     * An unknown code comes back unchanged.
     */
    public String getDisplayName(String gameName) {
        if (names == null) {
            names = loadNames();
        }
        // optString falls back to the code itself, so an absent key "xyz" gives "xyz".
        return names.optString(gameName, gameName);
    }

    private static JSONObject loadNames() {
        try {
            InputStream in = GameApp.getAppContext().getResources().openRawResource(R.raw.game_names);
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // A missing or malformed resource stops the lookup with an unchecked exception; names
            // then stays null, so the next lookup reads the resource again.
            throw new IllegalStateException("game_names.json not read", e);
        }
    }
}
