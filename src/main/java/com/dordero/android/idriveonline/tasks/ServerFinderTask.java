/*
 * Fetches a JSON list of upload servers, ranks them with ServerPingTask.discoverFastSever and
 * stores the returned string in IDrivePrefFile under nearbyServers. doInBackground skips the fetch
 * when Utility.isOnline1 reports no connection. getServerList does the HTTP GET with
 * DefaultHttpClient and parses the body with Gson into ResponseItem objects. getLatency runs the
 * system ping binary against one host and reads the average round-trip time from its summary line.
 */
package com.dordero.android.idriveonline.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordero.android.idriveonline.model.ResponseItem;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Server finder task
 */
public class ServerFinderTask extends AsyncTask<Void, Void, Void> {

	String URLServerList = "https://www.cloudbackup.example/appjsp/UploadServers.jsp";
	private final Context mContext;

	/**
	 * Constructor
	 * @param context
	 * */
	public ServerFinderTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (Utility.isOnline1(mContext)) {
			getServerList();
		}
		return null;
	}

	private List<ResponseItem> getServerList() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			Gson gson = new GsonBuilder().create();
			HttpGet get = new HttpGet(URLServerList);

			HttpResponse serverResponse = httpClient.execute(get);
			StatusLine statusLine = serverResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			// Only a 200 response is parsed. Other statuses leave nearbyServers unchanged.
			if (statusCode == 200) {
				ResponseItem[] items = gson.fromJson(EntityUtils.toString(serverResponse.getEntity()), ResponseItem[].class);
				ServerPingTask serverPingTask = new ServerPingTask();
				String servers = serverPingTask.discoverFastSever(items);
				SharedPreferences mPrefs = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor mprefsEd = mPrefs.edit();
				mprefsEd.putString("nearbyServers", servers);
				mprefsEd.apply();
				AppLogger.log(mContext, "Top three Latancy servers are :: -_-> "+ servers);
			}

		} catch (java.io.IOException e1) {
			e1.printStackTrace();
		} finally {
			// Releases the client's connections on both the success and the failure path.
			httpClient.getConnectionManager().shutdown();
		}
		// The outcome reaches other code only through the nearbyServers preference.
		return null;
	}

	/**
	 * get latency of the server.
	 * @param server
	 * */
	public double getLatency(String server) {
		String pingResult = "";
		// -c 64 sends 64 echo requests, so this call blocks until all of them finish, about a
		// minute at ping's default one-second interval.
		String pingCmd = "/system/bin/ping -c 64 " + server;
		Process p = null;
		BufferedReader in = null;
		try {
			p = Runtime.getRuntime().exec(pingCmd);
			in = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String inputLine = in.readLine();

			// Stops at the first non-empty line containing "avg". If none appears, inputLine ends
			// as null.
			while ((inputLine != null)) {
				if ((inputLine.length() > 0) && inputLine.contains("avg")) {
					break;
				}
				inputLine = in.readLine();
			}
			pingResult = inputLine;
		} catch (java.io.IOException e) {
			Log.v("Log", "getLatency: EXCEPTION");
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		// No summary line, or one without '=', yields Double.MAX_VALUE, the largest latency that
		// can be returned.
		if (pingResult == null || pingResult.indexOf('=') < 0) {
			return Double.MAX_VALUE;
		}
		// For example, "rtt min/avg/max/mdev = 10.1/20.2/30.3/1.0 ms" becomes "=
		// 10.1/20.2/30.3/1.0 ms". Text after the first '/' is "20.2/30.3/1.0 ms", and the part
		// before the next '/' is "20.2", the average.
		pingResult = pingResult.substring(pingResult.indexOf("="), pingResult.length());

		pingResult = pingResult.trim();
		int charPosition = pingResult.indexOf('/');
		pingResult = pingResult.substring(charPosition + 1, pingResult.length());
		pingResult = pingResult.trim();
		int index2 = pingResult.indexOf('/');
		pingResult = pingResult.substring(0, index2);
		double nPingResult = Double.valueOf(pingResult);
		return nPingResult;
	}

}
