/*
 * Creates share links for the files queued in ArrayListContainer and passes them to the caller.
 * doInBackground copies the queue and keeps the first file's details in fields for the getters. It
 * then posts the credentials, the options and every path in one form, and splits the answer into
 * text and link pairs; onPostExecute hands that array to CommonShareInterface. The static post,
 * postForBytes, credentials and server helpers send forms to the account's servers over HTTPS with
 * the client certificate. strResult holds SUCCESS or a message for getResult.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Makes the share links of the files in ArrayListContainer.getFilesForShare() on the share page
 * (one link a path, "<deviceId><path>") and hands the share text and links to the caller.
 * params: canView ("Y"/"N" or ""), share password ("").
 */
public class ShareTask extends AsyncTask<String, Void, Void> {

	/** Delay before a share starts again after a sign-in with Twitter or Facebook (ms). */
	public static int DELAY = 500;

	Context myCon;
	private CommonShareInterface commonShareInterface;
	private boolean isFromTimeline;
	String strResult = "";
	private String[] sharelinks;
	/**
	 * shareLinkForSingleFile ends as the last link parsed; the fields after it hold the first
	 * queued file's details for the getters.
	 */
	String shareLinkForSingleFile = "";
	String fullPath = "";
	String fileType = "";
	String version = "";
	String deviceServerId = "";
	String filehasThumb = "";
	String isSyncFile = "0";

	public ShareTask(Context con, CommonShareInterface commonShareInterface, boolean isFromTimeline) {
		myCon = con.getApplicationContext();
		this.commonShareInterface = commonShareInterface;
		this.isFromTimeline = isFromTimeline;
	}

	public String getResult() {
		return strResult;
	}

	public String getShareLink() {
		return shareLinkForSingleFile;
	}

	public String getPath() {
		return fullPath;
	}

	public String getFileType() {
		return fileType;
	}

	public String getVersion() {
		return version;
	}

	public String getHasthumb() {
		return filehasThumb;
	}

	public String getDeviceServerId() {
		return deviceServerId;
	}

	public String get_isSyncFile() {
		return isSyncFile;
	}

	@Override
	protected Void doInBackground(String... params) {
		// A copy, so later changes to the shared queue do not affect this run.
		ArrayList<ShareInfo> files = new ArrayList<ShareInfo>(ArrayListContainer.getFilesForShare());
		if (files.isEmpty()) {
			strResult = myCon.getResources().getString(R.string.ERROR_EXCEPTION);
			return null;
		}
		ShareInfo first = files.get(0);
		fullPath = first.path;
		fileType = first.fileType;
		version = first.version;
		filehasThumb = first.hasThumb;
		isSyncFile = first.isSyncFile;
		deviceServerId = first.deviceServerId;
		// The first file's details are stored before the connection check, so the getters answer
		// even when the task stops offline.
		if (!Utility.isOnline1(myCon)) {
			strResult = myCon.getResources().getString(R.string.NO_INTERNET_CONNECTION);
			return null;
		}
		SharedPreferences settings = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		// The first file decides the account for the whole request: "1" uses the sync account's
		// username and password.
		boolean sync = "1".equals(isSyncFile);
		String uid = settings.getString(sync ? "idrivesync_username" : "username", "");
		String pwd = settings.getString(sync ? "idrivesync_password" : "password", "");
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("USERNAME=").append(URLEncoder.encode(uid, "UTF-8"));
			sb.append("&PASSWORD=").append(URLEncoder.encode(pwd, "UTF-8"));
			sb.append("&NEW=YES&description=&DEDUP=YES");
			if (isFromTimeline)
				sb.append("&timeline_share=1");
			// Both share options are sent only when at least two params are given; a null value is
			// sent as empty.
			if (params != null && params.length > 1) {
				sb.append("&canview=").append(URLEncoder.encode(params[0] == null ? "" : params[0], "UTF-8"));
				sb.append("&sharepassword=").append(URLEncoder.encode(params[1] == null ? "" : params[1], "UTF-8"));
			}
			for (ShareInfo info : files) {
				// Each path is prefixed with its device server id: "D1" and "/a.txt" give
				// PATHS=D1%2Fa.txt.
				sb.append("&PATHS=").append(URLEncoder.encode(info.deviceServerId + info.path, "UTF-8"));
			}
			String answer = post(myCon, ServerCallsList.IDGenerateShareEVS, sb.toString());
			if (answer.trim().length() == 0) {
				strResult = myCon.getResources().getString(R.string.ERROR_NO_RESPONSE);
				return null;
			}
			XMLParser parser = new XMLParser(9, myCon);
			parser.parseDocument(answer);
			if (parser.getResponse().equals("SUCCESS")) {
				// Entries are split on three breaks, and inside each entry the last <br> separates
				// the text from the link, so "t<br>L" adds "t" and then "L". Entries with no <br>
				// are skipped, so the array alternates text and link.
				String[] splitLink = parser.getShareLink().split("<br><br><br>");
				ArrayList<String> links = new ArrayList<String>();
				for (String entry : splitLink) {
					int br = entry.lastIndexOf("<br>");
					if (entry.trim().length() == 0 || br < 0)
						continue;
					links.add(entry.substring(0, br).trim());
					// Overwritten for each entry, so getShareLink returns the link of the last
					// entry.
					shareLinkForSingleFile = entry.substring(br + 4).trim();
					links.add(shareLinkForSingleFile);
				}
				sharelinks = links.toArray(new String[0]);
				strResult = "SUCCESS";
			} else {
				strResult = parser.getErrorMessage();
			}
		} catch (IOException e) {
			String message = e.getMessage();
			// A refused connection is reported with the maintenance text instead of the general
			// connection message.
			if (message != null && message.contains("Connection refused"))
				strResult = "ACCOUNT IS UNDER MAINTENANCE";
			else
				strResult = myCon.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			strResult = myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// sharelinks stays null unless the answer was SUCCESS; getResult gives the reason.
		if (commonShareInterface != null)
			commonShareInterface.onShareTaskCompleted(sharelinks);
	}

