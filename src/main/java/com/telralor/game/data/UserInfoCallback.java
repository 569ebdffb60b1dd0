/*
 * Callbacks for the end of loading and of updating the user's info, each with a success flag.
 */
package com.telralor.game.data;

public interface UserInfoCallback {
    boolean isActive();

    void onInfoLoaded(boolean success);

    void onInfoUpdated(boolean success);
}
