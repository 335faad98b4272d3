/*
 * Deletes a batch of remote paths by posting them to the account server's deleteFile endpoint in
 * the background, then reports the outcome to whichever callback the constructor received. The
 * constructors read the dedup setting from shared preferences and store the device id and, for the
 * third form, the photo map to hand back later. doInBackground checks connectivity and then calls
 * deleteFileFolder, which reads the credentials and server name from preferences, opens the POST
 * through OpenHttpConnectionForDeleteFile, reads and parses the XML reply, and collects the
 * confirmed paths. strResult and fileToDelete are filled on the background thread and then read in
 * onPostExecute through notifyActivityTaskCompleted.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.DeviceList;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.model.PhotoInfoTemp;
import com.dordero.android.idriveonline.offline.OfflineUtility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class MultipleDeleteTask extends AsyncTask<String[], Void, Void> {

	Context mContext;

	private MultipleDeleteInterFace deleteInterface;

	/**
	 * Holds the task's outcome: either a localized error message or the response text from the
	 * parser; it stays empty until doInBackground has run.
	 */
	private String strResult = "";
	
	/**
	 * Only the third constructor sets this; notifyActivityTaskCompleted calls each callback only
	 * when it is non-null, so the other constructors never reach it.
	 */
	private DeleteFilesCallbackInterface deleteFilesCallbackInterface=null;
	
	

	private String strSyncEnabled = "";

	String fileName;

	

	String fileSize;
	/**
	 * The value "1" switches every request to the sync account's credentials and server; any other
	 * value uses the main account.
	 */
	String is_fromSync="0";


	public OfflineUtility oOfflineUtility = new OfflineUtility();
	/**
	 * Collects only the paths whose per-file record came back with result SUCCESS, and then only
	 * when the first record's message was SUCCESS.
	 */
	private ArrayList<String> fileToDelete = new ArrayList<String>();

	private SharedPreferences settings = null;
	String deviceName;
	/**
	 * The constructor value is replaced in deleteFileFolder by the stored server device id, or by
	 * "" for sync; when the device is offline that method never runs, so the callback gets the
	 * constructor value.
	 */
	String deviceServerID = "";

	
	boolean isFromTimeline = false;

	/**
	 * Set only by the third constructor and passed back unchanged to onDeletedFilesCallback.
	 */
	HashMap<String,PhotoInfoTemp> mapFileDetailsToDelete;
	
	
	private String isDedup = "no";

	@Override
	protected void onPreExecute() {
	}



	
	/**
	 * deviceName is resolved only when dedup is "yes" and the task is not for the sync account;
	 * otherwise it stays null.
	 */
	public MultipleDeleteTask(Context ctx,
			MultipleDeleteInterFace deleteInterface, String is_fromSync,String sDeviceId) {
		this.deleteInterface = deleteInterface;
		this.mContext = ctx;
		this.is_fromSync=is_fromSync;

		settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		isDedup = settings.getString("dedup", "no");
		deviceServerID = sDeviceId;
		if (isDedup.equalsIgnoreCase("yes") && !is_fromSync.equalsIgnoreCase("1")) {
			deviceName = Utility.getDeviceFolderName(sDeviceId,
					DeviceList.getDeviceList(mContext));
		}
	}

	public MultipleDeleteTask(Context ctx, MultipleDeleteInterFace deleteInterface, String is_fromSync,
			String sDeviceId, boolean isFromTimeline) {
		this.deleteInterface = deleteInterface;
		this.mContext = ctx;
		this.is_fromSync=is_fromSync;

		settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		isDedup = settings.getString("dedup", "no");
		deviceServerID = sDeviceId;
		if (isDedup.equalsIgnoreCase("yes") && !is_fromSync.equalsIgnoreCase("1")) {
			deviceName = Utility.getDeviceFolderName(sDeviceId,
					DeviceList.getDeviceList(mContext));
		}
		
		this.isFromTimeline = isFromTimeline;
	}
	
	
	/**
	 * is_fromSync keeps its default "0" here, so these deletes always use the main account, and
	 * deleteInterface stays null.
	 */
	public MultipleDeleteTask(Context ctx, DeleteFilesCallbackInterface deleteFilesCallbackInterface, HashMap<String,PhotoInfoTemp> mapFileDetailsToDelete) {
		this.deleteFilesCallbackInterface = deleteFilesCallbackInterface;
		this.mContext = ctx;
		settings = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		isDedup = settings.getString("dedup", "no");
		
		this.mapFileDetailsToDelete = mapFileDetailsToDelete;
	}
	
	public String getResult() {
		return strResult;
	}

	@Override
	protected Void doInBackground(String[]... params) {
		// When offline, no request is made: the result is the no-internet message and fileToDelete
		// stays empty.
		if (Utility.isOnline1(mContext)) {
			// Only the first array of the varargs is used; each element becomes one path in the
			// request.
			String deleteFile[] = params[0];
			strResult = deleteFileFolder(deleteFile);
		} else {
			strResult = mContext.getResources().getString(
					R.string.NO_INTERNET_CONNECTION);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		notifyActivityTaskCompleted();
	}

	/**
	 * When both callbacks are set, both are called, deleteInterface first.
	 */
	void notifyActivityTaskCompleted() {
		if (null != deleteInterface) {
			deleteInterface.onTaskMultipleDeleteCompleted(strResult,fileToDelete,deviceServerID, false);
		}
		if(null!= deleteFilesCallbackInterface){
			deleteFilesCallbackInterface.onDeletedFilesCallback(strResult, mapFileDetailsToDelete);
		}
	}

	private String deleteFileFolder(String deleteFile[]) {
		String strResponse = "";
		InputStream oInputStream = null;
		ByteArrayOutputStream bufferByteArrayOutputStream = null;

		// The stored private key is decrypted only when it is non-empty; an empty value later
		// means no pvtkey parameter is sent.
		String strPassword = settings.getString("encpassword", "");
		if (strPassword != null && !strPassword.equalsIgnoreCase("")) {
			strPassword = Utility.getDecryptedPvtKey(mContext.getApplicationContext(), strPassword);
		}
		String strUserName = settings.getString("username", "");
		String strPwd = settings.getString("password", "");
		deviceServerID = settings.getString("device_id_byserver", "");
		String sServerName = settings.getString("servername", "");
		// A file of the sync account is deleted on the sync account's server, as getServerThreadCall asks it.
		if (is_fromSync.equals("1")) {
			strUserName = settings.getString("idrivesync_username", "");
			strPwd = settings.getString("idrivesync_password", "");
			sServerName = settings.getString("idrive_sync_server_address", "");
			strPassword = "";
			deviceServerID = "";
		}

		// The endpoint is built from the server name in preferences, so an empty value yields a
		// URL with no host and ends in one of the catch blocks.
		final String sCmdUrl = "https://" + sServerName + "/sc/evs/deleteFile";

		try {
			oInputStream = OpenHttpConnectionForDeleteFile(sCmdUrl,
					strUserName, strPwd, deleteFile, strPassword);
			bufferByteArrayOutputStream = new ByteArrayOutputStream();
			int nRead = 0;
			byte[] data = new byte[8192];

			// read returns -1 only at end of stream, so the whole body, gunzipped if needed, is
			// copied in 8192-byte chunks.
			while ((nRead = oInputStream.read(data)) >= 0) {
				bufferByteArrayOutputStream.write(data, 0, nRead);
			}

			byte[] byteArray = bufferByteArrayOutputStream.toByteArray();
			strResponse = new String(byteArray, "UTF-8");
			if (strResponse.trim().equals(""))
				return mContext.getResources().getString(
						R.string.ERROR_NO_RESPONSE);

			XMLParser xmlParser;

			xmlParser = new XMLParser(8, mContext);
			xmlParser.parseDocument(strResponse);
			strResponse = xmlParser.getResponse();

			// On FAIL or ERROR the returned text becomes the server's error message and no paths
			// are recorded.
			if (strResponse.equalsIgnoreCase("FAIL")
					|| strResponse.equalsIgnoreCase("ERROR")) {				
				strResponse = xmlParser.getErrorMessage();										
			} else if (strResponse.contains("INVALID SERVER ADDRESS")) {				
				// Refreshes the stored server address for the next attempt; this run still returns
				// the parsed response and records no paths.
				getServerThreadCall();				
			} else {

				// Record 0 carries the overall message and every later record one path's result.
				// Example: [{message:SUCCESS}, {result:SUCCESS, path:/a}, {result:FAIL, path:/b}]
				// leaves fileToDelete = [/a]; a first message other than SUCCESS stops the loop
				// with nothing added.
				final ArrayList<Hashtable<String, String>> searchXmlList = xmlParser
						.getTotalList();

				for (int loop = 0; loop < searchXmlList.size(); loop++) {
					Hashtable<String, String> record = searchXmlList.get(loop);
					if (loop == 0) {
						String strTotal = record.get("message");
						if (!strTotal.equalsIgnoreCase("SUCCESS")) {							
							break;
						}
					} else {
						String sResult = record.get("result");
						if (sResult.equalsIgnoreCase("SUCCESS")) {
							String fname = record.get("path");							
							fileToDelete.add(fname);
						}
					}
				}

			}			

		} catch (IOException e) {			
			// Only an IOException whose message contains "Connection refused" maps to the
			// maintenance text; certificate failures and other I/O errors map to the generic
			// connection message.
			if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
				strResponse = "ACCOUNT IS UNDER MAINTENANCE";
			} else {
				strResponse = mContext.getResources().getString(
						R.string.server_error_connection_msg);
			}
		} catch (Exception e) {
			strResponse = mContext.getResources().getString(
					R.string.ERROR_EXCEPTION);
		} finally {
			// Both streams are closed whatever the outcome, and errors while closing are ignored.
			try {
				if (oInputStream != null) {
					oInputStream.close();
				}
				if (bufferByteArrayOutputStream != null) {
					bufferByteArrayOutputStream.close();
				}
			} catch (Exception e) {

			}
		}
		return strResponse;
	}

	/**
	 * Builds a form-encoded body of uid, pwd, device_id, an optional pvtkey and one p parameter
	 * per path. For the paths "/x y" and "/z", URLEncoder adds "&p=%2Fx+y&p=%2Fz".
	 */
	private InputStream OpenHttpConnectionForDeleteFile(String sURL,
			String strUserName, String strPassword, String deleteFile[],
			String privatePassword) throws IOException {
		java.net.URL url = null;
		StringBuilder values = new StringBuilder();

		values.append("uid=" + URLEncoder.encode(strUserName, "UTF-8") + "&pwd="
				+ URLEncoder.encode(strPassword, "UTF-8") + "&device_id="+ URLEncoder.encode(deviceServerID, "UTF-8"));

		if (!privatePassword.equals("")) {
			values.append("&pvtkey="+ URLEncoder.encode(privatePassword, "UTF-8"));
		}
		for (int i = 0; i < deleteFile.length; i++) {
			String strPath = URLEncoder.encode(deleteFile[i], "UTF-8");
			values.append("&p=" + strPath);
		}

		DataOutputStream oDataOutputStream = null;

		HttpsURLConnection oHttpsURLConnection = null;

		try {
			url = new java.net.URL(sURL);
			oHttpsURLConnection = (HttpsURLConnection) url.openConnection();
			try {
				// Each of the four key and certificate exceptions is rethrown as an IOException
				// with the client-certificate message, so callers only need to handle IOException.
				oHttpsURLConnection.setSSLSocketFactory(Utility
						.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));
			} catch (CertificateException e) {
				throw new IOException(mContext.getApplicationContext().getResources()
						.getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(mContext.getApplicationContext().getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(mContext.getApplicationContext().getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(mContext.getApplicationContext().getResources()
						.getString(R.string.client_certificate_exception));
			}

			oHttpsURLConnection.setRequestMethod("POST");

			// Gzip is requested here; the returned stream is wrapped in a GZIPInputStream only
			// when the response header says gzip.
			oHttpsURLConnection.setRequestProperty("Accept-Encoding", "gzip");

			String versionname = Utility.getVersionName(mContext);

			oHttpsURLConnection.setRequestProperty("User-Agent",
					"IDriveOnline-Android(" + versionname + ")");

			oHttpsURLConnection.setUseCaches(false);

			oHttpsURLConnection.setDoInput(true);

			oHttpsURLConnection.setDoOutput(true);

			oDataOutputStream = new DataOutputStream(
					oHttpsURLConnection.getOutputStream());

			// writeBytes keeps only the low byte of each char, which is enough here because
			// URL-encoded text is ASCII.
			oDataOutputStream.writeBytes(values.toString());
			oDataOutputStream.flush();
			oDataOutputStream.close();

			InputStream oInputStream = oHttpsURLConnection.getInputStream();

			String contentEncoding = oHttpsURLConnection.getContentEncoding();

			if (null != contentEncoding) {
				if (contentEncoding.equalsIgnoreCase("gzip")) {

					return (new GZIPInputStream(oInputStream));
				}
			}
			return oInputStream;

		} catch (IOException e) {
			// The rethrow keeps the original message so that deleteFileFolder can still match
			// "Connection refused"; a null message is replaced by the connection error text.
			String strErrorMessage = e.getMessage();

			if (null != strErrorMessage) {
				throw new IOException(strErrorMessage);
			} else {
				throw new IOException(mContext.getResources().getString(
						R.string.server_error_connection_msg));
			}
		}
	}

	/**
	 * Chooses the sync or main credentials to match the ones used for the request, and passes true
	 * for sync so the lookup runs against that account.
	 */
	private void getServerThreadCall() {
		SharedPreferences settings = mContext.getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		if (is_fromSync.equals("1")) {
			String strUname = settings.getString("idrivesync_username", "");
			String strPwd = settings.getString("idrivesync_password", "");
			HttpUtils.getServerAddress(strUname, strPwd, mContext, true);
		} else {
			String strUname = settings.getString("username", "");
			String strPwd = settings.getString("password", "");
			HttpUtils.getServerAddress(strUname, strPwd, mContext, false);
		}
	}
	
	
	/**
	 * callback interface for delete multiple files.
	 */
	
	public interface DeleteFilesCallbackInterface {
		void onDeletedFilesCallback(String result, HashMap<String,PhotoInfoTemp> mapFileDetailsToDelete);
	}
}
