/*
 * Runs each action of the backup screen right away when its permissions are already held.
 * Otherwise it asks for them under that action's request code, and when the answer comes back,
 * onRequestPermissionsResult runs the same action. Actions that take arguments store them first in
 * static pending fields, because the answer arrives later in a separate callback. Those fields
 * hold one set of values, shared by every action, so the values replayed are the ones from the
 * latest call before the answer.
 */
package com.dordero.android.localbackup;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Runs each of the backup screen's actions only with its permissions granted; otherwise asks for
 * them under the action's request code and runs it when they are granted.
 */
final class LocalBackupallActivtiyPermissionsDispatcher {
    /**
     * Each action needs its own code, because the result switch tells the actions apart by that
     * code alone.
     */
    private static final int REQUEST_DEFAULTSELECTION = 40;
    private static final int REQUEST_CONTACTS = 41;
    private static final int REQUEST_CALENDAR = 42;
    private static final int REQUEST_SMS = 43;
    private static final int REQUEST_CALLLOGS = 44;
    private static final int REQUEST_LIST = 45;
    private static final int REQUEST_SELECTALL = 46;
    private static final int REQUEST_CHECKBOX = 47;

    private static final String[] PERMISSION_DEFAULTSELECTION = new String[]{Manifest.permission.READ_PHONE_STATE};
    private static final String[] PERMISSION_CONTACTS = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private static final String[] PERMISSION_CALENDAR = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final String[] PERMISSION_SMS = new String[]{Manifest.permission.READ_SMS};
    private static final String[] PERMISSION_CALLLOGS = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    private static final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Covers storage, contacts, calendar and SMS in one request, but not phone state or the call
     * log.
     */
    private static final String[] PERMISSION_SELECTALL = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_SMS};

    private static View pendingView;
    private static int pendingPosition;
    private static String pendingType;

    private LocalBackupallActivtiyPermissionsDispatcher() {
    }

    /**
     * Returns true only when every permission in the array is granted. Otherwise it starts the
     * system request and returns false, so the caller skips the action for now and leaves it to
     * the result callback.
     */
    private static boolean check(LocalBackupallActivtiy target, String[] permissions, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(target, permissions, requestCode);
        return false;
    }

    static void DefaultSelectionWithCheck(LocalBackupallActivtiy target) {
        if (check(target, PERMISSION_DEFAULTSELECTION, REQUEST_DEFAULTSELECTION)) {
            target.DefaultSelection();
        }
    }

    static void callListOnContactsListnerWithCheck(LocalBackupallActivtiy target, View view, int position) {
        // Saved before the check so the result handler can replay the call. For example, tapping
        // contacts at position 3 without permission stores position 3 and asks under code 41.
        // Granting then runs callListOnContactsListner(view, 3).
        pendingView = view;
        pendingPosition = position;
        if (check(target, PERMISSION_CONTACTS, REQUEST_CONTACTS)) {
            target.callListOnContactsListner(view, position);
        }
    }

    static void callListOnCalendarListnerWithCheck(LocalBackupallActivtiy target, View view, int position) {
        pendingView = view;
        pendingPosition = position;
        if (check(target, PERMISSION_CALENDAR, REQUEST_CALENDAR)) {
            target.callListOnCalendarListner(view, position);
        }
    }

    static void callListOnSMSListnerWithCheck(LocalBackupallActivtiy target, View view, int position) {
        pendingView = view;
        pendingPosition = position;
        if (check(target, PERMISSION_SMS, REQUEST_SMS)) {
            target.callListOnSMSListner(view, position);
        }
    }

    static void callListOnCallLogsListnerWithCheck(LocalBackupallActivtiy target, View view, int position) {
        pendingView = view;
        pendingPosition = position;
        if (check(target, PERMISSION_CALLLOGS, REQUEST_CALLLOGS)) {
            target.callListOnCallLogsListner(view, position);
        }
    }

    static void callListOnListnerWithCheck(LocalBackupallActivtiy target, View view, int position) {
        pendingView = view;
        pendingPosition = position;
        // The list action and the checkbox action ask for the same storage permissions under
        // different codes, so each one's result replays only its own action.
        if (check(target, PERMISSION_STORAGE, REQUEST_LIST)) {
            target.callListOnListner(view, position);
        }
    }

    /**
     * No arguments are needed here, so nothing is stored and the result just calls Selectall
     * again.
     */
    static void SelectallWithCheck(LocalBackupallActivtiy target) {
        if (check(target, PERMISSION_SELECTALL, REQUEST_SELECTALL)) {
            target.Selectall();
        }
    }

    static void onCheckboxClickWithCheck(LocalBackupallActivtiy target, String type) {
        // Only the type is stored. The result for the checkbox code reads this field and ignores
        // the view and position fields.
        pendingType = type;
        if (check(target, PERMISSION_STORAGE, REQUEST_CHECKBOX)) {
            target.onCheckboxClick(type);
        }
    }

    static void onRequestPermissionsResult(LocalBackupallActivtiy target, int requestCode, int[] grantResults) {
        // Unless every result is granted, nothing runs. A denied request is dropped with no
        // callback to the screen.
        if (!PermissionUtils.verifyPermissions(grantResults)) {
            return;
        }
        switch (requestCode) {
            case REQUEST_DEFAULTSELECTION:
                target.DefaultSelection();
                break;
            case REQUEST_CONTACTS:
                target.callListOnContactsListner(pendingView, pendingPosition);
                break;
            case REQUEST_CALENDAR:
                target.callListOnCalendarListner(pendingView, pendingPosition);
                break;
            case REQUEST_SMS:
                target.callListOnSMSListner(pendingView, pendingPosition);
                break;
            case REQUEST_CALLLOGS:
                target.callListOnCallLogsListner(pendingView, pendingPosition);
                break;
            case REQUEST_LIST:
                target.callListOnListner(pendingView, pendingPosition);
                break;
            case REQUEST_SELECTALL:
                target.Selectall();
                break;
            case REQUEST_CHECKBOX:
                target.onCheckboxClick(pendingType);
                break;
            // Codes that none of these actions used are ignored.
            default:
                break;
        }
    }
}
