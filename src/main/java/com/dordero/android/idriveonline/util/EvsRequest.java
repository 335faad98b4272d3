package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * One POST of the file browser's tasks and loaders to the account's file server
 * (https://<servername>/sc/evs/<call>), as DeleteDeviceFolderTask sends its own: a form with
 * uid, pwd, the private key when one is stored, device_id when one is given, then the call's
 * fields; gzip accepted; the client certificate's socket factory. The sync account's calls go to
 * its own server with its own credentials.
 */
public class EvsRequest {

	/** The account's credentials and device as the first form fields. */
	public static List<String[]> credentials(Context context, boolean isSync, String deviceId) {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		List<String[]> fields = new ArrayList<String[]>();
		if (isSync) {
			fields.add(new String[] { "uid", settings.getString("idrivesync_username", "") });
			fields.add(new String[] { "pwd", settings.getString("idrivesync_password", "") });
		} else {
			fields.add(new String[] { "uid", settings.getString("username", "") });
			fields.add(new String[] { "pwd", settings.getString("password", "") });
			String pvtkey = settings.getString("encpassword", "");
			if (!pvtkey.equals("")) {
				fields.add(new String[] { "pvtkey", Utility.getDecryptedPvtKey(context.getApplicationContext(), pvtkey) });
			}
		}
		if (deviceId != null && !deviceId.equals("")) {
			fields.add(new String[] { "device_id", deviceId });
		}
		return fields;
	}

	/** The host of the account's (or the sync account's) file server. */
	public static String server(Context context, boolean isSync) {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		return isSync ? settings.getString("idrive_sync_server_address", "") : settings.getString("servername", "");
	}

	/** Sends the call and answers its body as text. */
	public static String post(Context context, boolean isSync, String call, List<String[]> fields) throws IOException {
		return postUrl(context, "https://" + server(context, isSync) + "/sc/evs/" + call, fields);
	}

	/** Sends a form to a page of its own (the account pages) and answers its body as text. */
	public static String postUrl(Context context, String page, List<String[]> fields) throws IOException {
		return postUrl(context, page, fields, null);
	}

	/** The same with a share session's cookie (a share's server). */
	public static String postUrl(Context context, String page, List<String[]> fields, String cookie) throws IOException {
		return postUrl(context, page, fields, cookie, 0, 0);
	}

	/** The same with timeouts in milliseconds (the account pages' tasks give up after theirs); 0 waits as long as it takes. */
	public static String postUrl(Context context, String page, List<String[]> fields, String cookie, int connectTimeout,
			int readTimeout) throws IOException {
		StringBuilder data = new StringBuilder();
		for (String[] field : fields) {
			if (data.length() > 0) {
				data.append('&');
			}
			data.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
		}
		URL url = new URL(page);
		HttpsURLConnection httpConn = (HttpsURLConnection) url.openConnection();
		try {
			httpConn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context.getApplicationContext()));
		} catch (Exception e) {
			throw new IOException(context.getResources().getString(R.string.client_certificate_exception));
		}
		if (connectTimeout > 0) {
			httpConn.setConnectTimeout(connectTimeout);
		}
		if (readTimeout > 0) {
			httpConn.setReadTimeout(readTimeout);
		}
		httpConn.setRequestMethod("POST");
		httpConn.setRequestProperty("Accept-Encoding", "gzip");
		httpConn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
		if (cookie != null) {
			httpConn.setRequestProperty("Cookie", cookie);
		}
		httpConn.setUseCaches(false);
		httpConn.setDoInput(true);
		httpConn.setDoOutput(true);
		try {
			DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
			wr.writeBytes(data.toString());
			wr.flush();
			wr.close();
			InputStream in = httpConn.getInputStream();
			String contentEncoding = httpConn.getContentEncoding();
			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int read;
				while ((read = in.read(buf)) >= 0) {
					out.write(buf, 0, read);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			httpConn.disconnect();
		}
	}

	/** The text a failed connection shows, as DeleteDeviceFolderTask words it. */
	public static String connectionError(Context context, IOException e) {
		if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
			return "ACCOUNT IS UNDER MAINTENANCE";
		}
		return context.getResources().getString(R.string.server_error_connection_msg);
	}

	/** The thumbnail of a listed file on the account's server. */
	public static String thumbnailUrl(Context context, boolean isSync, String path, String version, String deviceId) {
		SharedPreferences prefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		try {
			String url = "https://" + server(context, isSync) + "/sc/evs/getThumbnail?uid="
					+ URLEncoder.encode(prefs.getString(isSync ? "idrivesync_username" : "username", ""), "UTF-8")
					+ "&pwd=" + URLEncoder.encode(prefs.getString(isSync ? "idrivesync_password" : "password", ""), "UTF-8")
					+ "&p=" + URLEncoder.encode(path, "UTF-8") + "&thumbnail_type=S&version=" + version;
			if (deviceId != null && !deviceId.equals("")) {
				url += "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
			}
			return url;
		} catch (Exception e) {
			return "";
		}
	}
}
