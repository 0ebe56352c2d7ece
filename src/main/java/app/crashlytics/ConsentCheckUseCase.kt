/*
 * Reads a stored boolean consent flag and treats a missing value as false.
 */
package app.crashlytics

import app.prefs.BooleanPreference
import app.storage.AppPreferences

class ConsentCheckUseCase(
    appPreferences: AppPreferences,
    key: String
) : BooleanPreference(appPreferences, key) {

    internal suspend fun checkConsent(): Boolean = read() ?: false
}
