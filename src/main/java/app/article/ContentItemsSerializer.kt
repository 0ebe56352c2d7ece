/*
 * Encodes a ContentItems list as JSON, then stores it compressed behind a 'D' tag, or raw behind
 * an 'R' tag when compression returns null. Decoding picks its path from that first character.
 * Errors in either direction are logged and replaced by an empty result instead of being thrown.
 */
package app.article

import app.compression.Compression
import app.nav2.ArgCodec
import logging.AppLogger
import feed.model.ArticleContentSerializers
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class ContentItemsSerializer : ArgCodec {
    override fun serialize(value: Any): String {
        val result = runCatching {
            val json = Json.encodeToString(ListSerializer(ArticleContentSerializers.serializer()), (value as ContentItems).items)
            // "D" marks a compressed payload, "R" the raw JSON
            Compression.compress(json)?.let { "D$it" } ?: "R$json"
        }
        result.exceptionOrNull()?.let { AppLogger.error(it, "ContentItem serialization failed") }
        // A failed encode, including a value that is not ContentItems, yields "[]". That string
        // has no tag, so deserialize maps it to an empty list.
        return result.getOrNull() ?: "[]"
    }

    override fun deserialize(s: String): ContentItems {
        val result = runCatching {
            // Any other first character, or an empty string, gives null and so an empty list. A
            // decompression that returns null does the same.
            val json = when (s.firstOrNull()) {
                'D' -> Compression.decompress(s.drop(1))
                'R' -> s.drop(1)
                else -> null
            }
            json?.let { ArrayList(Json.decodeFromString(ListSerializer(ArticleContentSerializers.serializer()), it)) }
        }
        result.exceptionOrNull()?.let { AppLogger.error(it, "ContentItem deserialization failed") }
        return ContentItems(result.getOrNull() ?: ArrayList())
    }
}
