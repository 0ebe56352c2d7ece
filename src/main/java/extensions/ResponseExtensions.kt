package extensions

import app.net.CacheDefaults
import io.ktor.http.HeaderValue
import io.ktor.http.Headers
import io.ktor.http.parseHeaderValue
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * How long a response may be cached, from its Cache-Control headers: no-cache is zero, else
 * max-age (or s-maxage), at most [CacheDefaults.maxAge]; no directive or no number is null.
 */
fun Headers.parseMaxAge(): Duration? {
    val cacheControl = parseHeaderValue(getAll("Cache-Control")?.joinToString(","))
    if (cacheControl.isEmpty()) return null
    if (cacheControl.contains(HeaderValue("no-cache"))) return Duration.ZERO
    val maxAgeValue = cacheControl.firstOrNull { it.value.startsWith("max-age=") }
        ?: cacheControl.firstOrNull { it.value.startsWith("s-maxage=") }
    val seconds = maxAgeValue?.value?.substringAfter('=')?.toLongOrNull() ?: return null
    return seconds.coerceAtMost(CacheDefaults.maxAge.inWholeSeconds).toDuration(DurationUnit.SECONDS)
}

/** The string value under [key]; null when it is missing or not a string. */
fun JsonObject.stringOrNull(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
