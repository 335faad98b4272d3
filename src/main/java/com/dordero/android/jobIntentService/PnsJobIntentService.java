/*
 * Checks in the background whether this device is still linked to the signed-in account, and
 * removes local data when the server or a push message says it is not. Each enqueued work item,
 * and each connectivity change that finds the device online, calls initiate(). initiate() starts
 * at most one worker thread at a time. That thread posts the stored credentials and device ID
 * through checkComputerStatus(), which keeps the returned device_status in the status field, then
 * may call listenToPNS(), which reads one JSON message from the notification server and sets
 * unlink_id. A "0" message to performOperation then marks the device unlinked, shows a toast and
 * deletes data, picking the branch by unlink_id.
 */
package com.dordero.android.jobIntentService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.evlanix.photos.android.R;
import com.dordero.android.idriveonline.util.IDriveApplication;
import com.dordero.android.idriveonline.util.Utility;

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
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PnsJobIntentService extends JobIntentService {

    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter networkIntentFilter;
    private ScreenOnOffReceiver screenOnOffReceiver;
    private IntentFilter screenIntentFilter;
    /**
     * Holds device_status from the last successful checkComputerStatus() call; initiate() treats
     * any value other than "Y" (case-insensitive) as an unlink.
     */
    private String status;
    /**
     * Filled from the "path" field of a CHANGE_PWD message; the value "account reset" forces
     * foreground deletion in performOperation.
     */
    String description = "";
    /**
     * These three IDs are matched against the "id" field of a notification and stored in
     * unlink_id, which selects the branch taken in performOperation.
     */
    final private String UNLINK_ID = "1203";
    final private String CANCEL_ID = "1201";
    final private String CHANGE_PWD = "1202";
    private boolean onDestroyCalled = false;
    /**
     * Written on the worker thread and read on the main thread by performOperation; it is set to
     * UNLINK_ID directly when device_status is not "Y".
     */
    String unlink_id;
    private int DELAY = 3 * 1000;
    /**
     * False while a worker thread is running. It is written by that thread outside the lock and
     * read inside synchronized initiate(), hence volatile.
     */
    private volatile boolean initiate = true;
    /**
     * Cleared when connectivity is lost, so initiate() starts nothing until a later online
     * broadcast sets it again.
     */
    private boolean checkAgain = true;
    /**
     * Set when the network comes online and cleared by checkComputerStatus() once a non-empty
     * response body arrives.
     */
    boolean checkComputerStatus = true;
    /**
     * Bound to the main looper in onCreate so that toasts are shown on a thread that has a Looper,
     * whichever thread asks for them.
     */
    private Handler toastHandler = null;

    /**
     * JobIntentService needs the same job ID for all work enqueued to one service class, so
     * callers must pass a constant jobId.
     */
    public static void enqueueWork(Context context, Intent work, int jobId) {
        enqueueWork(context, com.dordero.android.jobIntentService.PnsJobIntentService.class, jobId, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Receivers are registered once per service instance here, and onDestroy unregisters them.
        registerMyReceivers();
        toastHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when registration failed in onCreate. If it throws, the catch
        // runs and super.onDestroy() is not reached.
        try {
            unregisterMyReceivers();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Runs on the JobIntentService background thread. initiate() only starts another thread
        // and returns, so the work item completes at once while the check keeps running on its own
        // thread.
        initiate();
    }


    void unregisterMyReceivers() {
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(screenOnOffReceiver);
    }

    /**
     * Both receivers are registered at runtime. Screen on/off broadcasts are delivered only to
     * receivers registered this way, not to ones declared in the manifest.
     */
    void registerMyReceivers() {
        try {
            networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkIntentFilter.addCategory("android.intent.category.DEFAULT");
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, networkIntentFilter);

            screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addCategory("android.intent.category.DEFAULT");
            screenOnOffReceiver = new ScreenOnOffReceiver();
            registerReceiver(screenOnOffReceiver, screenIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ScreenOnOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen state changes trigger no action
            intent.getAction().equals(Intent.ACTION_SCREEN_OFF);
        }
    }

    /**
     * onReceive runs on the main thread. An online result re-arms both flags before calling
     * initiate(); an offline result clears them so that no new check starts.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isOnline(com.dordero.android.jobIntentService.PnsJobIntentService.this)) {
                checkComputerStatus = true;
                checkAgain = true;
                initiate();
            } else {
                checkComputerStatus = false;
                checkAgain = false;
            }
        }
    }

    /**
     * Synchronized so that two callers, the job thread and the network receiver, cannot both see
     * initiate as true and start two workers. All four conditions must hold, including a logged-in
     * user.
     */
    private synchronized void initiate() {
        if (initiate && checkAgain && !onDestroyCalled && Utility.isLogin(this)) {
            initiate = false;
            // The network calls run on a fresh thread because initiate() can be reached from a
            // broadcast receiver on the main thread, where network I/O is not allowed.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // This local status holds the call's result and hides the field of the
                        // same name. The field holding device_status is reached through the
                        // qualified this on the next check.
                        String status = checkComputerStatus();
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            Message messageObject = new Message();
                            // Example: device_status "N" sets unlink_id to UNLINK_ID and sends
                            // "0", giving the unlink branch; device_status "Y" goes on to
                            // listenToPNS() instead.
                            if (!(com.dordero.android.jobIntentService.PnsJobIntentService.this.status.equalsIgnoreCase("Y"))) {
                                messageObject.obj = "0";
                                unlink_id = UNLINK_ID;
                                performOperation.sendMessage(messageObject);
                            } else {
                                status = listenToPNS();
                                if (status.equalsIgnoreCase("SUCCESS")) {
                                    messageObject.obj = "0";
                                    performOperation.sendMessage(messageObject);
                                } else {
                                    // A notification that was missing, malformed or not meant for
                                    // this device stops the service rather than acting.
                                    stopSelf();
                                }
                            }
                        }
                        // Reached on both the success and the non-success paths. An exception
                        // thrown before this line leaves initiate false, so later calls start no
                        // new worker.
                        initiate = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. Services are
     * created on the main thread, so handleMessage runs there even though messages are sent from
     * the worker thread.
     */
    private Handler performOperation = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            String res = (String) msg.obj;

            try {
                // "0" is the only value the worker sends. Each branch below repeats the login
                // check because the user may have signed out while the worker ran.
                if (res.equalsIgnoreCase("0")) {
                    if (onDestroyCalled == false) {
                        if (Utility.isLogin(com.dordero.android.jobIntentService.PnsJobIntentService.this)) {
                            if (unlink_id.equals(UNLINK_ID)) {
                                // Each branch follows the same order: set the unlink mode, notify
                                // the application class, show the toast, then delete data.
                                IDriveApplication.setUnlinkMode("device_unlink");
                                IDriveApplication.deviceUnlinked();
                                toastHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(com.dordero.android.jobIntentService.PnsJobIntentService.this, getResources().getString(R.string.DEVICE_UNLINKED), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // When the app is in the foreground, data is deleted through
                                // deleteAlldata; otherwise the background variant is used.
                                if (IDriveApplication.isAppWentToBg == false)
                                    Utility.deleteAlldata(com.dordero.android.jobIntentService.PnsJobIntentService.this);
                                else
                                    Utility.deleteAllDataInBackground(com.dordero.android.jobIntentService.PnsJobIntentService.this);
                            } else if (unlink_id.equals(CANCEL_ID)) {
                                IDriveApplication.setUnlinkMode("cancel_acc");
                                IDriveApplication.deviceUnlinked();
                                toastHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(com.dordero.android.jobIntentService.PnsJobIntentService.this, getResources().getString(R.string.try_to_access_cancelled_account), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                if (IDriveApplication.isAppWentToBg == false) {
                                    // Account cancellation uses a separate foreground deletion
                                    // routine, deleteAlldataForUnlink.
                                    Utility.deleteAlldataForUnlink(com.dordero.android.jobIntentService.PnsJobIntentService.this);
                                } else {
                                    Utility.deleteAllDataInBackground(com.dordero.android.jobIntentService.PnsJobIntentService.this);
                                }
                            } else if (unlink_id.equals(CHANGE_PWD)) {
                                IDriveApplication.setUnlinkMode("device_unlink");
                                IDriveApplication.deviceUnlinked();
                                toastHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(com.dordero.android.jobIntentService.PnsJobIntentService.this, getResources().getString(R.string.ERROR_PASSWORD_CHANGE), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Foreground deletion also runs when the password-change message
                                // described an account reset, even if the app is in the
                                // background.
                                if ((IDriveApplication.isAppWentToBg == false) || (description.equalsIgnoreCase("account reset") == true))
                                    Utility.deleteAlldata(com.dordero.android.jobIntentService.PnsJobIntentService.this);
                                else
                                    Utility.deleteAllDataInBackground(com.dordero.android.jobIntentService.PnsJobIntentService.this);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true marks the message as handled.
            return true;
        }
    });

    /**
     * Returns "SUCCESS" only when sync is enabled, the account is linked, and the server replies
     * with JSON that has no true "error" flag. Every other path returns a localized error string,
     * or the maintenance text when the connection is refused.
     */
    private String checkComputerStatus() {
        InputStream in = null;
        String result = null;
        boolean errorInResponse = false;
        ByteArrayOutputStream out = null;

        SharedPreferences settings = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        final String userName = settings.getString("username", "");
        final String password = settings.getString("password", "");
        final String islinked = settings.getString("islinked", "");
        String syncEnabled = settings.getString("syncEnabled", "");

        // The stored value only has to end with "YES"; anything else, including a missing key read
        // as "", ends the check before any network call.
        if (!syncEnabled.endsWith("YES"))
            return getResources().getString(R.string.ERROR_NO_RESPONSE);

        if (islinked.equalsIgnoreCase("y")) {
            try {
                String deviceID = Utility.getDeviceID(com.dordero.android.jobIntentService.PnsJobIntentService.this);
                in = OpenHttpConnectionForDeviceStatus("https://app.backup.example/appjsp/linkStatus.jsp", userName, password, deviceID);
                out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                // Copies the whole body, already gunzipped if needed, into memory before parsing.
                while ((count = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, count);
                }
                byte[] data = out.toByteArray();
                String res = new String(data, "UTF-8");
                // An empty body leaves the status field as it was and keeps checkComputerStatus
                // set.
                if (res.trim().equals("")) {
                    result = getResources().getString(R.string.ERROR_NO_RESPONSE);
                    return result;
                }
                checkComputerStatus = false;

                JSONObject jAryObj = new JSONObject(res);
                try {
                    // A missing "error" key makes getBoolean throw; the exception is swallowed and
                    // errorInResponse stays false, so the reply counts as success.
                    errorInResponse = jAryObj.getBoolean("error");
                } catch (Exception nie) {
                }
                if (!errorInResponse) {
                    // If device_status is missing or is not a string, the exception falls to the
                    // generic catch and the method returns ERROR_EXCEPTION.
                    status = (String) jAryObj.get("device_status");
                    result = "SUCCESS";
                } else {
                    result = getResources().getString(R.string.ERROR_NO_RESPONSE);
                }

            } catch (ClientProtocolException e) {
                result = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
            } catch (IOException e) {
                String tmpStr = e.getMessage() == null ? "" : e.getMessage();
                // Sorts I/O failures by message text. The certificate message is the one
                // OpenHttpConnectionForDeviceStatus throws on SSL setup failure, so it can be
                // recognized here.
                if (tmpStr.contains("Connection refused"))
                    result = "ACCOUNT IS UNDER MAINTENANCE";
                else if (tmpStr.contains(getResources().getString(R.string.client_certificate_exception)))
                    result = getResources().getString(R.string.client_certificate_exception);
                else
                    result = getResources().getString(R.string.server_error_connection_msg);
            } catch (Exception e) {
                result = getResources().getString(R.string.ERROR_EXCEPTION);
            } finally {
                try {
                    // Both streams are closed quietly so that a close failure cannot replace the
                    // result already chosen.
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }
        } else
            result = getResources().getString(R.string.ERROR_NO_RESPONSE);

        return result;
    }

    /**
     * Sends a form-encoded POST over HTTPS using an SSL socket factory from Utility. Every SSL
     * setup failure becomes an IOException carrying the client-certificate message.
     */
    private InputStream OpenHttpConnectionForDeviceStatus(String devurl, String userName, String password, String deviceID)
            throws IOException, ClientProtocolException {

        InputStream in = null;
        URL url;
        HttpsURLConnection conn;

        try {
            // Each value is URL-encoded before joining, so a password containing '&' or '=' cannot
            // split the form fields.
            String parameters = "USERNAME" + "=" + URLEncoder.encode(userName, "UTF-8") + "&"
                    + "PASSWORD" + "=" + URLEncoder.encode(password, "UTF-8") + "&"
                    + "device_id" + "=" + URLEncoder.encode(deviceID, "UTF-8") + "&"
                    + "device_type" + "=" + URLEncoder.encode("5", "UTF-8") + "&"
                    + "app_type" + "=" + URLEncoder.encode("I", "UTF-8");

            url = new URL(devurl);
            conn = (HttpsURLConnection) url.openConnection();

            try {
                conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            }

            conn.setRequestMethod("POST");
            // Because gzip is requested explicitly, HttpsURLConnection does not decompress the
            // reply itself, so the stream is wrapped below when the server answers with gzip.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", "IDriveOnline-Android" + "(" + Utility.getVersionName(com.dordero.android.jobIntentService.PnsJobIntentService.this) + ")");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char. This works because the URL-encoded
            // body contains only ASCII.
            printout.writeBytes(parameters);
            printout.flush();
            printout.close();
            // Forces the request to complete; the code is ignored, but getInputStream then throws
            // an IOException for error statuses such as 404.
            conn.getResponseCode();
            in = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }
        } catch (ClientProtocolException e) {
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {
            // A null message is replaced with the connection-error text so the callers' contains()
            // checks always have a string to test.
            String tmpStr = e.getMessage();
            if (tmpStr != null) {
                throw new IOException(tmpStr);
            } else {
                throw new IOException(getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return in;
    }

    /**
     * Subscribes to the topic "<sync user>_PHONES" with this device's ID, reads one JSON message,
     * and returns "SUCCESS" only for a known event aimed at this user (and, for UNLINK_ID, at this
     * device). It records the event in unlink_id and description.
     */
    private String listenToPNS() {
        String result = "";
        InputStream in = null;
        String urlString = "";
        String action = "subscribe";
        String jtext = null;
        ByteArrayOutputStream out = null;

        // Reset on every call so an "account reset" from an earlier message cannot affect a later
        // password change.
        description = "";
        SharedPreferences pref = getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String pnsServer = pref.getString("pns_server", "");
        String userName = pref.getString("idrivesync_username", "");
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("UID", Utility.getDeviceID(com.dordero.android.jobIntentService.PnsJobIntentService.this));
            jsonobject.put("TOPIC", userName + "_PHONES");
        } catch (Exception e) {
        }
        urlString = "https://" + pnsServer + "/pns/broadcast";
        try {
            in = OpenHttpConnectionForSendingNotification(urlString, action, jsonobject.toString());
            if (in == null) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                return "";
            }
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Read until the stream ends or a complete JSON object has arrived; a read error is logged and ends the read
            while (true) {
                try {
                    count = in.read(buffer);
                    if (count < 0) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    byte[] data = out.toByteArray();
                    jtext = new String(data, "UTF-8");
                    // Stops as soon as the text read so far, once trimmed, ends with "}", so an
                    // open server connection cannot block the read after a message arrives.
                    // Example: the chunk {"id":1203, keeps reading, and a following chunk ending
                    // in "} stops.
                    if (jtext.trim().endsWith("}")) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            if (jtext == null || jtext.trim().equals("")) {
                result = getResources().getString(R.string.ERROR_NO_RESPONSE);
                return result;
            }
            JSONObject jAryObj = new JSONObject(jtext.trim());
            String tempIdString;
            // The id may arrive as a number or a string. An Integer is turned into text; any other
            // non-string type fails the cast and yields ERROR_EXCEPTION.
            Object idObj = jAryObj.get("id");
            if (idObj instanceof Integer) {
                tempIdString = idObj + "";
            } else {
                tempIdString = (String) idObj;
            }
            String topic = (String) jAryObj.get("TOPIC");

            result = "SUCCESS";
            // CANCEL_ID and CHANGE_PWD apply to every device of the user. UNLINK_ID applies only
            // when "path" equals this device's ID, ignoring case. Any other id or topic returns an
            // error, leaving unlink_id unchanged.
            if (topic.equals(userName + "_PHONES")) {
                if (tempIdString.equals(CANCEL_ID)) {
                    unlink_id = tempIdString;
                } else if (tempIdString.equals(UNLINK_ID)) {
                    topic = (String) jAryObj.get("path");
                    if (topic.equalsIgnoreCase(Utility.getDeviceID(com.dordero.android.jobIntentService.PnsJobIntentService.this)) == true) {
                        unlink_id = tempIdString;
                    } else {
                        result = getResources().getString(R.string.ERROR_NO_RESPONSE);
                    }
                } else if (tempIdString.equals(CHANGE_PWD)) {
                    unlink_id = tempIdString;
                    if (jAryObj.has("path") == true)
                        description = (String) jAryObj.get("path");
                } else {
                    result = getResources().getString(R.string.ERROR_NO_RESPONSE);
                }
            } else {
                result = getResources().getString(R.string.ERROR_NO_RESPONSE);
            }
        } catch (ClientProtocolException e) {
            result = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
        } catch (JSONException e) {
            // A body that is not valid JSON, or lacks "id" or "TOPIC", is reported as no response.
            result = getResources().getString(R.string.ERROR_NO_RESPONSE);
        } catch (IOException e) {
            String tmpStr = e.getMessage();
            if (tmpStr.contains("Connection refused"))
                result = "ACCOUNT IS UNDER MAINTENANCE";
            else
                result = getResources().getString(R.string.server_error_connection_msg);
        } catch (Exception e) {
            result = getResources().getString(R.string.ERROR_EXCEPTION);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Builds the same form POST as OpenHttpConnectionForDeviceStatus but without a custom SSL
     * socket factory. The body carries the action and the JSON payload as two URL-encoded fields.
     */
    private InputStream OpenHttpConnectionForSendingNotification(String urlString, String action, String jsonobject)
            throws IOException, ClientProtocolException {
        InputStream in = null;
        URL url;
        HttpsURLConnection conn;

        try {
            String parameters = "action" + "=" + URLEncoder.encode(action, "UTF-8") + "&"
                    + "payLoad" + "=" + URLEncoder.encode(jsonobject, "UTF-8");

            url = new URL(urlString);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", "IDriveOnline-Android" + "(" + Utility.getVersionName(com.dordero.android.jobIntentService.PnsJobIntentService.this) + ")");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            printout.writeBytes(parameters);
            printout.flush();
            printout.close();
            conn.getResponseCode();
            in = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }
        } catch (ClientProtocolException e) {
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {
            String tmpStr = e.getMessage();
            if (tmpStr != null) {
                throw new IOException(tmpStr);
            } else {
                throw new IOException(getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return in;
    }
}
