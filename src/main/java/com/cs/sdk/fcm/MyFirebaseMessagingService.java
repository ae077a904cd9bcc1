/*
 * Receives Firebase Cloud Messaging callbacks and turns each message that carries a notification
 * payload into a system notification. onMessageReceived ignores data-only messages and logs the
 * message metadata. A data entry named title overrides the notification title, and the body, title
 * and full data map go to sendNotification. That method builds an intent to NotifactionReceiver
 * with the data entries as extras, wraps it in a one-shot PendingIntent and posts the
 * notification. On Android 8.0 and later it first creates a low-importance channel.
 */
package com.cs.sdk.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.NotifactionReceiver;
import com.cs.sdk.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when the registration token is updated.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is only logged; nothing here stores or forwards it.
        Log.e("Unity", "onNewToken: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        // Messages without a notification payload stop here, so a data-only message never produces
        // a notification.
        if (remoteMessage.getNotification() == null) {
            return;
        }


        Logger.e("getFrom: " + remoteMessage.getFrom());
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
        Logger.e("getTo: " + remoteMessage.getTo());
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
        Logger.e("getTtl: " + remoteMessage.getTtl());

        String title = remoteMessage.getNotification().getTitle();

        if (remoteMessage.getData() != null && remoteMessage.getData()
                .size() > 0) {
            Logger.e("Message getData: " + remoteMessage.getData());
            if (remoteMessage.getData()
                    .containsKey("title")) {
                // A data title wins over the notification title: a notification title A with a
                // data title B shows B.
                title = remoteMessage.getData()
                        .get("title");
            }
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Logger.e("Message Notification Body: " + remoteMessage.getNotification()
                    .getBody());
            try {
                // Errors while building or posting the notification are caught, so the service
                // callback returns normally.
                sendNotification(remoteMessage.getNotification()
                        .getBody(), title, remoteMessage.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

    }

    private void handleNow() {
        Logger.e("Short lived task is done.");

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String title, Map<String, String> data) {
        Context context = GlobalHelper.getmCurrentActivity();
        Intent intent = new Intent(context, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (data != null) {
            for (String key : data.keySet()) {
                // Every data entry is copied as a string extra, so the receiver gets the whole
                // payload.
                intent.putExtra(key, data.get(key));
            }
        }
        // The current time, cast to int, is the request code. Notifications posted at different
        // milliseconds therefore get distinct PendingIntents instead of sharing one, and
        // FLAG_ONE_SHOT lets each be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis()), intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); //获取一个通知管理器
        String channelId = "google_fcm";//通道id
        String channelName = "google_fcm";//通道名字
        Notification notification;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//  Android8.0及以上弹通知
            NotificationChannel channel = new NotificationChannel(channelId, channelName,//重要程度
                    NotificationManager.IMPORTANCE_LOW);
            // Re-creating a channel whose id already exists leaves its importance unchanged, so
            // this can run for every message.
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(context).setChannelId(channelId)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(Utils.getId(context, "icon", "mipmap"))
                    .build();
        } else {
            // Before Android 8.0 there are no channels, so the compat builder is used without a
            // channel id.
            NotificationCompat.Builder notificationHelper = new NotificationCompat.Builder(context)
                    .setSmallIcon(Utils.getId(context, "icon", "mipmap"))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notification = notificationHelper.build();
        }
        // The id also comes from the current time, so each message adds a separate notification
        // instead of replacing the last one. The time is read again here and can differ from the
        // request code.
        notificationManager.notify((int) (System.currentTimeMillis()), notification);
    }
}
