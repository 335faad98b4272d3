/*
 * Scans the device's photos and videos from a MediaStore cursor and turns each readable file into
 * an upload-table row carrying its MD5, orientation, size, date and location, unless that MD5 is
 * already queued or the path lies in the download folder. Every 250 counted rows, and again when
 * the scan ends, it either starts the upload work or sends queued name and MD5 pairs for server
 * verification, chosen by a stored verification flag. A content observer on the upload-category
 * table runs on its own handler thread and sets the volatile cancel flag that the scan loop reads
 * on each row; onLoadComplete sets the same flag. The constructor registers that observer and
 * starts the thread, so handleLoadersCleanup must be called to unregister it and stop the thread.
 */
package com.dordero.android.idriveonline.upload;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;
import androidx.loader.content.Loader;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.GetMd5FromThumbnail;
import com.dordero.android.idriveonline.util.HashMapEntitiy;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.io.File;
import java.io.IOException;

public class PhotoAndVideoProcessingHandler implements Loader.OnLoadCompleteListener<Cursor> {
	private String TAG = PhotoAndVideoProcessingHandler.class.getSimpleName();
	private Context mContext;
	private SharedPreferences settings = null;
	private Editor editor = null;
	private String isDedup = null;
	private String deviceName = null;
	private boolean isFirstTimeServiceCalling = true;
	private IDriveNotificationHelper iDriveNotificationHelper = null;

	private int INDEX_MEDIA_TYPE = 4;
	private HandlerThread mHandlerThread = null;
	/**
	 * Written from the observer's handler thread and read by the scanning loop, so volatile makes
	 * a cancel visible to the loop without locking.
	 */
	private volatile boolean isPhotosCanclled = false;
	private MyObserver mMyObserver = null;

	private boolean isBatteryLow = false;
	/**
	 * Counts rows outside the download folder since the last batch trigger; reset to 0 each time
	 * it reaches 250.
	 */
	private int insertedFilesCount = 0;
	/**
	 * Never reset in the shown code, so the completed notification is cancelled at most once per
	 * handler instance.
	 */
	private boolean cancelPreviousNotifications = false;
	/**
	 * Likewise set once, so the preparing progress is shown at most once per instance.
	 */
	private boolean preparingNotificationShown = false;
	private int totalInsertedFilesCountToUploadTable = 0;
	private int loopCount = 0;

	/**
	 * The observer's Handler uses the new thread's looper, so onChange runs off the caller's
	 * thread; notifyForDescendants is true, so changes under any sub-URI of the category table
	 * also trigger it.
	 */
	public PhotoAndVideoProcessingHandler(Context context) {
		mContext = context.getApplicationContext();
		settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		editor = settings.edit();

		isDedup = settings.getString("dedup", "no");
		deviceName = Utility.getdeviceModel_deviceId(context);

		iDriveNotificationHelper = IDriveNotificationHelper.getInstance();

		mHandlerThread = new HandlerThread(TAG);
		mHandlerThread.start();
		mMyObserver = new MyObserver(new Handler(mHandlerThread.getLooper()));
		context.getContentResolver().registerContentObserver(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, true, mMyObserver);

	}

	/**
	 * Quitting the looper stops delivery of further observer callbacks; the handler cannot be
	 * restarted afterwards because the thread is created only in the constructor.
	 */
	public void handleLoadersCleanup() {
		if (mMyObserver != null)
			mContext.getContentResolver().unregisterContentObserver(mMyObserver);

		mHandlerThread.quit();
	}

	public void processPhotosAndVideos() {

		processPhotosAndVideos_checksumLogic();

	}

