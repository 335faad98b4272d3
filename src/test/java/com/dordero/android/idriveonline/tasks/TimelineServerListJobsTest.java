/*
 * Checks the timeline listing task against the stub server. Before each test an account and a
 * device bucket are created, the preferences are given the credentials, host, dedup flag and
 * device id, and the timeline table is emptied. Each test uploads files through the postFile
 * endpoint, runs the task on a bare activity until its completion callback, and reads the table
 * back. The cases cover which file kinds are listed, a refused password that signs the app out,
 * and the place column built from each upload's address.
 */
package com.dordero.android.idriveonline.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.interfaces.TimeLineViewPhotosTaskInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The timeline's listing of the account's backed-up photos and videos (searchMobilePhotos) into its table. */
@RunWith(RobolectricTestRunner.class)
public class TimelineServerListJobsTest {

    private static final String PASSWORD = "secret1";
    /**
     * Written to the preferences as the server name and used as the target of every direct
     * request.
     */
    private static final String HOST = "evs.cloudvault.example";

    private Application app;
    private String username;
    private String device;
    /**
     * Names of the callbacks in the order received: "rows" on row insertion, "completed" when the
     * task ends. A new list for each test instance.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        username = "timeline" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(username, PASSWORD);
        // The nanoTime suffix gives each bucket its own unique id.
        String bucket = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime());
        // Keeps only the quoted device_id value; (?s) lets .* span line breaks. If the attribute
        // were absent, replaceAll would leave the whole answer unchanged.
        device = bucket.replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // The task reads these keys. device_id_byserver is also the value every listed row must
        // carry.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).putString("dedup", "yes").putString("device_id_byserver", device).commit();
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, null, null);
    }

    /**
     * Runs the task with a freshly set-up activity and blocks, idling the main looper, until the
     * completion callback has been recorded.
     */
    private void run() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new TimeLineViewPhotosTask(app, screen, new TimeLineViewPhotosTaskInterface() {
            @Override
            public void onTimeLineViewPhotosTaskCompleted() {
                calls.add("completed");
            }

            @Override
            public void onPhotosInstertionIntoDB() {
                calls.add("rows");
            }
        }).execute();
        waitFor(() -> calls.contains("completed"));
    }

    @Test
    public void backedUpPhotosAndVideosListedByFolder() throws Exception {
        upload("/Photos", "a.jpg", "jpeg bytes");
        upload("/Videos", "b.mp4", "video bytes");
        // A text file among the uploads, to show that only photos and videos are listed.
        upload("/Photos", "notes.txt", "text");

        run();

        List<String> rows = new ArrayList<>();
        // Ordered by source path, so the expected list is fixed: /Photos/a.jpg before
        // /Videos/b.mp4. Every row is also checked for the bucket's device id.
        try (Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE,
                new String[]{"sourcepath", "device_id_byserver"}, null, null, "sourcepath")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
                assertEquals(device, cursor.getString(1));
            }
        }
        // Only the kinds the timeline shows; the text file is left out.
        assertEquals(List.of("/Photos/a.jpg", "/Videos/b.mp4"), rows);
        // The row callback must have fired as well as the completion.
        assertTrue(calls.contains("rows"));
    }

    @Test
    public void refusedPasswordSignsOutAndListsNothing() throws Exception {
        upload("/Photos", "a.jpg", "jpeg bytes");
        // Only the stored password changes; the account on the server keeps the original, so the
        // server refuses the task's requests.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("password", "wrong").commit();

        run();

        try (Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE,
                null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        // An empty username after the run shows the task signed the app out; the table also stays
        // empty.
        assertEquals("", app.getSharedPreferences("IDrivePrefFile", 0).getString("username", ""));
    }

    @Test
    public void eachPhotosPlaceComesFromItsOwnAddress() throws Exception {
        // The first address has name, sub-locality, locality and country; the second only locality
        // and country.
        upload("/Photos", "a.jpg", "jpeg bytes", "{\"nm\":\"Hyde Park\",\"sloc\":\"Westminster\",\"loc\":\"London\",\"cn\":\"UK\"}");
        upload("/Photos", "b.jpg", "jpeg bytes", "{\"loc\":\"Paris\",\"cn\":\"France\"}");

        run();

        List<String> places = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE,
                new String[]{"place"}, null, null, "sourcepath")) {
            while (cursor.moveToNext()) {
                places.add(cursor.getString(0));
            }
        }
        // Sorted by path, a.jpg then b.jpg. Each place keeps sub-locality and locality, when
        // present, and drops the name and country.
        assertEquals(List.of("Westminster, London", "Paris"), places);
    }

    /**
     * Posts a form with the account's uid and pwd placed before the given fields, and returns the
     * answer text.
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

    private void upload(String folder, String name, String text) throws Exception {
        // The same upload with no location header.
        upload(folder, name, text, null);
    }

    /** address: the geocoded address that the upload's location header carries, or null for none. */
    private void upload(String folder, String name, String text, String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", username);
        c.setRequestProperty("pwd", PASSWORD);
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(text.length()));
        if (address != null) {
            // The address string becomes the "loc" field of a new JSON object, and that object's
            // text is the header value.
            c.setRequestProperty("location", new JSONObject().put("loc", address).toString());
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }

    /**
     * Checks the condition, idling the main looper and sleeping 20 ms between checks, for up to 15
     * seconds. An interrupt restores the thread's flag and polling goes on.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
