/*
 * Handles Firebase Cloud Messaging callbacks. Every incoming message is logged with its sender. A
 * message carrying a notification payload is posted again as a local notification on the PHOTOS
 * CHANNEL channel, and tapping it opens the app's notification intent. A refreshed registration
 * token is logged and handed, together with this service, to TokenRefreshBlock on a background
 * coroutine, so the callback returns at once.
 */
package com.evlanix.photos.android.fcm;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.di.NotificationChannels;

import app.intents.NotificationIntents;

import kotlin.jvm.internal.Intrinsics;

import app.remote.PhotosApi;

public final class FCMService extends FcmServiceBase {
    public PhotosApi dataSource;
    /**
     * The fully qualified class name serves as the log tag.
     */
    public final String TAG = FCMService.class.getName();

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(this.TAG, "From: " + remoteMessage.getFrom());
        // Data-only messages stop here after the sender is logged; only a notification payload
        // leads to a posted notification.
        if (remoteMessage.getNotification() != null) {
            StringBuilder sb = new StringBuilder("Message Notification Body: ");
            RemoteMessage.Notification notification1 = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification1);
            sb.append(notification1.getBody());
            Log.d(this.TAG, sb.toString());
            NotificationChannels notificationChannels = NotificationChannels.INSTANCE;
            RemoteMessage.Notification notification2 = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification2);
            String title = notification2.getTitle();
            RemoteMessage.Notification notification3 = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification3);
            String body = notification3.getBody();
            IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(companion.getAppContext(), "PHOTOS CHANNEL");
            // A missing title falls back to the app_name string resource, so the notification
            // always has a heading.
            builder.setContentTitle(title == null ? StringResources.getStringRes(companion, R.string.app_name, "IDrivePhotosApp.appConte\u2026String(R.string.app_name)") : title);
            // A null body becomes an empty string for both the content text and the ticker.
            builder.setContentText(body == null ? "" : body);
            builder.setTicker(body != null ? body : "");
            builder.setContentIntent(NotificationIntents.getNotificationIntent(companion.getAppContext()));
            builder.setSmallIcon(R.drawable.idrive_logo_ticker);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The big text style shows the whole body when the notification is expanded, instead
            // of the single truncated line.
            bigTextStyle.bigText(body);
            builder.setStyle(bigTextStyle);
            // Every message is posted under the same fixed id, so each new one replaces the
            // notification shown before rather than adding another.
            NotificationChannels.notificationManager.notify(101, builder.build());
        }
    }

    @Override
    public final void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        Log.d(this.TAG, "Refreshed token: " + token);
        // The scope is created for this call and not stored, so nothing shown here cancels the
        // token work once it has started.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TokenRefreshBlock(this, token, null));
    }
}
