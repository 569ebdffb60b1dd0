/*
 * Listens for connectivity changes once registered with a context and logs the network type
 * NetUtil reports for each. register and unregister must be paired on the same context, because
 * unregistering a receiver that isn't registered throws.
 */
package com.telralor.game.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telralor.game.chongnengbase.NetUtil;

import org.apache.log4j.Logger;

/**
 * Logs each change of the network.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private static final Logger logger = Logger.getLogger(NetBroadcastReceiver.class);

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type is read fresh from the connectivity service, not from the broadcast's extras.
        logger.info("network changed: " + NetUtil.getNetType(context));
    }
}
