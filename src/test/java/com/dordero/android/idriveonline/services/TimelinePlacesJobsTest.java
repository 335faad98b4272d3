/*
 * Tests that the place-lookup job fills each timeline row's place from its location and then
 * broadcasts a timeline update, and that rows with no usable location get an empty place. Before
 * each test the timeline table is emptied and the shadowed geocoder is given one address. Each
 * test inserts rows through the content provider, calls the job's onHandleWork directly, and reads
 * the place column back by source path.
 */
package com.dordero.android.idriveonline.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.evlanix.photos.android.sync.PlacesGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Locale;

/** Place names of the timeline's rows, found through the device's geocoder from the rows' locations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class TimelinePlacesJobsTest {

    /**
     * The Robolectric application, set before each test; its content resolver reaches the app's
     * provider for the timeline table.
     */
    private Application app;

    @Before
    public void rows() {
        // Emptied first, so rows from an earlier test can't be read back under the same path.
        app = RuntimeEnvironment.getApplication();
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, null, null);
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        paris.setSubLocality("Montmartre");
        // The shadowed geocoder gets a single address, with sub-locality Montmartre and locality
        // Paris, to hand back for lookups.
        PlacesGeocoder.Companion.setPlaces(Collections.singletonList(paris));
    }

    /**
     * Inserts one timeline row with the given source path and location. Its place starts as "-1",
     * and every assertion later expects that value to have been replaced.
     */
    private void row(String path, String location) {
        ContentValues row = new ContentValues();
        row.put("sourcepath", path);
        row.put("location", location);
        row.put("place", "-1");
        row.put("capturedate", "1700000000000");
        app.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE, row);
    }

    /**
     * Returns the place of the first row with this source path, or null when no row matches. The
     * cursor is closed in finally, even when reading throws.
     */
    private String place(String path) {
        Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_TIMELINEVIEW_INFO_TABLE,
                new String[]{"place"}, "sourcepath = ?", new String[]{path}, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void placesFilledFromLocationsAndTimelineTold() {
        row("/Photos/a.jpg", "48.8867x2.3431");
        // A one-element array, so the anonymous receiver can count broadcasts while the variable
        // stays effectively final.
        int[] told = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0]++;
            }
        }, new IntentFilter("com.dordero.android.idriveonline.upload.timeline"));

        // Calls the job's work directly on the test thread instead of enqueueing it.
        Robolectric.buildService(GetPlacesJobIntentService.class).create().get().onHandleWork(new Intent());

        // Local broadcasts reach the receiver through the main looper, so it is drained before the
        // count is checked.
        ShadowLooper.idleMainLooper();

        // The expected place joins sub-locality and locality with a comma and a space, in that
        // order: "Montmartre, Paris". Exactly one broadcast is expected for the one row.
        assertEquals("Montmartre, Paris", place("/Photos/a.jpg"));
        assertEquals(1, told[0]);
    }

    @Test
    public void rowWithoutUsableLocationGetsEmptyPlaceAndIsNotAskedAgain() {
        // No coordinates, and coordinates of 0.0: no lookup, an empty place so that the row is left alone.
        row("/Photos/b.jpg", "");
        row("/Photos/c.jpg", "0.0x0.0");

        // Only the table is checked here, so the looper is not idled for broadcasts.
        Robolectric.buildService(GetPlacesJobIntentService.class).create().get().onHandleWork(new Intent());

        // An empty location and a location of 0.0 on both axes end the same way: the place becomes
        // "" instead of staying "-1".
        assertEquals("", place("/Photos/b.jpg"));
        assertEquals("", place("/Photos/c.jpg"));
    }
}