	/** POSTs a form over the account's TLS connection (gzip accepted) and returns the answer's text. */
	public static String post(Context context, String urlStr, String form) throws IOException {
		// Decodes the whole answer as UTF-8 text.
		byte[] data = postForBytes(context, urlStr, form);
		return new String(data, "UTF-8");
	}

	public static byte[] postForBytes(Context context, String urlStr, String form) throws IOException {
		HttpsURLConnection conn = (HttpsURLConnection) new URL(urlStr).openConnection();
		try {
			// Any failure setting up the client certificate becomes an IOException with a readable
			// message, so callers catch one exception type.
			conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
		} catch (Exception e) {
			throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
		}
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Accept-Encoding", "gzip");
		conn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		try {
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(form);
			dos.flush();
			dos.close();
			// Codes of 400 and above are read from the error stream, so the server's error body is
			// returned instead of getInputStream throwing.
			InputStream is = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null)
				return new byte[0];
			String encoding = conn.getContentEncoding();
			// Unzipped only when the server says gzip, which the request offers in
			// Accept-Encoding.
			if (encoding != null && encoding.equalsIgnoreCase("gzip"))
				is = new GZIPInputStream(is);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) >= 0)
				baos.write(buffer, 0, n);
			is.close();
			return baos.toByteArray();
		} finally {
			// Disconnects after both success and failure.
			conn.disconnect();
		}
	}

	/** The account's form fields uid, pwd (and pvtkey), of the sync account when isSync is "1". */
	public static String credentials(Context context, String isSync) throws IOException {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		boolean sync = "1".equals(isSync);
		String uid = settings.getString(sync ? "idrivesync_username" : "username", "");
		String pwd = settings.getString(sync ? "idrivesync_password" : "password", "");
		String key = settings.getString("encpassword", "");
		String form = "uid=" + URLEncoder.encode(uid, "UTF-8") + "&pwd=" + URLEncoder.encode(pwd, "UTF-8");
		// The decrypted private key is added only for the main account, and only when one is
		// stored.
		if (!sync && key.length() > 0)
			form += "&pvtkey=" + URLEncoder.encode(Utility.getDecryptedPvtKey(context, key), "UTF-8");
		return form;
	}

	/** "https://<server>": the account's file server, or the sync account's when isSync is "1". */
	public static String server(Context context, String isSync) {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		if ("1".equals(isSync))
			return "https://" + settings.getString("idrive_sync_server_address", "");
		return "https://" + settings.getString("servername", "");
	}
}
