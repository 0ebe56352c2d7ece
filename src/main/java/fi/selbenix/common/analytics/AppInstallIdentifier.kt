/*
 * Gives each install a random UUID string that is created on first read and kept in preferences
 * for later reads.
 */
package fi.selbenix.common.analytics

import android.content.SharedPreferences
import java.util.UUID

class AppInstallIdentifier(private val prefs: SharedPreferences) {
    companion object {
        var provider: AppInstallIdentifier? = null
    }

    val id: String
        get() {
            val key = "app_install_id"
            var value: String? = prefs.getString(key, null)
            // A missing key means first use, and apply() writes the new value asynchronously.
            if (value == null) {
                value = UUID.randomUUID().toString()
                prefs.edit().putString(key, value).apply()
            }

            return value
        }
}
