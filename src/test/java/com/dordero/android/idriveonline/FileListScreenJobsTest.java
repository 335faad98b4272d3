/*
 * Runs the file browser's screens end to end under Robolectric against the StubServer started for
 * each test. Before each test, signIn creates a fresh account and this phone's device on the
 * server, writes the app's sign-in preferences, reports a connected Wi-Fi network, and uploads
 * /Docs/z.txt, /Docs/a.txt and /Docs/Old/b.txt under that device. A test reaches a folder in one
 * of two ways. open() starts the list directly with the folder path and device id in the intent.
 * signInOnTheLanding() signs out and in again, after which list paths carry this phone's device
 * folder as a prefix. Work the screens start in the background is awaited with waitFor, which
 * idles the main looper between polls. Rows are found by content description after a forced
 * layout, and names() reads the shown names from the adapter's cursor. The sync-account tests
 * write the same username's files on the sync host through syncUpload.
 */
package com.dordero.android.idriveonline;

import static com.evlanix.photos.android.Faces.look;
import static com.evlanix.photos.android.Faces.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.activities.DownloadsListActivity;
import com.dordero.android.idriveonline.activities.OtherFilesSelectingActivity;
import com.dordero.android.idriveonline.activities.PagerActivityNew;
import com.dordero.android.idriveonline.activities.SyncFileListActivity;
import com.dordero.android.idriveonline.fragments.SyncFileListFragment;
import com.dordero.android.idriveonline.offline.OfflineActivity;
import com.dordero.android.idriveonline.offline.OfflineJobIntentService;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.jobIntentService.GalleryFileUploadJobIntentService;
import com.dordero.android.jobIntentService.SyncFileUploadJobIntentService;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.dordero.android.idriveonline.util.FileListAdapter_new;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.facebook.FacebookSdk;
import com.dordero.android.idriveonline.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StoredFile;
import stubserver.StubServer;
import stubserver.Store;

