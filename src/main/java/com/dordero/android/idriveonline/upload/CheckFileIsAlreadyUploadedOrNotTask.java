/*
 * Runs as a background task that sends a list of files and their checksums to the server's
 * verifyFiles endpoint and records which of them the server already has. doInBackground calls
 * getSearchResultFromServer. That method posts the list through OpenHttpConnectionForSearch,
 * parses the JSON reply with Gson, marks matching rows in the upload-info and gallery-photos
 * tables through the content provider, and flags each sent file as checked with the server. On
 * success it can start the upload work when network, quota, battery and settings allow; on a
 * failed reply it records the failed verify call and resets the progress shown in settings. The
 * returned status string reaches onPostExecute, which turns known server errors into clearing
 * local data, a server address lookup or a toast.
 */
package com.dordero.android.idriveonline.upload;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.workmanager.UtilityWorkManager;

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
import javax.net.ssl.SSLSocketFactory;

/**
 * doInBackground ignores its arguments because the file list comes from the constructor, and the
 * String result is the status that onPostExecute acts on.
 */
public class CheckFileIsAlreadyUploadedOrNotTask extends AsyncTask<String, Void, String> {

    /**
     * Last status from doInBackground, also returned by getResult; it is null before the task
     * runs, when the context was gone, or when an unexpected exception escaped the inner handlers.
     */
    String result;
    /**
     * Held weakly so a queued or running task does not keep the context alive; both doInBackground
     * and onPostExecute return early once it has been cleared.
     */
    WeakReference<Context> Con;
    private IDriveNotificationHelper iDriveNotificationHelper = null;
    /**
     * Newline-separated entries, each a leading character, a file path, a colon and a checksum; it
     * is posted whole as the files parameter and split again after a successful reply.
     */
    String allAppendedFiles;
    /**
     * When true, a successful reply does not set the verify-files call status to true; the failure
     * paths still set it to false.
     */
    boolean isFromPhotoAndVideoProcessingHandlerWhileLoop = false;

