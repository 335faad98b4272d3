/*
 * Builds, posts and cancels the Android notifications for a file restore: network-pause and paused
 * notices, a progress notification that can back a WorkManager foreground worker, and a completion
 * notice. One shared instance holds a NotificationManager field that most methods set and later
 * ones reuse, so displayNotification and completed depend on an earlier call having filled it.
 * After a restore pass, restartRestoreProcessOrFinish reads success, failed and total counts from
 * the download database. It then either resets failed rows and restarts download services in
 * batches of 500, within a static retry budget, or goes to handleFinishedCase, which posts the
 * completion notice and clears the download table. Most notices share one id and are told apart by
 * tag, while progress uses its own id.
 */
package com.dordero.android.idriveonline.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.TimeLineViewActivity_new;
import com.dordero.android.idriveonline.services.NetworkChangeBroadcastReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.RestoreServerProcessInterface;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.workmanager.FilesDownloadWorkManager;
import com.dordero.android.workmanager.UtilityWorkManager;

public class IDriveRestoreNotificationHelper {

	/**
	 * Retry budget per restore. numOfRetryCount is static, so it is shared by every caller. It is
	 * decremented once per retry pass and set back to maxRetry only in handleFinishedCase when the
	 * total count is above zero.
	 */
	private static int maxRetry = 2;
	private static int numOfRetryCount = maxRetry;

	/**
	 * Set lazily by the create methods and overwritten by several others. completed() dereferences
	 * it without a check, so some other method must have run first.
	 */
	private NotificationManager mNotificationManager;
	/**NOTIFICATION_ID is used to create and modify particular notification*/
	private int NOTIFICATION_ID = 123456777;
	/**
	 * The tags let the same NOTIFICATION_ID show up to three separate tagged notices plus an
	 * untagged one. notify with a tag and id replaces only the notice with that same pair.
	 */
	private String TAG_COMPLETED = "COMPLETED";
	private String TAG_PAUSED = "PAUSED";
	private String TAG_NETWORK = "NETWORK";

	/**
	 * A separate id, so the progress notification neither replaces the tagged notices nor is
	 * removed by cancelSpecialNotification.
	 */
	private int NOTIFICATION_ID_PROGRESS = 123458319;

	/**
	 * The JVM initializes this holder class on first access, so INSTANCE is built once, on the
	 * first getInstance call, with no explicit locking.
	 */
	private static class Loader {
		static final IDriveRestoreNotificationHelper INSTANCE = new IDriveRestoreNotificationHelper();
	}

	private IDriveRestoreNotificationHelper() {
	}

	public static IDriveRestoreNotificationHelper getInstance() {
		return Loader.INSTANCE;
	}


