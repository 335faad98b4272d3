/*
 * Emits whether the rating dialog was shown for each preferences snapshot; an absent key counts as
 * not shown, so false is emitted.
 */
package app.user.repository

import androidx.datastore.preferences.core.Preferences
import app.common.PreferenceKeys
import kotlinx.coroutines.flow.FlowCollector

class RateDialogShownCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val storedValue = value[PreferenceKeys.ratingDialogShown]
        val shown = storedValue ?: false
        collector.emit(shown)
    }
}
