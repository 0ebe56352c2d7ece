package app.activity.lifecycle

import app.prefs.PreferenceKey
import app.storage.AppPreferences

/** Keeps the time of the app's start, in epoch milliseconds. */
class LaunchTimeStore(appPreferences: AppPreferences) : PreferenceKey<Long>(appPreferences, "app_installation_time_key") {
    suspend fun save(epochMillis: Long) = writeLong(epochMillis)
}
