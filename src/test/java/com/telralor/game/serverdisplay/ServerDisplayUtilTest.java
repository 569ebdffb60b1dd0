/*
 * Logs in, then checks that ServerDisplayUtil joins a role's server, region and game with slashes,
 * shows a missing level as the next name up, and returns an empty string for a role id the server
 * lacks.
 */
package com.telralor.game.serverdisplay;

import static org.junit.Assert.assertEquals;

import com.telralor.game.MallStandIn;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerDisplayUtilTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    @Test
    public void namesServerRegionAndGameOfRole() throws Exception {
        MallStandIn.login("seller01", "123456");
        assertEquals("银松森林/一区/魔兽世界", ServerDisplayUtil.getServerDisplayName("r1"));
        assertEquals("全部/英雄联盟", ServerDisplayUtil.getServerDisplayName("r2"));
        assertEquals("", ServerDisplayUtil.getServerDisplayName("r9"));
    }
}
