/*
 * Checks two legacy sharing paths against StubServer. A share cursor loader given an id the server
 * doesn't know reports INVALID SHARE and returns no rows. The like page, opened with like false
 * and left with back, finishes with RESULT_OK and like false. signedIn here only signs up and
 * points the app at its server, with no device or files.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;

import com.dordero.android.idriveonline.cursorloader.ShareSQLiteCursorLoader;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ShareInfoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/** Sharing in the legacy module against the server stand-in: a link to no share, the like page without a Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacySharingJobsTest {

    @Test
    public void aLinkToNoShareIsRefused() throws Exception {
        Application app = signedIn("viewer");
        // loadInBackground runs synchronously on the test thread, so getResult can be read right
        // after it.
        ShareSQLiteCursorLoader root = new ShareSQLiteCursorLoader(app, new ShareInfoDB(app), "", "nosuchshare", "", "//", true, false, "/");
        Cursor rows = root.loadInBackground();
        assertEquals("INVALID SHARE", root.getResult());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void theLikePageReportsNoLikeWithoutAFacebookSignIn() throws Exception {
        // No Facebook session is set up, so the page has no sign-in to report a like from.
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), FbLikeActivity.class).putExtra("like", false);
        FbLikeActivity page = org.robolectric.Robolectric.buildActivity(FbLikeActivity.class, open).setup().get();
        page.onBackPressed();
        // Polls up to ten seconds, idling the main looper every 20 ms until the page finishes; the
        // assertion after it reports a timeout.
        for (long end = System.currentTimeMillis() + 10000; !page.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The default of true means a missing extra also fails the check.
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("like", true));
    }

    /**
     * Signs a new account up and writes only user name and password, then reports Wi-Fi so
     * getServerAddress can store the account's server.
     */
    private static Application signedIn(String name) throws Exception {
        String user = name + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret").commit();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        HttpUtils.getServerAddress(user, "secret", app, false);
        return app;
    }
}
