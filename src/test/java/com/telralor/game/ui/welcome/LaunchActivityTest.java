/*
 * Exercises the welcome screen under Robolectric. One test clicks through the three bid tabs of
 * LaunchActivity. It checks the visible fragment, the selected tab and the title, and that tabs
 * opened while logged out start LoginActivity for a result. The other test follows that request
 * into LoginActivity, checks its toasts for missing or wrong input, logs in and hands the OK
 * result back so the bid list loads.
 */
package com.telralor.game.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telralor.game.GameApp;
import com.telralor.game.MallStandIn;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.bid.MyJoinBidsFrag;
import com.telralor.game.ui.main.bid.MyParticipateBidsFrag;
import com.telralor.game.ui.main.bid.OtherBidsFrag;
import com.telralor.game.zhibo.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible, so
     * an instanceof check on the result fails instead of throwing.
     */
    private static Fragment shown(LaunchActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    private static String loginClassOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startsOnFirstTabAndSwitchesTabs() {
        // setup() drives the activity through create, start and resume, so the app is launched and
        // the first tab attached before the asserts run.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(GameApp.isLaunched());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(shown(activity) instanceof MyJoinBidsFrag);
        assertTrue(activity.findViewById(R.id.tab_my_join).isSelected());

        click(activity, R.id.tab_participate);
        assertTrue(shown(activity) instanceof MyParticipateBidsFrag);
        assertTrue(activity.findViewById(R.id.tab_participate).isSelected());
        click(activity, R.id.tab_other_bids);
        assertTrue(shown(activity) instanceof OtherBidsFrag);
        assertEquals("自由接单", title(activity));

        // a tab made while logged out is made again: still logged out, it asks for the login again
        shadowOf(activity).clearNextStartedActivities();
        // The queue was just cleared, so the login intent read after this click is the one this
        // tab opened.
        click(activity, R.id.tab_my_join);
        assertTrue(shown(activity) instanceof MyJoinBidsFrag);
        assertEquals("我竞标的悬赏", title(activity));
        assertEquals(LoginActivity.class.getName(), loginClassOf(shadowOf(activity).getNextStartedActivityForResult().intent));
        // Returning to the third tab asks for the login again too, so it also queues a fresh
        // request.
        click(activity, R.id.tab_other_bids);
        assertEquals("自由接单", title(activity));
        assertEquals(LoginActivity.class.getName(), loginClassOf(shadowOf(activity).getNextStartedActivityForResult().intent));
    }

    @Test
    public void loginFromBidScreenLoadsItsList() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Starting while logged out already asks for the login, for a result, before any tab is
        // clicked.
        Intent loginIntent = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginClassOf(loginIntent));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        EditText account = login.findViewById(R.id.login_account);
        EditText password = login.findViewById(R.id.login_password);
        // Fields are checked in order: an empty account is reported first, and the password is
        // checked only once an account is given.
        click(login, R.id.login_btn);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText("seller01");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        click(login, R.id.login_btn);
        // The failure comes back asynchronously, so the test waits for the toast, and the screen
        // stays open for another try.
        MallStandIn.waitUntil(() -> "登录失败，账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        password.setText("123456");
        click(login, R.id.login_btn);
        MallStandIn.waitUntil(login::isFinishing);
        // Success finishes the screen with RESULT_OK and stores the logged-in user, whose uuid the
        // app's user manager then reports.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("u1001", GameApp.getUserManager(null).getUserInfo().getUuid());

        // The result is delivered by hand with the same intent; the launch screen then loads its
        // list, which turns visible once the data arrives and holds one entry for this account.
        shadowOf(launch).receiveResult(loginIntent, Activity.RESULT_OK, null);
        View list = launch.findViewById(R.id.myQuotes_lv);
        MallStandIn.waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, ((android.widget.ListView) list).getAdapter().getCount());
    }
}
