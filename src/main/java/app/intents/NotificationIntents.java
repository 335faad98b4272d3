package app.intents;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver;

/**
 * The PendingIntents that the upload, restore and push notifications carry.
 */
public final class NotificationIntents {
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /** Opens the app at its launcher screen. */
    public static PendingIntent getNotificationIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent().setClassName(context, "com.evlanix.photos.android.user.ui.MainActivity");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, FLAGS);
    }

    /** Opens the settings: backup and restore over cellular data, the plan and its upgrade. */
    public static PendingIntent getPausedIntent(Context context) {
        Intent intent = new Intent().setClassName(context, "com.evlanix.photos.android.settings.SettingsActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 1, intent, FLAGS);
    }

    /** The "Upgrade" action of the quota-full notification, handled by NotificationBroadcastReceiver. */
    public static PendingIntent getUpgradeIntent(Context context) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("NOTIFICATION_INTENT_ACTION");
        intent.putExtra("notification_action", "Upgrade");
        return PendingIntent.getBroadcast(context, 0, intent, FLAGS);
    }
}
