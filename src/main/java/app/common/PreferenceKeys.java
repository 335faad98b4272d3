package app.common;

import androidx.datastore.preferences.core.Preferences;

import androidx.datastore.preferences.core.PreferencesKeys;

/**
 * Typed keys for stored app settings. Each field pairs a key string with the value type stored
 * under it. The field name is only a handle.
 */
public final class PreferenceKeys {
   public static final PreferenceKeys INSTANCE = new PreferenceKeys();
   public static final Preferences.Key<String> accStatus;
   public static final Preferences.Key<Boolean> allowBackButton;
   public static final Preferences.Key<Integer> appRating;
   public static final Preferences.Key<Integer> appVersionCode;
   public static final Preferences.Key<Boolean> authRequired;
   public static final Preferences.Key<Boolean> authTokenErrorUploadOff;
   public static final Preferences.Key<String> autoBackupExcludedFolder;
   public static final Preferences.Key<Boolean> autoUpload;
   public static final Preferences.Key<Long> autoUploadDialogExpiry;
   public static final Preferences.Key<String> eTag;
   public static final Preferences.Key<Boolean> errorLogOut;
   public static final Preferences.Key<String> freeTrialDaysLeft;
   public static final Preferences.Key<Boolean> isFirstLocalRemoteSyncing;
   public static final Preferences.Key<Boolean> isFirstLocalSyncing;
   public static final Preferences.Key<Boolean> isFirstRemoteSyncing;
   public static final Preferences.Key<Boolean> isFullBackupBannerShown;
   public static final Preferences.Key<String> isLocalSyncRunning;
   public static final Preferences.Key<Boolean> isNoFileToRestore;
   public static final Preferences.Key<Boolean> isPasscodeScreenEnabled;
   public static final Preferences.Key<Boolean> isPlanFree;
   public static final Preferences.Key<String> isRemoteSyncing;
   public static final Preferences.Key<Boolean> isRestoreAllSelected;
   public static final Preferences.Key<Boolean> isRestoreRunning;
   public static final Preferences.Key<Boolean> isRootedDeviceLogged;
   public static final Preferences.Key<Boolean> isSocialLogin;
   public static final Preferences.Key<String> loginResponse;
   public static final Preferences.Key<String> nearbyServers;
   public static final Preferences.Key<String> optionId;
   public static final Preferences.Key<String> passcode;
   public static final Preferences.Key<String> passcodeEraseData;
   public static final Preferences.Key<String> passcodeKey;
   public static final Preferences.Key<Boolean> ratingDialogShown;
   public static final Preferences.Key<Boolean> ratingDialogShownAgain;
   public static final Preferences.Key<Long> resumeTime;
   public static final Preferences.Key<String> searchHistory;
   public static final Preferences.Key<String> themePref;
   public static final Preferences.Key<String> totalQuota;
   public static final Preferences.Key<String> uploadStatusInfo;
   public static final Preferences.Key<String> userPlan;
   public static final Preferences.Key<String> userQuota;
   public static final Preferences.Key<Boolean> useCellularData;
   public static final Preferences.Key<Boolean> wasInBackground;
   public static final Preferences.Key<Integer> wrongPasscodeCount;
   public static final Preferences.Key<String> wsClient;

