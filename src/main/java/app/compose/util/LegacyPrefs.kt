/*
 * Each read runs its SharedPreferences call inside runCatching, so a missing key and a value that
 * can't be read, such as one stored under another type, both come back as null.
 */
package app.compose.util

import android.content.SharedPreferences

/** Reads of the legacy app's SharedPreferences that the legacy migrations make (from AppUtils). */
object LegacyPrefs {
    fun readPersonalizedFrontpage(prefs: SharedPreferences): Boolean? {
        val result = runCatching {
            // Checked first because getBoolean's default of false can't be told apart from a
            // stored false.
            if (prefs.contains("personalized_frontpage")) {
                prefs.getBoolean("personalized_frontpage", false)
            } else {
                null
            }
        }
        return result.getOrNull()
    }

    fun readIntPreference(prefs: SharedPreferences, key: String): Int? {
        val result = runCatching {
            // Int.MIN_VALUE stands for a missing key, so a stored Int.MIN_VALUE also reads as
            // null, as Long.MIN_VALUE does below.
            val value = prefs.getInt(key, Int.MIN_VALUE)
            if (value == Int.MIN_VALUE) null else value
        }
        return result.getOrNull()
    }

    fun readLocationLaunchTimestamp(prefs: SharedPreferences): Long? {
        val result = runCatching {
            val timestamp = prefs.getLong("location_launch_timestamp", Long.MIN_VALUE)
            if (timestamp == Long.MIN_VALUE) null else timestamp
        }
        return result.getOrNull()
    }

    fun readStringPreference(prefs: SharedPreferences, key: String): String? {
        val result = runCatching {
            prefs.getString(key, null)
        }
        return result.getOrNull()
    }
}
