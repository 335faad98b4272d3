package com.dordero.android.idriveonline.calllogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Store;
import stubserver.StubServer;

/** A device folder's call logs on the server, listed from its calllogs.xml (the server stand-in keeps it). */
@RunWith(RobolectricTestRunner.class)
public class CallLogServerJobsTest {

    @Test
    public void theDeviceFoldersCallLogsAreListedWithTheirBackupTime() throws Exception {
        Store store = StubServer.start().store;
        String user = "calls" + System.nanoTime() + "@example.com";
        store.signUp(user, "secret");
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.WRITE_CALL_LOG,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret")
                .putString("configstatus", "SET").commit();
        // on Wi-Fi with internet, as the platform reports it
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        HttpUtils.getServerAddress(user, "secret", app, false);
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + user + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U1"));
        assertTrue(id.find());
        String device = id.group(1);
        upload(server, user, device, "/Phone/Call Logs", "calllogs.xml",
                "<calllogs><calllog eventid=\"7\" name=\"Ada Lovelace\" number=\"5550100\" date=\"1700000000000\" duration=\"65\" type=\"1\"/>"
                        + "<calllog eventid=\"9\" name=\"Bob\" number=\"5550199\" date=\"1700000600000\" duration=\"0\" type=\"3\"/></calllogs>");

        IDriveActivity host = Robolectric.buildActivity(IDriveActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("drivepath", "/Phone/Call Logs");
        args.putString("drivename", "Call Logs");
        args.putString("device_id", device);
        args.putString("version", "");
        args.putBoolean("ismyphone", true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CalllogListingFragment.getInstance(args)).commitNow();

        ListView calls = host.findViewById(R.id.mylist);
        TextView backupTime = host.findViewById(R.id.id_backup_time);
        for (long end = System.currentTimeMillis() + 30000; (calls.getAdapter().getCount() < 2 || backupTime.getText().length() == 0)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " / " + ((TextView) host.findViewById(R.id.empty)).getText(),
                2, calls.getAdapter().getCount());
        calls.measure(0, 0);
        calls.layout(0, 0, 1080, 1920);
        assertEquals("Ada Lovelace", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("00:01:05", ((TextView) calls.getChildAt(0).findViewById(R.id.tv_call_duration)).getText().toString());
        assertTrue(backupTime.getText().toString(), backupTime.getText().toString().startsWith("2") && backupTime.getText().toString().endsWith("2023/11/14"));
    }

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
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", user);
        c.setRequestProperty("pwd", "secret");
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        c.setRequestProperty("file_size", String.valueOf(bytes.length));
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
