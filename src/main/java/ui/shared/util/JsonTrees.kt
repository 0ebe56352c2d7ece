package ui.shared.util

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** A map of plain values (null, JSON, maps, collections, booleans, numbers, strings, enums) as a JSON object. */
fun Map<*, *>.toJsonObject(): JsonObject = JsonObject(entries.associate { (key, value) -> key.toString() to value.toJsonElement() })

/** A collection of plain values as a JSON array. */
fun Collection<*>.toJsonArray(): JsonArray = JsonArray(map { it.toJsonElement() })

private fun Any?.toJsonElement(): JsonElement = when (this) {
    null -> JsonNull
    is JsonElement -> this
    is Map<*, *> -> toJsonObject()
    is Collection<*> -> toJsonArray()
    is Boolean -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is String -> JsonPrimitive(this)
    is Enum<*> -> JsonPrimitive(toString())
    else -> throw IllegalStateException("Can't serialize unknown type: $this")
}
