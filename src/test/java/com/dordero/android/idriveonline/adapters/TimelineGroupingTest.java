/*
 * Builds a PhotosAdapter over a three-row cursor of photos taken on two days and checks how it
 * puts a header before each day's rows, maps a list position back to its cursor row and header,
 * and names the section the fast scroller shows. setUp initialises the Facebook SDK, with
 * automatic event logging off, before any adapter is made, and sets the default time zone to UTC
 * so the day boundaries match the UTC times that day() builds.
 */
package com.dordero.android.idriveonline.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.MatrixCursor;

import com.dordero.android.idriveonline.model.PhotoInfoTemp;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** The timeline's rows grouped under a header a day, and the fast scroller's label of a position. */
@RunWith(RobolectricTestRunner.class)
public class TimelineGroupingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(app);
        // With UTC as the default zone, local days equal the UTC days of the test times, so
        // grouping does not depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns the millis of the given month, day and hour of a fixed year in UTC; month is
     * Calendar's zero-based month, and clear() zeroes the seconds and millis that getInstance
     * would otherwise take from the current time.
     */
    private static long day(int month, int date, int hour) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(2023, month, date, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void rowsGroupedByDayWithPlacesAndScrollLabel() {
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "address", "creationdate"});
        rows.addRow(new Object[]{1, "Montmartre, Paris", day(Calendar.NOVEMBER, 15, 18)});
        rows.addRow(new Object[]{2, "-1", day(Calendar.NOVEMBER, 15, 9)});
        rows.addRow(new Object[]{3, "Shibuya, Tokyo", day(Calendar.NOVEMBER, 14, 12)});

        PhotosAdapter adapter = new PhotosAdapter(app, new PhotosAdapter.OnListItemClickListener() {
            public void onItemClick(int position, String path) {
            }

            public void onItemLongClick(int position, PhotoInfoTemp info, String name) {
            }

            public void onGalleryImageDeleted(String name) {
            }

            public void invalidatemenu() {
            }
        }, rows, null);

        // A header before each day's rows: header, two rows, header, one row.
        assertEquals(5, adapter.getItemCount());
        // As the positions show, type 0 is a header and type 1 a photo row.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(0, adapter.getItemViewType(3));
        // Position 4 is the third cursor row, index 2, under the header at position 3: list
        // positions count headers, cursor indexes don't, so 4 minus the two headers before it
        // gives 2.
        assertEquals(2, adapter.getCursorPositionForPosition(4));
        assertEquals(3, adapter.getHeaderPositionForPosition(4));

        // The scroller's label is the day of the rows in view.
        PhotosAdapter.firstVisibleItemOnScroll = 4;
        // The static visible range is set to the position asked for before each call; being
        // static, it stays set after this test.
        PhotosAdapter.lastVisibleItemOnScroll = 4;
        assertEquals("November 14 2023", adapter.getSectionName(4));
        PhotosAdapter.firstVisibleItemOnScroll = 1;
        PhotosAdapter.lastVisibleItemOnScroll = 1;
        assertEquals("November 15 2023", adapter.getSectionName(1));
    }
}