	private void processPhotosAndVideos_checksumLogic() {
		Cursor cr = null;
		// This local settings shadows the field and points at the per-user preference file, which
		// holds "module_insertion"; idriveSettings is the shared file holding the
		// insertion-in-progress flag.
		SharedPreferences settings = mContext.getSharedPreferences(Utility.getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		SharedPreferences idriveSettings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		Editor idriveEditor = idriveSettings.edit();

		try {
			// Category 1 is photos here: unless a selective entry for it exists, the category row
			// currently marked as uploading gets status 1.
			if (!checkUploadStatusForSelective(1)) {
				updateStausForChecking(1);
			}
			cr = UtilityBackupAll.getCursorForPhotosAndVideos(mContext);
			// A null or empty cursor skips the scan and goes to the else branch, which still
			// triggers the check-and-upload step.
			if (cr != null && cr.getCount() > 0 && cr.moveToFirst()) {

				HashMapEntitiy mHashMapEntitiy = new HashMapEntitiy();

				int bucket = cr.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int filePAth = cr.getColumnIndex(MediaStore.Images.Media.DATA);

				int ids = cr.getColumnIndex(MediaStore.Images.Media._ID);
				String fileid;
				String datetaken = "";
				int dateTakenCol = cr.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				int gpsLat = cr.getColumnIndex(MediaStore.Images.Media.LATITUDE);
				int gpsLong = cr.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
				double lat = 0.0;
				double lon = 0.0;

				AppLogger.log(mContext, TAG + " ::::: Total files in device  ==== " + cr.getCount());

				do {
					isBatteryLow = Utility.isBatteryLow(mContext);
					// Checked before any work on the row, so a cancel or logout stops the scan at
					// the next row; commit writes the flag synchronously before breaking.
					if (isPhotosCanclled == true || Utility.getLogout()) {
						editor.putBoolean("module_insertion", false);
						editor.commit();
						break;
					}

					try {
						String bucketName = cr.getString(bucket);
						String fullPathStr = cr.getString(filePAth);
						fileid = cr.getString(ids);
						datetaken = cr.getString(dateTakenCol);

						// Below Android Q the latitude and longitude columns are read directly;
						// from Q on they come from the file's EXIF data, and an IOException or a
						// missing or odd-length result leaves both at 0.0.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
							lat = cr.getDouble(gpsLat);
							lon = cr.getDouble(gpsLong);

						} else {
							lat = 0.0;
							lon = 0.0;
							try {
								ExifInterface exifInterface = null;
								exifInterface = new ExifInterface(fullPathStr);
								double[] latlong = exifInterface.getLatLong();
								
								if(latlong!=null) {
									if (latlong.length == 2) {
										lat = latlong[0];
										lon = latlong[1];
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

						Uri fileuri = null;
						String fileName = null;
						fileuri = Uri.fromFile(new File(fullPathStr));
						// With no slash, lastIndexOf returns -1, so the substring starts at 0 and
						// the whole path becomes the name.
						fileName = fullPathStr.substring(fullPathStr.lastIndexOf("/") + 1);
						int angle = 0;

						String fileSize = Utility.getFileSize(fullPathStr);
						File f = new File(fullPathStr);
						// Rotation is read only for an existing, readable regular file; otherwise
						// the angle stays 0.
						if (f.exists()) {
							if (f.canRead() && f.isFile())
								angle = Utility.rotationForImage(mContext, fileuri);

						}

						String newMD5 = "";
						// The thumbnail-based MD5 is tried first; a null or empty result falls
						// back to getNewMD5 for the same file.
						newMD5 = GetMd5FromThumbnail.getMD5(mContext, fullPathStr, fileid, Utility.getMimeTypeFromExtension(fullPathStr));
						if (TextUtils.isEmpty(newMD5)) {
							newMD5 = GetMd5FromThumbnail.getNewMD5(mContext, fullPathStr, fileid, Utility.getMimeTypeFromExtension(fullPathStr));
						}

						ContentValues values = new ContentValues();
						ContentValues galleryValues = new ContentValues();

						values.put("uploadfilename", fileName);
						values.put("uploadfilepath", fullPathStr);
						values.put("uploaddestpath", "/");
						values.put("uploadfileornt", "" + angle);
						values.put("uploadfilesize", fileSize);
						values.put("uploadstatus", "0");
						values.put("checkedwithserver", "false");

						// The media date taken is preferred; when it is null or empty, the file's
						// last-modified date is stored instead.
						if (datetaken != null && !datetaken.equals(""))
							values.put("uploaddatetime", datetaken);
						else
							values.put("uploaddatetime", Utility.getFileLMD(fullPathStr));

						values.put("isbackupall", "1");

						String md5 = newMD5;
						values.put("uploadfilemime", "1");
						values.put("uploadfilemd5", md5);
						values.put("uploadusername", "");
						values.put("uploadautoupload", "0");
						// Coordinates are joined with "x", e.g. 12.5 and 77.1 give "12.5x77.1";
						// when both are 0.0 only "x" is stored, so a point at exactly 0,0 looks
						// like no location.
						if (lat == 0.0 && lon == 0.0)
							values.put("uploadlocation", "x");
						else
							values.put("uploadlocation", lat + "x" + lon);

						values.put("isphoto", "1");

						galleryValues.put("galleryfilename", fileName);
						galleryValues.put("gallerysourcepath", fullPathStr);

						galleryValues.put("bucketpath", "");

						fileName = fileName.toLowerCase();

						// Files already queued (same MD5) or downloaded by the app are not inserted again
						if (isFileExistsInUploadTable(fullPathStr, md5)) {
						}

						else if (f.exists() && f.canRead() && f.isFile()) {
							// A row is inserted only for an existing, readable regular file that
							// is not already matched by MD5 or the download-folder path.
							mContext.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values);
							totalInsertedFilesCountToUploadTable++;
							boolean isUploadCountNotificationShown = UtilityBackupAll.isUploadCountNotificationShown(mContext);
							// The notification steps run only while the upload-count notification
							// is not showing.
							if (isUploadCountNotificationShown == false) {
								if (cancelPreviousNotifications == false) {
									iDriveNotificationHelper.cancelCompletedNotification(mContext);
									cancelPreviousNotifications = true;
								}
								// The preparing progress needs it not to be showing already, not
								// to have been shown by this instance, and auto upload to be
								// enabled.
								if (UtilityBackupAll.showHidePreparingProgress(mContext) == false && preparingNotificationShown == false) {
									if (Utility.isAutoUploadEnabled(mContext)) {
										iDriveNotificationHelper.showProgressTillUploadStarts(mContext, 1);
										preparingNotificationShown = true;
									}
								}
								if (UtilityBackupAll.preparingBroadCastReceivedInSettings(mContext) == false)
									UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(mContext, "Preparing",
											0, 0);
							}

							// Raised on the first insert of a scan and cleared after the loop, so
							// other code can tell a scan is adding rows.
							if (UtilityBackupAll.isPhotosVideosInsertionInProgress(mContext) == false) {
								idriveEditor.putBoolean("phtosandvideos_insertion", true);
								idriveEditor.apply();
							}
						}

						// This counts rows outside the download folder whether they were inserted
						// or skipped as duplicates; at exactly 250 an interim check starts uploads
						// early, e.g. 600 such rows trigger at 250 and 500, then once more after
						// the loop.
						if (!fullPathStr.contains("IDrive_Photos_Download"))
							insertedFilesCount++;
						if (insertedFilesCount == 250) {
							AppLogger.log(mContext, "Upload started after 250 files insertion");
							checkWithServerAndStartUploadService(mContext,true);
							insertedFilesCount = 0;
						}

					} catch (Exception e) {
						// A failure on one row is logged and the loop moves to the next row.
						AppLogger.log(mContext, "processPhotosAndVideos_checksumLogic  Exception 2----->>>>" + Utility.getStackTrace(e));
						e.printStackTrace();
					}
					loopCount++;
				} while (cr.moveToNext() && Utility.isAutoUploadEnabled(mContext) && !Utility.isQuotaExceeded(mContext));

				// Reached after a normal end or a break, so the insertion flag is always cleared
				// once a non-empty cursor has been scanned.
				idriveEditor.putBoolean("phtosandvideos_insertion", false);
				idriveEditor.apply();

				AppLogger.log(mContext, "PHOTOS_AND_VIDEOS_INSERTION_PROGRESS stopped");
				AppLogger.log(mContext, "Total inserted file count -> " + totalInsertedFilesCountToUploadTable + ", loopCount -> " + loopCount);

				String whereCluase = "uploadstatus=" + DatabaseUtils.sqlEscapeString("uploadedToServer");
				Cursor cursor = null;
				try {
					// Only logs how many rows carry status uploadedToServer; a null cursor throws,
					// and the catch just prints it.
					cursor = mContext.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, whereCluase, null, null);
					AppLogger.log(mContext, "Total eligible  file count for Upload -> " + cursor.getCount());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// The login marker is cleared before the final call, which passes false as well.
				Utility.updateIsFromLogin(mContext,false);
				checkWithServerAndStartUploadService(mContext,false);
				if (Utility.isQuotaExceeded(mContext))
					iDriveNotificationHelper.createQuotaExceededNotification(mContext, mContext.getResources().getString(R.string.QUOTA_FULL_PAUSED));
			} else {
				// With no media rows, the special notification is cancelled and the photos' and videos'
				// categories end (they have nothing to send); the files queued for the other
				// categories (music, other files) are verified and uploaded, as after the scan.
				iDriveNotificationHelper.cancelSpecialNotification(mContext);
				// Categories "1" and "2" are bound as arguments, so only those two category rows
				// are removed.
				mContext.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
						Constants.UPLOAD_CATEGORY_COL_NAME + " IN (?,?)", new String[] { "1", "2" });
				checkWithServerAndStartUploadService(mContext, false);
			}
		} catch (Exception e) {
			AppLogger.log(mContext, "processPhotosAndVideos_checksumLogic  Exception 3----->>>>" + Utility.getStackTrace(e));
		} finally {
			if (cr != null) {
				cr.close();
			}
		}

	}

	/**
	 * A true verification flag goes straight to starting uploads; otherwise queued files are sent
	 * for verification first, with isFromLogin passed through to the task.
	 */
	public void checkWithServerAndStartUploadService(Context mContext, boolean isFromLogin) {
		if(UtilityBackupAll.getVerifyFilesAPICallStatus(mContext))
            startUploadWorkManager();
        else
        	makeVerifyFilesAPICall(isFromLogin);
	}

	/**
	 * Nothing starts unless the device is on Wi-Fi or the data plan is allowed, the quota check
	 * fails, the battery is not low and auto upload is enabled; the special notification is
	 * cancelled either way.
	 */
	private void startUploadWorkManager() {
		iDriveNotificationHelper.cancelSpecialNotification(mContext);
		boolean isBatteryLow = Utility.isBatteryLow(mContext);
		if (isCurrentlyUsingWifi(mContext) || shouldUploadInDataPlan(mContext)) {
			if (!Utility.quotaCheck(mContext) && !isBatteryLow && Utility.isAutoUploadEnabled(mContext)) {
				iDriveNotificationHelper.cancelSpecialNotification(mContext);
				iDriveNotificationHelper.totalRequestUpdate(mContext, 1);

				UtilityWorkManager.startUploadService(mContext);
				UtilityBackupAll.registerReceivers(mContext);
				AppLogger.log(mContext, "Starting upload work manager from PhotoAndVideoProcessingHandler -> checkWithServerAndStartUploadService()");
			}
		}
	}

	private void makeVerifyFilesAPICall(boolean isFromLogin) {
		String whereClause = "uploadstatus <> " + DatabaseUtils.sqlEscapeString("uploadedToServer") + " AND checkedwithserver <> "
				+ DatabaseUtils.sqlEscapeString("true");
		Cursor cursor = null;
		StringBuilder builder = new StringBuilder();
		int cursorCount = 0;
		try {
			// Rows neither uploaded nor checked are read with photos first, then by id; "LIMIT
			// 1000" is appended to the sort order, so at most 1000 rows go into one request.
			cursor = mContext.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, whereClause, null, "isphoto DESC, _id LIMIT 1000");
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				cursorCount = cursor.getCount();
				do {
					String fileName = cursor.getString(cursor.getColumnIndex("uploadfilename"));
					String fileMD5 = cursor.getString(cursor.getColumnIndex("uploadfilemd5"));
					// Each row adds one line, e.g. a file IMG_1.jpg gives "/IMG_1.jpg:" followed
					// by its MD5 and a newline.
					builder.append("/" + fileName + ":" + fileMD5 + "\n");
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// With no pending rows the builder stays empty and no task runs, so this path neither
		// verifies nor starts uploads.
		if (!builder.toString().isEmpty()) {
			AppLogger.log(mContext, "Cursor count in PhotoAndVideoProcessingHandler -> makeVerifyFilesAPICall() : cursorCount - " + cursorCount);
			AppLogger.log(mContext, "Starting CheckFileIsAlreadyUploadedOrNotTask from PhotoAndVideoProcessingHandler");
			new CheckFileIsAlreadyUploadedOrNotTask(mContext, builder.toString(),isFromLogin).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
		// A non-empty load result lets the scan continue; a null or empty one sets the cancel
		// flag.
		if (cursor != null && cursor.getCount() > 0) {
			isPhotosCanclled = false;
		} else
			isPhotosCanclled = true;
	}

	/**
	 * Both onChange overloads do the same work, so the cancel flag is refreshed whichever form the
	 * platform calls.
	 */
	private class MyObserver extends ContentObserver {
		MyObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getCurrentlyUploadingCategory();
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			getCurrentlyUploadingCategory();
		}

	}

	private void getCurrentlyUploadingCategory() {
		Cursor cursor = null;
		// The -1 defaults mark that no current category row was found.
		int categoryName = -1, fromModule = -1, uploadStatus = 2;
		try {
			String whereClause = Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = 1";
			cursor = mContext.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, whereClause, null, null);
			// Only the first row marked as current upload is read.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				categoryName = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_NAME));
				fromModule = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE));
				uploadStatus = cursor.getInt(cursor.getColumnIndex(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The scan may continue only while category 1 is current and its status is not 3; no
		// current row, another category, or status 3 all cancel it, e.g. category 2 becoming
		// current stops the photo scan at its next row.
		if (categoryName != -1 && fromModule != -1) {
			if (categoryName == 1 && uploadStatus != 3)
				isPhotosCanclled = false;
			else
				isPhotosCanclled = true;
		} else
			isPhotosCanclled = true;
	}

	private void updateStausForChecking(int categoryName) {
		try {
			// Only the row for this category that is also marked current is updated; if the
			// category is not current, no row changes.
			String whereClaus = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? " + "AND " + Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(categoryName), String.valueOf(1) };
			ContentValues values = new ContentValues();
			values.put(Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS, Integer.valueOf(1));
			mContext.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, values, whereClaus, selectionArgs);
		} catch (Exception e) {
			AppLogger.log(mContext, "Exception in PhotoAndVideosProcessingHandler -> updateStausForChecking() : " + Utility.getStackTrace(e));
		}
	}

	/*
	 * Checks whether the category has a selective upload entry with status 2.
	 */
	private boolean checkUploadStatusForSelective(int categoryName) {
		Cursor cursor = null;
		boolean isFound = false;
		try {
			// A selective entry is one whose from-module value is 0, along with the given category
			// and status 2.
			String whereClause = Constants.UPLOAD_CATEGORY_COL_NAME + " = ? " + "AND " + Constants.UPLOAD_CATEGORY_COL_FROM_MODULE + " = ? " + "AND "
					+ Constants.UPLOAD_CATEGORY_COL_UPLOAD_STATUS + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(categoryName), String.valueOf(0), String.valueOf(2) };

			cursor = mContext.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, whereClause, selectionArgs, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
				isFound = true;
		} catch (Exception e) {
			AppLogger.log(mContext, "Exception in PhotoAndVideosProcessingHandler -> checkUploadStatusForSelective() : " + Utility.getStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isFound;
	}

	/**
	 * No active network gives a null type and so false.
	 */
	private boolean isCurrentlyUsingWifi(Context activity) {
		Integer networkType = getNetworkType(activity);
		if (null != networkType) {
			return networkType.equals(ConnectivityManager.TYPE_WIFI);
		}
		return false;
	}

	private Integer getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The type of the active network is returned, or null when there is none.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.getType();
		} else {
			return null;
		}
	}

	private boolean shouldUploadInDataPlan(Context context) {
		SharedPreferences settings = context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
		// A missing key gives an empty string, so mobile-data upload is allowed only when the
		// stored method contains "data".
		String uploadMethod = settings.getString("UploadMethod", "");
		if (uploadMethod.contains("data"))
			return true;
		else
			return false;
	}

	private boolean isFileExistsInUploadTable(String filePath, String md5) {
		// The match is on MD5 alone, so the same content at another path is still treated as
		// queued.
		String whereClause = "uploadfilemd5 = " + DatabaseUtils.sqlEscapeString(md5);
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, whereClause, null, null);
			// A download-folder path counts as existing even without an MD5 match; if the query
			// throws, the method returns false and the file is inserted.
			if ((cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) || (filePath.contains("IDrive_Photos_Download")))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

}
