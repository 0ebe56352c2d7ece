package app.prefs

import app.storage.AppPreferences

/** Whether notifications were last found enabled on the device; removed when that is not known. */
class NotificationStatusPreference(dataStore: AppPreferences) : BooleanPreference(dataStore, "notification_status_key") {
    suspend fun set(enabled: Boolean) = write(enabled)

    suspend fun remove() = preferencesDataStore.remove(Boolean::class.java, key)
}
