/*
 * Exercises GameCore.start and stop against the server run by MallStandIn. On Wi-Fi, start
 * registers a NetBroadcastReceiver, sets up the image loader with a disk cache capped at 50 files,
 * configures log4j, starts the order-hint service, uploads the previous run's log and writes the
 * home cache. stop undoes these, and acts only once. Without Wi-Fi the upload and sync are
 * skipped, and stop before start stops nothing.
 */
package com.telralor.game.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telralor.game.MallStandIn;
import com.telralor.game.Service.OrderDeliverHintService;
import com.telralor.game.chongnengbase.PathUtil;
import com.telralor.game.chongnengbase.support.SupportLibs;
import com.telralor.game.net.SessionManager;
import com.telralor.game.receiver.NetBroadcastReceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.*;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameCoreTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The log file from the previous run, seeded with a marker line; logKept turns false once
     * upload has emptied it.
     */
    Path log = Path.of(SupportLibs.getLogFilePath());
    Path cache = Path.of(PathUtil.getDataPath("/home/") + "zhibodaquan.json");
    ComponentName hint = new ComponentName(app, OrderDeliverHintService.class);

    /**
     * Counts registered NetBroadcastReceivers so the assertions compare against the count before
     * start instead of assuming zero.
     */
    long receivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .stream().filter(r -> r instanceof NetBroadcastReceiver).count();
    }

    boolean logKept() throws Exception {
        return Files.readString(log).contains("earlier run");
    }

    @Test
    public void wifiStartUploadsLogAndSyncsAndStopUndoesOnce() throws Exception {
        Files.writeString(log, "earlier run\n");
        // Resets log4j, the image loader and the started-service record, so the checks after start
        // can only pass through what this start sets up.
        LogManager.resetConfiguration();
        ImageLoader.getInstance().destroy();
        shadowOf(app).clearStartedServices();
        // A connected Wi-Fi network is what lets start upload the log and sync.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        long before = receivers();
        GameCore core = new GameCore(app);
        core.start();
        assertEquals(before + 1, receivers());
        assertTrue(ImageLoader.getInstance().isInited());
        File images = ImageLoader.getInstance().getDiskCache().getDirectory();
        // Writes 51 one-byte entries, one more than the expected cap of 50, so the wait below
        // succeeds only once the cache evicts one; journal files are left out of the count.
        for (int i = 0; i < 51; i++) {
            ImageLoader.getInstance().getDiskCache().save("image" + i, new ByteArrayInputStream(new byte[1]), null);
        }
        MallStandIn.waitUntil(() -> images.list((dir, name) -> !name.startsWith("journal")).length == 50);
        assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
        assertEquals(hint, shadowOf(app).getNextStartedService().getComponent());
        // Upload and sync run in the background, so this waits for the cache file to exist and the
        // marker to leave the log.
        MallStandIn.waitUntil(() -> Files.exists(cache) && !logKept());

        core.stop();
        assertEquals(before, receivers());
        assertFalse(ImageLoader.getInstance().isInited());
        assertEquals(hint, shadowOf(app).getNextStoppedService().getComponent());
        // Re-initializes the loader after the first stop, so a second stop that tore it down again
        // would fail the isInited check.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        core.stop();
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void mobileStartSkipsUploadAndSyncAndEarlyStopDoesNothing() throws Exception {
        Files.writeString(log, "earlier run\n");
        GameCore core = new GameCore(app);
        // stop before start must not stop the hint service.
        core.stop();
        assertNull(shadowOf(app).getNextStoppedService());
        core.start();
        // No Wi-Fi network is set in this test, so start must leave the log and cache alone.
        MallStandIn.login("seller01", "123456"); // answers after an upload would
        assertTrue(logKept());
        assertFalse(Files.exists(cache));
        SessionManager released = core.getSessionManager();
        // After release, getSessionManager hands back a new instance.
        core.releaseSessionManager();
        assertNotSame(released, core.getSessionManager());
    }
}
