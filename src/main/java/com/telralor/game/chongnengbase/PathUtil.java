package com.telralor.game.chongnengbase;

import com.telralor.game.GameApp;

import java.io.File;

public class PathUtil {
    /**
     * The app's files dir plus sub, e.g. "/serverlist/" gives ".../files/serverlist/". The
     * directory is made.
     */
    public static String getDataPath(String sub) {
        return makePath(GameApp.getAppContext().getFilesDir(), sub);
    }

    /**
     * The external files dir plus sub, or null when there is no external storage.
     */
    public static String getFullPath(String sub) {
        File dir = GameApp.getAppContext().getExternalFilesDir(null);
        return dir == null ? null : makePath(dir, sub);
    }

    private static String makePath(File dir, String sub) {
        String path = dir.getAbsolutePath() + sub;
        new File(path).mkdirs();
        return path;
    }
}
