/*
 * Works the provider through the application's ContentResolver under Robolectric. Two file rows
 * for the same folder and name are inserted, then a download row for that file, and the join URI
 * is queried by folder. The assertions need the second insert to have displaced the first, and the
 * joined row to carry the download status.
 */
package com.dordero.android.idriveonline.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider's file list keeps one row a file and joins the download queue's state to it. */
@RunWith(RobolectricTestRunner.class)
public class MyIDriveOnlineProviderTest {

    @Test
    public void fileListReplacesRowAndJoinsDownloadState() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both inserts share folder and filename and differ only in version, so the count of 1 and
        // the version "2" below show that the later insert replaced the earlier row.
        resolver.insert(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, file("1"));
        resolver.insert(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE, file("2"));
        ContentValues download = new ContentValues();
        download.put("referencefolder", "/Photos/");
        download.put("filename", "a.jpg");
        download.put("downloadfilestatus", "started");
        resolver.insert(MyIDriveOnlineProvider.CONTENT_URI_DOWNLOAD_INFO_TABLE, download);

        // The selection qualifies referencefolder with fileinfo because the download row has a
        // referencefolder column too, and an unqualified name would be ambiguous in the join.
        Cursor cursor = resolver.query(MyIDriveOnlineProvider.CONTENT_URI_FILE_INFO_TABLE_JOINS_DOWNLOAD,
                new String[]{"fileinfo.version", "downloadfilestatus"}, "fileinfo.referencefolder = ?",
                new String[]{"/Photos/"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("2", cursor.getString(0));
        assertEquals("started", cursor.getString(1));
        cursor.close();
    }

    /**
     * Every row this builds has the same folder and file name, so only the version tells two
     * inserts apart.
     */
    private static ContentValues file(String version) {
        ContentValues values = new ContentValues();
        values.put("referencefolder", "/Photos/");
        values.put("filename", "a.jpg");
        values.put("version", version);
        return values;
    }
}
