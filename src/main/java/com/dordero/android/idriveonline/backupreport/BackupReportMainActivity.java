/*
 * Shows backup report dates fetched from a server, grouped under Today, Yesterday and one group
 * per month. onCreate starts GetActivityReport. Its background step reads the saved credentials
 * and posts them over HTTPS, then parseResult keeps the raw JSON, the list of date keys and which
 * dates had failed files. onPostExecute runs sortDate to build the group titles and their child
 * dates, then binds them to an ExpandableListAdapter or shows a no-reports or no-internet message.
 * Tapping a date, or the childless Today or Yesterday group, opens BackupReportActivity with the
 * whole JSON and the chosen yyyy-MM-dd date.
 */
package com.dordero.android.idriveonline.backupreport;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.AppLogger;
import com.dordero.android.idriveonline.util.AsyncTask;
import com.dordero.android.idriveonline.util.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report state lives in fields shared by the background task and the UI thread: doInBackground
 * fills them, and they are read only once onPostExecute runs on the main thread.
 */
public class BackupReportMainActivity extends IDriveActivity {

    private String TAG = BackupReportMainActivity.class.getSimpleName() + " ------>> ";

    ArrayList<String> monthlist;
    ArrayList<String> backedupdated;
    ArrayList<String> backeduptime;
    ArrayList<String> backedupstatus;
    ArrayList<String> backedupitems;
    /**
     * listDataHeader holds the group titles in display order. It starts as an empty list so the
     * size check in onPostExecute works even when sortDate never runs, and sortDate appends to it
     * instead of replacing it.
     */
    List<String> listAllDates , listDataHeader = new ArrayList<>();
    /**
     * Maps each group title to its child date strings. Today and Yesterday map to empty lists,
     * which is what makes their group click open a report directly.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Created lazily, so it stays null when no date had failed files and neither Today nor
     * Yesterday was found. Keys are raw date strings from parseResult, plus the Today and
     * Yesterday labels from sortDate.
     */
    HashMap<String, Boolean> listDataFailure;
    HashMap<String, JSONArray> hList;

    /**
     * The full response body, forwarded unchanged to BackupReportActivity on every click so that
     * screen can pick out the chosen date.
     */
    String jsonResponse;

    ExpandableListView explistview;
    ExpandableListAdapter expadpter;

    TextView textView;
    /**
     * Localised Today and Yesterday labels. They are used both as group titles and to recognise
     * those groups when clicked.
     */
    private String strToday = "", strYesterday = "";

    /**
     * Written on the background thread and read in onPostExecute. It tells the two empty-list
     * messages apart and decides whether sortDate runs at all.
     */
    private boolean isInternetAvailable = false;

