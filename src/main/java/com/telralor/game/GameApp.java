/*
 * Keeps the one application object in a static field set in onCreate, builds a GameCore there,
 * starts it, and forwards each later lifecycle callback (configuration, low memory, trim,
 * terminate) to it. Every static getter reads that field, so none may run before onCreate.
 * NetHelper and UserData are made on first request and then shared, and both session getters
 * return the same SessionManager owned by the core.
 */
package com.telralor.game;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import com.telralor.game.core.GameCore;
import com.telralor.game.net.NetHelper;
import com.telralor.game.net.SessionManager;
import com.telralor.game.user.UserData;

/**
 * The application: creates and starts GameCore, and serves the app-wide singletons.
 */
public class GameApp extends Application {
    private static GameApp instance;

    private GameCore core;
    /**
     * Only setLaunched changes it, so it stays true until the process ends.
     */
    private boolean launched = false;
    private NetHelper netHelper;
    private UserData userData;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the core is built, so code reached from GameCore's constructor, onCreate or
        // start can already use the static getters.
        instance = this;

        core = new GameCore(this);
        core.onCreate();
        core.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        core.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        core.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        core.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        core.onDestroy();
        super.onTerminate();
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * True once LaunchActivity was created in this process.
     */
    public static boolean isLaunched() {
        return instance.launched;
    }

    public static void setLaunched() {
        instance.launched = true;
    }

    public static boolean isDebugMode() {
        // Reads the debuggable flag of the installed package, so the answer follows the build and
        // not a runtime setting.
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static NetHelper getNetHelper(Context context) {
        // Made on the first call and kept for the process; the context argument is not read.
        if (instance.netHelper == null) {
            instance.netHelper = new NetHelper();
        }
        return instance.netHelper;
    }

    public static UserData getUserData(Context context) {
        if (instance.userData == null) {
            instance.userData = new UserData();
        }
        return instance.userData;
    }

    /**
     * Login and user state are one session.
     */
    public static SessionManager getLoginManager(Context context) {
        return instance.core.getSessionManager();
    }

    /**
     * Returns the same object as getLoginManager.
     */
    public static SessionManager getUserManager(Context context) {
        return instance.core.getSessionManager();
    }
}
