package app.storage

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.full.starProjectedType
import kotlinx.coroutines.flow.Flow

/**
 * The app's persistent key-value store. A value is saved and read back with the type it was
 * saved as; a key never written reads as null. The other forms are the names its callers use
 * for the same three operations.
 */
interface AppPreferences {
    suspend fun save(key: String, value: Any?, type: KType)

    fun <T> observe(key: String, type: KType): Flow<T?>

    suspend fun remove(javaType: Class<*>, key: String)

    fun <T : Any> observe(key: String, type: KClass<T>): Flow<T?> = observe(key, type.starProjectedType)

    fun <T> read(key: String, type: KType): Flow<T?> = observe(key, type)

    fun <T : Any> read(key: String, type: KClass<T>): Flow<T?> = observe(key, type.starProjectedType)

    suspend fun write(key: String, value: Any?, type: KType) = save(key, value, type)

    suspend fun write(key: String, value: Any?, type: KClass<*>) = save(key, value, type.starProjectedType)

    suspend fun save(key: String, value: Any?, type: KClass<*>) = save(key, value, type.starProjectedType)

    suspend fun setValue(key: String, value: Any?, type: KClass<*>) = save(key, value, type.starProjectedType)

    suspend fun putAnnotatedObject(key: String, value: Any?, type: KType) = save(key, value, type)
}
