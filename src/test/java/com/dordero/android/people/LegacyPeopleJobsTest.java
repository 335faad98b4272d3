package com.dordero.android.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.database.MyIDriveOnlineProvider;
import com.dordero.android.people.activities.FaceActivity;
import com.dordero.android.people.activities.FaceDetailsActivity;
import com.dordero.android.people.interfaces.FaceMergeInterFace;
import com.dordero.android.people.interfaces.FaceViewTaskInterface;
import com.dordero.android.people.task.FaceDetailsViewTask;
import com.dordero.android.people.task.FaceMergeTask;
import com.dordero.android.people.task.FaceTagTask;
import com.dordero.android.people.task.FaceViewTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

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
    private final Map<String, Object> answers = new HashMap<>();

    /** A signed-in account whose backed-up photos hold two faces (the stand-in recognises none itself). */
    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String username = "people" + System.nanoTime() + "@example.com";
        StubServer.start().store.signUp(username, PASSWORD);
        account = StubServer.start().store.account(username);
        account.faces.put("f1", face("", "/Photos/a.jpg"));
        account.faces.put("f2", face("", "/Photos/b.jpg"));
        app.getSharedPreferences("IDrivePrefFile", 0).edit()
                .putString("username", username).putString("password", PASSWORD)
                .putString("servername", HOST).remove("faceservername").commit();
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE, null, null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    private static Map<String, String> face(String name, String files) {
        Map<String, String> face = new HashMap<>();
        face.put("name", name);
        face.put("files", files);
        return face;
    }

    @Test
    public void facesListedTaggedAndMerged() {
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
        // The first listing finds no face server yet: it is allocated and kept, then the faces are listed.
        assertEquals("FACEALLOCATION", answers.get("list"));
        assertEquals(HOST, app.getSharedPreferences("IDrivePrefFile", 0).getString("faceservername", ""));
        assertEquals("NA", tagOf("f1"));
        assertEquals("NA", tagOf("f2"));

        FaceMergeInterFace screen = new FaceMergeInterFace() {
            @Override
            public void onFaceTagTaskCompleted(String result, ArrayList<String> sameNamed) {
                answers.put("tag", result);
            }

            @Override
            public void onTaskFaceMergeCompleted(String result) {
                answers.put("merge", result);
            }
        };
        new FaceTagTask(app, screen, "f1", "Ann").execute();
        waitFor(() -> answers.containsKey("tag"));
        assertEquals("SUCCESS", answers.get("tag"));
        assertEquals("Ann", account.faces.get("f1").get("name"));
        assertEquals("Ann", tagOf("f1"));

        new MergeScreen(app, answers).merge(new String[]{"f1", "f2"});
        waitFor(() -> answers.containsKey("merge"));
        assertEquals("SUCCESS", answers.get("merge"));
        assertNull(account.faces.get("f2"));
        assertEquals("/Photos/a.jpg\n/Photos/b.jpg", account.faces.get("f1").get("files"));
    }

    @Test
    public void tagOfUnknownFaceIsRefusedAndKeepsTable() {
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
    public void photosOfOneFaceFillTheDetailsTable() {
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("faceservername", HOST).commit();
        account.faces.get("f1").put("files", "/Photos/a.jpg\n/Photos/c.jpg");
        app.getContentResolver().delete(MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE, null, null);
        FaceDetailsViewTask[] task = new FaceDetailsViewTask[1];
        task[0] = new FaceDetailsViewTask(app, new FaceViewTaskInterface() {
            @Override
            public void onFaceViewPhotosTaskCompleted(boolean pending, String message, ArrayList<String> files) {
                answers.put("details", task[0].getResult());
            }

            @Override
            public void onFaceInstertionIntoDB() {
            }
        }, "f1", "NA", false);
        task[0].execute();
        waitFor(() -> answers.containsKey("details"));

        assertEquals("SUCCESS", answers.get("details"));
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FACE_DETAILS_INFO_TABLE,
                new String[]{"sourcepath"}, null, null, "sourcepath")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        assertEquals(java.util.List.of("/Photos/a.jpg", "/Photos/c.jpg"), paths);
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

        assertEquals("DUPLICATE TAG", answers.get("tag"));
        assertEquals(java.util.List.of("f2", "f1"), answers.get("same"));
        assertEquals("", account.faces.get("f2").get("name"));
        assertTrue(account.faces.containsKey("f2"));
    }

    @Test
    public void screenListsTheFacesAndOneOpensItsPhotos() {
        account.faces.get("f1").put("name", "Ann");
        app.getSharedPreferences("IDrivePrefFile", 0).edit().putString("faceservername", HOST).commit();
        FaceActivity screen = Robolectric.buildActivity(FaceActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(0));
        grid.getAdapter().bindViewHolder(first, 0);
        assertEquals("Ann", ((TextView) first.itemView.findViewById(R.id.people_face_name)).getText().toString());
        RecyclerView.ViewHolder second = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(1));
        grid.getAdapter().bindViewHolder(second, 1);
        assertEquals(screen.getString(R.string.tag_add_name),
                ((TextView) second.itemView.findViewById(R.id.people_face_name)).getText().toString());

        screen.onItemClick(0, "f1", "/Photos/a.jpg", "Ann");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FaceDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f1", next.getStringExtra("filename"));
    }

    /** A screen that merges: FaceMergeTask answers the context it was given. */
    private static class MergeScreen extends android.content.ContextWrapper implements FaceMergeInterFace {
        private final Map<String, Object> answers;

        MergeScreen(Context base, Map<String, Object> answers) {
            super(base);
            this.answers = answers;
        }

        void merge(String[] faces) {
            new FaceMergeTask(this, faces, false, false, false).execute();
        }

        @Override
        public void onFaceTagTaskCompleted(String result, ArrayList<String> sameNamed) {
        }

        @Override
        public void onTaskFaceMergeCompleted(String result) {
            answers.put("merge", result);
        }
    }

    private String tagOf(String faceId) {
        Cursor cursor = app.getContentResolver().query(MyIDriveOnlineProvider.CONTENT_URI_FACE_INFO_TABLE,
                new String[]{"tagname"}, "filename = ?", new String[]{faceId}, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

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
