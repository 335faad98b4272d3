package com.dordero.android.workmanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.IDriveRestoreNotificationHelper;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import com.dordero.android.idriveonline.util.FileInfoDB;

/**
 * Restores one file of the download table (the input data UtilityWorkManager gives: filename,
 * downloadsrcfilepath, downloadisfromsync, downloaddestfilepath, device_id_byserver,
 * downloadisfromshare): downloadFile from the account's (the sync account's, or the open share's)
 * server into the destination, its progress broadcast as DOWNLOAD_PROGRESS (path, progress); the
 * row ends "finished" or "failed", and the next files of the queue are started. The restore's progress
 * notification is shown while a file is fetched; once every row is finished or failed, the failed ones
 * are retried or the restore's end is notified and the table emptied. setCancelFlag stops the file whose
 * row the cancel took off the queue (the downloads list and the viewer remove it first), the others
 * going on; setCancelAllFlag every one. A stopped file's part is dropped; but for a cancel of all, the queue goes on.
 */
public class FilesDownloadWorkManager extends Worker {

	private static volatile boolean cancelFlag = false;
	private static volatile boolean cancelAllFlag = false;

	public FilesDownloadWorkManager(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}

	public static void setCancelFlag(boolean value) {
		cancelFlag = value;
	}

	public static void setCancelAllFlag(boolean value) {
		cancelAllFlag = value;
	}

	public static boolean isCancelledAll() {
		return cancelAllFlag;
	}

	private void setStatus(String srcPath, String status) {
		ContentValues values = new ContentValues();
		values.put("downloadfilestatus", status);
		FileInfoDB.updateRows(getApplicationContext(), MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, values,
				"downloadsrcfilepath=?", new String[] { srcPath });
	}

	@NonNull
	@Override
	public Result doWork() {
		Context context = getApplicationContext();
		String srcPath = getInputData().getString("downloadsrcfilepath");
		String destPath = getInputData().getString("downloaddestfilepath");
		boolean isSync = "1".equals(getInputData().getString("downloadisfromsync"));
		String isShare = getInputData().getString("downloadisfromshare");
		boolean share = isShare != null && !isShare.equals("") && !isShare.equals("0") && !isShare.equals("N");
		String deviceId = getInputData().getString("device_id_byserver");
		if (srcPath == null || destPath == null || cancelAllFlag) {
			return Result.success();
		}
		setStatus(srcPath, "started");
		IDriveRestoreNotificationHelper notifications = IDriveRestoreNotificationHelper.getInstance();
		notifications.displayNotification(notifications.totalRequestUpdate(context));
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		File dest = new File(destPath);
		File part = new File(destPath + ".part");
		try {
			StringBuilder data = new StringBuilder("p=" + URLEncoder.encode(srcPath, "UTF-8"));
			String server;
			if (share) {
				server = prefs.getString("shareevsserver", "");
			} else {
				server = prefs.getString(isSync ? "idrive_sync_server_address" : "servername", "");
				data.append("&uid=").append(URLEncoder.encode(prefs.getString(isSync ? "idrivesync_username" : "username", ""), "UTF-8"));
				data.append("&pwd=").append(URLEncoder.encode(prefs.getString(isSync ? "idrivesync_password" : "password", ""), "UTF-8"));
				String pvtkey = prefs.getString("encpassword", "");
				if (!isSync && !pvtkey.equals("")) {
					data.append("&pvtkey=").append(URLEncoder.encode(Utility.getDecryptedPvtKey(context, pvtkey), "UTF-8"));
				}
				if (deviceId != null && !deviceId.equals("")) {
					data.append("&device_id=").append(URLEncoder.encode(deviceId, "UTF-8"));
				}
			}
			HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + server + "/sc/evs/downloadFile").openConnection();
			connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
			connection.setRequestMethod("POST");
			if (share) {
				connection.setRequestProperty("Cookie", prefs.getString("sharecookie", ""));
			}
			connection.setDoOutput(true);
			OutputStream body = connection.getOutputStream();
			body.write(data.toString().getBytes("UTF-8"));
			body.close();
			if (!"SUCCESS".equalsIgnoreCase(connection.getHeaderField("RESTORE_STATUS"))) {
				connection.getInputStream().close();
				setStatus(srcPath, "failed");
				UtilityWorkManager.startRestoreWorkManager(context);
				finishWhenDone(context);
				return Result.success();
			}
			long total = connection.getContentLengthLong();
			dest.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			long read = 0;
			int lastProgress = -1;
			boolean stopped = false;
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) >= 0) {
					stopped = cancelled(context, srcPath);
					if (stopped) {
						break;
					}
					out.write(buffer, 0, n);
					read += n;
					int progress = total > 0 ? (int) (read * 100 / total) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						Intent intent = new Intent("com.dordero.intent.action.idrive.DOWNLOAD_PROGRESS");
						intent.putExtra("path", srcPath);
						intent.putExtra("progress", progress);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (stopped || cancelled(context, srcPath)) {
				part.delete();
				if (cancelAllFlag) {
					return Result.success();
				}
			} else {
				dest.delete();
				part.renameTo(dest);
				setStatus(srcPath, "finished");
			}
		} catch (Exception e) {
			part.delete();
			setStatus(srcPath, "failed");
		}
		UtilityWorkManager.startRestoreWorkManager(context);
		finishWhenDone(context);
		return Result.success();
	}

	/** Whether this file is to stop: all are, its work was stopped, or a cancel took its row off the queue. */
	private boolean cancelled(Context context, String srcPath) {
		if (cancelAllFlag || isStopped()) {
			return true;
		}
		if (cancelFlag && !Utility.isStatusStartedForRestore(context, srcPath)) {
			cancelFlag = false;
			return true;
		}
		return false;
	}

	private static synchronized void finishWhenDone(Context context) {
		int total = Utility.getAllFileCountDownloadDb(context);
		if (total > 0 && Utility.getFinishedFilesDownloadInfoDb(context) + Utility.getFailedFilesDownloadInfoDb(context) == total) {
			// on the main thread, where its toast of the failed files can show
			new Handler(Looper.getMainLooper()).post(() -> IDriveRestoreNotificationHelper.getInstance().restartRestoreProcessOrFinish("", context));
		}
	}
}
