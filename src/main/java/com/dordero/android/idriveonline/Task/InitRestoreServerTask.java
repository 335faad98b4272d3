/*
 * Asks the server for a restore id covering a set of paths, then reports either the id or an error
 * message to an InitRestoreTaskCallback. initRestore reads the credentials, server name, dedup
 * flag and device id from preferences and decrypts the stored private key when one is present. It
 * posts these with the paths through OpenHttpConnection to the server's initRestore endpoint. The
 * JSON reply is mapped to InitRestoreResponse with Gson: a success stores restoreId in a field,
 * and the message or description is left in searchResult. onPostExecute reads both fields, so they
 * are meaningful only after the background step has finished.
 */
package com.dordero.android.idriveonline.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.interfaces.InitRestoreTaskCallback;
import com.dordero.android.idriveonline.model.restore.InitRestoreResponse;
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

/**
 * Background process that requests a restore id from the server for the file paths which are passed
 * @see {@link InitRestoreServerTask#doInBackground}
 */
public class InitRestoreServerTask extends AsyncTask<String, String, String> {
    /**
     * If the context is collected, no request is made and the callback is never called.
     */
    WeakReference<Context> contextRef;
    InitRestoreTaskCallback callback;
    /**
     * Starts empty; the generic exception path in initRestore leaves it unchanged, so onError can
     * receive "".
     */
    String searchResult = "";
    /**
     * Mirrors the value doInBackground returns, for callers polling getResult.
     */
    String result;
    /**
     * Set only when the reply's message is "SUCCESS", with surrounding whitespace trimmed.
     */
    private String restoreId;
    private String[] filepaths;
    /**
     *
     * @param iContext -> context
     * @param filepaths -> array of file paths for which the restore id is created
     * @param callback -> callback to create a restore request to server
     */
    public InitRestoreServerTask(Context iContext,String[] filepaths,InitRestoreTaskCallback callback) {
        this.filepaths = filepaths;
        contextRef = new WeakReference<>(iContext);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public String getResult() {
        return result;
    }

    /**
     * Calls callback.onResponseSuccess(restoreId) in case of success
     * Else callback.onError(searchResult) is called
     * @param iResult-> Result from doInBackground method
     */
    @Override
    protected void onPostExecute(String iResult) {
        Context mContext = this.contextRef.get();

        if (mContext == null) return;

        super.onPostExecute(iResult);

        try {
            // On an "ERROR" reply, searchResult has been replaced by the description, so iResult
            // is that description and onError receives it.
            if(iResult != null && iResult.equalsIgnoreCase("SUCCESS"))
            {
                callback.onResponseSuccess(restoreId);
            }
            else
            {
                callback.onError(searchResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("");
            AppLogger.log(mContext.getApplicationContext(), "Exception in RestoreFilesServerTask onPostExecute() ---> " + Utility.getStackTrace(e));
        }

    }

    /**
     * Calls initRestore(mContext) in background thread
     * @param aurl unused
     * @return the server status, or null if the context is gone
     */
    @Override
    protected String doInBackground(String... aurl) {
        Context mContext = this.contextRef.get();

        if (mContext == null) return null;

        result = initRestore(mContext);
        return result;
    }

    /*
     * Requests a restore id from the server and returns the status message
     */
    private String initRestore( Context mContext){
        // Credentials and connection settings come from the shared "IDrivePrefFile"; dedup
        // defaults to "no" when unset.
        SharedPreferences prefs = mContext.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        SharedPreferences pref = mContext.getSharedPreferences(Utility
                .getPreferenceNameWithUsername(mContext), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        String username = "";
        String password = "";
        String servername = "";
        String syncStatus = "no";
        String deviceIdByServer = "";
        String url = "";
        String pvtKey = "";
        InputStream in = null;

        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        servername = prefs.getString("servername", "");
        syncStatus = prefs.getString("dedup", "no");
        deviceIdByServer = prefs.getString("device_id_byserver", "");
        Utility.getdeviceModel_deviceId(mContext);

        pvtKey = prefs.getString("encpassword","");

        // The key is decrypted only when a non-empty value is stored; an empty key means no pvtkey
        // field is sent.
        if (pvtKey != null && !pvtKey.equalsIgnoreCase("")){
            pvtKey = Utility.getDecryptedPvtKey(mContext, pvtKey);
        }

        url = "https://" + servername + "/sc/evs/initRestore";

        try {
            in = OpenHttpConnection(url, username, password, "0", "*.*",
                    syncStatus, deviceIdByServer, mContext, pvtKey,this.filepaths);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte data[] = new byte[2048];
            int e = 0;
            // Reads until -1, buffering the whole body before decoding it as UTF-8.
            while ((e = in.read(data)) >= 0) {
                bos.write(data, 0, e);
            }

            byte[] response = bos.toByteArray();
            String responseText = new String(response, "UTF-8");
            // For an empty body Gson returns null, so res.getMessage() below throws and the
            // generic catch leaves searchResult unchanged.
            InitRestoreResponse res = new Gson().fromJson(responseText,
                    InitRestoreResponse.class);
            Log.d("Server Response -> ", response.toString());
            if (in == null) {

                searchResult = mContext.getResources().getString(
                        R.string.ERROR_NO_RESPONSE);

            } else {

            searchResult= res.getMessage();

                // "SUCCESS" yields a restore id and "ERROR" is replaced by the description; any
                // other message is passed to the callback as-is.
                if (searchResult.equalsIgnoreCase("SUCCESS")) {

                    this.restoreId = res.getRestoreId().trim();
                    AppLogger.log(mContext,"InitRestoreServerTask response "+res.getRestoreId()+"\n");

                } else if (searchResult.equalsIgnoreCase("ERROR")) {

                    searchResult = res.getDesc();
                }
            }
        } catch (IOException e1) {

            AppLogger.log(mContext.getApplicationContext(),"Exception in FetchAlreadyUploadedFilesFromServerTask 4------>> getSearchResultFromServer() ---> "+ Utility.getStackTrace(e1));

            // The message is null-checked before matching, since IOException messages may be null.
            if (e1.getMessage() != null && e1.getMessage().contains("Connection refused")) {
                searchResult = "ACCOUNT IS UNDER MAINTENANCE";
            } else {
                searchResult = mContext.getResources().getString(
                        R.string.server_error_connection_msg);
            }
        } catch (Exception se) {

            for (StackTraceElement el : se.getStackTrace());

            AppLogger.log(mContext.getApplicationContext(), "Exception in FetchAlreadyUploadedFilesFromServerTask 5------>> getSearchResultFromServer() ---> "+ Utility.getStackTrace(se));
        } finally {

            // The stream is closed on every path; a close failure is only logged.
            try {
                if (in != null)
                    in.close();

            } catch (Exception e) {
                AppLogger.log(mContext.getApplicationContext(), "Exception in FetchAlreadyUploadedFilesFromServerTask 6------>> getSearchResultFromServer() ---> "+ Utility.getStackTrace(e));
            }
        }

        return searchResult;
    }

    /*
    * To open server connection using username, password, device_id
    */
    private static InputStream OpenHttpConnection(String urlString,
                                                  String username, String password, String fPage,
                                                  String searchFilter, String syncStatus, String deviceIdByServer,
                                                  Context mContext, String pvtKey,String[] filepaths) throws IOException {
        InputStream in = null;
        int response = -1;
        String postData = "";
        Utility.getdeviceModel_deviceId(mContext);

        try {
            String pData = "";
            // Paths are only sent for up to 500 items; otherwise the root is used
            if (filepaths != null && filepaths.length <= 500)
            {
                // Each path becomes its own p parameter, e.g. {"/a b", "/c"} gives
                // "&p=%2Fa+b&p=%2Fc".
                for (String itemName : filepaths) {
                    pData = pData + "&p=" + URLEncoder.encode(itemName, "UTF-8");
                }
            }
            // A null or empty array, or more than 500 paths (e.g. 501), leaves pData empty, so the
            // request falls back to the root "/".
            if (pData.length() <= 0) {
                pData = "&p=/";
            }

            // Field order is uid, pwd, the p list, json, device_id, then the optional pvtkey.
            postData = "uid=" + URLEncoder.encode(username, "UTF-8")
                    + "&pwd=" + URLEncoder.encode(password, "UTF-8") + pData;


            postData = postData + "&json=yes";
            postData = postData + "&device_id=" +URLEncoder.encode(deviceIdByServer.trim() , "UTF-8");

            // The log records only the encoded user id, the file count and the device id; the
            // password and key are not written.
            AppLogger.log(mContext,"InitRestoreServerTask Request uid="+URLEncoder.encode(username, "UTF-8")+"\n file count "+(filepaths != null ? filepaths.length : 0)+"\n&device_id="+URLEncoder.encode(deviceIdByServer.trim(), "UTF-8"));

            // The key field is appended only when a non-empty key was found.
            if (!pvtKey.equals("")) {
                postData = postData + "&pvtkey="+ URLEncoder.encode(pvtKey, "UTF-8");
            }

            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            try {
                // Certificate setup failures are rethrown as IOExceptions with the localized
                // certificate message, so initRestore handles them on its IOException path.
                conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(mContext.getApplicationContext().getResources().getString(R.string.client_certificate_exception));
            }

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Because gzip is requested explicitly, the connection does not decompress on its own;
            // the Content-Encoding check below handles that.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", "CloudApp-Android(" + Utility.getVersionName(mContext) + ")");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            // getResponseCode sends the request and reads the status line; an HTTP error status
            // makes getInputStream below throw IOException.
            response = conn.getResponseCode();

            response = conn.getResponseCode();

            in = conn.getInputStream();
            String encoding = conn.getContentEncoding();

            // The stream is wrapped only when the server reports gzip encoding; the caller owns
            // and closes the returned stream.
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }

        } catch (IOException e) {


            // Logs the failure, then rethrows with a guaranteed non-null message so initRestore
            // can pattern-match it.
            AppLogger.log(mContext.getApplicationContext(),"Exception in RestoreFileServerTask----->> OpenHttpConnectionForSearch() ---> "+ Utility.getStackTrace(e));
            String err = e.getMessage();
            if (err != null) {
                throw new IOException(err);
            } else {
                throw new IOException(mContext.getResources().getString(
                        R.string.server_error_connection_msg));
            }
        }

        return in;
    }
}
