package com.telralor.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telralor.game.net.api.ServerConfig;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

/**
 * Runs the mall stand-in (stubs/mall_server.py) at the mall.host setting, fresh for each test
 * class, and waits for answers the app gets on the main thread.
 */
public final class MallStandIn {
    private static Process server;

    public static void start() throws Exception {
        stop();
        URI host = URI.create(ServerConfig.webSiteRoot);
        server = new ProcessBuilder("python3", "stubs/mall_server.py", String.valueOf(host.getPort()))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket(host.getHost(), host.getPort())) {
                return;
            } catch (IOException e) {
                Thread.sleep(25);
            }
        }
        throw new IllegalStateException("the mall stand-in did not start");
    }

    public static void stop() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** A class rule that starts a fresh stand-in before the test class and stops it after. */
    public static ExternalResource perClass() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                start();
            }

            @Override
            protected void after() {
                try {
                    stop();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    /** Logs in through the app's session and waits for the answer. */
    public static void login(String account, String password) throws Exception {
        boolean[] answered = {false};
        GameApp.getLoginManager(null).login(account, password, ok -> answered[0] = true);
        waitUntil(() -> answered[0]);
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
