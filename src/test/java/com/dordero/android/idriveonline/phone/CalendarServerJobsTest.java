/*
 * Drives the calendar screens end to end against StubServer and the PhoneCalendar provider. The
 * first test signs up a new user and creates a device bucket over HTTPS. It then backs up one
 * seeded event through CalendarService, downloads the XML that was written, and works the
 * listing's search, details, versions and restore-all paths. The second test opens an event's
 * details from extras and recreates the activity. PHONE_EVENTS is the shared state: the test seeds
 * it, PhoneCalendar reads and changes it, and the final assertions inspect it.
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
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.dordero.android.idriveonline.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** A device folder's calendar, as the file browser opens it: this phone's events backed up into it with progress, listed, searched, opened, versions, restored. */
@RunWith(RobolectricTestRunner.class)
public class CalendarServerJobsTest {

    /**
     * Static so the test and the PhoneCalendar instance Robolectric creates see one list. The
     * first test clears it before seeding, and each provider insert gives the added event the id
     * 100 plus the list size at that moment.
     */
    private static final List<ContentValues> PHONE_EVENTS = new ArrayList<>();

    @Test
    public void theFileBrowsersCalendarFolderBacksUpThisPhoneListsSearchesOpensAndRestores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // nanoTime keeps the signed-up address different from run to run.
        String user = "calendar" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        // Clearing first drops preferences left by other tests before the credentials the app
        // reads are written.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret").commit();
        // getServerAddress leaves the resolved host under servername in the same preferences,
        // which the next line reads back.
        HttpUtils.getServerAddress(user, "secret", app, false);
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        // The bucket is created with a direct POST. The device_id attribute of the reply is the
        // device that the screen extras, the saved preference and the later download all use.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + user + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U4"));
        assertTrue(id.find());
        // dedup and device_id_byserver are set before the backup runs, for the app code that reads
        // them.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("dedup", "yes").putString("device_id_byserver", id.group(1)).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers PhoneCalendar under the calendar authority, so the app's CalendarContract
        // queries, inserts and deletes reach PHONE_EVENTS.
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        PHONE_EVENTS.clear();
        ContentValues dentist = new ContentValues();
        dentist.put(CalendarContract.Events._ID, "7");
        dentist.put(CalendarContract.Events.TITLE, "Dentist");
        dentist.put(CalendarContract.Events.EVENT_LOCATION, "Main Street");
        dentist.put(CalendarContract.Events.DESCRIPTION, "Bring the card");
        // Start and end are epoch milliseconds 3,600,000 apart, a one-hour event, and ALL_DAY 0
        // marks it as timed.
        dentist.put(CalendarContract.Events.DTSTART, 1700000000000L);
        dentist.put(CalendarContract.Events.DTEND, 1700003600000L);
        dentist.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        dentist.put(CalendarContract.Events.ALL_DAY, 0);
        PHONE_EVENTS.add(dentist);
        List<Integer> progress = new ArrayList<>();
        // The listener collects each progress value the upload reports, and only the last, 100, is
        // checked after the service runs.
        new OnCalendarUploadClass(app).addListener(progress::add);

