/*
 * Robolectric tests of the timeline screen. It merges the device's media, rows put into
 * DeviceMedia registered as the media store, with the account's files on the stub server into one
 * grid of day rows and items. Before each test, signIn sets up a fresh account and device, the
 * preferences the app signs in with, Wi-Fi and media permissions. It also empties the gallery and
 * download tables, gives the test its own WorkManager, and clears DeviceMedia. After each test,
 * leaveWorkManager lets loads and scans end so their results cannot reach the next test. Tests
 * open the screen directly (open) or through the landing's sign-in (timelineFromLanding). They
 * then check what the app leaves in the gallery table (column, rows), on the server (file, store)
 * and on disk (saved), polling through waitFor.
 */
package com.dordero.android.idriveonline.activities;

import static com.evlanix.photos.android.Faces.look;
import static com.evlanix.photos.android.Faces.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.location.Address;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.LegacyLanding;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.download.DownloadInfoDB;
import com.dordero.android.idriveonline.fragments.FavoritesFragment;
import com.dordero.android.idriveonline.fragments.PhotosFragment;
import com.dordero.android.idriveonline.fragments.ShareViewPagerFragment;
import com.dordero.android.idriveonline.settings.SettingsActivity;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.widget.FastScrollRecyclerView;
import com.dordero.android.idriveonline.zoom.HackyViewPager;
import com.evlanix.photos.android.sync.PlacesGeocoder;
import com.google.android.material.tabs.TabLayout;
import com.facebook.FacebookSdk;

import app.media.MediaStoreColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StoredFile;
import stubserver.StubServer;

