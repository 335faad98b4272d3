package com.dordero.android.idriveonline.upload;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Background task whose String result is both returned to onPostExecute and kept for getResult.
 */
public class CheIsFilesAreMovedToEVSServerFromLatencyServerTask extends
		AsyncTask<String, Void, String> {

	/**
	 * Held weakly, so the Context can be collected while the request runs; doInBackground and
	 * onPostExecute both stop early when it is gone.
	 */
	WeakReference<Context> Con;
	/**
	 * result stays null until doInBackground finishes; allAppendedFiles is the record list from
	 * the constructor, sent as the files parameter.
	 */
	String result, allAppendedFiles;

	public CheIsFilesAreMovedToEVSServerFromLatencyServerTask(Context context,
			String allAppendedFiles) {
		Con = new WeakReference<Context>(context);
		this.allAppendedFiles = allAppendedFiles;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Returns null before doInBackground completes, or when the context was already gone.
	 */
	public String getResult() {
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		// Returns null without contacting the server; onPostExecute treats null as nothing to
		// report.
		Context context = Con.get();
		if (context == null)
			return null;
		result = getSearchResultFromServer(context, allAppendedFiles);
		return result;
	}

	private static String getSearchResultFromServer(Context myCon,
			String fileList) {
		InputStream is = null;
		SharedPreferences prefs = null, SharedPref = null;
		String userName, passWord, serverName, url, deviceId, encPassword, pvtKey = null, responseString = null;
		prefs = myCon.getSharedPreferences(
				"IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPref = myCon.getSharedPreferences(
				Utility.getPreferenceNameWithUsername(myCon),
				Context.MODE_PRIVATE);
		SharedPref.edit();
		userName = prefs.getString("username", "");
		passWord = prefs.getString("password", "");
		serverName = prefs.getString("servername", "");
		prefs.getString("dedup", "no");
		deviceId = prefs.getString("device_id_byserver", "");
		encPassword = prefs.getString("encpassword", "");
		// A non-empty stored encpassword is decrypted into the private key; otherwise the key
		// stays the same empty string, and the request then omits the pvtkey field.
		if (encPassword != null && !encPassword.equalsIgnoreCase(""))
			pvtKey = Utility.getDecryptedPvtKey(myCon, encPassword);
		else
			pvtKey = encPassword;
		url = "https://" + serverName + "/evs/verifyFiles";
		try {
			is = OpenHttpConnectionForSearch(url, userName, passWord, deviceId,
					fileList, myCon, pvtKey);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8000];
			int len;
			// Reads until read() returns -1, copying at most 8000 bytes per pass, then decodes the
			// whole body as UTF-8 at once.
			while ((len = is.read(buffer)) >= 0) {
				baos.write(buffer, 0, len);
			}
			byte[] bytes = baos.toByteArray();
			responseString = new String(bytes, "UTF-8");
			if (is == null) {
					responseString = myCon.getResources().getString(
							R.string.ERROR_NO_RESPONSE);

			} else {
				String sucMsg = "SUCCESS";
				try {
					Gson gson = new Gson();
					GetUploadedFiles objGetUploadedFiles = gson.fromJson(
							responseString, GetUploadedFiles.class);
					// The check ignores case, but the literal "SUCCESS" is stored so
					// onPostExecute's comparison always matches this case.
					if (objGetUploadedFiles.getMessage().equalsIgnoreCase("SUCCESS")) {
						responseString = sucMsg;

						AppLogger.log(myCon.getApplicationContext(),
								"CheIsFilesAreMovedToEVSServerFromLatencyServerTask Success ---> "
										+ "");
						try {
							if (objGetUploadedFiles.getContents().size() > 0) {
								AppLogger.log(myCon.getApplicationContext(),
										"CheIsFilesAreMovedToEVSServerFromLatencyServerTask listOfUploadedFiles size ---> "
												+ objGetUploadedFiles.getContents().size());
								// drop every entry the server already has from the pending list
								for (int i = 0; i < objGetUploadedFiles.getContents().size(); i++) {
									// Builds the same shape as a list record by replacing the
									// first character of the server's name with "/" and keeping
									// only the second "_"-separated part of chk; e.g. name
									// "/a/b.jpg" with chk "x_9f3" gives "/a/b.jpg:9f3". A chk with
									// no "_" throws and jumps to the e8 handler, leaving later
									// removals and the trim undone.
									String uploadFileName = "/" + objGetUploadedFiles.getContents().get(i).getName().substring(1)
											+ ":" + objGetUploadedFiles.getContents().get(i).getChk().split("_")[1];
									// replaceAll() removes every whole line equal to it and leaves
									// an empty line behind. The isEmpty() check in the second loop
									// skips those lines.
									if (fileList.contains(uploadFileName)) {
										fileList = fileList.replaceAll("(?m)^" + Pattern.quote(uploadFileName) + "$",
												"");
									}
								}
								// Drops the blank lines that removals leave at the start or end of
								// the list.
								fileList = fileList.trim();
							}
						} catch (Exception e8) {
							AppLogger.log(myCon.getApplicationContext(),
									"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 8------>> getSearchResultFromServer() ---> "
											+ Utility.getStackTrace(e8));
						}

						try {
							// Records must be joined with the platform line separator; a list
							// joined any other way stays one record.
							String[] listOfAllUploadUnderProcs = fileList
									.split(System
											.getProperty("line.separator"));
							for (final String uploadedFileMD5 : listOfAllUploadUnderProcs) {
								if (!uploadedFileMD5.isEmpty()) {
									// Splits on every colon, so only the text up to the second
									// colon is used as the checksum; substring(1) drops the
									// leading "/" to match the stored file name.
									final String[] record = uploadedFileMD5.split(":");
									final String uploadedFileName = record[0].substring(1);
									String uploadMd5Chk = (record.length < 2) ? "" : record[1];

									// Records with no checksum part are skipped rather than
									// matched against an empty md5.
									if (record.length >= 2) {
										updateStatusForAlreadyUploadedCase(myCon,
												uploadedFileName, uploadMd5Chk);
									}
								}
							}
						} catch (Exception e9) {
							AppLogger.log(myCon.getApplicationContext(),
									"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 9------>> getSearchResultFromServer() ---> "
											+ Utility.getStackTrace(e9));
						}
					} else if (objGetUploadedFiles.getMessage()
							.equalsIgnoreCase("ERROR")) {
						// The ERROR description is passed on as the result so onPostExecute can
						// match account-state messages in it.
						responseString = objGetUploadedFiles.getDesc();
					} else {
						responseString = null;
					}


				} catch (Exception e) {

					// Any parse failure, including a reply with no message field, ends as a null
					// result, which onPostExecute ignores.
					AppLogger.log(myCon.getApplicationContext(),
							"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 5------>> getSearchResultFromServer() ---> "
									+ Utility.getStackTrace(e));
					responseString = null;
				}

			}
		} catch (IOException e) {
			AppLogger.log(myCon.getApplicationContext(),
					"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 4------>> getSearchResultFromServer() ---> "
							+ Utility.getStackTrace(e));
			// A refused connection is reported with the exact string onPostExecute matches to show
			// the maintenance toast.
			if (e.getMessage() != null && e.getMessage().contains("Connection refused"))
				responseString = "ACCOUNT IS UNDER MAINTENANCE";
			else
				responseString = myCon.getResources().getString(
						R.string.server_error_connection_msg);
		} catch (Exception e) {
			AppLogger.log(myCon.getApplicationContext(),
					"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 5------>> getSearchResultFromServer() ---> "
							+ Utility.getStackTrace(e));
			responseString = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				AppLogger.log(myCon.getApplicationContext(),
						"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 6------>> getSearchResultFromServer() ---> "
								+ Utility.getStackTrace(e));
			}

		}
		return responseString;
	}

	/**
	 * Marks the given upload entry as already uploaded (uploadstatus = "0") in
	 * the upload-info table, matching on file name + md5.
	 */
	private static void updateStatusForAlreadyUploadedCase(Context myCon,
			String uploadedFileName, String uploadedFileMd5) {
		try {
			// Both values go through sqlEscapeString, so quotes in file names cannot break the
			// clause; every row matching name and md5 together is updated.
			String whereClause = "uploadfilename = "
					+ DatabaseUtils.sqlEscapeString(uploadedFileName) + " AND "
					+ "uploadfilemd5 = "
					+ DatabaseUtils.sqlEscapeString(uploadedFileMd5);
			ContentValues values = new ContentValues();
			values.put("uploadstatus", "0");
			myCon.getContentResolver().update(
					MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
					values, whereClause, null);
		} catch (Exception e) {
			// Failures are only logged, so one bad record does not stop the loop over the rest.
			AppLogger.log(myCon,
					"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask -> updateStatusForAlreadyUploadedCase() : "
							+ Utility.getStackTrace(e));
		}
	}

	private static InputStream OpenHttpConnectionForSearch(String urlString,
			String username, String password, String device_id,
			String fileListForVerify, Context MyCon, String pvtKey)
			throws IOException {
		InputStream in = null;
		try {
			// Form body for an application/x-www-form-urlencoded POST; each value is URL-encoded
			// as UTF-8, so newlines inside the file list reach the server intact.
			String data = "uid=" + URLEncoder.encode(username, "UTF-8") + "&pwd="
					+ URLEncoder.encode(password, "UTF-8") + "&device_id="
					+ URLEncoder.encode(device_id, "UTF-8")
					+ "&json=yes&files="
					+ URLEncoder.encode(fileListForVerify, "UTF-8");
			if(!pvtKey.equals("")){				
				data = data + "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8"); 							
			}

			URL url = new URL(urlString);
			HttpsURLConnection conn = (HttpsURLConnection) url
					.openConnection();
			try {
				// All four certificate setup failures become an IOException carrying the same
				// localized message, which the outer catch logs and rethrows.
				conn.setSSLSocketFactory(Utility
						.getSSLSocketFactory_Certificate(MyCon
								.getApplicationContext()));
			} catch (CertificateException e) {
				throw new IOException(MyCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(MyCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(MyCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(MyCon.getApplicationContext()
						.getResources()
						.getString(R.string.client_certificate_exception));
			}
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// The request advertises gzip, so the reply is unwrapped below only when the server
			// sets a gzip Content-Encoding.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("User-Agent", "IDriveOnline-Android("
					+ Utility.getVersionName(MyCon) + ")");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Closing the stream sends the body; getInputStream below then throws an IOException
			// for error responses, and that reaches the handler at the end of this method.
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// writing the encoded params to the connection
			dos.writeBytes(data);
			dos.flush();
			dos.close();
			conn.getResponseCode();
			conn.getResponseCode();
			in = conn.getInputStream();
			String contentEncoding = conn.getContentEncoding();
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
		} catch (IOException e) {
			AppLogger.log(MyCon.getApplicationContext(),
					"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 7------>> OpenHttpConnectionForSearch() ---> "
							+ Utility.getStackTrace(e));
			// Rethrows with the original message when there is one, so the caller's "Connection
			// refused" check still sees it; otherwise the generic connection message is used.
			String cause = e.getMessage();
			if (cause != null)
				throw new IOException(cause);
			else
				throw new IOException(MyCon.getResources().getString(
						R.string.server_error_connection_msg));
		}
		return in;
	}

	@Override
	protected void onPostExecute(String result) {
		Context context = Con.get();
		if (context == null)
			return;
		super.onPostExecute(result);
		try {
			AppLogger.log(context.getApplicationContext(),
					"CheIsFilesAreMovedToEVSServerFromLatencyServerTask onPostExecute ---> "
							+ result);
			// Null is tested first, so none of the later branches is ever called on null.
			if (result == null || result.equalsIgnoreCase("SUCCESS")) {					
				// nothing to report on success
			} else if ((result != null && result.toLowerCase().contains(
					"invalid username or password"))
					|| result.equalsIgnoreCase("INVALID PASSWORD")
					|| result.equalsIgnoreCase("INVALID USER")) {
				// Each of these branches except the server-address and maintenance ones deletes
				// all local data before telling the user.
				Utility.deleteAlldata(context);
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.ERROR_PASSWORD_CHANGE),
						Toast.LENGTH_LONG).show();
			} else if (result
					.equalsIgnoreCase("you are trying to access a canceled account.")) {
				Utility.deleteAlldata(context);
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.try_to_access_cancelled_account),
						Toast.LENGTH_SHORT).show();
			} else if (result.contains("ACCOUNT IS BLOCKED")) {
				Utility.deleteAlldata(context);
				Toast.makeText(context,
						context.getResources().getString(R.string.account_blocked),
						Toast.LENGTH_SHORT).show();
			}
			else if (result.contains("INVALID SERVER ADDRESS")) {
				// Only this branch keeps local data and looks the server address up again in the
				// background.
				getServerThreadCall(context);
			}
			else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
				Utility.deleteAlldata(context);
				Toast.makeText(context,
						context.getResources().getString(R.string.accountnotyetconfigured),
						Toast.LENGTH_SHORT).show();
			}
			else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
				Utility.deleteAlldata(context);
				Utility.showToast(context, context.getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
			}
			else if (result.contains("Your account is temporarily unavailable")) {
				Utility.showToast(context, context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}
			else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
				Utility.showLongToast(context, context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.log(context.getApplicationContext(),
					"Exception in CheIsFilesAreMovedToEVSServerFromLatencyServerTask 1------>> onPostExecute() ---> "
							+ Utility.getStackTrace(e));
		}
	}

	/**
	 * HttpUtils.getServerAddress runs on a new plain thread with the stored username and password,
	 * so the network call stays off the UI thread that runs onPostExecute.
	 */
	private void getServerThreadCall(final Context myCon) {
		Runnable runnable1 = new Runnable() {
			public void run() {
				SharedPreferences prefs = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);	
				String userName = prefs.getString("username", "");
				String password = prefs.getString("password", "");
				HttpUtils.getServerAddress(
						userName, password, myCon,false);
			}
		};
		new Thread(runnable1).start();
	}

	
	/**
	 * False when there is no active network, because getNetworkType then returns null.
	 */
	private static boolean isCurrentlyUsingWifi(Context context) {
		Integer netType = getNetworkType(context);
		if (netType != null) {
			return netType.equals(ConnectivityManager.TYPE_WIFI);

		}
		return false;
	}

	/**
	 * The type of the active network, or null when getActiveNetworkInfo reports none.
	 */
	private static Integer getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.getType();

		}
		return null;
	}

	/**
	 * True when the per-user UploadMethod preference contains "data" anywhere; the empty default
	 * gives false.
	 */
	private static boolean shouldUploadInDataPlan(Context context) {

		SharedPreferences sp = context.getSharedPreferences(
				Utility.getPreferenceNameWithUsername(context),
				Context.MODE_PRIVATE);
		String pList = sp.getString("UploadMethod", "");
		if (pList.contains("data")) {
			return true;
		}

		return false;
	}
}
