/*
 * Persists account, session, sync and settings values in two Preferences DataStore files and
 * serves them back as Kotlin flows. Readers follow a store's data flow and substitute empty
 * preferences on an IOException, so a read failure shows up as missing values rather than an
 * error, while other exceptions still reach the collector. Writers go through edit, and structured
 * values such as the login response, upload counts and album selections are round-tripped as JSON
 * strings. Login credentials are compared with the stored login response and handed to
 * AuthInfoRepository, and that repository's user name also prefixes the per-user album key.
 * clearUserData wipes only the preferences_user store, so whatever is written to
 * never_delete_prefs outlives it.
 */
package app.user.repository

import android.app.Application
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import model.AlbumSelection
import model.FolderInfo
import app.common.PreferenceKeys
import app.common.SharedComponents
import androidx.datastore.preferences.core.stringPreferencesKey
import app.keystore.AuthInfoRepository
import app.media.MediaFilter
import app.media.MediaInfo
import app.util.json.fromJson
import app.util.json.toJson
import com.evlanix.photos.android.user.data.model.LoginResponse
import imageloader.ThemeMode
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import upload.UploadCount
import upload.UploadAllStatus

/**
 * The application parameter is only the receiver for the two companion DataStore extensions.
 * authRepository takes credential writes and supplies the user name that builds the per-user album
 * key.
 */
