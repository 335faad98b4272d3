/*
 * Asks a server over HTTPS for the progress of one restore, identified by restoreId, and keeps
 * asking while each reply reports success with status "IN PROGRESS", publishing a progress update
 * after every such round. Each round reads the whole reply and parses it as JSON. On success it
 * stores the status in restoreProgress and, for every listed file that
 * Utility.getFileDetailsForDownload finds with "initiated", updates the download record to "new"
 * with the restore id. The fields result, searchResult and restoreProgress carry the outcome from
 * the background loop to onPostExecute. onPostExecute then calls exactly one callback: completed,
 * empty list, or error.
 */
package com.dordero.android.idriveonline.Task;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.RestoreProgressTaskCallback;
import com.dordero.android.idriveonline.model.restore.GetRestoreFilesServerProgress;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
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
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class RestoreProgressServerTask extends AsyncTask<String, String, String>{
	RestoreProgressTaskCallback callback;
	/**
	 * Holds the last return value of getRestoreProgressFromServer, which is the reply's message or
	 * an error text; getResult exposes it.
	 */
	String result;
	/**
	 * Starts as "", so an error before any reply has been parsed reports empty text.
	 */
	String searchResult = "";
	/**
	 * Held weakly so the task does not keep the Context alive; each phase stops early when it has
	 * been cleared.
	 */
	WeakReference<Context> contextRef;
	/**
	 * Null until a reply with message SUCCESS arrives; set to "EMPTY" when a completed restore
	 * lists no files.
	 */
	private String restoreProgress;
	String restoreId = "";
	
	public RestoreProgressServerTask(Context c,String rid, RestoreProgressTaskCallback callFor) {
		contextRef = new WeakReference<Context>(c);
        callback = callFor;
		restoreId = rid;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public String getResult()
	{
		return result;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// The published status value is not passed on; the callback only learns that another
		// in-progress round finished.
		callback.onRestoreProgressUpdate();
	}
	
	@Override
	protected void onPostExecute(String result) {
		Context con=contextRef.get();
		// If the Context is gone, no callback method is called at all.
		if(con==null)
		{
			return;
		}
		super.onPostExecute(result);
		try 
		{
			// SUCCESS with "COMPLETED" calls onRestoreProgressCompleted, and SUCCESS with "EMPTY"
			// calls onRestoreEmptyFilesList; every other combination calls onError with
			// searchResult.
			if(result!=null && result.equalsIgnoreCase("SUCCESS"))
			{
				if(restoreProgress.equalsIgnoreCase("COMPLETED"))
				{
					callback.onRestoreProgressCompleted();
				}
				else if (restoreProgress.equalsIgnoreCase("EMPTY")){
					callback.onRestoreEmptyFilesList();
				}
				else
				{
					callback.onError(searchResult);
				}
			}
			else
			{
				callback.onError(searchResult);
			}
			
		} 
        catch (Exception e) 
        {
        	// Any exception while dispatching is reported to the callback as an error with an
        	// empty message.
        	callback.onError("");
				e.printStackTrace();
				AppLogger.log(con.getApplicationContext(), "Exception in RestoreProgressServerTask onPostExecute() ---> " + Utility.getStackTrace(e));
		}
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		Context con=contextRef.get();
		if(con==null)
		{
			return null;
		}
		// The first request is made before the loop, so a reply that is not in progress ends the
		// task after one round.
		result = getRestoreProgressFromServer(con);
		
		// Poll the server until the restore is no longer in progress
		while(result!= null && result.equalsIgnoreCase("SUCCESS") && restoreProgress.equalsIgnoreCase("IN PROGRESS"))
		{
			// The next request follows as soon as the reply is handled; there is no pause between
			// rounds.
			publishProgress(restoreProgress);
			result = getRestoreProgressFromServer(con);
		}
		return result;
	}
	
	/**
	 * Returns searchResult, which is a field. When no stream is returned it keeps its value from
	 * the previous round (initially ""). An unparsed reply or a non-IO exception sets it to the
	 * no-response message. On success it also
	 * updates restoreProgress and the download table.
	 */
	private String getRestoreProgressFromServer(Context con)
	{
		 SharedPreferences IDrivePreferenceFile_NotBackedUp = con.getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
	     con.getSharedPreferences(Utility.getPreferenceNameWithUsername(con), Context.MODE_PRIVATE).edit();
	        
	        InputStream is = null;
	        String uid = IDrivePreferenceFile_NotBackedUp.getString("username","");
	        String pwd = IDrivePreferenceFile_NotBackedUp.getString("password","");
	        String serverName = IDrivePreferenceFile_NotBackedUp.getString("servername","");
	        String dedup = IDrivePreferenceFile_NotBackedUp.getString("dedup","no");
	        String device_id_byserver = IDrivePreferenceFile_NotBackedUp.getString("device_id_byserver","");
	        Utility.getdeviceModel_deviceId(con);
	        String enPvtKey = IDrivePreferenceFile_NotBackedUp.getString("encpassword", "");
	        // An empty stored key stays "", and the request then leaves out the pvtkey parameter.
	        String pvtKey = enPvtKey;
			if(enPvtKey != null && !enPvtKey.equalsIgnoreCase(""))
				pvtKey = Utility.getDecryptedPvtKey(con , enPvtKey);
			
	        String urlstring_new ="https://"+serverName+"/sc/evs/restoreProgress";
	    	try 
	        {
	    			is =OpenHttpConnectionForRestoreProgress(urlstring_new, uid, pwd, "0", "*.*", dedup, device_id_byserver.trim(), con,pvtKey,restoreId);
	                if(is!=null)
	                {
		                ByteArrayOutputStream baos = new ByteArrayOutputStream();
		                int bytesRead = 0;
		                byte[] buffer = new byte[5000];
		                // Reads 5000-byte chunks until read returns -1, so the whole reply is
		                // buffered before parsing.
		                while ((bytesRead = is.read(buffer)) >= 0) 
		                {
		                    baos.write(buffer, 0, bytesRead);
		                }
		                byte[] theData2 = baos.toByteArray();
		                String responseBody = new String(theData2, "UTF-8");
		                Gson gson = new Gson();
		                // Gson returns null for an empty body, which leads to the no-response
		                // message. Malformed JSON throws and reaches the generic catch below.
		                GetRestoreFilesServerProgress getProgressResponse = gson.fromJson(responseBody, GetRestoreFilesServerProgress.class);
		                Log.d("Server Response -> ", theData2.toString());
		                if(is == null)
		                {
		                	searchResult = con.getResources().getString(R.string.ERROR_NO_RESPONSE);
		                }
		                else
		                {
		                	if (getProgressResponse != null)
		                	{
		                		searchResult = getProgressResponse.getMessage();
		                		if (searchResult.equalsIgnoreCase("SUCCESS"))
		                		{
		                			restoreProgress = getProgressResponse.getRestoreStatus();
		                			AppLogger.log(con , " RestoreProgressServerTask Success Response \n" +
		                					"file count received " + getProgressResponse.getContents().size() + "\n"+
		                					" Status " + getProgressResponse.getRestoreStatus()+"\n"+
		                					" restore id " + getProgressResponse.getRestoreId());
		                			
		                			if (getProgressResponse.getContents().size() >0)
		                			{
		                				for (JsonObject jobj : getProgressResponse.getContents()) 
		                				{
		                					String fileFullPath;
		                					// Paths are made absolute before lookup, for example
		                					// "docs/a.txt" becomes "/docs/a.txt".
		                					fileFullPath = jobj.get("file").getAsString();
		                					if(!fileFullPath.startsWith("/"))
		                					{
		                						fileFullPath = "/" + fileFullPath;
		                					}
		                					// Only files found in the "initiated" state are moved
		                					// to "new" under this restore id; other listed files
		                					// are left as they are.
		                					if (Utility.getFileDetailsForDownload(con, fileFullPath, "initiated") != null)
		                					{
		                						Utility.updateDownloadInfoDB(fileFullPath, "new",con, getProgressResponse.getRestoreId());
		                					}
		                				}
		                			}
		                			else if (restoreProgress.equalsIgnoreCase("COMPLETED"))
		                			{
		                				// A completed restore with zero listed files becomes
		                				// "EMPTY" so onPostExecute can tell it apart from a
		                				// completed restore that listed files.
		                				restoreProgress = "EMPTY";
		                			}
		                		}
		                		else if(searchResult.equalsIgnoreCase("ERROR"))
		                		{
		                			// For an ERROR reply, the server's description replaces the
		                			// bare word ERROR as the text shown to the caller.
		                			searchResult= getProgressResponse.getDesc();
		                		}
		                	}
		                	else
		                	{
		                		searchResult = con.getResources().getString(R.string.ERROR_NO_RESPONSE);
		                	}
		                	
		                }
	                }
	            } catch (IOException e)
	            {
	            	AppLogger.log(con.getApplicationContext() , "Exception in RestoreProgressServerTask 4------>> () getRestoreProgressFromServer---> " + Utility.getStackTrace(e));
					String exceptionMsg = e.getMessage();
					// OpenHttpConnectionForRestoreProgress rethrows with the original message, so
					// the "Connection refused" check still sees it.
					if (exceptionMsg != null && exceptionMsg.contains("Connection refused"))
					{
						searchResult = "ACCOUNT IS UNDER MAINTENANCE";
					}
					else 
					{
						searchResult = con.getResources().getString(R.string.server_error_connection_msg);
					}
				} catch (Exception e)
	            {
					StackTraceElement[] stackTrace = e.getStackTrace();

					for (int i = 0; i < stackTrace.length; i++) 
					{

					}
					// Any other failure, such as a JSON parse error, yields the no-response
					// message.
					searchResult = con.getResources().getString(R.string.ERROR_NO_RESPONSE);
				}
	    	finally
	    	{
	    			try 
	    			{
						// Closing errors are only logged, so they never change searchResult.
						if(is!=null)
							is.close();
	    			} 
	    			catch (Exception e) 
	    			{
							AppLogger.log(con.getApplicationContext(), "Exception in RestoreProgressServerTask------>> getRestoreProgressFromServer() ---> "+Utility.getStackTrace(e));
	    			}
	    	}
	    	return searchResult;
	}
	
	/**
	 * Sets isuploaded to "true" and sets isfav to "true" only for "1" (otherwise "false"), on
	 * gallery rows whose name column equals fileFullPath and whose md5 column equals fullPath.
	 */
	private void updateUploadedStatusInGalleryPhotosTable(Context context, String fileFullPath, String fullPath, String isfav)
	{
		try {				
			ContentValues initialValues = new ContentValues();
			initialValues.put("isuploaded", "true");
			if(isfav.equalsIgnoreCase("1"))
			{
				initialValues.put("isfav", "true");
			}
			else
			{
				initialValues.put("isfav", "false");
			}
		
			// Both values are escaped into quoted SQL literals, which is why the update passes no
			// selection arguments.
			String where = "name" +"="+ DatabaseUtils.sqlEscapeString(fileFullPath)+" AND "+"md5"+"="+DatabaseUtils.sqlEscapeString(fullPath);
			context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, initialValues, where, null);
		} catch (Exception e) {
			AppLogger.log(context, "Exception in RestoreProgressServerTask -> updateStausForChecking() : "+Utility.getStackTrace(e));
		}
	}
	
	private static InputStream OpenHttpConnectionForRestoreProgress(String urlStr, String uid, String pwd, String get_progress, String pattern, String dedup, String device_id, Context con, String pvtKey, String restoreId) throws IOException 
	{
		InputStream is = null;
		String urlParameters;
        Utility.getdeviceModel_deviceId(con);
        
		try 
		{
			// Every value is URL-encoded as UTF-8, and the device id is trimmed again here.
			urlParameters = "uid="+URLEncoder.encode(uid, "UTF-8")+"&pwd="+URLEncoder.encode(pwd, "UTF-8")+ "&get_progress=yes&json=yes&restore_id="+URLEncoder.encode(restoreId, "UTF-8")+"&device_id="+URLEncoder.encode(device_id.trim(), "UTF-8");
			// The log line leaves out the password and the key.
			AppLogger.log(con, "RestoreProgressServerTask Request " + "\n"
					+ "uid=" + URLEncoder.encode(uid, "UTF-8") + "\n"
					+ "restore_id=" + URLEncoder.encode(restoreId, "UTF-8") + "\n"
					+ "device_id=" + URLEncoder.encode(device_id.trim(), "UTF-8"));


			if(!pvtKey.equals("")){
				urlParameters += "&pvtkey=" + URLEncoder.encode(pvtKey, "UTF-8");
			}
			
			URL url = new URL(urlStr);
			
			HttpsURLConnection conn1 = (HttpsURLConnection) url.openConnection();
			// The four certificate and key exceptions become IOExceptions with one message, so
			// callers handle a single type.
			try {
					conn1.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(con));
				} catch (CertificateException e) {
					throw new IOException(con.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(con.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(con.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(con.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
			}
		
			conn1.setRequestMethod("POST");
			conn1.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
			conn1.setRequestProperty("Accept-Encoding", "gzip");
			conn1.setRequestProperty("User-Agent","IDriveOnline-Android("+Utility.getVersionName(con)+")");
			conn1.setUseCaches(false);
			conn1.setDoInput(true);
			conn1.setDoOutput(true);
			DataOutputStream dos = new DataOutputStream(conn1.getOutputStream());
			dos.writeBytes(urlParameters);
			dos.flush();
			dos.close();
			// Reading the response code sends the request. getInputStream then throws an
			// IOException for an error status.
			conn1.getResponseCode();
			conn1.getResponseCode();
			is = conn1.getInputStream();
			String encoding = conn1.getContentEncoding();
			
			// Accept-Encoding is set by hand, so a gzip reply is unwrapped here before the caller
			// reads it.
			if(encoding != null && encoding.equalsIgnoreCase("gzip"))
			{
				is = new GZIPInputStream(is);
			}
			
		}
		catch (IOException e) 
		{
				AppLogger.log(con.getApplicationContext(), "Exception in RestoreFileServerTask----->> OpenHttpConnectionForSearch() ---> "+Utility.getStackTrace(e));
				String exceptionMsg = e.getMessage();
				// A null message is replaced with the connection error text, so callers always get
				// a message to show.
				if (exceptionMsg != null) 
				{
					throw new IOException(exceptionMsg);
				} 
				else 
				{
					throw new IOException(con.getResources().getString(R.string.server_error_connection_msg));
				}
		} 
		return is;
	}
}
