/*
 * Drives the contacts screens end to end against StubServer and the PhoneContacts provider, whose
 * rows live in PHONE_DATA. The first test backs up two seeded contacts through MyContactService.
 * It then searches the list by number, opens a contact, shows its versions, and restores the one
 * chosen contact twice, checking that the second run adds nothing. The second test renders a
 * contact in the details fragment and runs its replacing restore, which empties the address book
 * before inserting.
 */
package com.dordero.android.idriveonline.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** A device folder's contacts on the server, as the file browser opens them: this phone's backed up into it with progress, listed, searched, opened, versions, restored. */
@RunWith(RobolectricTestRunner.class)
public class ContactsServerJobsTest {

    /**
     * Flat ContactsContract.Data-style rows shared by the test and PhoneContacts. A contact is a
     * name row plus a phone row with the same raw contact id.
     */
    private static final List<ContentValues> PHONE_DATA = new ArrayList<>();

    @Test
    public void theFileBrowsersContactsFolderBacksUpThisPhoneListsSearchesOpensAndRestoresTheChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A nanoTime-based address gives each run its own account on the stub store.
        String user = "contacts" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret").commit();
        // getServerAddress leaves the host in the servername preference that the next line reads.
        HttpUtils.getServerAddress(user, "secret", app, false);
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        // Bucket U3 is created directly over HTTPS, and its device_id is what the screen's extras
        // and the saved preference carry.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + user + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U3"));
        assertTrue(id.find());
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("dedup", "yes").putString("device_id_byserver", id.group(1)).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering PhoneContacts under the contacts authority routes the app's ContactsContract
        // calls to PHONE_DATA.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PHONE_DATA.clear();
        // Two contacts make four rows: Ada gets raw id 1 (size 0 + 1) and Alan raw id 3 (size 2 +
        // 1).
        addPhoneContact("Ada Lovelace", "5550101");
        addPhoneContact("Alan Turing", "5550202");
        List<Integer> progress = new ArrayList<>();
        new OnContactsUploadClass(app).addListener(progress::add);

