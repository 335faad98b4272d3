/*
 * Robolectric tests that drive the people feature's tasks and screens against StubServer's
 * per-account face records, checking both the callbacks and the records they change. signIn gives
 * each test a fresh account with two unnamed faces, f1 and f2, stores its credentials in the app
 * preferences, empties the local face table and reports a network with internet. Tasks and screens
 * finish their work through the main looper, so each step waits in waitFor, which idles the looper
 * until a condition holds. Task callbacks hand their results to the test through answers; some
 * tests open screens directly after setting faceservername, others reach them by signing in on the
 * landing.
 */
package com.dordero.android.people;

import static com.evlanix.photos.android.Faces.look;
import static com.evlanix.photos.android.Faces.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.LegacyLanding;
import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.activities.DashboardActivityNew;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.people.activities.FaceActivity;
import com.dordero.android.people.activities.FaceDetailsActivity;
import com.dordero.android.people.activities.FaceViewPagerActivity;
import com.dordero.android.people.interfaces.FaceMergeInterFace;
import com.dordero.android.people.interfaces.FaceViewTaskInterface;
import com.dordero.android.people.task.FaceTagTask;
import com.dordero.android.people.task.FaceViewTask;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Account;
import stubserver.StubServer;

/** The people view's face calls through the module's tasks, against the server stand-in's face records. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPeopleJobsTest {

    private static final String PASSWORD = "secret1";
    private static final String HOST = "evs.cloudvault.example";

    private Application app;
    private Account account;
    /**
     * Results handed over by task callbacks, one key per callback; tests wait on containsKey, so
     * even a null result counts as arrived.
     */
    private final Map<String, Object> answers = new HashMap<>();

    /** A signed-in account whose backed-up photos hold two faces (the stand-in recognises none itself). */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The user name is made unique per run because both start() calls below reach the same
        // store, which keeps accounts from earlier tests.
        String username = "people" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(username, PASSWORD);
        account = StubServer.start().store.account(username);
        // Each face record holds a name and newline-separated photo paths; a test names f1 in its
        // record where a named face is needed.
        account.faces.put("f1", face("", "/Photos/a.jpg"));
        account.faces.put("f2", face("", "/Photos/b.jpg"));
        // faceservername is removed so no test inherits it; tests that open screens without the
        // landing sign-in put it back.
        app.getSharedPreferences("IDrivePrefFile", 0).edit()
                .putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).remove("faceservername").commit();
        // Empties the local face table so rows from an earlier test do not change the counts seen
        // by tasks and adapters.
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, null, null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network the internet capability so the app sees a connection;
        // aFacesPhotosPageWithoutAConnectionSaysSo takes it away again.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    /**
     * Returns a mutable map, since tests later rename a face in place with put.
     */
    private static Map<String, String> face(String name, String files) {
        Map<String, String> face = new HashMap<>();
        face.put("name", name);
        face.put("files", files);
        return face;
    }

    @Test
    public void tagOfUnknownFaceIsRefusedAndKeepsTable() {
        // Tagging a face id the server does not hold must be answered INVALID FACE ID, with f1's
        // name still empty afterwards.
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("faceservername", HOST).commit();
        new FaceTagTask(app, new FaceMergeInterFace() {
            @Override
            public void onFaceTagTaskCompleted(String result, ArrayList<String> sameNamed) {
                answers.put("tag", result);
            }

            @Override
            public void onTaskFaceMergeCompleted(String result) {
            }
        }, "nobody", "Ann").execute();
        waitFor(() -> answers.containsKey("tag"));
        assertEquals("INVALID FACE ID", answers.get("tag"));
        assertEquals("", account.faces.get("f1").get("name"));
    }

    @Test
    public void nameOfAnotherFaceIsNotGivenButOfferedForMerge() {
        new FaceViewTask(app, null, new FaceViewTaskInterface() {
            @Override
            public void onFaceViewPhotosTaskCompleted(boolean pending, String message, ArrayList<String> faces) {
                answers.put("list", message);
            }

            @Override
            public void onFaceInstertionIntoDB() {
            }
        }).execute();
        waitFor(() -> answers.containsKey("list"));
        // Ann is given to f1 both in the server record and in its local row (matched by filename),
        // so the tag below meets the name on both sides.
        account.faces.get("f1").put("name", "Ann");
        android.content.ContentValues tagged = new android.content.ContentValues();
        tagged.put("tagname", "Ann");
        app.getContentResolver().update(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, tagged, "filename = ?", new String[]{"f1"});

        new FaceTagTask(app, new FaceMergeInterFace() {
            @Override
            public void onFaceTagTaskCompleted(String result, ArrayList<String> sameNamed) {
                answers.put("tag", result);
                answers.put("same", sameNamed);
            }

            @Override
            public void onTaskFaceMergeCompleted(String result) {
            }
        }, "f2", "Ann").execute();
        waitFor(() -> answers.containsKey("tag"));

        // Giving f2 a name f1 already holds is answered DUPLICATE TAG; sameNamed offers both faces
        // for merge, the one being tagged first, and f2 stays unnamed and present.
        assertEquals("DUPLICATE TAG", answers.get("tag"));
        assertEquals(java.util.List.of("f2", "f1"), answers.get("same"));
        assertEquals("", account.faces.get("f2").get("name"));
        assertTrue(account.faces.containsKey("f2"));
    }

    @Test
    public void screenListsTheFacesAndOneOpensItsPhotos() {
        account.faces.get("f1").put("name", "Ann");
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("faceservername", HOST).commit();
        // Built directly, without the landing sign-in, which is why faceservername was set above.
        FaceActivity screen = Robolectric.buildActivity(FaceActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // Holders are created and bound through the adapter by hand, so the texts are checked
        // without laying out the grid: position 0 shows f1's name, position 1 the add-name prompt
        // of an unnamed face.
        RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(first, 0);
        assertEquals("Ann", ((TextView) first.itemView.findViewById(R.id.people_face_name)).getText().toString());
        RecyclerView.ViewHolder second = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(1));
        grid.getAdapter().bindViewHolder(second, 1);
        assertEquals(screen.getString(R.string.tag_add_name),
                ((TextView) second.itemView.findViewById(R.id.people_face_name)).getText().toString());

        // onItemClick takes the face id, its photo path and its name; the started intent carries
        // the id as the filename extra.
        screen.onItemClick(0, "f1", "/Photos/a.jpg", "Ann");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f1", next.getStringExtra("filename"));
    }

    /** From the landing, people switched off: the screen offers to enable it, then lists the faces; two chosen faces merge into the first, which the list then shows alone. */
    @Test
    public void enabledFromTheScreenThenTwoFacesMerged() {
        // With people switched off on the account, the screen shows its enable-now layout instead
        // of the list; the button switches it on at the server and the list then loads both faces.
        account.peopleEnabled = false;
        FaceActivity screen = peopleFromLanding();
        waitFor(() -> screen.findViewById(R.id.id_layout_enable_people_now).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.id_enable_now_people_button).performClick();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertTrue(account.peopleEnabled);

        // The long click starts selection and the second click adds the other face; the merge
        // action's dialog, confirmed with its positive button, leaves the server only f1, whose
        // files join both paths with a newline.
        cell(grid, 0).performLongClick();
        cell(grid, 1).performClick();
        screen.faceActionModeCallback.onActionItemClicked(null, new RoboMenuItem(R.id.id_merge));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> account.faces.size() == 1);
        assertEquals("/Photos/a.jpg\n/Photos/b.jpg", account.faces.get("f1").get("files"));
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // After the count reaches one, the looper runs for another second and the count is checked
        // again, so a late refresh bringing back the merged face fails the test.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    /** From the landing, a face's picture is its photo's (the placeholder while it loads), in the list and at the top of its page, which counts its one photo. */
    @Test
    public void facePictureIsItsPhoto() throws Exception {
        // Creates a device through createBucket and cuts its device_id out of the response with a
        // regex; (?s) lets .* cross line breaks, and without a match the whole response comes back
        // unchanged.
        String device = post("/sc/evs/createBucket", "nick_name=Phone&os=android&uniqueId=U" + System.nanoTime())
                .replaceAll("(?s).*device_id=\"([^\"]*)\".*", "$1");
        // A blank 32x32 RGB image is encoded as JPEG and uploaded as /Photos/a.jpg, the path face
        // f1 points at, so the face's picture can be drawn from a real photo.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        LegacyLanding.upload(HOST, account.username, PASSWORD, device, "/Photos", "a.jpg", jpeg.toByteArray());
        FaceActivity screen = peopleFromLanding();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // The cell's image becomes a BitmapDrawable only once the photo has loaded; until then it
        // holds the placeholder.
        waitFor(() -> ((ImageView) cell(grid, 0).findViewById(R.id.people_face_image)).getDrawable() instanceof BitmapDrawable);

        cell(grid, 0).performClick();
        FaceDetailsActivity page = Robolectric.buildActivity(FaceDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> ((ImageView) page.findViewById(R.id.id_image)).getDrawable() instanceof BitmapDrawable);
        TextView count = page.findViewById(R.id.id_count);
        waitFor(() -> count.getText().length() > 0);
        assertEquals("1 Photo", count.getText().toString());
        // The count shows whole, its line's full height, inside the page's header.
        View header = page.findViewById(R.id.appbar);
        // Window coordinates: the count's top must lie at or below the header's top and its bottom
        // at or above the header's bottom, and its height must reach one full line.
        int[] countAt = new int[2];
        int[] headerAt = new int[2];
        count.getLocationInWindow(countAt);
        header.getLocationInWindow(headerAt);
        assertTrue(count.getHeight() >= count.getLineHeight() && countAt[1] >= headerAt[1] && countAt[1] + count.getHeight() <= headerAt[1] + header.getHeight());
    }

    /** Signed out from the dashboard, then signed in again on the landing as a user does: the dashboard's people row's screen. */
    private FaceActivity peopleFromLanding() {
        // signOut() yields the landing to sign in on; this class's waitFor is passed along for the
        // dashboard helper's own waiting.
        DashboardActivityNew dashboard = LegacyLanding.dashboard(LegacyLanding.signOut(), account.username, PASSWORD, LegacyPeopleJobsTest::waitFor);
        // The sign-in's check of the account's sync account ends before the screen opens.
        waitFor(() -> !app.getSharedPreferences("IDrivePrefFile", 0).getString("syncEnabled", "").isEmpty());
        // The people row only records an intent; the FaceActivity is built here from it, as
        // Robolectric starts no activity by itself.
        dashboard.findViewById(R.id.id_dashboard_people).performClick();
        return Robolectric.buildActivity(FaceActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * POSTs the form over HTTPS to the test host with the account's uid and pwd put in front of it
     * and returns the response body; an error status makes getInputStream throw, which fails the
     * test.
     */
    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + HOST + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + account.username + "&pwd=" + PASSWORD + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A face's photos, a name given on its page, and one photo full screen; the page's rename and the photo's share, save and delete show their word, each unlike the others. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void facePhotosNamedAndOneShownFullScreen() throws Exception {
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("faceservername", HOST).commit();
        FaceActivity faces = Robolectric.buildActivity(FaceActivity.class).setup().get();
        RecyclerView list = faces.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        cell(list, 0).performClick();
        FaceDetailsActivity details = Robolectric.buildActivity(FaceDetailsActivity.class,
                shadowOf(faces).getNextStartedActivity()).setup().get();
        RecyclerView grid = details.findViewById(R.id.recyclerView);
        // The details grid gets its adapter only after loading starts, so the null check must come
        // before the count.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);

        assertTrue(marked(((ImageView) details.findViewById(R.id.id_edit_icon)).getDrawable()));
        details.findViewById(R.id.id_edit_icon).performClick();
        EditText name = details.findViewById(R.id.id_tag_name);
        name.setText("Ann");
        // Sending IME_ACTION_DONE submits the typed name, and the test waits until f1's server
        // record carries it.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "Ann".equals(account.faces.get("f1").get("name")));

        cell(grid, 0).performClick();
        Intent photo = shadowOf(details).getNextStartedActivity();
        assertEquals(FaceViewPagerActivity.class.getName(), photo.getComponent().getClassName());
        // The pager activity needs the Facebook SDK started on this test's application.
        startFacebookSdk(app);
        FaceViewPagerActivity pager = Robolectric.buildActivity(FaceViewPagerActivity.class, photo).setup().get();
        waitFor(() -> "a.jpg".equals(((TextView) pager.findViewById(R.id.id_pager_image_name)).getText().toString()));
        java.util.List<android.graphics.Bitmap> looks = new ArrayList<>();
        // The share, download and delete icons must each pass marked and differ pixel by pixel
        // (Bitmap.sameAs) from every icon checked before them; the resource entry name labels a
        // failing assertion.
        for (int button : new int[]{R.id.edit_share, R.id.edit_download, R.id.edit_delete}) {
            android.graphics.Bitmap look = look(((ImageView) pager.findViewById(button)).getDrawable());
            assertTrue(pager.getResources().getResourceEntryName(button), marked(look));
            for (android.graphics.Bitmap other : looks) {
                assertTrue(pager.getResources().getResourceEntryName(button), !look.sameAs(other));
            }
            looks.add(look);
        }
    }

    /** A face's photo full screen, Save tapped without storage access, access granted at the system's prompt: the photo's restore starts. */
    @Test
    public void saveGrantedAtItsPromptStartsThePhotosRestore() throws Exception {
        FaceActivity faces = peopleFromLanding();
        RecyclerView list = faces.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        cell(list, 0).performClick();
        FaceDetailsActivity details = Robolectric.buildActivity(FaceDetailsActivity.class, shadowOf(faces).getNextStartedActivity()).setup().get();
        RecyclerView grid = details.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        cell(grid, 0).performClick();
        startFacebookSdk(app);
        FaceViewPagerActivity pager = Robolectric.buildActivity(FaceViewPagerActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor(() -> "a.jpg".equals(((TextView) pager.findViewById(R.id.id_pager_image_name)).getText().toString()));

        // Save without storage access makes the pager request permissions; no system prompt runs
        // here, so the test grants exactly what was asked in the shadow application and delivers
        // the granted result by hand.
        pager.findViewById(R.id.layout_edit_options).findViewById(R.id.edit_download).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(pager).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, android.content.pm.PackageManager.PERMISSION_GRANTED);
        pager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // The restore is known to have started when the latest toast is the RESTORE_INITIATED
        // text.
        waitFor(() -> pager.getString(R.string.RESTORE_INITIATED).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Without a connection, a face's photos page says so instead of loading. */
    @Test
    public void aFacesPhotosPageWithoutAConnectionSaysSo() {
        FaceActivity faces = peopleFromLanding();
        RecyclerView list = faces.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The network is taken away only after the list has loaded: empty capabilities and no
        // active NetworkInfo, so only the details page meets the missing connection.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        cell(list, 0).performClick();
        FaceDetailsActivity details = Robolectric.buildActivity(FaceDetailsActivity.class, shadowOf(faces).getNextStartedActivity()).setup().get();
        TextView loading = details.findViewById(R.id.loading_text);
        waitFor(() -> details.getString(R.string.NO_INTERNET_CONNECTION).equals(loading.getText().toString()));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /** The Facebook SDK keeps the first test's application while the JVM lives: it is started again on this test's one. */
    private static void startFacebookSdk(Application app) throws Exception {
        // Resets the SDK's private sdkInitialized flag by reflection so that sdkInitialize runs
        // again on the given application; application id, client token and the auto-logging switch
        // are set before it.
        java.lang.reflect.Field started = FacebookSdk.class.getDeclaredField("sdkInitialized");
        started.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) started.get(null)).set(false);
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(app);
    }

    /**
     * Measures and lays out the grid at a fixed 1080x1920 so holders exist for the visible
     * positions; a position with no laid-out holder yields null and the call then throws.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Polls the condition every 20 ms, idling the main looper before each sleep so posted
     * callbacks and task results get delivered, and fails the test after 15 seconds; an interrupt
     * is flagged again and polling goes on.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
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
