package app.feed.compose

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** A value as the JSON string that a Bundle or a route carries; [decodeValue] reads it back. */
inline fun <reified T> encodeValue(value: T): String = Json.encodeToString(value)

inline fun <reified T> String.decodeValue(): T = Json.decodeFromString(this)
