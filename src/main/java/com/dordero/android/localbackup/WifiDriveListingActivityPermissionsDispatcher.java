/*
 * Runs an activity action at once when the permissions for its kind of item are already held;
 * otherwise it parks the action in the shared static map under a request code and asks Android for
 * those permissions. Each public wrapper passes withCheck a request code of its own (50 to 66), a
 * permission set, and a Runnable that calls the matching method on the activity. When the answer
 * for a code is handed to onRequestPermissionsResult, the parked action is taken out and runs only
 * if every permission was granted. For example, a contacts tap without permission parks
 * callListOnContactsListner under 51 and asks for four permissions.
 */
package com.dordero.android.localbackup;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import permissions.dispatcher.PermissionUtils;

/**
 * Runs each of the drive listing's actions only with the permissions of its kind of item (contacts,
 * calendar, SMS, call logs, or storage for other files); otherwise asks for them and runs the
 * action once they are granted, unless the screen that asked is destroyed first (turned, say): its
 * action goes with it.
 */
final class WifiDriveListingActivityPermissionsDispatcher {
    /**
     * Every set ends with both external storage permissions, so an action granted any set can also
     * read and write storage; the storage-only set serves plain files and device folders.
     */
    private static final String[] PERMISSION_CONTACTS = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_CALENDAR = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_CALLLOGS = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_SMS = new String[]{Manifest.permission.READ_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The action waiting for its permissions, by request code. */
    private static final java.util.HashMap<Integer, Runnable> pending = new java.util.HashMap<Integer, Runnable>();

    /**
     * Private and empty: the class is only a holder of static methods and is never instantiated.
     */
    private WifiDriveListingActivityPermissionsDispatcher() {
    }

    /**
     * Shared path of every wrapper: it either runs the action now or parks it for
     * onRequestPermissionsResult, and nothing is returned to the caller in either case.
     */
    private static void withCheck(WifiDriveListingActivity target, String[] permissions, final int requestCode, final Runnable action) {
        // All permissions in the array must be held; if even one is missing, the whole set is
        // requested again.
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            action.run();
        } else {
            // Parking under a code that is already waiting replaces the older action, so two quick
            // taps on the same kind of item leave only the second one to run.
            pending.put(requestCode, action);
            // A new observer is attached for each request, so the entry is dropped if the activity
            // that asked is destroyed before the answer comes back.
            target.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                public void onDestroy(LifecycleOwner owner) {
                    // The two-argument remove only deletes the entry while it still maps to this
                    // very action, so a newer action parked under the same code by a later request
                    // is kept.
                    pending.remove(requestCode, action);
                }
            });
            // The request code sent here is the key used for pending, which is how
            // onRequestPermissionsResult finds the action again.
            ActivityCompat.requestPermissions(target, permissions, requestCode);
        }
    }

    /**
     * Storage-only check with code 50; every wrapper below follows the same shape and differs only
     * in permission set, code and the activity method it calls.
     */
    static void callListWithCheck(final WifiDriveListingActivity target, final String filename, final boolean isFolder) {
        withCheck(target, PERMISSION_STORAGE, 50, new Runnable() {
            public void run() {
                target.callList(filename, isFolder);
            }
        });
    }

    static void callListOnContactsListnerWithCheck(final WifiDriveListingActivity target, final String filename, final boolean isFolder) {
        withCheck(target, PERMISSION_CONTACTS, 51, new Runnable() {
            public void run() {
                target.callListOnContactsListner(filename, isFolder);
            }
        });
    }

    static void callListOnCalendarListnerWithCheck(final WifiDriveListingActivity target, final String filename, final boolean isFolder) {
        withCheck(target, PERMISSION_CALENDAR, 52, new Runnable() {
            public void run() {
                target.callListOnCalendarListner(filename, isFolder);
            }
        });
    }

    static void callListOnSMSListnerWithCheck(final WifiDriveListingActivity target, final String filename, final boolean isFolder) {
        withCheck(target, PERMISSION_SMS, 53, new Runnable() {
            public void run() {
                target.callListOnSMSListner(filename, isFolder);
            }
        });
    }

    static void callListOnCallLogsListnerWithCheck(final WifiDriveListingActivity target, final String filename, final boolean isFolder) {
        withCheck(target, PERMISSION_CALLLOGS, 54, new Runnable() {
            public void run() {
                target.callListOnCallLogsListner(filename, isFolder);
            }
        });
    }

    static void callListOnListnerWithCheck(final WifiDriveListingActivity target, final String filename, final boolean isFolder) {
        withCheck(target, PERMISSION_STORAGE, 55, new Runnable() {
            public void run() {
                target.callListOnListner(filename, isFolder);
            }
        });
    }

    /**
     * Long-click variants also carry the pressed View into the action, so it is held by the parked
     * Runnable until the action runs or is removed.
     */
    static void callListOnLongClickContactsListnerWithCheck(final WifiDriveListingActivity target, final String filename, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_CONTACTS, 56, new Runnable() {
            public void run() {
                target.callListOnLongClickContactsListner(filename, v, isFolder);
            }
        });
    }

    static void callListOnLongClickCalendarListnerWithCheck(final WifiDriveListingActivity target, final String filename, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_CALENDAR, 57, new Runnable() {
            public void run() {
                target.callListOnLongClickCalendarListner(filename, v, isFolder);
            }
        });
    }

    static void callListOnLongClickSMSListnerWithCheck(final WifiDriveListingActivity target, final String filename, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_SMS, 58, new Runnable() {
            public void run() {
                target.callListOnLongClickSMSListner(filename, v, isFolder);
            }
        });
    }

    static void callListOnLongClickCallLogsListnerWithCheck(final WifiDriveListingActivity target, final String filename, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_CALLLOGS, 59, new Runnable() {
            public void run() {
                target.callListOnLongClickCallLogsListner(filename, v, isFolder);
            }
        });
    }

    static void callListOnLongClickListnerPOVAMWithCheck(final WifiDriveListingActivity target, final String filename, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_STORAGE, 60, new Runnable() {
            public void run() {
                target.callListOnLongClickListnerPOVAM(filename, v, isFolder);
            }
        });
    }

    static void callListOnLongClickListnerForDeviceFoldersWithCheck(final WifiDriveListingActivity target, final String filename, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_STORAGE, 61, new Runnable() {
            public void run() {
                target.callListOnLongClickListnerForDeviceFolders(filename, v, isFolder);
            }
        });
    }

    /**
     * The list-level variants take only the View and no filename; codes 62 to 66 keep them apart
     * from the per-item actions.
     */
    static void listOnContactsListnerWithCheck(final WifiDriveListingActivity target, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_CONTACTS, 62, new Runnable() {
            public void run() {
                target.listOnContactsListner(v, isFolder);
            }
        });
    }

    static void listOnCalendarListnerWithCheck(final WifiDriveListingActivity target, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_CALENDAR, 63, new Runnable() {
            public void run() {
                target.listOnCalendarListner(v, isFolder);
            }
        });
    }

    static void listOnSMSListnerWithCheck(final WifiDriveListingActivity target, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_SMS, 64, new Runnable() {
            public void run() {
                target.listOnSMSListner(v, isFolder);
            }
        });
    }

    static void listOnCallLogsListnerWithCheck(final WifiDriveListingActivity target, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_CALLLOGS, 65, new Runnable() {
            public void run() {
                target.listOnCallLogsListner(v, isFolder);
            }
        });
    }

    static void listOnListnerPOVAMWithCheck(final WifiDriveListingActivity target, final View v, final boolean isFolder) {
        withCheck(target, PERMISSION_STORAGE, 66, new Runnable() {
            public void run() {
                target.listOnListnerPOVAM(v, isFolder);
            }
        });
    }

    /**
     * Expected to receive the request code and grant results from the activity's own permission
     * callback. Codes that have no parked action are ignored.
     */
    static void onRequestPermissionsResult(WifiDriveListingActivity target, int requestCode, int[] grantResults) {
        // The action is removed before the grant check, so a denial also discards it and the user
        // must trigger the action again to be asked once more.
        Runnable action = pending.remove(requestCode);
        // A null action means the code was never parked here, was replaced, or was dropped when
        // its activity was destroyed; in all these cases nothing runs.
        if (action != null && PermissionUtils.verifyPermissions(grantResults)) {
            action.run();
        }
    }
}
