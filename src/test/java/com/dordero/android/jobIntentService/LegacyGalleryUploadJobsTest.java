/*
 * Drives the gallery upload paths against the stub server. These are the share screen with its
 * folder list and new-folder dialog, a server folder's upload chooser and photo picker, and a sync
 * folder's picker. The screens only queue files; each test then calls the gallery or sync upload
 * job's onHandleWork directly and checks the store's files or the queue table. Setup signs in on
 * simulated Wi-Fi with storage permission, fetches the server address and creates the device
 * bucket. The fake media store serves the DevicePhotos paths as camera images, and helpers poll
 * the main looper, find list rows by filename and grid tiles by path tag.
 */
package com.dordero.android.jobIntentService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.services.CreateBucketDedupClass;
import com.dordero.android.idriveonline.upload.LoadGalleryForRootListingUpload;
import com.dordero.android.idriveonline.upload.MyUploadQueueOtherFolder;
import com.dordero.android.idriveonline.upload.UploadFromGalleryActivity;
import com.dordero.android.idriveonline.util.HttpUtils;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.retrofit.RetrofitUtility;

import app.media.MediaStoreColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StoredFile;
import stubserver.StubServer;
import stubserver.Store;

/** The gallery's upload to a chosen server folder: the screen a share opens with its new folder, the folder's photo picker, and the queue's job. */
@RunWith(RobolectricTestRunner.class)
public class LegacyGalleryUploadJobsTest {

    /**
     * The stub's store, through which tests read the files that reached the account.
     */
    private Application app;
    private Store store;
    /**
     * A unique user for each test, and the device id the bucket creation stored.
     */
    private String user;
    private String device;

