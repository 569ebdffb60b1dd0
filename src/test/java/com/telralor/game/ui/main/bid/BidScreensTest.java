/*
 * Drives the bid screens of LaunchActivity against the server run by MallStandIn: joined bids,
 * other bids, participated bids and the quote screen. Helpers find the visible fragment, wait
 * until a list is visible and the latest dialog is closed, bind rows through the adapter to find
 * one by title, and send touches through the window. Tests log in as seller01 or buyer02 and check
 * row texts, reloads, failed loads and quoting.
 */
package com.telralor.game.ui.main.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.MallStandIn;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.welcome.LaunchActivity;
import com.telralor.game.zhibo.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BidScreensTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();


    private static LaunchActivity launch() {
        // setup runs the activity through create, start, resume and visible, so the first tab's
        // load starts here.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** Waits for a list to be shown and for the loading indicator to be gone. */
    private static ListView listShown(LaunchActivity activity, int id) throws Exception {
        // Looks the list up in whichever fragment is visible now; the latest dialog stands for the
        // loading indicator.
        ListView list = shown(activity).getView().findViewById(id);
        MallStandIn.waitUntil(() -> list.getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
        return list;
    }

    private static void reloaded() throws Exception {
        // Takes the latest dialog at once, since it must be showing right after a reload is
        // triggered, then waits for it to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        MallStandIn.waitUntil(() -> !loading.isShowing());
    }

    /** The row of the bid with this title, bound by the list's adapter, or null. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter bind a fresh row for each position, whatever
            // the list has laid out.
            View row = list.getAdapter().getView(i, null, list);
            // The first row with a matching title is returned, so of duplicate titles only the
            // first can be found.
            if (text(row, R.id.bid_title).equals(title)) {
                return row;
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragment shown(LaunchActivity activity) {
        // Returns the first visible fragment the support manager holds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds an event at x 100 with down time and event time both now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void myJoinedBidsShowReloadAndOpenTheQuote() throws Exception {
        MallStandIn.login("seller01", "123456");
        LaunchActivity activity = launch();
        // seller01 is logged in before launch, so this tab loads without asking for a login.
        ListView list = listShown(activity, R.id.myQuotes_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, "求购满级猎人账号");
        assertEquals("悬赏价: 200", text(row, R.id.bid_price));
        assertEquals("一区优先", text(row, R.id.bid_additionalInfo));
        assertEquals("内容: 需要满级猎人，装等越高越好", text(row, R.id.bid_summary));
        assertEquals("我的报价:150元", text(row, R.id.view_mybid_result_btn));

        activity.findViewById(R.id.title_right).performClick();
        // title_right triggers a reload, shown through the loading dialog.
        reloaded();

        // a pull-down from the top of the screen's list, through the window as a finger does
        View screen = activity.getWindow().getDecorView();
        // Down at y 100, move to 250 and up at 400 make a 300-pixel pull, which the list must
        // treat as a refresh.
        touch(screen, MotionEvent.ACTION_DOWN, 100);
        touch(screen, MotionEvent.ACTION_MOVE, 250);
        touch(screen, MotionEvent.ACTION_UP, 400);
        assertTrue(((PullToRefreshListView) list).isRefreshing());
        reloaded();
        assertFalse(((PullToRefreshListView) list).isRefreshing());
        assertTrue(shown(activity) instanceof MyJoinBidsFrag);

        // Clicking the row's container opens the quote fragment, which loads asynchronously.
        row(list, "求购满级猎人账号").findViewById(R.id.bid_item_container).performClick();
        MallStandIn.waitUntil(() -> shown(activity) instanceof BidQuoteFragment);
        assertEquals("求购满级猎人账号", text(shown(activity).getView(), R.id.quote_bid_title));

        // a failed load (the restarted stand-in knows no session) shows the empty notice
        activity.onBackPressed();
        listShown(activity, R.id.myQuotes_lv);
        // start stops the running process before launching another on the same port.
        MallStandIn.start();
        activity.findViewById(R.id.title_right).performClick();
        reloaded();
        // After the failed load the list is hidden and the error panel shown.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.goods_error_info_ll).getVisibility());
    }

    @Test
    public void otherBidsShowAfterTheirLogin() throws Exception {
        LaunchActivity activity = launch();
        // Drains the login request the first tab made at launch, so the next call returns the one
        // from the other-bids tab.
        shadowOf(activity).getNextStartedActivityForResult();
        activity.findViewById(R.id.tab_other_bids).performClick();
        Intent loginIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The login has to happen before the result arrives, so the tab finds a session when
        // RESULT_OK reaches it.
        MallStandIn.login("seller01", "123456");
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, null);

        ListView list = listShown(activity, R.id.otherbids_lv);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("我的报价:150元", text(row(list, "求购满级猎人账号"), R.id.view_mybid_result_btn));
        // A bid without a quote of one's own offers the quote button, and empty content shows as
        // the no-content text.
        View b2 = row(list, "代练排位上钻");
        assertEquals("去报价", text(b2, R.id.view_mybid_result_btn));
        assertEquals("内容: 无", text(b2, R.id.bid_summary));
        assertEquals("内容: 要求外观齐全，有限量挂件和坐骑，装分九千...",
                text(row(list, "求购纯阳账号"), R.id.bid_summary));
        // The server's fourth bid does not appear in this list.
        assertNull(row(list, "收一区金币"));

        // the first tab, which asked for a login of its own, sets up now that one is there
        activity.findViewById(R.id.tab_my_join).performClick();
        assertEquals(1, listShown(activity, R.id.myQuotes_lv).getAdapter().getCount());
    }

    @Test
    public void participatedBidsShowWithoutLoginCheck() throws Exception {
        MallStandIn.login("seller01", "123456");
        LaunchActivity activity = launch();
        listShown(activity, R.id.myQuotes_lv);
        // Clears recorded starts so the null check below sees only what the tab click started.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.tab_participate).performClick();
        ListView list = listShown(activity, R.id.product_game_lv);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("求购满级猎人账号", text(row, R.id.bid_title));
        assertEquals("悬赏价: 200", text(row, R.id.bid_price));
        assertEquals("内容: 需要满级猎人，装等越高越好", text(row, R.id.bid_summary));
        assertEquals("我的报价:150元", text(row, R.id.view_mybid_result_btn));
    }

    @Test
    public void quoteOnBidShowsInTheListAfterBack() throws Exception {
        MallStandIn.login("buyer02", "654321"); // quotes as its alternate uuid a2002
        LaunchActivity activity = launch();
        activity.findViewById(R.id.tab_other_bids).performClick();
        ListView list = listShown(activity, R.id.otherbids_lv);
        // buyer02's earlier quote shows on its row.
        assertEquals("我的报价:88元", text(row(list, "求购纯阳账号"), R.id.view_mybid_result_btn));

        // The quote button opens the same quote fragment as the row.
        row(list, "代练排位上钻").findViewById(R.id.view_mybid_result_btn).performClick();
        MallStandIn.waitUntil(() -> shown(activity) instanceof BidQuoteFragment);
        View quote = shown(activity).getView();
        assertEquals("代练排位上钻", text(quote, R.id.quote_bid_title));
        assertEquals("尚未报价", text(quote, R.id.quote_my_price));
        quote.findViewById(R.id.quote_submit_btn).performClick();
        // An empty price only toasts.
        assertEquals("请输入报价", ShadowToast.getTextOfLatestToast());
        ((EditText) quote.findViewById(R.id.quote_price_et)).setText("120");
        quote.findViewById(R.id.quote_submit_btn).performClick();
        // The submit's answer is asynchronous; this waits for the success toast.
        MallStandIn.waitUntil(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的报价:120元", text(quote, R.id.quote_my_price));

        // Going back shows the list again, and reloaded checks that a reload starts, so the new
        // quote comes from the server.
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(shown(activity) instanceof OtherBidsFrag);
        reloaded();
        assertEquals("我的报价:120元", text(row(list, "代练排位上钻"), R.id.view_mybid_result_btn));
    }
}
