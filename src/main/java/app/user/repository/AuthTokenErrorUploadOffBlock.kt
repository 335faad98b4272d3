package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

/**
 * It is used to update auth token error upload key.
 */
class AuthTokenErrorUploadOffBlock(private val value: Boolean) {
    /**
     * Writes the flag for both true and false; nothing here removes the key.
     */
    suspend operator fun invoke(editor: MutablePreferences) =
        editor.set(key = PreferenceKeys.authTokenErrorUploadOff, value = value)
}
