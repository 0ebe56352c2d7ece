/*
 * Stores serializable values in a Preferences DataStore as ciphered strings, keyed by
 * caller-supplied names. `save` turns the value into text with `format` using the serializer for
 * its `KType`, encrypts that text with `crypto`, and writes it under a string key on the `scope`
 * dispatcher. `observe` reverses the steps on each emission of the DataStore flow: decrypt, then
 * decode, or null when the key is absent. `remove` builds a typed key from the Java class and
 * deletes that entry, logging failures instead of throwing them.
 */
package app.storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlin.reflect.KType
import kotlinx.serialization.StringFormat
import kotlinx.serialization.serializer
import logging.AppLogger

/**
 * Preferences-backed store for values persisted on disk.
 *
 *  @param dataStore: Used to persist values to disk.
 *  @param format: The format values are stored in.
 *  @param scope: The dispatcher on which all disk write/removal operations happen.
 *  @param crypto: Cipher applied to stored values.
 */
class SecureEntityStore(
    private val dataStore: DataStore<Preferences>,
    private val format: StringFormat,
    private val scope: CoroutineDispatcher,
    private val crypto: TextCipher
) : AppPreferences
{
    // Running inside `withContext(scope)` moves serialization, encryption and the edit onto the
    // configured dispatcher. `edit` applies the change as one transaction and suspends until it
    // has been written.
    override suspend fun save(key: String, value: Any?, type: KType) {
        withContext(scope) {
            dataStore.edit { prefs: MutablePreferences ->
                val entryKey: Preferences.Key<String> = stringPreferencesKey(key)
                // `serializer(type)` is looked up at runtime from the `KType`. If the type has no
                // serializer this throws, the edit block aborts and nothing is written.
                val json = generateJson(value, type)
                // Encryption happens before `set`, so the stored entry holds only the cipher's
                // output, never the plain JSON.
                val data = crypto.encrypt(json)
                prefs.set(entryKey, data)
            }
        }
    }

    // The cast is unchecked because `deserialize` returns `Any?`. A mismatched `T` surfaces only
    // when the caller uses the value.
    @Suppress("UNCHECKED_CAST")
    override fun <T> observe(key: String, type: KType): Flow<T?> = dataStore.data
        .catch { cause ->
            if (cause is IOException) {
                // A read `IOException` becomes empty preferences, so the `map` finds no entry and
                // emits null instead of failing the flow.
                emit(emptyPreferences())
            } else {
                // Errors other than `IOException` still reach the collector.
                throw cause
            }
        }
        .map { prefs -> deserialize(prefs.get(stringPreferencesKey(key))?.let(crypto::decrypt), type) as T? }

    override suspend fun remove(javaType: Class<*>, key: String) {
        withContext(scope) {
            dataStore.edit { prefs: MutablePreferences ->
                runCatching {
                    // Every key is built as a string key unless `javaType` is one of the listed
                    // primitive classes, which matches how `save` writes all values.
                    val entryKey = when (javaType) {
                        Int::class.java -> intPreferencesKey(key)
                        Long::class.java -> longPreferencesKey(key)
                        Float::class.java -> floatPreferencesKey(key)
                        Double::class.java -> doublePreferencesKey(key)
                        Boolean::class.java -> booleanPreferencesKey(key)
                        String::class.java -> stringPreferencesKey(key)
                        else -> stringPreferencesKey(key)
                    }

                    // Any failure here is caught by the surrounding `runCatching` and logged, so
                    // `remove` does not throw.
                    prefs.remove(entryKey)
                }
                .onFailure { e ->
                    AppLogger.logger.log("%s", "failed to remove entity for key: $key error: ${e.message}")
                }
            }
        }
    }

    // Values are stored as JSON of their type, in the format this store is given.
    private fun generateJson(value: Any?, type: KType): String = format.encodeToString(serializer(type), value)

    // A null `json`, meaning the key was missing, yields null without resolving a serializer.
    private fun deserialize(json: String?, type: KType): Any? = json?.let { format.decodeFromString(serializer(type), it) }
}
