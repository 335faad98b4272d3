/*
 * Checks, under Robolectric, that the thumbnail grid screen shows only the two photos of /Docs/
 * for each category it can be opened with (gallery, offline, shortcut, sharelist, search), and
 * that tapping the second cell starts the pager viewer with that category. Before each test,
 * signIn signs a fresh account up on the stub server and creates its device. It then writes the
 * account into the preferences the app reads, reports Wi-Fi, and uploads two photos and a text
 * file. Each test fills the local table its category reads, using the app's own loaders or
 * utilities. It then passes the screen from grid() to tapSecondCell, which polls through waitFor
 * until the adapter holds two items.
 */
package com.dordero.android.idriveonline.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.cursorloader.DatabaseHelper;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.cursorloader.SearchSQLiteCursorLoader;
import com.dordero.android.idriveonline.cursorloader.ShareSQLiteCursorLoader;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.Utility;
import com.facebook.FacebookSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The thumbnail grid of a folder's photos, of those kept offline, starred or found by a search, as the viewer's thumbnail button opens it, and a cell opening the viewer. */
@RunWith(RobolectricTestRunner.class)
public class LegacyThumbnailGridJobsTest {

    /**
     * Sent with every request to the stub server and also written to the preferences, so the app
     * signs in with the password the account was made with.
     */
    private static final String PASSWORD = "secret1";
    /**
     * The helpers' own requests go to this host, and so do the app's, through the "servername"
     * preference; the stub server answers there.
     */
    private static final String HOST = "evs.cloudvault.example";

    /**
     * Set again before each test; the loaders, utilities and screens all run against it.
     */
    private Application app;
    /**
     * Unique for each test (nanoTime), so accounts that earlier tests left in the stub server's
     * store never clash with this one.
     */
    private String username;
    /**
     * The id the server returned from createBucket; the uploads, loaders and preferences all use
     * it.
     */
    private String device;

