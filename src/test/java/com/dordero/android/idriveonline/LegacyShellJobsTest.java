package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.ListView;

import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.util.RowItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.Store;

/** The rest of the legacy shell's screens, run through the module's own classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyShellJobsTest {

    private static final String PASSWORD = "secret1";

    private Application app;
    private Store store;
    private String username;

    /** A new account, signed in as the module's sign-in stores it, on Wi-Fi. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = StubServer.start().store;
        username = "legacy" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        app.getSharedPreferences("IDrivePrefFile", 0).edit()
                .putString("username", username).putString("password", PASSWORD)
                .putString("configstatus", "SET").putString("encstatus", "DEFAULT").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    @Test
    public void freeSpaceShowsTheRewardsTheAccountHasClaimed() {
        store.account(username).rewards.add("FACEBOOKLIKE");
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_free_space).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FreeSpaceDetailsActivity.class.getName(), next.getComponent().getClassName());

        FreeSpaceDetailsActivity freeSpace = Robolectric.buildActivity(FreeSpaceDetailsActivity.class, next).setup().get();
        String earned = freeSpace.getString(R.string.earned_GB);
        waitFor(() -> earned.equals(row(freeSpace, 2).getDesc()));

        assertEquals(freeSpace.getString(R.string.like_on_facebook), row(freeSpace, 2).getTitle());
        assertEquals(R.drawable.likeusonfacebook, row(freeSpace, 2).getImageId());
        assertEquals(freeSpace.getString(R.string.earn_GB), row(freeSpace, 1).getDesc());
        assertEquals(freeSpace.getString(R.string.get_upto_18GB), row(freeSpace, 0).getDesc());
        assertEquals(5, ((ListView) freeSpace.findViewById(R.id.list_freeSpace)).getAdapter().getCount());
    }

    private static RowItem row(FreeSpaceDetailsActivity activity, int position) {
        return (RowItem) ((ListView) activity.findViewById(R.id.list_freeSpace)).getAdapter().getItem(position);
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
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
