/*
 * Reads the "flag" boolean preference and treats an unwritten key as false.
 */
package app.prefs

import app.storage.AppPreferences

class FlagStore(private val dataStore: AppPreferences) {
    /**
     * Built lazily, on the first isEnabled call.
     */
    private val flagStore: Lazy<BooleanPreference> = lazy {
        BooleanPreference(dataStore, "flag")
    }
    suspend fun isEnabled(): Boolean {
        return flagStore.value.read() ?: false
    }
}
