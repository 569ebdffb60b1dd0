package com.telralor.game.core.gamedata.source;

/**
 * The game data a screen works on; screens only pass it along.
 */
public interface GameDataSource {
}
