/*
 * Delivers push text messages and checks whether each one becomes a notification or a toast,
 * depending on whether the app counts as launched and which package tops the running tasks. top
 * fakes the foreground package, push delivers one message and returns what it posted, and tap
 * opens PushClickHandle from a notification's saved intent. The handler must finish as soon as it
 * has been created.
 */
package com.telralor.game.Service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;

import com.telralor.game.GameApp;
import com.telralor.game.ui.welcome.LaunchActivity;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushClickHandleTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = app.getSystemService(NotificationManager.class);

    /**
     * Installs a single running task whose top activity belongs to pkg, which decides whether the
     * app is in the foreground.
     */
    void top(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, "Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    /** The notification the message posted, or null. */
    Notification push(String title, String custom) {
        // Cancels earlier notifications so findFirst returns only what this message posted.
        nm.cancelAll();
        new XGPushTextMessage(title, "内容", custom).deliver(app);
        // Runs the main-looper work that delivery queued before the notifications are read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(nm).getAllNotifications().stream().findFirst().orElse(null);
    }

    PushClickHandle tap(Notification n) {
        PushClickHandle handle = Robolectric.buildActivity(PushClickHandle.class,
                shadowOf(n.contentIntent).getSavedIntent()).create().get();
        assertTrue(handle.isFinishing());
        return handle;
    }

    @Test
    public void backgroundMessageNotifiesAndTapInForegroundToasts() {
        GameApp.setLaunched();
        top("com.android.launcher");
        Notification n = push("新消息", "");
        assertEquals("新消息", shadowOf(n).getContentTitle().toString());
        // At tap time the app's own package is on top, so the tap shows the title and content as a
        // toast.
        top("com.telralor.game.zhibo");
        tap(n);
        assertEquals("新消息: 内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foregroundMessageToastsUnlessBarIsOne() {
        GameApp.setLaunched();
        top("com.telralor.game.zhibo");
        assertNull(push("新消息", ""));
        assertEquals("新消息: 内容", ShadowToast.getTextOfLatestToast());
        // A custom payload with bar set to 1 still posts a notification in the foreground.
        assertNotNull(push("新消息", "{\"bar\":1}"));
    }

    @Test
    public void notLaunchedNotifiesWithAppLabelAndTapLaunches() {
        // This test does not call setLaunched; with an empty title the notification carries the
        // app label, and its tap starts LaunchActivity.
        Notification n = push("", "");
        assertEquals("示例应用", shadowOf(n).getContentTitle().toString());
        assertEquals(LaunchActivity.class.getName(), shadowOf(tap(n)).getNextStartedActivity().getComponent().getClassName());
    }
}
