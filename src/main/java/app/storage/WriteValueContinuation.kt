/*
 * Encodes a value of the given type to a string on store.dispatcher, using the store's current
 * format and a serializer looked up for that type; a null value fails the cast to Any.
 */
package app.storage

import d3.SerializedStore
import Kg.KSerializer
import Pg.SerializationFormat
import R5.ImageComposables
import Rg.DefaultSerializersModule
import Xe.KClassRef
import kotlinx.coroutines.withContext

suspend fun writeValue(store: SerializedStore, type: KClassRef<Any?>, value: Any?): String =
    withContext(store.dispatcher) {
        val format: SerializationFormat = store.format.value
        val serializer: KSerializer<Any?> = ImageComposables.serializer(DefaultSerializersModule, type)
        format.encodeToString(serializer, value as Any)
    }
