/*
 * Lists the links the signed-in user has shared, lets them remove one or several shares, and
 * re-sends a link through a share chooser. onCreateView starts ShareidTask, whose background step
 * posts the stored username and password to the share-history endpoint and parses the JSON into
 * loadedList; its main-thread step swaps that list into sharedByMeList and builds a fresh
 * SharedByMeListAdaptor. A long press opens an action mode in which taps toggle entries in the
 * static checkBoxMap, keyed by row position with the share id as value. Unsharing copies those ids
 * into share_ids for MultipleUnShareTask, which on success rebuilds the list without the selected
 * positions. The static date_format is read in onAttach and shapes every date the parser formats.
 */
package com.dordero.android.idriveonline.sharelist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.JsonReader;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordero.android.idriveonline.MyDialogfileFragment;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.EmailInterface;
import com.dordero.android.idriveonline.util.ExportDialogFragment;
import com.dordero.android.idriveonline.util.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ExportDialogFragment.ExportInterface so the export dialog opened by showExportDialog,
 * which targets this fragment, can hand the chosen Intent back through
 * doSomethingWithReceivedIntent.
 */
public class SharedByMeFragment extends Fragment implements ExportDialogFragment.ExportInterface {
    private ListView listView;
    /**
     * Static, so one selection map is shared by every instance of the fragment. Keys are row
     * positions in sharedByMeList and values are share ids; MultipleUnShareTask removes rows by
     * these keys, so the keys only mean something while the list order is unchanged.
     */
    public static HashMap<Integer, String> checkBoxMap;
    public TextView sharedLinksCount = null;
    public ImageView dummyView = null;
    public ImageView noFilesView = null;
    public TextView textMiddle = null;
    public TextView textNoFile = null;
    public ProgressBar titleProgressBar = null;
    public LinearLayout cancel_restore_bottom_layout = null;
    Context myCon;
    Activity activity;
    ImageView btn_cancel;
    /**
     * Share key kept by ReshareDetails_old until doSomethingWithReceivedIntent turns it into the
     * link sent by mail.
     */
    private String shareLink = null;
    public SharedByMeListAdaptor sharedByMeListAdapter = null;
    /**
     * Backing list handed to the adapter. ShareidTask and MultipleUnShareTask replace the
     * reference rather than editing it, which is why both build a new adapter afterwards.
     */
    private ArrayList<fileitem> sharedByMeList = new ArrayList<fileitem>();
    /**
     * Filled by the parser on the background thread, then handed over and set back to null by
     * ShareidTask.onPostExecute on the main thread; null means the last load produced no new list.
     */
    private ArrayList<fileitem> loadedList = null;
    private String strShareid = "";
    String strDesc = "";
    private ActionMode actionMode = null;
    /**
     * Share ids collected from checkBoxMap by the unshare action or unShareAlreadySharedLink and
     * sent later by multipleunShareSharedDetails, so one of those must run first.
     */
    private String[] share_ids = null;
    private ProgressDialog myProgressDialog = null;
    /**
     * Static, written in onAttach and read by the static getDateFormat during parsing, so the
     * value from the most recently attached instance applies to all of them.
     */
    static String date_format = null;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean fromRefresh = false;
    private Menu menu;
    /**
     * Scratch containers used only by MultipleUnShareTask to rebuild the list after a bulk
     * unshare.
     */
    private HashMap<Integer, fileitem> tempMap;
    private ArrayList<fileitem> tempList;

    public onSharedByMeItemClickListener onSharedByMeItemClickListener;

