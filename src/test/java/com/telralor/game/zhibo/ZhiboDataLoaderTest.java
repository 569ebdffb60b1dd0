/*
 * Checks ZhiboDataLoader's three ways of answering: a first download, a later loader answering at
 * once from the cache, and a cached older version with the update flag set that gets no immediate
 * answer. ZhiboDataCallback is also called directly, to show that the result follows whether the
 * cached file parses.
 */
package com.telralor.game.zhibo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.telralor.game.CacheStore;
import com.telralor.game.MallStandIn;
import com.telralor.game.chongnengbase.PathUtil;
import com.telralor.game.data.net.ServerUrls;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZhiboDataLoaderTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    final Application app = RuntimeEnvironment.getApplication();
    final List<Boolean> results = new ArrayList<>();
    final ZhiboDataLoader.ZhiboListener listener = new ZhiboDataLoader.ZhiboListener() {
        public boolean isActive() { return true; }
        public void onLoaded(boolean ok) { results.add(ok); }
    };

    @Test
    public void downloadsThenAnswersFromCache() throws Exception {
        ZhiboDataLoader loader = new ZhiboDataLoader(app);
        loader.start(listener);
        // The first load answers asynchronously, so the test waits for it before reading the three
        // items.
        MallStandIn.waitUntil(() -> results.size() == 1);
        assertEquals(3, loader.items.size());

        ZhiboDataLoader cached = new ZhiboDataLoader(app);
        cached.start(listener);
        // There is no wait here: the second loader answers during start from what the first one
        // cached.
        assertEquals(Arrays.asList(true, true), results);
        ZhiboDataLoader.ZhiboItem first = cached.items.get(0), last = cached.items.get(2);
        // Items carry their section's title and index, so the first item has index 0 and the third
        // index 1.
        assertEquals("热门直播0 游戏直播1", first.sectionTitle + first.sectionIndex + " " + last.sectionTitle + last.sectionIndex);
        assertEquals(ServerUrls.RESOURCE_HOST + "/star_zhibo/picture/anchor1.png", first.getPictureUrl());
        first.openStream(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(first.streamUrl, intent.getDataString());
    }

    @Test
    public void oldCachedVersionIsOnlyParsedOnRefresh() throws Exception {
        String old = "{ver:'1.0',home:[{title:'T',items:[{starttime:'1',endtime:'2'}]}]}";
        Files.writeString(Paths.get(PathUtil.getDataPath("/home/") + "zhibodaquan.json"), old);
        CacheStore.put("ZhiboDataUpdateFlag", "1");
        ZhiboDataLoader loader = new ZhiboDataLoader(app);
        loader.start(listener);
        // With the flag set, start does not answer from the older cached version; the answer comes
        // only after the later asynchronous step.
        assertTrue(results.isEmpty());
        MallStandIn.waitUntil(() -> results.size() == 1);
        assertTrue(loader.parseData(old, 1));
        assertEquals(1, loader.items.size());
    }

    @Test
    public void reportsWhetherTheCachedFileParsedNotWhetherTheDownloadDid() throws Exception {
        Path file = Paths.get(PathUtil.getDataPath("/home/") + "zhibodaquan.json");
        ZhiboDataLoader loader = new ZhiboDataLoader(app);
        loader.listener = listener;
        // The second item's empty starttime makes the whole file fail, leaving no items even
        // though the first item is valid.
        Files.writeString(file, "{home:[{title:'T',items:[{starttime:'1',endtime:'2'},{starttime:'',endtime:'2'}]}]}");
        new ZhiboDataCallback(loader).onFinished(null, true, null);
        assertFalse(loader.isLoaded());
        assertTrue(loader.items.isEmpty());
        Files.writeString(file, "{home:[{title:'T',items:[{starttime:'1',endtime:'2'}]}]}");
        // A failed download with a valid cached file still reports true, so the result tracks the
        // file, not the request.
        new ZhiboDataCallback(loader).onFinished(null, false, "timeout");
        assertEquals(Arrays.asList(false, true), results);
        assertTrue(loader.isLoaded());
    }
}
