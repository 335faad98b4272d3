package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;

import com.dordero.android.idriveonline.cursorloader.ShareSQLiteCursorLoader;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Sharing in the legacy module against the server stand-in: a share opened from its link and browsed. */
@RunWith(RobolectricTestRunner.class)
public class LegacySharingJobsTest {

    @Test
    public void aShareOfTheAccountsOwnListsItsFolderAndThenItsFiles() throws Exception {
        Application app = signedIn("mine");
        String user = app.getSharedPreferences("IDrivePrefFile", 0).getString("username", "");
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        String device = device(server, user);
        upload(server, user, device, "/Music", "song.mp3", "la la");
        post(server, "/share/GenerateShare_evs_collab.jsp", "USERNAME=" + enc(user) + "&PASSWORD=secret&description=&PATHS=" + enc(device + "/Music"));
        org.json.JSONObject history = new org.json.JSONObject(post(server, "/appjsp/ShareHistory.jsp", "USERNAME=" + enc(user) + "&password=secret&json=yes"));
        org.json.JSONObject shared = history.getJSONArray("shared_details").getJSONObject(0);
        String resources = shared.getJSONArray("shared_resources").toString();

        ShareInfoDB db = new ShareInfoDB(app);
        ShareSQLiteCursorLoader root = new ShareSQLiteCursorLoader(app, db, "", shared.getString("shareid"), "", "//", false, true, resources, false, "/");
        Cursor rows = root.loadInBackground();
        assertEquals(root.getResultDesc(), "SUCCESS", root.getResult());
        assertTrue(rows.moveToFirst());
        assertEquals("Music", rows.getString(rows.getColumnIndex("filename")));

        String refPath = Utility.getshareRefrencepath(app, "Music", "/") + "Music/";
        ShareSQLiteCursorLoader folder = new ShareSQLiteCursorLoader(app, db, "", shared.getString("shareid"), "", refPath, false, true, resources, false, "/Music/");
        rows = folder.loadInBackground();
        assertEquals(folder.getResultDesc(), "SUCCESS", folder.getResult());
        assertTrue(rows.moveToFirst());
        assertEquals("song.mp3", rows.getString(rows.getColumnIndex("filename")));
        assertEquals(device, rows.getString(rows.getColumnIndex("device_id_byserver")));
    }

    @Test
    public void aLinkToNoShareIsRefused() throws Exception {
        Application app = signedIn("viewer");
        ShareSQLiteCursorLoader root = new ShareSQLiteCursorLoader(app, new ShareInfoDB(app), "", "nosuchshare", "", "//", true, false, "/");
        Cursor rows = root.loadInBackground();
        assertEquals("INVALID SHARE", root.getResult());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void theLikePageReportsNoLikeWithoutAFacebookSignIn() throws Exception {
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), FbLikeActivity.class).putExtra("like", false);
        FbLikeActivity page = org.robolectric.Robolectric.buildActivity(FbLikeActivity.class, open).setup().get();
        page.onBackPressed();
        for (long end = System.currentTimeMillis() + 10000; !page.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("like", true));
    }

    private static Application signedIn(String name) throws Exception {
        String user = name + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret").commit();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        HttpUtils.getServerAddress(user, "secret", app, false);
        return app;
    }

    private static String device(String server, String user) throws Exception {
        Matcher id = Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + enc(user) + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U1"));
        assertTrue(id.find());
        return id.group(1);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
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
