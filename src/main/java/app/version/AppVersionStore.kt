package app.version

import app.storage.AppPreferences
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow

/** Keeps the [StoredAppVersion] under the app settings key of the app's preferences. */
class AppVersionStore(private val appPreferences: AppPreferences) {
    fun observe(): Flow<StoredAppVersion?> = appPreferences.observe(KEY, typeOf<StoredAppVersion>())

    suspend fun save(value: StoredAppVersion) = appPreferences.save(KEY, value, typeOf<StoredAppVersion>())

    private companion object {
        const val KEY = "app_settings_key"
    }
}
