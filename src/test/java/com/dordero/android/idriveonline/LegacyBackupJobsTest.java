/*
 * Runs the backup app's screens, broadcasts, scheduler jobs, alarms and WorkManager workers on a
 * Robolectric device and checks what lands in the Store of the server that StubServer.start()
 * returns. signIn signs a fresh account up and in on Wi-Fi, registers DeviceMedia as the media
 * store and switches auto upload on. Each test then adds device files with devicePhoto, which
 * DeviceMedia lists, and drives a screen or runs a job by hand. Uploads end on other threads, so
 * waitFor polls between main-looper idles. Tests share the static DeviceMedia.files list, the
 * "IDrivePrefFile" preferences and the upload category and upload info tables.
 */
package com.dordero.android.idriveonline;

import com.evlanix.photos.android.Faces;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.dordero.android.idriveonline.activities.AutomaticBackupSelectionActivity;
import com.dordero.android.idriveonline.calllogs.CallLogParser;
import com.dordero.android.idriveonline.calllogs.OnCallogUploadClass;
import com.dordero.android.idriveonline.activities.BackupallActivtiy_New;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.activities.FirstFullBackupCompletedBannerActivity;
import com.dordero.android.idriveonline.activities.LoadGalleryForBackupAllActivity;
import com.dordero.android.idriveonline.backupreport.BackupReportMainActivity;
import com.dordero.android.idriveonline.activities.BackupOnChargeSelectingActivity;
import com.dordero.android.idriveonline.activities.MusicAlbumsListActivity;
import com.dordero.android.idriveonline.activities.MusicFilesListingActivity;
import com.dordero.android.idriveonline.activities.ScheduleBackupCategorySelectingActivity;
import com.dordero.android.idriveonline.activities.UploadProgressActivity;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.idriveonline.phone.CalendarService;
import com.dordero.android.idriveonline.phone.MyContactService;
import com.dordero.android.idriveonline.services.AutoCameraEventReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.sms.MySMSActivity;
import com.dordero.android.idriveonline.sms.OnSMSUploadClass;
import com.dordero.android.idriveonline.sms.SMSListFragment;
import com.dordero.android.idriveonline.sms.XMLParser1;
import com.dordero.android.idriveonline.services.BatteryChangeBroadcastReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.services.NetworkChangeBroadcastReceiverForNougatAndAbove;
import com.dordero.android.idriveonline.util.Constants;
import com.dordero.android.idriveonline.util.Utility;
import com.dordero.android.idriveonline.util.UtilityBackupAll;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import com.dordero.android.workmanager.UtilityWorkManager;

import app.media.MediaStoreColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StoredFile;
import stubserver.StubServer;
import stubserver.Store;

