package com.telralor.game.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.telralor.game.CommonFragmentActivity;
import com.telralor.game.ui.imageshare.ImagePagerFgt;
import com.telralor.game.ui.user.seller.SellerOrderActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProxyTest {
    static List<String> logs() {
        return ShadowLog.getLogsForTag("Analytics").stream().map(item -> item.msg).toList();
    }

    @Test
    public void activityAndPageEventsReachAnalytics() {
        Robolectric.buildActivity(SellerOrderActivity.class).setup().pause();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity.class)
                .putExtra("fragment_class", ImagePagerFgt.class.getName());
        Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().pause();
        assertEquals(List.of("resume SellerOrderActivity", "pause SellerOrderActivity",
                "resume CommonFragmentActivity", "page start ImagePagerFgt",
                "pause CommonFragmentActivity", "page end ImagePagerFgt"), logs());
    }

    @Test
    public void debugModeSendsNothing() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        var orders = Robolectric.buildActivity(SellerOrderActivity.class).setup();
        assertEquals(List.of(), logs());
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        orders.pause();
        assertEquals(List.of("pause SellerOrderActivity"), logs());
    }
}