    /**
     * Captures the host activity, its application context and the click listener, and reads the
     * per-user DateFormat preference, with MM/DD/YYYY as the fallback, before any view or task
     * needs them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = activity;
            myCon = activity.getApplicationContext();
            // The cast fails when the host does not implement onSharedByMeItemClickListener; the
            // catch below rethrows with a message naming the host.
            onSharedByMeItemClickListener = (onSharedByMeItemClickListener) activity;
            SharedPreferences pref = myCon.getSharedPreferences(Utility.getPreferenceNameWithUsername(myCon), Context.MODE_PRIVATE);
            date_format = pref.getString("DateFormat", "MM/DD/YYYY");
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSharedByMeItemClickListener");
        }
    }

    public SharedByMeFragment() {

    }

    /**
     * Passes no arguments Bundle; every setting the fragment uses comes from preferences read in
     * onAttach.
     */
    public static SharedByMeFragment newInstance() {
        SharedByMeFragment f = new SharedByMeFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, hides the count and the bottom progress bar, wires row clicks and long
     * clicks, installs swipe-to-refresh and starts the first load when online. Until a ShareidTask
     * finishes, sharedByMeListAdapter stays null, so swipe-to-refresh only stops its spinner.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sharelist, container, false);
        listView = (ListView) view.findViewById(R.id.mylistview);
        sharedLinksCount = (TextView) view.findViewById(R.id.id_shared_links_count);
        sharedLinksCount.setVisibility(View.GONE);
        getActivity().getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);

        dummyView = (ImageView) view.findViewById(R.id.dummyview);
        textMiddle = (TextView) view.findViewById(R.id.empty);
        btn_cancel = (ImageView) view.findViewById(R.id.id_cancelimage);
        cancel_restore_bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_progress_bar);
        cancel_restore_bottom_layout.setVisibility(View.GONE);
        textNoFile = (TextView) view.findViewById(R.id.no_files);

        // Multiple choice mode is set on the ListView, but the selection the fragment acts on is
        // the one kept in checkBoxMap.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // A refresh reloads only when an adapter exists and is in NON_EDIT_MODE; during
        // multi-select, or before the first load, the spinner is switched off at once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != sharedByMeListAdapter) {
                    if (sharedByMeListAdapter.getMode() == Constants.NON_EDIT_MODE) {
                        fromRefresh = true;
                        mSwipeRefreshLayout.setRefreshing(true);
                        if (Utility.isOnline(myCon) == true) {
                            // Clearing the list the adapter already holds empties the rows at
                            // once; the task later swaps in a new list, or leaves it empty when
                            // the server reply is not SUCCESS.
                            if (sharedByMeList != null)
                                sharedByMeList.clear();
                            sharedLinksCount.setVisibility(View.GONE);
                            new ShareidTask(SharedByMeFragment.this).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);

                        } else {
                            Toast.makeText(myCon, Utility.getNoInternetErrorMessage(myCon), Toast.LENGTH_SHORT).show();
                        }
                        // The spinner is stopped right after the task is queued rather than when
                        // it ends; onPreExecute shows textMiddle as the loading cue instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                        sharedByMeListAdapter.notifyDataSetChanged();
                    } else
                        mSwipeRefreshLayout.setRefreshing(false);
                } else
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Loads on every view creation; when offline only a toast is shown and no adapter is set.
        if (Utility.isOnline(myCon) == true) {
            new ShareidTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(myCon, Utility.getNoInternetErrorMessage(myCon), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the share history and, as a side effect, fills a new list that
     * ShareidTask.onPostExecute puts in place of sharedByMeList. It is called from
     * ShareidTask.doInBackground, so it runs off the main thread. It returns the parse result or a
     * user message. IOException text containing "Connection refused" becomes the maintenance
     * message, and any other exception maps to the no-internet message.
     */
    static String getsharefiledetails(SharedByMeFragment sharedbymeObj) {
        // Credentials come from the shared preferences file opened through the host activity;
        // missing values are sent as empty strings.
        SharedPreferences SharedPreferencesObj = sharedbymeObj.activity.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        InputStream is = null;
        String strResponse = null;
        String USERNAME = SharedPreferencesObj.getString("username", "");
        String PassWord = SharedPreferencesObj.getString("password", "");
        try {
            is = OpenHttpConnectionForSharedetails("https://app.sharelinks.example/appjsp/ShareHistory.jsp", USERNAME, PassWord, sharedbymeObj);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read = -1;
            byte[] buffer = new byte[1024];
            // The whole reply is buffered because JSONObject parsing needs the complete text; the
            // 1024-byte buffer only sets the size of each read.
            while ((read = is.read(buffer)) >= 0) {
                baos.write(buffer, 0, read);
            }
            byte[] raw = baos.toByteArray();
            strResponse = new String(raw, "UTF-8");
            // The parser returns "SUCCESS", the server desc for ERROR or FAIL, or any other res
            // value unchanged.
            return parseResponse_Sharedetails_JSONOJECT(strResponse, sharedbymeObj);
        } catch (IOException e) {
            String strMessage = e.getMessage();
            if (strMessage.contains(new String("Connection refused")))
                strMessage = "ACCOUNT IS UNDER MAINTENANCE";
            else
                strMessage = sharedbymeObj.myCon.getResources().getString(R.string.server_error_connection_msg);
            return strMessage;
        } catch (Exception e) {
            return Utility.getNoInternetErrorMessage(sharedbymeObj.myCon);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens a POST to strURL with the credentials as a form body over a client-certificate socket
     * and returns the reply stream, already unwrapped from gzip when the server says so. The
     * caller owns the stream and must close it.
     */
    private static InputStream OpenHttpConnectionForSharedetails(String strURL, String USERNAME, String PassWord, SharedByMeFragment sharedbymeObj)
            throws IOException {
        InputStream inputStream = null;
        try {
            // Each value is URL-encoded, so a username "a b" is sent as USERNAME=a+b; json=yes
            // goes with every request and the reply is read as JSON.
            String stringForPost = "USERNAME=" + URLEncoder.encode(USERNAME, "UTF-8") + "&password=" + URLEncoder.encode(PassWord, "UTF-8") + "&json=" + URLEncoder.encode("yes", "UTF-8");
            URL url = new URL(strURL);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // Any of the four key or certificate setup failures becomes an IOException carrying
            // the localized client-certificate message, so callers deal with one exception type.
            try {
                // set Client Certificates
                conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(sharedbymeObj.myCon.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            }
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Only gzip is requested, and the stream is wrapped below only when the
            // Content-Encoding header says gzip, compared ignoring case; any other reply is
            // returned as is.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Send request
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char, which loses nothing here because
            // URLEncoder output is plain ASCII.
            wr.writeBytes(stringForPost);
            wr.flush();
            wr.close();
            inputStream = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            if (null != contentEncoding && contentEncoding.equalsIgnoreCase("gzip"))
                inputStream = new GZIPInputStream(inputStream);
        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so it is caught first to be rethrown
            // with its own type instead of falling into the general IOException branch.
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {
            // A null message is replaced with the server error string, so callers that inspect the
            // message always get text.
            String strMessage = e.getMessage();
            if (null != strMessage)
                throw new IOException(strMessage);
            else
                throw new IOException(sharedbymeObj.getResources().getString(R.string.server_error_connection_msg));
        }
        return inputStream;
    }

    /**
     * Parses the share-history reply. On SUCCESS each entry of shared_details becomes a fileitem
     * in a fresh list published through loadedList. The return value is "SUCCESS", the desc text
     * for ERROR or FAIL, any other res unchanged, or "" when res itself is missing or the text is
     * not JSON.
     */
    public static String parseResponse_Sharedetails_JSONOJECT(String response, SharedByMeFragment sharedbymeObj) {

        String res = "";
        String shared_resources = "";

        String creationDate = "";
        String sharedLink = "";
        String shareId = "";
        boolean syncAcc;

        try {
            JSONObject object = new JSONObject(response);
            res = object.getString("res");
            if (res.equalsIgnoreCase("SUCCESS")) {
                // The list is replaced only on SUCCESS, so an ERROR or FAIL reply keeps the rows
                // already listed.
                ArrayList<fileitem> loaded = new ArrayList<fileitem>();
                // loadedList is set before the loop, so if a JSONException stops the loop
                // part-way, the rows read so far are still swapped in by onPostExecute.
                sharedbymeObj.loadedList = loaded;
                JSONArray shared_detailsArray = object.getJSONArray("shared_details");
                for (int i = 0; i < shared_detailsArray.length(); i++) {
                    // Every field is required: a missing key throws JSONException and ends the
                    // loop. creation_date is read in year-month-day form and rewritten by
                    // getFormattedDate in the user's chosen order.
                    creationDate = getFormattedDate(shared_detailsArray.getJSONObject(i).getString("creation_date"));
                    sharedLink = shared_detailsArray.getJSONObject(i).getString("sharedLink");
                    shared_resources = shared_detailsArray.getJSONObject(i).getString("shared_resources");
                    syncAcc = shared_detailsArray.getJSONObject(i).getBoolean("sync_acc");
                    shareId = shared_detailsArray.getJSONObject(i).getString("shareid");
                    fileitem fileItem = new fileitem(creationDate, sharedLink, shared_resources, syncAcc, shareId);
                    // Adding item to list
                    if (!loaded.contains(fileItem))
                        loaded.add(fileItem);
                }
            } else if (res.equalsIgnoreCase("ERROR")) {
                res = object.getString("desc");
            } else if (res.equalsIgnoreCase("FAIL")) {
                res = object.getString("desc");
                // A FAIL whose desc mentions a blocked account wipes the stored data through
                // Utility.deleteAlldata and shows the blocked-account toast; the desc is still
                // returned.
                if (null != res && res.indexOf("ACCOUNT IS BLOCKED") != -1) {
                    Utility.deleteAlldata(sharedbymeObj.myCon);
                    Toast.makeText(sharedbymeObj.myCon, R.string.account_blocked, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Dismisses whichever dialog fragment is registered under the tag "dialog", which both
     * showDialog and showExportDialog use, so one call closes either. Every exception is
     * swallowed, so the call never throws.
     */
    public void removeDialog() {
        // Remove already exist dialog.
        try {
            DialogFragment existdialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");
            if (existdialogFragment != null) {
                existdialogFragment.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows MyDialogfileFragment for the given type; the types used here are 33 from the unshare
     * actions and 44 from MultipleUnShareTask. The new dialog is always added under the tag
     * "dialog", the one removeDialog dismisses.
     */
    public void showDialog(int dialogType) {
        // Show File dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(String.valueOf(dialogType));
        if (prev != null) {
            ft.detach(prev);
        }
        new MyDialogfileFragment(this, dialogType).show(ft, "dialog");

    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Finishing a live action mode runs onDestroyActionMode, which resets the adapter mode and
     * clears the static checkBoxMap, so a later instance starts with no selection.
     */
    public void onDestroy() {
        fromRefresh = false;
        try {
            sharedByMeList.clear();
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the share id in element 0 and the row position, as text, in element 1;
     * SingleUnShareTask reads both and removes that row on success. The SDK check picks the
     * thread-pool executor where available and the default execute otherwise.
     */
    public void unShareSharedDetails(String[] strShareid) {

        SingleUnShareTask sharetask = new SingleUnShareTask(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            sharetask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strShareid);
        else
            sharetask.execute(strShareid);
    }

    /**
     * Builds the public link from the share key in element 0 under the /sh/sh?k= path and opens
     * the share chooser through reShare.
     */
    public void ReshareDetails(String[] strShareid) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.sharelinks.example").append("/sh/sh?k=").append(strShareid[0]);

        reShare(builder.toString());
    }

    /**
     * Keeps the key in shareLink and opens ExportDialogFragment with mail and share enabled; the
     * chosen app comes back through doSomethingWithReceivedIntent, which builds the link from
     * shareLink.
     */
    public void ReshareDetails_old(String[] strShareid) {
        shareLink = strShareid[0];
        Bundle params = new Bundle();
        params.putString("mimetype", "text/*");
        params.putString("mail", "yes");
        params.putString("share", "yes");
        params.putString("sharecanview", "NO");
        params.putString("sharepassword", "NO");
        showExportDialog(params);
    }

    /**
     * Sends share_ids as filled by the unshare action or unShareAlreadySharedLink; when offline
     * only a toast is shown and nothing is sent.
     */
    public void multipleunShareSharedDetails() {
        boolean isNetworkAvaliable = Utility.isOnline(myCon);
        if (isNetworkAvaliable) {
            MultipleUnShareTask shareidtask = new MultipleUnShareTask(this);
            shareidtask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, share_ids);
        } else {
            Toast.makeText(myCon, Utility.getNoInternetErrorMessage(myCon), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends all ids in one request to the unshare endpoint and returns the server desc, an error
     * message or the no-internet text; MultipleUnShareTask treats only "unshared successfully" as
     * success.
     */
    private static String unShareSharedFiles_multiple(String[] strShareid, SharedByMeFragment sharedbymeObj) {
        SharedPreferences SharedPreferencesObj = sharedbymeObj.myCon.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        InputStream is = null;
        String strResponse = "";
        String USERNAME = SharedPreferencesObj.getString("username", "");
        String PassWord = SharedPreferencesObj.getString("password", "");
        try {
            // Ids are joined with commas by prefixing each one and then dropping the first
            // character: ["a","b","c"] gives ",a,b,c" and then "a,b,c". An empty array leaves "".
            for (String id : strShareid) {
                strResponse += "," + id;
            }
            strResponse = strResponse.startsWith(",") ? strResponse.substring(1, strResponse.length()) : strResponse;
            is = OpenHttpConnectionForSharedetails_multiple("https://app.sharelinks.example/appjsp/UnShare.jsp", USERNAME, strResponse, PassWord, sharedbymeObj);
            // Before Honeycomb the reply is buffered and parsed with JSONObject; on newer releases
            // it is streamed through JsonReader. The two parsers differ on ERROR: the JSONObject
            // one returns the desc text, the streaming one returns "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int read = -1;
                byte[] buffer = new byte[1024];
                while ((read = is.read(buffer)) >= 0) {
                    baos.write(buffer, 0, read);
                }
                byte[] raw = baos.toByteArray();
                strResponse = new String(raw, "UTF-8");
                return parseResponse_multipleunShare_JSONOJECT(strResponse, sharedbymeObj);
            } else
                return parseResponse_unShareSharedetails_multiple(is, sharedbymeObj);
        } catch (IOException e) {
            String strMessage = e.getMessage();
            if (strMessage.contains(new String("Connection refused")))
                strMessage = "ACCOUNT IS UNDER MAINTENANCE";
            else
                strMessage = sharedbymeObj.myCon.getResources().getString(R.string.server_error_connection_msg);
            return strMessage;
        } catch (Exception e) {
            return Utility.getNoInternetErrorMessage(sharedbymeObj.myCon);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same request setup as OpenHttpConnectionForSharedetails, with the comma-joined ids added as
     * shareIds; the commas are URL-encoded, so "a,b" travels as a%2Cb.
     */
    private static InputStream OpenHttpConnectionForSharedetails_multiple(String strURL, String USERNAME, String strShareid, String PassWord,
                                                                          SharedByMeFragment sharedbymeObj)
            throws IOException {
        InputStream inputStream = null;
        try {
            String stringForPost = "USERNAME=" + URLEncoder.encode(USERNAME, "UTF-8") + "&shareIds=" + URLEncoder.encode(strShareid, "UTF-8") + "&password=" + URLEncoder.encode(PassWord, "UTF-8") + "&json=" + URLEncoder.encode("yes", "UTF-8");
            URL url = new URL(strURL);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            try {
                // set Client Certificates
                conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(sharedbymeObj.myCon.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            }
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Send request
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(stringForPost);
            wr.flush();
            wr.close();
            inputStream = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            if (null != contentEncoding && contentEncoding.equalsIgnoreCase("gzip"))
                inputStream = new GZIPInputStream(inputStream);

        } catch (ClientProtocolException e) {
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {
            String strMessage = e.getMessage();
            if (null != strMessage)
                throw new IOException(strMessage);
            else
                throw new IOException(sharedbymeObj.getResources().getString(R.string.server_error_connection_msg));
        }
        return inputStream;
    }

    /**
     * Detaches any fragment tagged "dialog" in the same transaction, then shows
     * ExportDialogFragment under that tag with this fragment as target and request code 4000,
     * which is how the dialog reaches the ExportInterface callback.
     */
    void showExportDialog(Bundle params) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.detach(prev);
        }

        ExportDialogFragment exportDialogFragment = new ExportDialogFragment();
        exportDialogFragment.setArguments(params);
        exportDialogFragment.setTargetFragment(this, 4000);
        exportDialogFragment.show(ft, "dialog");
    }

    /**
     * Streams the reply with a lenient JsonReader and returns desc only when res is SUCCESS; for
     * ERROR the desc is read and dropped, so "" is returned. desc is only looked for among the
     * keys that follow res.
     */
    public static String parseResponse_unShareSharedetails_multiple(InputStream is, SharedByMeFragment sharedbymeObj) {
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        String desc = "";
        String res = "";
        reader.setLenient(true);

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("res")) {
                    res = reader.nextString();
                    if (res.equalsIgnoreCase("SUCCESS")) {
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equalsIgnoreCase("desc")) {
                                desc = reader.nextString();
                            }

                        }
                    } else if (res.equalsIgnoreCase("ERROR")) {
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equalsIgnoreCase("desc")) {
                                reader.nextString();
                                break;
                            }
                        }
                    }
                }
            }
            // The stream under the reader is closed by the caller's finally block.
            reader.endObject();

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return desc;
    }

    /**
     * Returns desc for SUCCESS or ERROR, any other res unchanged, or "" when res is missing or the
     * text is not JSON.
     */
    public static String parseResponse_multipleunShare_JSONOJECT(String response, SharedByMeFragment sharedbymeObj) {
        String res = "";
        try {
            JSONObject object = new JSONObject(response);
            res = object.getString("res");
            if (res.equalsIgnoreCase("SUCCESS")) {
                res = object.getString("desc");
            } else if (res.equalsIgnoreCase("ERROR")) {
                res = object.getString("desc");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Single-id version of unShareSharedFiles_multiple, using the five-argument
     * OpenHttpConnectionForSharedetails overload, which adds shareIds to the body.
     */
    private static String unShareSharedFiles(String strShareid, SharedByMeFragment sharedbymeObj) {
        SharedPreferences SharedPreferencesObj = sharedbymeObj.myCon.getSharedPreferences(
                "IDrivePrefFile", Context.MODE_PRIVATE);
        InputStream is = null;
        String strResponse = null;
        String USERNAME = SharedPreferencesObj.getString("username", "");
        String PassWord = SharedPreferencesObj.getString("password", "");
        try {
            is = OpenHttpConnectionForSharedetails("https://app.sharelinks.example/appjsp/UnShare.jsp", USERNAME, strShareid, PassWord, sharedbymeObj);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int read = -1;
                byte[] buffer = new byte[1024];
                while ((read = is.read(buffer)) >= 0) {
                    baos.write(buffer, 0, read);
                }
                byte[] raw = baos.toByteArray();
                strResponse = new String(raw, "UTF-8");
                return parseResponse_unShare_JSONOJECT(strResponse, sharedbymeObj);
            } else
                return parseResponse_unShareSharedetails(is, sharedbymeObj);
        } catch (IOException e) {
            // A null message falls through to the server error string, which is looked up only
            // while the fragment is added to its activity; otherwise "" is returned.
            String strMessage = "";
            if (e.getMessage() != null && e.getMessage().contains(new String("Connection refused")))
                strMessage = "ACCOUNT IS UNDER MAINTENANCE";
            else if (sharedbymeObj.isAdded())
                strMessage = sharedbymeObj.getActivity().getResources().getString(R.string.server_error_connection_msg);
            return strMessage;
        } catch (Exception e) {
            return Utility.getNoInternetErrorMessage(sharedbymeObj.myCon);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Overload of the credentials-only request that adds one share id as shareIds; the other
     * request settings match. When the error message is null it reads the server error string
     * through getActivity().
     */
    private static InputStream OpenHttpConnectionForSharedetails(String strURL, String USERNAME, String strShareid, String PassWord,
                                                                 SharedByMeFragment sharedbymeObj)
            throws IOException {
        InputStream inputStream = null;
        try {
            String stringForPost = "USERNAME=" + URLEncoder.encode(USERNAME, "UTF-8") + "&shareIds=" + URLEncoder.encode(strShareid, "UTF-8") + "&password=" + URLEncoder.encode(PassWord, "UTF-8") + "&json=" + URLEncoder.encode("yes", "UTF-8");
            URL url = new URL(strURL);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            try {
                // set Client Certificates
                conn.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(sharedbymeObj.myCon.getApplicationContext()));
            } catch (CertificateException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyStoreException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            } catch (KeyManagementException e) {
                throw new IOException(sharedbymeObj.myCon.getResources().getString(R.string.client_certificate_exception));
            }
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Send request
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(stringForPost);
            wr.flush();
            wr.close();
            inputStream = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            if (null != contentEncoding && contentEncoding.equalsIgnoreCase("gzip"))
                inputStream = new GZIPInputStream(inputStream);

        } catch (ClientProtocolException e) {
            throw new ClientProtocolException(e.getMessage());
        } catch (IOException e) {
            String strMessage = e.getMessage();
            if (null != strMessage)
                throw new IOException(strMessage);
            else
                throw new IOException(sharedbymeObj.getActivity().getResources().getString(R.string.server_error_connection_msg));
        }
        return inputStream;
    }

    /**
     * Streaming parser for a single unshare, with the same rules as the multi-id one: desc on
     * SUCCESS, "" on ERROR or on any other res.
     */
    public static String parseResponse_unShareSharedetails(InputStream is, SharedByMeFragment sharedbymeObj) {
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        String desc = "";
        String res = "";
        reader.setLenient(true);

        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equalsIgnoreCase("res")) {
                    res = reader.nextString();
                    if (res.equalsIgnoreCase("SUCCESS")) {
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equalsIgnoreCase("desc")) {
                                desc = reader.nextString();
                            }

                        }
                    } else if (res.equalsIgnoreCase("ERROR")) {
                        while (reader.hasNext()) {
                            name = reader.nextName();
                            if (name.equalsIgnoreCase("desc")) {
                                reader.nextString();
                                break;
                            }
                        }
                    }
                }
            }
            reader.endObject();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return desc;
    }

    /**
     * Buffered counterpart used before Honeycomb: desc for SUCCESS or ERROR, any other res
     * unchanged, "" when res is missing or the JSON is invalid.
     */
    public static String parseResponse_unShare_JSONOJECT(String response, SharedByMeFragment sharedbymeObj) {
        String res = "";
        try {
            JSONObject object = new JSONObject(response);
            res = object.getString("res");
            if (res.equalsIgnoreCase("SUCCESS")) {
                res = object.getString("desc");
            } else if (res.equalsIgnoreCase("ERROR")) {
                res = object.getString("desc");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Loads the links shared by the user on a background thread.
     */
    private static class ShareidTask extends AsyncTask<String, Void, Void> {
        /**
         * The fragment is held weakly so a pending load does not keep it alive; each callback
         * returns early once it has been collected.
         */
        WeakReference<SharedByMeFragment> activity;
        /**
         * Set on the background thread and read in onPostExecute: the parser result, a connection
         * error text or the no-internet string.
         */
        private String strResult;

        ShareidTask(SharedByMeFragment activity) {
            this.activity = new WeakReference<SharedByMeFragment>(activity);
        }

        @Override
        protected void onPreExecute() {
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return;
            }
            super.onPreExecute();
            // Hides the empty-state text and shows textMiddle while the load runs.
            sharedbymeObj.textNoFile.setVisibility(View.GONE);
            sharedbymeObj.textMiddle.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(String... params) {
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return null;
            }
            boolean isNetworkAvaliable = Utility.isOnline1(sharedbymeObj.myCon);
            if (isNetworkAvaliable)
                strResult = getsharefiledetails(sharedbymeObj);
            else
                strResult = sharedbymeObj.myCon.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return;
            }
            super.onPostExecute(unused);
            // The list is swapped only when the parser published one; after an ERROR or FAIL reply
            // sharedByMeList keeps what it had, which after a swipe refresh is an empty list.
            if (sharedbymeObj.loadedList != null) {
                sharedbymeObj.sharedByMeList = sharedbymeObj.loadedList;
                sharedbymeObj.loadedList = null;
            }
            sharedbymeObj.textMiddle.setVisibility(View.GONE);
            if (sharedbymeObj.sharedByMeList.size() <= 0) {
                sharedbymeObj.textNoFile.setText(sharedbymeObj.myCon.getResources().getString(R.string.sharedbyme_links_appear_here));
                sharedbymeObj.textNoFile.setVisibility(View.VISIBLE);
                sharedbymeObj.sharedLinksCount.setVisibility(View.GONE);
            } else {
                int totalCount = sharedbymeObj.sharedByMeList.size();
                sharedbymeObj.sharedLinksCount.setVisibility(View.VISIBLE);
                // The count is the number joined directly to items_text, so 3 rows show "3"
                // followed by that string's text.
                sharedbymeObj.sharedLinksCount.setText(totalCount + sharedbymeObj.myCon.getResources().getString(R.string.items_text));
                sharedbymeObj.textNoFile.setVisibility(View.GONE);
            }

            // A toast appears only when strResult equals this literal, ignoring case.
            if(strResult.equalsIgnoreCase("No Internet Connection")){
                Toast.makeText(sharedbymeObj.myCon, Utility.getNoInternetErrorMessage(sharedbymeObj.myCon), Toast.LENGTH_SHORT).show();
            }

            // A new adapter is built on every load because sharedByMeList may now be a different
            // list object from the one the old adapter held.
            sharedbymeObj.sharedByMeListAdapter = new SharedByMeListAdaptor(
                    sharedbymeObj.myCon, 0,
                    sharedbymeObj.sharedByMeList, sharedbymeObj.getActivity(), sharedbymeObj);
            sharedbymeObj.listView.setAdapter(sharedbymeObj.sharedByMeListAdapter);
            sharedbymeObj.sharedByMeListAdapter.notifyDataSetChanged();
            // dismiss can throw IllegalArgumentException when the dialog's window is no longer
            // attached; that case is ignored.
            if (sharedbymeObj.myProgressDialog != null && sharedbymeObj.myProgressDialog.isShowing()) {
                try {
                    sharedbymeObj.myProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {

                }
            }
        }

        /**
         * Null until doInBackground has run.
         */
        public String getResult() {
            return strResult;
        }
    }


    /**
     * Unshares one link: params carry the share id and the row position as text. On success the
     * row at that position is removed from the current list.
     */
    private static class SingleUnShareTask extends AsyncTask<String, Void, String> {
        WeakReference<SharedByMeFragment> activity;
        /**
         * Row position received as text in params[1] and parsed in onPostExecute.
         */
        private String position = "";
        String strResult = "";

        SingleUnShareTask(SharedByMeFragment activity) {
            this.activity = new WeakReference<SharedByMeFragment>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return;
            }
            // This is the host activity's own showDialog(int) with id 1, not the fragment's
            // showDialog.
            sharedbymeObj.activity.showDialog(1);
        }

        @Override
        protected String doInBackground(String... params) {
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return null;
            }
            if (Utility.isOnline1(sharedbymeObj.myCon)) {
                String strShareid = params[0];
                position = params[1];
                strResult = unShareSharedFiles(strShareid, sharedbymeObj);
            } else {
                strResult = sharedbymeObj.myCon.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return;
            }
            sharedbymeObj.removeDialog();
            // Success is recognised only by this exact desc text, ignoring case; any other server
            // text leaves the list unchanged and shows nothing.
            if (strResult.equalsIgnoreCase("unshared successfully")) {
                // Unboxing into an int makes the next line call List.remove(int) and remove by
                // index; an Integer argument would pick remove(Object) and look for an equal
                // element instead.
                int Position = Integer.valueOf(position);
                sharedbymeObj.sharedByMeList.remove(Position);
                sharedbymeObj.sharedByMeListAdapter.notifyDataSetChanged();
                if (sharedbymeObj.sharedByMeList.size() <= 0) {
                    // Here the empty state is shown in textMiddle, whereas ShareidTask uses
                    // textNoFile.
                    sharedbymeObj.textMiddle.setText(R.string.sharedbyme_links_appear_here);
                    sharedbymeObj.textMiddle.setVisibility(View.VISIBLE);
                } else {
                    sharedbymeObj.textMiddle.setVisibility(View.GONE);
                    sharedbymeObj.dummyView.setVisibility(View.GONE);
                }
            } else {
                if (strResult.equalsIgnoreCase(sharedbymeObj.myCon.getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
                    Utility.showToast(sharedbymeObj.myCon, Utility.getNoInternetErrorMessage(sharedbymeObj.myCon));
                }
            }
        }
    }

    /**
     * Unshares every id passed as params in one request and, on success, drops the selected rows,
     * rebuilds the adapter, updates the count and ends the action mode.
     */
    private static class MultipleUnShareTask extends AsyncTask<String, Void, String> {
        WeakReference<SharedByMeFragment> activity;
        private String position = "";
        String strResult = "";

        MultipleUnShareTask(SharedByMeFragment activity) {
            this.activity = new WeakReference<SharedByMeFragment>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return;
            }
            // showDialog(44) is the fragment's own MyDialogfileFragment, dismissed again by
            // removeDialog in onPostExecute.
            sharedbymeObj.showDialog(44);
        }

        @Override
        protected String doInBackground(String... params) {
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return null;
            }
            if (Utility.isOnline1(sharedbymeObj.myCon)) {
                strResult = unShareSharedFiles_multiple(params, sharedbymeObj);
            } else {
                strResult = sharedbymeObj.myCon.getResources().getString(R.string.NO_INTERNET_CONNECTION);
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            SharedByMeFragment sharedbymeObj = activity.get();
            if (sharedbymeObj == null) {
                return;
            }
            sharedbymeObj.removeDialog();
            if (strResult.equalsIgnoreCase("unshared successfully")) {
                // The rows to keep are found by position: every row goes into tempMap under its
                // index, the selected indices from checkBoxMap are removed, and the rest are
                // copied to tempList. For rows A, B, C, D with 1 and 3 selected, tempList holds A
                // and C.
                sharedbymeObj.tempMap = new HashMap<Integer, fileitem>();
                sharedbymeObj.tempList = new ArrayList<fileitem>();
                for (int i = 0; i < sharedbymeObj.sharedByMeList.size(); i++) {
                    sharedbymeObj.tempMap.put(i, sharedbymeObj.sharedByMeList.get(i));
                }
                for (Map.Entry<Integer, String> items : checkBoxMap.entrySet()) {
                    Integer key = items.getKey();
                    sharedbymeObj.tempMap.remove(key);
                }
                for (Map.Entry<Integer, SharedByMeFragment.fileitem> items : sharedbymeObj.tempMap.entrySet()) {
                    Integer key = items.getKey();
                    sharedbymeObj.tempList.add(sharedbymeObj.tempMap.get(key));
                }
                // The list reference is replaced, so the old adapter still holds the old list; a
                // new adapter is set below.
                sharedbymeObj.sharedByMeList = sharedbymeObj.tempList;
                sharedbymeObj.sharedByMeListAdapter = new SharedByMeListAdaptor(sharedbymeObj.getActivity(), 0, sharedbymeObj.sharedByMeList, sharedbymeObj.getActivity(), sharedbymeObj);
                sharedbymeObj.listView.setAdapter(sharedbymeObj.sharedByMeListAdapter);
                sharedbymeObj.sharedByMeListAdapter.notifyDataSetChanged();
                if (sharedbymeObj.sharedByMeList.size() <= 0) {
                    sharedbymeObj.textMiddle.setText(sharedbymeObj.getActivity().getResources().getString(R.string.sharedbyme_links_appear_here));
                    sharedbymeObj.textMiddle.setVisibility(View.VISIBLE);
                    sharedbymeObj.sharedLinksCount.setVisibility(View.GONE);
                } else {
                    int totalCount = sharedbymeObj.sharedByMeList.size();
                    sharedbymeObj.sharedLinksCount.setVisibility(View.VISIBLE);
                    sharedbymeObj.sharedLinksCount.setText(totalCount + sharedbymeObj.getActivity().getResources().getString(R.string.items_text));
                    sharedbymeObj.textMiddle.setVisibility(View.GONE);
                    sharedbymeObj.dummyView.setVisibility(View.GONE);
                }
                // The selection is cleared here on success; actionMode.finish below clears it
                // again through onDestroyActionMode.
                if (checkBoxMap != null) {
                    checkBoxMap.clear();
                }
            } else {
                if (strResult.equalsIgnoreCase(sharedbymeObj.myCon.getResources().getString(R.string.NO_INTERNET_CONNECTION))) {
                    Utility.showToast(sharedbymeObj.myCon, Utility.getNoInternetErrorMessage(sharedbymeObj.myCon));
                }
            }
            // The action mode ends on success and on failure alike, returning the adapter to
            // NON_EDIT_MODE.
            if (sharedbymeObj.actionMode != null)
                sharedbymeObj.actionMode.finish();
        }
    }

    /**
     * One row of the list as read from shared_details: the formatted creation date, the link, the
     * shared resources text, the sync_acc flag and the share id used by the unshare requests.
     */
    public static class fileitem {
        public String creationDate = "";
        public String sharedLink;
        public String shareId = "";
        public boolean syncAcc;
        String shared_resources = "";

        public fileitem(String cre, String sharedLink, String res, boolean sync, String shareid) {
            this.creationDate = cre;
            this.shared_resources = res;
            this.syncAcc = sync;
            this.shareId = shareid;
            this.sharedLink = sharedLink;
        }

        public String getFileDate() {
            return this.creationDate;
        }

        public void setFileDate(String filedate) {
            this.creationDate = filedate;
        }

        public String getsharedLink() {
            return this.sharedLink;
        }

        public void setsharedLink(String sharedLink) {
            this.sharedLink = sharedLink;
        }

        public boolean getSyncAcc() {
            return this.syncAcc;
        }

        public void setSyncAcc(boolean syncacc) {
            this.syncAcc = syncacc;
        }

        public String getShareId() {
            return this.shareId;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public String getshared_resources() {
            return this.shared_resources;
        }
    }

    /**
     * This listener will be triggered when user selects a list item.
     */
    public interface onSharedByMeItemClickListener {
        /**
         * fileData receives the formatted creation date from getFileDate, and resource the
         * shared_resources text.
         */
        public void onItemClicked(int pos, String shareId, String fileData, String resource, boolean syncAcc);
    }

    /**
     * In NON_EDIT_MODE a tap is forwarded to the host; in edit mode it toggles the row in
     * checkBoxMap and refreshes the action mode title and the list.
     */
    final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            final fileitem f = sharedByMeList.get(position);
            if (sharedByMeListAdapter.getMode() == Constants.NON_EDIT_MODE) {
                onSharedByMeItemClickListener.onItemClicked(position, f.getShareId(), f.getFileDate(), f.getshared_resources(), f.getSyncAcc());
            } else {
                // Selection is tested by share id but removed by position key, so the toggle
                // relies on each row's id and position staying paired in checkBoxMap.
                if (checkBoxMap.containsValue(f.getShareId())) {
                    checkBoxMap.remove(position);
                } else {
                    checkBoxMap.put(position, f.getShareId());
                }
                // invalidate makes the framework call onPrepareActionMode, which updates the count
                // title and the select-all label.
                actionMode.invalidate();
                sharedByMeListAdapter.notifyDataSetChanged();
            }

        }
    };
    /**
     * Starts edit mode and selects the pressed row only when no action mode is running; during an
     * action mode it returns false, so the press is not consumed.
     */
    final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
            if (actionMode == null) {
                // Must come before actionMode.invalidate below, because startActionMode calls
                // onCreateActionMode, which sets actionMode.
                getActionEditMode();
                final fileitem f = sharedByMeList.get(position);
                checkBoxMap.put(position, f.getShareId());
                actionMode.invalidate();
                sharedByMeListAdapter.notifyDataSetChanged();
            } else if (actionMode != null) {
                return false;
            }
            return true;
        }
    };

    /**
     * Needs a non-null adapter, so it works only after the first load. It switches the adapter to
     * EDIT_MODE before starting the action mode with ActionModeCallBack.
     */
    public void getActionEditMode() {
        sharedByMeListAdapter.setMode(Constants.EDIT_MODE);
        sharedByMeListAdapter.notifyDataSetChanged();
        actionMode = getActivity().startActionMode(new ActionModeCallBack());
    }

    /**
     * Drives multi-select: creation inflates the unshare menu, prepare refreshes the labels from
     * checkBoxMap, item clicks handle select-all and unshare, and destruction resets the adapter
     * and the selection.
     */
    private final class ActionModeCallBack implements ActionMode.Callback {
        /**
         * Menu kept from onCreateActionMode so onActionItemClicked can relabel the select-all
         * item.
         */
        private Menu menu;

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Select all acts as a toggle: with 5 rows and 5 selected it clears the map; with
                // 3 of 5 selected it puts all 5 positions in.
                case R.id.action_selectall:
                    int checkBoxSize = checkBoxMap.size();
                    MenuItem selectAllItem = menu.findItem(R.id.action_selectall);
                    if (checkBoxSize == sharedByMeList.size()) {
                        checkBoxMap.clear();
                        selectAllItem.setTitle(R.string.restore_select_all);

                    } else {
                        for (int i = 0; i < sharedByMeList.size(); i++) {
                            fileitem fileitem = sharedByMeList.get(i);
                            checkBoxMap.put(i, fileitem.getShareId());
                        }
                        selectAllItem.setTitle(R.string.restore_deselect_all);
                    }
                    actionMode.invalidate();
                    sharedByMeListAdapter.notifyDataSetChanged();
                    break;
                // The ids are copied in key-set order into share_ids and nothing is sent here;
                // with a selection, dialog type 33 is shown, and multipleunShareSharedDetails
                // later sends share_ids.
                case R.id.action_unshare:
                    share_ids = new String[checkBoxMap.keySet().size()];
                    int index = 0;
                    for (Integer i : checkBoxMap.keySet()) {
                        String value = checkBoxMap.get(i);
                        share_ids[index] = value;
                        index++;
                    }

                    // An empty selection only shows a toast and leaves the action mode open.
                    if (share_ids.length == 0) {
                        Toast.makeText(myCon, R.string.SELECT_ITEMS_TO_UNSHARE, Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog(33);
                    }
                    break;
            }

            return true;
        }


        /**
         * Stores the menu and the mode, sets the prompt title and inflates the unshare menu;
         * returning true lets the mode start.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            this.menu = menu;
            mode.setTitle(R.string.MESG_SELECT_ITEM);
            MenuInflater menuInflater = getActivity().getMenuInflater();
            menuInflater.inflate(R.menu.unshare_multiple, menu);
            actionMode = mode;
            return true;
        }

        /**
         * Runs whenever the mode ends, including finish from onDestroy or MultipleUnShareTask:
         * clears actionMode, returns the adapter to NON_EDIT_MODE and empties checkBoxMap.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            sharedByMeListAdapter.setMode(Constants.NON_EDIT_MODE);
            sharedByMeListAdapter.notifyDataSetChanged();
            if (checkBoxMap.size() >= 0)
                checkBoxMap.clear();
        }

        /**
         * Label and title follow the selection: 0 of 4 selected gives the restore_select_all label
         * and the prompt title; 4 of 4 gives restore_deselect_all and a title of "4 " followed by
         * the selected string.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem selectAllItem = menu.findItem(R.id.action_selectall);
            if ((checkBoxMap.size() <= 0) || (checkBoxMap.size() != sharedByMeList.size()))
                selectAllItem.setTitle(R.string.restore_select_all);
            else if ((checkBoxMap.size() > 0) && (checkBoxMap.size() == sharedByMeList.size()))
                selectAllItem.setTitle(R.string.restore_deselect_all);

            if (checkBoxMap.size() == 0)
                mode.setTitle(R.string.MESG_SELECT_ITEM);
            else
                mode.setTitle(checkBoxMap.size() + " " + getResources().getString(R.string.selected));
            return true;
        }
    }

    /**
     * Builds share_ids from the current checkBoxMap selection exactly as the unshare action item
     * does, then shows either the empty-selection toast or dialog type 33.
     */
    public void unShareAlreadySharedLink(String[] strShareid) {
        share_ids = new String[checkBoxMap.keySet().size()];
        int index = 0;
        for (Integer i : checkBoxMap.keySet()) {
            String value = checkBoxMap.get(i);
            share_ids[index] = value;
            index++;
        }

        if (share_ids.length == 0) {
            Toast.makeText(myCon, R.string.SELECT_ITEMS_TO_UNSHARE, Toast.LENGTH_SHORT).show();
        } else {
            showDialog(33);
        }
    }

    /**
     * Reads an asset as text with the platform default charset, joining lines with no separator,
     * so line breaks are dropped; on an IOException it returns what was read so far, possibly "".
     */
    private String readAssetFile(String filename,Context context){
        StringBuilder buf=new StringBuilder();
        BufferedReader in = null;
        try {
            InputStream json=context.getAssets().open(filename);
            in= new BufferedReader(new InputStreamReader(json));
            String line;
            while ((line=in.readLine()) != null)
            {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return buf.toString();
    }

    /**
     * Fills the reshare.html template: every $USERNAME$ becomes the stored username and every
     * $filelink$ and $file0$ the link, since String.replace replaces all occurrences.
     */
    private String generateMailContentForReShare_template(Context context, String strURL)
    {
        String strHTTP = "";
        String strMailBody = readAssetFile("reshare.html",context);
        strHTTP += strMailBody;

        strHTTP = strHTTP.replace("$USERNAME$", "" +getUsername(context));
        strHTTP = strHTTP.replace("$filelink$", strURL);
        strHTTP = strHTTP.replace("$file0$", strURL);
        return strHTTP;
    }

    /**
     * Plain-text body for messaging apps: the link with one space on each side.
     */
    private static String generateContentForReShare(Context context, String strURL)
    {
        String strHTTP = "";
        strHTTP += " " + strURL;
        strHTTP += " ";
        return strHTTP;
    }

    /**
     * Returns "" when no username is stored.
     */
    private static String getUsername(Context mContext) {
        String username = null;

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");

        return username;
    }

    /**
     * Maps the DateFormat preference to an output pattern, all with dashes: DD/MM/YYYY or no
     * preference gives dd-MM-yyyy, MM/DD/YYYY gives MM-dd-yyyy, and YYYY/MM/DD gives yyyy-MM-dd.
     * Any other value keeps the initial dd/MM/yyyy with slashes. HH:mm:ss is appended in every
     * case.
     */
    private static SimpleDateFormat getDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        if (null != date_format && !date_format.equalsIgnoreCase("DD/MM/YYYY")) {
            if (date_format.equalsIgnoreCase("MM/DD/YYYY"))
                dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            else if (date_format.equalsIgnoreCase("YYYY/MM/DD"))
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else
            dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return dateFormat;
    }

    /**
     * Parses the server's yyyy-MM-dd HH:mm:ss text and prints it with getDateFormat, so only the
     * date order and separator change and the time part stays HH:mm:ss.
     */
    private static String getFormattedDate(String date) {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time = null;
        try {
            time = dateformat1.parse(date);
        } catch (Exception e) {
            time = null;
        }

        SimpleDateFormat sdf = getDateFormat();
        return sdf.format(time);
    }
    /**
     * Called with the Intent chosen in ExportDialogFragment; only its component is used, together
     * with the link built from shareLink, and then the dialog tagged "dialog" is dismissed.
     */
    @Override
    public void doSomethingWithReceivedIntent(Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.sharelinks.example").append("/sh/sh?k=").append(shareLink);
        String strURL = builder.toString();
        EmailInterface.openMailIntentForReShare(intent.getComponent(), getActivity(), strURL);
        removeDialog();
    }

    public void openMailIntentForReShare(ComponentName name, Context context, String strURL) {
    }

    /**
     * Builds a chooser whose main target is an email-style send with an HTML body from the
     * template, and adds LabeledIntent entries for installed apps whose package names match the
     * listed substrings.
     */
    public void reShare(String strURL) {
        Resources resources = getResources();
        Intent sharingIntent = new Intent();
        PackageManager pm = myCon.getPackageManager();
        SharedPreferences SharedPreferenceObj = myCon.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE);
        String firstName = SharedPreferenceObj.getString("firstname", "");
        String lastName = SharedPreferenceObj.getString("lastname", "");
        String username = SharedPreferenceObj.getString("username", "");
        // With no first name, the last name or else the username takes its place and lastName is
        // emptied. For empty first and last names and username u, the subject below becomes "u  "
        // followed by the subject text, with two spaces.
        if (firstName.equalsIgnoreCase("")) {
            firstName = lastName.equals("") ? username : lastName;
            lastName = "";
        }

        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml(generateMailContentForReShare_template(myCon, strURL)));
        if (firstName.equalsIgnoreCase("") && lastName.equalsIgnoreCase(""))
            sharingIntent
                    .putExtra(
                            Intent.EXTRA_SUBJECT,
                            username
                                    + " "
                                    + myCon.getResources()
                                    .getString(
                                            R.string.MAIL_SUBJECT_FOR_SHARE));
        else
            sharingIntent
                    .putExtra(
                            Intent.EXTRA_SUBJECT,
                            firstName
                                    + " "
                                    + lastName
                                    + " "
                                    + myCon.getResources()
                                    .getString(
                                            R.string.MAIL_SUBJECT_FOR_SHARE));
        sharingIntent.setType("message/rfc822");
        Intent baseintent = new Intent(android.content.Intent.ACTION_SEND);
        baseintent.setType("text/*");
        Intent shareIntent = Intent.createChooser(sharingIntent, resources.getString(R.string.emailLink));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(baseintent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage matching apps in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package name containing android.email retargets the chooser's main intent to that
            // package instead of adding an entry.
            if (packageName.contains("android.email")) {
                sharingIntent.setPackage(packageName);
            } else if (packageName.contains("mms") || packageName.contains("android.gm") || packageName.contains("whatsapp") || packageName.contains("talk") || packageName.contains("viber")) {
                // Other matching packages get their own explicit intent carrying the plain link
                // text; a package name containing android.gm instead gets the HTML body, a subject
                // and the rfc822 type.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage(packageName);
                if (packageName.contains("twitter")) {

                    intent.putExtra(android.content.Intent.EXTRA_TEXT, generateContentForReShare(myCon, strURL));
                } else if (packageName.contains("talk")) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, generateContentForReShare(myCon, strURL));
                } else if (packageName.contains("whatsapp")) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, generateContentForReShare(myCon, strURL));
                } else if (packageName.contains("viber")) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, generateContentForReShare(myCon, strURL));
                } else if (packageName.contains("mms")) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, generateContentForReShare(myCon, strURL));
                } else if (packageName.contains("android.gm")) {
                    intent.putExtra(Intent.EXTRA_TEXT,
                            Html.fromHtml(generateMailContentForReShare_template(myCon, strURL)));
                    if (firstName.equalsIgnoreCase("") && lastName.equalsIgnoreCase(""))
                        intent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                username
                                        + " "
                                        + myCon.getResources()
                                        .getString(
                                                R.string.MAIL_SUBJECT_FOR_SHARE));
                    else
                        intent
                                .putExtra(
                                        Intent.EXTRA_SUBJECT,
                                        firstName
                                                + " "
                                                + lastName
                                                + " "
                                                + myCon.getResources()
                                                .getString(
                                                        R.string.MAIL_SUBJECT_FOR_SHARE));
                    intent.setType("message/rfc822");
                }
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        // EXTRA_INITIAL_INTENTS adds the labeled intents as extra entries ahead of the chooser's
        // own targets.
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        shareIntent.removeExtra("com.dordero.android.idriveonline");
        // The chooser is started for a result with request code 9.
        startActivityForResult(shareIntent, 9);

    }
}