/** The timeline as the dashboard opens it: the device's photos and videos beside the account's backed-up ones, by day, with a fast scroller. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTimelineJobsTest {

    /**
     * Used to sign up, sent with every request, and written to the preferences the app signs in
     * with.
     */
    private static final String PASSWORD = "secret1";
    /**
     * The stub server answers this host; the "servername" preference points the app's requests at
     * it too.
     */
    private static final String HOST = "evs.cloudvault.example";
    /** 2023-11-15 and 2023-11-14, noon UTC. */
    private static final long DAY1 = 1700049600000L, DAY2 = 1699963200000L;

    /**
     * The application of the current test; every helper and provider query goes through it.
     */
    private Application app;
    /**
     * Kept so tests can read the server's side directly: a file's star, the account's files, its
     * shares and its trial days.
     */
    private Store store;
    /**
     * Unique for each test. placesOfTheAccountSignedInAlone replaces it mid-test, and every later
     * post, upload and file() call then acts as the new account.
     */
    private String username;
    /**
     * The device id from createBucket; uploads send it, and file() keys the account's files by it.
     */
    private String device;
    /**
     * A fresh temporary directory for each test, holding the bytes behind every DeviceMedia row.
     */
    private File folder;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startFacebookSdk(app);
        username = "timeline" + System.nanoTime() + "@example.com";
        store = StubServer.start().store;
        store.signUp(username, PASSWORD);
        String bucket = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime());
        // (?s) lets the dots span line breaks: a response such as <bucket device_id="D7"/> leaves
        // D7. With no match, the whole response is kept.
        device = bucket.replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // commit writes synchronously, so screens built afterwards read the account at once.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).putString("dedup", "yes").putString("device_id_byserver", device).commit();
        // Emptying the gallery table makes column(), which asserts one row per name, and rows()
        // count only what this test's screens add. The download table is cleared for the same
        // reason.
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE, null, null);
        new DownloadInfoDB(app).deleteDownloadTable();
        // The shadowed connectivity manager reports the active network as Wi-Fi with internet
        // access.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Both the older storage permissions and the newer media ones are granted, so the timeline
        // does not stop to ask; storageAccessAskedRefusedThenGranted denies two of them again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // Files written here exist on disk, so the app can open their paths.
        folder = Files.createTempDirectory("dcim").toFile();
        // The timeline's places offered in its search are kept for the process's life (a new process starts without).
        com.dordero.android.idriveonline.adapters.PhotosAdapter.list_location.clear();
        // rows is static and outlives a test, so it is emptied before this test adds its own.
        DeviceMedia.rows.clear();
        // Registers DeviceMedia under the media store's authority, so the app's media queries in
        // this test are answered from rows.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // WorkManager is made once a process with the application of that time; the workers run here on this one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration()));
    }

    /**
     * Runs after each test: background loads and scans get up to 5 seconds to end, the main looper
     * then delivers their results, and the WorkManager delegate is dropped.
     */
    @After
    public void leaveWorkManager() throws Exception {
        // A screen's loader still querying would deliver its cursor in the next test, whose application has another
        // provider (a null cursor then): the loads end here, and their results reach this test's screens.
        java.lang.reflect.Field pool = Class.forName("androidx.loader.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
        // The executor is read through reflection from androidx's loader task class, to see
        // whether its loads are still running or queued.
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
        // So do the screens' gallery scans (android.os.AsyncTask's serial queue): the next test's scan would wait behind one.
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits while any load is running or queued, or any platform async task is running. It
        // gives up silently after 5 seconds instead of failing.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (loads.getActiveCount() > 0 || !loads.getQueue().isEmpty() || tasks.getActiveCount() > 0); ) {
            Thread.sleep(20);
        }
        // Delivers the finished loads' results to this test's screens before the next test's
        // application takes over.
        ShadowLooper.idleMainLooper();
        // Clearing the delegate lets the next signIn install a WorkManager for its own
        // application.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deviceAndBackedUpMediaByDayWithTheirBackupState() throws Exception {
        // Two device items taken on DAY1; the uploads below default to DAY2.
        devicePhoto("a.jpg", "photo a", DAY1);
        devicePhoto("b.mp4", "video b", DAY1);
        upload("/", "a.jpg", "photo a");
        // a.jpg is both on the device and backed up, so it makes one item. The grid then counts 5
        // cells: a day row for DAY1 with a.jpg and b.mp4, and a day row for DAY2 with c.jpg.
        upload("/", "c.jpg", "photo c");

        TimeLineViewActivity_new screen = Robolectric.buildActivity(TimeLineViewActivity_new.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);

        // The merged a.jpg is marked backed up, the device-only video is not, and the server-only
        // c.jpg is marked absent from the device.
        assertEquals("true", column("a.jpg", "isuploaded"));
        assertEquals("false", column("b.mp4", "isuploaded"));
        assertEquals("false", column("c.jpg", "ispresentindevice"));

        // A drag on the grid's right edge scrolls fast and labels the day reached.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Only 200 px high at a phone's width, so the five cells overflow and the fast scroller
        // has a track to drag.
        grid.layout(0, 0, 1080, 200);
        // A touch at x 1078, inside the right edge, and y 199, at the bottom of the track, scrolls
        // to the end. The label then names the last and older day, DAY2, whose day of month the
        // label must hold.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1078, 199, 0));
        assertTrue(((FastScrollRecyclerView) grid).getSectionName(), ((FastScrollRecyclerView) grid).getSectionName().contains("14"));

        // The settings button shows the backup's state in a word, whole at its size on a phone's screen, and opens the settings, whose restore all restores the timeline's rows (LegacyDashboardJobsTest).
        android.widget.ImageView state = screen.findViewById(R.id.id_upload_arrow_image);
        assertTrue(marked(look(state.getDrawable())));
        // The whole window is measured at a phone's size so the state image gets its real
        // on-screen size.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The image's box must be at least the drawable's intrinsic size in both directions, so
        // the drawable is shown whole and not cut.
        assertTrue(state.getWidth() >= state.getDrawable().getIntrinsicWidth() && state.getHeight() >= state.getDrawable().getIntrinsicHeight());
        screen.findViewById(R.id.id_settings_button_layout).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue.
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A backed-up photo starred from the timeline's selection is starred on the server and listed among the favourites; unstarred in the viewer, it is no longer. */
    @Test
    public void starredFromTheSelectionIsAFavourite() throws Exception {
        devicePhoto("a.jpg", "photo a", DAY1);
        // One device photo on DAY1 and one backed-up photo on DAY2 give 4 cells, with c.jpg at
        // position 3.
        upload("/", "c.jpg", "photo c");
        TimeLineViewActivity_new screen = open(4);
        PhotosFragment photos = fragment(screen, PhotosFragment.class);

        // Position 3 is c.jpg, the only backed-up item, so the star goes to the server.
        select(screen, photos, 3);
        // The action mode's callback is called directly with its favourite item, as a tap on that
        // item would.
        photos.fileListingActionModeCallback.onActionItemClicked(photos.getoActionMode(),
                photos.getoActionMode().getMenu().findItem(R.id.id_favorite));
        // Polls the stub store until some file of the account is starred.
        waitFor(() -> store.account(username).files.values().stream().anyMatch(f -> f.starred));
        assertEquals("true", column("c.jpg", "isfav"));

        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Once the favourites tab is selected, its list lives in the FavoritesFragment's view.
        RecyclerView favourites = fragment(screen, FavoritesFragment.class).getView().findViewById(R.id.recyclerViewFavorites);
        // Two cells: a day row and the one favourite.
        waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 2);

        // A favourite opened full screen is unstarred there.
        cell(favourites, 1).performClick();
        // The viewer is built from the intent the tap started, so it opens as the app would open
        // it.
        TimeLineViewPagerActivity viewer = Robolectric.buildActivity(TimeLineViewPagerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Lets the viewer's posted work run so its buttons are set up before the tap.
        ShadowLooper.idleMainLooper();
        // The star button toggles, so on a starred photo it unstars.
        viewer.findViewById(R.id.edit_favorites).performClick();
        waitFor(() -> "false".equals(column("c.jpg", "isfav")));
        // The server's file must be unstarred as well, not only the local row.
        assertTrue(!file("/c.jpg").starred);
    }

    /** The search's Photos pick leaves the videos out, and a photo opens the full-screen viewer on it. */
    @Test
    public void photosSearchAndTheViewer() throws Exception {
        devicePhoto("a.jpg", "photo a", DAY1);
        devicePhoto("b.mp4", "video b", DAY1);
        // Two device items on the same day give one day row plus two items.
        TimeLineViewActivity_new screen = open(3);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);

        // The search opens from its toolbar icon, as a user opens it: its view is in the toolbar only once expanded.
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The toolbar item must be expanded before the search's views exist.
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        // The first pick is the Photos pick, per the test's description.
        ListView picks = screen.findViewById(R.id.search_listview);
        // A null-free view is passed as the clicked child so the list's listener sees a real row.
        picks.performItemClick(picks.getChildAt(0), 0, 0);
        // A day row and a.jpg remain, as the video is left out.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // Position 1 is the first item under the day row, a.jpg.
        cell(grid, 1).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimeLineViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is told it was opened from the Photos search, so it pages through the
        // search's results.
        assertEquals("isfromphotossearch", viewer.getStringExtra("isFromWhichFragment"));
        // The started intent is run as a real activity to check the name the viewer shows.
        TimeLineViewPagerActivity pager = Robolectric.buildActivity(TimeLineViewPagerActivity.class, viewer).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("a.jpg", ((TextView) pager.findViewById(R.id.id_pager_image_name)).getText().toString());
    }

    /** The viewer on a backed-up photo stars it, saves it to the device and deletes it; a backed-up video streams. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerStarsSavesStreamsAndDeletes() throws Exception {
        // c.jpg on DAY1 and d.mp4 on DAY2 give 4 cells, with c.jpg at position 1 and d.mp4 at
        // position 3.
        upload("/", "c.jpg", "photo c", DAY1);
        upload("/", "d.mp4", "video d", DAY2);
        TimeLineViewActivity_new screen = open(4);
        cell(screen.findViewById(R.id.recyclerView), 1).performClick();
        TimeLineViewPagerActivity viewer = Robolectric.buildActivity(TimeLineViewPagerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // Stars c.jpg; the local row and the server's file must both follow.
        viewer.findViewById(R.id.edit_favorites).performClick();
        waitFor(() -> "true".equals(column("c.jpg", "isfav")));
        assertTrue(file("/c.jpg").starred);

        // The download button saves the photo's bytes to the device; saved() searches the storage
        // roots for the file.
        viewer.findViewById(R.id.edit_download).performClick();
        waitFor(() -> saved("c.jpg") != null);
        assertEquals("photo c", new String(Files.readAllBytes(saved("c.jpg").toPath()), StandardCharsets.UTF_8));

        // The share button opens the share screen, which is then run as an activity.
        viewer.findViewById(R.id.edit_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShareViewPagerFragment.class.getName(), share.getComponent().getClassName());
        Robolectric.buildActivity(ShareViewPagerFragment.class, share).setup();
        ShadowLooper.idleMainLooper();

        // The pager holds only the two items, not the day rows, so page 1 is d.mp4.
        HackyViewPager pages = viewer.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The pager keeps the pages beside the current one as children too, so only the child
        // whose video icon is visible is the video's page.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View video = pages.getChildAt(i).findViewById(R.id.vdoIcon);
            if (video.getVisibility() == View.VISIBLE) {
                // The play button shows its word.
                assertTrue(marked(look(((android.widget.ImageView) video).getDrawable())));
                video.performClick();
            }
        }
        // The stream starts off the main thread, so the started activity is polled for.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent stream = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        // The data string is a URL on the stub server; reading it must return the video's bytes.
        try (InputStream in = new URL(stream.getDataString()).openStream()) {
            assertEquals("video d", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Back to c.jpg before deleting, so the delete acts on the photo and not the video.
        pages.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        // The delete asks first; the latest dialog is the confirmation, and its positive button is
        // pressed.
        viewer.findViewById(R.id.edit_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's file goes first, then the local row; both are polled for.
        waitFor(() -> file("/c.jpg") == null);
        waitFor(() -> rows("c.jpg") == 0);
    }

    /** A video on the device plays from the viewer in the phone's player, which is let read it. */
    @Test
    public void aDeviceVideoPlaysInThePhonesPlayer() throws Exception {
        // Reports the external storage as mounted, so the app's storage checks pass before it
        // shares the file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        devicePhoto("b.mp4", "video b", DAY1);
        // One video on the device gives a day row and the video.
        TimeLineViewActivity_new screen = open(2);
        cell(screen.findViewById(R.id.recyclerView), 1).performClick();
        TimeLineViewPagerActivity viewer = Robolectric.buildActivity(TimeLineViewPagerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The video icon is shown on the single video's page.
        viewer.findViewById(R.id.vdoIcon).performClick();
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The player must be granted read access, since the data URI points into the app and not
        // to a plain file.
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI through the content resolver must give the video's bytes, as the player
        // would read them.
        try (InputStream in = app.getContentResolver().openInputStream(play.getData())) {
            assertEquals("video b", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A favourite long-pressed is selected, as the favourites' share, restore and delete need. */
    @Test
    public void aFavouriteLongPressedIsSelected() throws Exception {
        upload("/", "c.jpg", "photo c");
        // Starred directly in the store before the screen opens, so the first listing already
        // counts it as a favourite.
        store.account(username).files.values().forEach(f -> f.starred = true);
        TimeLineViewActivity_new screen = open(2);
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView favourites = fragment(screen, FavoritesFragment.class).getView().findViewById(R.id.recyclerViewFavorites);
        waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 2);
        // A long press enters selection on that cell.
        cell(favourites, 1).performLongClick();
        // Lets the selection's posted work run before its checkbox is read.
        ShadowLooper.idleMainLooper();
        // The cell is looked up again after the looper ran, in case it was bound anew.
        assertTrue(((android.widget.CheckBox) cell(favourites, 1).findViewById(R.id.checkBox)).isChecked());
    }

    /** A trial account sees the upgrade banner, which opens the upgrade page with a token; a chosen backed-up photo is restored to the device, and its link shared. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void upgradeBannerAndRestoreOfTheSelection() throws Exception {
        // One backed-up photo gives 2 cells, with e.jpg at position 1.
        upload("/", "e.jpg", "photo e");
        TimeLineViewActivity_new screen = open(2);
        View banner = screen.findViewById(R.id.id_upgrade_now_layout);
        // The banner shows once the account's details arrive from the server, so its visibility is
        // polled for.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The shown text must hold the server's count of trial days left.
        assertTrue(((TextView) screen.findViewById(R.id.id_free_trial_days_left)).getText().toString()
                .contains(String.valueOf(store.account(username).trialDaysLeft())));
        // The page opens in a browser intent after a token is fetched, so the started activity is
        // polled for.
        banner.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/desktop/Auto?token="));

        // The selection actions live on the PhotosFragment, the timeline's first tab.
        PhotosFragment photos = fragment(screen, PhotosFragment.class);
        select(screen, photos, 1);
        // The selection bar's restore, star, share and delete each show their word, each unlike the others.
        List<Bitmap> looks = new ArrayList<>();
        // Each icon must carry its word, and none may match any icon checked before it. With four
        // icons that compares every pair once.
        for (int item : new int[]{R.id.id_restore, R.id.id_favorite, R.id.id_share, R.id.id_delete}) {
            Bitmap look = look(photos.getoActionMode().getMenu().findItem(item).getIcon());
            assertTrue(screen.getResources().getResourceEntryName(item), marked(look));
            for (Bitmap other : looks) {
                assertTrue(screen.getResources().getResourceEntryName(item), !look.sameAs(other));
            }
            looks.add(look);
        }
        // The restore is sent through the action mode's callback, as a tap on its menu item would.
        photos.fileListingActionModeCallback.onActionItemClicked(photos.getoActionMode(),
                photos.getoActionMode().getMenu().findItem(R.id.id_restore));
        // The restored file is found on disk by its name and must hold the uploaded bytes.
        waitFor(() -> saved("e.jpg") != null);
        assertEquals("photo e", new String(Files.readAllBytes(saved("e.jpg").toPath()), StandardCharsets.UTF_8));

        // Shared, the chosen photo's link goes to the picked app.
        select(screen, photos, 1);
        // The selection is made again, as the restore ended the earlier one.
        photos.fileListingActionModeCallback.onActionItemClicked(photos.getoActionMode(),
                photos.getoActionMode().getMenu().findItem(R.id.id_share));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // A chooser's wrapped intent is kept in EXTRA_INTENT, and the link is its EXTRA_TEXT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("https://"));
        // Sharing made exactly one share for the account on the server.
        assertEquals(1, store.account(username).shares.size());
    }

    /** A place typed in the search lists its photos and is kept as a recent search, which lists them again when picked. */
    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void placeSearchAndRecentSearches() throws Exception {
        // PlacesGeocoder is shadowed for this test, and setPlaces gives the address it answers
        // with.
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        paris.setSubLocality("Montmartre");
        PlacesGeocoder.Companion.setPlaces(Collections.singletonList(paris));
        devicePhoto("a.jpg", "photo a", DAY1);
        // lc carries latitude and longitude joined by an x; the device photo has no coordinates
        // (0.0, 0.0).
        upload("/", "c.jpg", "photo c", DAY2, "48.8867x2.3431");
        // Two items, each with its own day row, give 4 cells.
        TimeLineViewActivity_new screen = open(4);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);

        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ShadowLooper.idleMainLooper();
        // The search view's own text field from AppCompat, present once the search is expanded.
        EditText text = screen.findViewById(androidx.appcompat.R.id.search_src_text);
        text.setText("Paris");
        // The IME search action submits the typed text as a search.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A day row and c.jpg, the one photo with a place.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // With both sub-locality and locality, the stored address reads "Montmartre, Paris".
        assertEquals("Montmartre, Paris", column("c.jpg", "address"));

        // Collapsing the search brings back the full timeline of 4 cells.
        toolbar.getMenu().findItem(R.id.action_search).collapseActionView();
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // The day row of the backed-up photo names its place.
        assertEquals("Paris", ((TextView) cell(grid, 2).findViewById(R.id.place_header_text)).getText().toString());
        // On expanding again the search lists both the recent searches and the known places.
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ShadowLooper.idleMainLooper();
        ListView recent = screen.findViewById(R.id.recentsearch_listview);
        // The last search is first in the recent list.
        assertEquals("Paris", recent.getItemAtPosition(0));
        ListView places = screen.findViewById(R.id.location_listview);
        assertEquals("Paris", places.getItemAtPosition(0));
        // performItemClick runs the list's listener for position 0 without a row view.
        recent.performItemClick(null, 0, 0);
        // The recent search lists the place's photos again: a day row and c.jpg.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // The viewer pages through the place's photos only.
        cell(grid, 1).performClick();
        // The viewer is opened on the search's results, so it counts one of one.
        TimeLineViewPagerActivity viewer = Robolectric.buildActivity(TimeLineViewPagerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // R.string.of joins position and total, for example "1" + of + "1".
        assertEquals("1" + screen.getString(R.string.of) + "1",
                ((TextView) viewer.findViewById(R.id.id_count_pager)).getText().toString());
    }

    /** From the landing: signed out and in as another account, the timeline's search offers that account's places alone. */
    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void placesOfTheAccountSignedInAlone() throws Exception {
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        // Only the locality is set, so the place offered is "Paris".
        PlacesGeocoder.Companion.setPlaces(Collections.singletonList(paris));
        upload("/", "c.jpg", "photo c", DAY2, "48.8867x2.3431");
        // The first account's single photo makes Paris its only offered place.
        assertEquals(List.of("Paris"), offeredPlaces(timelineFromLanding()));

        // Changing the fields switches every later post, upload and sign-in to the new account.
        username = "other" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        // The new account gets its own device, so the upload below goes there.
        device = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime())
                .replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        Address lisbon = new Address(Locale.UK);
        lisbon.setLocality("Lisbon");
        // The geocoder now answers Lisbon for any lookup.
        PlacesGeocoder.Companion.setPlaces(Collections.singletonList(lisbon));
        upload("/", "d.jpg", "photo d", DAY2, "38.7223x-9.1393");
        // Places are cleared in signIn only, so dropping Paris here is left to the sign-out and
        // sign-in on the landing.
        assertEquals(List.of("Lisbon"), offeredPlaces(timelineFromLanding()));
    }

    /** The places that the timeline's search offers, once the day row of its one photo names its place. */
    private static List<String> offeredPlaces(TimeLineViewActivity_new screen) {
        // Expects a day row and one photo. It waits until the day row, at position 0, names its
        // place, since the search offers places only after they are known.
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2
                && ((TextView) cell(grid, 0).findViewById(R.id.place_header_text)).getText().length() > 0);
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        // Lets the expanded search fill its lists.
        ShadowLooper.idleMainLooper();
        ListView places = screen.findViewById(R.id.location_listview);
        List<String> offered = new ArrayList<>();
        // Collects every offered place in list order.
        for (int i = 0; i < places.getCount(); i++) {
            offered.add((String) places.getItemAtPosition(i));
        }
        return offered;
    }

    /** From the landing: once the server's files are listed, the timeline marks the device's photo that is not backed up, and not the backed-up one. */
    @Test
    public void notBackedUpPhotoIsMarked() throws Exception {
        // b.jpg exists only on the device and c.jpg only on the server, giving 4 cells with b.jpg
        // at 1 and c.jpg at 3.
        devicePhoto("b.jpg", "photo b", DAY1);
        upload("/", "c.jpg", "photo c");
        RecyclerView grid = timelineFromLanding().findViewById(R.id.recyclerView);
        // The status mark appears after the server's files are listed, so it is polled for
        // together with the count.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4
                && cell(grid, 1).findViewById(R.id.upload_status).getVisibility() == View.VISIBLE);
        // The backed-up c.jpg has no mark.
        assertEquals(View.GONE, cell(grid, 3).findViewById(R.id.upload_status).getVisibility());
    }

    /** From the landing: a photo without GPS scanned after one taken in Lisbon has no place, and a search for Lisbon lists the Lisbon photo alone. */
    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void fileWithoutGpsHasNoPlace() throws Exception {
        Address lisbon = new Address(Locale.UK);
        lisbon.setLocality("Lisbon");
        PlacesGeocoder.Companion.setPlaces(Collections.singletonList(lisbon));
        File located = new File(folder, "a.jpg");
        // A real 8×8 JPEG is written, as ExifInterface can only store GPS tags in a real image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", located);
        ExifInterface exif = new ExifInterface(located.getPath());
        // The coordinates go into the file's EXIF only. The media row below has 0.0 for latitude
        // and longitude, so the place must come from the file.
        exif.setLatLong(38.7223, -9.1393);
        exif.saveAttributes();
        // Id 1 is taken by hand; devicePhoto numbers its row rows.size() + 1, so b.jpg gets 2.
        DeviceMedia.rows.add(new Object[]{1, located.getPath(), "Camera", DAY1, 0.0, 0.0,
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", located.length()});
        // Scanned after the Lisbon photo, with no coordinates anywhere.
        devicePhoto("b.jpg", "photo b", DAY1);
        TimeLineViewActivity_new screen = timelineFromLanding();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // One day row with a.jpg and b.jpg.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        assertEquals("Lisbon", column("a.jpg", "address"));
        // An empty address: Lisbon is not carried over from the photo scanned before it.
        assertEquals("", column("b.jpg", "address"));

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        ShadowLooper.idleMainLooper();
        EditText text = screen.findViewById(androidx.appcompat.R.id.search_src_text);
        text.setText("Lisbon");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A day row and a.jpg alone.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
    }

    /** Backed-up photos taken where the place has no town, only its region and country, are listed with that place. */
    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void backedUpPhotosOfAPlaceWithoutTownAreListed() throws Exception {
        Address countryside = new Address(Locale.UK);
        // With no locality, the place is named from the admin area and country.
        countryside.setAdminArea("Alentejo");
        countryside.setCountryName("Portugal");
        PlacesGeocoder.Companion.setPlaces(Collections.singletonList(countryside));
        // Both uploads share the same spot and day, giving a day row and two items.
        upload("/", "c.jpg", "photo c", DAY2, "38.5700x-7.9100");
        upload("/", "d.jpg", "photo d", DAY2, "38.5700x-7.9100");

        // open() waits for the 3 cells, by which time both rows hold their address.
        open(3);
        assertEquals("Alentejo, Portugal", column("c.jpg", "address"));
        assertEquals("Alentejo, Portugal", column("d.jpg", "address"));
    }

    /** From the landing, the viewer's share, save, delete and star buttons look each unlike the others, each with its word, and the star unlike itself once starred. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewerButtonsAreToldApart() throws Exception {
        upload("/", "c.jpg", "photo c");
        TimeLineViewActivity_new screen = timelineFromLanding();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // A day row and c.jpg, with c.jpg at position 1.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        cell(grid, 1).performClick();
        TimeLineViewPagerActivity viewer = Robolectric.buildActivity(TimeLineViewPagerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        List<Bitmap> looks = new ArrayList<>();
        // Each button must carry its word, and none may match a button checked before it. The
        // unstarred star is the fourth look, at index 3.
        for (int button : new int[]{R.id.edit_share, R.id.edit_download, R.id.edit_delete, R.id.edit_favorites}) {
            Bitmap look = look(((android.widget.ImageView) viewer.findViewById(button)).getDrawable());
            assertTrue(viewer.getResources().getResourceEntryName(button), marked(look));
            for (Bitmap other : looks) {
                assertTrue(viewer.getResources().getResourceEntryName(button), !look.sameAs(other));
            }
            looks.add(look);
        }
        // Starring must change the star's look, checked below against its unstarred look.
        viewer.findViewById(R.id.edit_favorites).performClick();
        waitFor(() -> "true".equals(column("c.jpg", "isfav")));
        // Lets the viewer redraw the button after the star is saved.
        ShadowLooper.idleMainLooper();
        Bitmap starred = look(((android.widget.ImageView) viewer.findViewById(R.id.edit_favorites)).getDrawable());
        assertTrue(marked(starred));
        assertTrue(!starred.sameAs(looks.get(3)));
    }



    /** Signed out from the dashboard, then signed in again on the landing as a user does: the dashboard's timeline row's screen. */
    private TimeLineViewActivity_new timelineFromLanding() {
        // Signs out, then signs in again on the landing as this test's account, using the same
        // waitFor for the landing's own waits.
        DashboardActivityNew dashboard = LegacyLanding.dashboard(LegacyLanding.signOut(), username, PASSWORD, LegacyTimelineJobsTest::waitFor);
        // The sign-in's check of the account's sync account ends before the screen opens.
        waitFor(() -> !app.getSharedPreferences("IDrivePrefFile", 0).getString("syncEnabled", "").isEmpty());
        // The dashboard's timeline row starts the timeline, which is then run from that intent.
        dashboard.findViewById(R.id.id_dashboard_timeline).performClick();
        return Robolectric.buildActivity(TimeLineViewActivity_new.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** A file of the name that a download saved on the device. */
    private File saved(String name) {
        // Three roots are searched in turn: the app's external files, the shared external storage
        // and the app's internal files.
        for (File root : new File[]{app.getExternalFilesDir(null), Environment.getExternalStorageDirectory(), app.getFilesDir()}) {
            // Files.walk throws IOException when a root does not exist yet, and that root is then
            // skipped.
            try (java.util.stream.Stream<java.nio.file.Path> found = Files.walk(root.toPath())) {
                // Path.endsWith matches whole name elements, so "c.jpg" matches a file named c.jpg
                // but not abc.jpg.
                java.util.Optional<java.nio.file.Path> file = found.filter(f -> f.endsWith(name)).findFirst();
                if (file.isPresent()) {
                    return file.get().toFile();
                }
            } catch (java.io.IOException e) {
                // not there yet
            }
        }
        // null means no root holds the file yet; callers poll until it is not null.
        return null;
    }

    /** Without storage access the timeline asks for it; refused, it offers the app's settings; granted, it lists the photos. */
    @Test
    public void storageAccessAskedRefusedThenGranted() throws Exception {
        // One device photo, listed once access is granted.
        devicePhoto("a.jpg", "photo a", DAY1);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the two storage permissions are denied; the newer media permissions stay granted
        // from signIn.
        shadowOf(app).denyPermissions(storage);
        ActivityController<TimeLineViewActivity_new> controller = Robolectric.buildActivity(TimeLineViewActivity_new.class).setup();
        TimeLineViewActivity_new screen = controller.get();
        // The screen asks for exactly these two, in this order.
        assertEquals(List.of(storage), List.of(shadowOf(screen).getLastRequestedPermission().requestedPermissions));

        // The screen is told both were refused, under the request code 101.
        screen.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Pause and resume make the screen check the permissions again.
        controller.pause().resume();
        assertTrue(screen.findViewById(R.id.btn_go_to_settings).isShown());
        // The settings button opens the app's details page in the system settings.
        screen.findViewById(R.id.btn_go_to_settings).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(storage);
        // With access granted, resuming hides the permission prompt and lists the photos.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.permissions_layout).getVisibility());
        // A day row and a.jpg.
        waitFor(() -> screen.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
    }

    /** With nothing on the device or the server the timeline says there are no photos. */
    @Test
    public void emptyTimelineSaysSo() {
        TimeLineViewActivity_new screen = Robolectric.buildActivity(TimeLineViewActivity_new.class).setup().get();
        // The empty-state layout appears after both listings come back empty, so it is polled for.
        waitFor(() -> screen.findViewById(R.id.no_media_layout).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.no_media_message),
                ((TextView) screen.findViewById(R.id.no_photos_msg_tv)).getText().toString());
    }

    /** A password changed elsewhere: the timeline's listing is refused and the account signed out on the device. */
    @Test
    public void refusedPasswordSignsOut() {
        // The stored password no longer matches the server's, so the server refuses the timeline's
        // listing.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("password", "changed").commit();
        Robolectric.buildActivity(TimeLineViewActivity_new.class).setup();
        // Signing out empties the stored user name, which is polled for.
        waitFor(() -> app.getSharedPreferences("IDrivePrefFile", 0).getString("username", "").isEmpty());
    }

    /**
     * The store keys files by device id, a colon and the path, for example device + ":/c.jpg"; the
     * result is null once deleted.
     */
    private StoredFile file(String path) {
        return store.account(username).files.get(device + ":" + path);
    }

    /**
     * Counts the gallery rows with this name; 0 means the row is gone.
     */
    private int rows(String name) {
        try (Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                new String[]{"name"}, "name = ?", new String[]{name}, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Opens the timeline directly, without the landing, and waits until the grid holds exactly
     * this many cells, day rows included.
     */
    private TimeLineViewActivity_new open(int cells) {
        TimeLineViewActivity_new screen = Robolectric.buildActivity(TimeLineViewActivity_new.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == cells);
        return screen;
    }

    /**
     * Returns the first attached fragment of the type, or fails with its simple name.
     */
    private static <T extends Fragment> T fragment(TimeLineViewActivity_new screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The timeline's edit item, then a tap on the cell at the list position. */
    private static void select(TimeLineViewActivity_new screen, PhotosFragment photos, int position) {
        // The edit item puts the list into selection, then the tap at the position selects that
        // cell.
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        photos.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_edit));
        cell(photos.getView().findViewById(R.id.recyclerView), position).performClick();
    }

    /**
     * Measures and lays the grid out at a phone's size so the holder at the position is bound.
     * Without a layout, findViewHolderForAdapterPosition returns null.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads one column of the gallery row with this name, asserting there is exactly one such row.
     */
    private String column(String name, String column) {
        try (Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_GALLERY_PHOTOS_TABLE,
                new String[]{column}, "name = ?", new String[]{name}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /**
     * Writes the bytes into folder and adds a media row whose fields follow the column order
     * DeviceMedia.query gives. A name ending in .mp4 makes the row a video with mime video/mp4,
     * and any other name makes it a JPEG image.
     */
    private void devicePhoto(String name, String bytes, long taken) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), bytes.getBytes(StandardCharsets.UTF_8));
        // Ids run 1, 2, 3 in the order rows are added, as long as rows are only appended.
        DeviceMedia.rows.add(new Object[]{DeviceMedia.rows.size() + 1, file.getPath(), "Camera", taken, 0.0, 0.0,
                name.endsWith(".mp4") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                name.endsWith(".mp4") ? "video/mp4" : "image/jpeg", file.length()});
    }

    /** The device's media store: the rows the test puts in. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static because Robolectric makes the provider instance itself: the test and that
         * instance share this list, which signIn empties.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Nothing to set up; every row lives in rows.
            return true;
        }

        /**
         * Ignores the selection, its arguments and the sort. A URI whose path contains "video"
         * gets only video rows, one containing "images" gets only image rows, and any other URI
         * gets every row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Object[]> listed = new ArrayList<>();
            for (Object[] row : rows) {
                // && binds tighter than ||, so each path test goes with its own media type check.
                if (uri.getPath().contains("video") && (int) row[6] != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        || uri.getPath().contains("images") && (int) row[6] != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    continue;
                }
                listed.add(row);
            }
            // The cursor offers only the requested columns, picked by name from these nine, which
            // match the order of each row's values.
            return MediaStoreColumns.cursor(projection, new String[]{"_id", "_data", "bucket_display_name", "datetaken", "latitude",
                    "longitude", "media_type", "mime_type", "_size"}, listed);
        }

        /**
         * No MIME type is reported for any URI.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing; the test changes rows directly.
         */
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

    /** The Facebook SDK keeps the first test's application while the JVM lives: it is started again on this test's one. */
    private static void startFacebookSdk(Application app) throws Exception {
        // Resetting the private sdkInitialized flag makes sdkInitialize treat the SDK as not yet
        // started.
        java.lang.reflect.Field started = FacebookSdk.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        // An application id and a client token are set before sdkInitialize, and automatic event
        // logging is turned off.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(app);
    }

    private String post(String path, String form) throws Exception {
        // getInputStream throws IOException on an error status, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // uid and pwd come before the caller's form, so every post acts as the current
            // username.
            out.write(("uid=" + username + "&pwd=" + PASSWORD + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void upload(String folder, String name, String text) throws Exception {
        // Backed-up files default to DAY2, the older day, so they fall under their own day row.
        upload(folder, name, text, DAY2);
    }

    private void upload(String folder, String name, String text, long taken) throws Exception {
        // "0.0x0.0" gives no coordinates, so no place is looked up for the file.
        upload(folder, name, text, taken, "0.0x0.0");
    }

    private void upload(String folder, String name, String text, long taken, String location) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", username);
        c.setRequestProperty("pwd", PASSWORD);
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        c.setRequestProperty("file_name", name);
        // file_size counts chars, which equals the byte count for the ASCII texts used here.
        c.setRequestProperty("file_size", String.valueOf(text.length()));
        // capture_time is a JSON object with ct, the capture time in milliseconds, and lc,
        // latitude x longitude, both as strings.
        c.setRequestProperty("capture_time", "{\"ct\":\"" + taken + "\",\"lc\":\"" + location + "\"}");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The server must answer SUCCESS, or the test stops at this upload.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }

    /**
     * Polls done until it is true, for at most 10 seconds, then fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // the app's delayed posts (a restore's progress is asked 100 ms on) come due as time passes
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again rather than lost, and polling goes on.
                Thread.currentThread().interrupt();
            }
        }
    }
}
