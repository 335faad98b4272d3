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
import android.provider.CalendarContract;

import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.ParcelList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

/** This phone's calendar backed up into a device folder with progress; each backup is a version of the folder's events.xml. */
@RunWith(RobolectricTestRunner.class)
public class CalendarServerJobsTest {

    @Test
    public void thePhonesEventsAreBackedUpWithTheirRemindersAndEachBackupIsAVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String user = "calendar" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(user, "secret");
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret").commit();
        HttpUtils.getServerAddress(user, "secret", app, false);
        String server = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("device_id=\"([^\"]+)\"").matcher(
                post(server, "/sc/evs/createBucket", "uid=" + user + "&pwd=secret&nick_name=Phone&os=android&uniqueId=U4"));
        assertTrue(id.find());
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("dedup", "yes").putString("device_id_byserver", id.group(1)).commit();
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);

        List<Integer> progress = new ArrayList<>();
        new OnCalendarUploadClass(app).addListener(progress::add);
        backUp();
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        backUp();

        File copy = new File(app.getCacheDir(), "events.xml");
        assertEquals("SUCCESS", MyContactListingFragment.download(app, "/Phone/Calendar/events.xml", "", id.group(1), copy));
        String xml = new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<title><![CDATA[Dentist]]></title>"));
        assertTrue(xml.contains("<alarm><relativeOffset>-900</relativeOffset></alarm>"));

        Bundle args = new Bundle();
        args.putString("drivepath", "/Phone/Calendar");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VersionListingCalendarFragment versions = VersionListingCalendarFragment.getInstance(args);
        versions.show(host.getSupportFragmentManager(), "versions");
        runUntil(() -> versions.getDialog() != null && ((AlertDialog) versions.getDialog()).getListView().getAdapter().getCount() == 2);
    }

    private static void backUp() {
        ParcelList rows = new ParcelList();
        ArrayList<Object> list = new ArrayList<>();
        list.add(new String[] {"", "", "/Phone/Calendar/", "backup"});
        rows.setList(list);
        Bundle extras = new Bundle();
        extras.putParcelable("filelist_calendar", rows);
        Robolectric.buildService(CalendarService.class).create().get().onHandleIntent(new Intent().putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runUntil(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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

    /** The phone's calendar: one event with a reminder 15 minutes before it. */
    public static class PhoneCalendar extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("reminders")) {
                cursor.addRow(new Object[] {15});
            } else {
                cursor.addRow(new Object[] {"7", "Dentist", "Main Street", "Bring the card", 1700000000000L, 1700003600000L, null, "UTC", 0});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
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
