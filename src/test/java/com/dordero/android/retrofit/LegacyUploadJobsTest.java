/*
 * Robolectric tests of the legacy upload and folder-creation calls against StubServer, checking
 * what its store holds afterwards. signIn signs up a fresh user, leaves only its credentials in
 * the cleared preferences, reports a Wi-Fi network with internet and calls
 * HttpUtils.getServerAddress, whose result the tests read back from the servername preference.
 * Tests that need a device first run createBucketDedup, which stores device_id_byserver; upload
 * then builds the postFile request from those preferences. Each wait goes through waitFor, which
 * idles the main looper until the task reports back.
 */
package com.dordero.android.retrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.util.FolderInterface;
import com.dordero.android.idriveonline.util.FolderTask;
import com.dordero.android.idriveonline.util.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.StoredFile;
import stubserver.StubServer;
import stubserver.Store;

/** The legacy upload against the server stand-in: a file's bytes sent as postFile's body; a new server folder. */
@RunWith(RobolectricTestRunner.class)
public class LegacyUploadJobsTest {

    private Application app;
    private Store store;
    private String user;
    private SharedPreferences prefs;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = StubServer.start().store;
        // A unique user per run, as the store keeps accounts from earlier tests.
        user = "upload" + System.nanoTime() + "@example.com";
        store.signUp(user, "secret");
        prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // Cleared first so a server name, device id or dedup setting from an earlier test cannot
        // leak into this one.
        prefs.edit().clear().putString("username", user).putString("password", "secret").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        HttpUtils.getServerAddress(user, "secret", app, false);
    }

    /**
     * Sends the file through RetrofitUtility's postFile request with fixed values for the
     * remaining fields, the device id and dedup setting from the preferences (dedup falls back to
     * no), and a progress callback that keeps only the latest bytes-read count; returns the answer
     * string the tests compare.
     */
    private String upload(File file, String password, AtomicLong progress) {
        return new RetrofitUtility(app).constructHeadersForFileUploadPostRequest(
                "https://" + prefs.getString("servername", "") + "/evs/postFile", file, file.getName(), String.valueOf(file.length()),
                "0123456789abcdef0123456789abcdef", "2024-05-01 10:00:00", "0", "/Photos", user, password, "", "1714557600",
                "0", "x", false, prefs.getString("dedup", "no"), prefs.getString("device_id_byserver", ""), file.getPath(), "/Photos",
                false, false, (read, total) -> progress.set(read), "image/jpeg");
    }

    @Test
    public void aFilesBytesReachTheServerFolder() throws Exception {
        // createBucketDedup must succeed first, as it stores the device id the upload and the
        // store key below use.
        assertEquals("SUCCESS", new CreateBucketDedupClass().createBucketDedup(app, false));
        String device = prefs.getString("device_id_byserver", "");
        File photo = new File(app.getFilesDir(), "beach.jpg");
        byte[] bytes = "the photo's bytes".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        AtomicLong progress = new AtomicLong();

        assertEquals("SUCCESS", upload(photo, "secret", progress));

        // The store keys files by device id and path, for example "<device>:/Photos/beach.jpg".
        StoredFile stored = store.account(user).files.get(device + ":/Photos/beach.jpg");
        assertArrayEquals(bytes, stored.latest());
        // The last progress report equals the whole length: 17 bytes for "the photo's bytes".
        assertEquals(bytes.length, progress.get());
    }

    @Test
    public void aRefusedUploadAnswersTheServersReasonAndStoresNothing() throws Exception {
        File photo = new File(app.getFilesDir(), "kept.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }

        // A wrong password is answered with the server's reason, INVALID PASSWORD, instead of
        // SUCCESS.
        assertEquals("INVALID PASSWORD", upload(photo, "wrong", new AtomicLong()));
        // Searches every stored file by path suffix, since without createBucketDedup there is no
        // device id to build the key from.
        assertNull(store.account(user).files.values().stream().filter(f -> f.path.endsWith("kept.jpg")).findFirst().orElse(null));
    }

    @Test
    public void aNewServerFolderIsMadeOnceAndASecondOneOfTheNameIsRefused() {
        // The first FolderTask for Trips under /Photos succeeds; the same name again is answered
        // FOLDER ALREADY EXISTS.
        assertEquals("SUCCESS", new CreateBucketDedupClass().createBucketDedup(app, false));
        assertEquals("SUCCESS", newFolder("Trips"));
        assertEquals("FOLDER ALREADY EXISTS", newFolder("Trips"));
    }

    /**
     * Runs FolderTask for the folder under /Photos and reads getResult only after the completion
     * callback has set done.
     */
    private String newFolder(String name) {
        AtomicBoolean done = new AtomicBoolean();
        FolderTask task = new FolderTask(app, new FolderInterface() {
            @Override
            public void onTaskFolderCompleted() {
                done.set(true);
            }

            @Override
            public void showProgressForFolderTask() {
            }
        }, false);
        task.execute("/Photos", name);
        waitFor(done::get);
        return task.getResult();
    }

    /**
     * Polls every 20 ms with the main looper idled before each sleep, failing the test after 15
     * seconds; an interrupt is flagged again and polling continues.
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
