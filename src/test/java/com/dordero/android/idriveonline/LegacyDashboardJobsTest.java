/*
 * Drives the legacy module's signed-in screens under Robolectric against a StubServer: the
 * dashboard, settings, free-up, feedback, help and device management. Each test then reads the
 * server's Store to check what the server saw. Before each test, signIn creates a new account in
 * the store, writes its credentials and status keys into IDrivePrefFile, reports Wi-Fi with
 * internet, and installs a WorkManager bound to the current application; the after-method removes
 * it. Tests build activities and click views, then poll with waitFor, which advances the main
 * looper in 20 ms steps until the screen or store reaches the expected state or 15 seconds pass.
 * Helpers find settings rows and dialogs by preference key, capture the intent a dashboard row
 * starts, and seed gallery rows, while DeviceMedia records which device paths the free-up deletes.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.preference.Preference;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.google.android.material.textfield.TextInputLayout;

import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.activities.FeedBackActivity;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.settings.SettingsPreferenceFragment;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;

import app.media.MediaStoreColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Account;
import stubserver.StubServer;
import stubserver.Store;

/** The legacy module's signed-in screens, run through its own classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDashboardJobsTest {

    /**
     * Used both for the store's sign-up and as the saved password, so the change-password tests
     * type it as the current one.
     */
    private static final String PASSWORD = "secret1";

    private Application app;
    /**
     * Tests change accounts in it directly (password, devices) and read it back to check what the
     * screens' requests did.
     */
    private Store store;
    private String username;

    /** A new account, signed in as the module's sign-in stores it. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = StubServer.start().store;
        // The nanoTime suffix makes the name differ between tests, so sign-up gets a new account
        // each time.
        username = "legacy" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        // commit writes synchronously, so these keys are in place before any activity below is
        // built and reads them.
        app.getSharedPreferences("IDrivePrefFile", 0).edit()
                .putString("username", username).putString("password", PASSWORD)
                .putString("configstatus", "SET").putString("encstatus", "DEFAULT").commit();
        // On Wi-Fi with internet, as the platform reports it.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attached to the active network, so a capability check on the active network sees both
        // the Wi-Fi transport and internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // WorkManager is made once a process with the application of that time; the restore's workers run here on this one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration()));
    }

    @After
    public void leaveWorkManager() {
        // Cleared so the next test's signIn installs a WorkManager for its own application instead
        // of reusing this one.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void dashboardShowsAccountAndOpensSettings() {
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        TextView quota = dashboard.findViewById(R.id.id_dashboard_quota);
        // The quota text reads MESG_LOADING until the account details arrive, so the comparison
        // below waits for it to change.
        waitFor(() -> !quota.getText().toString().equals(dashboard.getString(R.string.MESG_LOADING)));

        assertEquals(username, ((TextView) dashboard.findViewById(R.id.id_dashboard_username)).getText().toString());
        Account account = store.account(username);
        // Expected text is used bytes, then the "of" string, then the total, each formatted by the
        // same Utility.getReadableByteCount the screen uses.
        assertEquals(Utility.getReadableByteCount(account.usedQuota()) + dashboard.getString(R.string.of)
                + Utility.getReadableByteCount(account.quota), quota.getText().toString());
        // The dashboard's account fetch stores this account type in IDrivePrefFile for the
        // settings screen to read.
        assertEquals("P", app.getSharedPreferences("IDrivePrefFile", 0).getString("accounttype", ""));
        // A screen is offered once the app declares it.
        boolean contactsDeclared = app.getPackageManager().resolveActivity(new Intent().setClassName(app,
                "com.dordero.android.idriveonline.phone.ContactActivity"), 0) != null;
        assertEquals(contactsDeclared ? View.VISIBLE : View.GONE,
                dashboard.findViewById(R.id.id_dashboard_contacts).getVisibility());

        dashboard.findViewById(R.id.id_dashboard_settings).performClick();
        // getNextStartedActivity takes the queued intent, so the settings click must be the one
        // that started something.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void dashboardCountsUploadQueueOnUpdateBroadcast() {
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        TextView count = dashboard.findViewById(R.id.id_dashboard_count);
        // With no queued uploads the count is hidden.
        assertEquals(View.GONE, count.getVisibility());

        ContentValues upload = new ContentValues();
        upload.put("uploadfilepath", "/sdcard/DCIM/a.jpg");
        upload.put("uploadstatus", "0");
        // One row with upload status "0" is what the recount is expected to find.
        app.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, upload);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(DashboardActivityNew.ACTION_UPDATE_COUNT));
        // LocalBroadcastManager delivers on the main looper, so the receiver runs only once it is
        // idled.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, count.getVisibility());
        // One queued row gives the text "1 " followed by items_left_txt.
        assertEquals("1 " + dashboard.getString(R.string.items_left_txt), count.getText().toString());
    }

    @Test
    public void dashboardLogOutWipesAccount() {
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the sign-out work the confirm button posts before the state is checked.
        ShadowLooper.idleMainLooper();

        assertFalse(Utility.isLogin(app));
        assertTrue(dashboard.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dordero.android.idriveonline.HomescreenActivity", home.getComponent().getClassName());
    }

    @Test
    public void settingsChangePasswordIsCheckedByServer() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // openDialogOf returns the dialog's decor view, so the three fields are found by id inside
        // it.
        View dialog = openDialogOf(settings, "changepassword");
        ((ClearableEditText) dialog.findViewById(R.id.oldpassword)).setText(PASSWORD);
        ((ClearableEditText) dialog.findViewById(R.id.newpassword)).setText("newpass2");
        ((ClearableEditText) dialog.findViewById(R.id.confirmnewpassword)).setText("newpass2");
        dialog.findViewById(R.id.id_but_ok).performClick();
        // The result arrives after the click returns, so the test polls for the success toast
        // instead of checking at once.
        waitFor(() -> settings.getString(R.string.SUCCESS_PASS_CHANGED).equals(ShadowToast.getTextOfLatestToast()));

        // The test takes a null refusal as the server accepting these credentials, so the new
        // password is now live on the server.
        assertNull(store.refusal(username, "newpass2", null));
        // The saved password is replaced as well, so later requests from the module sign in with
        // it.
        assertEquals("newpass2", app.getSharedPreferences("IDrivePrefFile", 0).getString("password", ""));
    }

    /** The keyboard is told that each change-password field is a text password. */
    @Test
    public void settingsChangePasswordFieldsAreTextPasswordsToTheKeyboard() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View dialog = openDialogOf(settings, "changepassword");
        for (int id : new int[]{R.id.oldpassword, R.id.newpassword, R.id.confirmnewpassword}) {
            // onCreateInputConnection fills this EditorInfo with the field's input type, as the
            // keyboard would receive it.
            EditorInfo field = new EditorInfo();
            ((ClearableEditText) dialog.findViewById(id)).edit_text.onCreateInputConnection(field);
            // Masking to class and variation ignores extra flags; text class 0x1 with password
            // variation 0x80 must give 0x81.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    field.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        }
    }

    @Test
    public void settingsChangePasswordRefusesWrongCurrentPassword() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View dialog = openDialogOf(settings, "changepassword");
        ((ClearableEditText) dialog.findViewById(R.id.oldpassword)).setText("wrong12");
        ((ClearableEditText) dialog.findViewById(R.id.newpassword)).setText("newpass2");
        ((ClearableEditText) dialog.findViewById(R.id.confirmnewpassword)).setText("newpass2");
        // No polling follows this click: the wrong-current-password toast must already be shown
        // when it returns.
        dialog.findViewById(R.id.id_but_ok).performClick();

        assertEquals(settings.getString(R.string.ERROR_CURRENT_PASSWORD), ShadowToast.getTextOfLatestToast());
        // The old password is still accepted, so the refused change left the server untouched.
        assertNull(store.refusal(username, PASSWORD, null));
    }

    @Test
    public void settingsChangePasswordRefusedByServerSignsOut() {
        // The password was changed elsewhere: the stored one no longer signs in.
        store.account(username).password = "changed9";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View dialog = openDialogOf(settings, "changepassword");
        ((ClearableEditText) dialog.findViewById(R.id.oldpassword)).setText(PASSWORD);
        ((ClearableEditText) dialog.findViewById(R.id.newpassword)).setText("newpass2");
        ((ClearableEditText) dialog.findViewById(R.id.confirmnewpassword)).setText("newpass2");
        dialog.findViewById(R.id.id_but_ok).performClick();
        // The server refuses the stored credentials, and the screen reports ERROR_PASSWORD_CHANGE.
        waitFor(() -> settings.getString(R.string.ERROR_PASSWORD_CHANGE).equals(ShadowToast.getTextOfLatestToast()));

        // That refusal also signs the user out locally.
        assertFalse(Utility.isLogin(app));
        // The password set on the server before the screen opened is still the one it accepts.
        assertNull(store.refusal(username, "changed9", null));
    }

    @Test
    public void settingsDateFormatAndDownloadPath() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsPreferenceFragment fragment = fragmentOf(settings);

        // Both choices go to the per-user preferences named by getPreferenceNameWithUsername, not
        // to IDrivePrefFile.
        openDialogOf(settings, "dateformat");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        openDialogOf(settings, "downloadpath");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        SharedPreferences user = app.getSharedPreferences(Utility.getPreferenceNameWithUsername(app), 0);
        // Item 1 of the date list is stored as DD/MM/YYYY and shown with the date_first summary.
        assertEquals("DD/MM/YYYY", user.getString("DateFormat", ""));
        assertEquals(settings.getString(R.string.date_first), fragment.findPreference("dateformat").getSummary().toString());
        // Item 0 of the download list picks internal memory: "int" in intextmemory and a path
        // ending in /Idrive_download.
        assertTrue(user.getString("downloadpath", "").endsWith("/Idrive_download"));
        assertEquals("int", user.getString("intextmemory", ""));
        assertEquals(settings.getString(R.string.INTERNAL_MEMORY_SELECTED),
                fragment.findPreference("downloadpath").getSummary().toString());
    }

    @Test
    public void settingsUploadQuality() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        openDialogOf(settings, "uploadquality");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // Item 1 of the quality list is stored as "original".
        assertEquals("original", app.getSharedPreferences(Utility.getPreferenceNameWithUsername(app), 0)
                .getString("uploadquality", ""));
    }

    @Test
    public void settingsPlanUpgradeOpensPageWithServerToken() {
        // Written before the screen is built, in the same form the dashboard's fetch stores it.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("accounttype", "P").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View plan = rowOf(settings, "plan");
        View upgrade = plan.findViewById(R.id.id_upgrade_button);
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        upgrade.performClick();
        // The page opens only after a token comes back, so the test waits until an activity is
        // queued; peek leaves it for the next line to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String token = page.getData().getQueryParameter("token");
        // The URL's token must map, in the store's desktopTokens, to this same account.
        assertEquals(store.account(username), store.desktopTokens.get(token));
    }

    @Test
    public void settingsAutoUploadSwitchIsStoredForUploaders() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View row = rowOf(settings, "autoupload");
        // While auto upload is off, there is no upload progress row.
        assertNull(fragmentOf(settings).findPreference("uploadprogress"));
        row.findViewById(R.id.auto_upload_layout).performClick();
        assertTrue(Utility.isAutoUploadEnabled(app));
        // The upload progress row shows while auto upload is on.
        ShadowLooper.idleMainLooper();
        // The row is looked up again after idling because rowOf builds a fresh view from the
        // adapter each time.
        assertEquals(settings.getString(R.string.backup_completed),
                ((TextView) rowOf(settings, "uploadprogress").findViewById(R.id.id_upload_progress_header)).getText().toString());

        // A second click on the same layout switches auto upload off again.
        row.findViewById(R.id.auto_upload_layout).performClick();
        assertFalse(Utility.isAutoUploadEnabled(app));
        // The read defaults to true, so false proves the switch-off wrote this key.
        assertFalse(app.getSharedPreferences("IDrivePrefFile", 0).getBoolean("phtosandvideos_insertion", true));
        assertNull(fragmentOf(settings).findPreference("uploadprogress"));
    }

    @Test
    public void settingsRestoreAllDownloadsTimelinesFileAndCancelEmptiesQueue() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A photo this phone backed up (the camera backup's folder is the root), which the timeline lists.
        HttpUtils.getServerAddress(username, PASSWORD, app, false);
        // The test stops here unless this device's bucket is created with SUCCESS.
        assertEquals("SUCCESS", new CreateBucketDedupClass().createBucketDedup(app, false));
        byte[] bytes = "the photo's bytes".getBytes(StandardCharsets.UTF_8);
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // Posts the bytes straight to the server's postFile with credentials, device id, folder
        // "/" and file name c.jpg in the headers.
        HttpURLConnection post = (HttpURLConnection) new URL("https://" + prefs.getString("servername", "") + "/evs/postFile").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("uid", username);
        post.setRequestProperty("pwd", PASSWORD);
        post.setRequestProperty("device_id", prefs.getString("device_id_byserver", ""));
        post.setRequestProperty("p", "/");
        post.setRequestProperty("file_name", "c.jpg");
        post.setDoOutput(true);
        post.getOutputStream().write(bytes);
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        // An empty path gives the name "" (lastIndexOf returns -1, substring(0)), so the name is
        // set just below.
        ContentValues backedUp = galleryRow("", "m3", String.valueOf(bytes.length), "true");
        backedUp.put("name", "c.jpg");
        // Uploaded but not present on the device, so restore-all has this one file to download.
        backedUp.put("ispresentindevice", "false");
        backedUp.put("ver", "1");
        backedUp.put("device_id", prefs.getString("device_id_byserver", ""));
        app.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, backedUp);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The download runs after the click, so the test waits until the file's length is the 17
        // bytes posted.
        rowOf(settings, "restoreall").findViewById(R.id.id_restore_button).performClick();
        File restored = Utility.getDownloadFile(app, "/", "c.jpg");
        waitFor(() -> restored.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(restored.toPath()));

        rowOf(settings, "restoreall").findViewById(R.id.id_restore_cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        // Idling shows the cancel confirmation; button1 is its positive button, and the next idle
        // runs the cancel.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling leaves the download queue empty.
        assertEquals(0, Utility.getAllFileCountDownloadDb(app));
    }

    @Test
    public void settingsLogOutWipesAccountAndOpensLanding() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        openDialogOf(settings, "logout");
        // Confirming the sign-out dialog; idling runs what the button posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(Utility.isLogin(app));
        assertTrue(settings.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dordero.android.idriveonline.HomescreenActivity", home.getComponent().getClassName());
    }

    @Test
    public void settingsManageDeviceSpaceOpensFreeUpScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The manage-space button sits in the managedevicespace preference row.
        rowOf(settings, "managedevicespace").findViewById(R.id.manage_space_btn).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ManageDeviceSpaceActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void manageDeviceSpaceFreesBackedUpPhotos() {
        // Registers DeviceMedia under the MediaStore authority; its onCreate clears the paths, so
        // this must come before devicePhoto adds any.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        ContentResolver resolver = app.getContentResolver();
        // a.jpg is uploaded at 2048 bytes; b.jpg at 4096 bytes is not, so only a.jpg can be freed.
        resolver.insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, galleryRow(devicePhoto("a.jpg"), "m1", "2048", "true"));
        resolver.insert(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, galleryRow(devicePhoto("b.jpg"), "m2", "4096", "false"));

        ManageDeviceSpaceActivity activity = Robolectric.buildActivity(ManageDeviceSpaceActivity.class).setup().get();
        TextView freeUp = activity.findViewById(R.id.freeup_button);
        // Only the uploaded photo counts: 2048 bytes reads as "2.0 KB".
        assertEquals(activity.getString(R.string.freeup, "2.0 KB"), freeUp.getText().toString());

        freeUp.performClick();
        waitFor(() -> activity.findViewById(R.id.post_freeup_layout).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_freeup_layout).getVisibility());
        // After the free-up, only b.jpg is still marked present on the device.
        Cursor rows = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, new String[]{"name"},
                "ispresentindevice = ?", new String[]{"true"}, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("b.jpg", rows.getString(0));
        rows.close();
        // The media provider lost a.jpg's path and kept only b.jpg's.
        assertEquals(List.of(devicePath("b.jpg")), DeviceMedia.paths);
    }

    @Test
    public void feedbackIsMailedThroughThePickedApp() throws Exception {
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // A mail app known only to the package manager, answering ACTION_SENDTO with mailto so it
        // can be listed for picking.
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mailApp, mailto);

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, openedFromDashboard(R.id.id_dashboard_feedback, FeedBackActivity.class)).setup().get();
        TextView text = feedback.findViewById(R.id.edt_feedback);
        text.setText("short");
        feedback.findViewById(R.id.btn_send).performClick();
        // "short" is below the minimum length, so the error goes on the TextInputLayout and no
        // intent is started.
        assertEquals(feedback.getString(R.string.error_min_feedback_chars),
                ((TextInputLayout) feedback.findViewById(R.id.feedback_input)).getError().toString());

        text.setText("Backing up my photos works well.");
        feedback.findViewById(R.id.btn_send).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        // The send opens a picker; it is built from that intent and item 0 is tapped, setting its
        // result.
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, pick).setup().get();
        shadowOf((ListView) export.findViewById(android.R.id.list)).performItemClick(0);
        // The picker's result is fed back to the feedback screen as its activity result.
        shadowOf(feedback).receiveResult(pick, shadowOf(export).getResultCode(), shadowOf(export).getResultIntent());

        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The send is addressed to the picked app's component, with the text and the username in
        // its body.
        assertEquals(mailApp, mail.getComponent());
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.contains("Backing up my photos works well."));
        assertTrue(body.contains(username));
    }

    @Test
    public void helpListsServerQuestionsAndOpensAnswer() {
        MyHelpActivity help = Robolectric.buildActivity(MyHelpActivity.class, openedFromDashboard(R.id.id_dashboard_help, MyHelpActivity.class)).setup().get();
        ListView list = help.findViewById(R.id.listView);
        // The questions come from the server, so the list is awaited until it holds every entry of
        // store.faq.
        waitFor(() -> list.getAdapter().getCount() == store.faq.size());

        shadowOf(list).performItemClick(0);
        Intent answer = shadowOf(help).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), answer.getComponent().getClassName());
        // Each faq entry's element 1 is the link passed to MyWebView.
        assertEquals(store.faq.get(0)[1], answer.getStringExtra("link"));
        // Building MyWebView with that intent checks it starts without throwing.
        Robolectric.buildActivity(MyWebView.class, answer).setup();
    }

    @Test
    public void manageDevicesListsAndUnlinksDevice() {
        Account account = store.account(username);
        // A device in the store's list with every field as a string; linked maps its id to its
        // nick name.
        Map<String, String> device = new LinkedHashMap<>();
        device.put("device_id", "D1");
        device.put("nick_name", "Office PC");
        device.put("os", "windows");
        device.put("bucket_ctime", "1700000000");
        device.put("bucket_type", "D");
        device.put("uniqueId", "U1");
        device.put("server_root", "/");
        device.put("ip", "");
        device.put("loc", "");
        account.devices.add(device);
        account.linked.put("D1", "Office PC");

        ManageDeviceActivity activity = Robolectric.buildActivity(ManageDeviceActivity.class, openedFromDashboard(R.id.id_dashboard_manage_devices, ManageDeviceActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.mydevicelist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row's header shows the device's nick name.
        assertEquals("Office PC", ((TextView) row.findViewById(R.id.editHeader1)).getText().toString());

        row.findViewById(R.id.id_unlink).performClick();
        // The unlink confirmation is confirmed with its okbutton.
        ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
        waitFor(() -> activity.getString(R.string.DEVICE_UNLINKED).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.linked.containsKey("D1"));
        // After unlinking, the list reloads from the server and ends up empty.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 0);
    }

    /** From the landing, sync set up from the Sync row: Manage devices lists this phone once, the device its backups and its link name. */
    @Test
    public void manageDevicesListsThisPhoneOnceAfterSyncIsSetUp() {
        // ANDROID_ID is set so the server records it as this phone's uniqueId, which the last line
        // checks.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "phone1");
        // LegacyLanding signs out, then signs back in from the landing, and is handed waitFor for
        // its own polling.
        DashboardActivityNew dashboard = LegacyLanding.dashboard(LegacyLanding.signOut(), username, PASSWORD, LegacyDashboardJobsTest::waitFor);
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        // Idling shows the sync dialog fragment, tagged "dialog", whose positive button starts the
        // linking.
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // Linking is done once islinked reads "y".
        waitFor(() -> "y".equals(prefs.getString("islinked", "")));

        dashboard.findViewById(R.id.id_dashboard_manage_devices).performClick();
        ManageDeviceActivity devices = Robolectric.buildActivity(ManageDeviceActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ListView list = devices.findViewById(R.id.mydevicelist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Exactly one device row, even though both the backup and the sync link name this phone.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("phone1", store.account(username).device(prefs.getString("device_id_byserver", "")).get("uniqueId"));
    }

    /** The intent that the dashboard's row starts, for its screen. */
    private static Intent openedFromDashboard(int row, Class<?> screen) {
        // A fresh dashboard is built for each call; the assert makes sure the row starts the named
        // screen.
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(row).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static SettingsPreferenceFragment fragmentOf(SettingsActivity settings) {
        // The settings fragment is placed in android.R.id.content.
        return (SettingsPreferenceFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The row of a preference, as the settings list shows it. */
    private static View rowOf(SettingsActivity settings, String key) {
        ListView list = fragmentOf(settings).getListView();
        ListAdapter adapter = list.getAdapter();
        // Adapter items include Preference objects; the first one whose key matches decides the
        // row.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // getView with no view to reuse builds a new view for the row, wired to the
                // preference's listeners.
                return adapter.getView(i, null, list);
            }
        }
        // fail throws, so the null return is never reached.
        fail("no row " + key);
        return null;
    }

    /** Taps a dialog preference's row and gives the dialog's content. */
    private static View openDialogOf(SettingsActivity settings, String key) {
        ListView list = fragmentOf(settings).getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Clicking through the list works as a tap on the preference, which opens its
                // dialog.
                shadowOf(list).performItemClick(i);
                // Idling lets the dialog be shown before it is looked up.
                ShadowLooper.idleMainLooper();
                return ShadowDialog.getLatestDialog().getWindow().getDecorView();
            }
        }
        fail("no row " + key);
        return null;
    }

    private static void waitFor(BooleanSupplier done) {
        // 15 seconds is the deadline for any condition.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The latest toast is included because screens report errors through toasts.
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The main clock goes on as the time waited (the restore asks for its progress 100 ms after it starts).
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                // A real sleep gives worker threads time to finish, as idling the looper alone
                // does not.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so it is not lost.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The device's media store, as far as the free-up deletes from it: the paths of its files. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static so devicePhoto can fill it before the screen runs and the test can read it
         * afterwards; onCreate empties it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            paths.clear();
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes only by "_data=?"; it returns 1 when args[0] was a listed path and is now
            // removed, otherwise 0.
            return "_data=?".equals(selection) && paths.remove(args[0]) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row per listed path, holding that path.
            List<Object[]> rows = new ArrayList<>();
            for (String path : paths) {
                rows.add(new Object[]{path});
            }
            // The rows fill only the _data column, and the caller's projection is passed on.
            return MediaStoreColumns.cursor(projection, new String[]{"_data"}, rows);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String devicePath(String name) {
        // Every device photo sits under the same DCIM folder, so tests can build the expected path
        // from the name alone.
        return "/storage/emulated/0/DCIM/" + name;
    }

    private static String devicePhoto(String name) {
        String path = devicePath(name);
        // Adding the path makes the photo exist for DeviceMedia; call this only after the provider
        // is set up, since its onCreate clears the list.
        DeviceMedia.paths.add(path);
        return path;
    }

    private static ContentValues galleryRow(String path, String md5, String size, String uploaded) {
        ContentValues values = new ContentValues();
        // The name is the text after the last slash: "/storage/emulated/0/DCIM/a.jpg" gives
        // "a.jpg".
        values.put("name", path.substring(path.lastIndexOf('/') + 1));
        values.put("md5", md5);
        values.put("size", size);
        values.put("photopath", path);
        values.put("isuploaded", uploaded);
        // Every row starts as present on the device; callers override this where needed.
        values.put("ispresentindevice", "true");
        values.put("creationdate", "1700000000000");
        return values;
    }
}
