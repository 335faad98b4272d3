package app.user.repository

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.backup.AlbumSelection
import app.common.CommonData
import app.common.PreferenceKeys
import app.extensions.ViewUtils
import app.extensions.ViewUtils.toJsonString
import imageloader.ThemeMode
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class UserRepoImpl : UserRepository {

    override suspend fun setIsSocialUser(isSocial: Boolean) {
        PF_INSTANCE.edit {
            it[PreferenceKeys.isSocialLogin] = isSocial
        }
    }

    override suspend fun getIsSocialLogin(): Flow<Boolean?> {
        // A failed read yields null, as an unset flag does.
        return PF_INSTANCE.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map { it[PreferenceKeys.isSocialLogin] }
    }


    override suspend fun setWrongPasscodeCount(count: Int) {
        PF_INSTANCE.edit {
            it[PreferenceKeys.wrongPasscodeCount] = count
        }
    }

    override suspend fun getWrongPasscodeCount(): Flow<Int> {
        return PF_INSTANCE.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map {
            // An unset or unreadable count reads as 0.
            it[PreferenceKeys.wrongPasscodeCount] ?: 0
        }
    }

    override suspend fun logginOutForError(isErrorLogout: Boolean) {
        PF_INSTANCE.edit {
            it[PreferenceKeys.errorLogOut] = isErrorLogout
        }
    }

    override suspend fun saveThemePref(mode: ThemeMode) {
        PF_INSTANCE.edit {
            // Stored by enum name, so renaming a ThemeMode constant leaves older saved values
            // unmatched.
            it[PreferenceKeys.themePref] = mode.name
        }
    }

    override suspend fun saveSearchHistoryPreferences(history: List<String>) {
        PF_INSTANCE.edit { it[PreferenceKeys.searchHistory] = history.toJsonString() }
    }

    override suspend fun getAutoBackupPreferences(): Flow<AlbumSelection?> {
        // On an IOException the flow emits one empty set, giving null, then completes; other
        // errors propagate.
        val pref = PF_INSTANCE.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }
        // The album is stored per user, under a key prefixed with the user name.
        return pref.map { preferences ->
            val key = stringPreferencesKey(
                "${CommonData.getDataSource()?.userName}${PreferenceKeys.autoBackupExcludedFolder.name}"
            )
            // The key is rebuilt on every emission, so it uses whichever user is current when
            // preferences change.
            preferences[key]?.let { ViewUtils.fromJson(it, AlbumSelection::class.java) }
        }
    }

    override suspend fun setAutoBackupAlbum(album: AlbumSelection?) {
        // Guard: If user logged out (userName is null), we cannot save
        // because we don't have a prefix for the key.
        if (CommonData.getDataSource()?.userName.isNullOrBlank()) {
            wtf("UserRepo: setAutoBackupAlbum called with null user - ignored")
            return
        }
        val userName: String = CommonData.getDataSource()?.userName.toString()
        // getAutoBackupPreferences builds its key from the same user name plus key name, so the
        // two must stay in step or a saved album is never read back.
        val pref_name = userName + PreferenceKeys.autoBackupExcludedFolder.name
        val key = stringPreferencesKey(pref_name)

        PF_INSTANCE.edit {
            // A null album removes the entry, so the reader gets null instead of parsing stored
            // JSON.
            if (album == null) {
                it.remove(key)
            } else {
                it[key] = album.toJson()
            }
        }
    }

    override suspend fun saveTrialDaysLeft(days: String?) {
        PF_INSTANCE.edit {
            it[PreferenceKeys.freeTrialDaysLeft] = days
        }
    }

    override suspend fun saveAccountStatus(status: String?) {
        PF_INSTANCE.edit {
            it[PreferenceKeys.accStatus] = status
        }
    }
}
