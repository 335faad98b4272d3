package receivers;

import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver;

/** The app component's injector for the notification action receiver (see app.receiver.BaseBroadcastReceiver). */
public interface ReceiverInjector {
    void injectNotificationBroadcastReceiver(NotificationBroadcastReceiver notificationBroadcastReceiver);
}
