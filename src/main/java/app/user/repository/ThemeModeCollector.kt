/*
 * Maps each stored theme name to exactly one ThemeMode for the wrapped collector.
 */
package app.user.repository

import android.text.TextUtils
import imageloader.ThemeMode
import kotlinx.coroutines.flow.FlowCollector

class ThemeModeCollector(private val collector: FlowCollector<ThemeMode>): FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val themeMode: ThemeMode
        // Null or empty means unset and gives MODE_DEFAULT.
        if (TextUtils.isEmpty(value)) {
            themeMode = ThemeMode.MODE_DEFAULT
        } else if (value == ThemeMode.MODE_LIGHT.name) {
            themeMode = ThemeMode.MODE_LIGHT
        } else if (value == ThemeMode.MODE_DARK.name) {
            themeMode = ThemeMode.MODE_DARK
        } else {
            // Matching is exact on enum names, so "dark" or "mode_dark" also falls back to
            // MODE_DEFAULT.
            themeMode = ThemeMode.MODE_DEFAULT
        }
        collector.emit(themeMode)
    }
}
