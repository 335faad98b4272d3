/*
 * Fetches account quota details on a background thread and tells a PhotosFragment when it is done.
 * doInBackground checks connectivity, then getAccQuota reads the stored credentials and decrypts
 * the stored private key if there is one. It posts them through
 * OpenHttpConnectionForAccountDetails, parses the JSON reply and copies selected fields into the
 * "IDrivePrefFile" preferences. The status string is kept in a field rather than passed on:
 * onPostExecute only notifies the fragment, which reads the status through getResult. If the reply
 * reports an invalid server address, a separate thread refreshes the server address and the status
 * stays empty.
 */
package com.dordero.android.idriveonline.Task;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.fragments.PhotosFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.HttpUtils;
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

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class GetQuotaTask extends AsyncTask<Void, Void, Void> {

    /**
     * Written on the background thread and read through getResult after onPostExecute. It holds
     * the status from getAccQuota, the localized no-connection text, or null if the fragment was
     * gone before the request.
     */
    private String resultIdriveQuota;
    /**
     * Held weakly so a pending task does not keep the fragment alive; once it is cleared, both the
     * network step and the completion callback are skipped.
     */
    private WeakReference<PhotosFragment> activity;
    /**
     * Strong reference used for resources and preferences on the background thread.
     */
    private Context mContext;

    public GetQuotaTask(PhotosFragment context, Context iContext) {
        this.activity = new WeakReference<>(context);
        this.mContext = iContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        PhotosFragment activity = this.activity.get();

        // Returning here skips the request entirely, so getResult stays null.
        if (activity == null) return null;

        // When offline the result is a localized message rather than "SUCCESS", so a caller that
        // compares against "SUCCESS" sees a failure.
        if (Utility.isOnline1(mContext)) {
            resultIdriveQuota = getAccQuota(mContext);
        } else {
            resultIdriveQuota = mContext.getResources().getString(R.string.NO_INTERNET_CONNECTION);
        }
        return null;
    }



    @Override
    protected void onPostExecute(Void args) {
        PhotosFragment activity = this.activity.get();

        // Returns before super.onPostExecute, so nothing further runs for a collected fragment.
        if (activity == null) return;

        super.onPostExecute(args);

        // isAdded keeps the callback from reaching a fragment that is no longer attached to its
        // activity.
        if (activity.isAdded() && (this.activity != null) ) {
            activity.onQuotaTaskCompleted();
        }

    }


    public String getResult() {
        return resultIdriveQuota;
    }
    /*
     * Function to fetch Idrive Quota detail from server
     */
    private static String getAccQuota(Context mContext){
        // Mode 0 is Context.MODE_PRIVATE; the same file is read for credentials and written with
        // account fields below.
        SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences(
                "IDrivePrefFile", 0);

        String username = "";
        String password = "";
        String url = "https://app.storage.example/appjsp/AccountInfoLite.jsp";
        String playtype = "";
        String accounttype = "";
        String discountval = "";
        String usedquota = null;
        String totalquota = null;
        String creation_date = "";
        String configstatus = "";
        String free_trial_days = "";
        String enddate = "";
        String servername = "";
        String optionid = "";
        String accountPrefType = "";
        String paidFlag = "";
        String encpvtKey = "";

        String status = "";
        InputStream in = null;
        ByteArrayOutputStream bos = null;

        try {


            username = prefs.getString("username", "");
            password = prefs.getString("password", "");
            encpvtKey = prefs.getString("encpassword", "");

            // The key is decrypted only when a non-empty value is stored; an empty key means no
            // pvtkey field is sent.
            if (encpvtKey != null && !encpvtKey.equalsIgnoreCase("")){
                encpvtKey = Utility.getDecryptedPvtKey(mContext.getApplicationContext(), encpvtKey);
            }


            in = OpenHttpConnectionForAccountDetails(url, username, password, encpvtKey, mContext);

            // Convert the InputStream into a string.
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads until read() returns -1, buffering the whole (possibly gunzipped) body in
            // memory before decoding it as UTF-8.
            while ((read = in.read(buffer)) >= 0){
                bos.write(buffer, 0, read);
            }

            byte[] response = bos.toByteArray();

            String responseText = new String(response, "UTF-8");

            // A blank or whitespace-only body yields the no-response message and is never parsed
            // as JSON.
            if (responseText.trim().equals("")) {

                status = mContext.getResources().getString(R.string.ERROR_NO_RESPONSE);

            } else {

                JSONObject json = new JSONObject(responseText);
                SharedPreferences.Editor editor = prefs.edit();

                String res = "";
                // A missing "res" leaves res empty, which falls to the last branch; if "desc" is
                // also missing, getString throws JSONException and the generic catch returns
                // ERROR_EXCEPTION.
                if(json.has("res"))
                    res = json.getString("res");

                // Matched case-insensitively, so "success" also counts.
                if (res.equalsIgnoreCase("SUCCESS")) {

                    accountPrefType = json.has("international_add_flag") ? json.getString("international_add_flag") : "";
                    paidFlag = json.has("configtype") ? json.getString("configtype") : "";
                    playtype = json.has("playtype") ? json.getString("playtype") : "";
                    discountval = json.has("discountval") ? json.getString("discountval") : "";
                    totalquota = json.has("totalquota") ? json.getString("totalquota") : "";
                    accounttype = json.has("accounttype") ? json.getString("accounttype") : "";
                    creation_date = json.has("creation_date") ? json.getString("creation_date") : "";
                    usedquota = json.has("usedquota") ? json.getString("usedquota") : "";

                    String newaccounttype = json.has("acctype") ? json.getString("acctype") : "";

                    // Preferences are written only for keys present in the reply, so values from
                    // an earlier reply survive when a key is absent.
                    if (json.has("playtype")) {
                        editor.putString("playtype", playtype);
                    }
                    if (json.has("totalquota")) {
                        editor.putString("totalquota", totalquota);
                    }
                    if (json.has("accounttype")) {
                        editor.putString("accounttype", accounttype);
                    }
                    if (json.has("usedquota")) {
                        editor.putString("usedquota", usedquota);
                    }


                    // The server's planCode is stored under a different key, "typeofaccount".
                    if(json.has("planCode"))
                        editor.putString("typeofaccount", json.getString("planCode"));

                    configstatus = json.has("configstatus") ? json.getString("configstatus") : "";

                    free_trial_days = json.has("free_trial_days") ? json.getString("free_trial_days") : "";

                    // Stored under "freeTrialDaysLeft", not under the reply's own key name.
                    if (json.has("free_trial_days"))
                        editor.putString("freeTrialDaysLeft", json.getString("free_trial_days"));

                    enddate = json.has("enddate") ? json.getString("enddate") : "";

                    if (json.has("enddate"))
                        editor.putString("enddate", json.getString("enddate"));

                    servername = json.has("servername") ? json.getString("servername") : "";
                    optionid = json.has("optionid") ? json.getString("optionid") : "";
                    String encstatus = json.has("encstatus") ? json.getString("encstatus") : "";
                    username = json.has("username") ? json.getString("username") : "";

                    // apply() commits asynchronously, and it runs only on the SUCCESS branch.
                    editor.apply();
                    status = "SUCCESS";
                } else if (res.equalsIgnoreCase("ERROR")) {
                    status = json.getString("desc");

                } else if (res.contains("INVALID SERVER ADDRESS")) {

                    // The status stays an empty string here, and the refresh runs on its own
                    // thread without being awaited, so only later calls can use the new address.
                    getServerThreadCall(false, mContext);
                } else {
                    status = json.getString("desc");
                }
            }
        } catch (ClientProtocolException cpe) {
            status = mContext.getResources().getString(
                    R.string.ERROR_CLIENTPROTOCOL);

        } catch (IOException ioe) {
            // Messages containing "Connection refused" map to the maintenance text. Every other
            // I/O failure, including the certificate errors wrapped as IOException, maps to the
            // generic connection message.
            status = ioe.getMessage();
            if (status.contains("Connection refused")) {
                status = "ACCOUNT IS UNDER MAINTENANCE";
            } else {
                status = mContext.getResources().getString(
                        R.string.server_error_connection_msg);
            }

        } catch (Exception e) {

            status = mContext.getResources().getString(R.string.ERROR_EXCEPTION);

        } finally {
            // Both streams are closed on every path, including after failures; errors from close
            // are only printed.
            try {
                if (in != null)
                    in.close();
                if (bos != null)
                    bos.close();

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return status;

    }

    /**
     * Builds the form body, opens an HTTPS POST using the app's certificate socket factory, and
     * returns the response stream, gzip-wrapped when needed; the caller owns and must close it.
     */
    private static InputStream OpenHttpConnectionForAccountDetails(String urlString,
                                                                   String username, String password, String encpvtKey, Context mContext) throws IOException, ClientProtocolException {
        InputStream in = null;

        // Normalizing null to "" lets the equals check below decide whether pvtkey is sent.
        if(encpvtKey == null)
        encpvtKey = "";

        try {
            // Each value is URL-encoded, e.g. username "a b" and password "p&q" give
            // "USERNAME=a+b&PASSWORD=p%26q&json=yes".
            String postData = "USERNAME=" + URLEncoder.encode(username, "UTF-8")
                    + "&PASSWORD=" + URLEncoder.encode(password, "UTF-8") + "&json=yes";

            if (!encpvtKey.equals("")) {
                postData = postData + "&pvtkey=" + URLEncoder.encode(encpvtKey, "UTF-8");
            }

            URL url = new URL(urlString);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            try {
                // The four checked setup exceptions become IOExceptions carrying the localized
                // certificate message, so the caller handles them on its IOException path.
                conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(mContext.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(mContext.getResources().getString(R.string.client_certificate_exception));
            }

            conn.setRequestMethod("POST");
            // Because gzip is requested explicitly, the connection does not decompress on its own,
            // which is why the Content-Encoding check below wraps the stream.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", "CloudApp-Android(" + Utility.getVersionName(mContext) + ")");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The body must be written and closed before getInputStream, which completes the
            // request and reads the response.
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(postData);
            wr.flush();
            wr.close();

            in = conn.getInputStream();
            String encoding = conn.getContentEncoding();

            // The stream is wrapped only when the server actually reports gzip encoding.
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            }


        } catch (ClientProtocolException cpe) {

            // ClientProtocolException is a subclass of IOException, so this catch must come before
            // the IOException one to keep its type.
            throw new ClientProtocolException(cpe.getMessage());
        } catch (IOException ioe) {
            String err = ioe.getMessage();
            // Guarantees the rethrown IOException has a non-null message by substituting the
            // generic connection text.
            if (err != null) {
                throw new IOException(err);
            } else {
                throw new IOException(mContext.getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return in;
    }

    /*
     * Get server address in background thread
     */
    private static void getServerThreadCall(final boolean sync, final Context mContext) {
        // The runnable reads credentials itself; sync selects the "idrivesync_" keys, while the
        // call above passes false and uses the main account keys.
        Runnable background = new Runnable() {
            public void run() {
                SharedPreferences prefs = mContext.getSharedPreferences(
                        "IDrivePrefFile", 0);
                String username = "";
                String password = "";

                if (sync) {
                    username = prefs.getString(("idrivesync_username"), "");
                    password = prefs.getString(("idrivesync_password"), "");
                    HttpUtils.getServerAddress(username, password, mContext, true);
                } else {
                    username = prefs.getString(("username"), "");
                    password = prefs.getString(("password"), "");
                    HttpUtils.getServerAddress(username, password, mContext, false);
                }

            }
        };
        // Fire-and-forget: the caller returns at once and any result is handled inside
        // HttpUtils.getServerAddress.
        new Thread(background).start();
    }
}
