package app.facsimile

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first

class PreferenceWithDefault<T>(
    dataStore: AppPreferences,
    key: String,
    defaultValue: Int
) : PreferenceKey<T>(dataStore, key, defaultValue) {

    /**
     * The caller's default is used only when nothing is stored, independent of the constructor's
     * defaultValue; the stored value is read as the default's class.
     */
    suspend fun readValueOrDefault(default: T & Any): T & Any {
        val value = dataStore.read(key, default::class).first()
        return value ?: default
    }
}
