package app.common;

import c4.d_2;

import g.e_2;

/**
 * Typed keys for stored app settings. Each field pairs a key string with the value type stored
 * under it. The field name is only a handle.
 */
public final class PreferenceKeys {
   public static final PreferenceKeys INSTANCE = new PreferenceKeys();
   public static final d_2.a_2<String> accStatus;
   public static final d_2.a_2<Boolean> allowBackButton;
   public static final d_2.a_2<Integer> appRating;
   public static final d_2.a_2<Integer> appVersionCode;
   public static final d_2.a_2<Boolean> authRequired;
   public static final d_2.a_2<Boolean> authTokenErrorUploadOff;
   public static final d_2.a_2<String> autoBackupExcludedFolder;
   public static final d_2.a_2<Boolean> autoUpload;
   public static final d_2.a_2<Long> autoUploadDialogExpiry;
   public static final d_2.a_2<String> eTag;
   public static final d_2.a_2<Boolean> errorLogOut;
   public static final d_2.a_2<String> freeTrialDaysLeft;
   public static final d_2.a_2<Boolean> isFirstLocalRemoteSyncing;
   public static final d_2.a_2<Boolean> isFirstLocalSyncing;
   public static final d_2.a_2<Boolean> isFirstRemoteSyncing;
   public static final d_2.a_2<Boolean> isFullBackupBannerShown;
   public static final d_2.a_2<String> isLocalSyncRunning;
   public static final d_2.a_2<Boolean> isNoFileToRestore;
   public static final d_2.a_2<Boolean> isPasscodeScreenEnabled;
   public static final d_2.a_2<Boolean> isPlanFree;
   public static final d_2.a_2<String> isRemoteSyncing;
   public static final d_2.a_2<Boolean> isRestoreAllSelected;
   public static final d_2.a_2<Boolean> isRestoreRunning;
   public static final d_2.a_2<Boolean> isRootedDeviceLogged;
   public static final d_2.a_2<Boolean> isSocialLogin;
   public static final d_2.a_2<String> loginResponse;
   public static final d_2.a_2<String> nearbyServers;
   public static final d_2.a_2<String> optionId;
   public static final d_2.a_2<String> passcode;
   public static final d_2.a_2<String> passcodeEraseData;
   public static final d_2.a_2<String> passcodeKey;
   public static final d_2.a_2<Boolean> ratingDialogShown;
   public static final d_2.a_2<Boolean> ratingDialogShownAgain;
   public static final d_2.a_2<Long> resumeTime;
   public static final d_2.a_2<String> searchHistory;
   public static final d_2.a_2<String> themePref;
   public static final d_2.a_2<String> totalQuota;
   public static final d_2.a_2<String> uploadStatusInfo;
   public static final d_2.a_2<String> userPlan;
   public static final d_2.a_2<String> userQuota;
   public static final d_2.a_2<Boolean> useCellularData;
   public static final d_2.a_2<Boolean> wasInBackground;
   public static final d_2.a_2<Integer> wrongPasscodeCount;
   public static final d_2.a_2<String> wsClient;

   static {
      // These results are discarded, so these key strings have no field here. Code needing one
      // must build its own key with the same string and value type.
      e_2.t("user_name");
      e_2.t("password");
      e_2.t("deviceId");
      loginResponse = e_2.t("loginResponse");
      e_2.t("appPassword");
      passcodeEraseData = e_2.t("passcodeEraseData");
      wrongPasscodeCount = e_2.n("wrongPasscodeCount");
      passcodeKey = e_2.t("passcodeKey");
      passcode = e_2.t("passcode");
      isPasscodeScreenEnabled = e_2.e("isPasscodeScreenEnabled");
      isRestoreAllSelected = e_2.e("is_restore_all_selected");
      isRestoreRunning = e_2.e("is_restore_running");
      // Key strings mix camelCase, snake_case and UPPER_CASE spellings. Each must be reproduced
      // exactly, case included, to name the same key.
      useCellularData = e_2.e("USE_CELLULAR_DATA");
      allowBackButton = e_2.e("ALLOW_BACK_BUTTON");
      wasInBackground = e_2.e("WAS_IN_BACKGROUND");
      autoUpload = e_2.e("AUTO_UPLOAD");
      authTokenErrorUploadOff = e_2.e("AUTH_TOKEN_ERROR_UPLOAD_OFF");
      errorLogOut = e_2.e("ERROR_LOG_OUT");
      // This key and autoUploadDialogExpiry are both Long keys, but only the second is kept as a
      // field.
      e_2.q("show_auto_upload_dialog_timestamp");
      autoUploadDialogExpiry = e_2.q("AUTO_UPLOAD_DIALOG_EXPIRY");
      e_2.t("datePref");
      themePref = e_2.t("themePref");
      e_2.t("mediaStoreVersionPref");
      e_2.t("filesVersionPref");
      eTag = e_2.t("E_TAG");
      nearbyServers = e_2.t("nearbyServers");
      uploadStatusInfo = e_2.t("UploadStatusInfo");
      e_2.e("privacyPolicy");
      isLocalSyncRunning = e_2.t("is_local_sync_running");
      ratingDialogShown = e_2.e("ratingDialogShown");
      ratingDialogShownAgain = e_2.e("ratingDialogShown");
      appRating = e_2.n("app_rating");
      isPlanFree = e_2.e("is_plan_free");
      authRequired = e_2.e("auth_required");
      freeTrialDaysLeft = e_2.t("free_trial_days_left");
      userQuota = e_2.t("user_quota");
      totalQuota = e_2.t("total_quota");
      userPlan = e_2.t("user_plan");
      isSocialLogin = e_2.e("is_social_login");
      e_2.e("first_time_logged_in");
      isFullBackupBannerShown = e_2.e("is_full_backup_banner_shown");
      isRemoteSyncing = e_2.t("is_remote_syncing");
      isFirstRemoteSyncing = e_2.e("is_first_remote_syncing");
      appVersionCode = e_2.n("app_version_code");
      isFirstLocalSyncing = e_2.e("is_first_local_syncing");
      optionId = e_2.t("option_id");
      accStatus = e_2.t("acc_status");
      resumeTime = e_2.q("resume_time");
      isFirstLocalRemoteSyncing = e_2.e("is_first_local_remote_syncing");
      isNoFileToRestore = e_2.e("is_no_file_to_restore");
      searchHistory = e_2.t("search_history");
      autoBackupExcludedFolder = e_2.t("auto_backup_excluded_folder");
      e_2.e("is_auto_backup_folder_selected");
      wsClient = e_2.t("ws_client");
      isRootedDeviceLogged = e_2.e("is_rooted_device_logged");
   }
}
