/*
 * Checks how MyFirebaseMessagingService turns an incoming message into a notification and how
 * tapping it reopens the game. The tap intent targets NotifactionReceiver with the message data as
 * extras, and that activity forwards them in an intent with action "com.cs.gameAct", limited to
 * the game's package, then finishes. A "title" in the data replaces the notification title, a
 * message without title and body posts nothing, and a new token is logged under the "Unity" tag.
 * Notifications are read from the shadow NotificationManager of the current activity.
 */
package com.cs.sdk.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.NotifactionReceiver;
import com.google.firebase.messaging.RemoteMessage;
import com.melvanor.dunkallstar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Activity game;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        // create() runs the service's onCreate, so it is ready to receive messages.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void notificationTapOpensTheGameWithTheData() {
        // Built from a data map plus a notification title and body.
        service.onMessageReceived(new RemoteMessage(Map.of("gift", "coins", "amount", "100"),
                "Daily reward", "Come back for 100 coins"));
        Notification shown = single();
        assertEquals("Daily reward", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back for 100 coins", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon is the app's mipmap icon.
        assertEquals(R.mipmap.icon, shown.getSmallIcon().getResId());

        // getSavedIntent gives the intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotifactionReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals("coins", tap.getStringExtra("gift"));
        assertEquals("100", tap.getStringExtra("amount"));

        // Creating the receiver with the tap intent makes it forward the data and finish.
        NotifactionReceiver receiver = Robolectric.buildActivity(NotifactionReceiver.class, tap).create().get();
        Intent open = shadowOf(receiver).getNextStartedActivity();
        assertEquals("com.cs.gameAct", open.getAction());
        // The forwarded intent is limited to the game's package, so only the game receives it.
        assertEquals(game.getPackageName(), open.getPackage());
        assertEquals("coins", open.getStringExtra("gift"));
        assertEquals("100", open.getStringExtra("amount"));
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void dataTitleOverridesDataOnlyPostsNothingAndTokenIsLogged() {
        // A message with only data and no title or body posts no notification.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Silent"), null, null));
        assertEquals(0, manager().getAllNotifications().size());

        // The data "title" wins over the notification title "Shop".
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Sale today"), "Shop", "50% off"));
        assertEquals("Sale today", single().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        service.onNewToken("token-42");
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals("onNewToken: token-42")));
    }

    private org.robolectric.shadows.ShadowNotificationManager manager() {
        return shadowOf(game.getSystemService(NotificationManager.class));
    }

    private Notification single() {
        // Requires exactly one posted notification before returning it.
        List<Notification> all = manager().getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
