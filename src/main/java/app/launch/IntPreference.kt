package app.launch

import app.prefs.PreferenceKey
import app.storage.AppPreferences
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.first

/** An Int stored under [key]; null until first written. */
class IntPreference(preferencesDataStore: AppPreferences, key: String) : PreferenceKey<Int>(preferencesDataStore, key) {
    suspend fun readInt(): Int? = preferencesDataStore.read<Int>(key, typeOf<Int>()).first()
}

/** A Long stored under [key]; null until first written. */
class LongPreference(preferencesDataStore: AppPreferences, key: String) : PreferenceKey<Long>(preferencesDataStore, key)
