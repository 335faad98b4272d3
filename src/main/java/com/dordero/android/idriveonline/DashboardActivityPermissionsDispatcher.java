/*
 * Guards two DashboardActivity operations behind the external-storage write and read permissions.
 * Each *WithCheck method runs its operation at once if both permissions are held; otherwise it
 * asks the system under its own request code. The activity must pass its permission result to
 * onRequestPermissionsResult, which matches the code and runs the operation if access was granted.
 * Only the photo/video path takes an argument, so only it keeps a static pending request that
 * holds the activity weakly until the result arrives.
 */
package com.dordero.android.idriveonline;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DashboardActivityPermissionsDispatcher {
    /**
     * Request codes 7 and 8 are what let onRequestPermissionsResult tell which operation a result
     * answers.
     */
    private static final int REQUEST_CALLGETFILECOUNTTASK = 7;

    private static final String[] PERMISSION_CALLGETFILECOUNTTASK = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_GETCURSORFORPHOTOSANDVIDEOS = 8;

    private static final String[] PERMISSION_GETCURSORFORPHOTOSANDVIDEOS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Carries the SharedPreferences argument across the asynchronous permission dialog. Being
     * static, it holds one request at a time, so a second call before the result replaces the
     * first.
     */
    private static GrantableRequest PENDING_GETCURSORFORPHOTOSANDVIDEOS;

    private DashboardActivityPermissionsDispatcher() {
    }

    static void callGetFileCountTaskWithCheck(DashboardActivity target) {


        String[] PERMISSIONS = PERMISSION_CALLGETFILECOUNTTASK;

        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {

            target.callGetFileCountTask();

        } else {

            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CALLGETFILECOUNTTASK);

        }
    }


    static void getCursorForPhotosAndVideosWithCheck(DashboardActivity target, SharedPreferences usernamesettings) {


        String[] PERMISSIONS = PERMISSION_GETCURSORFORPHOTOSANDVIDEOS;

        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {

            target.getCursorForPhotosAndVideos(usernamesettings);

        } else {

            // Stored before asking, because the later result callback needs the argument to make
            // the call.
            PENDING_GETCURSORFORPHOTOSANDVIDEOS = new GetCursorForPhotosAndVideosPermissionRequest(target, usernamesettings);

            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_GETCURSORFORPHOTOSANDVIDEOS);

        }
    }


    /**
     * Codes other than 7 and 8 fall to default and are ignored.
     */
    static void onRequestPermissionsResult(DashboardActivity target, int requestCode, int[] grantResults) {


        switch (requestCode) {


            case (REQUEST_CALLGETFILECOUNTTASK):

                // For apps targeting below API 23 the actual permission state is checked instead
                // of grantResults; if the permissions are not held it returns without running the
                // task.
                if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLGETFILECOUNTTASK)) {

                    return;


                }

                // Runs the task only when the requested permissions came back granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {

                    target.callGetFileCountTask();

                }

                break;


            case (REQUEST_GETCURSORFORPHOTOSANDVIDEOS):

                if ((PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCURSORFORPHOTOSANDVIDEOS)) {
                    // This early return leaves the pending request set, since it skips the reset
                    // below.
                    return;


                }

                if (PermissionUtils.verifyPermissions(grantResults)) {

                    if (PENDING_GETCURSORFORPHOTOSANDVIDEOS != null) {

                        PENDING_GETCURSORFORPHOTOSANDVIDEOS.grant();


                    }

                }


                // Cleared after a grant or a denial so a later result cannot replay an old
                // request.
                PENDING_GETCURSORFORPHOTOSANDVIDEOS = null;

                break;


            default:


                break;


        }
    }

    /**
     * Holds the activity through a WeakReference so a pending request does not keep it alive;
     * proceed and grant do nothing once it has been collected.
     */
    private static final class GetCursorForPhotosAndVideosPermissionRequest implements GrantableRequest {
        private final WeakReference<DashboardActivity> weakTarget;

        private final SharedPreferences usernamesettings;

        private GetCursorForPhotosAndVideosPermissionRequest(DashboardActivity target, SharedPreferences usernamesettings) {
            this.weakTarget = new WeakReference<DashboardActivity>(target);
            this.usernamesettings = usernamesettings;
        }

        @Override
        public void proceed() {
            DashboardActivity target = this.weakTarget.get();
            if (target == null) return;

            // Asks again with the same request code, so the answer comes back through the same
            // case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_GETCURSORFORPHOTOSANDVIDEOS, REQUEST_GETCURSORFORPHOTOSANDVIDEOS);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            DashboardActivity target = this.weakTarget.get();
            if (target == null) return;

            target.getCursorForPhotosAndVideos(usernamesettings);
        }
    }
}
