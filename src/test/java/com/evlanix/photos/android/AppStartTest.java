/*
 * Checks the start path under Robolectric. The application class from the manifest has its
 * injected parts in place, the launcher intent resolves to MainActivity, and after five seconds of
 * posted work the navigation host sits on the login destination.
 */
package com.evlanix.photos.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.evlanix.photos.android.user.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app starts through its manifest and its launcher shows the first screen of the auth graph. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndMainActivityShowsLogin() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof IDrivePhotosApp);
        IDrivePhotosApp app = (IDrivePhotosApp) application;
        // onCreate injected the app through its component: WorkManager gets the app's own factory.
        assertSame(app.workerFactory, app.getWorkManagerConfiguration().getWorkerFactory());
        assertNotNull(app.networkMonitor);

        // The launcher intent comes from the manifest through the package manager, so this fails
        // if the launcher activity changes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Five seconds of looper time lets any delayed start-up navigation run before the current
        // destination is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment_content_main);
        assertEquals(R.id.loginFragment, navController.getCurrentDestination().getId());
        assertNotNull(activity.permissionHelper);
    }
}
