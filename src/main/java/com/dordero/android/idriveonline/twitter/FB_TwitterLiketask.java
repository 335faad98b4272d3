/*
 * Posts a uid, password and action type to a URL chosen by the caller, saves the server's reply
 * flag in IDrivePrefFile and notifies FreeSpaceDetailsActivity. execute expects four strings in
 * order: URL, uid, password and type. A type of FACEBOOKLIKE or TWITTERFOLLOW selects which JSON
 * field, fblike or twfollow, is read and saved. A progress dialog is shown in onPreExecute and
 * dismissed in onPostExecute, which picks the activity callback from strType. Every failure is
 * swallowed and yields a null result.
 */
package com.dordero.android.idriveonline.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.FreeSpaceDetailsActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask to update Twitter follow or Facebook like status to the server And saves the status in preferences.
 *
 */
public class FB_TwitterLiketask extends AsyncTask<String, Void, String> {

	/**
	 * Holds the value doInBackground last returned, exposed through getResult. It is "" before the
	 * task runs and may become null.
	 */
	String result = "";
	/**
	 * Written on the background thread in updateLikeStatusToServer and read afterwards in
	 * onPostExecute to choose the callback.
	 */
	String strType = "";
	ProgressDialog progressDialog = null;

	Context context;
	FreeSpaceDetailsActivity activity;

	/**
	 * Constructor to initialize this.
	 * @param context
	 * @param activity
	 */
	public FB_TwitterLiketask(Context context, FreeSpaceDetailsActivity activity) {
		this.context = context;
		this.activity = activity;
		// Created here but shown only in onPreExecute, so the context must be one that can display
		// a dialog.
		this.progressDialog = new ProgressDialog(context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage(context.getResources().getString(R.string.MESG_LOADING));
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		result = updateLikeStatusToServer(params);		
		return result;
	}
	
	public String getResult() {
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		progressDialog.dismiss();
		// A type matching neither value only dismisses the dialog, without any activity callback.
		if(strType.equalsIgnoreCase("FACEBOOKLIKE")){
			activity.onFBLikeTaskComplted();
		}
		if(strType.equalsIgnoreCase("TWITTERFOLLOW")){
			activity.onTwitterFollowTaskComplted();
		}
	}
	
	
	
	String updateLikeStatusToServer(String[] inputData){
		InputStream inputStream = null;
		ByteArrayOutputStream baos=null;
		String UID= "";
		String pwd= "";
		String urlString= "";
		String resultToReturn = null;
		SharedPreferences mPrefs = context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor mprefsEd=mPrefs.edit();
		// inputData must have at least four entries; fewer throws before the try block is reached.
		urlString=inputData[0];			
		UID=inputData[1];
		pwd=inputData[2];
		strType = inputData[3];
		try{
			inputStream=OpenHttpConnectionForReferalLink(urlString,UID,pwd,strType);
			baos = new ByteArrayOutputStream();
			byte[] bytesToDownload = new byte[1024 * 8];
			int bytesRead = 0;
			while((bytesRead = inputStream.read(bytesToDownload)) >= 0)
			{
				baos.write(bytesToDownload, 0, bytesRead);
			}
			byte[] fileData = baos.toByteArray();
			// The body is decoded as UTF-8 and must be a JSON object.
			String responseString = new String(fileData,"UTF-8");
			if(!responseString.trim().equals("")){
				JSONObject js = new JSONObject(responseString);
				// getString throws JSONException when the field is absent, and that is caught
				// below, giving null. Any other type leaves resultToReturn null and preferences
				// untouched.
				if(strType.equalsIgnoreCase("TWITTERFOLLOW")){
					resultToReturn = js.getString("twfollow").toString();
					mprefsEd.putString("twitterfollow", js.getString("twfollow").toString());
					// commit writes synchronously, which blocks only this background thread.
					mprefsEd.commit();
				}else if(strType.equalsIgnoreCase("FACEBOOKLIKE")){
					resultToReturn = js.getString("fblike").toString();
					mprefsEd.putString("fblike", js.getString("fblike").toString());
					mprefsEd.commit();
				}
			}
		}catch (ClientProtocolException e) {	
		} catch (JSONException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}finally{				
			try{
				inputStream.close();
				baos.close();
			}catch(Exception e){

			}
		}
		return resultToReturn;			
	}
	
	private InputStream OpenHttpConnectionForReferalLink(String urlStr, String UID,String pwd, String type) throws IOException, ClientProtocolException{
		try{
			StringBuilder contentBuilder = new StringBuilder();
			// Builds a form body such as uid=u&pwd=p&type=FACEBOOKLIKE, with each value
			// URL-encoded as UTF-8.
			contentBuilder.append("uid=").append(URLEncoder.encode(UID,"UTF-8"));
			contentBuilder.append("&pwd=").append(URLEncoder.encode(pwd, "UTF-8"));
			contentBuilder.append("&type=").append(URLEncoder.encode(type, "UTF-8"));
			URL url = new URL(urlStr);
			HttpsURLConnection httpConn = (HttpsURLConnection)url.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(context) + ")");
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
			out.writeBytes(contentBuilder.toString());
			out.flush();
			out.close();           

			InputStream stream = httpConn.getInputStream();
			String contentEncoding = httpConn.getContentEncoding();
			// Decompression happens here only when the server reports gzip, because
			// Accept-Encoding was set by hand.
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
				// A null message is replaced with localized text, so the rethrown IOException
				// always carries one.
				throw new IOException(context.getResources().getString(R.string.server_error_connection_msg));
			}
		}		
	}

}
