package com.dordero.android.idriveonline;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dordero.android.android10.UpdateUniqueIDInterface;
import com.dordero.android.idriveonline.fragments.PagerFragmentNew;
import com.dordero.android.idriveonline.instagram.DeleteInstagramBackupRequest;
import com.dordero.android.idriveonline.interfaces.AddNickNameInterface;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.DeleteDeviceFolderInterface;
import com.dordero.android.idriveonline.tasks.AddNickNameTask;
import com.dordero.android.idriveonline.tasks.DeleteDeviceFolderTask;
import com.dordero.android.idriveonline.twitter.TweetTask;
import com.dordero.android.idriveonline.twitter.TwitterAuthenticateTask;
import com.dordero.android.idriveonline.twitter.TwitterWebviewFragment;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.CopyInterface;
import com.dordero.android.idriveonline.util.DeleteFacebookBackupRequest;
import com.dordero.android.idriveonline.util.DownloadProcessInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.util.GetTokenTask;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MultipleDeleteInterFace;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.ShareSettingInterface;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.client.ClientProtocolException;

/**
 * Fragment that is the callback target for many task interfaces; the shown parts handle nickname
 * changes, device folder deletion and the account quota request.
 */
public class FileFragment_new extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor>, MultipleDeleteInterFace, CopyInterface, RenameInterface, CommonShareInterface,
        ExportDialogFragment.ExportInterface, TwitterAuthenticateTask.TwitterAuthenticateTaskInterface, TweetTask.TweetTaskInterface,
        TwitterWebviewFragment.TwitterCallBackInterface, ShareSettingInterface, MoveInterface, DownloadProcessInterface, PagerFragmentNew.UpdateListAdapterInterface,
        GetTokenTask.GetTokenTaskInterface, AddNickNameInterface, DeleteDeviceFolderInterface, UpdateUniqueIDInterface {

    @Override
    public void addNickName(String strSelectedDrivePath, String strOldNickName, String strNewNickName, String strDeviceTempId) {
        // Blank names go to the else branch; only a non-empty name is checked further.
        if (!strNewNickName.equals("") && strNewNickName.length() > 0) {
            if (strOldNickName.equals(strNewNickName)) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NICK_NAME_SAME_EMPTY, Toast.LENGTH_SHORT).show();
            } else if (Utility.checkSpecialCharacters(strNewNickName)) {
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_NICK_NAME_CHARACTERS_TEXT) + " < > ` / ? | : * \" .", Toast.LENGTH_SHORT).show();
            } else {
                // Dialog 27 is removed before progress dialog 2 is shown. Dialog 2 is removed
                // again in addNickNameTaskCompleted.
                removeDialog(27);
                showDialog(2);
                addNickNameTask = new AddNickNameTask(getActivity(), this);
                // Arguments are passed in this order: drive path, old name, new name, device temp
                // id.
                addNickNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strSelectedDrivePath, strOldNickName, strNewNickName, strDeviceTempId);
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NICK_NAME_EMPTY, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Result strings are checked in this order. Credential and account failures wipe local data
     * through Utility.deleteAlldata, while maintenance and connection errors only show a toast.
     * Any unmatched result is shown to the user verbatim.
     */
    @Override
    public void addNickNameTaskCompleted(String strSelectedDrivePath, String strOldNickName, String result) {
        // Dialog 2 is removed before the isFinishing check, so it is closed even when the activity
        // is going away.
        removeDialog(2);
        if (!act.isFinishing()) {

            // result is expected to be non-null; a null value throws here.
            if (result.equalsIgnoreCase("SUCCESS")) {
                refreshLoader("", 0);
                Toast.makeText(getActivity().getApplicationContext(), R.string.SUCCESS_NICKNAME_FOLDER, Toast.LENGTH_SHORT).show();
            } else if (result.equals("")) {
                Toast.makeText(getActivity().getApplicationContext(), R.string.ERROR_NICKNAME, Toast.LENGTH_SHORT).show();
            } else if (result.toLowerCase().contains("invalid username or password") || result.equalsIgnoreCase("INVALID PASSWORD")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString((R.string.ERROR_PASSWORD_CHANGE)));
            } else if (result.contains("INVALID SERVER ADDRESS")) {
                getServerThreadCall();
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.ERROR_INVALID_SERVER));
            } else if (result.contains("ACCOUNT NOT YET CONFIGURED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.accountnotyetconfigured));

            } else if (result.equalsIgnoreCase("AUTHENTICATION FAILED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.MSG_AUTHEHTICATION_FAILED));
            } else if (result.contains("ACCOUNT IS BLOCKED")) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.account_blocked));
            } else if (result.equalsIgnoreCase(getActivity().getApplicationContext().getResources().getString(R.string.cancelled_account))) {
                Utility.deleteAlldata(getActivity().getApplicationContext());
                Utility.showToast(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.try_to_access_cancelled_account));

            } else if (result.equalsIgnoreCase("ACCOUNT IS UNDER MAINTENANCE")) {
                Utility.showLongToast(getActivity().getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));

            } else if (result.equalsIgnoreCase(getResources().getString(R.string.server_error_connection_msg))) {
                Utility.showToast(getActivity().getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
            } else if (result.equalsIgnoreCase("INVALID DEVICE ID")) {
                Utility.showToast(getActivity().getApplication(), getResources().getString(R.string.other_device_folder_deleted));

            } else {
                Toast.makeText(getActivity().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void deleteDeviceFolder(String selectedItem, String uniqueid, String prevDevType) {
        showDialog(5);
        new DeleteDeviceFolderTask(getActivity(), this, selectedItem, uniqueid, prevDevType)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Null result shows nothing. For FACEBOOK or INSTAGRAM the matching backup record is also
     * deleted after a successful folder delete.
     */
    @Override
    public void onDeleteDeviceFolderTaskCompleted(String result, String prevDevType, String fromwhere) {
        if (result != null) {
            if (result.equalsIgnoreCase("SUCCESS")) {

                if (fromwhere.equalsIgnoreCase("FACEBOOK")) {
                    String deviceName = Utility.getDeviceidentifier(prevDevType, DeviceList.getDeviceList(act));
                    new DeleteFacebookBackupRequest(getActivity().getApplicationContext())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceName);
                }else if(fromwhere.equalsIgnoreCase("INSTAGRAM")){
                    String deviceName = Utility.getInstagramIdPref(context);
                    new DeleteInstagramBackupRequest(getActivity().getApplicationContext())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,deviceName);

                }
                new FolderDetailsTask(act.getApplicationContext())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // FolderDetailsTask above is started before this check, so it runs even when the
                // activity is finishing.
                if (act.isFinishing()) {
                    return;
                }
                refreshLoader("", 0);
                Toast.makeText(context, R.string.SUCCESS_DELETE_ITEM_SINGLE, Toast.LENGTH_SHORT).show();
            } else {
                // The server no longer has this device folder, so the local file table for
                // strSelectedDrivePath is refreshed before reloading.
                if (result.equalsIgnoreCase("INVALID DEVICE ID")) {
                    Utility.refreshFileTable(strSelectedDrivePath, getActivity().getApplicationContext(), false);
                    refreshLoader("", 1);
                    Toast.makeText(context, getResources().getString(R.string.other_device_folder_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }

            }

        }
        // Dialog 5 is the one shown in deleteDeviceFolder.
        removeDialog(5);
    }
    Context context;
    private SharedPreferences sharedPreferences;
    private AddNickNameTask addNickNameTask;
    /**
     * Starts empty; used as the drive path when the file table is refreshed after INVALID DEVICE
     * ID.
     */
    public String strSelectedDrivePath = "";
    Activity act;

    /**
     * Does blocking network I/O, so it must not run on the main thread. Returns "SUCCESS", a
     * server or local error message, or null when the server reports INVALID SERVER ADDRESS.
     */
    private String getAccQuota() {
        String result = null;

        InputStream is = null;
        ByteArrayOutputStream baos = null;
        SharedPreferences prefs = getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String username = "";
        String password = "";
        String encpassword = "";

        username = prefs.getString("idrivesync_username", "");
        password = prefs.getString("idrivesync_password", "");
        prefs.getString("idrive_sync_server_address",
                password);
        encpassword = prefs.getString("encpassword", "");
        // A stored private key is decrypted before sending; an empty value stays empty and is
        // later left out of the request.
        encpassword = (encpassword != null && !encpassword.equalsIgnoreCase("")) ? Utility.getDecryptedPvtKey(getActivity(), encpassword) : encpassword;
        try {
            is = OpenHttpConnectionForServerAddressForQuota(
                    "https://app.cloudvendor.example/appjsp/AccountInfo.jsp",
                    username, password, encpassword);
            baos = new ByteArrayOutputStream();

            byte[] byteBuffer = new byte[8192];
            int byteRead = 0;
            // Reads until read returns -1, so the whole body is buffered before parsing.
            while ((byteRead = is.read(byteBuffer)) >= 0) {

                baos.write(byteBuffer, 0, byteRead);
            }
            byte[] byteArray = baos.toByteArray();
            String xml = new String(byteArray, "UTF-8");

            // A body that is empty or only whitespace counts as no response.
            if (xml.trim().equals("")) {
                result = getResources().getString(R.string.ERROR_NO_RESPONSE);
            } else {
                XMLParser xp = new XMLParser(22, getActivity());
                xp.parseDocument(xml);
                String strResponse = xp.getResponse();
                if (strResponse.equalsIgnoreCase("SUCCESS")) {
                    ArrayList<Hashtable<String, String>> total = xp.getTotalList();
                    if (total != null && total.size() > 0) {
                        // Only the first row of the parsed list is used.
                        Hashtable<String, String> totallist = total.get(0);
                        String strTotalQuota = totallist.get("totalquota");
                        String strUsedQuota = totallist.get("usedquota");
                        String strFileCount = totallist.get("fcount");
                        String strPlaytype = totallist.get("playtype");
                        String strenddate = totallist.get("enddate");
                        String strplancode = totallist.get("planCode");

                        // Writes happen only when totalquota is present. Any other field that is
                        // null is passed as null, which removes that key from the preferences.
                        if (strTotalQuota != null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("synctotalquota", strTotalQuota);
                            editor.putString("syncusedquota", strUsedQuota);
                            editor.putString("syncfilecount", strFileCount);
                            editor.putString("playtype", strPlaytype);
                            editor.putString("enddate", strenddate);
                            editor.putString("typeofaccount", strplancode);

                            // commit writes synchronously; this method already runs off the main
                            // thread.
                            editor.commit();
                        } else {
                            result = getResources()
                                    .getString(R.string.ERROR_NO_RESPONSE);
                        }
                    } else {
                        result = getResources().getString(
                                R.string.ERROR_NO_RESPONSE);
                    }
                    result = "SUCCESS";
                } else if (strResponse.indexOf("INVALID SERVER ADDRESS") != -1) {
                    // result stays null on this branch.
                    getServerThreadCall();
                } else {
                    result = xp.getErrorMessage();
                }
            }
        } catch (ClientProtocolException e) {
            result = getResources().getString(R.string.ERROR_CLIENTPROTOCOL);
        } catch (IOException e) {

            // "Connection refused" maps to the maintenance string that the completion handlers
            // test for. Every other I/O error maps to the connection error message.
            if (e.getMessage().contains("Connection refused")) {
                result = "ACCOUNT IS UNDER MAINTENANCE";
            } else {
                result = getResources().getString(
                        R.string.server_error_connection_msg);
            }
        } catch (Exception e) {

            result = getResources().getString(R.string.ERROR_EXCEPTION);

        } finally {

            // Both streams are closed here on every path; a failure while closing is only logged.
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * POSTs credentials as a form body over HTTPS using the certificate-based socket factory.
     * Returns the response stream, unwrapped from gzip when needed; the caller must close it.
     */
    private InputStream OpenHttpConnectionForServerAddressForQuota(
            String strURL, String username, String password, String encpassword) throws IOException,
            ClientProtocolException {
        InputStream inputStream = null;
        HttpsURLConnection httpConn = null;
        try {
            // A null key is treated as empty, so the pvtkey field is omitted.
            if (encpassword == null) {
                encpassword = "";
            }
            String content = "USERNAME="
                    + URLEncoder.encode(username, "UTF-8") + "&PASSWORD="
                    + URLEncoder.encode(password, "UTF-8");
            if (!encpassword.equals("")) {
                content = content + "&pvtkey="
                        + URLEncoder.encode(encpassword, "UTF-8");
            }

            URL url = new URL(strURL);
            httpConn = (HttpsURLConnection) url.openConnection();
            try {
                // Any certificate or keystore failure is rethrown as an IOException carrying
                // client_certificate_exception. getAccQuota then reports it as a connection error.
                httpConn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(getActivity().getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(getResources().getString(R.string.client_certificate_exception));
            }
            httpConn.setRequestMethod("POST");
            // gzip is only requested; the body is unwrapped below only when the response header
            // says gzip.
            httpConn.setRequestProperty("Accept-Encoding", "gzip");
            httpConn.setRequestProperty("User-Agent", "CloudApp-Android(" + Utility.getVersionName(context) + ")");

            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);

            // The body must be written and the stream closed before getInputStream, which sends
            // the request and waits for the reply.
            DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());

            dos.writeBytes(content);


            dos.flush();
            dos.close();
            inputStream = httpConn.getInputStream();

            String contentEncoding = httpConn.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                inputStream = new GZIPInputStream(inputStream);

        } catch (ClientProtocolException e) {
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {

            // A null message is replaced because getAccQuota calls contains on the message of the
            // IOException it catches.
            String strMsg = e.getMessage();
            if (strMsg != null) {
                throw new IOException(strMsg);
            } else {
                throw new IOException(getResources().getString(R.string.server_error_connection_msg));
            }
        }
        return inputStream;
    }


}