    private ProgressDialog progressDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, getClass().getName());
        setContentView(R.layout.settings_backupactivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.backup_activity);

        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        (toolbar).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHomeScreen();
            }
        });

        Utility.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.statusbar_color_backupall));

        textView = (TextView)findViewById(R.id.no_records);
        // Stays hidden until onPostExecute finds no groups to show.
        textView.setVisibility(View.GONE);

        // The task starts before the labels below are loaded. This is still in order because
        // onPostExecute, the only reader of the labels, runs on the main thread after onCreate
        // returns.
        new GetActivityReport().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        strToday = getResources().getString(R.string.today);
        strYesterday = getResources().getString(R.string.yesterday);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While a progress dialog is showing, passes the window's current focus state straight to
        // the superclass handler.
        if(null != progressDialog && progressDialog.isShowing()) {
            super.onWindowFocusChanged(hasWindowFocus());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Id 0 is the loading dialog requested by showDialog(0) in onPreExecute. It cannot be
        // dismissed by back or an outside tap, so it stays until removeDialog(0) in onPostExecute.
        switch (id) {
            case 0:
                ProgressDialog progDlg = new ProgressDialog(this);
                progDlg.setCancelable(false);
                progDlg.setCanceledOnTouchOutside(false);
                progDlg.setMessage(getResources().getString(R.string.MESG_LOADING));
                return progDlg;

            default:
                return null;
        }
    }

    /**
     * Used by the toolbar's up arrow. It only finishes this activity and starts no other screen.
     */
    private void gotoHomeScreen() {
        isBackPressed = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        finish();
        super.onBackPressed();
    }

    /**
     * Fetches the report on a worker thread and builds the list on the UI thread. The order is
     * onPreExecute (dialog), doInBackground (network and parse), then onPostExecute (grouping,
     * adapter and dialog removal).
     */
    private class GetActivityReport extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with removeDialog(0) at the end of onPostExecute, which runs whether or not
            // the fetch worked.
            showDialog(0);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String username, password, encpassword = "", encdecpvtkey = "", servername;
            String response = "";
            // When offline, nothing is fetched. isInternetAvailable stays false, so onPostExecute
            // shows the no-internet text.
            if (Utility.isOnline1(BackupReportMainActivity.this)) {
                isInternetAvailable = true;
                SharedPreferences preferences = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE);
                username = preferences.getString("username", "");
                password = preferences.getString("password", "");
                servername = preferences.getString("servername", "");
                encpassword = preferences.getString("encpassword", "");
                // A non-empty stored value is turned into the private key. An empty or null value
                // is passed through as is, and OpenHttpConnectionForActivityReport then leaves the
                // pvtkey field out of the request.
                if (null != encpassword && !encpassword.equalsIgnoreCase("")) {
                    encdecpvtkey = Utility.getDecryptedPvtKey(getApplicationContext(), encpassword);
                } else {
                    encdecpvtkey = encpassword;
                }
                String urlStr = "https://app.backup.example/appjsp/IDBackupReport.jsp";

                try {
                    // parseResult runs only after a successful response. If the request throws,
                    // listAllDates and jsonResponse keep whatever they held before.
                    response = OpenHttpConnectionForActivityReport(urlStr, username, password, encdecpvtkey);
                    parseResult(response);
                } catch (ClientProtocolException e) {
                    AppLogger.log(BackupReportMainActivity.this, TAG + " doInBackground ClientProtocolException = " + Utility.getStackTrace(e));
                    e.printStackTrace();
                } catch (IOException e) {
                    AppLogger.log(BackupReportMainActivity.this, TAG + " doInBackground IOException = " + Utility.getStackTrace(e));
                    // Always non-null here, because OpenHttpConnectionForActivityReport rethrows
                    // every IOException with a message, using a generic server-error text when the
                    // original had none.
                    final String getMessage = e.getMessage();
                    // Toasts are posted to the UI thread because doInBackground runs on a worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getMessage.contains("Connection refused")) {
                                Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.ERROR_ACCOUNT_MAINTENANCE));
                            } else {
                                Utility.showToast(getApplicationContext(), getResources().getString(R.string.server_error_connection_msg));
                            }
                        }
                    });
                }
            } else {
                AppLogger.log(BackupReportMainActivity.this, TAG + " doInBackground no internetConnection ");
                isInternetAvailable = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // If the request failed, listAllDates is still null and sortDate throws on it. The
                // catch below only logs that, leaving listDataHeader empty so the no-reports text
                // is shown.
                if (isInternetAvailable) {
                    sortDate();
                }
            } catch (Exception e) {

                AppLogger.log(BackupReportMainActivity.this, TAG + " onPostExecute Exception =  " + Utility.getStackTrace(e));
            }

            if (null != listDataHeader && listDataHeader.size() > 0 && null != listDataChild) {

                explistview = (ExpandableListView) findViewById(R.id.ListView_backupReport);

                // Three equal gray stops give a flat gray line one pixel high between rows.
                int[] colors = {Color.GRAY, Color.GRAY, Color.GRAY};
                explistview.setDivider(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));
                explistview.setDividerHeight(1);

                expadpter = new ExpandableListAdapter(getApplicationContext(), listDataHeader, listDataChild, listDataFailure);

                explistview.setAdapter(expadpter);
                // With Today and Yesterday both present, index 2 is the newest month group, and it
                // opens expanded. With two groups or fewer, nothing is expanded.
                if (listDataHeader.size() > 2) {
                    explistview.expandGroup(2);
                }

                explistview.setGroupIndicator(null);

                explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Child values are the raw yyyy-MM-dd date strings that sortDate placed
                        // under each month.
                        String childValue = parent.getExpandableListAdapter().getChild(groupPosition, childPosition).toString();

                        Intent intent;
                        intent = new Intent(BackupReportMainActivity.this, BackupReportActivity.class);
                        intent.putExtra("response", jsonResponse);
                        intent.putExtra("report_date", childValue);
                        startActivity(intent);
                        return true;
                    }
                });

                explistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Only the Today and Yesterday groups have empty child lists. Their report
                        // date is rebuilt from the current time in Pacific time, the same zone
                        // sortDate used to recognise them.
                        if (listDataChild.get(listDataHeader.get(groupPosition)).size() == 0) {

                            String childValue = null;
                            if (listDataHeader.get(groupPosition).equalsIgnoreCase(strToday)) {
                                Locale locale = new Locale("en");
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
                                Date date = new Date();
                                childValue = simpleDateFormat.format(date);
                            } else if (listDataHeader.get(groupPosition).equalsIgnoreCase(strYesterday)) {
                                Locale locale = new Locale("en");
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
                                // 86400000 ms is 24 × 60 × 60 × 1000, one day back from now.
                                Date date = new Date((new Date()).getTime() - 86400000L);
                                childValue = simpleDateFormat.format(date);
                            }

                            Intent intent;
                            intent = new Intent(BackupReportMainActivity.this, BackupReportActivity.class);
                            intent.putExtra("response", jsonResponse);
                            intent.putExtra("report_date", childValue);
                            startActivity(intent);
                        }
                        // Returning false lets the list still run its default expand and collapse
                        // handling after the report screen is started.
                        return false;
                    }
                });
            } else {
                // Reached when sortDate produced no groups. That covers an empty response as well
                // as a failed request while online.
                if (isInternetAvailable) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.ERROR_NO_ACTIVITY_REPORTS);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(R.string.NO_INTERNET_CONNECTION);
                }
            }
            removeDialog(0);
        }

        /**
         * Posts the credentials as a URL-encoded form over HTTPS and returns the response body
         * with line breaks dropped. Every failure comes out as an IOException carrying a message;
         * ClientProtocolException is itself an IOException.
         */
        private String OpenHttpConnectionForActivityReport(String urlString,
                                                           String username, String password, String pvtkey)
                throws IOException, ClientProtocolException {
            URL url;
            String response = "";
            // A null key is normalised to empty so the equals check below cannot throw.
            if (null == pvtkey) {
                pvtkey = "";
            }
            InputStream istream = null;
            HttpsURLConnection urlConnection = null;
            try {
                url = new URL(urlString);
                urlConnection = (HttpsURLConnection) url.openConnection();
                try {
                    // The four certificate and keystore exceptions all become an IOException with
                    // the same client-certificate message, so callers handle them like any other
                    // connection failure.
                    urlConnection.setSSLSocketFactory(Utility.getSSLSocketFactory_Certificate(getApplicationContext()));
                } catch (CertificateException e) {
                    throw new IOException(getResources().getString(R.string.client_certificate_exception));
                } catch (NoSuchAlgorithmException e) {
                    throw new IOException(getResources().getString(R.string.client_certificate_exception));
                } catch (KeyStoreException e) {
                    throw new IOException(getResources().getString(R.string.client_certificate_exception));
                } catch (KeyManagementException e) {
                    throw new IOException(getResources().getString(R.string.client_certificate_exception));
                }

                urlConnection.setRequestMethod("POST");
                // Both timeouts are 60000 ms, which is 60 seconds.
                urlConnection.setReadTimeout(60000);
                urlConnection.setConnectTimeout(60000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("User-Agent", "IDriveOnline-Android(" + Utility.getVersionName(BackupReportMainActivity.this) + ")");

                // Uri.Builder is used only to percent-encode the form fields. getEncodedQuery then
                // yields the "name=value&..." body with no leading '?'.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", username)
                        .appendQueryParameter("password", password);
                if (!pvtkey.equals("")) {
                    builder.appendQueryParameter("pvtkey", pvtkey);
                }
                builder.appendQueryParameter("device_id", Utility.getDeviceID(getApplicationContext()));
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The writer is closed in finally so the request body is complete before
                // getInputStream sends the request and waits for the reply.
                try {
                    writer.write(query);
                    writer.flush();
                } finally {
                    writer.close();
                    os.close();
                }

                istream = urlConnection.getInputStream();
                if (istream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    // readLine strips line terminators, so a multi-line response is joined without
                    // newlines. JSON parsing is unaffected.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    return buffer.toString();
                }
            } catch (ClientProtocolException e) {
                AppLogger.log(BackupReportMainActivity.this, TAG + " openHttpconn ClientProtocolException = " + Utility.getStackTrace(e));
                throw new ClientProtocolException(Utility.getNoInternetErrorMessage(BackupReportMainActivity.this));
            } catch (IOException e) {
                AppLogger.log(BackupReportMainActivity.this, TAG + " openHttpconn IOException = " + Utility.getStackTrace(e));
                // Rewrapping keeps the message text but drops the original exception type and
                // cause.
                String exMsg = e.getMessage();
                if (null != exMsg) {
                    throw new IOException(exMsg);
                } else {
                    throw new IOException(getResources().getString(R.string.server_error_connection_msg));
                }
            } finally {
                // The stream and connection are released on every path, including the early return
                // of the body.
                if (null != istream) {
                    try {
                        istream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
            }
            // Reached only when getInputStream returns null, giving an empty string.
            return response;
        }

        /**
         * Expects a JSON object whose keys are dates and whose values are arrays of run objects.
         * On a JSONException, the dates collected before the bad entry remain in listAllDates. The
         * return value is always an empty string.
         */
        private String parseResult(String json) {
            listAllDates = new ArrayList<String>();
            jsonResponse = json;
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray jArray = obj.names();

                if (null != jArray) {
                    if (jArray.length() > 0) {
                        // Keys are walked from last to first, but the order does not matter later
                        // because sortDate re-sorts listAllDates.
                        for (int i = jArray.length() - 1; i >= 0; i--) {
                            listAllDates.add(jArray.getString(i));
                            JSONArray jsonkey = obj.getJSONArray(jArray.getString(i));
                            for (int j = 0; j < jsonkey.length(); j++) {
                                JSONObject subItem = jsonkey.getJSONObject(j);
                                String bkpfailurefilecnt = subItem.getString("backup_failure_file_count");
                                // A date is flagged when any of its runs has a failure count other
                                // than the string "0". A missing count field throws and ends
                                // parsing.
                                if (!bkpfailurefilecnt.equalsIgnoreCase("0")) {
                                    if (null == listDataFailure) {
                                        listDataFailure = new HashMap<String, Boolean>();
                                    }
                                    listDataFailure.put(jArray.getString(i), true);
                                }
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                AppLogger.log(BackupReportMainActivity.this, TAG + " parse result JSONException =  " + Utility.getStackTrace(e));
                e.printStackTrace();
            }

            return "";
        }
    }

    // Groups the report dates under Today, Yesterday and "MMM yyyy" headers.
    private void sortDate(){
        // listDataChild is rebuilt on each call while listDataHeader is only appended to. The
        // first childItem is an empty list that ends up under Today or under the first month.
        listDataChild = new HashMap<>();
        List<String> childItem = new ArrayList<>();

        // An alias, not a copy: the sort and the removals below change listAllDates itself.
        final List<String> myList = listAllDates;
        AppLogger.log(BackupReportMainActivity.this, TAG + " sortDate =  " + listAllDates.toString());

        Comparator<String> comp = new Comparator<String>() {

            @Override
            public int compare(String value1, String value2) {
                // Reversed string order gives newest-first, because fixed-width yyyy-MM-dd strings
                // sort the same way as the dates they name.
                return value2.compareTo(value1);
            }
        };

        if(myList.size() > 0) {
            Collections.sort(myList, comp);
            Locale locale = new Locale("en");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
            // Today and yesterday are computed as Pacific calendar days, independent of the
            // device's time zone.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            Date date = new Date();

            String dateToday = simpleDateFormat.format(date);
            String yesterday = simpleDateFormat.format(new Date(date.getTime() - 86400000L));

            // Today is always added as the first group when present, with an empty child list, and
            // marked in listDataFailure under its label.
            if(myList.contains(dateToday)){
                if(null == listDataFailure){
                    listDataFailure = new HashMap<String, Boolean>();
                }
                listDataFailure.put(strToday, true);
                listDataHeader.add(strToday);
                listDataChild.put(strToday, childItem);
                myList.remove(myList.indexOf(dateToday));
                // Cleared so the empty Today list is not reused. Yesterday and the first month
                // each get their own list.
                childItem = null;
            }


            if(myList.contains(yesterday)){
                if(null == childItem){
                    childItem = new ArrayList<>();
                }
                if(null == listDataFailure){
                    listDataFailure = new HashMap<String, Boolean>();
                }
                listDataFailure.put(strYesterday, true);
                listDataHeader.add(strYesterday);
                listDataChild.put(strYesterday, childItem);
                myList.remove(myList.indexOf(yesterday));
                childItem = null;
            }

            // Taken after the Today and Yesterday removals, so the loop sees only the dates left
            // for month groups.
            int len = myList.size();

            String prevValue = null;

            for (int i = 0; i < len; i++) {
                String formattedDate = null;

                SimpleDateFormat simple = new SimpleDateFormat("MMM yyyy", locale);
                new SimpleDateFormat("yyyy-MM-dd", locale);

                // The parse format and the month format share one zone. A date parsed as midnight
                // Pacific is therefore always formatted into its own month and never shifts into
                // the previous one.
                simple.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
                try {
                    formattedDate = simple.format(simpleDateFormat.parse(myList.get(i)));
                } catch (ParseException e) {
                    AppLogger.log(BackupReportMainActivity.this, TAG + " sortDate ParseException =  " + Utility.getStackTrace(e));
                    e.printStackTrace();
                    // An unparseable date is grouped under an empty-string header.
                    formattedDate = "";
                }

                // Because the dates are sorted newest-first, each month's dates are contiguous.
                // For example, with two dates in month M and then one in month N: i=0 adds header
                // M with list [M1]; i=1 matches prevValue and appends M2; i=2 stores M→[M1,M2] and
                // starts N with [B1]; and since it is the last index, it stores N→[B1].
                if (!(listDataHeader.contains(formattedDate))) {
                    if (prevValue != null) {
                        if (childItem != null) {
                            listDataChild.put(prevValue, childItem);
                            childItem = null;
                        }
                    }
                    listDataHeader.add(formattedDate);

                    if (null == childItem) {
                        childItem = new ArrayList<String>();
                    }
                    childItem.add(myList.get(i));

                    prevValue = formattedDate;
                    // The last date must store its own list here, because no later iteration will
                    // flush it.
                    if (i == len - 1) {
                        listDataChild.put(formattedDate, childItem);
                        childItem = null;
                    }
                } else if (formattedDate.equalsIgnoreCase(prevValue)) {
                    if (null == childItem) {
                        childItem = new ArrayList<String>();
                    }
                    childItem.add(myList.get(i));

                    if (i == len - 1) {
                        listDataChild.put(prevValue, childItem);
                        childItem = null;
                    }
                }
            }
        }
    }

    /**
     * Groups dates the same way as sortDate, but finds "today" by shifting the current time by the
     * gap between the PST and IST zone offsets and formatting it in the device's default zone.
     */
    private void sortDate_TEMP(){
        listDataChild = new HashMap<>();
        List<String> childItem = new ArrayList<>();

        final List<String> myList = listAllDates;

        Comparator<String> comp = new Comparator<String>() {

            @Override
            public int compare(String value1, String value2) {
                return value2.compareTo(value1);
            }
        };

        if(myList.size() > 0) {
            Collections.sort(myList, comp);
            Locale locale = new Locale("en");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);


            Date date = new Date();

            Calendar localCalendar = Calendar.getInstance();
            TimeZone localTimeZone = localCalendar.getTimeZone();

            TimeZone istTimeZone = TimeZone.getTimeZone("IST");
            localCalendar = Calendar.getInstance();
            localTimeZone = localCalendar.getTimeZone();

            TimeZone pstTimeZone = TimeZone.getTimeZone("PST");

            long istdaylightsavings = 0;
            if (istTimeZone.inDaylightTime(date)) {
                istdaylightsavings = istTimeZone.getDSTSavings();
            }
            long rawOffsetForIST = istTimeZone.getRawOffset();
            // Each total is the raw offset plus the DST savings when the zone is in daylight time
            // on that date.
            long istTotaloffset = istdaylightsavings + rawOffsetForIST;

            long pstdaylightsavings = 0;
            if (pstTimeZone.inDaylightTime(date)) {
                pstdaylightsavings = pstTimeZone.getDSTSavings();
            }
            long rawOffsetForPST = pstTimeZone.getRawOffset();
            long pstTotaloffset = pstdaylightsavings + rawOffsetForPST;

            // For example, outside daylight time PST is −8 h and IST is +5 h 30 min, so diff is
            // −13 h 30 min, in milliseconds.
            long diff = pstTotaloffset - istTotaloffset;

            System.out.println(new Date(date.getTime() + diff));

            date = new Date(date.getTime() + diff);

            // Neither formatter here has a zone set, so parsing and month formatting in the loop
            // below both use the device's default zone.
            String dateToday = simpleDateFormat.format(date);
            String yesterday = simpleDateFormat.format(new Date(date.getTime() - 86400000L));

            if(myList.contains(dateToday)){
                if(null == listDataFailure){
                    listDataFailure = new HashMap<String, Boolean>();
                }
                listDataFailure.put(strToday, true);
                listDataHeader.add(strToday);
                listDataChild.put(strToday, childItem);
                myList.remove(myList.indexOf(dateToday));
                childItem = null;
            }


            if(myList.contains(yesterday)){
                if(null == childItem){
                    childItem = new ArrayList<>();
                }
                if(null == listDataFailure){
                    listDataFailure = new HashMap<String, Boolean>();
                }
                listDataFailure.put(strYesterday, true);
                listDataHeader.add(strYesterday);
                listDataChild.put(strYesterday, childItem);
                myList.remove(myList.indexOf(yesterday));
                childItem = null;
            }

            int len = myList.size();

            String prevValue = null;

            // Same contiguous-month grouping as in sortDate, including the flush of the final
            // date's list on the last index.
            for (int i = 0; i < len; i++) {
                String formattedDate = null;

                SimpleDateFormat simple = new SimpleDateFormat("MMM yyyy", locale);
                new SimpleDateFormat("yyyy-MM-dd", locale);

                try {
                    formattedDate = simple.format(simpleDateFormat.parse(myList.get(i)));
                } catch (ParseException e) {

                    e.printStackTrace();
                    formattedDate = "";
                }

                if (!(listDataHeader.contains(formattedDate))) {
                    if (prevValue != null) {
                        if (childItem != null) {
                            listDataChild.put(prevValue, childItem);
                            childItem = null;
                        }
                    }
                    listDataHeader.add(formattedDate);

                    if (null == childItem) {
                        childItem = new ArrayList<String>();
                    }
                    childItem.add(myList.get(i));

                    prevValue = formattedDate;
                    if (i == len - 1) {
                        listDataChild.put(formattedDate, childItem);
                        childItem = null;
                    }
                } else if (formattedDate.equalsIgnoreCase(prevValue)) {
                    if (null == childItem) {
                        childItem = new ArrayList<String>();
                    }
                    childItem.add(myList.get(i));

                    if (i == len - 1) {
                        listDataChild.put(prevValue, childItem);
                        childItem = null;
                    }
                }
            }
        }
    }

    /**
     * Only forwards to the superclass. onPause also calls the superclass version directly while
     * the progress dialog field is showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
