/*
 * Gates two actions of TimeLineViewPagerActivity on read and write storage permission. Each
 * WithCheck method runs its action at once when both permissions are held and otherwise asks for
 * them under its own request code. The activity must pass its result callback to
 * onRequestPermissionsResult here, which runs save again or replays the stored open-file request
 * when the grants succeed. Open-file arguments wait in one static pending request that holds the
 * activity only weakly.
 */
package com.dordero.android.idriveonline.activities;

import android.net.Uri;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class TimeLineViewPagerActivityPermissionsDispatcher {
    private static final int REQUEST_SAVE = 4;

    private static final String[] PERMISSION_SAVE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_CALLOPENFILE = 5;

    private static final String[] PERMISSION_CALLOPENFILE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Holds at most one waiting request; a second call before the result replaces the first.
     */
    private static GrantableRequest PENDING_CALLOPENFILE;

    private TimeLineViewPagerActivityPermissionsDispatcher() {
    }

    /**
     * Nothing is stored for save; the result handler simply calls target.save() again.
     */
    static void saveWithCheck(TimeLineViewPagerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE)) {
            target.save();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SAVE, REQUEST_SAVE);
        }
    }

    static void callOpenFileWithCheck(TimeLineViewPagerActivity target, Uri uri, String fullpath, String filename, String filePath) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLOPENFILE)) {
            target.callOpenFile(uri, fullpath, filename, filePath);
        } else {
            PENDING_CALLOPENFILE = new CallOpenFilePermissionRequest(target, uri, fullpath, filename, filePath);
            ActivityCompat.requestPermissions(target, PERMISSION_CALLOPENFILE, REQUEST_CALLOPENFILE);
        }
    }

    static void onRequestPermissionsResult(TimeLineViewPagerActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SAVE:
                // Below target SDK 23 a result without the permissions held returns early. For
                // open-file that return also skips clearing the pending request.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVE)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.save();
                }
                break;
            case REQUEST_CALLOPENFILE:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLOPENFILE)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest request = PENDING_CALLOPENFILE;
                    if (request != null) {
                        request.grant();
                    }
                }
                // Cleared whether or not the grant succeeded, so one result never replays a
                // request twice.
                PENDING_CALLOPENFILE = null;
                break;
            default:
                break;
        }
    }

    private static final class CallOpenFilePermissionRequest implements GrantableRequest {
        /**
         * A weak reference, so the static pending field does not keep a destroyed activity alive;
         * grant and proceed then do nothing.
         */
        private final WeakReference<TimeLineViewPagerActivity> weakTarget;

        private final Uri uri;

        private final String fullpath;

        private final String filename;

        private final String filePath;

        private CallOpenFilePermissionRequest(TimeLineViewPagerActivity target, Uri uri, String fullpath,
                String filename, String filePath) {
            this.weakTarget = new WeakReference<TimeLineViewPagerActivity>(target);
            this.uri = uri;
            this.fullpath = fullpath;
            this.filename = filename;
            this.filePath = filePath;
        }

        /**
         * Asks again under the same request code, so the answer comes back through
         * onRequestPermissionsResult.
         */
        @Override
        public void proceed() {
            TimeLineViewPagerActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_CALLOPENFILE, REQUEST_CALLOPENFILE);
        }

        @Override
        public void grant() {
            TimeLineViewPagerActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.callOpenFile(uri, fullpath, filename, filePath);
        }

        @Override
        public void cancel() {
        }
    }
}