    /**
     * Only stores its inputs and fetches the notification helper singleton; the network work
     * starts when the task executes.
     */
    public CheckFileIsAlreadyUploadedOrNotTask(Context context, String allappendedFiles, boolean isFromPhotoAndVideoProcessingHandlerWhileLoop) {
        Con = new WeakReference<>(context);
        this.allAppendedFiles = allappendedFiles;
        iDriveNotificationHelper = IDriveNotificationHelper.getInstance();
        this.isFromPhotoAndVideoProcessingHandlerWhileLoop = isFromPhotoAndVideoProcessingHandlerWhileLoop;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns the status cached by doInBackground, so it is null until the background step has
     * finished.
     */
    public String getResult() {
        return result;
    }

    @Override
    protected String doInBackground(String... arg0) {
        // Returns null without touching the network if the context has been collected, which
        // onPostExecute treats as nothing to do.
        Context context = Con.get();
        if (context == null) {
            return null;
        }

        result = getSearchResultFromServer(context, allAppendedFiles);
        return result;
    }


    /**
     * Builds the verifyFiles request from stored credentials and interprets the JSON reply. It
     * returns SUCCESS, the server's error description, a localized error message, ACCOUNT IS UNDER
     * MAINTENANCE, or null when an unexpected exception reaches the outer catch.
     */
    private String getSearchResultFromServer(Context context, String allFiles) {
        // Stays null when the request or the reading of the response fails unexpectedly
        String Status = null;
        String restadd;
        SharedPreferences settings = context.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        context.getSharedPreferences(
                Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE).edit();

        String userName = settings.getString("username", "");
        String password = settings.getString("password", "");
        String srv = settings.getString("servername", "");
        settings.getString("dedup", "no");
        String deviceId = settings.getString("device_id_byserver", "");
        String pvtKey = settings.getString("encpassword", "");
        // The stored private key is decrypted only when present; an empty value stays empty, so
        // the request then leaves out the pvtkey parameter.
        if (pvtKey != null && !pvtKey.equalsIgnoreCase("")) {
            pvtKey = Utility.getDecryptedPvtKey(context, pvtKey);
        }
        restadd = "https://" + srv
                + "/evs/verifyFiles";

        InputStream stream = null;

        try {
            stream = OpenHttpConnectionForSearch(restadd, userName, password,
                    deviceId, allFiles, context, pvtKey);
            GetUploadedFiles listOfUploadedFiles = null;
            String resp = "";

            // When the server sent gzip, the stream has already been wrapped for decompression, so
            // the bytes read here are the plain JSON text.
            if (stream != null) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                byte[] buf = new byte[8000];
                int len;

                // read returns -1 only at end of stream, so the loop copies the whole body in
                // chunks of up to 8000 bytes before decoding it as UTF-8.
                while ((len = stream.read(buf)) >= 0) {
                    byteStream.write(buf, 0, len);
                }
                byte[] byteData = byteStream.toByteArray();
                resp = new String(byteData, "UTF-8");
                Gson resgson = new Gson();
                // If the body is empty, Gson returns null, so the getMessage call below throws and
                // the generic catch leaves Status null.
                listOfUploadedFiles = resgson.fromJson(resp, GetUploadedFiles.class);
                // The message is compared ignoring case; SUCCESS and ERROR get their own branches
                // and any other message is handled as a generic server failure.
                if (listOfUploadedFiles.getMessage().equalsIgnoreCase("SUCCESS")) {
                    Status = "SUCCESS";
                    if (!isFromPhotoAndVideoProcessingHandlerWhileLoop) {
                        UtilityBackupAll.setVerifyFilesAPICallStatus(context.getApplicationContext(), true);
                    }
                    try {
                        // An exception in this loop ends it at that entry, but the status stays
                        // SUCCESS and the checked-with-server pass below still runs.
                        if (listOfUploadedFiles.getContents().size() > 0) {
                            AppLogger.log(context.getApplicationContext(), "CheckFileIsAlreadyUploadedOrNotTask listOfUploadedFiles size ---> " + listOfUploadedFiles.getContents().size());
                            for(int index = 0; index < listOfUploadedFiles.getContents().size(); index++) {
                                String fileName = listOfUploadedFiles.getContents().get(index).getName();
                                // The first character of the returned name is dropped so it can
                                // match the stored upload file name.
                                fileName = fileName.substring(1);
                                String fileMd5 = listOfUploadedFiles.getContents().get(index).getChk();
                                // Only the second underscore-separated part of chk is kept; for
                                // example abc_123 gives 123, and a value with no underscore throws
                                // and ends the loop.
                                String[] checksumSplit = fileMd5.split("_");
                                fileMd5 = checksumSplit[1];
                                // Both updates match on name and checksum together, so an entry
                                // that matches no row changes nothing.
                                updateStatusForAlreadyUploadedCase(context, fileName, fileMd5);
                                updateUploadedStatusInGalleryPhotosTable(context, fileName, fileMd5);
                            }
                        }
                    }
                    catch (Exception e) {
                        AppLogger.log(context.getApplicationContext(), "Exception in CheckFileIsAlreadyUploadedOrNotTask 8------>> getSearchResultFromServer() ---> " + Utility.getStackTrace(e));
                    }
                    try {
                        // Mark every file sent to the API as checked with the server
                        String allFilesSplitArray[] = allFiles.split(System.getProperty("line.separator"));
                        for(int index=0; index<allFilesSplitArray.length; index++) {
                            String currentItem = allFilesSplitArray[index];
                            String[] fileItems = currentItem.split(":");
                            String filePathWithMd5 = fileItems[0];
                            filePathWithMd5 = filePathWithMd5.substring(1);
                            if (fileItems.length >= 2) {
                                String fileMd5 = fileItems[1];
                                updateAlreadyCheckedWithServerCase(context.getApplicationContext(), filePathWithMd5, fileMd5);
                            }
                        }
                    }
                    catch (Exception e) {
                        AppLogger.log(context.getApplicationContext(), "Exception in CheckFileIsAlreadyUploadedOrNotTask 9------>> getSearchResultFromServer() ---> " + Utility.getStackTrace(e));
                    }
                    boolean isBatteryLow = Utility.isBatteryLow(context);
                    AppLogger.log(context.getApplicationContext(), "CheckFileIsAlreadyUploadedOrNotTask -> IsFromLogin : " + Utility.getIsFromLogin(context.getApplicationContext()));
                    // Upload starts only when the login flow is not active, the device is on Wi-Fi
                    // or mobile data is allowed, the quota check returns false, the battery is not
                    // low and auto upload is enabled; otherwise SUCCESS is returned without
                    // starting anything.
                    if(!Utility.getIsFromLogin(context.getApplicationContext()) && (isCurrentlyUsingWifi(context) || shouldUploadInDataPlan(context))) {
                        if (!Utility.quotaCheck(context) && !isBatteryLow) {
                            if (Utility.isAutoUploadEnabled(context)) {
                                // Before the upload work starts, the special notification is
                                // cleared and the request total is updated with 1; receivers are
                                // registered after the service start.
                                iDriveNotificationHelper.cancelSpecialNotification(context.getApplicationContext());
                                iDriveNotificationHelper.totalRequestUpdate(context.getApplicationContext(), 1);
                                UtilityWorkManager.startUploadService(context.getApplicationContext());
                                UtilityBackupAll.registerReceivers(context);
                                AppLogger.log(context.getApplicationContext(), "Starting UtilityWorkManager.startUploadService from CheckFileIsAlreadyUploadedOrNotTask");
                            }
                        }
                    }
                }
                else if (listOfUploadedFiles.getMessage().equalsIgnoreCase("ERROR")) {
                    // The server's description becomes the status, so onPostExecute can match
                    // account errors such as AUTHENTICATION FAILED or ACCOUNT IS BLOCKED.
                    Status = listOfUploadedFiles.getDesc();
                    AppLogger.log(context.getApplicationContext(), "CheckFileIsAlreadyUploadedOrNotTask Server Response Failed case ---> " + resp);
                    AppLogger.log(context.getApplicationContext(), "Verify API call failed : Error -> " + Status);
                    // Each failed reply marks the verify call as failed, clears the special
                    // notification and resets the settings progress to zero.
                    UtilityBackupAll.setVerifyFilesAPICallStatus(context.getApplicationContext(), false);
                    IDriveNotificationHelper.getInstance()
                            .cancelSpecialNotification(context.getApplicationContext());
                    // send the broadcast to reset the counters
                    UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(
                            context.getApplicationContext(),
                            "Upload completed", 0, 0);
                } else {
                    AppLogger.log(context.getApplicationContext(), "CheckFileIsAlreadyUploadedOrNotTask Server Response Failed case 1 ---> " + resp);
                    UtilityBackupAll.setVerifyFilesAPICallStatus(context.getApplicationContext(), false);
                    // Any other message maps to the localized connection error, which
                    // onPostExecute only logs.
                    Status = context.getResources().getString(R.string.server_error_connection_msg);
                    IDriveNotificationHelper.getInstance()
                            .cancelSpecialNotification(context.getApplicationContext());
                    // send the broadcast to reset the counters
                    UtilityBackupAll.sendBroadcastToShowUploadProgressInSettings(
                            context.getApplicationContext(),
                            "Upload completed", 0, 0);
                }

            } else {
                // Without a stream no table is updated and no failure state is recorded; the
                // status is the localized no-response message.
                Status = context.getResources().getString(
                        R.string.ERROR_NO_RESPONSE);
            }

        } catch (IOException e) {
            // Reached for connection and read failures, including those rethrown by
            // OpenHttpConnectionForSearch. A Connection refused message maps to the maintenance
            // status that onPostExecute shows as a long toast.
            UtilityBackupAll.setVerifyFilesAPICallStatus(context.getApplicationContext(), false);
            IDriveNotificationHelper.getInstance()
                    .cancelSpecialNotification(context.getApplicationContext());
            AppLogger.log(context.getApplicationContext(), "Exception in CheckFileIsAlreadyUploadedOrNotTask 4------>> getSearchResultFromServer() ---> " + Utility.getStackTrace(e));
            Status = e.getMessage() != null && e.getMessage().contains("Connection refused") ? "ACCOUNT IS UNDER MAINTENANCE"
                    : context.getResources().getString(
                    R.string.server_error_connection_msg);
        } catch (Exception e) {
            // Any other exception, such as a null parsed reply, leaves Status null, so
            // onPostExecute does nothing beyond logging.
            UtilityBackupAll.setVerifyFilesAPICallStatus(context.getApplicationContext(), false);
            IDriveNotificationHelper.getInstance()
                    .cancelSpecialNotification(context.getApplicationContext());
            AppLogger.log(context.getApplicationContext(), "Exception in CheckFileIsAlreadyUploadedOrNotTask 5------>> getSearchResultFromServer() ---> " + Utility.getStackTrace(e));
        } finally {
            // Closing here covers every path once a stream exists, including exits through the
            // catches above.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                AppLogger.log(context.getApplicationContext(), "Exception in CheckFileIsAlreadyUploadedOrNotTask 6------>> getSearchResultFromServer() ---> " + Utility.getStackTrace(e));
            }
        }
        return Status;
    }

    /**
     * Marks the upload-info row with this name and checksum as uploadedToServer. sqlEscapeString
     * quotes each value, so apostrophes in names are matched literally. The row count is only
     * logged, and errors are logged rather than thrown, so the caller's loop carries on.
     */
    private static void updateStatusForAlreadyUploadedCase(Context context,
                                                           String uploadfilename, String uploadfilemd5) {
        try {
            String selclause = "uploadfilename"
                    + " = " + DatabaseUtils.sqlEscapeString(uploadfilename)
                    + " AND " + "uploadfilemd5"
                    + " = " + DatabaseUtils.sqlEscapeString(uploadfilemd5);
            ContentValues values = new ContentValues();
            values.put("uploadstatus", "uploadedToServer");
            int res = context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values, selclause, null);
            Log.d("i", res+"");
        } catch (Exception e) {
            AppLogger.log(context,
                    "Exception in CheckFileIsAlreadyUploadedOrNotTask -> updateStatusForAlreadyUploadedCase() : "
                            + Utility.getStackTrace(e));
        }
    }

    /**
     * Sets isuploaded to the text true for gallery rows whose name and md5 both match; zero
     * matches is not an error and exceptions are only logged.
     */
    private void updateUploadedStatusInGalleryPhotosTable(Context context, String fileName, String fileMd5) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("isuploaded",
                    "true");
            String whereClause = "name"
                    + "="
                    + DatabaseUtils.sqlEscapeString(fileName)
                    + " AND "
                    + "md5"
                    + "="
                    + DatabaseUtils.sqlEscapeString(fileMd5);
            context.getContentResolver().update(
                    MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, cv,
                    whereClause, null);
        } catch (Exception e) {
            AppLogger.log(
                    context,
                    "Exception in PhotoAndVideosProcessingHandler -> updateStausForChecking() : "
                            + Utility.getStackTrace(e));
        }
    }

    /**
     * Sets checkedwithserver to the text true for the upload-info row matching name and checksum,
     * so each sent file is recorded as checked whether or not the server reported it as uploaded.
     */
    private static void updateAlreadyCheckedWithServerCase(Context context,
                                                           String uploadfilename, String uploadfilemd5) {
        try {
            String selclause = "uploadfilename"
                    + " = " + DatabaseUtils.sqlEscapeString(uploadfilename)
                    + " AND " + "uploadfilemd5"
                    + " = " + DatabaseUtils.sqlEscapeString(uploadfilemd5);
            ContentValues values = new ContentValues();
            values.put("checkedwithserver", "true");
            int res = context.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, values, selclause, null);
            Log.d("i", res+"");
        } catch (Exception e) {
            AppLogger.log(context,
                    "Exception in CheckFileIsAlreadyUploadedOrNotTask -> updateStatusForAlreadyUploadedCase() : "
                            + Utility.getStackTrace(e));
        }
    }


    /**
     * Posts the form-encoded request and returns the response body stream, wrapped for gzip when
     * needed. Failures leave as IOException, so the caller needs one handler for setup and
     * transport errors.
     */
    private static InputStream OpenHttpConnectionForSearch(String urlString,
                                                           String username, String pwd, String device_id,
                                                           String files, Context context, String pvtKey)
            throws IOException {
        InputStream in = null;
        try {
            // Username, password and file list are URL-encoded because the body is form-encoded;
            // the newline-separated list travels as a single files parameter.
            String urlParameters = "uid="
                    + URLEncoder.encode(username, "UTF-8") + "&pwd="
                    + URLEncoder.encode(pwd, "UTF-8")
                    + "&device_id=" + device_id
                    + "&json=yes" + "&files="
                    + URLEncoder.encode(files, "UTF-8");

            AppLogger.log(context.getApplicationContext(), "CheckFileIsAlreadyUploadedOrNotTask Device ID -> " + device_id);
            // The pvtkey parameter is added only when the key is non-empty.
            if (!pvtKey.equals(""))
                urlParameters = urlParameters + "&pvtkey="
                        + URLEncoder.encode(pvtKey, "UTF-8");

            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            try {
                // The four checked TLS setup exceptions are each turned into an IOException
                // carrying the client certificate message.
                SSLSocketFactory socketFactory = Utility.getSSLSocketFactory_Certificate(context.getApplicationContext());
                conn.setSSLSocketFactory(socketFactory);
            } catch (CertificateException e) {
                throw new IOException(context.getApplicationContext()
                        .getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(context.getApplicationContext()
                        .getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(context.getApplicationContext()
                        .getResources()
                        .getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(context.getApplicationContext()
                        .getResources()
                        .getString(R.string.client_certificate_exception));
            }

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // Because gzip is requested explicitly, the reply is decompressed by hand below when
            // the server reports that encoding.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", "IDriveOnline-Android("
                    + Utility.getVersionName(context) + ")");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Writing and closing the body completes the request before the response is read.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            // Logs how many pieces the list splits into on slashes.
            if (files != null)
                AppLogger.log(context.getApplicationContext(), "Sent Files to Search API  ===>" + files.split("/").length);

            conn.getResponseCode();
            conn.getResponseCode();

            in = conn.getInputStream();
            // getInputStream throws an IOException for an HTTP error status, so a body stream
            // exists here; the Content-Encoding header decides whether it is wrapped in
            // GZIPInputStream.
            String encoding = conn.getContentEncoding();
            in = (encoding != null && encoding.equalsIgnoreCase("gzip")) ? new GZIPInputStream(
                    in) : in;

            return in;
        } catch (IOException e) {
            // The logged exception is replaced by a new IOException with the same message, or the
            // localized connection error when it has none, so the caller's message check has text
            // to test.
            AppLogger.log(context.getApplicationContext(), "Exception in CheckFileIsAlreadyUploadedOrNotTask 7------>> OpenHttpConnectionForSearch() ---> " + Utility.getStackTrace(e));
            String errormsg = e.getMessage();
            if (errormsg != null)
                throw new IOException(errormsg);
            else
                throw new IOException(
                        context.getResources().getString(
                                R.string.server_error_connection_msg));
        }
    }

    /**
     * Maps the status to follow-up actions, and the first matching branch wins. Several account
     * errors delete local data and show a toast, an invalid server address starts a new server
     * lookup, and the maintenance messages show a toast without clearing data. Unmatched statuses
     * are only logged.
     */
    @Override
    protected void onPostExecute(String res) {
        Context context = Con.get();
        if (context == null) {
            return;
        }
        super.onPostExecute(res);
        try {
            AppLogger.log(context.getApplicationContext(), "CheckFileIsAlreadyUploadedOrNotTask onPostExecute ---> " + res);
            // Some branches compare ignoring case and others use case-sensitive contains, so a
            // status reaches a contains branch only in the exact casing shown.
            if (res == null || res.equalsIgnoreCase("SUCCESS")) {
                // Nothing to do on success or when no result is available
            } else if (res != null
                    && (res.toLowerCase().contains("invalid username or password")
                    || res.equalsIgnoreCase("INVALID PASSWORD") || res.equalsIgnoreCase("INVALID USER"))) {
                Utility.deleteAlldata(context);
                Toast.makeText(
                        context,
                        context.getResources().getString(
                                R.string.ERROR_PASSWORD_CHANGE), Toast.LENGTH_LONG)
                        .show();
            } else if (res
                    .equalsIgnoreCase("you are trying to access a canceled account.")) {
                Utility.deleteAlldata(context);
                Toast.makeText(
                        context,
                        context.getResources().getString(
                                R.string.try_to_access_cancelled_account),
                        Toast.LENGTH_SHORT).show();
            } else if (res.contains("ACCOUNT IS BLOCKED")) {
                Utility.deleteAlldata(context);
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.account_blocked),
                        Toast.LENGTH_SHORT).show();
            } else if (res.contains("INVALID SERVER ADDRESS")) {
                // No data is deleted here; the server address is looked up again on a separate
                // thread.
                getServerThreadCall(context);
            }

            else if (res.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(context);
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.accountnotyetconfigured),
                        Toast.LENGTH_SHORT).show();
            }

            else if (res.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(context);
                Utility.showToast(
                        context,
                        context.getResources().getString(
                                R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (res.contains("Your account is temporarily unavailable")) {
                Utility.showToast(context, context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (res.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(context, context.getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(context.getApplicationContext(), "Exception in CheckFileIsAlreadyUploadedOrNotTask 1------>> onPostExecute() ---> " + Utility.getStackTrace(e));
        }
    }

    /**
     * Reads the saved credentials inside a new thread and asks HttpUtils for the server address,
     * so the caller returns without waiting; the thread is neither joined nor tracked.
     */
    private void getServerThreadCall(final Context context) {

        Runnable runnable = new Runnable() {
            public void run() {
                SharedPreferences mSettings = context.getSharedPreferences(
                        "IDrivePrefFile", Context.MODE_PRIVATE);
                String mUsername = mSettings.getString("username",
                        "");
                String mPassword = mSettings.getString("password",
                        "");
                HttpUtils.getServerAddress(mUsername, mPassword, context, false);
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Method for determining if Wi-Fi is currently being used.
     *
     * @return true if Wi-Fi is currently being used
     */
    private static boolean isCurrentlyUsingWifi(Context context) {
        // A null type means no active network, which counts as not on Wi-Fi.
        Integer networkType = getNetworkType(context);
        boolean isUsingWifi = networkType != null ? networkType
                .equals(ConnectivityManager.TYPE_WIFI) : false;

        return isUsingWifi;
    }

    /**
     * Helper method for retrieving the network type
     *
     * @return the network type
     */
    private static Integer getNetworkType(Context context) {
        // Returns null when there is no active network; otherwise it returns the
        // ConnectivityManager type constant of the active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        Integer type = null;
        if (info != null) {
            type = info.getType();
        }
        return type;
    }

    /**
     * Reads the per-user UploadMethod setting; any value containing data allows uploads off Wi-Fi,
     * and the empty default gives false.
     */
    private static boolean shouldUploadInDataPlan(Context context) {
        boolean isOnDataPan = false;
        SharedPreferences settings = context.getSharedPreferences(
                Utility.getPreferenceNameWithUsername(context), Context.MODE_PRIVATE);
        String uploads = settings.getString("UploadMethod", "");

        if (uploads.contains("data")) {
            isOnDataPan = true;
        }

        return isOnDataPan;
    }
}
