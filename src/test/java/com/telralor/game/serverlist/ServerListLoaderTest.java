/*
 * Checks that ServerListLoader, on its first start for a game, downloads the list, saves it as
 * JSON under the serverlist data path and reports success. A second loader for the same game then
 * reads that file. Failed downloads report false and leave any existing file as it was.
 */
package com.telralor.game.serverlist;

import static org.junit.Assert.*;

import com.telralor.game.MallStandIn;
import com.telralor.game.chongnengbase.PathUtil;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerListLoaderTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    /**
     * Collects every result in order; the listener always reports itself active.
     */
    final List<Boolean> results = new ArrayList<>();
    final ServerListListener listener = new ServerListListener() {
        public boolean isActive() { return true; }
        public void onServerListLoaded(ServerListLoader loader, boolean ok) { results.add(ok); }
    };

    @Test
    public void downloadsListThenReadsItsCache() throws Exception {
        ServerListLoader loader = new ServerListLoader("wow");
        loader.start(listener);
        MallStandIn.waitUntil(() -> results.size() == 1);
        assertTrue(Files.exists(Paths.get(PathUtil.getDataPath("/serverlist/") + "wow.json")));
        assertEquals(2, loader.getGroupCount());
        ServerListLoader.ServerGroup group = loader.getGroup(0);
        assertEquals(Arrays.asList("银松森林", "晨曦城"), group.getServerNames());
        assertEquals(Arrays.asList("火爆", ""), group.getServerHints());
        // Group ids: 0 for a server of the first group, 3 for one in the group found by region
        // name.
        assertEquals(0, group.getGroupId("晨曦城"));
        assertEquals(3, loader.findGroup("二区").getGroupId("落日平原"));

        ServerListLoader cached = new ServerListLoader("wow");
        cached.start(listener);
        // answered at once, so without a request
        assertEquals(Arrays.asList(true, true), results);
        assertEquals(2, cached.getGroupCount());
    }

    @Test
    public void failedDownloadsKeepFileAndStopAfterThreeTries() throws Exception {
        Path file = Paths.get(PathUtil.getDataPath("/serverlist/") + "nosuch.json");
        // A file already present for the game; failed downloads must keep its content.
        Files.writeString(file, "old");
        ServerListLoader loader = new ServerListLoader("nosuch");
        loader.start(listener);
        // Waits for each answer before the next refresh, so the four results are from the start
        // and three refreshes.
        for (int i = 1; i <= 3; i++) {
            int n = i;
            MallStandIn.waitUntil(() -> results.size() == n);
            loader.refresh();
        }
        assertEquals(Arrays.asList(false, false, false, false), results);
        assertEquals("old", Files.readString(file));
    }
}