        // as the file browser opens this phone's Contacts folder
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, new Intent(app, ContactActivity.class)
                .putExtra("drivename", "Contacts").putExtra("device_id", id.group(1)).putExtra("drivepath", "/Phone/Contacts")
                .putExtra("isrootphonefolder", true).putExtra("isrootmyphonefolder", true).putExtra("displaytype", "contact")).setup().get();
        MyContactListingFragment contacts = (MyContactListingFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.dordero.android.idriveonline.R.id.id_contactlistfragment);
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Before the backup the folder lists nothing and a dialog is up. Its positive button is
        // what starts MyContactService.
        assertEquals(0, contacts.numberListItems());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Services queued earlier are skipped until the MyContactService intent is reached.
        Intent backup = shadowOf(app).getNextStartedService();
        while (!MyContactService.class.getName().equals(backup.getComponent().getClassName())) {
            backup = shadowOf(app).getNextStartedService();
        }
        // Calling onHandleIntent directly runs the backup to completion on the test thread before
        // progress is checked.
        Robolectric.buildService(MyContactService.class, backup).create().get().onHandleIntent(backup);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        // The list reloads asynchronously, so the loop waits for both backed-up contacts.
        runUntil(() -> contacts.numberListItems() == 2);
        screen.onOptionsItemSelected(new RoboMenuItem(com.dordero.android.idriveonline.R.id.menu_search));
        ((EditText) screen.findViewById(com.dordero.android.idriveonline.R.id.edit_search)).setText("5550202");
        assertEquals(1, contacts.numberListItems());
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(2, contacts.numberListItems());
        ListView rows = contacts.getView().findViewById(com.dordero.android.idriveonline.R.id.mylist);
        // Row 1 is Alan Turing, so the details intent carries his serialized ContactDetails.
        rows.performItemClick(null, 1, 1);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Alan Turing", ((ContactDetails) details.getSerializableExtra("contact")).getDisplayName());

        // phone_versions lists the single backup. Dismissing it keeps the restore dialog the
        // latest one.
        contacts.getView().findViewById(com.dordero.android.idriveonline.R.id.phone_versions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() == 1);
        ShadowDialog.getLatestDialog().dismiss();

        // With the phone's rows emptied first, every row found afterwards came from the restore.
        PHONE_DATA.clear();
        // menu_edit enters selection, row 1 (Alan) is selected, the second menu_edit opens the
        // dialog, and item 0 restores the chosen contact.
        screen.onOptionsItemSelected(new RoboMenuItem(com.dordero.android.idriveonline.R.id.menu_edit));
        rows.performItemClick(null, 1, 1);
        screen.onOptionsItemSelected(new RoboMenuItem(com.dordero.android.idriveonline.R.id.menu_edit));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        runUntil(() -> contacts.fileExistTask == null);
        // The restore wrote exactly Alan's name row, then his phone row.
        assertEquals(2, PHONE_DATA.size());
        assertEquals("Alan Turing", PHONE_DATA.get(0).getAsString(ContactsContract.Data.DATA1));
        assertEquals("5550202", PHONE_DATA.get(1).getAsString(ContactsContract.Data.DATA1));
        // again: a contact the phone has is not added twice
        screen.onOptionsItemSelected(new RoboMenuItem(com.dordero.android.idriveonline.R.id.menu_edit));
        // PhoneContacts now answers the lookup by name kind and value with Alan's row. The count
        // staying at 2 shows the second restore inserted nothing.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        runUntil(() -> contacts.fileExistTask == null);
        assertEquals(2, PHONE_DATA.size());
    }

    @Test
    public void aContactsDetailsShowItsNumbersAndItsRestoreCanReplaceTheAddressBook() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PHONE_DATA.clear();
        addPhoneContact("Ada Lovelace", "5550101");
        ContactDetails grace = new ContactDetails();
        grace.setDisplayName("Grace Hopper");
        PhoneDetails phone = new PhoneDetails();
        phone.setPhone("5550303");
        phone.setPhoneType("workphone");
        grace.setPhones(new ArrayList<>(List.of(phone)));
        grace.setEmails(new ArrayList<>());
        Bundle args = new Bundle();
        args.putSerializable("contact", grace);
        // A plain FragmentActivity hosts the fragment, and commitNow makes its view exist before
        // the text is read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyContactDetailsFragment details = MyContactDetailsFragment.getInstance(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commitNow();
        // The text is the display name, then one "type: number" line for each phone.
        assertEquals("Grace Hopper\nworkphone: 5550303",
                ((android.widget.TextView) details.getView().findViewById(com.dordero.android.idriveonline.R.id.contact_detail_text)).getText().toString());

        // true runs the replacing restore. PhoneContacts' delete clears Ada's two rows, so only
        // Grace's name and phone remain.
        details.launchRestoreTask(true);
        runUntil(() -> PHONE_DATA.size() == 2 && "Grace Hopper".equals(PHONE_DATA.get(0).getAsString(ContactsContract.Data.DATA1)));
        // The workphone label is stored as Phone.TYPE 3, the value of TYPE_WORK.
        assertEquals(Integer.valueOf(3), PHONE_DATA.get(1).getAsInteger(ContactsContract.CommonDataKinds.Phone.TYPE));
    }

    private static void addPhoneContact(String name, String number) {
        // The raw id is size + 1, and it stays distinct because every call adds two rows. The
        // phone row's DATA2 of 2 is Phone.TYPE_MOBILE.
        long contact = PHONE_DATA.size() + 1;
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        nameRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(ContactsContract.Data.DATA1, name);
        PHONE_DATA.add(nameRow);
        ContentValues phoneRow = new ContentValues();
        phoneRow.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        phoneRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phoneRow.put(ContactsContract.Data.DATA1, number);
        phoneRow.put(ContactsContract.Data.DATA2, 2);
        PHONE_DATA.add(phoneRow);
    }

    /**
     * Same polling as elsewhere: checks every 20 ms for 30 seconds, idling the main looper between
     * checks, then fails with "timed out".
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes body as a UTF-8 POST to the HTTPS server path and returns the reply text. Error
     * statuses throw from getInputStream.
     */
    private static String post(String server, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The phone's address book as data rows (raw contact, kind, value, type); a name is looked up by its kind and value. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : PHONE_DATA) {
                // A lookup passes args as kind, then value, and only rows whose MIMETYPE and DATA1
                // both match are returned. With null args every row is returned.
                if (args != null && !(args[0].equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                        && args[1].equals(row.getAsString(ContactsContract.Data.DATA1)))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Rows hold only RAW_CONTACT_ID, so a CONTACT_ID column is answered from it.
                    String column = projection[i].equals(ContactsContract.Data.CONTACT_ID) ? ContactsContract.Data.RAW_CONTACT_ID : projection[i];
                    values[i] = row.get(column);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // A raw contact insert stores nothing and returns size + 100 as the new id. A data
            // insert appends the row and returns its 1-based position.
            if (uri.getPath().contains("raw_contacts")) {
                return Uri.withAppendedPath(uri, "" + (PHONE_DATA.size() + 100));
            }
            PHONE_DATA.add(values);
            return Uri.withAppendedPath(uri, "" + PHONE_DATA.size());
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // Any delete empties the whole book, whatever the URI or selection, and reports how
            // many rows were removed.
            int count = PHONE_DATA.size();
            PHONE_DATA.clear();
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
