package com.telralor.game.util;

public class TextUtil {
    /**
     * Cuts text to length characters, marking the cut with "...".
     */
    public static String truncate(String text, int length) {
        if (text.length() <= length) {
            return text;
        }
        return text.substring(0, length) + "...";
    }
}
