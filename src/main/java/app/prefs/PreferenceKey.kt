package app.prefs

import app.storage.AppPreferences
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.first

abstract class PreferenceKey(val preferencesDataStore: AppPreferences, val key: String) {
    /**
     * Each accessor reads or writes the same key with a different type; a reader must use the type
     * that was written.
     */
    open suspend fun readString(): String? {
        return preferencesDataStore.read<String>(key, typeOf<String>()).first()
    }
    open suspend fun readLong(): Long? {
        return preferencesDataStore.read<Long>(key, typeOf<Long>()).first()
    }
    open suspend fun writeInt(value: Int) {
        preferencesDataStore.write(key, value, typeOf<Int>())
    }
    open suspend fun writeLong(value: Long) {
        preferencesDataStore.write(key, value, typeOf<Long>())
    }
    open suspend fun writeString(value: String) {
        preferencesDataStore.write(key, value, typeOf<String>())
    }
}
