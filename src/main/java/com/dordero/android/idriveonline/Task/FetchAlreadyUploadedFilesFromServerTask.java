/*
 * Fetches the list of files already stored on the server and mirrors it into the local gallery
 * photos table, then reports the outcome to the UI. doInBackground hands off to
 * getSearchResultFromServer, which reads credentials from shared preferences and calls
 * OpenHttpConnectionForSearch to post the search form and get a possibly gzip-decoded stream. It
 * parses the JSON reply with Gson and inserts or updates one row per entry. Every 100 rows it
 * notifies the fragment, and onPostExecute then fetches again from refIndex, broadcasts
 * completion, or handles a server error string.
 */
package com.dordero.android.idriveonline.Task;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.TimeLineViewPhotosTaskInterface;
import com.dordero.android.idriveonline.model.ServerImageinfoList;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchAlreadyUploadedFilesFromServerTask extends AsyncTask<String, String, String> {
	
	/**
	 * Held weakly so a running task does not keep the caller's context alive; each phase reads it
	 * once and stops quietly when it has been cleared.
	 */
	WeakReference<Context> Con;
	/**
	 * Written on the background thread by doInBackground and read back through getResult.
	 */
	String result;
	Fragment fragment;
	/**
	 * Rows received by this instance; each instance makes one request, so it equals the size of
	 * that reply and decides in onPostExecute whether to fetch again.
	 */
	int serverListSize = 0;
	/**
	 * Static, so the index sent by OpenHttpConnectionForSearch is whatever the last constructed
	 * task set, or 1 after an ERROR reply, for every instance.
	 */
	static int indexCount = 0;
	static int isFromWhichModule = 0;

	private TimeLineViewPhotosTaskInterface timeLineViewPhotosTask = null;
	
	/**
	 * Rows since the last progress update, reset at 100; 250 rows give two updates and leave 50
	 * unreported until onPostExecute.
	 */
	private int insertionCount = 0;
	/**
	 * Numeric ref_id of the last entry in the reply, left at 0 when that ref_id is null; passed on
	 * when another fetch is started.
	 */
	private int refIndex = 0;
	
	public FetchAlreadyUploadedFilesFromServerTask(Context myCon, int isFromWhichModule, int indexCount,  Fragment fragment) {
		this.fragment = fragment;
		// The fragment must implement TimeLineViewPhotosTaskInterface, otherwise this cast throws
		// in the constructor.
		this.timeLineViewPhotosTask = (TimeLineViewPhotosTaskInterface) fragment;
		Con = new WeakReference<Context>(myCon);
		FetchAlreadyUploadedFilesFromServerTask.isFromWhichModule = isFromWhichModule;
		FetchAlreadyUploadedFilesFromServerTask.indexCount = indexCount;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public String getResult() {
		return result;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread for each publishProgress call from the insert loop, so the
		// fragment can refresh while rows are still arriving.
		timeLineViewPhotosTask.onPhotosInstertionIntoDB();
	}

	@Override
	protected void onPostExecute(String result) {
		
		Context myCon = Con.get();
		// A cleared context skips all handling, including the fragment callback.
		if (myCon == null) return;
		
		super.onPostExecute(result);
		try {
			if (result != null && result.equalsIgnoreCase("SUCCESS")) {
				Utility.sendbroadcastForAlreadySyncedImageFromServer(myCon );
				// A reply of exactly 1000 rows (or 2000, 3000) counts as a full batch, so another
				// fetch starts from refIndex; 999 or 0 rows end the sync with the finished
				// broadcast. The fragment callback runs in both cases.
				if((serverListSize >= 1000) && (serverListSize%1000 == 0)){
					System.out.println("howmanytimes123");
					Utility.getAlreadySyncedImagesFromServer(myCon, refIndex, fragment);
				}else{
					Utility.sendbroadcastForServercallFinished(myCon);
				}
				timeLineViewPhotosTask.onTimeLineViewPhotosTaskCompleted();
			}else if (result != null && (result.toLowerCase().indexOf("invalid username or password") != -1  
					|| result.equalsIgnoreCase("INVALID PASSWORD") ||  result.equalsIgnoreCase("INVALID USER"))) {
				// Credential errors wipe local data through Utility.deleteAlldata before the
				// message; the cancelled, blocked, not configured and authentication failed
				// branches below do the same.
				Utility.deleteAlldata(myCon);
				Toast.makeText(myCon, myCon.getResources().getString(R.string.ERROR_PASSWORD_CHANGE),
						Toast.LENGTH_LONG).show();
			}else if (result != null && result.equalsIgnoreCase("you are trying to access a canceled account."))
			{
				Utility.deleteAlldata(myCon);
				Toast.makeText(
						myCon,
						myCon.getResources().getString(
								R.string.try_to_access_cancelled_account),
						Toast.LENGTH_SHORT).show();
			}else if (result != null && (result.indexOf("ACCOUNT IS BLOCKED") != -1)) {
				Utility.deleteAlldata(myCon);
				Toast.makeText(myCon,myCon.getResources() .getString(R.string.account_blocked),Toast.LENGTH_SHORT).show();
			}else if (result != null && result.indexOf("INVALID SERVER ADDRESS") != -1) {
				// The one error branch that keeps local data: it requests the server address again
				// on a separate thread, and this task is not rerun here.
				getServerThreadCall(myCon);
			}else if (result != null && result.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
				Utility.deleteAlldata(myCon);
				Toast.makeText(myCon,myCon.getResources() .getString(R.string.accountnotyetconfigured),Toast.LENGTH_SHORT).show();
			}
			else if (result != null && result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(myCon);
				Utility.showToast(
						myCon,
						myCon.getResources().getString(
								R.string.MSG_AUTHEHTICATION_FAILED));
			} else if (result != null && result.indexOf("Your account is temporarily unavailable") != -1) {
				// Maintenance replies only show a message and keep local data.
				Utility.showToast(
						myCon,
						myCon.getResources().getString(
								R.string.ERROR_ACCOUNT_MAINTENANCE));
			} else if (result != null && result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(myCon, myCon.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			} 
			else if (result != null && result.equalsIgnoreCase(myCon.getResources().getString(R.string.server_error_connection_msg))) {
			}

		} catch (Exception e) {
			// Failures while handling the result, such as from a broadcast or toast, are logged
			// rather than rethrown.
			e.printStackTrace();
			AppLogger.log(myCon.getApplicationContext(),
					"Exception in FetchAlreadyUploadedFilesFromServerTask 1------>> onPostExecute() ---> "
							+ Utility.getStackTrace(e));
		}
	}

	private void getServerThreadCall(final Context context) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Runs on its own thread rather than the UI thread that calls this; missing
				// credentials are passed as empty strings.
				SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				String username = settings.getString("username", "");
				String password = settings.getString("password", "");
				HttpUtils.getServerAddress(username, password, context,false);
			}
		};
		Thread myThread = new Thread(runnable);
		myThread.start();
	}

	@Override
	protected String doInBackground(String... params) {
		Context myCon = Con.get();
		// With no context no request is made and null is returned, which onPostExecute ignores.
		if (myCon == null) return null;
		result = getSearchResultFromServer(myCon);
		return result;
	}

	/**
	 * Returns SUCCESS, a server message or description, or a connection error text; on SUCCESS the
	 * rows have already been written through the content resolver and serverListSize and refIndex
	 * are set for onPostExecute.
	 */
	private String getSearchResultFromServer(Context context) {


		SharedPreferences searchFilesettings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		context.getSharedPreferences(Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).edit();
		String username = searchFilesettings.getString("username", "");
		String password = searchFilesettings.getString("password", "");
		String servername = searchFilesettings.getString("servername", "");
		String isdedup = searchFilesettings.getString("dedup", "no");
		String deviceid = searchFilesettings.getString("device_id_byserver", "");
		Utility.getdeviceModel_deviceId(context);
		String encPvtKey = searchFilesettings.getString("encpassword", "");
		String pvtKey = "";

		// An empty stored key means no pvtkey parameter is sent, since OpenHttpConnectionForSearch
		// adds it only when non-empty; otherwise the stored value is decrypted first.
		if (encPvtKey != null && !encPvtKey.equalsIgnoreCase(""))
			pvtKey = Utility.getDecryptedPvtKey(context, encPvtKey);
		else
			pvtKey = encPvtKey;
		InputStream inputStream = null;
		String url = "https://" + servername + "/sc/evs/searchFiles";
		String responseString = null;
		try {
			// The "0" start index is not placed in the query; the index sent is the static
			// indexCount.
			inputStream = OpenHttpConnectionForSearch(url, username, password,
					"0", "*.*", isdedup, deviceid, context, pvtKey);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nRead;
			byte[] data = new byte[8000];
			ServerImageinfoList searchInfoList = null;

			// The whole reply is buffered in memory before parsing.
			while ((nRead = inputStream.read(data, 0, data.length)) >= 0) {
				buffer.write(data, 0, nRead);
			}
			byte[] byteArray = buffer.toByteArray();
			String responseStr = new String(byteArray, "UTF-8");
			Gson gson = new Gson();
			searchInfoList = gson.fromJson(responseStr,
					ServerImageinfoList.class);
			Log.d("Server Response -> ", byteArray.toString());
			if (inputStream == null) {
				responseString = context.getResources().getString(
						R.string.ERROR_NO_RESPONSE);
				return responseString;
			}
			responseString = searchInfoList.getMessage();

			// Only SUCCESS and ERROR are handled here; any other message is returned unchanged for
			// onPostExecute to match against its error strings.
			if (responseString.equalsIgnoreCase("SUCCESS")
					|| responseString.equalsIgnoreCase("ERROR") ){
				
			if(responseString.equalsIgnoreCase("ERROR")){
				// ERROR sets the shared indexCount to 1 and returns the server's description
				// instead of the message.
				indexCount = 1;
				responseString = searchInfoList.getDesc();
				return responseString;
			}
			// An empty list returns SUCCESS with serverListSize still 0, so onPostExecute ends the
			// sync.
			if(searchInfoList.getContents().size() <= 0){
				return responseString;
			}
			serverListSize = serverListSize + searchInfoList.getContents().size();
						
			// ref_id must parse as an integer; a non-numeric value throws into the general catch
			// before any row is written.
			if(searchInfoList.getContents().get(searchInfoList.getContents().size()-1).getRef_id() != null){
				refIndex = Integer.parseInt(searchInfoList.getContents().get(searchInfoList.getContents().size()-1).getRef_id());
			}
				
			ContentValues cv = null;
			List<ContentValues> list = new ArrayList<ContentValues>();

			for (int i = 0; i < searchInfoList.getContents().size(); i++) {
				String mimetype = "";
				mimetype = Utility.getMimeTypeFromExtension(searchInfoList.getContents().get(i).getName());
				
				// A MIME type containing image or video is reduced to that word, e.g. image/jpeg
				// becomes image; other types are stored unchanged.
				if (mimetype.contains("image")) 
					mimetype = "image";
				else if (mimetype.contains("video")) 
					mimetype = "video";
				
				cv = new ContentValues();
				cv.put("name", searchInfoList.getContents().get(i).getName());
				cv.put("mime_type", mimetype);
				cv.put("isUploadInProgress", "false");
				cv.put("photopath", "");
				// attrib_star of 1 marks a favourite; any other value stores false.
				if (searchInfoList.getContents().get(i).getAttrib_star().equalsIgnoreCase("1")) {
					cv.put("isfav", "true");
				} else {
					cv.put("isfav", "false");
				}
				// md5 value from chk string
				String []md5Array = searchInfoList.getContents().get(i).getChk().split("_");
				// The md5 is the second underscore-separated part, e.g. chk "a_b_c" yields "b"; a
				// chk without an underscore stores an empty md5.
				if(md5Array.length < 2){
					cv.put("md5", "");
				}else{
					cv.put("md5", md5Array[1]);
				}

				// lc has the form latitudexlongitude, so "12.5x77.6" stores 12.5 and 77.6; null or
				// a bare "x" stores 0.0 for both.
				String coordinates = searchInfoList.getContents().get(i).getLc();
				if (coordinates != null && !searchInfoList.getContents().get(i).getLc().equalsIgnoreCase("x")) {
					String[] tempStr = searchInfoList.getContents().get(i).getLc().split("x");
					cv.put("latitude", tempStr[0]);
					cv.put("longitude", tempStr[1]);
				} else{
					cv.put("latitude",0.0);
					cv.put("longitude",0.0);
				}

				// address and city logic
				JSONObject jsonObj = null;
				// Without c_loc, address and city come from a reverse lookup on lc, and are left
				// empty when there are no coordinates.
				if (searchInfoList.getContents().get(i).getC_loc() == null) {
					if (searchInfoList.getContents().get(i).getLc() != null
							&& !searchInfoList.getContents().get(i).getLc().equalsIgnoreCase("x")) {
						String[] latlong = searchInfoList.getContents().get(i).getLc().split("x");
						if(latlong != null && latlong.length != 0){
							String addressWithCity = getAddressFromLatLong(context, latlong[0], latlong[1]);
							// The helper always returns "address&city". Split keeps empty parts, so
							// both entries exist and blank parts are stored as blank values.
							String [] tempStr = addressWithCity.split("&", -1);
							if(tempStr != null && tempStr.length != 0){
							cv.put("address", tempStr[0]);
							cv.put("city", tempStr[1]);
							}else{
								cv.put("address", "");
								cv.put("city", "");
							}
						}
					} else {
						cv.put("address", "");
						cv.put("city", "");
					}
				} else {
					// With c_loc present it is parsed as JSON, and a malformed value throws into
					// the general catch; city comes from its loc key, else from a lookup on lc,
					// and address always from Utility.getLocationFromJSON.
					jsonObj = new JSONObject(searchInfoList.getContents().get(i).getC_loc());
					if (jsonObj.has("loc")) {
						if (jsonObj.get("loc").toString() != null) {
							cv.put("city", jsonObj.get("loc").toString());
						}
					} else {
						if (searchInfoList.getContents().get(i).getLc() == null
								|| searchInfoList.getContents().get(i).getLc().equalsIgnoreCase("x")) {
							cv.put("city", "");
						} else{
							String addressWithCity = "";
							String [] tempStr = null;
							String[] latlong = searchInfoList.getContents().get(i).getLc().split("x");							
							if(latlong != null && latlong.length != 0){
								addressWithCity = getAddressFromLatLong(context, latlong[0], latlong[1]);
								tempStr = addressWithCity.split("&", -1);
							if(tempStr != null && tempStr.length != 0){
							cv.put("city", tempStr[1]);							
							}else{
								cv.put("city", "");
							}
							}
						
						}
					}
					cv.put("address",Utility.getLocationFromJSON(jsonObj));
				}

				// The remaining columns are copied from the server entry; isuploaded true and
				// ispresentindevice false mark the row as coming from the server.
				cv.put("size", searchInfoList.getContents().get(i).getSize());
				cv.put("isuploaded", "true");
				cv.put("thumb_exists", searchInfoList.getContents().get(i).getThumb_exists());
				cv.put("device_id", searchInfoList.getContents().get(i).getDevice_id());
				cv.put("unique_id", searchInfoList.getContents().get(i).getUnique_id());
				cv.put("serverpath","");
				cv.put("creationdate", searchInfoList.getContents().get(i).getCt());
				cv.put("is_dir", searchInfoList.getContents().get(i).getIs_dir());
				cv.put("save_time", "");
				cv.put("lc", searchInfoList.getContents().get(i).getLc());
				cv.put("os", searchInfoList.getContents().get(i).getOs());
				cv.put("ver", searchInfoList.getContents().get(i).getVer());
				cv.put("lmd", searchInfoList.getContents().get(i).getLmd());
				cv.put("attrib_star",searchInfoList.getContents().get(i).getAttrib_star());
				cv.put("dm", searchInfoList.getContents().get(i).getDm());
				cv.put("share", searchInfoList.getContents().get(i).getShare());
				cv.put("split_backup", searchInfoList.getContents().get(i).getSplit_backup());
				if (searchInfoList.getContents().get(i).getC_loc() != null) {
					cv.put("c_loc", searchInfoList.getContents().get(i).getC_loc());
				} else {
					cv.put("c_loc", "");
				}
				cv.put("ispresentindevice", "false");
				list.add(cv);
				
				// Rows with an md5 are matched on name and md5, and a match only gets isuploaded
				// and isfav updated, so the other values in cv are dropped; rows without an md5
				// are always inserted without a lookup.
				if(md5Array.length >= 2){
					if (checkIfAlreadyFileIsPresentInGalleryPhotosTable(context,
							searchInfoList.getContents().get(i).getName(), md5Array[1])) {						
						updateUploadedStatusInGalleryPhotosTable(context,
								searchInfoList.getContents().get(i).getName(),
								md5Array[1],
								searchInfoList.getContents().get(i).getAttrib_star());
					}else {
						context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,cv);
					}
				}else{
					context.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,cv);					
				}
				
				// Progress goes out after every 100th row, counted across this reply.
				insertionCount++;
				if(insertionCount == 100){
					this.publishProgress("");
					insertionCount=0;
				}
			}
			
			}
		} catch (IOException e) {
			AppLogger.log(context.getApplicationContext(),
					"Exception in FetchAlreadyUploadedFilesFromServerTask 4------>> getSearchResultFromServer() ---> "
							+ Utility.getStackTrace(e));
			// A refused connection is reported as maintenance, which onPostExecute shows as a long
			// toast; any other I/O failure becomes the connection error text, which onPostExecute
			// leaves silent.
			String errorMsg = e.getMessage();
			if (errorMsg.contains("Connection refused"))
				responseString = "ACCOUNT IS UNDER MAINTENANCE";
			else
			responseString = context.getResources().getString(
					R.string.server_error_connection_msg);
		}

		catch (Exception e) {
			// This catch returns the connection error message, so a failure after SUCCESS was
			// read does not page on. Rows written before the failure stay in the table.
			responseString = context.getResources().getString(
					R.string.server_error_connection_msg);
			for (StackTraceElement element : e.getStackTrace()) {

			}
			AppLogger.log(context.getApplicationContext(),
					"Exception in FetchAlreadyUploadedFilesFromServerTask 5------>> getSearchResultFromServer() ---> "
							+ Utility.getStackTrace(e));
		} finally {
			try {
				// The stream is closed whether parsing succeeded or not; a failure while closing
				// is only logged and does not change the returned value.
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (Exception e) {
				AppLogger.log(context.getApplicationContext(),
						"Exception in FetchAlreadyUploadedFilesFromServerTask 6------>> getSearchResultFromServer() ---> "
								+ Utility.getStackTrace(e));
			}
		}
		return responseString;
	}

	/**
	 * Returns address and city joined by &, e.g. "A&B"; a null lookup result gives just "&", and a
	 * JSONException keeps whatever was set before it.
	 */
	private String getAddressFromLatLong(final Context myCon, String latitude, String longitude) {		
		String address = "";
		String city = "";
		JSONObject jsonObj = null;
		try {
			// The coordinates are rejoined into the same latitudexlongitude form that lc uses.
			jsonObj = Utility.getAddressLine(myCon, latitude+"x"+longitude);		
			if (jsonObj == null) {
			} else {
				address = Utility.getLocationFromJSON(jsonObj);				
				if (jsonObj.has("loc")) {
					city = jsonObj.get("loc").toString();						
				} 
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		return address + "&" +city;
	}

	/**
	 * Marks a matching gallery row as uploaded and sets its favourite flag from the server star
	 * value; names and checksums go through DatabaseUtils.sqlEscapeString because the where clause
	 * is built as text.
	 */
	private void updateUploadedStatusInGalleryPhotosTable(Context context,
			String filename, String md5checksum, String isFav) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("isuploaded", "true");
			if (isFav.equalsIgnoreCase("1")) {
				cv.put("isfav", "true");
			} else {
				cv.put("isfav", "false");
			}
			String where = "name=" + DatabaseUtils.sqlEscapeString(filename)
					+ " AND md5=" + DatabaseUtils.sqlEscapeString(md5checksum);
			context.getContentResolver().update(
					MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, cv,
					where, null);

		} catch (Exception e) {
			AppLogger.log(context,
					"Exception in PhotoAndVideosProcessingHandler -> updateStausForChecking() : "
							+ Utility.getStackTrace(e));
		}
	}

	/**
	 * True when at least one gallery row has this name and md5; a failed query is printed and
	 * reported as false, so the caller inserts a new row.
	 */
	private boolean checkIfAlreadyFileIsPresentInGalleryPhotosTable(
			Context context, String filename, String md5) {
		Cursor cursor = null;
		boolean isExists = false;
		try {
			String where = "name=" + DatabaseUtils.sqlEscapeString(filename)
					+ " AND md5 = " + DatabaseUtils.sqlEscapeString(md5);
			cursor = context.getContentResolver().query(
					MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null,
					where, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				isExists = true;
			} else {
				isExists = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return isExists;
	}
	
	/**
	 * Builds a full set of upload table values, but the only write made here is the status update
	 * below.
	 */
	private void updateUploadInfoTable(Context myContext, String name,
			String size, String upload_datetime, String md5) {
		ContentValues upload_Photo_values = new ContentValues();
		upload_Photo_values.put("uploadfilename", name);
		upload_Photo_values.put("uploadfilepath", "/" + name);
		upload_Photo_values.put("uploaddestpath", "/");
		upload_Photo_values.put("uploadfileornt", "");
		upload_Photo_values.put("uploadfilesize", size);
		upload_Photo_values.put("uploadstatus", "uploadedToServer");
		upload_Photo_values.put("checkedwithserver", "true");
		if (upload_datetime != null && !upload_datetime.equals("")) {
			upload_Photo_values.put("uploaddatetime", upload_datetime);
		} else {
			upload_Photo_values.put("uploaddatetime", "");
		}

		upload_Photo_values.put("isbackupall", "1");
		upload_Photo_values.put("uploadfilemime", "1");
		upload_Photo_values.put("uploadfilemd5", md5);
		upload_Photo_values.put("uploadusername", "");
		upload_Photo_values.put("uploadautoupload", "0");
		upload_Photo_values.put("uploadlocation", "x");
		upload_Photo_values.put("isphoto", "1");

		// A row matching name and md5 is marked uploadedToServer unless
		// Utility.isStausUploading(myContext, 1) returns true, in which case it is left as is.
		if (checkIfAlreadyFileIsPresendtInUploadTable(myContext, name, md5)) {
			if(Utility.isStausUploading(myContext, 1)){

			}else{
			 updateAlreadyUploadedStatusInUploadInfoTable(myContext, name,md5);
			}
		}
	}
	
	/**
	 * Sets uploadstatus to uploadedToServer on rows matching both file name and md5, with both
	 * values escaped into the where clause.
	 */
	private void updateAlreadyUploadedStatusInUploadInfoTable(
			Context context, String filename, String md5checksum) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("uploadstatus", "uploadedToServer");
			String where = "uploadfilename="+ DatabaseUtils.sqlEscapeString(filename)
					+ " AND uploadfilemd5=" + DatabaseUtils.sqlEscapeString(md5checksum);
			context.getContentResolver().update(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, cv,	where, null);

		} catch (Exception e) {
			AppLogger.log(context,
					"Exception in PhotoAndVideosProcessingHandler -> updateStausForChecking() : "
							+ Utility.getStackTrace(e));
		}
	}
	
	/**
	 * True when the upload table has a row with this name and md5; query failures are printed and
	 * give false.
	 */
	private boolean checkIfAlreadyFileIsPresendtInUploadTable(Context context,
			String filename, String md5) {
		Cursor cursor = null;
		boolean isExists = false;
		try {
			String where = "uploadfilename=" + DatabaseUtils.sqlEscapeString(filename)
					+ " AND uploadfilemd5 = " + DatabaseUtils.sqlEscapeString(md5);
			cursor = context.getContentResolver() .query(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, null, where, null,
					null);

			if (cursor != null && cursor.getCount() > 0) {
				isExists = true;
			} else {
				isExists = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return isExists;
	}

	/**
	 * Builds the search form, sends it over HTTPS with the client certificate factory, and returns
	 * the response stream; every failure surfaces as an IOException.
	 */
	private static InputStream OpenHttpConnectionForSearch(String urlString,
			String username, String password, String startindex,
			String searchkey, String isdedup, String deviceID, Context myCon,
			String pvtkey) throws IOException {
		InputStream in = null;
		
		Utility.getdeviceModel_deviceId(myCon);		
		try {

			// The form carries credentials, searchkey *.*, fixed path, trash, json and exif flags,
			// the device id, and the static indexCount as index.
			String query = "uid=" + URLEncoder.encode(username, "UTF-8")
					+ "&pwd=" + URLEncoder.encode(password, "UTF-8")
					+ "&searchkey=" + URLEncoder.encode(searchkey, "UTF-8")
					+ "&p=/&trash=NO&json=yes&exif=yes" + "&device_id="
					+ URLEncoder.encode(deviceID, "UTF-8") + "&index="
					+ indexCount;

			if (!pvtkey.equals("")) {
				query += "&pvtkey=" + URLEncoder.encode(pvtkey, "UTF-8");
			}

			URL url = new URL(urlString);
			HttpsURLConnection connection = (HttpsURLConnection) url
					.openConnection();

			try {
				// Certificate setup errors are turned into an IOException with the client
				// certificate message, which the catch below logs and rethrows unchanged.
				SSLSocketFactory factory = Utility
						.getSSLSocketFactory_Certificate(myCon
								.getApplicationContext());
				connection.setSSLSocketFactory(factory);
			} catch (CertificateException certException) {
				throw new IOException(myCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(myCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(myCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(myCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			}

			// A form-encoded POST asking for gzip; the body must be written and closed before the
			// response is read.
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connection.setRequestProperty(
					"Accept-Encoding",
					"gzip");
			connection.setRequestProperty("User-Agent", "IDriveOnline-Android("+Utility.getVersionName(myCon)+")");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);			
			DataOutputStream os = new DataOutputStream(
					connection.getOutputStream());
			os.writeBytes(query);
			os.flush();
			os.close();
			@SuppressWarnings("unused")
			int response = 0;
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				response = connection.getResponseCode();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED)
				response = connection.getResponseCode();

			in = connection.getInputStream();

			// getInputStream throws an IOException for error status codes, which reaches the catch
			// below; a gzip Content-Encoding wraps the stream so the caller reads plain bytes.
			final String contentEncoding = connection.getContentEncoding();
			
			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}

		} catch (IOException ex) {
			AppLogger.log(
					myCon.getApplicationContext(),
					"Exception in FetchAlreadyUploadedFilesFromServerTask 7------>> OpenHttpConnectionForSearch() ---> "
							+ Utility.getStackTrace(ex));
			// Every failure is logged and rethrown with its own message, or with the connection
			// error text when it has none, so the caller's check for Connection refused gets a
			// non-null message for errors raised here.
			if (ex.getMessage() != null) {
				throw new IOException(ex.getMessage());
			} else {
				throw new IOException(myCon.getResources().getString(
						R.string.server_error_connection_msg));
			}
		}

		return in;
	}
}