    /** Signed in on Wi-Fi, this phone's device folder made, as the sign-in leaves it. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = StubServer.start().store;
        user = "gallery" + System.nanoTime() + "@example.com";
        store.signUp(user, "secret");
        // The preference file is cleared so no earlier session carries over; current_device names
        // the folder that the replace test uploads into.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", user).putString("password", "secret")
                .putString("current_device", Utility.getDeviceName() + "_" + Utility.getDeviceID(app)).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the older network-info API and the capabilities API report a connected Wi-Fi
        // network, so either check the app makes sees one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Storage permissions granted and external storage reported as mounted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs before bucket creation, which must answer SUCCESS and stores the device_id_byserver
        // read next.
        HttpUtils.getServerAddress(user, "secret", app, false);
        assertEquals("SUCCESS", new CreateBucketDedupClass().createBucketDedup(app, false));
        device = app.getSharedPreferences("IDrivePrefFile", 0).getString("device_id_byserver", "");
    }

    @Test
    public void aSharedPhotoGoesIntoANewFolderChosenOnTheServer() throws Exception {
        // The shared file lives in app storage; the share intent carries only its path, with empty
        // location and date maps.
        File photo = new File(app.getFilesDir(), "shared.jpg");
        byte[] bytes = "the shared photo".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        ArrayList<String> paths = new ArrayList<>(List.of(photo.getPath()));
        Intent share = new Intent(app, UploadFromGalleryActivity.class).putStringArrayListExtra("uploadPathsArraylist", paths)
                .putExtra("locationslist", new HashMap<String, String>()).putExtra("datetakenlist", new HashMap<String, String>());
        UploadFromGalleryActivity screen = Robolectric.buildActivity(UploadFromGalleryActivity.class, share).setup().get();
        // Polls until the folder listing has loaded and the upload button is enabled.
        waitFor(() -> screen.findViewById(R.id.id_upload).isEnabled());

        // The create-folder menu shows a dialog fragment tagged "dialog". The looper is idled so
        // the dialog is attached before its name field and OK button are used.
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_createFolder));
        ShadowLooper.idleMainLooper();
        screen.folderText.setText("Trips");
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.newfolder_ok).performClick();
        ListView folders = screen.findViewById(R.id.mylistview);
        // The new folder shows as a row named Trips, and a success toast follows.
        waitFor(() -> rowOf(folders, "Trips") >= 0);
        assertEquals(screen.getString(R.string.SUCCESS_CREATE_FOLDER), ShadowToast.getTextOfLatestToast());

        int trips = rowOf(folders, "Trips");
        // Opening Trips replaces the list with its contents, so Trips' own row disappearing marks
        // the move into it.
        folders.performItemClick(null, trips, folders.getItemIdAtPosition(trips));
        waitFor(() -> screen.findViewById(R.id.id_upload).isEnabled() && rowOf(folders, "Trips") < 0);
        screen.findViewById(R.id.id_upload).performClick();
        // The screen finishes after queuing; the upload itself happens only in the job below.
        waitFor(screen::isFinishing);

        Robolectric.buildService(GalleryFileUploadJobIntentService.class).create().get().onHandleWork(new Intent());
        // The stored file's latest version holds exactly the shared bytes.
        assertArrayEquals(bytes, stored("/Trips/shared.jpg").latest());
        // Nothing is left pending in the upload queue after the job.
        assertEquals(0, Utility.getFilesForUploadCount_selective(app, "0"));
    }

    /** A shared photo whose name the folder has already is left out when the user says not to replace it. */
    @Test
    public void aSharedPhotoOfANameTheFolderHasIsLeftOutWhenNotReplaced() throws Exception {
        // The device folder named by current_device, with a leading slash.
        String folder = "/" + app.getSharedPreferences("IDrivePrefFile", 0).getString("current_device", "");
        File there = photo(app.getFilesDir(), "a.jpg", "the folder's a.jpg");
        File fresh = photo(app.getFilesDir(), "b.jpg", "a new b.jpg");
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // Puts a.jpg into that folder beforehand through the app's own upload call, so the share
        // finds the name already taken.
        assertEquals("SUCCESS", new RetrofitUtility(app).constructHeadersForFileUploadPostRequest(
                "https://" + prefs.getString("servername", "") + "/evs/postFile", there, "a.jpg", String.valueOf(there.length()),
                Utility.getMd5FromFile(there.getPath()), "2024-05-01 10:00:00", "0", folder, user, "secret", "", "1714557600",
                "0", "x", false, "yes", device, there.getPath(), folder, false, false, (read, total) -> { }, "image/jpeg"));
        Intent share = new Intent(app, UploadFromGalleryActivity.class)
                .putStringArrayListExtra("uploadPathsArraylist", new ArrayList<>(List.of(there.getPath(), fresh.getPath())))
                .putExtra("locationslist", new HashMap<String, String>()).putExtra("datetakenlist", new HashMap<String, String>());
        UploadFromGalleryActivity screen = Robolectric.buildActivity(UploadFromGalleryActivity.class, share).setup().get();
        ListView files = screen.findViewById(R.id.mylistview);
        waitFor(() -> screen.findViewById(R.id.id_upload).isEnabled() && rowOf(files, "a.jpg") >= 0);

        screen.findViewById(R.id.id_upload).performClick();
        // Sharing a name the folder already has shows a dialog tagged dialog_27; its negative
        // button keeps the existing file.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog_27") != null);
        DialogFragment replace = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog_27");
        ((AlertDialog) replace.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
        Robolectric.buildService(GalleryFileUploadJobIntentService.class).create().get().onHandleWork(new Intent());

        // b.jpg was uploaded with its bytes.
        assertArrayEquals(Files.readAllBytes(fresh.toPath()), stored(folder + "/b.jpg").latest());
        // a.jpg still has only the one version made before the share.
        assertEquals(1, stored(folder + "/a.jpg").versions.size());
    }

    @Test
    public void thePickerMarksThePhotoAlreadyInTheFolderAndSendsTheOneChosen() throws Exception {
        // Photos sit under DCIM/Camera in app storage, and the fake media store serves them.
        File camera = new File(app.getFilesDir(), "DCIM/Camera");
        camera.mkdirs();
        File there = photo(camera, "a.jpg", "already in Trips");
        File chosen = photo(camera, "b.jpg", "chosen for Trips");
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // a.jpg is put into /Trips before the picker opens, so the picker can mark it as already
        // there.
        assertEquals("SUCCESS", new RetrofitUtility(app).constructHeadersForFileUploadPostRequest(
                "https://" + prefs.getString("servername", "") + "/evs/postFile", there, "a.jpg", String.valueOf(there.length()),
                Utility.getMd5FromFile(there.getPath()), "2024-05-01 10:00:00", "0", "/Trips", user, "secret", "", "1714557600",
                "0", "x", false, "yes", device, there.getPath(), "/Trips", false, false, (read, total) -> { }, "image/jpeg"));
        // The static path list is reset for this test before the provider is registered under the
        // media store authority.
        DevicePhotos.paths.clear();
        DevicePhotos.paths.add(there.getPath());
        DevicePhotos.paths.add(chosen.getPath());
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);

        MyUploadQueueOtherFolder chooser = Robolectric.buildActivity(MyUploadQueueOtherFolder.class,
                new Intent(app, MyUploadQueueOtherFolder.class).putExtra("drivepath", "/Trips").putExtra("drivename", "Trips")).setup().get();
        // The photo/video button starts the picker. Its started intent builds the picker, and
        // visible() attaches it to a window so the grid can lay out.
        chooser.findViewById(R.id.id_photo_video).performClick();
        LoadGalleryForRootListingUpload picker = Robolectric.buildActivity(LoadGalleryForRootListingUpload.class,
                shadowOf(chooser).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        waitFor(() -> tileOf(grid, chosen.getPath()) != null);
        // The shield image is shown on the tile of the file already in /Trips and hidden on the
        // other.
        assertEquals(View.VISIBLE, tileOf(grid, there.getPath()).findViewById(R.id.id_shielded_image).getVisibility());
        assertEquals(View.GONE, tileOf(grid, chosen.getPath()).findViewById(R.id.id_shielded_image).getVisibility());

        // Selects b.jpg only; the upload button then queues it and finishes the picker.
        tileOf(grid, chosen.getPath()).performClick();
        picker.findViewById(R.id.id_upload).performClick();
        waitFor(picker::isFinishing);
        Robolectric.buildService(GalleryFileUploadJobIntentService.class).create().get().onHandleWork(new Intent());

        // b.jpg reached /Trips with its bytes.
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), stored("/Trips/b.jpg").latest());
    }

    /** Ticking the album leaves out its photo that the folder has already, without waiting for the grid to be drawn again. */
    @Test
    public void tickingTheAlbumLeavesOutThePhotoTheFolderHasAlready() throws Exception {
        File camera = new File(app.getFilesDir(), "DCIM/Camera");
        camera.mkdirs();
        File there = photo(camera, "a.jpg", "already in Trips");
        File other = photo(camera, "b.jpg", "not yet in Trips");
        DevicePhotos.paths.clear();
        // b.jpg is listed before a.jpg in the media store.
        DevicePhotos.paths.add(other.getPath());
        DevicePhotos.paths.add(there.getPath());
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        assertEquals("SUCCESS", new RetrofitUtility(app).constructHeadersForFileUploadPostRequest(
                "https://" + prefs.getString("servername", "") + "/evs/postFile", there, "a.jpg", String.valueOf(there.length()),
                Utility.getMd5FromFile(there.getPath()), "2024-05-01 10:00:00", "0", "/Trips", user, "secret", "", "1714557600",
                "0", "x", false, "yes", device, there.getPath(), "/Trips", false, false, (read, total) -> { }, "image/jpeg"));
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);

        LoadGalleryForRootListingUpload picker = pickerFor("Trips");
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        waitFor(() -> albumHeaderOf(grid) != null);
        albumHeaderOf(grid).performClick();
        // The upload is pressed straight after the tick, with no looper idle or relayout in
        // between.
        picker.findViewById(R.id.id_upload).performClick();
        waitFor(picker::isFinishing);
        Robolectric.buildService(GalleryFileUploadJobIntentService.class).create().get().onHandleWork(new Intent());

        // Only the photo not already in /Trips is sent.
        assertArrayEquals(Files.readAllBytes(other.toPath()), stored("/Trips/b.jpg").latest());
        // a.jpg keeps its single earlier version.
        assertEquals(1, stored("/Trips/a.jpg").versions.size());
    }

    /** Turned back at 200 files, the user cuts the choice down to one photo: that photo alone is sent. */
    @Test
    public void afterTheTwoHundredFileLimitOnlyTheNewChoiceIsSent() throws Exception {
        File camera = new File(app.getFilesDir(), "DCIM/Camera");
        camera.mkdirs();
        DevicePhotos.paths.clear();
        // 201 photos, one more than the limit the toast names.
        for (int i = 0; i < 201; i++) {
            DevicePhotos.paths.add(photo(camera, "p" + i + ".jpg", "photo " + i).getPath());
        }
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);

        LoadGalleryForRootListingUpload picker = pickerFor("Trips");
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        waitFor(() -> tileOf(grid, DevicePhotos.paths.get(0)) != null);
        albumHeaderOf(grid).performClick();
        picker.findViewById(R.id.id_upload).performClick();
        // With the whole album ticked, the upload is refused with the limit toast and the picker
        // stays open.
        waitFor(() -> "Not more than 200 files can be given for upload in one go".equals(ShadowToast.getTextOfLatestToast()));
        // Ticking the header again clears the album, then only p0.jpg is picked.
        albumHeaderOf(grid).performClick();
        tileOf(grid, DevicePhotos.paths.get(0)).performClick();
        picker.findViewById(R.id.id_upload).performClick();
        waitFor(picker::isFinishing);
        Robolectric.buildService(GalleryFileUploadJobIntentService.class).create().get().onHandleWork(new Intent());

        // Exactly one file reached the account, named p0.jpg; nothing of the first choice was
        // queued.
        assertEquals(List.of("p0.jpg"), store.account(user).files.values().stream().map(StoredFile::name).collect(Collectors.toList()));
    }

    /** In the share's folder list a volume key leaves the screen be, and back from a subfolder shows the folder's own path again. */
    @Test
    public void theShareScreensBackShowsTheFoldersPathAndOtherKeysLeaveItBe() throws Exception {
        File photo = photo(app.getFilesDir(), "shared.jpg", "the shared photo");
        Intent share = new Intent(app, UploadFromGalleryActivity.class)
                .putStringArrayListExtra("uploadPathsArraylist", new ArrayList<>(List.of(photo.getPath())))
                .putExtra("locationslist", new HashMap<String, String>()).putExtra("datetakenlist", new HashMap<String, String>());
        UploadFromGalleryActivity screen = Robolectric.buildActivity(UploadFromGalleryActivity.class, share).setup().get();
        waitFor(() -> screen.findViewById(R.id.id_upload).isEnabled());
        // A volume-up key press must not finish the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());

        ListView folders = screen.findViewById(R.id.mylistview);
        TextView path = screen.findViewById(R.id.filepath);
        // Makes Trips and opens it, keeping the path text shown inside it.
        makeAndOpenFolder(screen, folders, "Trips");
        String trips = path.getText().toString();
        makeAndOpenFolder(screen, folders, "Rome");
        // Inside Rome the path text is Trips' path plus "/Rome".
        assertEquals(trips + "/Rome", path.getText().toString());
        // Back from Rome shows Trips' path again and lists Rome as a row once the listing has
        // reloaded.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(trips, path.getText().toString());
        waitFor(() -> screen.findViewById(R.id.id_upload).isEnabled() && rowOf(folders, "Rome") >= 0);
    }

    /** The sync account's upload is refused (its password changed elsewhere): tried once more, then left failed, the queue ends. */
    @Test
    public void aSyncFoldersPickerQueuesThePhotoAndARefusedUploadIsTriedOnceThenLeftFailed() throws Exception {
        // Sync is set up from the dashboard's Sync row; then the password is changed elsewhere.
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        // The Sync row asks for confirmation in a dialog tagged "dialog"; the positive button sets
        // sync up, and the wait ends once the sync server address is stored.
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "evs.cloudvaultsync.example".equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("idrive_sync_server_address", "")));
        // The password changes on the stub only, so the sync upload made with the stored password
        // is refused.
        store.account(user).password = "changed";
        File camera = new File(app.getFilesDir(), "DCIM/Camera");
        camera.mkdirs();
        File chosen = photo(camera, "c.jpg", "chosen for the sync folder");
        DevicePhotos.paths.clear();
        DevicePhotos.paths.add(chosen.getPath());
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);

        // isFromSync makes the chooser queue into the sync upload table, which the sync job below
        // reads.
        MyUploadQueueOtherFolder chooser = Robolectric.buildActivity(MyUploadQueueOtherFolder.class, new Intent(app, MyUploadQueueOtherFolder.class)
                .putExtra("drivepath", "/Notes").putExtra("drivename", "Notes").putExtra("isFromSync", true)).setup().get();
        chooser.findViewById(R.id.id_photo_video).performClick();
        LoadGalleryForRootListingUpload picker = Robolectric.buildActivity(LoadGalleryForRootListingUpload.class,
                shadowOf(chooser).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        waitFor(() -> tileOf(grid, chosen.getPath()) != null);
        tileOf(grid, chosen.getPath()).performClick();
        picker.findViewById(R.id.id_upload).performClick();
        waitFor(picker::isFinishing);
        // The sync job, not the gallery job, handles this queue.
        Robolectric.buildService(SyncFileUploadJobIntentService.class).create().get().onHandleWork(new Intent());

        try (Cursor row = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SYNC_UPLOAD_INFO_TABLE_NAME,
                new String[]{"uploadstatus"}, "uploadfilepath=?", new String[]{chosen.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            // The queued row ends with status "failed", and no file reached the account.
            assertEquals("failed", row.getString(0));
        }
        assertTrue(store.account(user).files.isEmpty());
    }

    /**
     * Returns the first account file whose path ends with the given path. When none does it fails
     * with the stored paths listed, so the failure shows what arrived.
     */
    private StoredFile stored(String path) {
        return store.account(user).files.values().stream().filter(f -> f.path.endsWith(path)).findFirst()
                .orElseThrow(() -> new AssertionError(path + " not in " + store.account(user).files.keySet()));
    }

    /**
     * Writes text as the file's UTF-8 bytes, replacing any earlier content, and returns the file.
     */
    private static File photo(File folder, String name, String text) throws Exception {
        File photo = new File(folder, name);
        Files.write(photo.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return photo;
    }

    /** The photo picker of a server folder, opened from that folder's upload chooser. */
    private LoadGalleryForRootListingUpload pickerFor(String folder) {
        // The folder name is given a leading slash as the drive path and used bare as the drive
        // name.
        MyUploadQueueOtherFolder chooser = Robolectric.buildActivity(MyUploadQueueOtherFolder.class,
                new Intent(app, MyUploadQueueOtherFolder.class).putExtra("drivepath", "/" + folder).putExtra("drivename", folder)).setup().get();
        chooser.findViewById(R.id.id_photo_video).performClick();
        // visible() attaches the picker to a window so its grid can lay out.
        return Robolectric.buildActivity(LoadGalleryForRootListingUpload.class, shadowOf(chooser).getNextStartedActivity()).setup().visible().get();
    }

    /** The share screen's new folder, made through its menu and then opened. */
    private static void makeAndOpenFolder(UploadFromGalleryActivity screen, ListView folders, String name) {
        // Same steps as the first share test: menu, idle, name, OK.
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_createFolder));
        ShadowLooper.idleMainLooper();
        screen.folderText.setText(name);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.newfolder_ok).performClick();
        waitFor(() -> rowOf(folders, name) >= 0);
        int row = rowOf(folders, name);
        folders.performItemClick(null, row, folders.getItemIdAtPosition(row));
        // Waits until the list shows the opened folder's contents, where its own row is gone.
        waitFor(() -> screen.findViewById(R.id.id_upload).isEnabled() && rowOf(folders, name) < 0);
    }

    /** The grid's album header (the first album's). */
    private static View albumHeaderOf(RecyclerView grid) {
        // Measures and lays out the grid in a 1080 by 1920 frame so its children exist. Only the
        // children laid out are searched, so a header outside that frame would not be found,
        // giving null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View header = grid.getChildAt(i).findViewById(R.id.layout_header);
            if (header != null) {
                return header;
            }
        }
        return null;
    }

    /** The grid's tile of a device file (its tag is the file's path). */
    private static View tileOf(RecyclerView grid, String path) {
        // Same layout as for the header, so tiles exist before the search.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A tile matches when its view tag equals the file path; null when no laid-out tile
            // matches.
            if (path.equals(grid.getChildAt(i).getTag())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The media store's files: this phone's photos, each in the camera's album. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Static, because Robolectric constructs the provider; each test fills the list before
         * registering it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every column the fake can serve; MediaStoreColumns.cursor is given the requested
            // projection together with these names and the full rows.
            String[] columns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DISPLAY_NAME};
            List<Object[]> rows = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                // Each path becomes an image row in one album: id i + 1, bucket id 7, album name
                // "Camera", dates taken rising by 1 from a fixed start, the file's real size and
                // name. For example the third path gets id 3.
                rows.add(new Object[]{i + 1, 7, file.getPath(), "Camera", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        1714557600000L + i, "image/jpeg", file.length(), file.getName()});
            }
            return MediaStoreColumns.cursor(projection, columns, rows);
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
            // Deletes change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    private static int rowOf(ListView list, String name) {
        // Each adapter item is a cursor positioned at its row, and its filename column is compared
        // with name. Returns -1 when there is no adapter yet or no row matches.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            if (row != null && name.equals(row.getString(row.getColumnIndex("filename")))) {
                return i;
            }
        }
        return -1;
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 10 seconds, idling the main looper and sleeping 20 ms between checks.
        // The failure message includes the last toast, showing what the app last reported.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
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
