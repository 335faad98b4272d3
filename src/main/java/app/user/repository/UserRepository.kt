/*
 * Contract for the signed-in user's session, account and settings values. The observe members and
 * several get and is members return Flow streams that a caller collects, while the save, set,
 * clear and mark members are suspend writes that must run inside a coroutine. Nullable element
 * types mark values that may be absent. getDeviceList and setDeviceList are the only members that
 * neither suspend nor return a Flow, so plain code can call them.
 */
package app.user.repository

import app.media.MediaFilter
import app.media.MediaInfo
import com.evlanix.photos.android.user.data.model.LoginResponse
import imageloader.ThemeMode
import kotlinx.coroutines.flow.Flow
import model.AlbumSelection
import model.FolderInfo
import upload.UploadCount
import upload.UploadAllStatus

/**
 * The user's session, account and app settings. Declared in Kotlin so that UserRepoImpl's suspend
 * functions implement it (UserRepository.java is the same interface as Java sees it).
 */
interface UserRepository {
    fun observeQuotaUsed(): Flow<Long?>

    fun observeStorageLimit(): Flow<Int?>

    fun observeStorageNames(): Flow<List<String>?>

    fun observeLastSyncTime(): Flow<Long?>

    fun observeOnboardingDone(): Flow<Boolean?>

    fun observeServerUrl(): Flow<String?>

    fun observeSessionId(): Flow<String?>

    fun observeDeviceInfo(): Flow<String?>

    fun observeTermsFlag(): Flow<Boolean?>

    fun observeSocialLoginFlag(): Flow<Boolean?>

    fun observeUserId(): Flow<String?>

    fun observeAccessToken(): Flow<String?>

    fun observeLocale(): Flow<String?>

    fun observeSyncEnabled(): Flow<Boolean?>

    fun observeDeviceId(): Flow<String?>

    fun observeLoggedIn(): Flow<Boolean?>

    fun observeTermsAccepted(): Flow<Boolean?>

    fun observeUserName(): Flow<String?>

    fun observeLoginResponse(): Flow<LoginResponse?>

    /**
     * Pairs with clearAccessToken below and is read back through observeAccessToken.
     */
    suspend fun saveAccessToken(token: String)

    /**
     * Takes no argument and returns nothing, so callers can see a new token only through the
     * observe flows.
     */
    suspend fun refreshToken()

    suspend fun clearSession()

    suspend fun saveUserId(userId: String)

    suspend fun saveStorageQuota(quota: Long)

    suspend fun saveLastSyncTime(time: Long)

    suspend fun saveRegion(region: String)

    suspend fun saveEmailAddress(email: String)

    suspend fun saveLanguage(language: String)

    suspend fun saveRefreshToken(token: String)

    suspend fun saveTimeZone(timeZone: String)

    suspend fun saveSessionId(sessionId: String)

    suspend fun saveSecondaryEmail(email: String)

    suspend fun saveLocale(locale: String)

    /**
     * The stored list comes back through observeStorageNames, whose element type also allows null.
     */
    suspend fun saveStorageNames(names: List<String>)

    suspend fun clearCache()

    suspend fun clearDeviceSettings()

    suspend fun clearAccessToken()

    suspend fun clearUserData()

    suspend fun markOnboardingDone()

    suspend fun markTermsAccepted()

    suspend fun resetSocialLoginFlag()

    suspend fun saveAppVersionCodeValue(versionCode: Int)

    suspend fun saveStorageLimit(limit: Int)

    suspend fun saveUserPassword(password: String)

    suspend fun saveSocialToken(token: String)

    suspend fun saveDeviceName(name: String)

    fun observeRegion(): Flow<String?>

    fun observePhotoSync(): Flow<Boolean?>

    fun observeVideoSync(): Flow<Boolean?>

    fun observeNotificationsEnabled(): Flow<Boolean?>

    suspend fun setPhotoSyncEnabled(enabled: Boolean)

    suspend fun setVideoSyncEnabled(enabled: Boolean)

    suspend fun setWifiOnlySync(enabled: Boolean)

    suspend fun setNotificationsEnabled(enabled: Boolean)

    suspend fun setAutoBackupEnabled(enabled: Boolean)

    suspend fun setAutoLogin(enabled: Boolean)

    suspend fun setDarkMode(enabled: Boolean)

    suspend fun setBackupOnCharging(enabled: Boolean)

    suspend fun setLocationTracking(enabled: Boolean)

    suspend fun setSyncPaused(paused: Boolean)

    suspend fun setFirstLaunch(firstLaunch: Boolean)

    suspend fun setBiometricEnabled(enabled: Boolean)

    suspend fun setMigrated(migrated: Boolean)

    suspend fun saveThemeMode(mode: ThemeMode)

    /**
     * The call itself suspends and then hands back a Flow, which still has to be collected to get
     * the Boolean.
     */
    suspend fun logout(): Flow<Boolean?>

    /**
     * Unlike most streams here, its element type is non-null.
     */
    suspend fun observeUploadStatus(): Flow<UploadAllStatus>

    suspend fun saveLoginResponse(loginResponse: LoginResponse)

