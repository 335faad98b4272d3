package com.evlanix.photos.android.fcm;

import android.util.Log;

import b3.l_2;
import b3.m_2;

import bg.RemoteMessage;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;

import tellara.FcmServiceBase;
import tellara.StringResources;
import tellara.TokenRefreshBlock;

import em.f0_2;
import em.s0_2;

import app.di.NotificationChannels;

import tl.Intrinsics;

import yc.d_2;

import app.remote.PhotosApi;

/**
 * Posts a notification for push messages that carry a notification payload, and passes refreshed
 * tokens on.
 */
public final class FCMService extends FcmServiceBase {
    public PhotosApi dataSource;
    public final String TAG = FCMService.class.getName();

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(this.TAG, "From: " + remoteMessage.bundle.getString("from"));
        // A message without a notification payload is only logged and posts nothing.
        if (remoteMessage.getNotification() != null) {
            String str = this.TAG;
            StringBuilder sb2 = new StringBuilder("Message Notification Body: ");
            RemoteMessage.Notification notification1 = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification1);
            sb2.append(notification1.body);
            Log.d(str, sb2.toString());
            NotificationChannels notificationChannels = NotificationChannels.INSTANCE;
            RemoteMessage.Notification notification2 = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification2);
            String str2 = notification2.title;
            RemoteMessage.Notification notification3 = remoteMessage.getNotification();
            Intrinsics.checkNotNull(notification3);
            String str3 = notification3.body;
            IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
            m_2 builder = new m_2(companion.getAppContext(), "PHOTOS CHANNEL");
            // A null title falls back to the app name.
            builder.f(str2 == null ? StringResources.getStringRes(companion, R.string.app_name, "IDrivePhotosApp.appConte\u2026String(R.string.app_name)") : str2);
            // A null body becomes the empty string in both builder calls.
            builder.e(str3 == null ? "" : str3);
            builder.l(str3 != null ? str3 : "");
            builder.g = r.a_2.g(companion.getAppContext());
            builder.v.icon = R.drawable.idrive_logo_ticker;
            l_2 bigTextStyle = new l_2();
            bigTextStyle.e(str3);
            builder.k(bigTextStyle);
            // Every message is posted under the same id, 101.
            NotificationChannels.notificationManager.notify(101, builder.b());
        }
    }

    @Override
    public final void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        Log.d(this.TAG, "Refreshed token: " + token);
        // The refreshed token goes to TokenRefreshBlock together with this service.
        d_2.y(f0_2.a(s0_2.c), null, 0, new TokenRefreshBlock(this, token, null), 3);
    }
}