class UserRepoImpl(
    private val application: Application,
    private val authRepository : AuthInfoRepository
) : UserRepository {

    /**
     * Kept only in memory on this instance. It is never written to DataStore, so it starts empty
     * after a process restart and is not shared with any other instance.
     */
    private var mediaList = emptyList<MediaInfo>()

    /**
     * The catch step sits before map, so a failed read emits one empty Preferences and the mapped
     * value becomes null. The same pattern repeats in the observers below.
     */
    override fun observeQuotaUsed() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.QUOTA_USED] }

    override fun observeStorageLimit() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.STORAGE_LIMIT] }

    /**
     * The stored value is the JSON list written by saveStorageNames. A missing key yields null,
     * not an empty list.
     */
    override fun observeStorageNames() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.STORAGE_NAMES]?.fromJson<List<String>>() }

    override fun observeLastSyncTime() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.LAST_SYNC_TIME] }

    /**
     * Reads the isRestoreAllSelected key, which is the key setNotificationsEnabled writes.
     */
    override fun observeOnboardingDone() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.isRestoreAllSelected] }

    override fun observeServerUrl() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.SERVER_URL] }

    override fun observeSessionId() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.SESSION_ID] }

    override fun observeDeviceInfo() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.DEVICE_INFO] }

    // Whether the first remote sync has completed (set by setFirstRemoteSyncingCompleted).
    override fun observeTermsFlag(): Flow<Boolean?> =
        FirstRemoteSyncFlow(application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it })

    /**
     * Reads SOCIAL_LOGIN, which resetSocialLoginFlag sets to false. setIsSocialUser and
     * getIsSocialLogin use the separate isSocialLogin key.
     */
    override fun observeSocialLoginFlag() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.SOCIAL_LOGIN] }

    override fun observeUserId() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.USER_ID] }

    override fun observeAccessToken() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.ACCESS_TOKEN] }

    override fun observeLocale() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.LOCALE] }

    override fun observeSyncEnabled() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.SYNC_ENABLED] }

    override fun observeDeviceId() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.DEVICE_ID] }

    override fun observeLoggedIn() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.LOGGED_IN] }

    /**
     * Reads the isRestoreRunning key, which is the key setAutoLogin writes.
     */
    override fun observeTermsAccepted() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.isRestoreRunning] }

    override fun observeUserName() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.USER_NAME] }

    /**
     * When the value came from saveLoginResponse, the stored JSON has username, password and
     * encPassword already set to null.
     */
    override fun observeLoginResponse() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.LOGIN_RESPONSE]?.fromJson<LoginResponse>() }

    override suspend fun saveAccessToken(token: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.ACCESS_TOKEN] = token }
    }

    /**
     * Only deletes the stored refresh token. Nothing new is written.
     */
    override suspend fun refreshToken() {
        application.prefsDataStore.edit { it.remove(PreferenceKeys.REFRESH_TOKEN) }
    }

    override suspend fun clearSession() {
        application.prefsDataStore.edit { it.remove(PreferenceKeys.SESSION_ID) }
    }

    override suspend fun saveUserId(userId: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.USER_ID] = userId }
    }

    override suspend fun saveStorageQuota(quota: Long) {
        application.prefsDataStore.edit { it[PreferenceKeys.STORAGE_QUOTA] = quota }
    }

    override suspend fun saveLastSyncTime(time: Long) {
        application.prefsDataStore.edit { it[PreferenceKeys.LAST_SYNC_TIME] = time }
    }

    override suspend fun saveRegion(region: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.REGION] = region }
    }

    override suspend fun saveEmailAddress(email: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.EMAIL] = email }
    }

    override suspend fun saveLanguage(language: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.LANGUAGE] = language }
    }

    override suspend fun saveRefreshToken(token: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.REFRESH_TOKEN] = token }
    }

    override suspend fun saveTimeZone(timeZone: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.TIME_ZONE] = timeZone }
    }

    override suspend fun saveSessionId(sessionId: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.SESSION_ID] = sessionId }
    }

    override suspend fun saveSecondaryEmail(email: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.SECONDARY_EMAIL] = email }
    }

    override suspend fun saveLocale(locale: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.LOCALE] = locale }
    }

    override suspend fun saveStorageNames(names: List<String>) {
        application.prefsDataStore.edit { it[PreferenceKeys.STORAGE_NAMES] = names.toJson() }
    }

    override suspend fun clearCache() {
        application.prefsDataStore.edit { it.remove(PreferenceKeys.CACHE) }
    }

    override suspend fun clearDeviceSettings() {
        application.prefsDataStore.edit {
            it.remove(
                PreferenceKeys.DEVICE_SETTINGS
            )
        }
    }

    override suspend fun clearAccessToken() {
        application.prefsDataStore.edit { it.remove(PreferenceKeys.ACCESS_TOKEN) }
    }

    /**
     * Removes every key in preferences_user, including the per-user album entries written by
     * setAutoBackupAlbum. Keys in never_delete_prefs are untouched: wifi-only, auto-backup, theme
     * mode, biometric, album selection and the shown-once flags.
     */
    override suspend fun clearUserData() {
        application.prefsDataStore.edit { it.clear() }
    }

    override suspend fun markOnboardingDone() {
        application.prefsDataStore.edit { it[PreferenceKeys.ONBOARDING_DONE] = true }
    }

    override suspend fun markTermsAccepted() {
        application.prefsDataStore.edit { it[PreferenceKeys.TERMS_ACCEPTED] = true }
    }

    override suspend fun resetSocialLoginFlag() {
        application.prefsDataStore.edit { it[PreferenceKeys.SOCIAL_LOGIN] = false }
    }

    override suspend fun saveAppVersionCodeValue(versionCode: Int) {
        application.prefsDataStore.edit { it[PreferenceKeys.APP_VERSION_CODE] = versionCode }
    }

    override suspend fun saveStorageLimit(limit: Int) {
        application.prefsDataStore.edit { it[PreferenceKeys.STORAGE_LIMIT] = limit }
    }

    override suspend fun saveUserPassword(password: String) {
        // The password goes to authRepository with every other argument null. The PASSWORD key is
        // then dropped from the preferences store.
        authRepository.saveCredentials(null, password, null, null, null)
        application.prefsDataStore.edit { it.remove(PreferenceKeys.PASSWORD) }
    }

    override suspend fun saveSocialToken(token: String) {
        application.prefsDataStore.edit {
            it[PreferenceKeys.SOCIAL_TOKEN] = token
        }
    }

    override suspend fun saveDeviceName(name: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.DEVICE_NAME] = name }
    }

    override fun observeRegion() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.REGION] }

    override fun observePhotoSync() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.PHOTO_SYNC] }

    override fun observeVideoSync() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.VIDEO_SYNC] }

    override fun observeNotificationsEnabled() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.NOTIFICATIONS_ENABLED] }

    override suspend fun setPhotoSyncEnabled(enabled: Boolean) {
        application.prefsDataStore.edit { it[PreferenceKeys.PHOTO_SYNC] = enabled }
    }

    // The auto-backup switch: the flag that observeWifiOnly reads (CommonData.isAutoUpload, the gallery, settings).
    override suspend fun setVideoSyncEnabled(enabled: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.WIFI_ONLY] = enabled }
    }

    override suspend fun setWifiOnlySync(enabled: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.WIFI_ONLY] = enabled }
    }

    override suspend fun setNotificationsEnabled(enabled: Boolean) {
        // Writes isRestoreAllSelected, the key observeOnboardingDone reads.
        application.prefsDataStore.edit { it[PreferenceKeys.isRestoreAllSelected] = enabled }
    }

    override suspend fun setAutoBackupEnabled(enabled: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.AUTO_BACKUP] = enabled }
    }

    override suspend fun setAutoLogin(enabled: Boolean) {
        // Writes isRestoreRunning, the key observeTermsAccepted reads.
        application.prefsDataStore.edit { it[PreferenceKeys.isRestoreRunning] = enabled }
    }

    override suspend fun setDarkMode(enabled: Boolean) {
        application.prefsDataStore.edit { it[PreferenceKeys.DARK_MODE] = enabled }
    }

    override suspend fun setBackupOnCharging(enabled: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.BACKUP_ON_CHARGING] = enabled }
    }

    override suspend fun setLocationTracking(enabled: Boolean) {
        application.prefsDataStore.edit { it[PreferenceKeys.LOCATION_TRACKING] = enabled }
    }

    override suspend fun setSyncPaused(paused: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.SYNC_PAUSED] = paused }
    }

    override suspend fun setFirstLaunch(firstLaunch: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.FIRST_LAUNCH] = firstLaunch }
    }

    override suspend fun setBiometricEnabled(enabled: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.BIOMETRIC_ENABLED] = enabled }
    }

    override suspend fun setMigrated(migrated: Boolean) {
        application.prefsNeverDelete.edit { it[PreferenceKeys.MIGRATED] = migrated }
    }

    override suspend fun saveThemeMode(mode: ThemeMode) {
        // Stores the enum constant's name. observeThemeMode turns it back into a ThemeMode with
        // valueOf.
        application.prefsNeverDelete.edit { it[PreferenceKeys.THEME_MODE] = mode.name }
    }

    /**
     * Returns a flow rather than performing a logout. It emits the LOGGED_OUT flag that
     * setDoLogout writes.
     */
    override suspend fun logout() = application.prefsDataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.LOGGED_OUT] }

    /**
     * This never emits null. A missing key yields a default UploadAllStatus, so readers can mutate
     * the result directly.
     */
    override suspend fun observeUploadStatus(): Flow<UploadAllStatus> = application.prefsDataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.UPLOAD_STATUS]?.fromJson<UploadAllStatus>() ?: UploadAllStatus() }

    override suspend fun saveLoginResponse(loginResponse: LoginResponse) {
        // This must run first, because it reads the username and passwords that the next block
        // clears from the same object.
        checkAndSaveSecureInfo(loginResponse)
        // Mutates the caller's LoginResponse, so the caller sees these fields as null after this
        // returns. The persisted JSON never carries them.
        with(loginResponse) {
            password = null
            username = null
            encPassword = null
        }
        SharedComponents.component = null
        application.prefsDataStore.edit { it[PreferenceKeys.LOGIN_RESPONSE] = loginResponse.toJson() }
    }

    /**
     * Sends only changed credentials to authRepository. Each field that is non-null on the
     * incoming response and differs from the stored response is passed through, and unchanged
     * fields are passed as null.
     */
    private suspend fun checkAndSaveSecureInfo(loginResponse: LoginResponse) {
        var update = false
        // With no stored response, or after a read IOException, info is null. Every non-null
        // incoming field then counts as changed, because a null receiver's equals returns false.
        val info = observeLoginResponse().first()
        var userName: String? = null
        with(loginResponse) {
            username?.let {
                // The user name is compared ignoring case. A stored "abc" and an incoming "ABC"
                // count as the same, so no update is triggered by the name.
                if (!info?.username.equals(it, true)) {
                    update = true
                    userName = it
                }
            }
        }

        var password: String? = null
        with(loginResponse) {
            this.password?.let {
                // Passwords are compared case-sensitively. A stored "Pw" against an incoming "pw"
                // sets update.
                if (!info?.password.equals(it)) {
                    update = true
                    password = it
                }
            }
        }

        var encPassword: String? = null
        with(loginResponse) {
            this.encPassword?.let {
                if (!info?.encPassword.equals(it)) {
                    update = true
                    encPassword = it
                }
            }
        }

        // When nothing differs, saveCredentials is not called at all.
        if (update.not()) return
        authRepository.saveCredentials(userName, password, null, null, encPassword)
    }

    /**
     * Reads PROFILE from the never-delete store, so the value survives clearUserData.
     */
    override suspend fun fetchProfile() = application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.PROFILE] }

    /**
     * A read-modify-write of the single UPLOAD_STATUS JSON. PHOTOS replaces uploads, VIDEOS
     * replaces backups, and any other filter leaves both counts as they were but still rewrites
     * the stored value.
     */
    override suspend fun saveUploadAllStatus(
        mediaType: MediaFilter,
        status: UploadCount,
    ) {
        // first() cannot return null here, because observeUploadStatus falls back to a default
        // UploadAllStatus.
        val uploadStatus = observeUploadStatus().first()
        when (mediaType) {
            MediaFilter.PHOTOS -> uploadStatus.uploads = status
            MediaFilter.VIDEOS -> uploadStatus.backups = status
            else -> {}
        }
        application.prefsDataStore.edit { it[PreferenceKeys.UPLOAD_STATUS] = uploadStatus.toJson() }
    }

    /**
     * Returns the photo or video count from the stored status. Any other filter throws
     * RuntimeException, and the default UploadCount is used only if the flow completes without
     * emitting.
     */
    override suspend fun getUploadCount(mediaType: MediaFilter): UploadCount {
        val uploadStatus = observeUploadStatus().firstOrNull()
        Log.d("UploadStatus", "getUploadCount: ${uploadStatus?.toJson()}")
        return uploadStatus?.let {
            when (mediaType) {
                MediaFilter.PHOTOS -> it.uploads
                MediaFilter.VIDEOS -> it.backups
                else -> throw RuntimeException("Not maintaining $mediaType category status count.")
            }
        } ?: UploadCount()
    }

    override suspend fun saveAutoBackupPreferencesExcludedFolder(selected: Set<FolderInfo>, excluded: Set<FolderInfo>) {
        // Unlike the observers, this read has no IOException fallback, so a read failure
        // propagates to the caller.
        var selection = application.prefsNeverDelete.data
            .map { it[PreferenceKeys.AUTO_BACKUP_PREFERENCES]?.fromJson<AlbumSelection>() }
            .firstOrNull()
        // Without a stored selection, the new one starts from empty insertion-ordered sets.
        if (selection == null) selection = AlbumSelection(LinkedHashSet(), excluded = LinkedHashSet())
        // Both sets are replaced outright and not merged. enabled is forced to true on every call.
        selection.included = selected
        selection.excluded = excluded
        selection.enabled = true
        application.prefsNeverDelete.edit { it[PreferenceKeys.AUTO_BACKUP_PREFERENCES] = selection.toJson() }
    }

    /**
     * Changes only the enabled flag and keeps any stored included and excluded folders. For
     * example, a stored selection with two included folders still has them after
     * setAutoUploadFolderSelected(false).
     */
    override suspend fun setAutoUploadFolderSelected(selected: Boolean) {
        var selection = application.prefsNeverDelete.data
            .map { it[PreferenceKeys.AUTO_BACKUP_PREFERENCES]?.fromJson<AlbumSelection>() }
            .firstOrNull()
        // The default here passes only the included set, so excluded takes the constructor's own
        // default.
        if (selection == null) selection = AlbumSelection(LinkedHashSet())
        selection.enabled = selected
        application.prefsNeverDelete.edit { it[PreferenceKeys.AUTO_BACKUP_PREFERENCES] = selection.toJson() }
    }

    override suspend fun saveAutoBackupPreferences(selection: AlbumSelection) {
        // Mutates the caller's AlbumSelection before saving, so enabled is true on the caller's
        // object as well.
        selection.enabled = true
        application.prefsNeverDelete.edit { it[PreferenceKeys.AUTO_BACKUP_PREFERENCES] = selection.toJson() }
    }

    /**
     * Returns the list last passed to setDeviceList, or an empty list if it was never called on
     * this instance.
     */
    override fun getDeviceList() = mediaList

    override fun setDeviceList(mediaDetails: List<MediaInfo>) {
        mediaList = mediaDetails
    }

    /**
     * valueOf throws IllegalArgumentException if the stored name matches no ThemeMode constant. A
     * missing key yields null.
     */
    override fun observeThemeMode() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.THEME_MODE] }
        .map { name -> name?.let { ThemeMode.valueOf(it) } }

    override fun observeIsPlanFree() =  application.prefsDataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.IS_PLAN_FREE] }

    override suspend fun saveIsPlanFree(isPlanFree: Boolean) {
        application.prefsDataStore.edit { it[PreferenceKeys.IS_PLAN_FREE] = isPlanFree }
    }

    override fun observeWifiOnly() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.WIFI_ONLY] }

    override fun observeAutoBackupEnabled() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.AUTO_BACKUP] }

    /**
     * A missing key reads as false, so this flow never emits null.
     */
    override fun observeFirstLocalSyncRunning() =  application.prefsDataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.isFirstLocalSyncing] ?: false }

    override fun observeEtag() =  application.prefsDataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.ETAG] }

    override fun observeFirstLaunch() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.FIRST_LAUNCH] }

    override fun observeSyncPaused() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.SYNC_PAUSED] }

    override fun observeCameraUpload() =  application.prefsDataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.CAMERA_UPLOAD] }

    /**
     * Reads the freeTrialDaysLeft key, the same one saveTrialDaysLeft writes.
     */
    override fun observeAvatarUrl() =  application.prefsDataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.freeTrialDaysLeft] }

    override suspend fun saveAvatarUrl(url: String) {
        // The URL is stored under isLocalSyncRunning.
        application.prefsDataStore.edit { it[PreferenceKeys.isLocalSyncRunning] = url }
    }

    override fun observeBiometricEnabled() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.BIOMETRIC_ENABLED] }

    override fun observeMigrated() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.MIGRATED] }

    override fun observeAutoBackupPreferences() =  application.prefsNeverDelete.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { it[PreferenceKeys.AUTO_BACKUP_PREFERENCES]?.fromJson<AlbumSelection>() }

    /**
     * Emits the same decoded AUTO_BACKUP_PREFERENCES selection from never_delete_prefs as
     * observeAutoBackupPreferences.
     */
    override fun observeLoginState(login: LoginResponse) =
        application.prefsNeverDelete.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.AUTO_BACKUP_PREFERENCES]?.fromJson<AlbumSelection>() }

    override fun observePasscodeScreenEnabled() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.isPasscodeScreenEnabled] }

    override suspend fun setPasscodeScreenEnabled(enabled: Boolean) {
        application.prefsDataStore.edit { it[PreferenceKeys.isPasscodeScreenEnabled] = enabled }
    }

    override fun observeWsClient() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.wsClient] }

    override suspend fun saveWsClient(client: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.wsClient] = client }
    }

    override fun observeAppVersionCode() =
        application.prefsDataStore.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.APP_VERSION_CODE] }

    // Returns true only the first time; the flag is stored so later calls return false.
    override suspend fun isRootedDeviceShown(): Boolean {
        // Check-then-set: the first call sees null, stores true and returns true, and later calls
        // see true and return false. A read IOException also gives null, so that call returns true
        // and writes the flag.
        val shown = application.prefsNeverDelete.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.ROOTED_DEVICE_SHOWN] }
            .firstOrNull()
        if (shown == true) return false
        application.prefsNeverDelete.edit { it[PreferenceKeys.ROOTED_DEVICE_SHOWN] = true }
        return true
    }

    // Returns true only the first time; the flag is kept in the never-delete preferences.
    override suspend fun isFullBackUpBannerShown(): Boolean {
        // Same check-then-set as isRootedDeviceShown, on FULL_BACKUP_BANNER_SHOWN.
        val shown = application.prefsNeverDelete.data
            .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
            .map { it[PreferenceKeys.FULL_BACKUP_BANNER_SHOWN] }
            .firstOrNull()
        if (shown == true) return false
        application.prefsNeverDelete.edit { it[PreferenceKeys.FULL_BACKUP_BANNER_SHOWN] = true }
        return true
    }

    /**
     * Writes isSocialLogin, the key getIsSocialLogin reads. It is separate from SOCIAL_LOGIN.
     */
    override suspend fun setIsSocialUser(isSocial: Boolean) {
        application.prefsDataStore.edit {
            it[PreferenceKeys.isSocialLogin] = isSocial
        }
    }

    override suspend fun getIsSocialLogin(): Flow<Boolean?> {
        return application.prefsDataStore.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { it[PreferenceKeys.isSocialLogin] }
    }


    override suspend fun setWrongPasscodeCount(count: Int) {
        application.prefsDataStore.edit {
            it[PreferenceKeys.wrongPasscodeCount] = count
        }
    }

    /**
     * A missing count reads as 0, so the flow never emits null.
     */
    override suspend fun getWrongPasscodeCount(): Flow<Int> {
        return application.prefsDataStore.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map {
            it[PreferenceKeys.wrongPasscodeCount] ?: 0
        }
    }

    override suspend fun logginOutForError(isErrorLogout: Boolean) {
        application.prefsDataStore.edit {
            it[PreferenceKeys.errorLogOut] = isErrorLogout
        }
    }

    override suspend fun saveThemePref(mode: ThemeMode) {
        application.prefsDataStore.edit {
            it[PreferenceKeys.themePref] = mode.name
        }
    }

    override fun getSearchHistory(): Flow<List<String>?> = SearchHistoryFlow(
        application.prefsDataStore.data.catch { SearchHistoryPrefFallback().invoke(this, it) }
    )

    override suspend fun saveSearchHistoryPreferences(history: List<String>) {
        // The list is stored as one JSON string and overwrites any earlier history.
        application.prefsDataStore.edit { it[PreferenceKeys.searchHistory] = history.toJson() }
    }

    /**
     * The key is rebuilt inside map on each emission by asking authRepository for the current user
     * name. With no user, the string template inserts the text "null", a prefix setAutoBackupAlbum
     * never writes because it returns early for a null or blank name.
     */
    override suspend fun getAutoBackupPreferences(): Flow<AlbumSelection?> {
        val pref = application.prefsDataStore.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }
        // The album is stored per user, under a key prefixed with the user name.
        return pref.map { preferences ->
            val key = stringPreferencesKey(
                "${authRepository.observeAuthInfo().firstOrNull()?.userName}${PreferenceKeys.autoBackupExcludedFolder.name}"
            )
            // A missing key, including another user's entry, yields null.
            preferences[key]?.let { it.fromJson<AlbumSelection>() }
        }
    }

    /**
     * Stores the album JSON under the key userName plus the autoBackupExcludedFolder key's name.
     * For user "u1" that is "u1" followed by that name, so each user's album is kept apart within
     * preferences_user.
     */
    override suspend fun setAutoBackupAlbum(album: AlbumSelection?) {
        // Guard: If user logged out (userName is null), we cannot save
        // because we don't have a prefix for the key.
        if (authRepository.observeAuthInfo().firstOrNull()?.userName.isNullOrBlank()) {
            Log.wtf("UserRepo", "setAutoBackupAlbum called with null user - ignored")
            return
        }
        // The blank check above guarantees a real name here, so toString never yields the text
        // "null".
        val userName: String = authRepository.observeAuthInfo().firstOrNull()?.userName.toString()
        val pref_name = userName + PreferenceKeys.autoBackupExcludedFolder.name
        val key = stringPreferencesKey(pref_name)

        application.prefsDataStore.edit {
            // Passing null deletes this user's entry instead of storing a JSON null.
            if (album == null) {
                it.remove(key)
            } else {
                it[key] = album.toJson()
            }
        }
    }

    override suspend fun saveTrialDaysLeft(days: String?) {
        application.prefsDataStore.edit {
            it[PreferenceKeys.freeTrialDaysLeft] = days
        }
    }

    override suspend fun saveAccountStatus(status: String?) {
        application.prefsDataStore.edit {
            it[PreferenceKeys.accStatus] = status
        }
    }

    override suspend fun setIsRestoreCompleted(completed: Boolean) {
        application.prefsDataStore.edit { SaveNoFilesToRestoreBlock(completed)(it) }
    }

    override fun getRemoteDataSyncing(): Flow<String> = application.prefsDataStore.data
        .catch(RemoteSyncIoFallback)
        .map { it[PreferenceKeys.isRemoteSyncing] ?: "" }

    override suspend fun setRemoteDataSyncing(syncing: String) {
        application.prefsDataStore.edit { SaveRemoteSyncingAction(syncing)(it) }
    }

    override suspend fun setFirstRemoteSyncing(syncing: Boolean) {
        application.prefsDataStore.edit { it[PreferenceKeys.isFirstRemoteSyncing] = syncing }
    }

    override suspend fun setFirstRemoteSyncingCompleted() {
        application.prefsDataStore.edit { FirstRemoteSyncCompletedAction(it) }
    }

    override suspend fun setFirstLocalRemoteSyncingCompleted() {
        application.prefsDataStore.edit { SetFirstRemoteSyncDoneAction()(it) }
    }

    override fun isPasscodeEnabled(): Flow<Boolean> = PasscodeEnabledFlow(application.prefsDataStore.data)

    override fun isAuthTokenErrorUploadOff(): Flow<Boolean> = AuthTokenErrorUploadOffFlow(application.prefsDataStore.data)

    override suspend fun setAuthTokenErrorUploadOff(off: Boolean) {
        application.prefsDataStore.edit { AuthTokenErrorUploadOffBlock(off)(it) }
    }

    override fun getAllowBackButton(): Flow<Boolean> = AllowBackButtonFlow(application.prefsDataStore.data)

    override suspend fun setAllowBackButton(allow: Boolean) {
        application.prefsDataStore.edit { SaveAllowBackButtonBlock(allow)(it) }
    }

    override fun getResumeTime(): Flow<Long> = ResumeTimeFlow(application.prefsDataStore.data)

    override suspend fun setResumeTime(time: Long) {
        application.prefsDataStore.edit { SaveResumeTimeAction(time)(it) }
    }

    /**
     * Writes the ETAG key that observeEtag reads.
     */
    override suspend fun saveETag(eTag: String) {
        application.prefsDataStore.edit { it[PreferenceKeys.ETAG] = eTag }
    }

    override suspend fun setDoLogout(doLogout: Boolean) {
        // This flag is what the logout() flow emits.
        application.prefsDataStore.edit { it[PreferenceKeys.LOGGED_OUT] = doLogout }
    }

    /**
     * The preferencesDataStore delegate keeps one DataStore per file name for the process.
     * Declaring them as Application extensions in the companion means every UserRepoImpl instance
     * shares the same two stores.
     */
    companion object {
        private val Application.prefsDataStore: DataStore<Preferences> by preferencesDataStore("preferences_user")
        /**
         * Only clearUserData's store is cleared on user-data wipe. Values written here persist
         * until removed key by key.
         */
        private val Application.prefsNeverDelete: DataStore<Preferences> by preferencesDataStore("never_delete_prefs")
    }
}
