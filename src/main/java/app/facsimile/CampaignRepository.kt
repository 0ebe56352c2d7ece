/*
 * Reads and writes values under the single key given at construction, choosing the stored type
 * through the type argument of readFlow and writeValue. As a UserStore it stores SessionData and
 * AuthTokenResponse under that same key, alongside the DevSettings and UserContentIds read and
 * written here.
 */
package app.facsimile

import app.config.DevSettings
import feed.model.UserContentIds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import app.prefs.PreferenceKey
import session2.SessionData
import app.storage.AppPreferences
import app.model.subscription.AuthTokenResponse
import logging.AppLogger
import store.UserStore

class CampaignRepository(
    dataStore: AppPreferences,
    key: String,
    version: Int
) : PreferenceKey<Any>(dataStore, key, version), UserStore {

    suspend fun loadContentIds(defaultSettings: DevSettings): DevSettings {
        // Takes only the first emission. If the flow ends empty or that emission is null,
        // defaultSettings is returned.
        return readFlow(key = key, type = DevSettings::class).firstOrNull() ?: defaultSettings
    }

    /**
     * Each get builds a fresh flow from readFlow.
     */
    val settingsStore: Flow<UserContentIds?>
        get() = readFlow(key = key, type = UserContentIds::class)

    override suspend fun handleEvent(sessionData: SessionData) {
        writeValue(key = key, type = SessionData::class, value = sessionData)
    }

    override suspend fun handleRequest(response: AuthTokenResponse) {
        writeValue(key = key, type = AuthTokenResponse::class, value = response)
    }

    suspend fun saveUserContentIds(ids: UserContentIds) {
        writeValue(key = key, type = UserContentIds::class, value = ids)
        // Runs only after writeValue returns, so a write that throws logs nothing.
        val message = "User content ids saved to cache - $ids"
        AppLogger.d("%s", message)
    }
}
