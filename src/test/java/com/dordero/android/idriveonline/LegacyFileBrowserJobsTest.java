/*
 * Follows the file browser's data path, for a new account per test whose device holds a.txt in
 * /Docs and b.txt in /Docs/Old. browse runs an SQLiteCursorLoader, which asks the server for one
 * folder's contents, keeps them in the fileinfo table and returns the rows. The tests drive
 * rename, move and star tasks, the offline download queue, the quota task and refused listings.
 * Tasks run on Runnable::run, so their background step runs on the test thread, and idling the
 * main looper then delivers their completion before results are read.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.dordero.android.idriveonline.cursorloader.DatabaseHelper;
import com.dordero.android.idriveonline.cursorloader.SQLiteCursorLoader;
import com.dordero.android.idriveonline.cursorloader.ShortcutSQLiteCursorLoader;
import com.dordero.android.idriveonline.util.ArrayListContainer;
import com.dordero.android.idriveonline.util.FileInfoDB;
import com.dordero.android.idriveonline.util.FolderDetailsTask;
import com.dordero.android.idriveonline.offline.OfflineUtility;
import com.dordero.android.idriveonline.util.MoveInterface;
import com.dordero.android.idriveonline.util.MoveTask;
import com.dordero.android.idriveonline.util.RenameInterface;
import com.dordero.android.idriveonline.util.RenameTask;
import com.dordero.android.idriveonline.util.UpdateStarInterface;
import com.dordero.android.idriveonline.util.UpdateStarTask;
import com.dordero.android.idriveonline.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.Store;

/** The file browser's jobs through the module's own loaders and tasks, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyFileBrowserJobsTest {

    /**
     * Used at sign-up and on every request, and stored in the preferences so the app's loaders and
     * tasks authenticate too.
     */
    private static final String PASSWORD = "secret1";
    /** The legacy file server that the module's sign-in hands out. */
    private static final String HOST = "evs.cloudvault.example";
    /**
     * Column 1 is the name that browse reads and column 3 the shortcut flag that the star check
     * reads; loader() passes the folder filter and the ordering as separate arguments.
     */
    private static final String LIST_QUERY = "SELECT fileinfo._id,fileinfo.filename,fileinfo.filetype,fileinfo.isshortcut FROM fileinfo";

    private Application app;
    private Store store;
    private String username;
    /**
     * The id that createBucket returned; it is sent with every upload and stored in the
     * preferences for the app's own calls.
     */
    private String device;

    /**
     * Runs before each test, so each test starts from its own account with the same two uploaded
     * files.
     */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = StubServer.start().store;
        // nanoTime keeps each test's account name unique within the process.
        username = "browse" + System.nanoTime() + "@example.com";
        store.signUp(username, PASSWORD);
        String bucket = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime());
        // Keeps only the quoted device_id value from the answer; if no such attribute is present,
        // the whole answer is left unchanged.
        device = bucket.replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // commit() writes synchronously, so loaders and tasks created later in the test read these
        // credentials.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).putString("dedup", "yes")
                .putString("device_id_byserver", device).commit();
        // The two uploads give /Docs one file and one subfolder, Old, which the listings below
        // expect.
        upload("/Docs", "a.txt", "one");
        upload("/Docs/Old", "b.txt", "two");
    }

    @Test
    public void folderListsItsFoldersThenFilesAndRenameMoveAndStarReachTheServer() {
        // The expected order follows the loader's ordering by filetype and then filename.
        assertEquals(List.of("Old", "a.txt"), browse("/Docs/"));

        // The callbacks are left empty; the outcome is read from getResult after the looper idles.
        RenameTask rename = new RenameTask(app, new RenameInterface() {
            public void showProgressForRenameTask() {
            }

            public void onTaskRenameCompleted() {
            }
        }, false);
        // The arguments are the old name, the new name and the folder with a trailing slash.
        rename.executeOnExecutor(Runnable::run, "a.txt", "c.txt", "/Docs/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SUCCESS", rename.getResult());
        // Listing again fetches from the server, so the new name shows that the rename reached it.
        assertEquals(List.of("Old", "c.txt"), browse("/Docs/"));

        // The move list is static and shared, so it is reset before c.txt's details are added; the
        // task itself is given only the destination.
        ArrayListContainer.setFilesForMove(null);
        ArrayListContainer.getFilesForMove().add(Utility.getFileDetails("c.txt", "/Docs", app, "0"));
        MoveTask move = new MoveTask(app, new MoveInterface() {
            public void onMoveTaskCompleted() {
            }
        }, false);
        move.executeOnExecutor(Runnable::run, "/Docs/Old/");
        shadowOf(Looper.getMainLooper()).idle();
        // Results are kept per moved entry; index 0 is c.txt, the only one.
        assertEquals("SUCCESS", move.getDetails().get(0).get("result"));
        // b.txt was uploaded to /Docs/Old in signIn, so after the move the folder holds both
        // files.
        assertEquals(List.of("b.txt", "c.txt"), browse("/Docs/Old/"));

        // A star is kept on the server and lists the file among the favourites.
        Utility.updatedbForStar("1", "c.txt", "/Docs/Old/", app, "0");
        // The local row is marked first, with the folder written with its trailing slash as the
        // loader stores it.
        assertEquals("1", Utility.getStarredValFromFileTable("c.txt", "/Docs/Old/", app, "0"));
        List<String> starred = new ArrayList<>();
        // The first array carries the user, the password, the host, two empty values and the star
        // value 1; the second carries the server paths to star.
        new UpdateStarTask(new UpdateStarInterface() {
            public void onSuccess(String isSync, String[] paths) {
                starred.add(paths[0]);
            }

            public void onFailure(String message, String[] paths) {
            }
        }, app, "0", device).executeOnExecutor(Runnable::run,
                new String[] { username, PASSWORD, HOST, "", "", "1" }, new String[] { "/Docs/Old/c.txt" });
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one success callback arrived, for the one path sent.
        assertEquals(List.of("/Docs/Old/c.txt"), starred);
        // Reads the favourites directly from the favinfo table, keeping only rows whose shortcut
        // flag is 1.
        Cursor favourites = new ShortcutSQLiteCursorLoader(app, new DatabaseHelper(app, 1),
                "SELECT favinfo._id,favinfo.filename,favinfo.referencefolder FROM favinfo WHERE favinfo.isshortcut='1'", null, "")
                .loadInBackground();
        assertTrue(favourites.moveToFirst());
        assertEquals("c.txt", favourites.getString(1));
        assertEquals("/Docs/Old/", favourites.getString(2));
        // Browsing the folder again refreshes its rows from the server; the star must survive
        // this, so the row's isshortcut column still reads 1.
        browse("/Docs/Old/");
        Cursor listed = new FileInfoDB(app).rawQuery(LIST_QUERY + " WHERE referencefolder=? AND filename=?", new String[] { "/Docs/Old/", "c.txt" });
        assertTrue(listed.moveToFirst());
        assertEquals("1", listed.getString(3));
        listed.close();
        favourites.close();
    }

    /** The offline queue retries a failed download before new ones, takes a file once, and a cut-off one goes back to the queue. */
    @Test
    public void offlineQueueRetriesFailedFilesFirst() {
        // Both folders are listed first so that their file rows exist locally for getFileDetails
        // to read.
        browse("/Docs/");
        browse("/Docs/Old/");
        OfflineUtility offline = new OfflineUtility();
        assertTrue(offline.addToOffine(app, Utility.getFileDetails("a.txt", "/Docs/", app, "0"), "0", "0"));
        // A second add of the same file returns false, so the queue holds each path once.
        assertFalse(offline.addToOffine(app, Utility.getFileDetails("a.txt", "/Docs/", app, "0"), "0", "0"));
        assertTrue(offline.addToOffine(app, Utility.getFileDetails("b.txt", "/Docs/Old/", app, "0"), "0", "0"));
        // Once b.txt is marked failed, asking for failed entries returns its path first and the
        // device id second.
        offline.updateStatusToOfflineInfo(app, "/Docs/Old/b.txt", "failed", device);
        assertEquals("/Docs/Old/b.txt", offline.getNextDownloadPath(app, "failed")[0]);
        assertEquals(device, offline.getNextDownloadPath(app, "failed")[1]);
        // a.txt is marked started and then reset by updatefilesWithStatusStarted, after which it
        // comes back as the next new entry.
        offline.updateStatusToOfflineInfo(app, "/Docs/a.txt", "started", device);
        offline.updatefilesWithStatusStarted(app);
        assertEquals("/Docs/a.txt", offline.getNextDownloadPath(app, "new")[0]);
        // The count includes both queued files, a.txt and b.txt, whatever their status.
        assertEquals(2, OfflineUtility.getTotalFilesForDownload(app));
        offline.updateStatusToOfflineInfo(app, "/Docs/a.txt", "finished", device);
        // Finishing a.txt drops the count from 2 to 1, leaving only the failed b.txt, and sets
        // a.txt's offline flag to 1.
        assertEquals(1, OfflineUtility.getTotalFilesForDownload(app));
        assertEquals("1", OfflineUtility.getOfflineValFromOfflineTable(app, "a.txt", "/Docs/", "0"));
    }

    /** The quota after a change is kept, and marked full once the files use all of it. */
    @Test
    public void quotaIsKeptAndMarkedFullWhenUsedUp() {
        // Runs the task on the calling thread; it writes the account's quota figures into the
        // preferences.
        new FolderDetailsTask(app).executeOnExecutor(Runnable::run);
        SharedPreferences prefs = app.getSharedPreferences("IDrivePrefFile", 0);
        // totalquota holds the account's quota on the StubServer, as a string.
        assertEquals(String.valueOf(store.account(username).quota), prefs.getString("totalquota", ""));
        assertEquals("false", prefs.getString("isquotafull", ""));
        // Quota 4 is below the bytes stored: "one" 3 plus "two" 3 gives usedquota 6, so
        // isquotafull turns true.
        store.account(username).quota = 4;
        new FolderDetailsTask(app).executeOnExecutor(Runnable::run);
        assertEquals("6", prefs.getString("usedquota", ""));
        assertEquals("true", prefs.getString("isquotafull", ""));
    }

    /** A folder the server doesn't hold answers its refusal, and a wrong password its own; the stored rows stay. */
    @Test
    public void refusedBrowseKeepsTheListedRows() {
        browse("/Docs/");
        // /None/ was never uploaded, so the server answers INVALID PATH; the returned cursor is
        // closed at once.
        SQLiteCursorLoader missing = loader("/None/");
        missing.loadInBackground().close();
        assertEquals("INVALID PATH", missing.getResult());

        // A wrong stored password makes the next fetch fail with INVALID PASSWORD.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("password", "wrong").commit();
        SQLiteCursorLoader refused = loader("/Docs/");
        Cursor cursor = refused.loadInBackground();
        assertEquals("INVALID PASSWORD", refused.getResult());
        // The cursor still returns the 2 rows that the first browse stored.
        assertEquals(2, cursor.getCount());
        cursor.close();
        // isDirectoryPresent is false for the file a.txt and true for the folder Old, which the
        // refused fetch leaves in place.
        assertFalse(new FileInfoDB(app).isDirectoryPresent("/Docs/", "a.txt"));
        assertTrue(new FileInfoDB(app).isDirectoryPresent("/Docs/", "Old"));
    }

    /**
     * Each loader gets the list query, the folder as both the query argument and the folder to
     * fetch, the filter, the ordering and the device id.
     */
    private SQLiteCursorLoader loader(String folder) {
        return new SQLiteCursorLoader(app, new FileInfoDB(app), LIST_QUERY, new String[] { folder }, folder, 0,
                "fileinfo.referencefolder=?", "fileinfo.filetype, fileinfo.filename", device);
    }

    /** The names the file list shows for a folder, as its loader fetches them. */
    private List<String> browse(String folder) {
        SQLiteCursorLoader loader = loader(folder);
        Cursor cursor = loader.loadInBackground();
        // Any answer other than SUCCESS fails here, so every listing that a test compares was
        // fetched from the server.
        assertEquals("SUCCESS", loader.getResult());
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(1));
        }
        cursor.close();
        return names;
    }

    /**
     * Prepends uid and pwd to the form and returns the body as UTF-8; an error status makes
     * getInputStream throw.
     */
    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + username + "&pwd=" + PASSWORD + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * file_size is the text's length, which equals its UTF-8 byte count only for ASCII text such
     * as "one" and "two".
     */
    private void upload(String folder, String name, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + "/evs/postFile").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("uid", username);
        c.setRequestProperty("pwd", PASSWORD);
        c.setRequestProperty("device_id", device);
        c.setRequestProperty("p", folder);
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
}
