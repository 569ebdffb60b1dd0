package com.telralor.game.ui.imageshare;

/**
 * The images a screen shares or shows.
 */
public class ImageShareModel {
    public static class ImageShareItem {
        public String url;
    }
}
