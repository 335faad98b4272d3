/*
 * Tests the full-screen viewers (PagerActivityNew and PagerActivity) under Robolectric against
 * StubServer over HTTPS: swiping, saving, sharing, keeping a photo offline, deleting, opening a
 * file in another app, streaming a song, and the share-link ways. signedIn prepares each test: it
 * restarts the Facebook SDK, creates an account, writes the preferences, sets up Wi-Fi and storage
 * permissions, looks up the server, creates a device, uploads two JPEGs to /Photos, and runs the
 * file list's loader so their rows exist in FileInfoDB. pagerData builds the viewer's bundle from
 * such a row. The Before/After pair installs a WorkManager for the current application and removes
 * it afterwards. waitFor polls a condition for up to 10 seconds while draining the main looper.
 */
package com.dordero.android.idriveonline;

import com.evlanix.photos.android.Faces;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dordero.android.idriveonline.activities.PagerActivityNew;
import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.FileInfo;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The full-screen viewers as the file lists open them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyViewerJobsTest {

    /** WorkManager is made once a process with the application of that time; the restore's workers run here on this one. */
    @org.junit.Before
    public void runWorkersHere() {
        // The application is cast to Configuration.Provider to get the app's own WorkManager
        // configuration.
        Application app = RuntimeEnvironment.getApplication();
        // setDelegate makes WorkManager hand out this instance, built on the current test's
        // application, instead of one tied to an earlier application.
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImplExtKt.createWorkManager(app,
                ((androidx.work.Configuration.Provider) app).getWorkManagerConfiguration()));
    }

    @org.junit.After
    public void leaveWorkManager() {
        // Clearing the delegate after each test lets the next test install one for its own
        // application.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void thePhotoViewerOverAFolderSwipesToTheNextPhoto() throws Exception {
        Signed s = signedIn("viewer");
        // The viewer opens on b.jpg; the label switches to that name only once its page is shown.
        PagerActivityNew viewer = open(s, "b.jpg");
        TextView name = viewer.findViewById(R.id.id_pager_image_name);
        waitFor(() -> "b.jpg".equals(name.getText().toString()));
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitFor(() -> "a.jpg".equals(name.getText().toString()));

        // Save: the shown photo is fetched into the device's restore folder.
        viewer.findViewById(R.id.id_save).performClick();
        // The save target is the app's download root plus the server path; the wait ends when the
        // file reaches the uploaded size, then the bytes are compared.
        File saved = new File(Utility.getRootDownloadPath(s.app), "/Photos/a.jpg");
        waitFor(() -> saved.length() == s.bytes.get("a.jpg").length);
        assertArrayEquals(s.bytes.get("a.jpg"), Files.readAllBytes(saved.toPath()));

        // Share: the shown photo goes to the recipients' screen.
        viewer.findViewById(R.id.id_share).performClick();
        // Share opens ShareAddCollaboratorsActivity and leaves the shown file in
        // ArrayListContainer's static list for that screen to read.
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShareAddCollaboratorsActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("/Photos/a.jpg", ArrayListContainer.getFilesForShare().get(0).path);

        // Offline: the shown photo is kept on the device for offline use.
        viewer.findViewById(R.id.id_offline_icon).performClick();
        // Marking the photo as offline sets its value in the offline table to "1" before any
        // download runs.
        assertEquals("1", OfflineUtility.getOfflineValFromOfflineTable(s.app, "a.jpg", "/Photos/", "0"));
        // The offline service, as the job scheduler runs it.
        java.lang.reflect.Method work = OfflineJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(OfflineJobIntentService.class).create().get(), new Intent());
        // The download runs until the offline table marks the file finished; doesFileExist then
        // gives the local copy, which must match the uploaded bytes.
        waitFor(() -> "finished".equals(OfflineUtility.getOfflineFileDownloadstatus(s.app, "a.jpg", "/Photos/a.jpg", "0")));
        assertArrayEquals(s.bytes.get("a.jpg"), Files.readAllBytes(new OfflineUtility().doesFileExist(s.app, "/Photos/", "a.jpg", "0").toPath()));
    }

    @Test
    public void aPhotoDeletedInTheViewerLeavesTheServer() throws Exception {
        Signed s = signedIn("deleter");
        PagerActivityNew viewer = open(s, "b.jpg");
        TextView name = viewer.findViewById(R.id.id_pager_image_name);
        waitFor(() -> "b.jpg".equals(name.getText().toString()));
        viewer.findViewById(R.id.id_delete).performClick();
        // Idling the main looper lets the confirmation dialog show before its positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        java.util.Set<String> files = StubServer.start().store.account(s.user).files.keySet();
        // Waits until none of the account's file keys ends with /Photos/b.jpg, meaning the delete
        // reached the server.
        waitFor(() -> files.stream().noneMatch(k -> k.endsWith("/Photos/b.jpg")));
        // With b.jpg gone, the viewer moves to the remaining photo, a.jpg.
        waitFor(() -> "a.jpg".equals(name.getText().toString()));
    }

    @Test
    public void aFileThatIsNoPhotoOpensInTheAppChosen() throws Exception {
        Signed s = signedIn("reader");
        // The text file is uploaded and the folder listed again, so notes.txt has a row for
        // pagerData to find.
        upload(s, "/Photos", "notes.txt", "the notes".getBytes(StandardCharsets.UTF_8));
        list(s);
        // An outside activity that handles ACTION_VIEW for text/plain is registered, so the
        // chooser has another app to offer.
        android.content.ComponentName reader = new android.content.ComponentName("com.example.reader", "com.example.reader.Read");
        android.content.IntentFilter views = new android.content.IntentFilter(Intent.ACTION_VIEW);
        views.addCategory(Intent.CATEGORY_DEFAULT);
        views.addDataType("text/plain");
        shadowOf(s.app.getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(s.app.getPackageManager()).addIntentFilterForActivity(reader, views);
        // Marks external storage as mounted for the file that is handed to the other app.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);

        Bundle data = pagerData(s, "notes.txt");
        // With hasThumbnails=N, the viewer is opened without thumbnails for this file.
        data.putString("hasThumbnails", "N");
        PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class,
                new Intent(s.app, PagerActivityNew.class).putExtra("pagerdata", data)).setup().get();
        viewer.findViewById(R.id.id_open).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The chooser lists this app's own text editor too: the reader is the other app.
        android.widget.ListAdapter apps = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // The loop skips chooser rows whose app label equals this app's own label and picks the
        // first other one; an entry list with only this app would run past the end.
        int pick = 0;
        while (((com.dordero.android.idriveonline.adapters.DialogItem) apps.getItem(pick)).app
                .contentEquals(s.app.getPackageManager().getApplicationLabel(s.app.getApplicationInfo()))) {
            pick++;
        }
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(pick);
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("com.example.reader", opened.getPackage());
        assertEquals("text/plain", opened.getType());
        // The started intent carries a content URI that the content resolver must be able to read,
        // giving back the uploaded text.
        try (InputStream in = s.app.getContentResolver().openInputStream(opened.getData())) {
            assertEquals("the notes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSongStreamsToThePlayerThroughItsToken() throws Exception {
        Signed s = signedIn("listener");
        upload(s, "/Photos", "song.mp3", "la la la".getBytes(StandardCharsets.UTF_8));
        list(s);
        android.content.ComponentName player = new android.content.ComponentName("com.example.player", "com.example.player.Play");
        android.content.IntentFilter plays = new android.content.IntentFilter(Intent.ACTION_VIEW);
        plays.addCategory(Intent.CATEGORY_DEFAULT);
        // The player is registered for https audio/mpeg, so only a streamed link, not a local
        // file, matches it.
        plays.addDataScheme("https");
        plays.addDataType("audio/mpeg");
        shadowOf(s.app.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(s.app.getPackageManager()).addIntentFilterForActivity(player, plays);

        Bundle data = pagerData(s, "song.mp3");
        data.putString("hasThumbnails", "N");
        // Here filepath is the song's full path rather than the folder path that pagerData sets.
        data.putString("filepath", "/Photos/song.mp3");
        PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class,
                new Intent(s.app, PagerActivityNew.class).putExtra("pagerdata", data)).setup().get();
        // The song's tile shows its word: tapped, it opens the song.
        assertTrue(Faces.marked(((android.widget.ImageView) viewer.findViewById(R.id.id_fileIcon)).getDrawable()));
        viewer.findViewById(R.id.id_fileIcon).performClick();
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The played link must carry a token query parameter, and opening it must stream the
        // uploaded bytes straight from the server.
        assertTrue(play.getDataString(), play.getDataString().contains("?token="));
        try (InputStream in = new URL(play.getDataString()).openStream()) {
            assertEquals("la la la", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theFolderViewerSwipesAndCopiesThePhotosShareLink() throws Exception {
        Signed s = signedIn("folder");
        // The folder's thumbnail grid (ThumbnailActivity) lists its photos, then opens the viewer on the one tapped.
        ArrayListContainer.getGalleryFilesWithThumb().clear();
        for (String file : new String[] { "a.jpg", "b.jpg" }) {
            ArrayListContainer.getGalleryFilesWithThumb().add(new FileInfo(file, "/Photos", file, "0", "", s.device));
        }
        Bundle data = new Bundle();
        // Position 1 opens the viewer on b.jpg, the second file added above.
        data.putInt("position", 1);
        data.putString("category", "gallery");
        data.putBoolean("isfromSharedByme", false);
        data.putBoolean("isDualPane", false);
        data.putString("drivepath", "/Photos/");
        data.putString("drivename", "Photos");
        data.putString("hasThumbnails", "Y");
        PagerActivity viewer = Robolectric.buildActivity(PagerActivity.class,
                new Intent(s.app, PagerActivity.class).putExtra("pagerdata", data)).setup().get();
        TextView name = viewer.findViewById(R.id.id_pager_image_name);
        waitFor(() -> "b.jpg".equals(name.getText().toString()));
        ((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(0);
        waitFor(() -> "a.jpg".equals(name.getText().toString()));

        viewer.findViewById(R.id.id_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ways = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 3 of the share ways copies a link: a share is created on the server for
        // /Photos/a.jpg and its link is put on the clipboard.
        ways.getListView().performItemClick(null, 3, 3);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) s.app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        // The account has exactly one share at this point, so the iterator's first value is the
        // one just made.
        stubserver.Share share = StubServer.start().store.account(s.user).shares.values().iterator().next();
        assertEquals("/Photos/a.jpg", share.resources.get(0)[1]);
        assertEquals(share.link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // E-mail: the mail app chosen gets a new link of the photo.
        android.content.ComponentName mailer = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
        // A mail app that takes ACTION_SEND for text is registered so the chooser has an app to
        // pick.
        android.content.IntentFilter mails = new android.content.IntentFilter(Intent.ACTION_SEND);
        mails.addCategory(Intent.CATEGORY_DEFAULT);
        mails.addDataType("text/*");
        shadowOf(s.app.getPackageManager()).addActivityIfNotPresent(mailer);
        shadowOf(s.app.getPackageManager()).addIntentFilterForActivity(mailer, mails);
        viewer.findViewById(R.id.id_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The mail app is started through the application context, so the recorded intent is read
        // from the application rather than the viewer.
        waitFor(() -> shadowOf(s.app).peekNextStartedActivity() != null);
        Intent mail = shadowOf(s.app).getNextStartedActivity();
        assertEquals(mailer, mail.getComponent());
        // E-mailing creates a second share, and the mail text must hold the link of that new
        // share, not the copied one.
        assertEquals(2, StubServer.start().store.account(s.user).shares.size());
        for (stubserver.Share made : StubServer.start().store.account(s.user).shares.values()) {
            if (made != share) {
                assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains(made.link));
            }
        }

        // Tweet: Twitter's sign-in page opens (a sign-in service, stood in); nothing is shared or posted without it.
        viewer.findViewById(R.id.id_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        waitFor(() -> viewer.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.dordero.android.idriveonline.twitter.TwitterWebviewFragment));
        assertEquals(2, StubServer.start().store.account(s.user).shares.size());
    }

    /** The viewer over the folder's photos, opened on one's row as the folder's thumbnail grid opens it. */
    private static PagerActivityNew open(Signed s, String file) {
        // Bundles the row's data as the thumbnail grid does and builds the viewer on that file.
        Intent intent = new Intent(s.app, PagerActivityNew.class).putExtra("pagerdata", pagerData(s, file));
        return Robolectric.buildActivity(PagerActivityNew.class, intent).setup().get();
    }

    private static Bundle pagerData(Signed s, String file) {
        // The row's _id is needed by the viewer; moveToFirst fails the test when list has not yet
        // put a row for the file into fileinfo.
        android.database.Cursor row = new FileInfoDB(s.app).rawQuery("SELECT _id FROM fileinfo WHERE filename=?", new String[] { file });
        assertTrue(row.moveToFirst());
        Bundle data = new Bundle();
        data.putString("category", "gallery");
        data.putString("filename", file);
        data.putString("filepath", "/Photos/");
        data.putString("drivepath", "/Photos/");
        data.putString("drivename", "Photos");
        data.putString("deviceserverID", s.device);
        data.putString("selectedFullPath", "/Photos/" + file);
        data.putString("hasThumbnails", "Y");
        // The viewer receives the row id to find the file, along with its folder, drive, device
        // and the thumbnail flag.
        data.putInt("selectedFileRowId", row.getInt(0));
        data.putBoolean("isFromThumbnailListing", true);
        data.putString("isSyncFile", "0");
        row.close();
        return data;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 seconds; each pass asserts it has not passed, drains the main looper,
        // and sleeps 20 ms in the loop's update step.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Per-test data: the application, the account's email, the server host the app looked up, the
     * device id the server gave, and the uploaded bytes by file name.
     */
    private static class Signed {
        Application app;
        String user;
        String server;
        String device;
        java.util.Map<String, byte[]> bytes = new java.util.HashMap<>();
    }

    /** A signed-in account whose device holds /Photos/a.jpg and b.jpg, listed as the file list lists the folder. */
    private static Signed signedIn(String name) throws Exception {
        // The Facebook SDK keeps the first test's application while the JVM lives: it is started again on this test's one.
        java.lang.reflect.Field started = com.facebook.FacebookSdk.class.getDeclaredField("sdkInitialized");
        // The private sdkInitialized flag is reset through reflection so that sdkInitialize runs
        // again for this test's application.
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        // The app id and client token are set before sdkInitialize runs.
        com.facebook.FacebookSdk.setApplicationId("0");
        com.facebook.FacebookSdk.setClientToken("0");
        com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(false);
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Signed s = new Signed();
        s.user = name + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(s.user, "secret");
        s.app = RuntimeEnvironment.getApplication();
        // The preferences are cleared before the credentials and flags are written, so nothing
        // from another test remains; dedup is also set to yes.
        s.app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", s.user).putString("password", "secret")
                .putString("configstatus", "SET").putString("encstatus", "DEFAULT").putString("dedup", "yes").commit();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) s.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Both the older NetworkInfo and the newer network capabilities are set to connected
        // Wi-Fi, since either may be read by the app's checks.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Storage permissions are granted so saving and offline copies can write files.
        shadowOf(s.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Looking up the server stores its host under servername, which is read next and used for
        // every direct request.
        HttpUtils.getServerAddress(s.user, "secret", s.app, false);
        s.server = s.app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        // createBucket answers with device_id="…"; the regex takes the text between the quotes,
        // and find() must succeed.
        Matcher id = Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(s.server, "/sc/evs/createBucket", "uid=" + enc(s.user) + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U1"));
        assertTrue(id.find());
        s.device = id.group(1);
        // The device id is stored as the app stores it, so the app's later requests refer to the
        // same device.
        s.app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("device_id_byserver", s.device).commit();
        // The two images get different sizes (40×20 and 20×40), so their bytes differ and the
        // saved copy can be told apart.
        s.bytes.put("a.jpg", jpeg(40, 20));
        s.bytes.put("b.jpg", jpeg(20, 40));
        upload(s, "/Photos", "a.jpg", s.bytes.get("a.jpg"));
        upload(s, "/Photos", "b.jpg", s.bytes.get("b.jpg"));
        list(s);
        return s;
    }

    /** The folder's rows, as the file list fetches them. */
    private static void list(Signed s) {
        // The loader runs the file list's query for /Photos/ on this device; loadInBackground runs
        // it synchronously here, the returned cursor is closed, and the loader must report
        // SUCCESS.
        SQLiteCursorLoader list = new SQLiteCursorLoader(s.app, new FileInfoDB(s.app), "SELECT fileinfo._id FROM fileinfo", new String[] { "/Photos/" }, "/Photos/", 0,
                "fileinfo.referencefolder=?", "fileinfo.filename", s.device);
        list.loadInBackground().close();
        assertEquals("SUCCESS", list.getResult());
    }

    /**
     * Encodes a blank RGB image of the given size as JPEG bytes using ImageIO.
     */
    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static String enc(String s) throws Exception {
        // Form values are URL-encoded as UTF-8, so the @ in the email is sent escaped.
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Sends a form-encoded POST over HTTPS to the given host and path and returns the response
     * body as UTF-8 text.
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

    private static void upload(Signed s, String folder, String name, byte[] bytes) throws Exception {
        // The upload's metadata (account, device, folder, name, size and modification time)
        // travels in request headers, while the body is the raw file bytes.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + s.server + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", s.user);
        c.setRequestProperty("pwd", "secret");
        c.setRequestProperty("device_id", s.device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(bytes.length));
        c.setRequestProperty("file_lmd", "2023/11/14 22:13:20");
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = c.getInputStream()) {
            // The server's answer must contain SUCCESS, or the test fails before any viewer is
            // opened.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }
}
