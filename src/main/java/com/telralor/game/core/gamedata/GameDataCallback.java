/*
 * Receives the end of a data load: the object that loaded the data and whether the load succeeded.
 */
package com.telralor.game.core.gamedata;

public interface GameDataCallback {
    void onDataLoaded(Object retObject, boolean isSucc);
}
