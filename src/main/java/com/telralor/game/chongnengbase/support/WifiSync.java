/*
 * Starts a load of the live-stream list through ZhiboDataLoader and logs whether it succeeded. One
 * shared instance serves as the loader's listener and always reports itself active, so the result
 * is logged whichever screen is showing.
 */
package com.telralor.game.chongnengbase.support;

import com.telralor.game.GameApp;
import com.telralor.game.zhibo.ZhiboDataLoader;

import org.apache.log4j.Logger;

/**
 * Work done while on WiFi: caches the live-stream list.
 */
public class WifiSync implements ZhiboDataLoader.ZhiboListener {
    private static final Logger logger = Logger.getLogger(WifiSync.class);
    private static WifiSync instance;

    public static WifiSync getInstance() {
        if (instance == null) {
            instance = new WifiSync();
        }
        return instance;
    }

    public void start() {
        new ZhiboDataLoader(GameApp.getAppContext()).start(this);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onLoaded(boolean success) {
        logger.info("live-stream list cached: " + success);
    }
}