    /**
     * The order matters. The SDK is restarted first. The account must exist before createBucket,
     * because post sends uid and pwd. The device id must be known before the uploads, which send
     * it as a header.
     */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startFacebookSdk(app);
        username = "grid" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(username, PASSWORD);
        String bucket = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime());
        // (?s) lets the dots span line breaks, so a response such as <bucket device_id="D7"/>
        // leaves D7. If nothing matches, replaceAll returns the whole response unchanged, and that
        // becomes device.
        device = bucket.replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // commit writes synchronously, so the screens built later read the signed-in account at
        // once.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).putString("dedup", "yes").putString("device_id_byserver", device).commit();
        // The shadowed manager then reports the active network as Wi-Fi with internet access to
        // any check of its capabilities.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Two photos and one text file. The text file has no thumbnail, which is why every grid
        // below waits for exactly two items.
        upload("/Docs", "a.jpg", "photo a");
        upload("/Docs", "b.jpg", "photo b");
        upload("/Docs", "notes.txt", "text");
    }

    @Test
    public void folderGridShowsItsPhotosAndACellOpensTheViewer() {
        // Run on the test thread for the rows it leaves in the local file table for /Docs/. Its
        // cursor is closed at once, as only those rows are wanted.
        new SQLiteCursorLoader(app, new FileInfoDB(app), "SELECT fileinfo._id FROM fileinfo", new String[] { "/Docs/" }, "/Docs/", 0,
                "fileinfo.referencefolder=?", "fileinfo.filename", device).loadInBackground().close();

        // selectedFullPath names a.jpg, but position 1 is tapped, so the position the viewer gets
        // must come from the tap and not from the selected file.
        Intent viewer = tapSecondCell(grid("gallery", "/Docs/"));
        Bundle page = viewer.getBundleExtra("pagerdata");
        assertEquals("gallery", page.getString("category"));
        // The file name is also the assertion's message, so a failure shows which name came back.
        assertTrue(page.getString("filename"), page.getString("filename").endsWith(".jpg"));
        assertEquals(1, page.getInt("position"));
    }

    @Test
    public void offlineGridShowsThePhotosKeptOfflineAndACellOpensTheViewer() {
        new SQLiteCursorLoader(app, new FileInfoDB(app), "SELECT fileinfo._id FROM fileinfo", new String[] { "/Docs/" }, "/Docs/", 0,
                "fileinfo.referencefolder=?", "fileinfo.filename", device).loadInBackground().close();
        // Emptying the offline table first leaves only the three rows added below in it.
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_OFFLINE_INFO_TABLE, null, null);
        for (String name : new String[]{"a.jpg", "b.jpg", "notes.txt"}) {
            // addToOffine must return true for all three. notes.txt is kept offline too, yet the
            // grid still waits for two cells.
            assertTrue(new OfflineUtility().addToOffine(app, Utility.getFileDetails(name, "/Docs/", app, "0"), "0", "0"));
        }

        Intent viewer = tapSecondCell(grid("offline", "/Docs/"));
        assertEquals("offline", viewer.getBundleExtra("pagerdata").getString("category"));
    }

    @Test
    public void shortcutGridShowsTheStarredPhotosAndACellOpensTheViewer() {
        new SQLiteCursorLoader(app, new FileInfoDB(app), "SELECT fileinfo._id FROM fileinfo", new String[] { "/Docs/" }, "/Docs/", 0,
                "fileinfo.referencefolder=?", "fileinfo.filename", device).loadInBackground().close();
        // The favourites table is emptied the same way before the three files are starred with
        // "1".
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FAV_INFO_TABLE, null, null);
        for (String name : new String[]{"a.jpg", "b.jpg", "notes.txt"}) {
            Utility.updatedbForStar("1", name, "/Docs/", app, "0");
        }

        Intent viewer = tapSecondCell(grid("shortcut", "/Docs/"));
        assertEquals("shortcut", viewer.getBundleExtra("pagerdata").getString("category"));
    }

    @Test
    public void shareListGridShowsTheSharedFolderPhotosAndACellOpensTheViewer() throws Exception {
        // The user name is URL-encoded because it holds an @. post still prepends uid and pwd
        // itself.
        String account = "USERNAME=" + URLEncoder.encode(username, "UTF-8") + "&PASSWORD=" + PASSWORD;
        // Shares the device's /Docs folder, which the account's share history then lists.
        post("/share/GenerateShare_evs_collab.jsp", account + "&description=&PATHS=" + URLEncoder.encode(device + "/Docs", "UTF-8"));
        // The account is new, so the first entry of shared_details is the share just made.
        JSONObject shared = new JSONObject(post("/appjsp/ShareHistory.jsp", account + "&json=yes"))
                .getJSONArray("shared_details").getJSONObject(0);
        String resources = shared.getJSONArray("shared_resources").toString();
        ShareInfoDB db = new ShareInfoDB(app);
        // The share's root "//" is listed first. Its Docs folder is listed next, at the reference
        // path getshareRefrencepath gives for "Docs" under "/", followed by "Docs/". Both cursors
        // are closed, since only the rows left in the share table matter.
        new ShareSQLiteCursorLoader(app, db, "", shared.getString("shareid"), "", "//", false, true, resources, false, "/")
                .loadInBackground().close();
        String refPath = Utility.getshareRefrencepath(app, "Docs", "/") + "Docs/";
        new ShareSQLiteCursorLoader(app, db, "", shared.getString("shareid"), "", refPath, false, true, resources, false, "/Docs/")
                .loadInBackground().close();

        Intent viewer = tapSecondCell(grid("sharelist", "/Docs/"));
        assertEquals("sharelist", viewer.getBundleExtra("pagerdata").getString("category"));
    }

    @Test
    public void searchGridShowsTheFoundPhotosAndACellOpensTheViewer() {
        // Searches under /Docs/ with the pattern *.*; the grid below then waits for the two photos
        // among the results.
        new SearchSQLiteCursorLoader(app, new DatabaseHelper(app, 1), "SELECT searchinfo._id FROM searchinfo", null, "*.*",
                false, "/Docs/", device).loadInBackground().close();

        Intent viewer = tapSecondCell(grid("search", "/Docs/"));
        assertEquals("search", viewer.getBundleExtra("pagerdata").getString("category"));
    }

    /** The grid as the viewer's thumbnail button opens it on a phone (PagerActivityNew.launchThumbnailFragment). */
    private ThumbnailContentProviderActivity grid(String category, String folder) {
        // The extras the screen reads when it opens: the folder, the drive's nickname as given to
        // createBucket, the category, and the file selected in the viewer.
        Intent intent = new Intent(app, ThumbnailContentProviderActivity.class);
        intent.putExtra("drivepath", folder);
        intent.putExtra("drivename", "Phone");
        intent.putExtra("category", category);
        // false takes the single-pane layout of a phone.
        intent.putExtra("isDualPane", false);
        intent.putExtra("selectedFullPath", folder + "a.jpg");
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(ThumbnailContentProviderActivity.class, intent).setup().get();
    }

    /** Waits for the two photos (the text file has no thumbnail), then taps the second. */
    private static Intent tapSecondCell(ThumbnailContentProviderActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Items arrive from a background load, so the count is polled. Exactly two means the text
        // file was left out.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // The RecyclerView binds view holders only after a measure and layout; without them
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call returns
        // a newer one.
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PagerActivityNew.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    /** The Facebook SDK keeps the first test's application while the JVM lives: it is started again on this test's one. */
    private static void startFacebookSdk(Application app) throws Exception {
        // Resetting the private sdkInitialized flag makes sdkInitialize treat the SDK as not yet
        // started.
        java.lang.reflect.Field started = FacebookSdk.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        // An application id and a client token are set before sdkInitialize, and automatic event
        // logging is switched off.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(app);
    }

    private String post(String path, String form) throws Exception {
        // The request goes to the stub server. getInputStream throws IOException on an error
        // status, which fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // uid and pwd come before the caller's form, so every post is made as the current
            // account.
            out.write(("uid=" + username + "&pwd=" + PASSWORD + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The file's folder, name and size go in headers and its bytes go in the body. file_size
     * counts chars, which equals the byte count for the ASCII texts used here.
     */
    private void upload(String folder, String name, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", username);
        c.setRequestProperty("pwd", PASSWORD);
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(text.length()));
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The upload must answer with SUCCESS, or the setup fails before the test body runs.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }

    /**
     * Polls done until it is true, for at most 10 seconds, then fails the test with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass runs the main looper's pending messages, where load results reach the
            // views, then sleeps 20 ms so background threads can move on.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again rather than lost; the loop goes on until done or
                // the timeout.
                Thread.currentThread().interrupt();
            }
        }
    }
}
