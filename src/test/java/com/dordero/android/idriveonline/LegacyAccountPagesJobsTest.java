/*
 * Runs FreeSpaceDetailsActivity, SetPrivateEncryption and ManageDeviceActivity under Robolectric,
 * drives their views, and checks the result in the Store that StubServer.start() returns. signIn
 * builds a fresh account per test, writes the credentials and status keys the screens read from
 * shared preferences, and gives the active network Wi-Fi with internet. Server-side setup such as
 * linking devices goes through post, outside any screen. The screens' replies arrive
 * asynchronously, so assertions wait in waitFor, which idles the main looper between checks.
 * deviceOf reads an account's device list while holding the store's monitor.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.RowItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.Store;

/** The account pages that the legacy module's screens call, run from those screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountPagesJobsTest {

    /**
     * The same password is given to the store's signUp and to the preferences, so the screens'
     * requests carry the new account's real credentials.
     */
    private static final String PASSWORD = "secret1";

    private Application app;
    /**
     * Reached through StubServer.start(); tests read an account's mails and devices from it after
     * a screen acts.
     */
    private Store store;
    private String username;

    /** A new account, signed in as the module's sign-in stores it, on Wi-Fi. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = StubServer.start().store;
        // The nanoTime suffix gives each test its own account, so mails and devices left by one
        // test cannot show up in another's counts.
        username = "legacy" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        // commit() is synchronous, so these keys are saved before any activity below is built.
        app.getSharedPreferences("IDrivePrefFile", 0).edit()
                .putString("username", username).putString("password", PASSWORD)
                .putString("configstatus", "SET").putString("encstatus", "DEFAULT").commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Adds Wi-Fi transport and the internet capability to the active network, so code that
        // checks connectivity sees a usable Wi-Fi link.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    @Test
    public void freeSpaceDesktopAppRowMailsTheLinkUntilTheAppIsInstalled() throws Exception {
        FreeSpaceDetailsActivity freeSpace = Robolectric.buildActivity(FreeSpaceDetailsActivity.class).setup().get();
        ListView list = freeSpace.findViewById(R.id.list_freeSpace);
        // Builds row 3's view and passes it with position 3 and id 3, as a real tap on the fourth
        // row would.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        String sent = freeSpace.getString(R.string.EMAIL_SEND);
        // The EMAIL_SEND toast is the only visible sign that the mail request has finished, so the
        // mail check must wait for it.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.account(username).mails.contains("desktop app link"));

        // Once a computer is among the account's devices the desktop app counts as installed: the row is earned
        // and asks for no more mail.
        assertTrue(post("https://evs.cloudvault.example/sc/evs/createBucket", "uid=" + username + "&pwd=" + PASSWORD
                + "&nick_name=Office&os=windows&uniqueId=pc1").contains("SUCCESS"));
        // A second, newly built screen loads the row states again after the computer was added.
        FreeSpaceDetailsActivity again = Robolectric.buildActivity(FreeSpaceDetailsActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.list_freeSpace);
        String earned = again.getString(R.string.earned_GB);
        waitFor(() -> earned.equals(((RowItem) rows.getAdapter().getItem(3)).getDesc()));
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        // One idle runs whatever the click posted on the main looper before the mail count is
        // read.
        ShadowLooper.idleMainLooper();
        // Exactly one mail, the one from the first click: the click on the earned row sent
        // nothing.
        assertEquals(1, store.account(username).mails.size());
    }

    @Test
    public void encryptionSetUpLinksThisPhone() throws Exception {
        // An account that is not a dedup account links the phone by its own identifier once its encryption is set,
        // as a device the device lists show.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // Empty configstatus and encstatus put the account back to encryption not yet set, and
        // servername gives the screen a host to send its requests to.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("configstatus", "").putString("encstatus", "")
                .putString("servername", "evs.cloudvault.example").commit();
        SetPrivateEncryption set = Robolectric.buildActivity(SetPrivateEncryption.class).setup().get();
        ((ClearableEditText) set.findViewById(R.id.enter_priv_key)).setText("mykey123");
        ((ClearableEditText) set.findViewById(R.id.confirm_priv_key)).setText("mykey123");
        set.findViewById(R.id.set_priv_enc_button).performClick();
        Account account = store.account(username);
        // Linking happens after the click returns, so the test polls the account until a device
        // with this uniqueId appears.
        waitFor(() -> deviceOf(account, "a1b2c3d4e5f6") != null);
        // The phone is linked under the device model as its nick_name.
        assertEquals(android.os.Build.MODEL, deviceOf(account, "a1b2c3d4e5f6").get("nick_name"));
    }

    @Test
    public void manageDevicesListsTheLinkedDevicesAgainAfterAnUnlink() throws Exception {
        // Two phones link themselves on the link page; unlinking one from the screen leaves the other alone in the
        // list that the screen asks for again, and the unlinked phone's device stays on the account.
        for (String[] phone : new String[][] {{"phone1", "Pixel"}, {"other1", "Tablet"}}) {
            // Each pass links one phone through the link page with its own device_id and
            // device_name, and both must answer SUCCESS.
            assertTrue(post("https://app.cloudvault.example/idrivee/appjsp/idriveLink.jsp", "username=" + username
                    + "&password=" + PASSWORD + "&device_id=" + phone[0] + "&device_name=" + phone[1]).contains("SUCCESS"));
        }
        Account account = store.account(username);
        ManageDeviceActivity devices = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.mydevicelist);
        // The list is hidden or has no adapter until the device request returns, so both are
        // checked before counting rows.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The second row is the second phone linked, named Tablet.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Tablet", ((TextView) row.findViewById(R.id.editHeader1)).getText().toString());
        row.findViewById(R.id.id_unlink).performClick();
        // The unlink click opens a dialog, and its okbutton sends the unlink.
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
        // The screen asks for the list again after the unlink, so the wait ends only when that new
        // list has one row.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("Pixel", ((TextView) left.findViewById(R.id.editHeader1)).getText().toString());
        // Unlinking takes the phone off the list the screen shows, but its device record stays on
        // the account.
        assertNotNull(deviceOf(account, "other1"));
    }

    @Test
    public void unlinkDialogLeftWithBackNamesTheNextRowChosen() throws Exception {
        // Back out of one device's unlink question, then ask for the other's: the question names the other
        // device, and its OK unlinks that one.
        for (String[] phone : new String[][] {{"phone1", "Pixel"}, {"other1", "Tablet"}}) {
            assertTrue(post("https://app.cloudvault.example/idrivee/appjsp/idriveLink.jsp", "username=" + username
                    + "&password=" + PASSWORD + "&device_id=" + phone[0] + "&device_name=" + phone[1]).contains("SUCCESS"));
        }
        ManageDeviceActivity devices = Robolectric.buildActivity(ManageDeviceActivity.class).setup().get();
        ListView list = devices.findViewById(R.id.mydevicelist);
        // The row count is part of the wait here, so both linked phones are listed before any row
        // is clicked.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.id_unlink).performClick();
        // The dialog text quotes the device name, so this proves which row the dialog was opened
        // for.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentnew)).getText().toString().contains("\"Pixel\""));
        // Back closes the dialog without pressing OK, so nothing is unlinked.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();

        // The dialog for the second row must now name Tablet, not the Pixel from the dialog closed
        // with Back.
        list.getAdapter().getView(1, null, list).findViewById(R.id.id_unlink).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentnew)).getText().toString().contains("\"Tablet\""));
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        // The Pixel row closed with Back is the one left, so Back unlinked nothing.
        assertEquals("Pixel", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.editHeader1)).getText().toString());
    }

    /**
     * setDoOutput(true) makes this a POST with the form as a UTF-8 body, and the whole reply is
     * returned as one UTF-8 string; an error status makes getInputStream throw, failing the test.
     */
    private static String post(String page, String form) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(page).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Scans the account's devices in order for the first whose uniqueId equals install and returns
     * null if none does; holding the store's monitor excludes other code that locks the same
     * store.
     */
    private Map<String, String> deviceOf(Account account, String install) {
        synchronized (store) {
            for (Map<String, String> device : account.devices) {
                if (install.equals(device.get("uniqueId"))) {
                    return device;
                }
            }
            return null;
        }
    }

    /**
     * Checks done, runs pending main-looper tasks, sleeps 20 ms and repeats; after 10000 ms it
     * fails, naming the latest toast, since most screen errors show up as a toast.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and polling continues until done holds or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
