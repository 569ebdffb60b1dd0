/*
 * Checks that OrderDeliverHintService, once started, posts a single notification for a new order
 * of the seller logged in when it polls, and that tapping it opens SellerOrderActivity. Polls are
 * driven by advancing the main looper's clock five minutes at a time. The class rule gives this
 * class one server process through MallStandIn, started before the first test and stopped after
 * the last.
 */
package com.telralor.game.Service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.telralor.game.MallStandIn;
import com.telralor.game.ui.user.seller.SellerOrderActivity;
import com.telralor.game.zhibo.R;

import java.time.Duration;

import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class OrderDeliverHintServiceTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * Moves the main looper's clock forward five minutes and runs everything that falls due; the
     * tests treat this as one poll of the service.
     */
    static void minutes5() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    /** A poll, then a login answering after it. */
    static void poll(String user, String password) throws Exception {
        // The poll runs first, so it sees the account of the earlier login; the login after it
        // only counts at the next poll.
        minutes5();
        MallStandIn.login(user, password);
    }

    @Test
    public void newOrderNotifiesAndTapOpensOrders() throws Exception {
        MallStandIn.login("seller01", "123456");
        // startCommand(0, 1) passes flags 0 and start id 1, with no intent.
        Robolectric.buildService(OrderDeliverHintService.class).create().startCommand(0, 1);
        minutes5();
        // The poll's answer arrives asynchronously, so this pumps the main looper until the
        // notification is there.
        MallStandIn.waitUntil(() -> shadowOf(nm).size() == 1);
        // Unwraps the notification's PendingIntent into the Intent it was built from, so the test
        // can check its target and launch it.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SellerOrderActivity.class.getName(), tap.getComponent().getClassName());
        SellerOrderActivity orders = Robolectric.buildActivity(SellerOrderActivity.class, tap).setup().get();
        assertEquals("我的订单", ((TextView) orders.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void onlyNewOrderOfLoggedInSellerNotifies() throws Exception {
        // The service starts before any login here, so its first poll runs logged out.
        Robolectric.buildService(OrderDeliverHintService.class).create().startCommand(0, 1);
        poll("buyer02", "654321"); // logged out
        poll("seller01", "123456"); // buyer02, no order
        assertEquals(0, shadowOf(nm).size());
        minutes5(); // seller01, a new order
        MallStandIn.waitUntil(() -> shadowOf(nm).size() == 1);
        // Clearing the posted notification means a second notice for the same order would show up
        // as size 1.
        nm.cancelAll();
        poll("seller01", "123456"); // the same order
        assertEquals(0, shadowOf(nm).size());
    }
}
