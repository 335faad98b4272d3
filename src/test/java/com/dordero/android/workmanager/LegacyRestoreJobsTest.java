/*
 * Drives restore-all end to end under Robolectric: each test signs a new account up on the stub
 * server, backs photos up to it over HTTP the way the backup does, signs in through the legacy
 * dashboard, and then works the settings rows by their preference keys. The restore runs on
 * WorkManager workers bound to the current application in setup and released in teardown. The test
 * thread therefore polls with waitFor, which also advances the main looper, until the
 * finished-download notification appears. The restored files are read from the folder picked in
 * the download-path dialog and compared byte for byte with what was uploaded.
 */
package com.dordero.android.workmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.Preference;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.dordero.android.idriveonline.LegacyLanding;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.settings.SettingsPreferenceFragment;
import com.dordero.android.idriveonline.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** Restore all, as the settings start it: the server's photos written on the device by the download workers, with their notices. */
@RunWith(RobolectricTestRunner.class)
public class LegacyRestoreJobsTest {

    private Application app;
    private Store store;
    /**
     * Made unique with the nano clock, so each test signs up an address no earlier test has used.
     */
    private String user;
    /**
     * The app's preference file, emptied before every test.
     */
    private SharedPreferences prefs;

    @Before
    public void newAccount() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = "restore" + System.nanoTime() + "@example.com";
        // The account exists in the server's store before the app ever signs in.
        store = StubServer.start().store;
        store.signUp(user, "secret");
        prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // commit is synchronous, so no setting left by an earlier test, such as a chosen restore
        // folder, is still there when the dashboard opens.
        prefs.edit().clear().commit();
        // The active network is given Wi-Fi transport with internet capability, so the app's
        // checks of the active network's capabilities see a usable Wi-Fi link.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Both the newer image permission and the older storage pair are granted, so the
        // permission check passes whichever SDK level the test runs at.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // WorkManager is made once a process with the application of that time; the restore's workers run here on this one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration()));
    }

    @After
    public void leaveWorkManager() {
        // Clears the delegate so the next test's setup installs a WorkManager for its own
        // application.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * Two photos of this phone were backed up, then removed with the app. Right after signing in again, restore all
     * first has the timeline's listing of the server's photos run and says so; asked again, it writes both into the
     * folder that "Restore to" names, and says so.
     */
    @Test
    public void restoreAllAfterAFreshSignInBringsTheBackedUpPhotosIntoTheRestoreToFolder() throws Exception {
        // The bucket reply carries device_id="…"; the regex keeps only what sits between those
        // quotes. For example, a body containing device_id="D7" yields D7, and both photos below
        // are filed under that device.
        String device = backedUp("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime())
                .replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // The two photos have different contents, so each assertion can tell which file was
        // written where.
        byte[] hill = "the hill, backed up".getBytes(StandardCharsets.UTF_8);
        byte[] lake = "the lake, backed up".getBytes(StandardCharsets.UTF_8);
        backedUp(device, "hill.jpg", hill);
        backedUp(device, "lake.jpg", lake);

        // waitFor is handed in as the way to wait during sign-in, with the same ten-second limit
        // and looper stepping.
        DashboardActivityNew dashboard = LegacyLanding.dashboard(null, user, "secret", LegacyRestoreJobsTest::waitFor);
        dashboard.findViewById(R.id.id_dashboard_settings).performClick();
        // The settings button only records a started intent; Robolectric does not launch it, so
        // that intent is built into a SettingsActivity and set up here.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The row is found by its preference key, not by a fixed index, so reordering the settings
        // list leaves the test working.
        shadowOf(settingsList(settings)).performItemClick(positionOf(settings, "downloadpath"));
        // Runs the posted work so the dialog opened by the click is showing before
        // getLatestAlertDialog reads it.
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The assertions below read the restored files from this folder, which is the one chosen
        // by clicking item 0 of the dialog.
        File folder = new File(Environment.getExternalStorageDirectory(), "Idrive_download");

        // The first press right after sign-in finds the timeline listing still running and only
        // toasts that. The second press, after waitFor sees the flag drop, starts the downloads.
        rowOf(settings, "restoreall").findViewById(R.id.id_restore_button).performClick();
        assertEquals(settings.getString(R.string.timeline_fetching_in_progress), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !Utility.isTimelineFetchingInProgress());
        rowOf(settings, "restoreall").findViewById(R.id.id_restore_button).performClick();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification text is the file count joined to the files-downloaded string, so two
        // files give "2" followed by that string. Matching the whole text waits for both
        // downloads, not just the first.
        String done = "2" + app.getString(R.string.files_downloaded);
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertArrayEquals(hill, Files.readAllBytes(new File(folder, "hill.jpg").toPath()));
        assertArrayEquals(lake, Files.readAllBytes(new File(folder, "lake.jpg").toPath()));
        // With both files written, the download database's count is back to zero, so no queued
        // entry outlived the restore.
        assertEquals(0, Utility.getAllFileCountDownloadDb(app));
    }

    /** This phone's folder (bucket) on the account, made as the backup makes it. */
    private String backedUp(String path, String form) throws Exception {
        // The path is posted as a form with the account's credentials put first, so the helper can
        // call any form endpoint. Here it makes the device's bucket and returns the raw reply
        // body.
        HttpURLConnection c = (HttpURLConnection) new URL("https://evs.cloudvault.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + user + "&pwd=secret&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, which fails the test
        // here.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A photo of the device on the account, as the backup sent it. */
    private void backedUp(String device, String name, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://evs.cloudvault.example/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", user);
        c.setRequestProperty("pwd", "secret");
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", "/");
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(bytes.length));
        // The capture time is a fixed epoch-millisecond value with a 0.0x0.0 location, so both
        // photos carry the same timestamp.
        c.setRequestProperty("capture_time", "{\"ct\":\"1714557600000\",\"lc\":\"0.0x0.0\"}");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = c.getInputStream()) {
            // The upload counts only if the reply contains SUCCESS; any other body fails the test.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }

    private static ListView settingsList(SettingsActivity settings) {
        // The settings list is the list view of the SettingsPreferenceFragment placed in the
        // activity's content container.
        return ((SettingsPreferenceFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
    }

    private static int positionOf(SettingsActivity settings, String key) {
        ListAdapter adapter = settingsList(settings).getAdapter();
        // Returns the first row that is a Preference whose key matches; rows of other types are
        // skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return i;
            }
        }
        // fail throws, so -1 is never actually returned.
        fail("no row " + key);
        return -1;
    }

    private static View rowOf(SettingsActivity settings, String key) {
        ListView list = settingsList(settings);
        // A row view is built from the adapter rather than found among the list's children, so its
        // button can be clicked even when the row has not been laid out.
        return list.getAdapter().getView(positionOf(settings, key), null, list);
    }

    private static void waitFor(BooleanSupplier done) {
        // Gives up after ten seconds of wall-clock time and reports the last toast, which usually
        // shows where the flow stopped.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The restore's progress is asked for 100 ms after its start (a delayed post): time goes on.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // A short real sleep lets the worker threads make progress between looper steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
