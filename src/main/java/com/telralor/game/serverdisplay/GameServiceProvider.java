/*
 * Gives service objects by interface name, says which names it supports, and takes the game data
 * source.
 */
package com.telralor.game.serverdisplay;

import com.telralor.game.core.gamedata.source.GameDataSource;

public interface GameServiceProvider {
    boolean isSupported(String interfaceName);

    Object getInterfaceByName(String interfaceName);

    void setGameData(GameDataSource gameData);
}
