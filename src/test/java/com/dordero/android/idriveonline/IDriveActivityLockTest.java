/*
 * Checks under Robolectric when IDriveActivity opens LockActivity as it comes back to the front.
 * Before each test the static flags on IDriveActivity and IDriveApplication are cleared and a
 * passcode entry is stored, so every test starts from the same state. One test stops and restarts
 * the activity with no navigation of its own and expects one lock intent. The other test starts an
 * activity first and expects none.
 */
package com.dordero.android.idriveonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordero.android.idriveonline.util.IDriveApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The module's screens ask for the passcode when the app comes back from the background, not after their own navigation. */
@RunWith(RobolectricTestRunner.class)
public class IDriveActivityLockTest {

    @Before
    public void passcodeOn() {
        // These are static fields, so their values outlive any single activity instance and must
        // be reset here rather than through the controller.
        IDriveActivity.checkLock = false;
        IDriveActivity.isBackPressed = false;
        IDriveActivity.isWindowFocused = false;
        IDriveApplication.isAppWentToBg = false;
        // commit() writes synchronously, so the passcode is in the preferences file before setup()
        // builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("IDrivePrefFile", 0).edit().putString("passcode", "y").commit();
    }

    @Test
    public void returnFromBackgroundShowsLockScreen() {
        ActivityController<IDriveActivity> controller = Robolectric.buildActivity(IDriveActivity.class).setup();
        // Losing window focus and then pausing and stopping, with nothing started, is the path
        // that counts as going to the background.
        controller.windowFocusChanged(false).pause().stop();
        controller.restart().start().resume();

        Intent lock = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.dordero.android.idriveonline.LockActivity", lock.getComponent().getClassName());
        // assertEquals on the whole flag set means FLAG_ACTIVITY_SINGLE_TOP must be the only flag
        // set on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, lock.getFlags());
    }

    @Test
    public void returnFromOwnScreenDoesNotLock() {
        ActivityController<IDriveActivity> controller = Robolectric.buildActivity(IDriveActivity.class).setup();
        // The ACTION_VIEW start happens before the pause, so the screen leaves through its own
        // navigation.
        controller.get().startActivity(new Intent(Intent.ACTION_VIEW));
        controller.windowFocusChanged(false).pause().stop();
        // Takes the ACTION_VIEW intent off the started-activity queue, so the null check below
        // sees only what resuming starts.
        shadowOf(controller.get()).getNextStartedActivity();
        controller.restart().start().resume();

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
