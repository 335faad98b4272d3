/*
 * Wraps a flow of stored theme strings so each collect yields ThemeMode values, converted one by
 * one through ThemeModeCollector.
 */
package app.user.repository

import imageloader.ThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThemeModeFlow(private val dataStore: Flow<String?>): Flow<ThemeMode> {
    override suspend fun collect(collector: FlowCollector<ThemeMode>) {
        dataStore.collect(ThemeModeCollector(collector))
    }
}
