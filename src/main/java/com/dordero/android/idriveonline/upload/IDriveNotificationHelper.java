/*
 * Builds, posts and cancels the status-bar notifications for media uploads and for the contacts,
 * calendar, SMS and call-log backups, and when an upload finishes it updates the upload tables
 * through the app's content provider. One lazily created instance keeps a single
 * NotificationManager reference, which most methods refetch or reuse and completed() clears. Every
 * notification goes to channel "435263" under a small set of fixed IDs: 3456789 holds whichever
 * progress, pause, special, quota or remote-message notification was posted last, 345678 holds the
 * upload summary, and each backup module has its own progress ID and finished ID. On completion,
 * showCompletedNotification compares row counts, posts the summary, reports the counts, then marks
 * status 1 and 7 rows as uploadedToServer and resets mime-1 rows in statuses 2, 4, 5, 6 or 8 to
 * status 0.
 */
package com.dordero.android.idriveonline.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.HomescreenActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.TimeLineViewActivity_new;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.fragments.PhotosFragment;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.tasks.SendEmailAfterFirstBackupTask;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.UploadSummary;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.people.task.FaceClusteringTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IDriveNotificationHelper {

	/**
	 * Volatile so that a thread reading the reference sees a fully built instance; it is only ever
	 * written inside the synchronized getInstance.
	 */
	private static volatile IDriveNotificationHelper INSTANCE;

	private IDriveNotificationHelper() {}

	/**
	 * Lazy singleton: the method is synchronized, so two threads calling it at the same time for
	 * the first time still get one shared object. That object also carries the monitor that
	 * showCompletedNotification locks on.
	 */
	public synchronized static IDriveNotificationHelper getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new IDriveNotificationHelper();
		}
		return INSTANCE;
	}

	private String TAG = "IDriveNotificationHelper";
	/**
	 * Shared by every method of the singleton. Some methods reassign it on each call, others fetch
	 * it only when it is null, and completed() sets it back to null, so any method that uses it
	 * must first make sure it is set.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Compared case-insensitively with the notification text to pick the title. It is a fixed
	 * English literal, not a resource string, so only this exact wording selects the app-name
	 * title.
	 */
	private final String UPLOAD_FINISHED = "Upload is complete.";
	/**
	 * When createWifiCellularNotification gets exactly this text (ignoring case), it takes its own
	 * branch with the app name as title instead of the paused title.
	 */
	private final String PAUSE_REASON_ENABLE_CELLULAR = "No Wi-Fi network available. From Settings, please select Use Cellular Data.";

	/**
	 * ID 3456789 is shared by the progress, pause, special, quota and remote-message
	 * notifications, so this removes whichever of them is showing, including the
	 * preparing-to-upload progress.
	 */
	public void cancelSpecialNotification(Context context) {


		try {
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager != null) {
				mNotificationManager.cancel(3456789);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels notification ID 435263, the same digits as the channel ID string used by every
	 * builder here. It reassigns the shared manager and prints any exception.
	 */
	public void cancelNoNetworkNotification(Context context) {


		try {
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager != null) {
				mNotificationManager.cancel(Integer.parseInt("435263"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the upload-finished summary that both completion methods post under ID 345678.
	 * Unlike the notifications with auto-cancel, it may still be showing when this runs.
	 */
	public void cancelCompletedNotification(Context context) {


		try {
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if (mNotificationManager != null) {
				mNotificationManager.cancel(345678);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void totalRequestUpdate(Context mContext, int uploadedCount) {
	}


	/**
	 * Posts a Wi-Fi/cellular pause message on the shared ID 3456789 and opens SettingsActivity
	 * when tapped. Any exception is swallowed without logging, so a failure simply shows nothing.
	 */
	public void createWifiCellularNotification(Context context, String text) {


		try {
			mNotificationManager = (NotificationManager) context
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			// The manager is fetched before this login check, so even a logged-out call replaces
			// the shared field.
			if (!Utility.isLogin(context)) {
				return;
			}
			long when = System.currentTimeMillis();
			String appName = context.getResources().getString(R.string.app_name);
			String uploadcompletedText = text;
			// Only the first character is tested: a text beginning with "0" is replaced by the
			// Upload_is_complete resource, while one beginning with "10" is kept as it is.
			if (text.startsWith("0")) {
				uploadcompletedText = context.getResources().getString(R.string.Upload_is_complete);
			}

			AppLogger.log(context.getApplicationContext(), " createWifiCellularNotification called");

			// The early return comes after the log line, so a log entry is written even when auto
			// upload is off.
			if (!Utility.isAutoUploadEnabled(context)) {
				return;
			}

			// Tells the settings screen "No WIFI" with zero counts before the text is examined, so
			// both branches below send it.
			UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(context, "No WIFI", 0, 0);

			// The cellular hint gets the app name as its title; every other text falls through to
			// the paused/finished title rule below.
			if (uploadcompletedText.equalsIgnoreCase(PAUSE_REASON_ENABLE_CELLULAR)) {

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
				builder.setSmallIcon(R.drawable.idrive_logo_ticker);
				builder.setContentTitle(appName);
				builder.setContentText(uploadcompletedText);
				builder.setTicker(uploadcompletedText);
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(uploadcompletedText));
				builder.setWhen(when);
				builder.setOnlyAlertOnce(true);
				builder.setOngoing(false);
				Intent intent = new Intent(context, SettingsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pIntent = PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pIntent);
				builder.setAutoCancel(true);

				// On Android 8.0 and higher a notification posted to a channel that does not exist
				// is not shown, so the channel is created or refreshed before each notify.
				Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
				mNotificationManager.notify(3456789, builder.build());

				return;
			}

			String notificationTitle;
			// Only the exact UPLOAD_FINISHED literal keeps the app name as title; any other text,
			// including the localized completion string from the "0" rule, gets the
			// Upload_is_paused resource.
			if (uploadcompletedText.equalsIgnoreCase(UPLOAD_FINISHED)) {
				notificationTitle = appName;
			} else {
				notificationTitle = context.getResources().getString(R.string.Upload_is_paused);
			}


			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(notificationTitle);
			builder.setContentText(uploadcompletedText);
			builder.setTicker(uploadcompletedText);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(uploadcompletedText));
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			Intent intent = new Intent(context, SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);
			builder.setAutoCancel(true);

			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			mNotificationManager.notify(3456789, builder.build());

		} catch (Exception e) {
		}

	}

	/**
	 * Posts the no-internet or low-battery pause message on the shared ID 3456789. It returns
	 * early when the user is logged out or auto upload is off, and swallows any exception without
	 * logging.
	 */
	public void createSpecialNotification(Context context, String text) {


		try {

			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

			if (!Utility.isLogin(context)) {
				return;
			}

			if (!Utility.isAutoUploadEnabled(context)) {
				return;
			}

			long when = System.currentTimeMillis();

			// The title for a finished upload comes from the idrive_menu resource here, while the
			// other methods use app_name.
			String appName = context.getResources().getString(
					R.string.idrive_menu);
			Intent intent = null;
			String uploadcompletedText = text;
			if (text.startsWith("0")) {
				uploadcompletedText = context.getResources().getString(
						R.string.Upload_is_complete);
			}
			// For the no-internet and low-battery texts the tap target is set and the settings
			// screen is told "No Internet" with zero counts.
			if (uploadcompletedText.equalsIgnoreCase(context.getResources().getString(
					R.string.internet_connection_not_available))
					|| uploadcompletedText.equalsIgnoreCase(context.getResources().getString(
					R.string.low_battery_charge_to_continue))) {
				intent = new Intent(context, PhotosFragment.class);
				UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(context, "No Internet", 0, 0);
			}

			String notificationTitle;
			if (!uploadcompletedText.equalsIgnoreCase(UPLOAD_FINISHED)) {
				notificationTitle = context.getResources().getString(
						R.string.Upload_is_paused);
			} else {
				notificationTitle = appName;
			}

			if (uploadcompletedText.equalsIgnoreCase(context.getResources().getString(
					R.string.low_battery_charge_to_continue))) {


				/**
				 * Remember that the low battery notification is visible.
				 */
				SharedPreferences settings = context.getSharedPreferences(
						Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
				// The flag is written to the per-user preference file.
				// showProgressTillUploadStarts reads it and posts no progress notification while
				// it is true.
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("lowBatteryNotificationIsVisisble", true);
				editor.apply();

			}

			// No auto-cancel is set on this builder, so tapping opens the target without
			// dismissing the notification.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(notificationTitle);
			builder.setContentText(uploadcompletedText);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(uploadcompletedText));
			builder.setTicker(uploadcompletedText);
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);

			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			mNotificationManager.notify(3456789, builder.build());
		} catch (Exception e) {
		}

	}

	/**
	 * Posts the caller's text under the paused title on the shared ID 3456789. It checks only the
	 * login state, not the auto-upload setting.
	 */
	public void createQuotaExceededNotification(Context context, String text) {

		try {
			// Checked before the manager is fetched, so a logged-out call leaves the shared field
			// unchanged.
			if (!Utility.isLogin(context)) {
				return;
			}
			mNotificationManager = (NotificationManager) context
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();

			String uploadcompletedText = text;

			String notificationTitle;
			notificationTitle = context.getResources().getString(
					R.string.Upload_is_paused);


			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(notificationTitle);
			builder.setContentText(uploadcompletedText);
			builder.setTicker(uploadcompletedText);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(uploadcompletedText));
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			builder.setAutoCancel(true);
			Intent intent = new Intent(context, SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);

			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			mNotificationManager.notify(3456789, builder.build());

		} catch (Exception e) {

			e.printStackTrace();
		}

	}


	/**
	 * Shows a remote message with the caller's title and body on the shared ID 3456789, which
	 * replaces any upload progress or pause notification. It has no login or auto-upload check,
	 * and a tap opens HomescreenActivity.
	 */
	public void createFCMRemoteNotification(Context context, String title,
	                                        String message) {
		try {
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setTicker(message);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			builder.setAutoCancel(true);
			Intent intent = new Intent(context, HomescreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);
			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			mNotificationManager.notify(3456789, builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Get the count of files not yet uploaded from the UploadInfoDB table

	private int getTotalFileCount(int category, Context context) {

		// Counts every upload-info row whose uploadstatus is not the text uploadedToServer. The
		// category argument is not part of the query, so all categories are counted together.
		Cursor cursor = null;
		int total_count = 0;
		try {
			String order = null;
			String selection = "uploadstatus"
					+ " <> "
					+ DatabaseUtils
					.sqlEscapeString("uploadedToServer");

			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
					selection, null, order);
			// An empty result leaves the count at 0, and so does a failed query through the catch.
			// A zero total makes showCompletedNotification return before it posts anything.
			if (cursor != null && cursor.getCount() > 0) {
				total_count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return total_count;
	}

	// Get the Processed file count from the UploadInfoDB table

	private int getProcessedFileCount(int category, Context context) {

		Cursor cursor = null;
		int processed_count = 0;
		try {
			String order = null;
			// The mime value is a quoted literal in the SQL, while the two ? placeholders are
			// bound in order to statuses 1 and 7 from selArgs.
			String selection = "uploadfilemime"
					+ "=" + DatabaseUtils.sqlEscapeString("1") + " AND "
					+ "uploadstatus" + " IN(?,?)";
			String[] selArgs = new String[]{
					String.valueOf(1),
					String.valueOf(7)};
			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
					selection, selArgs, order);

			if (cursor != null && cursor.getCount() > 0) {
				processed_count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return processed_count;
	}

	/***
	 * method to check processed files completely with status completion
	 *****/
	private int getProcessedFileCount_Completed(int category, Context context) {

		Cursor cursor = null;
		int processed_count = 0;
		try {
			String order = null;
			// Counts rows in statuses 1, 5, 6 or 8. showCompletedNotification posts the summary
			// only when this equals the total of rows not yet marked uploadedToServer.
			String selection = "uploadstatus"
					+ " IN (?,?,?,?)";
			String[] selArgs = new String[]{
					String.valueOf(1),
					String.valueOf(5),
					String.valueOf(6),
					String.valueOf(8)};
			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
					selection, selArgs, order);

			if (cursor != null && cursor.getCount() > 0) {
				processed_count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return processed_count;
	}

	// Get the uploaded file count from the UploadInfoDB table

	private int getUploadedFileCount(int category, Context context) {

		Cursor cursor = null;
		int uploaded_count = 0;
		try {
			String order = null;
			// Counts only status 1 rows, and the value is compared as a quoted text literal. This
			// number becomes the success count in the summary and the backup report.
			String selection = "uploadstatus" + "="
					+ DatabaseUtils.sqlEscapeString("1");

			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
					selection, null, order);
			if (cursor != null && cursor.getCount() > 0) {
				uploaded_count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return uploaded_count;
	}

	private void deleteUploadedFiles(int category, Context context) {
	}

	private int getUploadedFileCount_cancelledCase(int category,
	                                               Context context) {

		Cursor cursor = null;
		int uploaded_count = 0;
		try {
			String order = null;
			// Matches statuses 1 and 7, the same rows that getUploadedFileCountCursor later walks
			// when marking them uploadedToServer.
			String selection = "uploadstatus"
					+ " IN (?,?)";
			String[] selArgs = new String[]{
					String.valueOf(1),
					String.valueOf(7)};

			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
					selection, selArgs, order);
			if (cursor != null && cursor.getCount() > 0) {
				uploaded_count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return uploaded_count;
	}


	// Get the uploaded files cursor from the UploadInfoDB table
	private Cursor getUploadedFileCountCursor(int category, Context context) {
		// Returns an open cursor over status 1 and 7 rows that the caller must close; it returns
		// null if the query throws.
		Cursor cursor = null;
		try {
			String order = null;
			String selection = "uploadstatus"
					+ " IN (?,?)";
			String[] selArgs = new String[]{
					String.valueOf(1),
					String.valueOf(7)};

			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null,
					selection, selArgs, order);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	public int last = 0;

	/**
	 * Scans the active notifications for the shared ID 3456789 and returns true on the first
	 * match.
	 */
	private boolean isProgressTillUploadAlive(Context context) {
		boolean isAlive = false;
		// getActiveNotifications exists only from API 23, so older devices always get false and
		// the progress notification is posted every time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			StatusBarNotification[] barNotifications = notifyMgr.getActiveNotifications();
			for (StatusBarNotification notification : barNotifications) {
				if (notification.getId() == 3456789) {
					isAlive = true;
					break;
				}
			}
		}
		return isAlive;
	}

	/**
	 * Shows an indeterminate "preparing files" progress notification on ID 3456789 once an upload
	 * is about to start, but only after a chain of checks that can each return silently.
	 */
	public void showProgressTillUploadStarts(Context context, int category) {

		try {

			// Fetched only when the field is null, so a manager left here by an earlier call is
			// reused.
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			SharedPreferences sPrefs = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);


			// Set by createSpecialNotification for the low-battery message; while it is true the
			// progress notification would hide that message, so nothing is posted.
			if (sPrefs.getBoolean("lowBatteryNotificationIsVisisble", false)) {
				return;
			}

			if (!Utility.isAutoUploadEnabled(context)) {
				return;
			}

			if (!Utility.isLogin(context)) {
				return;
			}
			if (isUploadingCategoryWithStatusCanceled(context, category)) {
				return;
			}
			// Posting needs a connection and either Wi-Fi or an UploadMethod that contains "data".
			// Online over cellular with UploadMethod "wifi" returns; online over cellular with
			// "wifi or data" proceeds.
			if (!Utility.isOnline(context)
					|| (!isCurrentlyUsingWifi(context) && !shouldUploadInDataPlan(context))) {
				return;
			}

			// Clears ID 3456789 first, so a pause message from the create methods does not stay in
			// place of the progress view.
			cancelSpecialNotification(context);

			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, TimeLineViewActivity_new.class),
					PendingIntent.FLAG_UPDATE_CURRENT);


			long when = System.currentTimeMillis();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(android.R.drawable.stat_sys_upload);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.stat_sys_upload));
			builder.setContentTitle(context.getResources().getString(R.string.preparing_files_to_upload));
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			// An indeterminate bar ignores the max and progress values, so the 100/100 pair only
			// has to be valid.
			builder.setProgress(100, 100, true);
			builder.setContentIntent(pIntent);


			//if the notification already exists then return without posting it again,
			//to avoid repeated upload progress notifications
			if(isProgressTillUploadAlive(context)){
				return;
			}

			// The channel must exist on Android 8.0 and higher before notify, or the notification
			// is not shown.
			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			mNotificationManager.notify(3456789, builder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns true when the upload-category table has a row for this category with status 3. The
	 * category number is joined into the SQL as text, not bound as an argument.
	 */
	private boolean isUploadingCategoryWithStatusCanceled(Context context, int categoryName) {

		boolean isCanceled = false;
		Cursor cursor = null;

		try {
			String selection = Constants.UPLOAD_CATEGORY_COL_NAME + "=" + String.valueOf(categoryName)
					+ " AND "
					+ Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS + "=" + String.valueOf(3);

			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null,
					selection, null, null);

			// moveToFirst is also required, so a cursor that reports rows but cannot be positioned
			// counts as not cancelled.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				isCanceled = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isCanceled;
	}


	/**
	 * Synchronized on the singleton, so two workers finishing at the same moment cannot both pass
	 * the count check and post the summary twice for the same rows.
	 */
	public synchronized void showCompletedNotification(final Context context, final int category) {


		int total_count = 0, uploaded_count = 0;

		try {

			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			if (!Utility.isLogin(context)) {
				return;
			}

			// Zero pending rows means either nothing was queued or every row is already marked
			// uploadedToServer, so no summary is posted.
			total_count = getTotalFileCount(category, context);

			if (total_count == 0) {
				return;
			}

			// Every unmarked row must be in status 1, 5, 6 or 8. With total 10, seven rows in
			// status 1, two in 5 and one in 8 give 10 and the method goes on; one row in status 0
			// gives 9 and it returns.
			int processed_count = getProcessedFileCount_Completed(category, context);

			if (processed_count != total_count) {
				return;
			}

			// Removes any pause or progress notification on ID 3456789 before the summary replaces
			// it.
			cancelSpecialNotification(context);

			// The first-full-backup banner opens only for account type "P" when it has not been
			// shown yet and Utility reports the account as empty.
			SharedPreferences pref = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String accountType = pref.getString("accounttype", "");
			if ((accountType.equalsIgnoreCase("P")) && !Utility.isFullBackupCompletedBannerShowed(context)) {
				if (Utility.isAccountEmpty(context)) {
					Utility.startFirstFullBackupCompletedBannerActivity(context);
				}
			}

			// Local broadcasts reach only receivers inside this app process; the settings screen
			// gets "Upload completed" with zero counts.
			sendBroadcastToShowOrHideCircleProgress(context);
			UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(context, "Upload completed", 0, 0);
			UtilityBackupAll.updatePreparingBroadCastReceivedInSettingsPref(context);

			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, TimeLineViewActivity_new.class),
					PendingIntent.FLAG_UPDATE_CURRENT);

			// This count is taken before the status 1 rows are rewritten to uploadedToServer below.
			uploaded_count = getUploadedFileCount(category, context);

			// For example, 7 status-1 rows give the text "7 " followed by the FILES_UPLOADED
			// resource string.
			String completedText = uploaded_count + " "
					+ context.getResources().getString(R.string.FILES_UPLOADED);
			long when = System.currentTimeMillis();


			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(context.getResources().getString(R.string.app_name));
			builder.setContentText(completedText);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(completedText));
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			builder.setContentIntent(pIntent);
			builder.setAutoCancel(true);

			// Written to the app-wide preference file, not the per-user file used elsewhere in
			// this class.
			SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("uploadCountNotificationShown", false);
			editor.putBoolean("dontShowPrteparingDialog", true);
			editor.apply();

			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			// The progress ID is cancelled before the summary is posted on its own ID 345678, so
			// the two do not show together.
			mNotificationManager.cancel(3456789);
			mNotificationManager.notify(345678, builder.build());
			// The failed count sent in the report is the total minus the status-1 count, so rows
			// in statuses 5, 6 and 8 are reported as failed.
			updateBackupReport(context, category, total_count, uploaded_count);

			AppLogger.log(context, TAG + "In showCompletedNotification():: " +
					"finished notification calling!!+total_count=" + total_count + "  Uploaded_count =" + uploaded_count);

			// The from-module value is read from the upload-category table before
			// Utility.deleteUploadedCategoryAndModule runs below. Only a value of 3 writes the
			// schedule-backup status text; -1 means no row was found.
			if (getCurrentUploadingModule(context, category) == 3) {
				setScheduleBackupSummary(context, category, uploaded_count, false);
			}

			UtilityBackupAll.unRegisterReceivers(context);

			Utility.deleteUploadedCategoryAndModule(context);
			sendBroadcastToShowOrHideCircleProgress(context);


			// Runs only for account type "P", when online, and when the email has not been sent
			// yet.
			callSendEmailAfterFirstBackupAPI(context);

			// Mark uploaded files as uploaded and reset the failed ones before a worker finishing at the same time counts them
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The Runnable is invoked with run() rather than start(), so this loop
					// executes on the calling thread while the monitor of this synchronized method
					// is still held.
					Cursor cursor = getUploadedFileCountCursor(category, context);
					String uplfilename;
					String uplfilepath;
					String uplfilemd5;

					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							uplfilename = cursor
									.getString(cursor
											.getColumnIndex("uploadfilename"));
							uplfilepath = cursor
									.getString(cursor
											.getColumnIndex("uploadfilepath"));
							uplfilemd5 = cursor
									.getString(cursor
											.getColumnIndex("uploadfilemd5"));
							changeUploadStatusOnUploadComplete(context,
									uplfilepath,
									"uploadedToServer",
									uplfilemd5);
							updateGalleryPhotosTableAfterUpload(context, uplfilename, uplfilemd5);

						} while (cursor.moveToNext());
					}
					if (cursor != null) {
						cursor.close();
					}
					// Called only after the marking loop, so rows just marked uploadedToServer are
					// no longer status 1 or 7 when the reset is applied.
					updateUploadFilesStatusForFailedCase(context, 1);
				}
			}).run();

			// Clears ID 3456789 a second time after the table updates. This removes any pause or
			// progress notification posted while the method was running.
			cancelSpecialNotification(context);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets uploadstatus to "0" for rows of the given mime type whose status is 4, 2, 5, 6 or 8.
	 * The first argument fills the mime ? and the next five fill the IN list; with mimeType 1 a
	 * row in status 6 becomes 0 and a row in status 7 is left alone.
	 */
	private void updateUploadFilesStatusForFailedCase(Context context, int mimeType) {
		ContentValues values = new ContentValues();
		values.put("uploadstatus", String.valueOf(0));
		String[] args = new String[]{
				String.valueOf(mimeType),
				String.valueOf(4),
				String.valueOf(2),
				String.valueOf(5),
				String.valueOf(6),
				String.valueOf(8)
		};
		context.getContentResolver().update(
				MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values,
				"uploadfilemime"
						+ " = ? AND "
						+ "uploadstatus"
						+ " IN(?,?,?,?,?)", args);
	}


	/**
	 * Send broadcast to show or hide the circle running animation
	 *
	 * @param context
	 */
	private static void sendBroadcastToShowOrHideCircleProgress(Context context) {
		// The broadcast carries no extras, so receivers have to read the upload state themselves
		// after they get it.
		Intent intent = new Intent();
		intent.setAction("com.dordero.android.idriveonline.fragments.PhotosFragment.updateUploadProgress");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/***
	 * update ContentProvider for upload status changes
	 ****/
	public void changeUploadStatusOnUploadComplete(Context context,
	                                               String selectionPath, String status, String checsum) {
		try {
			ContentValues values = new ContentValues();
			values.put("uploadstatus", status);

			// sqlEscapeString wraps each value in single quotes and doubles any quote inside it,
			// so a path such as O'Neil.jpg still matches. Both path and checksum must be equal for
			// a row to change.
			String selection = "uploadfilepath"
					+ "=" + DatabaseUtils.sqlEscapeString(selectionPath)
					+ " AND "
					+ "uploadfilemd5" + "="
					+ DatabaseUtils.sqlEscapeString(checsum);
			context.getContentResolver().update(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
					values, selection, null);

		} catch (Exception e) {

			// Failures are only logged, so the callers' loops continue with the next row and the
			// gallery update still runs for this file.
			String stacktrace = Utility.getStackTrace(e);
			AppLogger.log(context, "Exception in UploadInfoDB -> changeUploadStatus() : "
					+ stacktrace);

		}
	}

	/***
	 * mark the matching gallery photo as uploaded
	 ****/
	private void updateGalleryPhotosTableAfterUpload(Context context,
	                                                 String fileName, String checsum) {
		// The flags are stored as the text "true" and "false". Rows are matched by file name and
		// md5 rather than path, so every gallery row sharing both values is updated, and
		// exceptions here reach the caller.
		ContentValues values = new ContentValues();
		values.put("isUploadInProgress", "false");
		values.put("isuploaded", "true");

		String selection = "name"
				+ "=" + DatabaseUtils.sqlEscapeString(fileName)
				+ " AND " + "md5" + "="
				+ DatabaseUtils.sqlEscapeString(checsum);

		context.getContentResolver().update(
				MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
				values, selection, null);
	}


	/**
	 * Summary for an upload that was stopped part way: unlike showCompletedNotification it does
	 * not compare totals, and it shows status 1 and 7 rows as uploaded whenever there is at least
	 * one.
	 */
	public void showCompletedNotification_cancelledCase(final Context context,
	                                                    final int category) {

		int uploaded_count = 0;

		try {

			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			if (!Utility.isLogin(context)) {
				return;
			}

			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, PhotosFragment.class),
					PendingIntent.FLAG_UPDATE_CURRENT);

			// A zero count returns before any broadcast, preference write or category deletion, so
			// a cancelled run with no uploads leaves all state as it was.
			uploaded_count = getUploadedFileCount_cancelledCase(category,
					context);

			AppLogger.log(context, TAG + ", Inside showCompletedNotification_cancelledCase() -> uploaded_count : " + uploaded_count);

			if (uploaded_count == 0) {
				return;
			}

			String completedText = uploaded_count
					+ " "
					+ context.getResources()
					.getString(R.string.FILES_UPLOADED);
			long when = System.currentTimeMillis();

			cancelSpecialNotification(context);
			SharedPreferences pref = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String accountType = pref.getString("accounttype", "");
			if ((accountType.equalsIgnoreCase("P")) && !Utility.isFullBackupCompletedBannerShowed(context)) {
				if (Utility.isAccountEmpty(context)) {
					Utility.startFirstFullBackupCompletedBannerActivity(context);
				}
			}

			UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(context, "Upload completed", 0, 0);
			UtilityBackupAll.updatePreparingBroadCastReceivedInSettingsPref(context);

			// The category and module rows are removed here, before the summary is posted; this
			// method never reads the from-module value.
			Utility.deleteUploadedCategoryAndModule(context);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(context.getResources().getString(R.string.app_name));
			builder.setContentText(completedText);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(completedText));
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			builder.setContentIntent(pIntent);
			builder.setAutoCancel(true);

			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			// As in the full-completion path, the progress ID is cleared and the summary takes ID
			// 345678.
			mNotificationManager.cancel(3456789);
			mNotificationManager.notify(345678, builder.build());

			SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("uploadCountNotificationShown", false);
			editor.apply();

			settings.getBoolean("module_insertion", false);
			Utility.changeShowBannerSettings(context);

			AppLogger.log(context, TAG + "In showCompletedNotification_cancelledCase():: " +
					"finished notification calling!! =  Uploaded_count =" + uploaded_count);

			// Mark uploaded files as uploaded and reset the failed ones in the background
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This runs on a new thread started with start(), so the method returns before
					// the rows are marked and the failed statuses reset. This cursor is closed
					// inside the thread.
					Cursor cursor = getUploadedFileCountCursor(category, context);
					String uplfilename;
					String uplfilepath;
					String uplfilemd5;

					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							uplfilename = cursor
									.getString(cursor
											.getColumnIndex("uploadfilename"));
							uplfilepath = cursor
									.getString(cursor
											.getColumnIndex("uploadfilepath"));
							uplfilemd5 = cursor
									.getString(cursor
											.getColumnIndex("uploadfilemd5"));
							changeUploadStatusOnUploadComplete(context,
									uplfilepath,
									"uploadedToServer",
									uplfilemd5);
							updateGalleryPhotosTableAfterUpload(context, uplfilename, uplfilemd5);

						} while (cursor.moveToNext());
					}
					if (cursor != null) {
						cursor.close();
					}
					updateUploadFilesStatusForFailedCase(context, 1);
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Removes the shared ID 3456789 and then drops the stored manager, so the next method that
	 * needs it fetches it again from the context.
	 */
	public void completed(Context context) {
		try {
			if (mNotificationManager != null) {
				mNotificationManager.cancel(3456789);
			} else {
				mNotificationManager = (NotificationManager) context.getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(3456789);
			}
			mNotificationManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a determinate progress bar for one non-media backup module. Each modId has its own
	 * progress ID, so modules in progress at the same time show separate notifications.
	 */
	public void showCCSCProgressNotification(Context context, int modId, int progress) {
		try {
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String notificationTitle = "";
			int notificationId = 123456789;
			// 0 maps to 123456789, 3 to 23456789, 4 to 623456789 and 5 to 823456789. Any other
			// modId keeps an empty text and reuses the ID for 0.
			switch (modId) {
				case 0:
					notificationTitle = context.getResources().getString(R.string.BACKINUP_CONTACTS);
					notificationId = 123456789;
					break;
				case 3:
					notificationTitle = context.getResources().getString(R.string.BACKINUP_CALENDAR_EVENTS);
					notificationId = 23456789;
					break;
				case 4:
					notificationTitle = context.getResources().getString(R.string.BACKINUP_SMS);
					notificationId = 623456789;
					break;
				case 5:
					notificationTitle = context.getResources().getString(R.string.BACKINUP_CALLLOGS);
					notificationId = 823456789;
					break;
				default:
					break;
			}

			long when = System.currentTimeMillis();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(context.getResources().getString(R.string.app_name));
			builder.setContentText(notificationTitle);
			builder.setTicker(notificationTitle);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle));
			builder.setWhen(when);
			// progress is read against a maximum of 100, so a value of 45 fills 45% of the bar.
			builder.setProgress(100, progress, false);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, PhotosFragment.class), PendingIntent.FLAG_UPDATE_CURRENT));

			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			mNotificationManager.notify(notificationId, builder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces a module's progress notification with its finished notification, which has
	 * auto-cancel and a separate ID. Any exception is swallowed without logging.
	 */
	public void showCCSCFinishedNotification(Context context, int modId, String notificationTitle) {
		try {
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			}

			int notificationId = 12345678;
			int progressNotificationId = 123456789;

			// The progress IDs here must match the ones in showCCSCProgressNotification and
			// clearCCSCNotification; for modId 4, ID 623456789 is cancelled and 72345678 is
			// posted.
			switch (modId) {
				case 0:
					progressNotificationId = 123456789;
					notificationId = 12345678;
					break;
				case 3:
					progressNotificationId = 23456789;
					notificationId = 2345678;
					break;
				case 4:
					progressNotificationId = 623456789;
					notificationId = 72345678;
					break;
				case 5:
					progressNotificationId = 823456789;
					notificationId = 92345678;
					break;
				default:
					break;
			}

			long when = System.currentTimeMillis();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(context.getResources().getString(R.string.app_name));
			builder.setContentText(notificationTitle);
			builder.setTicker(notificationTitle);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle));
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setAutoCancel(true);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, PhotosFragment.class), PendingIntent.FLAG_UPDATE_CURRENT));

			builder.setAutoCancel(true);
			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			// The progress entry is cancelled before the finished one is posted, so the two never
			// show together for the same module.
			mNotificationManager.cancel(progressNotificationId);
			mNotificationManager.notify(notificationId, builder.build());

		} catch (Exception e) {
		}
	}

	/**
	 * Removes a module's progress notification without posting a finished one; an unknown modId
	 * cancels the ID used for modId 0.
	 */
	public void clearCCSCNotification(Context context, int modId) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		int progressNotificationId = 123456789;
		switch (modId) {
			case 0:
				progressNotificationId = 123456789;
				break;
			case 3:
				progressNotificationId = 23456789;
				break;
			case 4:
				progressNotificationId = 623456789;
				break;
			case 5:
				progressNotificationId = 823456789;
				break;
			default:
				break;
		}
		// Not wrapped in try, so a failure here propagates to the caller, unlike the other cancel
		// methods.
		mNotificationManager.cancel(progressNotificationId);
	}

	/**
	 * Information about the deleting process when the folderdedup is cancelled.
	 *
	 * @param context
	 * @param text
	 */

	public void deleteFolderDedupNotification(Context context, String text) {

		// Checked first; the notification then goes to its own ID 345678930 so it does not replace
		// the upload notifications, and it has no content intent.
		try {
			if (!Utility.isLogin(context)) {
				return;
			}
			mNotificationManager = (NotificationManager) context
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			long when = System.currentTimeMillis();

			String notificationTitle = context.getResources().getString(
					R.string.CANCELLED);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "435263");
			builder.setSmallIcon(R.drawable.idrive_logo_ticker);
			builder.setContentTitle(notificationTitle);
			builder.setContentText(text);
			builder.setTicker(text);
			builder.setWhen(when);
			builder.setOnlyAlertOnce(true);
			builder.setOngoing(false);
			builder.setAutoCancel(true);
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

			Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435263", "Backup");
			mNotificationManager.notify(345678930, builder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the category to the module code sent in the report: 1 gives "12", 2 gives "13", 6 gives
	 * "17" and 7 gives "19"; any other category sends an empty string.
	 */
	private void updateBackupReport(Context context, int category, int totalCount, int uploadedCount) {

		String moduleName = "";

		if (category == 2)
			moduleName = "13";

		else if (category == 6)
			moduleName = "17";
		else if (category == 7) {
			moduleName = "19";
		} else if (category == 1) {
			moduleName = "12";
		}

		int BackupSuccessCount = uploadedCount;
		// For example, a total of 10 pending rows with 8 in status 1 reports 8 successes and 2
		// failures.
		int BackupFailedCount = totalCount - uploadedCount;


		updateBackupReportActivity(context, moduleName, BackupSuccessCount, BackupFailedCount);
	}

	/**
	 * Logs the counts, sends the summary on a background thread, then starts face clustering.
	 */
	private void updateBackupReportActivity(
			final Context context, final String category, final int succescount,
			final int failCount) {
		AppLogger.log(context, "TAG::Sending summary::" + "category="
				+ category + ":success_count=" + succescount + ":failed_count="
				+ failCount);
		// The report is sent off the caller's thread, so a slow or failing UploadSummary call does
		// not hold up the completion flow; its exceptions are only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				UploadSummary summaryUpload = null;
				try {
					summaryUpload = new UploadSummary(context);
					summaryUpload.uploadSummary("S", category,
							succescount, failCount);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();

		// Called right after the thread is started, so clustering does not wait for the summary to
		// be sent.
		callFaceClusteringTask(context);
	}

	/**
	 * Lowers the per-category not-protected counter stored as a string in the per-user preferences
	 * and never takes it below zero.
	 */
	private void decreaseNotProtectedCount(Context context, int category,
	                                       int count) {
		SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		switch (category) {
			case 1:
				String photosNotProtected = settings.getString("photoscountnotprotected", "0");
				int photosNotProtectInt = Integer.parseInt(photosNotProtected);
				// A stored 0 is left untouched; a stored 5 with count 8 becomes 0, and with count
				// 3 it becomes 2. A value that is not a number makes parseInt throw, and nothing
				// here catches it.
				if (photosNotProtectInt != 0) {
					photosNotProtectInt = photosNotProtectInt - count;
					if (photosNotProtectInt < 0) {
						photosNotProtectInt = 0;
					}
					editor.putString("photoscountnotprotected", photosNotProtectInt + "");
					editor.apply();
				}
				break;
			case 2:
				String videosNotProtectInt = settings.getString("videoscountnotprotected", "0");
				int videoNotProtectInt = Integer.parseInt(videosNotProtectInt);
				if (videoNotProtectInt != 0) {
					videoNotProtectInt = videoNotProtectInt - count;
					if (videoNotProtectInt < 0) {
						videoNotProtectInt = 0;
					}
					editor.putString("videoscountnotprotected", videoNotProtectInt + "");
					// commit writes synchronously on the calling thread, whereas the photos case
					// uses apply, which writes in the background.
					editor.commit();
				}
				break;
			case 6:
				String musicscountnotprotected = settings.getString("musiccountnotprotected", "0");
				int musicscountnotprotectedInt = Integer.parseInt(musicscountnotprotected);
				if (musicscountnotprotectedInt != 0) {
					musicscountnotprotectedInt = musicscountnotprotectedInt - count;
					if (musicscountnotprotectedInt < 0) {
						musicscountnotprotectedInt = 0;
					}
					editor.putString("musiccountnotprotected", musicscountnotprotectedInt + "");
					editor.commit();
				}
				break;
			case 7:
				// This case defaults to null rather than "0", so a key that was never stored is
				// skipped instead of parsed.
				String otherfilescountnotprotected = settings.getString("otherfilescountnotprotected", null);
				if (otherfilescountnotprotected != null) {
					int otherfilescountnotpro = Integer.parseInt(otherfilescountnotprotected);
					if (otherfilescountnotpro != 0) {
						otherfilescountnotpro = otherfilescountnotpro - count;
						if (otherfilescountnotpro < 0) {
							otherfilescountnotpro = 0;
						}
						editor.putString("otherfilescountnotprotected", otherfilescountnotpro + "");
						editor.commit();
					}
				}
				break;
		}
	}

	/***
	 * Returns current uploading module
	 * @param context
	 * @param category
	 * @return
	 ****/
	private int getCurrentUploadingModule(Context context, int category) {

		// Stays -1 when the category has no row or the query fails, and that never equals the
		// value 3 that showCompletedNotification tests for.
		int module = -1;
		Cursor cursor = null;
		try {
			String selection = Constants.UPLOAD_CATEGORY_COL_NAME + " = " + (category);

			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null,
					selection, null, null);

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				// getColumnIndex returns -1 if the column is missing, and getInt then throws; the
				// catch leaves module at -1.
				module = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return module;
	}

	/***
	 * For specific category sets back up summary in ScheduleBackup page
	 * @param context
	 * @param category
	 * @param uploaded_count
	 * @param isCancelled
	 ****/
	private void setScheduleBackupSummary(Context context, int category, int uploaded_count, boolean isCancelled) {

		// Writes one status line per category to the per-user preferences; an unknown category
		// writes nothing.
		SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Locale local = new Locale("en");
		// The English locale fixes month names and the AM/PM marker whatever the device language;
		// hh is a 12-hour clock with two digits.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa", local);
		String dateString = sdf.format(new Date());

		switch (category) {
			case 1:

				// A nonzero count that is not marked cancelled gives text like "12 " followed by
				// BACKED_UP_SMALL and the bracketed time. A zero count or a cancel flag writes the
				// SCHEDULEBACKUP_ISCANCELLED text instead.
				if (uploaded_count != 0 && !isCancelled) {
					editor.putString("statusphotos", uploaded_count + " " + context.getResources().getString(R.string.BACKED_UP_SMALL) + " (" + dateString + ")");
				} else {
					editor.putString("statusphotos", context.getResources().getString(R.string.SCHEDULEBACKUP_ISCANCELLED) + " (" + dateString + ")");
				}

				editor.apply();

				break;
			case 2:

				if (uploaded_count != 0 && !isCancelled) {
					editor.putString("statusvideos", uploaded_count + " " + context.getResources().getString(R.string.BACKED_UP_SMALL) + " (" + dateString + ")");
				} else {
					editor.putString("statusvideos", context.getResources().getString(R.string.SCHEDULEBACKUP_ISCANCELLED) + " (" + dateString + ")");
				}

				editor.apply();

				break;
			case 6:

				if (uploaded_count != 0 && !isCancelled) {
					editor.putString("statusmusic", uploaded_count + " " + context.getResources().getString(R.string.BACKED_UP_SMALL) + " (" + dateString + ")");
				} else {
					editor.putString("statusmusic", context.getResources().getString(R.string.SCHEDULEBACKUP_ISCANCELLED) + " (" + dateString + ")");
				}

				editor.apply();

				break;
			case 7:

				if (uploaded_count != 0 && !isCancelled) {
					editor.putString("statusotherfiles", uploaded_count + " " + context.getString(R.string.BACKED_UP_SMALL) + " (" + dateString + ")");
				} else {
					editor.putString("statusotherfiles", context.getResources().getString(R.string.SCHEDULEBACKUP_ISCANCELLED) + " (" + dateString + ")");
				}

				editor.apply();

				break;
		}
	}

	/**
	 * Starts face clustering on the main thread when the per-user "people" setting allows it;
	 * exceptions are logged and never rethrown.
	 */
	private void callFaceClusteringTask(final Context context) {
		try {

			// Posting to the main looper means the task is created and executed on the UI thread
			// even when the caller is a background thread, such as a worker finishing an upload.
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The "people" setting defaults to true, so clustering runs unless the
						// user has stored false.
						if (context
								.getSharedPreferences(
										Utility.getPreferenceNameWithUsername(context),
										Context.MODE_PRIVATE)
								.getBoolean("people", true)) {
							new FaceClusteringTask(context)
									.execute(new String[0]);
						}
					} catch (Exception e) {
						AppLogger
								.log(context,
										TAG
												+ " :: callFaceClusteringTask Exception = "
												+ Utility.getStackTrace(e));
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the active network type equals TYPE_WIFI; with no active network the
	 * type is null and the result is false.
	 */
	private boolean isCurrentlyUsingWifi(Context context) {
		Integer networkType = getNetworkType(context);
		return networkType != null && networkType.equals(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Returns null when there is no ConnectivityManager or no active network, which callers read
	 * as not on Wi-Fi.
	 */
	private Integer getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = null;
		if (cm != null) {
			netInfo = cm.getActiveNetworkInfo();
		}
		if (netInfo != null) {
			return netInfo.getType();
		}
		return null;
	}

	private boolean shouldUploadInDataPlan(Context cntxt) {
		final String currentUploadMethod = cntxt.getApplicationContext()
				.getSharedPreferences(Utility.getPreferenceNameWithUsername(cntxt), Context.MODE_PRIVATE)
				.getString("UploadMethod", "");

		// A substring test: any stored value containing "data" allows cellular upload, and the
		// empty default does not.
		return currentUploadMethod.contains("data");
	}

	/**
	 * Sends the after-first-backup email request at most while the stored status says it has not
	 * been sent, and only for account type "P" while online.
	 */
	private void callSendEmailAfterFirstBackupAPI(Context cntxt) {
		SharedPreferences pref = cntxt.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String accountType = pref.getString("accounttype", "");
		boolean isPremium = accountType.equalsIgnoreCase("P");
		if (isPremium && Utility.isOnline(cntxt)
				&& !Utility.getSendEmailAfterFirstBackupStatus(cntxt)) {
			// Runs on the thread pool executor, so it can run at the same time as other tasks
			// instead of waiting behind them in a serial queue.
			new SendEmailAfterFirstBackupTask(cntxt).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
		}
	}

}
