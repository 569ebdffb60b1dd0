package com.telralor.game.data.net;

import com.telralor.game.net.api.ServerConfig;

/**
 * Names the hosts for mall requests and for resources; both are the configured server root.
 */
public class ServerUrls {
    public static final String MALL_HOST = ServerConfig.webSiteRoot;
    public static final String RESOURCE_HOST = ServerConfig.webSiteRoot;
}
