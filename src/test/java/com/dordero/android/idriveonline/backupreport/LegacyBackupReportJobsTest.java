/*
 * Sends a finished backup's summary for three files through UploadSummary to the stub server, then
 * opens the backup report screens to find it. The main screen lists days in an expandable list
 * whose first group must carry today's label; clicking that group starts BackupReportActivity,
 * built here from the captured intent, which must show one row naming the photos type with the
 * count. signIn sets up a new account, Wi-Fi and the server address first, and waitFor polls
 * because both screens fill their adapters later.
 */
package com.dordero.android.idriveonline.backupreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.UploadSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The backup report: a finished category's summary sent, then read back by day. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBackupReportJobsTest {

    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The nanosecond suffix gives each run its own user name, so the signed-up account starts
        // with no reports.
        String user = "report" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        // clear() drops values from earlier tests in the same file; commit() writes them at once.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the active network as Wi-Fi with internet capability, so the app's connectivity
        // checks pass.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Resolves the account's server and stores it, so the summary and report requests below
        // have a host.
        HttpUtils.getServerAddress(user, "secret", app, false);
    }

    @Test
    public void aFinishedBackupIsReportedUnderToday() {
        // The call returns only after the server answered, giving its status string; the count 3
        // here is the count the report row shows below.
        assertEquals("SUCCESS", new UploadSummary(app).uploadSummary("S", "12", 3, 0));

        BackupReportMainActivity main = Robolectric.buildActivity(BackupReportMainActivity.class).setup().get();
        ExpandableListView days = main.findViewById(R.id.ListView_backupReport);
        // The adapter is set only once the days have loaded, so its presence means the list is
        // ready.
        waitFor(() -> days.getExpandableListAdapter() != null);
        assertEquals(main.getString(R.string.today), days.getExpandableListAdapter().getGroup(0));

        // Clicking flat position 0, the first group, starts the day's report; Robolectric records
        // the intent instead of launching it, so it is built by hand below.
        days.performItemClick(null, 0, 0);
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(BackupReportActivity.class.getName(), day.getComponent().getClassName());
        BackupReportActivity report = Robolectric.buildActivity(BackupReportActivity.class, day).setup().get();
        ListView rows = report.findViewById(R.id.listView1);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        // getView builds the row straight from the adapter, so no layout pass is needed to read
        // its text.
        TextView item = rows.getAdapter().getView(0, null, rows).findViewById(R.id.backed_item);
        assertEquals(report.getString(R.string.report_type_photos) + " ( 3 )", item.getText().toString());
    }

    /**
     * Checks done every 20 ms for up to 15 seconds, idling the main looper each turn so posted
     * callbacks run, and fails on timeout; an interrupt is restored and polling goes on.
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
