package jsonpath

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The element at the path of keys through nested objects; null where a step is missing or not an object. */
fun JsonObject.getNested(vararg path: String): JsonElement? =
    path.fold(this as JsonElement?) { element, key -> (element as? JsonObject)?.get(key) }

/** The string at the path of keys; null when it is missing or not a string. */
fun JsonObject.getString(vararg path: String): String? =
    (getNested(*path) as? JsonPrimitive)?.takeIf { it.isString }?.content
