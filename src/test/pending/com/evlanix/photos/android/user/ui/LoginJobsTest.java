package com.evlanix.photos.android.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.common.AppConstants;
import app.common.CommonData;

import com.evlanix.photos.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sign-in with email and password from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String EMAIL = "ana@example.com";
    private static final String PASSWORD = "Secret#123";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        if (server.store.account(EMAIL) == null) {
            server.store.signUp(EMAIL, PASSWORD);
        }
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }

    /** The login screen of a started MainActivity, typed into and submitted. */
    private MainActivity signIn(String password) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConstants.mediaPermissions);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        ComposeView view = (ComposeView) host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
        List<LayoutNode> fields = new ArrayList<>();
        view.getRoot().forEachNode(node -> { if (node.editable) fields.add(node); });
        fields.get(0).onValueChange.invoke(EMAIL);
        fields.get(1).onValueChange.invoke(password);
        idle();
        LayoutNode[] button = new LayoutNode[1];
        view.getRoot().forEachNode(node -> {
            if (node.onClick != null && node.children.stream().anyMatch(c -> "Sign in".equals(c.text))) button[0] = node;
        });
        assertTrue(button[0].enabled);
        button[0].onClick.invoke();
        idle();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheSessionAndGoesOnToAlbumSelection() {
        MainActivity activity = signIn(PASSWORD);
        assertNotNull(CommonData.INSTANCE.getLoginResponse());
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_content_main);
        assertEquals(R.id.albumSelectionFragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        MainActivity activity = signIn("wrong-password");
        assertNull(CommonData.INSTANCE.getLoginResponse());
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_content_main);
        assertEquals(R.id.loginFragment, nav.getCurrentDestination().getId());
    }
}
