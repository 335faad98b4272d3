/*
 * Posts the stored account username and password to a send-email endpoint on a background thread,
 * and records that the call succeeded. doInBackground runs callSendEmailAPI, which opens the POST
 * through OpenHttpConnectionForcallSendEmailAPI, reads the whole body and takes its "message"
 * field. onPostExecute sets the sendEmailTaskCalled flag only when that message is SUCCESS, so any
 * error result leaves the flag unset.
 */
package com.dordero.android.idriveonline.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class SendEmailAfterFirstBackupTask extends AsyncTask<String,Void,String>{
	
	/**
	 * Used for both preference files, string resources and the version name in the User-Agent, so
	 * it must stay valid until onPostExecute runs.
	 */
	Context myCon;
	
	public interface GetTokenTaskInterface {
		public void onGetTokenTaskCompleted(String message);
	}

	public SendEmailAfterFirstBackupTask(Context myCon) {
		super();
		this.myCon = myCon;
	}
	
	@Override
	protected String doInBackground(String... params) {
		return callSendEmailAPI();
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// result is never null here: callSendEmailAPI always returns a trimmed string, which is ""
		// or starts with "ERROR:" when the call did not succeed.
		if(result.equalsIgnoreCase("SUCCESS")){
			// The flag goes into the file named by Utility.getPreferenceNameWithUsername, not into
			// IDrivePrefFile where the credentials are read.
			SharedPreferences.Editor mprefsEd = myCon.getSharedPreferences(Utility.getPreferenceNameWithUsername(myCon), Context.MODE_PRIVATE).edit();
			mprefsEd.putBoolean("sendEmailTaskCalled", true);
			mprefsEd.apply();
		}
	}
	
	
	/**
	 * Calls the send-email API and returns the response message.
	 * @return String
	 */
	private String callSendEmailAPI()
	{
		// Missing keys give empty strings, and those are still encoded and sent.
		SharedPreferences pref = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		String result = "";
		String username = pref.getString("username", "");
		String password = pref.getString("password", "");
		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		
		try {
			inputStream = OpenHttpConnectionForcallSendEmailAPI("https://www.cloudbackup.example/appjsp/sendEmail.jsp",username,password);
			baos = new ByteArrayOutputStream();
			byte[] bytesToDownload = new byte[1024];
			int bytesRead = 0;
			// read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes
			// until then.
			while((bytesRead = inputStream.read(bytesToDownload)) >= 0)
			{
				baos.write(bytesToDownload, 0, bytesRead);
			}
			byte[] fileData = baos.toByteArray();
			String responseString = new String(fileData);

			// A blank body is reported as a connectivity error. A non-JSON body goes to the
			// generic Exception branch. JSON without "message" leaves result as "".
			if(!responseString.trim().equals("")){
				JSONObject jsonObj = new JSONObject(responseString);				
				if(jsonObj.has("message")){
					result = jsonObj.getString("message");
					// Normalises any casing, such as "success", to "SUCCESS".
					if(result.equalsIgnoreCase("SUCCESS")){
						result = "SUCCESS";
					}
				}
			}else{
				result = "ERROR:" + Utility.getNoInternetErrorMessage(myCon);
			}
		} catch (ClientProtocolException e) {
			result = "ERROR:" + myCon.getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
		} catch (IOException e) {
			// IOExceptions from the connection helper always carry a non-null message, either the
			// original one or server_error_connection_msg.
			if(e.getMessage().contains("Connection refused")) {
				result = "ERROR:ACCOUNT IS UNDER MAINTENANCE";
			} else {
				result = "ERROR:" + myCon.getResources().getString(R.string.server_error_connection_msg);
			}
		}
		catch (Exception e) {
			result = "ERROR:" + myCon.getResources().getString(R.string.ERROR_EXCEPTION);
		}finally{
			// Close failures are ignored so they never replace the result already chosen.
			try {
				inputStream.close();
				baos.close();
			} catch (Exception e1) {

			}
		}
		return result.trim();
	}
	
	/**
	 * Prepares a connection.
	 * @param urlStr
	 * @param username
	 * @param password
	 * @return InputStream
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	private InputStream OpenHttpConnectionForcallSendEmailAPI(String urlStr,String username,String password) throws IOException, ClientProtocolException
	{
		// Builds a form body such as USERNAME=a%40b&PASSWORD=x, with both values URL-encoded as
		// UTF-8.
		try{
			StringBuilder contentBuilder = new StringBuilder();
			contentBuilder.append("USERNAME=").append(URLEncoder.encode(username,"UTF-8"));
			contentBuilder.append("&PASSWORD=").append(URLEncoder.encode(password, "UTF-8"));
			
			URL url = new URL(urlStr);
			HttpsURLConnection httpConn = (HttpsURLConnection)url.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(myCon) + ")");
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			
			DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
			out.writeBytes(contentBuilder.toString());
			out.flush();
			out.close();

			// For HTTP error statuses this call throws an IOException, which the handler below
			// rethrows with a message.
			InputStream stream = httpConn.getInputStream();
			String contentEncoding = httpConn.getContentEncoding();
			// Because Accept-Encoding is set by hand, decompression happens here only when the
			// server reports gzip; otherwise the raw stream is returned.
			if(contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				GZIPInputStream gis = new GZIPInputStream(stream);
				return gis;
			}
			
			return stream;
		}catch(ClientProtocolException ex){
			throw new ClientProtocolException(ex.getMessage());
		}catch(IOException ex){
			String exception = ex.getMessage();
			if(exception != null){
				throw new IOException(exception);
			}else{
				// A null message is replaced with localized text, so callers can inspect
				// getMessage without a null check.
				throw new IOException(myCon.getResources().getString(R.string.server_error_connection_msg));
			}
		}
	}

}
