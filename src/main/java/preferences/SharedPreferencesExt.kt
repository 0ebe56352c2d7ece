package preferences

import android.content.SharedPreferences

/** The string stored under [key] in the old preferences, or null when there is none. */
fun SharedPreferences.getStringPreference(key: String): String? = getString(key, null)