/** The file browser's jobs through its screen: FileListActivity hosting FileFragment_new, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileListScreenJobsTest {

    /**
     * The one password that every account signed up here uses, including the share recipient; post
     * and upload send it with each request.
     */
    private static final String PASSWORD = "secret1";
    /** The legacy file server that the module's sign-in hands out. */
    private static final String HOST = "evs.cloudvault.example";
    /** The sync account's server. */
    private static final String SYNC_HOST = "evs.cloudvaultsync.example";

    private Application app;
    /**
     * The server's in-memory state. Tests read and change it directly to set up files,
     * modification times, quotas and the sync flag, and to check what the app did.
     */
    private Store store;
    /**
     * Made unique with nanoTime in signIn, so each test signs up an account that is new to the
     * server's store.
     */
    private String username;
    /**
     * The server's id for this phone's device, parsed from the createBucket answer. upload sends
     * files under it. Tests swap it for a moment to upload as another device, or with an empty id
     * for the sync host.
     */
    private String device;
    /**
     * The account whose sync-host files syncUpload writes and syncPaths reads. It stays null until
     * a sync test sets it, and every test shown sets it to username.
     */
    private String syncUser;

    @Before
    public void signIn() throws Exception {
        // Every later step, including the preferences, the connectivity shadows and WorkManager,
        // works on this one application instance.
        app = RuntimeEnvironment.getApplication();
        // The file list starts the Facebook SDK itself, which needs an app id (the manifest names none).
        FacebookSdk.setApplicationId("0");
        // The client token and the disabled automatic event logging go with the app id above.
        FacebookSdk.setClientToken("0");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        // Only the store is kept; requests reach the server through HOST and SYNC_HOST.
        store = StubServer.start().store;
        username = "files" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        // This phone's device on the server, named by the phone's identifier, as its sign-in names it.
        String phone = "phone" + System.nanoTime();
        // The same value is written as the platform's ANDROID_ID and sent as uniqueId just below,
        // so the device the app looks for by this phone's identifier is the one created here.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, phone);
        // Creates the device with nickname Phone. phoneFolder() later builds the root folder name
        // from that nickname and the uniqueId, for example "Phone_phone123".
        String bucket = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=" + phone);
        // Keeps only the value of the device_id attribute. An answer containing device_id="d42"
        // gives "d42". If no attribute matches, replaceAll leaves the whole answer unchanged.
        device = bucket.replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // clear() first removes whatever an earlier test left in the same preference file.
        // commit() writes synchronously, so the first screen built reads these values.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().clear().putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).putString("dedup", "yes").putString("configstatus", "SET")
                .putString("encstatus", "DEFAULT").putString("device_id_byserver", device).commit();
        // The active network is made a connected Wi-Fi network through both the older NetworkInfo
        // and the newer NetworkCapabilities interfaces, so the app's network check passes by
        // either route.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Attaches the Wi-Fi and internet capabilities to whatever network is now active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // WorkManager is made once a process with the application of that time; the restore's workers run here on this one.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(app, ((Configuration.Provider) app).getWorkManagerConfiguration()));
        // The file provider keeps the folders of its roots from the process's first test; each test has its own storage.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field; setAccessible lets the test read it, and get(null)
        // reads the static value.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // z.txt is uploaded before a.txt, so the name order the lists show, Old then a.txt then
        // z.txt, comes from the app's sorting and not from upload order.
        upload("/Docs", "z.txt", "one");
        upload("/Docs", "a.txt", "two");
        upload("/Docs/Old", "b.txt", "three");
    }

    @After
    public void leaveWorkManager() {
        // Clears the WorkManager built in signIn, so the next test's setUp installs one made with
        // its own application.
        WorkManagerImpl.setDelegate(null);
    }

    /** The dashboard's files row opens the list at the top; a folder row opens it, listing its folders then files, back goes up; sort by date puts the newest first. */
    @Test
    public void browseOpenFolderGoUpAndSort() {
        // Changes the server's files directly, before any listing, so the date sort below has a
        // known order.
        for (StoredFile file : store.account(username).files.values()) {
            // Gives z.txt a later modification time than every other file; a.txt, Old/b.txt and
            // the folder entries all share one earlier time.
            file.lmd = file.path.endsWith("z.txt") ? "2024/02/01 10:00:00" : "2024/01/01 10:00:00";
        }
        // setup() takes the activity through create, start, post-create, resume and visible.
        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_files).performClick();
        // The click only records the intent; the test builds the list activity from it itself.
        Intent files = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), files.getComponent().getClassName());
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, files).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // The root first shows only this phone's device folder, since every upload in setUp went
        // under that device.
        waitFor(() -> names(list).equals(List.of(phoneFolder())));
        row(list, "/" + phoneFolder()).performClick();
        waitFor(() -> names(list).equals(List.of("Docs")));
        row(list, "/" + phoneFolder() + "/Docs").performClick();
        // Folders come before files, then names sort alphabetically, so Old, a.txt, z.txt.
        waitFor(() -> names(list).equals(List.of("Old", "a.txt", "z.txt")));

        row(list, "/" + phoneFolder() + "/Docs/Old").performClick();
        waitFor(() -> names(list).equals(List.of("b.txt")));
        // The toolbar's home item goes up one level, back to Docs with its three entries.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> names(list).equals(List.of("Old", "a.txt", "z.txt")));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_date));
        // With the date sort, the folder still leads and z.txt, the newer file, moves ahead of
        // a.txt.
        waitFor(() -> names(list).equals(List.of("Old", "z.txt", "a.txt")));
        // The chosen sort is also stored, and later lists read it from there.
        assertEquals("SORTLMD", Utility.getSortTechnique(app));
    }

    /** A long press selects a row; rename asks the new name and the server and the list take it. */
    @Test
    public void renameFromTheSelection() {
        // Opened directly, so paths have no device folder prefix, and the intent carries this
        // phone's device id.
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // The list loads in the background; selecting before its three rows exist would find no
        // row.
        waitFor(() -> names(list).size() == 3);
        // select() long-presses the row, which turns on the fragment's selection mode, and returns
        // the fragment that owns the action bar.
        FileFragment_new fragment = select(screen, list, "/Docs/a.txt");
        action(fragment, R.id.id_rename);
        // The rename dialog is a DialogFragment found by the tag the fragment shows it under.
        Dialog rename = ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("3_dialog")).getDialog();
        ((ClearableEditText) rename.findViewById(R.id.renameval)).setText("c.txt");
        rename.findViewById(R.id.rename_ok).performClick();
        // The renamed file keeps its place in the name order: c.txt sorts between Old and z.txt.
        waitFor(() -> names(list).equals(List.of("Old", "c.txt", "z.txt")));
        // serverPaths() sorts, so the order here is string order of full paths and not the order
        // of the list.
        assertEquals(List.of("/Docs/Old/b.txt", "/Docs/c.txt", "/Docs/z.txt"), serverPaths());
    }

    /** Delete asks first, then the folder leaves the server and the list, and the quota is read again. */
    @Test
    public void deleteFromTheSelection() {
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        FileFragment_new fragment = select(screen, list, "/Docs/Old");
        // Delete first shows a confirmation, and nothing changes on the server until its positive
        // button is clicked.
        action(fragment, R.id.id_delete);
        ((AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("0_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the folder also removes its file Old/b.txt, so only the two loose files remain
        // on the server.
        waitFor(() -> names(list).equals(List.of("a.txt", "z.txt")));
        assertEquals(List.of("/Docs/a.txt", "/Docs/z.txt"), serverPaths());
        // The account's quota after the change is kept.
        waitFor(() -> String.valueOf(store.account(username).usedQuota())
                .equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("usedquota", "")));
    }

    /** Move and copy: the chosen file is cut or copied, the target folder opened, and the bottom bar's button pastes it there. */
    @Test
    public void moveAndCopyIntoAnotherFolder() {
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        // Cut marks a.txt for moving; nothing changes on the server until the paste.
        action(select(screen, list, "/Docs/a.txt"), R.id.id_cut);
        row(list, "/Docs/Old").performClick();
        waitFor(() -> names(list).equals(List.of("b.txt")));
        // With a cut or copy pending, the id_selectall button is the bottom bar's paste, as the
        // name order after it shows a.txt arriving beside b.txt.
        screen.findViewById(R.id.id_selectall).performClick();
        waitFor(() -> names(list).equals(List.of("a.txt", "b.txt")));

        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // After the move, Docs holds only Old and z.txt.
        waitFor(() -> names(list).equals(List.of("Old", "z.txt")));
        action(select(screen, list, "/Docs/z.txt"), R.id.id_copy);
        row(list, "/Docs/Old").performClick();
        waitFor(() -> names(list).equals(List.of("a.txt", "b.txt")));
        screen.findViewById(R.id.id_selectall).performClick();
        waitFor(() -> names(list).equals(List.of("a.txt", "b.txt", "z.txt")));
        // The copy leaves /Docs/z.txt in place, so four paths remain, three of them in Old.
        assertEquals(List.of("/Docs/Old/a.txt", "/Docs/Old/b.txt", "/Docs/Old/z.txt", "/Docs/z.txt"), serverPaths());
    }

    /** Made available offline from the selection: the offline service (as the job scheduler runs it) downloads it, the offline list shows it, a tap opens it in the viewer. */
    @Test
    public void offlineFileIsDownloadedAndListed() throws Exception {
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        // The offline action only queues the file; the toast below confirms it was added.
        action(select(screen, list, "/Docs/a.txt"), R.id.id_offline);
        waitFor(() -> screen.getString(R.string.FILES_ADDED_TO_OFFLINE).equals(ShadowToast.getTextOfLatestToast()));
        // The service is built and created without the job scheduler, so its work runs only when
        // the test calls it.
        OfflineJobIntentService service = Robolectric.buildService(OfflineJobIntentService.class).create().get();
        // onHandleWork is not public; reflection calls it directly on this thread, with an empty
        // intent as the only input.
        Method work = OfflineJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
        // The offline download status for a.txt at /Docs/a.txt becomes "finished". The last
        // argument is "0" in every non-sync test here, where the sync-account tests pass "1".
        waitFor(() -> "finished".equals(OfflineUtility.getOfflineFileDownloadstatus(app, "a.txt", "/Docs/a.txt", "0")));

        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        ListView rows = offline.findViewById(R.id.id_offline_list);
        // Exactly one offline file, the one just downloaded, is listed.
        waitFor(() -> rows.getCount() == 1);
        shadowOf(rows).performItemClick(0);
        Intent viewer = shadowOf(offline).getNextStartedActivity();
        assertEquals(PagerActivityNew.class.getName(), viewer.getComponent().getClassName());
        // The viewer is told which file to show through the selectedFullPath entry of its
        // pagerdata bundle.
        assertEquals("/Docs/a.txt", viewer.getBundleExtra("pagerdata").getString("selectedFullPath"));
    }

    /** A download broken off earlier left part of the file on the device: made available offline again, the file kept is the whole file. */
    @Test
    public void offlineFileAfterABrokenDownloadIsWhole() throws Exception {
        // Builds the offline temp folder for /Docs/a.txt by hand; mkdirs() also creates every
        // missing parent folder.
        File copies = new File(android.os.Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/Offline/files/temp/Docs/a.txt");
        copies.mkdirs();
        // Writes "tw", two of the three bytes of the server's "two", as the part of the file a
        // broken download would leave.
        Files.write(new File(copies, "favtempfile.file").toPath(), "tw".getBytes(StandardCharsets.UTF_8));
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        action(select(screen, list, "/Docs/a.txt"), R.id.id_offline);
        Method work = OfflineJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(OfflineJobIntentService.class).create().get(), new Intent());
        waitFor(() -> "finished".equals(OfflineUtility.getOfflineFileDownloadstatus(app, "a.txt", "/Docs/a.txt", "0")));
        // The file kept offline holds all three bytes, "two", and not the two-byte leftover
        // followed by more.
        assertEquals("two", new String(Files.readAllBytes(new OfflineUtility().doesFileExist(app, "/Docs/", "a.txt", "0").toPath()),
                StandardCharsets.UTF_8));
    }

    /** A deleted folder whose name has an underscore takes its own offline files only: another folder's stay offline. */
    @Test
    public void deletedFolderLeavesAnotherFoldersOfflineFiles() throws Exception {
        // The two folder names differ in one character, the underscore. Read as a SQL LIKE
        // pattern, where _ matches any one character, my_trip would also match myXtrip.
        upload("/Docs/my_trip", "x.txt", "ex");
        upload("/Docs/myXtrip", "y.txt", "why");
        FileListActivity other = open("myXtrip", "/Docs/myXtrip/");
        RecyclerView files = other.findViewById(R.id.mylistview);
        waitFor(() -> names(files).equals(List.of("y.txt")));
        action(select(other, files, "/Docs/myXtrip/y.txt"), R.id.id_offline);
        // Waits until the offline table marks y.txt, in the other folder, as available offline
        // with "1".
        waitFor(() -> "1".equals(OfflineUtility.getOfflineValFromOfflineTable(app, "y.txt", "/Docs/myXtrip/", "0")));

        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // Waits for my_trip to appear in the Docs listing before selecting it.
        waitFor(() -> names(list).contains("my_trip"));
        FileFragment_new fragment = select(screen, list, "/Docs/my_trip");
        action(fragment, R.id.id_delete);
        ((AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("0_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits only until my_trip leaves the list; the offline check then runs against the state
        // the delete left.
        waitFor(() -> !names(list).contains("my_trip"));
        // The other folder's file is still marked offline after the delete.
        assertEquals("1", OfflineUtility.getOfflineValFromOfflineTable(app, "y.txt", "/Docs/myXtrip/", "0"));
    }

    /** From the landing: of two photos made available offline, the first tapped in the dashboard's offline files opens in the viewer. */
    @Test
    public void anOfflinePhotoTappedOpensThatPhoto() throws Exception {
        // Both photos go into /Docs beside the three text files from setUp.
        upload("/Docs", "dolomites.jpg", "photo dolomites");
        upload("/Docs", "glacier.jpg", "photo glacier");
        FileListActivity screen = docsFromTheLanding();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        String docs = "/" + phoneFolder() + "/Docs/";
        // The long press chooses dolomites.jpg, and the tap on glacier.jpg below adds it to the
        // choice, so one offline action covers both.
        FileFragment_new fragment = select(screen, list, docs + "dolomites.jpg");
        row(list, docs + "glacier.jpg").performClick();
        action(fragment, R.id.id_offline);
        Method work = OfflineJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The job scheduler runs the offline service again for the next download, once each one ends.
        for (String file : List.of("dolomites.jpg", "glacier.jpg")) {
            work.invoke(Robolectric.buildService(OfflineJobIntentService.class).create().get(), new Intent());
            waitFor(() -> "finished".equals(OfflineUtility.getOfflineFileDownloadstatus(app, file, docs + file, "0")));
        }

        DashboardActivityNew dashboard = Robolectric.buildActivity(DashboardActivityNew.class).setup().get();
        dashboard.findViewById(R.id.id_dashboard_offline).performClick();
        // The offline screen is built from the intent that the dashboard's offline row started.
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ListView rows = offline.findViewById(R.id.id_offline_list);
        // Both photos are listed. The first row is the one tapped, and the viewer must show
        // dolomites.jpg.
        waitFor(() -> rows.getCount() == 2);
        shadowOf(rows).performItemClick(0);
        PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class, shadowOf(offline).getNextStartedActivity()).setup().get();
        android.widget.TextView name = viewer.findViewById(R.id.id_pager_image_name);
        // startsWith allows the name view to show more text after the file name.
        waitFor(() -> name.getText().toString().startsWith("dolomites.jpg"));
    }

    /** A file tapped in the list opens in the viewer, on that file of the folder. */
    @Test
    public void fileOpensInTheViewer() throws Exception {
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        row(list, "/Docs/z.txt").performClick();
        // The row's click starts the viewer through a message posted to the main looper, so the
        // looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PagerActivityNew.class.getName(), viewer.getComponent().getClassName());
        assertEquals("/Docs/z.txt", viewer.getBundleExtra("pagerdata").getString("selectedFullPath"));

        // A photo that is not the folder's first opens the viewer on that photo.
        upload("/Pics", "a.jpg", "photo a");
        upload("/Pics", "b.jpg", "photo b");
        FileListActivity photos = open("Pics", "/Pics/");
        RecyclerView pics = photos.findViewById(R.id.mylistview);
        waitFor(() -> names(pics).equals(List.of("a.jpg", "b.jpg")));
        row(pics, "/Pics/b.jpg").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PagerActivityNew shown = Robolectric.buildActivity(PagerActivityNew.class, shadowOf(photos).getNextStartedActivity()).setup().get();
        android.widget.TextView name = shown.findViewById(R.id.id_pager_image_name);
        // The name view shows exactly b.jpg once the viewer has loaded.
        waitFor(() -> "b.jpg".equals(name.getText().toString()));
    }

    /** The chosen file is restored to the device from the bottom bar, with the restore's progress bar while it runs. */
    @Test
    public void restoreTheSelection() throws Exception {
        // The restore writes to external storage, so the storage permissions are granted first.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        // Only the selection is needed; the bottom bar's restore button acts on it.
        select(screen, list, "/Docs/a.txt");
        screen.findViewById(R.id.id_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored file lands under the app's download root, at the file's server path.
        File restored = new File(Utility.getRootDownloadPath(app), "/Docs/a.txt");
        waitFor(restored::exists);
        // Its content is the server's "two", so the whole file arrived.
        assertEquals("two", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
    }

    /** While a restore waits, the list's restore bar opens the downloads list, where a row's cancel takes it off the queue. */
    @Test
    public void downloadsListFromTheRestoreBarCancels() {
        // Puts one waiting row for /Docs/a.txt straight into the download table, so the list shows
        // its restore bar as it opens, without a restore having started.
        Utility.insertDataToDownldTable(new ArrayList<>(List.of("a.txt", "", "1", "new", "/Docs/a.txt", "", "0")), app, "/Docs/");
        FileListActivity screen = open("Docs", "/Docs/");
        View bar = screen.findViewById(R.id.bottom_progress_bar);
        // The bar is shown as soon as the screen is set up, because a waiting download exists.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadsListActivity.class.getName(), next.getComponent().getClassName());

        DownloadsListActivity downloads = Robolectric.buildActivity(DownloadsListActivity.class, next).setup().get();
        RecyclerView rows = downloads.findViewById(R.id.id_recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The downloads list's rows only exist as child views after a measure and layout, done
        // here at a phone-sized 1080 by 1920.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.id_download_cancel).performClick();
        // With the one row cancelled the downloads screen finishes itself, and no download is left
        // for the non-sync account.
        waitFor(downloads::isFinishing);
        assertEquals(0, Utility.getAllFilesForDownload_count(app, "0"));
    }

    /** The list's search box searches the folder and below it; a result tapped opens in the viewer. */
    @Test
    public void searchFromTheListAndOpenAResult() {
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        // The search box is the action view of the toolbar menu's search item.
        SearchView box = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search).getActionView();
        // setQuery with submit true sends the query, which starts the results screen instead of
        // filtering this list.
        box.setQuery("b.txt", true);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());

        SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
        ListView rows = results.findViewById(R.id.searchlist);
        // Waits for the results adapter to report more than one row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        shadowOf(rows).performItemClick(0);
        Intent viewer = shadowOf(results).getNextStartedActivity();
        assertEquals(PagerActivityNew.class.getName(), viewer.getComponent().getClassName());
        // The result found is below the folder searched, in Docs/Old.
        assertEquals("/Docs/Old/b.txt", viewer.getBundleExtra("pagerdata").getString("selectedFullPath"));
    }

    /** A file starred (as the viewer stars it) is in the favourites screen, with its remove in a word, and opens in the viewer from there. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void favouritesListTheStarredFile() {
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        // Stars a.txt in the local database the same way the viewer does, without going through
        // the viewer.
        Utility.updatedbForStar("1", "a.txt", "/Docs/", app, "0");

        ShortcutActivity favourites = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        ListView rows = favourites.findViewById(R.id.shortcutlist);
        waitFor(() -> rows.getAdapter() != null && rows.getCount() > 0);
        // The favourites rows are database cursor rows, and the first one's filename column is the
        // starred file.
        assertEquals("a.txt", ((Cursor) rows.getItemAtPosition(0)).getString(((Cursor) rows.getItemAtPosition(0)).getColumnIndex("filename")));
        // The row view is built directly from the adapter to reach its star icon.
        android.widget.ImageView remove = rows.getAdapter().getView(0, null, rows).findViewById(R.id.id_star_icon);
        // NATIVE graphics mode, set on this test, makes drawables render real pixels for this
        // bitmap check.
        assertTrue(marked(remove.getDrawable()));
        shadowOf(rows).performItemClick(0);
        Intent viewer = shadowOf(favourites).getNextStartedActivity();
        assertEquals(PagerActivityNew.class.getName(), viewer.getComponent().getClassName());
        assertEquals("/Docs/a.txt", viewer.getBundleExtra("pagerdata").getString("selectedFullPath"));
    }

    /** From the landing, a search in the files for part of a name lists the file, which opens in the viewer; a search that matches nothing says so. */
    @Test
    public void searchFindsAFileByPartOfItsName() throws Exception {
        upload("/Pics", "glacier.jpg", "photo glacier");
        upload("/Pics", "lake.jpg", "photo lake");
        // Signs in through the landing, so the list below shows this phone's device folder at the
        // root.
        DashboardActivityNew dashboard = signInOnTheLanding();
        dashboard.findViewById(R.id.id_dashboard_files).performClick();
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).equals(List.of(phoneFolder())));
        row(list, "/" + phoneFolder()).performClick();
        // The device folder now holds both Docs and Pics.
        waitFor(() -> names(list).equals(List.of("Docs", "Pics")));
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView())
                .setQuery("glacier", true);
        SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = results.findViewById(R.id.searchlist);
        // Waits for the results adapter to report more than one row; the cursor behind its first
        // row holds the single match, as the next lines check.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        Cursor found = (Cursor) rows.getItemAtPosition(0);
        // Only glacier.jpg matches "glacier"; lake.jpg and the Docs files do not.
        assertEquals(1, found.getCount());
        assertEquals("glacier.jpg", found.getString(found.getColumnIndex("filename")));
        shadowOf(rows).performItemClick(0);
        PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class, shadowOf(results).getNextStartedActivity()).setup().get();
        android.widget.TextView name = viewer.findViewById(R.id.id_pager_image_name);
        waitFor(() -> "glacier.jpg".equals(name.getText().toString()));

        // A search that matches nothing says "Searching…" while it runs, then that there are no files.
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView())
                .setQuery("zebra", true);
        // The controller is only taken through create and start, so the empty view can be read
        // before the search runs.
        org.robolectric.android.controller.ActivityController<SearchListActivity> none =
                Robolectric.buildActivity(SearchListActivity.class, shadowOf(screen).getNextStartedActivity()).create().start();
        android.widget.TextView empty = none.get().findViewById(R.id.empty);
        // Before resume, the empty view shows its searching text.
        assertEquals("Searching…", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Resuming lets the search run. Since "zebra" matches nothing, the same view then says
        // there are no files.
        none.postCreate(null).resume().visible();
        waitFor(() -> "No files".equals(empty.getText().toString()));
        assertTrue(empty.isShown());
    }

    /** From the landing: a long press chooses one file, a tap another and a third, a second tap unchooses that one; the two are deleted together. */
    @Test
    public void filesChosenByTappingAreDeletedTogether() {
        // Comes back inside this phone's device folder, so every path below carries that folder as
        // a prefix.
        FileListActivity screen = docsFromTheLanding();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        FileFragment_new fragment = select(screen, list, "/" + phoneFolder() + "/Docs/a.txt");
        // In selection mode a plain tap adds z.txt to the choice, alongside a.txt from the long
        // press.
        row(list, "/" + phoneFolder() + "/Docs/z.txt").performClick();
        // The checkbox click adds Old, and the row tap after it takes Old out again.
        row(list, "/" + phoneFolder() + "/Docs/Old").findViewById(R.id.id_checkBox).performClick();
        row(list, "/" + phoneFolder() + "/Docs/Old").performClick();
        // Two entries remain chosen, a.txt and z.txt, as checkBoxMap shows.
        assertEquals(2, ((FileListAdapter_new) list.getAdapter()).checkBoxMap.size());
        action(fragment, R.id.id_delete);
        ((AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("0_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both chosen files are deleted, and only the folder Old remains in the list and on the
        // server.
        waitFor(() -> names(list).equals(List.of("Old")));
        assertEquals(List.of("/Docs/Old/b.txt"), serverPaths());
    }

    /** From the landing: a folder's footer counts its folders and files. */
    @Test
    public void aFoldersFooterCountsItsFoldersAndFiles() {
        FileListActivity screen = docsFromTheLanding();
        android.widget.TextView count = screen.findViewById(R.id.id_count);
        // The footer is hidden until the folder's listing is counted.
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        // Docs holds one folder, Old, and two files, a.txt and z.txt. The word "folders" stays
        // plural for a count of one.
        assertEquals("1 folders, 2 files", count.getText().toString());
    }

    /** From the landing: six large files restored; the last, cancelled in the downloads list while it is half written, is dropped, and the restore of the others ends. */
    @Test
    public void aDownloadCancelledStopsOnlyItsFile() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // 32 << 20 is 33,554,432 bytes, large enough that a download is still partly written when
        // the test looks for it.
        byte[] big = new byte[32 << 20];
        // A fixed seed gives the same bytes on every run, and every one of the six files holds
        // these same bytes.
        new java.util.Random(7).nextBytes(big);
        List<String> files = List.of("f1.bin", "f2.bin", "f3.bin", "f4.bin", "f5.bin", "f6.bin");
        for (String name : files) {
            // Goes through the four-argument upload, which takes raw bytes, with HOST as the
            // server.
            upload(HOST, "/Docs", name, big);
        }
        FileListActivity screen = docsFromTheLanding();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        String docs = "/" + phoneFolder() + "/Docs/";
        // The long press chooses f1.bin, and a tap on each of the other five adds it, so all six
        // are restored together.
        select(screen, list, docs + files.get(0));
        for (String name : files.subList(1, files.size())) {
            row(list, docs + name).performClick();
        }
        screen.findViewById(R.id.id_restore).performClick();
        // The restore bar appears once downloads are queued, and a click opens the downloads list.
        View bar = screen.findViewById(R.id.bottom_progress_bar);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        DownloadsListActivity downloads = Robolectric.buildActivity(DownloadsListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView rows = downloads.findViewById(R.id.id_recyclerView);
        // The last file, half written once the others are restored: its row's cancel.
        String[] cancelling = new String[1];
        // Waits until five downloads are finished and one file exists part-written, then keeps
        // that file's name. The one-element array carries the value out of the lambda, which can
        // only capture effectively final locals.
        waitFor(() -> Utility.getFinishedFilesDownloadInfoDb(app) == files.size() - 1 && (cancelling[0] = halfWritten(big.length)) != null);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        String cancelled = cancelling[0];
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's content description ends with "/" and its file name, which picks out the
            // row of the half-written file.
            if (rows.getChildAt(i).getContentDescription().toString().endsWith("/" + cancelled)) {
                rows.getChildAt(i).findViewById(R.id.id_download_cancel).performClick();
            }
        }

        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finishing notice reads the count and then the files-downloaded text, for example "5"
        // and that text for the five files that completed.
        String done = "5" + app.getString(R.string.files_downloaded);
        waitFor(() -> shadowOf(notices).getAllNotifications().stream()
                .anyMatch(n -> done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // No download is left in the download database once the restore has ended.
        assertEquals(0, Utility.getAllFileCountDownloadDb(app));
        List<File> restored = new ArrayList<>();
        // Files.walk must be closed, so it sits in try-with-resources. It lists every regular file
        // under the download root, in any subfolder.
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(new File(Utility.getRootDownloadPath(app)).toPath())) {
            walk.filter(Files::isRegularFile).forEach(f -> restored.add(f.toFile()));
        }
        List<String> names = new ArrayList<>();
        for (File file : restored) {
            names.add(file.getName());
            // Each restored file is the full 33,554,432 bytes; a cancelled or partial file would
            // be shorter.
            assertEquals(file.getName(), big.length, file.length());
        }
        List<String> others = new ArrayList<>(files);
        // The expected names are the six minus the cancelled one. The list started sorted, so
        // removing one keeps it sorted for the comparison with the sorted names.
        others.remove(cancelled);
        java.util.Collections.sort(names);
        assertEquals(others, names);
    }

    /** From the landing: a listed file deleted on the server meanwhile (from another device), restored from the list: the restore ends, telling that it could not be restored. */
    @Test
    public void aFileGoneFromTheServerRestoredEndsWithItsFailure() throws Exception {
        // The image-media permission is granted as well as the storage ones.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES);
        FileListActivity screen = docsFromTheLanding();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // Removes a.txt from the server after the list has shown it, so the app still offers it
        // while the server no longer has it.
        store.account(username).files.values().removeIf(f -> f.path.equals("/Docs/a.txt"));
        select(screen, list, "/" + phoneFolder() + "/Docs/a.txt");
        screen.findViewById(R.id.id_restore).performClick();

        // The expected toast is the count "1", the file word and the failure message, joined
        // without spaces.
        String failed = "1" + app.getString(R.string.file_small) + app.getString(R.string.failed_to_restore_msg);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The failed restore also leaves no row behind in the download database.
        assertEquals(0, Utility.getAllFileCountDownloadDb(app));
    }

    /** From the landing: each button of the file viewer's bar and of the photo viewer's shows a placeholder of its own, with its word, and the Offline button another once the file is made available offline. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theViewersButtonsEachShowAPlaceholderOfTheirOwn() throws Exception {
        // Adds a photo, so the loop can open one plain file and one photo.
        upload("/Docs", "p.jpg", "photo");
        FileListActivity screen = docsFromTheLanding();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        for (String file : List.of("a.txt", "p.jpg")) {
            row(list, "/" + phoneFolder() + "/Docs/" + file).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each pass builds a new viewer from the intent the row's tap started.
            PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            androidx.fragment.app.Fragment shown = viewer.getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
            // A .jpg opens the photo fragment; every other file opens the fragment for other
            // files.
            assertEquals(file.endsWith(".jpg") ? com.dordero.android.idriveonline.fragments.PagerFragmentNew.class
                    : com.dordero.android.idriveonline.fragments.PagerFragmentOtherFiles.class, shown.getClass());
            android.view.ViewGroup bar = shown.getView().findViewById(R.id.id_footer);
            List<android.graphics.Bitmap> looks = new ArrayList<>();
            // Every child of the footer bar is cast to ImageView, so the bar is expected to hold
            // only image buttons.
            for (int i = 0; i < bar.getChildCount(); i++) {
                android.widget.ImageView button = (android.widget.ImageView) bar.getChildAt(i);
                // Each button has a non-empty content description, which also names it in the
                // failure messages below.
                assertTrue(button.getContentDescription().length() > 0);
                android.graphics.Bitmap look = look(button.getDrawable());
                assertTrue(button.getContentDescription().toString(), marked(look));
                // Compares each button's bitmap with every earlier one in the bar, so no two
                // buttons look alike.
                for (android.graphics.Bitmap other : looks) {
                    assertTrue(button.getContentDescription().toString(), !look.sameAs(other));
                }
                looks.add(look);
            }
            // The photo viewer's bar has seven buttons and the other viewer's bar six.
            assertEquals(file.endsWith(".jpg") ? 7 : 6, looks.size());
            // Made available offline, the Offline button shows its other state, with its word.
            android.widget.ImageView offline = shown.getView().findViewById(R.id.id_offline_icon);
            android.graphics.Bitmap off = look(offline.getDrawable());
            offline.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the click and an idle looper, the Offline icon is read again and must differ
            // from the bitmap taken before.
            android.graphics.Bitmap on = look(offline.getDrawable());
            assertTrue(marked(on));
            assertTrue(!on.sameAs(off));
        }
    }



    /** From the landing: a file shared with a recipient from the selection; the success says it was shared, and the server holds the share. */
    @Test
    public void aFileSharedWithARecipientSaysSo() throws Exception {
        // A second account, unique like the first, so the share has a real recipient on the
        // server.
        String friend = "friend" + System.nanoTime() + "@example.com";
        store.signUp(friend, PASSWORD);
        FileListActivity screen = docsFromTheLanding();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        action(select(screen, list, "/" + phoneFolder() + "/Docs/a.txt"), R.id.id_share);
        // The share action opens the recipients screen, and the test builds that screen from the
        // recorded intent.
        Intent toRecipients = shadowOf(screen).getNextStartedActivity();
        com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity recipients = Robolectric.buildActivity(
                com.dordero.android.idriveonline.activities.ShareAddCollaboratorsActivity.class, toRecipients).setup().get();
        ((android.widget.TextView) recipients.findViewById(R.id.id_edit_email_address)).setText(friend);
        recipients.findViewById(R.id.id_txt_send).performClick();
        waitFor(recipients::isFinishing);
        // Hands the recipients screen's result back to the list screen, since Robolectric does not
        // deliver activity results between built activities by itself.
        shadowOf(screen).receiveResult(toRecipients, shadowOf(recipients).getResultCode(), shadowOf(recipients).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Collects every text in the latest dialog's view tree, so the assert below checks that
        // the dialog shows that one message and no other text.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertEquals(List.of(app.getString(R.string.legacy_shared_with_recipients)), texts);
        // The server stores the recipient's address in lower case; the first share of the account
        // is checked.
        assertEquals(List.of(friend.toLowerCase()), store.account(username).shares.values().iterator().next().with);
    }

    /**
     * Walks the tree depth-first in child order, adding each TextView's text, which includes
     * buttons since they extend TextView. Other views are ignored.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The name of a restored file partly written on the device, or null. */
    private String halfWritten(long whole) {
        // A one-element array holds the found file, so the lambda below can set it.
        File[] part = new File[1];
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(new File(Utility.getRootDownloadPath(app)).toPath())) {
            // Finds the first file ending in .part whose length is more than zero and less than
            // the whole size. An empty file or one already full-length does not count.
            walk.map(java.nio.file.Path::toFile).filter(f -> f.getName().endsWith(".part") && f.length() > 0 && f.length() < whole)
                    .findFirst().ifPresent(f -> part[0] = f);
        } catch (java.io.IOException | java.io.UncheckedIOException e) {
            // A walk can fail while downloads create or rename files under the root, and then the
            // caller's wait simply polls again.
            return null;
        }
        // Strips the suffix, so "f6.bin.part" gives "f6.bin".
        return part[0] == null ? null : part[0].getName().substring(0, part[0].getName().length() - ".part".length());
    }

    /** Signed in on the landing, the dashboard's "My files", this phone's device folder, then its Docs folder listed. */
    private FileListActivity docsFromTheLanding() {
        DashboardActivityNew dashboard = signInOnTheLanding();
        dashboard.findViewById(R.id.id_dashboard_files).performClick();
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // contains and not equals, because this wait only needs the device folder to be listed.
        waitFor(() -> names(list).contains(phoneFolder()));
        row(list, "/" + phoneFolder()).performClick();
        waitFor(() -> names(list).equals(List.of("Docs")));
        row(list, "/" + phoneFolder() + "/Docs").performClick();
        // containsAll, so extra files a test has uploaded into Docs do not stop the wait.
        waitFor(() -> names(list).containsAll(List.of("Old", "a.txt", "z.txt")));
        return screen;
    }

    /** The sync account set up (in the server's state): signed in on the landing, its folder lists from the dashboard's Sync row, and its file opens in the viewer as a sync file. */
    @Test
    public void syncAccountFolderListsAndOpensAFile() throws Exception {
        // Marks the account as having a sync account in the server's state, before the sign-in
        // reads it.
        store.account(username).sync = true;
        syncUser = username;
        // syncUpload sends this file to the sync host under the same username, with no device.
        syncUpload("/Shared", "s.txt", "synced");

        DashboardActivityNew dashboard = signInOnTheLanding();
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        // The Sync row's click starts the sync file list, and the test builds it from the started
        // intent.
        SyncFileListActivity screen = Robolectric.buildActivity(SyncFileListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).equals(List.of("Shared")));
        row(list, "/Shared").performClick();
        waitFor(() -> names(list).equals(List.of("s.txt")));
        row(list, "/Shared/s.txt").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PagerActivityNew.class.getName(), viewer.getComponent().getClassName());
        // The viewer is told it shows a sync file through isSyncFile set to "1" in its bundle.
        assertEquals("1", viewer.getBundleExtra("pagerdata").getString("isSyncFile"));
    }

    /** An account without a sync account: the Sync row asks to set it up, and the user stays signed in; its yes sets it up, and Sync then lists the sync account's files. */
    @Test
    public void syncRowAsksToSetUpTheSyncAccountAndItsYesSetsItUp() throws Exception {
        DashboardActivityNew dashboard = signInOnTheLanding();
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The question is a DialogFragment on the dashboard, found under the tag "dialog".
        AlertDialog question = (AlertDialog) ((DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(dashboard.getString(R.string.CONFIRM_MESSAGE_SYNC_ACCOUNT),
                ((android.widget.TextView) question.findViewById(android.R.id.message)).getText().toString());
        // The Sync row starts no screen while the question is open.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
        // Asking about the sync account does not sign the user out.
        assertTrue(Utility.isLogin(app));

        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive answer sets up the sync account. The app records it by setting islinked to
        // "y", and the server's store marks the account as synced.
        waitFor(() -> "y".equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("islinked", "")));
        assertTrue(store.account(username).sync);
        syncUser = username;
        // Only after the sync account exists can a file be put on the sync host for the list to
        // show.
        syncUpload("/Shared", "s.txt", "synced");
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        SyncFileListActivity screen = Robolectric.buildActivity(SyncFileListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).equals(List.of("Shared")));
        assertTrue(Utility.isLogin(app));
    }

    /** The full-quota dialog's upgrade asks the server for the account's token and opens the upgrade page with it. */
    @Test
    public void upgradePageOpensWithTheToken() {
        FileListActivity screen = open("Docs", "/Docs/");
        waitFor(() -> names(screen.findViewById(R.id.mylistview)).size() == 3);
        // Calls the fragment's upgrade dialog directly instead of filling the quota.
        FileFragment_new fragment = screen.listFragment();
        fragment.showUpgradeDialog(23);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("upgrade")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        // The page's link must carry a non-empty token parameter, as the pattern requires at least
        // one character other than & after token=.
        assertTrue(page[0].getDataString(), page[0].getDataString().matches(".*token=[^&]+.*"));
    }

    /** The sync account's list reads its quota as it opens: used up, the full-quota dialog shows by itself and its upgrade opens the page with the token. */
    @Test
    public void syncListWithItsQuotaUsedUpOffersTheUpgradePage() throws Exception {
        store.account(username).sync = true;
        // A quota of zero counts as used up as soon as the sync list reads it.
        store.account(username).quota = 0;
        DashboardActivityNew dashboard = signInOnTheLanding();
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        SyncFileListActivity screen = Robolectric.buildActivity(SyncFileListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        DialogFragment[] upgrade = new DialogFragment[1];
        // Waits for both the fragment under the tag "upgrade" and its dialog. The fragment can be
        // added before its dialog is made.
        waitFor(() -> (upgrade[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("upgrade")) != null
                && upgrade[0].getDialog() != null);
        ((AlertDialog) upgrade[0].getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] page = new Intent[1];
        waitFor(() -> (page[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        assertTrue(page[0].getDataString(), page[0].getDataString().matches(".*token=[^&]+.*"));
    }

    /** Other files picked on the device for a server folder: a folder opens, a file is ticked, and the upload queues it for that folder. */
    @Test
    public void otherFilesPickedAreUploadedIntoTheFolder() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real folder on the emulated external storage, holding one file for the picker to show.
        File notes = new File(android.os.Environment.getExternalStorageDirectory(), "Notes");
        notes.mkdirs();
        Files.write(new File(notes, "new.txt").toPath(), "new".getBytes(StandardCharsets.UTF_8));
        // The extras name the server folder the pick is for and mark it as a pick from the file
        // listing, not from sync.
        Intent pick = new Intent(app, OtherFilesSelectingActivity.class).putExtra("drivepath", "/Docs").putExtra("drivename", "Docs")
                .putExtra("isFromFileListing", true).putExtra("isFromSync", false);
        OtherFilesSelectingActivity screen = Robolectric.buildActivity(OtherFilesSelectingActivity.class, pick).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for the picker to list at least one entry of the device's storage.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, notes.getPath()).performClick();
        String file = notes.getPath() + "/new.txt";
        // After opening Notes, the picker shows the one file, and rowTexts gives that row's text
        // starting with its full path.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && rowTexts(list).get(0).startsWith(file));
        row(list, file).performClick();
        screen.findViewById(R.id.id_upload).performClick();
        // The upload only queues the file in the local database, and uploadQueued reads that
        // queue.
        waitFor(this::uploadQueued);
    }

    private boolean uploadQueued() {
        // Looks up the picked file's upload status in the local fileinfo table. The folder is
        // accepted both with and without a trailing slash.
        Cursor row = new FileInfoDB(app).rawQuery("SELECT uploadstatus FROM fileinfo WHERE filename=? AND referencefolder IN (?, ?)",
                new String[] { "new.txt", "/Docs", "/Docs/" });
        try {
            // True only when a row exists and its status is "new"; an empty cursor gives false.
            return row.moveToFirst() && "new".equals(row.getString(0));
        } finally {
            // The cursor is closed on every path, including when reading it throws.
            row.close();
        }
    }

    /**
     * Forces a 1080 by 1920 layout, so the RecyclerView has child views to read.
     */
    private static List<String> rowTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry is the row's content description, its details text and its checkbox
            // visibility as an int, joined with "|".
            rows.add(row.getContentDescription() + "|" + ((android.widget.TextView) row.findViewById(R.id.id_file_details)).getText()
                    + "|" + row.findViewById(R.id.id_checkBox).getVisibility());
        }
        return rows;
    }

    /** The viewer's open lists the versions of a file that has several; the older one tapped is downloaded to the device. */
    @Test
    public void olderVersionOpensFromTheVersionsList() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Uploading a.txt again gives the file a second version, so its versions list holds the
        // new text and the original "two".
        upload("/Docs", "a.txt", "two, again");
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        openOlderVersion(screen, list, "/Docs/a.txt");
        // doesFileExist returns null until the downloaded copy is on the device, so the wait ends
        // once it exists.
        waitFor(() -> Utility.doesFileExist(app, "/Docs/", "a.txt") != null);
        // The copy holds "two", the older version, not the newer "two, again".
        assertEquals("two", new String(Files.readAllBytes(Utility.doesFileExist(app, "/Docs/", "a.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** A text file opened from the viewer offers this app's editor; the edit saved is uploaded as the file's new version. */
    @Test
    public void textFileEditedInTheEditorIsSavedAsANewVersion() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The editor and the upload need external storage reported as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        row(list, "/Docs/a.txt").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.id_open).performClick();
        // Waits for the open button's chooser, a framework AlertDialog, and picks its first item.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        // Resolves the editor's intent through the package manager, so the assert checks that the
        // app's own text editor activity handles it.
        assertEquals(IdriveTextEditor.class.getName(), app.getPackageManager().resolveActivity(edit, 0).activityInfo.name);

        IdriveTextEditor editor = Robolectric.buildActivity(IdriveTextEditor.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.textcontent);
        // The editor loads the file's text in the background; edits made before it arrives would
        // be overwritten.
        waitFor(() -> "two".equals(text.getText().toString()));
        text.setText("two, edited");
        // Saving through the menu item finishes the editor and queues the upload, which the next
        // lines run.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        waitFor(editor::isFinishing);
        GalleryFileUploadJobIntentService upload = Robolectric.buildService(GalleryFileUploadJobIntentService.class).create().get();
        Method work = GalleryFileUploadJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The extra isfromTextEditor set to "true" is handed to the service's work, which runs on
        // this thread through reflection.
        work.invoke(upload, new Intent().putExtra("isfromTextEditor", "true"));
        StoredFile saved = store.account(username).files.values().stream().filter(f -> f.path.equals("/Docs/a.txt")).findFirst().get();
        // The upload adds a second version to the server file instead of replacing the first one.
        waitFor(() -> saved.versions.size() == 2);
        assertEquals("two, edited", new String(saved.latest(), StandardCharsets.UTF_8));
    }

    /** The same from the dashboard's sync row: the sync account's text file edited in the editor is saved as its new version. */
    @Test
    public void syncAccountTextFileEditedInTheEditorIsSavedAsANewVersion() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        store.account(username).sync = true;
        // syncUser and the local sync both take the username, and the later lookup goes through
        // sync.
        String sync = syncUser = username;
        syncUpload("/Shared", "a.txt", "synced");

        DashboardActivityNew dashboard = signInOnTheLanding();
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        SyncFileListActivity screen = Robolectric.buildActivity(SyncFileListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).equals(List.of("Shared")));
        row(list, "/Shared").performClick();
        waitFor(() -> names(list).equals(List.of("a.txt")));
        row(list, "/Shared/a.txt").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.id_open).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        IdriveTextEditor editor = Robolectric.buildActivity(IdriveTextEditor.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        EditText text = editor.findViewById(R.id.textcontent);
        // The editor shows the sync file's text "synced" before it is changed.
        waitFor(() -> "synced".equals(text.getText().toString()));
        text.setText("synced, edited");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        waitFor(editor::isFinishing);
        Method work = SyncFileUploadJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // The sync upload service runs the same way, with the same editor extra.
        work.invoke(Robolectric.buildService(SyncFileUploadJobIntentService.class).create().get(), new Intent().putExtra("isfromTextEditor", "true"));
        // The new version is looked up under the sync account on the sync host.
        StoredFile saved = store.account(sync).files.values().stream().filter(f -> f.path.equals("/Shared/a.txt")).findFirst().get();
        waitFor(() -> saved.versions.size() == 2);
        assertEquals("synced, edited", new String(saved.latest(), StandardCharsets.UTF_8));
    }

    /** A dedup account's root lists its devices, this phone's first; a device's long press renames it on the server; this phone's Contacts folder opens the contacts screen. */
    @Test
    public void devicesAtTheRootAndANicknameChange() throws Exception {
        String phone = phoneFolder();
        // A second device, the Tablet with uniqueId T1, so its root folder is named Tablet_T1.
        String tablet = post("/sc/evs/createBucket", "nick_name=Tablet&os=android&uniqueId=T1").replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // Marks this phone's device folder as the current device; the root lists it first.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("current_device", phone).commit();
        // A list intent with no folder extras opens the account's root, where the devices are
        // listed.
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, new Intent(app, FileListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // Only the two device folders are at the root, this phone's first.
        waitFor(() -> names(list).equals(List.of(phone, "Tablet_T1")));

        row(list, "/Tablet_T1").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
                .getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog nickname = ((DialogFragment) screen.listFragment().getFragmentManager().findFragmentByTag("27_dialog")).getDialog();
        // The dialog starts filled with the device's current nickname.
        assertEquals("Tablet", ((ClearableEditText) nickname.findViewById(R.id.renameval)).getText().toString());
        ((ClearableEditText) nickname.findViewById(R.id.renameval)).setText("Kitchen");
        nickname.findViewById(R.id.rename_ok).performClick();
        // Waits until the server's record for the tablet's device_id has the new nickname.
        waitFor(() -> store.account(username).devices.stream().anyMatch(d -> d.get("device_id").equals(tablet) && "Kitchen".equals(d.get("nick_name"))));

        // This phone's folder lists its phone data; its Contacts folder opens the contacts screen on that device.
        upload("/" + phone + "/Contacts", "contacts.xml", "<contacts/>");
        row(list, "/" + phone).performClick();
        // This phone's folder lists Contacts beside Docs from setUp, in name order.
        waitFor(() -> names(list).equals(List.of("Contacts", "Docs")));
        // The contacts screen needs the contacts and storage permissions, so both are granted
        // first.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, "/" + phone + "/Contacts").performClick();
        Intent contacts = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.dordero.android.idriveonline.phone.ContactActivity.class.getName(), contacts.getComponent().getClassName());
        // The contacts screen is told this phone's server device id.
        assertEquals(device, contacts.getStringExtra("device_id"));
        // It also gets the folder path inside the device, without the device folder prefix.
        assertEquals("/Contacts", contacts.getStringExtra("drivepath"));
    }

    /** A photo of this phone deleted in this phone's device row leaves the server (where it is kept on the device's own path). */
    @Test
    public void deleteInThisPhonesDeviceRowLeavesTheServer() throws Exception {
        String phone = phoneFolder();
        // Uploaded as /Photos/x.jpg under this phone's device, while the list shows it under this
        // phone's folder.
        upload("/Photos", "x.jpg", "photo");
        // Opened directly with this phone's folder in the path, as the device row shows it.
        FileListActivity screen = open("Photos", "/" + phone + "/Photos/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).equals(List.of("x.jpg")));
        FileFragment_new fragment = select(screen, list, "/" + phone + "/Photos/x.jpg");
        action(fragment, R.id.id_delete);
        ((AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("0_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(list).isEmpty());
        // Only setUp's three files remain, so the delete removed /Photos/x.jpg from the server.
        assertEquals(List.of("/Docs/Old/b.txt", "/Docs/a.txt", "/Docs/z.txt"), serverPaths());
    }

    /** A photo that this phone's camera upload or backup all sent (p "/" with its device id) lists in this phone's device row, not loose at the root. */
    @Test
    public void cameraUploadListsInThisPhonesDeviceRow() throws Exception {
        String phone = phoneFolder();
        // Uploaded to the root under this phone's device id.
        upload("/", "IMG_1.jpg", "photo");
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, new Intent(app, FileListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // The root shows only this phone's folder; the photo is not listed beside it.
        waitFor(() -> names(list).equals(List.of(phone)));
        row(list, "/" + phone).performClick();
        // The photo lists inside the device folder next to Docs.
        waitFor(() -> names(list).equals(List.of("Docs", "IMG_1.jpg")));
    }

    /** At a dedup account's root: a device with no backup yet opens empty; another device's backup is deleted, and this phone's id reset, from their long press. */
    @Test
    public void deviceFoldersOpenEmptyDeleteTheBackupAndResetTheId() throws Exception {
        String phone = phoneFolder();
        // Keeps this phone's id, so device can point at the tablet for one upload and then go
        // back.
        String own = device;
        // While device holds the tablet's id, the upload below goes under the tablet.
        device = post("/sc/evs/createBucket", "nick_name=Tablet&os=android&uniqueId=T1").replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        String tablet = device;
        upload("/Tablet_T1/Notes", "t.txt", "tablet");
        // Restores this phone's id before the next request and before any screen opens.
        device = own;
        // A third device that never gets an upload, named Empty_E1 from its nickname and uniqueId.
        post("/sc/evs/createBucket", "nick_name=Empty&os=android&uniqueId=E1");
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("current_device", phone).commit();
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, new Intent(app, FileListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // containsAll, because the root's order is not what this test checks.
        waitFor(() -> names(list).containsAll(List.of(phone, "Tablet_T1", "Empty_E1")));

        row(list, "/Empty_E1").performClick();
        android.widget.TextView empty = screen.findViewById(R.id.empty);
        // The empty device folder shows the no-files text in the empty view.
        waitFor(() -> empty.getVisibility() == View.VISIBLE && screen.getString(R.string.no_files).contentEquals(empty.getText()));
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> names(list).contains("Tablet_T1"));

        // Another phone's folder: its menu's delete, confirmed, removes its backup from the server.
        row(list, "/Tablet_T1").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
                .getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) screen.listFragment().getFragmentManager().findFragmentByTag("37_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until no file on the server still belongs to the tablet's device.
        waitFor(() -> store.account(username).files.values().stream().noneMatch(f -> f.deviceId.equals(tablet)));
        // This phone's files are untouched by the other device's delete.
        assertTrue(serverPaths().contains("/Docs/a.txt"));

        // This phone's folder: its menu's reset, confirmed, gives its server device this install's id.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "A1");
        waitFor(() -> names(list).contains(phone));
        row(list, "/" + phone).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog())
                .getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) screen.listFragment().getFragmentManager().findFragmentByTag("41_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset ends with a toast of the reset text.
        waitFor(() -> screen.getString(R.string.reset_account).equals(ShadowToast.getTextOfLatestToast()));
        // The server's record for this phone's device now holds the new identifier as its
        // uniqueId.
        assertEquals("A1", store.account(username).device(own).get("uniqueId"));
    }

    /** A pull on the list browses the folder again: a file the server got since is listed. */
    @Test
    public void pullToRefreshListsTheServersNewFile() throws Exception {
        FileListActivity screen = open("Docs", "/Docs/");
        RecyclerView list = screen.findViewById(R.id.mylistview);
        waitFor(() -> names(list).size() == 3);
        // Uploaded to the server after the list has loaded, so only a new listing can show it.
        upload("/Docs", "n.txt", "new");
        // Calls the fragment's refresh handler directly, as a pull on the list would.
        screen.listFragment().onRefresh();
        // n.txt takes its place in name order between a.txt and z.txt.
        waitFor(() -> names(list).equals(List.of("Old", "a.txt", "n.txt", "z.txt")));
    }

    /** The sync account's folder: up, sort by date, pull to refresh, and rename, which the sync server takes. */
    @Test
    public void syncAccountFolderGoesUpSortsRefreshesAndRenames() throws Exception {
        // syncScreen() returns the sync list already inside /Shared, listing Old, a.txt and z.txt.
        SyncFileListActivity screen = syncScreen();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        row(list, "/Shared/Old").performClick();
        waitFor(() -> names(list).equals(List.of("b.txt")));
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> names(list).equals(List.of("Old", "a.txt", "z.txt")));
        syncUpload("/Shared", "n.txt", "new");
        // Refreshes through the sync list fragment, found with syncList().
        syncList(screen).onRefresh();
        waitFor(() -> names(list).equals(List.of("Old", "a.txt", "n.txt", "z.txt")));
        // Gives the sync account's z.txt the latest modification time, so the date sort puts it
        // first among the files.
        store.account(syncUser).files.values().forEach(f -> f.lmd = f.path.endsWith("z.txt") ? "2024/02/01 10:00:00" : "2024/01/01 10:00:00");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_date));
        // Only the first two entries are checked; the folder stays first and the newest file comes
        // next.
        waitFor(() -> names(list).subList(0, 2).equals(List.of("Old", "z.txt")));

        syncAction(syncSelect(screen, "/Shared/a.txt"), R.id.id_rename);
        // The sync fragment shows the rename dialog under the same tag as the non-sync one.
        Dialog rename = ((DialogFragment) syncList(screen).getFragmentManager().findFragmentByTag("3_dialog")).getDialog();
        ((ClearableEditText) rename.findViewById(R.id.renameval)).setText("c.txt");
        rename.findViewById(R.id.rename_ok).performClick();
        // The rename is checked on the sync host, where syncPaths lists the account's files that
        // have no device.
        waitFor(() -> syncPaths().equals(List.of("/Shared/Old/b.txt", "/Shared/c.txt", "/Shared/n.txt", "/Shared/z.txt")));
        // The list shows the new name once the server has it.
        waitFor(() -> names(list).contains("c.txt"));
    }

    /** The sync account's delete, confirmed, removes the folder from the sync server and the list. */
    @Test
    public void syncAccountDeleteFromTheSelection() throws Exception {
        SyncFileListActivity screen = syncScreen();
        SyncFileListFragment fragment = syncSelect(screen, "/Shared/Old");
        // Delete asks first, like the non-sync list, and the positive button confirms it.
        syncAction(fragment, R.id.id_delete);
        ((AlertDialog) ((DialogFragment) fragment.getFragmentManager().findFragmentByTag("0_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(screen.findViewById(R.id.mylistview)).equals(List.of("a.txt", "z.txt")));
        // Deleting Old removes its b.txt from the sync host too.
        assertEquals(List.of("/Shared/a.txt", "/Shared/z.txt"), syncPaths());
    }

    /** The sync account's move and copy: cut or copied, the target opened, pasted from the bottom bar, on the sync server. */
    @Test
    public void syncAccountMoveAndCopyIntoAnotherFolder() throws Exception {
        SyncFileListActivity screen = syncScreen();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        syncAction(syncSelect(screen, "/Shared/a.txt"), R.id.id_cut);
        row(list, "/Shared/Old").performClick();
        waitFor(() -> names(list).equals(List.of("b.txt")));
        // With a cut pending, the id_selectall button pastes a.txt into Old on the sync host.
        screen.findViewById(R.id.id_selectall).performClick();
        waitFor(() -> names(list).equals(List.of("a.txt", "b.txt")));
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // After the move, /Shared lists only Old and z.txt.
        waitFor(() -> names(list).equals(List.of("Old", "z.txt")));
        syncAction(syncSelect(screen, "/Shared/z.txt"), R.id.id_copy);
        row(list, "/Shared/Old").performClick();
        waitFor(() -> names(list).equals(List.of("a.txt", "b.txt")));
        screen.findViewById(R.id.id_selectall).performClick();
        waitFor(() -> names(list).equals(List.of("a.txt", "b.txt", "z.txt")));
        // The copy leaves /Shared/z.txt in place beside its copy in Old.
        assertEquals(List.of("/Shared/Old/a.txt", "/Shared/Old/b.txt", "/Shared/Old/z.txt", "/Shared/z.txt"), syncPaths());
    }

    /** A sync account's file made available offline is downloaded and listed, and opens as a sync file. */
    @Test
    public void syncAccountOfflineFileIsDownloadedAndListed() throws Exception {
        SyncFileListActivity screen = syncScreen();
        // The offline action queues the sync file, and the toast confirms it was added.
        syncAction(syncSelect(screen, "/Shared/a.txt"), R.id.id_offline);
        waitFor(() -> screen.getString(R.string.FILES_ADDED_TO_OFFLINE).equals(ShadowToast.getTextOfLatestToast()));
        Method work = OfflineJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(OfflineJobIntentService.class).create().get(), new Intent());
        // The sync file's status is read with "1" as the last argument, where the non-sync tests
        // pass "0".
        waitFor(() -> "finished".equals(OfflineUtility.getOfflineFileDownloadstatus(app, "a.txt", "/Shared/a.txt", "1")));
        // The offline copy holds the sync host's content, "synced".
        assertEquals("synced", new String(Files.readAllBytes(new OfflineUtility().doesFileExist(app, "/Shared/", "a.txt", "1").toPath()),
                StandardCharsets.UTF_8));
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        ListView rows = offline.findViewById(R.id.id_offline_list);
        waitFor(() -> rows.getCount() == 1);
        shadowOf(rows).performItemClick(0);
        // Opened from the offline list, the viewer is told the file is a sync file.
        assertEquals("1", shadowOf(offline).getNextStartedActivity().getBundleExtra("pagerdata").getString("isSyncFile"));
    }

    /** From the sync list's restore bar, a waiting restore is cancelled in the downloads list; a file restored from the bottom bar. */
    @Test
    public void syncAccountRestoreAndTheDownloadsListsCancel() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SyncFileListActivity screen = syncScreen();
        // A waiting download row for the sync file z.txt, whose last value "1" marks it as the
        // sync account's.
        Utility.insertDataToDownldTable(new ArrayList<>(List.of("z.txt", "", "1", "new", "/Shared/z.txt", "", "1")), app, "/Shared/");
        // A second sync list, opened straight on /Shared, so its restore bar appears for the row
        // just inserted.
        SyncFileListActivity waiting = Robolectric.buildActivity(SyncFileListActivity.class,
                new Intent(app, SyncFileListActivity.class).putExtra("drivename", "Shared").putExtra("drivepath", "/Shared/")).setup().get();
        View bar = waiting.findViewById(R.id.bottom_progress_bar);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        DownloadsListActivity downloads = Robolectric.buildActivity(DownloadsListActivity.class, shadowOf(waiting).getNextStartedActivity()).setup().get();
        RecyclerView rows = downloads.findViewById(R.id.id_recyclerView);
        // The downloads list shows the single waiting row before it is laid out and cancelled.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.id_download_cancel).performClick();
        waitFor(downloads::isFinishing);
        // No sync-account download is left once the row is cancelled.
        assertEquals(0, Utility.getAllFilesForDownload_count(app, "1"));

        // The restore uses the first sync screen, still open on /Shared.
        syncSelect(screen, "/Shared/a.txt");
        screen.findViewById(R.id.id_restore).performClick();
        File restored = new File(Utility.getRootDownloadPath(app), "/Shared/a.txt");
        waitFor(restored::exists);
        // The restored copy holds the sync host's content.
        assertEquals("synced", new String(Files.readAllBytes(restored.toPath()), StandardCharsets.UTF_8));
    }

    /** The sync list's search finds a file below the folder, which opens in the viewer as a sync file. */
    @Test
    public void syncAccountSearchOpensAResult() throws Exception {
        SyncFileListActivity screen = syncScreen();
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView()).setQuery("b.txt", true);
        SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = results.findViewById(R.id.searchlist);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        shadowOf(rows).performItemClick(0);
        android.os.Bundle viewer = shadowOf(results).getNextStartedActivity().getBundleExtra("pagerdata");
        assertEquals("/Shared/Old/b.txt", viewer.getString("selectedFullPath"));
        // The result opens as a sync file, found in the subfolder Old.
        assertEquals("1", viewer.getString("isSyncFile"));
    }

    /** A sync account's file with two versions: the viewer's open lists them, and the older one is downloaded into the sync folder. */
    @Test
    public void syncAccountOlderVersionOpensFromTheVersionsList() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SyncFileListActivity screen = syncScreen();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // Uploads a.txt again on the sync host, so the file has two versions.
        syncUpload("/Shared", "a.txt", "synced, again");
        // A refresh lets the list read the file again before its viewer is opened.
        syncList(screen).onRefresh();
        waitFor(() -> names(list).size() == 3);
        openOlderVersion(screen, list, "/Shared/a.txt");
        // The version is downloaded into the sync account's local folder, which the "1" argument
        // selects.
        waitFor(() -> Utility.doesFileExist(app, "/Shared/", "a.txt", "1") != null);
        // The copy holds "synced", the older version.
        assertEquals("synced", new String(Files.readAllBytes(Utility.doesFileExist(app, "/Shared/", "a.txt", "1").toPath()), StandardCharsets.UTF_8));
    }

    /** The sync account (its own server, no device) holding /Shared/a.txt, z.txt and Old/b.txt, its folder opened from the dashboard's sync row. */
    /** The list's file opened in the viewer, whose open lists its two versions (the newest first, then each from the newest): the older one tapped. */
    private static void openOlderVersion(android.app.Activity screen, RecyclerView list, String path) {
        row(list, path).performClick();
        // The row's click starts the viewer through the main looper, so it is idled before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        PagerActivityNew viewer = Robolectric.buildActivity(PagerActivityNew.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        viewer.findViewById(R.id.id_open).performClick();
        DialogFragment[] versions = new DialogFragment[1];
        // The versions list is a DialogFragment under the tag "dialog". The wait needs both the
        // fragment and its dialog.
        waitFor(() -> (versions[0] = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && versions[0].getDialog() != null);
        ListView rows = versions[0].getDialog().findViewById(android.R.id.list);
        // The list has three rows for a file of two versions, as the comment above this method
        // describes, and waits until all are shown.
        waitFor(() -> rows.getCount() == 3);
        // Taps the last row, the older version.
        shadowOf(rows).performItemClick(2);
    }

    private SyncFileListActivity syncScreen() throws Exception {
        // The sync flag must be set before the sign-in below, which reads the account's sync state
        // from the server.
        store.account(username).sync = true;
        syncUser = username;
        // Puts the three sync files on the sync host, mirroring setUp's Docs tree under /Shared.
        syncUpload("/Shared", "z.txt", "zed");
        syncUpload("/Shared", "a.txt", "synced");
        syncUpload("/Shared/Old", "b.txt", "old");
        DashboardActivityNew dashboard = signInOnTheLanding();
        dashboard.findViewById(R.id.id_dashboard_sync_files).performClick();
        SyncFileListActivity screen = Robolectric.buildActivity(SyncFileListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.mylistview);
        // The sync account's root lists only Shared.
        waitFor(() -> names(list).equals(List.of("Shared")));
        row(list, "/Shared").performClick();
        // /Shared is open and loaded when the screen is returned.
        waitFor(() -> names(list).equals(List.of("Old", "a.txt", "z.txt")));
        return screen;
    }

    /**
     * Signed out from the dashboard, then signed in again on the landing, which asks for the account's sync account
     * (none, or the one set up in the server's state) and stores it: the dashboard that the sign-in opens.
     */
    private DashboardActivityNew signInOnTheLanding() {
        // LegacyLanding.signOut() returns the intent the sign-out starts, which must lead to the
        // home screen.
        Intent landingIntent = LegacyLanding.signOut();
        assertEquals(HomescreenActivity.class.getName(), landingIntent.getComponent().getClassName());
        // The sign-in is driven through the landing with this account, and waitFor is passed in as
        // the way it polls.
        DashboardActivityNew dashboard = LegacyLanding.dashboard(landingIntent, username, PASSWORD, FileListScreenJobsTest::waitFor);
        // Waits for either outcome of the sync account check: syncEnabled "NO" when there is none,
        // or islinked "y" when one is linked.
        waitFor(() -> "NO".equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("syncEnabled", ""))
                || "y".equals(app.getSharedPreferences("IDrivePrefFile", 0).getString("islinked", "")));
        return dashboard;
    }

    private void syncUpload(String folder, String name, String text) throws Exception {
        // Keeps this phone's account and device, so they can be restored after the upload.
        String own = username;
        String ownDevice = device;
        username = syncUser;
        // Sync-host files belong to no device, so the upload goes with an empty device id.
        device = "";
        try {
            upload(SYNC_HOST, folder, name, text);
        } finally {
            // The finally block restores both fields even when the upload throws, so later uploads
            // go to the right account and device.
            username = own;
            device = ownDevice;
        }
    }

    private static SyncFileListFragment syncList(SyncFileListActivity screen) {
        // The sync list fragment is the one in the screen's list fragment container.
        return (SyncFileListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.id_listfragment);
    }

    private static SyncFileListFragment syncSelect(SyncFileListActivity screen, String path) {
        // The long press turns on selection mode for that row; the looper is idled before the
        // fragment is returned.
        row(screen.findViewById(R.id.mylistview), path).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return syncList(screen);
    }

    private static void syncAction(SyncFileListFragment fragment, int item) {
        // Clicks the action bar item through the fragment's action mode callback, as a tap on the
        // bar would.
        fragment.fileListingActionModeCallback.onActionItemClicked(fragment.oActionMode, new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sync account's file paths on the server (its own tree, no device), sorted. */
    private List<String> syncPaths() {
        List<String> paths = new ArrayList<>();
        // Keeps only files with an empty device id, the sync account's own tree.
        store.account(syncUser).files.values().stream().filter(f -> f.deviceId.isEmpty()).forEach(f -> paths.add(f.path));
        java.util.Collections.sort(paths);
        return paths;
    }

    /** This phone's device folder at the root (nickname_uniqueId). */
    private String phoneFolder() {
        // The folder name is "Phone_" followed by this phone's uniqueId. For example, uniqueId
        // phone123 gives Phone_phone123. get() throws if the server has no device with this id.
        return "Phone_" + store.account(username).devices.stream().filter(d -> d.get("device_id").equals(device))
                .findFirst().get().get("uniqueId");
    }

    /** Long-presses the row and answers the list fragment, in its selection mode. */
    private FileFragment_new select(FileListActivity screen, RecyclerView list, String path) {
        row(list, path).performLongClick();
        // The long press updates the list through the main looper, so it is idled before the
        // fragment is used.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.listFragment();
    }

    /** Clicks an item of the selection's action bar. */
    private static void action(FileFragment_new fragment, int item) {
        // The fragment's action mode callback receives the click, with oActionMode as the mode.
        fragment.fileListingActionModeCallback.onActionItemClicked(fragment.oActionMode, new RoboMenuItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account's file paths on the server, sorted. */
    private List<String> serverPaths() {
        List<String> paths = new ArrayList<>();
        // Every file the account has on the server, whatever its device; unlike syncPaths, nothing
        // is filtered out.
        for (StoredFile file : store.account(username).files.values()) {
            paths.add(file.path);
        }
        java.util.Collections.sort(paths);
        return paths;
    }

    private FileListActivity open(String name, String path) {
        // The intent gives the folder's name, its path and this phone's server device id.
        Intent intent = new Intent(app, FileListActivity.class).putExtra("drivename", name).putExtra("drivepath", path)
                .putExtra("deviceServerID", device);
        return Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
    }

    /** The names the list shows, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the names from the adapter's cursor, not from the views, so every row counts,
        // whether or not it is laid out.
        Cursor cursor = ((FileListAdapter_new) list.getAdapter()).getCursor();
        // A null or closed cursor, for example while the list is still loading, gives an empty
        // list.
        if (cursor != null && !cursor.isClosed()) {
            // moveToPosition returns false past the last row, which ends the loop.
            for (int i = 0; cursor.moveToPosition(i); i++) {
                names.add(cursor.getString(cursor.getColumnIndex("filename")));
            }
        }
        return names;
    }

    /** The row showing that path, once the list is laid out. */
    private static View row(RecyclerView list, String path) {
        // Lays the list out at 1080 by 1920 first, so its current rows exist as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the path with the row's content description, which the rows
            // set to their full path.
            if (path.contentEquals(list.getChildAt(i).getContentDescription())) {
                return list.getChildAt(i);
            }
        }
        // When no row matches, the error lists every row's description to show what was on screen.
        List<CharSequence> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).getContentDescription());
        }
        throw new AssertionError("no row " + path + " in " + rows);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to 10,000 ms. Each pass fails on timeout with the latest toast in the
        // message, idles the main looper so posted work runs, then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, so a thread that was interrupted still shows
                // it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private String post(String path, String form) throws Exception {
        // Requests go to HOST over https.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The account's uid and pwd come first, followed by the caller's form fields.
            out.write(("uid=" + username + "&pwd=" + PASSWORD + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Reads the whole answer as UTF-8; the caller parses values such as device_id from it.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void upload(String folder, String name, String text) throws Exception {
        // Text uploads without a server go to HOST.
        upload(HOST, folder, name, text);
    }

    private void upload(String server, String folder, String name, String text) throws Exception {
        // Text is sent as its UTF-8 bytes.
        upload(server, folder, name, text.getBytes(StandardCharsets.UTF_8));
    }

    private void upload(String server, String folder, String name, byte[] bytes) throws Exception {
        // Every upload carries the current username and device fields, which syncUpload and the
        // device tests change for a moment.
        LegacyLanding.upload(server, username, PASSWORD, device, folder, name, bytes);
    }
}
