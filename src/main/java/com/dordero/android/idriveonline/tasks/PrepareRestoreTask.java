/*
 * Builds the restore queue on a background thread. It empties the download table, then walks the
 * given file maps and keeps only images and videos, judged by the MIME type of the file name. It
 * skips files already found on the device or flagged as not uploaded. Each remaining file is
 * inserted into the download table unless a row with the same path, version and device id already
 * exists. Progress is published in batches of 500 inserts, and a static flag lets other code stop
 * the loop between items. onPostExecute sends "empty" to onEmptyList and every other result to
 * onPrepareRestoreCompleted.
 */
package com.dordero.android.idriveonline.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.download.DownloadInfoDB;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.DownloadProcessTask;
import com.dordero.android.idriveonline.util.PrepareRestoreCallback;
import com.dordero.android.idriveonline.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrepareRestoreTask extends AsyncTask<String, Integer, String> {

	private List<HashMap<String, String>> fileDetails = null;
	DownloadInfoDB downloadInfo = null;
	PrepareRestoreCallback callback;
	Context myCon;
	private String result;
	/**
	 * The loop checks this flag once per item. It is cleared at the start of doInBackground, so a
	 * value set before the task starts is discarded.
	 */
	public static boolean isPrepareTaskCancelled;
	private static final String RES_EMPTY_LIST = "empty";

	public PrepareRestoreTask(Context context, PrepareRestoreCallback prepareRestoreCallback,List<HashMap<String, String>> restoreHashMapFileDetails) {


		callback = prepareRestoreCallback;
		myCon = context;
		fileDetails = restoreHashMapFileDetails;
	}

	@Override
	protected String doInBackground(String... params) {

		// The static flag of DownloadProcessTask is reset too, so a new restore is not stopped by
		// an earlier cancellation.
		DownloadProcessTask.isCancelled = false;
		isPrepareTaskCancelled = false;

		result = insertDataToDownloadTableForList();

		return result;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

	}
	

	@Override
	protected void onProgressUpdate(Integer... values) {

		super.onProgressUpdate(values);

		if (callback != null) {

			// values[0] is the size of a completed batch, which is always 500.
			callback.onPrepareRestoreUpdate(values[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (callback != null) {
			
			// SUCCESS and any other result, such as "CANCELLED", both go to
			// onPrepareRestoreCompleted; only "empty" is routed elsewhere.
			if (result.equalsIgnoreCase("SUCCESS")) {
				callback.onPrepareRestoreCompleted(result);
			}
			else if (result.equalsIgnoreCase(RES_EMPTY_LIST)) {
				callback.onEmptyList(myCon.getResources().getString(R.string.FILES_ALREADY_RESTRORED));
			}
			else {
				callback.onPrepareRestoreCompleted(result);
			}
		}
	}

	private String insertDataToDownloadTableForList() {
		
		AppLogger.log(myCon, "Inside insertDataToDownloadTableForList()");
		long restoredPhotoCount = 0;
		String filePath = "";
		String parentPath = "";
		String fileName = "";
		String versionNumber = "";
		String refFolder = "";
		String fileSize = "";
		String deviceName = "";
		String status = "inserted";
		String type = "";
		String LMD = "";
		String fileChecksum = "";
		String restoredFrom = "0";
		String device_id = "";
		boolean isPhotoExistInDevice = false;
		// The table is cleared before the loop, so the previous queue is gone even if this run is
		// cancelled.
		Utility.clearDownloadTable(myCon);
		String isFileUploadedToServer = "";
		long count = 0;
		
		for (HashMap<String, String> hmData : fileDetails) {

			if (!isPrepareTaskCancelled) {
				
				deviceName = hmData.get("device_name");
				filePath = hmData.get("filepath");
				parentPath = hmData.get("parentpath");
				fileName = hmData.get("filename");
				refFolder = Utility.getRootDownloadPath(myCon) + parentPath;
				versionNumber = hmData.get("version");
				LMD = hmData.get("lmd");
				fileSize = hmData.get("size");
				device_id = hmData.get("device_id");
				fileChecksum = hmData.get("chk");
				isFileUploadedToServer = hmData.get("isFileUploadedToServer");
				// This local media path uses the key "filePath", which is distinct from the
				// "filepath" key read above.
				String photoPath = hmData.get("filePath");

				String mimeType = Utility.getMimeTypeFromExtension(fileName);
				// Items that are neither image nor video are skipped and never counted in
				// restoredPhotoCount.
				if (mimeType.contains("image")) {
					isPhotoExistInDevice = isPhotoExistInMedia(fileName, fileSize, fileChecksum,
							isFileUploadedToServer, photoPath);
					type = "image";
					if (isPhotoExistInDevice) {
						restoredPhotoCount++;
					}
				}
				else if (mimeType.contains("video")) {
					type = "video";
					isPhotoExistInDevice  = isVideoExistInMedia(fileName,fileSize,isFileUploadedToServer, photoPath);
					if (isPhotoExistInDevice) {
						restoredPhotoCount++;
					}
				
				}
				else {
					continue;
				}
				if (!isPhotoExistInDevice) {

					// Utility.insertDataToDownldTable reads these values by position, so the order
					// must stay as is; the file name fills both slot 0 and slot 7.
					ArrayList<String> dataCollection = new ArrayList<String>();

					dataCollection.add(0, fileName);
					dataCollection.add(1, parentPath);
					dataCollection.add(2, versionNumber);
					dataCollection.add(3, status);
					dataCollection.add(4, filePath);// filePath
					dataCollection.add(5, type); // type
					dataCollection.add(6, restoredFrom);
					dataCollection.add(7, fileName);
					dataCollection.add(8, LMD);
					dataCollection.add(9, device_id);
					
					// A row already queued with the same filepath, version and device_id is not
					// inserted a second time.
					boolean isFileExists = checkDownloadFileExists(myCon, filePath,versionNumber,restoredFrom,device_id);
					
					if (!isFileExists) {
						insertDataToDownloadTable(refFolder,dataCollection);
						count++;
					}
					
					// count resets at each batch, so a final remainder under 500 is never
					// published.
					if (count == 500) {
						
						publishProgress((int)count);// pass count
						count = 0;// reset count for the next batch.
					}
				}
			}
				else {
					return "CANCELLED";
				}
			
		}

		// An empty list gives 0 == 0 and returns "empty". A list with 3 images, all found on the
		// device, also returns "empty". A list with 3 found images plus 1 PDF gives 3 != 4 and
		// returns "SUCCESS".
		if (restoredPhotoCount == fileDetails.size()) {
			
			return RES_EMPTY_LIST;
		}
		else {
			
			return "SUCCESS";
		}
	}

	/**
	 * This method return given file is available in Download status info table
	 * or not.
	 * 
	 */
	private boolean checkDownloadFileExists(Context context, String filePath,
			String version,String isDeletedOnServer,String deviceID) {

		boolean tempFound = false;
		// A single DownloadInfoDB is created on first use and reused for every later item.
		if (downloadInfo == null) {         
			downloadInfo = new DownloadInfoDB(context);
		}
		try {
			// If the lookup throws, the result stays false and the file gets queued.
			tempFound = downloadInfo.isFilePresent_Share(filePath, version,deviceID);
		} catch (Exception e) {

		}
		return tempFound;
	}

	/**
	 * This method updates Download status info table.
	 * 
	 */
	private void insertDataToDownloadTable(String refFolder,
			ArrayList<String> dataCollection) {

		// A failed insert is swallowed, and the caller still counts it toward the batch.
		try {
			
			Utility.insertDataToDownldTable(dataCollection, myCon,refFolder);

		} catch (Exception e) {

		}

	}

	/**
	 * 
	 * This method checks if the given image file is present on
	 * device or not
	 */
	public boolean isPhotoExistInMedia(String... parameters) {

		// The arguments are positional: 0 is the name, 1 the size, 2 the checksum, 3 the uploaded
		// flag and 4 the local path.
		String photoPath=parameters[4];

		File file = null;

		// A known local path is only checked later. Without one, a copy in the default download
		// folder under external storage returns true at once.
		if (photoPath != null && !parameters[4].equalsIgnoreCase("")) {
				file = new File(parameters[4]);
			}
			else if (parameters[0] != null && !parameters[0].equalsIgnoreCase("")) {
				
				File extStore = Environment.getExternalStorageDirectory();
				String restoredPhotoPath = extStore.getAbsolutePath() + "/IDrive_Photos_Download/" + parameters[0];
				file = new File(restoredPhotoPath);
				if (file.exists()) {
					return true;
				}
			}

			Cursor c = null;
			boolean isAvailableFlag = false;
			String fieldData = MediaStore.Images.ImageColumns.DATA;
			String selectionClause = null;

			try {
				String[] projection = { MediaStore.Images.ImageColumns._ID, fieldData };
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				// With the five arguments passed by insertDataToDownloadTableForList, the else
				// branch matches on the name suffix and the exact size. A non-numeric size throws,
				// the error is caught, and the method returns false.
				if (parameters.length == 3 && (!parameters[2].equals("")&& !parameters[2].equalsIgnoreCase("NA"))) {
					selectionClause = fieldData + " LIKE "+ DatabaseUtils.sqlEscapeString("%" + "/" + parameters[0])+ " AND (" + MediaStore.Images.ImageColumns.SIZE + " = "+ Long.parseLong(parameters[1])+ " OR " + MediaStore.Images.ImageColumns.SIZE+ " = "+ Long.parseLong(parameters[2]) + ")";
				} else {
					selectionClause = fieldData + " LIKE "+ DatabaseUtils.sqlEscapeString("%" + "/" + parameters[0])+ " AND " + MediaStore.Images.ImageColumns.SIZE + " = "+ Long.parseLong(parameters[1]);
				}

				c = myCon.getContentResolver().query(imageUri, projection,selectionClause, null, null);
				// The file counts as present if MediaStore has a match, if the local file exists,
				// or if the uploaded flag is "false".
				if (c != null && c.getCount() > 0) {
					isAvailableFlag = true;
				} else if (file != null && file.exists()) {
					isAvailableFlag = true;
				} else if (parameters[3].equalsIgnoreCase("false")) {
					isAvailableFlag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}

			return isAvailableFlag;

		}

		/**
		 * 
		 * This method checks if the given video file is present on device or not
		 */
		public boolean isVideoExistInMedia(String fileName,String fileSize,String isFileUploadedToServer,String photoPath) {
			
			File file = null;

			// Video lookup follows the same steps as isPhotoExistInMedia, always matching on the
			// name suffix and exact size.
			if (photoPath != null && !photoPath.equalsIgnoreCase("")) {
				file = new File(photoPath);
			} else if (fileName != null && !fileName.equalsIgnoreCase("")) {

				File extStore = Environment.getExternalStorageDirectory();

				String path = extStore.getAbsolutePath() + "/IDrive_Photos_Download/" + fileName;
				file = new File(path);
				if (file.exists()) {
					return true;
				}
			}

			Cursor cursor = null;
			boolean isAvailableFlag = false;
			String fieldData = MediaStore.Video.VideoColumns.DATA;

			String selectClause = null;

			try {

				String[] proj = { MediaStore.Video.VideoColumns._ID, fieldData };
				Uri Video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

				selectClause = fieldData + " LIKE "+ DatabaseUtils.sqlEscapeString("%" + "/" + fileName)+ " AND "+ MediaStore.Video.VideoColumns.SIZE + " = "
						+ Long.parseLong(fileSize);

				cursor = myCon.getContentResolver().query(Video, proj, selectClause, null, null);
				// The same three fallbacks apply. A parse or query failure leaves the result
				// false, so the video is queued.
				if (cursor != null && cursor.getCount() > 0) {
					isAvailableFlag = true;
				} else if (file != null && file.exists()) {
					isAvailableFlag = true;
				} else if (isFileUploadedToServer.equalsIgnoreCase("false")) {
					isAvailableFlag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return isAvailableFlag;
		}
	}
