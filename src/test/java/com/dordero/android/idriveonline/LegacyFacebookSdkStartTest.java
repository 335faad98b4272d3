/*
 * Resets the Facebook SDK's static state by reflection. It then signs up a new account on the
 * StubServer, registers a device, uploads one file, stores the credentials in the app's
 * preferences and reports an online Wi-Fi network. Only after that does it open the dashboard,
 * click its files row and build the file list from the intent that the click started. It polls
 * until the list shows the device's folder, then checks which context and app id the SDK holds.
 * The reset must come before any screen is built, or the first assertion would see an SDK that is
 * already started.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The module's screens start the Facebook SDK that their fragments use, as the app names no SDK settings in its manifest. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFacebookSdkStartTest {

    /**
     * Sent with every request and also written to the preferences, so both the test's own calls
     * and the app's calls authenticate as the same account.
     */
    private static final String PASSWORD = "secret1";
    /**
     * post and upload address this host directly, and the preferences give it to the app as its
     * server, so both reach the same account.
     */
    private static final String HOST = "evs.cloudvault.example";

    /**
     * Read by post to build the form on every request; the test sets it before the first request.
     */
    private String username;

    /** The dashboard's files row opens the file list, whose fragment starts the SDK, with no SDK started before. */
    @Test
    public void theFileListOpensWithTheSdkNotStartedBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier test in this process may have started the SDK and set its id: this one starts as the app does.
        for (String name : new String[] {"applicationId", "appClientToken"}) {
            java.lang.reflect.Field field = FacebookSdk.class.getDeclaredField(name);
            field.setAccessible(true);
            // The fields are static, so set takes a null receiver; clearing them makes the next
            // start of the SDK read its id and token again.
            field.set(null, null);
        }
        // The flag is an AtomicBoolean held in a static field, so it is reset in place; without
        // this, isInitialized stays true and the check below fails.
        java.lang.reflect.Field started = FacebookSdk.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        // nanoTime keeps the name unique within the process, so signUp never meets an account that
        // an earlier run already made.
        username = "fbsdk" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(username, PASSWORD);
        // The answer carries device_id="..."; the regex keeps only the quoted value, and leaves
        // the whole answer unchanged if no such attribute is present.
        String device = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime())
                .replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // clear() drops values left by other tests, and commit() writes synchronously, so the
        // activities built below read these values.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).putString("dedup", "yes").putString("configstatus", "SET")
                .putString("encstatus", "DEFAULT").putString("device_id_byserver", device).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The shadow reports the active network as Wi-Fi with internet capability, so the app's
        // connectivity checks see the device online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // One file under /Docs gives the device a folder, whose row the wait below looks for by
        // its Phone_ prefix.
        upload(device, "/Docs", "a.txt");

        // Checked before any screen is built, so a started SDK seen at the end comes from the
        // screens.
        assertTrue(!FacebookSdk.isInitialized());
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_files).performClick();
        // Robolectric only records the intent the click started; the file list is built from that
        // intent by hand.
        Intent files = shadowOf(dashboard).getNextStartedActivity();
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, files).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // Polls every 20 ms for up to 10 seconds, idling the main looper each time so that posted
        // loader results reach the adapter.
        for (long end = System.currentTimeMillis() + 10000; names(list).stream().noneMatch(name -> name.startsWith("Phone_")); Thread.sleep(20)) {
            // Puts the latest toast in the failure message, as a hint of what the screen last
            // showed when the wait ran out.
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // assertSame requires the SDK to hold the Application object itself, not the activity that
        // started it.
        assertSame(app, FacebookSdk.getApplicationContext());
        assertEquals(screen.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
    }

    /**
     * Reads the filename column row by row from the adapter's cursor; a missing adapter or a null
     * or closed cursor gives an empty list.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        Cursor cursor = list.getAdapter() == null ? null : ((FileListAdapter_new) list.getAdapter()).getCursor();
        // The closed check runs before each move, so a cursor closed by a reload between polls
        // ends the read.
        for (int i = 0; cursor != null && !cursor.isClosed() && cursor.moveToPosition(i); i++) {
            names.add(cursor.getString(cursor.getColumnIndex("filename")));
        }
        return names;
    }

    /**
     * Prepends uid and pwd to the form and returns the body as UTF-8; an error status makes
     * getInputStream throw, which fails the test.
     */
    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + username + "&pwd=" + PASSWORD + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The file's details go in request headers and its bytes in the body; file_size 3 matches the
     * three bytes of "one".
     */
    private void upload(String device, String folder, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", username);
        c.setRequestProperty("pwd", PASSWORD);
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", "3");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("one".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }
}