        // as the file browser opens this phone's Calendar folder
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class, new Intent(app, CalendarActivity.class)
                .putExtra("drivename", "Calendar").putExtra("device_id", id.group(1)).putExtra("drivepath", "/Phone/Calendar")
                .putExtra("isrootphonefolder", true).putExtra("isrootmyphonefolder", true)).setup().get();
        CalendarListingFragment events = (CalendarListingFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.dordero.android.idriveonline.R.id.id_calendarlistfragment);
        ListView rows = events.getView().findViewById(com.dordero.android.idriveonline.R.id.mylist);
        // Opening the empty folder shows an AlertDialog while the list has no rows. Pressing its
        // positive button is what queues CalendarService below.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows.getAdapter().getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Other services may be started ahead of CalendarService, so the queue is drained until
        // its intent comes up.
        Intent backup = shadowOf(app).getNextStartedService();
        while (!CalendarService.class.getName().equals(backup.getComponent().getClassName())) {
            backup = shadowOf(app).getNextStartedService();
        }
        // Creating the service and calling onHandleIntent directly runs the backup on the test
        // thread, so it has finished when the call returns.
        Robolectric.buildService(CalendarService.class, backup).create().get().onHandleIntent(backup);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        File copy = new File(app.getCacheDir(), "events.xml");
        // The uploaded events.xml is fetched back into the cache with the contacts fragment's
        // download helper, which must answer SUCCESS.
        assertEquals("SUCCESS", MyContactListingFragment.download(app, "/Phone/Calendar/events.xml", "", id.group(1), copy));
        // PhoneCalendar's reminders query answers 15, and the XML records it as relativeOffset
        // -900: 15 × 60, negative because the alarm comes before the start.
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("<alarm><relativeOffset>-900</relativeOffset></alarm>"));

        // The listing reloads from the server asynchronously, so the loop waits until the
        // backed-up event is its single row.
        runUntil(() -> rows.getAdapter().getCount() == 1);
        // Search matches lower-case "dentist" against the title "Dentist". It then drops the row
        // for "school", which is in none of the title, location or description.
        screen.onOptionsItemSelected(new RoboMenuItem(com.dordero.android.idriveonline.R.id.menu_search));
        ((EditText) screen.findViewById(com.dordero.android.idriveonline.R.id.edit_search)).setText("dentist");
        assertEquals(1, rows.getAdapter().getCount());
        ((EditText) screen.findViewById(com.dordero.android.idriveonline.R.id.edit_search)).setText("school");
        assertEquals(0, rows.getAdapter().getCount());
        // Home leaves search mode before row 0 is clicked.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Clicking a row starts CalendarDetailPhoneActivity with the event serialized under the
        // calendar extra, its location included.
        rows.performItemClick(null, 0, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CalendarDetailPhoneActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Main Street", ((CalendarInfo) details.getSerializableExtra("calendar")).getEventLocation());

        // One backup means one entry in the versions dialog. Dismissing it makes the restore
        // flow's dialog the latest one.
        events.versionButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount() == 1);
        ShadowDialog.getLatestDialog().dismiss();

        // restore all, the phone's events deleted first
        screen.onOptionsItemSelected(new RoboMenuItem(com.dordero.android.idriveonline.R.id.menu_edit));
        // The first menu_edit switches the list to selection, this click selects row 0, and the
        // second menu_edit opens the action dialog whose item 1 is taken.
        rows.performItemClick(null, 0, 0);
        screen.onOptionsItemSelected(new RoboMenuItem(com.dordero.android.idriveonline.R.id.menu_edit));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // fileExistTask goes back to null when the restore ends, so it marks when to stop waiting.
        runUntil(() -> events.fileExistTask == null);
        // Event 7 was deleted and one event was inserted. The list was empty at that insert, so
        // PHONE_EVENTS assigned 100 + 0 = "100", which the id check relies on.
        assertEquals(1, PHONE_EVENTS.size());
        assertEquals("Dentist", PHONE_EVENTS.get(0).getAsString(CalendarContract.Events.TITLE));
        assertTrue(!"7".equals(PHONE_EVENTS.get(0).getAsString(CalendarContract.Events._ID)));
    }

    /** An event's details, opened with the extras the list passes, keep the event when the screen is turned. */
    @Test
    public void anEventsDetailsScreenKeepsTheEventWhenTurned() {
        Application app = RuntimeEnvironment.getApplication();
        CalendarInfo dentist = new CalendarInfo();
        dentist.setEventID("7");
        dentist.settitle("Dentist");
        dentist.setStartTime(1700000000000L);
        dentist.setEndTime(1700003600000L);
        dentist.setAllDay("0");
        Intent details = new Intent(app, CalendarDetailPhoneActivity.class).putExtra("calendar", dentist).putExtra("strversion", "")
                .putExtra("isMyPhone", true).putExtra("path", "/Phone/Calendar").putExtra("isfromShare", false);
        ActivityController<CalendarDetailPhoneActivity> screen = Robolectric.buildActivity(CalendarDetailPhoneActivity.class, details).setup();

        // recreate destroys and rebuilds the activity as a rotation would, so the title must be
        // restored from the intent or saved state.
        screen.recreate();

        assertEquals("Dentist", ((TextView) screen.get().findViewById(com.dordero.android.idriveonline.R.id.calendar_event_title)).getText().toString());
    }

    /**
     * Polls every 20 ms for up to 30 seconds and idles the main looper each round, so callbacks
     * posted there run between checks. It fails with "timed out" if the deadline comes first.
     */
    private static void runUntil(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Posts body over HTTPS to server plus path and returns the reply as UTF-8. An error status
     * makes getInputStream throw, which fails the test.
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

    /** The phone's calendar: its events (found by id), each with a reminder 15 minutes before it, in one calendar. */
    public static class PhoneCalendar extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A null projection becomes _id alone, so the MatrixCursor always has a column to
            // fill.
            projection = projection == null ? new String[] {CalendarContract.Events._ID} : projection;
            MatrixCursor cursor = new MatrixCursor(projection);
            // Paths are told apart by substring. Reminders answer one row holding 15, calendars
            // one row whose first column is calendar id 1 and the rest null, and anything else
            // lists events.
            if (uri.getPath().contains("reminders")) {
                cursor.addRow(new Object[] {15});
            } else if (uri.getPath().contains("calendars")) {
                Object[] row = new Object[projection.length];
                row[0] = 1;
                cursor.addRow(row);
            } else {
                // The selection is searched for _id = 'N'. With no such clause, or a null
                // selection, every event matches, and a column an event lacks comes back null.
                java.util.regex.Matcher id = java.util.regex.Pattern.compile("_id = '(\\d+)'").matcher(selection == null ? "" : selection);
                String wanted = id.find() ? id.group(1) : null;
                for (ContentValues event : PHONE_EVENTS) {
                    if (wanted == null || wanted.equals(event.getAsString(CalendarContract.Events._ID))) {
                        Object[] row = new Object[projection.length];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = event.get(projection[i]);
                        }
                        cursor.addRow(row);
                    }
                }
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().contains("events")) {
                // The id is 100 plus the current count, so a restored event gets an id different
                // from the seeded 7. The returned URI ends in that id.
                values.put(CalendarContract.Events._ID, String.valueOf(100 + PHONE_EVENTS.size()));
                PHONE_EVENTS.add(values);
                return Uri.withAppendedPath(uri, values.getAsString(CalendarContract.Events._ID));
            }
            // Inserts to other paths store nothing and report row 1.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            int before = PHONE_EVENTS.size();
            // Matches the URI's last segment against event ids, ignoring the selection, and
            // returns how many events were removed.
            PHONE_EVENTS.removeIf(event -> uri.getLastPathSegment().equals(event.getAsString(CalendarContract.Events._ID)));
            return before - PHONE_EVENTS.size();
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
