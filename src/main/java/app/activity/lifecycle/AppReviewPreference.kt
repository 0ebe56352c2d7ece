/*
 * Reads the boolean stored under the given key and returns false when nothing is stored.
 */
package app.activity.lifecycle

import app.prefs.BooleanPreference
import app.storage.AppPreferences

class AppReviewPreference(
    dataStore: AppPreferences,
    key: String
) : BooleanPreference(dataStore, key) {

    suspend fun readValue(): Boolean = read() ?: false
}
