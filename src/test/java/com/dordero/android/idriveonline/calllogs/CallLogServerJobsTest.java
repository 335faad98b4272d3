/*
 * Runs the call-log screen as the file browser opens it, against a stub server that holds a
 * two-call calllogs.xml for one device. openCallLogs makes a new account, reports Wi-Fi, resolves
 * the server, creates a device bucket with a raw POST and uploads the file with the postFile
 * request, then registers the phone call log from CallLogRestoreTest and starts CallLogActivity
 * with the folder extras. One test waits for the list and backup time, opens the versions dialog,
 * then selects the second call and restores it in place of the phone log; the other shows the
 * restore choice dialog and recreates the activity to see the list load again. Each loop polls
 * with a time limit, idling the main looper.
 */
package com.dordero.android.idriveonline.calllogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Store;
import stubserver.StubServer;

/** A device folder's call logs on the server (calllogs.xml), as the file browser opens them: listed with their backup time, versions, the chosen call restored. */
@RunWith(RobolectricTestRunner.class)
public class CallLogServerJobsTest {

    @Test
    public void theFileBrowsersCallLogsFolderListsWithTheBackupTimeAndRestoresTheChosenCall() throws Exception {
        CallLogActivity screen = openCallLogs().get();
        // The fragment's versionButton, acCallback, mode and restoreCalllogTask are read directly
        // so the test can drive the selection and restore without a menu or toolbar.
        CalllogListingFragment list = (CalllogListingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
        ListView calls = screen.findViewById(R.id.mylist);
        TextView backupTime = screen.findViewById(R.id.id_backup_time);
        // Waits up to 30 seconds for both calls and the backup time, which can arrive at different
        // moments.
        for (long end = System.currentTimeMillis() + 30000; (calls.getAdapter().getCount() < 2 || backupTime.getText().length() == 0)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message carries the latest toast and the empty view's text, showing why
        // the list stayed short.
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " / " + ((TextView) screen.findViewById(R.id.empty)).getText(),
                2, calls.getAdapter().getCount());
        // Lays out the ListView so getChildAt returns row views for the checks below.
        calls.measure(0, 0);
        calls.layout(0, 0, 1080, 1920);
        assertEquals("Ada Lovelace", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The 65 seconds from the file shown as hours, minutes and seconds.
        assertEquals("00:01:05", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_call_duration)).getText().toString());
        // The backup time must end with the date part of the file_lmd that upload sent; only its
        // first character of the time part is checked.
        assertTrue(backupTime.getText().toString(), backupTime.getText().toString().startsWith("2") && backupTime.getText().toString().endsWith("2023/11/14"));

        // The versions dialog fills its list later, so its adapter is polled until it holds the
        // one uploaded version.
        list.versionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 10000; ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() < 1
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        // the chosen call restored in place of the phone's log
        CallLogRestoreTest.PHONE_LOG.add(new android.content.ContentValues());
        // Edit mode lets a click select a row; selecting row 1 then choosing restore in the action
        // mode opens the restore choice dialog.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        calls.performItemClick(calls.getChildAt(1), 1, calls.getAdapter().getItemId(1));
        list.acCallback.onActionItemClicked(list.mode, new RoboMenuItem(R.id.id_menu_restore));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing item 1 of that dialog restores in place of the log: after the task finishes,
        // the extra row added above is gone and only the second call remains.
        for (long end = System.currentTimeMillis() + 10000; list.restoreCalllogTask.getStatus() != android.os.AsyncTask.Status.FINISHED
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, CallLogRestoreTest.PHONE_LOG.size());
        assertEquals("5550199", CallLogRestoreTest.PHONE_LOG.get(0).getAsString(android.provider.CallLog.Calls.NUMBER));
    }

