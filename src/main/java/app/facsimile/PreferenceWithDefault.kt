package app.facsimile

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlinx.coroutines.flow.first
import kotlin.reflect.typeOf

class PreferenceWithDefault(
    dataStore: AppPreferences,
    key: String,
    defaultValue: Int
) : PreferenceKey<PreferenceValue>(dataStore, key, defaultValue) {

    /**
     * The caller's default is used only when nothing is stored, independent of the constructor's
     * defaultValue.
     */
    suspend fun readValueOrDefault(default: PreferenceValue): PreferenceValue {
        val value = dataStore.observe(key, typeOf<PreferenceValue>()).first()
        return value ?: default
    }
}
