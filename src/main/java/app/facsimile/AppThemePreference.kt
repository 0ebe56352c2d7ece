/*
 * Reads the first value emitted for the theme key and falls back to the system theme when nothing
 * is stored.
 */
package app.facsimile

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first
import kotlin.reflect.typeOf

class AppThemePreference(
    dataStore: AppPreferences
) : PreferenceKey<ThemeMode>(dataStore, "app_theme_key", 0) {

    suspend fun readTheme(): ThemeMode = dataStore.observe<ThemeMode>(key, typeOf<ThemeMode>()).first() ?: ThemeMode.System
}
