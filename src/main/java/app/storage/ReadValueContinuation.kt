/*
 * Decodes text into a value of the given type on store.dispatcher, using the store's current
 * format and a serializer looked up for that type.
 */
package app.storage

import d3.SerializedStore
import Pg.SerializationFormat
import R5.ImageComposables
import Rg.DefaultSerializersModule
import Xe.KClassRef
import kotlinx.coroutines.withContext

suspend fun readValue(store: SerializedStore, type: KClassRef<Any?>, text: String): Any? =
    withContext(store.dispatcher) {
        val format: SerializationFormat = store.format.value
        format.decodeFromString(ImageComposables.serializer(DefaultSerializersModule, type), text)
    }
