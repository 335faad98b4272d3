/*
 * Runs the viewer's file jobs end to end. signedIn makes a new account, asks HttpUtils for its
 * server, registers a device and uploads /Docs/notes.txt. Every task runs on NOW, so its
 * background step runs on the test thread and idling the main looper then delivers its callback.
 * In one test an owner shares /Docs and a second account opens the share, then downloads and
 * streams the owner's file through it. Another test uploads a 40 by 20 JPEG and checks that the
 * server's copy comes back 20 by 40.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dordero.android.idriveonline.cursorloader.ShareSQLiteCursorLoader;
import com.dordero.android.idriveonline.interfaces.CommonShareInterface;
import com.dordero.android.idriveonline.interfaces.RotateInterface;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.DownloadInterface;
import com.dordero.android.idriveonline.util.DownloadTask;
import com.dordero.android.idriveonline.util.GetStreamTokenShareTask;
import com.dordero.android.idriveonline.util.GetStreamTokenTask;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.RotateImageTask;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.ShareInfoDB;
import com.dordero.android.idriveonline.util.ShareTask;
import com.dordero.android.idriveonline.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The viewers' file jobs against the server stand-in: a share link, a download, a stream, a rotation. */
@RunWith(RobolectricTestRunner.class)
public class LegacyShareLinkJobsTest {

    /**
     * Runs each task inline, so executeOnExecutor returns only after the background step is done.
     */
    private static final Executor NOW = Runnable::run;

    @Test
    public void theViewedFileGetsAShareLink() throws Exception {
        Signed s = signedIn("links");
        // The share list is static and shared, so it is reset before the one file to share is
        // added with the account's device id.
        ArrayListContainer.setFilesForShare(null);
        ArrayListContainer.getFilesForShare().add(new ShareInfo("/Docs/notes.txt", "file", "notes.txt", "N", "1", "0", s.device));
        // A one-slot array lets the anonymous callback hand its values back to the test.
        String[][] got = new String[1][];
        ShareTask task = new ShareTask(s.app, new Links() {
            @Override
            public void onShareTaskCompleted(String[] values) {
                got[0] = values;
            }
        }, false);
        task.executeOnExecutor(NOW, "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUCCESS", task.getResult());
        // The link doubles as the assertion message, so a failure shows what came back.
        assertTrue(task.getShareLink(), task.getShareLink().startsWith("https://www.sharelinks.example/sh/sh?k="));
        assertEquals("/Docs/notes.txt", task.getPath());
        // The callback's second value is the same link that the task kept.
        assertEquals(task.getShareLink(), got[0][1]);
    }

