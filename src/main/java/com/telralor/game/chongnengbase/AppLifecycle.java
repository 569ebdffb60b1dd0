/*
 * Declares the application lifecycle callbacks an implementer receives, from onCreate to
 * onDestroy, and a way to reach the application context.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application's lifecycle, forwarded by GameApp.
 */
public interface AppLifecycle {
    void onCreate();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTrimMemory(int level);

    Context getAppContext();
}
