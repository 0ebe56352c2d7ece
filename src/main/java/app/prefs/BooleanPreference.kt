package app.prefs

import app.storage.AppPreferences
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

open class BooleanPreference(val preferencesDataStore: AppPreferences, val key: String) {
    suspend fun read(): Boolean? {
        // Takes only the current value; null means the key was never written.
        return preferencesDataStore.read<Boolean>(key, typeOf<Boolean>()).first()
    }
    /** The stored value now and on every change; null while the key is unwritten. */
    inline fun <reified T> observe(): Flow<T?> = preferencesDataStore.observe(key, typeOf<T>())
    suspend fun write(value: Boolean) {
        preferencesDataStore.write(key, value, typeOf<Boolean>())
    }
}
