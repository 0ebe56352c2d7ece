package app.version

import app.storage.AppPreferences
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow

/**
 * Keeps the [StoredAppVersion] under the app settings key of the app's preferences (also made as
 * `AppSettingsPreference(preferences, "app_settings_key", 0)` by SettingsPreferenceFactory).
 */
class AppVersionStore(
    private val appPreferences: AppPreferences,
    private val key: String = KEY,
    val version: Int = 0,
) {
    fun observe(): Flow<StoredAppVersion?> = appPreferences.observe(key, typeOf<StoredAppVersion>())

    suspend fun save(value: StoredAppVersion) = appPreferences.save(key, value, typeOf<StoredAppVersion>())

    private companion object {
        const val KEY = "app_settings_key"
    }
}
