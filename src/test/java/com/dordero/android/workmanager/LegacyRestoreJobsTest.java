package com.dordero.android.workmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.settings.SettingsPreferenceFragment;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.retrofit.RetrofitUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Restore all, as the settings start it: the server's photo written on the device by the download workers, with its notices. */
@RunWith(RobolectricTestRunner.class)
public class LegacyRestoreJobsTest {

    private Application app;
    private String user;
    private SharedPreferences prefs;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = "restore" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        prefs.edit().clear().putString("username", user).putString("password", "secret").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HttpUtils.getServerAddress(user, "secret", app, false);
        assertEquals("SUCCESS", new CreateBucketDedupClass().createBucketDedup(app, false));
        // WorkManager is made once a process with the application of that time; the restore's workers run here on this one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration()));
    }

    @After
    public void leaveWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void restoreAllWritesTheBackedUpPhotoOnTheDeviceAndSaysSo() throws Exception {
        byte[] bytes = "the hill, backed up".getBytes(StandardCharsets.UTF_8);
        File sent = new File(app.getCacheDir(), "hill.jpg");
        try (FileOutputStream out = new FileOutputStream(sent)) {
            out.write(bytes);
        }
        String device = prefs.getString("device_id_byserver", "");
        assertEquals("SUCCESS", new RetrofitUtility(app).constructHeadersForFileUploadPostRequest(
                "https://" + prefs.getString("servername", "") + "/evs/postFile", sent, "hill.jpg", String.valueOf(bytes.length),
                "0123456789abcdef0123456789abcdef", "2024-05-01 10:00:00", "0", "/", user, "secret", "", "1714557600",
                "0", "x", false, "yes", device, sent.getPath(), "/", false, false, (read, total) -> { }, "image/jpeg"));
        sent.delete();
        // The timeline's row of it: backed up, not on this device.
        ContentValues row = new ContentValues();
        row.put("name", "hill.jpg");
        row.put("md5", "0123456789abcdef0123456789abcdef");
        row.put("size", String.valueOf(bytes.length));
        row.put("photopath", "");
        row.put("isuploaded", "true");
        row.put("ispresentindevice", "false");
        row.put("ver", "1");
        row.put("device_id", device);
        row.put("creationdate", "1714557600000");
        app.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, row);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        rowOf(settings, "restoreall").findViewById(R.id.id_restore_button).performClick();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = "1" + app.getString(R.string.file_downloaded);
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertArrayEquals(bytes, Files.readAllBytes(Utility.getDownloadFile(app, "/", "hill.jpg").toPath()));
        assertEquals(0, Utility.getAllFileCountDownloadDb(app));
    }

    private static View rowOf(SettingsActivity settings, String key) {
        ListView list = ((SettingsPreferenceFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return adapter.getView(i, null, list);
            }
        }
        fail("no row " + key);
        return null;
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The restore's progress is asked for 100 ms after its start (a delayed post): time goes on.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
