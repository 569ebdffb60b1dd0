package com.telralor.game.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.telralor.game.ui.user.seller.SellerOrderActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProxyTest {
    /** The SDK logs its sessions in its debug mode, and starts one only with an app key. */
    @Before
    public void giveTheSdkAKey() {
        MobclickAgent.setDebugMode(true);
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_APPKEY", "0123456789abcdef01234567");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = metaData;
    }

    /** The SDK opens and extends its sessions on its own thread. */
    static List<String> sessionLogs(int expected) throws InterruptedException {
        for (int tries = 0; tries < 50 && sessionLogs().size() < expected; tries++) {
            Thread.sleep(100);
        }
        return sessionLogs();
    }

    static List<String> sessionLogs() {
        return ShadowLog.getLogsForTag("MobclickAgent").stream().map(item -> item.msg)
                .filter(msg -> msg.contains("session")).toList();
    }

    @Test
    public void activityResumesReachTheAnalyticsSdk() throws InterruptedException {
        Robolectric.buildActivity(SellerOrderActivity.class).setup().pause().resume();
        // One session log per resume: a new or continued session, then the same one extended.
        assertEquals(2, sessionLogs(2).size());
    }

    @Test
    public void debugModeSendsNothing() throws InterruptedException {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(SellerOrderActivity.class).setup().pause();
        assertEquals(List.of(), sessionLogs(1));
    }
}
