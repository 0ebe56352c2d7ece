/*
 * Turns route arguments into URL-safe strings and back: the serializer writes the value as JSON,
 * and those bytes are Base64 encoded with the URL-safe alphabet so the result can sit inside a
 * route.
 */
package app.route.codec

import app.nav2.ArgCodec
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import kotlinx.serialization.json.encodeToStream

// Both variants encode and decode the same way.
@OptIn(ExperimentalSerializationApi::class)
class RouteCodec(val serializer: KSerializer<*>, private val variant: Int) : ArgCodec {

  override fun serialize(value: Any): String {
    return Base64.getUrlEncoder().encodeToString(encodeToBytes(value))
  }

  /**
   * Decoding goes through the URL-safe Base64 decoder, which must accept what the URL encoder
   * produces.
   */
  override fun deserialize(routeStr: String): Any? {
    return decodeFromBytes(Base64.getUrlDecoder().decode(routeStr))
  }

  fun decodeFromBytes(bytes: ByteArray): Any? {
    ByteArrayInputStream(bytes).use {
      return Json.decodeFromStream<Any?>(serializer, it)
    }
  }

  fun encodeToBytes(value: Any): ByteArray {
    ByteArrayOutputStream().use {
      @Suppress("UNCHECKED_CAST")
      val strategy = serializer as KSerializer<Any>
      Json.encodeToStream(strategy, value, it)
      return it.toByteArray()
    }
  }
}
