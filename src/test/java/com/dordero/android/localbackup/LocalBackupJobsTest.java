/*
 * Drives the Wi-Fi drive backup and restore through the app's own screens and services, with files
 * landing in a local share folder. Setup points the phone's Wi-Fi gateway at that drive and grants
 * all permissions. It registers PhoneContacts as every content provider the app reads, wipes
 * earlier results and signs in, keeping the dashboard intent for driveHome. backUp and driveSignIn
 * tap through the backup screen and the drive's password dialog. runUntil then idles the main
 * looper and starts each service the app asks for, through startService, keeping one instance per
 * service class in services. Assertions read the share back through decrypt and entry, which use
 * the app's own drive cipher.
 */
package com.dordero.android.localbackup;

import static com.evlanix.photos.android.Faces.look;
import static com.evlanix.photos.android.Faces.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.dordero.android.idriveonline.LegacyLanding;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.Utility;
import com.evlanix.photos.android.R;

import app.media.MediaStoreColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

/** Backup to the Wi-Fi drive (samba on this machine stands in for it), through the module's screen and services. */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupJobsTest {

    /**
     * One fixed user; the backup tree on the share sits under a folder named after it, which setup
     * deletes before each test.
     */
    private static final String USER = "drive@example.com";

    private Application app;
    private File share;
    /**
     * Start ids handed to onStartCommand; the pre-increment gives 1, 2, 3 and so on across every
     * service in one test.
     */
    private int startId;
    /**
     * Controllers of every service made in this test. startService reuses them by class, and
     * servicesStop destroys them all after the test.
     */
    private final java.util.List<org.robolectric.android.controller.ServiceController<?>> services = new java.util.ArrayList<>();
    /**
     * The intent the landing started after sign-in; driveHome builds a new dashboard from it each
     * time.
     */
    private Intent dashboard;

    /** On the drive's Wi-Fi, with the phone's data and permissions, signed in on the landing: the dashboard it opens. */
    @Before
    public void signedInOnTheDrivesNetwork() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utility.islogout = false; // signed in (an earlier test may have signed out in this JVM)
        share = WifiDrive.share();
        System.setProperty("wifidrive.address", WifiDrive.ADDRESS);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, as the platform stores it
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the preferences drops any saved drive password, queue or current backup from an
        // earlier test, which later assertions on those keys depend on.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().commit();
        // One provider class answers five authorities; its query tells them apart by authority and
        // path.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneContacts.class, "sms");
        Robolectric.setupContentProvider(PhoneContacts.class, android.provider.CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneContacts.class, android.provider.CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneContacts.class, android.provider.MediaStore.AUTHORITY);
        // Removes this user's earlier tree on the share, so that isFile checks can only pass on
        // files this test copies.
        deleteAll(new File(share, "IDrive Mobile Backup/" + USER));
        // Empties the upload records, and the loop below resets each category's static status text
        // and progress; these statics outlive a single test in the JVM.
        new LocalBackupUploadInfoDB(app).delete(null, null);
        UtilityLocalBackupAll.setContactStatus(false);
        for (String type : UtilityLocalBackupAll.TYPES) {
            UtilityLocalBackupAll.settext_Type(type, "");
            UtilityLocalBackupAll.setProgress_Type(type, false);
        }
        stubserver.StubServer.start().store.signUp(USER, "account-pass");
        com.dordero.android.idriveonline.HomescreenActivity landing = LegacyLanding.signIn(null, USER, "account-pass");
        // The landing starts the dashboard asynchronously, so this waits for the intent before
        // taking it.
        runUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        dashboard = shadowOf(landing).getNextStartedActivity();
    }

    @org.junit.After
    public void servicesStop() {
        for (org.robolectric.android.controller.ServiceController<?> controller : services) {
            // Destroys each service this test made, so none keeps working into the next test.
            controller.destroy();
        }
    }

    @Test
    public void contactsChosenGoToTheDriveEncryptedAfterItsPasswordIsAsked() throws Exception {
        // Row 0 alone is chosen; the contacts zip below is its result.
        backUp(0);
        // The latest toast at this point reports a failed sign-in to the drive's address, even
        // though the dialog's password was typed; the zip below still appears.
        assertEquals("Sign-in to 127.0.0.1 failed.", ShadowToast.getTextOfLatestToast());

        // Copies go under the share's backup root, then the user, then the model and device id,
        // then the category folder.
        File zip = new File(share, "IDrive Mobile Backup/" + USER + "/" + Utility.getdeviceModel_deviceId(app) + "/Contacts/contacts.zip");
        // The category's status text reads "completed" only after the copy ends, so the file check
        // waits for it.
        runUntil(() -> "completed".equals(UtilityLocalBackupAll.gettext_Type("Contacts")));
        assertTrue(zip.isFile());
        String xml = entry(decrypt(zip), "contacts.xml");
        assertTrue(xml, xml.contains("Ada Lovelace") && xml.contains("+1 555 0100"));
        assertEquals(WifiDrive.PASSWORD, app.getSharedPreferences("IDrivePrefFile", 0).getString("wifidevice_password", ""));
        // After the backup the current-backup key is "", while the default "x" makes a missing key
        // fail instead of passing.
        assertEquals("", app.getSharedPreferences("IDrivePrefFile", 0).getString("currentlocalbackup", "x"));
    }

    @Test
    public void chosenCategoriesGoToTheDriveOneAfterAnother() throws Exception {
        // Rows 0, 3, 4 and 5 are chosen; the zips checked below are one for each.
        backUp(0, 3, 4, 5);
        // The default set holds "?", so an absent queue never counts as empty; the wait needs an
        // empty queue and a completed call-log category.
        runUntil(() -> app.getSharedPreferences("IDrivePrefFile", 0).getStringSet("localBackupAllSet", java.util.Collections.singleton("?")).isEmpty()
                && "completed".equals(UtilityLocalBackupAll.gettext_Type("CallLogs")));
        File device = new File(share, "IDrive Mobile Backup/" + USER + "/" + Utility.getdeviceModel_deviceId(app));
        assertTrue(new File(device, "Contacts/contacts.zip").isFile());
        assertTrue(entry(decrypt(new File(device, "SMS/sms.zip")), "sms.xml").contains("body=\"See you at noon\""));
        assertTrue(entry(decrypt(new File(device, "Calendar/events.zip")), "events.xml").contains("Dentist"));
        // The decrypted call-log XML is written to a file and read back with the app's own parser,
        // so the copied format must be one that the restore side can parse.
        File calls = new File(app.getFilesDir(), "calllogs.xml");
        java.nio.file.Files.write(calls.toPath(), entry(decrypt(new File(device, "Call Logs/calllogs.zip")), "calllogs.xml").getBytes(StandardCharsets.UTF_8));
        com.dordero.android.idriveonline.calllogs.CallLogParser parser = new com.dordero.android.idriveonline.calllogs.CallLogParser();
        parser.parseXML(app, calls.getAbsolutePath());
        assertEquals("+1 555 0100", parser.getcallLogs().get(0).getNumber());
    }

    /** From the dashboard's drive home: the chosen categories go to their folders, and the backup ends with one notice counting every file copied. */
    @Test
    public void chosenVideosMusicAppsAndOtherFilesGoToTheirDriveFolders() throws Exception {
        File media = new File(Environment.getExternalStorageDirectory(), "Media");
        media.mkdirs();
        // Three files under Media, which PhoneContacts' media-store query returns by path; the pdf
        // has no media row and is reached only by the other-files row.
        java.nio.file.Files.write(new File(media, "trip.mp4").toPath(), "mp4 bytes".getBytes(StandardCharsets.UTF_8));
        java.nio.file.Files.write(new File(media, "song.mp3").toPath(), "mp3 bytes".getBytes(StandardCharsets.UTF_8));
        java.nio.file.Files.write(new File(media, "notes.pdf").toPath(), "pdf bytes".getBytes(StandardCharsets.UTF_8));
        File apk = new File(app.getFilesDir(), "maps.apk");
        java.nio.file.Files.write(apk.toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        // An installed package whose sourceDir is the apk file, so the apps category has one apk
        // to copy under the package's name.
        android.content.pm.PackageInfo maps = new android.content.pm.PackageInfo();
        maps.packageName = "org.example.maps";
        maps.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(maps);
        // A sticky broadcast reporting 80%, charging on AC, so the battery check lets the copy
        // run.
        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_PLUGGED_AC));
        // Rows 2, 6, 7 and 8 are chosen; the photos row 1 is not, so no Photos folder must appear.
        backUp(2, 6, 7, 8);

        File device = new File(share, "IDrive Mobile Backup/" + USER + "/" + Utility.getdeviceModel_deviceId(app));
        runUntil(() -> app.getSharedPreferences("IDrivePrefFile", 0).getStringSet("localBackupAllSet", java.util.Collections.singleton("?")).isEmpty()
                && new File(device, "Other Files/notes.pdf").isFile());
        assertEquals("mp4 bytes", new String(decrypt(new File(device, "Videos/trip.mp4")), StandardCharsets.UTF_8));
        assertEquals("mp3 bytes", new String(decrypt(new File(device, "Music/song.mp3")), StandardCharsets.UTF_8));
        assertEquals("apk bytes", new String(decrypt(new File(device, "Apps/org.example.maps.apk")), StandardCharsets.UTF_8));
        assertEquals("pdf bytes", new String(decrypt(new File(device, "Other Files/notes.pdf")), StandardCharsets.UTF_8));
        assertFalse(new File(device, "Photos").exists());
        // The expected notice counts every file now under the device folder. With only the four
        // files above it reads "4 " and the uploaded text.
        String done = filesIn(device) + " " + app.getString(R.string.FILES_UPLOADED);
        // Waits until notification 1120 is showing before comparing its text.
        runUntil(() -> notification(1120) != null);
        assertEquals(done, String.valueOf(notification(1120).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /**
     * Counts plain files in the whole tree below folder; folder must be an existing directory,
     * since its listFiles result is iterated directly.
     */
    private static int filesIn(File folder) {
        int files = 0;
        for (File child : folder.listFiles()) {
            files += child.isDirectory() ? filesIn(child) : 1;
        }
        return files;
    }

    @Test
    public void lowBatteryPausesTheDriveCopyUntilCharged() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg bytes".getBytes(StandardCharsets.UTF_8));
        }
        // A sticky broadcast reporting 10% and unplugged (0), so the queued photo is counted but
        // not copied.
        app.sendStickyBroadcast(battery(10, 0));
        backUp(1);
        // The photo counts as queued for local upload once the backup has picked it up.
        runUntil(() -> Utility.getAllImageFilesForLocalUpload_count(app) == 1);
        File copy = new File(share, "IDrive Mobile Backup/" + USER + "/" + Utility.getdeviceModel_deviceId(app) + "/Photos/beach.jpg");
        // Dropping to 9% while still unplugged brings up the special notification with the charge
        // text; until it shows, the copy is checked to be absent and the queue count unchanged.
        app.sendStickyBroadcast(battery(9, 0));
        String lowBattery = app.getString(R.string.low_battery_charge_to_continue);
        runUntil(() -> notification(LocalBackupNotificationHelper.SPECIAL_ID) != null && lowBattery.equals(
                String.valueOf(notification(LocalBackupNotificationHelper.SPECIAL_ID).extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertFalse(copy.exists());
        assertEquals(1, Utility.getAllImageFilesForLocalUpload_count(app));

        // Charging at 80% lets the paused copy go on; runUntil keeps starting services until the
        // photo appears.
        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_PLUGGED_AC));
        runUntil(copy::isFile);
        assertEquals("jpeg bytes", new String(decrypt(copy), StandardCharsets.UTF_8));
    }

    @Test
    public void aCancelledCategoryLeavesTheQueueAndIsNotCopied() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg bytes".getBytes(StandardCharsets.UTF_8));
        }
        // Kept at 10% and unplugged so the photo stays queued until the cancel is tapped.
        app.sendStickyBroadcast(battery(10, 0));
        LocalBackupallActivtiy screen = backUp(1);
        runUntil(() -> Utility.getAllImageFilesForLocalUpload_count(app) == 1);
        // The list is given a size and layout so that getChildAt finds row views; row 1 is the
        // photos row.
        ListView rows = screen.findViewById(R.id.mylistview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(1).findViewById(R.id.id_cancel).performClick();
        idle();

        // The cancel empties both the upload count and the category queue.
        assertEquals(0, Utility.getAllImageFilesForLocalUpload_count(app));
        assertTrue(app.getSharedPreferences("IDrivePrefFile", 0).getStringSet("localBackupAllSet", null).isEmpty());
        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_PLUGGED_AC));
        // Charging and starting the upload service directly, then running services for 3 seconds,
        // proves that nothing left in the queue copies the photo.
        startService(new Intent(app, LocalBackupUploadService.class));
        long end = System.currentTimeMillis() + 3000;
        runUntil(() -> System.currentTimeMillis() > end);
        assertFalse(new File(share, "IDrive Mobile Backup/" + USER + "/" + Utility.getdeviceModel_deviceId(app) + "/Photos/beach.jpg").exists());
    }

    @Test
    public void messagesAndCallsCancelledOnTheDriveScreenStillGoWholeIntoBackupAll() throws Exception {
        LocalBackupallActivtiy screen = backUp(4, 5);
        // Waits until both chosen categories are queued before cancelling them.
        runUntil(() -> app.getSharedPreferences("IDrivePrefFile", 0).getStringSet("localBackupAllSet", new HashSet<>()).size() == 2);
        ListView rows = screen.findViewById(R.id.mylistview);
        for (int row : new int[] {4, 5}) {
            // Laid out again before each click, so getChildAt returns the list's current row
            // views.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            rows.getChildAt(row).findViewById(R.id.id_cancel).performClick();
            idle();
        }
        assertTrue(app.getSharedPreferences("IDrivePrefFile", 0).getStringSet("localBackupAllSet", null).isEmpty());

        // backup all (to the server) writes them with the drive backup's writers; the drive backup's writing meanwhile leaves them whole
        File smsFile = UtilityLocalBackupAll.writeSms(app);
        File callsFile = UtilityLocalBackupAll.writeCalllogs(app);
        UtilityLocalBackupAll.writeSms(app, true);
        UtilityLocalBackupAll.writeCalllogs(app, true);
        String sms = new String(java.nio.file.Files.readAllBytes(smsFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(sms, sms.contains("body=\"See you at noon\""));
        String calls = new String(java.nio.file.Files.readAllBytes(callsFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(calls, calls.contains("number=\"+1 555 0100\""));
    }

    @Test
    public void theDashboardsDriveHomeBacksUpOrBrowsesTheDriveAndRestoresTheChosenFiles() throws Exception {
        String device = Utility.getdeviceModel_deviceId(app);
        File folder = new File(share, "IDrive Mobile Backup/" + USER + "/" + device);
        // A contact as the drive backup writes it, with a name, a mobile number, a note, an
        // organization and a work address, to be restored later.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<contacts>\n<contactr>\n<idstring><![CDATA[1]]></idstring>\n"
                + "<displyname id=\"10\"><![CDATA[Grace Hopper]]></displyname>\n<fname id=\"10\"><![CDATA[Grace]]></fname>\n"
                + "<phoner id=\"11\">\n<phonenumber><![CDATA[+1 555 0199]]></phonenumber>\n<phonecategory><![CDATA[mobile]]></phonecategory>\n</phoner>\n"
                + "<personnote id=\"12\"><![CDATA[Rear admiral]]></personnote>\n"
                + "<organization id=\"13\">\n<companyname><![CDATA[US Navy]]></companyname>\n<title><![CDATA[Programmer]]></title>\n</organization>\n"
                + "<addressr id=\"14\">\n<city><![CDATA[Arlington]]></city>\n<street><![CDATA[1 Navy Way]]></street>\n<category><![CDATA[work]]></category>\n</addressr>\n"
                + "<imageindex><![CDATA[noimage]]></imageindex>\n</contactr>\n</contacts>\n";
        // The XML is zipped under contacts.xml and then encrypted with the drive cipher, as the
        // backup stores it.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("contacts.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        writeEncrypted(new File(folder, "Contacts/contacts.zip"), zip.toByteArray());
        writeEncrypted(new File(folder, "Photos/lake.jpg"), "lake bytes".getBytes(StandardCharsets.UTF_8));
        // Only the restore's inserts are counted, so the list is cleared after setup's rows.
        PhoneContacts.added.clear();

        LocalBackupHomePage home = driveHome();
        home.findViewById(R.id.id_local_backup).performClick();
        Intent backup = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalBackupallActivtiy.class.getName(), backup.getComponent().getClassName());
        // The backup screen is opened with the drive address in its "ipaddress" extra.
        assertEquals(WifiDrive.ADDRESS, backup.getStringExtra("ipaddress"));

        home.findViewById(R.id.id_local_restore).performClick();
        // Restore opens the drive listing, which asks for the drive's sign-in before listing.
        WifiDriveListingActivity drive = Robolectric.buildActivity(WifiDriveListingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        driveSignIn();
        ListView files = drive.findViewById(R.id.listView1);
        String deviceShown = device.substring(0, device.indexOf('_')); // a device folder shows its model
        // Rows appear only after the listing loads, so each step waits for its row.
        runUntil(() -> row(files, deviceShown) != null);
        files.performItemClick(row(files, deviceShown), files.indexOfChild(row(files, deviceShown)), 0);
        runUntil(() -> row(files, "Photos") != null && row(files, "Contacts") != null);
        View contacts = row(files, "Contacts");
        // A long-click starts the selection with Contacts, and the following click adds Photos;
        // the bottom bar's restore then acts on both.
        files.getOnItemLongClickListener().onItemLongClick(files, contacts, files.indexOfChild(contacts), 0);
        files.performItemClick(row(files, "Photos"), files.indexOfChild(row(files, "Photos")), 0);
        drive.findViewById(R.id.id_bottombar).findViewById(R.id.id_restore).performClick();

        // Download status is kept per full smb path of the file on the drive, so the wait uses
        // these paths.
        String root = "smb://" + WifiDrive.ADDRESS + "/DRIVE/IDrive Mobile Backup/" + USER + "/" + device + "/";
        runUntil(() -> "finished".equals(Utility.getLocalDownloadFileStatus(app, root + "Photos/lake.jpg"))
                && "finished".equals(Utility.getLocalDownloadFileStatus(app, root + "Contacts/contacts.zip")));
        // Restored plain files go to external storage under the device's folder, decrypted.
        File restored = new File(Environment.getExternalStorageDirectory(), "IDrive WiFi Restore/" + device + "/Photos/lake.jpg");
        assertEquals("lake bytes", new String(java.nio.file.Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
        assertTrue(PhoneContacts.added.toString(), PhoneContacts.added.stream().anyMatch(v -> "Grace Hopper".equals(v.getAsString("data1"))));
        // In the platform's contacts data rows, data2 of 2 is the mobile phone type, matching the
        // XML's "mobile" category.
        assertTrue(PhoneContacts.added.stream().anyMatch(v -> "+1 555 0199".equals(v.getAsString("data1")) && Integer.valueOf(2).equals(v.getAsInteger("data2"))));
        // all that the drive backup writes of a contact comes back: its note, organization and address
        assertTrue(PhoneContacts.added.stream().anyMatch(v -> "Rear admiral".equals(v.getAsString("data1"))));
        // Organization rows keep the company in data1 and the title in data4. Postal rows keep the
        // street in data4, the city in data7 and type 2 (work) in data2.
        assertTrue(PhoneContacts.added.stream().anyMatch(v -> "US Navy".equals(v.getAsString("data1")) && "Programmer".equals(v.getAsString("data4"))));
        assertTrue(PhoneContacts.added.stream().anyMatch(v -> "1 Navy Way".equals(v.getAsString("data4")) && "Arlington".equals(v.getAsString("data7"))
                && Integer.valueOf(2).equals(v.getAsInteger("data2"))));
    }

    /** The calendar backed up to the drive from its screen comes back from the dashboard's drive home into the phone's calendar; the two screens' buttons show their word. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCalendarBackedUpToTheDriveIsRestoredIntoThePhonesCalendar() throws Exception {
        LocalBackupHomePage home = driveHome();
        home.findViewById(R.id.id_local_backup).performClick();
        // Opens the backup screen from the drive home, built from the intent the tap started.
        LocalBackupallActivtiy screen = Robolectric.buildActivity(LocalBackupallActivtiy.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The Drive page shows its word, and the photos' row its file picker's.
        assertTrue(marked(shadowOf(screen).getOptionsMenu().findItem(R.id.id_wifi_passthrough).getIcon()));
        ListView categories = screen.findViewById(R.id.mylistview);
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 1920);
        assertTrue(marked(((android.widget.ImageView) categories.getChildAt(1).findViewById(R.id.id_checkBoxImage)).getDrawable()));
        screen.findViewById(R.id.id_selectall_button).performClick();
        // The first select-all tap checks all 9 rows. The second clears them, leaving only the
        // tapped row 3, the calendar.
        runUntil(() -> screen.oLocalBackupAllAdapter.oCheckeditems.size() == 9);
        // all chosen, the photos row tells how many the phone has
        assertEquals(screen.getString(R.string.photos_selected, 0), UtilityLocalBackupAll.gettext_Type("Photos"));
        screen.findViewById(R.id.id_selectall_button).performClick();
        ListView rows = screen.findViewById(R.id.mylistview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // performItemClick takes the row's view, position and id; here all three point at row 3.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        screen.findViewById(R.id.id_backup_button).performClick();
        driveSignIn();
        // Waits until the calendar backup completes before the restore begins.
        runUntil(() -> "completed".equals(UtilityLocalBackupAll.gettext_Type("Calendar")));
        PhoneContacts.added.clear();

        home.findViewById(R.id.id_local_restore).performClick();
        // the listing binds the restore's service, as the system binds it: its own binder, one instance with its starts
        org.robolectric.android.controller.ServiceController<LocalBackupDownloadService> restoring = Robolectric.buildService(LocalBackupDownloadService.class).create();
        services.add(restoring);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, LocalBackupDownloadService.class),
                restoring.get().onBind(null));
        // Built after the bind is registered, so when the listing binds the download service it
        // gets the instance created above.
        WifiDriveListingActivity drive = Robolectric.buildActivity(WifiDriveListingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView files = drive.findViewById(R.id.listView1);
        String device = Utility.getdeviceModel_deviceId(app);
        // The device folder's row shows only the part before the first underscore of the model and
        // device id.
        String deviceShown = device.substring(0, device.indexOf('_'));
        runUntil(() -> row(files, deviceShown) != null);
        files.performItemClick(row(files, deviceShown), files.indexOfChild(row(files, deviceShown)), 0);
        runUntil(() -> row(files, "Calendar") != null);
        // The listing's home and Drive page, and a row's restore, show their word; home and Drive page unlike each other.
        android.view.Menu menu = shadowOf(drive).getOptionsMenu();
        assertTrue(marked(menu.findItem(R.id.id_wifi_home).getIcon()));
        assertTrue(marked(menu.findItem(R.id.id_wifi_passthrough).getIcon()));
        assertFalse(look(menu.findItem(R.id.id_wifi_home).getIcon()).sameAs(look(menu.findItem(R.id.id_wifi_passthrough).getIcon())));
        assertTrue(marked(((android.widget.ImageView) row(files, "Calendar").findViewById(R.id.id_restore)).getDrawable()));
        // The long-click selects the Calendar row, and the bottom bar's restore then acts on it.
        files.getOnItemLongClickListener().onItemLongClick(files, row(files, "Calendar"), files.indexOfChild(row(files, "Calendar")), 0);
        drive.findViewById(R.id.id_bottombar).findViewById(R.id.id_restore).performClick();

        String events = "smb://" + WifiDrive.ADDRESS + "/DRIVE/IDrive Mobile Backup/" + USER + "/" + device + "/Calendar/events.zip";
        runUntil(() -> "finished".equals(Utility.getLocalDownloadFileStatus(app, events)));
        // The restore inserts the event from the backed-up zip; its title and location are the
        // ones PhoneContacts served at backup time.
        assertTrue(PhoneContacts.added.toString(), PhoneContacts.added.stream().anyMatch(v -> "Dentist".equals(v.getAsString("title"))
                && "Main Street".equals(v.getAsString("eventLocation"))));
    }



    /** A folder tapped while the listing lacks storage access, the phone turned while it asks: the grant reaches the turned listing, the gone one does nothing. */
    @Test
    public void aGrantAfterTheListingTurnsLeavesTheGoneListingAlone() throws Exception {
        String device = Utility.getdeviceModel_deviceId(app);
        writeEncrypted(new File(share, "IDrive Mobile Backup/" + USER + "/" + device + "/Photos/lake.jpg"), "lake bytes".getBytes(StandardCharsets.UTF_8));
        String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
        // Storage permissions are denied, so tapping into a folder makes the listing ask for them.
        shadowOf(app).denyPermissions(storage);
        LocalBackupHomePage home = driveHome();
        home.findViewById(R.id.id_local_restore).performClick();
        // Keeping the controller lets the test recreate the activity, as a rotation does, and keep
        // a reference to the old instance.
        org.robolectric.android.controller.ActivityController<WifiDriveListingActivity> listing =
                Robolectric.buildActivity(WifiDriveListingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        WifiDriveListingActivity gone = listing.get();
        driveSignIn();
        ListView files = gone.findViewById(R.id.listView1);
        String deviceShown = device.substring(0, device.indexOf('_'));
        runUntil(() -> row(files, deviceShown) != null);
        files.performItemClick(row(files, deviceShown), files.indexOfChild(row(files, deviceShown)), 0);
        runUntil(() -> row(files, "Photos") != null);
        files.performItemClick(row(files, "Photos"), files.indexOfChild(row(files, "Photos")), 0);
        // The request code the old listing asked with; the new listing receives the result under
        // it.
        int asked = shadowOf(gone).getLastRequestedPermission().requestCode;

        WifiDriveListingActivity turned = listing.recreate().get();
        // Counts the dialogs owned by the old listing before the grant; the same count afterwards
        // shows the grant did nothing on the old listing.
        long goneShown = ShadowDialog.getShownDialogs().stream().filter(d -> d.getOwnerActivity() == gone).count();
        shadowOf(app).grantPermissions(storage);
        // Grant results of 0 are granted for both permissions.
        turned.onRequestPermissionsResult(asked, storage, new int[] { 0, 0 });
        idle();
        assertEquals(goneShown, ShadowDialog.getShownDialogs().stream().filter(d -> d.getOwnerActivity() == gone).count());
        ListView again = turned.findViewById(R.id.listView1);
        // The new listing starts from the top again, so it is walked to the photo, whose row
        // proves the grant took effect.
        runUntil(() -> row(again, deviceShown) != null);
        again.performItemClick(row(again, deviceShown), again.indexOfChild(row(again, deviceShown)), 0);
        runUntil(() -> row(again, "Photos") != null);
        again.performItemClick(row(again, "Photos"), again.indexOfChild(row(again, "Photos")), 0);
        runUntil(() -> row(again, "lake.jpg") != null);
    }

    /** The dashboard that the landing's sign-in opened, and its Wi-Fi drive row: the drive's home. */
    private LocalBackupHomePage driveHome() {
        // Each call builds a new dashboard from the saved intent, taps the Wi-Fi drive row and
        // builds the activity it starts.
        com.dordero.android.idriveonline.activities.DashboardActivityNew signedIn = Robolectric.buildActivity(
                com.dordero.android.idriveonline.activities.DashboardActivityNew.class, dashboard).setup().get();
        signedIn.findViewById(R.id.id_dashboard_localbackup).performClick();
        return Robolectric.buildActivity(LocalBackupHomePage.class, shadowOf(signedIn).getNextStartedActivity()).setup().get();
    }

    /** The drive home's backup screen, with only the rows given chosen, and Back up, signing in to the drive when it asks. */
    private LocalBackupallActivtiy backUp(int... rows) throws Exception {
        LocalBackupHomePage home = driveHome();
        home.findViewById(R.id.id_local_backup).performClick();
        LocalBackupallActivtiy screen = Robolectric.buildActivity(LocalBackupallActivtiy.class, shadowOf(home).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.id_selectall_button).performClick();
        // Select-all is tapped once and then, once all 9 rows are checked, tapped again, leaving
        // none checked before the given rows are clicked.
        runUntil(() -> screen.oLocalBackupAllAdapter.oCheckeditems.size() == 9);
        screen.findViewById(R.id.id_selectall_button).performClick();
        ListView list = screen.findViewById(R.id.mylistview);
        java.util.Set<String> chosen = new HashSet<>();
        for (int row : rows) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.performItemClick(list.getChildAt(row), row, row);
            // Checked items are keyed by row position as text, so backUp(0, 3) expects the keys
            // {"0", "3"}.
            chosen.add("" + row);
        }
        runUntil(() -> screen.oLocalBackupAllAdapter.oCheckeditems.size() == rows.length);
        assertEquals(chosen, screen.oLocalBackupAllAdapter.oCheckeditems.keySet());
        screen.findViewById(R.id.id_backup_button).performClick();
        // Backing up asks for the drive sign-in, which is answered here before the screen is
        // returned.
        driveSignIn();
        return screen;
    }

    /** The app's sign-in to the drive, once it asks for it: the drive's user name and password typed in. */
    private void driveSignIn() throws Exception {
        // Waits for an AlertDialog that is showing and has the username field, so no other dialog
        // is taken.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.wifideviceusername) != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ClearableEditText user = ask.findViewById(R.id.wifideviceusername);
        ClearableEditText password = ask.findViewById(R.id.wifidevicepassword);
        // The dialog names its two fields, and hides the password as typed.
        assertEquals(app.getString(R.string.wifidrive_username), String.valueOf(user.edit_text.getHint()));
        assertEquals(app.getString(R.string.wifidrive_password), String.valueOf(password.edit_text.getHint()));
        // The drive account's user name and the drive's password; the test later expects this
        // password to be saved.
        user.setText("admin");
        password.setText(WifiDrive.PASSWORD);
        assertTrue(password.edit_text.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        ask.findViewById(R.id.id_but_ok).performClick();
    }

    /** The drive listing's row of the name, once laid out; null while it is not listed. */
    private static View row(ListView list, String name) {
        // A ListView only has child views for rows that fit its 1920-pixel laid-out height, so a
        // row further down is not found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView title = list.getChildAt(i).findViewById(R.id.filefoldername);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void writeEncrypted(File file, byte[] plain) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Uses the app's own drive cipher and encrypt, so decrypt, and the app's restore, read
            // these files like backed-up ones.
            UtilityLocalBackupAll.encrypt(UtilityLocalBackupAll.driveCipher(app, Cipher.ENCRYPT_MODE), new ByteArrayInputStream(plain), out, null);
        }
    }

    private static Intent battery(int level, int plugged) {
        // With a scale of 100 the level is a percentage, and plugged 0 means on battery;
        // battery(10, 0) reports 10% and unplugged.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    private Notification notification(int id) {
        // Returns the active notification with this id, or null when none is showing.
        for (android.service.notification.StatusBarNotification n : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if (n.getId() == id) {
                return n.getNotification();
            }
        }
        return null;
    }

    /** Turns the main looper and runs the services the app starts, as the system would, until done. */
    private void runUntil(BooleanSupplier done) throws Exception {
        // Each pass fails after 60 seconds. Otherwise it idles, starts at most one service the app
        // asked for, and sleeps 20 ms. A last idle runs what the final pass posted.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Intent started = shadowOf(app).getNextStartedService();
            // getNextStartedService consumes the intent, so any started intent without a component
            // is dropped here.
            if (started != null && started.getComponent() != null) {
                startService(started);
            }
            Thread.sleep(20);
        }
        idle();
    }

    /** As the system does: one instance a service, made at its first start. */
    private void startService(Intent intent) throws Exception {
        android.app.Service service = null;
        for (org.robolectric.android.controller.ServiceController<?> running : services) {
            // Reuses an instance of the same class, as the system keeps one instance of a running
            // service.
            if (running.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                service = running.get();
            }
        }
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // New services are built with the starting intent and created once; later starts only
            // call onStartCommand.
            org.robolectric.android.controller.ServiceController<?> controller = Robolectric.buildService(type, intent).create();
            services.add(controller);
            service = controller.get();
        }
        if (service instanceof LocalBackupUploadService) {
            // Any bindService to the upload service's component gets a binder wrapping this same
            // instance.
            shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), new LocalBackupUploadBinder<>(service));
        }
        // Flags 0 and the next start id, as one start of the service.
        service.onStartCommand(intent, 0, ++startId);
    }

    private static void idle() {
        // Runs everything queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] decrypt(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the whole file through the drive cipher into memory.
            UtilityLocalBackupAll.decrypt(UtilityLocalBackupAll.driveCipher(app, Cipher.DECRYPT_MODE), in, out);
        }
        return out.toByteArray();
    }

    private static String entry(byte[] zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Returns the first entry with this exact name, read to its end as UTF-8, and fails
            // the test if there is none.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        throw new AssertionError(name + " not in the zip");
    }

    private static void deleteAll(File file) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there; a
        // missing path is left as it is.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** The phone's address book (one contact with a name and a mobile number; the rows added are kept), SMS, call log, calendar, and a photo, a video and a song in the media store, once on the storage. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Every row the app inserts, through any authority, is kept here. Copy-on-write lets the
         * tests stream over it while inserts arrive.
         */
        static final java.util.List<ContentValues> added = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            // Always reports a successful start; it has no state to prepare.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The media store, asked no columns, answers all of its own.
            MatrixCursor cursor = new MatrixCursor(projection == null && android.provider.MediaStore.AUTHORITY.equals(uri.getAuthority())
                    ? MediaStoreColumns.ALL : projection);
            // Dispatches on the path, except SMS, which is picked by authority; any other path
            // returns an empty cursor with the asked columns.
            String path = uri.getPath();
            if ("/contacts".equals(path)) {
                add(cursor, row("_id", "1", "display_name", "Ada Lovelace"));
            } else if (uri.getAuthority().equals("sms")) {
                add(cursor, row("_id", "31", "thread_id", "4", "address", "+1 555 0142", "body", "See you at noon", "type", "1",
                        "status", "-1", "read", "1", "date", "1700000000000"));
            } else if ("/events".equals(path)) {
                add(cursor, row("_id", "7", "title", "Dentist", "eventLocation", "Main Street", "eventTimezone", "UTC", "hasAlarm", "0",
                        "dtstart", "1700000000000", "dtend", "1700003600000", "calendar_id", "1", "allDay", "0"));
            } else if ("/calls".equals(path)) {
                add(cursor, row("_id", "21", "name", "Ada Lovelace", "number", "+1 555 0100", "date", "1700000000000", "duration", "65", "type", "2"));
            } else if (path.startsWith("/external/") && path.endsWith("/media")) {
                // The media kind comes from the path: "video" gives the mp4, "audio" the mp3, and
                // any other the DCIM photo. A row is returned only when that file exists, so tests
                // choose what the media store reports by creating files.
                String name = path.contains("video") ? "Media/trip.mp4" : path.contains("audio") ? "Media/song.mp3" : "DCIM/beach.jpg";
                File file = new File(Environment.getExternalStorageDirectory(), name);
                if (file.isFile()) {
                    add(cursor, row("_id", "41", "_data", file.getAbsolutePath()));
                }
            } else if ("/data".equals(path)) {
                // The /data rows are one contact's name row and mobile phone row (data2 2), which
                // the contacts backup reads.
                add(cursor, row("_id", "10", "raw_contact_id", "1", "contact_id", "1", "display_name", "Ada Lovelace",
                        "mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        "data1", "Ada Lovelace", "data2", "Ada", "data3", "Lovelace"));
                add(cursor, row("_id", "11", "raw_contact_id", "1", "contact_id", "1", "display_name", "Ada Lovelace",
                        "mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "+1 555 0100", "data2", "2"));
            }
            return cursor;
        }

        /**
         * Pairs alternate column name and value; an odd count throws when the last name has no
         * value.
         */
        private static Map<String, String> row(String... pairs) {
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < pairs.length; i += 2) {
                row.put(pairs[i], pairs[i + 1]);
            }
            return row;
        }

        /**
         * Fills each cursor column from the row by name; columns the row lacks get null, and row
         * keys not asked for are left out.
         */
        private static void add(MatrixCursor cursor, Map<String, String> row) {
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(cursor.getColumnName(i));
            }
            cursor.addRow(values);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps the values and returns the uri with the new count appended; the third insert
            // returns the uri plus "/3".
            added.add(values);
            return Uri.withAppendedPath(uri, "" + added.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted, so 0 rows is reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is changed by updates, so 0 rows is reported.
            return 0;
        }
    }
}
