package com.dordero.android.idriveonline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dordero.android.idriveonline.util.IDriveApplication;
import com.facebook.FacebookSdk;

/**
 * Base of the module's screens: the passcode lock on return. A pause that neither starts one of
 * the app's own screens nor comes from back arms checkLock; a stop while the window has no focus
 * marks the app as gone to the background. On the next resume, with both set and the passcode
 * on ("passcode" = "y" in IDrivePrefFile), LockActivity is shown.
 */
public class IDriveActivity extends AppCompatActivity {

    public static boolean isBackPressed = false;
    public static boolean checkLock = false;
    public static boolean isWindowFocused = false;

    protected boolean startActivityCalled = false;

    /** LockActivity, by name: the lock screen is started like any declared screen. */
    private static final String LOCK_ACTIVITY = "com.dordero.android.idriveonline.LockActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startFacebookSdk();
        super.onCreate(savedInstanceState);
    }

    protected void onCreate(Bundle savedInstanceState, String className) {
        startFacebookSdk();
        super.onCreate(savedInstanceState);
    }

    /**
     * The screens and their fragments start the Facebook SDK (sdkInitialize) or read its context, which needs an app id
     * and a client token set first: they are set here from the settings, with the SDK's app event logging off.
     */
    private void startFacebookSdk() {
        if (FacebookSdk.isInitialized()) {
            return;
        }
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    protected void onCreate(Bundle savedInstanceState, String className, Context context) {
        onCreate(savedInstanceState, className);
    }

    @Override
    protected void onResume() {
        if (!IDriveApplication.isActivityCreated()) {
            if (checkLock && IDriveApplication.isAppWentToBg) {
                String isPasscodeLockEnabled = getSharedPreferences("IDrivePrefFile", MODE_PRIVATE).getString("passcode", "");
                if (isPasscodeLockEnabled.equalsIgnoreCase("y")) {
                    goToLockScreen();
                }
            } else {
                startActivityCalled = false;
                checkLock = true;
            }
        }
        IDriveApplication.activityResumed(getApplicationContext(), getApplication().getClass().getName());
        // This clears the background flag, so it must run after the lock check above.
        if (IDriveApplication.isAppWentToBg) {
            IDriveApplication.isAppWentToBg = false;
        }
        super.onResume();
    }

    void goToLockScreen() {
        checkLock = false;
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), LOCK_ACTIVITY);
        // SINGLE_TOP reuses a LockActivity already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IDriveApplication.activityPaused(getApplicationContext());
        // Leaving through an activity started here, or through back, keeps the lock disarmed. Any
        // other pause arms it for the next resume.
        if (startActivityCalled || isBackPressed)
            checkLock = false;
        else
            checkLock = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        applicationdidenterbackground();
    }

    public void applicationdidenterbackground() {
        // The app is marked as backgrounded only when the window lost focus for a reason other
        // than a back press.
        if (!isWindowFocused)
            IDriveApplication.isAppWentToBg = true;
    }

    @Override
    protected void onDestroy() {
        IDriveApplication.activityDestroyed();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        // Pressing back takes focus away. Treating that as still focused keeps onStop from marking
        // the app as backgrounded.
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startActivity(Intent intent) {
        checkLock = false;
        startActivityCalled = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        checkLock = false;
        startActivityCalled = true;
        super.startActivityForResult(intent, requestCode);
    }

    public boolean isStartActivityCalled() {
        return startActivityCalled;
    }
}
