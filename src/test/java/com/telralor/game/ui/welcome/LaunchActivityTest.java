package com.telralor.game.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telralor.game.GameApp;
import com.telralor.game.MallStandIn;
import com.telralor.game.ui.login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MallStandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        MallStandIn.stop();
    }

    @Test
    public void startsOnFirstTabAndAsksForLogin() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(GameApp.isLaunched());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
