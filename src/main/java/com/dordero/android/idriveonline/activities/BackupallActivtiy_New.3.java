package com.dordero.android.idriveonline.activities;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.Task.InternetAvailableOrNotTask;
import com.dordero.android.idriveonline.UpgradeDialogFragment;
import com.dordero.android.idriveonline.interfaces.AddonClickedListener;
import com.dordero.android.idriveonline.interfaces.AutoCameraDialogInterface;
import com.dordero.android.idriveonline.interfaces.BackupAllItemClickListenerInterface;
import com.dordero.android.idriveonline.interfaces.CancelConfirmationListener;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

public class BackupallActivtiy_New extends IDriveActivity implements AddonClickedListener,
        BackupAllItemClickListenerInterface, GetTokenTask.GetTokenTaskInterface,
        AutoCameraDialogInterface, DialogInterface.OnCancelListener,
        InternetAvailableOrNotTask.InternetCallBack, View.OnClickListener,
        CancelConfirmationListener, LoaderManager.LoaderCallbacks<Cursor>{


    GetTokenTask getTokenTask;
    public String strResult;
    private String totalQuota;
    private String usedQuota;
    private GetQuotaTask getQuotaTask;

    /**
     * Runs getAccQuota on a worker thread, then reports on the main thread through
     * onQuotaTaskCompleted. A null activity drops the result, and setActivity lets a new instance
     * take it over.
     */
    private class GetQuotaTask extends AsyncTask<Void, Void, Void> {
        private BackupallActivtiy_New activity;
        private String result = "";

        public GetQuotaTask(BackupallActivtiy_New activity) {
            this.activity = activity;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            result = getAccQuota();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            if (activity != null) {
                activity.onQuotaTaskCompleted();
            }

        }


        public String getResult() {
            return result;
        }


        public void setActivity(BackupallActivtiy_New ctx) {
            this.activity = ctx;
        }
    }

    private String getAccQuota() {

        String Url = "https://app.cloudbackup.example/appsvc/appjsp/AccountInfo.jsp";
        SharedPreferences settings = getApplicationContext().getSharedPreferences("IDrivePrefFile", 0);
        String localUserName = settings.getString("username", "");
        String localpassword = settings.getString("password", "");
        settings.getString("servername", localpassword);
        String pvtKey = settings.getString("encpassword", "");
        String apiResult = null;
        String encrptionKey = "";
        // The private key is decrypted only when one is stored. Otherwise an empty key is passed
        // and the pvtkey field is left out.
        if (pvtKey != null && !pvtKey.equalsIgnoreCase(""))
            encrptionKey = Utility.getDecryptedPvtKey(getApplicationContext(), pvtKey);
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = OpenHttpConnectionForServerAddress(Url, localUserName, localpassword, encrptionKey);

            out = new ByteArrayOutputStream();
            int read = 0;
            byte[] buf = new byte[8192];
            // read() returns -1 at end of stream. Each chunk of up to 8192 bytes is copied as
            // read.
            while (true) {
                read = in.read(buf);
                if (read < 0)
                    break;

                out.write(buf, 0, read);
            }
            byte[] result = out.toByteArray();
            String resp = new String(result, "UTF-8");
            // A body of only whitespace counts as no response, as does an empty one.
            if (resp.trim().equals("")) {
                apiResult = getResources().getString(R.string.ERROR_NO_RESPONSE);
            } else {
                XMLParser xmlParser = new XMLParser(22, getApplicationContext());
                xmlParser.parseDocument(resp);
                String status = xmlParser.getResponse();
                if (status.equalsIgnoreCase("SUCCESS")) {
                    ArrayList<Hashtable<String, String>> serversTotallist = xmlParser.getTotalList();
                    if (serversTotallist != null && serversTotallist.size() > 0) {
                        Hashtable<String, String> serversTotalhashtable = serversTotallist
                                .get(0);
                        String totalQuota = serversTotalhashtable.get("totalquota");
                        String usedQuota = serversTotalhashtable.get("usedquota");
                        String fileCount = serversTotalhashtable.get("fcount");
                        String playType = serversTotalhashtable.get("playtype");
                        String billingcode = serversTotalhashtable.get("planCode");
                        String billingPeriod = serversTotalhashtable.get("enddate");

                        // Prefs are written only when totalquota is present, and the six keys are
                        // written together in one commit.
                        if (totalQuota != null) {
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("totalquota", totalQuota);
                            editor.putString("usedquota", usedQuota);
                            editor.putString("filecount", fileCount);
                            editor.putString("playtype", playType);
                            editor.putString("enddate", billingPeriod);
                            // planCode is stored under "typeofaccount", so readers must use that
                            // key.
                            editor.putString("typeofaccount", billingcode);
                            editor.commit();
                        } else
                            apiResult = getResources().getString(R.string.ERROR_NO_RESPONSE);
                    } else
                        apiResult = getResources().getString(R.string.ERROR_NO_RESPONSE);
                    apiResult = "SUCCESS";
                } else if (status.indexOf("INVALID SERVER ADDRESS") != -1) {
                    // apiResult stays null on this path. onQuotaTaskCompleted then returns early,
                    // and the address refresh runs on its own thread with no result reported back.
                    getServerThreadCall();
                } else
                    apiResult = xmlParser.getErrorMessage();
            }
        }
        // catch the Errors like connection time out,host connection problem etc
        catch (ClientProtocolException e) {
            apiResult = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);

        } catch (IOException e) {
            String errmsg = e.getMessage();
            if (errmsg.contains("Connection refused")) {
                apiResult = "ACCOUNT IS UNDER MAINTENANCE";
            } else if (errmsg.contains(getResources().getString(R.string.server_error_no_network))) {
                apiResult = getResources().getString(R.string.NO_INTERNET_CONNECTION);
            } else {
                apiResult = getResources().getString(R.string.server_error_connection_msg);
            }
        } catch (Exception e) {
            apiResult = getResources().getString(R.string.ERROR_EXCEPTION);

        } finally {
            try {

                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return apiResult;
    }

    private InputStream OpenHttpConnectionForServerAddress(String urlString, String userName, String password, String pvtpassword) throws IOException, ClientProtocolException {

        InputStream in = null;
        try {
            URL url = null;
            HttpsURLConnection conn = null;

            if (pvtpassword == null)
                pvtpassword = "";
            // Credentials go in a form-encoded POST body. pvtkey is added only when a decrypted
            // key is non-empty, so accounts without a private key send just two fields.
            String strParam = "USERNAME=" + URLEncoder.encode(userName, "UTF-8") + "&PASSWORD=" + URLEncoder.encode(password, "UTF-8");

            if (!pvtpassword.equals("")) {
                strParam = strParam + "&pvtkey=" + URLEncoder.encode(pvtpassword, "UTF-8");
            }
            url = new URL(urlString);
            conn = (HttpsURLConnection) url.openConnection();

            try {
                // Certificate and keystore failures are rethrown as IOException so the caller's
                // IOException branch handles them like any other connection failure.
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

            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", "CloudBackupOnline-Android(" + Utility.getVersionName(this) + ")");

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // writeBytes keeps only the low byte of each char. That is lossless because URLEncoder
            // output is pure ASCII.
            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            printout.writeBytes(strParam);
            printout.flush();
            printout.close();
            in = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            // Setting Accept-Encoding by hand turns off the connection's own transparent
            // decompression, so the body is unzipped here only when the server reports gzip.
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                in = new GZIPInputStream(in);
            return in;
        } catch (ClientProtocolException e) {

            // Rethrown as its own type so getAccQuota maps it to ERROR_CLIENTPROTOCOL instead of
            // the generic IOException messages.
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {
            String errmsg = e.getMessage();

            if (errmsg != null) {
                // Every IOException leaving this method carries a non-null message, since
                // getAccQuota calls contains() on it without a null check.
                throw new IOException(e.getMessage());
            }
            throw new IOException(getResources().getString(R.string.server_error_connection_msg));

        }
    }

    /**
     * Reads the result from the current getQuotaTask, so it must only run after that task
     * finishes.
     */
    public void onQuotaTaskCompleted() {
        String sResult = getQuotaTask.getResult();
        // no result when the server address had to be refreshed
        if (sResult == null) {
            return;
        }
        if (sResult != null && sResult.equalsIgnoreCase("SUCCESS")) {
            // In-memory quota values are kept if the keys are absent from prefs.
            SharedPreferences settings = getApplicationContext().getSharedPreferences("IDrivePrefFile", 0);
            totalQuota = settings.getString("totalquota", totalQuota);
            usedQuota = settings.getString("usedquota", usedQuota);
            ForFullQuota();
        } else if (((sResult != null && sResult.toLowerCase().indexOf("invalid username or password") != -1)
                || sResult.equalsIgnoreCase("INVALID PASSWORD") || sResult.equalsIgnoreCase("INVALID USER"))) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(), R.string.ERROR_PASSWORD_CHANGE,
                    Toast.LENGTH_SHORT).show();

        } else if (sResult != null && sResult.equalsIgnoreCase("you are trying to access a canceled account.")) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(),
                    R.string.try_to_access_cancelled_account, Toast.LENGTH_SHORT).show();

        } else if (sResult != null && sResult.indexOf("ACCOUNT IS BLOCKED") != -1) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(),
                    R.string.account_blocked, Toast.LENGTH_SHORT).show();

        } else if (sResult.indexOf("INVALID SERVER ADDRESS") != -1) {
            getServerThreadCall();
        } else if (sResult.indexOf("ACCOUNT NOT YET CONFIGURED") != -1) {
            Utility.deleteAlldata(getApplicationContext());
            Toast.makeText(getApplicationContext(), R.string.accountnotyetconfigured,
                    Toast.LENGTH_SHORT).show();
        } else if (sResult.equalsIgnoreCase("AUTHENTICATION FAILED")) {

            Utility.deleteAlldata(getApplicationContext());
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
        } else if (strResult.indexOf("Your account is temporarily unavailable") != -1) {
            Utility.showToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (strResult.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
            Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
        } else if (!strResult.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
            if (!sResult.isEmpty() && sResult != null && !sResult.equals(""))
                Toast.makeText(getApplicationContext(), sResult, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts a byte count to a 2-decimal string using 1024-based units and half-up rounding.
     * "1610612736" gives "1.5 GB" and "2048" gives "2.0 KB". Limits are strict, so exactly 1048576
     * gives "1024.0 KB". Null or unparseable input counts as 0 and gives "0.0 KB".
     */
    private String getFileSize(String sFSize) {
        double dfsize = 0;
        String sData = null;
        int Kbyte = 1024;
        int Mbyte = 1024 * 1024;
        int Gbyte = 1024 * 1024 * 1024;
        final double leftLimitGB = 1073741824;
        final double leftLimitMB = 1048576;
        try {
            dfsize = Double.valueOf(sFSize).doubleValue();
        } catch (Exception e) {
        }
        if (dfsize > leftLimitGB) {
            // doubleValue drops trailing zeros, so 1.50 prints as "1.5".
            sData = new BigDecimal((double) dfsize / (double) Gbyte).setScale(2, 4).doubleValue() + " GB";
        } else if (dfsize > leftLimitMB) {
            sData = new BigDecimal((double) dfsize / (double) Mbyte).setScale(2, 4).doubleValue() + " MB";
        } else {
            sData = new BigDecimal((double) dfsize / (double) Kbyte).setScale(2, 4).doubleValue() + " KB";
        }
        return sData;
    }

    private void ForFullQuota() {
        if (!Utility.isAccountUpgraded(getApplicationContext(), usedQuota, totalQuota)) {
            // No fragment is shown on an activity that is already finishing.
            if (!isFinishing()) showUpgradeDialogFileFragment(23);
        } else {
            SharedPreferences settings = getApplicationContext().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The quota-full flag is cleared only when the account counts as upgraded for the
            // current used and total quota.
            editor.putString("isquotafull", "false");
            editor.apply();

        }
    }

    private void showUpgradeDialogFileFragment(int value) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(String.valueOf(value));
        // A fragment under the numeric tag is detached before the new dialog is shown.
        if (prev != null) {
            transaction.detach(prev);
        }
        MyDialogfileFragment newFragment;
        newFragment = new MyDialogfileFragment(value);
        newFragment.show(transaction, "upgrade");
    }

    /**
     * Expects "status:message". Only the text between the first and second colon is used. A result
     * without a colon is ignored, though the progress dialog is still removed.
     */
    @Override
    public void onGetTokenTaskCompleted(String result) {
        // Closes the dialog opened by getUpgradeURL, which shares the "upgrade" tag.
        removeUpgradeDialog();
        if (result.indexOf(":") != -1) {
            String[] strResults = result.split(":");
            String serverMsg = strResults[1];
            String status = strResults[0];
            if (status.equalsIgnoreCase("SUCCESS")) {
                gotoUpgradePage(serverMsg);
            } else if (serverMsg.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
            } else if (!serverMsg.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getApplicationContext(), serverMsg);
            }
        }
    }

    public void gotoUpgradePage(String token) {
        String url = "https://www.cloudbackup.example/service/desktop/Auto?token=" + token;
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
        launchBrowser.setData(Uri.parse(url));
        startActivity(launchBrowser);
    }

    void showUpgradeDialog(final int layout) {
        DialogFragment upgradeDialog = new UpgradeDialogFragment(layout);
        upgradeDialog.show(getSupportFragmentManager(), "upgrade");
    }

    void removeUpgradeDialog() {
        try {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("upgrade");
            if (prev != null) {
                getSupportFragmentManager().beginTransaction().remove(prev).commit();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The progress dialog must be shown before the task starts so onGetTokenTaskCompleted always
     * has a dialog to remove.
     */
    public void getUpgradeURL() {
        showUpgradeDialog(0);
        getTokenTask = new GetTokenTask(getApplicationContext(), this);
        getTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "upgrade");
    }

    private void calculateQuotaForExceedingCase() {
        // The quota is refetched only when the local state already marks it as exceeded.
        if (Utility.isQuotaExceeded(this)) {
            getQuotaTask = new GetQuotaTask(this);
            getQuotaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * This runs on a plain thread because it does network work. It can be started from the quota
     * worker thread or from the main thread.
     */
    private void getServerThreadCall() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                SharedPreferences settings = getSharedPreferences("IDrivePrefFile", 0);
                String localUserName = settings.getString("username", "");
                String localpassword = settings.getString("password", "");
                HttpUtils.getServerAddress(localUserName, localpassword, getApplicationContext(), false);

            }
        };
        new Thread(run).start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
