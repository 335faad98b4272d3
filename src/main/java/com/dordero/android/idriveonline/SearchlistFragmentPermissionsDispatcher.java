/*
 * Runtime permission gate for four SearchlistFragment actions: contacts, calendar, call logs and
 * SMS. Each action has its own permission array, request code and static pending request. A
 * WithCheck call runs the fragment method at once if every listed permission is held. Otherwise it
 * saves the call's arguments in a pending request object and asks the fragment to request the
 * permissions. The fragment must forward its onRequestPermissionsResult here. When the request
 * code matches and every permission was granted, the pending object replays the original call with
 * the saved arguments. Either way, the pending slot is cleared afterwards.
 */
package com.dordero.android.idriveonline;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SearchlistFragmentPermissionsDispatcher {

  /**
   * Request codes 23 to 26 must stay distinct from each other and from any other request code the
   * fragment uses, because results are routed only by this number.
   */
  private static final int REQUEST_CALLCONTACTSACTIVITY = 23;

  private static final String[] PERMISSION_CALLCONTACTSACTIVITY = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Static, so only one contacts request can wait at a time; a second WithCheck call before the
   * result arrives replaces the first, and only the later arguments are replayed.
   */
  private static GrantableRequest PENDING_CALLCONTACTSACTIVITY;

  private static final int REQUEST_CALLCALENDARACTIVITY = 24;

  private static final String[] PERMISSION_CALLCALENDARACTIVITY = new String[] {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_CALLCALENDARACTIVITY;

  private static final int REQUEST_CALLLOGSACTIVITY = 25;

  private static final String[] PERMISSION_CALLLOGSACTIVITY = new String[] {"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_CALLLOGSACTIVITY;

  private static final int REQUEST_CALLSMSACTIVITY = 26;

  /**
   * Unlike the other three sets, this one has only a read permission for its data type plus the
   * two storage permissions.
   */
  private static final String[] PERMISSION_CALLSMSACTIVITY = new String[] {"android.permission.READ_SMS", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_CALLSMSACTIVITY;

  private SearchlistFragmentPermissionsDispatcher() {
  }

  /**
   * Checks every permission in the contacts set against the fragment's host activity; a single
   * missing one sends the flow through the system permission dialog instead of the direct call.
   */
  static void callContactsActivityWithCheck(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLCONTACTSACTIVITY)) {
      target.callContactsActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    } else {
      // The saved arguments are exactly those passed here; grant() later calls
      // callContactsActivity with them unchanged.
      PENDING_CALLCONTACTSACTIVITY = new CallContactsActivityPermissionRequest(target, strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
      target.requestPermissions(PERMISSION_CALLCONTACTSACTIVITY, REQUEST_CALLCONTACTSACTIVITY);
    }
  }

  static void callCalendarActivityWithCheck(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLCALENDARACTIVITY)) {
      target.callCalendarActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    } else {
      PENDING_CALLCALENDARACTIVITY = new CallCalendarActivityPermissionRequest(target, strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
      target.requestPermissions(PERMISSION_CALLCALENDARACTIVITY, REQUEST_CALLCALENDARACTIVITY);
    }
  }

  static void callLogsActivityWithCheck(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLLOGSACTIVITY)) {
      target.callLogsActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    } else {
      PENDING_CALLLOGSACTIVITY = new CallLogsActivityPermissionRequest(target, strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
      target.requestPermissions(PERMISSION_CALLLOGSACTIVITY, REQUEST_CALLLOGSACTIVITY);
    }
  }

  static void callSMSActivityWithCheck(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSMSACTIVITY)) {
      target.callSMSActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    } else {
      PENDING_CALLSMSACTIVITY = new CallSMSActivityPermissionRequest(target, strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
      target.requestPermissions(PERMISSION_CALLSMSACTIVITY, REQUEST_CALLSMSACTIVITY);
    }
  }

  /**
   * Called from the fragment's result callback. Example: the user grants all four contacts
   * permissions, so the request code is 23, verifyPermissions passes, the pending request's
   * grant() calls callContactsActivity, and the slot is then set to null. If anything is denied,
   * no call is made and the slot is still cleared. The other three cases follow the same steps
   * with their own arrays and slots.
   */
  static void onRequestPermissionsResult(@NonNull SearchlistFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLCONTACTSACTIVITY:
        // For apps targeting below API 23 that still lack the permissions, the method returns here
        // before the pending slot is cleared, so the stored request stays in place.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLCONTACTSACTIVITY)) {
          return;
        }
        // True only when every entry in grantResults is PERMISSION_GRANTED; a partial grant counts
        // as a denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLCONTACTSACTIVITY != null) {
            PENDING_CALLCONTACTSACTIVITY.grant();
          }
        }
        // Cleared on both grant and denial so a later result with the same code cannot replay
        // stale arguments.
        PENDING_CALLCONTACTSACTIVITY = null;
        break;
      case REQUEST_CALLCALENDARACTIVITY:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLCALENDARACTIVITY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLCALENDARACTIVITY != null) {
            PENDING_CALLCALENDARACTIVITY.grant();
          }
        }
        PENDING_CALLCALENDARACTIVITY = null;
        break;
      case REQUEST_CALLLOGSACTIVITY:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLLOGSACTIVITY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLLOGSACTIVITY != null) {
            PENDING_CALLLOGSACTIVITY.grant();
          }
        }
        PENDING_CALLLOGSACTIVITY = null;
        break;
      case REQUEST_CALLSMSACTIVITY:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSMSACTIVITY)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLSMSACTIVITY != null) {
            PENDING_CALLSMSACTIVITY.grant();
          }
        }
        PENDING_CALLSMSACTIVITY = null;
        break;
      // Codes that belong to other requests in the fragment are ignored here.
      default:
        break;
    }
  }

  /**
   * Holds one postponed contacts call: the fragment plus the five arguments needed to repeat
   * callContactsActivity after the permission result.
   */
  private static final class CallContactsActivityPermissionRequest implements GrantableRequest {

    /**
     * A weak reference lets the fragment be collected while the dialog is showing; if that
     * happens, proceed and grant silently do nothing.
     */
    private final WeakReference<SearchlistFragment> weakTarget;

    private final String strSelected;

    private final String path_dedup;

    private final boolean isRootPhoneFolder;

    private final boolean isMyPhoneFolder;

    private final String deviceID;

    private CallContactsActivityPermissionRequest(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
      this.weakTarget = new WeakReference<>(target);
      this.strSelected = strSelected;
      this.path_dedup = path_dedup;
      this.isRootPhoneFolder = isRootPhoneFolder;
      this.isMyPhoneFolder = isMyPhoneFolder;
      this.deviceID = deviceID;
    }

    @Override
    public void proceed() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_CALLCONTACTSACTIVITY, REQUEST_CALLCONTACTSACTIVITY);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.callContactsActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    }
  }

  /**
   * Same pattern as the contacts request, but proceed uses the calendar permissions with code 24
   * and grant calls callCalendarActivity.
   */
  private static final class CallCalendarActivityPermissionRequest implements GrantableRequest {

    private final WeakReference<SearchlistFragment> weakTarget;

    private final String strSelected;

    private final String path_dedup;

    private final boolean isRootPhoneFolder;

    private final boolean isMyPhoneFolder;

    private final String deviceID;

    private CallCalendarActivityPermissionRequest(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
      this.weakTarget = new WeakReference<>(target);
      this.strSelected = strSelected;
      this.path_dedup = path_dedup;
      this.isRootPhoneFolder = isRootPhoneFolder;
      this.isMyPhoneFolder = isMyPhoneFolder;
      this.deviceID = deviceID;
    }

    @Override
    public void proceed() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_CALLCALENDARACTIVITY, REQUEST_CALLCALENDARACTIVITY);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.callCalendarActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    }
  }

  /**
   * Same pattern, but proceed uses the call-log permissions with code 25 and grant calls
   * callLogsActivity.
   */
  private static final class CallLogsActivityPermissionRequest implements GrantableRequest {

    private final WeakReference<SearchlistFragment> weakTarget;

    private final String strSelected;

    private final String path_dedup;

    private final boolean isRootPhoneFolder;

    private final boolean isMyPhoneFolder;

    private final String deviceID;

    private CallLogsActivityPermissionRequest(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
      this.weakTarget = new WeakReference<>(target);
      this.strSelected = strSelected;
      this.path_dedup = path_dedup;
      this.isRootPhoneFolder = isRootPhoneFolder;
      this.isMyPhoneFolder = isMyPhoneFolder;
      this.deviceID = deviceID;
    }

    @Override
    public void proceed() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_CALLLOGSACTIVITY, REQUEST_CALLLOGSACTIVITY);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.callLogsActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    }
  }

  /**
   * Same pattern, but proceed uses the SMS permissions with code 26 and grant calls
   * callSMSActivity.
   */
  private static final class CallSMSActivityPermissionRequest implements GrantableRequest {

    private final WeakReference<SearchlistFragment> weakTarget;

    private final String strSelected;

    private final String path_dedup;

    private final boolean isRootPhoneFolder;

    private final boolean isMyPhoneFolder;

    private final String deviceID;

    private CallSMSActivityPermissionRequest(@NonNull SearchlistFragment target, String strSelected, String path_dedup, boolean isRootPhoneFolder, boolean isMyPhoneFolder, String deviceID) {
      this.weakTarget = new WeakReference<>(target);
      this.strSelected = strSelected;
      this.path_dedup = path_dedup;
      this.isRootPhoneFolder = isRootPhoneFolder;
      this.isMyPhoneFolder = isMyPhoneFolder;
      this.deviceID = deviceID;
    }

    @Override
    public void proceed() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.requestPermissions(PERMISSION_CALLSMSACTIVITY, REQUEST_CALLSMSACTIVITY);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      SearchlistFragment target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.callSMSActivity(strSelected, path_dedup, isRootPhoneFolder, isMyPhoneFolder, deviceID);
    }
  }
}
