/*
 * Creates share links for selected files by POSTing a form to a fixed HTTPS share endpoint and
 * parsing the XML reply. doInBackground stores the task parameters, checks connectivity and calls
 * sendMail. sendMail builds the request through OpenHttpConnectionForMail and turns a SUCCESS
 * reply into sharelinks and strResult. onPostExecute passes sharelinks to the
 * CommonShareInterface. The file paths come from checkBoxMap when it was given, otherwise from
 * ArrayListContainer.getFilesForShare().
 */
package com.dordero.android.idriveonline.Task;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class ShareEmailTask extends AsyncTask<String, Void, Void>
{

	/**
	 * "SUCCESS", a server error description, or a local error text; getResult reads it after the
	 * task finishes.
	 */
	String strResult = "";
	/**
	 * Alternating description and link entries. It stays null unless the reply was SUCCESS, so the
	 * listener can receive null.
	 */
	private String[] sharelinks;
	private boolean isFromTimeline= false;
	private CommonShareInterface commonShareInterface;
	Context myCon;
	String fullPath = "";
	String fileType;
	String shareLinkForSingleFile;
	String version = "";
	String deviceServerId = "";
	String filehasThumb = "";
    HashMap<Integer,String> checkBoxMap;
	/**
	 * Empty until doInBackground runs; the length checks in OpenHttpConnectionForMail then skip
	 * every optional field.
	 */
	private String[] shareParams = new String[0];
	/**
	 * The paths sent are the map's values, each prefixed with deviceServerId.
	 */
	public ShareEmailTask(Context con, CommonShareInterface commonShareInterface, HashMap<Integer,String> checkBoxMap) 
	{
		myCon = con;
		this.commonShareInterface = commonShareInterface;
		this.isFromTimeline = false;
        this.checkBoxMap = checkBoxMap;
	}
	
	
	/**
	 * checkBoxMap stays null with this constructor: the paths are then the files of
	 * ArrayListContainer.getFilesForShare(), each with its own device.
	 */
	public ShareEmailTask(Context con, CommonShareInterface commonShareInterface, boolean isFromTimeline) 
	{
		myCon = con;
		this.commonShareInterface = commonShareInterface;
		this.isFromTimeline = isFromTimeline;
	}
	
	void setActivity(CommonShareInterface commonShareInterface)
	{
		this.commonShareInterface = commonShareInterface;
	}

	public String getShareLink() 
	{
		return shareLinkForSingleFile;
	}
	
	public String getPath()
	{
		return fullPath;
	}
	
	public String getDeviceServerId()
	{
		return deviceServerId;
	}
	
	public String getVersion() 
	{
		return version;
	}
	
	public String getHasthumb() 
	{
		return filehasThumb;
	}

	public String getResult() 
	{
		return strResult;
	}
	
	public static int DELAY;
	@SuppressWarnings("resource")
	private String sendMail() 
	{
		// Gets exactly one outcome: "SUCCESS", the parser's error message, or a local error text.
		String errorMessage = "";
		 SharedPreferences settings = myCon.getSharedPreferences("IDrivePrefFile",Context.MODE_PRIVATE);
		 String uid = settings.getString("username","");
		 String pwd = settings.getString("password","");
		 String device_id_byserver = settings.getString("device_id_byserver","");

		InputStream is2 = null;
		ByteArrayOutputStream baos = null;
		String url = "https://app.example/share/GenerateShare_evs_collab.jsp";
		try {
			is2 = OpenHttpConnectionForMail(url, uid, pwd, device_id_byserver);
			baos = new ByteArrayOutputStream();
			int bytesRead2 = 0;
			byte[] buffer2 = new byte[1024];
			while ((bytesRead2 = is2.read(buffer2)) >= 0) {
				baos.write(buffer2, 0, bytesRead2);
			}
			byte[] theData2 = baos.toByteArray();
			String responseBody = new String(theData2, "UTF-8");
			// A blank body counts as no response and is never parsed.
			if (!responseBody.trim().equals("")) {
				XMLParser parser = new XMLParser(9, myCon);
				parser.parseDocument(responseBody);
				String response = parser.getResponse();
				AppLogger.log(myCon , "ShareEmailTask response  = "+response);
				if (response.equals("SUCCESS")) {
					String shareResult = parser.getShareLink();
					// Each entry holds a description and a link separated by the last "<br>"
					String [] splitLink = shareResult.split("<br><br><br>");
					// Sized at two slots per piece; empty pieces are skipped, which leaves null
					// slots at the end.
					sharelinks = new String[(splitLink.length)*2];
					String lastLink = "";
					int t =0;
					for(int i=0;i<splitLink.length;i++){
						if (splitLink[i] != null && !splitLink[i].equalsIgnoreCase("")) {
							// The description ends one character before the last "<br>", and the
							// link starts right after it. For "x <br>y" that gives "x" and "y". A
							// piece with no "<br>" throws and is reported as ERROR_EXCEPTION.
							sharelinks[t] = splitLink[i].substring(0, splitLink[i].lastIndexOf("<br>")-1);
							t = t+1;
							lastLink = splitLink[i].substring(splitLink[i].lastIndexOf("<br>")+4);
							sharelinks[t] = lastLink;
							t = t+1;
						}
					}
					// Only the link from the last non-empty piece is kept for getShareLink; it is
					// "" when no piece was usable.
					shareLinkForSingleFile = lastLink;
					errorMessage = "SUCCESS";
				}
				else {
					String desc = parser.getErrorMessage();
					AppLogger.log(myCon , "ShareEmailTask  parser result error message  = "+desc);
					errorMessage = desc;
				}
			} else {
				errorMessage = myCon.getResources().getString(
						R.string.ERROR_NO_RESPONSE);
			}

		} catch (IOException e) {
			String message = e.getMessage();
			if (message.contains("Connection refused")) {
				errorMessage = "ACCOUNT IS UNDER MAINTENANCE";
			} else {
				errorMessage = myCon.getResources().getString(
						R.string.server_error_connection_msg);

			}
		} catch (Exception e) {
			// Any non-IO failure, including the string index error above, ends with the generic
			// exception message.
			errorMessage = myCon.getResources().getString(
					R.string.ERROR_EXCEPTION);
		} finally {
			// Closing errors are ignored.
			try {
				is2.close();
				baos.close();
			} catch (Exception e) {
			}
		}
		return errorMessage;
	}
	
	@Override
	protected Void doInBackground(String... params) 
	{
		// When Utility.isOnline1 returns false, no request is made and strResult gets the
		// no-connection text.
		boolean bFlag = Utility.isOnline1(myCon);
		// params: permission (sharereq_mode YES = can edit, NO = can view), revoked share id,
		// the recipients' addresses (comma separated) and the message.
		shareParams = params;
		
		if (bFlag)
		{
			strResult = sendMail();
		}
		else
		{
			strResult = myCon.getResources().getString(R.string.NO_INTERNET_CONNECTION);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		// The listener is called on success and on failure alike, with null links on failure.
		if(commonShareInterface != null)
		commonShareInterface.onShareTaskCompleted(sharelinks);
	}
	
	private InputStream OpenHttpConnectionForMail(String urlStr,
			String username, String password, String deviceServerId) throws IOException 
	{
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		try 
		{
			sb.append("USERNAME=");
			sb.append(URLEncoder.encode(username, "UTF-8"));

			sb.append("&PASSWORD=");
			sb.append(URLEncoder.encode(password, "UTF-8"));

			sb.append("&NEW=");
			sb.append("YES");

			sb.append("&description=");
			// Parameter 3 is sent as the description, or as "" when it is absent.
			sb.append(URLEncoder.encode(shareParams.length > 3 && shareParams[3] != null ? shareParams[3] : "", "UTF-8"));
			// Recipients are sent only when non-blank, with all spaces removed before encoding.
			if (shareParams.length > 2 && shareParams[2] != null && shareParams[2].trim().length() > 0) {
				sb.append("&EMAIL=");
				sb.append(URLEncoder.encode(shareParams[2].replace(" ", ""), "UTF-8"));
			}
			// The permission mode is sent only when parameter 0 is non-empty.
			if (shareParams.length > 0 && shareParams[0] != null && shareParams[0].length() > 0) {
				sb.append("&sharereq_mode=");
				sb.append(URLEncoder.encode(shareParams[0], "UTF-8"));
			}

			sb.append("&timeline_share=");
			sb.append(URLEncoder.encode("1", "UTF-8"));

			sb.append("&DEDUP=");
			sb.append("YES");
            if (checkBoxMap == null) {
                for (ShareInfo info : ArrayListContainer.getFilesForShare()) {
                    sb.append("&PATHS=");
                    // A file's own device id wins; an empty one falls back to deviceServerId. Each
                    // file adds another PATHS field.
                    sb.append(URLEncoder.encode((info.deviceServerId.length() > 0 ? info.deviceServerId : deviceServerId) + info.path, "UTF-8"));
                }
            } else
            for (Map.Entry<Integer,String> entry : checkBoxMap.entrySet()) {
                String path = entry.getValue();
                sb.append("&PATHS=");
                sb.append(URLEncoder.encode(deviceServerId + path, "UTF-8"));
            }

			String urlParameters = sb.toString();
						
			URL url = new URL(urlStr);
			HttpsURLConnection conn1 = (HttpsURLConnection) url.openConnection();
			try {
					conn1.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(myCon.getApplicationContext()));
			} catch (CertificateException e) {
					throw new IOException(myCon.getResources().getString(R.string.client_certificate_exception));
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(myCon.getResources().getString(R.string.client_certificate_exception));
			} catch (KeyStoreException e) {
				throw new IOException(myCon.getResources().getString(R.string.client_certificate_exception));
			} catch (KeyManagementException e) {
				throw new IOException(myCon.getResources().getString(R.string.client_certificate_exception));
			}
			
			conn1.setRequestMethod("POST");
			conn1.setRequestProperty("Accept-Encoding", "gzip");
			conn1.setRequestProperty("User-Agent","IDriveOnline-Android("+Utility.getVersionName(myCon)+")");
			conn1.setUseCaches(false);
			conn1.setDoInput(true);
			conn1.setDoOutput(true);
			// The body is written and closed before the response is read. getInputStream throws an
			// IOException for an error status.
			DataOutputStream dos = new DataOutputStream(conn1.getOutputStream());
			dos.writeBytes(urlParameters);
			dos.flush();
			dos.close();
			is = conn1.getInputStream();
			// The server may answer gzip-encoded; unwrap it for the XML parser
			String encoding = conn1.getContentEncoding();
			
			if(encoding != null && encoding.equalsIgnoreCase("gzip"))
			{
				is = new GZIPInputStream(is);
			}
			
		} catch (IOException e) 
		{
			String message = e.getMessage();
			// The original message is kept so sendMail can test it for "Connection refused"; a
			// null message becomes the connection error text.
			if (message != null) 
			{
				throw new IOException(message);
			} else 
			{
				throw new IOException(myCon.getResources().getString(R.string.server_error_connection_msg));
			}
		} 
		return is;
	}
	
	public String getFileType()
	{
		return fileType;
	}
    String isSyncFile;
    public String get_isSyncFile(){
        return isSyncFile;
    }
}
