/*
 * Reads and writes one string-set preference. An unwritten key reads as an empty set, and each
 * save is logged.
 */
package app.prefs

import app.storage.AppPreferences
import logging.AppLogger
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.first

/**
 * Stores the set of notification tags under the given key.
 */
class NotificationTagStore(dataStore: AppPreferences, key: String) : PreferenceKey<Set<String>>(dataStore, key) {
    suspend fun getTags(): Set<String> {
        // first() takes only the current value, not later changes.
        val stored: Set<String>? = preferencesDataStore.read<Set<String>>(key, typeOf<Set<String>>()).first()
        return stored ?: emptySet()
    }
    suspend fun saveTags(tags: Set<String>) {
        preferencesDataStore.write(key, tags, typeOf<Set<String>>())
        AppLogger.log("%s", "Notification tags saved $tags")
    }
}