   static {
      // These results are discarded, so these key strings have no field here. Code needing one
      // must build its own key with the same string and value type.
      PreferencesKeys.stringKey("user_name");
      PreferencesKeys.stringKey("password");
      PreferencesKeys.stringKey("deviceId");
      loginResponse = PreferencesKeys.stringKey("loginResponse");
      PreferencesKeys.stringKey("appPassword");
      passcodeEraseData = PreferencesKeys.stringKey("passcodeEraseData");
      wrongPasscodeCount = PreferencesKeys.intKey("wrongPasscodeCount");
      passcodeKey = PreferencesKeys.stringKey("passcodeKey");
      passcode = PreferencesKeys.stringKey("passcode");
      isPasscodeScreenEnabled = PreferencesKeys.booleanKey("isPasscodeScreenEnabled");
      isRestoreAllSelected = PreferencesKeys.booleanKey("is_restore_all_selected");
      isRestoreRunning = PreferencesKeys.booleanKey("is_restore_running");
      // Key strings mix camelCase, snake_case and UPPER_CASE spellings. Each must be reproduced
      // exactly, case included, to name the same key.
      useCellularData = PreferencesKeys.booleanKey("USE_CELLULAR_DATA");
      allowBackButton = PreferencesKeys.booleanKey("ALLOW_BACK_BUTTON");
      wasInBackground = PreferencesKeys.booleanKey("WAS_IN_BACKGROUND");
      autoUpload = PreferencesKeys.booleanKey("AUTO_UPLOAD");
      authTokenErrorUploadOff = PreferencesKeys.booleanKey("AUTH_TOKEN_ERROR_UPLOAD_OFF");
      errorLogOut = PreferencesKeys.booleanKey("ERROR_LOG_OUT");
      // This key and autoUploadDialogExpiry are both Long keys, but only the second is kept as a
      // field.
      PreferencesKeys.longKey("show_auto_upload_dialog_timestamp");
      autoUploadDialogExpiry = PreferencesKeys.longKey("AUTO_UPLOAD_DIALOG_EXPIRY");
      PreferencesKeys.stringKey("datePref");
      themePref = PreferencesKeys.stringKey("themePref");
      PreferencesKeys.stringKey("mediaStoreVersionPref");
      PreferencesKeys.stringKey("filesVersionPref");
      eTag = PreferencesKeys.stringKey("E_TAG");
      nearbyServers = PreferencesKeys.stringKey("nearbyServers");
      uploadStatusInfo = PreferencesKeys.stringKey("UploadStatusInfo");
      PreferencesKeys.booleanKey("privacyPolicy");
      isLocalSyncRunning = PreferencesKeys.stringKey("is_local_sync_running");
      ratingDialogShown = PreferencesKeys.booleanKey("ratingDialogShown");
      ratingDialogShownAgain = PreferencesKeys.booleanKey("ratingDialogShown");
      appRating = PreferencesKeys.intKey("app_rating");
      isPlanFree = PreferencesKeys.booleanKey("is_plan_free");
      authRequired = PreferencesKeys.booleanKey("auth_required");
      freeTrialDaysLeft = PreferencesKeys.stringKey("free_trial_days_left");
      userQuota = PreferencesKeys.stringKey("user_quota");
      totalQuota = PreferencesKeys.stringKey("total_quota");
      userPlan = PreferencesKeys.stringKey("user_plan");
      isSocialLogin = PreferencesKeys.booleanKey("is_social_login");
      PreferencesKeys.booleanKey("first_time_logged_in");
      isFullBackupBannerShown = PreferencesKeys.booleanKey("is_full_backup_banner_shown");
      isRemoteSyncing = PreferencesKeys.stringKey("is_remote_syncing");
      isFirstRemoteSyncing = PreferencesKeys.booleanKey("is_first_remote_syncing");
      appVersionCode = PreferencesKeys.intKey("app_version_code");
      isFirstLocalSyncing = PreferencesKeys.booleanKey("is_first_local_syncing");
      optionId = PreferencesKeys.stringKey("option_id");
      accStatus = PreferencesKeys.stringKey("acc_status");
      resumeTime = PreferencesKeys.longKey("resume_time");
      isFirstLocalRemoteSyncing = PreferencesKeys.booleanKey("is_first_local_remote_syncing");
      isNoFileToRestore = PreferencesKeys.booleanKey("is_no_file_to_restore");
      searchHistory = PreferencesKeys.stringKey("search_history");
      autoBackupExcludedFolder = PreferencesKeys.stringKey("auto_backup_excluded_folder");
      PreferencesKeys.booleanKey("is_auto_backup_folder_selected");
      wsClient = PreferencesKeys.stringKey("ws_client");
      isRootedDeviceLogged = PreferencesKeys.booleanKey("is_rooted_device_logged");
   }
}
