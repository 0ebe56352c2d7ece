package navtypes

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import feed.model.Filter
import feed.model.FilterOption
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** Turns a value into the bytes the saved state holds and back (its JSON in UTF-8). */
class ByteArraySerializer<T>(private val serializer: KSerializer<T>) {
    fun serialize(value: T): ByteArray = Json.encodeToString(serializer, value).encodeToByteArray()

    fun deserialize(bytes: ByteArray): T = Json.decodeFromString(serializer, bytes.decodeToString())
}

/**
 * A navigation argument of one serializable value: its JSON in a route (the caller encodes it),
 * its bytes in the saved state.
 */
open class SerializedNavType<T : Any>(private val valueSerializer: KSerializer<T>) : DestinationsNavType<T?>() {
    val serializer = ByteArraySerializer(valueSerializer)

    override fun serializeValue(value: T?): String =
        if (value == null) "%02null%03" else Json.encodeToString(valueSerializer, value)

    override fun parseValue(value: String): T? =
        if (value == "\u0002null\u0003") null else Json.decodeFromString(valueSerializer, value)

    override fun put(bundle: Bundle, key: String, value: T?) {
        bundle.putByteArray(key, value?.let(serializer::serialize))
    }

    override fun get(bundle: Bundle, key: String): T? = bundle.getByteArray(key)?.let(serializer::deserialize)

    override fun get(savedStateHandle: SavedStateHandle, key: String): T? =
        savedStateHandle.get<ByteArray>(key)?.let(serializer::deserialize)
}

object FilterNavType : SerializedNavType<Filter>(Filter.serializer())

object OptionNavType : SerializedNavType<FilterOption>(FilterOption.serializer())
