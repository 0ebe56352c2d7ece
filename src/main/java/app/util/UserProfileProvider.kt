package app.util

import app.storage.AppPreferences
import kotlin.reflect.KType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The developer preferences store: kept in memory only (the graph builds it with no file), so dev
 * overrides last until the process ends.
 */
class UserProfileProvider : AppPreferences {
    private val values = MutableStateFlow<Map<String, Any?>>(emptyMap())

    override suspend fun save(key: String, value: Any?, type: KType) {
        values.value = values.value + (key to value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> observe(key: String, type: KType): Flow<T?> = values.map { it[key] as T? }.distinctUntilChanged()

    override suspend fun remove(javaType: Class<*>, key: String) {
        values.value = values.value - key
    }
}
