/*
 * Drives the SMS screens against a local stub server. The first test signs up an account, creates
 * a device bucket and posts an SMS backup XML into the device's folder. It then checks the list
 * fragment's conversations, search, opening a conversation, versions, and the restore of chosen
 * conversations into a fake SMS provider, which happens only while the app is the default SMS app.
 * The second test signs in through the landing flow on a simulated Wi-Fi network and checks that a
 * conversation of two received messages shows both texts. Both tests wait for background loading
 * with runUntil, which keeps idling the main looper.
 */
package com.dordero.android.idriveonline.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.ListView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** A device folder's messages on the server: listed by conversation, searched, versions, and the chosen ones restored through the default-SMS role once. */
@RunWith(RobolectricTestRunner.class)
public class SMSServerJobsTest {

    /**
     * Rows written to the fake SMS provider. The list is static because Robolectric constructs the
     * provider; the first test clears it before the screen starts, so its counts start at zero.
     */
    private static final List<ContentValues> PHONE_SMS = new ArrayList<>();

    @Test
    public void theFoldersMessagesAreListedSearchedAndRestoredAsTheDefaultSmsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh address per run, so the sign-up on the shared stub server does not meet an
        // account left by another test.
        String user = "sms" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        // The credentials go into the app's preference file first, because the server lookup and
        // the screens read them from there; commit writes them synchronously.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret").commit();
        // Stores the account's server name in the same preference file; it is read back on the
        // next line to address the stub directly.
        HttpUtils.getServerAddress(user, "secret", app, false);
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        // The createBucket answer carries a device_id attribute. The regex captures its quoted
        // value, which is used both as the upload's device and as the screen's device_id extra.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + user + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U2", null));
        assertTrue(id.find());
        // Two conversations: thread 4 with one received (type 1) and one sent (type 2) message,
        // and thread 5 with one received message. Only thread 5's body contains the later search
        // word.
        post(server, "/evs/postFile", "<SMSThreads><SMSThread threadId=\"4\" msgCount=\"2\">"
                + "<SMS eventid=\"31\" address=\"5550142\" body=\"See you at noon\" type=\"1\" status=\"-1\" read=\"1\" date=\"1700000000000\"/>"
                + "<SMS eventid=\"32\" address=\"5550142\" body=\"On my way\" type=\"2\" status=\"-1\" read=\"1\" date=\"1700000060000\"/>"
                + "</SMSThread><SMSThread threadId=\"5\" msgCount=\"1\">"
                + "<SMS eventid=\"40\" address=\"5550177\" body=\"Parcel delivered\" type=\"1\" status=\"-1\" read=\"1\" date=\"1700000900000\"/>"
                + "</SMSThread></SMSThreads>", new String[] {user, id.group(1), "/Phone/SMS", "sms.xml"});
        // Registers the fake provider under the "sms" authority, so restored messages land in
        // PHONE_SMS.
        Robolectric.setupContentProvider(PhoneSms.class, "sms");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_SMS);
        PHONE_SMS.clear();

        MySMSActivity screen = Robolectric.buildActivity(MySMSActivity.class, new Intent(app, MySMSActivity.class)
                .putExtra("drivepath", "/Phone/SMS").putExtra("drivename", "SMS").putExtra("device_id", id.group(1))
                .putExtra("isrootmyphonefolder", false)).setup().get();
        SMSListFragment messages = (SMSListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.id_smslistfragment);
        // The list loads in the background: one row per thread gives 2.
        runUntil(() -> messages.getAdapterCount() == 2);
        // Only thread 5's "Parcel delivered" matches "parcel", with a different case, so one row
        // stays. The empty search brings both rows back before the click.
        messages.searchSMSFromAdapter("parcel");
        assertEquals(1, messages.getAdapterCount());
        messages.searchSMSFromAdapter("");
        ListView threads = messages.getView().findViewById(R.id.mylist);
        // Tapping row 0 starts the thread screen. "On my way" at index 1 of the shared message
        // list shows that row 0 is thread 4, with its messages in backup order.
        threads.performItemClick(null, 0, 0);
        assertEquals(SMSThreadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("On my way", MySMSActivity.sList.get(1).getBody());

        // The versions button opens a dialog listing the backup's versions; the single posted file
        // gives one entry.
        messages.getView().findViewById(R.id.phone_versions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(() -> ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() == 1);
        ShadowDialog.getLatestDialog().dismiss();

        // the edit menu chooses the first conversation; leaving it restores the choice, once this app holds the SMS role
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        // In edit mode a tap selects the row instead of opening it.
        threads.performItemClick(null, 0, 0);
        // Leaving edit mode without the SMS role starts the system's change-default request and
        // writes nothing to the provider.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(0, PHONE_SMS.size());
        // The shadowed telephony now reports this app as the default SMS package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // Entering and leaving edit mode again restores the conversation that is still chosen.
        // Both of thread 4's messages reach the provider, and the compose screen is started
        // afterwards.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        assertEquals(2, PHONE_SMS.size());
        assertEquals("com.dordero.android.idriveonline.ComposeSmsActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // while it holds the role, the system reaches its compose screen, its headless send and its SMS delivery
        android.content.pm.PackageManager packages = app.getPackageManager();
        // These lookups resolve against the app's manifest, so they only pass while it declares
        // the smsto send and respond-via-message filters for these classes.
        assertEquals("com.dordero.android.idriveonline.ComposeSmsActivity",
                packages.resolveActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550142")), 0).activityInfo.name);
        assertEquals("com.dordero.android.idriveonline.HeadlessSmsSendService", packages.resolveService(
                new Intent(android.telephony.TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:5550142")), 0).serviceInfo.name);
        // The SMS delivery broadcast is addressed to this package only. Its receiver's toast must
        // equal the app's MESG_REVERT_TO_DEFAULT_MEES_APP string.
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.MESG_REVERT_TO_DEFAULT_MEES_APP), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConversationOfTwoReceivedMessagesOpensWithBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = "sms" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        // The sign-in path is given an active network with Wi-Fi transport and internet
        // capability.
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Signs in through the landing flow, which stores the server name read below. The wait
        // ends once the landing screen has started its next activity.
        com.dordero.android.idriveonline.HomescreenActivity landing = com.dordero.android.idriveonline.LegacyLanding.signIn(null, user, "secret");
        runUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + user + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U3", null));
        assertTrue(id.find());
        // two messages received in a row, as the backup writes them (no short date)
        post(server, "/evs/postFile", "<SMSThreads><SMSThread threadId=\"6\" msgCount=\"2\">"
                + "<SMS eventid=\"51\" address=\"5550142\" body=\"Are you home?\" type=\"1\" status=\"-1\" read=\"1\" date=\"1700000000000\"/>"
                + "<SMS eventid=\"52\" address=\"5550142\" body=\"Call me back\" type=\"1\" status=\"-1\" read=\"1\" date=\"1700000060000\"/>"
                + "</SMSThread></SMSThreads>", new String[] {user, id.group(1), "/Phone/SMS", "sms.xml"});

        MySMSActivity screen = Robolectric.buildActivity(MySMSActivity.class, new Intent(app, MySMSActivity.class)
                .putExtra("drivepath", "/Phone/SMS").putExtra("drivename", "SMS").putExtra("device_id", id.group(1))
                .putExtra("isrootmyphonefolder", false)).setup().get();
        SMSListFragment messages = (SMSListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.id_smslistfragment);
        // One thread gives one row.
        runUntil(() -> messages.getAdapterCount() == 1);
        ((ListView) messages.getView().findViewById(R.id.mylist)).performItemClick(null, 0, 0);
        // The thread screen is built from the intent that the row tap started, so it receives the
        // chosen conversation.
        SMSThreadActivity thread = Robolectric.buildActivity(SMSThreadActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        List<String> shown = new ArrayList<>();
        // Collects every text in the content tree, so the check does not depend on the thread
        // screen's layout.
        texts(thread.findViewById(android.R.id.content), shown);
        assertTrue(shown.toString(), shown.contains("Are you home?") && shown.contains("Call me back"));
    }

    /**
     * Depth-first walk: TextViews, including subclasses such as Button, add their text; other
     * ViewGroups are descended into, and every other view is skipped.
     */
    private static void texts(android.view.View view, List<String> into) {
        if (view instanceof android.widget.TextView) {
            into.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 20 ms between checks, failing
     * once 30 seconds have passed. Results that background loads post to the main looper are only
     * delivered by these idles.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A form post, or (file = {uid, device_id, folder, name}) the legacy postFile of the body. */
    private static String post(String server, String path, String body, String[] file) throws Exception {
        // Form posts and file uploads both go over https to the stored server name.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server + path).openConnection();
        c.setRequestMethod("POST");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For a file, its metadata travels in request headers and the body is the file itself.
        // file_size is the UTF-8 byte length, not the character count.
        if (file != null) {
            c.setRequestProperty("uid", file[0]);
            c.setRequestProperty("pwd", "secret");
            c.setRequestProperty("device_id", file[1]);
            c.setRequestProperty("p", file[2]);
            c.setRequestProperty("file_name", file[3]);
            c.setRequestProperty("file_size", String.valueOf(bytes.length));
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        // Reading the answer completes the request; for an error status HttpURLConnection throws
        // here, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The phone's messages: the rows added, found by address, date and text. */
    public static class PhoneSms extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : PHONE_SMS) {
                if (args != null && args[0].equals(row.getAsString("address")) && args[1].equals(row.getAsString("date"))
                        && args[2].equals(row.getAsString("body"))) {
                    cursor.addRow(new Object[projection.length]);
                }
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // Keeps the values as given. The returned URI is the passed one with the new list size
            // appended, e.g. "1" after the first insert.
            PHONE_SMS.add(values);
            return Uri.withAppendedPath(uri, "" + PHONE_SMS.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
