/*
 * Checks the upload progress screen against a stub server for one signed-in account, in two cases:
 * how queued upload rows split between the uploading and uploaded lists and respond to a progress
 * broadcast and to cancel, and what happens when a category's backup finishes. Each test seeds the
 * upload-info table through the app's content provider with queue, opens UploadProgressActivity
 * for category 1, then polls with waitFor, which idles the main looper between checks because the
 * screen's results arrive later. signIn must run first: it stores credentials, reports Wi-Fi,
 * resolves the server and installs a WorkManager, which leaveWorkManager removes afterwards.
 */
package com.dordero.android.idriveonline.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Account;
import stubserver.Store;
import stubserver.StubServer;

/** A category's uploading and uploaded lists, as the backup screen opens them for its running category, and the end of its backup. */
@RunWith(RobolectricTestRunner.class)
public class LegacyUploadListsJobsTest {

    private Application app;
    /**
     * The stub server's records; the second test reads the account's reports and mails, and the
     * store's desktop tokens, to see what the app sent.
     */
    private Store store;
    private Account account;

    /** A signed-in paid account on Wi-Fi, whose sign-in found it empty. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The nanosecond suffix makes the user name differ on every run of this setup, so signUp
        // always gets a name it has not seen.
        String user = "lists" + System.nanoTime() + "@example.com";
        store = StubServer.start().store;
        account = store.signUp(user, "secret");
        // clear() removes values an earlier test left in the same preference file before the new
        // ones go in, and commit() writes synchronously, so the activity sees them at once.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret")
                .putString("accounttype", "P").putBoolean("isaccountempty", true).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active network as Wi-Fi with internet capability, so the app's connectivity
        // checks find a usable connection.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Looks up the server for these credentials; as the call-log test reads back, the host
        // lands in the servername preference that later requests use.
        HttpUtils.getServerAddress(user, "secret", app, false);
        // WorkManager is made once a process with the application of that time; the cancel reaches it here on this one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration()));
    }

    @After
    public void leaveWorkManager() {
        // Clearing the delegate keeps this test's WorkManager, bound to this test's application,
        // from reaching the next test.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theQueueShowsProgressAndACancelledFileLeavesIt() {
        // As the assertions below show, the rows with status 2 and 0 are listed as uploading, in
        // insertion order, and the row with 1 as uploaded.
        queue("a.jpg", "2");
        queue("b.jpg", "0");
        queue("c.jpg", "1");
        // setup() runs create through resume, and visible() attaches the window so the
        // RecyclerViews can lay out the child views that names() reads.
        UploadProgressActivity screen = Robolectric.buildActivity(UploadProgressActivity.class,
                new Intent(app, UploadProgressActivity.class).putExtra("category", 1)).setup().visible().get();
        // Both containers hold a RecyclerView with the same id, so each list is found inside its
        // own container rather than from the activity.
        RecyclerView uploading = screen.findViewById(R.id.id_uploading_container).findViewById(R.id.recyclerView);
        RecyclerView uploaded = screen.findViewById(R.id.id_uploaded_container).findViewById(R.id.recyclerView);
        // Waits for both lists to fill before comparing order; an assertion made before the load
        // finished would see empty lists.
        waitFor(() -> names(uploading).size() == 2 && names(uploaded).size() == 1);
        assertEquals(List.of("a.jpg", "b.jpg"), names(uploading));
        assertEquals(List.of("c.jpg"), names(uploaded));

        // The progress is keyed by the file's source path, so it must reach a.jpg, the first row,
        // and set its bar to 40.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.dordero.android.idriveonline.services.FilesUploadService")
                .putExtra("path", "/DCIM/a.jpg").putExtra("progress", 40));
        // LocalBroadcastManager delivers on the main looper, so the receiver runs only when the
        // looper is idled here.
        ShadowLooper.idleMainLooper();
        assertEquals(40, ((ProgressBar) uploading.getChildAt(0).findViewById(R.id.id_upload_progress)).getProgress());

        // A queued file's cancel shows its mark.
        assertTrue(com.evlanix.photos.android.Faces.marked(
                ((android.widget.ImageView) uploading.getChildAt(1).findViewById(R.id.id_upload_cancel)).getDrawable()));
        // Cancels the second row, b.jpg; it must leave the list and have its stored status set to
        // 6, read back through status().
        uploading.getChildAt(1).findViewById(R.id.id_upload_cancel).performClick();
        waitFor(() -> names(uploading).size() == 1);
        assertEquals(List.of("a.jpg"), names(uploading));
        assertEquals("6", status("/DCIM/b.jpg"));
    }

    @Test
    public void aFinishedScheduledBackupIsSummedUpAndMailedAndBanneredOnce() {
        // Seeds the upload-category table with category 1 marked as the current upload, the state
        // of a category whose backup is running.
        ContentValues category = new ContentValues();
        category.put(Constants.UPLOAD_CATEGORY_COL_NAME, 1);
        category.put(Constants.UPLOAD_CATEGORY_COL_FROM_MODULE, 3);
        category.put(Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD, 1);
        app.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, category);
        // Both files carry the status the first test shows under uploaded, so nothing is left to
        // upload when the screen opens.
        queue("a.jpg", "1");
        queue("b.jpg", "1");

        Robolectric.buildActivity(UploadProgressActivity.class, new Intent(app, UploadProgressActivity.class).putExtra("category", 1))
                .setup().get();
        // Waits until the stub account has at least one report and exactly one mail; only then are
        // the notification and banner checked.
        waitFor(() -> account.reports.size() >= 1 && account.mails.size() == 1);
        // The completion notification is read by its fixed id; its text must count the two files.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(345678);
        assertEquals("2 " + app.getString(R.string.FILES_UPLOADED), shadowOf(done).getContentText().toString());
        // getNextStartedActivity removes the intent it returns, so the assertNull at the end sees
        // only activities started after this banner.
        Intent bannerShown = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstFullBackupCompletedBannerActivity.class.getName(), bannerShown.getComponent().getClassName());
        FirstFullBackupCompletedBannerActivity banner = Robolectric.buildActivity(FirstFullBackupCompletedBannerActivity.class, bannerShown)
                .setup().get();
        // Tapping upgrade must start a VIEW intent whose token query parameter the stub store maps
        // back to this account.
        banner.findViewById(R.id.id_banner_upgrade_now_layout).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        assertSame(account, store.desktopTokens.get(upgrade.getData().getQueryParameter("token")));
        // Reports are kept in arrival order, so index 0 is the report for this first backup.
        assertEquals("12", account.reports.get(0).get("backup_type"));
        assertEquals("2", account.reports.get(0).get("backup_file_count"));

        // The next backup is summed up too; the mail and the banner came once.
        queue("c.jpg", "1");
        // Opens the screen again with one more finished file, as a second backup of the same
        // category.
        Robolectric.buildActivity(UploadProgressActivity.class, new Intent(app, UploadProgressActivity.class).putExtra("category", 1))
                .setup().get();
        // skip(1) passes over the first report and waits for a later one that counts the single
        // new file.
        waitFor(() -> account.reports.stream().skip(1).anyMatch(report -> "1".equals(report.get("backup_file_count"))));
        // The mail count stays at one and no new activity was started, so the second finish sends
        // neither mail nor banner.
        assertEquals(1, account.mails.size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Inserts one upload-info row for name under /DCIM, headed for /Photos; the source path is
     * what status() and the progress broadcast match on, and the md5 differs per name.
     */
    private void queue(String name, String status) {
        ContentValues row = new ContentValues();
        row.put("uploadfilename", name);
        row.put("uploadfilepath", "/DCIM/" + name);
        row.put("uploaddestpath", "/Photos");
        row.put("uploadstatus", status);
        row.put("uploadfilemime", "1");
        row.put("uploadfilemd5", "md5-" + name);
        app.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, row);
    }

    /**
     * Returns the uploadstatus of the first row with that source path, or null when no row has it;
     * try-with-resources closes the cursor.
     */
    private String status(String path) {
        try (Cursor row = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, new String[]{"uploadstatus"},
                "uploadfilepath=?", new String[]{path}, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /**
     * Measures and lays the list out at a fixed size first, because a RecyclerView creates its
     * child views only in layout; without it getChildAt would show rows from before the adapter
     * changed. Returns the filename text of each child, top to bottom.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.id_upload_filename)).getText().toString());
        }
        return names;
    }

    /**
     * Checks done every 20 ms for up to 10 seconds, idling the main looper each turn so posted
     * callbacks run, and fails the test on timeout; an interrupt is restored and the polling goes
     * on.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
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
