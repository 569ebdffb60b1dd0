/*
 * Gets an HttpRequest's answer text and success flag on the main thread, only while isActive
 * returns true.
 */
package com.telralor.game.data;

public interface RequestCallback {
    boolean isActive();

    void onResponse(Object sender, String response, boolean success);
}