/** The backup's jobs as the app starts them (its screens, the system's broadcasts, alarms and jobs, WorkManager), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBackupJobsTest {

    /**
     * Used both for the account's sign-up and for the pwd header that postFile sends, so the two
     * always match.
     */
    private static final String PASSWORD = "secret1";

    private Application app;
    /**
     * The account store of the server that signIn starts; stored() searches this account's files
     * in it.
     */
    private Store store;
    /**
     * A new address for each test, built from nanoTime, so no account or files carry over from an
     * earlier test in the same store.
     */
    private String username;
    /**
     * The device id that the server gave at sign-in, read from "device_id_byserver"; postFile and
     * the message checks use it.
     */
    private String device;

    /** A new account signed in on the landing, on Wi-Fi, with the photos readable and auto upload switched on on the backup screen. */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utility.islogout = false; // signed in (an earlier test may have signed out in this JVM)
        store = StubServer.start().store;
        username = "backup" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // Cleared before signing in, so the sign-in starts with no saved values from an earlier
        // test.
        prefs.edit().clear().commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The older NetworkInfo and the NetworkCapabilities of the active network both report
        // Wi-Fi with internet, so a connectivity check through either API sees Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Mounted external storage, plus both the newer media permissions and the older storage
        // permissions, so read access holds whichever set the app checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering creates the provider, whose onCreate empties the static file list, so each
        // test begins with no device media.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // WorkManager is made once a process with the application of that time; the workers run here on this one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration()));
        // LegacyLanding.signIn returns the landing activity, and its finishing marks the end of
        // sign-in; only after that is the server's device id read from the preferences.
        HomescreenActivity landing = LegacyLanding.signIn(null, username, PASSWORD);
        waitFor(landing::isFinishing);
        // Empty string if the sign-in stored no id.
        device = prefs.getString("device_id_byserver", "");
        // Auto upload, with videos, switched on by the backup screen's switch; the device has no photos yet.
        boolean[] changed = {false};
        // The flag is set by any change to the category table, descendant uris included. It keeps
        // the wait from passing before the pass has started: the table is already empty, so
        // counting zero alone would pass at once.
        app.getContentResolver().registerContentObserver(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        // Clicking the switch asks for confirmation; idling the looper shows that dialog, so the
        // latest dialog is this one and its positive button switches auto upload on.
        BackupallActivtiy_New screen = backupScreen();
        screen.findViewById(R.id.switch_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Its pass over the device's photos and videos ends at once: the categories it added leave the table.
        waitFor(() -> changed[0] && categories() == 0);
        // From this state, the later tests' first click on the switch turns auto upload off.
        assertTrue(Utility.isAutoUploadEnabled(app));
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and later checks see only the activities the test itself starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens that signing in and the backup screen opened: a test looks at the ones opened after
        }
    }

    @After
    public void leaveWorkManager() {
        // Cleared so that the next test's signIn installs a WorkManager made with its own
        // application.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * Native graphics make drawables draw real pixels, which marked() reads.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void backupAllFromTheDashboardSendsPhotosVideosAndMusicAndReportsTheDay() throws Exception {
        // devicePhoto files every name under DCIM/Camera; DeviceMedia lists .mp4 as a video and
        // .mp3 as a song by the extension alone.
        File photo = devicePhoto("beach.jpg", "the beach");
        File video = devicePhoto("waves.mp4", "the waves");
        File song = devicePhoto("drive.mp3", "the song's bytes");
        BackupallActivtiy_New screen = backupScreen();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        String notBackedUp = " " + app.getString(R.string.NOT_PROTECTED_MESSAGE);
        // Each not-backed-up status is the count, the category's string, then " " and
        // NOT_PROTECTED_MESSAGE; the next assert shows that this reads "1 photos not backed up" in
        // the test's locale.
        waitFor(() -> categoryStatus(list, 1).equals("1" + app.getString(R.string.PHOTOS_ARE_NOT_PROTECTED) + notBackedUp)
                && categoryStatus(list, 2).equals("1" + app.getString(R.string.VIDEOS_ARE_NOT_PROTECTED) + notBackedUp));
        assertEquals("1 photos not backed up", categoryStatus(list, 1));
        // Positions 1, 2 and 7 are chosen by their checkboxes, and position 3 is clicked as a
        // whole row; choosing the photos row turns its status into a count of selected photos.
        row(list, 1).findViewById(R.id.id_category_checkbox).performClick();
        assertEquals("1 photos selected", categoryStatus(list, 1));
        row(list, 2).findViewById(R.id.id_category_checkbox).performClick();
        row(list, 3).performClick();
        row(list, 7).findViewById(R.id.id_category_checkbox).performClick();
        // On a phone's screen every category, the last one too, and the Back up button show whole.
        assertTrue(wholeOnScreen(screen, screen.findViewById(R.id.id_backup_button)));
        // Position 8 is the last category row, the one whose up-to-date status below is
        // OTHERFILES_UPTODATE.
        assertTrue(wholeOnScreen(screen, list.findViewHolderForAdapterPosition(8).itemView));
        assertEquals(app.getString(R.string.dashboard_backup), ((TextView) screen.findViewById(R.id.id_backup_button)).getText().toString());
        screen.findViewById(R.id.id_backup_button).performClick();

        // stored matches by the path's last segment, so each name is used only once within a test.
        waitFor(() -> stored("beach.jpg") != null && stored("waves.mp4") != null && stored("drive.mp3") != null);
        assertArrayEquals("the beach".getBytes(StandardCharsets.UTF_8), stored("beach.jpg").latest());
        assertArrayEquals("the waves".getBytes(StandardCharsets.UTF_8), stored("waves.mp4").latest());
        assertArrayEquals("the song's bytes".getBytes(StandardCharsets.UTF_8), stored("drive.mp3").latest());
        // Three files were sent, so the upload notice reads "3 " followed by FILES_UPLOADED.
        String done = "3 " + app.getString(R.string.FILES_UPLOADED);
        // A category's row leaves the table when that category ends; zero means all three have
        // finished.
        waitFor(() -> notices().contains(done) && categories() == 0);
        // The upload table's status is checked apart from the store, because a row is marked a
        // moment after the server holds its file.
        waitFor(() -> "uploadedToServer".equals(status(photo)) && "uploadedToServer".equals(status(video)) && "uploadedToServer".equals(status(song)));
        // Keeps only the upload-count notices: exactly one must show, so no other count is left on
        // screen.
        assertEquals(List.of(done), notices().stream().filter(n -> n.endsWith(app.getString(R.string.FILES_UPLOADED))).collect(java.util.stream.Collectors.toList()));
        // Each chosen category has ended: its row lets it be chosen again.
        waitFor(() -> row(list, 1).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE
                && row(list, 2).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE
                && row(list, 7).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE);
        // The rows count again: nothing is left to back up, music and other files too.
        waitFor(() -> categoryStatus(list, 1).equals(app.getString(R.string.PHOTOS_All_UPTODATE))
                && categoryStatus(list, 2).equals(app.getString(R.string.VIDEO_All_UPTODATE))
                && categoryStatus(list, 7).equals(app.getString(R.string.MUSIC_UPTODATE))
                && categoryStatus(list, 8).equals(app.getString(R.string.OTHERFILES_UPTODATE)));
        // The screen opened again (its add-ons shown) counts a new photo.
        devicePhoto("dunes.jpg", "the dunes");
        // A new screen counts when it opens; with the earlier three uploaded, only dunes.jpg is
        // not backed up, hence "1".
        RecyclerView again = backupScreen().findViewById(R.id.recyclerView);
        waitFor(() -> categoryStatus(again, 1).equals("1" + app.getString(R.string.PHOTOS_ARE_NOT_PROTECTED) + notBackedUp));
        // The account's first full backup shows its banner: the trial's days left and the upgrade.
        Intent started;
        Intent banner = null;
        // Drains every started activity and keeps the last banner intent among them.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().endsWith("FirstFullBackupCompletedBannerActivity")) {
                banner = started;
            }
        }
        // The banner is built from the captured intent; its upgrade and close must fit the screen,
        // and the close must draw its mark.
        Activity shown = Robolectric.buildActivity(FirstFullBackupCompletedBannerActivity.class, banner).setup().visible().get();
        // The days left come from the server's account, so the banner text must carry the store's
        // figure.
        assertEquals("Your first full backup is complete. Free trial: " + store.account(username).trialDaysLeft() + " days left",
                ((TextView) shown.findViewById(R.id.subscription_msg)).getText().toString());
        assertTrue(wholeOnScreen(shown, shown.findViewById(R.id.id_banner_upgrade_now_layout)));
        assertTrue(wholeOnScreen(shown, shown.findViewById(R.id.close_button)));
        assertTrue(marked(((android.widget.ImageView) shown.findViewById(R.id.close_button)).getDrawable()));
        // The dashboard's backup report lists today's backup.
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        // The dashboard's report row starts BackupReportMainActivity; the report is built from the
        // intent taken off the dashboard's shadow.
        dashboard.findViewById(R.id.id_dashboard_backup_report).performClick();
        BackupReportMainActivity report = Robolectric.buildActivity(BackupReportMainActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ExpandableListView days = report.findViewById(R.id.ListView_backupReport);
        // The adapter is set once the report has loaded, so the wait looks for its presence.
        waitFor(() -> days.getExpandableListAdapter() != null);
        assertEquals(report.getString(R.string.today), days.getExpandableListAdapter().getGroup(0));
    }

    /** Back up with auto upload off: the chosen categories wait, none in progress, until switching auto upload on sends them. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void backUpWithAutoUploadOffWaitsUntilAutoUploadIsSwitchedOn() throws Exception {
        // Three device files: a photo, a video (.mp4) and a song (.mp3).
        devicePhoto("hill.jpg", "the hill");
        devicePhoto("river.mp4", "the river");
        devicePhoto("road.mp3", "the road's song");
        BackupallActivtiy_New screen = backupScreen();
        // Auto upload was on from signIn, so this click switches it off.
        screen.findViewById(R.id.switch_layout).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 1).findViewById(R.id.id_category_checkbox).performClick();
        row(list, 2).findViewById(R.id.id_category_checkbox).performClick();
        row(list, 3).performClick();
        row(list, 7).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();
        // Photos, videos and music make three waiting category rows; waiting for music's cancel
        // icon makes sure the rows have been drawn again.
        waitFor(() -> categories() == 3 && row(list, 7).findViewById(R.id.id_category_cancel).getVisibility() == View.VISIBLE);
        for (int position : new int[]{1, 2, 7}) {
            // No waiting row shows a progress bar while auto upload is off.
            assertEquals(View.GONE, row(list, position).findViewById(R.id.id_category_progress).getVisibility());
            // Each waiting category's cancel shows its mark.
            assertTrue(marked(((android.widget.ImageView) row(list, position).findViewById(R.id.id_category_cancel)).getDrawable()));
        }
        // Nothing reaches the server while the categories wait.
        assertNull(stored("hill.jpg"));
        // The auto upload's Info, with its word, explains auto upload; the explanation's close, with its mark, closes it.
        assertTrue(marked(screen.findViewById(R.id.id_Autoupload_info).getBackground()));
        // The info dialog appears once the looper idles; getLatestDialog then returns it.
        screen.findViewById(R.id.id_Autoupload_info).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.auto_camera_info), ((TextView) info.findViewById(R.id.auto_camera_info_text)).getText().toString());
        assertTrue(marked(((android.widget.ImageView) info.findViewById(R.id.cancel_dialog)).getDrawable()));
        info.findViewById(R.id.cancel_dialog).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!info.isShowing());

        // Switching auto upload back on sends the three waiting categories without Back up being
        // pressed again.
        screen.findViewById(R.id.switch_layout).performClick();
        waitFor(() -> stored("hill.jpg") != null && stored("river.mp4") != null && stored("road.mp3") != null);
        assertArrayEquals("the hill".getBytes(StandardCharsets.UTF_8), stored("hill.jpg").latest());
        assertArrayEquals("the river".getBytes(StandardCharsets.UTF_8), stored("river.mp4").latest());
        assertArrayEquals("the road's song".getBytes(StandardCharsets.UTF_8), stored("road.mp3").latest());
        // The photos row's cancel icon disappears once its category row has left the table.
        waitFor(() -> categories() == 0 && row(list, 1).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE);
    }

    /** On a phone with no photos or videos: music and other files chosen with auto upload off are sent once it is switched on, no row showing progress for a file nothing sends. */
    @Test
    public void musicAndOtherFilesWaitingOnAPhoneWithNoPhotosAreSentWhenAutoUploadIsSwitchedOn() throws Exception {
        devicePhoto("tune.mp3", "the tune");
        // Written straight under the external storage root, not through devicePhoto, so
        // DeviceMedia never lists list.txt.
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes");
        notes.mkdirs();
        java.nio.file.Files.write(new File(notes, "list.txt").toPath(), "the list".getBytes(StandardCharsets.UTF_8));
        BackupallActivtiy_New screen = backupScreen();
        screen.findViewById(R.id.switch_layout).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3).performClick();
        row(list, 7).findViewById(R.id.id_category_checkbox).performClick();
        row(list, 8).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();
        // Music and other files make two category rows.
        waitFor(() -> categories() == 2 && row(list, 8).findViewById(R.id.id_category_cancel).getVisibility() == View.VISIBLE);

        // Before auto upload is on, neither waiting row shows progress.
        assertEquals(View.GONE, row(list, 7).findViewById(R.id.id_category_progress).getVisibility());
        assertEquals(View.GONE, row(list, 8).findViewById(R.id.id_category_progress).getVisibility());

        // Turning auto upload on starts the waiting categories.
        screen.findViewById(R.id.switch_layout).performClick();
        // Neither the photos' nor the videos' row shows progress: the phone has none to send.
        java.util.Set<Integer> inProgress = new java.util.HashSet<>();
        // Each poll records any of the photos and videos rows that shows progress, so even a brief
        // display is caught, not only the state at the end.
        waitFor(() -> {
            for (int position : new int[]{1, 2}) {
                if (row(list, position).findViewById(R.id.id_category_progress).getVisibility() == View.VISIBLE) {
                    inProgress.add(position);
                }
            }
            // The poll ends only when both files are stored, whatever the rows showed along the
            // way.
            return stored("tune.mp3") != null && stored("list.txt") != null;
        });
        assertArrayEquals("the tune".getBytes(StandardCharsets.UTF_8), stored("tune.mp3").latest());
        assertArrayEquals("the list".getBytes(StandardCharsets.UTF_8), stored("list.txt").latest());
        waitFor(() -> categories() == 0 && row(list, 7).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE
                && row(list, 8).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE);
        // The empty set means neither row showed progress at any poll.
        assertEquals(java.util.Set.of(), inProgress);
    }

    @Test
    public void backupAllSendsTheChosenPhotosAndSkipsThoseTheServerHolds() throws Exception {
        // new.jpg is not on the server; kept.jpg is posted next into the device's root folder with
        // the same bytes it has on the device.
        File sent = devicePhoto("new.jpg", "not on the server");
        File kept = devicePhoto("kept.jpg", "already on the server");
        postFile("kept.jpg", "already on the server");
        // Built directly, without the dashboard's intent.
        BackupallActivtiy_New screen = Robolectric.buildActivity(BackupallActivtiy_New.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Both photos count as not backed up before the backup, including the one the server
        // holds, so the status starts with "2".
        waitFor(() -> categoryStatus(list, 1).startsWith("2" + app.getString(R.string.PHOTOS_ARE_NOT_PROTECTED)));
        row(list, 1).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();

        waitFor(() -> stored("new.jpg") != null);
        assertArrayEquals("not on the server".getBytes(StandardCharsets.UTF_8), stored("new.jpg").latest());
        // kept.jpg is still marked uploaded, and its single version shows that no second copy was
        // sent.
        waitFor(() -> "uploadedToServer".equals(status(kept)));
        assertEquals(1, stored("kept.jpg").versions.size());
        // The backup is over once the sent file is marked uploaded (the server holds it a moment before): the screen
        // counts the photos not backed up when it opens, so one opened earlier would still count it.
        waitFor(() -> "uploadedToServer".equals(status(sent)));
        RecyclerView reopened = Robolectric.buildActivity(BackupallActivtiy_New.class).setup().get().findViewById(R.id.recyclerView);
        waitFor(() -> categoryStatus(reopened, 1).equals(app.getString(R.string.PHOTOS_All_UPTODATE)));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePhotosRowOpensTheAlbumPickerAndThePhotoChosenThereIsBackedUp() throws Exception {
        File chosen = devicePhoto("chosen.jpg", "chosen in the picker");
        devicePhoto("left.jpg", "left out");
        BackupallActivtiy_New screen = backupScreen();
        // Clicking the photos row itself, not its checkbox, starts a picker for a result; that
        // intent is built here into the photo grid activity.
        row(screen.findViewById(R.id.recyclerView), 1).performClick();
        Intent photos = shadowOf(screen).getNextStartedActivityForResult().intent;
        LoadGalleryForBackupAllActivity picker = Robolectric.buildActivity(LoadGalleryForBackupAllActivity.class, photos).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Tiles are found by their tag, the file's path; the wait covers the grid filling after
        // setup.
        waitFor(() -> tileOf(grid, chosen.getPath()) != null);
        // The tile's check shows whether the photo is chosen: a tick once it is.
        android.graphics.Bitmap notChosen = Faces.look(tileOf(grid, chosen.getPath()).findViewById(R.id.id_checkbox_image).getBackground());
        // Clicking the tile chooses the photo; the wait compares the check's background drawn
        // afterwards with the one captured before the click.
        tileOf(grid, chosen.getPath()).performClick();
        waitFor(() -> !Faces.look(tileOf(grid, chosen.getPath()).findViewById(R.id.id_checkbox_image).getBackground()).sameAs(notChosen));
        assertTrue(marked(tileOf(grid, chosen.getPath()).findViewById(R.id.id_checkbox_image).getBackground()));
        // The picker's upload queues the chosen photo in the selective upload table and finishes;
        // exactly one row means left.jpg was not queued.
        picker.findViewById(R.id.id_upload).performClick();
        waitFor(() -> {
            try (Cursor queued = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_SELECTIVEUPLOAD_INFO_TABLE, null, null, null, null)) {
                return picker.isFinishing() && queued.getCount() == 1;
            }
        });
        // The queue's job runs its work, as the job scheduler runs the work enqueued.
        java.lang.reflect.Method work = GalleryFileUploadJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(GalleryFileUploadJobIntentService.class).create().get(), new Intent());

        // No wait comes first: the assertions expect the upload to be done by the time
        // onHandleWork returns.
        assertArrayEquals("chosen in the picker".getBytes(StandardCharsets.UTF_8), stored("chosen.jpg").latest());
        // A photo chosen in the picker goes into a Photos folder on the server.
        assertTrue(stored("chosen.jpg").path.endsWith("/Photos/chosen.jpg"));
        assertNull(stored("left.jpg"));
    }

    @Test
    public void backupAllSendsThePhonesContactsAndCalendarThroughTheirServices() throws Exception {
        // Contacts and calendar permissions, beyond those that signIn grants.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        devicePhoto("not.jpg", "not chosen");
        BackupallActivtiy_New screen = Robolectric.buildActivity(BackupallActivtiy_New.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3).performClick();
        // Positions 0 and 4 are the contacts and calendar rows; the screen starts one service for
        // each.
        row(list, 0).findViewById(R.id.id_category_checkbox).performClick();
        row(list, 4).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();

        List<Intent> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns; only services whose class starts
        // with com.dordero are kept, until both have arrived.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().startsWith("com.dordero")) {
                started.add(next);
            }
            return started.size() == 2;
        });
        // Robolectric records started services without running them, so each is built from its
        // intent and given onStartCommand with flags 0 and start id 1.
        for (Intent service : started) {
            if (service.getComponent().getClassName().equals(CalendarService.class.getName())) {
                Robolectric.buildService(CalendarService.class, service).create().startCommand(0, 1);
            } else {
                Robolectric.buildService(MyContactService.class, service).create().startCommand(0, 1);
            }
        }
        // Contacts and calendar land as contacts.xml and events.xml.
        waitFor(() -> stored("contacts.xml") != null && stored("events.xml") != null);
        waitFor(() -> {
            try (Cursor categories = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null, null, null)) {
                return categories.getCount() == 0;
            }
        });
        // The photo on the device was not chosen, so it stays off the server.
        assertNull(stored("not.jpg"));
    }

    @Test
    public void backupAllSendsThePhonesMessagesAndCallLogsIntoTheDeviceFolderWithTheirProgress() throws Exception {
        // This phone's folder, as the sign-in names it from the account's devices.
        String phone = store.account(username).devices.stream().filter(d -> d.get("device_id").equals(device))
                .map(d -> d.get("nick_name") + "_" + d.get("uniqueId")).findFirst().get();
        // The device folder is named nick_name + "_" + uniqueId of the account's device whose id
        // matches this sign-in; the SMS screen below opens the same folder.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("current_device", phone).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        // PhoneLogs answers both the "sms" authority and the call log's. As a DeviceMedia it also
        // empties the shared file list when registered; this test puts no media on the device.
        Robolectric.setupContentProvider(PhoneLogs.class, "sms");
        Robolectric.setupContentProvider(PhoneLogs.class, CallLog.AUTHORITY);
        // Each listener adds every progress value it is given; one 100 from each upload is
        // expected.
        List<Integer> progress = new ArrayList<>();
        new OnSMSUploadClass(app).addListener(progress::add);
        new OnCallogUploadClass(app).addListener(progress::add);
        BackupallActivtiy_New screen = Robolectric.buildActivity(BackupallActivtiy_New.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3).performClick();
        row(list, 5).findViewById(R.id.id_category_checkbox).performClick();
        row(list, 6).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();

        waitFor(() -> progress.size() == 2);
        assertEquals(List.of(100, 100), progress);
        try (Cursor categories = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null, null, null)) {
            assertEquals(0, categories.getCount());
        }
        // The SMS file carries this sign-in's device id, and the call log file sits at /Call
        // Logs/calllogs.xml.
        assertEquals(device, stored("sms.xml").deviceId);
        assertEquals("/Call Logs/calllogs.xml", stored("calllogs.xml").path);
        // The SMS screen, as the file browser opens this phone's SMS folder, lists the backed-up conversation.
        MySMSActivity messages = Robolectric.buildActivity(MySMSActivity.class, new Intent(app, MySMSActivity.class)
                .putExtra("drivepath", "/" + phone + "/SMS").putExtra("drivename", "SMS").putExtra("device_id", device)
                .putExtra("isrootphonefolder", true).putExtra("isrootmyphonefolder", true)).setup().get();
        // The fragment's adapter fills from the SMS folder; PhoneLogs gave one message, so one
        // conversation is listed.
        SMSListFragment threads = (SMSListFragment) messages.getSupportFragmentManager().findFragmentById(R.id.id_smslistfragment);
        waitFor(() -> threads.getAdapterCount() == 1);
        // The parsers read files, so the stored bytes are first written to the cache directory.
        File sms = new File(app.getCacheDir(), "sms.xml");
        java.nio.file.Files.write(sms.toPath(), stored("sms.xml").latest());
        assertEquals("See you at noon", XMLParser1.parseXML(sms).get(0).getBody());
        File calls = new File(app.getCacheDir(), "calllogs.xml");
        java.nio.file.Files.write(calls.toPath(), stored("calllogs.xml").latest());
        CallLogParser parser = new CallLogParser();
        parser.parseXML(app, calls.getPath());
        // Number and duration come from PhoneLogs's call log row: the 42 stored there is read back
        // as the string "42".
        assertEquals("+1 555 0100", parser.getcallLogs().get(0).getNumber());
        assertEquals("42", parser.getcallLogs().get(0).getDuration());
    }

    @Test
    public void backupAllSendsTheMusicChosenOnItsPickerIntoTheDevicesMusicFolder() throws Exception {
        File song = devicePhoto("drive.mp3", "the song's bytes");
        devicePhoto("not.jpg", "not chosen");
        BackupallActivtiy_New screen = Robolectric.buildActivity(BackupallActivtiy_New.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3).performClick();
        // Clicking the music row itself opens the music albums picker for a result.
        row(list, 7).performClick();
        Intent albums = shadowOf(screen).getNextStartedActivityForResult().intent;
        MusicAlbumsListActivity picker = Robolectric.buildActivity(MusicAlbumsListActivity.class, albums).setup().get();
        // The only album is "Road Trip", the album DeviceMedia gives every .mp3.
        row(picker.findViewById(R.id.id_gallery_album_list), 0).performClick();
        Intent songs = shadowOf(picker).getNextStartedActivityForResult().intent;
        MusicFilesListingActivity songList = Robolectric.buildActivity(MusicFilesListingActivity.class, songs).setup().get();
        // Select all is enabled once the song list has loaded.
        waitFor(() -> songList.findViewById(R.id.id_select_all).isEnabled());
        songList.findViewById(R.id.id_select_all).performClick();
        songList.findViewById(R.id.id_upload).performClick();
        // The song list finishes after its upload button records the choice.
        waitFor(songList::isFinishing);
        // Robolectric does not return results on its own, so result code 1 is handed first to the
        // albums picker, then to the backup screen, as each picker closes.
        shadowOf(picker).receiveResult(songs, 1, null);
        shadowOf(screen).receiveResult(albums, 1, null);
        // The music row then counts one chosen song.
        waitFor(() -> categoryStatus(list, 7).equals("1" + app.getString(R.string.music_files_selected)));
        screen.findViewById(R.id.id_backup_button).performClick();

        waitFor(() -> stored("drive.mp3") != null);
        assertArrayEquals("the song's bytes".getBytes(StandardCharsets.UTF_8), stored("drive.mp3").latest());
        // A song goes into /Music/<album>/ on the server.
        assertTrue(stored("drive.mp3").path.endsWith("/Music/Road Trip/drive.mp3"));
        waitFor(() -> "uploadedToServer".equals(status(song)));
        assertNull(stored("not.jpg"));
        // The album's song list, opened again, marks the song that the server now holds.
        RecyclerView again = Robolectric.buildActivity(MusicFilesListingActivity.class, songs).setup().get().findViewById(R.id.recyclerView);
        waitFor(() -> again.getAdapter().getItemCount() == 1
                && app.getString(R.string.legacy_backed_up).contentEquals(((TextView) row(again, 0).findViewById(R.id.id_file_details)).getText()));
    }

    /** From the landing: the backup's other files picker marks a device file that the server holds (its backup path and checksum), and no other; the other, chosen there, is backed up. */
    @Test
    public void theOtherFilesPickerMarksAFileTheServerHolds() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes");
        notes.mkdirs();
        File kept = new File(notes, "kept.txt");
        java.nio.file.Files.write(kept.toPath(), "on the server".getBytes(StandardCharsets.UTF_8));
        java.nio.file.Files.write(new File(notes, "new.txt").toPath(), "not yet".getBytes(StandardCharsets.UTF_8));
        // An earlier backup of this phone's: the file below the account's other files, with the checksum the backup gives it.
        String folder = ("yes".equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("dedup", "no")) ? ""
                : "/" + Utility.getdeviceModel_deviceId(app)) + "/Other Files/Internal Storage/Notes";
        // The server copy sits where the backup would put it: with dedup "yes" directly under
        // "/Other Files", otherwise under the device model and id folder. The chk header is the
        // decimal hashCode of the expression built from getFileLMD, getFileSize and the file's
        // name.
        postFile(device, folder, "kept.txt", "on the server",
                String.valueOf((Utility.getFileLMD(kept.getPath()) + Utility.getFileSize(kept.getPath()) + "kept.txt").hashCode()));

        // The preferences are cleared and the test comes in through LegacyLanding.dashboard, so
        // the app signs in again from the landing.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().commit();
        com.dordero.android.idriveonline.activities.DashboardActivityNew dashboard = LegacyLanding.dashboard(null, username, PASSWORD,
                LegacyBackupJobsTest::waitFor);
        dashboard.findViewById(R.id.id_dashboard_backup).performClick();
        BackupallActivtiy_New screen = Robolectric.buildActivity(BackupallActivtiy_New.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3).performClick();
        row(list, 8).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        com.dordero.android.idriveonline.activities.OtherFilesListingActivity picker = Robolectric.buildActivity(
                com.dordero.android.idriveonline.activities.OtherFilesListingActivity.class, pick).setup().get();
        RecyclerView files = picker.findViewById(R.id.recyclerView);
        // With no SD card, the picker opens on the internal storage.
        waitFor(() -> rowOf(files, notes.getPath()) != null);
        rowOf(files, notes.getPath()).performClick();
        waitFor(() -> rowOf(files, kept.getPath()) != null);
        assertEquals(app.getString(R.string.legacy_backed_up), ((TextView) rowOf(files, kept.getPath()).findViewById(R.id.id_file_details)).getText().toString());
        // A file the server holds has no checkbox, so it cannot be chosen again.
        assertEquals(View.GONE, rowOf(files, kept.getPath()).findViewById(R.id.id_checkBox).getVisibility());
        // A file that is not on the server has empty details.
        assertEquals("", ((TextView) rowOf(files, notes.getPath() + "/new.txt").findViewById(R.id.id_file_details)).getText().toString());
        // The file not backed up, chosen on the picker, is backed up into the device's other files.
        rowOf(files, notes.getPath() + "/new.txt").findViewById(R.id.id_checkBox).performClick();
        // Only new.txt's checkbox was clicked before the upload.
        picker.findViewById(R.id.id_upload).performClick();
        waitFor(picker::isFinishing);
        // The picker's result reaches the screen only through receiveResult, here with category 7
        // in its extra.
        shadowOf(screen).receiveResult(pick, 1, new Intent().putExtra("category", 7));
        // The other files row now counts one chosen file.
        waitFor(() -> categoryStatus(list, 8).equals("1" + app.getString(R.string.files_selected)));
        screen.findViewById(R.id.id_backup_button).performClick();
        waitFor(() -> stored("new.txt") != null);
        assertArrayEquals("not yet".getBytes(StandardCharsets.UTF_8), stored("new.txt").latest());
        assertTrue(stored("new.txt").path.endsWith("/Other Files/Internal Storage/Notes/new.txt"));
        waitFor(() -> categories() == 0 && row(list, 8).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE);
    }

    /** The Other files row's own checkbox ("All files selected") backs up the device's documents, and the row ends. */
    @Test
    public void theOtherFilesRowsCheckboxBacksUpTheDevicesDocuments() throws Exception {
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes");
        notes.mkdirs();
        java.nio.file.Files.write(new File(notes, "plan.txt").toPath(), "the plan".getBytes(StandardCharsets.UTF_8));
        BackupallActivtiy_New screen = backupScreen();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3).performClick();
        row(list, 8).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();

        waitFor(() -> stored("plan.txt") != null);
        assertArrayEquals("the plan".getBytes(StandardCharsets.UTF_8), stored("plan.txt").latest());
        assertTrue(stored("plan.txt").path.endsWith("/Other Files/Internal Storage/Notes/plan.txt"));
        waitFor(() -> categories() == 0 && row(list, 8).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE);
    }

    /** The row showing that path, laid out as the screen shows it, or null. */
    private static View rowOf(RecyclerView list, String path) {
        // Lays the list out at exactly 1080 by 1920 so its visible rows exist, then matches the
        // path against each row's content description; a row outside the laid-out area is not a
        // child, so it also gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (path.contentEquals(list.getChildAt(i).getContentDescription())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void backupAllSendsEverySongOfTheDeviceWhenMusicIsChosenByItsCheckbox() throws Exception {
        // The music checkbox, with no picker opened, sends every song the device lists; drive.mp3
        // lands under its album, Road Trip.
        devicePhoto("drive.mp3", "the song's bytes");
        BackupallActivtiy_New screen = Robolectric.buildActivity(BackupallActivtiy_New.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 3).performClick();
        row(list, 7).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();

        waitFor(() -> stored("drive.mp3") != null);
        assertTrue(stored("drive.mp3").path.endsWith("/Music/Road Trip/drive.mp3"));
    }

    @Test
    public void aCategoryBackingUpAtALowBatteryShowsItsCancelAndCancellingAfterTheConfirmationStopsItsFiles() throws Exception {
        File photo = devicePhoto("wait.jpg", "waiting for the charger");
        // A sticky broadcast at 10 %, discharging, stays available to any later registerReceiver
        // for ACTION_BATTERY_CHANGED, so the app sees a low battery when it checks.
        app.sendStickyBroadcast(battery(10));
        BackupallActivtiy_New screen = backupScreen();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 1).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();
        // The photo stays at status "0", not "uploadedToServer", while its category's cancel
        // shows.
        waitFor(() -> "0".equals(status(photo)) && row(list, 1).findViewById(R.id.id_category_cancel).getVisibility() == View.VISIBLE);
        // The row of the category uploading opens its uploading and uploaded lists.
        waitFor(() -> row(list, 1).findViewById(R.id.id_category_progress).getVisibility() == View.VISIBLE);
        // Clicking a row that is uploading opens UploadProgressActivity for its category, 1.
        row(list, 1).performClick();
        Intent lists = shadowOf(screen).getNextStartedActivity();
        assertEquals(UploadProgressActivity.class.getName(), lists.getComponent().getClassName());
        assertEquals(1, lists.getIntExtra("category", 0));

        row(list, 1).findViewById(R.id.id_category_cancel).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation joins CONFIRM_CANCEL_CATEGORY, the photos item name and "?".
        assertEquals(app.getString(R.string.CONFIRM_CANCEL_CATEGORY) + app.getString(R.string.PHOTOS_lISTITEM) + "?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The category ends: its row returns to its box.
        waitFor(() -> row(list, 1).findViewById(R.id.id_category_cancel).getVisibility() == View.GONE
                && row(list, 1).findViewById(R.id.id_category_checkbox).getVisibility() == View.VISIBLE);
        // With the battery back and the upload service started again, the cancelled category's
        // photo is still not sent.
        app.sendStickyBroadcast(battery(80));
        UtilityWorkManager.startUploadService(app);
        ShadowLooper.idleMainLooper();
        assertNull(stored("wait.jpg"));
        // Chosen again once the battery is back, the photo is backed up.
        row(list, 1).findViewById(R.id.id_category_checkbox).performClick();
        // Chosen and backed up again at 80 %, the photo is sent.
        screen.findViewById(R.id.id_backup_button).performClick();
        waitFor(() -> stored("wait.jpg") != null);
        assertArrayEquals("waiting for the charger".getBytes(StandardCharsets.UTF_8), stored("wait.jpg").latest());
    }

    /** A Back up started at a low battery: the photo waits with the battery notice, its row without progress, and is sent once the battery is back. */
    @Test
    public void aBackupStartedAtALowBatteryWaitsWithTheBatteryNoticeAndIsSentWhenTheBatteryIsBack() throws Exception {
        File photo = devicePhoto("dawn.jpg", "the dawn");
        // Nine percent, discharging.
        app.sendStickyBroadcast(battery(9));
        BackupallActivtiy_New screen = backupScreen();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 1).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();
        // The photo waits; the battery job, run when the scheduler runs it, tells why.
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The battery job is pending under id 313100000; the test runs it by hand with built
        // parameters, as the scheduler would.
        waitFor(() -> "0".equals(status(photo)) && scheduler.getPendingJob(313100000) != null);
        Robolectric.buildService(BatteryChangeBroadcastReceiverForNougatAndAbove.class).create().get().onStartJob(jobParameters(313100000));
        // The notice tells why the photo waits, and the row shows no progress while it does.
        waitFor(() -> notices().contains(app.getString(R.string.low_battery_charge_to_continue))
                && row(list, 1).findViewById(R.id.id_category_progress).getVisibility() == View.GONE);
        assertNull(stored("dawn.jpg"));
        // The sticky broadcast at 85 % alone lets the photo go, with no further job run.
        app.sendStickyBroadcast(battery(85));
        waitFor(() -> stored("dawn.jpg") != null && "uploadedToServer".equals(status(photo)));
        assertArrayEquals("the dawn".getBytes(StandardCharsets.UTF_8), stored("dawn.jpg").latest());
    }

    /** A Back up at a low battery cancelled before its battery job runs: the job, run then, leaves no battery receiver behind. */
    @Test
    public void theBatteryJobOfACancelledBackupLeavesNoReceiverBehind() throws Exception {
        File photo = devicePhoto("noon.jpg", "the noon");
        app.sendStickyBroadcast(battery(10));
        BackupallActivtiy_New screen = backupScreen();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        row(list, 1).findViewById(R.id.id_category_checkbox).performClick();
        screen.findViewById(R.id.id_backup_button).performClick();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor(() -> "0".equals(status(photo)) && row(list, 1).findViewById(R.id.id_category_cancel).getVisibility() == View.VISIBLE
                && scheduler.getPendingJob(313100000) != null);
        row(list, 1).findViewById(R.id.id_category_cancel).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the cancel the category table is empty while the battery job is still pending.
        waitFor(() -> categories() == 0 && scheduler.getPendingJob(313100000) != null);
        // Counted before the job runs; the job must leave the same number of battery receivers.
        int receivers = batteryReceivers();

        Robolectric.buildService(BatteryChangeBroadcastReceiverForNougatAndAbove.class).create().get().onStartJob(jobParameters(313100000));

        assertEquals(receivers, batteryReceivers());
    }

    @Test
    public void theUploadWorkerSendsAQueuedFilesBytesAndMarksItUploaded() throws Exception {
        File photo = devicePhoto("sea.jpg", "the sea's bytes");
        // The row goes straight into the upload table, with no scan.
        queue(photo);
        verified();

        // The upload service is started by hand, with no screen open.
        UtilityWorkManager.startUploadService(app);

        waitFor(() -> stored("sea.jpg") != null);
        assertArrayEquals("the sea's bytes".getBytes(StandardCharsets.UTF_8), stored("sea.jpg").latest());
        String done = "1 " + app.getString(R.string.FILES_UPLOADED);
        // One file sent gives the notice "1 " followed by FILES_UPLOADED.
        waitFor(() -> notices().contains(done));
        waitFor(() -> "uploadedToServer".equals(status(photo)));
    }

    @Test
    public void aNewCameraPhotoIsUploadedByTheCameraJobThatBootRegisters() throws Exception {
        // Boot completion must register a content-triggered job under id 2222110 that watches the
        // external images uri.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor(() -> scheduler.getPendingJob(2222110) != null);
        JobInfo cameraJob = scheduler.getPendingJob(2222110);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cameraJob.getTriggerContentUris()[0].getUri());

        devicePhoto("new.jpg", "a new photo");
        AutoCameraEventReceiverForNougatAndAbove job = Robolectric.buildService(AutoCameraEventReceiverForNougatAndAbove.class).create().get();
        // The job runs with the uri of media id 1, the first file devicePhoto added, since
        // DeviceMedia numbers files from 1.
        job.onStartJob(jobParameters(2222110, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        waitFor(() -> stored("new.jpg") != null);
        assertArrayEquals("a new photo".getBytes(StandardCharsets.UTF_8), stored("new.jpg").latest());
    }

    /** From the landing, auto upload on: a camera photo waits on a low battery, another without Wi-Fi, each with its notice, and each is sent when they are back. */
    @Test
    public void cameraPhotosWaitOnALowBatteryOrWithoutWifiAndAreSentWhenTheyAreBack() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor(() -> scheduler.getPendingJob(2222110) != null);
        // A camera photo taken at 8 % must wait.
        app.sendStickyBroadcast(battery(8));
        File hill = devicePhoto("hill.jpg", "the hill");
        Robolectric.buildService(AutoCameraEventReceiverForNougatAndAbove.class).create().get()
                .onStartJob(jobParameters(2222110, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The photo waits as the photos category uploading; the battery job, run when the scheduler runs it, tells why.
        waitFor(() -> "0".equals(status(hill)) && uploadingCategory() == 1 && scheduler.getPendingJob(313100000) != null);
        // The battery job is run by hand, as the scheduler would run it.
        Robolectric.buildService(BatteryChangeBroadcastReceiverForNougatAndAbove.class).create().get().onStartJob(jobParameters(313100000));
        waitFor(() -> notices().contains(app.getString(R.string.low_battery_charge_to_continue)));
        assertNull(stored("hill.jpg"));
        app.sendStickyBroadcast(battery(85));
        waitFor(() -> stored("hill.jpg") != null && "uploadedToServer".equals(status(hill)));
        assertArrayEquals("the hill".getBytes(StandardCharsets.UTF_8), stored("hill.jpg").latest());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Reporting Wi-Fi disconnected and sending the sticky connectivity broadcast makes the
        // next photo wait for a network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        File lake = devicePhoto("lake.jpg", "the lake");
        // lake.jpg is the second device file, so its media id is 2.
        Robolectric.buildService(AutoCameraEventReceiverForNougatAndAbove.class).create().get()
                .onStartJob(jobParameters(2222110, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));
        // The network job is pending under id 2121000 and is run by hand next.
        waitFor(() -> "0".equals(status(lake)) && uploadingCategory() == 1 && scheduler.getPendingJob(2121000) != null);
        Robolectric.buildService(NetworkChangeBroadcastReceiverForNougatAndAbove.class).create().get().onStartJob(jobParameters(2121000));
        waitFor(() -> notices().contains(app.getString(R.string.internet_connection_not_available)));
        assertNull(stored("lake.jpg"));
        // The saved connected NetworkInfo is put back, and the broadcast lets the waiting photo
        // go.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> stored("lake.jpg") != null);
        assertArrayEquals("the lake".getBytes(StandardCharsets.UTF_8), stored("lake.jpg").latest());
    }

    /** A camera photo waits on a low battery; the battery is back before its battery job runs, and the job, run then, sends it. */
    @Test
    public void aCameraPhotoWaitingOnALowBatteryIsSentByTheBatteryJobRunAfterTheBatteryIsBack() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        waitFor(() -> scheduler.getPendingJob(2222110) != null);
        app.sendStickyBroadcast(battery(8));
        File dusk = devicePhoto("dusk.jpg", "the dusk");
        Robolectric.buildService(AutoCameraEventReceiverForNougatAndAbove.class).create().get()
                .onStartJob(jobParameters(2222110, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The check with the server ends at the low battery, which starts no upload.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> "true".equals(checked(dusk)) && uploadingCategory() == 1 && scheduler.getPendingJob(313100000) != null
                && tasks.getActiveCount() == 0);
        // The battery is back before the job runs; the job must then send the photo.
        app.sendStickyBroadcast(battery(85));
        Robolectric.buildService(BatteryChangeBroadcastReceiverForNougatAndAbove.class).create().get().onStartJob(jobParameters(313100000));
        waitFor(() -> stored("dusk.jpg") != null && "uploadedToServer".equals(status(dusk)));
        assertArrayEquals("the dusk".getBytes(StandardCharsets.UTF_8), stored("dusk.jpg").latest());
    }

    @Test
    public void backupOnChargeBacksUpTheChosenCategoriesAtOnceThenOnACharger() throws Exception {
        File first = devicePhoto("first.jpg", "there when chosen");
        BackupOnChargeSelectingActivity screen = Robolectric.buildActivity(BackupOnChargeSelectingActivity.class).setup().get();
        // Position 1 is chosen for backup on charge, and Done closes the screen.
        row(screen.findViewById(R.id.recyclerView), 1).performClick();
        screen.findViewById(R.id.id_done).performClick();
        assertTrue(screen.isFinishing());
        // The first backup ends (its row marked uploaded) before the next day's charger.
        waitFor(() -> stored("first.jpg") != null && "uploadedToServer".equals(status(first)));
        Robolectric.buildActivity(AutomaticBackupSelectionActivity.class).setup();

        // A day later a new photo is there when the charger is plugged in.
        devicePhoto("next.jpg", "taken the next day");
        // Moves the schedule's start to yesterday (86400000 ms back, as MM/dd/yyyy) at 00:00:00
        // and blanks backupOnChargeStartedForCurrentDay, as a day after the first backup.
        SharedPreferences user = app.getSharedPreferences(Utility.getPreferenceNameWithUsername(app), 0);
        user.edit().putString("startDate", new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 86400000L))).putString("startTime", "00:00:00")
                .putString("backupOnChargeStartedForCurrentDay", "").commit();
        // Plugging in the charger must send the photo taken since.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));

        waitFor(() -> stored("next.jpg") != null);
        assertArrayEquals("taken the next day".getBytes(StandardCharsets.UTF_8), stored("next.jpg").latest());
    }

    /** Backup on charge's Done with storage's write access missing asks for it; refused for good, the screen offers the app's settings. */
    @Test
    public void backupOnChargeDoneWithStorageRefusedOffersTheSettings() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Write storage denied and contacts granted: Done must ask for the write permission alone.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackupOnChargeSelectingActivity screen = Robolectric.buildActivity(BackupOnChargeSelectingActivity.class).setup().get();
        row(screen.findViewById(R.id.recyclerView), 0).performClick();
        screen.findViewById(R.id.id_done).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        // The denial is delivered by hand with the recorded request code.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The dialog's button opens the app's details settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aScheduledBackupSetsItsWeeklyAlarmsAndTheAlarmBacksUpTheChosenCategories() throws Exception {
        devicePhoto("weekly.jpg", "backed up on schedule");
        ScheduleBackupCategorySelectingActivity screen = Robolectric.buildActivity(ScheduleBackupCategorySelectingActivity.class).setup().get();
        // Position 1 is chosen; Done shows the times dialog under the tag "dialog".
        row(screen.findViewById(R.id.recyclerView), 1).performClick();
        screen.findViewById(R.id.id_done).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment times = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        // Monday only, with 21:30 set through the time picker's positive button; Save then closes
        // the screen.
        times.getDialog().findViewById(R.id.checkBox_mon).performClick();
        times.getDialog().findViewById(R.id.id_setTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        times.getDialog().findViewById(R.id.id_save).performClick();
        assertTrue(screen.isFinishing());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next alarm falls on a Monday at 21:30 and repeats every 7 days (INTERVAL_DAY * 7).
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.MONDAY, when.get(Calendar.DAY_OF_WEEK));
        assertEquals(21, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());

        // Sending the alarm's PendingIntent by hand does what the alarm would do.
        alarm.operation.send();
        waitFor(() -> stored("weekly.jpg") != null);
        assertArrayEquals("backed up on schedule".getBytes(StandardCharsets.UTF_8), stored("weekly.jpg").latest());
    }

    /** The backup screen as the dashboard's "Back up" row opens it. */
    private static BackupallActivtiy_New backupScreen() {
        // Going through the dashboard's Back up row gives the screen the intent the app gives it;
        // visible() attaches its window for the layout checks.
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_backup).performClick();
        return Robolectric.buildActivity(BackupallActivtiy_New.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
    }

    /** The picker grid's tile of a device file (its tag is the file's path). */
    private static View tileOf(RecyclerView grid, String path) {
        // Measure specs of 0 are unspecified, so each child takes its own size before the 1080 by
        // 1920 layout; tags are compared with equals, so a tile with no tag never matches.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (path.equals(grid.getChildAt(i).getTag())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the view shows whole on a phone's screen (1080 by 1920) as the screen lays it out: inside the screen and each parent. */
    /** Whether the drawable, drawn at one size, shows more than one colour across its middle: a word or mark on its shape. */
    private static boolean marked(android.graphics.drawable.Drawable drawable) {
        // Draws at 96 by 48 and reads the middle row, y 24, from x 24 to 71, 48 pixels in all. One
        // colour there means a plain shape, two or more mean something is drawn on it; a mark that
        // misses that row gives false.
        android.graphics.Bitmap look = android.graphics.Bitmap.createBitmap(96, 48, android.graphics.Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 48);
        drawable.draw(new android.graphics.Canvas(look));
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int x = 24; x < 72; x++) {
            colours.add(look.getPixel(x, 24));
        }
        return colours.size() > 1;
    }

    /**
     * Lays the whole window out at 1080 by 1920 and takes the view's rectangle on screen; every
     * ancestor view's rectangle, then the screen, must contain it, and an empty rectangle fails. A
     * view at y 1800 with height 200 ends at 2000, past 1920, so it is not whole.
     */
    private static boolean wholeOnScreen(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        android.graphics.Rect shown = new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            int[] p = new int[2];
            ((View) parent).getLocationOnScreen(p);
            if (!new android.graphics.Rect(p[0], p[1], p[0] + ((View) parent).getWidth(), p[1] + ((View) parent).getHeight()).contains(shown)) {
                return false;
            }
        }
        return !shown.isEmpty() && new android.graphics.Rect(0, 0, 1080, 1920).contains(shown);
    }

    /** The categories chosen for backup that have not ended. */
    private int categories() {
        // Counts every row of the category table; a category's row leaves when that category ends,
        // so 0 means none is waiting or running.
        try (Cursor categories = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE, null, null, null, null)) {
            return categories.getCount();
        }
    }

    /** The category being backed up now, or -1. */
    private int uploadingCategory() {
        // Reads the name column of the first row flagged as the current upload; -1 when no row is.
        try (Cursor current = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_CATEGORY_TABLE,
                new String[]{Constants.UPLOAD_CATEGORY_COL_NAME}, Constants.UPLOAD_CATEGORY_COL_IS_CURRENT_UPLOAD + "=1", null, null)) {
            return current.moveToFirst() ? current.getInt(0) : -1;
        }
    }

    /**
     * Searches the signed-in account's files for a path ending in "/" + name and returns the first
     * match or null, so names must be unique within a test.
     */
    private StoredFile stored(String name) {
        return store.account(username).files.values().stream().filter(f -> f.path.endsWith("/" + name)).findFirst().orElse(null);
    }

    /**
     * The upload table's "checkedwithserver" value for the file.
     */
    private String checked(File file) {
        return uploadInfo(file, "checkedwithserver");
    }

    /**
     * The upload table's "uploadstatus" for the file; tests wait for "uploadedToServer".
     */
    private String status(File file) {
        return uploadInfo(file, "uploadstatus");
    }

    /** column of the file's row in the upload table, or null while it has none. */
    private String uploadInfo(File file, String column) {
        // Matches on the file's full path; null when the query gives no cursor or no row.
        try (Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE,
                new String[]{column}, "uploadfilepath=?", new String[]{file.getPath()}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A file of the device's backup queue, ready to upload into the device folder, as the media scan queues it. */
    private void queue(File photo) {
        // Fills the upload table's columns as for a ready photo: status "0", already checked with
        // the server, size and MD5 taken from the file, destination "/".
        ContentValues row = new ContentValues();
        row.put("uploadfilename", photo.getName());
        row.put("uploadfilepath", photo.getPath());
        row.put("uploaddestpath", "/");
        row.put("uploadfileornt", "0");
        row.put("uploadfilesize", String.valueOf(photo.length()));
        row.put("uploadstatus", "0");
        row.put("checkedwithserver", "true");
        row.put("uploaddatetime", "1700000000000");
        row.put("uploadfilemime", "1");
        row.put("uploadfilemd5", Utility.getMd5FromFile(photo.getPath()));
        row.put("uploadlocation", "x");
        row.put("isphoto", "1");
        app.getContentResolver().insert(MyIDriveOnlineProvider.CONTENT_URI_UPLOAD_INFO_TABLE, row);
    }

    /** The battery receivers registered on the application. */
    private int batteryReceivers() {
        // Counts only the receivers of the MarshmallowAndBelow battery class among those
        // registered on the application.
        int count = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof com.dordero.android.idriveonline.upload.BatteryChangeBroadcastReceiverForMarshmallowAndBelow) {
                count++;
            }
        }
        return count;
    }

    /** The parameters the job scheduler hands a job, with the media store's changed uris of a content-trigger job. */
    private static JobParameters jobParameters(int id, Uri... changed) throws Exception {
        // The constructor is not part of the SDK, so the one with the most parameters is taken and
        // filled by type: the first int gets the id and later ints 0, booleans false, Uri[] the
        // changed uris and String[] the media store authority when uris are given, else null;
        // other types stay null. jobParameters(2222110, uri) gives job id 2222110 with triggered
        // uris {uri}.
        Constructor<?> constructor = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (constructor == null || c.getParameterCount() > constructor.getParameterCount()) {
                constructor = c;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : id;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == Uri[].class) {
                args[i] = changed.length == 0 ? null : changed;
            } else if (types[i] == String[].class) {
                args[i] = changed.length == 0 ? null : new String[]{MediaStore.AUTHORITY};
            }
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }

    /** The status line of the category's row on the backup screen. */
    private static String categoryStatus(RecyclerView list, int position) {
        // The row's status text, read after row has laid the list out.
        return ((TextView) row(list, position).findViewById(R.id.id_category_status)).getText().toString();
    }

    /** The list's row at the position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds a holder only for positions laid out within the
        // 1920 px height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A file that an earlier backup of this device put into its folder on the server. */
    private void postFile(String name, String text) throws Exception {
        // Posts into the device's root folder "/" with no checksum.
        postFile(device, "/", name, text, null);
    }

    /** A file that an earlier backup of the device put into the folder given, with the checksum given (else none). */
    private void postFile(String device, String folder, String name, String text, String checksum) throws Exception {
        // The host is the servername that sign-in saved. Credentials, device, folder, name, size
        // and the optional checksum travel as headers, the bytes as the body, and the response
        // must contain SUCCESS. file_size counts chars, which equals the UTF-8 byte count for the
        // ASCII texts used here.
        String host = app.getSharedPreferences("IDrivePrefFile", 0).getString("servername", "");
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + host + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", username);
        c.setRequestProperty("pwd", PASSWORD);
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
        if (checksum != null) {
            c.setRequestProperty("chk", checksum);
        }
        c.setRequestProperty("file_name", name);
        c.setRequestProperty("file_size", String.valueOf(text.length()));
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
        }
    }

    /** The system's battery state at the level given, not charging. */
    private static Intent battery(int level) {
        // The level is out of a scale of 100, so it is the percentage; the status is discharging,
        // so no charger is counted.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    /** The texts of the notifications showing. */
    private List<String> notices() {
        // String.valueOf turns a notification with no text into "null" rather than failing.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            texts.add(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    /** The queue's files were checked against the server's once, as the first backup after auto upload is turned on does. */
    private void verified() {
        UtilityBackupAll.setVerifyFilesAPICallStatus(app, true);
    }

    /** A photo on the device (a song, if its name ends in .mp3, a video in .mp4), listed by its media store. */
    private File devicePhoto(String name, String content) throws Exception {
        // Files go under the app's external files directory in DCIM/Camera; appending to
        // DeviceMedia.files gives each file a media id equal to the list's new size. The same name
        // used twice overwrites the file and adds a second entry.
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        DeviceMedia.files.add(file);
        return file;
    }

    /**
     * Polls for up to about 10 seconds, idling the main looper and sleeping 20 ms between checks,
     * and fails with "timed out"; being static, it can be passed to LegacyLanding.dashboard as a
     * method reference.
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

    /** Tests only: the phone's SMS and call log, one row each. */
    public static class PhoneLogs extends DeviceMedia {
        /**
         * Answers any uri with one row whose values are placed by position: the "sms" authority
         * gets the message row, any other the call log row, so the values line up only with the
         * projection order that the app asks for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(uri.getAuthority().equals("sms") ? new Object[]{1, 7, "+1 555 0100", "See you at noon", 1, -1, 1, 1700000000000L}
                    : new Object[]{1, "Ann", "+1 555 0100", 1700000000000L, 42, CallLog.Calls.INCOMING_TYPE});
            return cursor;
        }
    }

    /** Tests only: the device's media store, one image row a file the test puts on the device (an audio row a song, a video row a video). */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so devicePhoto adds files from the test while the registered provider reads
         * them; emptied on each onCreate.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            files.clear();
            return true;
        }

        /**
         * The kind comes from the extension, and a uri lists the file when its path segments name
         * that kind, or when they include "file" and the file is not a song. Ids are list index +
         * 1; a numeric last segment keeps only that id, any other segment keeps all. A video is
         * listed on a .../file uri, a song there is not.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = {"_id", "bucket_id", "_data", "bucket_display_name", "media_type", "duration", "datetaken",
                    "orientation", "latitude", "longitude", "mime_type", "_size", "date_added", "_display_name", "album"};
            List<Object[]> rows = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String kind = file.getName().endsWith(".mp3") ? "audio" : file.getName().endsWith(".mp4") ? "video" : "images";
                if (!uri.getPathSegments().contains(kind) && !(uri.getPathSegments().contains("file") && !kind.equals("audio"))) {
                    continue; // songs are listed as audio only, videos as video and among the files
                }
                boolean isVideo = kind.equals("video");
                // All rows share bucket 10 and the name "Camera"; only videos have a duration;
                // datetaken and date_added rise by one with each index; songs get the album "Road
                // Trip".
                Object[] row = {i + 1L, 10L, file.getPath(), "Camera",
                        isVideo ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        isVideo ? 1000L : null, 1700000000000L + i, 0, 0.0, 0.0, isVideo ? "video/mp4" : "image/jpeg", file.length(),
                        1700000000L + i, file.getName(), file.getName().endsWith(".mp3") ? "Road Trip" : "Camera"};
                if (uri.getLastPathSegment().equals(String.valueOf(i + 1)) || !uri.getLastPathSegment().matches("\\d+")) {
                    rows.add(row);
                }
            }
            return MediaStoreColumns.cursor(projection, columns, rows);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg.
            return "image/jpeg";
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
}
