/*
 * Runs on a background thread to delete the whole root path "/" of one server-side device, then
 * reports the outcome to a callback on the UI thread. It posts the stored username, password,
 * device id and, when one is stored, the decrypted private key to the server's deleteFile
 * endpoint. It then reads the whole reply and parses it as XML. If the reply succeeds, it clears
 * that device's local records: offline downloads, md5 rows, file, cache and favourite data,
 * download info, timeline rows and uploaded-image rows. It also resets the quota flag. An "INVALID
 * SERVER ADDRESS" reply makes it look the address up again and repeat the whole delete.
 */
package com.dordero.android.idriveonline.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;
import com.dordero.android.workmanager.UtilityWorkManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class DeleteDeviceFolderTask extends AsyncTask<String, Void, String>  {
	private Context mContext = null;
	private DeleteDeviceFolderInterface deleteDeviceFolderInterface = null; 
	private String deviceName = "";
	private String deviceidbyServ = "";
	private String devicetype = "";
	private SharedPreferences settings = null;
	private OfflineUtility oOfflineUtility=new OfflineUtility();
	public DeleteDeviceFolderTask(Context context,DeleteDeviceFolderInterface oDeleteDeviceFolderInterface, String name,String deviceid,String type){
		mContext = context;
		deleteDeviceFolderInterface = oDeleteDeviceFolderInterface;
		deviceName = name;
		deviceidbyServ = deviceid;
		devicetype = type;
		// deleteFolder reads credentials and the server name from this preferences file on each
		// call, so a retry sees any server name stored since the last attempt.
		settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// The request, parsing and local clean-up all run here, synchronously, off the UI thread.
		return deleteFolder();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread with the string deleteFolder built: the parsed response, the
		// parser's error message or a resource message.
		deleteDeviceFolderInterface.onDeleteDeviceFolderTaskCompleted(result,deviceName,devicetype);
	}
	
	private String deleteFolder(){
		String res = "";
		InputStream in = null;
		ByteArrayOutputStream outputStream = null;
		try {
			String urlString = "";
			String username = settings.getString("username", "");
			String password = settings.getString("password", "");
			String Server = settings.getString("servername", "");
			String Pvtkey=settings.getString("encpassword", "");
			// An empty stored key is passed on as "", so openHttpConnectionForDeleteFile leaves
			// the pvtkey field out of the request.
			if(!Pvtkey.equalsIgnoreCase(""))
			{
				Pvtkey=Utility.getDecryptedPvtKey(mContext.getApplicationContext(),Pvtkey);
			}
			urlString = "https://" + Server + "/sc/evs/deleteFile";
			try {
				in = openHttpConnectionForDeleteFile(urlString,username, password,Pvtkey);
				int bufSize = 8192;
				outputStream = new ByteArrayOutputStream();
				byte buf[] = new byte[bufSize];
				int headBytesRead = -1;
				// read returns -1 only at end of stream, so the loop buffers the entire body in
				// memory before any parsing starts.
				while ((headBytesRead = in.read(buf)) >= 0) {
					outputStream.write(buf, 0, headBytesRead);
				}
				byte[] outputByte = outputStream.toByteArray();
				res = new String(outputByte,"UTF-8");
				// A blank or whitespace-only body becomes the no-response message instead of being
				// parsed.
				if (res.trim().equals("")) {
					res = mContext.getResources().getString(R.string.ERROR_NO_RESPONSE);
				} else {
					XMLParser parser = new XMLParser(8,mContext);
					parser.parseDocument(res);
					String errorParsingResponse = parser.getResponse();
					res = errorParsingResponse;
					// "FAIL" or "ERROR" from the parser means the parser's error message is
					// returned instead.
					if (!errorParsingResponse.equalsIgnoreCase("FAIL") && ! errorParsingResponse.equalsIgnoreCase("ERROR")) {
						
						if(errorParsingResponse.contains("INVALID SERVER ADDRESS"))
						{
							// deleteFolder calls itself after the lookup and re-reads servername,
							// so the retry goes to whatever address is now stored.
							getServerThreadCall();
							res = deleteFolder();
						}
						else
						{
						ArrayList<Hashtable<String, String>> childFileDetailsList = parser.getTotalList();
						for (int dwFileInd = 0; dwFileInd < childFileDetailsList.size(); dwFileInd++) {
							Hashtable<String, String> hFileTable = childFileDetailsList.get(dwFileInd);
							// The first table holds the overall status under "message"; anything
							// but SUCCESS stops the loop, and res keeps the parsed response.
							if (dwFileInd == 0) {
								if (!hFileTable.get("message").equalsIgnoreCase("SUCCESS")) {
									break;
								}
							} else {
								// Each later table is one item result. Every SUCCESS item runs the
								// same clean-up, which is keyed on deviceName and the root "/"
								// rather than on the item's path.
								String result = hFileTable.get("result");
								if (result.equalsIgnoreCase("SUCCESS")) {
									String path = hFileTable.get("path");
									String tempDeviceName="/"+deviceName;
									oOfflineUtility.removeFolderFromOfflineDownload(mContext,deviceName, "/", "0");
									Utility.deleteMd5Table_folderpath(mContext,tempDeviceName);
									Utility.deleteFileDataForDelete(mContext,"/",deviceName,"0");
									Utility.deleteCacheDataForDelete(mContext,"/", deviceName);
									Utility.deleteFileDataForFav("/",deviceName, mContext, "0");
									// For deviceName "Phone" the pattern is '/Phone%', which
									// matches reference folders such as "/Phone" and
									// "/Phone/DCIM".
									String downloadWhere = "referencefolder"
											+ " LIKE "
											+ DatabaseUtils.sqlEscapeString("/"+deviceName+"%");
									mContext.getContentResolver().delete(
											MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE,
											downloadWhere, null);
									// Delete this device's items from the timeline view table.
									String where = "fileparentpath"+ " LIKE "
									+ DatabaseUtils.sqlEscapeString("/"+"%") + " AND "+ "device_id_byserver"
									+ "="+ DatabaseUtils.sqlEscapeString(deviceidbyServ);
									mContext.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, where, null);
									UtilityWorkManager.deleteFileFromUploadedImagesTable(mContext,"/");
									Utility.deleteFileFromCache(mContext,tempDeviceName,deviceName);
									// A missing value defaults to "true", so the flag is written
									// as "false" unless it is already "false".
									if (settings.getString("isquotafull", "true")
											.equalsIgnoreCase("true")) {
										SharedPreferences.Editor webEditor = settings.edit();
										webEditor.putString("isquotafull", "false");
										webEditor.commit();
									}
								}
							}
						}
					}
					} else {
						res = parser.getErrorMessage();
					}
				}
			} catch (IOException e) {
				// IOExceptions reaching here always carry a message, because
				// openHttpConnectionForDeleteFile rethrows with one. That includes the
				// client-certificate message, which therefore shows as the general connection
				// message.
				if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
					res = "ACCOUNT IS UNDER MAINTENANCE";
				} else {
					res = mContext.getResources().getString(R.string.server_error_connection_msg);
				}
			} catch (Exception e) {
				res = mContext.getResources().getString(R.string.ERROR_EXCEPTION);
			}
		} finally {
			// The streams are closed only if a stream was opened, and any error while closing is
			// ignored.
			if (in != null) {
				try {
					in.close();
					outputStream.close();
				} catch (Exception e) {

				}
			}
		}
		return res;
	}
	/**
	 * This method sends delete post request to server. 
	 * @param urlString
	 * @param userID
	 * @param password
	 * @param pvtkey
	 * @return InputStream of response.
	 * @throws IOException
	 */
	private InputStream openHttpConnectionForDeleteFile(String urlString, String userID, String password, String pvtkey) throws IOException {

		InputStream in = null;
		String data = "";
		try {
			// The body is form-urlencoded, for example "uid=...&pwd=...&device_id=...&p=%2F", with
			// "&pvtkey=..." appended only for a non-empty key.
			data += "uid=" + URLEncoder.encode(userID, "UTF-8")
					+ "&pwd=" + URLEncoder.encode(password, "UTF-8");
			data += "&device_id=" + URLEncoder.encode(deviceidbyServ, "UTF-8");
			data += "&p=" + URLEncoder.encode("/", "UTF-8");
			if(!pvtkey.equals(""))
			{
				data += "&pvtkey=" + URLEncoder.encode(pvtkey, "UTF-8");
			}

			URL url = new URL(urlString);
			HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();

			try {
				// Each of the four certificate or key setup failures is turned into an IOException
				// with the client-certificate message, so callers only need to handle IOException.
				httpConn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));
			} catch (CertificateException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}
			httpConn.setRequestMethod("POST");
			// gzip is requested here, and the stream is wrapped below only when the server's
			// Content-Encoding says gzip.
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			String versionName = Utility.getVersionName(mContext);
			String userAgent = "IDriveOnline-Android("+versionName+")";
			httpConn.setRequestProperty("User-Agent",userAgent);
			// We don't want to cache our data
			httpConn.setUseCaches(false);
			 httpConn.setDoInput(true);
			 httpConn.setDoOutput(true);
			
			 // Writing and closing the body sends the POST. getInputStream then throws an
			 // IOException for an error HTTP status, which the catch below handles.
			 DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream ());
				wr.writeBytes (data);
				wr.flush ();
				wr.close ();
			
			in = httpConn.getInputStream();
			
				String contentEncoding = httpConn.getContentEncoding();
			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
			

		} catch (IOException ex) {
			// The IOException is rethrown with its own message, or with the connection message
			// when that is null.
			String message = ex.getMessage();
			if (message != null) {
				throw new IOException(message);
			} else {
				throw new IOException(mContext.getResources().getString(R.string.server_error_connection_msg));
			}
		} 

		return in;
	}
	
	/**
	 * Looks up the server address again for the stored account.
	 */
	
	private void getServerThreadCall()
	{
		SharedPreferences settings = null;

		
		settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String username = settings.getString("username", "");
		String password = settings.getString("password", "");
		// Runs synchronously on the task's background thread, with the same stored credentials,
		// before deleteFolder retries.
		HttpUtils.getServerAddress(username, password, mContext, false);
	}
}