	/**
	 * Shows the "restore paused" network notification which opens the settings screen
	 *
	 * @param msg     - message which will be displayed the notification pane
	 * @param context - Android {@link Context}
	 */
	public void createWifiCellularNotification(String msg, Context context) {
		// Fetched only when still null; once set, it is reused even if a different context is
		// passed later.
		if(mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		long when = System.currentTimeMillis();

		CharSequence contentTitle = context.getResources().getString(R.string.app_name);
		CharSequence contentText = context.getResources().getString(R.string.restore_paused);

		// Channel "4352644" is shared by the paused, network and completion notices; progress uses
		// "435264".
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "4352644");
		mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
		mBuilder.setContentTitle(contentText);
		mBuilder.setContentText(msg);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(msg);
		mBuilder.setStyle(bigTextStyle);
		mBuilder.setTicker(msg);
		mBuilder.setWhen(when);
		mBuilder.setOnlyAlertOnce(true);
		mBuilder.setOngoing(false);


		Intent notificationIntent = new Intent(context, SettingsActivity.class);
		// SINGLE_TOP reuses the settings screen if it is already on top instead of stacking
		// another copy.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means a later PendingIntent matching the same
		// intent replaces this one's extras rather than adding a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		// On Oreo and above a channel must exist before notify. It is ensured here, after
		// building, because cancelSpecialNotification may have deleted it.
		Utility.createNotificationsForOreoAndAbove(mNotificationManager, "4352644", "Restore");
		// Shares the NETWORK tag and id with createNotificationForWifiCellularData, so each
		// replaces the other's notice.
		mNotificationManager.notify(TAG_NETWORK, NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * This method removes all the {@link #NOTIFICATION_ID} those are  displayed in Restore notification pane
	 *
	 * @param context
	 */
	public void cancelSpecialNotification(Context context){
		try {
			// Always refetches the manager from the application context and overwrites the field.
			// The progress id is not cancelled here, so a running progress notification stays.
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if(mNotificationManager != null) {
				mNotificationManager.cancel(NOTIFICATION_ID);
				mNotificationManager.cancel(TAG_COMPLETED, NOTIFICATION_ID);
				mNotificationManager.cancel(TAG_NETWORK, NOTIFICATION_ID);
				mNotificationManager.cancel(TAG_PAUSED, NOTIFICATION_ID);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Deleting the channel also removes its remaining notices. Every posting
					// method calls createNotificationsForOreoAndAbove before notify.
					mNotificationManager.deleteNotificationChannel("4352644");
				}

			}
		}
		catch (Exception e){
			// Any failure is printed and swallowed, so callers such as totalRequestUpdate carry
			// on.
			e.printStackTrace();
		}
	}


	/**
	 * Posts the PAUSED-tagged notice, which opens the timeline screen. Without auto-cancel it
	 * stays after a tap until cancelSpecialNotification removes it.
	 */
	public void createSpecialNotification(String msg, Context context) {
		if(mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		long when = System.currentTimeMillis();

		CharSequence contentTitle = context.getResources().getString(R.string.app_name);
		contentTitle = context.getResources().getString(R.string.restore_paused);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "4352644");
		Utility.createNotificationsForOreoAndAbove(mNotificationManager, "4352644", "Restore");
		mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText(msg);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(msg);
		mBuilder.setStyle(bigTextStyle);
		mBuilder.setTicker(msg);
		mBuilder.setWhen(when);
		mBuilder.setOnlyAlertOnce(true);
		mBuilder.setOngoing(false);


		// SINGLE_TOP reuses the timeline screen if it is already showing.
		Intent notificationIntent = new Intent(context, TimeLineViewActivity_new.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(contentIntent);

		mNotificationManager.notify(TAG_PAUSED, NOTIFICATION_ID, mBuilder.build());
	}


	/**
	 * This method creates a notification and will be displayed on the notification bar of an android device
	 *
	 * @param msg     - message which will be displayed the notification pane
	 * @param context - Android {@link Context}
	 */
	public void createNotificationForWifiCellularData(String msg, Context context) {
		// Unlike createWifiCellularNotification, this sets no ticker, no SINGLE_TOP flag and no
		// ongoing flag.
		if(mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		long when = System.currentTimeMillis();
		CharSequence contentTitle = context.getResources().getString(R.string.app_name);
		contentTitle = context.getResources().getString(R.string.restore_paused);

		Utility.createNotificationsForOreoAndAbove(mNotificationManager, "4352644", "Restore");
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "4352644");

		Utility.createNotificationsForOreoAndAbove(mNotificationManager, "4352644", "Restore");
		mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText(msg);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(msg);
		mBuilder.setStyle(bigTextStyle);

		mBuilder.setWhen(when);

		mBuilder.setOnlyAlertOnce(true);
		mBuilder.setAutoCancel(true);


		Intent notificationIntent = new Intent(context, SettingsActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);



		// Skips posting when getSystemService returned null, instead of throwing.
		if(mNotificationManager != null) {
			mNotificationManager.notify(TAG_NETWORK, NOTIFICATION_ID, mBuilder.build());
		}
	}


	public void createNotification(int currentProcess, int totalFileCount
			, String userName, String deviceName, Context context) {
		// Always refetches the manager, so a later displayNotification can use it.
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String msg = context.getResources().getString(R.string.MESG_RESTORING_FILES);
		// With currentProcess 3 and totalFileCount 10 this gives the restoring text, " 3", the
		// "of" string, then "10". Any spacing around "of" comes from the resource.
		msg = msg + " " + currentProcess + context.getResources().getString(R.string.of)
				+ totalFileCount;

		long when = System.currentTimeMillis();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "435264");
		// Uses the progress channel "435264" and posts untagged, so completed() is what removes
		// it.
		Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435264", "Restore");
		mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
		mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
		mBuilder.setContentText(msg);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(msg);
		mBuilder.setStyle(bigTextStyle);
		mBuilder.setTicker(msg);

		mBuilder.setWhen(when);

		mBuilder.setOnlyAlertOnce(true);

		mBuilder.setOngoing(false);

		Intent notificationIntent = new Intent(context, TimeLineViewActivity_new.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(contentIntent);

		try {
			// An IllegalArgumentException from notify is swallowed, so a failed post never reaches
			// the caller.
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
		catch (IllegalArgumentException ex){

		}
	}


	public ForegroundInfo createForegroundInfoForProgress(Notification notification){
		// A null notification, as totalRequestUpdate returns for out-of-range counts, gives null
		// instead of a ForegroundInfo.
		if(notification != null) {
			return new ForegroundInfo(NOTIFICATION_ID_PROGRESS, notification);
		}
		return null;
	}


	/**
	 * Builds the restore progress notification from the finished and total download counts,
	 * or returns null when the finished count exceeds the total.
	 *
	 * @param context
	 */
	public Notification totalRequestUpdate(Context context) {
		// Unless everything was cancelled, a running restore clears the paused, network and
		// completion notices first.
		if(!FilesDownloadWorkManager.isCancelledAll()) {
			cancelSpecialNotification(context);
		}

		int finishedFileDownloadCount = Utility.getFinishedFilesDownloadInfoDb(context);
		int totalFileDownloadCount = Utility.getTotalFilesForDownload(context);

		// A count of zero is shown as 1, so the first file reads as 1 of N. With total 0 this
		// makes 1 > 0, and the method returns null.
		if(finishedFileDownloadCount == 0) {
			finishedFileDownloadCount = 1;
		}

		// Returns before saving counts or touching the manager. For example, finished 7 and total
		// 5 give null.
		if (finishedFileDownloadCount > totalFileDownloadCount)
			return null;

		Utility.updateFilesDownloadCountInPref(context, totalFileDownloadCount, finishedFileDownloadCount);
		// Sets the shared field so that a following displayNotification call can post.
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "435264");

		long when = System.currentTimeMillis();

		String progressText1, progressText2, progressText3, progressText = "";
		// The singular string is chosen only when the total is exactly 1.
		if (totalFileDownloadCount == 1)
			progressText1 = context.getResources().getString(R.string.restoring_file);
		else
			progressText1 = context.getResources().getString(R.string.restoring_files);
		progressText2 = context.getResources().getString(R.string.of);
		progressText3 = String.valueOf(finishedFileDownloadCount);

		// With finished 3 and total 10 this gives the restoring text, " 3", the "of" string, then
		// "10".
		progressText = progressText1 + " " + progressText3 + progressText2 + totalFileDownloadCount;

		// The system download icon serves as both the small and the large icon.
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				android.R.drawable.stat_sys_download));

		mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
		mBuilder.setContentText(progressText);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(progressText);
		mBuilder.setStyle(bigTextStyle);

		mBuilder.setOnlyAlertOnce(true);

		mBuilder.setWhen(when);

		mBuilder.setOngoing(false);

		Intent notificationIntent = new Intent(context, TimeLineViewActivity_new.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		// The channel is ensured, but nothing is posted here. The caller posts via
		// displayNotification or a ForegroundInfo.
		Utility.createNotificationsForOreoAndAbove(mNotificationManager, "435264", "Restore");
		return mBuilder.build();
	}

	public void displayNotification(Notification notification) {
		// Silently does nothing if no earlier method set the manager or the notification is null.
		// Each call replaces the previous progress notice.
		if(mNotificationManager != null && notification != null) {
			mNotificationManager.notify(NOTIFICATION_ID_PROGRESS, notification);
		}
	}

	/**
	 * Cancels the restore notification
	 */
	public void completed() {
		// Cancels only the untagged NOTIFICATION_ID from createNotification. Tagged notices need
		// cancelSpecialNotification.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	public void restartRestoreProcessOrFinish(String backupDeviceName, Context context) {
		// The counts are read once here and passed unchanged to whichever finished path runs.
		int totalFailedFileCount = Utility.getFailedFilesDownloadInfoDb(context);
		int totalSuccessFileCount = Utility.getFinishedFilesDownloadInfoDb(context);

		int totalFileDownloadCount = Utility.getAllFileCountDownloadDb(context);

		AppLogger.log(context, "Success files in restore " + totalSuccessFileCount + "\nFailed files in restore " + totalFailedFileCount +
				"\nTotal files in restore " + totalFileDownloadCount);

		// Retries only if the restore was not cancelled, some files failed and budget remains.
		// With maxRetry 2, a third call with failures goes to the else branch.
		if(!FilesDownloadWorkManager.isCancelledAll() && totalFailedFileCount > 0 && numOfRetryCount > 0) {
			numOfRetryCount = numOfRetryCount - 1;
			// held in an array so the lambda can count it down
			int[] totalFileDownloadFinished = {totalFailedFileCount};
			// number of download service calls started below that have not yet reported an error
			AtomicInteger pendingErrorCalls = new AtomicInteger((totalFailedFileCount + 499) / 500);

			AsyncTask.execute(() -> {
				final String failType = "failed";
				final String initializedType = "inserted";
				// Failed rows are switched to inserted before any download service starts.
				Utility.updateFileStatusInDownloadInfo(context, failType, initializedType);

				// 1201 goes to 701, then 201, then -299, so three service calls start, matching
				// pendingErrorCalls.
				while(totalFileDownloadFinished[0] > 0) {
					// Only onError acts. The other callbacks are empty, so a retry that completes
					// does not reach handleFinishedCase from here.
					UtilityWorkManager.startDownloadService(context, new RestoreServerProcessInterface() {
						@Override
						public void onInitRestore() {

						}

						@Override
						public void onRestoreProgressUpdate() {

						}

						@Override
						public void onRestoreCompleted() {

						}

						@Override
						public void onError(String error) {
							// The finished handling runs once, after every started call has
							// reported an error. No file was retried then, so the counts read
							// before the retry still hold.
							if (pendingErrorCalls.decrementAndGet() == 0) {
								handleFinishedCase(totalSuccessFileCount, totalFileDownloadCount, context, totalFailedFileCount);
							}
						}
					});
					// Each started call accounts for up to 500 rows.
					totalFileDownloadFinished[0] -= 500;
				}
			});
		}
		else{
			// No retry: finishes at once with the counts read above.
			handleFinishedCase(totalSuccessFileCount, totalFileDownloadCount, context, totalFailedFileCount);
		}
	}

	final void handleFinishedCase(int totalSuccessFileCount, int totalFileDownloadCount, Context context, int totalFailedFileCount) {

		// With a total of 0, nothing in this block runs: no completion notice, no table clear, and
		// the retry budget and cancel flag keep their values.
		if (totalFileDownloadCount > 0) {
			createSuccessNotification(totalSuccessFileCount, totalFileDownloadCount, context);
			Utility.clearDownloadTable(context);

			/* Once restore completed then default retrying count should be set */
			numOfRetryCount = maxRetry;
			FilesDownloadWorkManager.setCancelAllFlag(false);
		}

		if(totalFailedFileCount > 0) {
			int failedCount = totalFailedFileCount;
			// Three failures give "3", the plural files string, then the failure message. A single
			// failure uses the singular string.
			String toastMsg = failedCount + ((failedCount == 1) ? context.getString(R.string.file_small) : context.getString(R.string.files_small))
					+ context.getString(R.string.failed_to_restore_msg);

			Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
		}
	}



	private void createSuccessNotification(int totalSuccessCount, int numFilesToRestore, Context context) {
		// A local manager shadows the field, so the field is left unchanged.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String progressText = "";
		int totalFileDownloadCount = totalSuccessCount;
		// The text counts successes, not the total. For example, 1 gives "1" with the singular
		// downloaded string.
		if (totalFileDownloadCount == 1)
			progressText = totalFileDownloadCount
					+ context.getResources().getString(R.string.file_downloaded);
		else
			progressText = totalFileDownloadCount
					+ context.getResources().getString(R.string.files_downloaded);

		CharSequence contentTitle = context.getResources().getString(R.string.app_name);

		long when = System.currentTimeMillis();

		// The stored counts are zeroed and the broadcast is sent before the notice is posted.
		Utility.updateFilesDownloadCountInPref(context, 0, 0);
		Utility.sendbroadcastForDownload(context);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "4352644");
		Utility.createNotificationsForOreoAndAbove(mNotificationManager, "4352644", "Restore");
		mBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText(progressText);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText("");
		mBuilder.setStyle(bigTextStyle);

		mBuilder.setWhen(when);

		mBuilder.setAutoCancel(true);
		mBuilder.setOnlyAlertOnce(true);

		Intent notificationIntent = new Intent(context, TimeLineViewActivity_new.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(contentIntent);

		/* Avoiding showing of restore completed notification if there is no file to restore */
		if (mNotificationManager != null && numFilesToRestore > 0) {
			// The COMPLETED tag keeps this notice apart from the untagged progress one.
			// handleFinishedCase already requires a positive total.
			mNotificationManager.notify(TAG_COMPLETED, NOTIFICATION_ID, mBuilder.build());
		}

		//reset the restore running flag
		Utility.updateRestoreAllRunningPreference(context, false);


		// Uses the application context, the same context type cancelSpecialNotification uses for
		// its manager.
		unRegisterReceivers(context.getApplicationContext());
	}

	private void unRegisterReceivers(Context context) {
		// On Marshmallow and above, job 2121000 is cancelled only when the network receiver
		// reports itself registered and a JobScheduler is available. Nothing is unregistered
		// directly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			JobScheduler mJobScheduler = (JobScheduler) context
					.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			boolean isRegistered = new NetworkChangeBroadcastReceiverForNougatAndAbove()
					.isRegistered(context);
			if (isRegistered && mJobScheduler != null) {
				mJobScheduler.cancel(2121000);
			}
		}
	}
}
