package com.telralor.game.chongnengbase.support;

import com.telralor.game.chongnengbase.PathUtil;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Sets up the libraries the app logs through: log4j writes to the console and to a log file, the
 * bug report of the next run.
 */
public class SupportLibs {
    public static String getLogFilePath() {
        return PathUtil.getDataPath("/log/") + "app.log";
    }

    public static void init() {
        LogManager.resetConfiguration();
        Logger root = Logger.getRootLogger();
        root.setLevel(Level.INFO);
        Layout layout = new PatternLayout("%d %-5p %c{1} - %m%n");
        root.addAppender(new ConsoleAppender(layout));
        try {
            root.addAppender(new FileAppender(layout, getLogFilePath(), true));
        } catch (IOException e) {
            root.error("log file not opened", e);
        }
    }

    public static void release() {
        LogManager.shutdown();
    }
}
