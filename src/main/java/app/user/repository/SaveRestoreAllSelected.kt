/*
 * Stores the given Boolean under isRestoreAllSelected in the mutable preferences passed to invoke,
 * overwriting any prior value.
 */
package app.user.repository

import androidx.datastore.preferences.core.MutablePreferences
import app.common.PreferenceKeys

class SaveRestoreAllSelected(private val value: Boolean) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences[PreferenceKeys.isRestoreAllSelected] = value
    }
}
