/*
 * Starts the order delivery hint service through one shared instance and later stops it. start
 * must run before stop, because stop uses the context that start stored.
 */
package com.telralor.game.plugin;

import android.content.Context;
import android.content.Intent;

import com.telralor.game.Service.OrderDeliverHintService;

/**
 * Starts and stops the app's background parts.
 */
public class PluginManager {
    private static PluginManager instance;

    private Context context;

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void start(Context context) {
        this.context = context;
        context.startService(new Intent(context, OrderDeliverHintService.class));
    }

    public void stop() {
        context.stopService(new Intent(context, OrderDeliverHintService.class));
    }
}
