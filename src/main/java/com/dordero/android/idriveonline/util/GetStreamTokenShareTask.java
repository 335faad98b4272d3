/*
 * Passes a null token listener and sync flag "0" to GetStreamTokenTask, and overrides its
 * onPreExecute and onPostExecute, so the parent's dialog and callback never run; results go to the
 * share listener instead. For shares the account owns it reuses the parent's request. Otherwise it
 * posts the path (and device id if set) with the stored share cookie and hands the reply to the
 * parent's readToken, which sets the inherited token field.
 */
package com.dordero.android.idriveonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.apicalls.ServerCallsList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * The stream token of a file in a share: a share of the account's own (shared by me) is asked on
 * the account's server with its credentials, a share opened from a link on the share's server
 * (shareevsserver) with the share's cookie. params: server path, "audio" or "video", mp4 flag.
 */
public class GetStreamTokenShareTask extends GetStreamTokenTask {

	private final GetTokenShareInterface getTokenShareInterface;
	private final boolean isFromSharedByMe;
	private String[] params;

	public GetStreamTokenShareTask(Context con, GetTokenShareInterface getTokenShareInterface, boolean isFromSharedByMe, String deviceServerId) {
		super(con, null, "0", deviceServerId);
		this.getTokenShareInterface = getTokenShareInterface;
		this.isFromSharedByMe = isFromSharedByMe;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		// Params are kept for onPostExecute, which reads type, path and mp4 flag from them.
		this.params = params;
		if (isFromSharedByMe)
			return super.doInBackground(params);
		if (!Utility.isOnline1(myCon))
			return Utility.getNoInternetErrorMessage(myCon);
		try {
			SharedPreferences settings = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
			String form = "p=" + URLEncoder.encode(params[0], "UTF-8");
			if (deviceServerId.length() > 0)
				form += "&device_id=" + URLEncoder.encode(deviceServerId, "UTF-8");
			URL url = new URL("https://" + settings.getString("shareevsserver", "") + ServerCallsList.EVSGetStreamToken);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(myCon));
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", settings.getString("sharecookie", ""));
			conn.setDoOutput(true);
			try {
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				try {
					dos.writeBytes(form);
				} finally {
					dos.close();
				}
				// A status of 400 or above reads the error stream, so the server's refusal body
				// still reaches readToken; a null stream yields an empty body, which readToken
				// reports as no response.
				InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				try {
					while (in != null && (n = in.read(buffer)) >= 0)
						baos.write(buffer, 0, n);
				} finally {
					if (in != null)
						in.close();
				}
				return readToken(new String(baos.toByteArray(), "UTF-8"));
			} finally {
				// The connection is released in finally, after the body is read, whether reading
				// succeeded or threw.
				conn.disconnect();
			}
		} catch (IOException e) {
			return myCon.getResources().getString(R.string.server_error_connection_msg);
		} catch (Exception e) {
			return myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A missing third param defaults the mp4 flag to "N", as in the parent.
		if (getTokenShareInterface != null)
			getTokenShareInterface.streamingShareFile(result, params[1], token, params[0], params.length > 2 ? params[2] : "N", isFromSharedByMe);
	}
}
