/*
 * Downloads one server file over HTTPS into a ".part" file beside its local target, then gives the
 * part file the target's name. The request goes to the share's server with its cookie, or to the
 * account's server with its credentials. Success is judged by the RESTORE_STATUS header, and bytes
 * stream out with percentage progress. onPostExecute reports either (content length, lmd) or, for
 * the path-returning form, (result, server path).
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads one server file into the device's copy of its folder (Utility.getRootDownloadPath, for the sync
 * account's files getRootSyncDownloadPath), where
 * Utility.doesFileExist1 finds it, so that the viewers can open, send or export it.
 * params: file name, full server path, version. A share session's file (isShare) is read on the
 * share's server with the share's cookie and no credentials.
 * The viewers get (content length, last modified) back; the 3-argument form gets (result, path).
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

	private final Context myCon;
	private DownloadInterface downloadInterface;
	private boolean isShare;
	private String isSync = "0";
	/**
	 * This value is only passed back unchanged as the second value in the viewers' form.
	 */
	private String lmd = "";
	private String deviceServerId = "";
	/**
	 * Set only by the three-argument constructor, and it selects which pair onPostExecute reports.
	 */
	private boolean returnsPath;
	private String strResult = "";
	/**
	 * The local file's size after success, and empty otherwise.
	 */
	private String contentLength = "";
	private String serverPath = "";

	public DownloadTask(Context con, DownloadInterface downloadInterface, boolean showProgress,
			String isSync, String lmd, String deviceServerId) {
		this.myCon = con.getApplicationContext();
		this.downloadInterface = downloadInterface;
		// Null arguments become "0" or empty, so later string checks need no null tests.
		this.isSync = isSync == null ? "0" : isSync;
		this.lmd = lmd == null ? "" : lmd;
		this.deviceServerId = deviceServerId == null ? "" : deviceServerId;
	}

	public DownloadTask(Context con, DownloadInterface downloadInterface, boolean showProgress,
			boolean isShare, String lmd, String deviceServerId) {
		this(con, downloadInterface, showProgress, "0", lmd, deviceServerId);
		this.isShare = isShare;
	}

	public DownloadTask(Context con, DownloadInterface downloadInterface, boolean showProgress,
			boolean isShare, String lmd, String deviceServerId, String isSync) {
		this(con, downloadInterface, showProgress, isSync, lmd, deviceServerId);
		this.isShare = isShare;
	}

	/**
	 * The path-returning form uses no sync account and no lmd.
	 */
	public DownloadTask(Context con, DownloadInterface downloadInterface, String deviceServerId) {
		this(con, downloadInterface, false, "0", "", deviceServerId);
		this.returnsPath = true;
	}

	public String getResult() {
		return strResult;
	}

	/** Replaces the receiver of the task's progress and end (null: a cancelled download tells no one). */
	public void setActivity(DownloadInterface downloadInterface) {
		this.downloadInterface = downloadInterface;
	}

	@Override
	protected void onPreExecute() {
		if (downloadInterface != null)
			downloadInterface.showMyDialog();
	}

	@Override
	protected String doInBackground(String... params) {
		String fileName = params[0];
		serverPath = params[1];
		// The version is optional: a missing or null third parameter sends an empty version.
		String version = params.length > 2 && params[2] != null ? params[2] : "";
		if (!Utility.isOnline1(myCon)) {
			strResult = Utility.getNoInternetErrorMessage(myCon);
			return strResult;
		}
		// Strips the file name off the path to get the server folder, so "/Docs/a.txt" with
		// "a.txt" gives "/Docs/". A path that doesn't end in the name is used whole.
		String folder = serverPath.endsWith(fileName) ? serverPath.substring(0, serverPath.length() - fileName.length()) : serverPath;
		File target = Utility.getDownloadFile(myCon, folder, fileName, isSync);
		// Bytes go to this part file first, so the target's name only ever holds a completed
		// download.
		File part = new File(target.getPath() + ".part");
		HttpsURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			SharedPreferences settings = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			StringBuilder query = new StringBuilder();
			String host;
			if (isShare) {
				host = "https://" + settings.getString("shareevsserver", "");
			} else {
				host = ShareTask.server(myCon, isSync);
				// The credential query is followed by '&' so that p= can be appended after it.
				query.append(ShareTask.credentials(myCon, isSync)).append('&');
			}
			query.append("p=").append(URLEncoder.encode(serverPath, "UTF-8"));
			query.append("&version=").append(URLEncoder.encode(version, "UTF-8"));
			// The device id is sent only for non-sync files that have one.
			if (deviceServerId.length() > 0 && !"1".equals(isSync))
				query.append("&device_id=").append(URLEncoder.encode(deviceServerId, "UTF-8"));
			conn = (HttpsURLConnection) new URL(host + ServerCallsList.EVSDownloadFile + "?" + query).openConnection();
			conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(myCon));
			conn.setRequestProperty("Accept-Encoding", "gzip");
			if (isShare)
				conn.setRequestProperty("Cookie", settings.getString("sharecookie", ""));
			in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding()))
				in = new GZIPInputStream(in);
			String status = conn.getHeaderField("RESTORE_STATUS");
			// Success comes from this header, not the HTTP code. Otherwise the body is parsed as
			// XML for the server's message, with ERROR_NO_RESPONSE when that message is empty.
			if (status == null || !status.equalsIgnoreCase("SUCCESS")) {
				byte[] body = readAll(in);
				XMLParser parser = new XMLParser(8, myCon);
				parser.parseDocument(new String(body, "UTF-8"));
				String desc = parser.getErrorMessage();
				strResult = desc.length() > 0 ? desc : myCon.getResources().getString(R.string.ERROR_NO_RESPONSE);
				return strResult;
			}
			// For gzip, the header length counts compressed bytes, so total is -1 and no progress
			// is published. getContentLength also gives -1 when the length is unknown.
			long total = in instanceof GZIPInputStream ? -1 : conn.getContentLength();
			part.getParentFile().mkdirs();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) >= 0) {
				// Cancellation is checked once per chunk. The part file is removed and CANCELLED
				// is returned.
				if (isCancelled()) {
					out.close();
					in.close();
					part.delete();
					strResult = "CANCELLED";
					return strResult;
				}
				out.write(buffer, 0, n);
				done += n;
				// done*100 is computed in long, so large files don't overflow before the division.
				// For example, 4,000 of 16,000 bytes gives 25.
				if (total > 0)
					publishProgress((int) (done * 100 / total));
			}
			out.close();
			in.close();
			// Any older local copy is removed before the part file takes its name.
			if (target.exists())
				target.delete();
			part.renameTo(target);
			// The local size after any decompression, not the header's length.
			contentLength = String.valueOf(target.length());
			strResult = "SUCCESS";
		} catch (IOException e) {
			// On any failure, the part file is deleted so no partial data lingers.
			part.delete();
			strResult = myCon.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			part.delete();
			strResult = myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		} finally {
			// Closing again after the explicit closes is harmless, and closeQuietly drops those
			// errors so strResult stands.
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null)
				conn.disconnect();
		}
		return strResult;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Reads the whole stream into memory and closes it. A null stream gives an empty array.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		if (in == null)
			return new byte[0];
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) >= 0)
			baos.write(buffer, 0, n);
		in.close();
		return baos.toByteArray();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (downloadInterface != null)
			downloadInterface.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// After setActivity(null), the result is only available through getResult.
		if (downloadInterface == null)
			return;
		if (returnsPath)
			downloadInterface.onDownloadTaskCompleted(strResult, serverPath);
		else
			downloadInterface.onDownloadTaskCompleted(contentLength, lmd);
	}
}