    @Test
    public void aDownloadedFileIsKeptWhereTheViewerOpensIt() throws Exception {
        Signed s = signedIn("saver");
        String[] done = new String[2];
        // The date passed equals the file_lmd that upload sends, and the device is the account's
        // own.
        DownloadTask task = new DownloadTask(s.app, new Downloads(done), false, "0", "2023/11/14 22:13:20", s.device);
        task.executeOnExecutor(NOW, "notes.txt", "/Docs/notes.txt", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUCCESS", task.getResult());
        // doesFileExist1 finds the local copy by folder and name, and gives null when there is
        // none, as the second case checks.
        File copy = Utility.doesFileExist1(s.app, "/Docs", "notes.txt", "0");
        assertNotNull(copy);
        assertEquals("the notes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        // The callback's first value is the byte count: "the notes" is 9 bytes.
        assertEquals(String.valueOf("the notes".length()), done[0]);

        // A path that was never uploaded makes the server answer INVALID PATH, and no local file
        // is left.
        DownloadTask missing = new DownloadTask(s.app, new Downloads(done), false, "0", "", s.device);
        missing.executeOnExecutor(NOW, "gone.txt", "/Docs/gone.txt", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("INVALID PATH", missing.getResult());
        assertNull(Utility.doesFileExist1(s.app, "/Docs", "gone.txt", "0"));
    }

    @Test
    public void aFileOfAShareOpenedFromItsLinkDownloadsAndStreamsWithTheShareCookie() throws Exception {
        Signed owner = signedIn("owner");
        // The share's path is the device id followed by /Docs; the regex captures the shareid
        // attribute from the answer.
        Matcher share = Pattern.compile("shareid=\"([^\"]+)\"").matcher(post(owner.server, "/share/GenerateShare_evs_collab.jsp",
                "USERNAME=" + enc(owner.user) + "&PASSWORD=secret&description=&PATHS=" + enc(owner.device + "/Docs")));
        assertTrue(share.find());
        Signed viewer = signedIn("viewer");
        // A different account opens the share's root by its id; this load runs before the download
        // and the stream, which reach the owner's file through the share.
        ShareSQLiteCursorLoader root = new ShareSQLiteCursorLoader(viewer.app, new ShareInfoDB(viewer.app), "", share.group(1), "", "//", true, false, "/");
        root.loadInBackground().close();
        assertEquals("SUCCESS", root.getResult());

        String[] done = new String[2];
        // This constructor takes a boolean in place of the date and is given the owner's device,
        // so the file comes from the owner's folder.
        DownloadTask download = new DownloadTask(viewer.app, new Downloads(done), false, true, "", owner.device);
        download.executeOnExecutor(NOW, "notes.txt", "/Docs/notes.txt", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUCCESS", download.getResult());
        assertNotNull(Utility.doesFileExist1(viewer.app, "/Docs", "notes.txt", "0"));

        String[] got = new String[2];
        // The lambda keeps only the result and the stream token.
        new GetStreamTokenShareTask(viewer.app, (result, type, token, fileName, mp4, own) -> {
            got[0] = result;
            got[1] = token;
        }, false, owner.device).executeOnExecutor(NOW, "/Docs/notes.txt", "audio", "N");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUCCESS", got[0]);
        // The stream is read from the share server stored in the preferences, with the token as a
        // query parameter, and must return the file's text.
        String shareServer = viewer.app.getSharedPreferences("IDrivePrefFile", 0).getString("shareevsserver", "");
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + shareServer + "/evs/datafiles/notes.txt?token=" + got[1]).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals("the notes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aPhotoIsTurnedOnTheServerAsItsNewVersion() throws Exception {
        Signed s = signedIn("rotate");
        // A 40 by 20 image is wider than it is tall, so a quarter turn shows up as swapped sides.
        java.awt.image.BufferedImage wide = new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(wide, "jpg", jpeg);
        upload(s, "/Photos", "wide.jpg", jpeg.toByteArray());
        String[] got = new String[5];
        // Turning by -90 reports rotation 270, since -90 + 360 = 270, and version 2, the upload
        // being version 1.
        new RotateImageTask(s.app, new RotateInterface() {
            public void rotateLeft() {
            }

            public void rotateRight() {
            }

            public void onRotateImageTaskCompleted(String status, String lmd, String version, String size, String rotation) {
                got[0] = status;
                got[2] = version;
                got[4] = rotation;
            }
        }, "0").executeOnExecutor(NOW, "/Photos/wide.jpg", "-90");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUCCESS", got[0]);
        assertEquals("2", got[2]);
        assertEquals("270", got[4]);
        // Downloads the server's copy directly, bypassing the app, to check the stored image
        // itself.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + s.server + "/sc/evs/downloadFile?uid=" + enc(s.user)
                + "&pwd=secret&p=" + enc("/Photos/wide.jpg") + "&device_id=" + s.device).openConnection();
        try (InputStream in = c.getInputStream()) {
            java.awt.image.BufferedImage turned = javax.imageio.ImageIO.read(in);
            // The sides are swapped: the 40 by 20 upload comes back 20 wide and 40 tall.
            assertEquals(20, turned.getWidth());
            assertEquals(40, turned.getHeight());
        }
    }

    /**
     * Does nothing for every action; the share test overrides only onShareTaskCompleted.
     */
    private static class Links implements CommonShareInterface {
        public void copyPublicLink() {
        }

        public void emailLink() {
        }

        public void postOnWall() {
        }

        public void postOnFriendWall() {
        }

        public void twtMesg() {
        }

        public void tweet(String message) {
        }

        public void onShareTaskCompleted(String[] values) {
        }
    }

    /**
     * Writes both completion values into the caller's array, which the test reads after the looper
     * idles.
     */
    private static class Downloads implements DownloadInterface {
        private final String[] done;

        Downloads(String[] done) {
            this.done = done;
        }

        public void onDownloadTaskCompleted(String first, String second) {
            done[0] = first;
            done[1] = second;
        }

        public void showMyDialog() {
        }

        public void setProgress(Integer value) {
        }
    }

    /**
     * Holds what signedIn sets up: the application, the account's user name, the server it was
     * given and the registered device id.
     */
    private static class Signed {
        Application app;
        String user;
        String server;
        String device;
    }

    /** A signed-in account with one device holding /Docs/notes.txt. */
    private static Signed signedIn(String name) throws Exception {
        Signed s = new Signed();
        // nanoTime keeps the name unique within the process, so each call signs up a new account.
        s.user = name + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(s.user, "secret");
        s.app = RuntimeEnvironment.getApplication();
        // clear() drops values left by earlier tests; only the user name and password are stored
        // before the server lookup.
        s.app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", s.user).putString("password", "secret").commit();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) s.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The shadow reports the active network as Wi-Fi with internet capability, so the app's
        // connectivity checks see the device online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // The server found for the account is read back from servername in the preferences, where
        // this call leaves it.
        HttpUtils.getServerAddress(s.user, "secret", s.app, false);
        s.server = s.app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        // The device id comes from the createBucket answer; find() fails the test if the answer
        // carries none.
        Matcher id = Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(s.server, "/sc/evs/createBucket", "uid=" + enc(s.user) + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U1"));
        assertTrue(id.find());
        s.device = id.group(1);
        // Stored so that tasks which read the device id from the preferences use this one.
        s.app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("device_id_byserver", s.device).commit();
        upload(s, "/Docs", "notes.txt", "the notes");
        return s;
    }

    /**
     * Form values are URL-encoded because user names contain @.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * The caller supplies the whole form, credentials included; the body is returned as UTF-8.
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

    /**
     * Text is sent as its UTF-8 bytes, so file_size counts bytes.
     */
    private static void upload(Signed s, String folder, String name, String text) throws Exception {
        upload(s, folder, name, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(Signed s, String folder, String name, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + s.server + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", s.user);
        c.setRequestProperty("pwd", "secret");
        c.setRequestProperty("device_id", s.device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(bytes.length));
        // The fixed file_lmd matches the date that the download test passes.
        c.setRequestProperty("file_lmd", "2023/11/14 22:13:20");
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        // On an error status the body comes from getErrorStream, which may be null, so the failure
        // message shows the code and any answer instead of an exception.
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(c.getResponseCode() + " " + answer, answer.contains("SUCCESS"));
    }
}
