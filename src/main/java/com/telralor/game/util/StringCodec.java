package com.telralor.game.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding the mall protocol keeps sensitive profile values in: Base64 of UTF-8.
 */
public class StringCodec {
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