    /** The restore's choice of how to restore is showing when the phone is turned: the screen comes back and lists the calls. */
    @Test
    public void theRestoreChoiceShowingWhenThePhoneTurns() throws Exception {
        ActivityController<CallLogActivity> controller = openCallLogs();
        CalllogListingFragment list = (CalllogListingFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.id_callloglistfragment);
        ListView calls = controller.get().findViewById(R.id.mylist);
        for (long end = System.currentTimeMillis() + 30000; calls.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same selection path as the first test, stopping while the restore choice dialog
        // shows.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        calls.measure(0, 0);
        calls.layout(0, 0, 1080, 1920);
        calls.performItemClick(calls.getChildAt(1), 1, calls.getAdapter().getItemId(1));
        list.acCallback.onActionItemClicked(list.mode, new RoboMenuItem(R.id.id_menu_restore));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // recreate destroys and rebuilds the activity as a configuration change does, so the list
        // is looked up again on the new activity and must load both calls.
        controller.recreate();
        ListView again = controller.get().findViewById(R.id.mylist);
        for (long end = System.currentTimeMillis() + 30000; again.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, again.getAdapter().getCount());
    }

    /** A new account whose phone's call logs (two calls) are on the server, its Call Logs folder opened as the file browser opens it. */
    private static ActivityController<CallLogActivity> openCallLogs() throws Exception {
        Store store = StubServer.start().store;
        String user = "calls" + System.nanoTime() + "@example.com";
        store.signUp(user, "secret");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granting call-log and storage permissions lets the screen's and the restore's permission
        // checks pass.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit() writes at once, so the activity reads these values when it starts.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret")
                .putString("configstatus", "SET").commit();
        // on Wi-Fi with internet, as the platform reports it
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        HttpUtils.getServerAddress(user, "secret", app, false);
        // getServerAddress stored the host under servername; the raw requests below go to it over
        // HTTPS.
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        // createBucket answers with a device_id attribute; the regex takes its quoted value, and
        // the assert fails the setup if none came back.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + user + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U1"));
        assertTrue(id.find());
        String device = id.group(1);
        // The file goes into that device's Call Logs folder, the same path and device id the
        // activity is given below.
        upload(server, user, device, "/Phone/Call Logs", "calllogs.xml",
                "<calllogs><calllog eventid=\"7\" name=\"Ada Lovelace\" number=\"5550100\" date=\"1700000000000\" duration=\"65\" type=\"1\"/>"
                        + "<calllog eventid=\"9\" name=\"Bob\" number=\"5550199\" date=\"1700000600000\" duration=\"0\" type=\"3\"/></calllogs>");

        // Registers the phone call log provider and clears rows an earlier test left in the shared
        // static list.
        Robolectric.setupContentProvider(CallLogRestoreTest.PhoneCallLog.class, android.provider.CallLog.AUTHORITY);
        CallLogRestoreTest.PHONE_LOG.clear();

        // as the file browser opens this phone's Call Logs folder
        return Robolectric.buildActivity(CallLogActivity.class, new android.content.Intent(app, CallLogActivity.class)
                .putExtra("drivename", "Call Logs").putExtra("device_id", device).putExtra("drivepath", "/Phone/Call Logs")
                .putExtra("isrootphonefolder", true).putExtra("isrootmyphonefolder", true)).setup();
    }

    /**
     * POSTs form as the body to the server's path and returns the whole reply as UTF-8 text;
     * getInputStream throws on an error status, which fails the test.
     */
    private static String post(String server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The legacy postFile, as the app's uploads send it. */
    private static void upload(String server, String user, String device, String folder, String name, String text) throws Exception {
        // Sends account, device, folder, name, size and last-modified time as request headers and
        // the raw bytes as the body, then asserts the reply contains SUCCESS.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", user);
        c.setRequestProperty("pwd", "secret");
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // file_size is the UTF-8 byte length, matching exactly what is written to the body.
        c.setRequestProperty("file_size", String.valueOf(bytes.length));
        // This last-modified time is what the screen later shows as the folder's backup time.
        c.setRequestProperty("file_lmd", "2023/11/14 22:13:20");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }
}
