package com.dordero.android.idriveonline.phone;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

/**
 * Asks the server for a stored file's properties (getProperties); getResult() is "SUCCESS" with the
 * file's last modified time in getLmd(), or the server's refusal.
 */
public class FileFolderDetailsTask extends AsyncTask<Void, Void, Void> {

	public interface FileFolderDetailsTaskInterface {
		void onFileFolderDetailsTaskCompleted();
	}

	private final Context context;
	private final FileFolderDetailsTaskInterface listener;
	private final String deviceId;
	private String path;
	private String result;
	private String lmd;

	public FileFolderDetailsTask(Context context, FileFolderDetailsTaskInterface listener, String deviceId) {
		this.context = context.getApplicationContext();
		this.listener = listener;
		this.deviceId = deviceId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getResult() {
		return result;
	}

	public String getLmd() {
		return lmd;
	}

	/** Posts the form to the account's server call (/sc/evs/<call>) and reads its XML answer. */
	static XMLParser postForm(Context context, String call, String body) throws Exception {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", 0);
		HttpsURLConnection connection = (HttpsURLConnection) new URL("https://" + settings.getString("servername", "")
				+ "/sc/evs/" + call).openConnection();
		connection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(context));
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		connection.setDoOutput(true);
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		out.writeBytes(body);
		out.close();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) > 0; ) {
			answer.write(buffer, 0, count);
		}
		in.close();
		XMLParser parser = new XMLParser(8, context);
		parser.parseDocument(answer.toString("UTF-8"));
		return parser;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SharedPreferences settings = context.getSharedPreferences("IDrivePrefFile", 0);
		try {
			String body = "uid=" + URLEncoder.encode(settings.getString("username", ""), "UTF-8")
					+ "&pwd=" + URLEncoder.encode(settings.getString("password", ""), "UTF-8")
					+ "&p=" + URLEncoder.encode(path, "UTF-8");
			if (settings.getString("dedup", "no").equalsIgnoreCase("yes") && deviceId != null && deviceId.length() > 0) {
				body += "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
			}
			String encValue = settings.getString("encpassword", "");
			if (encValue.length() > 0) {
				body += "&pvtkey=" + URLEncoder.encode(Utility.getDecryptedPvtKey(context, encValue), "UTF-8");
			}
			XMLParser parser = postForm(context, "getProperties", body);
			result = parser.getResponse();
			if ("SUCCESS".equalsIgnoreCase(result)) {
				ArrayList<Hashtable<String, String>> list = parser.getTotalList();
				Hashtable<String, String> item = list != null && list.size() > 1 ? list.get(1) : null;
				if (item != null && item.get("lmd") != null && item.get("lmd").length() > 0) {
					lmd = item.get("lmd");
				} else {
					result = item != null && item.get("result") != null ? item.get("result") : "INVALID PATH";
				}
			} else {
				result = parser.getErrorMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		listener.onFileFolderDetailsTaskCompleted();
	}
}
