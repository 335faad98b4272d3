/*
 * Contract for storing the signed-in user's account, session and app settings. Many values come in
 * pairs: a save or set method and a getter returning a Flow for reading it. Methods that take a
 * Continuation are suspend functions as seen from Java, returning either their result or the
 * coroutine-suspended marker. A few members, such as the media info list and the load methods,
 * neither take a Continuation nor return a Flow, so they run synchronously.
 */
package app.user.repository;

import com.evlanix.photos.android.user.data.model.LoginResponse;

import model.AlbumSelection;
import model.FolderInfo;

import app.media.MediaFilter;
import app.media.MediaInfo;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import imageloader.ThemeMode;

import settings.MediaSettings;

import java.util.List;
import java.util.Set;

public interface UserRepository {
    /**
     * Pairs by name with getFirstRemoteSyncing, which exposes the flag as a Flow.
     */
    Object firstRemoteSyncing(boolean value, Continuation<? super Unit> continuation);

    Object saveAvatarUrl(String value, Continuation<? super Unit> continuation);

    /**
     * Synchronous counterpart of setMediaInfoList; neither one suspends.
     */
    List<MediaInfo> getMediaInfoList();

    Object saveDeviceName(String value, Continuation<? super Unit> continuation);

    Flow<String> getAvatarUrl();

    /**
     * Raw Continuation, so the resumed result type is not declared and callers must cast what
     * comes back.
     */
    Object refreshToken(Continuation continuation);

    Object saveIsPlanFree(boolean value, Continuation<? super Unit> continuation);

    Flow<Boolean> getFirstRemoteSyncing();

    Object saveIsSocialLogin(boolean value, Continuation<? super Unit> continuation);

    Flow<Boolean> getIsPlanFree();

    Object saveEmailAddress(String value, Continuation<? super Unit> continuation);

    /**
     * getMediaSettings takes the same MediaFilter type as its key when reading settings back.
     */
    Object saveMediaSettings(MediaFilter mediaFilter, MediaSettings mediaSettings, Continuation<? super Unit> continuation);

    Object setAutoBackupEnabled(boolean value, Continuation<? super Unit> continuation);

    Flow<List<String>> getStorageNames();

    Object saveUserId(long value, Continuation<? super Unit> continuation);

    /**
     * Takes no Continuation and returns Object, so it runs synchronously and callers must cast the
     * result; loadUserProfile and loadAppInfo share this shape.
     */
    Object loadDeviceSettings();

    Object setBackupOnCharging(boolean value, Continuation<? super Unit> continuation);

    Object setBiometricEnabled(boolean value, Continuation<? super Unit> continuation);

    /**
     * Takes both the selected and the pre-selected folder sets in one call, so callers must supply
     * both.
     */
    Object saveSelectedFolders(Set<FolderInfo> selectedFolders, Set<FolderInfo> preSelectedFolders, Continuation<? super Unit> continuation);

    Object saveFullName(String value, Continuation<? super Unit> continuation);

    Flow<String> getDeviceName();

    /**
     * One-shot suspend read returning a Boolean, unlike getIsPlanFree, which returns a Flow.
     */
    Object isPlanFree(Continuation<? super Boolean> continuation);

    Object saveHydraSubdirectory(String value, Continuation<? super Unit> continuation);

    Object clearDeviceSettings(Continuation<? super Unit> continuation);

    Object setDarkMode(boolean value, Continuation<? super Unit> continuation);

    Object refreshUserData(Continuation continuation);

    Flow<Long> getUserId();

    Object saveRegion(String value, Continuation<? super Unit> continuation);

    Flow<Boolean> getIsSocialLogin();

    Object setNotificationsEnabled(boolean value, Continuation<? super Unit> continuation);

    Object setOnboardingDone(boolean value, Continuation<? super Unit> continuation);

    Object getAndMergeDeviceSettings(Continuation continuation);

    Object loadUserProfile();

