/*
 * Callback for a finished server-list load, with an is-active check.
 */
package com.telralor.game.serverlist;

public interface ServerListListener {
    boolean isActive();

    void onServerListLoaded(ServerListLoader loader, boolean success);
}
