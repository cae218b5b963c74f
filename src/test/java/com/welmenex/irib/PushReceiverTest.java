/*
 * Sends push broadcasts with JSON payloads to the app's receiver and checks the notification it
 * posts. It covers title and text, big-text style for long alerts, a custom layout and icon for
 * pictures with a summary, the ongoing flag for a priority, and a rebroadcast of a given action.
 * Data that is not JSON must post nothing. The notification manager's shadow collects what is
 * posted, and each test reads the first entry.
 */
package com.welmenex.irib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Sends the push as Parse would and returns the notification it posts. */
    private Notification push(String data) throws Exception {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
        // The notification can come after the broadcast returns, so the looper is run until one is
        // posted.
        waitFor(() -> notifications.size() > 0);
        return notifications.getAllNotifications().get(0);
    }

    @Test
    public void shortAlertPostsTitleAndTextAndItsTapOpensTheApp() throws Exception {
        Notification notification = push("{\"title\":\"News\",\"alert\":\"Hi\"}");
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", notification.extras.getString(Notification.EXTRA_TEXT));
        // Fires the tap's pending intent; the started activity is recorded only once the looper
        // runs.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // MainActivity receives the raw payload unchanged.
        assertEquals("{\"title\":\"News\",\"alert\":\"Hi\"}", opened.getStringExtra("com.parse.Data"));
    }

    @Test
    public void longAlertUsesBigText() throws Exception {
        Notification notification = push("{\"alert\":\"A long alert that does not fit on one line\"}");
        // The extras hold only the style's class name, so that name is what gets compared.
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void pictureWithSummaryUsesCustomLayoutAndIcon() throws Exception {
        Notification notification = push("{\"alert\":\"Hi\",\"summary\":\"Today\",\"image\":\"http://tvapi.example/files/push_icon.png\","
                + "\"large_image\":\"http://tvapi.example/files/push_picture.png\"}");
        assertEquals(R.layout.custom_notif, notification.contentView.getLayoutId());
        assertEquals(R.drawable.ic_info_white_24dp, notification.getSmallIcon().getResId());
    }

    @Test
    public void priorityMakesItOngoing() throws Exception {
        Notification notification = push("{\"alert\":\"Hi\",\"priority\":1}");
        // Tests the single bit, since other flags may be set as well.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void actionIsBroadcast() throws Exception {
        push("{\"alert\":\"Hi\",\"action\":\"com.welmenex.irib.REFRESH\"}");
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.welmenex.irib.REFRESH".equals(i.getAction())));
    }

    @Test
    public void dataThatIsNoJsonPostsNothing() {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", "not json"));
        // Nothing is awaited here, so the looper runs once and the count must stay at zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
