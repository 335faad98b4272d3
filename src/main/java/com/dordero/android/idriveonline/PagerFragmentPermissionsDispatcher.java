/*
 * Gates five PagerFragment actions behind the external storage read and write permissions. Each
 * *WithCheck method runs its action at once when both permissions are already held. Otherwise it
 * asks the fragment to request them under that action's own request code. The fragment must pass
 * the answer to onRequestPermissionsResult, which matches the code and runs the action only if
 * every result was granted. The three actions without arguments are simply called again, while the
 * two that take file details first park their arguments in a static pending GrantableRequest that
 * the result handler grants and then clears.
 */
package com.dordero.android.idriveonline;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PagerFragmentPermissionsDispatcher {
  /**
   * Request codes 16 to 20 are distinct so onRequestPermissionsResult can tell which action a
   * result belongs to; each array lists the permissions requested together for that action.
   */
  private static final int REQUEST_EXPORT = 16;

  private static final String[] PERMISSION_EXPORT = new String[] {
      "android.permission.WRITE_EXTERNAL_STORAGE", 
      "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_SAVE = 17;

  private static final String[] PERMISSION_SAVE = new String[] {
      "android.permission.WRITE_EXTERNAL_STORAGE", 
      "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_CALLSHOWDIALOG = 18;

  private static final String[] PERMISSION_CALLSHOWDIALOG = new String[] {
      "android.permission.WRITE_EXTERNAL_STORAGE", 
      "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_CALLOPENFILE = 19;

  private static final String[] PERMISSION_CALLOPENFILE = new String[] {
      "android.permission.WRITE_EXTERNAL_STORAGE", 
      "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_CALLSHOWVERSIONDIALOG = 20;

  private static final String[] PERMISSION_CALLSHOWVERSIONDIALOG = new String[] {
      "android.permission.WRITE_EXTERNAL_STORAGE", 
      "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Holds the arguments of a deferred callOpenFile call while its permission dialog is open; being
   * static it outlives the call, and there is one slot per action, so a second call before the
   * result arrives replaces the first.
   */
  private static GrantableRequest PENDING_CALLOPENFILE;

  private static GrantableRequest PENDING_CALLSHOWVERSIONDIALOG;

  static void exportWithCheck(PagerFragment target) {
    // hasSelfPermissions needs every listed permission to be held; if either is missing, export
    // runs later from the result callback instead of here.
    if (!PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_EXPORT)) {
      target.requestPermissions(PERMISSION_EXPORT, REQUEST_EXPORT);
    } else {
      target.export();
    } 
  }

  static void saveWithCheck(PagerFragment target) {
    if (!PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVE)) {
      target.requestPermissions(PERMISSION_SAVE, REQUEST_SAVE);
    } else {
      target.save();
    } 
  }

  static void callShowDialogWithCheck(PagerFragment target) {
    if (!PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSHOWDIALOG)) {
      target.requestPermissions(PERMISSION_CALLSHOWDIALOG, REQUEST_CALLSHOWDIALOG);
    } else {
      target.callShowDialog();
    } 
  }

  static void callOpenFileWithCheck(PagerFragment target, String strFileName, String strFilePath,
      String strSelectedDrivePath, String strversion, String lmd) {
    if (!PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLOPENFILE)) {
      // The file arguments cannot travel with the permission request, so they are stored now and
      // replayed by grant() once the result comes back.
      PENDING_CALLOPENFILE = new CallOpenFilePermissionRequest(target, strFileName, strFilePath, strSelectedDrivePath, strversion, lmd);
      target.requestPermissions(PERMISSION_CALLOPENFILE, REQUEST_CALLOPENFILE);
    } else {
      target.callOpenFile(strFileName, strFilePath, strSelectedDrivePath, strversion, lmd);
    } 
  }

  static void callShowVersionDialogWithCheck(PagerFragment target, String strFileName,
      String strFilePath, String strSelectedDrivePath, String lmd) {
    if (!PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSHOWVERSIONDIALOG)) {
      PENDING_CALLSHOWVERSIONDIALOG = new CallShowVersionDialogPermissionRequest(target, strFileName, strFilePath, strSelectedDrivePath, lmd);
      target.requestPermissions(PERMISSION_CALLSHOWVERSIONDIALOG, REQUEST_CALLSHOWVERSIONDIALOG);
    } else {
      target.callShowVersionDialog(strFileName, strFilePath, strSelectedDrivePath, lmd);
    } 
  }

  /**
   * Must be called from the fragment's own permission-result callback with the same request code
   * it was given; a code not listed here matches no case and nothing happens.
   */
  static void onRequestPermissionsResult(PagerFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_EXPORT:
        // Below target SDK 23 there is no runtime prompt, so the grant array is not relied on: if
        // the permissions are still not held the method returns without acting.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_EXPORT)) {
          return;
        } 
        // verifyPermissions passes only when every entry is granted, so denying either storage
        // permission skips export with no further action.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.export();
        } 
        break;
      case REQUEST_SAVE:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVE)) {
          return;
        } 
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.save();
        } 
        break;
      case REQUEST_CALLSHOWDIALOG:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSHOWDIALOG)) {
          return;
        } 
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.callShowDialog();
        } 
        break;
      case REQUEST_CALLOPENFILE:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLOPENFILE)) {
          return;
        } 
        // The null check covers a result arriving when no request is stored for this code.
        if (PermissionUtils.verifyPermissions(grantResults) && (
          PENDING_CALLOPENFILE != null)) {
          PENDING_CALLOPENFILE.grant();
        } 
        // Cleared whether granted or denied, so stored arguments are never replayed by a later
        // result.
        PENDING_CALLOPENFILE = null;
        break;
      case REQUEST_CALLSHOWVERSIONDIALOG:
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALLSHOWVERSIONDIALOG)) {
          return;
        } 
        if (PermissionUtils.verifyPermissions(grantResults) && (
          PENDING_CALLSHOWVERSIONDIALOG != null)) {
          PENDING_CALLSHOWVERSIONDIALOG.grant();
        } 
        PENDING_CALLSHOWVERSIONDIALOG = null;
        break;
    } 
  }

  private PagerFragmentPermissionsDispatcher() {}

  /**
   * Carries one deferred callOpenFile call; the WeakReference lets the fragment be collected while
   * the static pending field still points here, and if it has been, grant and proceed do nothing.
   */
  private static final class CallOpenFilePermissionRequest implements GrantableRequest {

    private final WeakReference<PagerFragment> weakTarget;

    private final String strFileName;

    private final String strFilePath;

    private final String strSelectedDrivePath;

    private final String strversion;

    private final String lmd;

    private CallOpenFilePermissionRequest(PagerFragment target, String strFileName, String strFilePath, String strSelectedDrivePath, String strversion, String lmd) {
      this.weakTarget = new WeakReference<>(target);
      this.strFileName = strFileName;
      this.strFilePath = strFilePath;
      this.strSelectedDrivePath = strSelectedDrivePath;
      this.strversion = strversion;
      this.lmd = lmd;
    }

    @Override
    public void proceed() {
      PagerFragment target = this.weakTarget.get();
      if (target == null)
        return; 
      target.requestPermissions(PERMISSION_CALLOPENFILE, REQUEST_CALLOPENFILE);
    }

    /**
     * Empty: abandoning the request needs no cleanup here because onRequestPermissionsResult
     * resets the pending field.
     */
    @Override
    public void cancel() {}

    @Override
    public void grant() {
      PagerFragment target = this.weakTarget.get();
      if (target == null)
        return; 
      target.callOpenFile(this.strFileName, this.strFilePath, this.strSelectedDrivePath, this.strversion, this.lmd);
    }
  }

  /**
   * Same scheme as CallOpenFilePermissionRequest, for callShowVersionDialog, which takes no
   * version argument.
   */
  private static final class CallShowVersionDialogPermissionRequest implements GrantableRequest {

    private final WeakReference<PagerFragment> weakTarget;

    private final String strFileName;

    private final String strFilePath;

    private final String strSelectedDrivePath;

    private final String lmd;

    private CallShowVersionDialogPermissionRequest(PagerFragment target, String strFileName, String strFilePath, String strSelectedDrivePath, String lmd) {
      this.weakTarget = new WeakReference<>(target);
      this.strFileName = strFileName;
      this.strFilePath = strFilePath;
      this.strSelectedDrivePath = strSelectedDrivePath;
      this.lmd = lmd;
    }

    @Override
    public void proceed() {
      PagerFragment target = this.weakTarget.get();
      if (target == null)
        return; 
      target.requestPermissions(PERMISSION_CALLSHOWVERSIONDIALOG, REQUEST_CALLSHOWVERSIONDIALOG);
    }

    @Override
    public void cancel() {}

    @Override
    public void grant() {
      PagerFragment target = this.weakTarget.get();
      if (target == null)
        return; 
      target.callShowVersionDialog(this.strFileName, this.strFilePath, this.strSelectedDrivePath, this.lmd);
    }
  }
}
