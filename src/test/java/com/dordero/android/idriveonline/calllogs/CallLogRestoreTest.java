/*
 * Restores a backed-up call log into a phone call log served by PhoneCallLog, a content provider
 * registered under the platform's CallLog authority whose rows live in the static PHONE_LOG list.
 * The test writes a two-call XML file, parses it with CallLogParser, then runs RestoreCalllogTask
 * twice: once adding to a phone log that already holds one of the backed-up calls and one other
 * call, and once replacing the log. restore waits for the task's completion callback while idling
 * the main looper. PHONE_LOG is static and shared with CallLogServerJobsTest, so both tests clear
 * it before use.
 */
package com.dordero.android.idriveonline.calllogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/** A backed-up call log restored into the phone's: added to it without doubling a call, or in place of it. */
@RunWith(RobolectricTestRunner.class)
public class CallLogRestoreTest {

    /**
     * Static so the provider instance Robolectric creates and the tests read and write the same
     * rows.
     */
    static final List<ContentValues> PHONE_LOG = new ArrayList<>();

    @Test
    public void restoreAddsWhatIsMissingOrReplacesTheLog() throws Exception {
        // Registers PhoneCallLog for the CallLog authority, so the restore's content resolver
        // calls land in PHONE_LOG.
        Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
        File xml = new File(RuntimeEnvironment.getApplication().getFilesDir(), "calllogs.xml");
        Files.write(xml.toPath(), ("<calllogs><calllog eventid=\"7\" name=\"Ada\" number=\"5550100\" date=\"1700000000000\" duration=\"65\" type=\"1\"/>"
                + "<calllog eventid=\"9\" name=\"Bob\" number=\"5550199\" date=\"1700000600000\" duration=\"0\" type=\"3\"/></calllogs>")
                .getBytes(StandardCharsets.UTF_8));
        CallLogParser parser = new CallLogParser();
        parser.parseXML(RuntimeEnvironment.getApplication(), xml.getAbsolutePath());
        Hashtable<Integer, CallLogInfo> calls = parser.getcallLogs();
        // Index 1 of the parsed table holds the file's second entry.
        assertEquals("9", calls.get(1).getEventID());

        PHONE_LOG.clear();
        // The first row has the same number, date and type as the file's first call, so adding
        // must skip it; the second row matches nothing in the file.
        PHONE_LOG.add(call("5550100", 1700000000000L, 1));
        PHONE_LOG.add(call("5550123", 1600000000000L, 2));
        restore(calls, false);
        // Two phone rows plus only the one missing call give 3, not 4.
        assertEquals(3, PHONE_LOG.size());

        // Replacing deletes every phone row first, leaving just the two backed-up calls, the first
        // carrying its 65-second duration from the file.
        restore(calls, true);
        assertEquals(2, PHONE_LOG.size());
        assertEquals("5550100", PHONE_LOG.get(0).getAsString(CallLog.Calls.NUMBER));
        assertEquals(Long.valueOf(65), PHONE_LOG.get(0).getAsLong(CallLog.Calls.DURATION));
    }

    /**
     * Runs the task on the app's own AsyncTask pool with event ids 7 and 9 selected, then waits up
     * to 10 seconds for its callback, idling the main looper each turn so work posted there can
     * run; the final assert fails if the callback never came.
     */
    private static void restore(Hashtable<Integer, CallLogInfo> calls, boolean replace) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] done = {false};
        new RestoreCalllogTask(() -> done[0] = true, activity, replace, new ArrayList<>(Arrays.asList(7L, 9L)), calls, "", true, "/phone", false)
                .executeOnExecutor(com.dordero.android.idriveonline.util.AsyncTask.THREAD_POOL_EXECUTOR);
        for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done[0]);
    }

    private static ContentValues call(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        return values;
    }

    /** The phone's call log: its rows, found by number, date and type. */
    public static class PhoneCallLog extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : PHONE_LOG) {
                if (args == null || (args[0].equals(row.getAsString(CallLog.Calls.NUMBER)) && args[1].equals(row.getAsString(CallLog.Calls.DATE))
                        && args[2].equals(row.getAsString(CallLog.Calls.TYPE)))) {
                    cursor.addRow(new Object[projection.length]);
                }
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            PHONE_LOG.add(values);
            // Returns the uri with the new list size appended as the row's id.
            return Uri.withAppendedPath(uri, "" + PHONE_LOG.size());
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // Ignores the selection and clears every row, returning how many there were; a
            // replacing restore therefore wipes the whole log.
            int count = PHONE_LOG.size();
            PHONE_LOG.clear();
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
