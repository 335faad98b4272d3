/*
 * Invoking it with a mutable preferences editor stores the given flag under the auth-required key.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class AuthRequiredBlock(private val value: Boolean) {
    suspend operator fun invoke(editor: MutablePreferences) =
        editor.set(PreferenceKeys.authRequired, value)
}