    Object saveSecondaryEmail(String value, Continuation<? super Unit> continuation);

    Flow<Long> getQuotaUsed();

    /**
     * Takes an int, while getAppVersionCode exposes the value as a Flow of Integer.
     */
    Object saveCurrentAppVersionCode(int value, Continuation<? super Unit> continuation);

    Flow<String> getEmail();

    Flow<Boolean> getAutoBackupEnabled();

    Object saveSessionId(String value, Continuation<? super Unit> continuation);

    Flow<Boolean> getBackupOnCharging();

    Flow<String> getFullName();

    Flow<Integer> getAppVersionCode();

    Flow<Boolean> getBiometricEnabled();

    Object saveLoginResponse(LoginResponse loginResponse, Continuation<? super Unit> continuation);

    Flow<String> getHydraSubdirectory();

    Object saveAccessToken(String value, Continuation<? super Unit> continuation);

    /**
     * One-shot suspend check; getIsLoggedIn offers the same kind of value as a Flow, and
     * setIsLoggedIn writes it.
     */
    Object isLoggedIn(Continuation<? super Boolean> continuation);

    Flow<Integer> getStorageLimit();

    Flow<Boolean> getDarkMode();

    Object saveRefreshToken(String value, Continuation<? super Unit> continuation);

    Object setSyncPaused(boolean value, Continuation<? super Unit> continuation);

    Flow<String> getRegion();

    Object savePassword(String value, Continuation<? super Unit> continuation);

    Flow<LoginResponse> getLoginResponse();

    Object clearPreferences(Continuation<? super Unit> continuation);

    Flow<String> getSecondaryEmail();

    Flow<Boolean> getNotificationsEnabled();

    Object saveSocialToken(String value, Continuation<? super Unit> continuation);

    Flow<Boolean> getOnboardingDone();

    Object setTermsFlag(boolean value, Continuation<? super Unit> continuation);

    Flow<Boolean> getSyncPaused();

    Flow<ThemeMode> getThemeMode();

    Object loadAppInfo();

    Object saveQuotaUsed(long value, Continuation<? super Unit> continuation);

    Flow<AlbumSelection> getAlbumSelection();

    Object setMigrated(boolean value, Continuation<? super Unit> continuation);

    Object saveStorageLimit(int value, Continuation<? super Unit> continuation);

    Object saveLocale(String value, Continuation<? super Unit> continuation);

    Object saveThemeMode(ThemeMode themeMode, Continuation<? super Unit> continuation);

    Object clearTokens(Continuation<? super Unit> continuation);

    Object saveAlbumSelection(AlbumSelection albumSelection, Continuation<? super Unit> continuation);

    Flow<String> getSessionId();

    Object setIsLoggedIn(boolean value, Continuation<? super Unit> continuation);

    Flow<String> getAccessToken();

    Object getMediaSettings(MediaFilter mediaFilter, Continuation<? super MediaSettings> continuation);

    Flow<Boolean> getTermsFlag();

    Flow<Boolean> getMigrated();

    void setMediaInfoList(List<MediaInfo> list);

    Flow<Boolean> getIsLoggedIn();

    Flow<Boolean> getFirstLaunch();

    Object logout(Continuation<? super Unit> continuation);

    Object saveStorageNames(List<String> list, Continuation<? super Unit> continuation);

    Flow<String> getPassword();

    Flow<Boolean> getAutoLogin();

    Flow<String> getLocale();

    Object clearCache(Continuation continuation);

    Flow<Boolean> getBackupVideos();

    /**
     * Variant of getAlbumSelection that takes a LoginResponse as input.
     */
    Flow<AlbumSelection> getAlbumSelectionFor(LoginResponse loginResponse);

    Object setFirstLaunch(boolean value, Continuation<? super Unit> continuation);

    /**
     * Takes no value, unlike the other save methods, so what it stores is fixed by the
     * implementation.
     */
    Object saveIsFirstRun(Continuation<? super Unit> continuation);
}
