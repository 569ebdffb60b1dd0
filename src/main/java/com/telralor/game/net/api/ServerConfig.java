package com.telralor.game.net.api;

/**
 * Where the mall server is: the system property mall.host, by default the stand-in on this
 * machine (stubs/mall_server.py).
 */
public class ServerConfig {
    public static final String webSiteRoot = System.getProperty("mall.host", "http://127.0.0.1:8080");
}