    suspend fun fetchProfile(): Flow<String?>

    suspend fun saveUploadAllStatus(mediaType: MediaFilter, status: UploadCount)

    /**
     * The return type is non-null, so an implementation must produce an UploadCount even for a
     * MediaFilter that was never saved.
     */
    suspend fun getUploadCount(mediaType: MediaFilter): UploadCount

    /**
     * Takes both the selected and the excluded folder sets in one call.
     */
    suspend fun saveAutoBackupPreferencesExcludedFolder(selected: Set<FolderInfo>, excluded: Set<FolderInfo>)

    suspend fun setAutoUploadFolderSelected(selected: Boolean)

    suspend fun saveAutoBackupPreferences(selection: AlbumSelection)

    fun getDeviceList(): List<MediaInfo>

    fun setDeviceList(mediaDetails: List<MediaInfo>)

    fun observeThemeMode(): Flow<ThemeMode?>

    fun observeIsPlanFree(): Flow<Boolean?>

    /** The plan the quota answer names: true for the free plan (account type "P"). */
    suspend fun saveIsPlanFree(isPlanFree: Boolean)

    fun observeWifiOnly(): Flow<Boolean?>

    fun observeAutoBackupEnabled(): Flow<Boolean?>

    /**
     * One of the few flows with a non-null Boolean, so collectors need no null case.
     */
    fun observeFirstLocalSyncRunning(): Flow<Boolean>

    fun observeEtag(): Flow<String?>

    fun observeFirstLaunch(): Flow<Boolean?>

    fun observeSyncPaused(): Flow<Boolean?>

    fun observeCameraUpload(): Flow<Boolean?>

    fun observeAvatarUrl(): Flow<String?>

    suspend fun saveAvatarUrl(url: String)

    fun observeBiometricEnabled(): Flow<Boolean?>

    fun observeMigrated(): Flow<Boolean?>

    fun observeAutoBackupPreferences(): Flow<AlbumSelection?>

    /**
     * The only observe member that takes an argument; the flow it returns depends on the
     * LoginResponse passed in.
     */
    fun observeLoginState(login: LoginResponse): Flow<AlbumSelection?>

    fun observePasscodeScreenEnabled(): Flow<Boolean?>

    suspend fun setPasscodeScreenEnabled(enabled: Boolean)

    fun observeWsClient(): Flow<String?>

    suspend fun saveWsClient(client: String)

    fun observeAppVersionCode(): Flow<Int?>

    /**
     * A one-shot suspend read that returns a plain Boolean rather than a stream, as does the next
     * member.
     */
    suspend fun isRootedDeviceShown(): Boolean

    suspend fun isFullBackUpBannerShown(): Boolean

    suspend fun setIsSocialUser(isSocial: Boolean)

    /**
     * Must be called from a coroutine, unlike observeSocialLoginFlag, which returns its Flow
     * directly.
     */
    suspend fun getIsSocialLogin(): Flow<Boolean?>

    suspend fun setWrongPasscodeCount(count: Int)

    /**
     * Emits a non-null Int that pairs with the Int written by setWrongPasscodeCount.
     */
    suspend fun getWrongPasscodeCount(): Flow<Int>

    suspend fun logginOutForError(isErrorLogout: Boolean)

    suspend fun saveThemePref(mode: ThemeMode)

    suspend fun saveSearchHistoryPreferences(history: List<String>)

    /** The recent searches, newest last; null while none is kept. */
    fun getSearchHistory(): Flow<List<String>?>

    /**
     * Has the same element type as observeAutoBackupPreferences but must be called from a
     * coroutine.
     */
    suspend fun getAutoBackupPreferences(): Flow<AlbumSelection?>

    /**
     * Accepts null, as do the trial-days and account-status setters that follow.
     */
    suspend fun setAutoBackupAlbum(album: AlbumSelection?)

    suspend fun saveTrialDaysLeft(days: String?)

    suspend fun saveAccountStatus(status: String?)

    suspend fun setIsRestoreCompleted(completed: Boolean)

    /**
     * A String flow rather than a Boolean, matching the String that setRemoteDataSyncing writes.
     */
    fun getRemoteDataSyncing(): Flow<String>

    suspend fun setRemoteDataSyncing(syncing: String)

    suspend fun setFirstRemoteSyncing(syncing: Boolean)

    /**
     * Unlike setFirstRemoteSyncing, which takes a flag, this setter and the next one take no
     * value.
     */
    suspend fun setFirstRemoteSyncingCompleted()

    suspend fun setFirstLocalRemoteSyncingCompleted()

    fun isPasscodeEnabled(): Flow<Boolean>

    fun isAuthTokenErrorUploadOff(): Flow<Boolean>

    suspend fun setAuthTokenErrorUploadOff(off: Boolean)

    fun getAllowBackButton(): Flow<Boolean>

    suspend fun setAllowBackButton(allow: Boolean)

    /**
     * A non-null Long, written through setResumeTime.
     */
    fun getResumeTime(): Flow<Long>

    suspend fun setResumeTime(time: Long)

    suspend fun saveETag(eTag: String)

    suspend fun setDoLogout(doLogout: Boolean)
}
