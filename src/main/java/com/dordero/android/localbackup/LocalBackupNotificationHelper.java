/*
 * Builds and posts the Wi-Fi drive's notifications on one low-importance channel, through a single
 * shared instance that keeps the progress builder between calls. createNotification starts the
 * ongoing progress notice, and totalRequestUpdate updates it in place or creates it when none is
 * kept. completed removes the progress and special notices; the authentication and connection
 * failures use their own ids and dismiss on tap. Every notification opens LocalBackupallActivtiy
 * through the same pending intent.
 */
package com.dordero.android.localbackup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evlanix.photos.android.R;

/**
 * The drive upload's notifications: progress (files left of the total), the pause notice (low
 * battery, cellular data), and the drive's refusals (authentication, connection). Each opens the
 * backup screen.
 */
public class LocalBackupNotificationHelper {

	/**
	 * Distinct ids so each notice replaces only its own earlier one.
	 */
	static final String CHANNEL_ID = "localbackup";
	static final int PROGRESS_ID = 1119;
	static final int SPECIAL_ID = 1121;
	static final int AUTH_FAILED_ID = 1122;
	static final int CONN_FAILED_ID = 1123;

	private static LocalBackupNotificationHelper instance;

	private final Context context;
	private final NotificationManager manager;
	private NotificationCompat.Builder progressBuilder;

	/**
	 * Keeps the application context so the static instance holds no activity; the channel is
	 * created once, on Android 8 and later, where notifications need one.
	 */
	private LocalBackupNotificationHelper(Context context) {
		this.context = context.getApplicationContext();
		manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					this.context.getString(R.string.local_backup), NotificationManager.IMPORTANCE_LOW));
		}
	}

	public static synchronized LocalBackupNotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBackupNotificationHelper(context);
		}
		return instance;
	}

	private NotificationCompat.Builder builder(String text) {
		Intent intent = new Intent(context, LocalBackupallActivtiy.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 1002 with FLAG_UPDATE_CURRENT makes every notification share one pending
		// intent; FLAG_IMMUTABLE is required for pending intents on newer Android versions.
		PendingIntent pending = PendingIntent.getActivity(context, 1002, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.idrive_logo_ticker)
				.setContentTitle(context.getString(R.string.idrivewifi_name))
				.setContentText(text)
				.setOnlyAlertOnce(true)
				.setContentIntent(pending);
	}

	/**
	 * total is unused; the text is the count left, a space and the LEFT string, such as "3 "
	 * followed by that string.
	 */
	private String leftText(int left, int total) {
		return left + " " + context.getString(R.string.LEFT);
	}

	/**
	 * Shows files done out of total: total 10 with 3 left shows 7 of 10, and more left than total
	 * shows 0.
	 */
	public void createNotification(int left, int total) {
		progressBuilder = builder(leftText(left, total)).setOngoing(true);
		progressBuilder.setProgress(total, Math.max(0, total - left), false);
		manager.notify(PROGRESS_ID, progressBuilder.build());
	}

	/**
	 * Reuses the kept builder so the ongoing flag and title stay; on the first call, or after
	 * completed, it starts a new notice.
	 */
	public void totalRequestUpdate(int left, int total) {
		if (progressBuilder == null) {
			createNotification(left, total);
			return;
		}
		progressBuilder.setContentText(leftText(left, total));
		progressBuilder.setProgress(total, Math.max(0, total - left), false);
		manager.notify(PROGRESS_ID, progressBuilder.build());
	}

	/**
	 * Leaves failure notices in place; clearing the builder makes the next update create a fresh
	 * notice.
	 */
	public void completed() {
		manager.cancel(PROGRESS_ID);
		manager.cancel(SPECIAL_ID);
		progressBuilder = null;
	}

	public void createSpecialNotification(String text) {
		manager.notify(SPECIAL_ID, builder(text).build());
	}

	/**
	 * Shares SPECIAL_ID, so it replaces a pause notice and is replaced by one.
	 */
	public void createWifiCellularNotification(String text) {
		createSpecialNotification(text);
	}

	public void cancelSpecialNotification() {
		manager.cancel(SPECIAL_ID);
	}

	public void createDeviceAuthFailedNotification(String text) {
		manager.notify(AUTH_FAILED_ID, builder(text).setAutoCancel(true).build());
	}

	public void createDeviceConnFailedNotification(String text) {
		manager.notify(CONN_FAILED_ID, builder(text).setAutoCancel(true).build());
	}
}
