/*
 * Checks small helpers with no shared setup: version and status checks, truncation, JSON defaults,
 * and that HttpRequest skips onResponse for a listener whose isActive is false.
 */
package com.telralor.game.util;

import static org.junit.Assert.*;

import com.telralor.game.MallStandIn;
import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.RequestCallback;
import com.telralor.game.net.api.ServerConfig;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    @Test
    public void checksVersionsAndStatus() throws Exception {
        // Segments compare as numbers: 01 equals 1, and 10 is above 9 although it sorts lower as
        // text.
        assertEquals(0, ResponseChecker.compareVersion("1.01", "1.1"));
        assertEquals(1, ResponseChecker.compareVersion("1.10", "1.9"));
        // A null object fails; with status 1 the raw text does not decide the result.
        assertFalse(ResponseChecker.checkResponse(null, "<html>"));
        assertTrue(ResponseChecker.checkResponse(new JSONObject("{status:1}"), "<html>"));
    }

    @Test
    public void truncatesAndReadsDefaults() throws Exception {
        assertEquals("abc", TextUtil.truncate("abc", 3));
        // The ellipsis is added only when the text is longer than the limit; exactly three
        // characters come back unchanged.
        assertEquals("abc...", TextUtil.truncate("abcd", 3));
        JSONObject obj = new JSONObject("{}");
        assertEquals("", JsonUtil.getString(obj, "a"));
        assertEquals(0, JsonUtil.getArray(obj, "a").length());
    }

    @Test
    public void inactiveListenerGetsNoAnswer() throws Exception {
        boolean[] asked = {false, false};
        HttpRequest request = new HttpRequest(ServerConfig.webSiteRoot, false, 0);
        request.setListener(new RequestCallback() {
            public boolean isActive() { asked[0] = true; return false; }
            public void onResponse(Object sender, String response, boolean ok) { asked[1] = true; }
        });
        request.send();
        // Waits until isActive has been asked, then checks that onResponse was not called.
        MallStandIn.waitUntil(() -> asked[0]);
        assertFalse(asked[1]);
    }
}
