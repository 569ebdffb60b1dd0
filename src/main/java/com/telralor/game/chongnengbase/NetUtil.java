/*
 * Sorts the device's active network into none, WiFi or mobile, using the connectivity service.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public enum NetType {
        NET_TYPE_NONE, NET_TYPE_WIFI, NET_TYPE_MOBILE
    }

    /**
     * The type of the active, connected network.
     */
    public static NetType getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NET_TYPE_NONE;
        }
        // Any connected type other than WiFi, for example Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.NET_TYPE_WIFI : NetType.NET_TYPE_MOBILE;
    }
}
