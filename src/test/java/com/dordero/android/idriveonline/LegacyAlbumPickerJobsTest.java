/*
 * Opens the backup's album picker on a Robolectric device whose media store is DeviceImages, then
 * checks what it lists and what it hands on to the photo grid. signIn stores credentials in the
 * "IDrivePrefFile" preferences, grants storage access and registers the provider before any
 * activity is built. The test waits for the adapter to fill and lays the list out so its rows
 * exist. It then reads the first two rows, clicks the first and follows the started intent. Last,
 * it returns a result to the picker and checks that the picker finishes with that result code.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.activities.LoadGalleryForBackupAllActivity;

import app.media.MediaStoreColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The album picker of the backup: the device's photo albums with their counts, an album opening its photos. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAlbumPickerJobsTest {

    private Application app;

    @Before
    public void signIn() {
        // Clearing before writing drops values that an earlier test left behind; commit writes
        // synchronously, so the activity built next reads these credentials.
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", "albums@example.com")
                .putString("password", "secret").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY routes the app's resolver queries for MediaStore
        // uris to DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    @Test
    public void albumsAreListedWithTheirCountsAndOneOpensItsPhotosForTheFolder() {
        AlbumListDailogActivity picker = Robolectric.buildActivity(AlbumListDailogActivity.class,
                new Intent(app, AlbumListDailogActivity.class).putExtra("drivepath", "/Phone").putExtra("displaytype", "photo"))
                .setup().visible().get();
        RecyclerView albums = picker.findViewById(R.id.id_gallery_album_list);
        // The adapter may fill after setup returns, so waitFor idles the main looper until both
        // albums are there: three image rows in buckets 10 and 20 make two albums.
        waitFor(() -> albums.getAdapter().getItemCount() == 2);
        // A RecyclerView creates child views only when it is measured and laid out; without these
        // calls getChildAt returns null for both rows.
        albums.measure(0, 0);
        albums.layout(0, 0, 1080, 1920);
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.id_album_name)).getText().toString());
        // Camera shows 2 because rows 1 and 2 share bucket 10 and the name "Camera"; Trips holds
        // only row 3.
        assertEquals("2", ((TextView) albums.getChildAt(0).findViewById(R.id.id_album_count)).getText().toString());
        assertEquals("Trips", ((TextView) albums.getChildAt(1).findViewById(R.id.id_album_name)).getText().toString());

        albums.getChildAt(0).performClick();
        // The row's click starts the photo grid for a result; the shadow records that intent
        // instead of launching it.
        Intent photos = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(LoadGalleryForBackupAllActivity.class.getName(), photos.getComponent().getClassName());
        // The bucket path is the folder that both Camera files sit in, not the path of either
        // file.
        assertEquals("/storage/emulated/0/DCIM/Camera", photos.getStringExtra("bucketpath"));
        assertEquals("/Phone", photos.getStringExtra("drivepath"));

        // Delivering result code 1 to the picker must make it finish and pass the same code back
        // to its own caller.
        shadowOf(picker).receiveResult(photos, 1, new Intent().putExtra("chosen", 2));
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
    }

    /** The media store's images: two in the camera's album, one in another. */
    public static class DeviceImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Object[]> rows = new ArrayList<>();
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                rows.add(new Object[]{1, 10, "Camera", 1700000000000L, "/storage/emulated/0/DCIM/Camera/a.jpg"});
                rows.add(new Object[]{2, 10, "Camera", 1700000001000L, "/storage/emulated/0/DCIM/Camera/b.jpg"});
                rows.add(new Object[]{3, 20, "Trips", 1700000002000L, "/storage/emulated/0/Pictures/Trips/c.jpg"});
            }
            return MediaStoreColumns.cursor(projection, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA}, rows);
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Polls done for up to about 10 seconds, idling the main looper between checks so posted
     * callbacks run, and sleeping 20 ms so background threads make progress; fails with "timed
     * out" once time runs out. An interrupt sets the thread's flag again rather than ending the
     * wait.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
