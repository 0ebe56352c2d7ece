/*
 * Binds one key in an AppPreferences store to typed one-shot reads through first() and typed
 * writes. Subclasses build on these and may override them.
 */
package app.prefs

import app.storage.AppPreferences
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** A value of type [T] stored under [key] in [dataStore] (also called [preferencesDataStore]). */
abstract class PreferenceKey<T>(val dataStore: AppPreferences, val key: String, val version: Int = 0) {
    val preferencesDataStore: AppPreferences get() = dataStore
    fun readFlow(type: KType): Flow<T?> = dataStore.read(key, type)
    /**
     * Unlike readFlow(type), this takes its own key, so it can read any key in the store, not only
     * [key].
     */
    fun <R : Any> readFlow(key: String, type: KClass<R>): Flow<R?> = dataStore.read(key, type)
    /**
     * Writes under the passed key rather than [key], typed by KClass, and accepts a null value.
     */
    suspend fun writeValue(key: String, type: KClass<*>, value: Any?) = dataStore.write(key, value, type)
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
