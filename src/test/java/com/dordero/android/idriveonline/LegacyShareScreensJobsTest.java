/*
 * Drives the app's sharing screens under Robolectric against StubServer. Each test first calls
 * startFacebook, signs up fresh accounts with signedIn, and creates shares or files over HTTPS
 * with post and upload. It then builds the real activities, clicks through their lists and
 * dialogs, and checks the screen state, the intents the screens start, or what the server's store
 * now holds. A WorkManager built on the current application is installed before each test and
 * cleared after it, so work the screens enqueue runs here. Loads that finish later are awaited
 * with waitFor, which idles the main looper between polls.
 */
package com.dordero.android.idriveonline;

import com.evlanix.photos.android.Faces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity;
import com.dordero.android.idriveonline.activities.TimeLineViewActivity_new;
import com.dordero.android.idriveonline.activities.TimeLineViewPagerActivity;
import com.dordero.android.idriveonline.fragments.ShareViewPagerFragment;
import com.dordero.android.idriveonline.sharelist.ShareListActivity;
import com.dordero.android.idriveonline.sharelist.SharedWithMeTabActivity;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ShareInfo;
import com.dordero.android.idriveonline.util.Utility;

import app.media.MediaStoreColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The sharing screens as the app opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyShareScreensJobsTest {

    /** WorkManager is made once a process with the application of that time; the restore's workers run here on this one. */
    @org.junit.Before
    public void runWorkersHere() {
        // setDelegate replaces the process-wide WorkManager instance; the cast needs the
        // application to implement Configuration.Provider, or setup fails with a
        // ClassCastException.
        Application app = RuntimeEnvironment.getApplication();
        androidx.work.impl.WorkManagerImpl.setDelegate(androidx.work.impl.WorkManagerImplExtKt.createWorkManager(app,
                ((androidx.work.Configuration.Provider) app).getWorkManagerConfiguration()));
    }

    @org.junit.After
    public void leaveWorkManager() {
        // Clearing the delegate makes the next test's setup build a fresh instance on its own
        // application, instead of one bound to this test's.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aShareOpenedFromItsLinkIsBrowsedAndItsFileRestoredFromTheShare() throws Exception {
        startFacebook();
        Signed owner = signedIn("owner");
        // The share is made on the folder signedIn uploaded notes.txt into; group 1 of the first
        // shareid="..." attribute in the response is the new share's id.
        Matcher share = Pattern.compile("shareid=\"([^\"]+)\"").matcher(post(owner.server, "/share/GenerateShare_evs_collab.jsp",
                "USERNAME=" + enc(owner.user) + "&PASSWORD=secret&description=&PATHS=" + enc(owner.device + "/Docs")));
        assertTrue(share.find());
        Signed viewer = signedIn("viewer");
        // The restore writes into the download folder, so the viewer gets storage permissions
        // before the screen is built.
        shadowOf(viewer.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // The shareid extra with isfrombrowser set opens the screen the way the share's link does,
        // for an account other than the owner.
        Intent open = new Intent(viewer.app, ShareListActivity.class).putExtra("shareid", share.group(1)).putExtra("isfrombrowser", true);
        ShareListActivity screen = Robolectric.buildActivity(ShareListActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.mylistview);
        // Rows arrive from a loader, so the test waits until the first row's filename is Docs;
        // clicking it descends, and the second wait confirms the folder's own listing replaced it.
        waitFor(() -> list.getCount() > 0 && "Docs".equals(name(list, 0)));
        shadowOf(list).performItemClick(0);
        waitFor(() -> list.getCount() > 0 && "notes.txt".equals(name(list, 0)));

        // populateItems makes the ListView create its row views so getChildAt(0) is non-null for
        // the long click that selects the file.
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.id_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restore button opens a confirmation; its positive button starts the restore in the
        // background.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The restore's bar has its cancel, with its mark.
        assertTrue(Faces.marked(((android.widget.ImageView) screen.findViewById(R.id.id_download_cancel)).getDrawable()));
        // The expected file keeps the share's folder layout under the app's root download path.
        File restored = new File(Utility.getRootDownloadPath(viewer.app), "/Docs/notes.txt");
        // Waiting for the full length, 9 bytes for "the notes", keeps the read below from seeing a
        // partly written file.
        waitFor(() -> restored.length() == "the notes".length());
        assertEquals("the notes", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void manageSharingListsMySharesOpensOneAndUnsharesIt() throws Exception {
        startFacebook();
        Signed me = signedIn("sharer");
        // The share is created straight on the server, so the first tab should list exactly this
        // one share.
        post(me.server, "/share/GenerateShare_evs_collab.jsp", "USERNAME=" + enc(me.user) + "&PASSWORD=secret&description=&PATHS=" + enc(me.device + "/Docs"));

        SharedWithMeTabActivity screen = Robolectric.buildActivity(SharedWithMeTabActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> list.getCount() == 1);
        // The id is taken from the server's history before the click so it can be compared with
        // the extra the screen passes on.
        String shareId = me.share();
        shadowOf(list).performItemClick(0);
        // getNextStartedActivity only returns the recorded intent; nothing is launched, so the
        // share list is built by hand from it below.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shareId, opened.getStringExtra("shareid"));
        assertTrue(opened.getBooleanExtra("fromSharedByMe", false));
        // The extra is passed as the failure message so a mismatch shows the resources actually
        // sent.
        assertTrue(opened.getStringExtra("shared_resources"), opened.getStringExtra("shared_resources").contains("/Docs"));
        // The share list lists the shared folder, then the folder's files from the account's own server.
        ShareListActivity shared = Robolectric.buildActivity(ShareListActivity.class, opened).setup().get();
        ListView rows = shared.findViewById(R.id.mylistview);
        waitFor(() -> rows.getCount() > 0 && "Docs".equals(name(rows, 0)));
        shadowOf(rows).performItemClick(0);
        waitFor(() -> rows.getCount() > 0 && "notes.txt".equals(name(rows, 0)));
        shared.finish();

        // Row views are created so the delete icon inside row 0 can be found and clicked.
        shadowOf(list).populateItems();
        // The row's delete shows its placeholder.
        assertTrue(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.id_delete_share)).getDrawable() != null);
        list.getChildAt(0).findViewById(R.id.id_delete_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 0);
        assertEquals(null, me.share());
    }

    @Test
    public void manageSharingListsTheSharesWithMeAndOpensOne() throws Exception {
        startFacebook();
        Signed friend = signedIn("friend");
        // signedIn clears the preferences, so the account signed in last, me, is the one the
        // screens act for.
        Signed me = signedIn("me");
        // EMAIL names me as the recipient, so the share appears in me's list of shares made with
        // it.
        post(friend.server, "/share/GenerateShare_evs_collab.jsp", "USERNAME=" + enc(friend.user) + "&PASSWORD=secret&description=&EMAIL="
                + enc(me.user) + "&PATHS=" + enc(friend.device + "/Docs"));

        SharedWithMeTabActivity screen = Robolectric.buildActivity(SharedWithMeTabActivity.class).setup().get();
        // Navigation item 1 is the second tab, whose rows are in sharehistory_list rather than
        // mylistview.
        screen.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.sharehistory_list);
        waitFor(() -> list.getCount() == 1);
        shadowOf(list).populateItems();
        assertEquals(friend.user, ((android.widget.TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("fromSharedWithMe", false));
        // Opening a share made with me records the sharer's user name in the preferences under
        // shareusername.
        assertEquals(friend.user, me.app.getSharedPreferences("IDrivePrefFile", 0).getString("shareusername", ""));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void recipientsWithAMessageAndAViewOnlyPermissionReachTheServer() throws Exception {
        startFacebook();
        Signed friend = signedIn("friend");
        // collab signs in last, so the screen sends as that account.
        Signed me = signedIn("collab");
        // The sync list's share button: the chosen file, then the recipients' screen with the permission offered.
        ArrayListContainer.setFilesForShare(null);
        ArrayListContainer.getFilesForShare().add(new ShareInfo("/Docs/notes.txt", "file", "notes.txt", "N", "1", "0", me.device));
        ShareAddCollaboratorsActivity screen = Robolectric.buildActivity(ShareAddCollaboratorsActivity.class,
                new Intent(me.app, ShareAddCollaboratorsActivity.class).putExtra("isFromSync", true)).setup().get();
        ((TextView) screen.findViewById(R.id.id_edit_email_address)).setText(friend.user + ", nobody");
        ((TextView) screen.findViewById(R.id.id_edit_message)).setText("have a look");
        // The permission shows its word, Can edit, then Can view once chosen.
        android.graphics.Bitmap canEdit = Faces.look(screen.findViewById(R.id.id_img_permisson_icon).getBackground());
        assertTrue(Faces.marked(screen.findViewById(R.id.id_img_permisson_icon).getBackground()));
        screen.findViewById(R.id.id_img_permisson_icon).performClick();
        // The icon opens a permission dialog; picking item 0 changes the icon and, as the store
        // check shows, turns editing off.
        ListView permissions = ShadowDialog.getLatestDialog().findViewById(R.id.id_custom_list);
        shadowOf(permissions).performItemClick(0);
        assertTrue(Faces.marked(screen.findViewById(R.id.id_img_permisson_icon).getBackground()));
        assertFalse(Faces.look(screen.findViewById(R.id.id_img_permisson_icon).getBackground()).sameAs(canEdit));
        screen.findViewById(R.id.id_txt_send).performClick();
        // Send finishes the screen once the server replies; its result code and the Result extra
        // report the outcome.
        waitFor(screen::isFinishing);
        assertEquals(331, shadowOf(screen).getResultCode());
        assertEquals("SUCCESS", shadowOf(screen).getResultIntent().getStringExtra("Result"));

        // The first share in collab's store carries the recipients, the message as its
        // description, and the chosen permission.
        stubserver.Share share = StubServer.start().store.account(me.user).shares.values().iterator().next();
        assertEquals(java.util.List.of(friend.user.toLowerCase()), share.with);
        assertEquals("have a look", share.description);
        assertFalse(share.canEdit);
    }

    @Test
    public void aTimelinePhotoSharedFromTheViewerGetsALinkHandedToTheAppChosen() throws Exception {
        startFacebook();
        Signed me = signedIn("timeline");
        // The account holds one photo (the timeline lists every file it holds).
        StubServer.start().store.account(me.user).files.values().removeIf(f -> f.path.equals("/Docs/notes.txt"));
        upload(me, "/", "c.jpg", "photo c".getBytes(StandardCharsets.UTF_8));
        shadowOf(me.app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The app's gallery photos table is emptied so no rows from an earlier test reach the
        // grid.
        me.app.getContentResolver().delete(com.dordero.android.idriveonline.database.MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null, null);
        // NoDeviceMedia is registered under the MediaStore authority so device-media queries
        // return no rows.
        Robolectric.setupContentProvider(NoDeviceMedia.class, android.provider.MediaStore.AUTHORITY);

        TimeLineViewActivity_new timeline = Robolectric.buildActivity(TimeLineViewActivity_new.class).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = timeline.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // A RecyclerView has no view holders until measured and laid out; the 1080 by 1920 size
        // leaves room for position 1, the item that is clicked.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The photo viewer is built from the intent the timeline recorded when the item was
        // clicked.
        TimeLineViewPagerActivity viewer = Robolectric.buildActivity(TimeLineViewPagerActivity.class,
                shadowOf(timeline).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.edit_share).performClick();
        Intent choose = shadowOf(viewer).getNextStartedActivity();
        // ShareViewPagerFragment is started as an activity despite its name, and is built as one
        // below.
        assertEquals(ShareViewPagerFragment.class.getName(), choose.getComponent().getClassName());

        ShareViewPagerFragment selection = Robolectric.buildActivity(ShareViewPagerFragment.class, choose).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's own share button (each page carries one of the same id).
        android.view.ViewGroup screenViews = (android.view.ViewGroup) selection.findViewById(R.id.viewPager).getParent();
        for (int i = 0; i < screenViews.getChildCount(); i++) {
            if (screenViews.getChildAt(i).getId() == R.id.share_popup) {
                screenViews.getChildAt(i).performClick();
            }
        }
        // peekNextStartedActivity waits without using up the intent, and getNextStartedActivity
        // then takes it.
        waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(selection).getNextStartedActivity();
        // The started intent is a chooser that wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        stubserver.Share share = StubServer.start().store.account(me.user).shares.values().iterator().next();
        // Element 1 of each resource entry is the shared path; the send text must carry the link
        // the store holds for that share.
        assertEquals("/c.jpg", share.resources.get(0)[1]);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(share.link));
    }

    @Test
    public void referFriendsCopiesTheAccountsReferralLink() throws Exception {
        startFacebook();
        Signed me = signedIn("referrer");
        ReferFriends screen = Robolectric.buildActivity(ReferFriends.class).setup().get();
        ListView ways = screen.findViewById(R.id.list);
        // Clicking row 3 of the ways list puts the account's referral link on the clipboard, which
        // the test waits for.
        shadowOf(ways).performItemClick(3);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) me.app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        String code = StubServer.start().store.account(me.user).referralCode;
        // The expected link is built from the referral code the store holds for this account.
        assertEquals("https://www.backupservice.example/signup?ref=" + code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The device's media store, with no media on it. */
    public static class NoDeviceMedia extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns a cursor with the requested columns and no rows, whatever the uri or
         * selection.
         */
        @Override
        public Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            return MediaStoreColumns.cursor(projection, new String[0], new java.util.ArrayList<>());
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The Facebook SDK keeps the first test's application while the JVM lives: it is started again on this test's one. */
    private static void startFacebook() throws Exception {
        // sdkInitialized is a private AtomicBoolean; setting it false lets sdkInitialize run again
        // on the application of the running test.
        java.lang.reflect.Field started = com.facebook.FacebookSdk.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        com.facebook.FacebookSdk.setApplicationId("0");
        com.facebook.FacebookSdk.setClientToken("0");
        // Automatic event logging is turned off before the SDK starts.
        com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(false);
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the filename column of the cursor at that row, or null when the list has no item
     * there; a cursor without that column gives index -1 and getString throws.
     */
    private static String name(ListView list, int row) {
        Cursor c = (Cursor) list.getItemAtPosition(row);
        return c == null ? null : c.getString(c.getColumnIndex("filename"));
    }

    /**
     * The condition is checked before any wait, so one that already holds returns at once;
     * otherwise each 20 ms pass first asserts the 10-second deadline has not passed, then idles
     * the main looper so posted callbacks and results run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Every Signed in a test shares the same application, whose preferences hold whichever account
     * signed in last.
     */
    private static class Signed {
        Application app;
        String user;
        String server;
        String device;

        /** The id of the account's one share, as its history lists it, or null. */
        String share() throws Exception {
            // ShareHistory is asked for JSON; the first entry of shared_details is the account's
            // share.
            org.json.JSONArray shares = new org.json.JSONObject(post(server, "/appjsp/ShareHistory.jsp", "USERNAME=" + enc(user)
                    + "&password=secret&json=yes")).optJSONArray("shared_details");
            return shares == null || shares.length() == 0 ? null : shares.getJSONObject(0).getString("shareid");
        }
    }

    /** A signed-in account with one device holding /Docs/notes.txt. */
    private static Signed signedIn(String name) throws Exception {
        Signed s = new Signed();
        // The nanoTime suffix gives each call a new user name, so accounts never collide in the
        // store.
        s.user = name + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(s.user, "secret");
        s.app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the app sees this account at once; clear drops what an
        // earlier signedIn wrote.
        s.app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", s.user).putString("password", "secret")
                .putString("configstatus", "SET").putString("encstatus", "DEFAULT").commit();
        // The connectivity shadow reports an active Wi-Fi network with internet access so the
        // app's network checks pass.
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) s.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // getServerAddress stores the account's server under servername, which the next line reads
        // back.
        HttpUtils.getServerAddress(s.user, "secret", s.app, false);
        s.server = s.app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        // createBucket registers a device for the account; group 1 of the first device_id="..."
        // attribute is its id.
        Matcher id = Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(s.server, "/sc/evs/createBucket", "uid=" + enc(s.user) + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U1"));
        assertTrue(id.find());
        s.device = id.group(1);
        s.app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("device_id_byserver", s.device).commit();
        // Each account starts with /Docs/notes.txt holding "the notes".
        upload(s, "/Docs", "notes.txt", "the notes".getBytes(StandardCharsets.UTF_8));
        return s;
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Sends the form UTF-8 encoded as an HTTPS POST to the given server and path and returns the
     * whole response body; an error status makes getInputStream throw, which fails the test.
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
     * Account, device, folder and file details go in request headers and the raw bytes are the
     * body; the reply must contain SUCCESS.
     */
    private static void upload(Signed s, String folder, String name, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + s.server + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", s.user);
        c.setRequestProperty("pwd", "secret");
        c.setRequestProperty("device_id", s.device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(bytes.length));
        c.setRequestProperty("file_lmd", "2023/11/14 22:13:20");
        // Only .jpg uploads carry a capture time.
        if (name.endsWith(".jpg")) {
            c.setRequestProperty("capture_time", "{\"ct\":\"1699963200000\",\"lc\":\"0.0x0.0\"}");
        }
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }
}
